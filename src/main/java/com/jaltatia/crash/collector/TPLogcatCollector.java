/*
 * Fills the LOGCAT field with recent error-level log output, first calling
 * android.os.Debug.dumpReferenceTables through reflection so that dump happens before the log is
 * read.
 */
package com.jaltatia.crash.collector;

import android.content.Context;

import com.jaltatia.crash.tpfileoperate.TPIOUtils;
import com.jaltatia.log.TPLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TPLogcatCollector extends BaseInfoCollector {

    public TPLogcatCollector() {
        super(TPCollectField.LOGCAT);
    }

    @Override
    public void fieldCollect(Context context, TPCrashReportData report, Thread thread, Throwable throwable, TPCollectField field) {
        switch (field) {
            case LOGCAT:
                report.put(TPCollectField.LOGCAT, readLogcat());
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private String readLogcat() {
        dumpReferenceTables();
        List<String> args = new ArrayList<>();
        args.add("logcat");
        args.add("-t");
        // -t 1000 prints the latest 1000 lines and exits instead of following the log; *:E keeps
        // error priority and above for every tag.
        args.add("1000");
        args.add("*:E");
        return TPIOUtils.execCommand(args);
    }

    private void dumpReferenceTables() {
        try {
            Class debug = Class.forName("android.os.Debug");
            // An instance is built through the declared constructor made accessible, and the
            // method is invoked on it; any reflection failure is only logged, and readLogcat still
            // runs the command.
            Method dumpReferenceTables = debug.getDeclaredMethod("dumpReferenceTables");
            Constructor constructor = debug.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            dumpReferenceTables.invoke(object);
        } catch (Exception e) {
            TPLog.e("TPLogcatCollector", e.toString());
        }
    }
}
