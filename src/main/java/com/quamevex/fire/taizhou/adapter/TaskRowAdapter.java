/*
 * Binds a list of task entities to item_task rows. getView reuses a recycled row through its
 * ViewHolder tag, sets the title, then asks the overridable getLecturer and getTime hooks for the
 * two extra lines. setLine shows each line with the returned text, or hides it when the hook
 * returns null. The base hooks both return null, so a subclass that overrides neither shows the
 * title only.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.MyTaskEntity;

import java.util.List;

/**
 * Task rows (平战结合) shared by the task and task-type lists: a title, then a lecturer and a time
 * line when the subclass gives them.
 */
abstract class TaskRowAdapter<T extends MyTaskEntity> extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows and no row is bound.
     */
    private List<T> list;

    TaskRowAdapter(List<T> list) {
        this.list = list;
    }


    /**
     * Null hides the line.
     */
    String getLecturer(T item) {
        return null;
    }

    /**
     * Null hides the line.
     */
    String getTime(T item) {
        return null;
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
        // A new row is inflated only when no recycled one is given; a recycled row keeps its
        // ViewHolder in its tag, which spares the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_task, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvLecturer = (TextView) convertView.findViewById(R.id.tv_lecturer);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = list.get(position);
        holder.tvTitle.setText(item.title);
        setLine(holder.tvLecturer, getLecturer(item));
        setLine(holder.tvTime, getTime(item));
        return convertView;
    }

    /**
     * Both branches set the visibility on every bind, because a recycled row may arrive with a
     * line hidden or shown. GONE, unlike INVISIBLE, also frees the line's space.
     */
    private void setLine(TextView tv, String text) {
        if (text != null) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvLecturer;
        TextView tvTime;
    }
}
