/*
 * Streams an input into a file in 8 KB chunks, first creating any missing parent folders. in is
 * also closed when the output file can't be opened.
 */
package com.quamevex.fire.taizhou.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Writes everything from in to the file at path (replacing it, creating its folders) and
     * closes in.
     */
    public static void copy(InputStream in, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream and may fill only part of buf, so only len
            // bytes are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
