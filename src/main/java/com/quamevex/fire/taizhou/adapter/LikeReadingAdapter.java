package com.quamevex.fire.taizhou.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quamevex.fire.taizhou.Constant;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.LikeReadingActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingPlayActivity;
import com.quamevex.fire.taizhou.model.LikeReadingitemData;

import java.util.ArrayList;

/**
 * 官兵作品: everyone's readings in the row of the user's own list (checkbox hidden). The list
 * screen has no item listener, so a row or its play button opens the work here.
 */
public class LikeReadingAdapter extends LikeReadingMyAdapter {
    private Activity activity;

    public LikeReadingAdapter(LikeReadingActivity likeReadingActivity, ArrayList<LikeReadingitemData> list) {
        // The parent only keeps its activity argument, it never reads it.
        super(null, list, false);
        this.activity = likeReadingActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final LikeReadingitemData item = (LikeReadingitemData) getItem(position);
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LikeReadingPlayActivity.class);
                intent.putExtra("key_id", "" + item.ids);
                intent.putExtra("key_flag", Constant.KEY_LKIEREADING);
                activity.startActivity(intent);
            }
        };
        view.setOnClickListener(play);
        view.findViewById(R.id.btn_play).setOnClickListener(play);
        return view;
    }
}
