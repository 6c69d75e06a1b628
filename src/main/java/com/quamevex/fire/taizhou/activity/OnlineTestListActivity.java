/*
 * Lists the papers for the cat id given in the launching intent and filters them by name as the
 * user types. If the user has a login cookie, one GsonRequest fetches the papers; the response
 * replaces the full list, hands it to the adapter and reapplies the current search text, so a
 * query typed before the data arrived still takes effect. filterData matches the text literally
 * and case-insensitively against paper names and swaps the adapter's list. Tapping a row opens
 * OnlineTestActivity with that paper's id and name plus the same cat id. TestAdapter draws each
 * paper name in a single text row, reusing views through a holder.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.TestItem;
import com.quamevex.fire.taizhou.model.TestItemData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineTestListActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "OnlineTestActivity";
    private ImageView imgBack,imgSearch;
	private TextView tvTitle;
    private EditText mEtSearch;
    /**
     * Latest search text, kept so the server response can reapply the filter it was typed for.
     */
    private String searchContent = "";
    private TestAdapter adapter;
    private ListView listView;
    /**
     * Full unfiltered list; the adapter holds either this same list or a filtered copy of it.
     */
    private List<TestItem> list = new ArrayList<TestItem>();
	private UserInfo mUserInfo;
    private int currentPosition = 0;
	private String catId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_list_activity);
        mUserInfo = UserData.getUserInfo(this);
        catId = getIntent().getStringExtra("extra_online_test_cat_id");
        initViews();
    }
    private void initViews() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("试卷列表");
    	list = new ArrayList<TestItem>();
        mEtSearch=(EditText) this.findViewById(R.id.online_test_list_search);
        listView = (ListView) this.findViewById(R.id.online_test_act_list);
        adapter = new TestAdapter(this);
        listView.setAdapter(adapter);
        mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				//在这个方法里面实现过滤功能
				searchContent = s.toString();
				// Filtering runs on every keystroke, including when the field is cleared, which
				// restores the full list.
				filterData(searchContent);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on Done or Next; returning false still lets the default
                // handling of that action run.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    	//列表item事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// getItemAtPosition goes through the adapter, so the position refers to the
				// filtered rows on screen, not to the full list.
				TestItem item = (TestItem) parent.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(OnlineTestListActivity.this,OnlineTestActivity.class);
					intent.putExtra("extra_online_test_id", item.paperIds);
					intent.putExtra("extra_online_test_name", item.paperName);
					intent.putExtra("extra_online_test_cat_id", catId);
					startActivity(intent);
				}	
			}
		});
        // Without a cookie no request is made and the list stays empty.
        if(mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)){
    		loadData();
		}else{
			MyToast.show("请先登录");
		}
    }

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}
	
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	//检索功能实现
	private void filterData(String filterStr) {
        List<TestItem> filterDateList = new ArrayList<TestItem>();
        // Pattern.quote makes typed characters such as "." or "(" match literally, and
        // CASE_INSENSITIVE lets "fire" match a name containing "Fire"; quoting an empty string
        // still compiles.
        Pattern p = Pattern.compile(Pattern.quote(filterStr), Pattern.CASE_INSENSITIVE);
        if (StringUtils.isEmpty(filterStr)) {
            // An empty query shows the full list itself rather than a copy.
            filterDateList=list;
        } else {
            filterDateList.clear();
            if(list!=null){
	            for (TestItem sortModel : list) {
	                String name=sortModel.paperName;
	                Matcher m = p.matcher(name);
	                if (m.find()) {
	                    filterDateList.add(sortModel);
	                }
	            }
            }
        }
        // updateListView both swaps the adapter's list and notifies, so the filtered rows appear
        // at once.
        adapter.updateListView(filterDateList);
	}
	private void loadData(){
		// String.format fills TestListUrl's placeholders with the cookie first and catId second.
		GsonRequest request = new GsonRequest<TestItemData>(String.format(ReadingApi.TestListUrl, mUserInfo.cookie,catId),
				TestItemData.class, responseListener(), errorListener());
		executeRequest(request);
	}
	private Response.Listener<TestItemData> responseListener() {
		return new Response.Listener<TestItemData>() {

			@Override
			public void onResponse(TestItemData response) {
				if (response != null && response.data!=null) {
					// setList does not notify; the following filterData call is what refreshes the
					// rows, and it also keeps any active search applied.
					list = response.data.list;
					adapter.setList(list);
					filterData(searchContent);
				}
			}
		};
	}

	protected Response.ErrorListener errorListener(){
		return new Response.ErrorListener(){
	
							@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onError");
				// On failure the toast shows and whatever list was already displayed stays as it
				// is.
				MyToast.show("加载失败，请稍后重试");
			}
		};
	}
	
	class TestAdapter extends BaseAdapter{
	
			private Context mContext;
			private List<TestItem> mList;
	
			public TestAdapter(Context pContext) {
				mContext = pContext;
			}
		/**
		 * Swaps the data without notifying the ListView, so callers must follow with
		 * updateListView or another notify.
		 */
		public void setList(List<TestItem> mList) {
		    this.mList = mList;
		}
		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 */
		public void updateListView(List<TestItem> list) {
			this.mList = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// A null list, as before the first response, counts as zero rows.
			return mList != null ? mList.size() : 0;
		}
	
		@Override
		public Object getItem(int position) {
			return mList != null ? (TestItem) mList.get(position) : null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A new row is inflated once and its TextView cached in the tag; recycled rows reuse
			// that holder instead of searching the view tree again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_common_text,null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.common_item_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TestItem item = mList.get(position);
			viewHolder.textView.setText(item.paperName);
			return convertView;
		}
		final class ViewHolder {
			TextView textView;
		}
	}
}
