/*
 * Shared names for crash reports: report file extensions, the date pattern used by
 * getReportTimeString, report type labels and two native signal numbers.
 */
package com.jaltatia.crash;

public class TPCrashReportConstant {
    public static final String REPORTFILE_EXTENSION = ".report";
    public static final String RN_REPORTFILE_EXTENSION = ".JSCrash";
    public static final String REACT_REPORTFILE_EXTENSION = ".ReactCrash";
    public static final String DATE_TIME_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
    public static final String CRASH = "crash";
    public static final String SUFFIX_ANR = "Anr";
    public static final String JAVA_REPORT = "java_crash";
    public static final String NATIVE_REPORT = "native_crash";
    public static final String REACT_REPORT = "react_crash";
    public static final String JS_REPORT = "js_crash";

    public static final int NATIVE_SIGNAL_SI_BIONIC_SIGNAL_DEBUGGER = 35;
    /**
     * 3 is the SIGQUIT signal number on Linux.
     */
    public static final int NATIVE_SIGNAL_SI_QUIT = 3;
}
