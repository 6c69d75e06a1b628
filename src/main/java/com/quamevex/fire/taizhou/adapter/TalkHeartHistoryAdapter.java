/*
 * Lists talk history entries; each row shows the name, the time and the address after a 地 点
 * prefix. Rows are inflated with the Context given to the constructor. The data list can be
 * swapped quietly with setList, or with a redraw through updateListView.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.TalkHistory;

import java.util.List;

public class TalkHeartHistoryAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * May be null; getCount then reports no rows, so getView is never asked for one.
     */
    private List<TalkHistory> list = null;

    public TalkHeartHistoryAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public TalkHeartHistoryAdapter(Context mContext, List<TalkHistory> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Does not notify the view; use updateListView when the rows must redraw at once.
     */
    public void setList(List<TalkHistory> list) {
        this.list = list;
    }

    /**
     * Typed shortcut for getItem; returns null while the list is null.
     */
    public TalkHistory get(int position) {
        return (TalkHistory)getItem(position);
    }

    /**
     * 替换数据并刷新列表
     */
    public void updateListView(List<TalkHistory> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list != null?list.size():0;
    }
    public Object getItem(int position) {
        return list!=null?list.get(position):null;
    }

    public long getItemId(int position) {
        // Ids are the row positions, so they change whenever the list changes.
        return position;
    }

    public View getView(int position, View view, ViewGroup arg2) {

        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext,R.layout.talkheart_history_item, null);//找到布局文件
            viewHolder.timeView = (TextView) view.findViewById(R.id.time_view);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name_view);
            viewHolder.addressView = (TextView) view.findViewById(R.id.history_address_view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        TalkHistory talkHistory = list.get(position);
        viewHolder.nameView.setText(talkHistory.name);
        viewHolder.timeView.setText(talkHistory.time);
        viewHolder.addressView.setText("地 点 :"+talkHistory.talkAddr);
        return view;
    }

    final class ViewHolder {
        TextView timeView;
        TextView nameView;
        TextView addressView;
    }
}
