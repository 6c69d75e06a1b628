/*
 * Shows the same row layout as the plain liked-reading list and adds multi-select for deletion.
 * Each row's checkbox records its position in the selected map, and getView restores the checked
 * state from that map when views are recycled. getDeleteData turns the recorded positions back
 * into list items, and clearCheckStatu empties the selection. Positions are the keys, so a
 * selection only matches the data while the list is not reordered or shortened between checking
 * rows and collecting them.
 */
package com.quamevex.fire.taizhou.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.LikeReadingMyDeleteActivity;
import com.quamevex.fire.taizhou.model.LikeReadingitemData;
import com.quamevex.fire.taizhou.net.ReadingApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LikeReadingMydeteleAdapter extends BaseAdapter {
    private List<LikeReadingitemData> list;
    private Activity activity;
    private LikeReadingitemData likeReadingitem;
    private boolean editChecked;
    //记住所有勾选框
    private final HashMap<Integer, Integer> selected;
    private String url;
    private SparseBooleanArray booleanSpar;

    public LikeReadingMydeteleAdapter(LikeReadingMyDeleteActivity likeReadingMyDeleteActivity,
                                      ArrayList<LikeReadingitemData> list, boolean editChecked) {
        this.list = list;
        activity = likeReadingMyDeleteActivity;
        this.editChecked = editChecked;
        selected = new HashMap<>();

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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_likereading_my, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_Date);
            holder.tvBookname = (TextView) convertView.findViewById(R.id.tv_bookname);
            holder.tvAuth = (TextView) convertView.findViewById(R.id.tv_auth);
            holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.tvGoodNum = (TextView) convertView.findViewById(R.id.tv_goodnum);
            holder.cbLikeReadingMy = (CheckBox) convertView.findViewById(R.id.cb_likeReading_my);
            holder.imgHeader = (ImageView) convertView.findViewById(R.id.img_header);
            holder.btnPlay = (Button) convertView.findViewById(R.id.btn_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        likeReadingitem = list.get(position);

        holder.cbLikeReadingMy.setVisibility(editChecked ? View.VISIBLE : View.GONE);
        String crateDay = likeReadingitem.creTime.substring(0, 16);
        holder.tvDate.setText(crateDay);
        Glide.with(parent.getContext()).load(ReadingApi.MoudleHost + likeReadingitem.userinfo.img).error(R.drawable.vote_img_def).into(holder.imgHeader);
        holder.tvAuth.setText(likeReadingitem.userinfo.name);
        holder.tvBookname.setText(likeReadingitem.title);
        holder.tvCommentNum.setText(likeReadingitem.commentNum + "");
        holder.tvGoodNum.setText(likeReadingitem.goodNum + "");

        // The tag is set before setChecked because a recycled checkbox still carries the listener
        // from its previous row. That listener reads the position from the tag, so any callback
        // fired by setChecked updates the entry for the current row, not the old one. Checked
        // state is then taken from the map rather than from the recycled view, so a row scrolled
        // back into view shows what was chosen for its position.
        holder.cbLikeReadingMy.setTag(position);


        //判断选中
        if (selected.containsKey(position)) {
            holder.cbLikeReadingMy.setChecked(true);
        } else {
            holder.cbLikeReadingMy.setChecked(false);
        }

        final ViewHolder finalHolder = holder;
        holder.cbLikeReadingMy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a box adds at most one entry per position. Unchecking removes it, and
                // removing a key that is not there does nothing.
                if (isChecked) {
                    //不重复添加
                    if (!selected.containsKey(buttonView.getTag())) {
                        selected.put((Integer) buttonView.getTag(), position);
                    }
                } else {
                    selected.remove((Integer) buttonView.getTag());
                }
                // The checkbox background changes only here, whenever the user or setChecked
                // changes its state while this listener is attached.
                finalHolder.cbLikeReadingMy.setBackgroundResource(isChecked ? R.drawable.icon_checkbox_btn_selected : R.drawable.icon_checkbox_btn_normal);

            }
        });

        return convertView;
    }

    /**
     * 清空勾选框
     */
    public void clearCheckStatu() {
        // Only the map is emptied. Visible rows keep their checked look until they are bound
        // again.
        selected.clear();
    }


    public List<LikeReadingitemData>  getDeleteData() {
        //收集勾选的条目
        List<LikeReadingitemData> deleteData = new ArrayList<>();
        // Scans positions in list order, so the result keeps that order. For a list of 3 with
        // positions 0 and 2 checked, it returns those two items. Keys at or beyond the list size
        // are never reached.
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (selected.containsKey(i)) {
                deleteData.add(list.get(i));
            }
        }
        return deleteData;
    }


    class ViewHolder {
        TextView tvDate;
        TextView tvBookname;
        TextView tvAuth;
        TextView tvCommentNum;
        TextView tvGoodNum;
        CheckBox cbLikeReadingMy;
        Button btnPlay;
        ImageView imgHeader;

    }
}
