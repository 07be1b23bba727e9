/*
 * Keeps each report as its own file in files/odr, holding the method, URL and body separated by
 * newlines. initialize creates that directory and queues a resend of every kept file on the single
 * worker thread. submitReportTask either writes a file straight away on the caller's thread, or
 * queues a send that falls back to writing one. keep writes into the directory initialize sets, so
 * initialize must come first.
 */
package com.calbedex.v2.odr;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Offline data resend. A report that failed to reach the server is kept in the app's files and sent
 * again at the next initialize; one submitted with sendNow (the logout) is sent at once, and kept
 * if that fails. Sends are gzipped like HttpClientRequest's and run one at a time off the caller's
 * thread.
 */
public class ODRAPI {

    /**
     * One thread, so sends and resends run one at a time, in the order they were queued.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static File dir;

    private ODRAPI() {
    }

    public static void initialize(Context context) {
        dir = new File(context.getFilesDir(), "odr");
        dir.mkdirs();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // listFiles returns null on an I/O error, which the loop condition guards against.
                File[] kept = dir.listFiles();
                for (int i = 0; kept != null && i < kept.length; i++) {
                    try {
                        RandomAccessFile in = new RandomAccessFile(kept[i], "r");
                        byte[] data = new byte[(int) in.length()];
                        in.readFully(data);
                        in.close();
                        // A limit of 3 keeps any newlines in the body inside the third part. For
                        // example, "POST\nu\na\nb" gives ["POST", "u", "a\nb"].
                        String[] report = new String(data, "UTF-8").split("\n", 3);
                        // A file is deleted only after a successful send; one that fails stays for
                        // the next initialize.
                        if (send(report[0], report[1], report[2])) {
                            kept[i].delete();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public static void submitReportTask(Context context, final String method, final String url, final String body,
            boolean sendNow) {
        // Without sendNow, the report is written to disk on the caller's thread and is not sent
        // until the next initialize.
        if (!sendNow) {
            keep(method, url, body);
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A failed immediate send is written to disk, so it is resent at the next
                // initialize.
                if (!send(method, url, body)) {
                    keep(method, url, body);
                }
            }
        });
    }

    private static boolean send(String method, String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect wait is bounded, at 3 s; no read timeout is set.
            connection.setConnectTimeout(3000);
            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "text/plain;charset=utf-8");
            GZIPOutputStream out = new GZIPOutputStream(connection.getOutputStream());
            out.write(body.getBytes("UTF-8"));
            // Closing writes the gzip trailer and ends the request body before the response is
            // read.
            out.close();
            // Only 200 counts as success; any other status, 204 for example, keeps the report for
            // a resend.
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static void keep(String method, String url, String body) {
        try {
            // createTempFile picks a unique name, so kept reports never overwrite each other.
            FileOutputStream out = new FileOutputStream(File.createTempFile("report", ".odr", dir));
            // The same three newline-separated parts that initialize splits apart.
            out.write((method + "\n" + url + "\n" + body).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
        }
    }
}
