/*
 * Shows the reading items from ReadingApi.LikeReadingList in a pull-to-refresh paged list, with
 * links to the user's own works and to music selection for recording. onCreate binds the views,
 * sets the first request to page 1 of size 500 and sends a separate save request for the user.
 * onResume then rebuilds the list, adapter and listeners and loads from the top. Each load runs
 * loadFirst or loadNext, then loadData, which sends a GsonRequest. Its response listener replaces
 * or extends the shared list and stores the server's paging values, which the next request's URL
 * then uses.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.LikeReadingAdapter;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.LikeReadingData;
import com.quamevex.fire.taizhou.model.LikeReadingitemData;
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

/**
 * 我爱阅读首页
 */

public class LikeReadingActivity extends BaseActivity implements View.OnClickListener {

    private View myView = null;
    private FrameLayout frameLayout = null;

    /**
     * Read from the stored UserInfo in onCreate; it is sent only with the save request, not with
     * the list request.
     */
    private String userId;
    private ImageView imgBack;
    /**
     * Last list URL built by loadData; loadFirst logs it before building the new one, so the first
     * log shows null and later logs show the previous URL.
     */
    private String url;
    private String urlme;

    ////////下拉刷新控件//////
    private SwipeRefreshLayout mSwipeLayout;
    //////显示控件////
    private PageListView listView;

    ////////数据集////////
    private ArrayList<LikeReadingitemData> list;
    private LikeReadingAdapter adapter;
    private UserInfo mUserInfo;
    /**
     * Page passed to loadData; loadFirst sets it to 1 and is the only shown code that assigns it,
     * so responses are handled as refreshes from the top.
     */
    private int mPage;
    /**
     * Paging values put into the list URL; they start at 500 and 1, and each response with a
     * non-null list overwrites them, so the server decides the next request's paging.
     */
    private int pageSize;
    private int currentPage;

    private LinearLayout ll_myproduction;
    private ImageView img_record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is added before setContentView, so it is in place when the layout is
        // first drawn.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_likereading);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        mUserInfo = UserData.getUserInfo(this);
        userId = mUserInfo.userId;
        pageSize = 500;
        currentPage = 1;
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        listView = (PageListView) findViewById(R.id.listView);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);

        ll_myproduction = (LinearLayout) findViewById(R.id.ll_myproduction);
        ll_myproduction.setOnClickListener(this);

        img_record = (ImageView) findViewById(R.id.img_record);
        img_record.setOnClickListener(this);

        // Sent once per creation, separately from the list loads that onResume starts.
        questSave();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list, adapter and listeners are rebuilt and
        // reloaded from the top each time, dropping rows loaded earlier.
        initdata();
    }

    private void initdata() {
        // A fresh list on each call; the adapter below holds this same object and the response
        // listener fills it, so the two must stay paired.
        list = new ArrayList<LikeReadingitemData>();
        //包含滑动
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadFirst();
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);
        //包含上拉加载
        listView.setLoadNextListener(new OnLoadNextListener() {
            public void onLoadNext() {
                loadNext();
            }
        });
        adapter = new LikeReadingAdapter(this, list);
        listView.setAdapter(adapter);
        loadFirst();
    }

    private void loadNext() {
        // Reuses mPage unchanged, so a load-next request carries the paging values stored from the
        // last response.
        loadData(mPage);
    }

    private void loadFirst() {
        App.log.d("===========loadFirst:" + url);
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // Turns the spinner on only for a top load that did not come from the swipe gesture, which
        // has already turned it on.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        // A page of -1 means there is nothing more to load: no request is sent and the footer is
        // only closed.
        if (page != -1) {
            // Built from currentPage and pageSize, not from the page argument; with the starting
            // values the query is ?currentPage=1&pageSize=500.
            url = ReadingApi.LikeReadingList + "?currentPage=" + currentPage + "&pageSize=" + pageSize;
            GsonRequest<LikeReadingData> request = new GsonRequest<LikeReadingData>(url, LikeReadingData.class, responseListener(),
                    errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<LikeReadingData> responseListener() {
        // Captured when the request is built, so a response is judged by mPage at request time,
        // not at arrival.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<LikeReadingData>() {
            @Override
            public void onResponse(LikeReadingData response) {
                // A top load drops the old rows and redraws the empty list before the new rows are
                // added.
                if (isRefreshFromTop) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    setRefresh(false);
                }
                // If the list is null, the paging values are not updated and the footer stays in
                // its loading state. For a top refresh the spinner has already been stopped.
                if (null != response.list) {
                    List<LikeReadingitemData> items = response.list;
                    if (items != null && items.size() > 0) {
                        list.addAll(items);
                        // When rows arrive the no-data image is cleared; an empty list shows that
                        // image as the swipe layout's background instead.
                        mSwipeLayout.setBackgroundResource(0);
                    } else {
                        mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
                    }
                    pageSize = response.pageSize;
                    currentPage = response.currentPage;
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        // Stops the spinner and shows a toast; unlike the success path, it does not call
        // listView.loadComplete.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);

                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean bRefresh) {
        // Posted through the view, so the change runs later on the UI thread, in the order the
        // calls were made.
        mSwipeLayout.post(new Runnable() {
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }

    private void questSave() {
        // Sends the user id with a fixed systemNumbers value; its own listeners below handle the
        // result, apart from the list.
        GsonRequest<HomeData> request = new GsonRequest<HomeData>(
                ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId, HomeData.class, saveresponserListener(),
                saveerrorListener());
        executeRequest(request);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // A failure here only shows a toast; the list loads are not affected.
                Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    @SuppressWarnings("rawtypes")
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
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                    }
                });
            }
        };
    }


    /**
     * Only delegates; nothing is saved, so on recreation the list and paging start again from the
     * values set in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in onCreate; any other view is
        // ignored.
        if (v == imgBack) {
            finish();
        } else if (v == ll_myproduction) {
            Intent intent = new Intent(this, LikeReadingMyActivity.class); //我的作品界面一级目录
            startActivity(intent);
        }
        else if (v == img_record) {    //录音
            Intent intent = new Intent(this, SelectMusicActivity.class);    //选择配乐
            intent.putExtra("key_flag", "1");
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }


}
