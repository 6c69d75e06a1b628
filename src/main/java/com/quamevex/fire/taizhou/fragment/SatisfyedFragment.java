/*
 * Shows a pull-to-refresh list of lectures loaded from SatisfyedListUrl and opens a detail screen
 * for a tapped row. onCreate reads the stored user info, whose userId questSave needs when
 * onCreateView sends that separate request. onCreateView also saves the layout's original
 * background before anything changes it. onActivityCreated creates the list and adapter, wires the
 * listeners and starts the first load through loadData. mPage is 1 for a fresh load and -1 once a
 * response has arrived. The container background switches between the no-data image and the saved
 * drawable, depending on whether rows came back.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.LecturesDetailActivity;
import com.quamevex.fire.taizhou.adapter.LecturesAdapter;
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

public class SatisfyedFragment extends BaseFragment {
    private PageListView listView;
    private int mPage;
    private UserInfo mUserInfo;
    private SwipeRefreshLayout mSwipeLayout;
    private LecturesAdapter adapter;
    private List<Lectures> list;
    private LinearLayout ll_fragment;
    /**
     * Background of ll_fragment as inflated. It is saved so it can be put back when rows arrive
     * after the no-data image was shown.
     */
    private Drawable mDefaultBackground;
    private String userId;
    /**
     * Rebuilt in every loadData call from SatisfyedListUrl and the cookie. loadFirst logs it
     * before that happens, so the first log line shows null.
     */
    private String url;

    public static SatisfyedFragment newInstance(String url) {
        SatisfyedFragment fragment = new SatisfyedFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = UserData.getUserInfo(getActivity());
        // userId must be set here, before onCreateView calls questSave, which puts it into the
        // query string.
        userId = mUserInfo.userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lectures, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        ll_fragment = (LinearLayout) view.findViewById(R.id.ll_fragment);
        // Captured right after inflation, before responseListener can replace the background.
        mDefaultBackground = ll_fragment.getBackground();
        questSave();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list and adapter are created after onCreateView has already sent questSave, whose
        // listener does not use them.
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
        adapter = new LecturesAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's data comes from the adapter through the parent view, and the null
                // check skips positions with no Lectures item behind them.
                Lectures item = (Lectures) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getContext(), LecturesDetailActivity.class);
                    // The detail screen receives the row's fields as separate extras, with
                    // paperIds sent under key_id.
                    intent.putExtra("key_id", item.paperIds);
                    intent.putExtra("paperName", item.paperName);
                    intent.putExtra("userName", item.userName);
                    intent.putExtra("unit", item.unit);
                    intent.putExtra("numbers", item.numbers);
                    intent.putExtra("existNumbers", item.existNumbers);
                    intent.putExtra("time", item.createDate);
                    startActivity(intent);
                }
            }
        });
        loadFirst();

    }
    private void questSave() {
        // Sends a request to SaveHost with the fixed systemNumbers value and the user's id. It
        // runs alongside the list request, and its outcome does not change the list or the
        // background.
        GsonRequest<HomeData> request1 = new GsonRequest<>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId="+userId, HomeData.class,
                saveresponserListener(), saveerrorListener());
        executeRequest(request1);
    }
    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // A failure only shows a toast; nothing is retried and the list is unaffected.
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }
    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {
                // A successful response only schedules a task through TaskUtils. Neither the task
                // nor this listener reads the response.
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
    private void loadNext() {
        // Reuses the current mPage. After any successful response that value is -1, so this only
        // closes the footer. After an error it stays 1 and the whole list is fetched again.
        loadData(mPage);
    }

    private void loadFirst() {

        App.log.d("===========loadFirst:" + url);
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
            // The url depends only on the cookie, not on page, so every page other than -1 fetches
            // the same full list.
            url = String.format(ReadingApi.SatisfyedListUrl,mUserInfo.cookie);

            GsonRequest<LecturesData> request = new GsonRequest<>(url, LecturesData.class,
                    responseListener(), errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<LecturesData> responseListener() {
        // Captured when the listener is created. With mPage 1 the response clears the old rows
        // before adding new ones.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<LecturesData>() {
            @Override
            public void onResponse(LecturesData response) {
                if (isRefreshFromTop) {
                    list.clear();
                    // Notifies right after clearing, so the view drops the old rows even when the
                    // response brings no data.
                    adapter.notifyDataSetChanged();
                    setRefresh(false);
                }
                // A null data or an empty list sets the no-data image as the background. Rows
                // arriving later restore the original background.
                if (response.data!=null){
                    List<Lectures> ll = response.data.list;
                    if (ll!=null&&ll.size()>0){
                        list.addAll(ll);
                        ll_fragment.setBackgroundDrawable(mDefaultBackground);
                    }else {
                        ll_fragment.setBackgroundResource(R.drawable.no_data_img);
                    }
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }else{
                    ll_fragment.setBackgroundResource(R.drawable.no_data_img);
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
                // Stops the spinner and closes the footer on failure, so a swipe can retry.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }


    /**
     * Posting defers setRefreshing to the view's message queue, so it runs on the UI thread after
     * work already queued there.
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
