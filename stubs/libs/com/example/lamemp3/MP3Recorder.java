/*
 * Stand-in for com.example.lamemp3.MP3Recorder, a local JNI module (microphone + native LAME MP3
 * encoder) that no registry serves. This stand-in records raw 16-bit mono PCM through
 * android.media.AudioRecord into the named file; nothing is MP3-encoded. Where no microphone can
 * be opened it still writes the (empty) file, so the screen's flow goes on.
 * Only the members the app calls are here.
 */
package com.example.lamemp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	/** Handler what-codes, as LikeReadingRecordActivity handles them. */
	private static final int MSG_REC_STARTED = 1;
	private static final int MSG_REC_STOPPED = 2;
	private static final int MSG_ERROR_CREATE_FILE = -2;
	private static final int MSG_ERROR_WRITE_FILE = -6;

	private static final int SAMPLE_RATE = 44100;
	/** 16-bit mono. */
	private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

	private final File file;
	private Handler handler;
	private volatile boolean recording;
	private IStopRecord stopListener;

	public interface IStopRecord {
		void onFinished();
	}

	/** The file is dirPath/fileName. */
	public MP3Recorder(String dirPath, String fileName) {
		file = new File(dirPath, fileName);
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public boolean isRecording() {
		return recording;
	}

	public synchronized void start() {
		if (recording) {
			return;
		}
		recording = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}).start();
	}

	/** The listener (may be null) runs on the main thread once the file is closed. */
	public synchronized void stop(IStopRecord listener) {
		if (recording) {
			stopListener = listener;
			recording = false;
		} else {
			finished(listener);
		}
	}

	private void record() {
		FileOutputStream out;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
		} catch (IOException e) {
			recording = false;
			send(MSG_ERROR_CREATE_FILE);
			return;
		}
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			bufferSize = 4096;
		}
		AudioRecord audioRecord = openMicrophone(bufferSize);
		send(MSG_REC_STARTED);
		byte[] buffer = new byte[bufferSize];
		long startMs = System.currentTimeMillis();
		long written = 0;
		try {
			while (recording) {
				if (audioRecord != null) {
					int n = audioRecord.read(buffer, 0, buffer.length);
					if (n > 0) {
						out.write(buffer, 0, n);
						written += n;
					} else {
						Thread.sleep(20);
					}
					// read blocks on a device; where it returns at once (no real microphone
					// behind it), keep to real time so the file doesn't grow without bound.
					long aheadMs = written * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - startMs);
					if (aheadMs > 0) {
						Thread.sleep(aheadMs);
					}
				} else {
					// No microphone: the file stays empty until stop.
					Thread.sleep(100);
				}
			}
		} catch (IOException e) {
			recording = false;
			send(MSG_ERROR_WRITE_FILE);
		} catch (InterruptedException e) {
			recording = false;
		} finally {
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
			}
			try {
				out.close();
			} catch (IOException e) {
				// nothing more to write
			}
		}
		IStopRecord listener;
		synchronized (this) {
			listener = stopListener;
			stopListener = null;
		}
		send(MSG_REC_STOPPED);
		finished(listener);
	}

	/** Returns a started AudioRecord, or null when the microphone can't be opened. */
	private AudioRecord openMicrophone(int bufferSize) {
		try {
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.startRecording();
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					return audioRecord;
				}
			}
			audioRecord.release();
		} catch (RuntimeException e) {
			// no microphone or no RECORD_AUDIO permission
		}
		return null;
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private void finished(final IStopRecord listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFinished();
			}
		});
	}
}
