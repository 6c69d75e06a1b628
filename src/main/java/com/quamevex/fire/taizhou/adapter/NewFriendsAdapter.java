/*
 * Binds a list of User records to friend-request rows that show an avatar, a nickname, a phone
 * name and an accept control whose visibility follows each user's status string. This adapter does
 * not handle the accept tap itself. It passes the tap to an OnItemButtonClick listener set by the
 * caller, along with the row's position, its ViewHolder and the status, so the listener can change
 * the row's public accept views directly.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.User;

import java.util.List;

/**
 * 新的朋友适配器
 */
public class NewFriendsAdapter extends BaseAdapter {

	/**
	 * Held by reference from the constructor, and getCount and getView read it on each call, so
	 * changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<User> list;
	Context mContext;

	OnItemButtonClick mOnItemButtonClick;

	public OnItemButtonClick getOnItemButtonClick() {
		return mOnItemButtonClick;
	}

	public void setOnItemButtonClick(OnItemButtonClick onItemButtonClick) {
		this.mOnItemButtonClick = onItemButtonClick;
	}

	public NewFriendsAdapter(Context context, List<User> users) {
		mContext = context;
		list = users;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its views in a ViewHolder stored as the
		// view's tag; a recycled row reads that holder back instead of searching the view tree
		// again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ViewGroup
					.inflate(mContext, R.layout.newfriend_item_layout, null);
			holder.mHead = (ImageView) convertView
					.findViewById(R.id.new_friend_img_head);
			holder.mNickName = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.mPhoneName = (TextView) convertView
					.findViewById(R.id.tv_phoneName);
			holder.tvAccept = (TextView) convertView
					.findViewById(R.id.tv_accept);
			holder.tvAccepted = (TextView) convertView
					.findViewById(R.id.tv_accepted);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User mUser = list.get(position);

		holder.mNickName.setText(mUser.nickName);
		// A null or empty phone name clears the text, because a recycled row may still show the
		// previous user's number.
		if (!TextUtils.isEmpty(mUser.phoneName)) {
			holder.mPhoneName.setText(String.format(
					mContext.getString(R.string.phone_number), mUser.phoneName));
		} else {
			holder.mPhoneName.setText("");
		}

		final String status = mUser.status;
		Glide.with(parent.getContext()).load(mUser.img).fitCenter()
				.into(holder.mHead);
		// Status must be non-null: "2" shows the added label, "1" shows the waiting-verification
		// label, and "3" shows only the accept button.
		if (status.equals("2")) {
			holder.tvAccept.setVisibility(View.GONE);
			holder.tvAccepted.setVisibility(View.VISIBLE);
			holder.tvAccepted.setText("已添加");
		} else {

			if (status.equals("3")) {
				holder.tvAccept.setVisibility(View.VISIBLE);
				holder.tvAccepted.setVisibility(View.GONE);
			} else if (status.equals("1")) {
				holder.tvAccept.setVisibility(View.GONE);
				holder.tvAccepted.setVisibility(View.VISIBLE);
				holder.tvAccepted.setText("等待验证");
			}

		}

		// the holder of this row, not the one bound last
		final ViewHolder rowHolder = holder;

		// The listener is replaced on every bind, so a recycled row reports its current position
		// and status, not those of the user it showed before.
		holder.tvAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemButtonClick != null) {
					mOnItemButtonClick.onButtonClick(position, rowHolder, status);
				}
			}

		});

		// This request adds the default head drawable for a failed load, and Glide lets it replace
		// the earlier request on the same ImageView.
		Glide.with(parent.getContext()).load(mUser.img)
				.error(R.drawable.img_head_default).fitCenter()
				.into(holder.mHead);

		return convertView;
	}

	/**
	 * A scratch field reassigned on each getView call; outside getView it refers only to the most
	 * recently bound row.
	 */
	private ViewHolder holder;

	public class ViewHolder {
		ImageView mHead;
		TextView mNickName;
		TextView mPhoneName;
		public TextView tvAccept;
		public TextView tvAccepted;
	}

	/**
	 * 按钮点击事件接口
	 */
	public interface OnItemButtonClick {
		/**
		 * Called from the accept button; this adapter ignores the returned boolean.
		 */
		boolean onButtonClick(int position, ViewHolder holder, String status);
	}
}
