/*
 * Lets the user crop the image passed as the Intent's data URI, checks the crop for a face, and
 * uploads that face as a JPEG. The confirm button calls cropAndDetect, which runs detectRunnable
 * on a new thread and posts its result to the main-thread handler. With exactly one face, the face
 * pixels are written to a cache file and handed to uploadImage. The upload goes through either
 * IPCMediaPlayer, which reports back in onUploadStatusChange, or a cloud request, which reports
 * back through appEventHandler matched by uploadRequestId. On success both paths set RESULT_OK,
 * finish, and delete the temp file; the event listener registered in initData is removed in
 * onDestroy.
 */
package com.jaltatia.ipc.ui.face;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import common.lib.util.AppUtils;
import common.lib.util.Logger;
import common.lib.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.ipc.util.facedetect.FaceDetectResult;
import com.jaltatia.ipc.util.facedetect.FaceDetectUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ImageClipActivity extends BaseActivity implements IPCMediaPlayer.OnUploadStatusChangeListener {

    public final static int CLIP_MODE_DEFAULT = 0;
    public final static int CLIP_MODE_FREE = CLIP_MODE_DEFAULT + 1;
    private final static String TAG = ImageClipActivity.class.getSimpleName();
    private ClipViewLayout clipLayout;

    /**
     * Stays null until detection succeeds and a cache file is created, so deleteTempFile does
     * nothing before then.
     */
    private Uri clippedImageUri;
    /**
     * Written on the main thread in cropAndDetect, then read by the detection thread.
     */
    private Bitmap clippedBitmap;
    private long deviceId;
    private int listType;
    private int faceAlbumType;
    private IPCAppContext appContext;
    private int clipMode;
    private int clipType;

    /**
     * Created during field initialization on the main thread, so runnables posted to it update the
     * UI on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onDisplaySaverPicIDCallBack(int picID) {
    }

    @Override
    public void onGreeterFileIDCallBack(int picID) {

    }

    /**
     * Holds the id returned by the cloud upload request, so that only the event for this request
     * is handled.
     */
    private int uploadRequestId;
    /**
     * Created lazily on the first upload and reused for later attempts.
     */
    private IPCMediaPlayer mediaPlayer;
    /**
     * Every app event arrives here, so the id check keeps events from other requests out; param0
     * of 0 means success, and otherwise param1 is turned into an error message.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (uploadRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    Logger.debug(TAG, new String(event.buffer));
                    showToast(getString(R.string.face_album_add_success));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
                // The temp file is deleted on success and on failure alike, so each retry writes a
                // new one.
                deleteTempFile();
            }
        }
    };

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_clip);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is loaded again from the Intent data on every resume, not only once in
        // onCreate.
        clipLayout.setImageSrc(getIntent().getData());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_clip_btn_confirm:
                cropAndDetect();
                break;
            case R.id.image_clip_btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadStatusChange(boolean saveResult, int errorCode) {
        dismissLoading();
        if (saveResult) {
            showToast(getString(R.string.face_album_add_success));
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(getString(R.string.face_album_add_failed));
        }
        deleteTempFile();
    }

    private void initData() {
        // Missing extras fall back to defaults; faceAlbumType defaults to 1, which selects the
        // media-player upload path.
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        faceAlbumType = getIntent().getIntExtra("extra_face_album_type", 1);
        clipMode = getIntent().getIntExtra("image_clip_mode", CLIP_MODE_DEFAULT);
        clipType = getIntent().getIntExtra("image_clip_type", 0);
        appContext = IPCApplication.INSTANCE.getAppContext();
        // Registered here and removed in onDestroy, which keeps the two calls paired for the
        // activity's lifetime.
        appContext.registerEventListener(appEventHandler);
        clippedImageUri = null;
    }

    private void initViews() {
        statusBar.transparentStatusBar().statusBarDarkFont(false).init();
        clipLayout = (ClipViewLayout) findViewById(R.id.image_clip_layout);
        clipLayout.setClipType(3);
        ViewUtils.setOnClickListener(this, findViewById(R.id.image_clip_btn_confirm), findViewById(R.id.image_clip_btn_cancel));
    }

    private void deleteTempFile() {
        if (clippedImageUri == null) {
            return;
        }
        File file = new File(clippedImageUri.getPath());
        AppUtils.deleteFile(file);
    }

    private void cropAndDetect() {
        // The first screen-size element is passed as both dimensions, so the requested crop is
        // square.
        clippedBitmap = clipLayout.getClippedBitmap(AppUtils.getScreenSize(this)[0], AppUtils.getScreenSize(this)[0]);
        if (clippedBitmap == null) {
            Logger.error(TAG, "zoomedCropBitmap == null");
            return;
        }
        showLoading(getString(R.string.face_detecting));
        // Face detection runs off the main thread; the loading dialog stays up until the posted
        // result or the upload callback dismisses it.
        new Thread(detectRunnable).start();
    }

    private Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            final FaceDetectResult faceResult = FaceDetectUtils.facedetect(clippedBitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A true return means a dialog was shown because there was not exactly one
                    // face, so nothing is written or uploaded.
                    if (showFaceErrorTips(faceResult)) {
                        dismissLoading();
                        return;
                    }
                    // The timestamp in the name gives each attempt its own file in the app cache
                    // directory.
                    File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
                    clippedImageUri = Uri.fromFile(out);

                    if (clippedImageUri != null) {
                        OutputStream outputStream = null;
                        try {
                            outputStream = getContentResolver().openOutputStream(clippedImageUri);
                            if (outputStream != null) {
                                // The face buffer is read as ARGB_8888 at four bytes per pixel;
                                // for a 200 x 200 face, copyPixelsFromBuffer needs at least
                                // 160,000 bytes.
                                Bitmap faceBitmap = Bitmap.createBitmap(
                                        faceResult.getFaceImgWidth(), faceResult.getFaceImgHeight(), Bitmap.Config.ARGB_8888);
                                faceBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(faceResult.getFaceImg()));
                                faceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            }
                            // If no stream could be opened, uploadImage finds the file missing or
                            // empty and reports the failure itself.
                            uploadImage(clippedImageUri.getPath());
                        } catch (IOException e) {
                            dismissLoading();
                            Logger.error(TAG, "Cannot open file: " + clippedImageUri, e);
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    dismissLoading();
                                }
                            } else {
                                dismissLoading();
                            }
                        }
                    } else {
                        dismissLoading();
                    }
                }
            });

        }
    };

    /**
     * Runs the same doOperation call that precedes each upload, then releases the player on a
     * background thread so onDestroy is not blocked.
     */
    private void releaseMediaPlayer() {
        Logger.debug(TAG, this + "MediaPlayer release");
        if (mediaPlayer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.doOperation(-1, 51);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }).start();
        }
    }

    /**
     * Rejects a missing or zero-length file before either upload path starts.
     */
    private void uploadImage(String picPath) {
        File file = new File(picPath);
        if (!file.exists() || file.length() <= 0) {
            showToast(getString(R.string.face_album_add_failed));
            dismissLoading();
            return;
        }
        if (faceAlbumType == 1) {
            if (mediaPlayer == null) {
                mediaPlayer = new IPCMediaPlayer(this, deviceId, listType, appContext);
                mediaPlayer.setOnUploadStatusChangeListener(this);
            }
            if (mediaPlayer != null) {
                mediaPlayer.doOperation(-1, 51);
                mediaPlayer.setPlayType(16);
                // The buffer holds 12 bytes for three 4-byte ints plus one byte beyond the path's
                // length; a 40-character path gives 53 bytes.
                String filePath = Uri.fromFile(new File(picPath)).toString();
                // three ints followed by the file path string
                TPByteArrayJNI buffer = new TPByteArrayJNI(filePath.length() + 12 + 1);
                buffer.putInt(-1);
                buffer.putInt(clipType);
                buffer.putInt(2);
                buffer.putString(filePath);
                // The result arrives asynchronously through onUploadStatusChange.
                mediaPlayer.doOperation(-1, 50, -1, -1, -1L, buffer);
            } else dismissLoading();
            return;
        }
        // The cloud flags come from clipType: 0 sets only the first flag, 1 sets only the last,
        // and 2 sets the second and third.
        DeviceBean device = appContext.devGetDeviceBeanById(deviceId, listType, 0);
        uploadRequestId = appContext.cloudReqUploadVisitorThumbnail(
                file.getAbsolutePath(),
                device.getCloudDeviceID(),
                0,
                clipType == 0,
                clipType == 2,
                clipType == 2 || clipType == 1);

        // A non-positive id means the request was not issued, and that value is passed to
        // getErrorMessage to produce the toast text.
        if (uploadRequestId <= 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(uploadRequestId));
        }
    }

    /**
     * Returns true and shows a dialog unless exactly one face was found; a null result or zero
     * faces gives the no-face message, and two or more gives the multiple-faces message. Each
     * button only dismisses the dialog, leaving the user on the crop screen.
     */
    private boolean showFaceErrorTips(FaceDetectResult faceResult) {
        if (faceResult == null || faceResult.getFaceNum() != 1) {
            String summary = getString(R.string.face_detect_none);
            String msg = "";
            if (faceResult != null && faceResult.getFaceNum() > 0) {
                if (faceResult.getFaceNum() >= 2) {
                    summary = getString(R.string.face_detect_more_than_1);
                } else {
                    summary = getString(R.string.face_detect_not_clear);
                    msg = getString(R.string.face_detect_not_clear_reason);
                }
            }
            final TipsDialog tipsDialog = TipsDialog.newInstance(summary, msg, false, false);
            if (faceResult != null && faceResult.getFaceNum() == 1) {
                tipsDialog.addButton(2, getString(R.string.face_detect_rechoose));
                tipsDialog.addButton(1, getString(R.string.common_continue));
            } else {
                tipsDialog.addButton(1, getString(R.string.common_cancel));
            }
            TipsDialog.TipsDialogOnClickListener listener = new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int btnId, TipsDialog dialog) {
                    dialog.dismiss();
                }
            };
            tipsDialog.setOnClickListener(listener).show(getFragmentManager(), TAG);
            return true;
        }
        return false;
    }

    /**
     * The extra keys must match those read in initData, or the activity falls back to its
     * defaults.
     */
    public static void startForResult(BaseActivity activity, Uri uri, long deviceId, int listType, int faceAlbumType,
                                      int clipMode, int clipType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageClipActivity.class);
        intent.setData(uri);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_face_album_type", faceAlbumType);
        intent.putExtra("image_clip_mode", clipMode);
        intent.putExtra("image_clip_type", clipType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting from the fragment sends the result to that fragment's onActivityResult instead of
     * the activity's.
     */
    public static void startFromFragmentForResult(BaseActivity activity, Fragment fragment, Uri uri, long deviceId,
                                                  int listType, int faceAlbumType,
                                                  int clipMode, int clipType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageClipActivity.class);
        intent.setData(uri);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_face_album_type", faceAlbumType);
        intent.putExtra("image_clip_mode", clipMode);
        intent.putExtra("image_clip_type", clipType);
        fragment.startActivityForResult(intent, requestCode);
    }
}
