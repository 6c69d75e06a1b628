/*
 * Shows a grouped news feed, each Content2Item holding a list of ContentItem entries, and
 * remembers opened entries in the database behind App.manager. onCreateView reads a relative URL
 * argument, builds the views and adapter, and starts loading. Each load fetches ReadingApi.Host
 * plus that URL; a successful response replaces the whole list and marks an entry read when the
 * database already has a row with its id. Tapping an entry opens NewsActivity and records it in
 * the database, and a group's "more" action opens MoreListActivity with that group's URL, title
 * and type. There is no paging: the load-next callback only ends the footer's loading state.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.MoreListActivity;
import com.quamevex.fire.taizhou.activity.NewsActivity;
import com.quamevex.fire.taizhou.adapter.News2Adapter;
import com.quamevex.fire.taizhou.model.Content2Data;
import com.quamevex.fire.taizhou.model.Content2Item;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class NewsList2Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    PageListView listView;
    News2Adapter adapter;
    List<Content2Item> list;
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Relative path from the "key_url" argument; loadData prefixes it with ReadingApi.Host.
     */
    String url;

    public static NewsList2Fragment newInstance(String url) {
        NewsList2Fragment fragment = new NewsList2Fragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * position is the group's index in list and itemPosition the entry's index within that group's
     * content.
     */
    private News2Adapter.OnMyItemClickListener listener = new News2Adapter.OnMyItemClickListener() {

        @Override
        public void onInnerItemClick(ContentItem item, int position, int itemPosition) {
            Intent intent = new Intent(getContext(), NewsActivity.class);
            intent.putExtra("key_url", item.url);
            intent.putExtra("key_title", item.title);
            intent.putExtra("key_desc", item.detail);
            intent.putExtra("key_img", item.img);
            startActivity(intent);

            // Only an unread entry touches the database, and the lookup by id before saving keeps
            // at most one row per id. A DbException is printed, and the entry is still marked read
            // in memory.
            if (!item.isRead) {
                try {
                    ContentItem itemDB = App.manager.selector(ContentItem.class).where("id", "=", item.id).findFirst();
                    if (itemDB == null) {
                        App.manager.save(item);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                item.isRead = true;
                // Stores the updated entry back in its group's slot so the refreshed adapter draws
                // it as read.
                list.get(position).content.set(itemPosition, item);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMoreClick(String url, String title, String type) {
            Intent intent = new Intent(getActivity(), MoreListActivity.class);
            intent.putExtra("key_url", url);
            intent.putExtra("key_title", title);
            intent.putExtra("key_type", type);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Throws if the "key_url" argument is missing, because get returns null and toString is
        // then called on it.
        url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.fragment_newslist, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.red);
        listView = (PageListView) view.findViewById(R.id.listView);
        // The feed is loaded in one request, so reaching the end just stops the footer's loading
        // state.
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                listView.loadComplete();
            }
        });

        list = new ArrayList<>();
        adapter = new News2Adapter(list, listener);
        listView.setAdapter(adapter);
        // The first load starts as soon as the views and adapter exist, before the view is
        // returned.
        loadFirst();

        return view;
    }

    private void loadNext() {
        loadData();
    }

    private void loadFirst() {
        App.log.d("===========loadFirst:" + url);

        loadData();
    }

    private void loadData() {
        // Unlike a paged list, every load shows the spinner unless a swipe gesture has already
        // shown it.
        if (!mSwipeLayout.isRefreshing()) {
            setRefresh(true);
        }
        GsonRequest<Content2Data> request = new GsonRequest<>(ReadingApi.Host + url, Content2Data.class,
                responseListener(), errorListener());
        executeRequest(request);
    }

    /**
     * 返回请求成功的监听
     */
    private Response.Listener<Content2Data> responseListener() {
        return new Response.Listener<Content2Data>() {
            @Override
            public void onResponse(Content2Data response) {
                // The list is cleared only on success, so a failed reload leaves the previous feed
                // on screen.
                list.clear();
                setRefresh(false);
                List<Content2Item> items = response.data;
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        Content2Item item2 = items.get(i);
                        if (item2.content != null) {
                            for (int j = 0; j < item2.content.size(); j++) {
                                ContentItem item = item2.content.get(j);
                                if (item != null) {
                                    // Each entry starts unread and becomes read only if the
                                    // database has a row with its id. For example, with ids 5 and
                                    // 7 and only 7 stored, only 7 is marked read; a DbException
                                    // leaves the entry unread.
                                    item.isRead = false;
                                    ContentItem itemDb = null;
                                    try {
                                        itemDb = App.manager.selector(ContentItem.class).where("id", "=", item.id).findFirst();
                                        if (itemDb == null) {
                                            item.isRead = false;
                                        } else {
                                            item.isRead = true;
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }


                        // Groups whose content is null are still added and show no entries.
                        list.add(item2);
                    }
                }
                adapter.notifyDataSetChanged();
                listView.loadComplete();
            }
        };
    }

    /**
     * 返回请求错误的监听
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Snackbar is anchored to listView, and the spinner is stopped so the user can
                // swipe to retry.
                Snackbar.make(listView, getString(R.string.load_failed), Snackbar.LENGTH_LONG).show();
                setRefresh(false);
                App.log.d("===onError");
            }
        };
    }

    /**
     * Posts to the UI thread's queue, so calls from onCreateView and from response callbacks apply
     * in order once the view can show them.
     */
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
}
