/*
 * A screen where the user picks a theme from a spinner, types a message, optionally records an
 * audio clip and uploads them together. onCreate reads the user info and a UserTalk from the
 * intent, then initViews wires the controls and requests the theme list, whose response fills the
 * spinner through SpinnerAdapter. The record image toggles between startRecord and stopRecord
 * according to isRecording, while isPrepared and isCancelRecord decide whether a new recording may
 * begin. The upload button stops any running recording first, then uploadContent sends the clip
 * with the subject and text, and on success broadcasts to the history list and closes.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.TalkHeartHistoryListFragment;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.TalkThemeData;
import com.quamevex.fire.taizhou.model.TalkThemeItem;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.UserTalk;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.util.MediaService;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkHeartUploadActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "TalkHeartUploadActivity";

    /**
     * Supplies the cookie appended to both request URLs; a null value makes the upload button do
     * nothing.
     */
    private UserInfo mUserInfo;

    private TextView tvTitle;
    private ImageView imgSearch;
    private ImageView imgBack;
    private Spinner mThemeSpinner;  //选择主题  spinner
    private EditText mTalkEdit; //输入的留言
    private ImageView mTalkRecord; //录制音频
    private Button mUploadBtn;  //上传留言

    /**
     * Read from the intent extra "extra_talk_heart_usr"; here it is only checked for null before
     * an upload.
     */
    private UserTalk mUserTalk;

    private MediaService mediaService = new MediaService(); //录音服务

    /**
     * The clip from the latest recording, a new file per start; it stays set after stopping, so
     * the last clip is the one uploaded.
     */
    private File audioFie;  //声音文件

    private boolean isRecording = false; //是否正在录音
    /**
     * Once set, every later startRecord call returns early; only the failure branch of stopRecord
     * sets it back to false.
     */
    private boolean isCancelRecord = false; //是否取消了录音

    /**
     * Cleared while stopRecord runs and set back to true at its end; startRecord refuses to begin
     * while it is false.
     */
    private boolean isPrepared = true; //标志话录制器是否是准备好了的

    Dialog dialog;
    /**
     * Reused on each upload and cleared at the start of uploadContent, so earlier clips are not
     * sent again.
     */
    List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talkheart_new_talk_activity);
        mUserInfo = UserData.getUserInfo(this);
        // May be null when the extra is absent, which disables uploading.
        mUserTalk = getIntent().getParcelableExtra("extra_talk_heart_usr");
        initViews();
    }

    /**
     * 初始化试图 并设置监听事件
     */
    private void initViews() {
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("留言");

        mThemeSpinner = (Spinner) findViewById(R.id.talk_theme_spinner);
        mTalkEdit = (EditText) findViewById(R.id.talk_edittext);
        mTalkRecord = (ImageView) findViewById(R.id.talk_record_img);
        mUploadBtn = (Button) findViewById(R.id.talk_upload_btn);

        mTalkRecord.setOnClickListener(this);
        mUploadBtn.setOnClickListener(this);

        // Creates the voice directory up front so the files startRecord names inside it have a
        // parent.
        File file = new File(PATH.getVoiceDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        // 读取talktheme列表
        loadTheme();
    }

    /***
     * 设置留言主题
     *
     * @param mList
     */
    private void setTheme(List<TalkThemeItem> mList) {
        // With a null list the spinner keeps no adapter, so its selected item stays null and the
        // upload sends an empty subject.
        if (mList != null) {
            SpinnerAdapter adapter = new SpinnerAdapter(this, mList);
            mThemeSpinner.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == mTalkRecord) {
            // The same image starts and stops recording, switched by isRecording.
            if (isRecording) {
                stopRecord();
            } else {
                startRecord();
            }

        } else if (v == mUploadBtn) {

            if (mUserTalk == null || mUserInfo == null)
                return;

            // Stopping first finishes the clip file before uploadContent checks that it exists and
            // attaches it.
            if (isRecording) {
                stopRecord();
            }

            uploadContent();
        }

    }

    private void stopRecord() {
        MyToast.show("录音结束");
        mTalkRecord.setImageResource(R.drawable.icon_record_voice);
        try {
            // The flags are cleared before the recorder is stopped, so the toggle is back in the
            // not-recording state even if stopping throws.
            isRecording = false;
            isPrepared = false;
            mediaService.stopRecord();
            audioFie.exists();
        } catch (Exception e) {
            // On failure the flags are reset, isCancelRecord included, and stopping is tried once
            // more.
            isRecording = false;
            isPrepared = true;
            isCancelRecord = false;

            mediaService.stopRecord();
        }

        // Both paths end with isPrepared true, so a later startRecord can proceed.
        isPrepared = true;
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // The icon and toast change before the guards below, so they show even when a start is
        // refused.
        mTalkRecord.setImageResource(R.drawable.icon_record_voice_ing);
        MyToast.show("录音开始，再次点击停止录音");

        // After one refused start, every later start returns here until the failure branch of
        // stopRecord clears the flag.
        if (isCancelRecord) {
            return;
        }

        // 用户没有准备好的情况下
        if (!isPrepared) {
            isCancelRecord = true;
            return;
        }

        try {
            if (isRecording) {
                mediaService.stopPlay();//停止播放
            }

            // Stops any earlier recorder state before a new recording begins.
            mediaService.stopRecord();

            isRecording = true;
            // Each recording gets a new file named by the current time in milliseconds with an
            // .amr ending, inside the voice directory.
            audioFie = new File(PATH.getVoiceDir(), System.currentTimeMillis() + ".amr");
            mediaService.startRecord(audioFie);
        } catch (Exception e) {
            // On failure the toggle, flags and icon go back to the idle state so the next tap
            // tries a fresh start.
            isRecording = false;
            isPrepared = true;
            mediaService.stopRecord();
            mTalkRecord.setImageResource(R.drawable.icon_record_voice);
            MyToast.show("录音失败");
            e.printStackTrace();
        }
    }

    /**
     * Activity被销毁，如果正在录音，就停止录音
     */
    @Override
    public void onDestroy() {
        // Stops a running recording so the recorder is released before the screen goes away.
        if (isRecording) {
            stopRecord();
        }

        super.onDestroy();
    }

    /**
     * 自定义spinner 适配器
     */
    class SpinnerAdapter extends BaseAdapter {

        private List<TalkThemeItem> mList;
        private Context mContext;

        public SpinnerAdapter(Context pContext, List<TalkThemeItem> pList) {
            this.mContext = pContext;
            this.mList = pList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row only when there is none to reuse, keeping its TextView in the tag so
            // recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_spinner, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.spinner_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final TalkThemeItem item = mList.get(position);
            viewHolder.textView.setText(item.subject);

            return convertView;
        }

        final class ViewHolder {
            TextView textView;
        }
    }

    /**
     * 拉取 留言主题列表
     */
    private void loadTheme() {
        // The cookie goes in the query string; success fills the spinner through setTheme, and
        // failure only shows a toast, leaving the spinner empty.
        GsonRequest request = new GsonRequest<>(
                ReadingApi.TalkThemeListUrl + "?cookie=" + mUserInfo.cookie,
                TalkThemeData.class,
                responseListener(),
                errorListener());
        executeRequest(request);
    }


    private Response.Listener<TalkThemeData> responseListener() {

        return new Response.Listener<TalkThemeData>() {
            @Override
            public void onResponse(TalkThemeData response) {
                // The list may be null, which setTheme ignores.
                final List<TalkThemeItem> items = response.list;
                setTheme(items);
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onError");
                Toast.makeText(TalkHeartUploadActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Shows a progress dialog, which both response listeners dismiss. The clip is attached only if
     * its file exists. With no recording, the request carries an empty file list. The chosen theme
     * and the typed text go with it as text parts.
     */
    private void uploadContent() {
        // The dialog field is replaced on each upload; both listeners below dismiss it.
        dialog = ViewUtils.progressLoading(this, "提交中..");
        mFiles.clear();

        String filePath = "";
        // filePath stays empty when nothing was recorded or the file is gone, and the emptiness
        // check then leaves mFiles empty.
        if (audioFie != null && audioFie.exists()) {
            filePath = audioFie.getAbsolutePath();
        }

        if (!TextUtils.isEmpty(filePath)) {
            mFiles.add(new File(filePath));
        }

        // The text parts are attached through setData after the request is built and before it is
        // executed.
        UploadRequest request = new UploadRequest(UploadRequest.FILE_TYPE.FILE_RECORD,
                ReadingApi.TalkUploadContentUrl + "?cookie=" + mUserInfo.cookie,
                ResultData.class,
                mFiles,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        dialog.dismiss();
                        ResultData data = response;
                        // Success is a result equal to LoginData.LOGIN_SUCCESS; the broadcast with
                        // ptype 1 goes to the history list's action before this screen closes.
                        if (data.result.equals(LoginData.LOGIN_SUCCESS)) {
                            MyToast.show("上传成功");

                            Intent intent = new Intent();
                            intent.setAction(TalkHeartHistoryListFragment.action_talk_hear_history);
                            intent.putExtra("ptype", 1);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            // On a refusal the server's message is shown and the screen stays
                            // open, so the user can retry.
                            Toast.makeText(TalkHeartUploadActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialog.dismiss();
                        Toast.makeText(TalkHeartUploadActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });

        // Null when the spinner has no adapter or no items, which the subject line below turns
        // into an empty string.
        TalkThemeItem choice = (TalkThemeItem) mThemeSpinner.getSelectedItem();

        String content = mTalkEdit.getText().toString();
        Map<String, String> texts = new HashMap<String, String>();
        texts.put("subject", choice == null ? "" : choice.subject);
        // The typed text is sent as is, even when empty.
        texts.put("contents", content);
        request.setData(texts);

        executeRequest(request);
    }

}
