/*
 * Handler subclass that defines integer message codes for playback, checks, popups, recording,
 * recognition and speech, plus helpers that post those codes. Codes are grouped by range: 0–1 for
 * outcome, 10–13 for playback, 20–21 for checks, 30s for popups, 40s for recording and
 * recognition, 50s for speech. Each helper obtains a Message whose what field is the code and
 * queues it, so handleMessage runs later on this handler's looper thread.
 */
package com.quamevex.fire.taizhou.util;

import android.os.Handler;

public class PlayHandler extends Handler {


    public static final int HANDLER_MESSAGE_MEDIAERROR = 10;//播放错误
    public static final int HANDLER_MESSAGE_MEDIAPREPARED = 11;//播放准备好
    /**
     * MyMediaPlayer sends this after it has stopped and reset itself.
     */
    public static final int HANDLER_MESSAGE_MEDIACOMPLETE = 12;//播放完成，会在该消息重置播放器
    public static final int HANDLER_MESSAGE_MEDIASTOP = 13; //停止播放
    public static final int HANDLER_MESSAGE_UNCHECKED = 20; //校验错误
    public static final int HANDLER_MESSAGE_CHECKED = 21;//校验通过

    public static final int HANDLER_MESSAGE_FAILURE = 0;//失败
    public static final int HANDLER_MESSAGE_SUCCESS = 1;//成功

    public static final int HANDLER_MESSAGE_POPDISMISS = 30;//系统toast消失
    public static final int HANDLER_MESSAGE_POPSHOW = 31;//系统toast显示
    public static final int HANDLER_MESSAGE_POPCLICK = 32; //系统toast点击

    public static final int HANDLER_MESSAGE_INITRECORDERROR = 40;//初始化录音类失败
    public static final int HANDLER_MESSAGE_BEGINRECORD = 41; //开始录音
    public static final int HANDLER_MESSAGE_BEGINRECOGNIZE = 42;//开始识别音频
    public static final int HANDLER_MESSAGE_FINISHRECOGNIZE = 43;//识别结束

    public static final int HANDLER_MESSAGE_RECOGNIZEERROR = 44;//识别错误
    public static final int HANDLER_MESSAGE_RECORDVOLUME = 45;//录音音量

    public static final int HANDLER_MESSAGE_SPEAKERROR = 50;//语音合成出错
    public static final int HANDLER_MESSAGE_SPEAKBEGIN = 51; //合成语音开始
    public static final int HANDLER_MESSAGE_SPEAKDONE = 52; //语音合成结束

    public static final int HANDLER_MESSAGE_CACAHE_FAIL = 53;

    public static final int MSG_SUCCESS_NO_DATA = 54;


    /**
     * Binds to the looper of the constructing thread, which must have one.
     */
    public PlayHandler() {
    }

    public PlayHandler(Callback callback) {
        super(callback);
    }

    public void sendMessage(int messageType) {
        this.sendMessage(this.obtainMessage(messageType));
    }

    /**
     * obj travels in the message's obj field.
     */
    public void sendMessage(int messageType, Object obj) {
        this.sendMessage(this.obtainMessage(messageType, obj));
    }

    public void sendSuccessMessage() {
        sendMessage(HANDLER_MESSAGE_SUCCESS);
    }

    public void sendSuccessMessage(Object result) {
        sendMessage(HANDLER_MESSAGE_SUCCESS, result);
    }

    public void sendFailMessage() {
        sendMessage(HANDLER_MESSAGE_FAILURE);
    }

    public void sendFailMessage(Object err) {
        sendMessage(HANDLER_MESSAGE_FAILURE, err);
    }

    /**
     * Despite the name, this sends whatever code is passed, with no object, just as
     * sendMessage(int) does.
     */
    public void sendSuccessMessage(int messageType) {
        this.sendEmptyMessage(messageType);
    }

}
