/*
 * Shows the current user's tasks in a pull-to-refresh list and opens TaskListActivity for a tapped
 * task. onActivityCreated reads the tab arguments, wires the swipe, load-next and click listeners,
 * then calls loadFirst. loadFirst sets mPage to 1, and loadData sends a Volley GsonRequest built
 * from ReadingApi.MyTaskUrl and the user's cookie. The success listener fills the list the adapter
 * shares, clearing it first for a page-1 request, then sets mPage to -1 so later load-next calls
 * only end the footer's loading state. A "com.update.taskmine" event from the observer base class
 * calls loadFirst again.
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
import com.quamevex.fire.taizhou.activity.TaskListActivity;
import com.quamevex.fire.taizhou.adapter.MyTaskAdapter;
import com.quamevex.fire.taizhou.model.MyTaskData;
import com.quamevex.fire.taizhou.model.MyTaskEntity;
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

public class MyTask2Fragment extends ObserverFragment {

    private PageListView listView;
    private MyTaskAdapter adapter;
    private List<MyTaskEntity> list;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Tab item and position come from the arguments set in newInstance and are read back in
     * onActivityCreated.
     */
    private TabItem item;
    private int position;
    /**
     * Next page to request: 1 after loadFirst, -1 once a response has been applied, which makes
     * loadData skip the network.
     */
    private int mPage;

    private UserInfo mUserInfo;

    /**
     * Puts the values in the arguments Bundle rather than in fields, so they are restored when the
     * system recreates the fragment.
     */
    public static MyTask2Fragment newInstance(TabItem item, int position) {
        MyTask2Fragment fragment = new MyTask2Fragment();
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pingzhan_list, null);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        listView =  (PageListView) view.findViewById(R.id.listView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on newInstance having set arguments; without them getArguments() returns null
        // and this line throws.
        position = getArguments().getInt("position");
        item = getArguments().getParcelable("item");

        // The adapter and every listener share this one instance, so later code must change its
        // contents and never reassign it.
        list = new ArrayList<>();
        // The cookie read here is appended to every request URL in loadData.
        mUserInfo = UserData.getUserInfo(getActivity());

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

        adapter = new MyTaskAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked entity is passed whole under the extra key "pingZhan", so
                // MyTaskEntity has to fit one of Intent's Parcelable or Serializable putExtra
                // overloads.
                MyTaskEntity item = (MyTaskEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), TaskListActivity.class);
                intent.putExtra("pingZhan", item);
                App.log.d("===ids1:" + item.ids);
                startActivity(intent);
            }
        });
        loadFirst();
    }

    @Override
    protected String[] getObserverEventType() {
        // The only event this fragment subscribes to; onChange compares against the same string.
        return new String[]{"com.update.taskmine"};
    }

    @Override
    protected void onChange(String eventType) {
        if (eventType.equals("com.update.taskmine")){
            loadFirst();
        }
    }


    /**
     * A ptype extra of 1 asks for the next page; any other value, or a missing extra read as 0, is
     * ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype){
                case 1:
                    loadNext();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reuses mPage as it stands: with -1 loadData only ends the footer's loading state and sends
     * nothing.
     */
    private void loadNext(){
        loadData(mPage);
    }

    /**
     * Setting mPage to 1 makes loadData show the spinner and makes the new success listener clear
     * the old rows.
     */
    private void loadFirst(){
        App.log.d("===========loadFirst:" + item.url);
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // Forces the spinner only for page 1, and only when a swipe gesture has not already shown
        // it.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        if (page != -1) {
            // The page is not part of the URL, so every request fetches the same resource.
            String url = ReadingApi.MyTaskUrl + mUserInfo.cookie;

            GsonRequest<MyTaskData> request = new GsonRequest<>(url, MyTaskData.class,
                    responseListener(), errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    /** 返回请求成功的监听 */
    private Response.Listener<MyTaskData> responseListener() {
        // Captured when the listener is built, at request time, so a later change to mPage cannot
        // alter how this response is applied; with mPage 1 the old rows are cleared.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<MyTaskData>() {
            @Override
            public void onResponse(MyTaskData response) {
                if (isRefreshFromTop) {
                    // Clearing on success rather than in loadFirst keeps the old rows on screen
                    // until new data arrives.
                    list.clear();
                    setRefresh(false);
                }
                List<MyTaskEntity> items = response.data;
                // Null or empty data adds nothing, but the adapter is still notified and the
                // footer still stops loading.
                if ( items != null && items.size() > 0) {
                    list.addAll(items);
                }
                adapter.notifyDataSetChanged();
                listView.loadComplete();
                // The request carries no page number, so one response holds the whole list.
                mPage = -1;
            }
        };
    }

    /** 返回请求错误的监听 */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // mPage is left as it was, so a later loadNext asks for the same page again.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    /**
     * Posting defers the change to the UI thread's queue, so it runs after the current frame's
     * pending work and in the order the calls were made.
     */
    private void setRefresh(final boolean bRefresh) {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }
}
