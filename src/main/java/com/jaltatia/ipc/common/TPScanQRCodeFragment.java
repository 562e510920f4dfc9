/*
 * Provides a base fragment for scanning QR codes with the camera through the scancode library.
 * Subclasses supply the layout and the viewfinder view, and decide how scan enablement and results
 * are shown. This class opens the camera once the preview surface exists, runs
 * CaptureActivityHandler for decoding, and on each decode beeps, vibrates and hands the text on.
 * Scanning starts in onMyResume and stops in onMyPause; hasSurface and the SurfaceHolder callback
 * decide whether the camera opens at once or in surfaceCreated. With arguments, results go through
 * ScanCallback to handleProductQuery; without them, the text is returned to the host activity,
 * which is finished.
 */
package com.jaltatia.ipc.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melsaro.ipc.R;
import com.jaltatia.scancode.ScanCodeFragment;
import com.jaltatia.scancode.camera.CameraManager;
import com.jaltatia.scancode.decoding.CaptureActivityHandler;
import com.jaltatia.scancode.decoding.InactivityTimer;
import com.jaltatia.scancode.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public abstract class TPScanQRCodeFragment extends BaseFragment
        implements SurfaceHolder.Callback, View.OnClickListener, CaptureActivityHandler.ICaptureActionListener {

    public static final String TAG = TPScanQRCodeFragment.class.getSimpleName();
    protected View rootView;
    protected ViewfinderView viewfinderView;

    /**
     * Set to true on every start and checked in playBeepAndVibrate.
     */
    protected boolean vibrate;

    protected String characterSet;

    protected InactivityTimer inactivityTimer;

    protected CaptureActivityHandler captureHandler;

    protected String scanResult;

    protected MediaPlayer mediaPlayer;
    /**
     * True only when the ringer was in normal mode at the time scanning started.
     */
    protected boolean playBeep;
    protected static final float BEEP_VOLUME = 0.10f;
    protected static final long VIBRATE_MS = 200L;

    /**
     * Tracks whether the preview surface currently exists. It is set by surfaceCreated and
     * surfaceDestroyed, and reset whenever the view is created.
     */
    protected boolean hasSurface;

    /**
     * Passed to the CaptureActivityHandler when initCamera creates it; startScanning sets it and
     * characterSet to null.
     */
    protected Vector<BarcodeFormat> decodeFormats;

    /**
     * Argument keys for the scan frame's distances from the screen edges; a missing key gives 0.
     */
    public static final String MARGIN_TOP_KEY = "scan_view_margin_top";
    public static final String MARGIN_BOTTOM_KEY = "scan_view_margin_bottom";
    public static final String MARGIN_RIGHT_KEY = "scan_view_margin_right";
    public static final String MARGIN_LEFT_KEY = "scan_view_margin_left";
    protected int marginTop; // 扫描框顶部距离屏幕顶部距离
    protected int marginBottom; // 扫描框底部距离屏幕底部距离
    protected int marginRight; // 扫描框右侧距离屏幕右侧距离
    protected int marginLeft; // 扫描框左侧距离屏幕左侧距离

    /**
     * Rewinds the beep after each play so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                }
            };
    /**
     * Created only when the fragment has arguments; while it is null, decode results go back to
     * the activity instead.
     */
    protected ScanCallback callback;

    /**
     * Any arguments bundle, even an empty one, sets the margins and turns on the callback path.
     * CameraManager is initialised with the margins either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            callback = new ScanCallback();
            marginTop = bundle.getInt(MARGIN_TOP_KEY, 0);
            marginLeft = bundle.getInt(MARGIN_LEFT_KEY, 0);
            marginBottom = bundle.getInt(MARGIN_BOTTOM_KEY, 0);
            marginRight = bundle.getInt(MARGIN_RIGHT_KEY, 0);
        }
        CameraManager.init(getActivity().getApplication(), marginTop, marginLeft, marginBottom, marginRight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view must contain the torch and preview surface ids looked up here, in
        // startScanning and in updateTorchState.
        rootView = createContentView(inflater, container);
        CameraManager.updateMargins(getActivity().getApplication(), marginTop, marginLeft, marginBottom, marginRight);
        viewfinderView = createViewfinderView(rootView);
        rootView.findViewById(R.id.onboard_scan_qrcode_torch_iv).setOnClickListener(this);

        initViews(rootView);

        // A new view has no surface yet, so startScanning will wait for surfaceCreated.
        hasSurface = false;

        inactivityTimer = new InactivityTimer(getActivity());

        return rootView;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        startScanning();
    }

    @Override
    protected void onMyPause() {
        super.onMyPause();
        stopScanning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Quits the capture handler before stopping the preview. With no surface, the SurfaceHolder
     * callback is removed so that a later surfaceCreated does not open the camera.
     */
    protected void stopScanning() {
        inactivityTimer.onPause();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
            CameraManager.get().stopPreview();
        }
        if (!hasSurface) {
            SurfaceView surfaceView = rootView.findViewById(R.id.preview_surfaceview);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Disables scanning through the subclass first, then either opens the camera at once or
     * registers for surfaceCreated. The inactivity timer resumes only if the fragment is visible.
     * The beep player is prepared once and reused, and the torch icon and hint are synced with the
     * flash state.
     */
    private void startScanning() {
        if (isVisible()) {
            inactivityTimer.onResume();
        }
        setScanEnabled(false);
        SurfaceView surfaceView = rootView.findViewById(R.id.preview_surfaceview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        updateTorchState();
    }

    /**
     * Does nothing after stopScanning, which clears the handler.
     */
    public void restartPreview() {
        if (captureHandler != null) {
            captureHandler.restartPreviewAndDecode();
        }
    }

    /**
     * Runs restartPreview after 3000 ms on the calling thread, which needs a Looper. If scanning
     * stopped in the meantime, the restart does nothing.
     */
    protected void scheduleRestart() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPreview();
            }
        }, 3000);
    }

    /**
     * Prepares the player only once per view while playBeep is true. If the raw resource cannot be
     * read, the player is dropped and decodes stay silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * An IOException or RuntimeException from opening the driver is reported through
     * callback.initCameraFail, which calls setScanEnabled(true); without a callback it is only
     * logged. The capture handler is created once and kept until stopScanning clears it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        boolean throwAway = false;
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            throwAway = true;
            ioe.printStackTrace();
        } catch (RuntimeException e) {
            throwAway = true;
            e.printStackTrace();
        }

        if (throwAway) {
            if (callback != null) {
                callback.initCameraFail();
            }
            Log.e(TAG, "Can't open camera here!");
        } else {
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            }
        }
    }

    /**
     * Acts as the result route set up in onCreate. Decoded text is stored in scanResult and passed
     * to handleProductQuery, while the two deprecated routes only log.
     */
    public class ScanCallback implements ScanCodeFragment.IOnScanCodeResultListener {
        private static final long serialVersionUID = 8484625783566732434L;

        @Override
        public void handleDecode(Result result) {
            scanResult = result.getText();
            handleProductQuery(scanResult);
        }

        @Override
        public void initCameraFail() {
            setScanEnabled(true);
        }

        @Override
        @Deprecated
        public void reportScanResult(int ret, Intent intent) {
            Log.w(TAG, "un-handle reportScanResult ret=" + ret + ", intent:" + intent);
        }

        @Override
        @Deprecated
        public void getProuductQuery(String url) {
            Log.w(TAG, "un-handle getProuductQuery url=" + url);
        }
    }

    /**
     * Plays the beep only if it was prepared and the ringer allowed it, and vibrates for
     * VIBRATE_MS, 200 ms.
     */
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    /**
     * The torch button toggles the flash, then updates its icon and hint text to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onboard_scan_qrcode_torch_iv:
                CameraManager.get().toggleFlashLight();
                updateTorchState();
                break;
        }
    }

    private void updateTorchState() {
        // Shows the torch as off when CameraManager.get() returns null or the flash is off.
        if (CameraManager.get() != null && CameraManager.get().isFlashLightOn()) {
            ((ImageView) rootView.findViewById(R.id.onboard_scan_qrcode_torch_iv)).setImageResource(R.drawable.selector_common_flashlight_on);
            ((TextView) rootView.findViewById(R.id.device_add_scan_hint_tv)).setText(R.string.device_add_qrcode_close_light);
        } else {
            ((ImageView) rootView.findViewById(R.id.onboard_scan_qrcode_torch_iv)).setImageResource(R.drawable.selector_common_flashlight_off);
            ((TextView) rootView.findViewById(R.id.device_add_scan_hint_tv)).setText(R.string.device_add_qrcode_open_light);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Only the first creation counts. The camera opens here only if the fragment is not hidden;
     * otherwise it waits for the next startScanning.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (!isHidden()) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // CaptureHandler.CaptureCallback
    ////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void handleDecode(Result rawResult) {
        // Called by the capture handler on each decode. Without a callback, empty text finishes
        // the activity with no result set, and any other text is returned under the "result" extra
        // with RESULT_OK.
        playBeepAndVibrate();

        String resultString = rawResult.getText();

        if (callback != null) {
            callback.handleDecode(rawResult);
        } else {
            if (resultString.equals("")) {
                Log.e(TAG, "Can't get anything");
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", resultString);
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Without a callback, the intent is passed back unchanged with RESULT_OK and the activity is
     * finished.
     */
    @Override
    public void reportScanResult(int ret, android.content.Intent data) {
        if (callback != null) {
            callback.reportScanResult(ret, data);
        } else {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Without a callback, the URL is opened with an ACTION_VIEW intent.
     */
    @Override
    public void getProuductQuery(String url) {
        // 具体查询行为交由调用者自己处理
        if (callback != null) {
            callback.getProuductQuery(url);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Delegates to the viewfinder view so the capture handler can redraw it.
     */
    @Override
    public void drawViewFinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Must inflate a layout containing the preview surface, torch view and scan hint ids used
     * above.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract ViewfinderView createViewfinderView(View contentView);

    /**
     * Called with false each time scanning starts, and with true when the camera cannot be opened.
     */
    protected abstract void setScanEnabled(boolean enabled);

    /**
     * Receives the decoded text on the callback path.
     */
    protected abstract void handleProductQuery(String result);

    /**
     * Runs after the viewfinder and torch listener are set up and before the inactivity timer is
     * created.
     */
    protected abstract void initViews(View rootView);
}
