package com.quamevex.fire.taizhou.adapter;

import com.quamevex.fire.taizhou.model.Lectures;

import java.util.List;

/**
 * 投石问路 questionnaire list: the same paper rows as the on-site quiz list.
 */
public class ThrowRoadAdapter extends ClassTestAnswerAdapter {

    public ThrowRoadAdapter(List<Lectures> list) {
        super(list);
    }
}
