/*
 * Shows a pull-to-refresh list of entries from one of two endpoints, chosen by the tab position
 * passed to newInstance: 0 uses appPingzhanList and 1 uses appPingzhanHistoryList. A pull to
 * refresh, the list's load-next callback, the two observer events and a ptype 1 broadcast all lead
 * into loadData through loadFirst or loadNext. mPage is the shared state: 1 means the response
 * replaces the list, and -1, set after each success, means the next load-next request only ends
 * the footer's loading state. Tapping an entry opens PingZhanCombineDetailActivity with the entry,
 * the tab position and its userIds.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.PingZhanCombineDetailActivity;
import com.quamevex.fire.taizhou.adapter.PingZhanAdapter;
import com.quamevex.fire.taizhou.model.PingZhanData;
import com.quamevex.fire.taizhou.model.PingZhanEntity;
import com.quamevex.fire.taizhou.model.TabItem;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class PingZhanCombine2Fragment extends ObserverFragment {
    public static String action_pingzhan_combine = "action_pingzhan_combine";

    private PageListView listView;
    private PingZhanAdapter adapter;

    /**
     * 1 marks a first-page load, and -1 marks that the full list has arrived; no other value is
     * set.
     */
    private int mPage;
    private List<PingZhanEntity> list;

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Read from the arguments; only its url is used, and only in a log line.
     */
    private TabItem item;

    private UserInfo mUserInfo;

    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * The tab index from the arguments; it selects the endpoint and is passed to the detail screen
     * as po.
     */
    private int position = 0;

    public static PingZhanCombine2Fragment newInstance(TabItem item, int position) {
        PingZhanCombine2Fragment fragment = new PingZhanCombine2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pingzhan_list, null);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        listView = (PageListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreateView, so every field used by loadFirst is
        // set before the first load at the end of this method.
        position = getArguments().getInt("position");
        item = getArguments().getParcelable("item");
        list = new ArrayList<>();
        mUserInfo = UserData.getUserInfo(getActivity());

        myBroadcastReceiver = new MyBroadcastReceiver();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirst();
            }
        });
        mSwipeLayout.setColorSchemeResources(com.quamevex.fire.taizhou.R.color.red);

        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        adapter = new PingZhanAdapter(list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PingZhanEntity item = (PingZhanEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), PingZhanCombineDetailActivity.class);
                intent.putExtra("pingZhan", item);
                // The outer class's position is needed here because the click callback's own
                // position parameter hides it.
                intent.putExtra("po", PingZhanCombine2Fragment.this.position);
                intent.putExtra("userIds", item.getUserIds());
                startActivity(intent);
            }
        });

        loadFirst();

        // Registered here and unregistered in onDestroy, so the receiver outlives the view between
        // onDestroyView and onDestroy.
        regBroadcast(myBroadcastReceiver, action_pingzhan_combine);

    }

    @Override
    protected String[] getObserverEventType() {
        return new String[]{"com.update.tasknew", "com.update.taskhistory"};
    }

    @Override
    protected void onChange(String event) {
        // Both subscribed events reload from the first page; any other event name is ignored.
        if (event.equals("com.update.tasknew") || event.equals("com.update.taskhistory")) {
            App.log.d("====onChange");
            loadFirst();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegBroadcast(myBroadcastReceiver);
    }

    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst() {
        App.log.d("===========loadFirst:" + item.url);
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // The spinner is turned on only for a first-page load and only if a pull gesture has not
        // already shown it.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }

        // After a successful response mPage is -1, so a later load-next request sends nothing and
        // only stops the footer's loading indicator.
        if (page == -1) {
            listView.loadComplete();
            return;
        }
        String url = "";
        // Only positions 0 and 1 set a URL; the cookie is appended directly to the endpoint.
        switch (position) {
            case 0:
                url = ReadingApi.appPingzhanList + mUserInfo.cookie;
                break;
            case 1:
                url = ReadingApi.appPingzhanHistoryList + mUserInfo.cookie;
                break;

        }
        GsonRequest<PingZhanData> request = new GsonRequest<>(url, PingZhanData.class, responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<PingZhanData> responseListener() {
        // Whether this request is a first-page load is captured when the request is built. For
        // example, after loadFirst sets mPage to 1, b is true, so the response clears the old
        // entries before adding the new ones.
        final boolean b = 1 == mPage;
        return new Response.Listener<PingZhanData>() {
            @Override
            public void onResponse(PingZhanData response) {
                if (b) {
                    list.clear();
                    setRefresh(false);
                }
                // An empty or null data list still ends loading and redraws, leaving the list
                // empty after a first-page load.
                List<PingZhanEntity> items = response.data;
                if (items != null && items.size() > 0) {

                    list.addAll(items);
                }

                adapter.notifyDataSetChanged();
                listView.loadComplete();
                // The request carries no page number, so one response holds the whole list.
                mPage = -1;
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
                // A failure keeps whatever entries are already shown and stops both the spinner
                // and the footer's loading indicator.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(boolean refreshing) {
        final boolean bRefresh = refreshing;
        // The change is posted to the layout's message queue, so setRefreshing runs on the UI
        // thread after any pending work there.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype) {
                case 1:
                    // This calls loadNext, not loadFirst: after a successful load mPage is -1, so
                    // a ptype 1 broadcast only ends the footer's loading state.
                    loadNext();
                    break;
            }
        }
    }
}
