/*
 * Shows a searchable contact list that the user can jump through by initial letter, and tapping an
 * entry opens TalkHeartUploadActivity for it. onCreateView builds three hard-coded UserTalk
 * entries in one department, gives each a sort letter from its pinyin, sorts them with
 * PinyinComparator and hands them to FriendSortAdapter. Each edit of the search box re-filters
 * that same friendsList and pushes the result through adapter.updateListView. The side bar scrolls
 * the list to the first row of a touched letter. Pull-to-refresh sends a Volley request keyed by
 * the cookie loaded in onCreate, and setRefresh turns the swipe spinner on and off.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.TalkHeartUploadActivity;
import com.quamevex.fire.taizhou.adapter.FriendSortAdapter;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.UserTalk;
import com.quamevex.fire.taizhou.model.UserTalkData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.CharacterParser;
import com.quamevex.fire.taizhou.util.PingYinUtil;
import com.quamevex.fire.taizhou.util.PinyinComparator;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.view.SideBar2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkHeartFriendListFragmentOld extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeLayout;
    private EditText mEtSearch;
    private ListView listView;
    private TextView mTvLetterDialog;
    private SideBar2 mSideBar2;
    private UserInfo mUserInfo;
    /**
     * Master list: filledData writes sort letters into it and filterData reads from it. An empty
     * search hands this same object to the adapter rather than a copy.
     */
    private List<UserTalk> friendsList = new ArrayList<>();
    private FriendSortAdapter adapter;
    /**
     * Holds the latest search-box text; it starts empty, so at first no filter applies.
     */
    private String searchContent = "";
    String url;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * Stores the URL under "key_url". onCreateView reads that argument with no null check, so
     * creating the fragment without these arguments fails there.
     */
    public static TalkHeartFriendListFragmentOld newInstance(String url) {
        TalkHeartFriendListFragmentOld fragment = new TalkHeartFriendListFragmentOld();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view exists because loadData appends its cookie to the request URL.
        mUserInfo = UserData.getUserInfo(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.fragment_talkheart_friend_list, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.red);
        mEtSearch = (EditText) view.findViewById(R.id.talkheart_friends_search);
        listView = (ListView) view.findViewById(R.id.talkheart_friends_list);
        mTvLetterDialog = (TextView) view.findViewById(R.id.talkheart_friends_dialog);
        mSideBar2 = (SideBar2) view.findViewById(R.id.talkheart_friends_sidrbar);
        mSideBar2.setTextView(mTvLetterDialog);
        mSideBar2.setOnTouchingLetterChangedListener(new SideBar2.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no row carries that letter, so the list stays where it
                // is. charAt(0) needs the side bar to pass a non-empty string.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        adapter = new FriendSortAdapter(getActivity());
        listView.setAdapter(adapter);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchContent = s.toString();
                // Runs on every keystroke with sorting on, so the list follows each partial query
                // as it is typed.
                filterData(searchContent, true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //输入"完成"或"下一步"时隐藏软键盘
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus is null when no view holds focus, and its window token is
                    // needed to hide the keyboard.
                    if (imm != null && getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
        //可以添加listview点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //获取当前position所对应的对象
                UserTalk userTalk = (UserTalk) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), TalkHeartUploadActivity.class);
                intent.putExtra("extra_talk_heart_usr", userTalk);
                startActivity(intent);
            }
        });

        UserTalk userName = new UserTalk();
        userName.names = "张三";
        userName.setDepartment("特勤中队");
        UserTalk userName1 = new UserTalk();
        userName1.names = "李四";
        userName1.setDepartment("特勤中队");
        UserTalk userName2 = new UserTalk();
        userName2.names = "王五";
        userName2.setDepartment("特勤中队");
        // friendsList is a field that outlives the view, so clearing it keeps exactly three
        // entries when onCreateView runs again.
        friendsList.clear();
        friendsList.add((userName));
        friendsList.add((userName1));
        friendsList.add((userName2));

        //按照拼音排序
        filledData(friendsList);
        // Sorts friendsList in place, so later filters start from this order.
        Collections.sort(friendsList, pinyinComparator);
        adapter.setList(friendsList);
        adapter.notifyDataSetChanged();
        return view;
    }

    /**
     * 汉字转换成拼音首字母，非字母用#
     */
    private void filledData(List<UserTalk> list) {
        for (int i = 0; i < list.size(); i++) {
            //汉字转换成拼音
            String pinyin = PingYinUtil.getPingYin(list.get(i).names);
            if (StringUtils.isNotEmpty(pinyin)) {
                // Only the first character of the returned pinyin is kept and uppercased. For
                // example, a result of "wangwu" gives the key "W".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // Only a single Latin letter becomes a section key. A leading digit or symbol, as
                // in "1abc", falls into "#", and so does an empty pinyin below.
                if (sortString.matches("[A-Z]")) {
                    list.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    list.get(i).setSortLetters("#");
                }
            } else {
                list.get(i).setSortLetters("#");
            }
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr, boolean isSort) {
        List<UserTalk> filterDateList = new ArrayList<UserTalk>();

        //Pattern是一个正则表达式经过编译后的表现模式
        Pattern p = Pattern.compile(Pattern.quote(filterStr), Pattern.CASE_INSENSITIVE);
        if (StringUtils.isEmpty(filterStr)) {
            // With an empty query the adapter receives friendsList itself, so the sort below
            // reorders the master list too.
            filterDateList = friendsList;
        } else {
            filterDateList.clear();
            // The null check keeps a missing master list from throwing; in that case the filtered
            // list simply stays empty.
            if (friendsList != null) {
                for (UserTalk userInfo : friendsList) {
                    String sortModelName = userInfo.names;
                    //一个Matcher对象是一个状态机器，它依据Pattern对象做为匹配模式对字符串展开匹配检查。一个Matcher类的实例是从一个Pattern实例调用matcher方法产生的。一旦被创建，一个matcher就可以被用来执行三种不同的匹配操作：

                    //matches 方法尝试将整个输入序列与该模式匹配。
                    //lookingAt 方法尝试将输入序列，从头开始与该模式匹配。
                    //find 方法扫描输入序列以查找与该模式匹配的下一个子序列。
                    Matcher m1 = p.matcher(sortModelName);
                    //如果查找到子类，则添加
                    if (m1.find()) {
                        filterDateList.add(userInfo);
                    }
                }
            }
        }

        if (isSort) {
            //根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
        }
        // Both branches end here, so the adapter always gets either the full list or the current
        // matches.
        adapter.updateListView(filterDateList);
    }

    private void loadData(boolean isRefresh) {
        // The spinner is switched on only when a swipe has not already shown it, so calling
        // loadData from code also gives visual feedback.
        if (!mSwipeLayout.isRefreshing()) {
            setRefresh(true);
        }

        // The cookie is appended directly to TalkUserListUrl, and isRefresh is passed through to
        // the success callback.
        GsonRequest<UserTalkData> request = new GsonRequest<UserTalkData>(ReadingApi.TalkUserListUrl + mUserInfo.cookie, UserTalkData.class,
                responseListener(isRefresh), errorListener());
        executeRequest(request);
    }

    private Response.Listener<UserTalkData> responseListener(final boolean isRefresh) {
        return new Response.Listener<UserTalkData>() {
            @Override
            public void onResponse(UserTalkData stories) {
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the spinner on failure lets the user pull again; the error is only
                // logged.
                setRefresh(false);
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean b) {
        // Posting defers the change to the view's message queue, so it runs on the UI thread after
        // pending layout. This lets it be called from network callbacks and during setup.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {

                mSwipeLayout.setRefreshing(b);
            }
        });
    }
    /**
     * 刷新，获取最新的数据
     */
    @Override
    public void onRefresh() {
        // A pull always loads with isRefresh set to true.
        loadData(true);
    }


}
