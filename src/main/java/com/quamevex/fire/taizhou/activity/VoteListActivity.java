/*
 * Shows two vote tabs in a ViewPager, built only after a token refresh succeeds. onCreate fills a
 * HomeItem with two fixed TabItems and calls refreshToken. On success initData builds one fragment
 * per tab from the tab urls and binds the tab strip; on failure a toast is shown and the pager
 * stays unset.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.TabLayoutAdapter;
import com.quamevex.fire.taizhou.fragment.VoteHasJoinedFragment;
import com.quamevex.fire.taizhou.fragment.VoteToJoinFragment;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.RefreshTokenData;
import com.quamevex.fire.taizhou.model.TabItem;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.OnTokenListener;
import com.quamevex.fire.taizhou.util.PagerTabStrip;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VoteListActivity extends BaseActivity implements View.OnClickListener {

    private PagerTabStrip tabLayout;
    private ViewPager viewPager;
    private int[] titles;
    private int[] tabImg;
    private List<Fragment> fragments;
    private HomeItem homeItem;
    private ImageView imgBack;
    private TextView tvTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslistnew);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("最强擂台");
        // Both tabs are fixed here: index 0 feeds VoteToJoinFragment and index 1 feeds
        // VoteHasJoinedFragment in initData.
        homeItem=new HomeItem();
        TabItem item=new TabItem();
        item.name="最强擂台";
        item.type="901";
        item.url="qweqwe";
        TabItem item2=new TabItem();
        item2.name="我的参与";
        item2.type="902";
        item2.url="qweqwe";
        homeItem.tabs.add(item);
        homeItem.tabs.add(item2);
        Log.e("AAA","Token获取开始--"+System.currentTimeMillis());
        // The tag is null, and refreshToken passes it back unchanged to either callback.
        refreshToken(this, new OnTokenListener() {
            @Override
            public void onSuccess(String tag) {
                Log.e("AAA","Token获取成功--"+System.currentTimeMillis());
                initData();
            }

            @Override
            public void onError(String msg) {
                Log.e("AAA","Token获取失败--"+System.currentTimeMillis());
                showToast("刷新数据失败");
            }
        }, null);
    }

    /**
     * The titles and tabImg arrays are matched to pages by index, so their order must follow the
     * order fragments are added to the adapter.
     */
    private void initData() {
        tabImg = new int[]{
                R.drawable.icon_jzpb_selector,
                R.drawable.icon_wdcy_selector,
        };

        titles = new int[]{
                R.string.my_good_list,
                R.string.my_me_takepart,
        };
        tabLayout = (PagerTabStrip) findViewById(R.id.tabLayout_newlistnew);
        viewPager = (ViewPager) findViewById(R.id.viewpager_newslistnew);
        TabLayoutAdapter adapter = new TabLayoutAdapter(getSupportFragmentManager(), this);
        adapter.add(VoteToJoinFragment.newInstance(homeItem.tabs.get(0).url));
        adapter.add(VoteHasJoinedFragment.newInstance(homeItem.tabs.get(1).url));
        viewPager.setAdapter(adapter);
        tabLayout.setUpWithViewPager(viewPager, titles, tabImg);
        //如果只有一个栏目则隐藏
        if (homeItem.tabs.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==imgBack){
            finish();
        }
    }

    /**
     * Shows a loading dialog, formats UPDATE_TOKEN with the stored cookie and ids, and on success
     * saves the new token, user ids and orgid before calling onSuccess. A null listener is
     * allowed; every outcome only skips the callback in that case.
     */
    public void refreshToken(final Context context, final OnTokenListener onTokenListener, final String tag) {
        showDialog("加载中...");
        UserInfo userInfo = UserData.getUserInfo(context);

        String cookie = userInfo.cookie;
        String ids = userInfo.ids;
        final String url = String.format(ReadingApi.UPDATE_TOKEN, cookie, ids);
        GsonRequest<RefreshTokenData> request = new GsonRequest<RefreshTokenData>(
                url,
                RefreshTokenData.class, new Response.Listener<RefreshTokenData>() {
            @Override
            public void onResponse(RefreshTokenData response) {
                dismissDialog();
                // Comparing from the literal avoids a NullPointerException when err is null; any
                // other value is reported as onError.
                if ("0".equals(response.err)) {
                    try {
                        // The token field holds JSON text; retData is read with optString, which
                        // returns an empty string when the key is missing.
                        JSONTokener json = new JSONTokener(response.token);
                        String token = new JSONObject(json).optString("retData");
                        String ids = response.current_user.ids;
                        String orgid = response.orgid;
                        UserData.refreshToken(context, token);
                        UserData.saveCurrentUserIds(context, ids, orgid);
                        if (onTokenListener != null)
                            onTokenListener.onSuccess(tag);
                    } catch (Exception e) {
                        if (onTokenListener != null)
                            onTokenListener.onError(tag);
                    }
                } else {
                    if (onTokenListener != null)
                        onTokenListener.onError(tag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures also dismiss the dialog before reporting onError.
                dismissDialog();
                if (onTokenListener != null)
                    onTokenListener.onError(tag);
            }
        });
        executeRequest(request);
    }

}
