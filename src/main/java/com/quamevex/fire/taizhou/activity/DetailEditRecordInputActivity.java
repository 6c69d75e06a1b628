/*
 * Takes the record id from key_id and the user id from the saved user info, requests the record
 * and fills the remark field from the reply. Each return from the multi-image selector replaces
 * mFiles. On commit, the remark, record id, user id, originalPics and those files go into one
 * UploadRequest, and a successful reply closes the screen. originalPics stays empty when the load
 * fails or brings no pictures, so the commit then sends an empty string for them.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.OrganizationRecordIntoData;
import com.quamevex.fire.taizhou.model.RecordInput;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 录入 one organisation-life record (key_id): loads it (RecordInputEdit), then commits the remark
 * and the picked pictures (RecordInputCommit, multipart myfile0..n). The pictures the record already
 * has are sent back as originalPicturePath, comma-separated as the server gives them.
 */
public class DetailEditRecordInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the selector's reply.
     */
    private static final int REQUEST_IMAGE = 1001;

    private ImageView imgBack;
    private TextView tvTitle;
    private EditText etRemark;
    private TextView tvPics;
    private Button btnCommit;
    private Dialog dialog;

    private String id;
    private String userId;
    /**
     * Starts as an empty string so commit never passes null, even when the load fails or returns
     * no pics.
     */
    private String originalPics = "";
    /**
     * Holds only the files from the latest selection; each new selection replaces the list.
     */
    private List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_edit_record_input);
        id = getIntent().getStringExtra("key_id");
        // userId is sent with both the load and the commit.
        userId = UserData.getUserInfo(this).userId;

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("key_title"));
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvPics = (TextView) findViewById(R.id.tv_pics);
        tvPics.setOnClickListener(this);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);

        // The existing record is loaded at once, so the remark field is filled before the user
        // edits it.
        requestRecord();
    }

    /** 获取录入信息 */
    private void requestRecord() {
        // Parameters are appended straight onto RecordInputEdit, so that constant has to end in a
        // query prefix; id 7 and user 3 give ...livingSystemId=7&userId=3.
        String url = ReadingApi.RecordInputEdit + "livingSystemId=" + id + "&userId=" + userId;
        executeRequest(new GsonRequest<>(url, OrganizationRecordIntoData.class,
                new Response.Listener<OrganizationRecordIntoData>() {
                    @Override
                    public void onResponse(OrganizationRecordIntoData response) {
                        // success arrives as the string "true"; any other value, null included,
                        // shows the server's msg instead.
                        if ("true".equals(response.success) && response.data != null) {
                            etRemark.setText(response.data.remark);
                            if (response.data.pics != null) {
                                // Overwritten only when the server sends pictures, so the empty
                                // default stays otherwise.
                                originalPics = response.data.pics;
                            }
                        } else {
                            Toast.makeText(DetailEditRecordInputActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DetailEditRecordInputActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvPics) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            // The selector opens without a camera and allows up to nine pictures;
            // select_count_mode is passed as 1.
            intent.putExtra("max_select_count", 9);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else if (v == btnCommit) {
            // Only the remark is required; an empty mFiles still commits.
            if (TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                Toast.makeText(this, "请输入备注", Toast.LENGTH_SHORT).show();
            } else {
                commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null) {
                // Cleared first, so a new selection replaces the earlier pick instead of adding to
                // it; a cancelled selection leaves mFiles as it was.
                mFiles.clear();
                for (String path : paths) {
                    mFiles.add(new File(path));
                }
                tvPics.setText("已选" + mFiles.size() + "张图片");
            }
        }
    }

    /** 提交录入内容 */
    private void commit() {
        // Both callbacks dismiss this dialog, so it closes on success, on a server refusal and on
        // a network error.
        dialog = ViewUtils.progressLoading(this, "提交中..");
        UploadRequest<RecordInput> request = new UploadRequest<>(UploadRequest.FILE_TYPE.FILE_MY_FILE,
                ReadingApi.RecordInputCommit, RecordInput.class, mFiles, new Response.Listener<RecordInput>() {
            @Override
            public void onResponse(RecordInput response) {
                dialog.dismiss();
                if ("true".equals(response.success)) {
                    Toast.makeText(DetailEditRecordInputActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // Closing returns to DetailRecordInputActivity, whose onRestart reloads the
                    // page and so shows the committed entry.
                    finish();
                } else {
                    Toast.makeText(DetailEditRecordInputActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(DetailEditRecordInputActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The form values are set on the request before executeRequest queues it.
        request.setCommitRecordInput(userId, etRemark.getText().toString().trim(), id, originalPics);
        executeRequest(request);
    }
}
