/*
 * Holds the state of one download: a fixed id, source url and target path, plus volatile fields
 * for state, progress, sizes and error code. Package code sets these fields and any thread may
 * read them. The state is one of the six STATE_* integers, and the is* queries group them, so
 * waiting counts as downloading and stopping counts as paused.
 */
package com.jaltatia.download;

/**
 * One download of DownloadManager: a file fetched from url into path, resumable after a pause.
 */
public class DownloadTask {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_STOPPING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_ERROR = 5;

    private final long id;
    private final String url;
    private final String path;
    /**
     * Starts at STATE_WAITING, so a new task already reports isDownloading() as true.
     */
    private volatile int downloadState = STATE_WAITING;
    private volatile int progress;
    private volatile long totalSize;
    private volatile long downloadedSize;
    private volatile int errorCode;

    DownloadTask(long id, String url, String path) {
        this.id = id;
        this.url = url;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * One of the STATE_* values.
     */
    public int getDownloadState() {
        return downloadState;
    }

    void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Percent done, 0..100.
     */
    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The size of the whole file in bytes (0 while unknown).
     */
    public int getTotalSize() {
        // Clamps the long size to an int, so a file of 3,000,000,000 bytes reports
        // Integer.MAX_VALUE (2,147,483,647). getTotalBytes gives the exact value.
        return (int) Math.min(totalSize, Integer.MAX_VALUE);
    }

    long getTotalBytes() {
        return totalSize;
    }

    void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    long getDownloadedSize() {
        return downloadedSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * True for waiting as well as downloading, so a queued task counts as active.
     */
    public boolean isDownloading() {
        return downloadState == STATE_DOWNLOADING || downloadState == STATE_WAITING;
    }

    /**
     * A task in STATE_STOPPING already reads as paused, before it reaches STATE_PAUSED.
     */
    public boolean isPause() {
        return downloadState == STATE_PAUSED || downloadState == STATE_STOPPING;
    }

    public boolean isPaused() {
        return isPause();
    }

    public boolean isError() {
        return downloadState == STATE_ERROR;
    }

    public boolean isFailed() {
        return isError();
    }

    public boolean isComplete() {
        return downloadState == STATE_FINISHED;
    }
}
