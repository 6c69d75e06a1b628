/*
 * Shows the expert list fetched with the user's cookie, with a search box and pull-to-refresh. Two
 * lists work together: allList holds the last full server result, and list is the subset the
 * adapter shows. onCreate wires the views and binds the adapter to list, then calls
 * loadData(true), which shows a progress dialog. A swipe calls loadData(false), which relies on
 * the swipe spinner instead. The text watcher rebuilds list from allList on every edit, and the
 * response handler applies the current search text to each new result.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.ExpertAdapter;
import com.quamevex.fire.taizhou.model.Expert;
import com.quamevex.fire.taizhou.model.ExpertData;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	
	private SwipeRefreshLayout mSwipeLayout;

	private ListView listView;
	/**
	 * Backing list for the adapter. The code only clears and refills it in place, never reassigns
	 * it, and calls notifyDataSetChanged after each change.
	 */
	private List<Expert> list;
	/**
	 * Unfiltered source for searching; it starts empty and is replaced on each successful load.
	 */
	private List<Expert> allList;
	private ExpertAdapter adapter;

	private TextView tvTitle;
	private ImageView imgBack;
	private ImageView imgSearch;
	Dialog dialog;
	private EditText etSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertlist);
		etSearch = (EditText)findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.listView);
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.red);

		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView)findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("专家列表");

		list = new ArrayList<Expert>();
		allList = new ArrayList<Expert>();
		adapter = new ExpertAdapter(ExpertListActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Expert item = (Expert) parent.getItemAtPosition(position);
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps experts whose nickname or mobile contains the typed text, so typing "13"
				// keeps any expert whose mobile contains 13. Clearing the box restores the full
				// allList.
				if(s.length() > 0){
					list.clear();
					
					for(Expert mBookInfo :allList){
						if(mBookInfo.nickname.contains(s) ||
								mBookInfo.mobile.contains(s))
						{
							list.add(mBookInfo);
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					list.clear();
					list.addAll(allList);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		loadData(true);
	}

	private void loadData(boolean showProgress) {

		// The dialog is created only for the first load. After it is dismissed, isShowing() is
		// false, so the callbacks for later refreshes fall through to setRefresh(false) and stop
		// the swipe spinner instead.
		if(showProgress)
		{
		  dialog = ViewUtils.progressLoading(ExpertListActivity.this);
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("cookie", UserData.getUserInfo(ExpertListActivity.this).cookie);
		GsonRequest<ExpertData> request = new GsonRequest<ExpertData>(
				ReadingApi.ExpertListUrl, ExpertData.class, map,
				new Response.Listener<ExpertData>() {
					@Override
					public void onResponse(ExpertData response) {
						// 加载中进度退出条
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}else{
							setRefresh(false);
						}
						// The list is emptied before the result code is checked, so a non-success
						// result leaves an empty list plus a toast. A network error skips this and
						// keeps the old rows.
						list.clear();
						adapter.notifyDataSetChanged();
						if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
							if (response.data != null) {
								// allList takes the response list itself, so later searches run
								// over this result. list gets the elements matching the search text.
								allList = response.data.list;
								// If the search box holds text when a refresh finishes, only
								// matching experts are shown, the same as if the user had just
								// typed it.
								CharSequence s = etSearch.getText();
								for (Expert mBookInfo : allList) {
									if (s.length() == 0 || mBookInfo.nickname.contains(s) ||
											mBookInfo.mobile.contains(s)) {
										list.add(mBookInfo);
									}
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(ExpertListActivity.this,
									response.message, Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 加载中进度退出条
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}else{
							setRefresh(false);
						}
						Toast.makeText(ExpertListActivity.this,
								getString(R.string.net_error), Toast.LENGTH_SHORT)
								.show();

					}
				});

		executeRequest(request);
	}

	@Override
	public void onRefresh() {

		loadData(false);
	}

	private void setRefresh(final boolean enable) {
		// setRefreshing is posted to the layout's message queue, so the change runs on the UI
		// thread after pending view work.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(enable);
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Only the back icon is handled, and it closes the screen.
		if (v == imgBack) {
			this.finish();
		}

	}
}
