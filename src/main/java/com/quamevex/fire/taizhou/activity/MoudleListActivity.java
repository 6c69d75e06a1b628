/*
 * Opens one of several web modules chosen by the key_home extra. initData maps that key to a
 * header title, a readingsType for a JSBridge that page scripts reach as "jsFire", and a path
 * under ReadingApi.MoudleHost. The WebView is then configured and loaded, and a Volley request to
 * ReadingApi.SaveHost is sent with the user id. MyChromeClient uses the shared myView and
 * myCallBack fields to show one full-screen page view at a time in a FrameLayout, in landscape.
 * Back presses, stop, restart and destroy are forwarded to NiceVideoPlayerManager's matching
 * calls.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

public class MoudleListActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;
    /**
     * The bridge is built after initData, so it receives the readingsType chosen there.
     */
    private JSBridge jsBridge;
    private ImageView imgBack;
    private TextView tvTitle;
    /**
     * This holds the key_home extra. initData calls equals on it, so the extra must be present or
     * onCreate throws an NPE.
     */
    private String moudleKey;
    private String url;
    /**
     * readingsType and url are assigned only by initData and stay null for any key whose branch
     * does not set them; readingsWALD, for example, sets neither.
     */
    private String readingsType;
    private UserInfo    mUserInfo;
    private String userId;
    private WebChromeClient chromeClient = null;
    /**
     * myView is non-null exactly while a custom view is attached to frameLayout, and myCallBack is
     * set in the same step.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;
    private FrameLayout frameLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_moudlelist);
        // frameLayout is bound first so MyChromeClient can attach a custom view to it.
        frameLayout = (FrameLayout)findViewById(R.id.framelayout);
        moudleKey = getIntent().getStringExtra("key_home");
        mUserInfo 		= 	UserData.getUserInfo(this);
        userId = mUserInfo.userId;
        imgBack		= (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);

        tvTitle		= (TextView) findViewById(R.id.tvTitle);
        // initData must run after tvTitle is bound, because each branch sets the title. It must
        // also run before the bridge and loadUrl, which read readingsType and url.
        initData();

        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus();
        chromeClient = new MyChromeClient();
        webView.setWebViewClient(new MyWebviewCient());
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // readingsType and userId reach the bridge both through the constructor and through the
        // setters.
        jsBridge = new JSBridge(this,readingsType,userId);
        jsBridge.setReadingsType(readingsType);
        jsBridge.setUserId(userId);
        webView.addJavascriptInterface(jsBridge, "jsFire");
        // This replaces MyWebviewCient set above. handOffOtherHosts decides each navigation: true
        // keeps the URL out of the WebView, and false lets it load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);
            }
        });
        webView.loadUrl(url);
        // onCreate runs again on recreation, so the save request is sent once per creation,
        // including after a rotation.
        questSave();
        // Saved WebView history is restored after the initial loadUrl call.
        if(savedInstanceState != null )
            webView.restoreState(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only WebView state is saved; the module key is read again from the Intent.
        webView.saveState(outState);
    }
    private void questSave(){
        // The query carries a fixed systemNumbers value and the user id, and the reply is parsed
        // into HomeData.
        GsonRequest request1 = new GsonRequest<>(ReadingApi.SaveHost+"?systemNumbers=tz_&userId="+userId,HomeData.class,
                saveresponserListener(),saveerrorListener());
        executeRequest(request1);
    }

    private Response.ErrorListener saveerrorListener(){

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // The toast uses the application context rather than this activity.
                Toast.makeText(MoudleListActivity.this.getApplicationContext(),"网络异常，请稍候再试" ,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }
    private Response.Listener saveresponserListener(){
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
     * Maps moudleKey by exact string match to a title, a readingsType and a page path. An unknown
     * key changes nothing, leaving readingsType and url null. Several keys share a path with
     * different types: readingsRDJD and readingsXLYB both load MoudleHost + "/linelist/".
     * readingsZZSH and readingsJMRH share one readingsType.
     */
    private void  initData(){
        if(moudleKey.equals("readingsRDJD")) {
            tvTitle.setText("热点解读");
            readingsType = "8e09c188b75e4056a092a4e99afa264a";
            url = ReadingApi.MoudleHost+"/linelist/";
        }
        else if(moudleKey.equals("readingsYDYX")) {
            tvTitle.setText("一一道来");
            readingsType = "007ee97b6e18448ea053d5699b4bc5a4";
            url = ReadingApi.MoudleHost+"/linelist/";
        }
        else if(moudleKey.equals("readingsMSJT")) {
            tvTitle.setText("学堂在线");
            readingsType = "e34529ed21c64983aac985138aac8d89";
            url = ReadingApi.MoudleHost+"/forum/";
        }
        else if(moudleKey.equals("readingsKTCP")) {
            // In this branch the type is the key text itself, and no url is assigned.
            tvTitle.setText("课堂测评");
            readingsType = "readingsKTCP";
        }
        else if(moudleKey.equals("readingsZSDX")) {
            tvTitle.setText("掌上党校");
            readingsType = "aba4fae0f1f2465c939ce4353f8b1ccc";
            url = ReadingApi.MoudleHost+"/linelist/";
        }
        else if(moudleKey.equals("readingsZZSH")) {
            tvTitle.setText("组织生活");
            // This branch sets a type but no url.
            readingsType = "c2fc37b2362341fbbc738aba0afbb372";
        }
        else if(moudleKey.equals("readingsJMRH")) {
            tvTitle.setText("警民融合");
            readingsType = "c2fc37b2362341fbbc738aba0afbb372";
            url = ReadingApi.MoudleHost+"/fuse/";
        }
        else if(moudleKey.equals("readingsBYLL")) {
            tvTitle.setText("榜样力量");
            readingsType = "6adc1d97a4a94c9fa03a9e20c0886f90";
            url = ReadingApi.MoudleHost+"/redoor/";
        }
        else if(moudleKey.equals("readingsKJL")) {
            tvTitle.setText("开讲啦");
            readingsType = "343077c3be1f403c9aad8493655ec43f";
            url = ReadingApi.MoudleHost+"/forum/";
        }
        else if(moudleKey.equals("readingsWALD")) {
            // This branch sets only the title.
            tvTitle.setText("我爱朗读");
        }
        else if(moudleKey.equals("readingsXLYB")) {
            tvTitle.setText("心理氧吧");
            readingsType = "c749e8693d1f46698c63bfe2755b03c8";
            url = ReadingApi.MoudleHost+"/linelist/";
        }
        else if(moudleKey.equals("readingsTZTG")) {
            tvTitle.setText("通知通告");
            readingsType = "b16fa87eb2024568b38356ae6427a2a0";
            url = ReadingApi.MoudleHost+"/notice/";
        }
    }

    @Override
    public void onClick(View view) {
        if(view == imgBack){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape is requested before the check, so a refused second view still changes
            // orientation.
            MoudleListActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(myView != null){
                // While one custom view is attached, a new one is declined at once through its own
                // callback.
                callback.onCustomViewHidden();
                return;
            }

            frameLayout.addView(view);
            myView = view;
            myCallBack = callback;
        }
        @Override
        public void onHideCustomView() {
            // Portrait is requested even when nothing is attached.
            MoudleListActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if(myView != null){
                frameLayout.removeView(myView);
                myView = null;
                myCallBack.onCustomViewHidden();
            }
        }
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output is logged under tag ZR with its source and line, and the
            // superclass result is returned.
            Log.d("ZR", consoleMessage.message() + " at "
                    + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public class MyWebviewCient extends WebViewClient{
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
    @Override
    public void onBackPressed() {
        // A true result means the player manager handled the press; only false falls through to
        // the default back handling.
        if(!NiceVideoPlayerManager.instance().onBackPressd()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // The player is paused before the activity stops. onRestart only follows an onStop, so
        // each restart call below pairs with a pause made here.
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
        // The manager is reached through the shared instance(), so its player is released here
        // when this screen is destroyed.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
}
