/*
 * Wraps a native frame queue behind the TPAVFrameQueue interface. Each method forwards to a static
 * native call with the stored pointer. Frame pointers that come back are turned into TPAVFrame
 * objects, or null when the native side returns 0. The queue either borrows a pointer owned
 * elsewhere or creates its own, and only a queue it created is freed, from finalize.
 */
package com.jaltatia.media.jni;

import com.jaltatia.media.common.TPAVFrameQueue;

/**
 * The native frame queue of the media library. Built over a queue the native player owns (its
 * pointer), or as a new queue of a number of frames of a given data size, whose frames are filled
 * through appendPos.
 */
public class JNITPAVFrameQueue implements TPAVFrameQueue {

    private final long mNativePointer;
    /**
     * True only when nativeCreate made the queue. Finalize frees the native queue only then, so a
     * borrowed pointer is never released here while its owner still uses it.
     */
    private final boolean mOwnsNative;

    public JNITPAVFrameQueue(long nativePointer) {
        mNativePointer = nativePointer;
        mOwnsNative = false;
    }

    public JNITPAVFrameQueue(int frameCount, int maxDataSize) {
        mNativePointer = nativeCreate(frameCount, maxDataSize);
        mOwnsNative = true;
    }

    @Override
    public long getNativePointer() {
        return mNativePointer;
    }

    @Override
    public int numberFrames() {
        return nativeNumberFrames(mNativePointer);
    }

    @Override
    public TPAVFrame firstFrame() {
        return wrap(nativeFirstFrame(mNativePointer));
    }

    @Override
    public TPAVFrame firstReadyFrame() {
        return wrap(nativeFirstReadyFrame(mNativePointer));
    }

    @Override
    public TPAVFrame lastReadyFrame() {
        return wrap(nativeLastReadyFrame(mNativePointer));
    }

    /** The frame at the given position after the last one, to be filled and then synced. */
    public TPAVFrame appendPos(int pos) {
        return wrap(nativeAppendPos(mNativePointer, pos));
    }

    @Override
    public void advance() {
        nativeAdvance(mNativePointer);
    }

    @Override
    public void advanceAfter(TPAVFrame frame) {
        // A null frame is ignored and the queue is not advanced.
        if (frame != null) {
            nativeAdvanceAfter(mNativePointer, frame.getNativeAVFramePointer());
        }
    }

    @Override
    public void reset() {
        nativeReset(mNativePointer);
    }

    @Override
    public void notifyProducer() {
        nativeNotifyProducer(mNativePointer);
    }

    @Override
    public void setCondMutex(long condMutexPointer) {
        // Only the raw pointer is passed on. Nothing here holds a reference to the object that
        // owns it, so the caller must keep that object alive as long as the queue may use it.
        nativeSetCondMutex(mNativePointer, condMutexPointer);
    }

    /**
     * A 0 pointer means there is no frame. Each call builds a fresh TPAVFrame that does not own
     * the native frame. Its constructor copies the native values at once, so the Java fields are a
     * snapshot taken at the time of this call.
     */
    private static TPAVFrame wrap(long framePointer) {
        return framePointer == 0 ? null : new TPAVFrame(framePointer);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The zero check covers a failed nativeCreate. Finalize runs on the finalizer thread
            // at no fixed time after the object becomes unreachable.
            if (mOwnsNative && mNativePointer != 0) {
                nativeRelease(mNativePointer);
            }
        } finally {
            super.finalize();
        }
    }

    private static native long nativeCreate(int frameCount, int maxDataSize);

    private static native void nativeRelease(long pointer);

    private static native int nativeNumberFrames(long pointer);

    private static native long nativeFirstFrame(long pointer);

    private static native long nativeFirstReadyFrame(long pointer);

    private static native long nativeLastReadyFrame(long pointer);

    private static native long nativeAppendPos(long pointer, int pos);

    private static native void nativeAdvance(long pointer);

    private static native void nativeAdvanceAfter(long pointer, long framePointer);

    private static native void nativeReset(long pointer);

    private static native void nativeNotifyProducer(long pointer);

    private static native void nativeSetCondMutex(long pointer, long condMutexPointer);
}
