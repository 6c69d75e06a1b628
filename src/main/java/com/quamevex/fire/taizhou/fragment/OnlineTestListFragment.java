/*
 * Shows the test categories for the logged-in user as a flat list and opens OnlineTestListActivity
 * for a tapped category. onCreate reads the stored user. onCreateView builds the list and requests
 * the categories only when that user has a non-empty cookie, which is appended to the request URL.
 * The success listener hands the returned list to the inner adapter and refreshes it, while a
 * failed request logs and shows a toast. The adapter keeps its own list reference, set through
 * setList, apart from the fragment's list field.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.OnlineTestListActivity;
import com.quamevex.fire.taizhou.model.TestCatItem;
import com.quamevex.fire.taizhou.model.TestCatItemData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestListFragment extends BaseFragment {
    private ListView listView;
    private TestListAdapter adapter;
	String url;
	private UserInfo mUserInfo;
	private List<TestCatItem> list = new ArrayList<TestCatItem>();

	/**
	 * Stores the URL under "key_url"; onCreateView reads that argument back and calls toString on
	 * it with no null check, so the fragment has to be created through this method or given the
	 * same argument.
	 */
	public static OnlineTestListFragment newInstance(String url) {
		OnlineTestListFragment testListFragment = new OnlineTestListFragment();
		Bundle args = new Bundle();
		args.putString("key_url", url);
		testListFragment.setArguments(args);
		return testListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; both the cookie check in onCreateView and the URL built in
		// loadData rely on this value.
		mUserInfo = UserData.getUserInfo(getActivity());
	}
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.online_test_list_fragment,null);
        list = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.online_test_list);
        adapter = new TestListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// getItem returns null while the adapter has no list yet, which is what this null
				// check covers.
				TestCatItem item = (TestCatItem) parent.getItemAtPosition(position);
				if ( item != null) {
					Intent intent = new Intent(getContext(),OnlineTestListActivity.class);
					// The category's courseIds value is what the next screen receives as its
					// category id.
					intent.putExtra("extra_online_test_cat_id",item.courseIds);
					startActivity(intent);
				}
			}
		});
		// With no stored user or an empty cookie no request is sent, so the list stays empty and
		// only the login toast appears.
		if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
			loadData();
		}else{
			MyToast.show("请先登录");
		}
        return view;
    }

    private void loadData(){
		// The cookie is concatenated directly onto TestCatListUrl, and the JSON reply is parsed
		// into TestCatItemData.
		GsonRequest request = new GsonRequest<>(
				ReadingApi.TestCatListUrl+mUserInfo.cookie, TestCatItemData.class,
				responseListener(), errorListener());
		executeRequest(request);
	}

	private Response.Listener<TestCatItemData> responseListener() {
		return new Response.Listener<TestCatItemData>() {
			@Override
			public void onResponse(TestCatItemData response) {
				// A null response or a missing data part leaves the rows unchanged; otherwise the
				// adapter's list is replaced wholesale, not merged.
				if (response != null && response.data != null) {
					list = response.data.list;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onError");
				MyToast.show("加载失败，请稍后重试");
			}
		};
	}
    /**
     * Flat adapter whose count is zero until setList is called; item ids are simply the row
     * positions.
     */
    class TestListAdapter extends BaseAdapter {

	    private Context mContext;

	    public TestListAdapter(Context pContext) {
		    mContext = pContext;
	    }
	    
	    private List<TestCatItem> mList;
	    
	    public void setList (List<TestCatItem> pList) {
	    	mList = pList;
	    }
	    
	    
		@Override
		public int getCount() {
			return mList != null? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the ViewHolder stored as its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_common_text,null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.common_item_text);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TestCatItem item = mList.get(position);
			viewHolder.textView.setText(item.name);
			return convertView;
		}
		
	    final class ViewHolder{

			TextView textView;
		}
    }
}
