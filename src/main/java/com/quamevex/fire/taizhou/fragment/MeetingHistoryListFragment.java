/*
 * Lists the current user's past meetings in a single request and opens MeetingDetailActivity,
 * flagged as history, when a row is tapped. onCreateView sets up the list and calls loadData. The
 * response listener replaces the adapter's list in one step. Pull-to-refresh is disabled and the
 * load-next callback only ends the loading state, so no further pages are requested.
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
import com.quamevex.fire.taizhou.activity.MeetingDetailActivity;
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

public class MeetingHistoryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private int mPage;
    PageListView listView;
    MeetingAdapter adapter;

    SwipeRefreshLayout mSwipeLayout;
    List<MeetingItem> list = new ArrayList<>();
    String url;

    private UserInfo mUserInfo;
    /**
     * The URL is stored under "key_url", and onCreateView reads it back into the url field.
     */
    public static MeetingHistoryListFragment newInstance(String key_url) {
        MeetingHistoryListFragment fragment = new MeetingHistoryListFragment();
        Bundle args = new Bundle();
        args.putString("key_url",key_url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = UserData.getUserInfo(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws if the fragment was created without newInstance arguments, because getArguments()
        // or the "key_url" value would then be null.
        url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.fragment_meeting_list, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        // Disabled, so the user cannot swipe to refresh. setRefresh can still hide the indicator
        // after an error.
        mSwipeLayout.setEnabled(false);

        mSwipeLayout.setColorSchemeResources(R.color.red);
        listView = (PageListView) view.findViewById(R.id.listView);
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {

                // Ends the footer load state at once, without asking for another page.
                listView.loadComplete();

            }
        });
        adapter = new MeetingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeetingItem item = (MeetingItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(),MeetingDetailActivity.class);
                // The history flag tells the detail screen that this meeting comes from the
                // past-meetings list.
                intent.putExtra("extra_meeting_id",item.getIds());
                intent.putExtra("extra_meeting_is_history",true);
                startActivity(intent);
            }
        });
        loadData();
        return view;
    }

    private void loadData() {

        // The request URL is MeetingHistoryListUrl followed by the user's cookie and then
        // "&systemNumbers=tz_", so the cookie fills the last parameter of that base URL.
        GsonRequest<MeetingListData> request = new GsonRequest<MeetingListData>(ReadingApi.MeetingHistoryListUrl+mUserInfo.cookie+"&systemNumbers=tz_",
                MeetingListData.class, responseListener(),errorListener());
        executeRequest(request);
    }

    private Response.Listener<MeetingListData> responseListener() {
        return new Response.Listener<MeetingListData>() {
            @Override
            public void onResponse(MeetingListData zipBook) {
                if(null!=zipBook ) {
                    // The list is replaced, not appended to. A null response leaves the current
                    // rows as they are.
                    list = zipBook.data;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }

            }
        };
    }

    @Override
    public void onRefresh() {


    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setRefresh(false);
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean bRefresh) {
        // Posted to the view's queue, so the change happens on the UI thread after any pending
        // layout.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }
}
