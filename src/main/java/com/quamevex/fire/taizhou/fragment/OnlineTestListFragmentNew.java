/*
 * Shows test categories as expandable groups whose children are the tests in each category,
 * fetched per category when its group is tapped. onCreateView first sends a separate request to
 * SaveHost with the user id. It then attaches the adapter and, only for a user with a non-empty
 * cookie, loads the categories into the fragment's list, which the adapter reads directly. Tapping
 * a group fetches its tests into a map keyed by group position and expands or collapses the group,
 * and tapping a test opens OnlineTestActivity with the test id, name and category id. A per-group
 * flag map keeps a second request for a group from starting while one is in flight.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.OnlineTestActivity;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.TestCatItem;
import com.quamevex.fire.taizhou.model.TestCatItemData;
import com.quamevex.fire.taizhou.model.TestItem;
import com.quamevex.fire.taizhou.model.TestItemData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineTestListFragmentNew extends BaseFragment {

	private ExpandableListView expanablelistView;
    private TestListAdapter adapter;
	String url;
	private UserInfo mUserInfo;
	private List<TestCatItem> list = new ArrayList<TestCatItem>();
	/**
	 * Null when no user info is stored, and questSave puts it into its URL as it is.
	 */
	private String userId;
	/**
	 * One field shared by all child rows and overwritten on every getChildView call, so a click
	 * handler must not read it later.
	 */
	private String catIdchild;

	public static OnlineTestListFragmentNew newInstance(String url) {
		OnlineTestListFragmentNew testListFragment = new OnlineTestListFragmentNew();
		Bundle args = new Bundle();
		args.putString("key_url", url);
		testListFragment.setArguments(args);
		return testListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfo = UserData.getUserInfo(getActivity());
		userId = mUserInfo != null ? mUserInfo.userId : null;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.online_test_list_fragment_new, null);
        list = new ArrayList<>();
        expanablelistView = (ExpandableListView) view.findViewById(R.id.online_test_list);
		// With the default group indicator removed, the arrow image in each group row is the only
		// expand marker.
		expanablelistView.setGroupIndicator(null);
        adapter = new TestListAdapter(getActivity());
		// The save request goes out before, and independently of, the category request, whether or
		// not a user is logged in.
		questSave();
		expanablelistView.setAdapter(adapter);
		if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
			loadData();
		}else{
			MyToast.show("请先登录");
		}
        return view;
    }

    private void loadData(){
		GsonRequest request = new GsonRequest<>(
				ReadingApi.TestCatListUrl+mUserInfo.cookie, TestCatItemData.class,
				responseListener(), errorListener());
		executeRequest(request);
	}

	private Response.Listener<TestCatItemData> responseListener() {
		return new Response.Listener<TestCatItemData>() {
			@Override
			public void onResponse(TestCatItemData response) {
				if (response != null && response.data != null) {
					// The list object is refilled in place; the adapter reads this same field for
					// its group count and rows, so no setList step is needed.
					list.clear();		//清空数据（刷新）
					list.addAll(response.data.list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the flat list, a failed category load here only logs and shows no toast.
				App.log.d("===onError");
			}
		};
	}
	/**
	 * Child data lives in childMapList keyed by group position and stays absent for a group until
	 * its first tap succeeds, so getChildrenCount returns 0 for that group.
	 */
	class TestListAdapter extends BaseExpandableListAdapter {

		private Context mContext;
		private Map<Integer, List<TestItem>> childMapList = new HashMap<Integer, List<TestItem>>();
		/**
		 * Per group position: no entry means the group was never requested, true means a request
		 * is in flight, and false means the last request finished, with success or with an error.
		 */
		private Map<Integer, Boolean> isGettingChildData = new HashMap<Integer, Boolean>();

		public TestListAdapter(Context pContext) {
			mContext = pContext;
		}
		
		@Override
		public int getGroupCount() {
			System.out.println();
			return list != null? list.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			System.out.println();
			return list != null ? list.get(groupPosition) : null;
		}

		@Override
		public int getChildrenCount(final int groupPosition) {
			System.out.println();
			return childMapList.get(groupPosition) != null ? childMapList.get(groupPosition).size() : 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			System.out.println();
			return childMapList.get(groupPosition) != null ? childMapList.get(groupPosition).get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions only, matching hasStableIds returning false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_common_text_parent, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.common_item_text);
				viewHolder.img_downORup = (ImageView) convertView.findViewById(R.id.img_downORup);
				viewHolder.img_parent = (ImageView) convertView.findViewById(R.id.img_parent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TestCatItem item = list.get(groupPosition);
			viewHolder.textView.setText(item.name);

			// isExpanded is supplied on each bind, so after expandGroup or collapseGroup the
			// redrawn row shows the matching arrow.
			if(isExpanded){
				viewHolder.img_downORup.setBackgroundResource(R.drawable.online_test_up);
			}else {
				viewHolder.img_downORup.setBackgroundResource(R.drawable.online_test_down);
			}

			// A new listener is attached on every bind and captures this bind's groupPosition and
			// isExpanded. Expansion is driven by the explicit expandGroup and collapseGroup calls
			// below.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// First tap on a group: it is marked in flight and its tests are fetched
					// unless some are already cached. The group expands only once a reply with
					// data arrives, so an error or a reply without data leaves it collapsed.
					if(isGettingChildData.get(groupPosition) == null) {
						isGettingChildData.put(groupPosition, true);
						String catId = list.get(groupPosition).courseIds;
						if(childMapList.get(groupPosition) == null || childMapList.get(groupPosition).size() == 0) {
							// TestListUrl is a format string that takes the cookie first and then
							// the category id.
							String testUrl = String.format(ReadingApi.TestListUrl, mUserInfo.cookie, catId);
							GsonRequest request = new GsonRequest<TestItemData>(testUrl, TestItemData.class, new Response.Listener<TestItemData>() {
								@Override
								public void onResponse(TestItemData response){
									isGettingChildData.put(groupPosition, false);
									if(response != null && response.data != null){
										childMapList.put(groupPosition, response.data.list);
										expanablelistView.expandGroup(groupPosition);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									isGettingChildData.put(groupPosition, false);
									App.log.d("===onError");
								}
							});
							executeRequest(request);
						}
					} else if (!isGettingChildData.get(groupPosition)) {
						String catId = list.get(groupPosition).courseIds;
						GsonRequest request = new GsonRequest<TestItemData>(String.format(ReadingApi.TestListUrl, mUserInfo.cookie, catId), TestItemData.class, new Response.Listener<TestItemData>() {
							@Override
							public void onResponse(TestItemData response) {
								isGettingChildData.put(groupPosition, false);
								if (response != null && response.data != null) {
									childMapList.put(groupPosition, response.data.list);
									// Refreshes the adapter so a group that is already expanded
									// redraws with the new child list.
									notifyDataSetChanged();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								isGettingChildData.put(groupPosition, false);
								App.log.d("===onError");
							}
						});
						executeRequest(request);

						if(isExpanded){
							expanablelistView.collapseGroup(groupPosition);
						} else {
							expanablelistView.expandGroup(groupPosition);
						}
					}
				}
			});
					
			return convertView;
		}
		
		class ChildViewHolder {
			TextView childTextView;
            LinearLayout ll_child;
		}

		@Override
		public View getChildView(final int groupPosition,final  int childPosition, boolean isLastChild,
								 View convertView, ViewGroup parent) {
			catIdchild = list.get(groupPosition).courseIds;
			// category id of this child's own group, captured for the click handler
			final String childCatId = catIdchild;
			final ChildViewHolder childviewHolder;
			if(convertView==null){
				childviewHolder = new ChildViewHolder();
				convertView = View.inflate(mContext,R.layout.item_common_text_child,null);
				childviewHolder.childTextView = (TextView) convertView.findViewById(R.id.common_item_text);
				childviewHolder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				convertView.setTag(childviewHolder);
			} else {
				childviewHolder = (ChildViewHolder) convertView.getTag();
			}
			// Only reached for groups whose children are cached, since getChildrenCount returns 0
			// otherwise; the item is kept final so the click handler can use it.
			final TestItem item = childMapList.get(groupPosition).get(childPosition);
			childviewHolder.childTextView.setText(item.paperName);
			// The listener goes on the ll_child layout and is replaced on every bind, so a
			// recycled row opens the test it currently shows.
			childviewHolder.ll_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),OnlineTestActivity.class);
					intent.putExtra("extra_online_test_id",item.paperIds);
					intent.putExtra("extra_online_test_name",item.paperName);
					intent.putExtra("extra_online_test_cat_id", childCatId);
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			//子项是否可选择
			return true;
		}

		final class ViewHolder {

			TextView    textView;
			ImageView   img_downORup;
			ImageView   img_parent;
		}
    }

	/**
	 * Builds the save URL from SaveHost with a fixed systemNumbers value and the user id; the
	 * reply is parsed into HomeData.
	 */
	private void questSave() {
		GsonRequest request1 = new GsonRequest<>(ReadingApi.SaveHost +
				"?systemNumbers=tz_" +
				"&userId=" + userId,HomeData.class, saveresponserListener(), saveerrorListener());
		executeRequest(request1);
	}

	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				// Unlike the category error listener, a failed save request shows a toast.
				Toast.makeText(getContext(),"网络异常，请稍候再试",Toast.LENGTH_SHORT).show();
			}
		};
	}

	private Response.Listener saveresponserListener() {
		return new Response.Listener<HomeData>() {
			@Override
			public void onResponse(final HomeData response) {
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

}
