/*
 * Extends MediaPlayer to play a file path and report progress through an optional PlayHandler. The
 * file being played is kept in currentFile, so asking to play the same path again is ignored.
 * currentFile is cleared on completion, on error or when setup fails, and the same file can then
 * be started again. Listeners are set again on each new play call.
 */
package com.quamevex.fire.taizhou.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

/**
 * 扩展mediaplayer类
 */
public class MyMediaPlayer extends MediaPlayer {
    private PlayHandler handler;
    private File currentFile;

    public MyMediaPlayer(PlayHandler handler) {
        this.handler = handler;
    }

    public MyMediaPlayer() {

    }

    public void play(File file) {
        // Goes ahead unless both files are non-null and have the same absolute path. A null file
        // passes this test, then fails on getAbsolutePath inside the try, and the catch block
        // clears currentFile.
        if (!(currentFile != null && file != null && currentFile.getAbsolutePath().equals(
                file.getAbsolutePath()))) {
            currentFile = file;
            try {
                if (isPlaying()) {
                    this.stop();
                }
                // reset is allowed from any state, so the player can be set up again after
                // completion, an error or a stop.
                this.reset();
                setAudioStreamType(AudioManager.STREAM_MUSIC);
                setDataSource(file.getAbsolutePath());
                /** 添加媒体播放的监听事件 **/
                setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (handler != null) {
                            handler.sendMessage(PlayHandler.HANDLER_MESSAGE_MEDIAPREPARED);
                        }
                    }
                });
                setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {//播放完成后，需要重置播放器的状态，例如变成prepared前的状态
                        // Clearing currentFile first lets a later play of the same file go
                        // through.
                        currentFile = null;
                        try {
                            stop();
                            reset();
                        } catch (Exception e) {
                        }
                        if (handler != null) {
                            handler.sendMessage(PlayHandler.HANDLER_MESSAGE_MEDIACOMPLETE);
                        }
                    }
                });

                setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        currentFile = null;
                        if (handler != null) {
                            handler.sendMessage(PlayHandler.HANDLER_MESSAGE_MEDIAERROR);
                        }
                        // Returning false makes MediaPlayer also call the completion listener, so
                        // after an error the handler receives the error message and then the
                        // complete message.
                        return false;
                    }
                });

                try {
                    prepare();
                    start();
                } catch (IllegalStateException e) {
                    // Covers a player in the wrong state for prepare or start; other failures
                    // reach the outer catch, which also clears currentFile.
                    currentFile = null;
                }
            } catch (Exception e) {
                currentFile = null;
                Log.e("tag", "Exception", e);
            }
        }
    }

    public void setHandler(PlayHandler handler) {
        this.handler = handler;
    }

}
