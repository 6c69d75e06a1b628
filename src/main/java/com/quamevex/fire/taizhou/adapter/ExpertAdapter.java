/*
 * Lists experts, each with a photo loaded by Glide and their name, introduction and mobile number
 * as text. getView inflates item_expert with the stored Context only when no row is recycled,
 * caching the four views in a ViewHolder tag. It then rebinds all of them for the Expert at that
 * position.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Expert;

import java.util.List;

/**
 * 专家列表: photo, name, introduction and phone number.
 */
public class ExpertAdapter extends BaseAdapter {
    /**
     * Inflates rows and also scopes each Glide request.
     */
    private Context mContext;
    private List<Expert> list;

    public ExpertAdapter(Context context, List<Expert> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_expert, null);
            holder = new ViewHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvIntroduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each image request targets the holder's ImageView, so Glide replaces any earlier load
        // still pending for a recycled row. If expert.img fails to load, the talkheart_head
        // drawable is shown.
        Expert expert = list.get(position);
        // Same image handling as the expert gallery of HeartHomeActivity.
        Glide.with(mContext).load(expert.img)
                .error(R.drawable.talkheart_head).fitCenter().into(holder.imgHead);
        // The three texts are set on every call so a recycled row never keeps another expert's
        // values.
        holder.tvName.setText(expert.nickname);
        holder.tvIntroduce.setText(expert.introduce);
        holder.tvMobile.setText(expert.mobile);
        return convertView;
    }

    class ViewHolder {
        ImageView imgHead;
        TextView tvName;
        TextView tvIntroduce;
        TextView tvMobile;
    }
}
