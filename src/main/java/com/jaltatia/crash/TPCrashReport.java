/*
 * Static entry point for crash capture, set up by calling init with the application. init records
 * the start time and installs Java exception handling through TPExceptionHandler. It then makes
 * sure the files/crash directory exists and passes that path, four native flags from the config
 * bean and a TPNativeCrashHandler to the native Breakpad setup. reportDate stays null until
 * TPCollectorExecutor.execute sets it, and getReportTimeString reads it.
 */
package com.jaltatia.crash;

import android.app.Application;
import android.util.Log;

import com.jaltatia.crash.bean.TPNativeConfigBean;
import com.jaltatia.crash.collector.TPCollectConfiguration;
import com.jaltatia.crash.exceptionhandler.TPExceptionHandler;
import com.jaltatia.crash.exceptionhandler.TPJavaEndApplicationHandler;
import com.jaltatia.crash.exceptionhandler.TPNativeCrashHandler;
import com.jaltatia.crash.exceptionhandler.TPNativeEndApplicationHandler;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TPCrashReport {

    public static Calendar reportDate;
    private static Calendar appStartDate = null;

    /**
     * 初始化参数
     *
     * @param application 应用
     */
    public static void init(
            final Application application,
            final TPCollectConfiguration TPCollectConfiguration,
            final TPJavaEndApplicationHandler javaEndHandler,
            final TPNativeEndApplicationHandler nativeEndHandler,
            final TPNativeConfigBean nativeConfigBean
    ) {
        // Uses a fixed GMT+8 offset rather than the device time zone.
        appStartDate = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        //处理java Crash信息捕获
        new TPExceptionHandler(application, TPCollectConfiguration, javaEndHandler);
        // Cleared so getReportTimeString returns a single space until a report is executed.
        reportDate = null;

        String nativeCrashDir = application.getFilesDir() + File.separator + "crash";
        File nativePath = new File(nativeCrashDir);
        boolean ok = true;
        if (!nativePath.exists()) {
            ok = nativePath.mkdirs();
        }
        // A failed mkdirs is only logged; the native setup still receives the same path.
        if (!ok) {
            Log.e("TPCrashReport", "Dump File Dir Not Exists");
        }
        initBreakpadNative(nativeCrashDir,
                nativeConfigBean.getEnableAllAbortSiCode(),
                nativeConfigBean.getEnableCheckAnrBySigQuit(),
                nativeConfigBean.getEnableCheckAnrBySigDebugger(),
                nativeConfigBean.getEnableNativeTraceIfAnr(),
                new TPNativeCrashHandler(application, TPCollectConfiguration, nativeEndHandler));
    }

    /**
     * 初始化Native Crash 捕获，由init函数调用
     *
     * @param nativeCrashDump Native Crash文件存放地址
     */
    private static native void initBreakpadNative(String nativeCrashDump,
                                                  boolean isEnableAllAbortSiCodeEnt,
                                                  boolean isEnableCheckAnrBySigQuitEnt,
                                                  boolean isEnableCheckAnrBySigDebuggerEnt,
                                                  boolean isEnableNativeTraceIfAnr,
                                                  TPNativeCrashHandler nativeCrashHandler);

    static {
        // Loaded at class initialization, so the native libraries are in place before init calls
        // initBreakpadNative.
        System.loadLibrary("c++_shared");
        System.loadLibrary("breakpad-core");
        System.loadLibrary("breakpad_client");
    }

    private TPCrashReport() {

    }

    public static String getReportTimeString() {
        // Only the instant in milliseconds is formatted, so the text uses the formatter's default
        // time zone rather than the calendar's GMT+8 zone.
        Format dateFormat = new SimpleDateFormat(TPCrashReportConstant.DATE_TIME_FORMAT_STRING, Locale.ENGLISH);
        if (reportDate == null) {
            return " ";
        } else {
            return dateFormat.format(reportDate.getTimeInMillis());
        }
    }


    /**
     * Null until init has run.
     */
    public static Calendar getAppStartDate() {
        return appStartDate;
    }

}
