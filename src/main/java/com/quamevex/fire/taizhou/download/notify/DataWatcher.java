package com.quamevex.fire.taizhou.download.notify;

import com.quamevex.fire.taizhou.download.entity.DownloadEntry;

/**
 * Told of every download's progress, end and failure, on the main thread (see DownloadManager).
 */
public abstract class DataWatcher {

    public abstract void onDataChanged(DownloadEntry data);
}
