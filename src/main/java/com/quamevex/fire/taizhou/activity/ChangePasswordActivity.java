/*
 * Lets a signed-in user change the password. Three fields are checked in order, and only when all
 * checks pass is a request sent to ReadingApi.UpdatePasswordUrl with the session cookie and both
 * passwords. A success result clears the stored user, opens LoginActivity and ends this screen.
 * Any other result toasts the server message, and a network failure toasts the shared error text.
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
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.PrefHelper;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvTitle;
	private UserInfo mUserInfo;
	private EditText et_first_password;
	private EditText et_newPassword;
	private EditText et_reNewPassword;
	private Button btn_sure;
	/**
	 * Value stored under key_id, defaulting to "0", which Utils.matchesPassword tests the typed
	 * old password against.
	 */
	private String odlPassword;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		mUserInfo = UserData.getUserInfo(this);
		odlPassword = PrefHelper.getString("key_id", "0");
		imgBack=(ImageView)findViewById(R.id.imgOpen);
		imgSearch=(ImageView)findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("修改密码");
		et_first_password = (EditText) findViewById(R.id.et_first_password);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_reNewPassword = (EditText) findViewById(R.id.et_reNewPassword);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_sure) {
			// Checks run top to bottom and stop at the first failure, so only one toast appears;
			// for example, an empty new password together with a wrong old password reports the
			// empty field first.
			if (TextUtils.isEmpty(et_first_password.getText().toString())) {
				Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(et_newPassword.getText().toString())) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(et_reNewPassword.getText().toString())) {
				Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
			}else if (!Utils.matchesPassword(et_first_password.getText().toString(), odlPassword)) {
				Toast.makeText(this, "原始密码输入不一致", Toast.LENGTH_SHORT).show();
			}else if (!et_newPassword.getText().toString().equals(et_reNewPassword.getText().toString())) {
				Toast.makeText(this, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
			}else {
				dialog = ViewUtils.progressLoading(this, "提交中..");
				Map<String, String> map = new HashMap<>();
				// The cookie is read from UserData at submit time rather than from the mUserInfo
				// loaded in onCreate.
				map.put("cookie", UserData.getUserInfo(this).cookie);
				map.put("oldPassWord", et_first_password.getText().toString());
				map.put("newPassWord", et_newPassword.getText().toString());
				executeRequest(new GsonRequest<ResultData>(ReadingApi.UpdatePasswordUrl, ResultData.class, map, new Response.Listener<ResultData>() {

					@Override
					public void onResponse(ResultData response) {
						dialog.dismiss();
						// Success is tested against LoginData.LOGIN_SUCCESS even though the
						// response type is ResultData.
						if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
							Toast.makeText(ChangePasswordActivity.this, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
							// The stored user is cleared before LoginActivity starts, so no saved
							// user remains when the login screen opens.
							UserData.clearUser(ChangePasswordActivity.this);
							Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
							App.getInstance().exit();
						} else {
							Toast.makeText(ChangePasswordActivity.this, response.message, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The dialog is dismissed on failure too, and the fields stay filled for
						// another attempt.
						dialog.dismiss();
						Toast.makeText(ChangePasswordActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
				}));
			}
		}
	}
}
