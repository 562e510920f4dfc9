package com.jaltatia.applibs.util;

/**
 * A message queue that lives in native code (between a render component and an engine), known
 * here by its address.
 */
public class TPMessageQueueJNI {
    private final long mJniPointer;

    public TPMessageQueueJNI(long pointer) {
        mJniPointer = pointer;
    }

    public long getJniPointer() {
        return mJniPointer;
    }
}
