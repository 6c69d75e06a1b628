/*
 * Shows the signed-in user's own presence posts as a paged, pull-to-refresh list, with deletion
 * and live row updates. sendRequest posts the cookie and a page number and appends the returned
 * items, clearing the list first when mPage was 1. The page number in each response becomes the
 * next page to request, and -1 stops paging. Updates arrive two ways: a broadcast receiver, alive
 * from onCreate to onDestroy, patches single rows or reloads, and the observer event
 * "com.update.presence" reloads from page one. A successful delete sends a reload broadcast to the
 * other presence list and fires that same observer event.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.MyPresenceAdapter;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.MyPresenceData;
import com.quamevex.fire.taizhou.model.MyPresenceItem;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.Thumbsup;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPresenceListFragment extends ObserverFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeLayout;
    private MyBroadcastReceiver myBroadcastReceiver;
    PageListView listView;
    /**
     * Next page to request; loadFirst sets it to 1, and each successful response with data
     * overwrites it with the server's page number.
     */
    private int mPage;
    private UserInfo mUserInfo;
    List<MyPresenceItem> list;
    MyPresenceAdapter adapter;
    private Intent intent;
    private Thumbsup thumbsup;
    /**
     * Action that other screens broadcast to reach MyBroadcastReceiver; the ptype extra selects
     * what it does.
     */
    public static String action_mypresence_list = "action_mypresence_list";
    public static MyPresenceListFragment newInstance(){
        MyPresenceListFragment fragment = new MyPresenceListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = UserData.getUserInfo(getActivity());

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered here rather than with the view, and unregistered in onDestroy, so it stays
        // active across view recreation.
        regBroadcast(myBroadcastReceiver, action_mypresence_list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newslist, null);
        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.list_container);
        listView = (PageListView)view.findViewById(R.id.listView);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.red);

        listView = (PageListView)view.findViewById(R.id.listView);
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });

        list = new ArrayList<>();
        // The adapter receives this same list object; from here on the fragment only adds,
        // removes, clears or sets in place and then calls notifyDataSetChanged.
        adapter = new MyPresenceAdapter(getActivity(), list, mUserInfo);
        adapter.setOnDeleteListener(new MyPresenceAdapter.DeleteListener() {
            @Override
            public void onDelete(MyPresenceItem item) {
                sendDeleteRequest(item);
            }
        });
        listView.setAdapter(adapter);

        loadFirst();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegBroadcast(myBroadcastReceiver);

    }

    /**
     * Posts the cookie and the item id; only a success result removes the row locally. Any other
     * result shows the server's message, and a network error shows the generic error text.
     */
    private void sendDeleteRequest(final MyPresenceItem item) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cookie", UserData.getUserInfo(getContext()).cookie);
        map.put("ids", item.id);
        GsonRequest request = new GsonRequest<ResultData>(ReadingApi.presenceDeleteUrl, ResultData.class, map,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        if(response.result.equals(LoginData.LOGIN_SUCCESS)){
                            list.remove(item);
                            adapter.notifyDataSetChanged();
                            intent = new Intent();
                            intent.setAction(PresenceListFragment.action_presence_list);
                            // ptype 3 is the reload code, matching case 3 in this file's receiver.
                            intent.putExtra("ptype", 3);
                            getActivity().sendBroadcast(intent);

                            // Fires the same event this fragment subscribes to in
                            // getObserverEventType, which onChange handles by calling loadFirst.
                            Notify.getInstance().NotifyActivity("com.update.presence");
                        }else{
                            Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(),getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
        );
        executeRequest(request);
    }

    @Override
    protected String[] getObserverEventType() {
        return new String[]{"com.update.presence"};
    }

    @Override
    protected void onChange(String eventType) {
        if(eventType.equals("com.update.presence")){
        loadFirst();
        }
    }
    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst() {
        mPage = 1;
        loadData(mPage);
    }

    @Override
    public void onRefresh() {
        loadFirst();
    }

    /**
     * The spinner is turned on only for page 1, and only if the pull gesture hasn't already shown
     * it. A page of -1 means the server reported no further pages, so the footer is just finished.
     */
    private void loadData(final int page) {
        if(!mSwipeLayout.isRefreshing() && page == 1)
            setRefresh(true);
        if (page != -1) {
            sendRequest(page);
        } else { // 到底了
            listView.loadComplete();
        }
    }

    private void sendRequest(final int page) {
        // Captured before sending because the response overwrites mPage. It reads mPage, not page,
        // but both paths here pass mPage itself: loadFirst after setting it to 1, and loadNext
        // unchanged.
        final boolean isRefreshFromTop = 1 == mPage; // 是否是从头开始刷新

        Map<String, String> map = new HashMap<String, String>();
        map.put("cookie", UserData.getUserInfo(getContext()).cookie);
        map.put("page", page+"");
        GsonRequest request = new GsonRequest<MyPresenceData>(ReadingApi.mypresenceUrl, MyPresenceData.class, map,
                new Response.Listener<MyPresenceData>() {
                    @Override
                    public void onResponse(MyPresenceData response) {
                        if(response.result.equals(LoginData.LOGIN_SUCCESS)){
                            if(response.data != null) {
                                if (isRefreshFromTop) { // 刷新从头开始
                                    // Clearing waits for a successful response, so on failure the
                                    // old rows stay on screen.
                                    list.clear();
                                    setRefresh(false);
                                }
                                // For example, if a request for page 1 returns page 2, the next
                                // loadNext asks for page 2; if it returns -1, loadData stops
                                // requesting.
                                mPage = response.data.page;
                                List<MyPresenceItem> items = response.data.list;
                                if (items != null && items.size() > 0) {
                                    for (int i = 0; i < items.size(); i++) {
                                        MyPresenceItem item = items.get(i);
                                        // Every loaded item is given thumbsupStatus 1, whatever
                                        // value the server sent.
                                        item.thumbsupStatus = 1;
                                        list.add(item);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                listView.loadComplete();
                            } else {
                                // A success result without data resets the spinner and footer and
                                // leaves the list unchanged.
                                setRefresh(false);
                                listView.loadComplete();
                            }
                        }else{
                            setRefresh(false);
                            listView.loadComplete();
                            Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setRefresh(false);
                listView.loadComplete();
                Toast.makeText(getContext(),getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
        );
        executeRequest(request);
    }
    private void setRefresh(final boolean bRefresh) {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });

    }

    /**
     * ptype 1 copies the like count and status from a Thumbsup extra into the row at position, 2
     * adds one to that row's comment count, and 3 reloads from page one. Any other value,
     * including a missing one (default 0), is ignored. A missing position defaults to 0, and an
     * index outside the list throws.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype) {
                case 1:
                    thumbsup = (Thumbsup)intent.getSerializableExtra("thumbsup");
                    int position = intent.getIntExtra("position", 0);
                    MyPresenceItem item = list.get(position);
                    item.favorCount = Integer.valueOf(thumbsup.thumbsup);
                    item.thumbsupStatus = thumbsup.thumbsupStatus;
                    list.set(position, item);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    position = intent.getIntExtra("position", 0);
                    item = list.get(position);
                    item.commentCount ++ ;
                    list.set(position, item);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    loadFirst();
                    break;
            }
        }

    }
}
