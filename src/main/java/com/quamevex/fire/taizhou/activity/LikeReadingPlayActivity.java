/*
 * Shows one reading work in a WebView and connects the page to native sharing and fullscreen
 * video. onCreate takes the work id and a flag from the intent, picks the title from the flag and
 * builds the page URL from ReadingApi.MoudleHost and the id. It then configures the WebView,
 * exposes a JSBridge to page scripts and loads the page. The bridge's share callback opens a
 * PopShareBoard, MyChromeClient moves fullscreen views in and out of the window's decor view, and
 * the lifecycle overrides pass pause, resume, state saving and destruction on to the WebView.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.quamevex.fire.taizhou.Constant;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.JSBridge;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.shareView.PopShareBoard;

public class LikeReadingPlayActivity extends BaseActivity implements
        View.OnClickListener {
	private ImageView imgBack;
	private TextView tvTitle;
	/**
	 * ids comes from the "key_id" extra and names the work in both the URL and the JSBridge; flag
	 * comes from "key_flag" and only selects the title.
	 */
	private String ids, flag;
	private String url,userId;
	private UserInfo mUserInfo;
	private PopShareBoard shareBoard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likereading_play);
		mUserInfo = UserData.getUserInfo(this);
		userId = mUserInfo.userId;
		ids = getIntent().getStringExtra("key_id");
		flag = getIntent().getStringExtra("key_flag");
		// 获取网页链接
		url = ReadingApi.MoudleHost + "/readproduction?" + "ids=" + ids;
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// A flag that matches neither constant leaves the title as the layout defines it.
		if (flag.equals(Constant.KEY_LKIEREADING)) {
			tvTitle.setText("官兵作品");
		} else if (flag.equals(Constant.KEY_LKIEREADING_ME)) {
			tvTitle.setText("我的作品");
		}
		webView = (WebView) findViewById(R.id.webView);
		// The decor view is the window's root, so a fullscreen view added to it covers the whole
		// window, title bar included.
		frameLayout = (FrameLayout) getWindow().getDecorView();
		// The save request runs independently of the page load.
		questSave();
		webView.requestFocus();
		chromeClient = new MyChromeClient();
		webView.setWebViewClient(new MyWebviewCient());
		webView.setWebChromeClient(chromeClient);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true); // 支持通过JS打开新窗口
		webView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// 设置支持javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		jsBridge = new JSBridge(this, userId, ids);
		jsBridge.setUserId(userId);
		// The page reaches getShareContent through the bridge; the override keeps the superclass
		// behaviour and then opens the share board.
		jsBridge.setOnDataChangeListenner(new JSBridge.OnDataChangeListenner() {
			@Override
			public void getShareContent(String shareTitle, String shareContent,
					String shareImg, String shareUrl) {
				super.getShareContent(shareTitle, shareContent, shareImg, shareUrl);
				showShareDialog(shareTitle, shareContent, shareImg, shareUrl);

			}

		});
		// Page scripts call the bridge under the name "jsFire"; registering it before loadUrl
		// makes it present when the page loads.
		webView.addJavascriptInterface(jsBridge, "jsFire");
		// 从网页加载链接
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);
			}
		});
		webView.loadUrl(url);
		// Restores the history saved by onSaveInstanceState when the activity is recreated.
		if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
	}

	private void showShareDialog(String shareTitle, String shareContent,
			String shareImg, String shareUrl) {
		// A new board is built on each call and filled with the page's share data before being
		// shown centered over the WebView.
		shareBoard = new PopShareBoard(LikeReadingPlayActivity.this);
		shareBoard.setShareContent(shareTitle, shareContent, shareImg, shareUrl);
		if (shareBoard.isShowing()) {
			shareBoard.dismiss();
		} else {
			shareBoard.showAtLocation(webView, Gravity.CENTER, -1, -1);
		}

	}

	private void questSave() {
		String SaveUrl = ReadingApi.SaveHost + "?systemNumbers=tz_&"
				+ "userId=" + userId;
		GsonRequest<HomeData> request = new GsonRequest<HomeData>(SaveUrl,
				HomeData.class, saveresponserListener(), saveerrorListener());
		executeRequest(request);
	}

	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				Toast.makeText(App.getContext(), "网络异常，请稍候再试",
						Toast.LENGTH_SHORT).show();

			}
		};
	}

	private Response.Listener saveresponserListener() {
		return new Response.Listener<HomeData>() {
			@Override
			public void onResponse(final HomeData response) {
				AsyncTask at = new AsyncTask() {

					@Override
					protected Object doInBackground(Object... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Object object) {
						super.onPostExecute(object);

					}
				};
				TaskUtils.executeAsyncTask(at);
			}
		};
	}

	private WebView webView;
	/**
	 * Non-null while a fullscreen view from the page is on screen.
	 */
	private View myView = null;
	private FrameLayout frameLayout = null;
	/**
	 * Callback received with the fullscreen view; calling it tells the WebView that the view has
	 * been dismissed.
	 */
	private WebChromeClient.CustomViewCallback myCallBack = null;
	private MyChromeClient chromeClient;
	private JSBridge jsBridge;

	// 实现 OnClickListener 接口重写的方法
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}

	public class MyWebviewCient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Landscape is requested before the duplicate check runs.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// If a fullscreen view is already on screen, the new one is declined by reporting it
			// hidden right away.
			if (myView != null) { // 已有全屏视图
				callback.onCustomViewHidden();
				return;
			}
			frameLayout.addView(view); // 横竖屏发生切换
			myView = view; // 记录view
			myCallBack = callback; // 回调接口
		}

		@Override
		public void onHideCustomView() { // 回到竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (myView != null) {
				frameLayout.removeView(myView);
				myView = null;
				// Tells the WebView the fullscreen view is gone so it can restore its normal
				// display.
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Writes each page console message, with its source and line, to the log under the tag
			// "ZR".
			Log.d("ZR", consoleMessage.message() + " at "
					+ consoleMessage.sourceId() + ":"
					+ consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}

	@Override
	protected void onPause() {
		// Pauses the WebView's page processing while the activity is in the background.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving before super puts the WebView history into the Bundle that onCreate later
		// restores.
		webView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Releases the WebView's internal resources, then drops the reference before the activity
		// is torn down.
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
