/*
 * Wraps a native byte buffer behind the TPByteArray interface. Every method passes mJniPointer,
 * the handle of the native object, to a static native function, so position, length and capacity
 * are kept on the native side. The buffer is either created by the first constructor or laid over
 * existing native memory by the second. finalize releases the native object and tells the native
 * side which of the two it was. Byte ranges are copied between Java arrays and the native buffer.
 */
package com.jaltatia.applibs.util;

import java.nio.ByteBuffer;

/**
 * A TPByteArray in native memory, so native code reads and writes it where it lies: either made
 * here (of a given size, released with this object) or laid over memory native code owns.
 */
public class TPByteArrayJNI implements TPByteArray {
    static {
        // Runs once when the class is initialised, before any constructor or native method here
        // can be called. c++_shared is loaded before AppLibs.
        System.loadLibrary("c++_shared");
        System.loadLibrary("AppLibs");
    }

    /**
     * Handle of the native object. It is set once and passed to every native call, so it must stay
     * valid until finalize.
     */
    private final long mJniPointer;
    /**
     * True for the constructor over external memory. It lets nativeFinalize tell an attached
     * buffer apart from one made by nativeConstruct.
     */
    private final boolean mIsAttached;

    public TPByteArrayJNI(int size) {
        // The native side allocates size bytes; this object owns them until finalize.
        mJniPointer = nativeConstruct(size);
        mIsAttached = false;
    }

    /**
     * Over size bytes of native memory at bufferPointer, which stays native code's to release.
     */
    public TPByteArrayJNI(long bufferPointer, int size) {
        mJniPointer = nativeAttach(bufferPointer, size);
        mIsAttached = true;
    }

    /**
     * super.finalize runs in finally, so it is reached even if nativeFinalize throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            nativeFinalize(mJniPointer, mIsAttached);
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns the handle of the native object, which is not the buffer's data address;
     * getBufferPointer asks the native side for that.
     */
    public long getJniPointer() {
        return mJniPointer;
    }

    /**
     * The native address of the first byte.
     */
    public long getBufferPointer() {
        return nativeGetBufferPointer(mJniPointer);
    }

    /**
     * Copies size bytes from the native address pointer in at the current position; the number
     * of bytes written.
     */
    public int putObject(long pointer, int size) {
        return nativePutObject(mJniPointer, pointer, size);
    }

    /**
     * Copies size bytes from the current position out to the native address pointer; the number
     * of bytes read.
     */
    public int getObject(long pointer, int size) {
        return nativeGetObject(mJniPointer, pointer, size);
    }

    @Override
    public void advance(int count) {
        nativeAdvance(mJniPointer, count);
    }

    @Override
    public void convertToReadBuffer() {
        nativeConvertToReadBuffer(mJniPointer);
    }

    @Override
    @Deprecated
    public long curBufferPos() {
        return nativeCurBufferPos(mJniPointer);
    }

    @Override
    public int curPos() {
        return nativeCurPos(mJniPointer);
    }

    @Override
    public void flush() {
        nativeFlush(mJniPointer);
    }

    @Override
    public byte getByte() {
        return nativeGetByte(mJniPointer);
    }

    @Override
    public ByteBuffer getBytes(ByteBuffer buffer, int count) {
        // If the native side returns null, the buffer is left untouched. Otherwise all returned
        // bytes go in at the buffer's position, so it needs that much room remaining or put throws
        // BufferOverflowException.
        byte[] bytes = nativeGetBytes(mJniPointer, count);
        if (bytes != null) {
            buffer.put(bytes);
        }
        // The same buffer is returned, with its position moved past the bytes added.
        return buffer;
    }

    @Override
    public double getDouble() {
        return nativeGetDouble(mJniPointer);
    }

    @Override
    public int getInt() {
        return nativeGetInt(mJniPointer);
    }

    @Override
    public long getLong() {
        return nativeGetLong(mJniPointer);
    }

    @Override
    public String getString() {
        return nativeGetString(mJniPointer);
    }

    @Override
    public int length() {
        return nativeLength(mJniPointer);
    }

    @Override
    public int putByte(byte value) {
        return nativePutByte(mJniPointer, value);
    }

    @Override
    public int putBytes(ByteBuffer buffer) {
        // The remaining bytes are copied into a Java array before the native call. This works for
        // heap and direct buffers alike and consumes the source: with position 2 and limit 10, 8
        // bytes are sent and the position ends at 10.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return nativePutBytes(mJniPointer, bytes);
    }

    @Override
    public int putDouble(double value) {
        return nativePutDouble(mJniPointer, value);
    }

    @Override
    public int putInt(int value) {
        return nativePutInt(mJniPointer, value);
    }

    @Override
    public int putLong(long value) {
        return nativePutLong(mJniPointer, value);
    }

    @Override
    public int putString(String value) {
        return nativePutString(mJniPointer, value);
    }

    @Override
    public void seek(int position) {
        nativeSeek(mJniPointer, position);
    }

    @Override
    public int size() {
        return nativeSize(mJniPointer);
    }

    @Override
    public int spaceAvailable() {
        return nativeSpaceAvailable(mJniPointer);
    }

    /**
     * Each pointer parameter below is the mJniPointer handle. source and target in the object
     * copies are raw native addresses.
     */
    private static native long nativeConstruct(int size);

    private static native long nativeAttach(long bufferPointer, int size);

    private static native void nativeFinalize(long pointer, boolean attached);

    private static native long nativeGetBufferPointer(long pointer);

    private static native int nativePutObject(long pointer, long source, int size);

    private static native int nativeGetObject(long pointer, long target, int size);

    private static native void nativeAdvance(long pointer, int count);

    private static native void nativeConvertToReadBuffer(long pointer);

    private static native long nativeCurBufferPos(long pointer);

    private static native int nativeCurPos(long pointer);

    private static native void nativeFlush(long pointer);

    private static native byte nativeGetByte(long pointer);

    private static native byte[] nativeGetBytes(long pointer, int count);

    private static native double nativeGetDouble(long pointer);

    private static native int nativeGetInt(long pointer);

    private static native long nativeGetLong(long pointer);

    private static native String nativeGetString(long pointer);

    private static native int nativeLength(long pointer);

    private static native int nativePutByte(long pointer, byte value);

    private static native int nativePutBytes(long pointer, byte[] bytes);

    private static native int nativePutDouble(long pointer, double value);

    private static native int nativePutInt(long pointer, int value);

    private static native int nativePutLong(long pointer, long value);

    private static native int nativePutString(long pointer, String value);

    private static native void nativeSeek(long pointer, int position);

    private static native int nativeSize(long pointer);

    private static native int nativeSpaceAvailable(long pointer);
}
