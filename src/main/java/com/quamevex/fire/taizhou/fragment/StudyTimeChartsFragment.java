/*
 * Shows the study-time ranking list in a PageListView inside a pull-to-refresh layout, and also
 * sends a save request for the current user when the view is built. onCreate reads the user id
 * from UserData. onCreateView binds the views, then initData wires the refresh and load-next
 * callbacks and starts the first load. loadFirst sets mPage to 1 and loadData sends one request
 * with no page number; the response listener fills the list and sets mPage to -1, so a later
 * load-next only closes the footer until a pull-to-refresh resets the page.
 */
package com.quamevex.fire.taizhou.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.StudyTimeChartsAdapter;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.StudyTimeCharts;
import com.quamevex.fire.taizhou.model.StudyTimeChartsData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class StudyTimeChartsFragment  extends BaseFragment {

    private SwipeRefreshLayout mSwipeLayout;
    private List<StudyTimeCharts> list;
    private StudyTimeChartsAdapter adapter;
    private PageListView listView;
    /**
     * Page to load next: 1 for a fresh load, and -1 once the whole list has arrived, which stops
     * further requests.
     */
    private int mPage;
    private UserInfo mUserInfo;
    private String userId;



    public static StudyTimeChartsFragment newInstance(String url) {
        StudyTimeChartsFragment fragment = new StudyTimeChartsFragment();
        Bundle args = new Bundle();
        args.putString("key_url" , url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so userId is ready before questSave builds its URL in onCreateView.
        mUserInfo = UserData.getUserInfo(getActivity());
        userId = mUserInfo.userId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studytime_charts, null);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        initData();
        questSave();

        return view;
    }


    private void initData() {
        // The adapter wraps this same list instance, so responses change it in place and then call
        // notifyDataSetChanged instead of replacing it.
        list = new ArrayList<>();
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

        adapter = new StudyTimeChartsAdapter(list);
        listView.setAdapter(adapter);
        // Called after setAdapter so that the first response has an adapter to notify.
        loadFirst();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst(){
        mPage = 1;
        loadData(mPage);
    }


    private void loadData(int page) {
        // Only a page-1 load turns the spinner on, and only if a pull gesture has not already
        // started it.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        // -1 means the whole list is loaded; loadNext then arrives here with -1 and only closes
        // the PageListView footer.
        if (page != -1) {
            GsonRequest request = new GsonRequest<>
                    (ReadingApi.StudyTimeCharts, StudyTimeChartsData.class,
                            responseListener(), errorListener());

            executeRequest(request);
        }else {
            listView.loadComplete();
        }
    }

    private Response.Listener<StudyTimeChartsData> responseListener() {
        // Captured when the request is built rather than when the response arrives, so the
        // clear-or-append choice follows the page that was requested even if mPage changes in
        // between.
        final boolean isRefreshFromTop = mPage == 1;
        return new Response.Listener<StudyTimeChartsData>() {
            @Override
            public void onResponse(StudyTimeChartsData response) {

                if (isRefreshFromTop) {
                    // Clearing before adding makes a refresh replace the rows instead of appending
                    // a second copy of them.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    setRefresh(false);
                }
                if (response.data != null && response.data.size() > 0){
                    List<StudyTimeCharts> items = response.data;
                    if (items != null && items.size() > 0) {
                        list.addAll(items);
                        // Resource 0 removes the empty-state drawable that an earlier empty
                        // response may have set as the background.
                        mSwipeLayout.setBackgroundResource(0);
                        adapter.notifyDataSetChanged();
                        listView.loadComplete();
                    } else {
                        mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
                    }
                }else {
                    mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
                    listView.loadComplete();
                }
                // The request carries no page number, so one response holds the whole list.
                mPage = -1;
            }
        };
    }


    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                MyToast.show(getString(R.string.load_failed));
                // Stops the spinner and closes the footer so a failed load does not leave them running.
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean b) {
        // Posting defers the change to the view's message queue, so setRefreshing runs on the UI
        // thread after the work already queued there.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(b);
            }
        });
    }


    private void questSave() {


        // Sent once each time the view is created, with the fixed systemNumbers value and the
        // current userId; its result is never merged into the ranking list.
        GsonRequest request1 = new GsonRequest<>
                (ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId
                        , HomeData.class, saveresponserListener()
                        , saveerrorListener());
        executeRequest(request1);

    }


    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // A failed save request shows only a short toast; the ranking list and spinner are
                // not touched.
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                } );
            }
        };
    }


}
