/*
 * Keeps every task in a map by id, beside its own listener and the future of its queued run;
 * finished tasks stay there until removeTask. enqueue marks a task WAITING and submits run to a
 * pool of three threads; run moves it to DOWNLOADING, writes the body into the .tmp file and
 * renames that to the path at the end. Pausing works through the task's state: stopTask sets
 * STOPPING, and either the queued run is cancelled, or the read loop sees the change and stops
 * before its next write.
 */
package com.jaltatia.download;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads files over HTTP(S) on background threads, one task per file. A paused or failed task
 * resumes where it stopped (the part fetched so far is kept in {path}.tmp and continued with a
 * Range request). Each task tells its own listener, and every TaskListener added, what happens.
 */
public class DownloadManager {
    /**
     * Codes for onTaskError: network for a connection or read failure or a body shorter than its
     * length; file when the folder cannot be made or the part cannot replace the target; HTTP for
     * any response but 200 or 206.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_FILE = 2;
    public static final int ERROR_HTTP = 3;
    /**
     * At most three transfers run at once; later tasks stay WAITING in the pool's queue.
     */
    private static final int MAX_PARALLEL = 3;
    private static final int TIMEOUT_MS = 15_000;

    @SuppressLint("StaticFieldLeak")
    private static volatile DownloadManager sInstance;

    private final Context context;
    /**
     * incrementAndGet makes the first id 1, and ids are not reused, even after removeTask.
     */
    private final AtomicLong ids = new AtomicLong(0);
    private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final Map<Long, DownloadListener> taskListeners = new ConcurrentHashMap<>();
    /**
     * Lets stopTask cancel a run still queued; entries go on pause, error and finish.
     */
    private final Map<Long, Future<?>> running = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so notifications can loop while listeners are added or removed on other
     * threads.
     */
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null before start and after stop, and only changed under this object's lock.
     */
    private ExecutorService executor;

    private DownloadManager(Context context) {
        // Keeps the application context, or the given one when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is kept; later arguments are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Makes the manager ready to run tasks.
     */
    public synchronized void start() {
        // A shut-down executor takes no new work, so a stopped manager gets a fresh pool.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(MAX_PARALLEL);
        }
    }

    /**
     * Stops every task and the worker threads; tasks stay known and can be restarted after start.
     */
    public synchronized void stop() {
        stopAllTask();
        if (executor != null) {
            // shutdown lets submitted runs go on, but stopAllTask has already marked them
            // STOPPING, so each ends as paused.
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Starts fetching url into path and returns the task's id.
     */
    public long download(String url, String path, DownloadListener listener) {
        long id = ids.incrementAndGet();
        DownloadTask task = new DownloadTask(id, url, path);
        // Registered before enqueue, so onTaskWaiting already finds the task's listener.
        tasks.put(id, task);
        if (listener != null) {
            taskListeners.put(id, listener);
        }
        enqueue(task);
        return id;
    }

    public DownloadTask getDownloadTask(long taskId) {
        return tasks.get(taskId);
    }

    /**
     * Pauses the task; its listener hears onTaskStopping, then onTaskPause when it has stopped.
     */
    public void stopTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null || !task.isDownloading()) {
            return;
        }
        Future<?> future = running.remove(taskId);
        // Set under the task's lock, which run also takes. Either run sees STOPPING before
        // starting and pauses, or it is already DOWNLOADING and the loop sees STOPPING instead.
        synchronized (task) {
            task.setDownloadState(DownloadTask.STATE_STOPPING);
        }
        notifyStopping(task);
        // cancel(false) never interrupts a run in progress; that run sends onTaskPause itself from
        // its loop.
        if (future != null && future.cancel(false)) {
            // it had not started yet
            task.setDownloadState(DownloadTask.STATE_PAUSED);
            notifyPause(task);
        }
    }

    public void stopAllTask() {
        // Loops over a snapshot of the ids, so tasks added or removed meanwhile do not disturb it.
        for (Long id : new ArrayList<>(tasks.keySet())) {
            stopTask(id);
        }
    }

    /**
     * Resumes a paused or failed task.
     */
    public void restartTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null || task.isDownloading() || task.isComplete()) {
            return;
        }
        // The .tmp file is left as it is, so run continues from its length.
        enqueue(task);
    }

    /**
     * Stops the task and forgets it, deleting the part fetched so far.
     */
    public void removeTask(long taskId) {
        stopTask(taskId);
        DownloadTask task = tasks.remove(taskId);
        // If a running transfer pauses after this, only the added TaskListeners hear it.
        taskListeners.remove(taskId);
        // A finished task's data is at path, not .tmp, so it is left alone.
        if (task != null && task.getPath() != null && !task.isComplete()) {
            new File(task.getPath() + ".tmp").delete();
        }
    }

    // ---- the form used by the older download service ----

    public void addListener(TaskListener listener) {
        // Adds each listener at most once, as judged by equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public long addTask(String url, String path) {
        start();
        return download(url, path, null);
    }

    public DownloadTask getTask(long taskId) {
        return getDownloadTask(taskId);
    }

    public void pause(long taskId) {
        stopTask(taskId);
    }

    public void resume(long taskId) {
        restartTask(taskId);
    }

    public void cancel(long taskId) {
        removeTask(taskId);
    }

    public void pauseAll() {
        stopAllTask();
    }

    /**
     * Starts the manager and resumes every paused or failed task.
     */
    public void startAll() {
        start();
        for (DownloadTask task : tasks.values()) {
            // Finished, waiting and downloading tasks are left as they are.
            if (task.isPause() || task.isError()) {
                restartTask(task.getId());
            }
        }
    }

    public void release() {
        stop();
        // Per-task listeners passed to download stay; only the added TaskListeners are dropped.
        listeners.clear();
    }

    // ---- work ----

    private synchronized void enqueue(final DownloadTask task) {
        // Holding the manager's lock with start and stop keeps executor from becoming null between
        // start and submit.
        start();
        task.setDownloadState(DownloadTask.STATE_WAITING);
        notifyWaiting(task);
        running.put(task.getId(), executor.submit(() -> run(task)));
    }

    private void run(DownloadTask task) {
        boolean stopped;
        synchronized (task) {
            stopped = task.getDownloadState() == DownloadTask.STATE_STOPPING;
            if (stopped) {
                task.setDownloadState(DownloadTask.STATE_PAUSED);
            } else if (task.getDownloadState() != DownloadTask.STATE_WAITING) {
                return;
            } else {
                task.setDownloadState(DownloadTask.STATE_DOWNLOADING);
            }
        }
        if (stopped) {
            notifyPause(task);
            return;
        }
        File target = new File(task.getPath());
        File part = new File(task.getPath() + ".tmp");
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            fail(task, ERROR_FILE);
            return;
        }
        // The resume point is the bytes already in the part file; 40000 kept bytes ask for
        // "bytes=40000-".
        long offset = part.exists() ? part.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            // A 200 carries the whole file, because the Range was ignored or not sent, so writing
            // starts over at 0.
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                fail(task, ERROR_HTTP);
                return;
            }
            long length = connection.getContentLengthLong();
            // A 206's length covers only the rest: 40000 kept plus 60000 sent gives 100000. An
            // unknown length (-1) gives 0, which keeps progress at 0 and skips the short-body
            // check.
            task.setTotalSize(length < 0 ? 0 : offset + length);
            task.setDownloadedSize(offset);
            // No callback here, since onTaskStart carries the starting percent.
            updateProgress(task, false);
            notifyStart(task);
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                // setLength cuts anything past offset, so after a 200 the old part is emptied.
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each write, so a pause discards the buffer just read and the
                    // part ends where the next resume starts.
                    if (task.getDownloadState() != DownloadTask.STATE_DOWNLOADING) {
                        task.setDownloadState(DownloadTask.STATE_PAUSED);
                        notifyPause(task);
                        return;
                    }
                    out.write(buffer, 0, read);
                    task.setDownloadedSize(task.getDownloadedSize() + read);
                    updateProgress(task, true);
                }
            }
            // A body that ended early without an exception fails as a network error; the part is
            // kept for a resume.
            if (task.getTotalBytes() > 0 && task.getDownloadedSize() < task.getTotalBytes()) {
                fail(task, ERROR_NETWORK);
                return;
            }
            // && binds tighter than ||: this fails when an existing target cannot be deleted, or
            // when the rename fails.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                fail(task, ERROR_FILE);
                return;
            }
            task.setProgress(100);
            task.setDownloadState(DownloadTask.STATE_FINISHED);
            running.remove(task.getId());
            notifyFinish(task);
        } catch (IOException | RuntimeException e) {
            // An exception while a pause is pending ends as a pause, not an error.
            if (task.getDownloadState() == DownloadTask.STATE_STOPPING) {
                task.setDownloadState(DownloadTask.STATE_PAUSED);
                notifyPause(task);
            } else {
                fail(task, ERROR_NETWORK);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void updateProgress(DownloadTask task, boolean notify) {
        long total = task.getTotalBytes();
        // The product is computed in long: 25000 of 100000 gives 25. A callback fires only when
        // the percent changes.
        int progress = total > 0 ? (int) (task.getDownloadedSize() * 100 / total) : 0;
        if (progress != task.getProgress()) {
            task.setProgress(progress);
            if (notify) {
                notifyProgress(task);
            }
        }
    }

    /**
     * The part file is kept, so restartTask can resume from it.
     */
    private void fail(DownloadTask task, int error) {
        task.setErrorCode(error);
        task.setDownloadState(DownloadTask.STATE_ERROR);
        running.remove(task.getId());
        DownloadListener listener = taskListeners.get(task.getId());
        if (listener != null) {
            listener.onTaskError(task.getId(), error);
        }
        for (TaskListener l : listeners) {
            l.onTaskError(task.getId(), error);
        }
    }

    private void notifyWaiting(DownloadTask task) {
        DownloadListener listener = taskListeners.get(task.getId());
        if (listener != null) {
            listener.onTaskWaiting(task.getId());
        }
        for (TaskListener l : listeners) {
            l.onTaskWait(task.getId());
        }
    }

    private void notifyStart(DownloadTask task) {
        DownloadListener listener = taskListeners.get(task.getId());
        if (listener != null) {
            listener.onTaskStart(task.getId(), task.getProgress());
        }
        for (TaskListener l : listeners) {
            l.onTaskStart(task.getId(), task.getTotalSize());
        }
    }

    private void notifyProgress(DownloadTask task) {
        DownloadListener listener = taskListeners.get(task.getId());
        if (listener != null) {
            listener.onProgressUpdate(task.getId(), task.getProgress());
        }
        for (TaskListener l : listeners) {
            l.onTaskProgress(task.getId(), task.getProgress());
        }
    }

    private void notifyStopping(DownloadTask task) {
        DownloadListener listener = taskListeners.get(task.getId());
        if (listener != null) {
            listener.onTaskStopping(task.getId());
        }
        for (TaskListener l : listeners) {
            l.onTaskStopping(task.getId());
        }
    }

    private void notifyPause(DownloadTask task) {
        // Clears the run's future here, so the map holds only queued or running work.
        running.remove(task.getId());
        DownloadListener listener = taskListeners.get(task.getId());
        if (listener != null) {
            listener.onTaskPause(task.getId());
        }
        for (TaskListener l : listeners) {
            l.onTaskPause(task.getId());
        }
    }

    private void notifyFinish(DownloadTask task) {
        DownloadListener listener = taskListeners.get(task.getId());
        if (listener != null) {
            listener.onTaskFinish(task.getId());
        }
        for (TaskListener l : listeners) {
            l.onTaskFinish(task.getId());
        }
    }

    /**
     * What happens to one task (called on a worker thread, except onTaskWaiting and
     * onTaskStopping, which come on the caller's).
     */
    public interface DownloadListener {
        void onTaskWaiting(long taskId);

        /**
         * @param progress percent already fetched when the transfer starts (above 0 on a resume)
         */
        void onTaskStart(long taskId, int progress);

        /**
         * A percent from 0 to 100, sent only when it changes.
         */
        void onProgressUpdate(long taskId, int progress);

        void onTaskStopping(long taskId);

        void onTaskPause(long taskId);

        void onTaskFinish(long taskId);

        /**
         * @param errorCode ERROR_NETWORK, ERROR_FILE or ERROR_HTTP
         */
        void onTaskError(long taskId, int errorCode);
    }

    /**
     * What happens to any task, in the form the older download service listens to.
     */
    public interface TaskListener {
        void onTaskWait(long taskId);

        /**
         * Gets the task's total size, where DownloadListener's onTaskStart gets the starting
         * percent.
         */
        void onTaskStart(long taskId, int totalSize);

        void onTaskProgress(long taskId, int progress);

        void onTaskStopping(long taskId);

        void onTaskPause(long taskId);

        void onTaskFinish(long taskId);

        void onTaskError(long taskId, int error);
    }
}
