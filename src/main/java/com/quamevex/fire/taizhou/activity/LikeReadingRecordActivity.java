/*
 * Records a spoken reading to an MP3 file while optional background music plays, then lets the
 * user replay and publish it. onCreate builds the recorder and binds BgmService, but recording and
 * music start only once the service connects; until then the shared bgmService field is null.
 * Progress messages from the service drive the seek bar and time labels. A TimeCountRunnable
 * thread counts elapsed milliseconds in the shared currentMs field and forces a stop at MAX_MS.
 * Finishing swaps the record panel for a playback panel, and publishing sends the recording, the
 * music file and the text fields in one UploadRequest.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lamemp3.MP3Recorder;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.DeleteData;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.srv.BgmService;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.TimeUtil;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 朗读录音并发布的页面。
 */
public class LikeReadingRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private BgmService bgmService;
	private CheckBox back_music;
	private LinearLayout ll_record;
	private TextView tv_recording_time;

	private Button btn_again_record,btn_finish_record;
	private RelativeLayout rl_voice;

	private TextView tvplaytime,tvduration;
	private SeekBar sbPlay;
	private ImageView imgplayStop;
	private UserInfo mUserInfo;
	private String conmrnTitle,remark,musicPath,conment;
    private ImageView imgBack;
	private TextView tv_conmentName,tv_remark,tv_conment;
	
	/**
	 * Full path of the MP3 being recorded, set once in onCreate. It is compared with the file
	 * paths in service messages to tell the recording apart from the background music.
	 */
	private String audioFiePath;
	
	private Button btn_finish_release;
	private ImageView mTalkHisVoice;
	private MP3Recorder mp3Recorder;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms. Once currentMs reaches this while recording, the timer thread
	 * ends the session through stopAll.
	 */
	public final int MAX_MS=30*60*1000;	
	/**
	 * Elapsed recording time in milliseconds, written by the timer thread and reset to 0 on the
	 * main thread. It is volatile so each thread sees the other's writes.
	 */
	private volatile int currentMs=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likereading_record);
		mUserInfo = UserData.getUserInfo(this);
		conmrnTitle=getIntent().getStringExtra("key_title");
		remark=getIntent().getStringExtra("key_remark");
		musicPath=getIntent().getStringExtra("key_path");
		conment=getIntent().getStringExtra("key_conment");
		
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		
		tv_conmentName=(TextView) findViewById(R.id.tv_conmentName);
		tv_remark=(TextView) findViewById(R.id.tv_remark);
		tv_conment=(TextView) findViewById(R.id.tv_conment);
		back_music = (CheckBox) findViewById(R.id.back_music);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		
		tv_recording_time=(TextView) findViewById(R.id.tv_recording_time);		
		btn_again_record=(Button) findViewById(R.id.btn_again_record);
		btn_finish_record=(Button) findViewById(R.id.btn_finish_record);
		btn_finish_record.setOnClickListener(this);
		btn_again_record.setOnClickListener(this);
		
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		mTalkHisVoice = (ImageView) findViewById(R.id.talk_his_voice);
		imgplayStop = (ImageView) findViewById(R.id.iv_stop);
		tvplaytime = (TextView) findViewById(R.id.tv_playtime);
		tvduration = (TextView) findViewById(R.id.tv_duration);
		sbPlay = (SeekBar) findViewById(R.id.sb_play);
		btn_finish_release=(Button) findViewById(R.id.btn_finish_release);
		btn_finish_release.setOnClickListener(this);
		// Fires the save-host request as soon as the views exist, before the music service is
		// bound.
		this.questSave();
		rl_voice.setVisibility(View.GONE);
		
		// The file name is the title followed by the current time in milliseconds. For example,
		// title "Spring" at time 1000 gives "Spring1000.mp3".
		String fileName=conmrnTitle+System.currentTimeMillis()+".mp3";
		String fileDir=PATH.getVoiceDir();
		audioFiePath=fileDir+File.separator+fileName;
		mp3Recorder=new MP3Recorder(fileDir, fileName);
		mp3Recorder.setHandle(mp3Handler);
		
		mTalkHisVoice.setOnClickListener(this);
		imgplayStop.setOnClickListener(this);
		sbPlay.setMax(0);
		sbPlay.setOnSeekBarChangeListener(seekBarChangeListener);
		
		// The box is checked before its listener is attached, so this initial state starts no
		// playback.
		back_music.setChecked(true);
		back_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The box can be toggled before the service connects, so a null service is skipped
				// and nothing plays.
				if (null != bgmService) {
					if (isChecked) {
						if (!bgmService.isPlayingFile(musicPath)) {
							try {
								bgmService.playFile(musicPath, true);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}				
					} else {
						if (bgmService.isPlayingFile(musicPath)) {
							bgmService.stopFile();
						}
					
					}
				}
			}
		});
		
		//绑定背景音乐
		Intent svrIntent = new Intent(this, BgmService.class);
		// Recording does not start here; it waits for onServiceConnected, which posts startRecord
		// and initdata.
		bindService(svrIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	
	}
	
	public void stopView(){
		mTalkHisVoice.setVisibility(View.VISIBLE);
		imgplayStop.setVisibility(View.GONE);
	}
	
	public void playingView(){
		sbPlay.setVisibility(View.VISIBLE);
		tvplaytime.setVisibility(View.VISIBLE);
		mTalkHisVoice.setVisibility(View.GONE);
		imgplayStop.setVisibility(View.VISIBLE);
	}
	private void startRecord(){
		// Guards against a second start when re-recording or reconnecting while the recorder is
		// already running.
		if(!mp3Recorder.isRecording()){
			mp3Recorder.start();
		}
	}
	
	private void stopLikeReadingRecord(MP3Recorder.IStopRecord iStopRecord){
		// The label is reset before stopping, so a re-record starts its display from zero.
		tv_recording_time.setText(TimeUtil.formatTime(0));
		mp3Recorder.stop(iStopRecord);
	}
	
	private void initdata(){
		tv_conmentName.setText(conmrnTitle);
		tv_remark.setText(remark);
		tv_conment.setText(conment);
		// playFile is called without a null check, so this method relies on being run only from
		// onServiceConnected, after bgmService is set.
		if(musicPath!=null&&musicPath.length()>0){
			//播放背景音乐
			try {
				bgmService.playFile(musicPath,true);
				ll_record.setVisibility(View.VISIBLE);
				rl_voice.setVisibility(View.GONE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			ll_record.setVisibility(View.VISIBLE);
			rl_voice.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Must run on the main thread because it changes views, which is why the timer thread posts it
	 * through bgmServiceHandler instead of calling it directly. Disabling the checkbox keeps music
	 * from being restarted after the session ends.
	 */
	public void stopAll(){
		bgmService.stopFile();
		back_music.setClickable(false);
		back_music.setBackgroundResource(R.drawable.icon_soldierdetails_play_btn_nor);
		ll_record.setVisibility(View.GONE);
		rl_voice.setVisibility(View.VISIBLE);
		stopLikeReadingRecord(new MP3Recorder.IStopRecord() {
			@Override
			public void onFinished() {				
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v==imgBack){
			finish();
		}else
		if(v==btn_finish_record){
			stopAll();
		}else if(v==btn_again_record){//再录一次
			// The restart waits for the recorder's stop callback. With music, the track is stopped
			// and replayed from the start after recording resumes; without music, only recording
			// restarts.
			stopLikeReadingRecord(new MP3Recorder.IStopRecord() {
				@Override
				public void onFinished() {
					if(bgmService!=null&&!TextUtils.isEmpty(musicPath)){
						bgmService.stopFile();
						startRecord();
						try {
							bgmService.playFile(musicPath, true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						startRecord();
					}
				}
			});
		} else if (v == mTalkHisVoice || v == imgplayStop) {
			if (null != bgmService) {
				// Toggles playback: if the recording is playing it is paused; otherwise it is
				// (re)started and the pause control is shown.
				if (bgmService.isPlayingFile(audioFiePath)) {
					mTalkHisVoice.setContentDescription("播放");
					stopView();
					bgmService.pauseFile();
				} else {
					try {
						bgmService.playFile(audioFiePath, true);
						mTalkHisVoice.setContentDescription("暂停");
						 playingView();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Re-registered on every tap, replacing any earlier listener on the service's
				// player, so the play icon returns when the file ends.
				bgmService.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopView();						
					}	
				  });
			}
		}else if(v==btn_finish_release){
			requestCommit();
		}
	}
	
	/**
	 * Progress dialog for the current upload, dismissed by both the success and error callbacks.
	 */
	Dialog dialog;
	List<File> musicFiles=new ArrayList<>();
	List<File> recordFiles=new ArrayList<>();
	/** 提交录音内容*/
	private void requestCommit() {
		dialog = ViewUtils.progressLoading(this,"提交中..");
		// Fresh lists on each submit, so repeated taps never carry files over from an earlier
		// request.
		musicFiles=new ArrayList<>();
		recordFiles=new ArrayList<>();
		// The music file is sent only when a track was given; the recording is always sent.
		if(!TextUtils.isEmpty(musicPath)){
			musicFiles.add(new File(musicPath));
		}
		recordFiles.add(new File(audioFiePath));
		String url = ReadingApi.LikeReadingMyListAdd;
		UploadRequest request = new UploadRequest<>(UploadRequest.FILE_TYPE.FILE_MP3, 
				url, DeleteData.class, recordFiles, musicFiles,null , new Response.Listener<DeleteData>() {
					@Override
					public void onResponse(DeleteData response) {
						dialog.dismiss();
						// Success is decided by the string "true" in isOk. On success it opens
						// LikeReadingActivity and closes this page; otherwise the user stays and
						// can retry.
						if (response.isOk.equals("true")) {
							Toast.makeText(LikeReadingRecordActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(LikeReadingRecordActivity.this, LikeReadingActivity.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LikeReadingRecordActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(LikeReadingRecordActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
				});
		for (int i = 0; i < conment.length(); i++) {
		}
		// "\r\n" is listed before "\r" and "\n", so a Windows line break is replaced as one unit.
		// For example, "a\r\nb" becomes "a//nb".
		Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
		Matcher m = CRLF.matcher(conment);
		if (m.find()) {
			conment = m.replaceAll("//n");
		}
		request.setCommitLikeRead(mUserInfo.userId,conmrnTitle,conment,remark);
		executeRequest(request);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != bgmService) {
			bgmService.stopFile();
		}
		if(null!=timeCountRunnable){
			// Setting the flag only stops the counter thread at its next loop check, up to one 200
			// ms sleep later.
			timeCountRunnable.timeCountRunnableCancle=true;
		}
		if(null!=mp3Recorder&&mp3Recorder.isRecording()){
			mp3Recorder.stop(null);			
		}
		// Paired with bindService in onCreate; this runs after the playback and recording have
		// been stopped.
		unbindService(serviceConnection);
	}
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			bgmService = ((BgmService.BgServiceBinder) service).getBgService();
			bgmService.setInHandler(bgmServiceHandler);
			// Posting moves startRecord and initdata onto the main handler after bgmService is
			// assigned, which initdata needs for its unchecked playFile call.
			bgmServiceHandler.post(new Runnable(){
				@Override
				public void run() {
					startRecord();
					initdata();
				}
			});
		}

		public void onServiceDisconnected(ComponentName className) {
			bgmService = null;
		}
	};
	private Handler bgmServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message from the service is read as file path in obj, current position in arg1
			// and duration in arg2. obj must be non-null even for codes that are ignored.
			String filePath = msg.obj.toString();
			int currPosition = msg.arg1;
			int duration = msg.arg2;

			switch (msg.what) {
			case 100:
				// Code 100 for the background music replays it, so the music keeps running during
				// recording. The same code for the recording itself is ignored.
				if (!filePath.equals(audioFiePath)) {
					if (filePath.equals(musicPath)&&bgmService!=null) {
						try {
							bgmService.playFile(musicPath, true);
						} catch (IOException e) {
							e.printStackTrace();
						}	
					}
				}
				break;
			case 200:
				// Code 200 for the recording updates the seek bar and playback labels. For the
				// music, the music's position is shown as the recording time instead.
				if(filePath.equals(audioFiePath)){
					sbPlay.setMax(duration);
					sbPlay.setProgress(currPosition);
					tvplaytime.setText(TimeUtil.formatTime(currPosition));
					tvduration.setText(TimeUtil.formatTime(duration));
				}else if(filePath.equals(musicPath)){
					tv_recording_time.setText(TimeUtil.formatTime(currPosition));
				}
				break;
			default:
				break;
			}
		}
	};
	private Handler mp3Handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("AAA", "msg-->"+msg.what);
			switch (msg.what) {
			case -7:
				// Every negative code from the recorder just stops it, with no callback.
				mp3Recorder.stop(null);
				break;
			case -6:
				mp3Recorder.stop(null);
				break;
			case -5:
				mp3Recorder.stop(null);
				break;
			case -4:
				mp3Recorder.stop(null);
				break;
			case -3:
				mp3Recorder.stop(null);
				break;
			case -2:
				mp3Recorder.stop(null);
				break;
			case -1:
				mp3Recorder.stop(null);
				break;
			case 1:
				// Code 1 cancels any running counter before starting a new one, so only one thread
				// advances currentMs.
				currentMs=0;
				if(null!=timeCountRunnable){
					timeCountRunnable.timeCountRunnableCancle=true;
				}
				timeCountRunnable=new TimeCountRunnable();
				new Thread(timeCountRunnable).start();
				Log.e("AAA", "开始录音");
				break;
			case 2:
				// Code 2 only stops the counter; the recorder itself is not touched here.
				if(null!=timeCountRunnable){
					timeCountRunnable.timeCountRunnableCancle=true;
				}
				Log.e("AAA", "停止录音");
				break;
			default:
				break;
			}
		};
	};
	
	private TimeCountRunnable timeCountRunnable = null;
	
	//计时线程
	public class TimeCountRunnable implements Runnable{
		/**
		 * Written from the main thread and polled by the worker, so it is volatile.
		 */
		private volatile boolean timeCountRunnableCancle=false;
		@Override
		public void run() {
			while(!timeCountRunnableCancle){
				// The limit is checked before adding time. The break ends the thread even though
				// the flag was never set.
				if(currentMs>=MAX_MS&&null!=mp3Recorder&&mp3Recorder.isRecording()){
					bgmServiceHandler.post(new Runnable(){
						@Override
						public void run() {
							stopAll();
						}
					});
					break;
				}
				currentMs+=200;
				// The label is updated from this counter only when there is no music. It refreshes
				// every fifth 200 ms tick, for example at 1000 and 2000 ms; with music, service
				// position messages update the label instead.
				if(TextUtils.isEmpty(musicPath)){
					if(currentMs%1000==0){
						bgmServiceHandler.post(new Runnable(){
							@Override
							public void run() {
								tv_recording_time.setText(TimeUtil.formatTime(currentMs));
							}
						});					
					}
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	//录音播放进度监听器
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * 播放进度条变化
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only drags by the user seek. The setProgress calls from the service handler report
			// fromUser as false and so cause no seek loop.
			if (fromUser) {
				if (null != bgmService) {
					bgmService.seekToPosition(progress);
				}
			}
		}
	};
	
	private void questSave(){
		// A GET to SaveHost with a fixed systemNumbers of tz_ and the current user's id; mUserInfo
		// must already be loaded in onCreate.
		String url = ReadingApi.SaveHost+"?systemNumbers=tz_&userId="+mUserInfo.userId;
		GsonRequest<HomeData> request = new GsonRequest<HomeData>(url, HomeData.class,
				saveresponserListener(), saveerrorListener());
		executeRequest(request);
	}
	/**
	* 异常监听
	*/
	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			App.log.d("===onErrorResponse");
			Toast.makeText(getApplicationContext(), "网络异常，请稍候再试",
				Toast.LENGTH_SHORT).show();
			}
		};
	}
	/**
	* 监听
	*/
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
}
