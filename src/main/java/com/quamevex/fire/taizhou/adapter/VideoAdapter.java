/*
 * Binds content items to item_video grid cells, each a cover picture over the item's title.
 * Recycled cells are reused through their ViewHolder tag, and a null list shows no cells.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.ContentItem;

import java.util.List;

/**
 * 视频网格: a cover picture over the title.
 */
public class VideoAdapter extends BaseAdapter {
    /**
     * May be null; getCount then returns zero, so getView is never asked for a cell.
     */
    private List<ContentItem> list;

    public VideoAdapter(List<ContentItem> list) {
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
            convertView = View.inflate(parent.getContext(), R.layout.item_video, null);
            holder = new ViewHolder();
            holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContentItem item = list.get(position);
        // Loading into the recycled ImageView makes Glide drop any request still pending for the
        // cell's previous item, so an old cover cannot land on a new cell. When the load of
        // item.img fails, vote_img_def is shown instead.
        Glide.with(parent.getContext()).load(item.img)
                .error(R.drawable.vote_img_def).into(holder.imgVideo);
        holder.tvTitle.setText(item.title);
        return convertView;
    }

    class ViewHolder {
        ImageView imgVideo;
        TextView tvTitle;
    }
}
