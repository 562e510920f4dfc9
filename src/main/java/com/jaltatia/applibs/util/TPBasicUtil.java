/*
 * Static native time queries and a time-zone sync switch, usable once class initialization has
 * loaded AppLibs.
 */
package com.jaltatia.applibs.util;

public class TPBasicUtil {

    public static native void tpsettimezonesyncenable(boolean isEnable);

    public static native long tpgetmicrosecond();

    public static native long tpgettime();

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("AppLibs");
    }
}
