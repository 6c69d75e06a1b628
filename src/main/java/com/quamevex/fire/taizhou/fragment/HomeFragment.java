/*
 * Builds the home screen: a carousel of top ads with indicator dots, a scrolling news ticker, and
 * a grid of module tiles that open other screens. Data comes from two network calls whose JSON
 * responses are cached in the "HomeFragment" SharedPreferences file. The screen is drawn from that
 * cache first (reloadData, reloadHotData) and redrawn whenever a fresh response is committed.
 * initData rebuilds the ad pages and dots, starts the timed carousel through the Handler and then
 * asks for the ticker data. The isDestroy flag, shared between the view lifecycle and the Handler,
 * stops the carousel loop once the view is destroyed.
 */
package com.quamevex.fire.taizhou.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.ClassTestListActivity;
import com.quamevex.fire.taizhou.activity.DangMoneyActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingActivity;
import com.quamevex.fire.taizhou.activity.LoginActivity;
import com.quamevex.fire.taizhou.activity.MoudleListActivity;
import com.quamevex.fire.taizhou.activity.NewsActivity;
import com.quamevex.fire.taizhou.activity.OrganizationLifeActivity;
import com.quamevex.fire.taizhou.activity.TalkHeartListActivity;
import com.quamevex.fire.taizhou.activity.TalktrulyActivity;
import com.quamevex.fire.taizhou.activity.ThrowRoadListActivity;
import com.quamevex.fire.taizhou.activity.VoteListActivity;
import com.quamevex.fire.taizhou.adapter.ScaleVpAdp;
import com.quamevex.fire.taizhou.model.AdItem;
import com.quamevex.fire.taizhou.model.ContentData;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MarqueeViewFlipper;
import com.quamevex.fire.taizhou.view.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Creates the fragment with an empty arguments Bundle; no argument is read back anywhere in
     * this class.
     */
    public static HomeFragment newInstance() {

        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Module tiles found by initView; each is wired to onClick, which compares the clicked view
     * against these fields by reference.
     */
    private ImageView img_rdjd,  img_ydyx,  img_xtzx,  img_ktcp,  img_zsdx,
            img_zzsh,  img_jmrh,  img_dfsj,  img_byll,  img_hlwt,  img_kjl,  img_wald,  img_xlyb,
            img_nxbl,  img_yhzs,   img_tswl;
    /**
     * Last HomeData passed to initData; null until cached or fetched data arrives, and onClick
     * ignores every tile tap while it is null.
     */
    private HomeData homeData;
    private MarqueeViewFlipper marqueeViewFlipper;
    /**
     * Backing list for the ticker, created in onCreateView; the click listener indexes into it by
     * position, so it must stay in step with what the flipper shows.
     */
    private List<ContentItem> marqueeViewFlipperModels;

    private UserInfo mUserInfo;

    private String userId;

    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userId is cached here because questSave, called from onCreateView, builds its URL from
        // it.
        mUserInfo = UserData.getUserInfo(getActivity());
        userId = mUserInfo.userId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_home, null);

        initView(view);
        // initView must run before initMoudleClick further down, which sets listeners on the
        // fields it fills.
        questSave();

        llPointTopAds = (LinearLayout) view.findViewById(R.id.llPointTopAds);

        marqueeViewFlipper = (MarqueeViewFlipper) view.findViewById(R.id.marqueeViewFlipper);
        // Tapping a ticker item opens NewsActivity with that item's fields as extras, then records
        // the item as read.
        marqueeViewFlipper.setOnItemClickListener(new MarqueeViewFlipper.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                ContentItem item = marqueeViewFlipperModels.get(position);

                Intent intent = new Intent(getActivity(), NewsActivity.class);
                intent.putExtra("key_title", item.title);
                intent.putExtra("key_url", item.url);
                intent.putExtra("key_img", item.img);
                intent.putExtra("key_desc", item.description);
                intent.putExtra("id", item.id);
                intent.putExtra("entityType", item.entityType);
                intent.putExtra("dzNumber", item.dzNumber);
                startActivity(intent);

                // The database is consulted only for items not yet marked read in memory;
                // afterwards the in-memory flag short-circuits later taps on the same item.
                if (!item.isRead) {
                    try {
                        // A row is saved only when no stored ContentItem has the same id, so
                        // repeated taps never add duplicate rows; a DbException is printed and the
                        // item is still marked read.
                        ContentItem itemDB = App.manager.selector(ContentItem.class).where("id", "=", item.id).findFirst();
                        if (itemDB == null) {
                            App.manager.save(item);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    item.isRead = true;
                }
            }
        });

        vpTopAds = (ViewPager) view.findViewById(R.id.vpTopAds);
        vpTopAds.setPageTransformer(true, new ZoomOutPageTransformer());

        // The adapter shares this list, so initData can clear and refill it and then call
        // notifyDataSetChanged instead of building a new adapter.
        vpAdsViews = new ArrayList<View>();
        scaleVpAdp = new ScaleVpAdp(getActivity(), vpAdsViews);
        vpTopAds.setAdapter(scaleVpAdp);

        // initData reads this limit back to work out the minimum page count: 2 * 1 + 1 = 3.
        vpTopAds.setOffscreenPageLimit(1);

        vpTopAds.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With no dots yet there is nothing to highlight, and this return also prevents
                // the modulo below from dividing by zero.
                if (llPointTopAds.getChildCount() == 0) {
                    return;
                }
                // Pages may repeat ads while there is one dot per distinct ad, so the page index
                // is folded onto a dot index. With 2 ads shown on 4 pages, page 3 gives 3 % 2 = 1
                // and lights the second dot.
                int realPosition = position % llPointTopAds.getChildCount();
                for (int i = 0; i < llPointTopAds.getChildCount(); i++) {
                    if (i == realPosition) {
                        ((ImageView) llPointTopAds.getChildAt(i)).setImageResource(R.drawable.point_pressed);
                    } else {
                        ((ImageView) llPointTopAds.getChildAt(i)).setImageResource(R.drawable.point_default);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // This list must exist before reloadData below, because its path through initData reaches
        // setHotData, which clears and refills it.
        marqueeViewFlipperModels = new ArrayList<ContentItem>();
        marqueeViewFlipper.stopFlipping();
        marqueeViewFlipper.startWithList(marqueeViewFlipperModels);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        System.out.println("首页：onCreateView");
        initMoudleClick();
        // Cleared before reloadData so that the first carousel message sent from initData
        // schedules the next one instead of stopping.
        isDestroy = false;
        // Cached data is shown at once, then loadData requests fresh data; its response overwrites
        // the cache and calls reloadData again.
        reloadData();
        loadData();

        return view;
    }



    /**
     * 功能: 模块点击
     */
    private void initMoudleClick(){
        // Every tile shares one listener, the fragment itself; onClick picks the action by
        // identity.
        img_rdjd.setOnClickListener(this);
        img_ydyx.setOnClickListener(this);
        img_xtzx.setOnClickListener(this);
        img_ktcp.setOnClickListener(this);
        img_zsdx.setOnClickListener(this);
        img_zzsh.setOnClickListener(this);
        img_jmrh.setOnClickListener(this);
        img_dfsj.setOnClickListener(this);
        img_byll.setOnClickListener(this);
        img_hlwt.setOnClickListener(this);
        img_kjl.setOnClickListener(this);
        img_wald.setOnClickListener(this);
        img_xlyb.setOnClickListener(this);
        img_nxbl.setOnClickListener(this);
        img_yhzs.setOnClickListener(this);
        img_tswl.setOnClickListener(this);
    }

    //初始化控件
    private void initView(View v){

        // Looks up each tile in the inflated view; it runs before anything that uses these fields.
        img_rdjd=(ImageView)v.findViewById(R.id.img_rdjd);
        img_ydyx=(ImageView)v.findViewById(R.id.img_ydyx);
        img_xtzx=(ImageView)v.findViewById(R.id.img_xtzx);
        img_ktcp=(ImageView)v.findViewById(R.id.img_ktcp);
        img_zsdx=(ImageView)v.findViewById(R.id.img_zsdx);
        img_zzsh=(ImageView)v.findViewById(R.id.img_zzsh);
        img_jmrh=(ImageView)v.findViewById(R.id.img_jmrh);
        img_dfsj=(ImageView)v.findViewById(R.id.img_dfsj);
        img_byll=(ImageView)v.findViewById(R.id.img_byll);
        img_hlwt=(ImageView)v.findViewById(R.id.img_hlwt);
        img_kjl=(ImageView)v.findViewById(R.id.img_kjl);
        img_wald=(ImageView)v.findViewById(R.id.img_wald);
        img_xlyb=(ImageView)v.findViewById(R.id.img_xlyb);
        img_nxbl=(ImageView)v.findViewById(R.id.img_nxbl);
        img_yhzs=(ImageView)v.findViewById(R.id.img_yhzs);
        img_tswl=(ImageView)v.findViewById(R.id.img_tswl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the ticker from the cache each time the fragment resumes, so news saved while it
        // was paused is picked up.
        reloadHotData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the flag and then removing the pending message stops the carousel loop. A
        // message already being handled sees isDestroy and does not reschedule.
        isDestroy = true;
        handler.removeMessages(UPDATE_HTOP_ADS);
    }

    private LinearLayout llPointTopAds;

    private ViewPager vpTopAds;

    private ScaleVpAdp scaleVpAdp;
    private List<View> vpAdsViews;

    boolean isScrolled = false;

    /**
     * Guards against a second ticker request while one is in flight; it is cleared in both
     * callbacks, or at the end when no matching tab exists.
     */
    private boolean isGettingMarqueeViewData = false;
    public void getMarqueeViewData() {
        // Does nothing until home data has been loaded and contains listHome.
        if (homeData != null && homeData.listHome != null && !isGettingMarqueeViewData) {
            isGettingMarqueeViewData = true;
            for (int i = 0; i < homeData.listHome.size(); i++) {
                // Only entries whose numbers field equals one of these two values are searched,
                // and within them only tabs whose type is "0".
                if ("readingsRDXW".equals(homeData.listHome.get(i).numbers) || "readingsDZYW".equals(homeData.listHome.get(i).numbers)) {
                    for (int j = 0; j < homeData.listHome.get(i).tabs.size(); j++) {
                        if ("0".equals(homeData.listHome.get(i).tabs.get(j).type)) {
                            String url = homeData.listHome.get(i).tabs.get(j).url;
                            // A request is sent for the first matching tab only; the return below
                            // stops the search, so at most one request runs per call.
                            GsonRequest<ContentData> request = new GsonRequest<ContentData>(ReadingApi.HotMessageUrl, ContentData.class, new Response.Listener<ContentData>() {

                                @Override
                                public void onResponse(ContentData response) {
                                    isGettingMarqueeViewData = false;
                                    SharedPreferences.Editor editor = getContext().getSharedPreferences(
                                            "HomeFragment", Context.MODE_PRIVATE).edit();
                                    String hotNews = GsonRequest.mGson.toJson(response);
                                    // The ticker is redrawn only if the commit succeeds, so the
                                    // display always matches what is stored.
                                    if (editor.putString(SP_KEY_HOME_HOT_NEWS, hotNews).commit()) {
                                        reloadHotData();
                                    }
                                }

                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    isGettingMarqueeViewData = false;
                                }
                            });
                            executeRequest(request);
                            return;
                        }
                    }
                }
            }
            // Reached when no entry and tab match; the flag is reset so a later call can search
            // again.
            isGettingMarqueeViewData = false;
        }
    }

    /**
     * 设置头条新闻和点赞要闻数据
     */
    private void reloadHotData() {
        // Reads the cached ticker JSON; if nothing is stored or it parses to null, the ticker is
        // left as it is.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("HomeFragment",Context.MODE_PRIVATE);
        String hotDataStr = sharedPreferences.getString(SP_KEY_HOME_HOT_NEWS,null);
        if (hotDataStr != null) {
            ContentData homeHotData = GsonRequest.mGson.fromJson(hotDataStr, ContentData.class);
            if (homeHotData != null) {
                setHotData(homeHotData.data);
            }
        }
    }

    /**
     * 设置头条新闻数据
     *
     * @param data
     */
    private void setHotData(List<ContentItem> data) {
        List<ContentItem> items = data;
        // A null or empty list leaves the current ticker untouched, so an empty response does not
        // blank it.
        if (items != null && items.size() > 0) {
            // Flipping is stopped before the backing list is replaced and restarted afterwards, so
            // the flipper never reads the list while it is half rebuilt.
            marqueeViewFlipper.stopFlipping();
            marqueeViewFlipperModels.clear();
            marqueeViewFlipperModels.addAll(items);
            marqueeViewFlipper.startWithList(marqueeViewFlipperModels);
        }
    }

    private TextView tvTitle;

    /**
     * Keys inside the "HomeFragment" preferences file: SP_KEY_HOME_HOT_NEWS holds the ticker JSON
     * and SP_KEY_HOME_BANNER holds the full HomeData JSON.
     */
    public final String SP_NAME_HOME = "sp_home";
    public final String SP_KEY_HOME_HOT_NEWS = "hotNews";
    public final String SP_KEY_HOME_BANNER = "banner";

    /**
     * Starts true so the carousel cannot run before onCreateView; it is false only while the view
     * exists.
     */
    private boolean isDestroy = true;

    /**
     * On success, clears the in-flight flag, closes the loading dialog, stores the whole HomeData
     * response as JSON and redraws from the cache.
     */
    private Response.Listener<HomeData> responserListener() {
        return new Response.Listener<HomeData>() {
                    @Override
                    public void onResponse(HomeData response) {
                        isGettingHomeData = false;
                        // The dialog is dismissed only when it is showing, so a dialog the user
                        // has already closed is left alone.
                        if(dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        SharedPreferences.Editor editor = getContext().getSharedPreferences(
                                "HomeFragment", Context.MODE_PRIVATE).edit();
                        String homeData = GsonRequest.mGson.toJson(response);
                        // reloadData runs only after a successful commit, because it reads the
                        // data back from preferences rather than using the response directly.
                        if (editor.putString(SP_KEY_HOME_BANNER, homeData).commit()) {
                            reloadData();
                        }
                    }
                };
    }

    /**
     * On failure, clears the in-flight flag so loadData can be retried, closes the loading dialog
     * and shows a short toast.
     */
    protected Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                App.log.d("===onErrorResponse");
                isGettingHomeData = false;
                dialog.dismiss();
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 重新加载页面数据
     */
    private void reloadData() {
        // Parses the cached HomeData; when the key is absent nothing happens, so a first launch
        // with no network shows an empty screen.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("HomeFragment",
                Context.MODE_PRIVATE);
        String homeDataStr = sharedPreferences.getString(SP_KEY_HOME_BANNER, null);
        if (homeDataStr != null) {
            // This local value is what initData stores into the homeData field.
            HomeData homeData = GsonRequest.mGson.fromJson(homeDataStr, HomeData.class);
            if (homeData != null) {
                initData(homeData);
            }
        }
    }

    /**
     * Set by loadData and cleared by both of its callbacks, so only one home request is in flight
     * at a time.
     */
    private boolean isGettingHomeData = false;

    private void loadData() {
        // While a request is pending, further calls return without showing another dialog.
        if (!isGettingHomeData) {
            isGettingHomeData = true;
            dialog= ViewUtils.progressLoading(getActivity(),"加载中");
            // The home request always carries the fixed systemNumbers value tz_.
            String homeUrl = ReadingApi.HomeUrl + "?systemNumbers=tz_";
            GsonRequest<HomeData> request = new GsonRequest<HomeData>(homeUrl, HomeData.class, responserListener(), errorListener());
            executeRequest(request);
        }
    }

    private void questSave() {

        // Sends the cached userId along with the same systemNumbers value. This call runs on every
        // onCreateView, independent of the isGettingHomeData flag.
        String homeUrl = ReadingApi.SaveHost + "?systemNumbers=tz_" +
                "&userId=" + userId;
        GsonRequest<HomeData> request = new GsonRequest<HomeData>(homeUrl, HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request);

    }

    /**
     * Unlike errorListener, this only shows the toast; no flag or dialog belongs to this request.
     */
    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };

    }

    private Response.Listener saveresponserListener() {

        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                    }
                });


            }
        };

    }

    /**
     * The value matches the literal case 100 in handleMessage.
     */
    private final int UPDATE_HTOP_ADS = 100;

    /**
     * Delay in milliseconds between carousel steps.
     */
    private final int UPDATE_INVERTAL = 3500;

    // 定时轮播顶部广告
    private Handler handler = new Handler() {

        // Each step advances the ad pager by one page and schedules the next step UPDATE_INVERTAL
        // ms later, for as long as the view exists.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Clearing pending messages first keeps at most one step queued, even when
                    // initData sends an extra message while another is waiting.
                    handler.removeMessages(UPDATE_HTOP_ADS);
                    if (!isDestroy) {
                        handler.sendEmptyMessageDelayed(UPDATE_HTOP_ADS, UPDATE_INVERTAL);
                        // With 3 pages or fewer the timer keeps rescheduling but the page never
                        // changes.
                        if (scaleVpAdp.getCount() > 3) {
                            // On the second-to-last page the pager jumps back to page 2 (page 1 when
                            // page 2 is itself second-to-last) without animation. For example, with
                            // 6 pages it moves from page 4 to page 2.
                            if (vpTopAds.getCurrentItem() == scaleVpAdp.getCount() - 2) {
                                vpTopAds.setCurrentItem(scaleVpAdp.getCount() - 2 > 2 ? 2 : 1, false);
                            } else {
                                // Moves to the next page with the scroll animation.
                                vpTopAds.setCurrentItem(vpTopAds.getCurrentItem() + 1, true);
                            }
                        }
                    }
                    break;
            }
        }
    };

    public View createItemTopAdView(AdItem item) {
        // Inflates one carousel page and loads the ad image with Glide, falling back to the
        // fail_max drawable on error.
        View itemTopAd = getActivity().getLayoutInflater().inflate(R.layout.item_home_top_vp, null, false);
        ImageView ivItemHomeTopAd = (ImageView) itemTopAd.findViewById(R.id.ivItemHomeTopAd);

        Glide.with(getContext()).load(item.img)
                .error(R.drawable.fail_max)
                .fitCenter()
                .into(ivItemHomeTopAd);
        // The scale type is set after the Glide request is built, so the loaded image is stretched
        // to fill the view.
        ivItemHomeTopAd.setScaleType(ImageView.ScaleType.FIT_XY);

        return itemTopAd;
    }

    public ImageView createItemAdPointView(int positon) {
        ImageView imgPoint = new ImageView(getContext());
        // The first dot starts highlighted; onPageSelected moves the highlight as pages change.
        if (positon == 0) {
            imgPoint.setImageResource(R.drawable.point_pressed);
        } else {
            imgPoint.setImageResource(R.drawable.point_default);
        }
        imgPoint.setClickable(false);
        // Padding and margin are raw pixel values, so their visible size depends on screen
        // density.
        imgPoint.setPadding(0, 10, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;

        imgPoint.setLayoutParams(layoutParams);
        return imgPoint;
    }

    private void initData(HomeData homeData) {

        // Rebuilds the carousel from scratch each time, so repeated calls from cache and network
        // never stack pages or dots.
        if (homeData != null) {

            this.homeData = homeData;

            App.log.d("===initData");
            // Both containers are emptied first; the adapter is notified only after they are
            // refilled below.
            llPointTopAds.removeAllViews();
            vpAdsViews.clear();

            // 广告太少时重复添加，保证页数足够轮播
            int mintCount = 2 * vpTopAds.getOffscreenPageLimit() + 1;
            if (homeData.listAd != null) {
                // Only between 1 and 2 ads are repeated; with none or at least 3, each ad gets one
                // page.
                if (homeData.listAd.size() < mintCount && homeData.listAd.size() > 0) {
                    // times is the ceiling of mintCount / size. One ad gives 3 / 1 = 3 copies, so
                    // 3 pages; two ads give 3 / 2 = 1 plus 1 for the remainder, so 2 rounds and 4
                    // pages.
                    int times = mintCount / homeData.listAd.size() + (mintCount % homeData.listAd.size() == 0 ? 0 : 1);
                    for (int i = 0; i < times; i++) {
                        for (int j = 0; j < homeData.listAd.size(); j++) {
                            AdItem item = homeData.listAd.get(j);
                            View itemTopAd = createItemTopAdView(item);
                            vpAdsViews.add(itemTopAd);
                        }
                    }
                } else {
                    for (int i = 0; i < homeData.listAd.size(); i++) {
                        AdItem item = homeData.listAd.get(i);
                        View itemTopAd = createItemTopAdView(item);
                        vpAdsViews.add(itemTopAd);
                    }
                }

                // One dot per distinct ad, not per page; onPageSelected maps repeated pages back
                // onto these dots.
                for (int i = 0; i < homeData.listAd.size(); i++) {
                    ImageView imgPoint = createItemAdPointView(i);
                    llPointTopAds.addView(imgPoint);
                }

                scaleVpAdp.notifyDataSetChanged();

                // The carousel loop starts only when there is at least one ad; removing pending
                // messages first avoids a second loop.
                if (homeData.listAd.size() > 0) {
                    handler.removeMessages(UPDATE_HTOP_ADS);
                    handler.sendEmptyMessage(UPDATE_HTOP_ADS);
                }
            }

            // Starts on the second page when there is more than one, so the carousel begins one
            // page in rather than on the first page.
            if (vpAdsViews.size() > 1) {
                vpTopAds.setCurrentItem(1);
            }

            // The ticker is redrawn from the cache first, then fresh ticker data is requested
            // using the listHome just stored.
            reloadHotData();
            getMarqueeViewData();
        }
    }

    @Override
    public void onClick(View view) {
        // User info is read again on each tap, so a login that happened after onCreate is noticed
        // here.
        mUserInfo = UserData.getUserInfo(getActivity());
        // Taps are ignored until home data has arrived from the cache or the network.
        if (homeData != null) {
            if (view == img_rdjd) {
                Intent intent ;
                // Every tile follows the same pattern: an empty account opens LoginActivity;
                // otherwise the tile's own screen opens, with MoudleListActivity given a key_home
                // value that names the module.
                if(mUserInfo.account.isEmpty()) {
                     intent = new Intent(getActivity(), LoginActivity.class);

                }else{
                    intent = new Intent(getActivity(), MoudleListActivity.class);
                    intent.putExtra("key_home", "readingsRDJD");
                }
                startActivity(intent);
            } else if (view == img_ydyx) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                     intent = new Intent(getActivity(), MoudleListActivity.class);
                    intent.putExtra("key_home", "readingsYDYX");
                }
                startActivity(intent);
            } else if (view == img_xtzx) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), MoudleListActivity.class);
                    intent.putExtra("key_home", "readingsMSJT");
                }
                startActivity(intent);
            } else if (view == img_ktcp) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), ClassTestListActivity.class);
                }
                startActivity(intent);
            } else if (view == img_zsdx) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), MoudleListActivity.class);
                    intent.putExtra("key_home", "readingsZSDX");
                }
                startActivity(intent);
            } else if (view == img_zzsh) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), OrganizationLifeActivity.class);
                }
                startActivity(intent);
            } else if (view == img_jmrh) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), MoudleListActivity.class);
                    intent.putExtra("key_home", "readingsJMRH");
                }
                startActivity(intent);
            } else if (view == img_dfsj) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), DangMoneyActivity.class);
                }
                startActivity(intent);
            } else if (view == img_byll) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), MoudleListActivity.class);
                    intent.putExtra("key_home", "readingsBYLL");
                }
                startActivity(intent);
            } else if (view == img_hlwt) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), VoteListActivity.class);
                }
                startActivity(intent);
            } else  if(view==img_kjl) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                intent = new Intent(getActivity(),  MoudleListActivity.class);
                intent.putExtra("key_home", "readingsKJL");
                }
                startActivity(intent);
            }
            else  if(view==img_wald) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(),  LikeReadingActivity.class);
                }
                startActivity(intent);
            }
            else  if(view==img_xlyb) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                     intent = new Intent(getActivity(), LoginActivity.class);

                }else {
                    intent = new Intent(getActivity(), MoudleListActivity.class);
                    intent.putExtra("key_home", "readingsXLYB");
                }
                startActivity(intent);
            }

            else  if(view==img_nxbl) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                     intent = new Intent(getActivity(), LoginActivity.class);

                }else {
                    intent = new Intent(getActivity(),  TalkHeartListActivity.class);
                }
                startActivity(intent);
            }

            else  if(view==img_yhzs) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                      intent = new Intent(getActivity(), LoginActivity.class);

                }else {
                    intent = new Intent(getActivity(), TalktrulyActivity.class);
                }
                startActivity(intent);
            }

            else  if(view==img_tswl) {
                Intent intent ;
                if(mUserInfo.account.isEmpty()) {
                     intent = new Intent(getActivity(), LoginActivity.class);

                }else {
                    intent = new Intent(getActivity(),  ThrowRoadListActivity.class);
                }
                startActivity(intent);
            }

        }
    }

}
