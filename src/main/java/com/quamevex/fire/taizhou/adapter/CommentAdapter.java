/*
 * Turns a list of Comment objects into ListView rows of nickname, createDate and content. Rows are
 * inflated from item_comment with the stored Context, and the three TextViews are cached in a
 * ViewHolder tag so a recycled row is only rebound. The list reference is kept as given, so
 * changes to it need a notifyDataSetChanged.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Comment;

import java.util.List;

/**
 * 评论列表: author, time and text of each comment.
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, where the other adapters here take the parent's context.
     */
    private Context mContext;
    private List<Comment> list;

    public CommentAdapter(Context context, List<Comment> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for one.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts when rows are added or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every call, since a recycled row still shows the previous
        // comment.
        Comment comment = list.get(position);
        holder.tvName.setText(comment.nickName);
        holder.tvTime.setText(comment.createDate);
        holder.tvContent.setText(comment.content);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
    }
}
