/*
 * Gson-mapped reply listing a vote's options: errNum and errMsg plus an ArrayList of option
 * records. Each option is Parcelable and is written to and read back from seven strings.
 */
package com.quamevex.fire.taizhou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class VoteOptionListItem {
	@Expose
	public String errNum;
	@Expose
	public String errMsg;
	@Expose
	public ArrayList<VoteDetailOptionItem> retData;
	
	/**
	 * As a static nested class, instances do not need an enclosing VoteOptionListItem.
	 */
	public static class VoteDetailOptionItem implements Parcelable {
		@Expose
		public String id;
		@Expose
		public String vote_id;
		@Expose
		public String option_title;
		@Expose
		public String option_pic;
		@Expose
		public String option_text;
		@Expose
		public String votes;
		@Expose
		public String add_time;

		/**
		 * No-argument constructor, which Gson uses when it creates an option.
		 */
		public VoteDetailOptionItem(){
			
		}
		
		/**
		 * Reads the seven strings in the order writeToParcel writes them; changing one method
		 * without the other shifts values into the wrong fields.
		 */
		public VoteDetailOptionItem(Parcel in) {
			id = in.readString();
			vote_id = in.readString();
			option_title = in.readString();
			option_pic = in.readString();
			option_text = in.readString();
			votes = in.readString();
			add_time = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(vote_id);
			dest.writeString(option_title);
			dest.writeString(option_pic);
			dest.writeString(option_text);
			dest.writeString(votes);
			dest.writeString(add_time);
		}
		
		/**
		 * Android looks up this static CREATOR to rebuild an option from a Parcel or to allocate
		 * an array of them.
		 */
		public static final Parcelable.Creator<VoteDetailOptionItem> CREATOR = new Parcelable.Creator<VoteDetailOptionItem>() {
			public VoteDetailOptionItem createFromParcel(Parcel source) {
				return new VoteDetailOptionItem(source);
			}

			public VoteDetailOptionItem[] newArray(int size) {
				return new VoteDetailOptionItem[size];
			}
		};
	}
}
