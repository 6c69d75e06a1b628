package com.quamevex.fire.taizhou.adapter;

import com.quamevex.fire.taizhou.model.PingZhanEntity;

import java.util.List;

/**
 * 我的计划: title, lecturer and time of each task given to me.
 */
public class PingZhanAdapter extends TaskRowAdapter<PingZhanEntity> {

    public PingZhanAdapter(List<PingZhanEntity> list) {
        super(list);
    }

    @Override
    String getLecturer(PingZhanEntity item) {
        return "主讲人：" + item.lecturer;
    }

    @Override
    String getTime(PingZhanEntity item) {
        return "时间：" + item.time;
    }
}
