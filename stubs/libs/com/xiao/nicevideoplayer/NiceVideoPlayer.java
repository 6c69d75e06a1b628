/*
 * Stand-in for com.xiao.nicevideoplayer.NiceVideoPlayer (the NiceVideoPlayer library, not served by
 * any registry): a plain player view, a SurfaceView played by android.media.MediaPlayer, plus the
 * controller. No IJK engine, no full screen, no tiny window. Only the members the app calls.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private NiceVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // The surface is always 200 dp tall, whatever height the layout gives this view; in the
        // NiceVideoPlayer library the video container fills the player view instead.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /** The engine type (111 = IJK in the library) is ignored: MediaPlayer plays everything here. */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        if (controller != null) {
            controller.showText(url);
        }
    }

    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.player = this;
        controller.showText(url);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The controller's play button: opens the video on first use, then pauses / resumes. */
    void playOrPause() {
        if (mediaPlayer == null) {
            open();
        } else if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            restart();
        }
    }

    private void open() {
        NiceVideoPlayerManager.instance().setCurrentPlayer(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                controller.showPlaying(true);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controller.showPlaying(false);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                controller.showText("无法播放: " + url);
                release();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            controller.showText("加载中: " + url);
        } catch (IOException | RuntimeException e) {
            controller.showText("无法播放: " + url);
            release();
        }
    }

    void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            controller.showPlaying(false);
        }
    }

    void restart() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            controller.showPlaying(true);
        }
    }

    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            controller.showPlaying(false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
