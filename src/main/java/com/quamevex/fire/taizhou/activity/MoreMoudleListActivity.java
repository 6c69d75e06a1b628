/*
 * Opens a web module page in a WebView. The address is ReadingApi.MoudleHost followed by the
 * key_url extra, the header shows key_title, and key_type goes to a JSBridge that page scripts
 * reach as "jsFire". During onCreate, questSave also sends a Volley request to ReadingApi.SaveHost
 * with the user id. MyChromeClient places full-screen content from the page in a FrameLayout,
 * requesting landscape while it is shown and portrait when it is hidden. The myView and myCallBack
 * fields are shared by the show and hide callbacks, so only one custom view is attached at a time.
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

public class MoreMoudleListActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;
    private ImageView imgBack;
    private TextView tvTitle;
    private String moudleKey;
    private String url;
    private String title;
    /**
     * This is the raw key_type extra, handed to the JSBridge; it is null when the extra is absent.
     */
    private String readingsType;
    private String childUrl;
    private UserInfo    mUserInfo;
    private String userId;
    private WebChromeClient chromeClient = null;
    /**
     * myView and myCallBack are set together in onShowCustomView and cleared through
     * onHideCustomView, so myView is non-null exactly while a custom view sits in frameLayout.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;
    private FrameLayout frameLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_moudlelist);
        String baseurl = ReadingApi.MoudleHost;
        childUrl = getIntent().getStringExtra("key_url");

        // When key_url is missing, string concatenation yields the host followed by the text
        // "null".
        url = baseurl+childUrl;
        title = getIntent().getStringExtra("key_title");
        readingsType = getIntent().getStringExtra("key_type");
        mUserInfo 		= 	UserData.getUserInfo(this);
        // getUserInfo must return a non-null UserInfo, since its userId is read at once and later
        // sent to the save request and the bridge.
        userId = mUserInfo.userId;
        // initData only binds the header views and frameLayout, which must be set before
        // MyChromeClient can receive a custom view.
        initData();
        //记录学习
        questSave();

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
        // The bridge receives readingsType and userId both in its constructor and through the
        // setters. Page scripts call it by the name "jsFire".
        JSBridge jsBridge = new JSBridge(this,readingsType,userId);
        jsBridge.setReadingsType(readingsType);
        jsBridge.setUserId(userId);
        webView.addJavascriptInterface(jsBridge, "jsFire");
        // This second setWebViewClient call replaces MyWebviewCient, so navigation goes through
        // handOffOtherHosts: a true result stops the WebView loading the URL, and false lets it
        // load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);
            }
        });
        webView.loadUrl(url);
        // Saved WebView history is restored after the initial loadUrl call.
        if(savedInstanceState != null )
            webView.restoreState(savedInstanceState);
    }

    private void  initData(){
        frameLayout = (FrameLayout)findViewById(R.id.framelayout);
        imgBack		= (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);

        tvTitle		= (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only WebView state is saved; title, url and type are read again from the Intent on
        // recreation.
        webView.saveState(outState);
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


    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape is requested before the check, so a second show request still changes
            // orientation even though its view is refused.
            MoreMoudleListActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(myView != null){
                // While one custom view is attached, a new one is declined at once through its own
                // callback, and the first stays in place.
                callback.onCustomViewHidden();
                return;
            }

            frameLayout.addView(view);
            myView = view;
            myCallBack = callback;
        }
        @Override
        public void onHideCustomView() {
            // Portrait is requested even when no custom view is attached.
            MoreMoudleListActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if(myView != null){
                frameLayout.removeView(myView);
                myView = null;
                // myCallBack is set in the same step as myView, so it is present whenever this
                // branch runs.
                myCallBack.onCustomViewHidden();
            }
        }
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output goes to logcat under tag ZR, with its source and line; returning
            // the superclass result keeps the default handling.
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
                // The toast uses the application context, not this activity.
                Toast.makeText(App.getContext(),"网络异常，请稍候再试" ,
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
    @Override
    protected void onResume() {
        super.onResume();
    }
}
