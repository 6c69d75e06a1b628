/*
 * Shows one talk record fetched from the server by id and plays the voice recording attached to
 * it. onCreate reads the id and sends a Volley request; the response fills mContent, and setData
 * binds the text fields and takes the last path segment of record as filename. initvoice then
 * reads the duration of a cached file or downloads the file through DownloadManager and a watcher.
 * MyMediaPlayer reports prepare, completion and error through handler, and currentStatus moves
 * between initial, playing and paused. A background thread polls every 200 ms and posts seek-bar
 * and time updates while cancelRunnable is false. onDestroy ends the thread, unregisters the
 * watcher and releases the player.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.download.DownloadConfig;
import com.quamevex.fire.taizhou.download.DownloadManager;
import com.quamevex.fire.taizhou.download.entity.DownloadEntry;
import com.quamevex.fire.taizhou.download.notify.DataWatcher;
import com.quamevex.fire.taizhou.model.TalkHistoryContent;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.MyMediaPlayer;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.PlayHandler;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.TimeUtil;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;

public class TalkHeartHistoryActivity extends BaseActivity implements View.OnClickListener {
	private String TAG;
	private DataWatcher voiceWatcher;

	private TextView mTalkHisName;
	private TextView mTalkHisJob;
	private TextView mTalkHisTime;
	private TextView mTalkHisContent;
	private ImageView mTalkHisVoice;
	private TextView mTalkHisObject;
	private TextView mTalkHisObjectJob;
	private TextView mTalkHisAdvise;
	private TextView mTalkHisAddress;
	private RelativeLayout rl_voice;

	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvTitle;

	/**
	 * Read from the extra "extra_talk_heart_extra_id"; when it is empty no request is sent and the
	 * views keep their layout text.
	 */
	private String historyId;
	private TalkHistoryContent mContent;
	private UserInfo mUserInfo;
	private MyMediaPlayer mediaPlayer;// 播放音乐对象
	private ImageView imgplayStop;// 播放/暂停
	private TextView tvplaytime;// 播放时间
	private TextView tvduration;// 总时间
	/**
	 * Last path segment of mContent.record; both the cache lookup in initvoice and the finished
	 * download use it to locate the file in the voice directory.
	 */
	private String filename;// 音频文件名
	// 当前播放状态
	private final int IS_PLAYING = 100;// 播放
	private final int IS_PAUSING = 101;// 暂停
	private final int IS_INITing = 103;// 初始未播放

	/**
	 * Click handling branches on this value. It moves from IS_INITing to IS_PLAYING only when the
	 * player reports it is prepared, not on the click itself.
	 */
	private int currentStatus = IS_INITing;
	Dialog dialogLoading;
	private SeekBar sbPlay;
	private File voicefile;

	/**
	 * The seek bar's max is set to the player's duration at prepare time, and the timer sets
	 * progress to getCurrentPosition, so progress is already a player position that seekTo can
	 * take directly.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar skbProgressParame) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar skbProgressParame) {
		}

		@Override
		public void onProgressChanged(SeekBar skbProgressParame, int progressParame, boolean fromUser) {
			// Only user drags seek; the timer's and reset's setProgress calls are skipped. Any
			// IllegalStateException from seekTo is ignored, so moving the bar before playback
			// starts does nothing.
			if (fromUser) {
				try {
					mediaPlayer.seekTo(skbProgressParame.getProgress());
				} catch (IllegalStateException e) {
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talkheart_history_activity);

		TAG = TalkHeartHistoryActivity.class.getSimpleName();
		mUserInfo = UserData.getUserInfo(this);
		historyId = getIntent().getStringExtra("extra_talk_heart_extra_id");

		// Volley delivers the response on the main thread after onCreate returns, so the views
		// found later in initViews exist by the time setData runs.
		if (StringUtils.isNotEmpty(historyId)) {
			loadData();
		}

		initViews();
		// The player reports prepare, completion and error as messages to handler, which updates
		// the views and currentStatus.
		mediaPlayer = new MyMediaPlayer(handler);
		// The polling thread lives until the activity is finishing or destroyed. Every 200 ms it posts a
		// progress update while audio is playing and cancelRunnable is false.
		new Thread(timeCountRunnable).start();
	}

	private void initViews() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("暖心部落详情");

		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);

		mTalkHisName = (TextView) findViewById(R.id.talk_his_name);
		mTalkHisTime = (TextView) findViewById(R.id.talk_his_time);
		mTalkHisContent = (TextView) findViewById(R.id.talk_his_content);
		mTalkHisVoice = (ImageView) findViewById(R.id.talk_his_voice);
		imgplayStop = (ImageView) findViewById(R.id.iv_stop);
		tvplaytime = (TextView) findViewById(R.id.tv_playtime);
		tvduration = (TextView) findViewById(R.id.tv_duration);

		sbPlay = (SeekBar) findViewById(R.id.sb_play);

		mTalkHisJob = (TextView) findViewById(R.id.talk_his_job);
		mTalkHisObject = (TextView) findViewById(R.id.talk_his_object);
		mTalkHisObjectJob = (TextView) findViewById(R.id.talk_his_object_job);
		mTalkHisAdvise = (TextView) findViewById(R.id.talk_his_advise);
		mTalkHisAddress = (TextView) findViewById(R.id.talk_his_address);

		mTalkHisVoice.setOnClickListener(this);
		imgplayStop.setOnClickListener(this);
		sbPlay.setOnSeekBarChangeListener(seekBarChangeListener);

		// Creates the voice directory up front so that initvoice's existence check and the
		// download have a folder to read and write.
		File file = new File(PATH.getBookDir() + "voice");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private void initvoice() {
		// Same location as the download target set in downloadVoice, so a file fetched once is
		// found here on the next visit.
		String voicepath = PATH.getBookDir() + "voice/" + filename;
		File file1 = new File(voicepath);
		// A cached file skips the network. Its length is read from the AMR file itself, and any
		// exception leaves tvduration unchanged.
		if (file1.exists()) {
			try {
				voicefile = new File(PATH.getBookDir() + "voice/", filename);
				Log.d(TAG, "voice download....filename...." + filename);
				int duration = (int) TimeUtil.getAmrDuration(voicefile);// 获取音频文件播放时间
				tvduration.setText(TimeUtil.formatTime(duration));
			} catch (Exception e) {
			}
		} else {
			if (mContent != null) {
				// The download URL is the plain concatenation of serverurl and record, with no
				// separator added.
				downloadVoice(mContent.serverurl + mContent.record);
				Log.d(TAG, "voice download....record...." + mContent.record);
			}
		}
	}

	private int duration = 0;
	/**
	 * Written on the main thread in onDestroy and read by the polling thread; volatile makes that
	 * write visible so the loop ends within about one 200 ms sleep.
	 */
	private volatile boolean destroyed = false;

	public Runnable timeCountRunnable = new Runnable() {
		public void run() {
			while (!destroyed && !TalkHeartHistoryActivity.this.isFinishing()) {
				// Checked here and again inside the posted runnable, because playback may pause or
				// the activity may finish between posting and running on the main thread.
				if (!cancelRunnable && mediaPlayer != null && mediaPlayer.isPlaying()) {
					handler.post(new Runnable() {
						public void run() {
							if (!TalkHeartHistoryActivity.this.isFinishing() && mediaPlayer != null && mediaPlayer.isPlaying()) {
								int position = mediaPlayer.getCurrentPosition();
								Log.e("AAA", "position--->" + position);
								sbPlay.setProgress(position);
								tvplaytime.setText(TimeUtil.formatTime(position));
							}
						}
					});
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		}
	};

	private PlayHandler handler = new PlayHandler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 设置seekBar和总时间
			case PlayHandler.HANDLER_MESSAGE_MEDIAPREPARED:
				// Sets the bar range to the track length, marks the state as playing and restarts
				// polling. This is the only place where IS_PLAYING is entered from the initial
				// state.
				if (mediaPlayer != null) {
					duration = mediaPlayer.getDuration();
					sbPlay.setMax(mediaPlayer.getDuration());
					currentStatus = IS_PLAYING;
					cancelRunnable = false;
				}
				break;
			// 播放完成后处理
			case PlayHandler.HANDLER_MESSAGE_MEDIACOMPLETE:
				// After completion the state returns to IS_INITing, so the next click calls play
				// on the file again instead of start.
				stopView();
				cancelRunnableTimeCount(true);
				currentStatus = IS_INITing;
				break;
			// 播放错误时的处理
			case PlayHandler.HANDLER_MESSAGE_MEDIAERROR:
				stopView();
				// On error only the bar is reset; the elapsed-time text keeps its last value.
				cancelRunnableTimeCount(false);
				currentStatus = IS_INITing;
				break;
			default:
				break;
			}
		};
	};

	private boolean cancelRunnable = false;

	/**
	 * Stops polling. Passing true also resets the elapsed time to "00:00:00" and restores the "播放"
	 * description, while false resets only the bar.
	 */
	public void cancelRunnableTimeCount(boolean isAutoStop) {
		cancelRunnable = true;
		if (isAutoStop) {
			tvplaytime.setText("00:00:00");
			sbPlay.setProgress(0);

			mTalkHisVoice.setContentDescription("播放");
		} else {
			sbPlay.setProgress(0);
		}
	}

	/**
	 * 使播放暂停不可用
	 */
	public void stopView() {
		// Brings back the play icon and hides the pause button, and sets cancelRunnable so the
		// polling thread stops posting updates.
		mTalkHisVoice.setVisibility(View.VISIBLE);
		imgplayStop.setVisibility(View.GONE);
		cancelRunnable = true;
	}

	/**
	 * 使播放按钮不可用
	 */
	public void playingView() {
		// Reverse of stopView, and it also reveals the elapsed time and the seek bar, which may
		// still be hidden before the first play.
		tvplaytime.setVisibility(View.VISIBLE);
		mTalkHisVoice.setVisibility(View.GONE);
		imgplayStop.setVisibility(View.VISIBLE);
		sbPlay.setVisibility(View.VISIBLE);
	}

	private void setData() {
		if (mContent != null) {
			mTalkHisName.setText(mContent.talkOneName);
			mTalkHisJob.setText(mContent.talkOnePost);
			mTalkHisObject.setText(mContent.talkTwoName);
			mTalkHisObjectJob.setText(mContent.talkTwoPost);
			mTalkHisTime.setText(mContent.createDate);
			mTalkHisAddress.setText(mContent.talkAddr);
			mTalkHisContent.setText(mContent.contents);
			mTalkHisAdvise.setText(mContent.message);

			if (StringUtils.isNotEmpty(mContent.record)) {
				// 有语音时显示播放区域
				rl_voice.setVisibility(View.VISIBLE);
				// For example, "a/b/c.amr" gives filename "c.amr", and a record without '/' is
				// used whole. A record made only of slashes splits to an empty array and is
				// skipped.
				String[] voicepath = mContent.record.split("/");

				if (voicepath != null && voicepath.length > 0) {
					filename = voicepath[voicepath.length - 1];
					Log.d(TAG, "filename....." + filename);
					initvoice();
				}
			} else {
				rl_voice.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == mTalkHisVoice || v == imgplayStop) {
			// The play icon and the pause button share one state machine, so a click on either one
			// advances it.
			switch (currentStatus) {
			case IS_INITing:
				mediaPlayer.play(voicefile);
				playingView();

				mTalkHisVoice.setContentDescription("暂停");
				cancelRunnable = false;
				break;
			case IS_PLAYING:
				// Pausing keeps the player position and only halts polling; the view visibility
				// set by playingView stays as it is.
				mediaPlayer.pause();
				mTalkHisVoice.setContentDescription("播放");

				currentStatus = IS_PAUSING;
				cancelRunnable = true;
				break;
			case IS_PAUSING:
				// Resumes from the paused position and restarts polling, because currentStatus is
				// already known to be playing.
				mediaPlayer.start();
				playingView();

				mTalkHisVoice.setContentDescription("暂停");
				currentStatus = IS_PLAYING;
				cancelRunnable = false;
				break;
			default:
				break;
			}
		}
	}

	private void downloadVoice(String pdfUrl) {
		dialogLoading = ViewUtils.progressLoading(this, "请稍等");

		// 设置下载路径
		DownloadConfig.DOWNLOAD_PATH = PATH.getBookDir() + "voice/";
		final DownloadEntry entry = new DownloadEntry(pdfUrl);

		// 监听下载状态并更新界面
		voiceWatcher = new DataWatcher() {
			public void onDataChanged(DownloadEntry data) {
				// The watcher receives changes for every download entry, so updates for other URLs
				// are ignored.
				if (!entry.url.equals(data.url)) {
					return;
				}
				// Dismissed on the first change for this URL of any status; only done and error
				// lead to further view updates.
				dialogLoading.dismiss();
				App.log.d("====dataStatus:" + data.status);
				if (data.status == DownloadEntry.DownloadStatus.done) {
					// download complete do start
					voicefile = new File(PATH.getBookDir() + "voice/", filename);

					MyToast.show("下载音频成功");
					rl_voice.setVisibility(View.VISIBLE);

					int duration = (int) TimeUtil.getAmrDuration(voicefile);// 获取音频文件播放时间
					tvduration.setText(TimeUtil.formatTime(duration));
				} else if (data.status == DownloadEntry.DownloadStatus.error) {
					MyToast.show("下载音频失败");
					rl_voice.setVisibility(View.GONE);
				}
			}
		};
		// The observer is registered before the entry is added so that no status change for this
		// download is missed.
		DownloadManager.getInstance(this).addObserver(voiceWatcher);
		DownloadManager.getInstance(this).add(entry);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the polling loop. The watcher is then removed so that download callbacks do not
		// touch this activity's views, and the player is stopped before it is released.
		destroyed = true;
		if (voiceWatcher != null) {
			DownloadManager.getInstance(this).removeObserver(voiceWatcher);
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
	}
	private void loadData() {
		// The request URL is TalkHistoryContentUrl with the raw id appended.
		GsonRequest<TalkHistoryContent> request = new GsonRequest<TalkHistoryContent>(ReadingApi.TalkHistoryContentUrl + historyId, TalkHistoryContent.class, responseListener(), errorListener());
		executeRequest(request);
	}
	private Response.Listener<TalkHistoryContent> responseListener() {
		return new Response.Listener<TalkHistoryContent>() {
			@Override
			public void onResponse(TalkHistoryContent response) {
				mContent = response;
				setData();
			}
		};
	}
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged; the screen keeps its layout text and no voice area is
				// configured.
				App.log.d("===onError");
			}
		};
	}
}
