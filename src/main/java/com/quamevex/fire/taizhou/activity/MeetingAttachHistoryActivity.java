/*
 * Shows one meeting attachment in a WebView, loaded from the item passed in the intent, together
 * with a panel holding the item's picture that can be shown or hidden, and a button that plays the
 * item's audio. The audio file name is the last path segment of the item's video URL, worked out
 * in initData. A tap plays the file from the voice folder if it is already there; otherwise it is
 * downloaded through DownloadManager, and a DataWatcher plays it once the download is done.
 * initView must run before initData, because initData uses the views and the item that initView
 * sets up. finish stops playback and onDestroy unregisters the watcher.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.download.DownloadConfig;
import com.quamevex.fire.taizhou.download.DownloadManager;
import com.quamevex.fire.taizhou.download.entity.DownloadEntry;
import com.quamevex.fire.taizhou.download.notify.DataWatcher;
import com.quamevex.fire.taizhou.model.MeetingDetail;
import com.quamevex.fire.taizhou.util.MediaService;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;

public class MeetingAttachHistoryActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack,imgSearch;
	private TextView tvTitle;
	private MeetingDetail.Subsidiary mSubsidiary;
	private WebView webView;
	private ProgressDialog mpDialog;
	private RelativeLayout tabletViewLayout, showTabletView;
	private ImageView tabletViewHis, tabletViewLine,voiceView;
	private Button mCloseBtn;
	Dialog dialogLoading;
	String title;
	String url;
	String folderPath= Environment.getExternalStorageDirectory()+"/QDN/meeting/";
	private String filename;
	private MediaService mediaService=new MediaService();
	private DataWatcher voiceWatcher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.meeting_attach_history_activity);
		// Views are only set up when the extra is present; without it the screen stays as a bare
		// layout and no page loads.
		mSubsidiary = (MeetingDetail.Subsidiary) getIntent().getSerializableExtra("extra_meeting_attach_item");
		if (mSubsidiary != null) {
			initView();
		}
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
    	tvTitle=(TextView)findViewById(R.id.tvTitle);
    	tvTitle.setText("在线会议");
		webView = (WebView) findViewById(R.id.webView);
		mpDialog = new ProgressDialog(this);
		mpDialog.setMessage("请稍等");
		tabletViewLayout = (RelativeLayout) findViewById(R.id.tablet_layout);
		tabletViewHis = (ImageView) findViewById(R.id.tablet_view_history);
		mCloseBtn = (Button) findViewById(R.id.tablet_view_close);
		tabletViewLine = (ImageView) findViewById(R.id.show_tablet_view_line);
		showTabletView = (RelativeLayout) findViewById(R.id.show_tablet_view_history);
		voiceView=(ImageView) findViewById(R.id.meeting_history_voice_img);
		showTabletView.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		voiceView.setOnClickListener(this);
		title=mSubsidiary.title;
		url=mSubsidiary.url;
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// Returning false lets the WebView load each link itself, so navigation stays inside this
		// screen and no other app is opened.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.loadUrl(url);
		initData();
	}

	/**
	 * This method and the one below check isShowing first, so calling either one twice does
	 * nothing extra.
	 */
	public void showProgressDialog() {
		if (null != mpDialog && !mpDialog.isShowing()) {
			mpDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (null != mpDialog && mpDialog.isShowing()) {
			try {
				// Any exception thrown by dismiss is ignored, so hiding the dialog can never end
				// the activity.
				mpDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void downloadVoice(String url) {
		dialogLoading=ViewUtils.progressLoading(this, "请稍等");
		// Points the shared static download directory at the same voice folder that onClick and
		// the watcher read from, so the file is found under the expected name.
		DownloadConfig.DOWNLOAD_PATH=PATH.getBookDir()+"voice/";
		final DownloadEntry entry = new DownloadEntry(url);
		// The previous observer is replaced on every call. The loading dialog is dismissed on any
		// status change of this entry, not only on done or error.
		if (voiceWatcher != null) {
			DownloadManager.getInstance(this).removeObserver(voiceWatcher);
		}
		voiceWatcher = new DataWatcher() {
			@Override
			public void onDataChanged(DownloadEntry data) {
				App.log.d("====dataStatus:"+data.status);
				// The observer can be told about other entries too; only changes for this entry's
				// URL are handled.
				if (!entry.url.equals(data.url)) {
					return;
				}
				dialogLoading.dismiss();
				if(data.status==DownloadEntry.DownloadStatus.done){
					if(mediaService==null){
						mediaService=new MediaService();
					}
					// The file name comes from initData, for example ".../rec/m1.mp3" gives
					// "m1.mp3", so it must match the name the download saves under.
					File file=new File(PATH.getBookDir()+"voice/",filename);
					try {
						mediaService.startPlay(file);
					} catch (Exception e) {
						MyToast.show("播放失败");
					}
				}else if(data.status==DownloadEntry.DownloadStatus.error){
					MyToast.show("下载失败");
				}
			}
		};
		DownloadManager.getInstance(this).addObserver(voiceWatcher);
		DownloadManager.getInstance(this).add(entry);
	}
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == showTabletView) {
			tabletViewLayout.setVisibility(View.VISIBLE);
			tabletViewLine.setVisibility(View.VISIBLE);
			showTabletView.setVisibility(View.GONE);
		} else if (v == mCloseBtn) {
			tabletViewLayout.setVisibility(View.GONE);
			tabletViewLine.setVisibility(View.GONE);
			showTabletView.setVisibility(View.VISIBLE);
		}else if(v==voiceView){
			// Checking for the file first means a repeat tap plays it from disk without
			// downloading it again.
			String filePath = PATH.getBookDir()+"voice/" + filename;
			if (new File(filePath).exists()) {
				try {
					if(mediaService==null){
						mediaService=new MediaService();
					}
					File file=new File(PATH.getBookDir()+"voice/",filename);
					mediaService.startPlay(file);
				} catch (Exception e) {
					MyToast.show("播放失败");
				}
			} else {
				if(mSubsidiary!=null){
					// The download uses the video URL, the same URL the file name was taken from.
					downloadVoice(mSubsidiary.video);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		if (voiceWatcher != null) {
			DownloadManager.getInstance(this).removeObserver(voiceWatcher);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// WebView.onPause exists only from API 11, hence the version check; it pauses the page
		// before the activity goes away.
		if (android.os.Build.VERSION.SDK_INT >= 11 && webView != null) {
			webView.onPause();
		}
		// Playback is stopped whenever the screen is left, so audio does not keep playing after it
		// closes.
		mediaService.stopPlay();
		super.finish();
	}

	private void initData() {
		if (StringUtils.isNotEmpty(mSubsidiary.pic)) {
			Glide.with(this).load(mSubsidiary.pic).fitCenter().into(tabletViewHis);
		}
		if(StringUtils.isNotEmpty(mSubsidiary.video)){
			voiceView.setVisibility(View.VISIBLE);
			String[] array = mSubsidiary.video.split("/");
			if (array != null && array.length > 0) {
				filename = array[array.length - 1];
			}
		}else{
			voiceView.setVisibility(View.GONE);
		}
	}
}
