/*
 * Shows the votes a user has joined, one row each with title, summary and a date range. The start
 * and end timestamps both go through Utils.timestampsToDate with the pattern yyyy-MM-dd. The end
 * date is prefixed with " - " so the two text views read as one range.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.VoteListItem;
import com.quamevex.fire.taizhou.util.Utils;

import java.util.List;

/**
 * 已参与投票列表
 */
public class VoteHasJoinedAdp extends BaseAdapter {
    /**
     * May be null, in which case getCount and getItem treat the list as empty.
     */
    private List<VoteListItem.VoteItem> list;

    public VoteHasJoinedAdp(List<VoteListItem.VoteItem> list) {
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
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_vote_has_joined, null);
                holder = new ViewHolder();
                holder.tvVoteTime = (TextView) convertView.findViewById(R.id.tvVoteTime);
                holder.tvVoteTitle = (TextView) convertView.findViewById(R.id.tvVoteTitle);
                holder.tvVoteContent = (TextView) convertView.findViewById(R.id.tvVoteContent);
                holder.tvVoteStopTime=(TextView)convertView.findViewById(R.id.tvVoteStopTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The list is indexed directly; getView is only called for positions below getCount,
            // which is 0 when the list is null.
            VoteListItem.VoteItem vote=list.get(position);
            holder.tvVoteTitle.setText(vote.title); 
            holder.tvVoteTime.setText(Utils.timestampsToDate(vote.add_time,"yyyy-MM-dd"));
            holder.tvVoteStopTime.setText(" - "+Utils.timestampsToDate(vote.end_time,"yyyy-MM-dd"));
            holder.tvVoteContent.setText(vote.about);

        return convertView;
    }

    class ViewHolder {
        TextView tvVoteTime;
        TextView tvVoteStopTime;
        TextView tvVoteTitle;
        TextView tvVoteContent;
        
    }
}
