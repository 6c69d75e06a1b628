/*
 * Keeps the menu list by reference and shows each item's getTitle in a single-TextView row,
 * reusing rows through a ViewHolder stored in the view's tag.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.AnswerTypeMenu;

import java.util.List;

/**
 * 问答分类列表: one title per row.
 */
public class AnswerTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<AnswerTypeMenu> list;

    public AnswerTypeAdapter(Context context, List<AnswerTypeMenu> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces the rows; the caller notifies the list.
     */
    public void setList(List<AnswerTypeMenu> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is shown until setList supplies rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null only when the list itself is null.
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
            convertView = View.inflate(mContext, R.layout.item_common_text, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.common_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no null check here, since getView is only reached for positions below getCount,
        // which is zero for a null list.
        holder.tvTitle.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
