/*
 * Copies files and reads whole files into byte arrays, reporting a copy failure by returning false
 * and a read failure by throwing IOException. copyFile opens the source and hands the stream to
 * writeStream, which replaces the target and streams the data across in 4 KB chunks.
 */
package com.mi.android.globallauncher.commonlib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class FileUtil {


    /**
     * try-with-resources closes the source whatever writeStream returns, and a source that cannot
     * be opened gives false.
     */
    public static boolean copyFile(File file, File file2) {
        try (InputStream inputStream = new FileInputStream(file)) {
            return writeStream(inputStream, file2);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean writeStream(InputStream inputStream, File file) {
        boolean result = false;
        try {
            // An existing target must be deleted first; if that delete fails, nothing is written
            // and false is returned.
            if (!file.exists() || file.delete()) {
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                } finally {
                    // The finally block flushes and syncs to disk before closing, even when a read
                    // or write throws; a failed sync is ignored, while any other IOException
                    // leaves result false.
                    outputStream.flush();
                    try {
                        outputStream.getFD().sync();
                    } catch (IOException ignored) {
                    }
                    outputStream.close();
                }
                result = true;
            }
        } catch (IOException ignored) {
        }
        return result;
    }


    public static byte[] readBytes(String filePath) throws IOException {
        RandomAccessFile f = null;
        try {
            // The file length is cast to int as the initial capacity; above Integer.MAX_VALUE the
            // cast turns negative and the ByteArrayOutputStream constructor throws
            // IllegalArgumentException.
            f = new RandomAccessFile(filePath, "r");
            // Create byte array to hold data
            ByteArrayOutputStream buf = new ByteArrayOutputStream((int) f.length());
            // Read file into byte[] buffer
            byte[] buffer = new byte[8192];
            for (int n = -1; (n = f.read(buffer)) != -1; ) {
                buf.write(buffer, 0, n);
            }
            return buf.toByteArray();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
