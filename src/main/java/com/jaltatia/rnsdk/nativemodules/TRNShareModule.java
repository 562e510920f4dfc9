/*
 * Bridges JavaScript to native sharing: checking whether a target app is installed, sharing an
 * image or URL to a chosen platform, saving an image to the gallery, and querying or clearing
 * WEIXIN authorization. JS passes the platform as an int that getShareMedia maps to
 * TP_SHARE_MEDIA, and results come back through Promises using the string codes defined near the
 * bottom of the class. Work that touches UI is posted to the current activity's UI thread, so
 * these calls need an attached activity. shareImageFile first copies the source into a cache
 * directory through saveFile and then shares the copy.
 */
package com.jaltatia.rnsdk.nativemodules;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.listener.TPUMAuthListener;
import com.jaltatia.share.listener.TPUMShareListener;
import com.jaltatia.share.ui.TPUmengSharePic;
import com.jaltatia.share.ui.TPUmengShareShowSocial;

import config.ShareConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import app.logging.AppLogger;

public class TRNShareModule extends ReactContextBaseJavaModule {

    private final static String TAG = TRNShareModule.class.getSimpleName();

    private ReactApplicationContext mContext;

    public TRNShareModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "TRNShareModule";
    }

    @ReactMethod
    public void isPlatformExist(int type, Promise promise) {
        // The int goes through getShareMedia first, so an unrecognised type becomes QQ; DINGTALK
        // and SMS have no case in this switch and resolve false.
        TP_SHARE_MEDIA umShareType = getShareMedia(type);
        boolean isExist = false;
        switch (umShareType) {
            case WEIXIN:
            case WEIXIN_CIRCLE: {
                isExist = TPAppsUtils.checkApkExist(mContext, "com.tencent.mm");
            }
            break;
            case QQ: {
                isExist = TPAppsUtils.checkApkExist(mContext, "com.tencent.mobileqq");
            }
            break;
            case SINA: {
                isExist = TPAppsUtils.checkApkExist(mContext, "com.sina.weibo");
            }
            break;
        }
        promise.resolve(isExist);
    }

    @ReactMethod
    public void shareImageFile(String imagaFilePath, int type, Promise promise) {
        String destPath = this.mContext.getCacheDir().getAbsolutePath() + File.separator + "ShareModule" + File.separator + "temp";
        final File file = saveFile(imagaFilePath, destPath);
        // The file copy runs on the calling thread; only the sharing and the settling of the
        // promise are posted to the UI thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // saveFile returns null both when the source is missing and when the copy fails,
                // and both cases reject with the same message.
                if(file == null) {
                    promise.reject(ERROR_CODE_ERROR, "file not exist");
                    return;
                }
                int code = TPUmengSharePic.sharePicToPlatforms(getCurrentActivity(), file, getShareMedia(type));
                // sharePicToPlatforms returns 0 on success; any other code is sent to JS as the
                // rejection code string.
                if (code == 0) {
                    promise.resolve(SUCCESS_CODE+"");
                } else {
                    promise.reject(code + "", "share image failed");
                }

            }
        });
    }

    // Inserts the image into the system gallery and asks the media scanner to pick it up
    @ReactMethod
    public void downloadImage(final String imagaFilePath, final Promise promise) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String filePath = imagaFilePath;
                if (filePath.contains("file://")) {
                    filePath = filePath.replace("file://", "");
                }
                File dstFile = new File(filePath);
                if (dstFile.exists()) {
                    // The content Uri uses the app's FileProvider authority, packageName +
                    // ".fileprovider", which must match a provider declared in the manifest, or
                    // getUriForFile throws.
                    Uri headUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", dstFile);
                    String[] paths = imagaFilePath.split("/");
                    try {
                        // The gallery title is the last path segment, e.g. pic.png for
                        // /a/b/pic.png; a FileNotFoundException is only printed, and the broadcast
                        // and the success resolve still follow.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), dstFile.getAbsolutePath(),
                                paths[paths.length - 1], null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            headUri);
                    mContext.sendBroadcast(intent);
                    promise.resolve(0 + "");
                } else {
                    promise.reject(ERROR_CODE_ERROR, "file not exist");
                }
            }
        });

    }

    @ReactMethod
    public void shareUrl(final String title, final String content, final String url, final int type, final Promise promise) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the current activity to be an AppCompatActivity; the listener
                // from getUMShareListener settles the promise when the share finishes, fails or is
                // cancelled.
                TPUmengShareShowSocial shareShowSocial = new TPUmengShareShowSocial((AppCompatActivity) getCurrentActivity());
                shareShowSocial.addShareListener(getUMShareListener(promise)).sendInvitationToPlatforms(url, title, content,
                        ShareConfig.DEFAULT_TEMPLATE_TYPE, getShareMedia(type));
            }
        });
    }

    @ReactMethod
    public void deleteWechatOauth(final Promise promise) {
        // Targets WEIXIN only; completion resolves an empty JSON object, while an error or a
        // cancellation rejects with the class's -1 or -2 codes.
        TPUmengShare.getInstance().deleteOauth(getCurrentActivity(), TP_SHARE_MEDIA.WEIXIN, new TPUMAuthListener() {
            @Override
            public void onStart(TP_SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(TP_SHARE_MEDIA share_media, int i, Map<String, String> map) {
                promise.resolve("{}");
            }

            @Override
            public void onError(TP_SHARE_MEDIA share_media, int i, Throwable throwable) {
                promise.reject(ERROR_CODE_ERROR+"", "error.");
            }

            @Override
            public void onCancel(TP_SHARE_MEDIA share_media, int i) {
                promise.reject(ERROR_CODE_CANCEL+"", "canceled.");
            }
        });
    }

    @ReactMethod
    public void getWechatUserInfo(final Promise promise) {
        TPUmengShare.getInstance().getPlatformInfo(getCurrentActivity(), TP_SHARE_MEDIA.WEIXIN, new TPUMAuthListener() {
            @Override
            public void onStart(TP_SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(TP_SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A null or empty result map rejects with -3, so JS only receives the JSON when
                // the platform returned user data; a missing key still appears as the text null.
                if (map != null && !map.isEmpty()) {
                    String userName = map.get("name");
                    String unionId = map.get("unionid");
                    String headImageUrl = map.get("iconurl");
                    // Builds the JSON by string concatenation, renaming unionid to unionId and
                    // iconurl to iconUrl, e.g. {"name":"A","unionId":"u1","iconUrl":"img"}.
                    String retStr = "{" +
                            "\"name\":\"" + userName + "\"," +
                            "\"unionId\":\"" + unionId + "\"," +
                            "\"iconUrl\":\"" + headImageUrl + "\"" +
                            "}";
                    promise.resolve(retStr);
                } else {
                    promise.reject("-3", "The user info is empty.");
                }
            }

            @Override
            public void onError(TP_SHARE_MEDIA share_media, int i, Throwable throwable) {
                promise.reject("-1", "Auth error.");
            }

            @Override
            public void onCancel(TP_SHARE_MEDIA share_media, int i) {
                promise.reject("-2", "Auth canceled.");
            }
        });
    }

    /**
     * Result codes shared by the share methods; the error codes are strings because Promise.reject
     * takes a string code, while SUCCESS_CODE is turned into a string by concatenation where it is
     * used.
     */
    private final static int SUCCESS_CODE = 0;
    private final static String ERROR_CODE_ERROR = "-1";
    private final static String ERROR_CODE_CANCEL = "-2";

    /**
     * Creates a fresh listener for each call, bound to that call's promise, so concurrent shares
     * do not settle each other's promises; onResult resolves an empty JSON object.
     */
    private TPUMShareListener getUMShareListener(final Promise promise) {
        return new TPUMShareListener() {
            @Override
            public void onStart(TP_SHARE_MEDIA share_media) {
                AppLogger.debug(TAG, "platform share start " + share_media);
            }

            @Override
            public void onResult(TP_SHARE_MEDIA share_media) {
                promise.resolve("{}");
            }

            @Override
            public void onError(TP_SHARE_MEDIA share_media, Throwable throwable) {
                AppLogger.debug(TAG, "platform share error" + share_media);
                // The throwable's message is only logged; JS receives the same -1 code whether or
                // not a throwable was given.
                if (throwable != null) {
                    String msg = throwable.getMessage();
                    AppLogger.debug(TAG, "throw:" + msg);
                    promise.reject(ERROR_CODE_ERROR + "", "errorMsg");
                } else {
                    promise.reject(ERROR_CODE_ERROR + "", "share fail");
                }
            }

            @Override
            public void onCancel(TP_SHARE_MEDIA share_media) {
                AppLogger.debug(TAG, "platform share cancel " + share_media);
                promise.reject(ERROR_CODE_CANCEL + "", "share cancel");
            }
        };
    }

    private TP_SHARE_MEDIA getShareMedia(int type) {
        // Unknown types, including 0 and negatives, fall through to the QQ default; e.g. 3 maps to
        // WEIXIN_CIRCLE and 7 maps to QQ.
        TP_SHARE_MEDIA umShareType = TP_SHARE_MEDIA.QQ;
        switch (type) {
            case 1:
                umShareType = TP_SHARE_MEDIA.SINA;
                break;
            case 2:
                umShareType = TP_SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                umShareType = TP_SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 4:
                umShareType = TP_SHARE_MEDIA.DINGTALK;
                break;
            case 5:
                umShareType = TP_SHARE_MEDIA.SMS;
                break;
        }
        return umShareType;
    }

    /**
     * Returns the copied file, or null if the source does not exist or copyImageFile reports
     * failure; the destination directory is created first so the copy has a parent.
     */
    private File saveFile(String imagePath, String saveFilePath) {
        if (imagePath.contains("file://")) {
            imagePath = imagePath.replace("file://", "");
        }
        File srcFile = new File(imagePath);
        if (!srcFile.exists()) {
            return null;
        }
        TPFileUtils.INSTANCE.createDir(saveFilePath);
        // A path without any slash gives a one-element array, so the whole path becomes the file
        // name.
        String[] paths = imagePath.split("/");
        String filePath = saveFilePath + File.separator + paths[paths.length - 1];
        File tempFile = new File(filePath);
        if (TPFileUtils.INSTANCE.copyImageFile(srcFile, tempFile)) {
            return tempFile;
        }
        return null;
    }
}
