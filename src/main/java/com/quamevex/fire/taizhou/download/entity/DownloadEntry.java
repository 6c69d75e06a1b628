package com.quamevex.fire.taizhou.download.entity;

/**
 * One file download and its state, as handed to DataWatcher.onDataChanged.
 */
public class DownloadEntry {

    public enum DownloadStatus {
        downloading, done, error
    }

    public String url;
    /**
     * When true, a partial file left by an earlier attempt is resumed with a Range request (and
     * kept after an error); when false the file is always fetched whole.
     */
    public boolean isSupportRange;
    /** null until the download has started. */
    public DownloadStatus status;
    /** Bytes in the file so far. */
    public long currentLength;
    /** Size of the whole file, -1 while the server has not told it. */
    public long totalLength = -1;

    public DownloadEntry(String url) {
        this.url = url;
    }
}
