package com.zennenex.plugin.download;

/**
 * What a TaskSequence reports about its whole request; percent runs from 0 to 100.
 */
public interface SequenceListener {
    void onStart(DownloadRequest request);

    void onPause(DownloadRequest request);

    void onException(DownloadRequest request);

    void onComplete(DownloadRequest request);

    void onProgress(DownloadRequest request, int percent);
}
