/*
 * Runs one worker thread that polls a native render adapter for messages, built over the pointers
 * of four message queues. The thread waits with a 10 ms timeout and dispatches what it gets. An
 * added audio program gets an AudioOutThread started on the worker thread, while creation of a
 * video program's output is posted to the main thread. A removed program is dropped from the maps.
 * Any other message goes to its program's outputs, and an answer, if any, is sent back through the
 * adapter. The output maps are concurrent because the main thread fills videoOuts while the worker
 * reads it.
 */
package com.jaltatia.media.rendercomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.rendercomponent.audio.AudioOutThread;
import com.jaltatia.media.rendercomponent.video.VideoOut;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The render component of the older player (IPCMediaPlayer): it talks to the native render and
 * player engines through four message queues, wrapped by a native render adapter. Its thread
 * takes each message for it: an added program gets a VideoOut (a TPVideoView, handed to the
 * listener) or an AudioOutThread over the program's frame queue, a removed one is stopped, and
 * any other message goes to the outputs of its program, whose answer is sent back.
 */
public class RenderComponent {

    private static final String TAG = "RenderComponent";

    /** A program was added: param0 program id, param1 media type, paramL its frame queue. */
    public static final int MSG_ADD_PROGRAM = 1001;
    /** A program was removed: param0 program id. */
    public static final int MSG_REMOVE_PROGRAM = 1002;
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_AUDIO = 1;
    private static final int WAIT_TIMEOUT_MS = 10;

    /**
     * Process-wide counter, incremented under the class lock so each instance gets its own number
     * for log tags and its thread name. The first instance gets 1.
     */
    private static int sSeqNum = 0;

    public interface OnProgramChangeListener {
        void onProgramAdd(TPVideoView view, int programId, RenderComponent renderComponent);
    }

    private final Context context;
    private final OnProgramChangeListener listener;
    private final int seqNum;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These two objects are shared by every VideoOut this component creates.
     */
    private final TPCondMutexJNI condMutex4Data = new TPCondMutexJNI();
    private final TPCondMutexJNI condMutex4Display = new TPCondMutexJNI();
    private final ConcurrentHashMap<Integer, VideoOut> videoOuts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, AudioOutThread> audioOuts = new ConcurrentHashMap<>();
    private long renderAdapter;
    private Thread thread;
    /**
     * Written by release and read by the worker loop, so it is volatile to make the stop visible
     * to the worker.
     */
    private volatile boolean running;

    public RenderComponent(TPMessageQueueJNI toRC4RE, TPMessageQueueJNI fromRC4RE,
                           TPMessageQueueJNI toRC4PE, TPMessageQueueJNI fromRC4PE,
                           OnProgramChangeListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        // Locks on the class because sSeqNum is shared by instances constructed on different
        // threads.
        synchronized (RenderComponent.class) {
            seqNum = ++sSeqNum;
        }
        renderAdapter = nativeCreateRenderAdapter(toRC4RE.getJniPointer(), fromRC4RE.getJniPointer(),
                toRC4PE.getJniPointer(), fromRC4PE.getJniPointer());
    }

    /**
     * Formats as "[seq-program] message"; for example, LogD(2, 5, "x") logs "[2-5] x".
     */
    public static void LogD(int seqNumOfRC, int programIndex, String message) {
        TPLog.d(TAG, "[" + seqNumOfRC + "-" + programIndex + "] " + message);
    }

    /** The native render adapter the player engine sends its messages through. */
    public long getRenderAdapter() {
        return renderAdapter;
    }

    public void startThread() {
        // Calling again while a thread is set does nothing.
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(this::loop, "RenderComponent-" + seqNum);
        thread.start();
    }

    private void loop() {
        while (running) {
            // A zero pointer is treated as no message. The loop then rechecks running, so a
            // release is noticed within about one timeout.
            long pointer = nativeWaitMessage(renderAdapter, WAIT_TIMEOUT_MS);
            if (pointer == 0) {
                continue;
            }
            TPMessage message = new TPMessageJNI(pointer);
            TPMessage response = handle(message);
            if (response != null) {
                // The answer is cast to TPMessageJNI, so outputs must answer with that type; any
                // other type would throw and end the loop.
                nativeSendMessage(renderAdapter, ((TPMessageJNI) response).getJniPointer());
            }
        }
    }

    private TPMessage handle(TPMessage message) {
        // Param0 is read as the program id for every message type, including the add and remove
        // messages.
        int programId = message.getParam0();
        switch (message.getID()) {
            case MSG_ADD_PROGRAM:
                addProgram(programId, message.getParam1(), message.getParamL());
                return null;
            case MSG_REMOVE_PROGRAM:
                removeProgram(programId);
                return null;
            default:
                TPMessage response = null;
                // A program may have both a video and an audio output, and both see the message.
                // If both answer, only the video answer is sent.
                VideoOut videoOut = videoOuts.get(programId);
                if (videoOut != null) {
                    response = videoOut.execute(message);
                }
                AudioOutThread audioOut = audioOuts.get(programId);
                if (audioOut != null) {
                    TPMessage audioResponse = audioOut.handleMsg(message);
                    if (response == null) {
                        response = audioResponse;
                    }
                }
                return response;
        }
    }

    private void addProgram(final int programId, int mediaType, long frameQueue) {
        LogD(seqNum, programId, "add program, type " + mediaType);
        if (mediaType == MEDIA_TYPE_AUDIO) {
            // The frame queue borrows the native pointer, so releasing it here never frees the
            // native queue.
            AudioOutThread audioOut = new AudioOutThread(new JNITPAVFrameQueue(frameQueue), seqNum, programId, 1, 1.0f);
            audioOuts.put(programId, audioOut);
            audioOut.start();
            return;
        }
        // Because creation is posted, a message for this program that arrives before the post runs
        // finds no VideoOut and gets no video answer.
        mainHandler.post(() -> {
            // The view is made on the main thread.
            VideoOut videoOut = new VideoOut(context, new JNITPAVFrameQueue(frameQueue), seqNum, programId, 1,
                    0, null, condMutex4Data, condMutex4Display);
            videoOuts.put(programId, videoOut);
            if (listener != null) {
                listener.onProgramAdd(videoOut.getView(), programId, RenderComponent.this);
            }
        });
    }

    private void removeProgram(int programId) {
        LogD(seqNum, programId, "remove program");
        // The VideoOut is only taken out of the map, while the audio output is also interrupted.
        videoOuts.remove(programId);
        AudioOutThread audioOut = audioOuts.remove(programId);
        if (audioOut != null) {
            audioOut.interrupt();
        }
    }

    public void release() {
        running = false;
        Thread t = thread;
        thread = null;
        if (t != null) {
            // The thread is interrupted and then joined until it ends. A thrown
            // InterruptedException is remembered and the join is retried. Joining is skipped when
            // release runs on the worker itself, since waiting for its own end would never return.
            t.interrupt();
            boolean interrupted = false;
            while (t != Thread.currentThread() && t.isAlive()) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                // Restores the caller's interrupt status that the join loop swallowed.
                Thread.currentThread().interrupt();
            }
        }
        // Each audio output is interrupted and then removed through the iterator, which leaves the
        // map empty.
        Iterator<Map.Entry<Integer, AudioOutThread>> it = audioOuts.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().interrupt();
            it.remove();
        }
        videoOuts.clear();
        // The adapter is freed last, after the worker has stopped using it. Zeroing it makes a
        // second release skip this step.
        if (renderAdapter != 0) {
            nativeReleaseRenderAdapter(renderAdapter);
            renderAdapter = 0;
        }
    }

    private static native long nativeCreateRenderAdapter(long toRC4RE, long fromRC4RE, long toRC4PE, long fromRC4PE);

    private static native long nativeWaitMessage(long adapter, int timeoutMs);

    private static native void nativeSendMessage(long adapter, long message);

    private static native void nativeReleaseRenderAdapter(long adapter);
}
