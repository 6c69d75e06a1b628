/*
 * Binds ContentItem news entries to rows that show a transformed thumbnail, a title, a detail
 * line, an optional time and an unread dot. Views are cached in a ViewHolder kept in each row's
 * tag. Every bind sets each text, image and visibility, so a recycled row carries nothing over
 * from its previous item.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.view.GlideRoundTransform;

import java.util.List;

/**
 * 新闻适配器
 */
public class NewsAdapter extends BaseAdapter {

	private List<ContentItem> list;

	public NewsAdapter(List<ContentItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows return id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_news,
					null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTitle2 = (TextView) convertView
					.findViewById(R.id.tv_title2);
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.llDo = (LinearLayout) convertView.findViewById(R.id.llDo);
			holder.ivDot = (ImageView) convertView.findViewById(R.id.ivDot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContentItem c = list.get(position);
		// Each bind starts a new Glide load with GlideRoundTransform applied, which replaces any
		// load still pending on a recycled row's image view.
		Glide.with(parent.getContext())
				.load(list.get(position).img)
				.transform(new GlideRoundTransform(parent.getContext()))
				.into(holder.imgIcon);

		holder.tvTitle.setText(list.get(position).title);
		holder.tvTitle2.setText(list.get(position).detail);
		holder.tvTime.setText(list.get(position).createTime);

		// The time view is hidden when createTime is null or empty and shown otherwise; for
		// example, createTime "" gives GONE. The text is set first in either case.
		if (list.get(position).createTime != null
				&& !"".equals(list.get(position).createTime)) {
			holder.tvTime.setVisibility(View.VISIBLE);
		} else {
			holder.tvTime.setVisibility(View.GONE);
		}

		// The llDo block is hidden for every item in this adapter.
		holder.llDo.setVisibility(View.GONE);

		// Items with isRead false show the dot, and read items hide it, so a recycled row never
		// keeps a stale dot.
		if (!c.isRead) {
			holder.ivDot.setVisibility(View.VISIBLE);
		} else {
			holder.ivDot.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTitle2;
		ImageView imgIcon;
		TextView tvTime;
		LinearLayout llDo;
		ImageView ivDot;
	}
}
