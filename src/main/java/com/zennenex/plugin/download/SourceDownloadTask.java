/*
 * Downloads one byte range of a remote resource over HTTP into a shared file on a worker thread,
 * writing at the range's own offset so several tasks can fill the same file. run() requests the
 * part of the range not yet fetched and copies the body in 8192-byte chunks. On each chunk it
 * checks the paused and cancelled flags that pause() and cancel() set from other threads. It ends
 * by persisting a numeric state through saveState and calling the matching DownloadCallback
 * method. downloadedBytes is not reset between runs, so running the task again resumes where it
 * stopped.
 */
package com.zennenex.plugin.download;

import android.content.ContentValues;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class SourceDownloadTask implements Runnable {
    private static final String TAG="SourceTask";
    private static final int BUFFER_SIZE = 8192;
    public static final int STATE_NONE = -1;
    public static final int STATE_ERROR = -2;

    /**
     * Written by cancel() under this object's monitor and read under it in run(); cancelled is
     * only acted on when paused is also set.
     */
    private boolean cancelled;
    private long startTime;
    private DownloadInfo info;
    private DownloadCallback listener;
    public String filePath;
    /**
     * Bytes written by this task on top of info.rangeStart; package-visible so TaskSequence can
     * log it, and it drives the Range header, the seek offset, speed and remaining time.
     */
    long downloadedBytes;
    private boolean paused;

    public SourceDownloadTask(String tmpFilePath, DownloadInfo info) {
        this.filePath = tmpFilePath;
        this.info = info;
    }

    @Override
    public final void run() {
        RandomAccessFile raf = null;
        HttpGet request = null;
        InputStream in=null;
        synchronized (this) {
            paused = false;
            cancelled = false;
        }
        // Start of this run; saveState adds the time since then to info.timeConsumed, and getSpeed
        // divides by it.
        startTime = SystemClock.elapsedRealtime();
        try {
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 10000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 10000);
            DefaultHttpClient client = new DefaultHttpClient(basicHttpParams);
            request = new HttpGet(info.url);
            request.setHeader("Connection", "keep-alive");
            // A rangeEnd of 0 means the range is unknown, so the whole body is requested.
            // Otherwise, with rangeStart 1000, downloadedBytes 500 and rangeEnd 1999, the header
            // is "bytes=1500-1999".
            if (info.rangeEnd > 0L)
                request.setHeader("Range", "bytes=" + (info.rangeStart + this.downloadedBytes) + "-" + info.rangeEnd);
            HttpResponse httpResponse = client.execute(request);
            HttpEntity httpEntity = httpResponse.getEntity();
            if(httpEntity==null) {
                throw new IOException("entity is null");
            }
            in = httpEntity.getContent();
            if (null != in) {
                // For a ranged request this is the length of the remaining part the server sends,
                // not the whole file; a value of 0 or less skips both the seek and the progress
                // ticks.
                info.fileSize = httpEntity.getContentLength();
                if(info.fileSize<=0){
                    notifyContentLengthError();
                    Log.w(TAG, "warn! onRetrieveContentLenError ");
                }
                notifyPrepared();
                raf = new RandomAccessFile(filePath, "rw");
                // Writes start at the first unfetched byte of this task's range, so parallel tasks
                // write into their own regions of one file.
                if (info.fileSize > 0L) raf.seek(info.rangeStart + downloadedBytes);
                byte[] buffer = new byte[BUFFER_SIZE];
                int i = in.read(buffer);
                boolean currentPaused;
                boolean currentCancelled;
                while (-1 != i) {
                    // Both flags are read together under the lock, so a cancel() between the two
                    // reads cannot be seen half-applied.
                    synchronized (this) {
                        currentPaused = paused;
                        currentCancelled = cancelled;
                    }
                    if (!currentPaused) {
                        raf.write(buffer, 0, i);
                        this.downloadedBytes = i + this.downloadedBytes;
                        if (info.fileSize > 0L) {
                            // Percent of this response only, e.g. 4096 of 8192 bytes gives 50; the
                            // value is passed in but the callback takes no argument.
                            int i2 = (int) (100L * this.downloadedBytes / info.fileSize);
                            notifyProgress(i2);
                        }
                        i = in.read(buffer);
                    } else {
                        if (currentCancelled) {
                            notifyCancelled();
                            break;
                        }
                        // A one-byte read tells whether the stream was already finished when the
                        // pause arrived; if so, the byte count decides between complete and
                        // exception instead of reporting a pause.
                        if (-1 == in.read()) {
                            Log.e(TAG, "should downloaded:" + (info.rangeEnd - info.rangeStart + 1));
                            Log.e(TAG, "act downloaded:" + this.downloadedBytes);
                            // Expected length is inclusive, e.g. range 0..999 expects exactly 1000
                            // bytes; any other count resets downloadedBytes so a later run starts
                            // the range over.
                            if ((this.downloadedBytes != (info.rangeEnd - info.rangeStart + 1))) {
                                Log.w(TAG, "file " + info.url + " had removed!");
                                this.downloadedBytes = 0L;
                                notifyException();
                            } else {
                                notifyComplete();
                            }
                        } else {
                            notifyPaused();
                        }
                        break;
                    }
                }
                // the stream has ended or the loop was stopped: check the flags once more
                synchronized (this) {
                    currentPaused = paused;
                    currentCancelled = cancelled;
                }
                // When paused is set, the loop already sent its notification before breaking, so
                // this block only handles a stream that ran out or a loop that ended without a
                // pause.
                if (!currentPaused) {
                    if (currentCancelled) {
                        notifyCancelled();
                    } else {
                        Log.e(TAG, "should downloaded:" + (info.rangeEnd - info.rangeStart + 1));
                        Log.e(TAG, "act downloaded:" + this.downloadedBytes);
                        // Allows a gap of up to 2 bytes against rangeEnd - rangeStart, e.g. range
                        // 0..999 with 1000 bytes gives |1000 - 999| = 1 and counts as complete.
                        if (Math.abs(this.downloadedBytes - (info.rangeEnd - info.rangeStart)) > 2) {
                            Log.w(TAG, "file " + info.url + " had removed!");
                            this.downloadedBytes = 0L;
                            this.notifyException();
                        } else {
                            this.notifyComplete();
                        }
                    }
                }
            }else{
                throw new IOException("inputstream is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyException();
        } finally {
            // Each close runs separately and its IOException is ignored, so a failure closing the
            // file does not stop the request from being aborted or the stream from being closed.
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException localIOException) {
            }
            if (null != request) {
                request.abort();
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException localIOException) {
                }
            }
        }
    }
    /**
     * Sets state 3 in memory only; notifyPrepared, called right after, persists state 3 anyway.
     */
    private void notifyContentLengthError(){
        info.state=3;
    }
    private void notifyPrepared() {
        saveState(3);
        if (listener != null)
            listener.onTaskStart(this);
    }

    private void notifyComplete() {
        Log.e(TAG, "onComplete:" + downloadedBytes);
        saveState(4);
        if (listener != null)listener.onTaskComplete(this);
    }

    private void notifyProgress(int progress) {
        if (listener != null)
            listener.onProgressTick();
    }

    private void notifyPaused() {
        saveState(2);
        if (listener != null)
            listener.onTaskPause(this);
    }

    private void notifyCancelled() {
        saveState(6);
        if (listener != null)
            listener.onTaskCancel(this);
    }

    private void notifyException() {
        saveState(5);
        if (listener != null)
            listener.onTaskException(this);
    }

    /**
     * Persists this task's progress to its database row (info.id) and mirrors the state into
     * info.state, which TaskSequence reads through getState().
     */
    private void saveState(int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        // Stores the offset of the last written byte, e.g. rangeStart 1000 with 500 bytes written
        // gives 1499; with nothing written it stores rangeStart itself.
        cv.put("range_start", info.rangeStart + (downloadedBytes > 0 ? downloadedBytes - 1 : 0));
        cv.put("downloaded", info.downloaded + downloadedBytes);
        cv.put("file_size", info.fileSize);
        long delta = SystemClock.elapsedRealtime() - this.startTime;
        // Total time accumulates across runs by adding the previously stored info.timeConsumed.
        cv.put("time_consume", delta + info.timeConsumed);
        info.state=state;
        DownloadDatabase.getInstance(null).updateInfo(info.id, cv);
    }

    /**
     * The copy loop sees the flag on its next chunk and then reports pause or completion.
     */
    public final void pause() {
        paused = true;
    }

    /**
     * Sets both flags because run() only checks cancelled inside the paused branch.
     */
    public final void cancel() {
        synchronized (this) {
            paused = true;
            cancelled = true;
        }
    }
    public final int getState() {
        return info.state;
    }
    private long getContentLength() {
        return info.fileSize;
    }
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    public final void setListener(DownloadCallback listener) {
        this.listener = listener;
    }
    /**
     * Bytes per second since this run began, e.g. 2,000,000 bytes after 4000 ms gives 500,000; the
     * divisor is at least 1 to avoid division by zero right after start.
     */
    public final long getSpeed() {
        long now = SystemClock.elapsedRealtime();
        return this.downloadedBytes * 1000L / Math.max(1L, now - startTime);
    }
    public final DownloadInfo getInfo() {
        return info;
    }
    public final long getDownloadedTotal(){
        return this.downloadedBytes+info.downloaded;
    }
    /**
     * Bytes still to fetch divided by getSpeed(); returns 0 when none are left and Long.MAX_VALUE
     * when the speed is still 0.
     */
    public final long getRemainingTime() {
        long l = info.rangeEnd - info.rangeStart - this.downloadedBytes;
        return l == 0L ? 0L : getSpeed() != 0L ? l / getSpeed() : Long.MAX_VALUE;
    }
}
