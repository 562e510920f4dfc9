package com.jaltatia.media.common;

import com.jaltatia.media.jni.TPAVFrame;

/**
 * A queue of decoded frames between the decoder (producer) and an audio or video output
 * (consumer). firstFrame is the oldest frame, lastReadyFrame the newest one that is complete;
 * advance drops the first frame and wakes the producer, whose wait uses the condition mutex set by
 * setCondMutex.
 */
public interface TPAVFrameQueue {

    long getNativePointer();

    int numberFrames();

    TPAVFrame firstFrame();

    TPAVFrame firstReadyFrame();

    TPAVFrame lastReadyFrame();

    void advance();

    /** Drops every frame before the given one, which becomes the first. */
    void advanceAfter(TPAVFrame frame);

    void reset();

    void notifyProducer();

    void setCondMutex(long condMutexPointer);
}
