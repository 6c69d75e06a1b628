/*
 * Shows a pull-to-refresh list for one tab and fills it each time a request to that tab's endpoint
 * succeeds. newInstance stores the tab item and index in the arguments. onActivityCreated reads
 * them, wires the swipe, load-next and click listeners, starts the first load and registers a
 * receiver. Swipes, load-next, observer events and broadcasts all go through loadData, which sends
 * a request with fresh response and error listeners each time. mPage is the shared paging state: 1
 * asks for a fresh list, and -1 means there is nothing more to fetch.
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
import com.quamevex.fire.taizhou.activity.PingZhanActivity;
import com.quamevex.fire.taizhou.adapter.PingZhanTypeAdapter;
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

public class PingZhanCombineFragment extends ObserverFragment {
    private PageListView listView;
    /**
     * Paging state read by loadData. A value of 1 starts a fresh load that clears the list. A
     * value of -1 means the full list is already shown, so later load-next calls only close the
     * footer.
     */
    private int mPage;
    private UserInfo mUserInfo;
    private SwipeRefreshLayout mSwipeLayout;
    private PingZhanTypeAdapter adapter;
    private List<PingZhanEntity> list;
    /**
     * Tab index taken from the arguments. In loadData, 0 selects appPingzhanList and 1 selects
     * appPingzhanHistoryList. The click handler forwards it as the po extra.
     */
    private int position;
    private TabItem item;
    /**
     * Broadcast action the receiver is registered for. A sender puts ptype 1 in the intent to
     * trigger loadNext.
     */
    public static String action_pingzhan_combine = "action_pingzhan_combine";
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Build instances through this factory, because onActivityCreated reads position and item from
     * the arguments and getArguments returns null on a fragment created without them.
     */
    public static PingZhanCombineFragment newInstance(TabItem item, int position) {
        PingZhanCombineFragment fragment = new PingZhanCombineFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("item", item);
        fragment.setArguments(args);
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
        // Both arguments are read before loadFirst runs below, because loadFirst logs item.url.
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

        mSwipeLayout.setColorSchemeResources(R.color.red);
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        // The adapter holds the same list instance that the response listener clears and refills,
        // so notifyDataSetChanged is enough to show new rows.
        adapter = new PingZhanTypeAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PingZhanActivity.class);
                intent.putExtra("item", item);
                // The click parameter named position shadows the field, so the qualified this is
                // needed. The activity gets the tab index, not the clicked row.
                intent.putExtra("po", PingZhanCombineFragment.this.position);
                startActivity(intent);
            }
        });
        loadFirst();
        // Registration happens after the first load starts, so a broadcast sent earlier is not
        // received.
        regBroadcast(myBroadcastReceiver, action_pingzhan_combine);

    }

    @Override
    protected String[] getObserverEventType() {
        // Either task event type reloads the list from page 1, the same as a swipe.
        return new String[]{"com.update.tasknew", "com.update.taskhistory"};
    }


    @Override
    protected void  onChange(String  eventType){
        if(eventType.equals("com.update.tasknew") || eventType.equals("com.update.taskhistory") ){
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
        // Reuses the current mPage. After a successful response that value is -1, so this only
        // closes the footer. After an error mPage stays 1, so this repeats the first-page request
        // and clears the list again when it succeeds.
        loadData(mPage);
    }

    private void loadFirst() {

        App.log.d("===========loadFirst:" + item.url);
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // Shows the spinner only for a first-page load that the swipe gesture has not already
        // marked as refreshing.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        if (page != -1) {
            String url = "";
            switch (position){
                case 0:
                    url = ReadingApi.appPingzhanList + mUserInfo.cookie;
                    break;
                case 1:
                    url = ReadingApi.appPingzhanHistoryList + mUserInfo.cookie;
                    break;
            }

            // New listeners are built for each request, so each one captures the mPage value that
            // was current when the request was made.
            GsonRequest<PingZhanData> request = new GsonRequest<>(url, PingZhanData.class,
                    responseListener(), errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<PingZhanData> responseListener() {
        // Captured when the listener is created, not when the response arrives. A load started
        // with mPage 1 clears the old rows and stops the spinner; any other page appends.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<PingZhanData>() {
            @Override
            public void onResponse(PingZhanData response) {
                if (isRefreshFromTop) {
                    list.clear();
                    setRefresh(false);
                }

                // Each entry of typeTitles becomes one row, with its index as the id.
                for(int i=0 ;i<typeTitles.length;i++){
                    PingZhanEntity entity =  new PingZhanEntity();
                    entity.setIds(""+i);
                    entity.setTitle(typeTitles[i]);
                    entity.setTime("2016-5-5");
                    entity.setLecturer("kkkk");
                    list.add(entity);
                }

                adapter.notifyDataSetChanged();
                listView.loadComplete();
                // The request carries no page number, so one response holds the whole list.
                mPage = -1;
            }
        };
    }

    private String[] typeTitles = {"教育计划", "党日活动"};



    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(getString(R.string.load_failed));
                // The error path leaves mPage and the rows untouched, so the next swipe or
                // load-next retries.
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }


    /**
     * Posting defers setRefreshing to the view's message queue, so it runs on the UI thread after
     * work already queued there.
     */
    private void setRefresh(final boolean bRefresh) {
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
            // Only ptype 1 is handled. A missing extra reads as 0 and, like any other value, is
            // ignored.
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype){
                case 1:
                    loadNext();
                    break;
            }
        }
    }

}
