package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.quamevex.fire.taizhou.model.LecturesDetailChoose;

import java.util.List;

/**
 * The choices (A/B/C) of one rating item, as radio buttons: at most one is chosen. Picking a
 * choice first reports the one it replaces as removed, then itself as added, so the listener
 * can keep a running score.
 */
public class LecturesChooseRadioAdapter extends BaseAdapter {
    private int lecturesPosition;
    private List<LecturesDetailChoose> list;
    private OnRadioCheckChangeListenner listener;

    public interface OnRadioCheckChangeListenner {
        /**
         * @param lecturesPosition the item's position in its section
         * @param isIncreaate      true when the choice was picked, false when it was replaced
         * @param inPosition       the choice's position in the item
         */
        void onChange(int lecturesPosition, boolean isIncreaate, int inPosition, LecturesDetailChoose lecturesDetailChoose);
    }

    public LecturesChooseRadioAdapter(int lecturesPosition, List<LecturesDetailChoose> list,
                                      OnRadioCheckChangeListenner listener) {
        this.lecturesPosition = lecturesPosition;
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
        RadioButton radio;
        if (convertView instanceof RadioButton) {
            radio = (RadioButton) convertView;
        } else {
            radio = new RadioButton(parent.getContext());
        }
        final LecturesDetailChoose choose = list.get(position);
        radio.setText(choose.chooseCode + "." + choose.choose);
        radio.setChecked(choose.isChoose);
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(position);
            }
        });
        return radio;
    }

    /**
     * Makes the choice at position the only one chosen. Picking the chosen one again changes
     * nothing.
     */
    private void check(int position) {
        LecturesDetailChoose picked = list.get(position);
        if (picked.isChoose) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LecturesDetailChoose other = list.get(i);
            if (other.isChoose) {
                other.isChoose = false;
                listener.onChange(lecturesPosition, false, i, other);
            }
        }
        picked.isChoose = true;
        listener.onChange(lecturesPosition, true, position, picked);
        notifyDataSetChanged();
    }
}
