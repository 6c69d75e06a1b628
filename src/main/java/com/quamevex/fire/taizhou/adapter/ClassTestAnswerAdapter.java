/*
 * Feeds a ListView one row per Lectures paper, showing its paperName and createDate. The list is
 * kept by reference as given, so the caller changes it and asks for a redraw.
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
 * 现场答题 paper list: paper name and date.
 */
public class ClassTestAnswerAdapter extends BaseAdapter {
    /**
     * May be null, which getCount and getItem treat as an empty list.
     */
    private List<Lectures> list;

    public ClassTestAnswerAdapter(List<Lectures> list) {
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
        // A row is inflated only when there is none to recycle, and its holder is stored as the
        // tag so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_paper, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView is only asked for positions below getCount, which is 0 for a null list, so the
        // list is non-null here.
        Lectures paper = list.get(position);
        holder.tvTitle.setText(paper.paperName);
        holder.tvTime.setText(paper.createDate);
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
