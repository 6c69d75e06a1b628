package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.ContentItem;

import java.util.List;

/**
 * 书籍列表: the news row (cover, title, summary, time) without the unread dot, since books keep
 * no read state.
 */
public class BookAdapter extends NewsAdapter {

    public BookAdapter(List<ContentItem> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.ivDot).setVisibility(View.GONE);
        return view;
    }
}
