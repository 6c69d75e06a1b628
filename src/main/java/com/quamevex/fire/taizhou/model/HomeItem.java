package com.quamevex.fire.taizhou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A home module: its key (numbers, e.g. "readingsRDXW"), title and tabs.
 */
public class HomeItem implements Parcelable {
	@Expose
	public String numbers;
	@Expose
	public String title;
	/**
	 * Never null: starts empty (also when the JSON has no tabs), so screens can add tabs.
	 */
	@Expose
	public List<TabItem> tabs = new ArrayList<TabItem>();

	public HomeItem() {
	}

	private HomeItem(Parcel in) {
		numbers = in.readString();
		title = in.readString();
		in.readTypedList(tabs, TabItem.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(numbers);
		dest.writeString(title);
		dest.writeTypedList(tabs);
	}

	public static final Parcelable.Creator<HomeItem> CREATOR = new Parcelable.Creator<HomeItem>() {
		public HomeItem createFromParcel(Parcel source) {
			return new HomeItem(source);
		}

		public HomeItem[] newArray(int size) {
			return new HomeItem[size];
		}
	};
}
