/*
 * Shows phone-contact users in rows grouped under header letters, each with an add, added/sent or
 * invite control chosen from the user's status. Tapping add calls sendFriendRequest, which posts
 * the account and the saved login cookie through RequestManager. When the response arrives, it
 * marks the user as requested and redraws the list. The progress dialog is kept in a field so that
 * the success and error callbacks can dismiss it.
 */
package com.quamevex.fire.taizhou.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.User;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.RequestManager;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *手机通讯录好友适配器
 */
public class PhoneContractAdapter extends BaseAdapter {
	/**
	 * Set by sendFriendRequest and dismissed in its success or error callback.
	 */
	Dialog dialog;
	private List<User> list;
	/**
	 * Must be an Activity, because sendFriendRequest casts it in order to show the progress
	 * dialog.
	 */
	Context mContext;

	public PhoneContractAdapter(Context context, List<User> list) {
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns User rather than Object, so getView can read the previous row's header without a
	 * cast.
	 */
	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_contact_list, null);
			holder = new ViewHolder();
			holder.tvHeader = (TextView) convertView
					.findViewById(R.id.tv_header);
			holder.tvShow = (TextView) convertView.findViewById(R.id.tv_show);
			holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tvPhoneName = (TextView) convertView
					.findViewById(R.id.tv_phonename);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.viewTemp = convertView.findViewById(R.id.view_temp);

			holder.tvInvite = (TextView) convertView
					.findViewById(R.id.tv_invite);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The user is final so the add listener below captures the user bound to this row at this
		// moment.
		final User user = list.get(position);
		String header = user.header;

		// A header label appears only where a group starts, at position 0 or where this header
		// differs from the previous row's. For example, headers A, A, B show labels on rows 0 and
		// 2 and a spacer on row 1. A null header after position 0 also gets the spacer.
		if (position != 0 && (header == null
				|| header.equals(getItem(position - 1).header))) {
			holder.tvHeader.setVisibility(View.GONE);
			holder.viewTemp.setVisibility(View.VISIBLE);

		} else {
			// An empty header gets the spacer even when it starts a group, so rows with no letter
			// carry no label.
			if ("".equals(header)) {
				holder.tvHeader.setVisibility(View.GONE);
				holder.viewTemp.setVisibility(View.VISIBLE);
			} else {
				holder.tvHeader.setVisibility(View.VISIBLE);
				holder.tvHeader.setText(header);
				holder.viewTemp.setVisibility(View.GONE);
			}
		}

		String status = user.status;
		// Status must be non-null: "6" shows add, "2" shows the added text, "7" shows invite and
		// "1" shows the request-sent text.
		if (status.equals("6")) {
			holder.tvAdd.setVisibility(View.VISIBLE);
			holder.tvShow.setVisibility(View.GONE);
			holder.tvInvite.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			holder.tvAdd.setVisibility(View.GONE);
			holder.tvShow.setVisibility(View.VISIBLE);
			holder.tvShow.setText("已添加");
			holder.tvInvite.setVisibility(View.GONE);
		} else if (status.equals("7")) {
			holder.tvAdd.setVisibility(View.GONE);
			holder.tvShow.setVisibility(View.GONE);
			holder.tvInvite.setVisibility(View.VISIBLE);
		} else if (status.equals("1")) {
			holder.tvAdd.setVisibility(View.GONE);
			holder.tvShow.setVisibility(View.VISIBLE);
			holder.tvInvite.setVisibility(View.GONE);
			holder.tvShow.setText("已发送请求");
		}

		// The listener is set again on every bind, so a tap in a recycled row sends the request
		// for the user it now shows.
		holder.tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFriendRequest(user);
			}
		});

		holder.tvInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		holder.tvPhoneName.setText(user.phoneName);
		holder.tvNickName.setText(user.nickName);

		return convertView;
	}

	class ViewHolder {
		TextView tvHeader;
		TextView tvShow;
		TextView tvAdd;
		TextView tvPhoneName;
		TextView tvNickName;
		ImageView imgIcon;
		View viewTemp;

		TextView tvInvite;
	}

	/**
	 * Shows a progress dialog, then posts the account together with the saved login cookie. On
	 * success the user's status becomes "1" and the rows are drawn again, so whichever row shows
	 * that user has the request-sent state.
	 */
	private void sendFriendRequest(final User user) {

		// progressLoading takes an Activity, which is why mContext is cast here.
		dialog = ViewUtils.progressLoading((Activity) mContext, "发送中");

		Map<String, String> params = new HashMap<String, String>();
		// The request carries the target account and the cookie from the stored UserInfo, which
		// identifies the logged-in sender.
		params.put("account", user.account);
		params.put("cookie", UserData.getUserInfo(mContext).cookie);
		GsonRequest<ResultData> gsonRequest = new GsonRequest<ResultData>(
				ReadingApi.SendFriendUrl, ResultData.class, params,
				new Response.Listener<ResultData>() {
					@Override
					public void onResponse(final ResultData response) {
						// The AsyncTask does no background work. Its onPostExecute runs on the
						// main thread, and that is where the dialog is dismissed, the status is
						// changed and notifyDataSetChanged is called.
						TaskUtils
								.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
									@Override
									protected Object doInBackground(
											Object... params) {
										return null;
									}

									@Override
									protected void onPostExecute(Object r) {
										super.onPostExecute(r);
										dialog.dismiss();
										// Status "1" makes getView hide add and show the
										// request-sent text for this user on the next draw.
										user.status = "1";
										notifyDataSetChanged();
									}
								});
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						App.log.d("===onErrorResponse");
						// On failure the status is left unchanged, so the add button stays visible
						// for another attempt.
						dialog.dismiss();
						Toast.makeText(mContext, "网络异常，请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				});

		RequestManager.addRequest(gsonRequest, PhoneContractAdapter.this);
		App.log.d("==url:" + gsonRequest.getUrl());

	}

}
