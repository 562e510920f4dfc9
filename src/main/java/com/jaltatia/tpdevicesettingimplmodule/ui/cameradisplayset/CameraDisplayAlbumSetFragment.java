/*
 * Manages the screen-saver picture album of a display device: a switch that turns the screen saver
 * on or off, picture count and storage text, a four-column thumbnail grid, and importing new
 * pictures from the camera or a media picker. Device state comes from DisplayDevManagerImp.
 * loadPicInfo fills the shared albumActivity.albumItems list that the adapter shows, and
 * refreshPicInfo redraws the switch and texts from the cached display config. Imports run as a
 * chain over mediaList, one item at a time: downloadPicAt resolves a path, compressInBackground
 * shrinks the picture on a worker thread, uploadFile sends it, and onDownloadFinished counts the
 * outcome and starts the next index until showUploadResult ends the batch. currentIndex,
 * isProcessing and isUploadCanceled are shared between that chain and the cancel and exit dialogs,
 * which pause and resume it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import com.melsaro.ipc.R;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesetting.DevCallback;
import app.devicesetting.DisplayDevManagerImp;
import app.devicesetting.PicListCallback;
import app.common.StoragePaths;
import app.track.TrackProxy;
import app.binding5.ProgressListBinding;
import androidx.core.content.ContextCompat;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.filemanager.MultiMediaBean;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.image.PictureUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PicInfo;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdownloader.DownloadCallbackWithID;
import com.jaltatia.tpdownloader.GetUploadIDCallback;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ParamBean;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tplibcomm.ui.view.mediapicker.MediaPickerActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicProgressDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for view clicks, setting-row taps and thumbnail taps, and each
 * routes back to the methods below.
 */
public class CameraDisplayAlbumSetFragment extends CommonBaseFragment<ProgressListBinding>
    implements View.OnClickListener, SettingItemView.OnItemViewClickListener, ThumbAdapter.ItemClickListener {

    static {
        // These tags name device requests so that initData can register them and onDestroy can
        // cancel them by name.
        TAG = "CameraDisplayAlbumSetFragment";
        String simpleName = CameraDisplayAlbumSetFragment.class.getSimpleName();
        TAG_SET_SCREEN_SAVER = simpleName + "_set_screen_saver_tag";
        TAG_GET_SCREEN_SAVER = simpleName + "_get_screen_saver_tag";
        TAG_GET_PIC_INFO = simpleName + "get_pic_info_tag";
    }

    /**
     * Snapshot of the device display config, read again from DisplayDevManagerImp at several
     * points, so it may be replaced between calls.
     */
    public IPCDisplayConfigInfo displayConfigInfo;
    public CameraDisplayAlbumActivity albumActivity;
    /**
     * Created in initData with an empty list; onPicInfoLoaded points its items at
     * albumActivity.albumItems, and from then on both share one list.
     */
    public ThumbAdapter thumbAdapter;

    public String deviceId;

    public Context appContext;

    /**
     * Passed together with deviceId to every device, upload and thumbnail call.
     */
    public int listType;

    /**
     * Set by the onGetID callback during an upload and read by onDownloadFinished to build the new
     * album entry.
     */
    public int uploadId;

    /**
     * Holds the camera output file, or the last path resolved by downloadPicAt; onActivityResult
     * reads it after the camera returns.
     */
    public String photoPath;

    public SettingItemView saverSwitchItem;

    public RecyclerView recyclerView;

    public ImageView deleteImage;

    public TextView importText;

    public LinearLayout emptyLayout;

    public LinearLayout loadingLayout;

    public TextView picCountText;

    public TextView picSizeText;

    public ImageView retryImage;

    public RoundProgressBar loadingProgressBar;
    public TextView retryText;

    public static final String TAG;

    public static final String TAG_SET_SCREEN_SAVER;

    public static final String TAG_GET_SCREEN_SAVER;

    public static final String TAG_GET_PIC_INFO;

    /**
     * Request codes matched in onActivityResult.
     */
    private static final int REQUEST_CODE_MEDIA_PICKER = 1803;

    private static final int REQUEST_CODE_CAMERA = 903;
    private static final int REQUEST_CODE_DELETE_PHOTO = 1805;

    /**
     * Keys passed to isRequestPermissionTipsKnown and requestPermissionTipsRead to track whether
     * the tips for a permission were already shown.
     */
    private static final String KEY_TIPS_CAMERA = "permission_tips_known_camera";
    private static final String KEY_TIPS_EXTERNAL_STORAGE = "permission_tips_known_external_storage";

    /**
     * Items of the current import batch, processed in order from index 0.
     */
    public ArrayList<MultiMediaBean> mediaList;

    /**
     * Index of the item being processed or next to start; onDownloadFinished advances it once per
     * finished item, whether the item succeeded or failed.
     */
    public int currentIndex;

    /**
     * Per-batch outcome counts, reset when a batch starts and reported by showUploadResult.
     */
    public int successCount;

    public int failCount;

    /**
     * True until the first initViews call completes; later view creations reuse the in-memory list
     * instead of loading from the device.
     */
    public boolean isFirstCreate;

    /**
     * Set until the first successful picture list load; only while it is set do load progress and
     * failure show the loading layout.
     */
    public boolean needLoadingView;

    /**
     * Path of the file being uploaded, stored as the local path of the new album entry.
     */
    public String uploadPath;

    public PicProgressDialog progressDialog;

    /**
     * Set by the progress dialog's cancel button; while set, a finishing item does not start the
     * next one.
     */
    public boolean isUploadCanceled;

    /**
     * True from the moment an item starts until onDownloadFinished; showExitDialog uses it to
     * count an in-flight item as taken.
     */
    public boolean isProcessing;

    /**
     * Opens the dialog at step 0 of mediaList.size() with the first item's path, so mediaList must
     * hold at least one item. Clearing isUploadCanceled lets onDownloadFinished keep chaining, and
     * the cancel button sets it again so the chain pauses until the exit dialog decides.
     */
    public final void showProgressDialog() {
        String progressText = buildProgressText(mediaList.size(), 0);
        isUploadCanceled = false;

        progressDialog = PicProgressDialog.newInstance(progressText, mediaList.size(), 0, mediaList.get(0).getPath());
        progressDialog.setOnCancelClickListener(new PicEditTextDialog.OnCancelClickListener() {
            public void onCancelClick(PicEditTextDialog dialog) {
                dialog.dismiss();
                isUploadCanceled = true;
                showExitDialog();
            }
        });
        progressDialog.show(getParentFragmentManager(), TAG);
    }

    public final void showExitDialog() {
        // An in-flight item counts as taken. Example: 5 picked, currentIndex 2 and isProcessing
        // true gives 5 - 3 = 2 left; with currentIndex 5 and nothing running it gives 0, so the
        // no-items-left text is used.
        int currentProcess = isProcessing ? currentIndex + 1 : currentIndex;
        int leftCount = mediaList.size() - currentProcess;

        String title = getString(R.string.upload_stop);
        String content;
        if (leftCount == 0) {
            content = getString(R.string.upload_stop_none_left);
        } else {
            content = getString(R.string.upload_stop_left_count, leftCount);
        }
        String positiveLabel = getString(R.string.upload_continue);

        TipsDialog exitDialog = TipsDialog.newInstance(title, content, false, false);
        // Button 1 stops and button 2 continues; the listener below branches on these ids.
        exitDialog.addButton(1, getString(R.string.upload_stop)).addButton(2, positiveLabel);
        exitDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            public void onButtonClickListener(int buttonId, TipsDialog dialog) {
                // Stopping reports the counts so far. The cancel button already dismissed the
                // progress dialog, and an item still in flight finishes without chaining because
                // isUploadCanceled stays set.
                if (buttonId == 1) {
                    showUploadResult();
                } else {
                    // showProgressDialog clears isUploadCanceled. If an item is still in flight,
                    // its completion resumes the chain by itself. Otherwise nothing is running, so
                    // the chain must be restarted at currentIndex here, or, with every item done,
                    // the batch ends and its result shows.
                    showProgressDialog();
                    if (isProcessing) {
                        // showProgressDialog reopened the dialog at step 0, so it is moved to the
                        // current index; at index 0 it already matches.
                        if (progressDialog != null && currentIndex != 0) {
                            progressDialog.updateView(buildProgressText(mediaList.size(), currentIndex),
                                    mediaList.size(), currentIndex,
                                    mediaList.get(currentIndex).getPath());
                        }
                    } else if (downloadPicAt(currentIndex)) {
                        progressDialog.dismissAllowingStateLoss();
                        showUploadResult();
                    }
                }
                dialog.dismiss();
            }
        });
        exitDialog.show(getParentFragmentManager(), TAG);
    }

    public final String buildProgressText(int total, int current) {
        // Any total other than 1, zero included, uses the multi-item text with current before
        // total, so (4, 2) formats 2 and 4; a single item gets the fixed single text.
        if (total != 1) {
            return getString(R.string.upload_progress_multi, current, total);
        }
        return getString(R.string.upload_progress_single);
    }

    public final void showUploadResult() {
        // Three toasts: 3 successes and 0 failures gives the success count, 2 and 1 gives the
        // partial result, and 0 successes gives the all-failed text even when failCount is also 0.
        if (successCount != 0) {
            if (failCount == 0) {
                showToast(getString(R.string.upload_success_count, successCount));
            } else {
                showToast(getString(R.string.upload_partial_result, successCount, failCount));
            }
        } else {
            showToast(getString(R.string.album_upload_all_failed));
        }
        // onDownloadFinished inserted successes into albumActivity.albumItems, which is the
        // adapter's list after onPicInfoLoaded, so a redraw shows them.
        thumbAdapter.notifyDataSetChanged();
        updateEmptyState();

        // Re-reads the screen saver state from the device. Whatever the response, the loading
        // indicator is closed and refreshPicInfo redraws from the cached config.
        DisplayDevManagerImp.INSTANCE.getScreenSaver(
                deviceId,
                listType,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        refreshPicInfo();
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                },
                TAG_GET_SCREEN_SAVER
        );
    }

    public final void updateEmptyState() {
        // 0 and 8 are View.VISIBLE and View.GONE. An empty list shows only the empty layout;
        // otherwise the delete and import controls show in its place.
        TPViewUtils.setVisibility(thumbAdapter.items.isEmpty() ? 0 : 8, new View[]{emptyLayout});
        TPViewUtils.setVisibility(thumbAdapter.items.isEmpty() ? 8 : 0, new View[]{deleteImage, importText});
    }

    /**
     * Shows the loading area over the empty layout: with loading set only the spinner shows,
     * otherwise the retry image and text show, and onClick maps a tap on reload_iv back to
     * loadPicInfo.
     */
    public final void showLoadingState(boolean loading) {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        retryImage.setVisibility(loading ? View.GONE : View.VISIBLE);
        retryText.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    public final void onPicInfoLoaded(int error, ArrayList<PicInfo> picInfos) {
        // Error 0 means success; any other value keeps the current list and only reports the error
        // text.
        if (error == 0) {
            needLoadingView = false;
            loadingLayout.setVisibility(View.GONE);
            displayConfigInfo = DisplayDevManagerImp.INSTANCE.getIPCDisplayConfig();
            // Count and storage texts fall back to 0 when no config is cached.
            picCountText.setText(getString(R.string.pic_total_count, displayConfigInfo != null ? displayConfigInfo.getPicTotalCount() : 0));
            int freeSize = displayConfigInfo != null ? displayConfigInfo.getPicFreeSize() : 0;
            int totalSize = displayConfigInfo != null ? displayConfigInfo.getPicTotalSize() : 0;
            picSizeText.setText(getString(R.string.pic_storage_size, freeSize, totalSize));

            // The shared list is rebuilt from scratch with each picture as ParamBean(picID,
            // picSize), replacing anything held before, including local inserts.
            albumActivity.albumItems = new ArrayList<>();
            for (int i = 0; i < picInfos.size(); i++) {
                PicInfo pic = picInfos.get(i);
                albumActivity.albumItems.add(new ParamBean(pic.getPicID(), pic.getPicSize()));
            }
            thumbAdapter.items = albumActivity.albumItems;
            // Each picture id is queued with ThumbDownloadQueue for this device and list type.
            for (ParamBean bean : thumbAdapter.items) {
                ThumbDownloadQueue.init(deviceId, listType).enqueue(bean.getIParam0());
            }
            thumbAdapter.notifyDataSetChanged();
            updateEmptyState();
        } else {
            // The retry view appears only before the first success; later failures only toast.
            if (needLoadingView) {
                showLoadingState(false);
            }
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
    }

    /**
     * Requests the picture list; the result goes to onPicInfoLoaded. The spinner is shown only
     * while needLoadingView is set, so refreshes after the first success run without it.
     */
    public final void loadPicInfo() {
        DisplayDevManagerImp.INSTANCE.getScreenSaverPicInfo(
                deviceId, listType,
                new PicListCallback() {
                    @Override
                    public void onPicInfoList(int error, ArrayList<PicInfo> picInfos) {
                        onPicInfoLoaded(error, picInfos);
                    }

                    @Override
                    public void onLoading() {
                        if (needLoadingView) {
                            showLoadingState(true);
                        }
                    }
                },
                TAG_GET_PIC_INFO
        );
    }

    public final void uploadFile(String filePath) {
        // uploadPath is stored before any check so onDownloadFinished can record it as the entry's
        // local path.
        uploadPath = filePath;
        File file = new File(filePath);
        // A missing or zero-length file counts as a failed item, and the chain moves on through
        // onDownloadFinished.
        if (!file.exists() || file.length() <= 0) {
            showToast(getString(R.string.upload_pic_failed));
            onDownloadFinished(false);
            return;
        }
        // onGetID keeps the id the upload is known by; onDownloadFinished reads it when building
        // the new album entry.
        TPDownloadManager.INSTANCE.uploadDeviceFile(
                deviceId, -1, listType, filePath,
                new GetUploadIDCallback() {
                    @Override
                    public void onGetID(int id) {
                        uploadId = id;
                    }
                },
                new DownloadCallbackWithID() {
                    @Override
                    public void onCallback(int status, int id, long progress, String errorMsg, long total) {
                        // Only status 5, treated as success, and 6, treated as failure, end an
                        // item; other reports are ignored. The outcome is handed to the UI thread
                        // because onDownloadFinished touches views and dialogs.
                        if (getActivity() != null && !getActivity().isDestroyed()) {
                            if (status == 5 || status == 6) {
                                Activity activity = getActivity();
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean success = status == 5;
                                        onDownloadFinished(success);
                                    }
                                });
                            }
                        }
                    }
                }
        );
    }

    public final void onDownloadFinished(boolean success) {
        if (success) {
            // Successes are inserted at index successCount so new uploads sit at the front in pick
            // order: the first goes to 0 and the second to 1, ahead of older pictures. The size is
            // stored as 0 and the local path is kept.
            albumActivity.albumItems.add(successCount, new ParamBean(uploadId, 0, uploadPath));
            successCount += 1;
        } else {
            failCount += 1;
        }
        currentIndex += 1;
        // Clearing isProcessing before chaining lets showExitDialog count this item as done.
        isProcessing = false;
        // downloadPicAt returns true only past the last item, so the dialog closes and the result
        // shows once per batch; while cancelled, nothing more starts.
        if (!isUploadCanceled && downloadPicAt(currentIndex)) {
            progressDialog.dismissAllowingStateLoss();
            showUploadResult();
        }
    }

    /**
     * Routes a failure to the UI thread, because it is called both from the worker thread in
     * compressAndSave and from downloadPicAt; on the UI thread runOnUiThread runs the action at
     * once.
     */
    public final void onDownloadError() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new java.lang.Runnable() {
                public void run() {
                    showToast(getString(R.string.upload_pic_failed));
                    onDownloadFinished(false);
                }
            });
        }
    }

    /**
     * Runs on the worker thread started by compressInBackground. The scaled bitmap is written as a
     * PNG into the activity cache dir under a name built from the current time, and the upload
     * then starts on the UI thread.
     */
    private void compressAndSave(String filePath) {
        Bitmap bitmap = loadCompressedBitmap(filePath);
        if (bitmap == null) {
            onDownloadError();
            return;
        }
        // A file Uri is built so that uploadFromUri can turn it back into a plain path with
        // getPath.
        Uri uri = getActivity() != null
                ? Uri.fromFile(new File(getActivity().getCacheDir(), "zoomed_" + System.currentTimeMillis() + ".png"))
                : null;
        if (uri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getActivity().getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
            } catch (IOException e) {
                // Failing to open the output counts as a failed item and stops here.
                TPLog.e(TAG, "Cannot open file: " + uri, e);
                onDownloadError();
                return;
            } finally {
                // The stream is closed in every case; a close error is only logged.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        TPLog.e(TAG, e.getMessage());
                    }
                }
            }

            if (getActivity() != null) {
                Uri finalUri = uri;
                getActivity().runOnUiThread(new java.lang.Runnable() {
                    public void run() {
                        uploadFromUri(finalUri);
                    }
                });
            }
        }
    }

    /**
     * Works for file Uris such as the one compressAndSave builds, whose path is the file on disk.
     */
    private void uploadFromUri(Uri uri) {
        uploadFile(uri.getPath());
    }

    public final void compressInBackground(String filePath) {
        // Keeps decoding and encoding off the UI thread; compressAndSave reports back through
        // runOnUiThread.
        TPThreadUtils.INSTANCE.execute(new java.lang.Runnable() {
            public void run() {
                compressAndSave(filePath);
            }
        });
    }

    public final Bitmap loadCompressedBitmap(String filePath) {
        // 先按较大尺寸采样加载
        int maxWidth = 1280;
        int maxHeight = 720;
        // Returns null when a decode or the conversion fails, and callers treat that as a failed
        // item.
        Bitmap bitmap = PictureUtils.decodeSampledBitmapFromUrl(filePath, maxWidth, maxHeight, true);
        if (bitmap == null) return null;

        // 检查编码后的大小，如果超过200KB则进一步压缩
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] data = baos.toByteArray();
        // Integer division floors the size: 205823 bytes gives 200 and keeps the first decode,
        // while 205824 bytes gives 201 and triggers the 640x360 decode. The size is measured
        // before the RGB_565 conversion and rotation, so it is not the size of the file finally
        // written.
        int fileSizeKB = data.length / 1024;

        if (fileSizeKB > 200) {
            // 如果文件太大，使用更小的尺寸重新加载
            maxWidth = 640;
            maxHeight = 360;
            bitmap = PictureUtils.decodeSampledBitmapFromUrl(filePath, maxWidth, maxHeight, true);
        }

        if (bitmap == null) return null;

        // 转换为RGB565格式
        bitmap = PictureUtils.convert(bitmap, Bitmap.Config.RGB_565);
        if (bitmap == null) return null;

        // 旋转回正常方向
        int rotation = PictureUtils.getPicRotate(filePath);
        bitmap = PictureUtils.getRotatePic(bitmap, rotation);

        return bitmap;
    }

    public final void refreshPicInfo() {
        // The switch shows on only when saver mode and enabled are both 1. The count comes from
        // the local albumItems size, not the device total, so local inserts and deletions show at
        // once; storage figures read 0 when no config is cached.
        displayConfigInfo = DisplayDevManagerImp.INSTANCE.getIPCDisplayConfig();
        if (displayConfigInfo != null) {
            saverSwitchItem.updateSwitchStatus(displayConfigInfo.getSaverMode() == 1 && displayConfigInfo.getSaverEnabled() == 1);
        }
        picCountText.setText(getString(R.string.pic_total_count, albumActivity.albumItems.size()));
        int freeSize = displayConfigInfo != null ? displayConfigInfo.getPicFreeSize() : 0;
        int totalSize = displayConfigInfo != null ? displayConfigInfo.getPicTotalSize() : 0;
        picSizeText.setText(getString(R.string.pic_storage_size, freeSize, totalSize));
    }

    public final void toggleScreenSaver() {
        // Mode 0 counts as off whatever the enabled flag, and the value sent is 1 minus the old
        // one: mode 0 sends 1, mode 1 with enabled 1 sends 0, and mode 1 with enabled 0 sends 1.
        int oldSaver = displayConfigInfo.getSaverMode() == 0 ? 0 : displayConfigInfo.getSaverEnabled();
        // 切换屏保开关状态
        DisplayDevManagerImp.INSTANCE.setScreenSaver(
                deviceId, listType,
                1 - oldSaver,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        // Negative error codes show the network error text; otherwise the view is
                        // redrawn from the config cached by DisplayDevManagerImp.
                        if (response.getError() < 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        } else {
                            refreshPicInfo();
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading(null);
                    }
                },
                TAG_SET_SCREEN_SAVER
        );
    }

    public final void initViews(View root) {
        // Views are bound before any load starts, because load progress and failure change the
        // loading, empty and text views.
        initTitleBar(root);
        initSaverSwitch(root);
        initSpaceViews(root);
        initRecyclerView(root);
        importText = (TextView) root.findViewById(R.id.album_add_tv);
        TPViewUtils.setOnClickListenerTo(this, new View[]{importText});
        initLoadingViews(root);
        initImportViews(root);

        // On first creation the list comes from the device. Later, the in-memory list is reused,
        // and a non-zero albumActivity.itemCount is shown with the pics-added text and then reset
        // to 0 so that the toast appears only once.
        if (isFirstCreate) {
            loadPicInfo();
        } else {
            int addedCount = albumActivity.itemCount;
            if (addedCount != 0) {
                showToast(getString(R.string.pics_added_toast, addedCount));
                thumbAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
            refreshPicInfo();
            albumActivity.itemCount = 0;
        }
        root.findViewById(R.id.album_disabled_item).setEnabled(false);
        isFirstCreate = false;
    }

    public final void initTitleBar(View root) {
        TitleBar titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        // Taps on the left image go to onClick, where title_bar_left_iv triggers back navigation;
        // 8 is View.GONE, which hides the divider.
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(8);
    }

    public final void initSaverSwitch(View root) {
        // The switch starts on only when saver mode and enabled are both 1, matching
        // refreshPicInfo. Row and switch taps both reach this fragment's listeners.
        displayConfigInfo = DisplayDevManagerImp.INSTANCE.getIPCDisplayConfig();
        saverSwitchItem = (SettingItemView) root.findViewById(R.id.screen_saver_item);
        saverSwitchItem.setSingleLineWithSwitchStyle(getString(R.string.screen_saver_title),
                displayConfigInfo.getSaverMode() == 1 && displayConfigInfo.getSaverEnabled() == 1)
                .setOnItemViewClickListener(this);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 32dp converted to pixels; style 1
        // below is Typeface.BOLD.
        saverSwitchItem.getTitleTv().setTextSize(0, TPScreenUtils.dp2px(32));
        if (getActivity() != null) {
            saverSwitchItem.getTitleTv().setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_title_text));
        }
        saverSwitchItem.getTitleTv().setTypeface(Typeface.defaultFromStyle(1));
    }

    public final void initSpaceViews(View root) {
        displayConfigInfo = DisplayDevManagerImp.INSTANCE.getIPCDisplayConfig();
        picCountText = (TextView) root.findViewById(R.id.album_pic_count_tv);
        picSizeText = (TextView) root.findViewById(R.id.album_pic_size_tv);
        // Shows the device's total picture count at first; refreshPicInfo later replaces it with
        // the local list size.
        picCountText.setText(getString(R.string.pic_total_count, displayConfigInfo.getPicTotalCount()));
        picSizeText.setText(getString(R.string.pic_storage_size,
                displayConfigInfo.getPicFreeSize(),
                displayConfigInfo.getPicTotalSize()));
        deleteImage = (ImageView) root.findViewById(R.id.album_delete_iv);
        deleteImage.setOnClickListener(this);
        // The delete icon stays hidden until updateEmptyState finds pictures.
        deleteImage.setVisibility(View.GONE);
    }

    public final void initRecyclerView(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.thumb_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Four columns per row; the adapter may still hold its empty starting list until
        // onPicInfoLoaded fills it.
        GridLayoutManager manager = new GridLayoutManager(albumActivity, 4) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(thumbAdapter);
        thumbAdapter.notifyDataSetChanged();
    }

    public final void initLoadingViews(View root) {
        loadingLayout = (LinearLayout) root.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        loadingProgressBar = (RoundProgressBar) root.findViewById(R.id.loading_progress_bar);
        loadingProgressBar.setVisibility(View.VISIBLE);
        retryImage = (ImageView) root.findViewById(R.id.reload_iv);
        retryImage.setVisibility(View.GONE);
        retryText = (TextView) root.findViewById(R.id.reload_tv);
        retryText.setVisibility(View.GONE);
        TPViewUtils.setOnClickListenerTo(this, new View[]{retryImage});
    }

    public final void initImportViews(View root) {
        emptyLayout = (LinearLayout) root.findViewById(R.id.album_empty_layout);
        emptyLayout.setVisibility(View.GONE);
        TPViewUtils.setOnClickListenerTo(this, new View[]{root.findViewById(R.id.album_empty_add_btn)});
    }

    public static CameraDisplayAlbumSetFragment newInstance() {
        // Arguments stay empty; the device id, list type and adapter come from the host activity
        // in initData.
        CameraDisplayAlbumSetFragment fragment = new CameraDisplayAlbumSetFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public final void openCamera() {
        String imageDir = StoragePaths.APP_ROOT + File.separator + "image";
        // The photo goes to APP_ROOT/image/<current millis>.jpg; if that dir is missing and cannot
        // be created, the camera is not started.
        photoPath = imageDir + File.separator + System.currentTimeMillis() + ".jpg";
        File dir = new File(imageDir);
        File photo = new File(photoPath);
        if (!dir.exists() && !dir.mkdirs()) return;
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The file is shared through FileProvider. Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, and
        // the output extra tells the camera app where to write the picture that onActivityResult
        // then reads through photoPath.
        Uri uri = FileProvider.getUriForFile(BaseApplication.instance.getBaseContext(), "com.melsaro.ipc.fileprovider", photo);
        cameraIntent.addFlags(1);
        cameraIntent.putExtra("output", uri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
    }

    public final void openMediaPicker() {
        // Images only, up to 9, with numbered selection; onActivityResult reads the chosen list
        // from extra_select_media_list under REQUEST_CODE_MEDIA_PICKER.
        MediaPickerActivity.MediaPickerOptions options = MediaPickerActivity.MediaPickerOptions.createOptions()
                .setImageOptions(true, 0)
                .setConfirmPrefix(getString(R.string.media_picker_confirm))
                .setNumberedSelection(true)
                .setMaxCount(9)
                .setCenterTitle(getString(R.string.media_picker_title));
        MediaPickerActivity.startFromFragment(this, options);
    }

    public final void showPhotoOptionsDialog() {
        // Bottom sheet with two actions, taking a photo and picking from the album; the layout's
        // extra option row is hidden.
        CustomLayoutDialog photoDialog = CustomLayoutDialog.init();
        photoDialog.setLayoutId(R.layout.dialog_photo_options);
        photoDialog.setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
            @Override
            public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                holder.getView(R.id.photo_dialog_extra_option).setVisibility(View.GONE);

                holder.setOnClickListener(R.id.photo_dialog_take_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackProxy.INSTANCE.trackClick(view);
                        photoDialog.dismiss();
                        // Three cases: with the permission granted the camera opens; if the tips
                        // were already acknowledged the system request runs; otherwise the tips
                        // dialog shows first.
                        if (PermissionsUtilsKt.hasPermissions(CameraDisplayAlbumSetFragment.this, Manifest.permission.CAMERA)) {
                            openCamera();
                        } else if (isRequestPermissionTipsKnown(albumActivity, KEY_TIPS_CAMERA)) {
                            PermissionsUtilsKt.requestPermission(CameraDisplayAlbumSetFragment.this,
                                    CameraDisplayAlbumSetFragment.this,
                                    Manifest.permission.CAMERA);
                        } else {
                            showRequestPermissionTipsDialog(getString(R.string.camera_permission_tips), Manifest.permission.CAMERA);
                        }
                    }
                });

                holder.setOnClickListener(R.id.photo_dialog_pick_album, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackProxy.INSTANCE.trackClick(view);
                        photoDialog.dismiss();
                        openMediaPicker();
                    }
                });
            }
        });
        photoDialog.setShowBottom(true);
        photoDialog.setDimAmount(0.3f);
        if (getActivity() != null) {
            photoDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // Ignored once the host activity is gone. Camera grants open the camera; storage opens the
        // photo options only when both read and write were granted and are now held.
        if (getActivity() == null || getActivity().isDestroyed()) return;

        if (permissions.contains(Manifest.permission.CAMERA) && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera();
        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPhotoOptionsDialog();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean neverAskAgain) {
        // Shows the settings dialog for whichever group is still missing: camera first, then
        // storage if either storage permission is absent.
        if (getActivity() == null || getActivity().isDestroyed()) return;

        if (permissions.contains(Manifest.permission.CAMERA) && !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            // 显示相机权限设置对话框
            String desc = getString(R.string.camera_permission_setting);
            showSettingPermissionDialog(desc);
        } else if ((permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 显示存储权限设置对话框
            String desc = getString(R.string.storage_permission_setting);
            showSettingPermissionDialog(desc);
        }
    }

    @Override
    public void onRequestPermissionTipsRead(String permission) {
        // Maps a permission to its tips key before requesting it; either storage permission leads
        // to one request for both, under the single storage key.
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            requestPermissionTipsRead(KEY_TIPS_CAMERA, Manifest.permission.CAMERA);
        } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionTipsRead(KEY_TIPS_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Returns true when index is past the end, meaning every item is done. Returns false once an
     * item has been started; an item whose file path is not found counts as failed and the chain
     * moves on. The caller uses true to finish the batch.
     */
    public final boolean downloadPicAt(int index) {
        if (index >= mediaList.size()) return true;
        // Index 0 is skipped because showProgressDialog already built that state.
        if (progressDialog != null && index != 0) {
            String title = buildProgressText(mediaList.size(), index);
            String path = mediaList.get(index).getPath();
            progressDialog.updateView(title, mediaList.size(), index, path);
        }
        TPLog.d("PlayerAllStatus", "download" + index + "total num" + mediaList.size());
        // The picked path becomes a file Uri and is resolved to a real path, which also replaces
        // photoPath.
        String filePath = PictureUtils.getRealPathFromUri(
                getActivity(),
                Uri.parse("file://" + mediaList.get(index).getPath())
        );
        photoPath = filePath;
        // isProcessing is set before the async work so showExitDialog counts this item as taken.
        // On the UI thread a null path finishes the item at once through onDownloadError and may
        // recurse into the next index; the batch end is then handled in that nested
        // onDownloadFinished, so this call still returns false.
        isProcessing = true;
        if (filePath != null) {
            compressInBackground(filePath);
        } else {
            onDownloadError();
        }
        return false;
    }

    @Override
    public ProgressListBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // The binding is inflated without attaching to the container; the root is returned for the
        // fragment to attach.
        return ProgressListBinding.inflate(inflater, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs here, before onCreateView, because initViews needs the adapter, lists and
        // host activity it sets.
        super.onCreate(savedInstanceState);

        // 初始化全局数据
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MEDIA_PICKER) {
            // Result code 1 with data starts a new batch from the picker's list, resetting the
            // index and counters before the first item starts.
            if (resultCode == 1 && data != null) {
                mediaList = data.getParcelableArrayListExtra("extra_select_media_list");
                currentIndex = 0;
                successCount = 0;
                failCount = 0;
                showProgressDialog(); // 显示进度对话框
                downloadPicAt(currentIndex); // 从第一张开始处理
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // 拍照回调
            if (resultCode == Activity.RESULT_OK) {
                // A photo batch is a single entry built from photoPath. It skips downloadPicAt
                // because photoPath is already a file path, so isProcessing is set here instead.
                mediaList.clear();
                mediaList.add(new MultiMediaBean(0L, photoPath, "", 0L, 0, "", 0L, 0L));
                currentIndex = 0;
                successCount = 0;
                failCount = 0;
                showProgressDialog(); // 显示进度对话框
                isProcessing = true;
                compressInBackground(photoPath); // 直接压缩已拍摄的图片
            } else {
                // 取消拍照，删除临时文件
                if (photoPath != null) {
                    TPFileUtils.INSTANCE.deleteFile(new File(photoPath));
                }
            }
        } else if (requestCode == REQUEST_CODE_DELETE_PHOTO) {
            if (resultCode == 1 && data != null) {
                showToast(getString(R.string.pic_deleted_toast));
                // The index defaults to 0 when the extra is missing. The item is removed from the
                // shared list, then the grid, empty state and count are redrawn.
                int index = data.getIntExtra("extra_delete_photo_index", 0);
                albumActivity.albumItems.remove(index);
                thumbAdapter.notifyDataSetChanged();
                updateEmptyState();
                refreshPicInfo();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Passes the shared list and the tapped position to the preview screen.
        ThumbPreviewActivity.start(this, (ArrayList) thumbAdapter.items, deviceId, listType, position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs on every view creation; its isFirstCreate check decides between loading
        // from the device and reusing the in-memory list.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        // Cancels the requests registered under the three tags added in initData.
        super.onDestroy();

        // 停止请求
        DisplayDevManagerImp.INSTANCE.cancelJobs(getJobName());
    }


    /**
     * The host must be a CameraDisplayAlbumActivity, since it is cast here. The device id and list
     * type are read once and reused for every request, and mediaList starts empty so the camera
     * path can clear it.
     */
    public final void initData() {
        // 任务初始化
        getJobName().add(TAG_GET_PIC_INFO);
        getJobName().add(TAG_SET_SCREEN_SAVER);
        getJobName().add(TAG_GET_SCREEN_SAVER);

        // 基本变量初始化
        albumActivity = (CameraDisplayAlbumActivity) getActivity();
        appContext = BaseApplication.instance.getApplicationContext();
        deviceId = albumActivity.getDisplayDeviceId();
        listType = albumActivity.getListType();
        thumbAdapter = new ThumbAdapter(
                albumActivity,
                R.layout.item_thumb,
                new ArrayList<>(),
                this,
                null,
                null,
                deviceId,
                listType
        );

        // 待上传列表
        mediaList = new ArrayList<>();
        currentIndex = 0;
        successCount = 0;
        failCount = 0;
        needLoadingView = true;
        isFirstCreate = true;
        uploadPath = "";
    }

    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {
        // Taps on the switch and on the row both toggle the screen saver.
        if (itemView.getId() == R.id.screen_saver_item) {
            toggleScreenSaver();
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        // Dispatches by view id: back navigation, import, delete, or retrying the load.
        if (id == R.id.title_bar_left_iv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.album_add_tv || id == R.id.album_empty_add_btn) {
            // Same three-case permission flow as the camera option, but for storage, which guards
            // opening the photo options dialog.
            if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPhotoOptionsDialog();
            } else if (isRequestPermissionTipsKnown(getActivity(), KEY_TIPS_EXTERNAL_STORAGE)) {
                PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                showRequestPermissionTipsDialog(getString(R.string.storage_permission_tips), Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else if (id == R.id.album_delete_iv) {
            // Deletion is handed to the host activity's delete screen.
            if (getActivity() instanceof CameraDisplayAlbumActivity) {
                ((CameraDisplayAlbumActivity) getActivity()).showDelFragment();
            }
        } else if (id == R.id.reload_iv) {
            loadPicInfo();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        // Row taps toggle the screen saver just as switch taps do.
        if (itemView.getId() == R.id.screen_saver_item) {
            toggleScreenSaver();
        }
    }

}
