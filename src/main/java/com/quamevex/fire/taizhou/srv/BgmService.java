/*
 * Background service that plays one audio file at a time through a single MediaPlayer and reports
 * progress to a client Handler. A client binds, gets the service through the binder, sets the
 * Handler, then calls playFile, pauseFile, stopFile or seekToPosition. A polling thread started in
 * onCreate sends PLAYING messages while audio plays, and the completion listener sends COMPLETED;
 * both carry the file path. onDestroy releases the player under the same lock the poller takes,
 * then clears the flag that ends the poll loop.
 */
package com.quamevex.fire.taizhou.srv;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.IOException;

public class BgmService extends Service{

    private MediaPlayer mediaPlayer;
    /**
     * Path of the prepared source, empty while nothing is prepared; playFile compares against it
     * to choose between resuming and reloading.
     */
    private String currPath = "";
    private boolean isPausing = false;
    /**
     * volatile because onDestroy clears it on the main thread while BgThread reads it on every
     * pass of its loop.
     */
    private volatile boolean isRunning;

    public MediaPlayer getMediaPlayer(){return this.mediaPlayer;}

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new BgServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        BgThread bgmThread = new BgThread();
        bgmThread.start();
    }

    public void init(){
        mediaPlayer = new MediaPlayer();
        isRunning = true;
    }

    private Handler inHandler;
    public void setInHandler(Handler handler){
        this.inHandler = handler;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Synchronized on the service, so the player cannot be released while BgThread is reading
        // it under the same lock.
        synchronized (this) {
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        }

        isRunning = false;
    }

    public void playFile(String path,boolean compel) throws IOException {
        String filePath = path;
        isPausing = false;
        // compel reloads from the start even for the current path; otherwise the same path resumes
        // from where pause left off via start().
        if(compel){
            playFile(filePath);
        }else {
            if (currPath.equals(filePath)) {
                mediaPlayer.start();
            } else {
                playFile(filePath);
            }
        }
    }

    private void playFile(String filePath) throws IOException {
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        currPath = "";
        // reset returns the player to the idle state, so setDataSource is allowed after an earlier
        // file.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(filePath);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(inHandler != null){
                    // COMPLETED carries the duration in both arg1 and arg2 and the file path as
                    // obj.
                    inHandler.obtainMessage(
                            COMPLETED,
                            mp.getDuration(),
                            mp.getDuration(),filePath
                    ).sendToTarget();
                }
            }
        });
        mediaPlayer.prepare();
        // Set only after prepare() succeeds, so a path that fails leaves currPath empty.
        currPath = filePath;
        mediaPlayer.start();
    }
    public boolean isPlayingFile(String path){
        String filePath = path;
        return mediaPlayer != null && mediaPlayer.isPlaying() && currPath.equals(filePath);
    }
    public boolean isPausingFile(String path){
        String filePath = path;
        return mediaPlayer != null && isPausing && currPath.equals(filePath);
    }

    public void pauseFile(){
        if( mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            isPausing = true;
        }
    }
    public void stopFile(){
        if( mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            currPath = "";
        }
    }
    public void seekToPosition(int position){
        // Seeks only while playing and within the duration: for a 60000 ms file, a position of
        // 70000 is ignored.
        if(mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration() >= position) {
            mediaPlayer.seekTo(position);
        }
    }

    public final static int COMPLETED = 100;
    public final static int PLAYING = 200;

    public class BgThread extends Thread{
        @Override
        public void run() {
            super.run();
            while(isRunning){
                synchronized (BgmService.this) {
                if(inHandler != null && mediaPlayer != null && mediaPlayer.isPlaying() == true) {
                    // PLAYING carries the position in arg1, the duration in arg2 and the current
                    // path in obj, about every 150 ms.
                    inHandler.obtainMessage(PLAYING, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(),currPath).sendToTarget();
                }
                }

                try {
                    sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public class BgServiceBinder extends Binder{
        public BgmService getBgService(){
            return BgmService.this;
        }
    }
}
