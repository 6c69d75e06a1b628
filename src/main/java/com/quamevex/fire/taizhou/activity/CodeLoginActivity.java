/*
 * Handles the first step of SMS-code login. The send button is enabled only when the phone field
 * holds exactly 11 characters. Tapping it requests a code for the trimmed number. On success it
 * opens AuthcodeActivity with the number prefixed by "+86 " and registers this activity with App;
 * any other result shows the server's message.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.ViewUtils;

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private ImageView imgSearch;
    private Button btnNext;
    private EditText etPhone;
    private Dialog dialog;

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codelogin);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.codelogin_title));
        btnNext = (Button) findViewById(R.id.btn_login);
        btnNext.setOnClickListener(this);

        etPhone = (EditText) findViewById(R.id.et_usertel);
        // The watcher keeps the send button's enabled state in step with the length of the phone
        // field.
        etPhone.addTextChangedListener(new TextChange());

    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == btnNext) {
            sendSms();
        }
    }


    /**
     * A progress dialog is shown here and dismissed in both the success and the error callbacks.
     */
    private void sendSms() {
        //发送短信、加载框
        dialog = ViewUtils.progressLoading(CodeLoginActivity.this,
                "发送短信..");
        // The trimmed phone text is put into the CodeLoginUrl format pattern.
        String codeUrl = String.format(ReadingApi.CodeLoginUrl, etPhone.getText().toString().trim());//发送手机验证码
        GsonRequest<ResultData> request = new GsonRequest<>(codeUrl, ResultData.class,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        dialog.dismiss();
                        // Only a result equal to LoginData.LOGIN_SUCCESS moves on; any other
                        // result shows response.message and leaves the user on this screen.
                        if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                            Intent it = new Intent(CodeLoginActivity.this, AuthcodeActivity.class);
                            // The raw field text gets a "+86 " prefix, so an 11-digit entry is
                            // passed on as "+86 " followed by those digits.
                            it.putExtra("key_phone", "+86 " + etPhone.getText());
                            startActivity(it);
                            // This activity is registered with the App instance and not finished
                            // here, so it stays in the back stack behind AuthcodeActivity.
                            App.getInstance().addActivity(CodeLoginActivity.this);
                        } else {
                            Toast.makeText(CodeLoginActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(CodeLoginActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request);
    }


    class TextChange implements TextWatcher {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // The length must be exactly 11: both 10 and 12 characters disable the button.
            boolean phoneComplete = etPhone.getText().length() == 11;
            if (phoneComplete) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    }

}
