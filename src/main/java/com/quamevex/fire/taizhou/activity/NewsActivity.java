/*
 * Shows a news page from the key_url extra in a WebView, with a comment button and a share dialog.
 * onCreate takes the article id, like count, position, entity type and source either from the
 * launching intent or, after recreation, from the bundle that onSaveInstanceState fills under the
 * same keys along with the WebView's own state. It then sends a save request with the current user
 * id, sets up the WebView and loads the page. The comment button opens login when no account is
 * stored and the comment screen otherwise. MyChromeClient puts a full-screen view such as video in
 * place of the page layout and puts the layout back afterwards, switching orientation both ways.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.quamevex.fire.taizhou.share.WeixinShare;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.BaseDialog;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.ShareDialog;

public class NewsActivity extends BaseActivity implements View.OnClickListener,
		BaseDialog.ItemChoose {
	/**
	 * Filled from the key_save extra, which defaults to true when the intent lacks it.
	 */
	boolean bRecord = false;

	String url;
	String title;
	String img;
	String desc;

	
	private String id;
	/**
	 * The fields from here to userId are filled in onCreate, and the first five are written back
	 * in onSaveInstanceState.
	 */
	private int dzNumber;
	private int position;
	private String entityType;
	private int from;
	private UserInfo mUserInfo;
	private String userId;

	
	private ImageView imgBack;
	private TextView tvTitle;
	private TextView tvComment;
	private WebView webView;
    ShareDialog dialog;

	private boolean isZan = false;
	private String thumbsUpStatus;
	
	RelativeLayout rlContent;
	
	/**
	 * State for a full-screen custom view: a non-null myView means one is showing, and myCallBack
	 * is the callback that must be told when it ends.
	 */
	private WebChromeClient chromeClient = null;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	private FrameLayout frameLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    /********启用硬件加速**********/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); 
		setContentView(R.layout.activity_news);
		
		rlContent = (RelativeLayout)findViewById(R.id.layout_content);
		frameLayout = (FrameLayout)findViewById(R.id.framelayout);
		
		
		// userId must be set before questSave runs, because that method builds its request URL
		// from this field.
		mUserInfo = UserData.getUserInfo(this);
		userId = mUserInfo.userId;

		// A null bundle means a fresh launch; after recreation the values come from the keys that
		// onSaveInstanceState wrote.
		if (savedInstanceState == null) {
			id = getIntent().getStringExtra("id");
			dzNumber = getIntent().getIntExtra("dzNumber", 0);
			position = getIntent().getIntExtra("position", 0);
			entityType = getIntent().getStringExtra("entityType");
			from = getIntent().getIntExtra("from", 0);
		} else {
			id = savedInstanceState.getString("id");
			dzNumber = savedInstanceState.getInt("dzNumber");
			position = savedInstanceState.getInt("position");
			entityType = savedInstanceState.getString("entityType");
			from = savedInstanceState.getInt("from");
		}

		imgBack = (ImageView) findViewById(R.id.imgOpen);
		tvComment = (TextView) findViewById(R.id.tvComment);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("新闻");
		
		questSave();
		
		tvComment.setVisibility(View.VISIBLE);
		
		webView = (WebView) findViewById(R.id.webView);
		// Unlike the fields above, these extras are read from the intent on every creation,
		// including recreation.
		url = getIntent().getStringExtra("key_url");
		title = getIntent().getStringExtra("key_title");
		img = getIntent().getStringExtra("key_img");
		desc = getIntent().getStringExtra("key_desc");
		bRecord = getIntent().getBooleanExtra("key_save", true);

		
		App.log.d("=====url:" + url);
		App.log.d("=====title:" + title);
		// The title from the intent replaces the default heading only when it is non-empty.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		
		dialog = new ShareDialog(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setItemChooseListener(this);

		webView.getSettings().setJavaScriptEnabled(true);
		chromeClient = new MyChromeClient();
		webView.setWebViewClient(new MyWebviewCient());
		webView.setWebChromeClient(chromeClient);
		
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		// Both setters exist only from API 16 on, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		
		//self adaptive current window size
		webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小 

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回false，由WebView自行加载链接
				return false;
			}
		});
		webView.loadUrl(url);
		tvComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserInfo = UserData.getUserInfo(NewsActivity.this);

				Intent intent;
				// An empty account is treated as not logged in; otherwise id and entityType tell
				// CommentActivity which article to show comments for.
				if (mUserInfo.account.isEmpty()) { // 未登录
					intent = new Intent(NewsActivity.this, LoginActivity.class);
				} else {
					intent = new Intent(NewsActivity.this,
							CommentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("entityType", entityType);
				}
				startActivity(intent);
			}
		});
		
		// Restores the WebView's saved history and page from the bundle that webView.saveState
		// filled.
		if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
	}
	
	private void questSave() {
		String furl;
        // The user id is appended to the query string as is; for example, a userId of 42 gives
        // "?systemNumbers=tz_&userId=42".
        furl = ReadingApi.SaveHost+ "?systemNumbers=tz_&userId="+userId;
        GsonRequest<HomeData> request1 = new GsonRequest<HomeData>(furl, HomeData.class, saveresponserListener(), saveerrorListener());
        this.executeRequest(request1);
	}
	
	private com.android.volley.Response.ErrorListener saveerrorListener() {
		return new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				Toast.makeText(App.getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	private com.android.volley.Response.Listener saveresponserListener() {
		return new com.android.volley.Response.Listener<HomeData>() {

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
	protected void onSaveInstanceState(Bundle outState) {  
	    super.onSaveInstanceState(outState);  
	    outState.putString("id", id);
		outState.putInt("dzNumber", dzNumber);
		outState.putInt("position", position);
		outState.putString("entityType", entityType);
		outState.putInt("from", from);
		webView.saveState(outState);
	}
	
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}

	@Override
	public void onItemChoosed(String data) {
		// The chosen label is matched against ShareDialog.strs: the first entry calls share with 1
		// as the last argument and the second with 0; any other label does nothing.
		if (data.equals(ShareDialog.strs[0])) {
			
			WeixinShare weixinShare=WeixinShare.getInstance(this);
			weixinShare.share(url,title,desc,1); // 朋友圈
			 MyToast.show("开发中，敬请期待");  
		} else if (data.equals(ShareDialog.strs[1])) {
			WeixinShare weixinShare=WeixinShare.getInstance(this);
			weixinShare.share(url,title,desc,0); // 会话
		}
	}
	
	/**
	 * Handles WebView requests for a full-screen view by swapping the page layout in frameLayout
	 * for that view, and logs page console messages.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Only one custom view is kept; if one is already showing, the new view is ended at
			// once through its own callback.
			if ( myView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The page layout leaves frameLayout and the full-screen view takes its place until
			// onHideCustomView.
			frameLayout.removeView(rlContent);
			frameLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		@Override
		public void onHideCustomView() {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (myView == null)
				return;
			
			frameLayout.removeView(myView);
			myView = null;
			// rlContent is removed from any parent it still has before it is added again, since
			// addView throws when a view already has a parent.
			final ViewGroup viewGroup = (ViewGroup) rlContent.getParent();
			if(viewGroup!=null){
				viewGroup.removeView(rlContent);
			}
			frameLayout.addView(rlContent);
			// myCallBack was saved by the matching onShowCustomView and tells the WebView its
			// custom view is gone.
			myCallBack.onCustomViewHidden();
		}
		
		@Override
	       public boolean onConsoleMessage(ConsoleMessage consoleMessage) {  
			// Each JavaScript console message is logged with its source and line under the tag
			// "ZR".
			Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());  
            return super.onConsoleMessage(consoleMessage);  
        }       
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void finish() {
		super.finish();
		// WebView.onPause is public API only from API 11, so the WebView is paused on finish only
		// on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public class MyWebviewCient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url){
			return super.shouldInterceptRequest(view, url);
		}
		
	}
	
}
