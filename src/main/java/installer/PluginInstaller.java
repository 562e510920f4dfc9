/*
 * Runs plug-in jobs on one background thread. execute marks the id as running, then the worker
 * deletes or installs it. Any failed job has its "<id>.tmp" staging folder removed. On the main
 * thread, the id is cleared from the running and cancelled sets before the listener, then the
 * callback, hears the code. An install unpacks into staging, honours a pending cancel, and then
 * swaps the staging folder in for the live folder by way of an "old_<id>" rename.
 */
package installer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltatia.log.TPLog;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginInfo;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginVersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.plugin2.PluginFileUtils;
import app.plugin2.PluginManager2;
import storage.PluginStore;

/**
 * Installs, loads and deletes plug-ins one request at a time. A plug-in package is named
 * "&lt;pluginId&gt;_v&lt;major.minor.patch.build&gt;.bin" and holds a 4-byte length followed by a zip of
 * that length; the zip is unpacked into the plug-in folder (PluginManager2.getPluginDir() + id),
 * which must then hold a .bundle or .apk, and the store records it. Packages come from the app's
 * assets ("plugins/") or, for an install, from the download folder (getPluginDir() + "download").
 * Results reach the request's listener and callback on the main thread.
 */
public class PluginInstaller {
    private static final String TAG = "PluginInstaller";
    public static final int ERR_NO_PACKAGE = -21;
    public static final int ERR_BROKEN_PACKAGE = -22;
    public static final int ERR_IO = -23;
    public static final int ERR_CANCELLED = -24;

    public interface InstallListener {
        void onInstallProgress(String pluginId, int percent);

        void onInstallSuccess(String pluginId);

        void onInstallFailed(String pluginId, int errCode);
    }

    private final Context context;
    private final PluginManager2 manager;
    private final PluginStore store;
    /**
     * Jobs run strictly in submit order. Two jobs for the same id run one after the other, not
     * together.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * An id is added on the caller's thread and removed on the main thread only after delivery.
     * isPluginRunning therefore stays true from execute until the callbacks have run.
     */
    private final Set<String> running = ConcurrentHashMap.newKeySet();
    /**
     * This maps an id to the result its install will return. A reason is only stored while the id
     * is running and is dropped together with it.
     */
    private final Map<String, Integer> cancelled = new ConcurrentHashMap<>();

    public PluginInstaller(Context context, PluginManager2 manager, PluginStore store) {
        this.context = context;
        this.manager = manager;
        this.store = store;
    }

    public void execute(final InstallRequest request) {
        // The id is added before queuing, so a cancel right after execute still takes effect.
        running.add(request.pluginId);
        executor.execute(() -> {
            int result;
            try {
                result = request.type == 2 ? delete(request.pluginId) : install(request);
            } catch (IOException e) {
                TPLog.e(TAG, PluginFileUtils.throwable2String(e));
                result = ERR_IO;
            }
            // A cancel reason counts as a failure too, so cancelled installs also lose their
            // staging folder. Delete jobs always return 0.
            if (result != 0) {
                deleteDir(new File(manager.getPluginDir(), request.pluginId + ".tmp"));
                Event_RNPlugin.reportError(request.pluginId, result);
            }
            final int errCode = result;
            mainHandler.post(() -> {
                running.remove(request.pluginId);
                cancelled.remove(request.pluginId);
                if (request.listener != null) {
                    if (errCode == 0) {
                        request.listener.onInstallSuccess(request.pluginId);
                    } else {
                        request.listener.onInstallFailed(request.pluginId, errCode);
                    }
                }
                if (request.callback != null) {
                    if (errCode == 0) {
                        request.callback.onSuccess();
                    } else {
                        request.callback.onFailure(errCode);
                    }
                }
            });
        });
    }

    public void cancel(String pluginId, int reason) {
        if (running.contains(pluginId)) {
            // A reason of 0 becomes ERR_CANCELLED (-24); any other reason is the code the install
            // ends with. For example, cancel(id, -5) fails the install with -5. The reason is only
            // read after unpacking, and delete jobs never read it.
            cancelled.put(pluginId, reason == 0 ? ERR_CANCELLED : reason);
        }
    }

    public void cancelAll() {
        for (String pluginId : running) {
            cancel(pluginId, ERR_CANCELLED);
        }
    }

    public boolean hasPlugin(String pluginId) {
        // Both checks must pass: a store record and a loadable bundle in the plug-in folder.
        return store.getVersionInfo(pluginId) != null
                && PluginFileUtils.hasLoadBundle(manager.getPluginDir() + pluginId);
    }

    public boolean isPluginRunning(String pluginId) {
        return running.contains(pluginId);
    }

    public boolean isPluginReady(String pluginId) {
        return !isPluginRunning(pluginId) && hasPlugin(pluginId);
    }

    /**
     * The live folder goes first, then any "old_" folder left by an interrupted swap, then the
     * record.
     */
    private int delete(String pluginId) {
        deleteDir(new File(manager.getPluginDir(), pluginId));
        deleteDir(new File(manager.getPluginDir(), "old_" + pluginId));
        store.remove(pluginId);
        return 0;
    }

    private int install(InstallRequest request) throws IOException {
        long start = System.currentTimeMillis();
        String pluginId = request.pluginId;
        String fileName = null;
        InputStream in = null;
        // A type 1 job takes the most recently modified matching download. Type 0 skips this and
        // reads the packed assets only.
        if (request.type == 1) {
            File[] downloaded = new File(manager.getPluginDir(), "download").listFiles();
            if (downloaded != null) {
                File newest = null;
                for (File f : downloaded) {
                    if (isPackageOf(f.getName(), pluginId)
                            && (newest == null || f.lastModified() > newest.lastModified())) {
                        newest = f;
                    }
                }
                if (newest != null) {
                    fileName = newest.getName();
                    in = new FileInputStream(newest);
                }
            }
        }
        // Packed assets are used when no download matched or the job is type 0.
        if (in == null) {
            String[] inner = context.getAssets().list("plugins");
            if (inner != null) {
                for (String f : inner) {
                    if (isPackageOf(f, pluginId)) {
                        fileName = f;
                        in = context.getAssets().open("plugins/" + f);
                    }
                }
            }
        }
        if (in == null) {
            return ERR_NO_PACKAGE;
        }
        File tmp = new File(manager.getPluginDir(), pluginId + ".tmp");
        try {
            // This clears what an earlier failed attempt left in staging.
            deleteDir(tmp);
            File zip = new File(tmp, "package.zip");
            int length = PluginFileUtils.readInt(in);
            // The 4-byte length prefix comes first. A non-positive length, or a copy that reports
            // -1, marks the package as broken.
            if (length <= 0 || PluginFileUtils.writeStreamToFile(in, zip.getAbsolutePath(), length) == -1) {
                return ERR_BROKEN_PACKAGE;
            }
            // Half of the progress is reached once the zip is on disk, before unpacking.
            progress(request, 50);
            if (!unzip(zip, tmp)) {
                return ERR_BROKEN_PACKAGE;
            }
            // The zip is removed so only unpacked files remain for the bundle check and the move.
            zip.delete();
        } finally {
            // The package stream is closed on every exit from the block, including the early
            // returns.
            in.close();
        }
        // The cancel is checked before anything live is touched, so a cancelled install leaves the
        // current version in place.
        Integer cancelReason = cancelled.get(pluginId);
        if (cancelReason != null) {
            return cancelReason;
        }
        if (!PluginFileUtils.hasLoadBundle(tmp.getAbsolutePath())) {
            return ERR_BROKEN_PACKAGE;
        }
        File dir = new File(manager.getPluginDir(), pluginId);
        File old = new File(manager.getPluginDir(), "old_" + pluginId);
        // The current folder is moved aside first. If that move fails, nothing has changed yet.
        if (dir.exists() && !dir.renameTo(old)) {
            return ERR_IO;
        }
        if (!tmp.renameTo(dir)) {
            // If moving staging in fails, the previous folder is put back.
            old.renameTo(dir);
            return ERR_IO;
        }
        // The old copy is only removed once the new folder is in place.
        deleteDir(old);
        // The version comes from the package's file name, which the store keeps alongside the
        // info.
        String versionName = PluginFileUtils.getVersionName(fileName);
        store.put(new TPPluginVersionInfo(new TPPluginInfo(pluginId, versionName,
                PluginFileUtils.parseVersion(versionName), dir.getAbsolutePath()), fileName));
        progress(request, 100);
        Event_RNPlugin.reportPluginResult(pluginId, 0, versionName, System.currentTimeMillis() - start, "");
        return 0;
    }

    private static boolean isPackageOf(String fileName, String pluginId) {
        // The id must be followed directly by "_v". For example, "cam_v1.0.0.1.bin" matches id
        // "cam" but not id "ca".
        return fileName.startsWith(pluginId + "_v") && "bin".equals(PluginFileUtils.getFileExtension(fileName));
    }

    private void progress(final InstallRequest request, final int percent) {
        if (request.listener != null) {
            // Progress reaches the listener on the main thread, ahead of the final result posted
            // later.
            mainHandler.post(() -> request.listener.onInstallProgress(request.pluginId, percent));
        }
    }

    /** Unpacks the zip into dir; false when it isn't a zip or an entry would land outside dir. */
    private static boolean unzip(File zip, File dir) throws IOException {
        // This stays false for a zip with no entries, so an empty archive counts as broken.
        boolean any = false;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Appending the separator also rejects a sibling path that merely begins with
                // dir's name, as well as entries like "../x" that resolve above dir.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    return false;
                }
                any = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file entry can come before, or without,
                // its directory entry.
                out.getParentFile().mkdirs();
                try (FileOutputStream fout = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        fout.write(buffer, 0, n);
                    }
                }
            }
        }
        return any;
    }

    private static void deleteDir(File file) {
        // listFiles returns null for a plain file or a missing path, so those only get the plain
        // delete. A missing path's delete fails quietly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
