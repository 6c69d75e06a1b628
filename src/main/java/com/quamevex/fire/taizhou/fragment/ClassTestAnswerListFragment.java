/*
 * Shows the user's class test answer papers in a pull-to-refresh list and opens the online answer
 * screen for a tapped paper. User info read in onCreate supplies the cookie placed into the list
 * URL and the user id sent in a separate save request. Loading runs from loadFirst or loadNext
 * through loadData to the response or error listener, which share mPage: 1 means reload from the
 * top and -1 means nothing more to fetch. The adapter wraps the same list object that responses
 * clear and fill, so they only need to notify it.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.OnlineAnswerActivity;
import com.quamevex.fire.taizhou.adapter.ClassTestAnswerAdapter;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.Lectures;
import com.quamevex.fire.taizhou.model.LecturesData;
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

public class ClassTestAnswerListFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeLayout;
    private PageListView listView;
    private ClassTestAnswerAdapter adapter;
    private List<Lectures> list;
    private int mPage;
    private String url;
    private String userId;
    private UserInfo mUserInfo;
    private String catId;

    public static ClassTestAnswerListFragment newInstance(String url) {
        ClassTestAnswerListFragment fragment = new ClassTestAnswerListFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = UserData.getUserInfo(getActivity());
        userId = mUserInfo.userId;
        // Fixed category id, passed unchanged to every answer screen this list opens.
        catId = "8210fa68a1a9405aabf475afb72fdd33";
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
        // The list must exist before the adapter below is built around it, and it is never
        // replaced afterwards, only cleared and refilled.
        list = new ArrayList<>();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirst();
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);
        // Sent once each time the activity is created, separately from the list requests; its
        // result does not touch the list.
        questSave();
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        adapter = new ClassTestAnswerAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Lectures item = (Lectures) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), OnlineAnswerActivity.class);
                    // The paper's ids and name, together with the fixed category id, go to
                    // OnlineAnswerActivity as extras.
                    intent.putExtra("extra_online_test_id", item.paperIds);
                    intent.putExtra("extra_online_test_name", item.paperName);
                    intent.putExtra("extra_online_test_cat_id",catId);
                    startActivity(intent);
                }
            }
        });
        loadFirst();
    }

    /**
     * 加载下一页数据
     */
    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst() {
        // url is only assigned inside loadData, so this logs the previous request's URL, or null
        // on the first load.
        App.log.d("===========loadFirst:" + url);
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // The spinner is switched on only for a top reload that is not already refreshing; a pull
        // gesture has already turned it on.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        // After a successful response mPage is -1, so scrolling to the end only ends the list's
        // loading state and sends no request.
        if (page != -1) {
            // The URL is rebuilt from the format and the session cookie on every call; the page
            // number is not part of it.
            url=String.format(ReadingApi.ClassTestAnswerList,mUserInfo.cookie);
            GsonRequest<LecturesData> request = new GsonRequest<>(url, LecturesData.class, responseListener(), errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }


    private Response.Listener<LecturesData> responseListener() {
        // This flag is read when the listener is built, before the request is sent, so a later
        // change to mPage does not change how this response is handled. For example, an error
        // leaves mPage at 1; a following loadNext then calls loadData(1), which shows the spinner
        // again and builds a listener with true, so its response clears the list once more.
        final boolean isRefreshFromTop = (1 == mPage);
        return new Response.Listener<LecturesData>() {
            @Override
            public void onResponse(LecturesData response) {
                if (isRefreshFromTop) {
                    list.clear();
                    setRefresh(false);
                }
                // With null data nothing below runs, and only the top-reload clear above and the
                // page reset take effect.
                if (response.data != null) {
                    List<Lectures> items = response.data.list;
                    if (items != null && items.size() > 0) {
                        list.addAll(items);
                        mSwipeLayout.setBackgroundResource(0);
                    } else {
                        // An empty result puts the no-data image behind the list. A later
                        // response with items removes it.
                        mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
                    }
                    adapter.notifyDataSetChanged();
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
                // mPage is left unchanged here, so the next load-more repeats the same request
                // instead of stopping.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    /**
     * 设置刷新
     */
    private void setRefresh(final boolean b) {
        // Posting places the change on the view's message queue instead of applying it at once.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(b);
            }
        });
    }

    private void questSave() {
        // The system number and the user id read in onCreate are passed as query parameters.
        GsonRequest<HomeData> request1 = new GsonRequest<HomeData>(ReadingApi.SaveHost + "?systemNumbers=tz_" + "&userId=" + userId, HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request1);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // A failure only shows a short toast; the save request is not sent again.
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                    }
                });

            }
        };
    }
}
