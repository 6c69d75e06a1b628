/*
 * Shows the user's 投石问路 list of papers in a pull-to-refresh list and opens the tapped paper in
 * OnlinewenjuanActivity. onCreate first sends a separate save request with the user id, then
 * initData wires the swipe, load-next and item-click listeners and calls loadFirst. Both loadFirst
 * and loadNext go through loadData, which requests the list with the stored cookie unless mPage is
 * -1, in which case it only closes the footer. mPage is the shared state: 1 makes the response
 * clear the list before adding items, and -1, set after any response with data, stops further
 * loads until the next refresh.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.ThrowRoadAdapter;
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

public class ThrowRoadListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvTitle;
    private SwipeRefreshLayout mSwipeLayout;
    private PageListView listView;
    /**
     * Handed to the adapter in initData and afterwards only cleared and refilled in place, never
     * replaced, so notifyDataSetChanged sees the changes.
     */
    private List<Lectures> list;
    private ThrowRoadAdapter adapter;
    /**
     * 1 means a load from the top, -1 means the list is complete; loadData reads it to decide
     * whether to send a request.
     */
    private int mPage;
    private String url, catId;
    private UserInfo mUserInfo;
    private String userId;// 用户id

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set: userId feeds questSave and cookie feeds every list
        // request.
        mUserInfo = UserData.getUserInfo(this);
        userId = mUserInfo.userId;
        setContentView(R.layout.activity_throwroadlist);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        listView = (PageListView) findViewById(R.id.listView);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("投石问路");
        // The save request is issued before initData starts the first list request; their
        // responses are handled separately.
        questSave();
        initData();
    }

    private void initData() {
        // Must exist before the adapter is built from it below.
        list = new ArrayList<>();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() { //SwipeRefreshLayout的事件监听

            @Override
            public void onRefresh() {
                ThrowRoadListActivity.this.loadFirst();//刷新更新数据
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);//刷新进度条的颜色
        listView.setLoadNextListener(new OnLoadNextListener() {   //滑动listView的事件监听

            @Override
            public void onLoadNext() {
                ThrowRoadListActivity.this.loadNext();//加载更多数据
            }
        });
        adapter = new ThrowRoadAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check skips any position that yields no item.
                Lectures item = (Lectures) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(App.getContext(),OnlinewenjuanActivity.class);
                    // paperIds goes out under three keys, including the cat-id key, and paperName
                    // under two, so the target screen finds them under whichever key it reads.
                    intent.putExtra("key_id",item.paperIds);//整张试卷的id
                    intent.putExtra("paperName",item.paperName);//试卷名称
                    intent.putExtra("extra_online_test_id",item.paperIds);
                    intent.putExtra("extra_online_test_name", item.paperName);
                    intent.putExtra("extra_online_test_cat_id",item.paperIds);
                    startActivity(intent);
                }
            }
        });
        // Runs after the adapter and listeners are set, so the response has a list and adapter to
        // update.
        loadFirst();
    }

    /**
     * mPage is passed unchanged: after any response with data it is -1, so reaching the end of the
     * list only closes the footer.
     */
    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst() {
        App.log.d("===========loadFirst:" + url);
        // Resetting to 1 makes loadData show the spinner and makes the next response replace the
        // items instead of appending.
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // The spinner is started only for page 1 and only if a swipe hasn't already started it.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        if (page != -1) {
            url = String.format(ReadingApi.ThrowRoadList,mUserInfo.cookie);
            GsonRequest request = new GsonRequest<>(url, LecturesData.class, responseListener(), errorListener());
            executeRequest(request);
        } else {//加载完毕listView
            listView.loadComplete();
        }
    }

    private Response.Listener<LecturesData> responseListener() {
        // Captured when the request is built, not when it returns. Example: loadFirst sets mPage
        // to 1, this flag is true, and the response clears the list and stops the spinner before
        // adding the new items.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<LecturesData>() {

            @Override
            public void onResponse(LecturesData response) {
                    if (isRefreshFromTop) {//是刷新,清除初始化数据
                        ThrowRoadListActivity.this.list.clear();
                        setRefresh(false);
                    }
                    // When data is null, mPage keeps its value, so a later load-next sends the
                    // same request again.
                    if (response.data != null) {
                        List<Lectures> items = response.data.list;
                        if (items != null && items.size() > 0) {
                            ThrowRoadListActivity.this.list.addAll(items);
                            // Resource 0 removes the empty-state image left by an earlier empty
                            // response.
                            mSwipeLayout.setBackgroundResource(0);
                        } else {
                            mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);//没有数据，显示的图片
                        }
                        adapter.notifyDataSetChanged();
                        listView.loadComplete();
                        // The request carries no page number, so one response holds the whole list.
                        mPage = -1;
                    }
                }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the old items stay visible. The spinner and the footer are stopped.
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean b) {
        //SwipeRefreshLayout.post 将刷新状态的设置加入消息队列
        mSwipeLayout.post(new Runnable() {
            public void run() {
                mSwipeLayout.setRefreshing(b);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        }
    }

    private void questSave() {
        // Goes to ReadingApi.SaveHost with systemNumbers fixed to tz_ and the user's id; its
        // result never touches the list.
        GsonRequest request = new GsonRequest<>(ReadingApi.SaveHost+"?systemNumbers=tz_&userId="+userId,
                HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // A failed save only shows a short toast; the list keeps loading on its own.
                Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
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
