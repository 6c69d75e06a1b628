/*
 * Lists the user's published tasks through TaskRowAdapter, supplying only the time text for each
 * row.
 */
package com.quamevex.fire.taizhou.adapter;

import com.quamevex.fire.taizhou.model.MyTaskEntity;

import java.util.List;

/**
 * 我发布的任务: title and time of each task.
 */
public class MyTaskAdapter extends TaskRowAdapter<MyTaskEntity> {

    public MyTaskAdapter(List<MyTaskEntity> list) {
        super(list);
    }

    /**
     * Prefixes the raw time field, so a null time reads 时间：null.
     */
    @Override
    String getTime(MyTaskEntity item) {
        return "时间：" + item.time;
    }
}
