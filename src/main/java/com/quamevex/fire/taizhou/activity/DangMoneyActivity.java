/*
 * Lists the user's party fee records in a pull-to-refresh PageListView. onCreate reads the stored
 * user and sets the header; initData then wires the refresh and load-next callbacks and starts the
 * first load, while questSave separately sends a request to SaveHost with the user id. Each load
 * fetches the whole list using the user's cookie. A reply replaces the list when the load started
 * from the top, then sets mPage to -1, so later end-of-list callbacks only close the footer until
 * a pull-to-refresh sets it back to 1.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.DangMoneyAdapter;
import com.quamevex.fire.taizhou.model.DangMoney;
import com.quamevex.fire.taizhou.model.DangMoneyData;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 党费
 *
 */
public class DangMoneyActivity extends BaseActivity {
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvTitle;
	private String userId;
	private  SwipeRefreshLayout mSwipeLayout;
	private PageListView listView;
	private UserInfo mUserInfo;
	/**
	 * The request carries no page number. mPage decides whether the list is cleared first and
	 * whether the spinner shows; a reply sets it to -1, so the end of the list asks for nothing.
	 */
	private int mPage;
	private DangMoneyAdapter adapter;
	private List<DangMoney> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dang_money);
		mUserInfo = UserData.getUserInfo(this);
		userId = mUserInfo.userId;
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

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的党费");

		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.list_container);
		listView = (PageListView)findViewById(R.id.listView);
		initData();
		questSave();
	}

	private void questSave(){
		// The user id and a fixed systemNumbers value go in the query string, and the reply is
		// parsed as HomeData.
		GsonRequest request = new GsonRequest<HomeData>(ReadingApi.SaveHost+"?systemNumbers=tz_&userId="+userId, HomeData.class,saveresponserListener(),saveerrorListener());
		executeRequest(request);
	}


	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				// A failure here only shows a toast; the fee list is loaded by its own request and
				// is not affected.
				Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
	}

	private Response.Listener saveresponserListener() {
		return new Response.Listener<HomeData>() {
			@Override
			public void onResponse(final HomeData response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object >() {
					@Override
					protected Object doInBackground(Object... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Object object) {
						super.onPostExecute(object);

					}
				});
			}
		};
	}


	public void initData() {
		list=new ArrayList<>();
		//设置刷新
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFirst();
			}
		});
		mSwipeLayout.setColorSchemeResources(R.color.red);
		listView.setLoadNextListener(new OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadNext();
			}
		});
		// The first load is queued before the adapter exists. Volley delivers replies on the main
		// thread, which is still busy running onCreate, so the reply arrives only after the
		// adapter is set.
		loadFirst();
		adapter=new DangMoneyAdapter(list);
		listView.setAdapter(adapter);
	}

	private void loadFirst(){
		mPage = 1;
		loadData(mPage);
	}

	private void loadNext(){
		loadData(mPage);
	}

	private void loadData(int page) {
		// A pull gesture has already shown the spinner, so it is only turned on here for a
		// first-page load started in code, such as the one from initData.
		if (!mSwipeLayout.isRefreshing() && 1 == page) {
			setRefresh(true);
		}

		// After a reply mPage is -1, so scrolling to the end just closes the footer instead of
		// fetching the same list again.
		if (-1 != page) {
			String url = ReadingApi.partyMoneyList+"?cookie=" + mUserInfo.cookie ;

			GsonRequest request = new GsonRequest<DangMoneyData>(url, DangMoneyData.class, responseListener(), errorListener());
			executeRequest(request);
		} else {
			listView.loadComplete();
		}
	}

	private Response.Listener<DangMoneyData> responseListener() {
		// The flag is read when the listener is built, at request time, so the reply still knows
		// it started from the top after mPage has changed.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<DangMoneyData>() {
			@Override
			public void onResponse(DangMoneyData respnse) {
				if (isRefreshFromTop) {
					list.clear();
					setRefresh(false);
				}
				List<DangMoney> newData = respnse.data;
				if(null != newData && newData.size()>0){
					list.addAll(newData);
					// Clearing the background removes the empty-list image that an earlier empty
					// reply may have set.
					mSwipeLayout.setBackgroundResource(0);
				}else{
					// An empty or missing data field shows the placeholder image; when the load
					// did not start from the top, the entries already shown are kept.
					mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
				}
				adapter.notifyDataSetChanged();
				listView.loadComplete();
				// The request carries no page number, so one response holds the whole list.
				mPage = -1;
			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A failed load stops the spinner and closes the footer but keeps the entries already shown.
				MyToast.show(getString(R.string.load_failed));
				setRefresh(false);
				listView.loadComplete();
				App.log.d("===onError");
			}
		};
	}

	private void setRefresh(final boolean bRefresh) {
		// Posting defers the change to the layout's message queue, so the spinner state is applied
		// after pending layout work, even when called during onCreate.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(bRefresh);
			}
		});
	}

}
