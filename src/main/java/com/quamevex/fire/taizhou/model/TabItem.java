package com.quamevex.fire.taizhou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One tab of a home module: its title, the type code that picks the tab's fragment, and the url
 * handed to that fragment.
 */
public class TabItem implements Parcelable {
	@Expose
	public String name;
	@Expose
	public String type;
	@Expose
	public String url;

	public TabItem() {
	}

	private TabItem(Parcel in) {
		name = in.readString();
		type = in.readString();
		url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<TabItem> CREATOR = new Parcelable.Creator<TabItem>() {
		public TabItem createFromParcel(Parcel source) {
			return new TabItem(source);
		}

		public TabItem[] newArray(int size) {
			return new TabItem[size];
		}
	};
}
