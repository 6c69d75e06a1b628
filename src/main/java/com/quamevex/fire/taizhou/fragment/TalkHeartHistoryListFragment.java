/*
 * Shows the signed-in user's talk history as a list the user can search, pull to refresh, and open
 * item by item. onCreateView reads the user info and wires up the views, then loads the full list
 * using the user's cookie if one exists. When the request succeeds, the result is stored in list
 * and passed to the adapter. filterData narrows what is displayed by name or address, and the
 * search text is kept in searchContent so each reload applies the same filter again. A broadcast
 * with ptype 1 clears the search and reloads the list.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.TalkHeartHistoryActivity;
import com.quamevex.fire.taizhou.adapter.TalkHeartHistoryAdapter;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.TalkHistory;
import com.quamevex.fire.taizhou.model.TalkHistoryData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkHeartHistoryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Action the receiver is registered for; only broadcasts whose int extra ptype is 1 cause any
	 * action.
	 */
	public static String action_talk_hear_history = "action_talk_hear_history";
	private MyBroadcastReceiver myBroadcastReceiver;
	String url;

	SwipeRefreshLayout mSwipeLayout;
	/**
	 * Full result of the last successful load, replaced whole on each response; filtering reads
	 * from it and never changes it.
	 */
	private List<TalkHistory> list = new ArrayList<>();
	private TalkHeartHistoryAdapter adapter;
	private EditText mEtSearch;

	/**
	 * Latest text in the search box, kept so a response that arrives later can apply the same
	 * filter again.
	 */
	private String searchContent = "";

	private String userId;

	private PageListView listView;

	private UserInfo mUserInfo;

	/**
	 * The url goes into the arguments bundle under key_url, and onCreateView reads it back from
	 * there, so it survives the fragment being recreated.
	 */
	public static TalkHeartHistoryListFragment newInstance(String url) {
		TalkHeartHistoryListFragment f = new TalkHeartHistoryListFragment();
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
		// mUserInfo is dereferenced straight away, so getUserInfo must return an object even for a
		// signed-out user; the cookie check further down decides whether anything is loaded.
		mUserInfo= UserData.getUserInfo(getActivity());
		userId=mUserInfo.userId;
		url = getArguments().get("key_url").toString();
		View view = inflater.inflate(R.layout.fragment_talkheart_history_list,
				null);
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.list_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.red);
		this.list = new ArrayList<TalkHistory>();
		// onCreateView can run again for the same fragment, so any earlier receiver is passed to
		// unRegBroadcast before the field is pointed at a new instance.
		if (myBroadcastReceiver != null) {
			unRegBroadcast(myBroadcastReceiver);
		}
		myBroadcastReceiver = new MyBroadcastReceiver();
		mEtSearch = (EditText) view
				.findViewById(R.id.talkheart_history_search);
		listView = (PageListView) view
				.findViewById(R.id.talkheart_history_list);
		// The list has no further pages: the load-next callback only clears the footer's loading
		// state and requests nothing.
		listView.setLoadNextListener(new OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				listView.loadComplete();
			}
		});
		adapter=new TalkHeartHistoryAdapter(getActivity());
		listView.setAdapter(adapter);

		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every keystroke against the data already in memory; typing sends no
				// network request.
				searchContent = s.toString();
				filterData(searchContent);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done and Next only hide the soft keyboard, because filtering already happened as
				// the user typed.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT){
					InputMethodManager imm = (InputMethodManager)
							getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && getActivity().getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				// Returning false lets the editor's default handling of the action go ahead.
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the view's own position mapping, so the click opens the
				// row that was tapped even while a filtered list is shown.
				TalkHistory item = (TalkHistory)parent.getItemAtPosition(position);
				if (item != null){

					Intent intent = new Intent(getContext(),TalkHeartHistoryActivity.class);
					intent.putExtra("extra_talk_heart_extra_id",item.ids);
					startActivity(intent);
				}
			}
		});

		// loadData appends the cookie to the request URL, so with no cookie the user only sees a
		// sign-in prompt and the list stays empty.
		if(null!=mUserInfo&& StringUtils.isNotEmpty(mUserInfo.cookie)) {
			loadData(true);
		}else{
			MyToast.show("请先登录");
		}
		regBroadcast(myBroadcastReceiver, action_talk_hear_history);
		questSave();
		return view;
	}
	private void questSave() {
		// Sends a GET with the fixed system number and this user's id; a failure shows a network
		// error toast.
		GsonRequest<HomeData> request1= new GsonRequest<HomeData>(ReadingApi.SaveHost+ "?systemNumbers="+"tz_"+"&userId="+userId, HomeData.class, saveresponserListener(), saveerrorListener()) ;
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
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of onCreateView.
		unRegBroadcast(myBroadcastReceiver);
	}

	/**
	 * Keeps the entries whose name or talk address contains filterStr anywhere. For example, "ab"
	 * matches the name "Cabin", and "a.b" matches only that literal text because the pattern is
	 * quoted.
	 */
	private void filterData(String filterStr){
		List<TalkHistory> filterDateList = new ArrayList<TalkHistory>();
		// search text is matched literally, ignoring case
		Pattern p = Pattern.compile(Pattern.quote(filterStr), Pattern.CASE_INSENSITIVE);
		if (StringUtils.isEmpty(filterStr)){
			// An empty filter passes the unfiltered list itself to the adapter, not a copy, so the
			// whole list is shown again.
			filterDateList = this.list;
		}else{
			filterDateList.clear();

			if(list !=null) {
				for (TalkHistory sortModel : list) {
					String name = sortModel.name;
					String address = sortModel.talkAddr;
					Matcher m1 = p.matcher(name);
					// find() searches for the text anywhere in the string rather than requiring a
					// whole-string match, so each field is checked for a contained match.
					Matcher m3 = p.matcher(address);
					if (m1.find() || m3.find()) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		adapter.updateListView(filterDateList);
	}

	private void loadData(boolean isRefresh){

		// A swipe gesture has already turned the spinner on, so it is only turned on here for
		// loads that start from code.
		if(!mSwipeLayout.isRefreshing()){
			setRefresh(true);
		}

		// The cookie is appended directly after the base URL, so TalkHistoryListUrl must end where
		// the cookie value begins.
		GsonRequest<TalkHistoryData> request = new GsonRequest<TalkHistoryData>(
				ReadingApi.TalkHistoryListUrl+mUserInfo.cookie+"&systemNumbers="+"tz_", TalkHistoryData.class, responseListener(isRefresh), errorListener());
		executeRequest(request);

	}

	private Response.Listener<TalkHistoryData> responseListener(final boolean isRefresh) {
		return new Response.Listener<TalkHistoryData>() {
			@Override
			public void onResponse(TalkHistoryData response) {

				setRefresh(false);
				listView.loadComplete();
				// The stored list is replaced before the filter runs again, so the filter works on
				// the new data. The filtered list is then passed to the adapter after setList, and
				// the filtered view is what stays on screen.
				list = response.list;
				adapter.setList(list);
				if (StringUtils.isNotEmpty(searchContent)) {
					filterData(searchContent);
				}
				// The placeholder image depends on the full result, not on the filtered one; an
				// empty search result over a non-empty list shows no placeholder.
				if(list.size()>0) {
					mSwipeLayout.setBackgroundResource(0);
				}else{
					mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
				}
				adapter.notifyDataSetChanged();

			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setRefresh(false);
				listView.loadComplete();
				App.log.d("===onError");
			}
		};
	}

	/**
	 * Posting to the layout's message queue runs setRefreshing later on the UI thread, so the call
	 * also works straight after inflation and from network callbacks.
	 */
	private void setRefresh(final boolean bRefresh) {
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(bRefresh);
			}
		});
	}

	@Override
	public void onRefresh() {

		loadData(true);
	}


	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without ptype reads as 0 and is ignored.
			int ptype = intent.getIntExtra("ptype", 0);
			switch (ptype) {
				case 1:
					// Clearing the text fires the watcher, which runs filterData with an empty
					// string and shows the whole list before the reload finishes.
					mEtSearch.setText("");
					if(null!=mUserInfo&& StringUtils.isNotEmpty(mUserInfo.cookie)) {
						loadData(true);
					}else{
						MyToast.show("请先登录");
					}
					break;
			}
		}
	}
}
