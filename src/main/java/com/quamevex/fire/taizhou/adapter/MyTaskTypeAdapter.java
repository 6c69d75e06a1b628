package com.quamevex.fire.taizhou.adapter;

import com.quamevex.fire.taizhou.model.MyTaskEntity;

import java.util.List;

/**
 * Task types (教育计划, 党日活动): the title only.
 */
public class MyTaskTypeAdapter extends TaskRowAdapter<MyTaskEntity> {

    public MyTaskTypeAdapter(List<MyTaskEntity> list) {
        super(list);
    }
}
