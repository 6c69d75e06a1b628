/*
 * Hosts the module server's notice page in a WebView with JavaScript enabled and a JSBridge
 * exposed to the page, under a fixed title bar. onCreateView reads the signed-in user, configures
 * and loads the WebView through loadWebViewUrl, restores any saved WebView state and sends a
 * request with the user id to the save endpoint. MyChromeClient shows fullscreen views requested
 * by the page in the frame layout in landscape, and removes them again in portrait. It keeps the
 * view being shown and its callback in myView and myCallBack. The WebView state is written in
 * onSaveInstanceState and read back when the view is recreated.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quamevex.fire.taizhou.activity.TalktrulyActivity;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.JSBridge;
import com.quamevex.fire.taizhou.util.TaskUtils;

public class NoticeFragment extends BaseFragment {
    private ImageView imgOpen;
    private TextView tvTitle;
    private WebView webView;
    private String url;
    private MyChromeClient chromeClient;
    private FrameLayout frameLayout;
    private String readingsType     ;
    private JSBridge jsBridge;
    private String userId ;
    private UserInfo mUserInfo;
    private String moudleKey;

    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;
    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_moudlelist, null);
        mUserInfo = UserData.getUserInfo(getActivity());
        // userId is read once here and handed to both the bridge and the save request, so both use
        // the user signed in when the view was created.
        userId = mUserInfo.userId;
        moudleKey = getActivity().getIntent().getStringExtra("key_home");
        frameLayout = (FrameLayout)view.findViewById(R.id.framelayout);
        imgOpen = (ImageView)view.findViewById(R.id.imgOpen);
        tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        imgOpen.setVisibility(View.GONE);
        tvTitle.setText("通知通告");
        readingsType = "b16fa87eb2024568b38356ae6427a2a0";
        url = ReadingApi.MoudleHost + "/notice/";
        webView = (WebView)view.findViewById(R.id.webView);
        loadWebViewUrl();
        Log.e("AAAA","红门一家AAAAAAAAonCreateView");
        // This pairs with onSaveInstanceState, which writes the WebView state into the same
        // bundle.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        questSave();
        return view;
    }
    private void loadWebViewUrl() {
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
        // Page scripts reach the bridge under the name jsFire; readingsType and userId are passed
        // in through the constructor and again through the setters.
        jsBridge = new JSBridge(this, readingsType, userId);
        jsBridge.setReadingsType(readingsType);
        jsBridge.setUserId(userId);
        webView.addJavascriptInterface(jsBridge, "jsFire");
        // WebView keeps only the last client it is given, so this one replaces the MyWebviewCient
        // set above and hands URL decisions to TalktrulyActivity.handOffOtherHosts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);// 模块主机的页面返回false，由WebView自身加载
            }
        });

        webView.loadUrl(url);
    }

    public class MyChromeClient extends WebChromeClient {
        /**
         * Only one custom view is shown at a time. If one is already up, the new request is
         * dismissed through its own callback; otherwise the view is added to frameLayout and kept,
         * with its callback, for onHideCustomView. The orientation switches to landscape in both
         * cases.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置屏幕方向
            if (myView != null) {
                customViewCallback.onCustomViewHidden();//退出全屏
            } else {
                frameLayout.addView(view);
                myView = view;
                myCallBack = customViewCallback;
            }
        }

        @Override
        public void onHideCustomView() {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
            // With nothing shown, a hide only restores portrait; myView is cleared so the next
            // show request is accepted.
            if (myView != null) {
                frameLayout.removeView(myView);
                myView = null;
                myCallBack.onCustomViewHidden();//销毁全屏
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output goes to logcat with its source and line, for example "x is
            // undefined at page.js:12".
            Log.d("ZR", consoleMessage.message() + " at " +
                    consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }
    }
    public class MyWebviewCient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);

        }

    }
    private void questSave() {
        // The request sends systemNumbers=tz_ and the current user id to the save endpoint, and
        // the reply is parsed as HomeData.
        GsonRequest request = new GsonRequest(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId, HomeData.class, saveresponserListener(),
                saveerrorListener());
        executeRequest(request);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(NoticeFragment.this.getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }
    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData homeData) {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 相当于Fragment的onResume
        if (isVisibleToUser) {
            Log.e("AAAA","红门一家-----setUserVisibleHint");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("AAAA","红门一家-----onResume");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the bundle that onCreateView later passes to
        // restoreState.
        webView.saveState(outState);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
