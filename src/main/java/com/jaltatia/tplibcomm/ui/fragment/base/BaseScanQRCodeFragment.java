/*
 * Base for a fragment that scans QR codes from the camera preview or from a picked image and sends
 * results to subclass hooks. onMyResume starts the camera once permission and a surface exist,
 * creating a CaptureActivityHandler and setting up beep and vibration; onMyPause stops it and
 * closes the camera driver. Live decodes arrive in handleDecode and go to ScanResultHandler when
 * the fragment had arguments, otherwise back to the host activity as its result. Image decodes run
 * in a DecodeTask and end in onDecodeComplete, while network events from the application bus drive
 * updateNetworkStatus from onViewCreated until onDestroy.
 */
package com.jaltatia.tplibcomm.ui.fragment.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.jaltatia.busevent.BusEvent;
import com.jaltatia.constant.NetworkConnectedStatus;
import com.jaltatia.image.PictureUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.scancode.R;
import com.jaltatia.scancode.ScanCodeFragment;
import com.jaltatia.scancode.camera.CameraManager;
import com.jaltatia.scancode.decoding.CaptureActivityHandler;
import com.jaltatia.scancode.decoding.InactivityTimer;
import com.jaltatia.scancode.utils.QRCodeDecoder;
import com.jaltatia.scancode.view.ViewfinderView;
import com.jaltatia.tplibcomm.app.BaseApplication;

import androidx.viewbinding.ViewBinding;

import app.ids.ResIds;
import app.ids.ResourceIdTable;
import scan.ScanCallback;
import app.track.TrackProxy;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public abstract class BaseScanQRCodeFragment<VB extends ViewBinding> extends CommonBaseFragment<VB> implements
        SurfaceHolder.Callback, CaptureActivityHandler.ICaptureActionListener, View.OnClickListener,
        ScanCallback, BusEvent<NetworkConnectedStatus> {

    public static final String TAG = "BaseScanQRCodeFragment";

    /**
     * Runs the delayed preview restart; onDestroy clears its pending callbacks.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public CaptureActivityHandler captureHandler;
    /**
     * True from surfaceCreated until surfaceDestroyed. startCamera uses it to choose between
     * opening the camera now and waiting for the surface callback, and pauseScanner uses it to
     * decide whether to remove that callback.
     */
    public boolean hasSurface;
    public InactivityTimer inactivityTimer;
    public MediaPlayer beepPlayer;
    /**
     * Recomputed on every resumeScanner and true only when the ringer mode is normal; vibrate is
     * set true there on every resume.
     */
    public boolean playBeep;
    public boolean vibrate;

    public Vector<BarcodeFormat> decodeFormats; // 对应条码格式
    public String characterSet; //内容格式
    public ViewfinderView viewfinderView;

    public View rootView; // 用于动态调用父窗后的子窗口布局id

    public abstract void onScanResult(String ret);

    public abstract TextView getFlashTextView();

    public abstract ImageView getFlashButton();

    public abstract void onDecodeFailed();

    public abstract void updateNetworkStatus(boolean isConnected);

    public abstract void setCameraPermissionState(boolean isDenied);

    public abstract ViewfinderView createViewfinderView(View rootView);

    public abstract void initViews(View rootView);

    public String lastScanResult;
    /**
     * Created in onCreate only when arguments exist. While it is null, decode results and product
     * queries go to the host activity instead.
     */
    public BaseScanQRCodeFragment<VB>.ScanResultHandler scanResultHandler;
    public String imagePath;

    //二维码图片的扫码
    public static class DecodeTask extends AsyncTask<String, Integer, String> {

        /**
         * Cleared in onDestroyView, so a decode that finishes after the view is gone calls
         * nothing.
         */
        public ScanCallback listener;

        @Override
        public String doInBackground(String... params) {
            // Runs off the main thread; a null return means no code was found and becomes a failed
            // result in onPostExecute.
            return QRCodeDecoder.syncDecodeQRCode(params[0]);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (listener != null) {
                // Success is judged only by a non-null string, so an empty decoded string still
                // counts as found.
                listener.onDecodeComplete(s != null, s);
            }
        }

        public void setListener(ScanCallback listener) {
            this.listener = listener;
        }
    }

    /**
     * Kept so that onDestroyView can detach and cancel an image decode that is still running.
     */
    public DecodeTask decodeTask;

    /**
     * Scan-window margins read from the arguments in onCreate, 0 when absent, and passed to
     * CameraManager.reset on each startCamera.
     */
    public int scanMarginTop;
    public int scanMarginLeft;
    public int scanMarginBottom;
    public int scanMarginRight;

    /**
     * 是否有正在进行的解码任务
     */
    public boolean pendingDecode;

    /**
     * Opens the system picker for an image, or first obtains storage permission. If the
     * external-storage tips flag is not yet known it shows the explanation dialog; otherwise it
     * requests both permissions, and onPermissionGranted reopens the picker once they are granted.
     */
    public void pickImage() {
        String[] requestPermissionArray = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionsUtilsKt.hasPermissions(this, requestPermissionArray)) {
            if(!isRequestPermissionTipsKnown(getActivity(), "permission_tips_known_external_storage")){
                showRequestPermissionTipsDialog(getString(com.melsaro.ipc.R.string.permissionTipsExternalStorage), Manifest.permission.READ_EXTERNAL_STORAGE);
            }else {
                PermissionsUtilsKt.requestPermission(this, this, requestPermissionArray);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 902 is matched in onActivityResult to decode the chosen image.
        startActivityForResult(intent, 902);
    }

    /**
     * Rewinds after each beep, so the prepared player can start again on the next scan without
     * being prepared again.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Builds the beep player once, and only when playBeep is set. If loading the raw resource
     * throws an IOException, the player is released and left null, so playBeepAndVibrate skips the
     * sound.
     */
    public final void initBeepPlayer() {
        if (playBeep && beepPlayer == null) {
            if (getActivity() != null) {
                // Lets the hardware volume keys adjust the music stream that the beep plays on.
                getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioAttributes(
                    new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            );
            beepPlayer.setOnCompletionListener(beepCompletionListener);

            // A fixed low volume of 0.1 is applied to both channels.
            float volume = 0.1f;
            try {
                AssetFileDescriptor file = getResources().openRawResourceFd(
                        R.raw.beep);
                try {
                    beepPlayer.setDataSource(file.getFileDescriptor(),
                            file.getStartOffset(), file.getLength());
                    file.close();
                    beepPlayer.setVolume(volume, volume);
                    beepPlayer.prepare();
                } catch (Throwable e) {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (Throwable e1) {
                            // A failure while closing is attached to the original error instead of
                            // replacing it.
                            e.addSuppressed(e1);
                        }
                    }
                    throw e;
                }
                file.close();
            } catch (IOException e) {
                beepPlayer.release();
                beepPlayer = null;
            }
        }
    }

    /**
     * Opens the camera driver on the given surface and replaces any running capture handler with a
     * new one. The old handler is quit first, so two handlers never drive the camera together. An
     * IOException or RuntimeException is logged and passed to scanResultHandler.initCameraFail,
     * which marks camera permission as denied.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager cameraManager = CameraManager.get();
            if (cameraManager != null) {
                cameraManager.openDriver(surfaceHolder);
            }
            if (captureHandler != null) {
                captureHandler.quitSynchronously();
                captureHandler = null;
            }
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        } catch (IOException | RuntimeException ioe) {
            TPLog.e(TAG, ioe.toString());
            if (scanResultHandler != null) {
                scanResultHandler.initCameraFail();
            }
            Log.e(TAG, "Can't open camera here!");
        }
    }

    /**
     * Reports camera permission through setCameraPermissionState and returns without opening
     * anything when it is missing. With permission, it resets CameraManager with the scan margins
     * and then opens the camera directly or through the surface callback.
     */
    public void startCamera() {
        String[] permissionArray = new String[] {Manifest.permission.CAMERA};
        if (!PermissionsUtilsKt.hasPermissions(this, permissionArray)) {
            setCameraPermissionState(true);
            return;
        }else {
            setCameraPermissionState(false);
        }
        // CameraManager is reset only while an activity is attached; the preview surface is still
        // looked up from rootView afterwards.
        if (getActivity() != null) {
            //already open permission
            CameraManager.reset(getActivity().getApplication(), scanMarginTop, scanMarginLeft, scanMarginBottom, scanMarginRight);
        }
        SurfaceView surfaceView = (SurfaceView) rootView
                .findViewById(com.melsaro.ipc.R.id.previewSurfaceView);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be
            // called; init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to
            // init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Undoes resumeScanner. It stops the inactivity timer, quits the capture handler, and closes
     * the camera driver, but only when a handler exists. If the surface was never created it
     * removes the callback, so a later surfaceCreated does not open the camera while paused.
     */
    public void pauseScanner() {
        inactivityTimer.cancel();
        //关闭预览图像，停止解析
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
            CameraManager cameraManager = CameraManager.get();
            if (cameraManager != null) {
                cameraManager.closeDriver();
            }
        }
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) rootView
                    .findViewById(com.melsaro.ipc.R.id.previewSurfaceView);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Called from onMyResume. It restarts the inactivity timer when visible, starts the camera,
     * clears the decode hints, and recomputes beep and vibration. Example: with the ringer in
     * silent or vibrate mode, playBeep becomes false, initBeepPlayer builds nothing, and a hit
     * only vibrates.
     */
    public final void resumeScanner() {
        if (isVisible()) {
            inactivityTimer.onActivity();
        }
        startCamera();
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        if (getActivity() != null) {
            AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (audioService == null || audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
        } else {
            playBeep = false;
        }
        initBeepPlayer();
        vibrate = true;

        // Syncs the flash icon and label with the camera's flash state after the camera has been
        // started.
        updateFlashButton();
    }

    //扫描二维码图片的方法
    @SuppressLint("NewApi")
    public final void decodeImage(final String photo_path) {
        // While this is set, a failed decode goes to onDecodeFailed instead of a toast;
        // onDecodeComplete clears it again.
        pendingDecode = true;
        decodeTask = new DecodeTask();
        decodeTask.setListener(this);
        decodeTask.execute(photo_path);
        // The loading indicator is dismissed in onDecodeComplete.
        showLoading(null);
    }

    /**
     * Plays the beep only if it was allowed and prepared, then vibrates for 200 ms at default
     * amplitude. On Android 12 (API 31) and later it uses VibratorManager's default vibrator, and
     * before that the plain vibrator service. Nothing vibrates without the VIBRATE permission.
     */
    public void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate && getActivity() != null) {
            Vibrator vibrator = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && getActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) instanceof VibratorManager) {
                VibratorManager vibratorManager = (VibratorManager) getActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibrator = vibratorManager.getDefaultVibrator();
            } else if (getActivity().getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator){
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.VIBRATE)) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    }

    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from the base class's inflation; the viewfinder and the flash button must
        // be found in it, because the button gets its click listener here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        View rootView = this.rootView;

        viewfinderView = createViewfinderView(rootView);
        getFlashButton().setOnClickListener(this);
        // Reset for each new view, so a recreated view waits for its own surfaceCreated.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(rootView);
        // Pushes the current network status once so the UI is right before the first bus event;
        // onDestroy undoes the registration.
        onReceiveEvent(BaseApplication.Companion.getNetworkStatus());
        BaseApplication.Companion.getBusManager().register(NetworkConnectedStatus.class, this);
    }

    @Override
    public void onReceiveEvent(NetworkConnectedStatus event) {
        // Only the two known states update the UI; any other status leaves it unchanged.
        switch (event) {
            case AVAILABLE_NETWORK:
                updateNetworkStatus(true);
                break;
            case UNAVAILABLE_NETWORK:
                updateNetworkStatus(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, scanResultHandler stays null and the margins stay 0, which makes
        // results go back to the host activity.
        Bundle args = getArguments();
        if (args != null) {
            scanResultHandler = new ScanResultHandler();
            scanMarginTop = args.getInt("scan_view_margin_top", 0);
            scanMarginLeft = args.getInt("scan_view_margin_left", 0);
            scanMarginBottom = args.getInt("scan_view_margin_bottom", 0);
            scanMarginRight = args.getInt("scan_view_margin_right", 0);
        }
        pendingDecode = false;
        initData();
    }

    /**
     * Handles granted permissions only while the activity is alive. A camera grant starts the
     * camera. A grant of both storage permissions reopens the image picker with the same request
     * code 902.
     */
    @Override
    public void onPermissionGranted(List<String> permissionArray) {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (permissionArray.contains(Manifest.permission.CAMERA) && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
                startCamera();
            } else if (permissionArray.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && permissionArray.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 902);
            }
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissionArray, boolean isNeverAsk) {
        // Each denial shows a dialog that points to settings, and a camera denial also marks the
        // permission as denied. The storage branch runs when the list names either storage
        // permission and hasPermissions reports the pair as not held.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (permissionArray.contains(Manifest.permission.CAMERA) && !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
                setCameraPermissionState(true);
                showSettingPermissionDialog(getString(com.melsaro.ipc.R.string.permissionDeniedCamera));
            } else if ((permissionArray.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissionArray.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                    && (!PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                showSettingPermissionDialog(getString(com.melsaro.ipc.R.string.permissionDeniedExternalStorage));
            }
        }
    }

    @Override
    public void onRequestPermissionTipsRead(String permission) {
        if(TextUtils.equals(permission, Manifest.permission.CAMERA)){
            requestPermissionTipsRead("permission_tips_known_camera", Manifest.permission.CAMERA);
        }else if(TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)){
            requestPermissionTipsRead("permission_tips_known_external_storage", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 902 with RESULT_OK is handled. A missing intent, or a URI that does not
        // resolve to a file path, ends without decoding.
        if (requestCode == 902) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                imagePath = PictureUtils.getRealPathFromUri(getActivity(),
                        data.getData());
                if (imagePath != null) {
                    decodeImage(imagePath);
                }
            }
        }
    }

    @Override
    public void handleDecode(Result rawResult) {
        playBeepAndVibrate();
        String resultString = rawResult.getText();
        if (scanResultHandler != null) {
            scanResultHandler.handleDecode(rawResult);
        } else if (getActivity() != null) {
            if (resultString.isEmpty()) {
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

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void drawViewFinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void getProuductQuery(String productUrl) {
        if (scanResultHandler != null) {
            scanResultHandler.getProuductQuery(productUrl);
            return;
        }
        if (getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
                TPLog.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        CameraManager cameraManager = CameraManager.get();
        if (view == getFlashButton() && cameraManager != null) {
            cameraManager.flashHandler();
            updateFlashButton();
        }
    }

    /**
     * Chooses the icon and label together from isFlashOn and shows the off state when there is no
     * camera manager. The text view is optional, so a null from getFlashTextView only skips the
     * label.
     */
    public final void updateFlashButton() {
        int descriptionId;
        //更改闪光灯状态
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager != null && cameraManager.isFlashOn()) {
            getFlashButton().setImageResource(com.melsaro.ipc.R.drawable.flash_on_icon);
            descriptionId = com.melsaro.ipc.R.string.flashOnLabel;
        } else {
            getFlashButton().setImageResource(com.melsaro.ipc.R.drawable.flash_off_icon);
            descriptionId = com.melsaro.ipc.R.string.flashOffLabel;
        }
        if (getFlashTextView() != null) {
            getFlashTextView().setText(descriptionId);
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        resumeScanner();
    }

    public void scheduleRestartPreview() {
        // Restarts preview and decoding after 3000 ms on the main thread. If the capture handler
        // is gone by then the call does nothing, and onDestroy drops any pending run.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {restartPreviewAndDecode();}
        }, 3000);
    }

    public void restartPreviewAndDecode() {
        if (null != captureHandler)
            captureHandler.restartPreviewAndDecode();
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        pauseScanner();
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroyView() {
        // Frees resources tied to the view. It stops the inactivity timer and releases the beep
        // player, so the next resume builds a new one. It also detaches and then cancels any image
        // decode, so its result never reaches this fragment.
        super.onDestroyView();
        inactivityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        if (decodeTask != null){
            decodeTask.setListener(null);
            decodeTask.cancel(true);
            decodeTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued capture messages and the delayed restart, then unregisters from the
        // network bus registered in onViewCreated.
        if (captureHandler != null){
            captureHandler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        BaseApplication.Companion.getBusManager().unregister(NetworkConnectedStatus.class, this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation counts. The camera is opened here only when the fragment is not
        // hidden; otherwise the next startCamera opens it directly, because hasSurface is now
        // true.
        if (!hasSurface) {
            hasSurface = true;
            if (!isHidden()) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that startCamera waits for a new surface instead of using the destroyed one.
        hasSurface = false;
    }

    @Override
    public void reportScanResult(int ret, Intent intent) {
        // Without a scanResultHandler, the given intent becomes the host activity's RESULT_OK
        // result and the activity finishes; ret is not used on that path.
        if (scanResultHandler == null) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else {
            scanResultHandler.reportScanResult(ret, intent);
        }
    }

    @Override
    public void onDecodeComplete(boolean ret, String resultString) {
        // Ends an image decode by hiding the loading indicator. A found text goes to onScanResult.
        // A failure goes to onDecodeFailed for a decode started by decodeImage and shows a toast
        // otherwise. pendingDecode is cleared on every path.
        dismissLoading();
        if (ret) {
            onScanResult(resultString);
        } else if (pendingDecode) {
            onDecodeFailed();
        } else {
            showToast(getString(com.melsaro.ipc.R.string.decodeImageFailed));
        }
        pendingDecode = false;
    }

    /**
     * Used only when the fragment was created with arguments. It sends live decodes to
     * onScanResult and treats a camera open failure as denied permission, while the report and
     * product callbacks are only logged.
     */
    public class ScanResultHandler implements ScanCodeFragment.IOnScanCodeResultListener {


        @Override
        public void reportScanResult(int ret, Intent intent) {
            Log.w(TAG, "un-handle reportScanResult ret=" + ret + ", intent:" +intent);
        }

        @Override
        public void getProuductQuery(String productUrl) {
            Log.w(TAG, "un-handle getProuductQuery url=" + productUrl);
        }

        @Override
        public void handleDecode(Result rawResult) {
            // Remembers the latest live scan text before passing it on.
            lastScanResult = rawResult.getText();
            onScanResult(lastScanResult);
        }

        @Override
        public void initCameraFail() {
            setCameraPermissionState(true);
        }


    }
}
