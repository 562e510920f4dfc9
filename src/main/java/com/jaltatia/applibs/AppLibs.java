package com.jaltatia.applibs;

import java.nio.ByteBuffer;

/**
 * Entry to the AppLibs native library for what has no class of its own.
 */
public final class AppLibs {
    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("AppLibs");
    }

    private AppLibs() {
    }

    /**
     * A direct byte buffer over capacity bytes of native memory at address (no copy).
     */
    public static native ByteBuffer allocByteBuffer(long address, int capacity);
}
