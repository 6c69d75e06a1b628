package com.quamevex.fire.taizhou.adapter;

import com.quamevex.fire.taizhou.model.PingZhanEntity;

import java.util.List;

/**
 * Task types (教育计划, 党日活动): the title only.
 */
public class PingZhanTypeAdapter extends TaskRowAdapter<PingZhanEntity> {

    public PingZhanTypeAdapter(List<PingZhanEntity> list) {
        super(list);
    }
}
