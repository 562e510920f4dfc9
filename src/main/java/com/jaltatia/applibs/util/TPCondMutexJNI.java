package com.jaltatia.applibs.util;

/**
 * A native mutex with its condition variable, shared with native queues (they signal it when
 * data arrives) through getPointer.
 */
public class TPCondMutexJNI {
    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("AppLibs");
    }

    private final long mJniPointer;

    public TPCondMutexJNI() {
        mJniPointer = nativeConstruct();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeFinalize(mJniPointer);
        } finally {
            super.finalize();
        }
    }

    /**
     * The native object's address, for native code that signals it.
     */
    public long getPointer() {
        return mJniPointer;
    }

    public void condLock() {
        nativeLock(mJniPointer);
    }

    public void condUnlock() {
        nativeUnlock(mJniPointer);
    }

    /**
     * Waits (holding the lock) until signalled.
     */
    public void condVarWait() {
        nativeWait(mJniPointer);
    }

    /**
     * Waits (holding the lock) until signalled or timeout units (as the native side counts them)
     * have passed.
     */
    public void condVarTimedWait(long timeout) {
        nativeTimedWait(mJniPointer, timeout);
    }

    /**
     * Takes the lock, signals the condition and lets the lock go.
     */
    public void condVarSafeSignal() {
        nativeSafeSignal(mJniPointer);
    }

    private static native long nativeConstruct();

    private static native void nativeFinalize(long pointer);

    private static native void nativeLock(long pointer);

    private static native void nativeUnlock(long pointer);

    private static native void nativeWait(long pointer);

    private static native void nativeTimedWait(long pointer, long timeout);

    private static native void nativeSafeSignal(long pointer);
}
