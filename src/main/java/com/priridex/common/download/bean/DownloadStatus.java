/*
 * Progress value emitted by DownloadManager after the response and after each written chunk. Check
 * indeterminate before dividing progress by total, because total is then 0.
 */
package com.priridex.common.download.bean;

/**
 * 下载进度：已下载字节数和总字节数；总长度未知时indeterminate为true，total为0
 */
public class DownloadStatus {

    public boolean indeterminate;
    private long progress;
    private long total;

    public DownloadStatus(boolean indeterminate, long progress, long total) {
        this.indeterminate = indeterminate;
        this.progress = progress;
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }
}
