/*
 * Shows a pull-to-refresh, paged list of lectures and opens LecturesDetailActivity for a tapped
 * row. Views are found in onCreateView, while listeners, the adapter and the first load are wired
 * in onActivityCreated, so loading starts only after both have run. A swipe refresh resets mPage
 * to 1 and reloads, and reaching the end of the list calls loadNext, which reuses mPage. A
 * successful response clears the shared list on a first-page load, appends the items and sets
 * mPage to -1, so later load-next calls send nothing and only end the footer.
 */
package com.quamevex.fire.taizhou.fragment;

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
import com.quamevex.fire.taizhou.activity.LecturesDetailActivity;
import com.quamevex.fire.taizhou.adapter.LecturesAdapter;
import com.quamevex.fire.taizhou.model.Lectures;
import com.quamevex.fire.taizhou.model.LecturesData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class LecturesFragment extends BaseFragment {

    private PageListView listView;
    private SwipeRefreshLayout mSwipeLayout;
    private LecturesAdapter adapter;
    /**
     * Handed to LecturesAdapter by reference, so it is cleared and filled in place rather than
     * reassigned.
     */
    private List<Lectures> list;
    /**
     * 1 means the next response replaces the list, and -1 means there is nothing more to fetch;
     * only loadFirst and a successful response change it.
     */
    private int mPage;
    private UserInfo mUserInfo;
    //网络数据请求接口地址
    private String url ;

    public static LecturesFragment newInstance(String url) {
        LecturesFragment fragment = new LecturesFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = UserData.getUserInfo(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lectures, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = new ArrayList<>();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadFirst();
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);
        // 设置加载监听器
        listView.setLoadNextListener(new OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        adapter = new LecturesAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Lectures item = (Lectures) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getContext(), LecturesDetailActivity.class);
                    intent.putExtra("key_id", item.paperIds);
                    intent.putExtra("paperName", item.paperName);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                }
            }
        });
        // The initial load follows the same path as a swipe refresh.
        loadFirst();
    }

    /**
     * 加载下一页
     */
    private void loadNext() {

        // After a success mPage is -1, so this only closes the footer; after a failure it is still
        // 1, so the first page is requested again and replaces the list.
        loadData(mPage);
    }

    /**
     * 刷新
     */
    private void loadFirst() {
        App.log.d("===========loadFirst:"+url);
        mPage = 1;
        loadData(mPage);
    }

    /**
     * @param page 页号 第1页时，则page=1
     */
    private void loadData(int page) {
        // Shows the spinner only for first-page loads that were not started by a swipe, since a
        // swipe already shows it.
        if (!mSwipeLayout.isRefreshing()  && page == 1) {
            setRefresh(true);
        }

        // -1 is the end marker: no request is made and the list's loading state is closed.
        if (page != -1) {
            // The page number does not enter the URL; only the cookie is formatted in, so
            // mUserInfo must be non-null when a load runs.
            url = String.format(ReadingApi.tmtkListUrl, mUserInfo.cookie);
            GsonRequest<LecturesData> request = new GsonRequest<LecturesData>(url, LecturesData.class, responseListener(), errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<LecturesData> responseListener() {
        // 是否从第1页开始加载
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<LecturesData>() {
            @Override
            public void onResponse(LecturesData response) {

                if (isRefreshFromTop) {
                    list.clear();
                    setRefresh(false);
                }
                // An empty or null item list still refreshes the adapter, ends the footer and
                // marks the list complete.
                List<Lectures> items = response.data.list;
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

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both loading indicators are reset so the user can retry, and mPage is left as it
                // was.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };

    }

    /**
     * Posted to the layout so the refreshing state is applied on the UI thread after the view's
     * pending work.
     */
    private void setRefresh(final boolean b) {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(b);
            }
        });
    }
}
