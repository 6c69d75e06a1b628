package com.quamevex.fire.taizhou.adapter;

import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LecturesDetailList;

import java.util.ArrayList;

/**
 * The rating items of one section of 授课测评. Each row shows the item and its choices through a
 * LecturesChooseRadioAdapter; an item of questionTypeValue "4" is answered in free text, kept
 * in its chooseId.
 */
public class LecturesDetailAdapter extends BaseAdapter {
    private static final String TYPE_TEXT = "4";

    private ArrayList<LecturesDetailList> list;
    private LecturesChooseRadioAdapter.OnRadioCheckChangeListenner listener;

    public LecturesDetailAdapter(ArrayList<LecturesDetailList> list,
                                 LecturesChooseRadioAdapter.OnRadioCheckChangeListenner listener) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_lectures_detail, null);
            holder = new ViewHolder();
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
            holder.rgChoose = (RadioGroup) convertView.findViewById(R.id.rg_choose);
            holder.edtAnswer = (EditText) convertView.findViewById(R.id.edt_answer);
            holder.edtAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes to the item the row shows now, not the one it was made for.
                    if (holder.item != null) {
                        holder.item.chooseId = s.toString();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LecturesDetailList item = list.get(position);
        holder.tvQuestion.setText((position + 1) + "." + item.question);

        if (TYPE_TEXT.equals(item.questionTypeValue)) {
            holder.rgChoose.setVisibility(View.GONE);
            holder.edtAnswer.setVisibility(View.VISIBLE);
            // Cleared while the text is set, so the watcher doesn't copy it into the item.
            holder.item = null;
            holder.edtAnswer.setText(item.chooseId);
            holder.item = item;
        } else {
            holder.item = null;
            holder.edtAnswer.setVisibility(View.GONE);
            holder.rgChoose.setVisibility(View.VISIBLE);
            holder.rgChoose.removeAllViews();
            final LecturesChooseRadioAdapter radioAdapter = new LecturesChooseRadioAdapter(position, item.choose, listener);
            // A pick changes two buttons of this row, so the rows are drawn again from the items.
            radioAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
            for (int i = 0; i < radioAdapter.getCount(); i++) {
                holder.rgChoose.addView(radioAdapter.getView(i, null, holder.rgChoose));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvQuestion;
        RadioGroup rgChoose;
        EditText edtAnswer;
        /**
         * The free-text item shown in this row, or null.
         */
        LecturesDetailList item;
    }
}
