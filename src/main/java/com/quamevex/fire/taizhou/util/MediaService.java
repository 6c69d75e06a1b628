/*
 * Records microphone audio to a file and plays local files or URLs, holding at most one
 * MediaRecorder and one MediaPlayer at a time. Each object is created on the first start, then
 * released and set to null on stop, so the next start builds a new one. Recording and playback
 * each have their own ReentrantLock; stopRecord and getAmplitude also synchronize on the instance.
 * A start call made while audio is already playing pauses and rewinds instead of loading the new
 * source, so the start methods act as a play/pause toggle.
 */
package com.quamevex.fire.taizhou.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.quamevex.fire.taizhou.activity.MeetingAttachHistoryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 操作音频服务类
 */
public class MediaService {

    private String tag = getClass().getName();
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;

    private Lock recorderLock = new ReentrantLock();//录音锁
    private Lock playerLock = new ReentrantLock();//播放锁

    /**
     * 开始录音
     *
     * @param file 录音输出文件
     */
    public void startRecord(File file) {
        // Declared outside the try so the finally block can close it on both the success and the
        // failure path.
        FileOutputStream fos = null;
        try {
            recorderLock.lock();
            // A recorder survives from an earlier start only if stopRecord has not run since,
            // because stopRecord always sets this field to null.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            // MediaRecorder needs the source set before the output format, and the format set
            // before the encoder, setOutputFile and prepare; a different order throws
            // IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 这个是手机麦克风
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 保存格式。
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            fos = new FileOutputStream(file);
            mediaRecorder.setOutputFile(fos.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // The recorder is released and the failure handed on, so the caller can tell that
            // recording did not start.
            Log.e(tag, "Exception", e);
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            throw new RuntimeException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // The lock is released last, after the recorder state is settled, even when the catch
            // block rethrows.
            recorderLock.unlock();
        }
    }

    /**
     * 停止录音
     */
    public synchronized void stopRecord() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                recorderLock.lock();
                // stop throws a RuntimeException when called too soon after start for any audio to
                // be captured; the catch block still releases the recorder.
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception e) {
                Log.e(tag, "Exception", e);
                mediaRecorder.release();
            } finally {
                // Cleared on every path, so getAmplitude returns 0 from now on and the next
                // startRecord creates a new recorder.
                mediaRecorder = null;
                recorderLock.unlock();
            }
        }
    }


    /**
     * 暂停播放 私有
     */
    private void doStop() {
        // Leaves the player prepared at position 0 rather than released, so it can resume later;
        // callers already hold playerLock.
        mediaPlayer.pause(); // 停止播放
        mediaPlayer.seekTo(0); // 移动到开头
    }


    /**
     * 开始播放
     */
    public void startPlay(File audioFie) {
        try {
            playerLock.lock();
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                doStop();
            } else {
                // reset returns the player to the Idle state, the only state in which
                // setDataSource is allowed.
                mediaPlayer.reset();// 能直接播放吗？ 能
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 设置参数并进行预处理
                FileInputStream fis = new FileInputStream(audioFie);
                try {
                    // The player is given the stream's descriptor, so the stream can be closed as
                    // soon as the data source is set.
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                    }
                });


                // prepare is synchronous and blocks the calling thread until the file is ready.
                mediaPlayer.prepare();// 缓冲
                mediaPlayer.start();
            }
        } catch (Exception e) {
            // Handed on, as in startRecord, so the caller can tell that nothing plays.
            Log.e(tag, "Exception", e);
            throw new RuntimeException(e);
        } finally {
            playerLock.unlock();
        }

    }

    /*播放online音频*/
    public void startPlayUrl(MeetingAttachHistoryActivity context, String attachmentPath) {
        try {
            playerLock.lock();
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                doStop();
            } else {
                mediaPlayer.reset();// 能直接播放吗？ 能
                mediaPlayer.setDataSource(attachmentPath);
                mediaPlayer.prepare();// 缓冲
                mediaPlayer.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            playerLock.unlock();
        }

    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            try {
                playerLock.lock();
                // Stop runs only while playing; reset and release always run. Either way the finally
                // drops the reference, and the next start creates a new player.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e(tag, "Exception", e);
            } finally {
                mediaPlayer = null;
                playerLock.unlock();
            }
        }
    }

    /**
     * 获取音量
     */
    public synchronized int getAmplitude() throws Exception {
        int result = 0;
        if (mediaRecorder != null) {
            try {
                result = mediaRecorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
            }
        }
        return result;
    }

    /**
     * This and the next two accessors use the current player without taking playerLock; a player
     * must exist, so call them between startPlay and stopPlay.
     */
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }
}
