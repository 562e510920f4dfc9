package com.jaltatia.media.common;

/**
 * One snapshot request: the file to write (uri) with its extra info (the image format or
 * variant), and its outcome (0 on success, else an error code), set before the finish flag.
 */
public class SnapshotInfo {

    private String mSnapshotUri;
    private long mSnapshotExtraInfo;
    private volatile int mSnapshotResult;
    private volatile boolean mSnapshotFinish;

    public synchronized String getSnapshotUri() {
        return mSnapshotUri;
    }

    /** A new uri starts a new request: the finish flag is cleared. */
    public synchronized void setSnapshotUri(String uri) {
        mSnapshotUri = uri;
        mSnapshotFinish = false;
    }

    public synchronized long getSnapshotExtraInfo() {
        return mSnapshotExtraInfo;
    }

    public synchronized void setSnapshotExtraInfo(long extraInfo) {
        mSnapshotExtraInfo = extraInfo;
    }

    public int getSnapshotResult() {
        return mSnapshotResult;
    }

    public void setSnapshotResult(int result) {
        mSnapshotResult = result;
    }

    public boolean isSnapshotFinish() {
        return mSnapshotFinish;
    }

    public synchronized void setSnapshotFinish(boolean finish) {
        mSnapshotFinish = finish;
        notifyAll();
    }

    /** Waits until the request finishes or timeoutMs passes; returns whether it finished. */
    public synchronized boolean waitFinish(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!mSnapshotFinish) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return mSnapshotFinish;
            }
        }
        return true;
    }
}
