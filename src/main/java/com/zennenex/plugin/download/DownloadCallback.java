/*
 * Seven callbacks: six take the task whose state changed, while onIdle and onProgressTick take no
 * arguments.
 */
package com.zennenex.plugin.download;

/**
 * What a SourceDownloadTask reports to its sequence.
 */
public interface DownloadCallback {
    void onTaskStart(SourceDownloadTask task);

    void onIdle();

    void onTaskPause(SourceDownloadTask task);

    void onTaskComplete(SourceDownloadTask task);

    void onTaskException(SourceDownloadTask task);

    void onTaskCancel(SourceDownloadTask task);

    void onProgressTick();
}
