/*
 * Shows a fixed list of task categories under pull-to-refresh, and every row opens
 * PingZhanActivity with this fragment's own tab item and position. onActivityCreated reads the
 * arguments, wires the swipe, load-next and click listeners, and calls loadFirst, which sets mPage
 * to 1 and sends a GsonRequest to ReadingApi.MyTaskUrl plus the user's cookie. A successful
 * response only signals that rows may be built: the rows come from typeTitles, and mPage then
 * becomes -1 so later load-next calls only end the footer. A "com.update.taskmine" event reloads
 * from page 1, and errors show a toast and stop both loading indicators.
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
import com.quamevex.fire.taizhou.adapter.MyTaskTypeAdapter;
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

public class MyTaskFragment extends ObserverFragment {

    private PageListView listView;
    private MyTaskTypeAdapter adapter;
    private List<MyTaskEntity> list;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Tab item and position come from newInstance's arguments and are forwarded unchanged when any
     * row is clicked.
     */
    private TabItem item;
    private int position;
    /**
     * Only ever set to 1 or -1 in this class; -1 makes loadData skip the request.
     */
    private int mPage;

    private UserInfo mUserInfo;

    /**
     * One list row is built per title, in this order, with its index as the row id.
     */
    private String typeTitles[] = {"教育计划", "党日活动"};

    /**
     * The values go into the arguments Bundle so they survive the fragment being recreated.
     */
    public static MyTaskFragment newInstance(TabItem item, int position) {
        MyTaskFragment fragment = new MyTaskFragment();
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
        // Without arguments from newInstance, getArguments() returns null and this line throws.
        position = getArguments().getInt("position");
        item = getArguments().getParcelable("item");

        // Shared with the adapter and the response listener, so its contents change but the
        // reference never does.
        list = new ArrayList<MyTaskEntity>();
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

        adapter = new MyTaskTypeAdapter(list);
        listView.setAdapter(adapter);
        // Which row was clicked plays no part: every row sends the same tab item and the
        // fragment's position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PingZhanActivity.class);
                intent.putExtra("item",item);
                // The click callback's own position parameter shadows the field, so the fragment's
                // position is read through MyTaskFragment.this.
                intent.putExtra("po",MyTaskFragment.this.position);
                startActivity(intent);
            }
        });
        loadFirst();
    }

    @Override
    protected String[] getObserverEventType() {
        // The only event subscribed to; onChange matches the same string and reloads.
        return new String[]{"com.update.taskmine"};
    }

    @Override
    protected void onChange(String eventType) {
        if (eventType.equals("com.update.taskmine")){
            loadFirst();
        }
    }


    /**
     * Only a ptype extra of 1 triggers loadNext; every other value, including the default 0, does
     * nothing.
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
     * With mPage at -1 this does not send a request; loadData just ends the footer's loading
     * state.
     */
    private void loadNext(){
        loadData(mPage);
    }

    private void loadFirst(){
        App.log.d("===========loadFirst:" + item.url);
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // The spinner is turned on only for page 1 and only if a swipe has not already shown it.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        if (page != -1) {
            // No page number is sent, so the URL is the endpoint constant followed directly by the
            // cookie.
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
        // Read when the listener is built, so the request's page, not mPage's value at response
        // time, decides whether old rows are cleared.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<MyTaskData>() {
            @Override
            public void onResponse(MyTaskData response) {
                if (isRefreshFromTop) {
                    // With the clear, a page-1 response leaves exactly typeTitles.length rows,
                    // two; a response for any other page would append two more.
                    list.clear();
                    setRefresh(false);
                }

                // The list shows fixed task types; the response body is not used
                int i;
                for (i = 0; i < typeTitles.length; i++){
                    MyTaskEntity e = new MyTaskEntity();
                    // Ids are the string form of the index, "0" and "1", matching each title's
                    // position in typeTitles.
                    e.setIds(i + "");
                    e.setTitle(typeTitles[i]);
                    e.setTime("2016-5-5");
                    list.add(e);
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
                // mPage stays unchanged, so a later load-next sends the same request again.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    /**
     * Posts to the UI thread's queue, so the spinner changes run later and in the order requested.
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
