package com.quamevex.fire.taizhou.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamevex.fire.taizhou.download.entity.DownloadEntry;
import com.quamevex.fire.taizhou.download.notify.DataWatcher;
import com.quamevex.fire.taizhou.download.utils.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads each added entry's URL on its own background thread into
 * DownloadConfig.DOWNLOAD_PATH + the last segment of the URL, and tells every registered
 * DataWatcher on the main thread: status downloading (at the start and then about every 1% or
 * 64 KB), then done or error. Watchers get a copy of the entry taken at that moment.
 */
public class DownloadManager {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Only touched on the main thread. */
    private final List<DataWatcher> watchers = new ArrayList<DataWatcher>();

    private DownloadManager() {
    }

    /**
     * One manager for the app; the context is not needed, as results go to the main looper.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addObserver(DataWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeObserver(DataWatcher watcher) {
        watchers.remove(watcher);
    }

    public void add(final DownloadEntry entry) {
        final File file = new File(DownloadConfig.DOWNLOAD_PATH, entry.url.substring(entry.url.lastIndexOf('/') + 1));
        Trace.d("download " + entry.url + " -> " + file.getPath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(entry, file);
            }
        }, "download").start();
    }

    private void download(DownloadEntry entry, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long start = entry.isSupportRange && file.exists() ? file.length() : 0;
            // openConnection follows the JVM's proxy settings
            conn = (HttpURLConnection) new URL(entry.url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            int length = conn.getContentLength();
            entry.totalLength = length < 0 ? -1 : start + length;
            entry.currentLength = start;
            entry.status = DownloadEntry.DownloadStatus.downloading;
            notifyWatchers(entry);

            long step = entry.totalLength > 0 ? Math.max(entry.totalLength / 100, 8192) : 65536;
            long nextNotify = start + step;
            in = conn.getInputStream();
            out = new FileOutputStream(file, start > 0);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                entry.currentLength += len;
                if (entry.currentLength >= nextNotify) {
                    notifyWatchers(entry);
                    nextNotify = entry.currentLength + step;
                }
            }
            out.close();
            out = null;
            entry.status = DownloadEntry.DownloadStatus.done;
            Trace.d("download done " + file.getPath() + " (" + entry.currentLength + " bytes)");
        } catch (Exception e) {
            // any failure (bad URL, HTTP status, I/O) ends as error, so watchers always hear back
            Trace.e("download failed " + entry.url + ": " + e);
            entry.status = DownloadEntry.DownloadStatus.error;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                out = null;
            }
            // a partial file is kept only for a later resume
            if (!entry.isSupportRange) {
                file.delete();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        notifyWatchers(entry);
    }

    /**
     * Posts a copy of entry's current state to every watcher on the main thread. A watcher may
     * remove itself while being told.
     */
    private void notifyWatchers(DownloadEntry entry) {
        final DownloadEntry copy = new DownloadEntry(entry.url);
        copy.isSupportRange = entry.isSupportRange;
        copy.status = entry.status;
        copy.currentLength = entry.currentLength;
        copy.totalLength = entry.totalLength;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataWatcher watcher : new ArrayList<DataWatcher>(watchers)) {
                    watcher.onDataChanged(copy);
                }
            }
        });
    }
}
