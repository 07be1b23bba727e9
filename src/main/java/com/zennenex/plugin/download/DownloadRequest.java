package com.zennenex.plugin.download;

/**
 * One file to download: its row id, its URL, its size in bytes (-1 when unknown) and the ".tmp" path it
 * is written to, which becomes the final path once every range is complete.
 */
public class DownloadRequest {
    public long id;
    public String url;
    public long size;
    public String filePath;
}
