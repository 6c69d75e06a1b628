/*
 * Shows a list of meetings fetched in a single request and opens a detail screen for the tapped
 * meeting. newInstance stores a url in the arguments bundle, and onCreateView reads it back. The
 * request itself is built from a fixed endpoint plus the cookie of the user info loaded in
 * onCreate. onCreateView wires the list and adapter and then calls loadData, whose success
 * listener replaces the whole list. Next-page requests only end the loading state, so no later
 * page is ever requested.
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

public class MeetingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeLayout;

    String url;
    private int mPage;
    private UserInfo mUserInfo;
    PageListView listView;
    List<MeetingItem> list = new ArrayList<MeetingItem>();
    MeetingAdapter adapter;

    /**
     * Keeps url in the arguments bundle so Android can restore it when it recreates the fragment;
     * onCreateView reads it back under the same "key_url" key.
     */
    public static MeetingListFragment newInstance(String url){
        MeetingListFragment fragment = new MeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_url",url);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance; loadData reads its cookie field directly, so a null
        // value here makes the request URL construction throw NullPointerException.
        mUserInfo = UserData.getUserInfo(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.fragment_meeting_list, null);
        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.list_container);
        // With the pull gesture disabled, the spinner changes only through setRefresh calls.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeResources(R.color.red);

        listView = (PageListView)view.findViewById(R.id.listView);
        // Only calls loadComplete, so scrolling to the end never fetches another page.
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                listView.loadComplete();
            }
        });
        adapter =new MeetingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through the parent AdapterView, so the item comes from whatever the adapter
                // holds at that position.
                MeetingItem item = (MeetingItem)parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), MeetingDetailActivity.class);
                intent.putExtra("extra_meeting_id", item.getIds());
                startActivity(intent);
            }
        });
        // Runs after adapter and listView are assigned, because the response listener uses both.
        loadData();
        return view;
    }

    @Override
    public void onRefresh() {
    }

    private void loadData() {
        // The cookie is appended straight after MeetingListUrl, followed by a fixed systemNumbers
        // parameter; nothing is URL-encoded.
        GsonRequest request = new GsonRequest<MeetingListData>(ReadingApi.MeetingListUrl + mUserInfo.cookie+"&systemNumbers=tz_", MeetingListData.class,
                responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<MeetingListData> responseListener() {
        return new Response.Listener<MeetingListData>() {
            @Override
            public void onResponse(MeetingListData response) {

                // A null response leaves the list and adapter as they were; otherwise the server
                // list replaces the old one rather than being appended to it.
                if(response != null) {
                    list = response.data;
                    adapter.setList(list);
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
                setRefresh(false);
                App.log.d("===onError");
            }
        };
    }

    /**
     * Posting to the swipe layout queues setRefreshing on its message queue instead of calling it
     * directly from the listener.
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
