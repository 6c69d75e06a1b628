/*
 * Shows a paged, pull-to-refresh list of news items fetched from a server path given at creation.
 * newInstance stores the path in the arguments, and onCreateView reads it back, builds the list
 * and adapter and starts the first load. loadData sends a Gson request whose listener either
 * replaces the list (page 1) or appends to it, then stores the server's page value in mPage for
 * the next scroll-triggered load. An item's read flag depends on whether its id exists in the
 * local database, and tapping an item opens NewsActivity and records it there. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, updates an item's like count in
 * place.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.NewsActivity;
import com.quamevex.fire.taizhou.adapter.NewsAdapter;
import com.quamevex.fire.taizhou.model.ContentData;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class NewsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    NewsAdapter adapter;
    List<ContentItem> newsList;
    String url;
    SwipeRefreshLayout mSwipeLayout;
    PageListView listView;
    private MyBroadcastReceiver myBroadcastReceiver;
    public static String action_news_list="action_news_list";
    /**
     * The path is joined to ReadingApi.Host and "&page=N" is appended to it, so for a path such as
     * list?type=3, page 2 is requested as Host + list?type=3&page=2.
     */
    public static NewsListFragment newInstance(String url) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("key_url",url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver stays registered for the whole fragment lifetime, so this call and the
        // unRegBroadcast in onDestroy must stay paired.
        regBroadcast(myBroadcastReceiver,action_news_list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url =getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.fragment_newslist, null);
        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.list_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.red);
        listView = (PageListView)view. findViewById(R.id.listView);
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        newsList = new ArrayList<ContentItem>();
        adapter = new NewsAdapter(newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ContentItem item = (ContentItem)adapterView.getItemAtPosition(i);
                Intent intent = new Intent(getContext(), NewsActivity.class);
                intent.putExtra("key_url", item.url);
                intent.putExtra("key_title", item.title);
                intent.putExtra("key_desc", item.detail);
                intent.putExtra("key_img", item.img);
                intent.putExtra("id", item.id);
                intent.putExtra("dzNumber", item.dzNumber);
                // The receiver below looks up newsList by a "position" extra, and this value is
                // the list index it expects.
                intent.putExtra("position", i);
                intent.putExtra("entityType", item.entityType);
                startActivity(intent);

                // The item is marked read only on its first tap, and it is saved only if no row
                // with its id exists yet, so repeated taps add no duplicates. If the database
                // throws, the error is printed and the item stays marked read in memory only.
                if (!item.isRead) {
                    item.isRead = true;
                    newsList.set(i,item);
                    adapter.notifyDataSetChanged();
                    ContentItem itemDB = null;
                    try {
                        itemDB = App.manager.selector(ContentItem.class).where("id","=",item.id).findFirst();
                        if (itemDB== null ){
                            App.manager.save(item);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loadFirst();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegBroadcast(myBroadcastReceiver);
    }

    /**
     * This is the page to request next. loadFirst sets it to 1, and each response overwrites it
     * with the server's page field. A value of -1 makes loadData send no request and only end the
     * list's loading state.
     */
    private int mPage;

    /**
     * 加载下一页数据
     */
    private void loadNext() {
        loadData(mPage);
    }

    /**
     * 初次加载或刷新数据
     */
    private void loadFirst() {
        App.log.d("===========loadFirst:" + url);
        this.mPage = 1;
        loadData(mPage);
    }


    /**
     * 加载数据
     */
    private void loadData(int p) {
        // The spinner is switched on only for page 1, and only when a pull gesture has not already
        // started it; requests for later pages show no spinner.
        if(!mSwipeLayout.isRefreshing()) {
            if(p==1) {
                setRefresh(true);
            }
        }
        if (p != -1) {
            GsonRequest request = new GsonRequest(ReadingApi.Host + url + "&page=" + p, ContentData.class, responseListener(), errorListener());
            this.executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<ContentData> responseListener() {
        // The flag is captured when the request is built, before the response changes mPage, so a
        // page-1 response clears the old items while later pages append. Example: loadFirst sets
        // mPage to 1, the reply sets it to 2, and the loadNext request for page 2 builds a
        // listener with the flag false.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<ContentData>() {
            @Override
            public void onResponse(ContentData data) {
                if (isRefreshFromTop) {
                    newsList.clear();
                    setRefresh(false);
                }
                mPage = data.page;
                List<ContentItem> items = data.data;
                if (items != null && items.size() > 0) {
                    for(int i=0;i<items.size();i++) {
                        ContentItem item = items.get(i);
                        item.isRead = false;
                        ContentItem itemDb = null;
                        try {
                            // An item counts as read exactly when a row with its id is in the
                            // local table; if the lookup throws, the item keeps isRead false.
                            itemDb = App.manager.selector(ContentItem.class).where("id","=",item.id).findFirst();
                            if (itemDb== null ){
                                item.isRead = false;
                            } else {
                                item.isRead = true;
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        newsList.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                listView.loadComplete();
            }
        };
    }

    protected Response.ErrorListener errorListener () {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Snackbar.make(listView,getString(R.string.load_failed),Snackbar.LENGTH_LONG).show();
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean bRefresh) {
        // Posting queues setRefreshing on the layout's message queue instead of applying it during
        // the current call, for example while onCreateView is still building the view.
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
            try {
                // Only ptype 1, a like-count update, is handled, and other values are ignored. A
                // bad position or a non-numeric thumbsup string throws before the list is touched,
                // and the error is only printed.
                int ptype = intent.getIntExtra("ptype", 0);
                switch (ptype) {
                    case 1:
                        int position = intent.getIntExtra("position", 0);
                        String thumbsup = intent.getStringExtra("thumbsup");
                        ContentItem item = newsList.get(position);
                        item.dzNumber = Integer.valueOf(thumbsup);
                        newsList.set(position,item);
                        adapter.notifyDataSetChanged();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
