/*
 * Lists a task's participants, one row each with the item's title in the user slot and its status
 * beside it. Rows are inflated from item_task_detail and keep their two TextViews in a ViewHolder
 * tag.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.MyTaskDetailEntity;

import java.util.List;

/**
 * Participants of a task I published (the name comes as title), each with the state of their part
 * (e.g. 结束).
 */
public class MyTaskDetailAdapter extends BaseAdapter {
    /**
     * A null list counts as empty, so no rows are built.
     */
    private List<MyTaskDetailEntity> list;

    public MyTaskDetailAdapter(List<MyTaskDetailEntity> list) {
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
            convertView = View.inflate(parent.getContext(), R.layout.item_task_detail, null);
            holder = new ViewHolder();
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_user);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts go to setText unchanged and without labels. They are reset on each call so a
        // recycled row shows only this participant.
        MyTaskDetailEntity item = list.get(position);
        holder.tvUser.setText(item.title);
        holder.tvStatus.setText(item.status);
        return convertView;
    }

    class ViewHolder {
        TextView tvUser;
        TextView tvStatus;
    }
}
