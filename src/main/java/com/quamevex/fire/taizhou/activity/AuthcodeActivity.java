/*
 * Handles the verification-code step of sign-in: the user types the code sent to the phone number
 * passed in the intent, and the commit button sends it to the server. The intent's flag extra
 * picks the path: 0 sends a plain code login through a URL formatted from
 * ReadingApi.AuthorCodeUrl, and 1 sends a registration upload that also carries the UserInfo extra
 * and its image file. Both paths show a progress dialog. On a successful result they save the
 * returned user, announce the login through Notify, open UserInfoActivity and call App.exit;
 * otherwise they toast the server message or a network error.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthcodeActivity extends BaseActivity
		implements View.OnClickListener {
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvTitle;
	/**
	 * Holds the progress dialog from the latest submit; the response and error callbacks dismiss
	 * whatever this field points to when they run.
	 */
	Dialog dialog;
	private Button btnCommit;
	private EditText edCode;
	private TextView tvPhone;
	private String phoneNumber;
	/**
	 * Files attached to the registration upload; the list is cleared and refilled on every
	 * loginByRegister call, so repeated taps never send the image twice.
	 */
	List<File> mFiles;
	private UserInfo mUserInfo;
	/**
	 * A value of 0 makes the commit button call login() and 1 makes it call loginByRegister(); any
	 * other value leaves the button with no effect.
	 */
	int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorcode);
		flag=getIntent().getIntExtra("flag", 0);
		// The user info is read only in registration mode, and loginByRegister is reached only
		// with flag 1, so mUserInfo is set there whenever the caller supplied the extra.
		if(flag==1){
			mUserInfo=getIntent().getParcelableExtra("userinfo");
		}
		mFiles=new ArrayList<File>();;
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.authorcode_title));

		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
		edCode = (EditText) findViewById(R.id.et_authorcode);
		edCode.addTextChangedListener(new TextChange());
		tvPhone = (TextView) findViewById(R.id.tv_phone);

		phoneNumber = getIntent().getStringExtra("key_phone");
		tvPhone.setText(phoneNumber);

		// Registers this activity with App, the same object whose exit() both success paths call.
		App.getInstance().addActivity(this);
	}

	class TextChange implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Enables the commit button only while the code field holds at least one character, so
			// deleting the last digit disables it again.
			boolean isEnable = edCode.getText().length() > 0;
			if (isEnable) {
				btnCommit.setEnabled(true);
			} else {
				btnCommit.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}else if(v==btnCommit) {
			if(flag==0){
			login();
		}else if(flag==1){
				loginByRegister();
			}
	}
	}

	private void login() {
		dialog = ViewUtils.progressLoading(this, "登录中..");
		// The URL gets the trimmed code and the phone number minus its first four characters; for
		// a 15-character value, substring(4) keeps the last 11.
		executeRequest(new GsonRequest<LoginData>(String.format(
				ReadingApi.AuthorCodeUrl, edCode.getText().toString().trim(), phoneNumber.substring(4)),
				LoginData.class, new Response.Listener<LoginData>() {

			@Override
			public void onResponse(LoginData result) {
				dialog.dismiss();
				// On success the next screen is started before App.exit is called.
				if (result.result.equals(LoginData.LOGIN_SUCCESS)) {
					UserData.saveUserInfo(AuthcodeActivity.this,
							result.userInfo);
					Notify.getInstance().NotifyActivity("com.update.login");
					Intent intent=new Intent(AuthcodeActivity.this,UserInfoActivity.class);
					startActivity(intent);
					App.getInstance().exit();
				} else {
					Toast.makeText(AuthcodeActivity.this, result.message,
							Toast.LENGTH_SHORT).show();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast.makeText(AuthcodeActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}));

	}
	private void loginByRegister() {
		dialog = ViewUtils.progressLoading(this, "登录中..");
		mFiles.clear();
		// The avatar path is attached as a file only when it is non-empty; otherwise the upload
		// goes out with an empty file list.
		if(!TextUtils.isEmpty(mUserInfo.img)){
			mFiles.add(new File(mUserInfo.img));
		}
		UploadRequest<LoginData> request=new UploadRequest<LoginData>(ReadingApi.AuthorCodeRegisterUrl,
				LoginData.class, mFiles, new Response.Listener<LoginData>() {

			@Override
			public void onResponse(LoginData result) {
				dialog.dismiss();
				if (result.result.equals(LoginData.LOGIN_SUCCESS)) {
					UserData.saveUserInfo(AuthcodeActivity.this,
							result.userInfo);
					Notify.getInstance().NotifyActivity("com.update.login");
					Intent intent=new Intent(AuthcodeActivity.this,UserInfoActivity.class);
					startActivity(intent);
					App.getInstance().exit();
				} else {
					Toast.makeText(AuthcodeActivity.this, result.message,
							Toast.LENGTH_SHORT).show();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===error:"+error.getMessage());
				dialog.dismiss();
				Toast.makeText(AuthcodeActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		});
		// The user info and trimmed code are set on the request after it is built but before
		// executeRequest queues it.
		request.setUserInfo(mUserInfo,edCode.getText().toString().trim());
		executeRequest(request);
	}

}
