package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.UserTalk;

import java.util.List;

/**
 * Contacts sorted by the pinyin initial in sortLetters. The first row of each letter shows the
 * letter as a section header. Empty until setList.
 */
public class FriendSortAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserTalk> list;

    public FriendSortAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the rows; the caller notifies the list.
     */
    public void setList(List<UserTalk> list) {
        this.list = list;
    }

    /**
     * 替换数据并刷新列表
     */
    public void updateListView(List<UserTalk> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the first row whose sort letter is section, or -1 when no row has it.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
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
            convertView = View.inflate(mContext, R.layout.item_friend_sort, null);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDepartment = (TextView) convertView.findViewById(R.id.tv_department);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserTalk user = list.get(position);
        String letters = user.getSortLetters();
        // The header shows on the first row of its letter only.
        if (letters != null && letters.length() > 0
                && position == getPositionForSection(letters.charAt(0))) {
            holder.tvLetter.setText(letters);
            holder.tvLetter.setVisibility(View.VISIBLE);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(user.names);
        holder.tvDepartment.setText(user.getDepartment());
        return convertView;
    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView tvDepartment;
    }
}
