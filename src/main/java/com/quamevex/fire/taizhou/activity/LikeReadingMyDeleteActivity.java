/*
 * Lists the current user's liked-reading items and lets the user delete the checked ones. onCreate
 * reads the user id, then initdata wires the swipe layout, the paging list and the adapter and
 * calls loadFirst. loadFirst fetches the list through a GsonRequest, and its listener refills the
 * shared list field that the adapter displays. Pressing the edit checkbox sends one delete request
 * for each item the adapter reports as selected; each successful delete clears the adapter's check
 * marks and reloads from the first page. questSave separately sends a request to
 * ReadingApi.SaveHost carrying the user id.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.LikeReadingMydeteleAdapter;
import com.quamevex.fire.taizhou.model.DeleteData;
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

public class LikeReadingMyDeleteActivity extends BaseActivity implements
        View.OnClickListener {
    private CheckBox cb_edit;
    /**
     * Backing list shared with the adapter: responses change it in place and then call
     * notifyDataSetChanged, so it has to stay the same instance after initdata creates it.
     */
    private ArrayList<LikeReadingitemData> list;
    /**
     * Page passed to loadData; loadFirst sets it to 1, and responseListener reads it when each
     * request is built to decide whether the response replaces the list.
     */
    private int mPage;
    private SwipeRefreshLayout mSwipeLayout;
    private PageListView listView;
    /**
     * Sent as the currentPage query parameter and overwritten with the value each response
     * returns; starts at 1 in onCreate.
     */
    private int currentPage;
    /**
     * Sent as the pageSize query parameter; starts at 500 and is then replaced by the server's
     * value.
     */
    private int pageSize;
    /**
     * Holds the last URL built, whether by a list load or by a delete request; loadFirst only logs
     * it.
     */
    private String url;
    private ImageView imgBack;
    private String urlme;
    private LikeReadingMydeteleAdapter adapter;
    private String userId;
    private View myView = null;
    private FrameLayout frameLayout = null;
    private UserInfo mUserInfo;
    /**
     * Handed to the adapter constructor once; nothing here changes it afterwards.
     */
    private boolean editChecked = true;
    /**
     * Holds the isOk string from the most recent delete response.
     */
    private String isOk="false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_likereadingmy);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        // The user id read here goes into the list URL and the save URL.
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
        // The checkbox acts as a plain delete button: onClick compares only the view and never
        // reads its checked state.
        cb_edit.setText("删除");

        cb_edit.setOnClickListener(this);
        initdata();
        questSave();

    }

    private void initdata() {
        list = new ArrayList<LikeReadingitemData>();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down gesture restarts loading from page 1, which replaces the list
                // contents.
                loadFirst();
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Passes the stored mPage unchanged; the page number in the URL comes from the
                // currentPage field, not from this argument.
                loadNext();
            }
        });

        // The adapter is attached before loadFirst runs, so the first response can call
        // notifyDataSetChanged on it.
        adapter = new LikeReadingMydeteleAdapter(this, list,editChecked);
        listView.setAdapter(adapter);
        loadFirst();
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
        // The spinner is forced on only for a first-page load that the swipe gesture has not
        // already started.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        // -1 means there is nothing more to load, so only the list's loading state is finished.
        // Otherwise the URL is built; for example, currentPage 1, pageSize 500 and userId 42 give
        // "?currentPage=1&pageSize=500&userids=42".
        if (page != -1) {
            url = ReadingApi.LikeReadingMyList
                    + "?currentPage="
                    + currentPage
                    + "&pageSize="
                    + pageSize
                    + "&userids=" + userId;
            GsonRequest<LikeReadingData> request = new GsonRequest<LikeReadingData>(
                    url, LikeReadingData.class, responseListener(),
                    errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }

    }

    private Response.Listener<LikeReadingData> responseListener() {
        // Captured when the listener is created rather than when the response arrives, so each
        // response is judged by the page that was current at request time.
        final boolean isRefreshFromTop = (1 == mPage);
        return new Response.Listener<LikeReadingData>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(LikeReadingData response) {

                // A first-page response drops the old rows and stops the spinner before any new
                // rows are appended.
                if (isRefreshFromTop) {
                    list.clear();
                    setRefresh(false);
                }
                // When the response has no list, only the clearing above applies: the adapter is
                // not notified and loadComplete is not called.
                if (null != response.list) {
                    List<LikeReadingitemData> items = response.list;
                    if (null != items && items.size() > 0) {
                        list.addAll(items);
                        // Resource 0 removes the no-data background; an empty result shows
                        // no_data_img behind the list instead.
                        mSwipeLayout.setBackgroundResource(0);
                    } else {
                        mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
                    }

                    // The server's paging values replace the local ones and are used by the next
                    // loadData.
                    pageSize = response.pageSize;
                    currentPage = response.currentPage;
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the rows are left as they were, the spinner stops and the list's
                // loading state is released so another load can start.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean refresh) {
        // Posting defers setRefreshing to the view's message queue, so calls made during onCreate
        // take effect once the layout is attached.
        mSwipeLayout.post(new Runnable() {
            public void run() {
                mSwipeLayout.setRefreshing(refresh);
            }
        });
    }

    private void questSave() {
        // The query carries the fixed systemNumbers value "tz_" and the user id.
        String SaveUrl = ReadingApi.SaveHost + "?systemNumbers=tz_&" + "userId="
                + userId;
        GsonRequest<HomeData> request = new GsonRequest<HomeData>(SaveUrl,
                HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request);
    }


    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed save request is only logged and reported with a short toast; nothing is
                // retried.
                App.log.d("===onErrorResponse");
                Toast.makeText(getApplicationContext(),
                        "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();

            }
        };
    }

    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(final HomeData response) {
                AsyncTask at = new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object object) {
                        super.onPostExecute(object);

                    }
                };
                TaskUtils.executeAsyncTask(at);
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 实现 OnClickListener 接口重写的方法
    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == cb_edit) {

            // An empty selection sends no request at all.
            List<LikeReadingitemData> deleteData = adapter.getDeleteData();
            for (int i = 0; i < deleteData.size(); i++) {
                // Each selected item gets its own request; the url field is overwritten on every
                // pass.
                url = ReadingApi.LikeReadingMyListDelete
                        + "?ids="
                        + deleteData.get(i).ids;
                GsonRequest<DeleteData> request = new GsonRequest<DeleteData>(
                        url, DeleteData.class, new Response.Listener<DeleteData>() {

                    @Override
                    public void onResponse(DeleteData response) {
                        // Responses are handled one at a time: if two items are selected and both
                        // succeed, the check marks are cleared and loadFirst runs twice.
                        isOk = response.isOk;
                        if (isOk.equals("true")) {
                            MyToast.show("删除成功");
                            adapter.clearCheckStatu();
                            loadFirst();
                        } else {
                            MyToast.show("删除失败");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves both the list and the check marks unchanged.
                        MyToast.show("网络加载失败");

                    }
                });
                executeRequest(request);
            }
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

    @Override
    protected void onResume() {
        super.onResume();
    }
}
