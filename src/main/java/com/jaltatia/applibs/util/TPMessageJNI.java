/*
 * Java view of a native message. The no-argument constructor creates and owns a native message,
 * which finalize frees. The pointer constructor attaches to an existing message, which finalize
 * leaves alone. Header fields are read and set by native methods, and array lazily wraps the
 * native payload buffer in a TPByteArrayJNI. Class initialization loads the libraries and then
 * calls nativeSetup once.
 */
package com.jaltatia.applibs.util;

import com.jaltatia.log.TPLog;

public class TPMessageJNI implements TPMessage {

    private static final String TAG = "TPMessageJNI";

    private final long mJniPointer;
    private volatile TPByteArray mByteArray;

    /**
     * True when the native message was supplied by pointer; it decides whether finalize frees it.
     */
    private final boolean mIsAttached;

    public TPMessageJNI() {
        mJniPointer = nativeConstruct();
        mIsAttached = false;
    }

    public TPMessageJNI(long pointer) {
        mJniPointer = pointer;
        mIsAttached = true;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (!mIsAttached) {
                nativeFinalize();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public TPMessage copyFrom(TPMessage msg) {
        // msg must be a TPMessageJNI or the cast throws ClassCastException; the native side copies
        // from that pointer and supplies the returned message.
        TPMessageJNI messageJNI = (TPMessageJNI) msg;
        long pointer = messageJNI.getJniPointer();
        return nativeCopyFrom(pointer);
    }

    @Override
    public native int getID();

    @Override
    public native int getParam0();

    @Override
    public native int getParam1();

    @Override
    public native long getParamL();

    @Override
    public native int getSeqNum();

    @Override
    public native TPMessage setID(int id);

    @Override
    public native TPMessage setParam0(int param0);

    @Override
    public native TPMessage setParam1(int param1);

    @Override
    public native TPMessage setParamL(long paramL);

    @Override
    public native TPMessage setSeqNum(int seqNum);

    @Override
    public native int getDataLength();

    @Override
    public native TPMessage setDataLength(int dataLength);

    @Override
    public TPByteArray array() {
        // Double-checked locking: mByteArray is volatile, so a thread skipping the lock sees a
        // fully built wrapper, and the lock lets only one wrapper be created. Pointer and size are
        // read once and kept for all later calls.
        if (mByteArray == null) {
            synchronized (this) {
                if (mByteArray == null) {
                    mByteArray = new TPByteArrayJNI(nativeGetBufferPointer(), nativeGetBufferSize());
                }
            }
        }
        return mByteArray;
    }

    public long getJniPointer() {
        return mJniPointer;
    }

    @Override
    public String toString() {
        return "TPMessageJNI{" +
                "id = " + getID() +
                ", seqNum = " + getSeqNum() +
                ", param0 = " + getParam0() +
                ", param1 = " + getParam1() +
                ", paramL = " + getParamL() +
                '}';
    }

    private native long nativeConstruct();

    private native void nativeFinalize();

    private native long nativeGetBufferPointer();

    private native int nativeGetBufferSize();

    private static native void nativeSetup();

    private native TPMessage nativeCopyFrom(long jniPointer);

    static {
        String canonicalName = TPMessageJNI.class.getSimpleName();
        System.loadLibrary("c++_shared");
        System.loadLibrary("AppLibs");
        // nativeSetup runs only after both libraries are loaded, since it is itself a native
        // method.
        TPLog.d(canonicalName, "nativeSetup");
        nativeSetup();
    }
}
