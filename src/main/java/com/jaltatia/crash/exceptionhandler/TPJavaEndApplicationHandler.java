package com.jaltatia.crash.exceptionhandler;

import java.io.File;

/**
 * Told, after a Java crash report is written, where it lies (null when it could not be written).
 */
public interface TPJavaEndApplicationHandler {
    void onApplicationEnd(File reportFile);
}
