package com.jaltatia.media.jni;

/**
 * Dewarping parameters of a fish-eye lens for one picture size, kept in a native struct that the
 * device's display params fill (TPByteArrayJNI.getObject copies nativeObjectSize bytes into it).
 * getWidthPre and getHeightPre give the aspect ratio it was made for (e.g. 16 and 9).
 */
public class JNIDewarpParameter {

    private long mNativePointer;

    public JNIDewarpParameter() {
        mNativePointer = nativeCreate();
    }

    public long getNativePointer() {
        return mNativePointer;
    }

    public int getWidthPre() {
        return nativeGetWidthPre(mNativePointer);
    }

    public int getHeightPre() {
        return nativeGetHeightPre(mNativePointer);
    }

    public static native int nativeObjectSize();

    private static native long nativeCreate();

    private static native int nativeGetWidthPre(long pointer);

    private static native int nativeGetHeightPre(long pointer);

    private static native void nativeFree(long pointer);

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
}
