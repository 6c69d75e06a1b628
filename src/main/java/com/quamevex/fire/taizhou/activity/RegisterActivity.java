/*
 * Checks the name, an 11-character phone and the password, then asks the server for a registration
 * code for that phone. On success it packs the form and the avatar path into a UserInfo and opens
 * AuthcodeActivity with flag 1. A gallery pick is copied into the work dir so that its file path
 * can travel with the UserInfo; with no pick, img stays null. Both callbacks dismiss the loading
 * dialog opened before the code request.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.FileUtils;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 注册：姓名、手机号、密码、头像。发送验证码后转到 AuthcodeActivity (flag 1)，在那里提交注册。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches for the gallery pick.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    private ImageView imgBack;
    private ImageView imgSearch;
    private TextView tvTitle;
    private ImageView imgHead;
    private EditText etName;
    private EditText etPhone;
    private EditText etPassword;
    private Button btnRegister;
    private Dialog dialog;
    /** Local copy of the picked avatar; null until one is picked. */
    private String headPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        // This screen has nothing to search, so the icon is hidden while keeping its space.
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("注册");

        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_usertel);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgHead) {
            // ACTION_PICK with the external images URI opens a gallery chooser; the chosen image
            // comes back in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } else if (v == btnRegister) {
            // A failed check shows its own toast and stops before any network call.
            if (checkInput()) {
                sendSms();
            }
        }
    }

    /**
     * Only presence and length are checked, in form order, and the first failure ends the check.
     * The phone must be exactly 11 characters after trimming, so 13800000000 passes and a
     * 10-character entry fails.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 11 digits, as CodeLoginActivity asks.
        if (etPhone.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendSms() {
        //发送短信、加载框
        dialog = ViewUtils.progressLoading(this, "发送短信..");
        // Read once, so the code request and the UserInfo use the same number even if the field
        // changes while the reply is pending.
        final String phone = etPhone.getText().toString().trim();
        // RegisterUrl is a format string whose placeholder takes the phone.
        String codeUrl = String.format(ReadingApi.RegisterUrl, phone);//发送注册验证码
        GsonRequest<ResultData> request = new GsonRequest<>(codeUrl, ResultData.class,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        dialog.dismiss();
                        // The result is compared with LoginData.LOGIN_SUCCESS; any other value
                        // shows the server's message.
                        if (LoginData.LOGIN_SUCCESS.equals(response.result)) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.name = etName.getText().toString().trim();
                            userInfo.account = phone;
                            // Name and password are read from the fields when the reply arrives,
                            // unlike the phone.
                            userInfo.password = etPassword.getText().toString().trim();
                            // Stays null unless an avatar has been picked and copied successfully.
                            userInfo.img = headPath;
                            Intent it = new Intent(RegisterActivity.this, AuthcodeActivity.class);
                            it.putExtra("flag", 1);
                            it.putExtra("userinfo", userInfo);
                            // A display form of the number with the +86 prefix, separate from the
                            // bare number kept in userinfo.
                            it.putExtra("key_phone", "+86 " + phone);
                            startActivity(it);
                            // Closed by App.exit() once the registration succeeds.
                            App.getInstance().addActivity(RegisterActivity.this);
                        } else {
                            Toast.makeText(RegisterActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(RegisterActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs a data URI; a cancelled pick or an empty result leaves the avatar as it was. Each
        // pick is copied to a new file named register_ plus the current milliseconds with .png,
        // whatever the picked format.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // The upload needs a file, so the picked image is copied into the work dir.
            File file = new File(PATH.getWorkDir(), "register_" + System.currentTimeMillis() + ".png");
            try {
                copy(data.getData(), file);
                headPath = file.getAbsolutePath();
                // decodeFile returns null when the copy cannot be decoded as an image, which
                // leaves the view empty.
                imgHead.setImageBitmap(BitmapFactory.decodeFile(headPath));
            } catch (IOException e) {
                App.log.d("===avatar copy failed: " + e.getMessage());
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream may return null; turning that into an IOException sends it to the same
        // toast as a failed copy.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        FileUtils.copy(in, file.getAbsolutePath());
    }
}
