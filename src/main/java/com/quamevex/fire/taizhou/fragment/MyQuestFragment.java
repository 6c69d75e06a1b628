/*
 * Shows the logged-in user's own questions and opens a detail screen for the tapped one. Setup
 * runs in onActivityCreated, after onCreateView has found the views. It wires pull-to-refresh and
 * the adapter, loads once, and registers a receiver that reloads when ptype is 1. Every load path
 * first checks for a user with a non-empty cookie and shows a login prompt instead of sending a
 * request. Each successful response replaces the whole list, and there is no paging.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.quamevex.fire.taizhou.activity.AnswerTypeDetailActivity;
import com.quamevex.fire.taizhou.adapter.MyQuestionAdapter;
import com.quamevex.fire.taizhou.model.AnswerTypeData;
import com.quamevex.fire.taizhou.model.AnswerTypeMenu;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestFragment extends BaseFragment {
    /**
     * Fixed titles read only by getMenus, which turns each one into a menu entry.
     */
    public final String[] titleArr = new String[]{
            "怎么转业",
            "转业有补贴么",
            "转业能转到什么行业",
            "转业地域限制么",
            "消防官兵什么年龄转业",
    };
    private List<AnswerTypeMenu> list;
    private String url;
    private UserInfo mUserInfo;
    private PageListView lv;
    private MyQuestionAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;
    private MyBroadcastReceiver myBroadcastReceiver;
    public static String action_my_quest = "action_my_quest";

    public static MyQuestFragment newInstance(String url){
        MyQuestFragment fragment = new MyQuestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_url",url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myquestion,null);
        mSwipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.list_container);
        lv= (PageListView)rootView.findViewById(R.id.lv);
        return  rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url =getArguments().get("key_url").toString();
        list=new ArrayList<>();


        mUserInfo = UserData.getUserInfo(getActivity());

        myBroadcastReceiver = new MyBroadcastReceiver();

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // A null user and an empty cookie both block the request, because loadData appends
                // the cookie to the URL.
                if(mUserInfo ==null || !StringUtils.isNotEmpty(mUserInfo.cookie)){
                    MyToast.show("请先登录");
                }else {
                    loadData(true);
                }
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);


        lv.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Only finishes the footer; no further page is fetched.
                lv.loadComplete();
            }
        });

        adapter=new MyQuestionAdapter(getActivity(), list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //取item对象
                AnswerTypeMenu answerTypeMenu= list.get(position);
                Intent i=new Intent(getActivity(), AnswerTypeDetailActivity.class);
                i.putExtra("answerTypeMenu", answerTypeMenu);
                startActivity(i);
            }
        });

        // Initial load, behind the same login check as pull-to-refresh.
        if(mUserInfo ==null || !StringUtils.isNotEmpty(mUserInfo.cookie)){
            MyToast.show("请先登录");
        }else {
            loadData(true);
        }
        // Registered last, after the list and adapter exist, and paired with unRegBroadcast in
        // onDestroyView.
        regBroadcast(myBroadcastReceiver, action_my_quest);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegBroadcast(myBroadcastReceiver);

    }

    /**
     * Appends one entry per title, all with the same icon, to the current list and returns that
     * list. Calling it twice gives duplicates: 5 titles give 10 entries.
     */
    public List<AnswerTypeMenu> getMenus(){

        for (int i=0;i<titleArr.length;i++){
            AnswerTypeMenu answerTypeMenu=new AnswerTypeMenu();
            answerTypeMenu.setTitle(titleArr[i]);
            answerTypeMenu.setIcon(R.drawable.ic_answer);
            list.add(answerTypeMenu);
        }

        return list;
    }

    /**
     * isRefresh is only passed on to the response listener. The spinner is turned on unless the
     * pull gesture already did it.
     */
    private void loadData(boolean isRefresh) {
        if (!mSwipeLayout.isRefreshing()) {
            setRefresh(true);
        }
        // The cookie is concatenated directly onto MyQuestionList; callers have already checked
        // that it is non-empty.
        GsonRequest request = new GsonRequest<AnswerTypeData>(ReadingApi.MyQuestionList + mUserInfo.cookie, AnswerTypeData.class,
                responseListener(isRefresh), errorListener());
        executeRequest(request);
    }

    private Response.Listener<AnswerTypeData> responseListener(final boolean isRefresh) {
        return new Response.Listener<AnswerTypeData>() {
            @Override
            public void onResponse(AnswerTypeData response) {
                // The spinner and footer are reset before the null check, so they stop even when
                // the response has no data.
                setRefresh(false);
                lv.loadComplete();
                if (response.data != null) {
                    // The server list replaces the field, and the adapter is pointed at the new
                    // object, so the click handler and the adapter share it.
                    list = response.data;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setRefresh(false);
                lv.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    /**
     * Posted to the swipe layout, so setRefreshing runs on the view's message queue rather than
     * inside the caller.
     */
    private void setRefresh(final boolean bRefresh) {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });

    }
    /**
     * Acts only on ptype 1, reloading behind the login check; other values, including a missing
     * ptype (default 0), do nothing.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype) {
                case 1:
                    if (mUserInfo == null || !StringUtils.isNotEmpty(mUserInfo.cookie)) {
                        MyToast.show("请先登录");
                    } else {
                        loadData(true);
                    }
                    break;
            }
        }
    }

}
