package com.ixlavik.lingdo.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {

    private StreamUtil() {
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** Writes the stream to the file at path, replacing it, and closes both. */
    public static void writeToFile(InputStream in, String path) throws IOException {
        copy(in, new FileOutputStream(path));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
