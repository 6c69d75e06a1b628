/*
 * Builds the rows of a questionnaire list from SatisfyQuestion entries, giving each question one
 * of three row layouts: an edit row when it has no answer choices, a read-only text row when its
 * questionType is "0", and a radio-button row otherwise. getItemViewType applies the same test as
 * getView. The list therefore only hands a recycled row back to a question of the same kind, and
 * each getTag cast meets the holder it expects. The time stored by setTime appears on one text row
 * only, and setColor stripes every row's background by position.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.SatisfyData;

import java.util.List;

/**
 * 受访者满意度
 */
public class SatisfyAdapter extends BaseAdapter {
    /**
     * Questions in display order; getView and getItemViewType both read them by position.
     */
    private List<SatisfyData.SatisfyQuestion> list;
    private String time;//受访时间
    public SatisfyAdapter(List<SatisfyData.SatisfyQuestion> list) {
        this.list = list;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must do that before
     * the rows redraw.
     */
    public void setList(List<SatisfyData.SatisfyQuestion> list) {
        this.list = list;
    }

    /**
     * Kept for later binds; it is shown only in the text row whose question is exactly 组织实施人.
     */
    public void setTime(String time){
        this.time=time;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SatisfyData.SatisfyQuestion question=list.get(position);
        List<SatisfyData.Answers> answers=question.choose;
        // A null or empty choose list marks a free-text question; getItemViewType returns 0 for
        // the same case.
        if(answers==null||answers.size()==0){ //编辑框类型
            ViewHolderEdt holder=null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_satisfy_edit, null);
                holder = new ViewHolderEdt();
                holder.tvContent=(TextView)convertView.findViewById(R.id.tv_content);
                holder.edt=(EditText) convertView.findViewById(R.id.edt);
                holder.viewBg=convertView.findViewById(R.id.view_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderEdt) convertView.getTag();
            }
            holder.tvContent.setText(question.question);
            setColor(position,holder.viewBg);
        }else{
            if(question.questionType.equals("0")){ //序号、受访组织实施人、受访人 不可编辑的文本
                ViewHolderText holder = null;
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_satisfy_head, null);
                    holder = new ViewHolderText();
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tvTime=(TextView)convertView.findViewById(R.id.tv_time);
                    holder.viewBg=convertView.findViewById(R.id.view_bg);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderText) convertView.getTag();
                }
                // Only the first answer is read and is joined to the question with a full-width
                // colon, so question 受访人 with first answer X shows "受访人：X".
                String str="";
                List<SatisfyData.Answers> list=question.choose;
                if(list!=null&&list.size()!=0){
                    str=list.get(0).choose;
                }
                holder.tvContent.setText(question.question+"："+str);
                if("组织实施人".equals(question.question)){ //组织实施人需要显示时间
                    holder.tvTime.setText(time);
                }else{
                    // Clearing is needed because a recycled row may still show the time from the
                    // question it held before.
                    holder.tvTime.setText("");
                }
                setColor(position,holder.viewBg);
            }else{
                ViewHolderRadio holder = null;
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_satisfy_radio, null);
                    holder = new ViewHolderRadio();
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.rg = (RadioGroup) convertView.findViewById(R.id.rg_group);
                    holder.viewBg=convertView.findViewById(R.id.view_bg);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderRadio) convertView.getTag();
                }
                holder.tvContent.setText(question.question);
                // One RadioButton is built per answer, in answer order, with 80 px of left
                // padding; a recycled row's buttons are dropped first.
                holder.rg.removeAllViews();
                for(int index=0;index<answers.size();index++){
                    RadioButton tempButton = new RadioButton(parent.getContext());
                    tempButton.setPadding(80, 0, 0, 0);
                    tempButton.setText(answers.get(index).choose);
                    holder.rg.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                }
                // A new listener replaces the previous one on each bind; it only logs the checked
                // button id and stores no answer.
                holder.rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        App.log.d("=====onCheckedChanged:"+i);
                    }
                });
                setColor(position,holder.viewBg);
            }
        }
        return convertView;
    }

    /**
     * Row 0 is painted red and the rest are striped by parity, so position 4 gets gray77 and
     * position 3 gets white. Colors are looked up through the application context, not the row's
     * own.
     */
    private void setColor(int pos,View view){
        if (pos == 0) { //表头
            view.setBackgroundColor(App.getContext().getResources().getColor(R.color.red));
        } else if(pos%2==0) { //双
            view.setBackgroundColor(App.getContext().getResources().getColor(R.color.gray77));
        }else{
            view.setBackgroundColor(App.getContext().getResources().getColor(R.color.white));
        }
    }

    class ViewHolderText{
        TextView tvContent;
        TextView tvTime;
        View viewBg;
    }

    class ViewHolderEdt{
        EditText edt;
        TextView tvContent;
        View viewBg;
    }

    class ViewHolderRadio{
        TextView tvContent;
        RadioGroup rg;
        View viewBg;
    }
    /**
     * Must match the three values getItemViewType can return (0, 1, 2), so each layout keeps its
     * own recycle pool.
     */
    public int getViewTypeCount() {
        return 3;
    }

    // 0：编辑框，1：不可编辑的文本，2：单选
    @Override
    public int getItemViewType(int position) {
        // Follows the branch order in getView: the empty-choices test comes first, so a question
        // with no choices is type 0 whatever its questionType.
        SatisfyData.SatisfyQuestion question=list.get(position);
        if(question.choose==null||question.choose.size()==0){
            return 0;
        }
        return "0".equals(question.questionType)?1:2;
    }
}
