/*
 * Lets the user crop an image to a square, runs face detection on the crop off the main thread,
 * and then either hands back a cached file of the detected face or uploads it. Callers start it
 * through one of the three launch methods. initIntentExtras reads the extras, and cropImage clips
 * the image and starts detectFaceTask, which shows a dialog and stops unless exactly one usable
 * face was found. The face is written as a JPEG to the cache directory. Then returnCroppedPath,
 * uploadCroppedFile or, on the cloud face path, submitFeaturePic runs, and their callbacks post
 * back to the UI thread to dismiss the loading text and finish.
 */
package com.jaltatia.filelistplaybackimpl.facemanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.filelistplaybackimpl.bean.CloudUploadImgResp;
import com.jaltatia.filelistplaybackimpl.bean.FeaturePicInfo;
import com.jaltatia.filelistplaybackimpl.util.FaceDetectResult;
import com.jaltatia.filelistplaybackimpl.util.FaceDetectUtils;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.gson.TPGson;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpdownloader.DownloadCallback;
import com.jaltatia.tpdownloader.DownloadCallbackWithID;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPViewUtils;

import com.melsaro.ipc.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.utils.AppRecoveryUtils;

import app.databinding.ClipViewBinding;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.obrazo.FaceVisitorRepository;

import callbacks.ResponseHandler;

import app.common.DeviceTypeNames;

import app.track.TrackProxy;

public class ImageClipActivity extends CommonBaseActivity<ClipViewBinding> {
    public static final String TAG = "ImageClipActivity";

    public ClipViewLayout mClipViewLayout;
    public Bitmap mZoomedCropBitmap;
    public Uri mCroppedUri;

    public String mDeviceID;
    public int mChannelID;
    public int mPlaybackListType;
    public int mFaceAlbumType;
    public String mFollowedPerson;
    public int mDeviceType;
    public int mClipType;
    public int mClipMode;

    public boolean isSkipLifeCycle;

    public final int MAX_SIZE = 2 * 1024 * 1024;
    public final int MILLIS_PER_SECOND = 1000;

    /**
     * Used by detectFaceTask to come back to the main thread after detection, since dialogs and
     * views may only be touched there.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Looked up once through the ARouter path when the activity is built. showFaceCheckDialog uses
     * it to choose the multiple-face message.
     */
    public DeviceInfoServiceForCloudStorage deviceInfoService = (DeviceInfoServiceForCloudStorage) ARouter.getInstance().
            build("/DevInfoManager/DevInfoForCloudStorage").navigation();

    /**
     * Puts no channel ID, followed person or device type in the intent, so initIntentExtras falls
     * back to -1 for the channel, 0 for the device type and an empty followed person.
     */
    public static void launchFromFragment(FragmentActivity activity, Fragment fragment, Uri uri, String deviceID, int playbackListType, int faceAlbumType, int imageClipMode, int imageClipType, int requestCode) {

        Intent newIntent = new Intent();
        newIntent.setClass(activity, ImageClipActivity.class);
        newIntent.setData(uri);
        newIntent.putExtra("extra_device_id", deviceID);
        newIntent.putExtra("extra_list_type", playbackListType);
        newIntent.putExtra("extra_face_album_type", faceAlbumType);
        newIntent.putExtra("image_clip_mode", imageClipMode);
        newIntent.putExtra("image_clip_type", imageClipType);

        fragment.startActivityForResult(newIntent, requestCode);
    }

    public static void launchFromActivity(CommonBaseActivity activity, Uri uri, String deviceID, int playbackListType, int faceAlbumType, int imageClipMode, int imageClipType, int requestCode) {
        Intent newIntent = new Intent();
        newIntent.setClass(activity, ImageClipActivity.class);
        newIntent.setData(uri);
        newIntent.putExtra("extra_device_id", deviceID);
        newIntent.putExtra("extra_list_type", playbackListType);
        newIntent.putExtra("extra_face_album_type", faceAlbumType);
        newIntent.putExtra("image_clip_mode", imageClipMode);
        newIntent.putExtra("image_clip_type", imageClipType);

        activity.startActivityForResult(newIntent, requestCode);
    }

    /**
     * The only launcher that passes a channel and a followed person. It sets no clip mode, so that
     * falls back to 0.
     */
    public static void launchForFollowedPerson(CommonBaseActivity activity, Uri uri, String deviceID, int channelID, int playbackListType, int faceAlbumType, String followedPerson, int deviceType, int imageClipType, int requestCode) {
        Intent newIntent = new Intent();
        newIntent.setClass(activity, ImageClipActivity.class);
        newIntent.setData(uri);
        newIntent.putExtra("extra_device_id", deviceID);
        newIntent.putExtra("extra_channel_id", channelID);
        newIntent.putExtra("extra_list_type", playbackListType);
        newIntent.putExtra("extra_face_album_type", faceAlbumType);
        newIntent.putExtra("image_clip_followed_person", followedPerson);
        newIntent.putExtra("extra_device_type", deviceType);
        newIntent.putExtra("image_clip_type", imageClipType);

        activity.startActivityForResult(newIntent, requestCode);
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return false;
    }

    @Override
    public ClipViewBinding createBinding() {
        return ClipViewBinding.inflate(getLayoutInflater());
    }

    public void initData() {

    }


    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.iv_clip_cancel) {
            finish();
        } else if (v.getId() == R.id.iv_clip_ok) {
            cropImage();
        }
    }

    /**
     * These defaults take effect when an extra is missing: channel -1, list type -1, album type 1,
     * mode, type and device type 0.
     */
    public final void initIntentExtras() {
        mDeviceID = getIntent().getStringExtra("extra_device_id");
        mChannelID = getIntent().getIntExtra("extra_channel_id", -1);
        mPlaybackListType = getIntent().getIntExtra("extra_list_type", -1);
        mFaceAlbumType = getIntent().getIntExtra("extra_face_album_type", 1);
        mClipMode = getIntent().getIntExtra("image_clip_mode", 0);
        mClipType = getIntent().getIntExtra("image_clip_type", 0);
        mDeviceType = getIntent().getIntExtra("extra_device_type", 0);
        // The followed person is read only for clip type 4. Any other type gets an empty string,
        // so isAllPersons is false for it.
        if (isPersonClipType()) {
            mFollowedPerson = getIntent().getStringExtra("image_clip_followed_person");
        } else {
            mFollowedPerson = "";
        }
        mCroppedUri = null;
    }


    public final boolean isPersonClipType() {
        return mClipType == 4;
    }

    public final boolean isAllPersons() {
        // A followed person of "-1" marks the all-persons case, in which the face file is returned
        // to the caller rather than uploaded.
        return mFollowedPerson.equals(String.valueOf(-1));
    }
    public final void deleteCroppedFile() {
        if (mCroppedUri != null && mCroppedUri.getPath() != null) {
            TPFileUtils.INSTANCE.deleteFile(new File(mCroppedUri.getPath()));
        }
    }
    /** The base's hook, run before the content view is set: the views are set up in initViews. */
    @Override
    public void initView() {
    }

    public final void initViews() {
        getImmersionBar().transparentStatusBar().statusBarDarkFont(false).init();
        mClipViewLayout = findViewById(R.id.clip_view_layout);
        mClipViewLayout.setClipType(3);
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.iv_clip_ok), findViewById(R.id.iv_clip_cancel));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image is loaded again on every resume from the intent's data URI.
        mClipViewLayout.setImageSrc(getIntent().getData());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper takes over, the whole of creation is skipped, and onDestroy
        // gets the same flag so it can match.
        isSkipLifeCycle = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isSkipLifeCycle) return;
        super.onCreate(savedInstanceState);
        // The content view has to be set before initViews, because that method looks up views by
        // ID.
        setContentView(getBinding().getRoot());
        initIntentExtras();
        initViews();
    }


    @Override
    public void onDestroy() {
        // When the helper reports true, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isSkipLifeCycle)) return;
        super.onDestroy();
    }

    public final void cropImage() {
        // Both target sizes are the screen width, so the crop is square. For example, a
        // 1080-pixel-wide screen gives 1080×1080.
        mZoomedCropBitmap = mClipViewLayout.clipBitmap(TPScreenUtils.getScreenSize(this)[0], TPScreenUtils.getScreenSize(this)[0]);
        // When clipping fails nothing else happens: no loading text has been shown yet, so there
        // is nothing to dismiss.
        if (mZoomedCropBitmap == null) {
            TPLog.e(TAG, "zoomedCropBitmap == null");
            return;
        }
        showLoadingText(getString(R.string.file_list_adding));
        // Detection runs on a pool thread. detectFaceTask reads mZoomedCropBitmap, which was set
        // just above.
        TPThreadUtils.INSTANCE.execute(detectFaceTask);
    }

    public final Runnable detectFaceTask = new Runnable() {
        @Override
        public void run() {
            //分析图片人脸信息
            FaceDetectResult result = FaceDetectUtils.facedetect(mZoomedCropBitmap);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When a dialog is shown the flow ends here and the user stays on the crop
                    // screen to try again.
                    if (showFaceCheckDialog(result)) {
                        dismissLoading();
                        return;
                    }

                    //人脸剪裁信息
                    File dir = getCacheDir();
                    // The millisecond timestamp gives each attempt its own file name in the cache
                    // directory.
                    final File toFile = new File(dir, "cropped_" + System.currentTimeMillis() + ".jpg");
                    mCroppedUri = Uri.fromFile(toFile);

                    if (mCroppedUri != null) {
                        OutputStream stream = null;
                        try {
                            stream = getContentResolver().openOutputStream(mCroppedUri);
                            if (stream != null) {
                                // The file holds the face image from the detector, not the whole
                                // crop. Its raw bytes are treated as ARGB_8888, four bytes per
                                // pixel, so a 200×200 face needs at least 160,000 bytes in the
                                // buffer.
                                Bitmap bitmap = Bitmap.createBitmap(result.getFaceImgWidth(), result.getFaceImgHeight(), Bitmap.Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result.getFaceImg()));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            }

                            // Clip type 4 with the all-persons marker returns the file path
                            // straight to the caller. Every other case uploads the file.
                            if (isPersonClipType() && isAllPersons()) {
                                returnCroppedPath(mCroppedUri.getPath());
                            } else {
                                uploadCroppedFile(mCroppedUri.getPath());
                            }

                        } catch (IOException ex) {
                            dismissLoading();
                            TPLog.e(TAG, "Cannot open file: " + mCroppedUri, ex);
                        } finally {
                            // On the normal path the loading text stays up while the upload runs;
                            // the callbacks dismiss it later. Here it is dismissed only when the
                            // stream could not be opened or could not be closed.
                            if (stream != null) {
                                try {
                                    stream.close();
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
     * Passes the cached file path back under "image_clip_cached_path" with RESULT_OK and closes
     * the screen.
     */
    public final void returnCroppedPath(String path){
        Intent retIntent = new Intent();
        retIntent.putExtra("image_clip_cached_path",path);
        setResult(RESULT_OK,retIntent);
        finish();
    }
    public final boolean showFaceCheckDialog(FaceDetectResult result) {
        // A dialog is needed when there is no result, when the face count is not exactly 1, or
        // when the detector marks the face as not correct.
        if ((result == null || result.getFaceNum() != 1)
                || !result.getIsCorrect()) {

            String title;
            String content = "";
            // Two or more faces get the multiple-face title. Exactly one face that failed the
            // check gets the too-small title and text. Zero faces or a null result get the no-face
            // title.
            if (result != null && result.getFaceNum() > 0) {
                if (result.getFaceNum() >= 2) {
                    if (deviceInfoService.getCloudStorageDevice(mDeviceID, mChannelID, mPlaybackListType).isSupportPeopleVisitFollow()) {
                        title = getString(R.string.file_list_multiple_face_alert_with_follow);
                    } else {
                        title = getString(R.string.file_list_multiple_face_alert_info);
                    }
                } else {
                    title = getString(R.string.too_small_face_alert_info);
                    content = getString(R.string.too_small_face_alert_content);
                }
            } else {
                title = getString(R.string.file_list_no_face_alert_info);
            }

            TipsDialog dialog = TipsDialog.newInstance(title, content, false, false);
            // Inside this block, this test is false only for a single face that failed the check.
            // That case gets the adjust and ignore buttons; every other case gets one confirm
            // button.
            if (result == null || result.getFaceNum() != 1 || result.getIsCorrect()) {
                dialog.addButton(2,
                        getString(R.string.common_alert_confirm_btn), R.color.common_tips_dialog_btn_text_color);
            } else {
                dialog.addButton(2,
                        getString(R.string.file_list_adjust_clip_region));
                dialog.addButton(1,
                        getString(R.string.file_list_clip_ignore_alert));
            }

            // Every button only closes the dialog; none of them resumes the upload.
            dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int type, TipsDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getSupportFragmentManager(), TAG);

            return true;
        }
        return false;
    }


    public class CropDownloadCallback implements DownloadCallback {
        @Override
        public void onCallback(int status, int errorCode, long size, String currentPath) {
            notifyDownloadResult(status, errorCode);
        }
    }

    public class CropDownloadWithIdCallback implements DownloadCallbackWithID {
        @Override
        public void onCallback(int status, int errorCode, long totalSize, String currentPath, long id) {
            notifyDownloadResult(status, errorCode);
        }
    }

    /**
     * Called from download-manager callbacks, so the UI work is sent to the main thread. For
     * status 5 or 6 the cropped file is deleted, except in the all-persons case.
     */
    public final void notifyDownloadResult(int status, int errorCode) {
        // 状态 5 表示成功，6 表示失败
        boolean isSuccess = (status == 5)
                || (status == 6);

        boolean bulkAdd = isPersonClipType() && isAllPersons();
        if (isSuccess && !bulkAdd) {
            deleteCroppedFile();
        }

        ImageClipActivity.this.runOnUiThread(() -> showResultMessage(status, errorCode));
    }

    /**
     * Only status 5 sets RESULT_OK and finishes. Status 6 leaves the screen open with an error
     * toast. Any other status changes nothing, and the loading text stays.
     */
    private void showResultMessage(int status, int errorCode) {
        if (status == 5) {
            dismissLoading();
            showToast(getString(R.string.face_visitor_add_succeed));
            setResult(RESULT_OK);
            finish();
        } else if (status == 6) {
            dismissLoading();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }

    public final void uploadCroppedFile(String filePath) {
        File file = new File(filePath);
        // A missing or zero-length file stops the upload before any request is made.
        if (!file.exists() || file.length() <= 0) {
            showToast(getString(R.string.common_failed));
            dismissLoading();
            return;
        }

        // This is the general path. Album type 1 uploads to the device with channel -1 and the
        // clip type. Any other album type uploads to the cloud, with the flags taken from the clip
        // type: type 2 gives 1, false, true; type 1 gives 0, false, true; type 0 gives 0, true,
        // false.
        if (!isPersonClipType() || isAllPersons()) {
            if (mFaceAlbumType == 1) {
                TPDownloadManager.INSTANCE.uploadDeviceMediaWithType(mDeviceID, -1,
                        mPlaybackListType, filePath, mClipType, null, new ImageClipActivity.CropDownloadWithIdCallback());
            } else {
                // Math.max turns the default channel of -1 into 0.
                TPDownloadManager.INSTANCE.reqUploadUserDefPicToCloud(mDeviceID, Math.max(mChannelID, 0), file.getAbsolutePath(),
                        mClipType == 2 ? 1 : 0,
                        mClipType == 0,
                        mClipType == 2 || mClipType == 1, new ImageClipActivity.CropDownloadCallback());
            }
        } else {
            // This is the path for one followed person. Device albums attach the person to the
            // upload. Cloud albums post a face picture with a timestamp in seconds.
            if (mFaceAlbumType == 1) {
                TPDownloadManager.INSTANCE.uploadDeviceMediaWithExtras(mDeviceID, mChannelID, mPlaybackListType, filePath, false, mFollowedPerson, null ,null, new ImageClipActivity.CropDownloadWithIdCallback());
            } else if (mFaceAlbumType == 0) {
                // MAX_SIZE is 2×1024×1024 = 2,097,152 bytes. A larger file gets a toast and no
                // request is sent.
                if(file.length() <= MAX_SIZE){
                    TPDownloadManager.INSTANCE.reqUploadUserFacePicToCloud(mDeviceID,Math.max(mChannelID,0),System.currentTimeMillis()/1000,
                            DeviceTypeNames.getDeviceTypeName(mDeviceType),1,1,file.getAbsolutePath(),new ImageClipActivity.CloudUploadCallback());
                }else{
                    showToast("upload image over size");
                    dismissLoading();
                }
            }
        }
    }

    public class CloudUploadCallback implements DownloadCallback {

        @Override
        public void onCallback(int status, int code, long totalBytes, String filePath) {
            notifyUploadResponse(status, code, filePath);
        }
    }

    // 服务器返回的响应信息是通过filePath返回的
    public final void notifyUploadResponse(int status, int code, String filePath) {
        // On success the response JSON is parsed. If the result or any of the three fields is
        // missing, the method returns with no toast and with the loading text still shown.
        if (status == 5) {
            CloudUploadImgResp uploadImgResp = TPGson.fromJson(filePath, CloudUploadImgResp.class);
            if(uploadImgResp == null || uploadImgResp.getResult() == null ){
                return;
            }
            String tmpPicUrl = uploadImgResp.getResult().getTmpPicUrl();
            String tmpPicId = uploadImgResp.getResult().getPicId();
            String secretKeyId = uploadImgResp.getResult().getSecretKeyId();
            if(tmpPicUrl == null || tmpPicId == null || secretKeyId==null){
                return;
            }
            submitFeaturePic(tmpPicUrl,tmpPicId,secretKeyId);
        } else if (status == 6) {
            // Failures go to the main thread, where showErrorMessage turns the code into a
            // message.
            ImageClipActivity.this.runOnUiThread(() -> showErrorMessage(code));
        }
    }

    public final int FACE_PHOTO_STORE_CLOUD_TEMP_SHARE = 1;
    public final void submitFeaturePic(String tmpPicUrl,String tmpPicId,
    String secretKeyId){
        // The uploaded picture is registered as a one-item list. Its first field is null, and the
        // other fields come from the upload response.
        ArrayList<FeaturePicInfo> featurePicList = new ArrayList<>();
        featurePicList.add(new FeaturePicInfo(null,tmpPicId,tmpPicUrl,secretKeyId));
        FaceVisitorRepository faceVisitorRepo = FaceVisitorRepository.INSTANCE;
        // The request runs in a new coroutine scope on the IO dispatcher. Posting through
        // mClipViewLayout brings the reply back to the main thread before any UI work is done.
        faceVisitorRepo.addFacePictures(mDeviceID,mChannelID,mFollowedPerson, DeviceTypeNames.getDeviceTypeName(mDeviceType),featurePicList, CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), new ResponseHandler<String>() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onResponse(int errorCode, String result, String errMsg) {
                // An error code of 0 counts as success. Any other code passes the server's message
                // on to the toast.
                if(errorCode == 0){
                    mClipViewLayout.post(()->notifySuccess());
                }else{
                    mClipViewLayout.post(()->notifyFailure(errMsg));
                }
            }

            private void notifySuccess(){
                notifyCropCompletion(true,"");
            }

            private void notifyFailure(String errMsg){
                notifyCropCompletion(false,errMsg);
            }
        });


    }

    /**
     * On success the cropped path is returned to the caller and the activity finishes. If no file
     * URI was set, a toast with the message is shown instead, which on the success path is empty.
     */
    public final void notifyCropCompletion(boolean success, String errMsg){
        if(success ){
            dismissLoading();
            if(mCroppedUri != null){
                returnCroppedPath(mCroppedUri.getPath());
                return;
            }
            showToast(errMsg);
        }else{
            dismissLoading();
            showToast(errMsg);
        }
    }

    private void showErrorMessage(int code) {
        dismissLoading();
        // -600615 is the one code with its own message, the image-size-over-limit string. All
        // other codes use the network context's error text.
        if(code == -600615){
            showToast(getString(R.string.image_size_over_limit));
        }else{
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(code));
        }
    }
}
