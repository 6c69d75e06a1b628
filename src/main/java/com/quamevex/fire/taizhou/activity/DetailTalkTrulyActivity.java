/*
 * Shows the question-and-answer detail page in a WebView, loading ReadingApi.MoudleHost joined
 * with the key_url extra. The WebView settings, fullscreen video handling and save request work
 * the same way as in the module list detail screen. Here, though, the bridge is built with only
 * the user id and no listener, and the title is fixed. onCreate loads the page first and only then
 * calls initData to find frameLayout and the header views, and finally sends the save request.
 */
package com.quamevex.fire.taizhou.activity;

import android.annotation.SuppressLint;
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

/*
 * 首页-问答-详情
 */
public class DetailTalkTrulyActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private WebChromeClient chromeClient = null;
	private ImageView imgBack;
	private TextView tvTitle;
	private String url, moudleKey;
	private String baseurl, childurl;
	//  全屏时视频加载view
	private View myView = null;
	private android.webkit.WebChromeClient.CustomViewCallback myCallBack = null;
	//  全屏时自定义FrameLayout视频容器
	private FrameLayout frameLayout = null;
	private String userId;
	private UserInfo mUserInfo;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_moudlelist);

		baseurl = ReadingApi.MoudleHost;

		childurl = this.getIntent().getStringExtra("key_url");

		// The page url is the module host plus the relative path passed as key_url.
		url = baseurl + childurl;

		mUserInfo = UserData.getUserInfo(this);
		userId = mUserInfo.userId;

		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus();
		// 以下代码两行，是为使html视频支持全屏，以及支持video标签而不至出现“play the video”的黑色图标
		chromeClient = new MyChromeClient();
		webView.setWebViewClient(new MyWebviewCient());
		webView.setWebChromeClient(chromeClient);

		// 以下代码的作用是使用使H5正常使用JavaScrip
		//  设置支持插件
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 设置支持自动打开新窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//  设置启用应用程序页面对本机文件系统的访问。默认启用。注意：这仅适用于访问和从URI加载页面，本机适配器（如file：///android_asset /和file：///android_res/）允许始终允许。
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		//  设置自适应屏幕大小
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		//  启用脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge gets only the context and user id; no readings type and no data-change
		// listener are set for this screen.
		JSBridge jsBridge = new JSBridge(DetailTalkTrulyActivity.this,userId);
		//  传用户Id
		jsBridge.setUserId(userId);
		//  注册供JS调用的接口
		webView.addJavascriptInterface(jsBridge, "jsFire");

		//  设置Web视图
		webView.setWebViewClient(new WebViewClient() {
				// Replaces the MyWebviewCient set above; each navigation goes to
				// TalktrulyActivity.handOffOtherHosts, and a true result means the WebView does
				// not load it itself.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					return TalktrulyActivity.handOffOtherHosts(view.getContext(), url);
				}
			});
		//  加载链接
			webView.loadUrl(url);
			//  恢复状态
			if (null != savedInstanceState) {
				// Restores the history that onSaveInstanceState wrote into the bundle.
				webView.restoreState(savedInstanceState);
			}

			// Runs after loadUrl, so frameLayout, which MyChromeClient adds fullscreen views to,
			// is assigned only when onCreate reaches this call.
			initData();//  初始化
			//  保存homedata
			questSave();

		}

		public class MyChromeClient extends WebChromeClient {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				//  Activity 全屏显示，而且横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				// While a fullscreen view is shown, a new one is refused at once through its own
				// callback.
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

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //  隐藏全屏 返回竖屏
				if (myView != null) {
					// Runs only if a view was shown: removes it, clears myView so that a later
					// show can add a view again, and then notifies the WebView.
					frameLayout.removeView(myView);
					myView = null;
					myCallBack.onCustomViewHidden();
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Logs page console messages with their source and line before the default
				// handling runs.
				Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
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
			frameLayout = (FrameLayout) findViewById(R.id.framelayout);
			imgBack = (ImageView) this.findViewById(R.id.imgOpen);
			imgBack.setImageResource(R.drawable.ic_back);
			imgBack.setOnClickListener(this);
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			// The title is fixed here because this screen shows only one kind of page.
			tvTitle.setText("问答详情");

		}

		private void questSave() {
			// Same save call as the module detail: a fixed tz_ system number plus the current
			// userId.
			String url = ReadingApi.SaveHost+"?systemNumbers=tz_&userId=" + userId;
			GsonRequest<HomeData> request = new GsonRequest<HomeData>(url, HomeData.class, saveresponserListener(), saveerrorListener());
			executeRequest(request);
		}

		private Response.ErrorListener saveerrorListener() {
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					App.log.d("===onErrorResponse");
					// Uses the application context, so the toast does not hold this activity.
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
					// The response is ignored; the task does no work and returns null.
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
			// Saves the WebView history for restoreState in onCreate.
			webView.saveState(outState);
		}

		/**
		 * 返回
		 */
		@Override
		public void onClick(View v) {
			// Only the back icon is registered with this listener.
			if (v == imgBack) {
				finish();
			}
		}

		/**
		 * onPause()：当Activity不在前台时；

		 */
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
