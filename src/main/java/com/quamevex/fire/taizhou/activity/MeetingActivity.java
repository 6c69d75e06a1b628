/*
 * Shows the signed-in user's list of meetings and opens the detail screen for a tapped row.
 * onCreate binds the header and list views, then initData wires the list's listeners and calls
 * loadData. loadData sends a single GsonRequest for the whole list. Its response listener swaps in
 * the returned items, and its error listener clears the loading indicators and shows a toast. The
 * fields hold the shared state: the list, the adapter and the user info whose cookie builds the
 * request URL.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.quamevex.fire.taizhou.adapter.MeetingAdapter;
import com.quamevex.fire.taizhou.model.MeetingItem;
import com.quamevex.fire.taizhou.model.MeetingListData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的会议列表
 */
public class MeetingActivity extends BaseActivity {
    private ImageView imgBack, imgSearch;
    private TextView tvTitle;
    private UserInfo mUserInfo;
    private SwipeRefreshLayout mSwipeLayout;
    private PageListView listView;
    private MeetingAdapter adapter;
    /**
     * Replaced as a whole by each successful response rather than appended to, so it always
     * mirrors the last server reply.
     */
    private List<MeetingItem> list = new ArrayList<MeetingItem>();
    private String url;
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的会议");
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
        listView = (PageListView) findViewById(R.id.listView);
        initData();
    }

    public void initData() {
        // Must be read before loadData runs, because the request URL is built from this user's
        // cookie.
        mUserInfo = UserData.getUserInfo(this);
        // Pull-to-refresh is turned off, so the swipe layout only serves as a spinner holder that
        // the error path switches off.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeResources(R.color.red);
        // Paging is not used: the load-next callback only ends the footer's loading state, since
        // the whole list arrives in one response.
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                listView.loadComplete();
            }
        });
        adapter = new MeetingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter supplies MeetingItem rows, so the cast holds for any position the
                // list reports.
                MeetingItem item = (MeetingItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(MeetingActivity.this, MeetingDetailActivity.class);
                // The meeting's ids value goes to the detail screen under the "extra_meeting_id"
                // key.
                intent.putExtra("extra_meeting_id", item.getIds());
                startActivity(intent);
            }
        });
        loadData();
    }

    private void loadData() {
        // The cookie is appended directly to the end of MeetingListUrl, so that constant must end
        // where the cookie value belongs.
        GsonRequest<MeetingListData> request = new GsonRequest<MeetingListData>(ReadingApi.MeetingListUrl
                + mUserInfo.cookie, MeetingListData.class, responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<MeetingListData> responseListener() {
        return new Response.Listener<MeetingListData>() {
            @Override
            public void onResponse(MeetingListData response) {
                // A null response leaves the current list and adapter untouched.
                if (response != null) {
                    // The adapter receives the same list reference that this field holds, so both
                    // see the same items.
                    list = response.data;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }
            }
        };
    }

    /**
     * 错误回调
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears any refresh spinner and ends the list's loading state, so the user can
                // try again after the toast.
                setRefresh(false);
                listView.loadComplete();
                Toast.makeText(MeetingActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean bRefresh) {
        // Posted to the view's queue so setRefreshing runs on the UI thread once the layout has
        // processed pending work.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }

}
