package com.jaltatia.scancode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera as the QR scanner uses it: a portrait preview on a surface, single preview
 * frames handed to the decoder, auto focus and the torch. The scanning frame is the screen less
 * the margins given to reset.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    private static CameraManager sInstance;

    private final Context context;
    private int marginTop;
    private int marginLeft;
    private int marginBottom;
    private int marginRight;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;
    private boolean flashOn;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The scanner camera, or null before init or reset.
     */
    public static synchronized CameraManager get() {
        return sInstance;
    }

    public static synchronized void init(Context context, int top, int left, int bottom, int right) {
        if (sInstance == null) {
            sInstance = new CameraManager(context);
        }
        sInstance.setMargins(top, left, bottom, right);
    }

    /**
     * Makes the scanner camera ready with a new scanning frame (a camera left open is closed).
     */
    public static synchronized void reset(Context context, int top, int left, int bottom, int right) {
        if (sInstance != null) {
            sInstance.closeDriver();
        }
        sInstance = new CameraManager(context);
        sInstance.setMargins(top, left, bottom, right);
    }

    public static synchronized void updateMargins(Context context, int top, int left, int bottom, int right) {
        init(context, top, left, bottom, right);
    }

    private void setMargins(int top, int left, int bottom, int right) {
        marginTop = top;
        marginLeft = left;
        marginBottom = bottom;
        marginRight = right;
    }

    /**
     * Opens the camera and shows its preview on the surface (started by startPreview).
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        previewSize = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        previewSize = camera.getParameters().getPreviewSize();
    }

    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // the preview is landscape; the screen is portrait
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        Camera.Size best = null;
        float bestScore = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) size.width / Math.max(1, size.height);
            float score = Math.abs(ratio - screenRatio) * 10000f + Math.abs(size.width * size.height - 1280 * 720) / 1000f;
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            flashOn = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame (bytes, width, height) to the handler as message what.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback((data, cam) -> {
            Camera.Size size = previewSize;
            if (handler != null && size != null) {
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * Focuses once and then tells the handler (message what).
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus((success, cam) -> {
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
                }
            });
        } catch (RuntimeException e) {
            // this camera cannot focus on request
        }
    }

    /**
     * The scanning frame on the screen.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(marginLeft, marginTop, metrics.widthPixels - marginRight, metrics.heightPixels - marginBottom);
    }

    /**
     * The luminance of a landscape preview frame, turned upright (as the portrait screen shows it).
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[y * width + x];
            }
        }
        return new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
    }

    /**
     * Turns the torch on or off.
     */
    public synchronized void flashHandler() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String next = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        if (modes != null && modes.contains(next)) {
            parameters.setFlashMode(next);
            camera.setParameters(parameters);
            flashOn = !flashOn;
        }
    }

    public void toggleFlashLight() {
        flashHandler();
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isFlashLightOn() {
        return flashOn;
    }
}
