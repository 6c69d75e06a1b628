/*
 * Lists questions for one AnswerTypeMenu, filters them as the user types, and opens the detail
 * screen for a tapped row. onCreate restores the menu and position, from the intent or from saved
 * state, then builds the views. initData wires pull-to-refresh, paging, row clicks and search, and
 * starts the first load if a login cookie exists. Each load sends one request keyed by cookie and
 * menu ids. The response replaces the list, which filterData then searches by title without
 * changing it. setRefresh keeps the swipe spinner in step with each request.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswerTypeListActivity extends BaseActivity {

    private MyQuestionAdapter adapter;
    private ImageView imgBack, imgSearch;
    private TextView tvTitle;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * The menu and position are both saved and restored across recreation; the menu's ids select
     * which questions are fetched.
     */
    private AnswerTypeMenu answerTypeMenu;
    private List<AnswerTypeMenu>  list;
    private String url;
    private int position;
    private UserInfo mUserInfo;
    private PageListView listView;
    private EditText mEtSearch;
    /**
     * Holds the latest search text, updated on every edit.
     */
    private String searchContent="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answertype_list);

        mUserInfo= UserData.getUserInfo(this);

        // With no saved state the values come from the intent; a missing "position" extra defaults
        // to 0.
        if (savedInstanceState == null) {
            position=getIntent().getIntExtra("position",0);
            answerTypeMenu=(AnswerTypeMenu)getIntent().getSerializableExtra("answerTypeMenu");
        } else {
            position=savedInstanceState.getInt("position");
            answerTypeMenu=(AnswerTypeMenu)savedInstanceState.getSerializable("answerTypeMenu");
        }

        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position",position);
        outState.putSerializable("answerTypeMenu",answerTypeMenu);
    }

    public void initView(){

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);

        // INVISIBLE keeps the search icon's space in the header while hiding it.
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnswerTypeListActivity.this.finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("大家都在问");

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
        mEtSearch = (EditText) findViewById(R.id.talkheart_history_search);
        listView = (PageListView) findViewById(R.id.talkheart_history_list);

    }

    public void initData(){

        // The list must exist before the adapter is built with it, and getMenus appends to it, so
        // this line has to run first.
        list=new ArrayList<AnswerTypeMenu>();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The login check is repeated on each pull, because a pull can start a request
                // without going through the initial check below.
                if( mUserInfo!=null&&StringUtils.isNotEmpty(mUserInfo.cookie)){
                    loadData(true);
                }
                else{
                    MyToast.show("请先登录");
                    return;
                }

            }
        });

        mSwipeLayout.setColorSchemeResources(
                R.color.red);

        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                listView.loadComplete();
                //没有下一页刷新用的
            }
        });

        adapter=new MyQuestionAdapter(this,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Takes the clicked row through the adapter (the filtered rows while searching)
                // and passes it under the key the detail screen reads.
                AnswerTypeMenu answerTypeMenu=(AnswerTypeMenu) parent.getItemAtPosition(position);
                Intent intent=new Intent(AnswerTypeListActivity.this, AnswerTypeDetailActivity.class);
                intent.putExtra("answerTypeMenu",answerTypeMenu);
                startActivity(intent);
            }
        });

        // Filtering runs on every character typed or deleted, not only when the keyboard action is
        // pressed.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchContent = s.toString();
                filterData(searchContent);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // 点击软键盘上的"完成"或"下一步"时收起键盘
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId ==EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null&& getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false does not consume the action, so the default handling still runs
                // after the keyboard is hidden.
                return false;
            }
        });

        // The first load runs only once all listeners are set; without a cookie the list stays
        // empty and shows the toast.
        if( mUserInfo!=null&& StringUtils.isNotEmpty(mUserInfo.cookie)){
            loadData(true);
        }else{
            MyToast.show("请先登录");
            return;
        }

    }

    private void loadData(boolean isRefresh) {
        // A pull gesture already shows the spinner, so it is only turned on here for loads started
        // in code.
        if( !mSwipeLayout.isRefreshing()){
            setRefresh(true);
        }

        // Questions are selected by cookie and the menu's ids in the query string, as in the
        // detail screen.
        GsonRequest request = new GsonRequest<AnswerTypeData>(ReadingApi.QuestionList+"?cookie="+mUserInfo.cookie+"&ids="+answerTypeMenu.getIds(),
                AnswerTypeData.class, responseListener(isRefresh),
                errorListener());
        executeRequest(request);
    }

    private Response.Listener<AnswerTypeData> responseListener(final boolean isRefresh) {
        return new Response.Listener<AnswerTypeData>() {
            @Override
            public void onResponse(AnswerTypeData response) {
                // The spinner and the paging state are reset before the rows change, so both end
                // even if later lines throw.
                setRefresh(false);
                listView.loadComplete();
                // The field and the adapter get the same new list, so later filtering searches the
                // fresh rows; the current search text is not applied again here.
                list = response.data;
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors clear the loading state in the same way as success, but the old rows stay
                // and the failure is only logged.
                setRefresh(false);
                listView.loadComplete();

                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean b) {
        // Posting queues the change on the layout's UI thread, after its pending work, so it can
        // be called from callbacks or right after setup.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(b);
            }
        });

    }

    private void filterData(String filterStr)
    {
        List<AnswerTypeMenu> filterDateList = new ArrayList<AnswerTypeMenu>();
        String title;
        // Pattern.quote makes the typed text match literally, so "." or "(" match only themselves;
        // with CASE_INSENSITIVE, typing "ab" matches a title "xABy".
        Pattern p=Pattern.compile(Pattern.quote(filterStr),Pattern.CASE_INSENSITIVE);
        Matcher m;

        // Empty text shows the full list itself, not a copy.
        if(StringUtils.isEmpty(filterStr))
        {
            filterDateList =list;
        }
        else
        {
            filterDateList.clear();
            // A null or empty list gives an empty result instead of throwing.
            if( list!=null&&list.size()>0){
                for(AnswerTypeMenu sortModel : list)
                {
                    title = sortModel.title;
                    m =p.matcher(title);
                    if (m.find())
                    {
                        filterDateList.add(sortModel);
                    }

                }
            }

        }
        // The adapter gets either the full list or a new list of matches; the source list field is
        // never changed by filtering.
        adapter.updateListView(filterDateList);
    }

    /**
     * Five fixed question titles that getMenus turns into menu items.
     */
    public final String[] titleArr = {"怎么转业", "转业有补贴么","转业能转到什么行业","转业地域限制么","消防官兵什么年龄转业"};

    /**
     * Each call appends one menu per title with the same icon to the shared list and returns that
     * list, so two calls give ten entries. The list must already be created by initData.
     */
    public List<AnswerTypeMenu> getMenus() {

        for (int i = 0; i < titleArr.length; i++) {
            AnswerTypeMenu menu = new AnswerTypeMenu();
            menu.setTitle(titleArr[i]);
            menu.setIcon(R.drawable.ic_answer);
            list.add(menu);
        }
        return list;
    }

}
