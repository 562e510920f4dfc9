package com.jaltatia.media.jni;

/**
 * Display information handed to the native renderer as a native struct: getNativePointer and
 * getNativeLength give its address and size in bytes.
 */
public abstract class AbstractDisplayInfo {

    protected long mNativePointer;

    public long getNativePointer() {
        return mNativePointer;
    }

    public abstract int getNativeLength();

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mNativePointer != 0) {
                nativeFree(mNativePointer);
                mNativePointer = 0;
            }
        } finally {
            super.finalize();
        }
    }

    private static native void nativeFree(long pointer);
}
