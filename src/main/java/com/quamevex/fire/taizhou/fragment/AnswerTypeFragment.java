/*
 * Shows a list of question categories fetched from the server for the logged-in user.
 * onActivityCreated wires the swipe-to-refresh, item-click and question-icon handlers. It then
 * loads data only when the stored user info carries a non-empty cookie; otherwise it shows a login
 * prompt. loadData appends that cookie to the category URL and sends the request through
 * BaseFragment. The response listener swaps the shared list field for the returned data, so the
 * click handlers read the latest categories.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.AnswerTypeListActivity;
import com.quamevex.fire.taizhou.activity.OnlineQuestionActivity;
import com.quamevex.fire.taizhou.adapter.AnswerTypeAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerTypeFragment extends BaseFragment {
    private String url;
    private SwipeRefreshLayout mSwipeLayout;
    private PageListView lv;
    private AnswerTypeAdapter adapter;
    private List<AnswerTypeMenu> list;
    private ImageView ivQuestion;
    private UserInfo mUserInfo;//用户账户信息
    private LinearLayout ll_fragment;

    /**
     * Titles and icons are paired by index, so iconArr must have at least as many entries as
     * titleArr for getMenus.
     */
    public final String[] titleArr = {"转业政策", "立功考学", "人理制度", "其他"};
    public final int[] iconArr = {R.drawable.ic_jobs_policy, R.drawable.ic_examination,
            R.drawable.ic_per_system, R.drawable.ic_other};

    /**
     * The URL travels in the arguments bundle under "key_url", so it is available again when the
     * fragment is recreated.
     */
    public static AnswerTypeFragment newInstance(String url) {
        AnswerTypeFragment f = new AnswerTypeFragment();
        Bundle b = new Bundle();
        b.putString("key_url", url);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only view lookups happen here; listeners and data loading wait for onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_answertype, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        lv = (PageListView) view.findViewById(R.id.lv);
        ivQuestion = (ImageView) view.findViewById(R.id.ivQuestion);
        ll_fragment= (LinearLayout) view.findViewById(R.id.ll_fragment);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get(...).toString() throws if the argument is missing, so the fragment must be created
        // through newInstance.
        url = getArguments().get("key_url").toString();
        list = new ArrayList<AnswerTypeMenu>();
        // User info is read once here; a later login is not seen by the refresh handler until this
        // method runs again.
        mUserInfo = UserData.getUserInfo(getActivity());
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
                    loadData(true);
                }else {
                    MyToast.show("请先登录");
                }
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);
        // Paging is not used: a request for the next page is answered by immediately ending the
        // load indicator.
        lv.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                lv.loadComplete();
            }
        });
        adapter = new AnswerTypeAdapter(getActivity(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list field, which the response listener replaces
                // together with the adapter's list, so both stay in step.
                AnswerTypeMenu answerTypeMenu = list.get(position);
                Intent intent = new Intent(getActivity(), AnswerTypeListActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("answerTypeMenu", answerTypeMenu);
                startActivity(intent);
            }
        });
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online question screen opens only once categories have loaded, and it
                // receives the whole list as a Serializable extra.
                if (list != null && list.size() > 0){
                    Intent intent=new Intent(getActivity(), OnlineQuestionActivity.class);
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                }
            }
        });
        if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
            loadData(true);
        }else {
            MyToast.show("请先登录");
        }

    }

    /**
     * Appends the four fixed menus to the current list and returns it; each call adds another
     * four, e.g. two calls give eight entries.
     */
    public List<AnswerTypeMenu> getMenus() {
        for (int i = 0; i < titleArr.length; i++) {
            AnswerTypeMenu answerTypeMenu = new AnswerTypeMenu();
            answerTypeMenu.setTitle(titleArr[i]);
            answerTypeMenu.setIcon(iconArr[i]);
            list.add(answerTypeMenu);
        }
        return list;
    }

    private void loadData(boolean b) {
        // setRefresh(true) is skipped when the swipe gesture already shows the spinner.
        if (!mSwipeLayout.isRefreshing())
            setRefresh(true);

        GsonRequest<AnswerTypeData> r = new GsonRequest<AnswerTypeData>(ReadingApi.QuestionTypeList+mUserInfo.cookie, AnswerTypeData.class, responseListener(b), errorListener());
        executeRequest(r);
    }

    private Response.Listener<AnswerTypeData> responseListener(final boolean isOk) {
        return new Response.Listener<AnswerTypeData>() {
            @Override
            public void onResponse(AnswerTypeData result) {
                setRefresh(false);
                lv.loadComplete();
                // An empty result keeps the previous list and shows the no-data background; a
                // non-empty one clears that background with resource 0.
                if (result.data.size() > 0) {
                    list = result.data;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    ll_fragment.setBackgroundResource(0);
                }else{
                    ll_fragment.setBackgroundResource(R.drawable.no_data_img);
                }
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Errors only stop the spinner and the load indicator; the list keeps its earlier
                // contents.
                setRefresh(false);
                lv.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean b) {
        // Posting queues the spinner change on the layout's message queue instead of applying it
        // immediately.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(b);
            }
        });
    }
}
