/*
 * Shows the module host's /justsay/ page in a WebView, with a JavaScript bridge named jsFire that
 * carries the user id, and a comment button that opens TalkTrulyMeActivity on /myjustsay/. Link
 * clicks go through handOffOtherHosts, which keeps module-host pages in the WebView and passes
 * every other link to the system. MyChromeClient shows full-screen video by adding the page's
 * custom view to frameLayout in landscape and removing it again in portrait. onCreate also sends a
 * save request carrying the user id.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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

public class TalktrulyActivity extends BaseActivity implements View.OnClickListener {

    private UserInfo mUserInfo;
    /**
     * url is the /justsay/ page loaded in onCreate; urlme is set on each comment click; userId
     * comes from the stored user info.
     */
    private String url, urlme, userId;

    private TextView tvTitle, tvComment;
    private ImageView imgBack;

    private WebView webView;

    private WebChromeClient chromeClient = null;
    /**
     * The full-screen view now on show and its callback; a non-null myView means one is displayed.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;

    private FrameLayout frameLayout = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before setContentView, so the flag is on the window before the WebView is created.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_talktruly);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        mUserInfo = UserData.getUserInfo(this);
        userId = mUserInfo.userId;
        url = ReadingApi.MoudleHost + "/justsay/";

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvComment.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus();
        chromeClient = new MyChromeClient();
        // The WebView keeps only the last client set, so this one is replaced by the anonymous
        // client below.
        webView.setWebViewClient(new MyWebviewCient());
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置允许JS弹窗
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The user id is given both to the constructor and through the setter.
        JSBridge jsBridge = new JSBridge(this, userId);
        jsBridge.setUserId(userId);
        // Page scripts reach the bridge under the name jsFire.
        webView.addJavascriptInterface(jsBridge, "jsFire");
        // This client is the one in effect, so every link click goes through handOffOtherHosts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handOffOtherHosts(view.getContext(), url);
            }
        });
        webView.loadUrl(url);
        // After a recreation the saved WebView state from onSaveInstanceState is restored over the
        // fresh load.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        questSave();
    }

    /**
     * Pages on the module host load inside the WebView. Returning true for any other link stops
     * the WebView from loading it and hands it to the system instead. Every WebView with the
     * jsFire bridge answers shouldOverrideUrlLoading with this.
     */
    public static boolean handOffOtherHosts(Context context, String url) {
        // Returning false lets the WebView load module-host pages itself.
        if (isModuleUrl(url)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d("ZR", "no activity for " + url);
        }
        return true;
    }

    private static boolean isModuleUrl(String target) {
        if (target == null) {
            return false;
        }
        Uri base = Uri.parse(ReadingApi.MoudleHost);
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort()
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * 保存用户信息
     */
    private void questSave() {
        // The request sends the fixed systemNumbers value tz_ and the user id as query parameters.
        GsonRequest request = new GsonRequest<>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId,
                HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();

            }
        };
    }

    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history into the bundle that onCreate later restores.
        webView.saveState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvComment) {
            Intent intent = new Intent(this, TalkTrulyMeActivity.class);
            // The comment screen receives its page URL in the extra "key_url".
            urlme = ReadingApi.MoudleHost + "/myjustsay/";
            intent.putExtra("key_url", urlme);
            startActivity(intent);
        }
    }

    /**
     * 继承WebChromeClient类，视频解析用
     */
    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            /**
             * 锁定屏幕为横屏
             */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Only one full-screen view is kept; a second request is told at once that its view is
            // hidden.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            frameLayout.addView(view);
            myView = view;
            myCallBack = callback;
        }

        @Override
        public void onHideCustomView() {
            /**
             * 为了禁用横屏，这里设置为竖屏
             */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Removes the full-screen view, clears the field so a new one can be shown, then tells
            // the page through the stored callback.
            if (myView != null) {
                /**
                 * 移除全屏视频播放组件
                 */
                frameLayout.removeView(myView);
                /**
                 * 释放掉插放组件
                 */
                myView = null;
                /**
                 * 通知内容视图已被隐藏
                 */
                myCallBack.onCustomViewHidden();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Writes page console messages to the log with their source and line.
            Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" +
                    consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }

    }

    /**
     * 继承WebViewClient类，视频解析用
     */
    public class MyWebviewCient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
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
}
