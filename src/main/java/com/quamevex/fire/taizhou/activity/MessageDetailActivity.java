/*
 * Shows one notice: the Message passed in the launching Intent supplies the ids for a Volley
 * request, and the content field of the reply is loaded as a URL into a WebView. onCreate reads
 * position and message from the Intent on a fresh launch, or from the saved Bundle after
 * recreation. initView must run before initData, because initData configures the WebView that
 * initView looks up. A progress dialog shown in initData is dismissed by either the success or the
 * error listener. On success, two broadcasts with ptype 1 are sent, one of them carrying the list
 * position.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Message;
import com.quamevex.fire.taizhou.model.MessageDetailData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;

public class MessageDetailActivity extends BaseActivity{

    /**
     * Notice to display. It must be non-null by the time loadData runs, because its ids field goes
     * into the request URL.
     */
    private Message message;
    /**
     * Index sent back in the list broadcast. It defaults to 0 when the Intent has no "position"
     * extra.
     */
    private int position;
    private ImageView imgBack;
    private ImageView imgSearch;
    private TextView tvTitle;
    private WebView webView;
    private UserInfo    mUserInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // A null Bundle means a fresh launch, so values come from the Intent; otherwise the copies
        // written in onSaveInstanceState are used.
        if (null == savedInstanceState) {
            position = getIntent().getIntExtra("position", 0);
            message = (Message) getIntent().getSerializableExtra("message");
        } else {
            position = savedInstanceState.getInt("position");
            message = (Message) savedInstanceState.getSerializable("message");

        }
        mUserInfo = UserData.getUserInfo(this);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onCreate, so a recreated activity requests the same notice
        // and reports the same position.
        outState.putInt("position", position);
        outState.putSerializable("message", message);
    }
    /**
     * 初始化View
     */
    public void  initView(){
        imgBack		= (ImageView) findViewById(R.id.imgOpen);
        imgSearch   = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        tvTitle		= (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("通知详情");
        webView = (WebView)findViewById(R.id.webView);
    }
    public void  initData(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The dialog field is inherited, not declared here; it is shown before the request is
        // queued so that it covers the network wait.
        progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        loadData(true);
    }

    private void loadData(boolean reload){
        // The user's cookie and the notice ids travel as query parameters; executeRequest, also
        // inherited, queues the request.
        GsonRequest request = new GsonRequest<MessageDetailData>(ReadingApi.noticeDetail+"?cookie="+mUserInfo.cookie +"&ids="+message.ids,MessageDetailData.class,
                responseListener(reload),errorListener());
        executeRequest(request);
    }

    private com.android.volley.Response.Listener<MessageDetailData> responseListener(final boolean reload){
        return new Response.Listener<MessageDetailData>() {
            @Override
            public void onResponse(MessageDetailData response) {
                try{
                    progressDialog.dismiss();
                    // This local shadows the message field, so the field, and therefore the saved
                    // state, keeps the notice from the Intent.
                    Message message = response.data;
                    // The content field is passed to loadUrl, so it is treated as an address and
                    // not as HTML markup.
                    webView.loadUrl(message.content);
                    Intent intent = new Intent();
                    intent.setAction(MessageActivity.action_message_list);
                    intent.putExtra("ptype",1);
                    intent.putExtra("position",position);
                    sendBroadcast(intent);

                    Intent nintent = new Intent();
                    nintent.setAction(MainActivity.action_notice_number);
                    nintent.putExtra("ptype",1);
                    sendBroadcast(nintent);

                }
                catch (Exception ex){

                }
            }
        };
    }

    protected Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is dismissed; the WebView stays empty and no
                // broadcast is sent.
                try{
                    App.log.d("===onError");
                    progressDialog.dismiss();

                }
                catch (Exception ex){

                }
            }
        };
    }
}
