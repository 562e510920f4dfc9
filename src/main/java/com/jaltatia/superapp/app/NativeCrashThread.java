/*
 * Thread that records one native crash or ANR for NativeCrashHandler. It logs the crash event with
 * the signal, si_code and the four native config flags, checks the Java crash file for ANRs and
 * the dump file in every case, then flushes. Its main output for the handler is the anr flag, read
 * after join.
 */
package com.jaltatia.superapp.app;

import android.text.TextUtils;

import com.melsaro.ipc.R;
import com.jaltatia.log.TPLog;
import com.jaltatia.tpdatastatistics.DataRecordUtils;

import java.io.File;
import java.util.HashMap;

import app.display.FdMonitorChecker;

public class NativeCrashThread extends Thread {
    private final NativeCrashHandler crashHandler;
    private final int signal;
    private final int siCode;
    private final int fromMyself;
    private final String dumpPath;
    private final File javaCrashFile;

    NativeCrashThread(NativeCrashHandler crashHandler, int signal, int siCode, int fromMyself,
                      File javaCrashFile, String dumpPath) {
        this.crashHandler = crashHandler;
        this.signal = signal;
        this.siCode = siCode;
        this.fromMyself = fromMyself;
        this.javaCrashFile = javaCrashFile;
        this.dumpPath = dumpPath;
    }

    @Override
    public void run() {
        try {
            FdMonitorChecker.INSTANCE.checkFdCount("exception");
            HashMap<String, String> params = new HashMap<>(5);
            params.put("exty", "native crash");
            // Each flag becomes 1 or 0, joined by File.separator, so flags true, false, false,
            // true give "1/0/0/1".
            String conf = Boolean.compare(crashHandler.bean.getEnableAllAbortSiCode(), false) + File.separator
                    + Boolean.compare(crashHandler.bean.getEnableCheckAnrBySigQuit(), false) + File.separator
                    + Boolean.compare(crashHandler.bean.getEnableCheckAnrBySigDebugger(), false) + File.separator
                    + Boolean.compare(crashHandler.bean.getEnableNativeTraceIfAnr(), false);
            params.put("breakpadConfig", conf);
            params.put("signal", String.valueOf(signal));
            params.put("siCode", String.valueOf(siCode));
            // SIGQUIT (3) or the debugger signal (35) mark an ANR
            crashHandler.anr = signal == 3 || signal == 35;
            // NativeCrashHandler reads this volatile flag after join, so this write decides
            // whether the process is killed.
            if (crashHandler.anr) {
                params.put("fromMyself", String.valueOf(fromMyself));
            }
            // In the background, a background ANR or crash event is recorded instead of a crash
            // event with file paths.
            if (crashHandler.application.isUpgrading()) {
                int eventId = crashHandler.anr ? R.string.operands_application_background_anr : R.string.operands_application_background_crash;
                DataRecordUtils.instance.trackCustomEventWithPath(crashHandler.application.getString(eventId), "", params);
            } else {
                // With a Java file /a/j.txt and dumpPath /a/d.dmp the path is "/a/j.txt;/a/d.dmp";
                // without the Java file it is the dump path alone.
                String crashFilePath = (javaCrashFile != null ? javaCrashFile.getPath() + ";" : "") + dumpPath;
                String eventId = crashHandler.anr ? "Exception.Anr" : "Exception.Native";
                DataRecordUtils.instance.trackCrashEvent(eventId, crashFilePath, params);
            }
            if (crashHandler.anr) {
                // For an ANR, the Java crash file is reported as captured only if it exists and is
                // not empty.
                if (javaCrashFile != null) {
                    if (javaCrashFile.exists() && javaCrashFile.length() > 0) {
                        crashHandler.application.recordCrashFile(true, javaCrashFile, null);
                    } else {
                        crashHandler.application.recordCrashFile(false, javaCrashFile, "no file or invalid");
                    }
                } else {
                    crashHandler.application.recordCrashFile(false, null, "javaCrashFile null or empty");
                }
            }

            // The dump file is checked for both crashes and ANRs, and an empty dumpPath is
            // reported as a failure.
            if (!TextUtils.isEmpty(dumpPath)) {
                File dumpFile = new File(dumpPath);
                if (dumpFile.exists() && dumpFile.length() > 0) {
                    crashHandler.application.recordCrashFile(true, dumpFile, null);
                } else {
                    crashHandler.application.recordCrashFile(false, dumpFile, "no file or invalid");
                }
            } else {
                crashHandler.application.recordCrashFile(false, null, "dumpPath null or empty");
            }
            DataRecordUtils.instance.flushCache();
        } catch (Throwable exception) {
            TPLog.e(crashHandler.application.tag, "Native Crash Event Record Failed");
        }
    }
}
