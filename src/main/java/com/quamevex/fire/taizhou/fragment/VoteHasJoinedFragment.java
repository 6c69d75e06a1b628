/*
 * Lists the votes the signed-in user has already joined, in pages of RESULT_NUM, with pull to
 * refresh, scroll paging, and a reload each time the page becomes visible. Tapping a row opens
 * VoteDetailActivity marked as already voted. mPage drives the paging: loadFirst resets it to 1,
 * and loadNext moves it forward. The response listener sets it to -1 after an empty later page,
 * which stops further requests. The error listener moves it back one step after a failed later
 * page, so the same page is requested again.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.VoteDetailActivity;
import com.quamevex.fire.taizhou.adapter.VoteHasJoinedAdp;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.VoteListItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class VoteHasJoinedFragment extends BaseFragment {

	private UserInfo mUserInfo ;

	private PageListView listView;
	private VoteHasJoinedAdp adapter;
	/**
	 * 1 for the first page, higher for later pages, and -1 once a later page came back empty.
	 */
	private int mPage = 1;
	private List<VoteListItem.VoteItem> voteItemSerializables = new ArrayList<>();

	private SwipeRefreshLayout mSwipeLayout;

	private String userId;
	/**
	 * Page size sent as result_num on each request.
	 */
	private final int RESULT_NUM = 15;

	public static VoteHasJoinedFragment newInstance(String url) {
		VoteHasJoinedFragment f = new VoteHasJoinedFragment();
		Bundle args = new Bundle();
		args.putString("key_url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vote_hasjoinedlist,
				null);
		mUserInfo= UserData.getUserInfo(getActivity());
		userId=mUserInfo.userId;
		mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.list_container);
		mSwipeLayout.setEnabled(true);
		mSwipeLayout.setColorSchemeResources(R.color.red);
		// A pull to refresh always starts over from page 1 and replaces the list.
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				loadFirst();
			}

		});
		listView = (PageListView) view.findViewById(R.id.listView);
		listView.setLoadNextListener(new OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadNext();
			}
		});

		adapter = new VoteHasJoinedAdp(
				voteItemSerializables);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(VoteHasJoinedFragment.this.getActivity(),VoteDetailActivity.class);
				// The row position is used directly as an index into the backing list, so the list
				// and the rows must stay in the same order.
				intent.putExtra("extra_vote_item",voteItemSerializables .get(position));
				intent.putExtra("extra_vote_has_voted",true);//表示已经投票了
				startActivity(intent);
			}
		});
		loadData(mPage);
		questSave();
		return view;
	}
	 @Override
	 public void setUserVisibleHint(boolean isVisibleToUser) {
	 super.setUserVisibleHint(isVisibleToUser);
	 if(isVisibleToUser!=false && mSwipeLayout != null){
		 loadFirst();
		 Log.d("AAA","setUserVisibleHint");
	 }
	 }
	private void questSave() {
		// Sends a GET with the fixed system number and this user's id; a failure shows a network
		// error toast.
		GsonRequest<HomeData> request1= new GsonRequest<HomeData>(ReadingApi.SaveHost+ "?systemNumbers="+ "tz_"+"&userId="+userId, HomeData.class, saveresponserListener(), saveerrorListener()) ;
		executeRequest(request1);
	}
	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				Toast.makeText(getContext(), "网络异常，请稍候再试",Toast.LENGTH_SHORT).show();
			}
		};
	}
	private Response.Listener saveresponserListener() {
		return new Response.Listener<HomeData>() {
			@Override
			public void onResponse(HomeData response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {

						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
					}
				});
			}
		};
	}
	private void loadNext() {
		// Once mPage is -1 it stays -1, so later scroll loads only close the footer.
		if (mPage != -1) {
			mPage++;
		}
		loadData(mPage);
	}

	private void loadFirst() {
		mPage = 1;
		loadData(mPage);
	}

	private void loadData(int page) {
		// The user info is read again on every load, so a changed token or organisation id is
		// picked up by the next request.
		UserInfo userInfo = UserData.getUserInfo(getActivity());
		String ids = userInfo.ids;
		String token = userInfo.token;
		String qiye_id = userInfo.orgid;
		if (!mSwipeLayout.isRefreshing() && page == 1) {
			setRefresh(true);
		}

		if (page != -1){
			String host = "http://vote-server.example:81";
			// The page, the user id from ids, and the page size are sent as query parameters next
			// to the token and the organisation id.
			String url = host + "/vote/voteServer/myDoneVotes?token=" + token + "&qiye_id=" + qiye_id + "&page="+page+"&uid="+ids + "&result_num=" + RESULT_NUM;
			GsonRequest<VoteListItem> request = new GsonRequest<VoteListItem>(url, VoteListItem.class, responseListener(), errorListener());
			executeRequest(request);
		}else{
			listView.loadComplete();
		}
	}

	private Response.Listener<VoteListItem> responseListener() {
		// Captured when the request is built, so a page-1 response clears the list before adding
		// items and a later page appends.
		final boolean isRefreshFromTop = (1 == mPage);
		return new Response.Listener<VoteListItem>() {
			@Override
			public void onResponse(VoteListItem response) {
				setRefresh(false);
				// A null response only stops the spinner; the list, the footer and mPage are left
				// as they are.
				if(response!=null){
					if(isRefreshFromTop){
						voteItemSerializables.clear();
					}
					List<VoteListItem.VoteItem> items = response.retData;
					if(items != null && items.size() > 0){
						voteItemSerializables.addAll(items);
						mSwipeLayout.setBackgroundResource(0);
					} else{
						// An empty later page marks the end of paging. For example, if page 3
						// returns nothing, mPage becomes -1. An empty page 1 leaves mPage at 1, so
						// a refresh can still try again.
						if(!isRefreshFromTop){
							mPage = -1;
						}
						if(voteItemSerializables.isEmpty()){
							mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
						}
					}
					adapter.notifyDataSetChanged();
					listView.loadComplete();
				}
			}
		};
	}

	protected Response.ErrorListener errorListener() {
		// The page is captured when the request is built, so the callback can tell whether mPage
		// has moved since then.
		final int failedPage = mPage;
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setRefresh(false);
				// A failed later page moves mPage back one step if nothing has changed it in the
				// meantime. For example, loadNext raises it from 2 to 3, the request fails, mPage
				// returns to 2, and the next scroll asks for page 3 again. Page 1 is never moved
				// back.
				if(failedPage > 1 && mPage == failedPage){
					mPage--;
				}
				listView.loadComplete();
				// The no-data image is shown only when nothing was loaded before the error; items
				// already on screen stay visible.
				if(voteItemSerializables.size() < 1){
					mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
				}
				App.log.d("===onError");
			}
		};
	}

	private void setRefresh(final boolean bRefresh) {
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(bRefresh);
			}
		});
	}
}
