/*
 * Lists lectures, one row each with paperName as the title, the lecturer and unit under fixed
 * labels, and createDate. Rows are inflated from item_lectures with the parent's context and reuse
 * a ViewHolder stored in the view's tag.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Lectures;

import java.util.List;

/**
 * 授课列表: lecture name, lecturer, unit and date.
 */
public class LecturesAdapter extends BaseAdapter {
    /**
     * The same Lectures type the answer-paper list uses, with more of its fields shown here.
     */
    private List<Lectures> list;

    public LecturesAdapter(List<Lectures> list) {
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
            convertView = View.inflate(parent.getContext(), R.layout.item_lectures, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Label and value are joined with +, so a null userName or unit shows as null after its
        // label. paperName and createDate go to setText unchanged.
        Lectures lectures = list.get(position);
        holder.tvTitle.setText(lectures.paperName);
        holder.tvTeacher.setText("授课人：" + lectures.userName);
        holder.tvUnit.setText("单位：" + lectures.unit);
        holder.tvTime.setText(lectures.createDate);
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTeacher;
        TextView tvUnit;
        TextView tvTime;
    }
}
