/*
 * Shows a paged, pull-to-refresh list of presence items and updates single rows when changes are
 * made elsewhere. onCreate loads the stored user info and registers a broadcast receiver, and
 * onDestroy unregisters it. onCreateView builds the list and adapter and starts the first load.
 * Swipes, load-next, the presence observer event and broadcasts all end in loadFirst or loadNext,
 * which pass through loadData to sendRequest. mPage carries the paging state: 1 starts over, the
 * page number in each response is sent next, and -1 stops further requests.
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
import com.quamevex.fire.taizhou.adapter.PresenceAdapter;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.PresenceData;
import com.quamevex.fire.taizhou.model.PresenceItem;
import com.quamevex.fire.taizhou.model.Thumbsup;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenceListFragment extends ObserverFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Action the receiver listens for. The intent's ptype extra chooses between patching a row and
     * reloading.
     */
    public static String action_presence_list = "action_presence_list";
    PageListView listView;
    SwipeRefreshLayout mSwipeLayout;
    List<PresenceItem> list;
    PresenceAdapter adapter;
    private UserInfo mUserInfo;
    /**
     * Holds the last thumbs-up payload the receiver got; it is only read inside onReceive.
     */
    private Thumbsup thumbsup;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Page sent by the next loadNext. loadFirst sets it to 1, and each successful response with
     * data replaces it with the page that response reports. A value of -1 makes loadData only
     * close the footer.
     */
    private int mPage;

    public PresenceListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @return A new instance of fragment PresenceListFragment.
     */
    public static PresenceListFragment newInstance() {
        PresenceListFragment fragment = new PresenceListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // User info is read here, before onCreateView, because the adapter is built with it.
        mUserInfo = UserData.getUserInfo(getActivity());
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver stays registered from onCreate to onDestroy, but it reads list, which
        // exists only after onCreateView has run.
        regBroadcast(myBroadcastReceiver, action_presence_list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newslist, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        listView = (PageListView) view.findViewById(R.id.listView);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.red);
        listView = (PageListView) view.findViewById(R.id.listView);

        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });

        // A new list and adapter are created on every view creation, so rows from an earlier view
        // are not kept and loadFirst fills the list again.
        list = new ArrayList<>();
        adapter = new PresenceAdapter(getActivity(), list, mUserInfo);
        listView.setAdapter(adapter);

        loadFirst();
        System.out.println("" + UserData.getUserInfo(getContext()).name);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegBroadcast(myBroadcastReceiver);
    }

    @Override
    protected String[] getObserverEventType() {
        // Only presence updates are subscribed, and onChange reloads from page 1 for that type
        // alone.
        return new String[]{"com.update.presence"};
    }

    @Override
    protected void onChange(String eventType) {
        if (eventType.equals("com.update.presence")) {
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

    private void loadData(int page) {
        // Shows the spinner only for a first-page load that the swipe gesture has not already
        // marked as refreshing.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        if (page != -1) {
            sendRequest(page);
        } else {
            listView.loadComplete();
        }
    }

    private void sendRequest(int page) {
        // Read before the request goes out, so the listener knows whether this call started from
        // page 1 even if mPage changes while the request is in flight.
        final boolean isRefreshFromTop = 1 == mPage;

        Map<String, String> map = new HashMap<>();
        // The cookie is read again from UserData for each request instead of from mUserInfo.
        // Cookie and page reach GsonRequest as its parameter map.
        String cookie = UserData.getUserInfo(getContext()).cookie;
        map.put("cookie",cookie);
        map.put("page",""+page);
        GsonRequest<PresenceData> request = new GsonRequest<>(ReadingApi.presenceUrl, PresenceData.class, map,
                new Response.Listener<PresenceData>() {
                    @Override
                    public void onResponse(PresenceData response) {
                        // A result of "0" means success. Any other result ends the loading state
                        // and shows the server's message.
                        if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                            if (response.data != null) {
                                if (isRefreshFromTop) {
                                    list.clear();
                                    setRefresh(false);
                                }
                                // The server decides the next page. For example, if a page-1
                                // request comes back with page 2, the next scroll to the end asks
                                // for page 2. If it comes back with -1, that scroll only closes
                                // the footer.
                                mPage = response.data.page;
                                List<PresenceItem> ll = response.data.list;
                                if (ll != null && ll.size() > 0) {
                                    for (int i = 0; i < ll.size(); i++) {
                                        PresenceItem item = ll.get(i);
                                        list.add(item);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                listView.loadComplete();
                            } else {
                                setRefresh(false);
                                listView.loadComplete();
                            }
                        } else {
                            setRefresh(false);
                            listView.loadComplete();
                            Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure keeps mPage and the current rows, so the next load-next asks for the
                // same page again.
                setRefresh(false);
                listView.loadComplete();
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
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

    @Override
    public void onRefresh() {
        loadFirst();
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype) {
                case 1:
                    // Case 1 applies a favor toggle. The position extra defaults to 0 and must
                    // index an existing row, because list.get throws IndexOutOfBoundsException
                    // otherwise.
                    thumbsup = (Thumbsup) intent
                            .getSerializableExtra("thumbsup");
                    int position = intent.getIntExtra("position", 0);
                    PresenceItem item = list.get(position);
                    if (thumbsup != null) {
                        // When the payload itself is null the row is left alone. When only its
                        // count field is null, favorCount is reset to 0.
                        if (thumbsup.thumbsup == null) {
                            item.favorCount = 0;
                        } else {
                            item.favorCount = Integer
                                    .valueOf(thumbsup.thumbsup);
                        }
                        // Flips the favored flag: 0 becomes 1, and any other value becomes 0.
                        if (item.bFavored == 0) {
                            item.bFavored = 1;
                        } else {
                            item.bFavored = 0;
                        }
                        item.nickNames = thumbsup.nickNames;
                        list.set(position, item);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Case 2 reuses the position and item variables declared in case 1, since they
                    // share the switch block's scope, and adds one to that row's comment count.
                    position = intent.getIntExtra("position", 0);
                    item = list.get(position);
                    item.commentCount ++;
                    list.set(position, item);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Case 3 reloads from page 1. Any other ptype, including the default 0, does
                    // nothing.
                    loadFirst();
                    break;
            }

        }
    }

}
