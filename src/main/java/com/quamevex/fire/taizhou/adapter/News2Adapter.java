package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Content2Item;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.net.ReadingApi;

import java.util.List;

/**
 * Grouped news: each row is one Content2Item with its title, a 更多 link and its entries, drawn
 * as NewsAdapter draws news rows.
 */
public class News2Adapter extends BaseAdapter {
    private List<Content2Item> list;
    private OnMyItemClickListener listener;

    public interface OnMyItemClickListener {
        /**
         * position is the group's row, itemPosition the entry's index in that group's content.
         */
        void onInnerItemClick(ContentItem item, int position, int itemPosition);

        void onMoreClick(String url, String title, String type);
    }

    public News2Adapter(List<Content2Item> list, OnMyItemClickListener listener) {
        this.list = list;
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_news2, null);
            holder = new ViewHolder();
            holder.tvGroupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Content2Item group = list.get(position);
        holder.tvGroupTitle.setText(group.title);
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content2Item has no url of its own: its id names the list that 更多 opens
                // (ReadingApi.MoreUrl, a path the list screens put after Host), and its type picks
                // the list kind there.
                listener.onMoreClick(String.format(ReadingApi.MoreUrl, group.id), group.title, group.type);
            }
        });

        // The entries are rebuilt on every bind, as NewsAdapter rows; null entries are skipped.
        holder.llContent.removeAllViews();
        if (group.content != null) {
            NewsAdapter newsAdapter = new NewsAdapter(group.content);
            for (int i = 0; i < group.content.size(); i++) {
                final ContentItem item = group.content.get(i);
                if (item == null) {
                    continue;
                }
                final int itemPosition = i;
                View row = newsAdapter.getView(i, null, holder.llContent);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onInnerItemClick(item, position, itemPosition);
                    }
                });
                holder.llContent.addView(row);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvGroupTitle;
        TextView tvMore;
        LinearLayout llContent;
    }
}
