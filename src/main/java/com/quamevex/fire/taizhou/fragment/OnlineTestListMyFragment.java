/*
 * Fetches the list of online tests for the stored user's cookie and shows each test's paperName in
 * a list that narrows as the user types in a search box. Tapping a test opens
 * OnlineTestResultActivity. onCreate reads the stored user. onCreateView then sends a save request
 * built from the user id, binds the search box and the list, and loads the tests only when the
 * user has a cookie. Each successful load replaces the shared list field, and filterData reads
 * that field without changing it. A broadcast on action_online_test_list with ptype 1 clears the
 * search and reloads.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.OnlineTestResultActivity;
import com.quamevex.fire.taizhou.model.HomeData;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineTestListMyFragment extends BaseFragment {
    String url;
    /**
     * The action string the receiver is registered for; a sender must use this exact value for the
     * reload to fire.
     */
    public static String action_online_test_list = "action_online_test_list";
    private ListView listView;
    private TestAdapter adapter;
    /**
     * Holds the last list received from the server; filterData reads it, and with an empty query
     * the adapter is handed this same object rather than a copy.
     */
    private List<TestItem> list = new ArrayList<TestItem>();
    private UserInfo mUserInfo;

    private MyBroadcastReceiver myBroadcastReceiver;
    private EditText mEtSearch;

    /**
     * Updated on every keystroke so it always holds the box's current text.
     */
    private String searchContent = "";

    public static OnlineTestListMyFragment newInstance(String url) {
        OnlineTestListMyFragment fragment = new OnlineTestListMyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in onCreate and used only to build the save request URL, so onCreate must run before
     * questSave.
     */
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserInfo is read once here; later login changes are not seen unless the fragment is
        // recreated.
        mUserInfo = UserData.getUserInfo(getActivity());
        userId = mUserInfo.userId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        url = getArguments().get("key_url").toString();
        View v = inflater.inflate(R.layout.online_test_list_search_activity,
                null);
        list = new ArrayList<TestItem>();
        myBroadcastReceiver = new MyBroadcastReceiver();

        // The save request is sent before the views are bound, and its result does not change this
        // screen.
        questSave();

        mEtSearch = (EditText) v.findViewById(R.id.online_test_list_search);
        listView = (ListView) v.findViewById(R.id.online_test_act_list);
        adapter = new TestAdapter(getActivity());
        listView.setAdapter(adapter);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the already loaded list; no network request is made.
                searchContent = s.toString();
                filterData(searchContent);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only Done and Next hide the keyboard; other editor actions pass through
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getActivity().getCurrentFocus() != null) {
                        // 让输入法消失
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the action unconsumed, so the default handling for that
                // action still runs.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, which returns null while
                // the adapter has no list, hence the null check.
                TestItem item = (TestItem) parent.getItemAtPosition(position);
                if (null != item) {
                    Intent intent = new Intent(getContext(), OnlineTestResultActivity.class);
                    // The result screen receives the test's paperIds under the key
                    // extra_online_test_id.
                    intent.putExtra("extra_online_test_id", item.paperIds);
                    startActivity(intent);
                }
            }
        });

        // With no stored user or an empty cookie nothing is requested, so the list stays empty and
        // only the login toast appears.
        if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
            loadData();
        } else {
            MyToast.show("请先登录");
        }

        // The receiver lets other screens trigger a reload. It is unregistered in onDestroyView.
        regBroadcast(myBroadcastReceiver, action_online_test_list);

        return v;
    }

    private void questSave() {
        GsonRequest<HomeData> request = new GsonRequest<HomeData>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId, HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request);
    }

    /**
     * On failure of the save request the user sees a network error toast; nothing else on the
     * screen changes.
     */
    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegBroadcast(myBroadcastReceiver);
    }

    /**
     * Builds the list the adapter shows from the current query and pushes it with updateListView,
     * which also redraws.
     */
    private void filterData(String filterStr) {
        List<TestItem> filterDateList = new ArrayList<TestItem>();
        // search text is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(filterStr), Pattern.CASE_INSENSITIVE);
        if (StringUtils.isEmpty(filterStr)) {
            // An empty query shows the full loaded list by handing the adapter the same list
            // object.
            filterDateList = list;
        } else {
            filterDateList.clear();
            if (null != list) {
                for (TestItem sortModel : list) {
                    String name = sortModel.paperName;
                    // find() matches the query anywhere in paperName and ignores case, so the
                    // query safe keeps a test named Fire Safety Quiz and drops one named Fire
                    // Drill.
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.find()) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }

        adapter.updateListView(filterDateList);
    }

    private void loadData() {
        // The cookie is appended straight to the endpoint, so the request URL depends on the
        // cookie being present, which the callers check first.
        GsonRequest<TestItemData> request = new GsonRequest<TestItemData>(ReadingApi.TestListMyUrl + mUserInfo.cookie, TestItemData.class, responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<TestItemData> responseListener() {
        return new Response.Listener<TestItemData>() {
            @Override
            public void onResponse(TestItemData response) {
                if (response != null && response.data != null) {
                    // The new list replaces the old one without reapplying the current search
                    // text, so the adapter shows every test until the next keystroke.
                    list = response.data.list;
                    adapter.setList(list);
                    // A non-empty list gets a white background; an empty one shows the no-data
                    // image behind the list.
                    if (list.size() > 0) {
                        listView.setBackgroundColor(getResources().getColor(R.color.white));
                    } else
                        listView.setBackgroundResource(R.drawable.no_data_img);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 网络加载失败时调用
     *
     * @return
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onError");
            }
        };
    }


    /**
     * 注册广播接收
     *
     * @param broadcastReceiver
     * @param action
     */
    @Override
    public void regBroadcast(BroadcastReceiver broadcastReceiver, String action) {
        // Any exception while registering is swallowed, so a failed registration just leaves the
        // screen without reload broadcasts.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 反注册广播接收器
     *
     * @param broadcastReceiver
     */
    @Override
    public void unRegBroadcast(BroadcastReceiver broadcastReceiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing ptype reads as 0, and any value other than 1 does nothing.
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype) {
                case 1:
                    // Clearing the box fires the TextWatcher first, so the old list is shown
                    // unfiltered until the reload replaces it.
                    mEtSearch.setText("");
                    if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
                        loadData();
                    } else {
                        MyToast.show("请先登录");
                    }
                    break;
            }
        }
    }

    /**
     * Shows paperName for each TestItem in mList and reuses row views through a ViewHolder.
     */
    class TestAdapter extends BaseAdapter {
        private List<TestItem> mList;
        private Context mContext;

        public TestAdapter(Context pContext) {
            mContext = pContext;
        }

        /**
         * Unlike updateListView this does not redraw; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setList(List<TestItem> pList) {
            mList = pList;
        }

        public void updateListView(List<TestItem> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null only while no list has been set; the item click handler relies on that.
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag avoids another findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_common_text, null);
                holder.textView = (TextView) convertView.findViewById(R.id.common_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TestItem entity = mList.get(position);
            holder.textView.setText(entity.paperName);
            return convertView;
        }

        final class ViewHolder {
            TextView textView;
        }
    }
}
