/*
 * Shows a detail web page for a reading category in a WebView and, for two category ids, plays a
 * video that the page reports through a JavaScript bridge. onCreate reads the key_url and key_type
 * extras and the stored user, then lets initData pick the title and page url from the type. It
 * then sends the save request, configures the WebView and registers a JSBridge as jsFire before
 * loading the page. The bridge's onVideoUrlChanged is moved onto the UI thread and routed by MIME
 * type to PlayVideo, and getShareContent opens a share popup. The NiceVideoPlayerManager singleton
 * is paused, restarted and released from lifecycle callbacks, and it gets first claim on the back
 * key.
 */
package com.quamevex.fire.taizhou.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.JSBridge;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.shareView.PopShareBoard;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.net.FileNameMap;
import java.net.URLConnection;

public class DetailMoudleListActivity extends BaseActivity implements View.OnClickListener {
    private WebView                     webView;
    private WebChromeClient             chromeClient = null;
    private ImageView                   imgBack;
    private TextView                    tvTitle;
    private String                      url;
    private JSBridge                    jsBridge;
    /**
     * baseurl is read in onCreate, but the page url here comes from childurl alone; readingsType
     * decides the title, whether ll_container stays visible and whether video callbacks are acted
     * on.
     */
    private String                      baseurl, childurl, readingsType;
    // 全屏时视频加载view
    private View                        myView       = null;
    /**
     * Stored by onShowCustomView together with myView so onHideCustomView can tell the WebView the
     * fullscreen view was removed.
     */
    private android.webkit.WebChromeClient.CustomViewCallback myCallBack = null;
    // 全屏时自定义FrameLayout视频容器
    private FrameLayout                 frameLayout  = null;
    // 视频播放器
    private NiceVideoPlayer             videoView;
    /**
     * Container of the video player; initData hides it for every matched type except the two that
     * the video callback accepts, and a video state other than "1" hides it later.
     */
    private LinearLayout                ll_container;
    private String                      userId;
    /**
     * Replaced with a new popup on each share request from the page.
     */
    private PopShareBoard               shareBoard;
    private UserInfo                    mUserInfo;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_moudlelistdetatil);

        baseurl = ReadingApi.MoudleHost;

        // key_type must be present, because initData and the video callback call equals on
        // readingsType directly.
        childurl = this.getIntent().getStringExtra("key_url");
        readingsType = this.getIntent().getStringExtra("key_type");

        // The stored user's id goes both into the save request and into the JSBridge.
        mUserInfo = UserData.getUserInfo(this);
        userId = mUserInfo.userId;
        videoView = (NiceVideoPlayer) findViewById(R.id.vv_video1);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        webView = (WebView) findViewById(R.id.webView);
        // Must run after ll_container is found and before loadUrl, since it hides that container
        // and assigns url.
        initData();// 初始化
        // 保存homedata
        questSave();

        webView.requestFocus();
        // 以下代码两行，是为使html视频支持全屏，以及支持video标签而不至出现“play the video”的黑色图标
        chromeClient = new MyChromeClient();
        webView.setWebViewClient(new MyWebviewCient());
        webView.setWebChromeClient(chromeClient);

        // 以下代码的作用是使用使H5正常使用JavaScrip
        // 设置支持插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 设置支持自动打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置启用应用程序页面对本机文件系统的访问。默认启用。注意：这仅适用于访问和从URI加载页面，本机适配器（如file：///
        // android_asset /和file：///android_res/）允许始终允许。
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置自适应屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // 启用脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge receives the type and user id through its constructor and again through the
        // setters below.
        jsBridge = new JSBridge(DetailMoudleListActivity.this, readingsType, userId);
        // 传readingsType
        jsBridge.setReadingsType(readingsType);
        // 传用户Id
        jsBridge.setUserId(userId);
        // 获取webview里得数据
        jsBridge.setOnDataChangeListenner(new JSBridge.OnDataChangeListenner() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onVideoUrlChanged(final String videourl, final String state) {
                super.onVideoUrlChanged(videourl, state);
                // runOnUiThread()方法里是执行在主线程的

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().getId();
                        if (DetailMoudleListActivity.this.isFinishing()) {
                            // 如果DetailMoudleListActivity已经退出，就直接返回
                            return;
                        }
                        else {
                            // 若是学堂在线或开讲啦，才进行Videoplay
                            if (DetailMoudleListActivity.this.readingsType.equals("e34529ed21c64983aac985138aac8d89")
                                    || DetailMoudleListActivity.this.readingsType.equals("343077c3be1f403c9aad8493655ec43f")) {
                                // State "1" means play and any other state hides the player
                                // container. For example, a url ending in .mp4 maps to video/mp4
                                // and is played, while a url with no known extension gives null
                                // and shows the first toast.
                                if (state.equals("1")) {
                                    // 根据视频链接的结尾得到对应视频的类型
                                    String type = getMimeType(videourl);
                                    if (type == null) {
                                        Toast.makeText(DetailMoudleListActivity.this, "加密视频，无法播放", Toast.LENGTH_LONG).show();
                                    } else if (type.equals("video/mp4") || type.equals("video/3gpp")
                                            || type.equals("video/avi")) {
                                        // Only the mp4, 3gpp and avi MIME types reach the player;
                                        // any other recognised type gets the generic toast.
                                        PlayVideo(videourl);
                                    } else {
                                        Toast.makeText(DetailMoudleListActivity.this, "无法播放", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    ll_container.setVisibility(View.GONE);
                                }
                            } else {
                                return;
                            }
                        }
                    }
                });

            }

            @Override
            public void getShareContent(String mTitle, String content, String picurl, String mUrl) {
                super.getShareContent(mTitle, content, picurl, mUrl);
                // Passes the page's title, text, picture and link straight to the share popup.
                showShareDialog(mTitle, content, picurl, mUrl);

            }
        });
        // 注册供JS调用的接口
        webView.addJavascriptInterface(jsBridge, "jsFire");
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);
            }
        });
        // 加载链接
        webView.loadUrl(url);
        // 恢复状态
        if (null != savedInstanceState) {
            // On recreation, the back/forward state saved in onSaveInstanceState is restored into
            // the WebView after the load has been started.
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * A new board is built on every call and filled with the page's content, then shown centered
     * over the WebView unless it reports it is already showing.
     */
    private void showShareDialog(String mTitle, String content, String picurl, String mUrl) {
        shareBoard = new PopShareBoard(this);
        shareBoard.setShareContent(mTitle, content, picurl, mUrl);
        if (shareBoard.isShowing()) {
            shareBoard.dismiss();
        } else {
            shareBoard.showAtLocation(webView, Gravity.CENTER, -1, -1);
        }
    }

    /**
     * 播放视频
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void PlayVideo(String url) {
        videoView.setPlayerType(111);

        // No headers are passed with the url, and a new controller is attached on every call, so
        // each video starts with a fresh controller.
        videoView.setUp(url, null);

        NiceVideoPlayerController controller = new NiceVideoPlayerController(DetailMoudleListActivity.this);

        videoView.setController(controller);
    }

    /**
     * 获取指定文件的MIME类型
     */
    public static String getMimeType(String localPath) {
        // Uses the JDK's default FileNameMap, which goes by the extension at the end of the
        // string, so a full URL works too; an unknown or missing extension yields null.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(localPath);
    }

    /**
     * Handles HTML5 fullscreen: the page's video view is added to frameLayout while the activity
     * turns landscape, and it is removed again when the page leaves fullscreen.
     */
    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Activity 全屏显示，而且横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // Only one fullscreen view is kept at a time; a second one is refused at once through
            // its own callback.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // frameLayout is assigned in initData, which runs in onCreate before the page is
            // loaded.
            frameLayout.addView(view);
            myView = view;
            myCallBack = callback;
        }

        @Override
        public void onHideCustomView() {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 隐藏全屏
                                                                               // 返回竖屏
            if (myView != null) {
                // Clearing myView lets the next onShowCustomView add a view again, and the stored
                // callback then tells the WebView that fullscreen has ended; a hide without a
                // prior show only restores portrait.
                frameLayout.removeView(myView);
                myView = null;
                myCallBack.onCustomViewHidden();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Copies page console output to logcat with its source and line, then lets the default
            // handling run.
            Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":"
                    + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public class MyWebviewCient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through unchanged.
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Finds the header views and maps readingsType to a title. Each matched branch sets url to
        // childurl, and every branch except the two video types also hides ll_container.
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        imgBack = (ImageView) this.findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (readingsType.equals("8e09c188b75e4056a092a4e99afa264a")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("热点解读详情");
            url = childurl;
        } else if (readingsType.equals("007ee97b6e18448ea053d5699b4bc5a4")) {

            ll_container.setVisibility(View.GONE);
            tvTitle.setText("一一道来详情");
            url = childurl;
        } else if (readingsType.equals("e34529ed21c64983aac985138aac8d89")) {

            tvTitle.setText("学堂在线详情");
            url = childurl;
        } else if (readingsType.equals("aba4fae0f1f2465c939ce4353f8b1ccc")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("掌上党校详情");
            url = childurl;
        } else if (readingsType.equals("013e3139e5c647bf86c0360007f15d4e")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("一企");
            url = childurl;
        } else if (readingsType.equals("53f5461cf7b540b885b869283bbf4b9c")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("一校");
            url = childurl;
        } else if (readingsType.equals("c90dcd6fe0d74a558bc1293dd863c447")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("一行政");
            url = childurl;
        } else if (readingsType.equals("6adc1d97a4a94c9fa03a9e20c0886f90")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("榜样力量详情");
            url = childurl;
        } else if (readingsType.equals("343077c3be1f403c9aad8493655ec43f")) {
            tvTitle.setText("开讲啦详情");
            url = childurl;
        } else if (readingsType.equals("c749e8693d1f46698c63bfe2755b03c8")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("心理氧吧详情");
            url = childurl;
        } else if (readingsType.equals("b16fa87eb2024568b38356ae6427a2a0")) {
            ll_container.setVisibility(View.GONE);
            tvTitle.setText("通知通告详情");
            url = childurl;
        }
    }

    private void questSave() {
        // Sends a fixed systemNumbers of tz_ and the current userId; the parsed HomeData goes to
        // saveresponserListener and failures go to saveerrorListener.
        String url = ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId;
        GsonRequest<HomeData> request = new GsonRequest<HomeData>(url, HomeData.class, saveresponserListener(),
                saveerrorListener());
        executeRequest(request);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // Uses the application context, so the toast does not keep a reference to this
                // activity.
                Toast.makeText(App.getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * @return Response.Listener
     */

    private Response.Listener<HomeData> saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {
                // The parsed response is not read: the task started here returns null, and its
                // onPostExecute only calls super.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        super.onPostExecute(obj);

                    }
                });
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the same bundle that onCreate later hands to
        // restoreState.
        webView.saveState(outState);
    }

    /**
     * 返回
     */
    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, in initData.
        if (v == imgBack) {
            finish();
        }
    }

    /**
     * onPause()：当Activity不在前台时；
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The player manager handles the back key first, and the activity takes the normal back
        // action only when the manager returns false.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // The video is paused before super.onStop, resumed in onRestart and released in onDestroy,
        // all through the same singleton manager.
        NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NiceVideoPlayerManager.instance().restartNiceVideoPlayer();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
}
