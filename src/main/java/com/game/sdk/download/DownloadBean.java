/*
 * Mutable record of one download. The id and url are fixed at construction, while progress and
 * done change. progress starts as the empty string, so a bean not yet queried shows no fraction
 * rather than zero.
 */
package com.game.sdk.download;

/**
 * One download started by DownloadM: its DownloadManager id, its url, and its progress as the
 * fraction DownloadM.query gives ("0.42"), which becomes "1.00" when the download completes.
 */
public class DownloadBean {

    private long downloadId;
    private String url;
    private String progress = "";
    private boolean done = false;

    public DownloadBean(long downloadId, String url) {
        this.downloadId = downloadId;
        this.url = url;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getProgress() {
        return progress;
    }

    public boolean isDone() {
        return done;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Sets both fields together, so a finished bean never shows a stale partial fraction.
     */
    public void setDone() {
        this.done = true;
        this.progress = "1.00";
    }

    @Override
    public String toString() {
        return "DownloadBean{" +
                "downloadId=" + downloadId +
                ", url='" + url + '\'' +
                ", progress='" + progress + '\'' +
                ", done=" + done +
                '}';
    }
}
