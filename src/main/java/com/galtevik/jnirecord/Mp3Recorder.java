/*
 * Stand-in for the native (JNI + LAME) MP3 recorder of this package, which can't be had here.
 * It is the same recorder as com.example.lamemp3.MP3Recorder under another API and delegates to
 * it: raw PCM through AudioRecord into the named file, no MP3 encoding.
 */
package com.galtevik.jnirecord;

import android.os.Handler;
import android.os.Message;

import com.example.lamemp3.MP3Recorder;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {

	private final Handler handler;
	private final int what;
	private String mp3DirPath;
	private String mp3FileName;
	private MP3Recorder recorder;

	public interface IStopRecord {
		void onFinished();
	}

	/** The recorder's state codes reach handler as messages what, with the code in arg1. */
	public Mp3Recorder(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public void setMp3DirPath(String mp3DirPath) {
		this.mp3DirPath = mp3DirPath;
	}

	public void setMp3FileName(String mp3FileName) {
		this.mp3FileName = mp3FileName;
	}

	public boolean isRecording() {
		return recorder != null && recorder.isRecording();
	}

	/** Throws IOException when the file can't be created. */
	public void startRecording() throws IOException {
		new File(mp3DirPath, mp3FileName).createNewFile();
		recorder = new MP3Recorder(mp3DirPath, mp3FileName);
		recorder.setHandle(new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handler.obtainMessage(what, msg.what, 0).sendToTarget();
			}
		});
		recorder.start();
	}

	public void stopRecording(final IStopRecord iStopRecord) {
		if (recorder == null) {
			return;
		}
		recorder.stop(iStopRecord == null ? null : new MP3Recorder.IStopRecord() {
			@Override
			public void onFinished() {
				iStopRecord.onFinished();
			}
		});
	}
}
