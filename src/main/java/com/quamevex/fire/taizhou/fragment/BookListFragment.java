/*
 * Shows a paged list of books with pull-to-refresh and load-more. Requests go to a ranking URL
 * formatted with the page when no url argument was given, or otherwise to the host plus that url
 * with a page parameter. The mPage field carries the paging state: loadFirst resets it to 1, each
 * response overwrites it with the page the server reports, and loadNext asks for that page. A
 * value of -1 ends paging. Responses clear the list only when the request was for the first page.
 */
package com.quamevex.fire.taizhou.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.BookAdapter;
import com.quamevex.fire.taizhou.model.ContentData;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private String url;
    BookAdapter adapter;
    List<ContentItem> list;
    PageListView listView;
    SwipeRefreshLayout mSwipeLayout;

    public static BookListFragment newInstance(String url) {
        BookListFragment f = new BookListFragment();

        Bundle b = new Bundle();
        b.putString("key_url", url);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An empty or missing url selects the book ranking endpoint in loadData.
        url = getArguments().getString("key_url");

        View view = inflater.inflate(R.layout.fragment_newslist, null);

        mSwipeLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.list_container);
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
        list = new ArrayList<ContentItem>();
        adapter = new BookAdapter(list);
        listView.setAdapter(adapter);
        // The first page is requested each time the view is created.
        loadFirst();
        App.log.d("====booklist");
        return view;
    }

    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst() {
        App.log.d("===========loadFirst:" + url);
        mPage = 1;
        loadData(mPage);
    }

    /**
     * Holds 0 until loadFirst runs; after that it holds the page value from the most recent
     * response.
     */
    private int mPage;

    private void loadData(int page) {
        // Only first-page loads show the top spinner; later pages rely on the list's own load-more
        // indicator.
        if (!mSwipeLayout.isRefreshing() && page == 1)
            setRefresh(true);
        // -1 means there are no further pages: no request is sent and the load indicator is ended.
        if (page != -1) {
            if (TextUtils.isEmpty(url)) {
                // For example, page 3 is passed as the string "3" into the ranking URL format.
                GsonRequest<ContentData> r = new GsonRequest<ContentData>(
                        String.format(ReadingApi.BookRankUrl, ""+page), ContentData.class,
                        responseListener(), errorListener());
                executeRequest(r);
            } else {
                GsonRequest<ContentData> r = new GsonRequest<ContentData>(
                        ReadingApi.Host + url + "&page=" + page,
                        ContentData.class, responseListener(), errorListener());
                executeRequest(r);
            }
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<ContentData> responseListener() {
        // Captured when the request is built, not when it answers. loadFirst sets the page to 1
        // first, so its response clears the list; a loadNext after a response reporting page 2
        // appends instead.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<ContentData>() {
            @Override
            public void onResponse(final ContentData result) {
                // The task does nothing in the background; onPostExecute runs the list update on
                // the main thread.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (isRefreshFromTop) {
                            App.log.d("===clear all");
                            list.clear();
                        }
                        // The server's page value drives the next loadNext, e.g. 2 after the first
                        // page, or -1 to stop.
                        mPage = result.page;
                        List<ContentItem> data = result.data;
                        if (data != null && data.size() > 0) {
                            list.addAll(data);
                        }
                        if (isRefreshFromTop) {
                            setRefresh(false);
                        }
                        // Runs on the main thread after list has been changed above.
                        adapter.notifyDataSetChanged();
                        listView.loadComplete();
                    }
                });

            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Failures show a long Snackbar and keep the existing items.
                Snackbar.make(listView, getString(R.string.load_failed), Snackbar.LENGTH_LONG)
                        .show();
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean b) {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(b);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadFirst();
    }
}
