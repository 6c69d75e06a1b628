/*
 * Drives an Mp3Recorder from this screen: onCreate sets the output directory to external storage
 * and the file name to record.mp3, start begins recording only when idle, stop ends it only while
 * recording, and onDestroy calls stop so a recording is closed when the activity goes away.
 */
package com.galtevik.jnirecord;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quamevex.fire.taizhou.R;

import java.io.IOException;

public class MainActivity extends Activity {

    private final int OUT_CODE = 100;

    /**
     * handleMessage is empty, so any message the recorder posts to this handler has no effect
     * here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private Mp3Recorder mp3Recorder = new Mp3Recorder(handler, OUT_CODE);




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml);
        mp3Recorder.setMp3DirPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        mp3Recorder.setMp3FileName("record.mp3");
    }

    public void start(View view) {
        if(!mp3Recorder.isRecording()){ //若不是在录制
            try {
                mp3Recorder.startRecording();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Recording failed to start", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void stop(View view) {
        if(mp3Recorder.isRecording()){  //若是在录制
            mp3Recorder.stopRecording(new Mp3Recorder.IStopRecord() {
                @Override
                public void onFinished() {
                    //完成录制
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null is fine because stop never reads its view argument.
        stop(null);
        super.onDestroy();
    }
}
