/*
 * Shows the user's notices as a paged list, with pull-to-refresh and load-more, fetched ten at a
 * time from the notice endpoint. The page field is shared by all three ways of loading: the first
 * load, a refresh (which sets it to 1) and load-more (which increments it). The response handler
 * clears the list whenever page is 1. A receiver for action_message_list marks a row read from the
 * position in the broadcast. It is registered in initData and unregistered in finish.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.MessageAdapter;
import com.quamevex.fire.taizhou.model.Message;
import com.quamevex.fire.taizhou.model.MessageData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	/**
	 * The broadcast action that the receiver below listens for.
	 */
	public static String action_message_list = "action_message_list";
	private PageListView listView;
	private MessageAdapter adapter;
	private List<Message> list;
    private ImageView imgBack,imgSearch;
	private TextView tvTitle;
	private SwipeRefreshLayout mSwipeLayout;
	private UserInfo mUserInfo;
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Page number sent to the server; it is 1 for the first page.
	 */
	private int page;
	/**
	 * Size of the last page received; load-more uses it to decide whether another page may exist.
	 */
	private int listSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mUserInfo = UserData.getUserInfo(this);
		initView();
		initData();
	}

	@Override
	public void finish() {
		super.finish();
		// The receiver is unregistered as the activity finishes, which pairs with the registration
		// at the end of initData.
		unRegBroadcast(myBroadcastReceiver);
	}

	public void initView() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("通知");
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
		listView = (PageListView) findViewById(R.id.lv);

	}

	public void initData() {
		list = new ArrayList<>();
		// It starts at 0 so the increment before the first load below requests page 1.
		page = 0;
		myBroadcastReceiver = new MyBroadcastReceiver();
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mUserInfo == null || !StringUtils.isNotEmpty(mUserInfo.cookie)) {
					MyToast.show("请先登录");
				} else {
					// The page is reset to 1, and the list is emptied when that page's response
					// arrives, so it appends to an empty list.
					page = 1;
					loadData(true);
				}
			}
		});
		mSwipeLayout.setColorSchemeResources(R.color.red);
		listView.setLoadNextListener(new OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Only a full page of 10 items suggests more may follow. A shorter page, for
				// example 7 items, ends paging by calling loadComplete without a request.
				if (listSize == 10) {
					page++;
					loadData(true);
				} else {
					listView.loadComplete();
				}
			}
		});
		adapter = new MessageAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = list.get(position);
				Intent detailIntent = new Intent(MessageActivity.this, MessageDetailActivity.class);
				// The position is passed along so that a later broadcast with ptype 1 can name the
				// same row.
				detailIntent.putExtra("position", position);
				detailIntent.putExtra("message", message);
				startActivity(detailIntent);
			}
		});
		if (mUserInfo == null || !StringUtils.isNotEmpty(mUserInfo.cookie)) {
			MyToast.show("请先登录");
		} else {
			page++;
			loadData(true);
		}
		regBroadcast(myBroadcastReceiver, action_message_list);
	}

	private void loadData(boolean isRefresh) {
		// When the user pulled to refresh, the spinner is already showing and is not started
		// again.
		if (!mSwipeLayout.isRefreshing()) {
			setRefresh(true);
		}
		GsonRequest<MessageData> request = new GsonRequest<>(ReadingApi.notice + "?cookie=" + mUserInfo.cookie
				+ "&noticeType=entityReadings&page=" + page, MessageData.class, responseListener(isRefresh),
				errorListener());
		executeRequest(request);
	}

	private Response.Listener<MessageData> responseListener(final boolean isRefresh) {
		return new Response.Listener<MessageData>() {
			@Override
			public void onResponse(MessageData response) {
				try {
					setRefresh(false);
					listView.loadComplete();
					// A missing data body throws inside the try and is ignored; the spinner and
					// footer have already been reset, so the list just stays as it was.
					List<Message> messageList = response.data.data;
					listSize = messageList.size();
					// Page 1 means a first load or a refresh, so the old rows are dropped before
					// the new ones are appended.
					if (page == 1) {
						list.clear();
					}
					for (int i = 0; i < messageList.size(); i++) {
						Message message = messageList.get(i);
						list.add(message);
					}
					adapter.notifyDataSetChanged();

				} catch (Exception e) {

				}

			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					setRefresh(false);
					listView.loadComplete();
					App.log.d("===onError");
				} catch (Exception e) {

				}

			}
		};
	}

	private void setRefresh(final boolean b) {
		// Posting to the layout's message queue makes the spinner change take effect even when
		// this is called before the layout is ready.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(b);
			}
		});
	}

	/**
	 * Appends 20 placeholder messages with ids "0" to "19" to the shared list and returns that
	 * same list.
	 */
	public List<Message> getMenus() {
		for (int i = 0; i < 20; i++) {
			Message message = new Message();
			message.ids = "" + i;
			list.add(message);
		}
		return list;
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing ptype defaults to 0, which matches no case and is ignored; only ptype 1
			// marks a row.
			int ptype = intent.getIntExtra("ptype", 0);
			switch (ptype) {
			case 1:
				int position = intent.getIntExtra("position", 0);
				// The position defaults to 0. A position outside the list throws here, because
				// list.get checks the index.
				Message message = list.get(position);
				// Sets noticeStatus to "2" on the message and then refreshes the list so the row
				// is redrawn.
				message.noticeStatus = "2";
				list.set(position, message);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
