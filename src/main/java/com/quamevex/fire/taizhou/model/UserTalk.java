package com.quamevex.fire.taizhou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Department-tree node holding a user. The tree fields position it, and the fields below are UI
 * state only.
 */
public class UserTalk implements Parcelable {
	@Expose
	public String userid;// 用户ID
	@Expose
	public String names;// 名称
	@Expose
	public String headpic;// 头像
	@Expose
	public String nodeId;// 部门ID
	@Expose
	public String outlineTitle;// 部门名称
	@Expose
	public boolean hasParent;// 是否有父部门
	@Expose
	public boolean hasChild;// 是否有子部门
	@Expose
	public String parentId;// 上级部门ID
	@Expose
	public int level;// 等级
	@Expose
	public String leaderUserIds;// 小组领导

	public boolean expanded;
	/**
	 * Not parcelled either; department and sortLetters are null after unparcelling.
	 */
	public String department;// 处室

	public String sortLetters; // 显示数据拼音的首字母

	/**
	 * @return the nodeId
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * @param nodeId
	 *            the nodeId to set
	 */
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * @return the outlineTitle
	 */
	public String getOutlineTitle() {
		return outlineTitle;
	}

	/**
	 * @param outlineTitle
	 *            the outlineTitle to set
	 */
	public void setOutlineTitle(String outlineTitle) {
		this.outlineTitle = outlineTitle;
	}

	/**
	 * @return the hasParent
	 */
	public boolean isHasParent() {
		return hasParent;
	}

	/**
	 * @param hasParent
	 *            the hasParent to set
	 */
	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}

	/**
	 * @return the hasChild
	 */
	public boolean isHasChild() {
		return hasChild;
	}

	/**
	 * @param hasChild
	 *            the hasChild to set
	 */
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @param parentId
	 *            the parentId to set
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * @param expanded
	 *            the expanded to set
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the department
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * @param department
	 *            the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * @return the sortLetters
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * @param sortLetters
	 *            the sortLetters to set
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public boolean equals(Object obj) {
		// Two entries count as equal when nodeId and level both match, whatever the user fields
		// hold. nodeId must be non-null on the receiver.
		boolean flag = obj instanceof UserTalk;
		if (flag) {
			UserTalk emp = (UserTalk) obj;
			if (this.nodeId.equals(emp.nodeId) && this.level == emp.level) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match readFromParcel exactly. Ten values are written, and expanded,
		// department and sortLetters are left out.
		dest.writeString(userid);
		dest.writeString(names);
		dest.writeString(headpic);
		dest.writeString(nodeId);
		dest.writeString(outlineTitle);
		// Parcel has no boolean writer, so flags go as one byte each, 1 or 0. readFromParcel
		// treats any non-zero byte as true.
		dest.writeByte((byte) (hasParent ? 1 : 0));
		dest.writeByte((byte) (hasChild ? 1 : 0));
		dest.writeString(parentId);
		dest.writeInt(level);
		dest.writeString(leaderUserIds);
	}

	public UserTalk() {

	}

	/**
	 * Used only by CREATOR to rebuild a node written by writeToParcel.
	 */
	private UserTalk(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		userid = in.readString();
		names = in.readString();
		headpic = in.readString();
		nodeId = in.readString();
		outlineTitle = in.readString();
		hasParent = in.readByte() != 0;
		hasChild = in.readByte() != 0;
		parentId = in.readString();
		level = in.readInt();
		leaderUserIds = in.readString();
	}

	public static final Parcelable.Creator<UserTalk> CREATOR = new Parcelable.Creator<UserTalk>() {
		public UserTalk createFromParcel(Parcel source) {
			return new UserTalk(source);
		}

		public UserTalk[] newArray(int size) {
			return new UserTalk[size];
		}
	};
}
