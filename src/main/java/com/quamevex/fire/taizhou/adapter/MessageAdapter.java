/*
 * Lists notices with title, description and createDate, plus a dot whose visibility depends on
 * noticeStatus. Rows are inflated from item_message with the stored Context, and their four views
 * are cached in a ViewHolder tag.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Message;

import java.util.List;

/**
 * 通知列表: title, summary and date; a dot marks a notice not read yet.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * noticeStatus of a read notice; MessageActivity sets it when the detail screen reports one
     * read.
     */
    private static final String STATUS_READ = "2";

    /**
     * Used only to inflate rows.
     */
    private Context mContext;
    private List<Message> list;

    public MessageAdapter(Context context, List<Message> list) {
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
            convertView = View.inflate(mContext, R.layout.item_message, null);
            holder = new ViewHolder();
            holder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message message = list.get(position);
        holder.tvTitle.setText(message.title);
        holder.tvDesc.setText(message.description);
        holder.tvTime.setText(message.createDate);
        // Visibility is set both ways on every bind, since a recycled row may still carry the
        // previous notice's dot. The comparison starts from the constant, so a null status counts
        // as unread: "2" hides the dot, while "1" or null shows it.
        holder.ivDot.setVisibility(STATUS_READ.equals(message.noticeStatus) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        ImageView ivDot;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvTime;
    }
}
