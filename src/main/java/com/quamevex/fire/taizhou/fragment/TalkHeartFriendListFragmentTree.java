/*
 * Lists users fetched from the server with the logged-in user's cookie, and lets the user pick one
 * and submit a talk record about them. Tapping a row stores it in itemUserTalk, highlights it
 * through the adapter's selectorPosition, and reveals the entry form. The record button toggles
 * AMR audio capture into audioFie. A Timer posts one message per second to mHandler, which
 * advances the on-screen clock. The upload button stops any running recording, then sends the
 * URL-encoded form fields in the query string with the recording attached as a file. On success it
 * broadcasts a refresh, opens the list activity and finishes the host.
 */
package com.quamevex.fire.taizhou.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.TalkHeartListActivity;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.UserTalk;
import com.quamevex.fire.taizhou.model.UserTalkData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.util.AnimationUtil;
import com.quamevex.fire.taizhou.util.MediaService;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.TimeUtil;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TalkHeartFriendListFragmentTree extends BaseFragment implements View.OnClickListener {

    private ListView listView;
    private View v_line;
    private LinearLayout ll_talkcontent;
    /**
     * Replaced wholesale by the server's list on each successful load, and handed to the adapter
     * by reference.
     */
    private List<UserTalk> friendsListAll = new ArrayList<>();
    private TreeViewAdapter adapter;
    private String userId;
    private ImageView mTalkRecord;
    private EditText talk_person, talk_job, talk_object, talk_object_job, talk_address, talk_content, talk_advise;
    private Button talk_upload_btn;
    private UserInfo mUserInfo;
    private ScrollView scll_view;
    /**
     * Index of the highlighted row, shared with TreeViewAdapter; -1 means no row is selected.
     */
    private int selectorPosition = -1;
    private MediaService mediaService = new MediaService();
    /**
     * Latest recording, named from the current time in milliseconds with an .amr suffix. It stays
     * null until the first recording starts and is attached to the upload only if the file exists.
     */
    private File audioFie;
    /**
     * isRecording, isCancelRecord and isPrepared pick the branch in startRecord. After a normal
     * stop, isPrepared is false, so another start would only set isCancelRecord.
     */
    private boolean isRecording = false;
    private boolean isCancelRecord = false;
    private boolean isPrepared = true;
    private TextView talk_record_time;
    /**
     * Elapsed milliseconds shown while recording, raised by 1000 on each timer tick. After three
     * ticks it holds 3000.
     */
    private int recordtime = 0;
    /**
     * One Timer is shared by the whole fragment. It is cancelled by stopRecord and by onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * The row the user tapped; while it is null the upload button does nothing.
     */
    private UserTalk itemUserTalk;
    // Advances the displayed recording time by one second per tick
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // What 1 is the tick posted from timerTask. The timer thread cannot touch views, so
            // the text update is routed through this Handler, which belongs to the thread that
            // created the fragment.
            if (msg.what == 1) {
                recordtime = recordtime + 1000;
                talk_record_time.setText(TimeUtil.formatTime(recordtime));
            }
        }
    };

    Dialog dialog;

    String url;

    /**
     * The url is stored under "key_url" so that onCreateView can read it back from the arguments.
     */
    public static TalkHeartFriendListFragmentTree newInstance(String url) {
        TalkHeartFriendListFragmentTree fragment = new TalkHeartFriendListFragmentTree();
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserInfo = UserData.getUserInfo(getActivity());
        userId = mUserInfo.userId;
        url = getArguments().get("key_url").toString();
        View view = inflater.inflate(R.layout.fragment_talkheart_friend_list_tree, null);
        listView = (ListView) view.findViewById(R.id.talkheart_friends_list_tree);
        v_line = view.findViewById(R.id.v_line);
        ll_talkcontent = (LinearLayout) view.findViewById(R.id.ll_talkcontent);
        mTalkRecord = (ImageView) view.findViewById(R.id.talk_record_img);
        talk_person = (EditText) view.findViewById(R.id.talk_person);
        talk_job = (EditText) view.findViewById(R.id.talk_job);

        talk_object = (EditText) view.findViewById(R.id.talk_object);
        talk_object_job = (EditText) view.findViewById(R.id.talk_object_job);
        talk_address = (EditText) view.findViewById(R.id.talk_address);
        talk_content = (EditText) view.findViewById(R.id.talk_content);
        talk_advise = (EditText) view.findViewById(R.id.talk_advise);

        talk_upload_btn = (Button) view.findViewById(R.id.talk_upload_btn);
        scll_view = (ScrollView) view.findViewById(R.id.scll_view);
        scll_view.setBackgroundColor(getResources().getColor(R.color.white));
        talk_record_time = (TextView) view.findViewById(R.id.talk_record_time);

        // Creates the voice directory up front, because startRecord writes its .amr files directly
        // into it.
        File file = new File(PATH.getVoiceDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        // The list is requested only when a cookie is present. Otherwise the user is shown a toast
        // and the list stays empty.
        if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
            loadData();
        } else {
            MyToast.show("请先登录");
        }
        listView.setOnItemClickListener(onItemClick);
        talk_upload_btn.setOnClickListener(this);
        mTalkRecord.setOnClickListener(this);
        return view;
    }

    private void loadData() {
        // The cookie is appended directly to the list endpoint, along with the fixed systemNumbers
        // value tz_.
        GsonRequest request = new GsonRequest(ReadingApi.TalkUserListUrl + mUserInfo.cookie + "&systemNumbers=tz_",
                UserTalkData.class, responseListener(), errorListener());
        executeRequest(request);
    }


    private Response.Listener<UserTalkData> responseListener() {
        return new Response.Listener<UserTalkData>() {
            @Override
            public void onResponse(UserTalkData response) {
                // A null list leaves any previous adapter in place; only a non-null list builds a
                // new adapter.
                friendsListAll = response.list;
                if (friendsListAll != null) {
                    adapter = new TreeViewAdapter(getActivity(), friendsListAll);
                    listView.setAdapter(adapter);
                }
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError arg0) {
                App.log.d("===onError");
                // A failed list request only shows a toast and does not retry.
                Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        };


    }

    @Override
    public void onClick(View v) {
        dealClickRecord(v);
    }

    /**
     * The record icon toggles between start and stop. Upload needs both a selected row and user
     * info, and it stops an active recording first so the audio file is finished before it is
     * attached.
     */
    public void dealClickRecord(View v) {
        if (v == mTalkRecord) {
            talk_record_time.setVisibility(View.VISIBLE);
            if (isRecording) {
                stopRecord();
            } else {
                startRecord();
            }

        } else if (v == talk_upload_btn) {
            if (itemUserTalk != null && mUserInfo != null) {
                if (isRecording) {
                    stopRecord();
                }
                if (itemUserTalk != null) {
                    uploadContent(itemUserTalk);
                }
            }
        }

    }

    /**
     * Builds one multipart upload. mFiles is cleared first, so the request carries zero or one
     * file: only the current recording, never leftovers from an earlier attempt.
     */
    private void uploadContent(UserTalk itemUserTalks) {
        dialog = ViewUtils.progressLoading(getActivity(), "提交中..");
        mFiles.clear();
        String path = "";
        if (audioFie != null && audioFie.exists()) {
            Log.d("Tag", "audioFie.getAbsolutePath()....." + audioFie.getAbsolutePath());
            path = audioFie.getAbsolutePath();
            Log.d("Tag", "Path()....." + path);
        }
        if (!TextUtils.isEmpty(path))
            mFiles.add(new File(path));
        // Each field is URL-encoded, so spaces, ampersands and non-ASCII text cannot break the
        // query string. For example, "a b&c" becomes "a+b%26c".
        String talkPerson = encodeParam(talk_person.getText().toString());
        String talkJob = encodeParam(talk_job.getText().toString());
        String talkObject = encodeParam(talk_object.getText().toString());
        String talkObjectJob = encodeParam(talk_object_job.getText().toString());
        String talkAddress = encodeParam(talk_address.getText().toString());
        String talkContent = encodeParam(talk_content.getText().toString());
        String talkAdvise = encodeParam(talk_advise.getText().toString());
        // The cookie, the selected row's userid and the logged-in userId are appended without
        // encoding, while the seven form fields use their encoded values.
        String url = ReadingApi.TalkUploadContentUrl + "?cookie=" + mUserInfo.cookie + "&leaderUserIds=" + itemUserTalks.userid + "&talkOneName=" + talkPerson + "&talkOnePost=" + talkJob + "&talkTwoName=" + talkObject + "&talkTwoPost=" + talkObjectJob + "&talkAddr=" + talkAddress + "&contents=" + talkContent + "&message=" + talkAdvise
                + "&systemNumbers=tz_&userId=" + userId;

        UploadRequest<ResultData> request = new UploadRequest<ResultData>(UploadRequest.FILE_TYPE.FILE_RECORD, url, ResultData.class, mFiles, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                dialog.dismiss();
                // Success is decided by comparing the result string with LoginData.LOGIN_SUCCESS;
                // any other result shows the server's message.
                if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                    MyToast.show("上传成功");
                    Intent intent = new Intent();
                    // Broadcasts the history fragment's action with ptype 1 so listeners can
                    // refresh, then hides the form.
                    intent.setAction(TalkHeartHistoryListFragment.action_talk_hear_history);
                    intent.putExtra("ptype", 1);
                    getActivity().sendBroadcast(intent);
                    ll_talkcontent.setVisibility(View.GONE);
                    // Opens the list screen and finishes the host activity, so this form is not
                    // returned to.
                    Intent intent11 = new Intent(getActivity(), TalkHeartListActivity.class);
                    startActivity(intent11);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The progress dialog is dismissed on both the success and error paths.
                dialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request);
    }

    /**
     * UTF-8 is always supported on Java platforms, so the fallback that returns the raw value is
     * only a formal branch.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Swaps the icon and removes the click listener, so the record button stops responding after
     * one recording. Then it stops the recorder and cancels the timer so no more ticks arrive.
     */
    private void stopRecord() {
        MyToast.show("录音结束");
        mTalkRecord.setImageResource(R.drawable.complete);
        mTalkRecord.setOnClickListener(null);
        try {
            isRecording = false;
            isPrepared = false;
            mediaService.stopRecord();
            timer.cancel();
            if (audioFie.exists()) {
            }
        } catch (Exception e) {
            // If stopping throws, the flags are reset to the idle state and the recorder is asked
            // to stop again.
            isRecording = false;
            isPrepared = true;
            isCancelRecord = false;
            mediaService.stopRecord();
        }
        // The tick-based clock is overwritten with the duration read from the AMR file itself, so
        // the displayed time matches the saved audio.
        int audioTime = (int) TimeUtil.getAmrDuration(audioFie);
        int time = audioTime;
        talk_record_time.setText(TimeUtil.formatTime(time));
    }

    /**
     * Only the final branch actually records. A pending cancel just cancels the timer, and an
     * unprepared state only marks a cancel.
     */
    private void startRecord() {
        if (this.isCancelRecord) {
            this.timer.cancel();
        } else if (!isPrepared) {
            this.isCancelRecord = true;
        } else {
            try {
                if (this.isRecording) {
                    // Playback is stopped only when a recording flag is already set. The recorder
                    // is always stopped before a new one begins.
                    this.mediaService.stopPlay();
                }
                this.mediaService.stopRecord();
                isRecording = true;
                // A fresh file per start, so a new recording never overwrites an earlier file.
                audioFie = new File(PATH.getVoiceDir(), System.currentTimeMillis() + ".amr");
                this.mediaService.startRecord(this.audioFie);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                };
                // The first tick fires after one second and then once every second after that,
                // matching the 1000 ms added per tick in mHandler.
                timer.schedule(timerTask, 1000, 1000);
                mTalkRecord.setImageResource(R.drawable.suspended);
                MyToast.show("录音开始，再次点击停止录音");
            } catch (Exception e) {
                this.isRecording = false;
                this.isPrepared = true;
                this.mediaService.stopRecord();
                e.printStackTrace();
                MyToast.show("录音失败");
            }
        }
    }

    /**
     * Flat list adapter that shows each user's names. It reads the fragment's selectorPosition to
     * decide which row is highlighted.
     */
    private class TreeViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<UserTalk> mList;

        public TreeViewAdapter(Context context, List objects) {
            mInflater = LayoutInflater.from(context);
            mList = objects;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty instead of throwing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Rows are inflated once and recycled. The ViewHolder caches the TextView so later
            // calls skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.talkheart_friend_item_parent, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.group_name_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserTalk item = mList.get(position);
            if (item != null) {
                holder.text.setText(item.names);
                if (position == 0) {
                    holder.text.setBackgroundResource(R.color.white);
                }
                // Every bind sets the background explicitly, because recycled rows keep the
                // background from their previous position. The selected row gets the highlight
                // drawable and all others get white.
                if (selectorPosition == position) {
                    holder.text.setBackgroundResource(R.drawable.beijing);
                } else {
                    holder.text.setBackgroundResource(R.color.white);
                }
            }
            return convertView;
        }

        /**
         * Updates the shared selection and redraws the visible rows.
         */
        public void changeState(int pos) {
            selectorPosition = pos;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView text;
        }

    }

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // getItemAtPosition returns the adapter's UserTalk for the tapped row. Any
                // exception in this handler is swallowed, leaving the screen unchanged.
                itemUserTalk = (UserTalk) adapterView.getItemAtPosition(position);
                if (itemUserTalk != null) {
                    adapter.changeState(position);
                    v_line.setVisibility(View.VISIBLE);
                    ll_talkcontent.setVisibility(View.VISIBLE);
                    scll_view.setBackgroundColor(getResources().getColor(R.color.dividerLine1));
                    // Shows the form with a slide-in animation and switches the scroll background
                    // from white to the divider color.
                    scll_view.setAnimation(AnimationUtil.moveToViewLeft());
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Files attached to the upload; uploadContent rebuilds it on each submit.
     */
    List<File> mFiles = new ArrayList<>();


    @Override
    public void onDestroy() {
        // An active recording is stopped, and the timer cancelled, before the fragment goes away,
        // so the recorder is released and no ticks are posted to views that no longer exist.
        if (this.isRecording) {
            this.stopRecord();
        }
        timer.cancel();
        super.onDestroy();
    }

}
