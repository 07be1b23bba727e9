package com.ixlavik.lingdo.lib.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class Utils {

    private static final Random RANDOM = new Random();

    private Utils() {
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        return new String(StreamUtil.readBytes(in), "UTF-8");
    }

    /** A new id: the time in milliseconds followed by four random digits. */
    public static String generateId() {
        return System.currentTimeMillis() + String.format("%04d", RANDOM.nextInt(10000));
    }
}
