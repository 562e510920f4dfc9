/*
 * Runs per-plugin load, install and delete jobs on a PluginInstaller, merging duplicate requests
 * and keeping at most one queued follow-up job per plugin. Each request goes through registerTask.
 * That call either starts a job through startLoad, startInstall or startDelete, or attaches the
 * caller to a job that is running or queued. Every job reports back through notifyTaskResult,
 * which fires the gathered callbacks, starts any queued job and completes each batch whose plugins
 * are all done. Batches group the jobs that load bundled asset plugins and the jobs that reset the
 * plugin directory. init must run first, because it creates the store, the installer and the
 * plugin directory path.
 */
package app.plugin2;

import android.content.Context;

import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginInfo;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginVersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import storage.PluginStore;
import installer.Event_RNPlugin;
import installer.InstallRequest;
import installer.PluginInstaller;

import app.logging.AppLogger;

/**
 * A single process-wide instance, reached through getInstance; all job state is keyed by plugin
 * id.
 */
public class PluginManager2 {
    private Context context;
    private String pluginDir;
    private PluginInstaller installer;
    private PluginStore store;
    /**
     * Per-plugin job state. An entry is never removed here; when its job ends, curTask is set back
     * to TYPE_UPDATE, which registerTask treats as idle.
     */
    private final HashMap<String, PluginTaskRecord> taskRecords = new HashMap<String, PluginTaskRecord>();
    /**
     * Open batches. Copy-on-write iteration in notifyTaskResult walks a snapshot, so completeBatch
     * can remove an entry during that loop.
     */
    private final CopyOnWriteArrayList<BatchTaskRecord> batchTasks = new CopyOnWriteArrayList<>();
    private static final String logTag = "";

    /**
     * TYPE_UPDATE means idle for curTask and nothing queued for waitTask. The other values are
     * ordered: registerTask lets a larger queued type replace a smaller one, so a reset outranks
     * an install, which outranks an init.
     */
    private final int TYPE_UPDATE = 0;
    private final int TYPE_INIT = 1;
    private final int TYPE_INSTALL = 2;
    private final int TYPE_RESET = 3;

    private final String allPluginKey = "ALL_PLUGIN";

    /**
     * onFailure receives the nonzero code that the installer or the manager reported.
     */
    public interface TaskCallback {
        void onSuccess();
        void onFailure(int errCode);
    }

    /**
     * Groups several plugin ids under one job type. errorCode keeps the last failure code written
     * by a per-plugin callback and decides which batch callback method runs.
     */
    private static class BatchTaskRecord {
        int taskType;
        ArrayList<String> pluginIds;
        TaskCallback callback;
        int errorCode;

        BatchTaskRecord(int type, ArrayList<String> ids, TaskCallback callback) {
            taskType = type;
            pluginIds = ids;
            this.callback = callback;
            errorCode = 0;
        }

        @Override
        public String toString() {
            return "BatchPluginTaskRecord task: " + taskType
                    + " pluginIDs:" + pluginIds
                    + " errorCode: " + errorCode;
        }
    }

    /**
     * curTask with the current lists is the running job and its callers; waitTask with the pending
     * lists is the one queued follow-up job and its callers.
     */
    private class PluginTaskRecord {
        int curTask;
        ArrayList<TaskCallback> successCallbacks = new ArrayList<>();
        ArrayList<TaskCallback> pendingSuccessCallbacks = new ArrayList<>();
        ArrayList<PluginInstaller.InstallListener> listeners = new ArrayList<>();
        ArrayList<PluginInstaller.InstallListener> pendingListeners = new ArrayList<>();

        int waitTask = 0;

        /**
         * Promotes the queued job to current. For TYPE_UPDATE (nothing queued) the record goes
         * idle with fresh empty lists; otherwise the pending lists become the current ones. New
         * pending lists are allocated rather than cleared, because the promoted list objects are
         * now the current ones.
         */
        void switchTask(int type) {
            curTask = type;
            if (type == TYPE_UPDATE) {
                successCallbacks = new ArrayList<>();
                listeners = new ArrayList<>();
            } else {
                successCallbacks = pendingSuccessCallbacks;
                listeners = pendingListeners;
            }
            waitTask = 0;
            pendingSuccessCallbacks = new ArrayList<>();
            pendingListeners = new ArrayList<>();
        }

        /**
         * A null callback or listener is stored as is and skipped later when callers are notified.
         */
        PluginTaskRecord(int task, TaskCallback successCallback, PluginInstaller.InstallListener  listener) {
            curTask = task;
            successCallbacks.add(successCallback);
            listeners.add(listener);
        }

        @Override
        public String toString() {
            return "PluginTaskRecord curTask: " + curTask + ", waitTask: " + waitTask;
        }
    }

    /**
     * The enum holder creates the instance lazily, once, during the JVM's class initialization.
     */
    private enum PluginManagerHolder {
        INSTANCE;

        private final PluginManager2 manager = new PluginManager2();

        PluginManager2 getManager() {
            return manager;
        }
    }

    public static PluginManager2 getInstance() {
       return  PluginManagerHolder.INSTANCE.getManager();
    }

    private PluginManager2() {
    }

    /**
     * Writes a static flag, not instance state.
     */
    public void setDebugMode(boolean isDebug) {
        AppStateHolder.debugEnabled = isDebug;
    }

    /**
     * Must run before every other method. pluginDir becomes the files directory plus "plugin",
     * with a trailing separator, and the directory is created if missing; the mkdirs result is
     * only logged.
     */
    public void init(Context context, boolean isDebug) {
        setDebugMode(isDebug);
        this.context = context;
        store = new PluginStore(this.context);
        installer = new PluginInstaller(this.context, this, store);

        pluginDir = this.context.getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator;
        File file = new File(pluginDir);
        if (!file.exists()) {
            boolean result = file.mkdirs();
            AppLogger.debug(logTag, result + "");
        }
        PluginConfig.appPackageName = TPAppsUtils.getAppPackageName(context);
        PluginConfig.uuid = TPSystemUtils.getUUID(context);
    }

    public void setHostVersion(String version) {
        PluginConfig.hostVersion = version;
    }

    public String getPluginDir() {
        return pluginDir;
    }

    /**
     * Compares each bundled asset under plugins with the stored version. A plugin is queued for
     * loading when the store has no record of it or holds a lower versionCode; otherwise it is
     * reported as current. E.g. stored 3, asset 5: loaded; stored 5, asset 5: reported. callback
     * fires once: at once if nothing needs loading, otherwise when the INIT batch completes.
     */
    public void loadInnerPlugins(TaskCallback callback) {
        try {
            String[] fileList = context.getAssets().list("plugins");
            ArrayList<String> pluginIds = new ArrayList<>();
            if (fileList != null) {
                TPLog.d(logTag, "Init inner rn plugins: " + Arrays.toString(fileList));
                for (String f : fileList) {
                    String pluginId = PluginFileUtils.removeExtraName(f);
                    int version = PluginFileUtils.getVersionCode(f);
                    TPPluginVersionInfo info = store.getVersionInfo(pluginId);
                    if (info == null || info.pluginInfo.versionCode < version) {
                        pluginIds.add(pluginId);
                    } else {
                        Event_RNPlugin.reportPluginResult(pluginId, 0, PluginFileUtils.getVersionName(f), 0L, "");
                    }
                }

                if (pluginIds.size() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // The batch is registered before any load starts, so every completion is
                    // checked against it. addBatchTask sorts pluginIds in place, so the loads also
                    // start in sorted order.
                    addBatchTask(pluginIds, TYPE_INIT, callback);
                    updateInnerBatch(pluginIds);
                }
            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } catch (IOException e) {
            // A listing failure ends the whole call with code -27, which is both reported and
            // passed to callback.
            e.printStackTrace();
            Event_RNPlugin.reportError("", -27);
            if (callback != null) {
                callback.onFailure(-27);
            }
        }
    }

    /**
     * The per-plugin callbacks only record failures: a failing id writes its code into every open
     * INIT batch that contains it. Success is left to the batch check in notifyTaskResult. When
     * several plugins fail, the batch keeps the last code written.
     */
    private void updateInnerBatch(final ArrayList<String> pluginIds) {
        for (final String pluginId : pluginIds) {
            loadPluginAsync(pluginId, new TaskCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int errCode) {
                    for (BatchTaskRecord batch : batchTasks) {
                        if (batch.taskType == TYPE_INIT && batch.pluginIds.contains(pluginId)) {
                            batch.errorCode = errCode;
                        }
                    }
                }
            });
        }
    }

    /**
     * Only a newly started INIT job sends a request; otherwise the callback joins an existing or
     * queued job.
     */
    private void loadPluginAsync(String pluginId, TaskCallback callback) {
        if (registerTask(pluginId, TYPE_INIT, callback, null)) {
            startLoad(pluginId);
        }
    }

    private void startLoad(final String pluginId) {
        InstallRequest request = new InstallRequest();
        // request.type uses the installer's own codes (0 load, 1 install, 2 delete), not the TYPE_
        // constants.
        request.type = 0;
        request.pluginId = pluginId;
        request.callback = new TaskCallback() {
            @Override
            public void onSuccess() {
                notifyTaskResult(pluginId, TYPE_INIT, 0);
            }

            @Override
            public void onFailure(int errCode) {
                notifyTaskResult(pluginId, TYPE_INIT, errCode);
            }
        };
        installer.execute(request);
    }

    /**
     * Returns true when the caller's job must be started now and false when it is already covered.
     * No record or an idle record: start. Same type running: join the current callers. Same type
     * queued: join the queued callers. Higher than the queued type, or nothing queued: become the
     * queued job, replacing the earlier queued callbacks and listeners. Lower than the queued
     * type: dropped without registering the callback. E.g. install running, then delete: 0 < 3, so
     * delete is queued; a later init: 1 < 3, so it is dropped.
     */
    private boolean registerTask(String pluginId, int type, TaskCallback successCallback, PluginInstaller.InstallListener listener) {
        boolean isNeed = true;

        PluginTaskRecord record = taskRecords.get(pluginId);
        if (record == null) {
            record = new PluginTaskRecord(type, successCallback, listener);
            taskRecords.put(pluginId, record);
        } else {
            if (record.curTask == TYPE_UPDATE) {
                record.curTask = type;
                ArrayList<TaskCallback> list = new ArrayList<TaskCallback>();
                list.add(successCallback);
                record.successCallbacks = list;
                ArrayList<PluginInstaller.InstallListener> listeners = new ArrayList<PluginInstaller.InstallListener>();
                listeners.add(listener);
                record.listeners = listeners;
            } else if (record.curTask == type) {
                record.successCallbacks.add(successCallback);
                record.listeners.add(listener);
                isNeed = false;
            } else if (record.waitTask == type) {
                record.pendingSuccessCallbacks.add(successCallback);
                record.pendingListeners.add(listener);
                isNeed = false;
            } else if (record.waitTask < type){
                record.waitTask = type;
                ArrayList<TaskCallback> list = new ArrayList<TaskCallback>();
                list.add(successCallback);
                record.pendingSuccessCallbacks = list;
                ArrayList<PluginInstaller.InstallListener> listeners = new ArrayList<PluginInstaller.InstallListener>();
                listeners.add(listener);
                record.pendingListeners = listeners;

                isNeed = false;
            } else {
                isNeed = false;
            }
        }
        return isNeed;
    }

    /**
     * Called from each request callback when a job ends. Snapshots the current callers and marks
     * the record idle, then either merges callers queued for the same type into this result or
     * promotes the queued job through switchTask. E.g. an install finishes with a delete queued:
     * the install callers get the result, curTask becomes TYPE_RESET and startDelete runs.
     */
    private void notifyTaskResult(String pluginId, int task, int errorCode) {
        PluginTaskRecord record = taskRecords.get(pluginId);
        if (record != null) {
            // Copied first, because the clear below empties the record's list.
            ArrayList<TaskCallback> callbacks = new ArrayList<>(record.successCallbacks);

            record.curTask = TYPE_UPDATE;
            record.successCallbacks.clear();
            boolean waitTask = false;
            if (record.waitTask == task) {
                ArrayList<TaskCallback> pendingCallbacks = new ArrayList<>(record.pendingSuccessCallbacks);
                callbacks.addAll(pendingCallbacks);
                record.waitTask = TYPE_UPDATE;
                record.pendingSuccessCallbacks.clear();
            } else {
                // With nothing queued, switchTask(TYPE_UPDATE) leaves the record idle, and no
                // branch below matches it, so the flag set here starts nothing.
                record.switchTask(record.waitTask);
                waitTask = true;
            }

            // Caller callbacks run before the batch check, so the failure handlers from
            // updateInnerBatch and deletePlugins have written batch.errorCode before completeBatch
            // reads it.
            for (TaskCallback callback : callbacks) {
                if (callback != null) {
                    if (errorCode == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(errorCode);
                    }
                }
            }

            // start the queued task that has just become the current one
            if (waitTask) {
                if (record.curTask == TYPE_INSTALL) {
                    // Passes the promoted listener list, so callers queued behind the previous job
                    // receive this install's events.
                    startInstall(pluginId, record.listeners);
                } else if (record.curTask == TYPE_INIT) {
                    startLoad(pluginId);
                } else if (record.curTask == TYPE_RESET) {
                    startDelete(pluginId);
                }
            }

            // A batch completes when none of its plugins has a current or queued job of the
            // batch's type; an id with no record counts as done. Every open batch is checked on
            // every result, including batches that do not contain pluginId.
            for (BatchTaskRecord batch : batchTasks) {
                boolean isCompleted = true;
                for (String id : batch.pluginIds) {
                    PluginTaskRecord re = taskRecords.get(id);
                    if (re != null) {
                        if (re.curTask == batch.taskType || re.waitTask == batch.taskType) {
                            isCompleted = false;
                        }
                    }
                }

                if (isCompleted) {
                    completeBatch(batch);
                }
            }
        } else {
            TPLog.e(logTag, "PluginTaskRecord(" + pluginId + ") is null!");
        }
    }

    /**
     * errorCode 0 is reported as success and any other value as failure. The batch is then
     * removed, so later results do not report it again.
     */
    private void completeBatch(BatchTaskRecord record) {
        BatchTaskRecord record1 = record;

        if (record1 != null) {
            if (record1.callback != null) {
                if (record1.errorCode == 0) {
                    record1.callback.onSuccess();
                } else {
                    record1.callback.onFailure(record1.errorCode);
                }
            }
            this.batchTasks.remove(record1);
        } else {
            TPLog.e(logTag, "BatchPluginTaskRecord is null!");
        }
    }

    //try install plugin
    public void loadPlugin(String pluginId, PluginInstaller.InstallListener listener, TaskCallback successCallback) {
        // Install requests from several callers share one job, and each caller's listener is added
        // to the list the running install notifies.
        if (registerTask(pluginId, TYPE_INSTALL, successCallback, listener)) {
            loadWithListener(pluginId, listener);
        }
    }

    /**
     * Goes straight to the installer without touching the task record.
     */
    public void cancelPlugin(String pluginId, int reason) {
        installer.cancel(pluginId, reason);
    }

    private void loadWithListener(final String pluginId, PluginInstaller.InstallListener listener) {
        // The record's list already holds the listener, and listeners of later callers join it.
        ArrayList<PluginInstaller.InstallListener> listeners = taskRecords.get(pluginId).listeners;
        startInstall(pluginId, listeners);
    }

    /**
     * The list is read at each event, so whoever is in it at that moment is told. Job completion
     * still flows through notifyTaskResult via request.callback.
     */
    private void startInstall(final String pluginId, final ArrayList<PluginInstaller.InstallListener> listeners) {
        InstallRequest request = new InstallRequest();
        request.type = 1;
        request.pluginId = pluginId;
        request.listener = new PluginInstaller.InstallListener() {
            @Override
            public void onInstallProgress(String plugin, int percent) {
                for (PluginInstaller.InstallListener l : listeners) {
                    if (l != null) {
                        l.onInstallProgress(plugin, percent);
                    }
                }
            }

            @Override
            public void onInstallSuccess(String plugin) {
                for (PluginInstaller.InstallListener l : listeners) {
                    if (l != null) {
                        l.onInstallSuccess(plugin);
                    }
                }
            }

            @Override
            public void onInstallFailed(String plugin, int errCode) {
                for (PluginInstaller.InstallListener l : listeners) {
                    if (l != null) {
                        l.onInstallFailed(plugin, errCode);
                    }
                }
            }
        };
        request.callback = new TaskCallback() {
            @Override
            public void onSuccess() {
                notifyTaskResult(pluginId, TYPE_INSTALL, 0);
            }

            @Override
            public void onFailure(int errCode) {
                notifyTaskResult(pluginId, TYPE_INSTALL, errCode);
            }
        };
        this.installer.execute(request);
    }

    /**
     * Each id gets an install with no listener or callback; registerTask merges repeated ids and
     * ids that are already installing.
     */
    public void loadAll(String[] pluginIds) {
       for (String pluginId : pluginIds) {
           loadPlugin(pluginId, null, null);
       }
    }

    public boolean isPluginReady(String pluginId) {
        return installer.isPluginReady(pluginId);
    }

    public boolean isPluginRunning(String pluginId) {
        return installer.isPluginRunning(pluginId);
    }

    /**
     * A TYPE_RESET job outranks any queued install or init for this plugin in registerTask.
     */
    public void deletePlugin(String pluginId, TaskCallback successCallback) {
        if (registerTask(pluginId, TYPE_RESET, successCallback, null)) {
            startDelete(pluginId);
        }
    }

    private void startDelete(final String pluginId) {
        InstallRequest request = new InstallRequest();
        request.type = 2;
        request.pluginId = pluginId;
        request.callback = new TaskCallback() {
            @Override
            public void onSuccess() {
                notifyTaskResult(pluginId, TYPE_RESET, 0);
            }

            @Override
            public void onFailure(int errCode) {
                notifyTaskResult(pluginId, TYPE_RESET, errCode);
            }
        };
        installer.execute(request);
    }

    public TPPluginInfo getPluginInfo(String pluginId) {
        return store.getPluginInfo(pluginId);
    }

    public boolean hasPlugin(String pluginId) {
        return installer.hasPlugin(pluginId);
    }

    /**
     * Sorts ids in place, so the caller's list is reordered as well.
     */
    private void addBatchTask(ArrayList<String> ids, int type, TaskCallback callback) {
        Collections.sort(ids);
        BatchTaskRecord record = new BatchTaskRecord(type, ids, null);
        record.callback = callback;
        batchTasks.add(record);
    }

    /**
     * Works like updateInnerBatch, but for reset batches: a failing delete writes its code into
     * each open TYPE_RESET batch that holds the id.
     */
    private void deletePlugins(ArrayList<String> ids) {
        for (final String pluginId : ids) {
            deletePlugin(pluginId, new TaskCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int errCode) {
                    for (BatchTaskRecord batch : batchTasks) {
                        if (batch.taskType == TYPE_RESET && batch.pluginIds.contains(pluginId)) {
                            batch.errorCode = errCode;
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels all installer work, then deletes each plugin found in the plugin directory through a
     * TYPE_RESET batch. Once that batch succeeds, the store is cleared and the bundled plugins are
     * reloaded, and callback receives the outcome of loadInnerPlugins. If no plugins are found, it
     * clears and reloads at once.
     */
    public void resetAllPlugins(final TaskCallback callback) {
        installer.cancelAll();
        File dir = new File(pluginDir);

        String[] fileList = dir.list();
        if (fileList != null) {
            TPLog.d(logTag, "reset rn plugins: " + Arrays.toString(fileList));
            ArrayList<String> pluginIds = new ArrayList<>();
            for (String f : fileList) {
                // Entries that pass this name test supply an id for the delete batch; every other
                // entry is removed from disk immediately.
                if ((f.startsWith("") && f.length() == 18) || f.startsWith("old_AB")) {
                    int find = f.indexOf("");
                    pluginIds.add(f.substring(find, find + 18));
                } else {
                    TPFileUtils.INSTANCE.deleteFile(new File(pluginDir + File.separator + f));
                }
            }

            if (pluginIds.size() > 0) {
                addBatchTask(pluginIds, TYPE_RESET, new TaskCallback() {
                    @Override
                    public void onSuccess() {
                        store.clear();
                        loadInnerPlugins(callback);
                    }

                    @Override
                    public void onFailure(int errCode) {
                        TPLog.d(logTag, "resetAllPlugins fail");
                        Event_RNPlugin.reportError("", -25);
                        callback.onFailure(errCode);
                    }
                });
                deletePlugins(pluginIds);
            } else {
                store.clear();
                loadInnerPlugins(callback);
            }
        }
    }
}
