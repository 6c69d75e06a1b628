package com.quamevex.fire.taizhou.adapter;

import android.content.Context;

import com.quamevex.fire.taizhou.model.AnswerTypeMenu;

import java.util.List;

/**
 * Question list (大家都在问 / 我的提问). A question row is a title, as in the category list.
 */
public class MyQuestionAdapter extends AnswerTypeAdapter {

    public MyQuestionAdapter(Context context, List<AnswerTypeMenu> list) {
        super(context, list);
    }

    /**
     * 替换数据并刷新列表
     */
    public void updateListView(List<AnswerTypeMenu> list) {
        setList(list);
        notifyDataSetChanged();
    }
}
