/*
 * Collects a title, remark and comment plus an optional background song before starting a
 * recording in LikeReadingRecordActivity. The typed text is kept as drafts in PrefHelper under
 * "title", "remark" and "conment". setData writes the drafts before leaving for song selection,
 * onCreate reads them back, and starting a recording or destroying the activity clears them.
 * Chosen songs are stored in CollectMusicDBHelper. The "key_flag" extra decides whether onCreate
 * shows the first stored song ("2") or deletes them all ("1"), and a bottom dialog offers to
 * replace, delete or keep that song.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.db.CollectMusicDBHelper;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.Song;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.MusicUtils;
import com.quamevex.fire.taizhou.util.PrefHelper;
import com.quamevex.fire.taizhou.util.TaskUtils;

import java.util.List;

//选择音乐
public class SelectMusicActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_delete, tv_commit, tv_replace;
    /**
     * Songs read from CollectMusicDBHelper; only the first is shown or recorded with, and null
     * means none is chosen.
     */
    private List<Song> mSongs;
    private ImageView imgBack;
    private LinearLayout ll_myproduction;
    private String flag;
    private RelativeLayout rl_select_music, rl_select_music_finish;
    private Button btn_selectmusic, btn_begin_record, btn_selectmusic_change;
    private TextView tv_music_name, tv_music_time;
    private EditText et_title, et_remark, et_conment;
    private String etTitle, etRemark, etConment;
    private UserInfo mUserInfo;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);

        mUserInfo = UserData.getUserInfo(SelectMusicActivity.this);
        userId = mUserInfo.userId;


        // Values "2" and "1" are handled below; any other value leaves the finished panel hidden
        // and the select panel as the layout declares it.
        flag = getIntent().getStringExtra("key_flag");
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);

        ll_myproduction = (LinearLayout) findViewById(R.id.ll_myproduction);
        ll_myproduction.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.et_title);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_conment = (EditText) findViewById(R.id.et_conment);
        // The reply to this request is passed to an empty task, and a failure only shows a toast.
        questSave();
        // Drafts written by setData are restored here; when nothing is stored, the empty-string
        // default leaves the fields blank.
        etTitle = PrefHelper.getString("title", "");
        etRemark = PrefHelper.getString("remark", "");
        etConment = PrefHelper.getString("conment", "");
        et_title.setText(etTitle);
        et_remark.setText(etRemark);
        et_conment.setText(etConment);

        rl_select_music = (RelativeLayout) findViewById(R.id.rl_select_music);
        btn_selectmusic = (Button) findViewById(R.id.btn_selectmusic);
        btn_begin_record = (Button) findViewById(R.id.btn_begin_record);

        rl_select_music_finish = (RelativeLayout) findViewById(R.id.rl_select_music_finish);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        tv_music_time = (TextView) findViewById(R.id.tv_music_time);
        btn_selectmusic_change = (Button) findViewById(R.id.btn_selectmusic_change);

        // Hidden by default; only initSong makes it visible, and only when a song exists.
        rl_select_music_finish.setVisibility(View.GONE);

        btn_selectmusic.setOnClickListener(this);
        btn_selectmusic_change.setOnClickListener(this);
        btn_begin_record.setOnClickListener(this);

        mSongs = CollectMusicDBHelper.getInstance(this).getCollectSong(this);

        if (flag.equals("2")) { // 显示已选音乐
            initSong();
        } else if (flag.equals("1")) { // 清空已选音乐
            // Every stored song is deleted from the database, then mSongs is set to null so the
            // record button sends an empty path.
            if(mSongs!=null && mSongs.size()>0) {
                for (int i = 0; i < mSongs.size(); i++) {
                    CollectMusicDBHelper.getInstance(this).deleteSong(mSongs.get(i));
                }
            }
            mSongs = null;
        }
    }

    private void initSong() {
        // For example, with two stored songs only the first one's name and its
        // MusicUtils.formatTime duration are shown; a null or empty list shows the select-music
        // panel instead.
        if (mSongs != null && mSongs.size() > 0) {
            rl_select_music_finish.setVisibility(View.VISIBLE);
            rl_select_music.setVisibility(View.GONE);
            tv_music_name.setText(mSongs.get(0).song);
            tv_music_time.setText(MusicUtils.formatTime(mSongs.get(0).duration));
        } else {
            rl_select_music.setVisibility(View.VISIBLE);
            rl_select_music_finish.setVisibility(View.GONE);
        }
    }


    private void questSave(){
        GsonRequest<HomeData> request = new GsonRequest<>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId, HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request);
    }
    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

        };
    }
    private Response.Listener<HomeData> saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

        @Override
    public void onClick(View v) {
        if (v == imgBack) {
            this.finish();
        } else if (v == ll_myproduction) {
            Intent intent = new Intent(this, LikeReadingMyActivity.class);
            startActivity(intent);
        } else if (v == btn_selectmusic) { //点击选择音乐按钮
            // The draft text is saved before leaving so a later onCreate can refill the fields.
            setData();
            Intent intent = new Intent(this, SelectMusicListActivity.class);
            startActivity(intent);
        } else if (v == btn_selectmusic_change) { //点击修改音乐按钮
            setData();
            showDialog();
        } else if (v == btn_begin_record) { //点击  开始录制  按钮
            // The text is read straight from the fields, not from the stored drafts.
            etTitle = et_title.getText().toString();
            etRemark = et_remark.getText().toString();
            etConment = et_conment.getText().toString();
            Intent intent = new Intent(this, LikeReadingRecordActivity.class);
            intent.putExtra("key_title", etTitle);
            intent.putExtra("key_remark", etRemark);
            // mSongs null gives an empty "key_path", and a non-empty list gives the first song's
            // path; a non-null empty list puts no "key_path" extra at all.
            if(mSongs==null){
                intent.putExtra("key_path","");
            }else if(mSongs.size()>0&&mSongs!=null){
                intent.putExtra("key_path", mSongs.get(0).path.toString());
            }
            intent.putExtra("key_conment", etConment);
            startActivity(intent);
            // The drafts are cleared once recording starts, so the next instance opens with blank
            // fields.
            PrefHelper.setString("title","");
            PrefHelper.setString("remark","");
            PrefHelper.setString("conment","");

        } else if (v == tv_replace) { //替换音乐
            // This branch matches only after showDialog has assigned tv_replace and the dialog
            // forwards that view here. It deletes all stored songs, switches initSong back to the
            // select panel, then opens the song list.
            for (int i = 0; i < mSongs.size(); i++) {
                CollectMusicDBHelper.getInstance(this).deleteSong(mSongs.get(i));
            }
            mSongs = null;
            initSong();
            Intent intent = new Intent(this, SelectMusicListActivity.class);
            startActivity(intent);
        }
    }

    //保存输入内容
    private void setData() {
        // These keys are the ones onCreate reads and that the record button and onDestroy clear.
        PrefHelper.setString("title", et_title.getText().toString());
        PrefHelper.setString("remark", et_remark.getText().toString());
        PrefHelper.setString("conment", et_conment.getText().toString());
    }

    //音乐更改提示框
    private void showDialog() {
        View myView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_view_change, null);
        final Dialog dialog = new AlertDialog.Builder(this).setView(myView).create();
        // Tapping outside closes the dialog without changing the songs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tv_replace = (TextView) myView.findViewById(R.id.tv_replace);
        tv_delete = (TextView) myView.findViewById(R.id.tv_delete);
        tv_commit = (TextView) myView.findViewById(R.id.tv_commit);

        tv_commit.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_replace.setOnClickListener(new View.OnClickListener() {//替换音乐
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the tapped view, which is tv_replace, to the activity's onClick so the
                // replace branch there runs.
                SelectMusicActivity.this.onClick(v);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {//删除音乐
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletes every stored song and redraws the panels; after this the record button
                // sends an empty path.
                for (int i = 0; i < mSongs.size(); i++) {
                    CollectMusicDBHelper.getInstance(SelectMusicActivity.this).deleteSong(mSongs.get(i));
                }
                mSongs = null;
                initSong();
            }
        });

        // The dialog sits at the bottom of the screen and is stretched to the display's full
        // width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the drafts so they do not outlive this screen.
        PrefHelper.setString("title", "");
        PrefHelper.setString("remark", "");
        PrefHelper.setString("conment", "");
    }



}
