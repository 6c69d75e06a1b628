/*
 * Carries the logged-in user's fields through Gson, through UserData's preferences store and
 * through Android Parcels. A Parcel keeps values by position, not by name, so writeToParcel and
 * readFromParcel must handle the fields in the same order.
 */
package com.quamevex.fire.taizhou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class UserInfo implements Parcelable {

	@Expose
	public String account;
	@Expose
	public String address;
	@Expose
	public String birth;
	@Expose
	public String cookie;
	@Expose
	public String deptId;
	@Expose
	public String img;
	@Expose
	public String name;
	@Expose
	public String points;
	@Expose
	public String password;
	@Expose
	public String sex;
	@Expose
	public String token;
	@Expose
	public String userId;

	public String ids;
	public String orgid;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all fourteen fields as strings; any new field needs a matching read at the same spot
	 * in readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(points);
		dest.writeString(img);
		dest.writeString(account);
		dest.writeString(sex);
		dest.writeString(address);
		dest.writeString(birth);
		dest.writeString(token);
		dest.writeString(cookie);
		dest.writeString(password);
		dest.writeString(deptId);
		dest.writeString(ids);
		dest.writeString(orgid);
		dest.writeString(userId);
	}

	private UserInfo(Parcel in) {
		readFromParcel(in);
	}

	public UserInfo() {
	}

	private void readFromParcel(Parcel in) {
		name = in.readString();
		points = in.readString();
		img = in.readString();
		account = in.readString();
		sex = in.readString();
		address = in.readString();
		birth = in.readString();
		token = in.readString();
		cookie = in.readString();
		password = in.readString();
		deptId = in.readString();
		ids = in.readString();
		orgid = in.readString();
		userId = in.readString();
	}

	/**
	 * Android looks up this static CREATOR to rebuild UserInfo objects from a Parcel.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}

		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	/**
	 * Blanks every field to an empty string except deptId, which keeps its value.
	 */
	public void clear() {
		name = "";
		points = "";
		img = "";
		account = "";
		sex = "";
		address = "";
		birth = "";
		token = "";
		cookie = "";
		password = "";
		ids = "";
		orgid = "";
		userId = "";
	}

}
