/*
 * Subclasses supply the title, the JSBridge and the page URL. onCreate reads the user id and calls
 * these three in that order, sets up a JavaScript-enabled WebView that routes link clicks through
 * TalktrulyActivity.handOffOtherHosts, loads the URL, and then sends one visit request to
 * ReadingApi.SaveHost. The hooks run inside this onCreate, so they may read the intent but not
 * anything a subclass sets after its call to super.onCreate. The visit reply is ignored; only a
 * failure is reported, as a toast.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

/**
 * A jsFire WebView page of the user's own (组织生活, 我的问答): the page named by url(), the bridge, and the
 * visit logged as its siblings do.
 */
abstract class JsFireWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView imgBack;
    private TextView tvTitle;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moudlelist);

        UserInfo mUserInfo = UserData.getUserInfo(this);
        // userId feeds the bridge, the page URL and the visit request.
        userId = mUserInfo.userId;

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title());

        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus();
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        JSBridge jsBridge = bridge(userId);
        webView.addJavascriptInterface(jsBridge, "jsFire");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);
            }
        });
        webView.loadUrl(url(userId));
        // Sent once per creation, whether or not the page loads.
        questSave();
    }

    /**
     * Title bar text, called once from onCreate before the WebView is set up.
     */
    abstract String title();

    /**
     * Page to load for the given user, called after bridge.
     */
    abstract String url(String userId);

    /** The bridge for this page's own type: JSBridge has one constructor per screen. */
    abstract JSBridge bridge(String userId);

    private void questSave() {
        // systemNumbers is always tz_ here; only userId varies.
        GsonRequest<HomeData> request = new GsonRequest<>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId,
                HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                // Uses the application context, which stays valid if the screen has already
                // finished when the error arrives.
                Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener<HomeData> saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {
                // Only logs the visit; nothing in the reply is used.
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        }
    }
}
