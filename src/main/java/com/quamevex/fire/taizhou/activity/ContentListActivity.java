/*
 * Builds a tabbed screen from the HomeItem passed under "key_home". A working copy of the item
 * gets extra tabs added when its numbers value is one of six known keys. initData then maps each
 * tab's type string to a list fragment and hands the fragments and their names to a ViewPager,
 * with a TabLayout on top. The tabs must be final before initData runs, since the titles array and
 * fragment list are sized from them. Only the "readingsPZJH" entry turns the hidden right-hand
 * icon into an add button that opens CreateTaskActivity.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.ReadCircleAdapter;
import com.quamevex.fire.taizhou.fragment.AnswerTypeFragment;
import com.quamevex.fire.taizhou.fragment.BookListFragment;
import com.quamevex.fire.taizhou.fragment.CategoryListFragment;
import com.quamevex.fire.taizhou.fragment.InvestigationListFragment;
import com.quamevex.fire.taizhou.fragment.MeetingHistoryListFragment;
import com.quamevex.fire.taizhou.fragment.MeetingListFragment;
import com.quamevex.fire.taizhou.fragment.MyQuestFragment;
import com.quamevex.fire.taizhou.fragment.MyTaskFragment;
import com.quamevex.fire.taizhou.fragment.NewsList2Fragment;
import com.quamevex.fire.taizhou.fragment.NewsListFragment;
import com.quamevex.fire.taizhou.fragment.OnlineTestListFragment;
import com.quamevex.fire.taizhou.fragment.OnlineTestListMyFragment;
import com.quamevex.fire.taizhou.fragment.PingZhanCombineFragment;
import com.quamevex.fire.taizhou.fragment.TalkHeartFriendListFragmentTree;
import com.quamevex.fire.taizhou.fragment.TalkHeartHistoryListFragment;
import com.quamevex.fire.taizhou.fragment.VideoListFragment;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One click handler serves both the back icon and the add icon.
 */
public class ContentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one entry per tab, but fragments gets an entry only for tabs whose type is matched.
     * The two line up only when every tab's type is known.
     */
    String[] titles;

    private ImageView imgBack, imgSearch;
    private TextView tvTitle;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * This screen's own copy of the launched item, filled before the tab setup below.
     */
    private HomeItem homeItem;
    List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newslist);

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);

        imgBack.setImageResource(R.drawable.ic_back);

        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // For these entries the tabs are built here and appended after whatever tabs the item
        // already carries. They go into this screen's own copy of the item, so a screen built again
        // from the same launch intent starts from the item's own tabs.
        HomeItem launched = getIntent().getParcelableExtra("key_home");
        homeItem = new HomeItem();
        homeItem.numbers = launched.numbers;
        homeItem.title = launched.title;
        homeItem.tabs.addAll(launched.tabs);
        // The numbers value picks which tabs to add, and their type strings pick fragments in
        // initData. For example, "4" maps to MeetingListFragment and "7" maps to
        // MeetingHistoryListFragment.
        if ("掌上会议".equals(homeItem.numbers)) {
            TabItem item = new TabItem();
            item.name = "未召开";
            item.type = "4";
            item.url = "qweqwe";

            TabItem item2 = new TabItem();
            item2.name = "历史会议";
            item2.type = "7";
            item2.url = "qweqwe";

            homeItem.tabs.add(item);
            homeItem.tabs.add(item2);
        } else if ("readingsTXJX".equals(homeItem.numbers)) {
            TabItem item = new TabItem();
            item.name = "人员列表";
            item.type = "5";
            item.url = "qweqwe";

            TabItem item2 = new TabItem();
            item2.name = "聊天记录";
            item2.type = "6";
            item2.url = "qweqwe";

            homeItem.tabs.add(item);
            homeItem.tabs.add(item2);
        } else if ("readingsPZJH".equals(homeItem.numbers)) {
            // The only branch with three tabs and the only one that shows the add icon and gives
            // it a click handler.
            TabItem item = new TabItem();
            item.name = "待处理";
            item.type = "901";
            item.url = "qweqwe";
            TabItem item2 = new TabItem();
            item2.name = "已处理";
            item2.type = "902";
            item2.url = "qweqwe";
            TabItem item3 = new TabItem();
            item3.name = "我发布的任务";
            item3.type = "903";
            item3.url = "qweqwe";

            homeItem.tabs.add(item);
            homeItem.tabs.add(item2);
            homeItem.tabs.add(item3);

            imgSearch.setImageResource(R.drawable.ic_add);
            imgSearch.setVisibility(View.VISIBLE);
            imgSearch.setOnClickListener(this);
        } else if ("readingsDYJH".equals(homeItem.numbers)) {
            TabItem item = new TabItem();
            item.name = "问题类型";
            item.type = "601";
            item.url = "qweqwe";
            TabItem item2 = new TabItem();
            item2.name = "我的提问";
            item2.type = "602";
            item2.url = "qweqwe";
            homeItem.tabs.add(item);
            homeItem.tabs.add(item2);
        } else if ("readingsZXKS".equals(homeItem.numbers)) {
            TabItem item = new TabItem();
            item.name = "试卷分类";
            item.type = "701";
            item.url = "qweqwe";
            TabItem item2 = new TabItem();
            item2.name = "我的考试";
            item2.type = "702";
            item2.url = "qweqwe";
            homeItem.tabs.add(item);
            homeItem.tabs.add(item2);
        } else if ("readingsWJDC".equals(homeItem.numbers)) {
            // A single added tab on an item that brought no tabs of its own leaves one tab, so
            // initData hides the tab strip.
            TabItem item = new TabItem();
            item.name = "问卷调查";
            item.type = "801";
            item.url = "qweqwe";
            homeItem.tabs.add(item);
        }

        // An empty title leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(homeItem.title)) {
            tvTitle.setText(homeItem.title);
        }

        // Runs after the tabs above are final.
        initData();
    }

    /**
     * Creates one fragment per recognized tab type, in tab order, then attaches the adapter and
     * tab strip.
     */
    private void initData() {

        fragments = new ArrayList<Fragment>();
        titles = new String[homeItem.tabs.size()];
        for (int i = 0; i < homeItem.tabs.size(); i++) {
            TabItem item = homeItem.tabs.get(i);

            titles[i] = item.name;
            // Each branch calls equals on item.type, so every tab needs a non-null type. A type
            // that matches nothing adds no fragment.
            if (item.type.equals("0")) {
                fragments.add(NewsListFragment.newInstance(item.url));
            } else if (item.type.equals("1")) {
                fragments.add(BookListFragment.newInstance(item.url));
            } else if (item.type.equals("2")) {
                fragments.add(CategoryListFragment.newInstance(item.url));
            } else if (item.type.equals("3")) {
                fragments.add(VideoListFragment.newInstance(item.url));
            } else if (item.type.equals("4")) {
                fragments.add(MeetingListFragment.newInstance(item.url));
            } else if (item.type.equals("7")) {
                fragments.add(MeetingHistoryListFragment.newInstance(item.url));
            } else if (item.type.equals("5")) {
                fragments.add(TalkHeartFriendListFragmentTree.newInstance(item.url));
            } else if (item.type.equals("6")) {
                fragments.add(TalkHeartHistoryListFragment.newInstance(item.url));
            } else if (item.type.equals("901")) {
                // The second argument follows the order the three task tabs are added: 0, 1, then
                // 2.
                fragments.add(PingZhanCombineFragment.newInstance(item, 0));
            } else if (item.type.equals("902")) {
                fragments.add(PingZhanCombineFragment.newInstance(item, 1));
            } else if (item.type.equals("903")) {
                fragments.add(MyTaskFragment.newInstance(item, 2));
            } else if (item.type.equals("601")) {
                fragments.add(AnswerTypeFragment.newInstance(item.url));
            } else if (item.type.equals("602")) {
                fragments.add(MyQuestFragment.newInstance(item.url));
            } else if (item.type.equals("701")) {
                fragments.add(OnlineTestListFragment.newInstance(item.url));
            } else if (item.type.equals("702")) {
                fragments.add(OnlineTestListMyFragment.newInstance(item.url));
            } else if (item.type.equals("801")) {
                fragments.add(InvestigationListFragment.newInstance(item.url));
            } else if ("111".equals(item.type)) {
                fragments.add(NewsList2Fragment.newInstance(item.url));
            }
        }

        tabLayout = (TabLayout) findViewById(R.id.tabLayout_newslist);
        viewPager = (ViewPager) findViewById(R.id.viewpager_newslist);
        ReadCircleAdapter adapter = new ReadCircleAdapter(getSupportFragmentManager(), this, fragments);
        adapter.setTitles(titles);
        // Keeps up to three pages on each side of the current one alive. With three tabs, all of
        // them stay created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Builds the tabs from the adapter's page titles, so it must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // Counts tabs, not fragments, when deciding to hide the strip.
        if (homeItem.tabs.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // imgSearch only gets this listener in the "readingsPZJH" case, so the second branch runs
        // only there.
        if (v == imgBack) {
            finish();
        } else if (v == imgSearch) {
            Intent intent = new Intent(this, CreateTaskActivity.class);
            startActivity(intent);
        }

    }
}
