/*
 * Lists meetings by title, meeting time and place. It holds no data until setList hands it a list,
 * and until then getCount is 0. getView inflates item_meeting with the parent's context and caches
 * the three TextViews in a ViewHolder tag.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.MeetingItem;

import java.util.List;

/**
 * 三会一课列表: title, time and place of each meeting. Empty until setList.
 */
public class MeetingAdapter extends BaseAdapter {
    private List<MeetingItem> list;

    public MeetingAdapter() {
    }

    /**
     * Replaces the rows; the caller notifies the list.
     */
    public void setList(List<MeetingItem> list) {
        // Passing null empties the adapter again, since getCount then returns 0.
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
            convertView = View.inflate(parent.getContext(), R.layout.item_meeting, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time and place are joined to their labels with +, so a null value reads as null. The
        // title is set unchanged.
        MeetingItem meeting = list.get(position);
        holder.tvTitle.setText(meeting.title);
        holder.tvTime.setText("召开时间：" + meeting.meetingTime);
        holder.tvAddress.setText("召开地点：" + meeting.address);
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvAddress;
    }
}
