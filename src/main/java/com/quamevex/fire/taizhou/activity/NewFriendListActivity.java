/*
 * Shows the signed-in user's pending friend requests in a pull-to-refresh list and lets the user
 * accept them one row at a time. loadData empties the list shared with the adapter, posts the
 * stored cookie with a status filter to the friend-list endpoint and appends the users that come
 * back; onCreate and every swipe refresh call it. Tapping a row's button saves that row's view
 * holder in the holder field, then acceptRequest posts the account. On success, the reply handler
 * uses the saved holder to switch that row to its accepted label and broadcasts a friend-update
 * notice. setRefresh turns the spinner on and off through the layout's message queue.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.NewFriendsAdapter;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.User;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友邀请
 */
public class NewFriendListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener  {
	
	/**
	 * Set on each accept tap and read when that request's reply arrives, so it always refers to
	 * the most recently tapped row.
	 */
	NewFriendsAdapter.ViewHolder holder;
	
	private SwipeRefreshLayout mSwipeLayout;
	private ListView listView;
	/**
	 * Backing store handed to the adapter at construction; it is changed in place, so each change
	 * is followed by adapter.notifyDataSetChanged().
	 */
	private List<User> list;
	NewFriendsAdapter adapter;
	private Dialog dialog;
	
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriendlist);
		
		findViews();
		loadData();
	}
	
	private void findViews() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
		listView = (ListView) findViewById(R.id.listView);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.red);
		
		
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);		
		tvTitle.setText(getString(R.string.friend_request));
		
		
		list = new ArrayList<User>();
		adapter = new NewFriendsAdapter(this, list);
		listView.setAdapter(adapter);
		adapter.setOnItemButtonClick(new NewFriendsAdapter.OnItemButtonClick(){
			@Override
			public boolean onButtonClick(int position, NewFriendsAdapter.ViewHolder holder, String status) {
				// The position indexes the same list the adapter draws from, so it identifies the
				// tapped user.
				User user = list.get(position);
				App.log.d("====userid:" + user.account);
				NewFriendListActivity.this.holder = holder;
				acceptRequest(user.account);
				return true;
			}
		});
	}
	
	
	@Override
	public void onRefresh() {
		loadData();

		
	}
	
	@Override
	public void onClick(View v) {
		if (v == imgBack) { // 返回
			finish();
		}
	}
	
	/**
	 * 接受请求
	 * @param account
	 */
	private void acceptRequest(String account) {
		// Each call replaces the dialog field, and both reply callbacks dismiss whatever dialog
		// the field holds when they run.
		dialog = ViewUtils.progressLoading(this, "请求中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("cookie", UserData.getUserInfo(this).cookie);
		GsonRequest<ResultData> request2 = new GsonRequest<ResultData>(
				ReadingApi.AcceptFriendUrl, ResultData.class, map,
				new Response.Listener<ResultData>() {
					@Override
					public void onResponse(final ResultData response) {
						// The background step does nothing; the task exists so the row updates run
						// in onPostExecute, which Android runs on the main thread.
						TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

							@Override
							protected Object doInBackground(Object... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Object o) {
								super.onPostExecute(o);
								dialog.dismiss();
								if (response == null) {
									Toast.makeText(NewFriendListActivity.this,
											"服务器出错", Toast.LENGTH_SHORT).show();
									return;
								}
								// Success means result equals LoginData.LOGIN_SUCCESS; any other
								// result shows the server's own message instead.
								if (response.result.equals(LoginData.LOGIN_SUCCESS)) { // 接受成功
									holder.tvAccept.setVisibility(View.GONE);
									holder.tvAccepted.setVisibility(View.VISIBLE);
									holder.tvAccepted.setText("已接受");
									
									// Sends the "com.update.friend" key through Notify so that
									// screens listening for it can reload their friend data.
									Notify.getInstance().NotifyActivity("com.update.friend");
								} else {
									Toast.makeText(NewFriendListActivity.this, response.message, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						App.log.d("===onErrorResponse");
						dialog.dismiss();
						Toast.makeText(NewFriendListActivity.this,
								"网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
		executeRequest(request2);
	}
	
	/**
	 * 获取好友请求列表数据
	 */
	private void loadData() {
		// Clearing before the request keeps a refresh from adding a second copy of rows already
		// shown.
		list.clear();
		adapter.notifyDataSetChanged();
		// A swipe gesture has already turned the spinner on, so this only matters for the first
		// load from onCreate.
		if (!mSwipeLayout.isRefreshing()) {
			setRefresh(true);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("cookie", UserData.getUserInfo(this).cookie);
		map.put("status", "2_3");
		GsonRequest<Friend> request = new GsonRequest<Friend>(
				ReadingApi.FriendListByStatusUrl, Friend.class, map,
				new Response.Listener<Friend>() {
					@Override
					public void onResponse(Friend response) {
						setRefresh(false);
						// The reply's users are appended in server order to the list emptied at
						// the top of this method.
						list.addAll(response.list);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setRefresh(false);
						Toast.makeText(NewFriendListActivity.this,
								getString(R.string.net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
		executeRequest(request);
	}
	
	/**
	 * 好友列表返回数据
	 */
	public class Friend {
		@Expose
		public List<User> list;
	}
	
	private void setRefresh(final boolean bRefresh) {
		// The change is posted to the layout's message queue instead of being applied directly, so
		// it runs after any work already queued for the view.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(bRefresh);
			}
		});
	}
	
}
