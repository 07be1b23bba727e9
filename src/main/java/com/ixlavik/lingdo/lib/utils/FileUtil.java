/*
 * Static helpers that read a whole file as UTF-8 text through Utils.readStream and write bytes
 * over a file.
 */
package com.ixlavik.lingdo.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {

    private FileUtil() {
    }

    /** The file's text, or null when it can't be read. */
    public static String readString(File file) {
        try {
            return Utils.readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        // Opening the stream truncates any existing file, so the bytes replace its content, and
        // the finally closes the file even when write fails.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
