/*
 * Shows the logged-in user's investigation papers in a list and opens InvestigationActivity for a
 * tapped one. On view creation the fragment checks the user data read in onCreate. Only when a
 * cookie is present does it send one Volley request, with that cookie embedded in the URL;
 * otherwise it shows a login toast. The success listener passes the returned TestItem list to the
 * inner adapter and refreshes the ListView, and the error listener logs and shows a toast. A
 * tapped row passes its paperIds and paperName as intent extras.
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
import com.quamevex.fire.taizhou.activity.InvestigationActivity;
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

public class InvestigationListFragment extends  BaseFragment{

    private ListView listView;
    private InvestigateAdapter adapter;
    /**
     * Read once in onCreate; its cookie decides whether loading happens at all and is substituted
     * into the request URL.
     */
    private UserInfo mUserInfo;
    String url;
    private List<TestItem> list = new ArrayList<>();

    /**
     * Stores the URL under "key_url", which onCreateView reads back from the arguments.
     */
    public static InvestigationListFragment newInstance(String url) {
        InvestigationListFragment fragment = new InvestigationListFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = UserData.getUserInfo(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calling toString on the result of get throws if the key is absent, so the fragment must
        // be built through newInstance.
        url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.online_test_list_fragment, null);
        list = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.online_test_list);
        adapter = new InvestigateAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resolves through the adapter's getItem, which returns null while no list has
                // been set, hence the null check.
                TestItem item = (TestItem) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getContext(), InvestigationActivity.class);
                    intent.putExtra("extra_investigation_id", item.paperIds);
                    intent.putExtra("extra_investigation_name", item.paperName);
                    startActivity(intent);
                }
            }
        });
        // A null user or an empty cookie is treated as not logged in: no request is sent and the
        // list stays empty.
        if(null !=mUserInfo && StringUtils.isNotEmpty(mUserInfo.cookie)) {
            loadData();
        }else{
            MyToast.show("请先登录");
        }
        return view;
    }
    private void loadData() {

        // The cookie fills the format placeholder of the list URL, and the response body is parsed
        // into TestItemData.
        GsonRequest<TestItemData> request = new GsonRequest<TestItemData>(String.format(ReadingApi.InvestigationListUrl,mUserInfo.cookie), TestItemData.class, responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<TestItemData> responseListener() {
        return new Response.Listener<TestItemData>() {
            @Override
            public void onResponse(TestItemData response) {
                // Checking both levels leaves the current rows untouched when the body or its data
                // field is missing; setList does not notify on its own, so the refresh is
                // triggered here.
                if(null !=response && null != response.data){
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
     * Wraps a list that starts as null; getCount and getItem return 0 and null until setList
     * supplies one.
     */
    class InvestigateAdapter extends BaseAdapter {

        private Context mContext;
        private List<TestItem> mList;

        public InvestigateAdapter(Context pContext) {
            this.mContext = pContext;
        }
        public void setList(List<TestItem> mList) {
            this.mList = mList;
        }

        /**
         * Equivalent to setList followed by notifyDataSetChanged.
         */
        public void updateListView(List<TestItem> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not follow an item when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when the ListView offers no recycled view, and caches its
            // TextView in the tag so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_common_text, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.common_item_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // mList cannot be null here, because rows are only requested for positions below
            // getCount, which is 0 without a list.
            TestItem item = mList.get(position);
            viewHolder.textView.setText(item.paperName);
            return convertView;
        }

        final class ViewHolder {
            TextView textView;
        }
    }
}
