/*
 * Persists the logged-in user's details in the private SharedPreferences file named by USER_NAME,
 * with one string key per field. getUserInfo reads them back into a UserInfo, saveUserInfo merges
 * one in, saveCurrentUserIds and refreshToken overwrite single keys, and clearUser empties the
 * file. The key names must stay identical across these methods.
 */
package com.quamevex.fire.taizhou.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserData {

	/**
	 * This field is not final, so reassigning it points every method at a different preferences
	 * file.
	 */
	public static String USER_NAME = "quamevex";

	/**
	 * Never returns null: a missing key reads as an empty string, except userId, which reads as
	 * "111" until key_userid is written.
	 */
	public static UserInfo getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_NAME,
				Context.MODE_PRIVATE);
		String name = sp.getString("key_login_name", "");
		String account = sp.getString("key_login_account", "");
		String points = sp.getString("key_login_point", "");
		String address = sp.getString("key_login_address", "");
		String birth = sp.getString("key_login_birth", "");
		String img = sp.getString("key_login_img", "");
		String sex = sp.getString("key_login_sex", "");
		String token = sp.getString("key_login_token", "");
		String cookie = sp.getString("key_login_cookie", "");
		String deptId = sp.getString("key_login_deptid", "");
		String ids = sp.getString("key_currentuser_ids", "");
		String orgid = sp.getString("key_orgid", "");
		String userId = sp.getString("key_userid", "111");

		final UserInfo info = new UserInfo();
		info.name = name;
		info.account = account;
		info.points = points;
		info.address = address;
		info.birth = birth;
		info.img = img;
		info.sex = sex;
		info.token = token;
		info.cookie = cookie;
		info.deptId = deptId;
		info.ids = ids;
		info.orgid = orgid;
		info.userId = userId;
		return info;
	}

	/**
	 * A null argument removes its key, so getUserInfo then reads an empty string for it; returns
	 * the result of commit, which is false if the write failed.
	 */
	public static final boolean saveCurrentUserIds(Context context,
			String ids, String orgid) {
		SharedPreferences sp = context.getSharedPreferences(USER_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_currentuser_ids", ids);
		editor.putString("key_orgid", orgid);
		return editor.commit();
	}

	/**
	 * Touches only the token key and leaves the rest as stored.
	 */
	public static boolean refreshToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(USER_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_login_token", token);
		return editor.commit();
	}

	/**
	 * Merges rather than replaces: a null or empty field leaves its stored value untouched, so an
	 * info with only token set changes key_login_token alone. password is never written.
	 */
	public static void saveUserInfo(Context context, UserInfo info) {
		SharedPreferences sp = context.getSharedPreferences(USER_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!TextUtils.isEmpty(info.name)) {
			editor.putString("key_login_name", info.name);
		}

		if (!TextUtils.isEmpty(info.account)) {
			editor.putString("key_login_account", info.account);
		}

		if (!TextUtils.isEmpty(info.points)) {
			editor.putString("key_login_point", info.points);
		}

		if (!TextUtils.isEmpty(info.address)) {
			editor.putString("key_login_address", info.address);
		}

		if (!TextUtils.isEmpty(info.birth)) {
			editor.putString("key_login_birth", info.birth);
		}

		if (!TextUtils.isEmpty(info.img)) {
			editor.putString("key_login_img", info.img);
		}

		if (!TextUtils.isEmpty(info.sex)) {
			editor.putString("key_login_sex", info.sex);
		}

		if (!TextUtils.isEmpty(info.token)) {
			editor.putString("key_login_token", info.token);
		}

		if (!TextUtils.isEmpty(info.cookie)) {
			editor.putString("key_login_cookie", info.cookie);
		}

		if (!TextUtils.isEmpty(info.deptId)) {
			editor.putString("key_login_deptid", info.deptId);
		}

		if (!TextUtils.isEmpty(info.ids)) {
			editor.putString("key_currentuser_ids", info.ids);
		}

		if (!TextUtils.isEmpty(info.orgid)) {
			editor.putString("key_orgid", info.orgid);
		}

		if (!TextUtils.isEmpty(info.userId)) {
			editor.putString("key_userid", info.userId);
		}

		// All puts go out in one synchronous commit, and its result is discarded.
		editor.commit();
	}

	public static void clearUser(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in this file, including ids, orgid and the token.
		editor.clear();
		editor.commit();
	}
}
