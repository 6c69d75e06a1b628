/*
 * Reads the url, title, record id and finish flag from the intent, hides the 录入 action when the
 * record is finished, and loads the page with JavaScript enabled and a JSBridge that carries the
 * record detail string. Link clicks go through TalktrulyActivity.handOffOtherHosts. The page
 * reloads each time the screen comes back from the background, for example after the edit screen
 * closes.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.util.JSBridge;

/**
 * One organisation-life record (opened by jsFire.getDetailsRecordInput): its page key_url in a
 * WebView, whose script reads key_intoOrganzationDetail back through jsFire.getIntoOrgnationStr().
 * While the record is not finished (key_isfinish is not "1"), 录入 opens
 * DetailEditRecordInputActivity for it (key_id).
 */
public class DetailRecordInputActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvTitle, tvComment;
    private WebView webView;
    private String id, title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talktruly);

        String url = getIntent().getStringExtra("key_url");
        title = getIntent().getStringExtra("key_title");
        id = getIntent().getStringExtra("key_id");
        // Only the exact string "1" counts as finished; a missing extra leaves the 录入 action
        // visible.
        boolean finished = "1".equals(getIntent().getStringExtra("key_isfinish"));
        String userId = UserData.getUserInfo(this).userId;

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvComment.setText("录入");
        tvComment.setVisibility(finished ? View.GONE : View.VISIBLE);
        tvComment.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus();
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        JSBridge jsBridge = new JSBridge(this, userId);
        // The detail string is set before the bridge is attached and before loadUrl, so the page's
        // script can read it as soon as it runs.
        jsBridge.setIntoOrgnationStr(getIntent().getStringExtra("key_intoOrganzationDetail"));
        webView.addJavascriptInterface(jsBridge, "jsFire");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Whether WebView loads the URL itself is left to handOffOtherHosts; a true result
                // stops WebView from loading it.
                return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows what DetailEditRecordInputActivity may have committed.
        webView.reload();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvComment) {
            Intent intent = new Intent(this, DetailEditRecordInputActivity.class);
            // id and title are the values this screen read from its own intent in onCreate.
            intent.putExtra("key_id", id);
            intent.putExtra("key_title", title);
            startActivity(intent);
        }
    }
}
