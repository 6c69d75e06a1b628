/*
 * Stand-in for com.xiao.nicevideoplayer.NiceVideoPlayerController (NiceVideoPlayer library, early
 * 1.x API where the controller is concrete; not served by any registry): a line of text (the video
 * URL or the player's state) and a play / pause button. Only the members the app calls.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NiceVideoPlayerController extends FrameLayout {

    NiceVideoPlayer player;
    private final TextView text;
    private final Button playButton;

    public NiceVideoPlayerController(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(context);
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.playOrPause();
                }
            }
        });
        bar.addView(text);
        bar.addView(playButton);
        addView(bar);
    }

    void showText(String s) {
        text.setText(s);
    }

    void showPlaying(boolean playing) {
        playButton.setText(playing ? "暂停" : "播放");
    }
}
