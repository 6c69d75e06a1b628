/*
 * Stand-in for com.xiao.nicevideoplayer.NiceVideoPlayerManager (NiceVideoPlayer library, not
 * served by any registry): keeps the player that plays now, so that screens can pause, resume and
 * release it. Only the members the app calls.
 */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer currentPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    void setCurrentPlayer(NiceVideoPlayer player) {
        if (currentPlayer != player) {
            releaseNiceVideoPlayer();
            currentPlayer = player;
        }
    }

    /** The library leaves full screen here; this stand-in has none, so back is never taken. */
    public boolean onBackPressd() {
        return false;
    }

    public void pauseNiceVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void restartNiceVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.restart();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
