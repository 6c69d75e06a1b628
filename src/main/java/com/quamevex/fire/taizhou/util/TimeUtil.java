package com.quamevex.fire.taizhou.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Time texts for the audio screens.
 */
public class TimeUtil {

    /** Bytes of speech data per AMR-NB frame, by frame type (bits 3-6 of the frame header). */
    private static final int[] AMR_FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Play time of an AMR-NB file in milliseconds: its frames counted after the "#!AMR\n" header,
     * 20 ms each. A missing or unreadable file gives 0.
     */
    public static long getAmrDuration(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] header = new byte[6];
            if (in.read(header) != 6) {
                return 0;
            }
            long frames = 0;
            int frameHeader;
            while ((frameHeader = in.read()) != -1) {
                int size = AMR_FRAME_SIZES[(frameHeader >> 3) & 0x0F];
                long skipped = 0;
                while (skipped < size) {
                    long n = in.skip(size - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
                frames++;
            }
            return frames * 20;
        } catch (IOException e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
