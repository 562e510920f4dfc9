/*
 * Drives one scan session on the main thread through a small state machine. Preview frames go one
 * at a time to a dedicated decode thread. A failed decode asks for the next frame, and a success
 * pauses the loop and reports the Result to the listener. A parallel focus loop re-arms auto focus
 * while previewing. restartPreviewAndDecode resumes both loops after a success. quitSynchronously
 * ends the session and drops any replies still queued, so it should be the last call.
 */
package com.jaltatia.scancode.decoding;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.jaltatia.scancode.camera.CameraManager;
import com.jaltatia.scancode.view.ViewfinderView;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scanner: starts the camera preview, has each preview frame decoded on a thread of its
 * own until a code is found, keeps the camera focusing, and hands the result to the screen on
 * the main thread.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * MSG_DECODE and MSG_QUIT go to the decode thread's handler. The other codes come back to this
     * main-thread handler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_AUTO_FOCUS = 4;
    private static final int MSG_QUIT = 5;

    /**
     * PREVIEW means the decode and focus loops keep re-arming. SUCCESS means they are paused after
     * a result. DONE, set by quitSynchronously, stops them for good.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final ICaptureActionListener listener;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    public CaptureActivityHandler(ICaptureActionListener listener, Collection<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.listener = listener;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, or an empty collection, only QR codes are looked for.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : EnumSet.copyOf(decodeFormats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // ZXing calls this back on the decode thread for each candidate point it finds while
        // decoding.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) this::foundPossiblePoint);
        reader.setHints(hints);
        decodeThread = new HandlerThread("QRDecode");
        decodeThread.start();
        // Runs on the decode thread. MSG_DECODE carries the frame bytes in obj and its width and
        // height in arg1 and arg2, matching CameraManager.requestPreviewFrame's message. MSG_QUIT
        // stops this thread's looper.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == MSG_QUIT) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };
        // State starts at SUCCESS so that restartPreviewAndDecode passes its guard and switches to
        // PREVIEW.
        state = State.SUCCESS;
        CameraManager camera = CameraManager.get();
        if (camera != null) {
            // The preview has to be running first, because requestPreviewFrame and
            // requestAutoFocus return at once without it.
            camera.startPreview();
        }
        restartPreviewAndDecode();
    }

    private void foundPossiblePoint(ResultPoint point) {
        ViewfinderView view = listener.getViewfinderView();
        if (view != null) {
            // The point arrives on the decode thread, so it is added and drawn on the view's own
            // thread.
            view.post(() -> view.addPossibleResultPoint(point));
        }
    }

    private void decode(byte[] data, int width, int height) {
        CameraManager camera = CameraManager.get();
        Result result = null;
        if (camera != null && data != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        camera.buildLuminanceSource(data, width, height))));
            } catch (ReaderException | IllegalArgumentException e) {
                result = null;
            } finally {
                // Resets the reader after every frame, found or not, so state kept by
                // decodeWithState never carries into the next frame.
                reader.reset();
            }
        }
        if (result != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        CameraManager camera = CameraManager.get();
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // CameraManager sends this message 1.5 s after each focus ends, so focusing
                // repeats roughly every 1.5 s while previewing.
                if (state == State.PREVIEW && camera != null) {
                    camera.requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // The loop stays paused in SUCCESS until restartPreviewAndDecode is called.
                listener.handleDecode((Result) message.obj);
                break;
            case MSG_DECODE_FAILED:
                // Only one frame is ever in flight. The next is requested only after this one
                // failed, and not at all once the state has left PREVIEW.
                if (state == State.PREVIEW && camera != null) {
                    camera.requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts looking for a code again (after one was found).
     */
    public void restartPreviewAndDecode() {
        // The guard keeps a second call from starting a second loop during PREVIEW and keeps the
        // loops from restarting after DONE.
        if (state != State.SUCCESS) {
            return;
        }
        state = State.PREVIEW;
        CameraManager camera = CameraManager.get();
        if (camera != null) {
            camera.requestPreviewFrame(decodeHandler, MSG_DECODE);
            camera.requestAutoFocus(this, MSG_AUTO_FOCUS);
        }
        listener.drawViewFinder();
    }

    /**
     * Stops the preview and the decoding thread, and waits for the thread to end.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager camera = CameraManager.get();
        if (camera != null) {
            camera.stopPreview();
        }
        // The decode thread ends once its looper handles MSG_QUIT. A decode already under way
        // finishes first, and join waits at most 500 ms for that.
        decodeHandler.obtainMessage(MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops replies posted before the thread ended, so the listener hears nothing after
        // quitting.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }

    /**
     * The scanner screen.
     */
    public interface ICaptureActionListener {
        void handleDecode(Result rawResult);

        ViewfinderView getViewfinderView();

        void drawViewFinder();

        /**
         * The code was a product link.
         */
        void getProuductQuery(String productUrl);

        /**
         * The scan ended with a result code for the host (and its data).
         */
        void reportScanResult(int ret, Intent intent);
    }
}
