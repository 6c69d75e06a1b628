/*
 * Lists the current user's own reading items from ReadingApi.LikeReadingMyList in a
 * pull-to-refresh paged list. A tapped item opens in LikeReadingPlayActivity, and the manage box
 * hands off to a delete screen. onCreate sets up the list, adapter and listeners once, loads from
 * the top and sends a separate save request for the user. Loads run loadFirst or loadNext, then
 * loadData, which sends a GsonRequest. Its response listener fills the shared list and copies the
 * server's paging values into the fields the next URL is built from.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.Constant;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.LikeReadingMyAdapter;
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

public class LikeReadingMyActivity extends BaseActivity implements View.OnClickListener {

    private View myView = null;
    private FrameLayout frameLayout = null;

    /**
     * Read from the stored UserInfo; it goes into the list URL as userids and into the save
     * request as userId.
     */
    private String userId;
    private ImageView imgBack;
    /**
     * Last list URL built by loadData; loadFirst logs it before the new one is built, so the first
     * log shows null.
     */
    private String url;
    private String urlme;

    ////////下拉刷新控件//////
    private SwipeRefreshLayout mSwipeLayout;
    //////显示控件////
    private PageListView listView;

    ////////数据集////////
    private ArrayList<LikeReadingitemData> list;
    private LikeReadingMyAdapter adapter;
    private UserInfo mUserInfo;
    /**
     * Only loadFirst assigns it, always to 1, so every response is handled as a refresh from the
     * top.
     */
    private int mPage;
    /**
     * Paging values start at 500 and 1; each response with a non-null list overwrites them with
     * the server's values for the next URL.
     */
    private int pageSize;
    private int currentPage;

    /**
     * Set on each item click to the tapped row; only its ids field is read, to build the play
     * screen intent.
     */
    private LikeReadingitemData likeReadingitem;//选中item
    private CheckBox cb_edit;   //管理按钮

    /**
     * Passed once to the adapter when it is built; nothing in this class changes it later, so the
     * adapter always gets false.
     */
    private boolean editChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_likereadingmy);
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

        cb_edit = (CheckBox) findViewById(R.id.tv_edit);
        cb_edit.setOnClickListener(this);

        // initdata creates the list and starts the first load; it runs only here, and onResume
        // only calls super, so returning to this screen keeps the rows already loaded.
        initdata();
        questSave();
    }

    private void initdata() {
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
        adapter = new LikeReadingMyAdapter(this, list, editChecked);
        listView.setAdapter(adapter);
        loadFirst();

        // Set after loadFirst, but the request is asynchronous, so the listener is in place before
        // any rows arrive.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list directly, so the adapter's rows must follow the
                // list's order.
                likeReadingitem = list.get(position);  //选中item
                Intent intent = new Intent(LikeReadingMyActivity.this, LikeReadingPlayActivity.class);
                // ids goes out as a string under key_id, together with the fixed key_flag
                // constant.
                intent.putExtra("key_id", "" + likeReadingitem.ids);
                intent.putExtra("key_flag", Constant.KEY_LKIEREADING_ME);
                startActivity(intent);
            }
        });
    }

    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst() {
        App.log.d("===========loadFirst:" + url);
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // Turns the spinner on only for a top load that the swipe gesture did not already start.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        // A page of -1 sends no request and only closes the footer.
        if (page != -1) {
            // With the starting values and a user id of 7, the query ends
            // ?currentPage=1&pageSize=500&userids=7.
            url = ReadingApi.LikeReadingMyList + "?currentPage=" + currentPage + "&pageSize=" + pageSize + "&userids=" + userId;
            GsonRequest<LikeReadingData> request = new GsonRequest<LikeReadingData>(url, LikeReadingData.class, responseListener(),
                    errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<LikeReadingData> responseListener() {
        // Captured when the request is built, so a response is judged by mPage at request time.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<LikeReadingData>() {
            @Override
            public void onResponse(LikeReadingData response) {
                if (isRefreshFromTop) {
                    // Clears without notifying; the adapter hears of the clear only through the
                    // notify below, which runs only when response.list is non-null.
                    list.clear();
                    setRefresh(false);
                }
                if (null != response.list) {
                    List<LikeReadingitemData> items = response.list;
                    if (items != null && items.size() > 0) {
                        list.addAll(items);
                        // When rows arrive the no-data image is cleared; an empty list shows it as
                        // the background instead.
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

    /**
     * This stops the spinner, shows a toast and calls loadComplete, so the footer leaves its
     * loading state.
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();

                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean bRefresh) {
        // Posted through the view, so the change runs later on the UI thread, in call order.
        mSwipeLayout.post(new Runnable() {
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }

    private void questSave() {
        // Sends the user id with a fixed systemNumbers value; its own listeners handle the result,
        // apart from the list.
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
                // A failure here only shows a toast; the list is not affected.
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
     * Only delegates; nothing is saved, so on recreation onCreate reloads the list from the top.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        }
        else if (v == cb_edit) {    //管理
            // This screen finishes right after starting the delete screen, so it is not left on
            // the back stack behind it.
            Intent intent = new Intent(this, LikeReadingMyDeleteActivity.class); //删除界面一级目录
            startActivity(intent);
            finish();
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

    /**
     * Only delegates; there is no reload on resume, so the rows stay as loaded until a swipe
     * refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
