/*
 * Shows a paged staggered grid of video items and opens a tapped item in NewsActivity. Every load
 * goes to ReadingApi.Host plus the url from the arguments, with a page parameter added. A page-1
 * load clears the list when its response arrives, and any other page appends to it. The page
 * number that comes back in the response becomes the page for the next scroll load.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.NewsActivity;
import com.quamevex.fire.taizhou.adapter.VideoAdapter;
import com.quamevex.fire.taizhou.model.ContentData;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.PageStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	public static String action_video_list = "action_video_list";

	private String url;
	PageStaggeredGridView gridView;
	SwipeRefreshLayout mSwipeLayout;

	VideoAdapter adapter;
	List<ContentItem> list;
	/**
	 * Page the next load will request: loadFirst sets it to 1, and after that it holds whatever
	 * page value the last response returned. A value of -1 stops further requests.
	 */
	private int mPage;

	public static VideoListFragment newInstance(String url) {
		VideoListFragment f = new VideoListFragment();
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

		url = getArguments().getString("key_url");
		View view = inflater.inflate(R.layout.fragment_videolist, null);
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.list_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.red);
		gridView = (PageStaggeredGridView) view.findViewById(R.id.gridView);
		// The grid calls this near the end of its content, and the call goes on to the page stored
		// in mPage.
		gridView.setLoadNextListener(new PageStaggeredGridView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadNext();
			}
		});
		list = new ArrayList<>();
		adapter = new VideoAdapter(list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(final AdapterView adapter, final View view, final int position, final long id) {
				// NewsActivity gets the item's url, title, detail and image under the key_
				// prefixed extras.
				final ContentItem item = (ContentItem)adapter.getItemAtPosition(position);
				Intent intent = new Intent(getContext(), NewsActivity.class);
				intent.putExtra("key_url", item.url);
				intent.putExtra("key_title", item.title);
				intent.putExtra("key_desc", item.detail);
				intent.putExtra("key_img", item.img);
				startActivity(intent);
			}
		});
		loadFirst();
		return view;
	}


	/**
	 * mPage is not incremented here, so the page requested next depends entirely on the page value
	 * the server returned.
	 */
	private void loadNext(){
		loadData(mPage);
	}
	private void loadFirst(){
		App.log.d("===========loadFirst:"+url);
		mPage = 1;
		loadData(mPage);
	}

	private void loadData(int page){
		// The spinner is shown only for first-page loads that did not start with a swipe; scroll
		// loads rely on the grid's own footer.
		if(!mSwipeLayout.isRefreshing()&& page == 1){
			setRefresh(true);
		}

		// A page of -1 means there is nothing more to fetch, so the footer is closed and no
		// request is sent.
		if (page != -1) {
			GsonRequest<ContentData> request = new GsonRequest<ContentData>(
					ReadingApi.Host + url+"&page="+page, ContentData.class, responseListener(), errorListener());
			executeRequest(request);
		} else {
			gridView.loadComplete();
		}
	}


	private void setRefresh(final boolean bRefresh){
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(bRefresh);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadFirst();
	}

	private Response.Listener<ContentData> responseListener() {
		// Captured when the request is built, not when the response arrives. After loadFirst it is
		// true, so that response clears the list; if the response then sets mPage to 2, the next
		// scroll load's listener holds false and appends.
		final boolean isRefreshFromTop = (1 == mPage);

		return new Response.Listener<ContentData>() {
			@Override
			public void onResponse(ContentData response) {
				if(isRefreshFromTop){
					VideoListFragment.this.list.clear();
					setRefresh(false);
				}
				// Set before the items are checked, so an empty page still moves paging forward to
				// the value the server sent.
				mPage = response.page;
				List<ContentItem> items = response.data;
				if(null != items && items.size() > 0){
					VideoListFragment.this.list.addAll(items);
					mSwipeLayout.setBackgroundResource(0);
				} else if(VideoListFragment.this.list.isEmpty()){
					mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
				}
				adapter.notifyDataSetChanged();
				gridView.loadComplete();
			}
		};
	}

	/**
	 * Only the spinner and the footer are reset; mPage is unchanged, so the next scroll load asks
	 * for the same page again.
	 */
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Snackbar.make(gridView,getString(R.string.load_failed),
						Snackbar.LENGTH_LONG).show();
				setRefresh(false);
				gridView.loadComplete();
				App.log.d("===onError");
			}
		};
	}


	private void initData() {

	}

}
