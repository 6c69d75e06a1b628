/*
 * Binds a list of LikeReadingitemData entries into item_likereading_my rows for a ListView. Each
 * row shows the entry's creation time, the poster's avatar and name, the title, the comment count
 * and the like count. The editChecked flag, fixed at construction, shows or hides every row's
 * checkbox together. The adapter keeps no selection state and handles no clicks. Inflated views
 * are reused through a ViewHolder stored as the view tag, so each getView call only puts data into
 * existing widgets.
 */
package com.quamevex.fire.taizhou.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.LikeReadingMyActivity;
import com.quamevex.fire.taizhou.model.LikeReadingitemData;
import com.quamevex.fire.taizhou.net.ReadingApi;

import java.util.ArrayList;
import java.util.List;

public class LikeReadingMyAdapter extends BaseAdapter {
    private List<LikeReadingitemData> list;
    private Activity activity;
    private LikeReadingitemData likeReadingitem;
    private boolean editChecked;
    private String url;

    public LikeReadingMyAdapter(LikeReadingMyActivity likeReadingMyActivity,
                                ArrayList<LikeReadingitemData> list, boolean editChecked) {
        this.list = list;
        activity = likeReadingMyActivity;
        this.editChecked = editChecked;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing here tells rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated and its widgets are looked up once. A recycled view hands back
        // the same holder from its tag, which avoids repeated findViewById calls while scrolling.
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
        if (editChecked) {
            holder.cbLikeReadingMy.setVisibility(View.VISIBLE);
        } else {
            holder.cbLikeReadingMy.setVisibility(View.GONE);
        }

        // Keeps the first 16 characters of creTime. A creTime shorter than 16 characters makes
        // substring throw StringIndexOutOfBoundsException.
        String crateDay = likeReadingitem.creTime.substring(0, 16);
        holder.tvDate.setText(crateDay);
        // The avatar path is appended to ReadingApi.MoudleHost to form the image address. If the
        // load fails, Glide shows vote_img_def instead.
        Glide.with(parent.getContext()).load(ReadingApi.MoudleHost + likeReadingitem.userinfo.img).error(R.drawable.vote_img_def).into(holder.imgHeader);
        holder.tvAuth.setText(likeReadingitem.userinfo.name);
        holder.tvBookname.setText(likeReadingitem.title);
        // Concatenating with an empty string turns each count into text before it reaches setText.
        holder.tvCommentNum.setText(likeReadingitem.commentNum + "");
        holder.tvGoodNum.setText(likeReadingitem.goodNum + "");

        return convertView;
    }

    /**
     * Holds the row's widget references, so recycled views skip the findViewById lookups.
     */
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
