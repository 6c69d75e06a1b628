/*
 * Lists the details of one published task, chosen by the ids of the MyTaskEntity passed in as
 * "pingZhan", in a PageListView inside a pull-to-refresh layout. Both the swipe gesture and the
 * list's load-next call go through loadData, which sends a single request with the cookie and ids.
 * The response listener replaces the rows when the load came from page 1, then sets mPage to -1,
 * so later load-next calls only close the footer. Tapping an item whose status is "结束" opens
 * PingZhanCombineDetailActivity for it.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.MyTaskDetailAdapter;
import com.quamevex.fire.taizhou.model.MyTaskDetailData;
import com.quamevex.fire.taizhou.model.MyTaskDetailEntity;
import com.quamevex.fire.taizhou.model.MyTaskEntity;
import com.quamevex.fire.taizhou.model.PingZhanEntity;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView imgSearch, imgBack;
    private UserInfo mUserInfo;
    private List<MyTaskDetailEntity> list;//任务列表数据集合
    private MyTaskDetailAdapter adapter;

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Read from the "pingZhan" extra; its ids select the task whose details are fetched.
     */
    MyTaskEntity myTaskEntity;


    private PageListView listView;
    /**
     * 1 when loading from the top and -1 after a response; it stays unchanged after an error.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist);
        myTaskEntity = (MyTaskEntity) getIntent().getSerializableExtra("pingZhan");
        App.log.d("===ids2:" + myTaskEntity.ids);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我发布的任务");
        mUserInfo = UserData.getUserInfo(this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
        listView = (PageListView) findViewById(R.id.listView);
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
        list = new ArrayList<>();
        adapter = new MyTaskDetailAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyTaskDetailEntity item = (MyTaskDetailEntity) parent.getItemAtPosition(position);
                // Only ended items open a detail screen; taps on any other item do nothing.
                if (item.status.equals("结束")) {
                    Intent intent = new Intent(TaskListActivity.this, PingZhanCombineDetailActivity.class);
                    // The detail screen gets a new PingZhanEntity holding only the item's ids,
                    // plus po set to 1 and the item's userIds.
                    PingZhanEntity entity = new PingZhanEntity();
                    entity.setIds(item.ids);
                    intent.putExtra("pingZhan", entity);
                    intent.putExtra("po", 1);
                    intent.putExtra("userIds", item.userIds);
                    startActivity(intent);
                }
            }
        });
        loadFirst();
    }

    private void loadNext() {
        loadData(mPage);
    }

    private void loadFirst() {
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // The spinner is shown by code only for page 1 when it is not already on, as it is during
        // a swipe.
        if (!mSwipeLayout.isRefreshing()) {
            if (page == 1) {
                setRefresh(true);
            }
        }

        // -1 means everything is loaded, so only the footer is closed and no request is sent.
        if (page != -1) {

            // The cookie value is appended right after TaskDetailUrl, with no parameter name added
            // here, followed by the task ids.
            String urlStr = ReadingApi.TaskDetailUrl + mUserInfo.cookie + "&ids=" + myTaskEntity.ids;
            GsonRequest request = new GsonRequest<>(
                    urlStr,
                    MyTaskDetailData.class,
                    responseListener(),
                    errorListener());
            executeRequest(request);

        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<MyTaskDetailData> responseListener() {
        // Captured when the request is built, not when it answers; loadFirst sets mPage to 1
        // first, so its response clears the old rows.
        final boolean isRefreshFromTop = (1 == mPage);
        return new Response.Listener<MyTaskDetailData>() {
            @Override
            public void onResponse(MyTaskDetailData response) {
                if (isRefreshFromTop) {
                    list.clear();
                    setRefresh(false);
                }
                List<MyTaskDetailEntity> lst = response.data;
                // A null or empty result leaves the rows as they were but still refreshes the
                // adapter.
                if (lst != null && lst.size() > 0) {
                    list.addAll(lst);
                }
                adapter.notifyDataSetChanged();
                listView.loadComplete();
                // The request carries no page, so one response holds all the rows.
                mPage = -1;
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            // mPage is left as it was, so after a failed first load a load-next call retries page
            // 1 and again clears the list on success.
            public void onErrorResponse(VolleyError error) {
                MyToast.show(getString(R.string.load_failed));
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean b) {
        // Runs on the layout's message queue rather than at once, so calls made from onCreate act
        // on the attached view.
        mSwipeLayout.post(new Runnable() {
            @Override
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
}
