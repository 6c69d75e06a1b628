/*
 * Shows the member list followed by one extra add cell: positions 0 to size-1 are members and
 * position size is the add cell. With 3 members, getCount is 4 and position 3 is the add cell; an
 * empty list shows the add cell alone. Member cells load headpic with Glide and fall back to
 * talkheart_head, and the add cell calls the listener given to setOnAddClickListener. The list is
 * kept by reference, so the caller's changes appear after notifyDataSetChanged.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.UserTalk;

import java.util.List;

/**
 * Participant grid of the new-task form: one cell per chosen member, then an add cell that calls
 * onAdd.
 */
public class AddMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserTalk> list;
    /**
     * May be null; tapping the add cell then does nothing.
     */
    private onAddClickListener listener;

    public interface onAddClickListener {
        void onAdd();
    }

    public AddMemberAdapter(Context context, List<UserTalk> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnAddClickListener(onAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The add cell comes after the members.
        return list.size() + 1;
    }

    /**
     * Null for the add cell.
     */
    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A holder is created only with a new view and then reused through the view's tag.
            convertView = View.inflate(mContext, R.layout.item_galley, null);
            holder = new ViewHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < list.size()) {
            UserTalk user = list.get(position);
            Glide.with(mContext).load(user.headpic)
                    .error(R.drawable.talkheart_head).fitCenter().into(holder.imgHead);
            holder.tvName.setText(user.names);
            // Cells are recycled, so a member cell drops the add cell's listener.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            // Stops a load still pending for the member this cell showed before.
            Glide.clear(holder.imgHead);
            holder.imgHead.setImageResource(R.drawable.ic_add);
            holder.tvName.setText("");
            // A new listener is set on each bind and reads listener at click time, so a later
            // setOnAddClickListener still takes effect.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdd();
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imgHead;
        TextView tvName;
    }
}
