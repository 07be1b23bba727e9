package com.zennenex.plugin.download;

/**
 * One byte range of a request, as stored in the range table. state: -1 none, 2 paused, 3 running,
 * 4 complete, 5 error, 6 cancelled.
 */
public class DownloadInfo {
    public long id;
    public long requestId;
    public String url;
    public long rangeStart;
    public long rangeEnd;
    public long createdAt;
    public long fileSize;
    public long downloaded;
    public long timeConsumed;
    public int state = SourceDownloadTask.STATE_NONE;
    public int retryTimes;

    /** Bytes per second over the stored downloaded bytes and time; 0 before any time is stored. */
    public long getSpeed() {
        return timeConsumed > 0 ? downloaded * 1000L / timeConsumed : 0L;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", requestId=" + requestId + ", url=" + url + ", range=" + rangeStart + "-"
                + rangeEnd + ", downloaded=" + downloaded + ", state=" + state + ", retryTimes=" + retryTimes + "}";
    }
}
