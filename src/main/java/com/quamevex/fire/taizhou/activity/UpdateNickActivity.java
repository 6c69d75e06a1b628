/*
 * Lets the user edit the stored display name and submit it to the server. onCreate fills the field
 * with the saved name and wires the save button, which ignores unchanged, empty or "0" input and
 * otherwise calls updateNickname. updateNickname shows a progress dialog and sends the trimmed
 * name, URL-encoded, with the account and cookie. On a success result it saves a UserInfo carrying
 * the new name, sends a "com.update.login" notice through Notify and closes; any other result
 * shows the server's message.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.ViewUtils;

public class UpdateNickActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView tvTitle;
	Dialog dialog;
	UserInfo userInfo;
	String newNick;
	String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_nick);
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("更改名字");
		userInfo = UserData.getUserInfo(this);
		// The name as first loaded; the click handler compares against this value, so saving the
		// same text again sends nothing.
		final String nick=UserData.getUserInfo(this).name;
		mobile=UserData.getUserInfo(this).account;
		final EditText et_nick = (EditText) findViewById(R.id.et_nick);
		et_nick.setText(nick);
		// 隐藏右上角的搜索框
		ImageView img = (ImageView) findViewById(R.id.imgSearch);
		img.setVisibility(View.GONE);
		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newNick = et_nick.getText().toString().trim();
				// Input is trimmed first. Example: loaded "Li", typed " Li " becomes "Li" and
				// returns; typed "" or "0" also returns without a request.
				if (nick.equals(newNick) || newNick.equals("") || newNick.equals("0")) {
					return;
				}
				updateNickname();
			}
		});
	}

	private void updateNickname() {

		// Dismissed in both listeners, so it closes whether the request succeeds or fails.
		dialog = ViewUtils.progressLoading(this, "提交中..");
		// Uri.encode escapes the free-text name before it goes into the query; the account and
		// cookie go in as stored.
		executeRequest(new GsonRequest<ResultData>(String.format(ReadingApi.UpdataNicknameUrl, Uri.encode(newNick), mobile, userInfo.cookie),
				ResultData.class, new Response.Listener<ResultData>() {
			@Override
			public void onResponse(ResultData response) {
				dialog.dismiss();
				if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
					// The object passed to saveUserInfo is new and has only name set.
					UserInfo userInfo = new UserInfo();
					userInfo.name = newNick;
					UserData.saveUserInfo(UpdateNickActivity.this, userInfo);
					// Sent after saveUserInfo and before finish, so the notice follows the stored
					// change.
					Notify.getInstance().NotifyActivity("com.update.login");//通知更新
					finish();
				} else {
					Toast.makeText(UpdateNickActivity.this, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast.makeText(UpdateNickActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}));

	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}

}
