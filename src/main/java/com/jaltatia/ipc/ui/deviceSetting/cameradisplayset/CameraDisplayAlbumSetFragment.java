/*
 * Manages a device's screen-saver album: it turns the saver switch on and off, lists the pictures
 * stored on the device and uploads pictures picked from the phone or taken with the camera.
 * onCreate registers an event handler, and the first onCreateView asks the device for its picture
 * list; replies are routed by request id to the result methods. An upload batch fills
 * mSelectMediaList, then each item is compressed on a background thread, written to the cache
 * directory and handed to IPCMediaPlayer on the UI thread. The player's status callback records
 * the outcome and chains to the next index until the batch ends. After a successful list load, the
 * adapter's items and the activity's paramBeans are the same list, so local adds and deletes
 * change both.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.base.util.AppUtils;
import common.base.util.Logger;
import common.base.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.AppConfig;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCDisplayConfigInfo;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.ImagePicker.Media;
import com.jaltatia.ipc.common.ImagePicker.PicWithProgressDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutListener;
import com.jaltatia.ipc.ui.common.DialogViewHolder;
import com.jaltatia.ipc.ui.deviceSetting.SettingItemView;
import com.jaltatia.ipc.util.BitmapUtils;
import com.jaltatia.ipc.util.PermissionHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the album settings; it acts as the click, switch, permission, upload-status and
 * album-item listener for its own views and for the media player.
 */
public class CameraDisplayAlbumSetFragment extends BaseFragment implements View.OnClickListener,
        SettingItemView.OnSettingItemClickListener, PermissionHelper.Callback, IPCMediaPlayer.OnUploadStatusChangeListener, AlbumAdapter.OnAlbumItemClickListener {
    /**
     * Used as the log tag and as the fragment tag for the dialogs shown here.
     */
    public static final String TAG = CameraDisplayAlbumSetFragment.class.getSimpleName();

    /**
     * Number of columns in the album grid.
     */
    private static final int GRID_SPAN_COUNT = 4;

    private CameraDisplayAlbumActivity mAlbumActivity;
    private IPCAppContext mAppContext;

    private long mDeviceId;
    /**
     * The channel is taken from the activity's list type and passed with every device request.
     */
    private int mDeviceChannel;
    //显示相册与开关
    private SettingItemView mAlbumSwitchItem;
    private RecyclerView mRecycleView;
    private AlbumAdapter mAlbumAdapter;
    //设备存储相册数据
    private TextView mAlbumNumText;
    private TextView mAlbumSizeText;
    private ImageView mEditIcon;
    //下载与上传
    private LinearLayout mLoadLayout;
    private RoundProgressBar mLoadingProgressBar;
    private LinearLayout mEmptyLayout;
    private ImageView mRefreshIcon;
    private TextView mRefreshText;


    /**
     * Last picture id reported by the player through onDisplaySaverPicIDCallBack; each successful
     * upload stores it in the new ParamBean.
     */
    private int mSaverPicId;


    private IPCDisplayConfigInfo mDisplayConfig;
    //请求ID标志位
    private int mScreenSaverReqId;
    private int mSaverPicInfoReqId;
    private int mUploadFailCount;
    /**
     * True until the first initView finishes; a later view rebuild skips the device request and
     * refreshes from the activity's list instead.
     */
    private boolean mIsFirstInit;

    /**
     * Pictures are first decoded within 1280x720; if the PNG encoding is over 200 KB they are
     * decoded again within 640x360.
     */
    private static final int MAX_PIC_WIDTH = 1280;
    private static final int MAX_PIC_HEIGHT = 720;
    private static final int MAX_PIC_SIZE_KB = 200;
    private IPCMediaPlayer mMediaPlayer;
    /**
     * Path of the compressed file now being uploaded, stored in the ParamBean added on success.
     */
    private String mUploadFilePath;
    /**
     * Stays true until the first successful list load; while true, request results toggle the
     * spinner and refresh panel.
     */
    private boolean mIsLoading;
    private ArrayList<Media> mSelectMediaList;
    /**
     * Holds the camera output path after takePhoto, or the resolved path of the picked item being
     * uploaded.
     */
    private String mCapturePath;
    private PicWithProgressDialog mUploadProgressDialog;
    /**
     * Index in mSelectMediaList of the item in flight, or of the next one once its callback has
     * run.
     */
    private int mUploadIndex;
    /**
     * Set before an item's asynchronous work starts and cleared in onUploadStatusChange.
     */
    private boolean mIsUploading;
    private int mUploadSuccessCount;
    /**
     * Set when the user taps cancel in the progress dialog; it stops onUploadStatusChange from
     * starting the next item.
     */
    private boolean mIsUploadCancelled;

    /**
     * Runs from onCreate, before any view exists, so the view setup can read the device id,
     * channel and adapter; the handler registered here is removed in onDestroy.
     */
    private void initData() {
        mAlbumActivity = (CameraDisplayAlbumActivity) getActivity();
        mAppContext = IPCApplication.INSTANCE.getAppContext();
        mDeviceId = mAlbumActivity.getDeviceId();
        mDeviceChannel = mAlbumActivity.getListType();
        mAppContext.registerEventListener(mAppEventHandler);
        // The adapter starts empty; it gets the device list in onSaverPicInfoResult.
        mAlbumAdapter = new AlbumAdapter(mAlbumActivity, R.layout.listitem_display_album, new ArrayList<ParamBean>()
                , this, null, null,      mDeviceId,mDeviceChannel);
        mSelectMediaList = new ArrayList<>();
        mUploadIndex = 0;
        mUploadSuccessCount = 0;
        mUploadFailCount = 0;
        mIsLoading = true;
        mIsFirstInit = true;
        mUploadFilePath = "";

    }

    /**
     * Routes app events by request id; events whose id matches neither pending request are
     * ignored.
     */
    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent msg) {
            if (msg.id == mScreenSaverReqId) {
                onScreenSaverSetResult(msg);
            } else if (msg.id == mSaverPicInfoReqId) {
                onSaverPicInfoResult(msg);
            }
        }
    };

    private void initTitleBar(View rootView) {
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setLeftIconClickListener(this);
        titleBar.setRightVisibility(View.GONE);
    }

    /**
     * Builds every view part, then either loads from the device on first creation or, on a
     * rebuild, reports the deletions counted by the activity and refreshes from its list.
     */
    private void initView(View rootView) {
        initTitleBar(rootView);
        initSwitchView(rootView);//获取开关选择
        initAlbumInfo(rootView);//获取当前相册信息
        initRecyclerView(rootView);//获取显示相册适配器
        ViewUtils.setClickListener(
                this,
                rootView.findViewById(R.id.album_add_pic_tv)//点击上传按钮
                );
        initRefreshView(rootView);//根据加载结果加载刷新控件
        initEmptyView(rootView);//显示目前没有图片
        if (mIsFirstInit) {
            //第一次初始化，需要获取设备上的图片信息
            requestSaverPicInfo();
        } else {
            // mSelectedIndex holds the number of pictures the activity reports as deleted; it is
            // shown in a toast and then reset to 0 so it is not repeated.
            if (mAlbumActivity.mSelectedIndex != 0) {
                showToast(getString(R.string.camera_display_album_delete_num_tip, mAlbumActivity.mSelectedIndex));
                mAlbumAdapter.e();
            }
            refreshEmptyState();
            refreshAlbumInfo();
            mAlbumActivity.mSelectedIndex = 0;
        }

        // Pull-to-refresh is turned off; a reload is only started from the refresh icon.
        SwipeRefreshLayout emptyView = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView.setEnabled(false);
        mIsFirstInit = false;
    }

    /**
     * Sends the opposite of the current state. The old state counts as 0 whenever saver mode is 0.
     * Example: mode 1 and enabled 1 sends 0; mode 0 sends 1 whatever the enabled flag is. A
     * negative id is an error code shown as a toast; otherwise the loading view stays until
     * onScreenSaverSetResult.
     */
    private void toggleScreenSaver() {
        int screenSaverOldMode = mDisplayConfig.getSaverMode() == 0 ? 0 : mDisplayConfig.getSaverEnabled();
        mScreenSaverReqId = mAppContext.devReqSetScreenSaver(mDeviceId, mDeviceChannel,
                mDisplayConfig.getSaverMode(), 1 - screenSaverOldMode);
        if (mScreenSaverReqId < 0) {
            showToast(mAppContext.getErrorMessage(mScreenSaverReqId));
        } else {
            showLoading(null);
        }
    }

    public static CameraDisplayAlbumSetFragment newInstance() {
        CameraDisplayAlbumSetFragment fragment = new CameraDisplayAlbumSetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks whether to stop the batch. The pending count leaves out the item in flight: with 5
     * selected and index 2 uploading it is 5 - 3 = 2, and with none in flight it is 3. A count of
     * 0 uses the single-item message.
     */
    private void showCancelUploadDialog() {
        int pendingCount = mSelectMediaList.size() - (mIsUploading ? mUploadIndex + 1 : mUploadIndex);
        String pendingStr = pendingCount == 0 ? getString(R.string.camera_display_upload_cancel_one_tip) : getString(R.string.camera_display_upload_cancel_tip, pendingCount);
        TipsDialog.newInstance(
                getString(R.string.camera_display_upload_cancel), pendingStr, false, false)
                .addButton(1, getString(R.string.camera_display_upload_cancel))
                .addButton(2, getString(R.string.camera_display_upload_continue))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnId, TipsDialog tipsDialog) {
                        // Button 1 stops the batch. mIsUploadCancelled stays true, so a callback
                        // still on its way records its result but starts nothing more.
                        if (btnId == 1) {
                            finishUploadFlow();
                        } else {
                            // Continuing opens a new progress dialog, which also clears the cancel
                            // flag.
                            showUploadProgress();
                            // With no item in flight, the chain stopped while cancelled, so it is
                            // resumed at mUploadIndex; true means no items were left.
                            if (!mIsUploading) {
                                if (uploadMediaAt(mUploadIndex)) {
                                    mUploadProgressDialog.dismissAllowingStateLoss();
                                    finishUploadFlow();
                                }
                            } else if (mUploadProgressDialog != null && mUploadIndex != 0) {
                                mUploadProgressDialog.updateProgress(mUploadIndex, mSelectMediaList.size(), mSelectMediaList.get(mUploadIndex).path);
                            }
                        }
                        tipsDialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    /**
     * Starts work on one item and returns false; its end is reported through onUploadStatusChange.
     * It returns true only once index is past the end of the list, meaning the batch is over.
     * Index 0 is skipped for the progress update because showUploadProgress already shows the
     * first item.
     */
    private boolean uploadMediaAt(int index) {
        if (index >= mSelectMediaList.size()) {
            return true;
        }
        if (mUploadProgressDialog != null && index != 0) {
            mUploadProgressDialog.updateProgress(
                    index,
                    mSelectMediaList.size(),
                    mSelectMediaList.get(index).path);
        }
        Logger.debug("PlayerAllStatus","download"+index+"total num"+mSelectMediaList.size());
        // A path that cannot be resolved goes through onUploadFileNotFound, which counts the item
        // as failed and moves on.
        mCapturePath = BitmapUtils.getPathFromUri(getActivity(),
                Uri.parse("file://" + mSelectMediaList.get(index).path));
        // Set before the background work starts, so the cancel dialog counts this item as in
        // flight.
        mIsUploading = true;
        if(mCapturePath != null)
        saveCompressedPicture(mCapturePath);
        else
        onUploadFileNotFound();
        return false;
    }

    /**
     * The switch click and the checked change both send the toggle request.
     */
    @Override
    public void onSwitchClick(SettingItemView view) {
        if (view.getId() == R.id.album_switch_set_item) {
            toggleScreenSaver();
        }
    }

    @Override
    public void onSwitchChecked(SettingItemView view) {
        if (view.getId() == R.id.album_switch_set_item) {
            toggleScreenSaver();
        }
    }

    /**
     * The refresh icon reloads the list, the edit icon opens the activity's delete screen, and
     * both upload buttons open the source chooser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_iv:
                requestSaverPicInfo();
                break;
            case R.id.album_edit_iv:
                ((CameraDisplayAlbumActivity) getActivity()).showDelFragment();
                break;
            case R.id.album_add_pic_tv:
                //跳转到上传
                showUploadSourceDialog();
                break;
            case R.id.title_bar_left_back_iv:
                getActivity().onBackPressed();
                break;
            case R.id.empty_upload_btn:
                showUploadSourceDialog();
                break;
        }
    }

    /**
     * Request codes that tell apart results from the camera, the image picker and the delete
     * screen.
     */
    private static final int CALL_CAMERA_REQ_CODE = 903;
    private static final int CALL_PICKER_FOR_PICTURE_REQ_CODE = 1803;
    private static final int CALL_ALBUM_PHOTO_DEL = 1805;

    /**
     * Each branch that starts a batch resets the index and both counters first, so
     * finishUploadFlow reports only this batch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALL_PICKER_FOR_PICTURE_REQ_CODE) {
            //使用照片
            if (resultCode == 1 && data != null)  {
                mSelectMediaList = data.getParcelableArrayListExtra("extra_select_media_list");
                mUploadIndex = 0;
                mUploadSuccessCount = 0;
                mUploadFailCount = 0;
                showUploadProgress();
                uploadMediaAt(mUploadIndex);
            }
        } else if (requestCode == CALL_CAMERA_REQ_CODE) {
            //使用拍照
            if (resultCode == -1) {
                mSelectMediaList.clear();
                mSelectMediaList.add(new Media(mCapturePath,"",0L,0,0L,0));
                mUploadIndex = 0;
                mUploadSuccessCount = 0;
                mUploadFailCount = 0;
                showUploadProgress();
                mIsUploading = true;
                saveCompressedPicture(mCapturePath);
            }
        } else if(requestCode == CALL_ALBUM_PHOTO_DEL){
            // The delete screen returns the index of the removed picture, which is removed from
            // the list shared with the adapter.
            if(resultCode == 1 && data != null) {
                showToast(getString(R.string.camera_display_del_photo_success));
                int selectedIndex = data.getIntExtra("extra_delete_photo_index", 0);
                mAlbumActivity.paramBeans.remove(selectedIndex);
                mAlbumAdapter.e();
                refreshEmptyState();
                refreshAlbumInfo();
            }
        }
    }

    /**
     * Shows a bottom sheet with camera and phone-album choices; the history choice is hidden.
     * Without camera permission it asks for it and returns, and onPermissionGranted then opens the
     * camera.
     */
    private void showUploadSourceDialog() {
        final CustomLayoutDialog customLayoutDialog = CustomLayoutDialog.newInstance();
        customLayoutDialog.setLayoutId(R.layout.dialog_face_gallery_upload);
        customLayoutDialog.setConvertListener(new CustomLayoutListener() {
            @Override
            public void convertView(DialogViewHolder dialogViewHolder, BaseCustomLayoutDialog baseCustomLayoutDialog) {
                dialogViewHolder.getView(R.id.face_gallery_upload_from_history).setVisibility(View.GONE);
                dialogViewHolder.setOnClickListener(R.id.face_gallery_upload_from_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customLayoutDialog.dismissDialog();

                        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                            PermissionHelper.requestPermissions(getActivity(), CameraDisplayAlbumSetFragment.this, new String[] {Manifest.permission.CAMERA});
                            return;
                        }
                        takePhoto();
                    }
                });
                dialogViewHolder.setOnClickListener(R.id.face_gallery_upload_from_phone_album, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customLayoutDialog.dismissDialog();
                        pickFromAlbum();
                    }
                });
            }
        });
        customLayoutDialog.setShowBottom(true);
        customLayoutDialog.setDimAmount(0.3f);
        customLayoutDialog.show(((BaseActivity) getActivity()).getDialogFragmentManager());
    }

    private void pickFromAlbum() {
        ImagePickerActivity.start(this);
    }

    /**
     * The photo is named after the current time in milliseconds, under the app's image folder. If
     * that folder cannot be created, the method returns without opening the camera.
     */
    private void takePhoto() {
        File fileDirectory = new File(AppConfig.APP_ROOT_DIR + File.separator + "image");
        mCapturePath = AppConfig.APP_ROOT_DIR + File.separator + "image" + File.separator + System.currentTimeMillis() + ".jpg";
        File fileImage = new File(mCapturePath);
        if (!fileDirectory.exists()) {
            boolean dir = fileDirectory.mkdirs();
            if (!dir) {
                return;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getActivity(), getString(R.string.authorities), fileImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(fileImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CALL_CAMERA_REQ_CODE);
    }

    /**
     * Rechecks the camera permission, since the callback gets a list of granted permissions.
     */
    @Override
    public void onPermissionGranted(List<String> list) {
        if (PermissionHelper.isGranted(this, Manifest.permission.CAMERA)) {
            takePhoto();
        }
    }

    @Override
    public void onPermissionDenied(List<String> list, boolean b) {
        if (PermissionHelper.isGranted(this, Manifest.permission.CAMERA)) {
            showSettingPermissionDialog(getString(R.string.permission_go_setting_content_camera_take_photo));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera_display_album_set, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Releases the player and unregisters the event handler added in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        mAppContext.unregisterEventListener(mAppEventHandler);
    }

    /**
     * Runs operation 51 and then release on a new thread, so the player is torn down off the UI
     * thread.
     */
    private void releaseMediaPlayer() {
        Logger.debug(TAG, this + "MediaPlayer release");
        if (null != mMediaPlayer) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mMediaPlayer.doOperation(-1, 51);
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }).start();
        }
    }

    /**
     * The load panel starts hidden; when shown, it holds either the spinner or the refresh icon
     * and text that retry the request.
     */
    private void initRefreshView(View rootView) {
        mLoadLayout = rootView.findViewById(R.id.load_layout);
        mLoadLayout.setVisibility(View.GONE);
        mLoadingProgressBar = rootView.findViewById(R.id.loading_progress_bar);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mRefreshIcon = rootView.findViewById(R.id.refresh_iv);
        mRefreshIcon.setVisibility(View.GONE);
        mRefreshText = rootView.findViewById(R.id.refresh_tv);
        mRefreshText.setVisibility(View.GONE);

        ViewUtils.setClickListener(this, mRefreshIcon);
    }

    private void initRecyclerView(View rootView) {
        mRecycleView = rootView.findViewById(R.id.recycle_view);
        mRecycleView.setHasFixedSize(true);
        //解决其他嵌套滑动问题
        mRecycleView.setNestedScrollingEnabled(false);
        mRecycleView.setLayoutManager(new GridLayoutManager(mAlbumActivity, GRID_SPAN_COUNT){
            @Override
            public boolean b() {
                return true;
            }
        });
        mRecycleView.setAdapter(mAlbumAdapter);
        mAlbumAdapter.e();
    }

    private void initEmptyView(View rootView) {
        mEmptyLayout = rootView.findViewById(R.id.empty_layout);
        mEmptyLayout.setVisibility(View.GONE);
        ViewUtils.setClickListener(
                this,
                rootView.findViewById(R.id.empty_upload_btn));
    }

    /**
     * The switch shows as on only when saver mode is 1 and the enabled flag is 1. The title size
     * of 32 dp is converted to pixels because the size unit is set to px.
     */
    private void initSwitchView(View rootView) {
        mDisplayConfig = mAppContext.devGetDisplayConfig(mDeviceId, mDeviceChannel);
        mAlbumSwitchItem = (SettingItemView) rootView.findViewById(R.id.album_switch_set_item);
        //获取到mSaverEnabled，判断将不将选择switchBtn
        mAlbumSwitchItem.setSingleLineWithSwitchStyle(getString(R.string.setting_display_album), mDisplayConfig.getSaverMode() == 1 && mDisplayConfig.getSaverEnabled() == 1)
                .setOnItemViewClickListener(this);
        mAlbumSwitchItem.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(32, getActivity()));
        mAlbumSwitchItem.getTitleTv().setTextColor(getResources().getColor(R.color.black_80));
        mAlbumSwitchItem.getTitleTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Counts the photos from the shared local list rather than the device count, so uploads and
     * deletes done here show at once.
     */
    private void refreshAlbumInfo() {
        mDisplayConfig = mAppContext.devGetDisplayConfig(mDeviceId, mDeviceChannel);
        mAlbumSwitchItem.updateSwitchStatus(mDisplayConfig.getSaverMode() == 1 && mDisplayConfig.getSaverEnabled() == 1);
        mAlbumNumText.setText(getString(R.string.setting_display_album_photo_num, mAlbumActivity.paramBeans.size()));
        mAlbumSizeText.setText(getString(R.string.setting_display_album_size, mDisplayConfig.getPicFreeSize(), mDisplayConfig.getPicTotalSize()));
    }

    /**
     * Before the list loads, the count comes from the device config; the edit icon stays hidden
     * until refreshEmptyState finds items.
     */
    private void initAlbumInfo(View rootView) {
        mDisplayConfig = mAppContext.devGetDisplayConfig(mDeviceId, mDeviceChannel);
        mAlbumNumText = (TextView) rootView.findViewById(R.id.album_num_tv);
        mAlbumSizeText = (TextView) rootView.findViewById(R.id.album_size_tv);
        //这里显示为多少张照片和相册的存储容量
        mAlbumNumText.setText(getString(R.string.setting_display_album_photo_num, mDisplayConfig.getPicTotalCount()));
        mAlbumSizeText.setText(getString(R.string.setting_display_album_size, mDisplayConfig.getPicFreeSize(), mDisplayConfig.getPicTotalSize()));
        mEditIcon = (ImageView) rootView.findViewById(R.id.album_edit_iv);
        mEditIcon.setOnClickListener(this);
        mEditIcon.setVisibility(View.GONE);
    }

    /**
     * Shows either the empty panel or the edit icon, never both, based on the adapter's item
     * count.
     */
    private void refreshEmptyState() {
        mEmptyLayout.setVisibility(mAlbumAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        mEditIcon.setVisibility(mAlbumAdapter.items.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A negative id is an error code shown as a toast. The load panel is only changed while
     * mIsLoading is true, so a failed reload after a good load leaves the list in view.
     */
    private void requestSaverPicInfo() {
        mSaverPicInfoReqId = mAppContext.devReqGetSaverPicInfo(mDeviceId, mDeviceChannel);
        if (mSaverPicInfoReqId < 0) {
            if (mIsLoading) {
                updateLoadingView(false);
            }
            showToast(mAppContext.getErrorMessage(mSaverPicInfoReqId));
        } else {
            if (mIsLoading) {
                updateLoadingView(true);
            }
        }
    }

    /**
     * Shows the load panel and hides the empty panel; it shows the spinner while loading and the
     * refresh icon and text when the load fails.
     */
    private void updateLoadingView(boolean isLoading) {
        mLoadLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mRefreshIcon.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mRefreshText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * A missing or zero-length file is reported as failed at once, which keeps the batch moving.
     * The player is created once and reused for later items.
     */
    private void uploadPicture(String path) {
        mUploadFilePath = path;
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            showToast(getString(R.string.camera_display_upload_fail_for_not_find_file));
            onUploadStatusChange(false, 0);
            return;
        }
        if(mMediaPlayer == null)
        mMediaPlayer = new IPCMediaPlayer(getActivity(),
                mDeviceId, mDeviceChannel, mAppContext);
        mMediaPlayer.setOnUploadStatusChangeListener(this);
        mMediaPlayer.setPlayType(16);
        // The buffer holds three 4-byte ints followed by the file URI string and one extra byte.
        // For a 13-character URI it is 12 + 13 + 1 = 26 bytes; the ints and string are written in
        // this order.
        int dirLen = Uri.fromFile(new File(path)).toString().length();
        TPByteArrayJNI tpByteArrayJNI = new TPByteArrayJNI(4 + 4 + 4 + dirLen + 1);
        tpByteArrayJNI.putInt(-1);
        tpByteArrayJNI.putInt(-1);
        tpByteArrayJNI.putInt(3);
        tpByteArrayJNI.putString(Uri.fromFile(new File(path)).toString());
        // The player reports the outcome through onUploadStatusChange and the new picture's id
        // through onDisplaySaverPicIDCallBack.
        mMediaPlayer.doOperation(-1, 50,
                -1, -1, -1L, tpByteArrayJNI);

    }

    /**
     * Successful pictures are inserted at position mUploadSuccessCount, so this batch's pictures
     * sit at the head of the list in upload order: the first at 0, the second at 1. The index
     * always advances, so a failed item is skipped rather than retried. The next item starts only
     * when the batch is not cancelled; the end of the list closes the dialog and shows the
     * summary.
     */
    @Override
    public void onUploadStatusChange(boolean result, int errorCode) {
        if (result) {
            mAlbumActivity.paramBeans.add(mUploadSuccessCount, new ParamBean(mSaverPicId,0,mUploadFilePath));
            mUploadSuccessCount++;
        } else {
            mUploadFailCount++;
        }
        mUploadIndex++;
        mIsUploading = false;
        if (!mIsUploadCancelled) {
            if (uploadMediaAt(mUploadIndex)) {
                mUploadProgressDialog.dismissAllowingStateLoss();
                finishUploadFlow();
            }
        }
    }

    /**
     * Stored so the next success can record the device's id for the picture.
     */
    @Override
    public void onDisplaySaverPicIDCallBack(int picID) {
        mSaverPicId = picID;
    }

    @Override
    public void onGreeterFileIDCallBack(int FileID) {

    }

    /**
     * Clears the cancel flag and opens a progress dialog showing the total and the first item's
     * path. Cancel closes it and asks for confirmation, while any upload in flight keeps running.
     */
    private void showUploadProgress() {
        mIsUploadCancelled = false;
        mUploadProgressDialog = PicWithProgressDialog.newInstance(mSelectMediaList.size(), 0, mSelectMediaList.get(0).path);
        mUploadProgressDialog.setOnCancelClickListener(new CommonWithPicEditTextDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick(CommonWithPicEditTextDialog commonWithPicEditTextDialog) {
                commonWithPicEditTextDialog.dismiss();
                mIsUploadCancelled = true;
                showCancelUploadDialog();
            }
        }).show(getFragmentManager(), TAG);
    }

    /**
     * Posted to the UI thread because saveCompressedPicture calls it from its worker thread. It
     * reports a failure so the counters and the chain move on.
     */
    private void onUploadFileNotFound() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.camera_display_upload_fail_for_not_find_file));
                CameraDisplayAlbumSetFragment.this.onUploadStatusChange(false, 0);
            }
        });
    }

    //保存压缩过的图片
    private void saveCompressedPicture(final String path) {
        // Decoding and encoding run on a worker thread. The result is written as a PNG named
        // zoomed_ plus the current milliseconds in the cache directory, and the upload starts on
        // the UI thread. If no output stream opens, nothing is written and uploadPicture's length
        // check reports the failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadCompressedBitmap(path);
                if (bitmap == null) {
                    onUploadFileNotFound();
                    return;
                }
                //创建目标位置
                final Uri uri = Uri.fromFile(new File(getActivity().getCacheDir(), "zoomed_" + System.currentTimeMillis() + ".png"));
                if (uri != null) {
                    OutputStream out = null;
                    try {
                        out = getActivity().getContentResolver().openOutputStream(uri);
                        if (out != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    } catch (IOException e) {
                        Logger.error(TAG, "Cannot open file: " + uri, e);
                        onUploadFileNotFound();
                        return;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPicture(uri.getPath());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Steps run in order: a bounded decode, a size check with a smaller decode if needed, a copy
     * to RGB_565, then rotation by the degree read from the file. Any null result along the way
     * returns null, which the caller treats as a missing file.
     */
    private Bitmap loadCompressedBitmap(String filePath) {
        //先进行宽高的判断下
        Bitmap bitmap = BitmapUtils.decodeBitmap(filePath, MAX_PIC_WIDTH, MAX_PIC_HEIGHT, true);
        if (bitmap == null) {
            return null;
        }
        //再进行大小的判断
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // The size is in whole KB by integer division: 204,900 bytes gives 200, which is not over
        // the limit, so that bitmap is kept. PNG is lossless, so the quality value 100 does not
        // change the size.
        int size = stream.toByteArray().length / 1024;
        if (size > MAX_PIC_SIZE_KB) {
            bitmap = BitmapUtils.decodeBitmap(filePath, 640, 360, true);
        }
        if (bitmap == null) {
            return null;
        }
        //再转换图片格式
        Bitmap tempBitmap = BitmapUtils.copyBitmap(bitmap, Bitmap.Config.RGB_565);
        if (tempBitmap == null) {
            return null;
        }
        //再进行角度的转换
        return BitmapUtils.rotateBitmap(tempBitmap, BitmapUtils.readPictureDegree(filePath));
    }

    /**
     * param0 of 0 means success, and the switch and info are re-read from the config; otherwise
     * param1 is the error code shown to the user.
     */
    private void onScreenSaverSetResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            refreshAlbumInfo();
        } else {
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }

    /**
     * Opens the preview at the tapped position with the adapter's current list.
     */
    @Override
    public void onAlbumItemClick(int position) {
        //跳转到相册预览
        ThumbPreviewActivity.start(this, (ArrayList<ParamBean>) mAlbumAdapter.items, mDeviceId, mDeviceChannel, position);
    }

    /**
     * On success, loading ends for good, and both the activity and the adapter take the device's
     * list as one shared object. Each picture gets its cached file path, keyed by its iParam0 plus
     * the controller's hashCode; an empty path asks the controller to download that picture.
     */
    private void onSaverPicInfoResult(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            mIsLoading = false;
            mLoadLayout.setVisibility(View.GONE);
            mDisplayConfig = mAppContext.devGetDisplayConfig(mDeviceId, mDeviceChannel);
            //获取现在有多少张照片，照片的大小
            mAlbumNumText.setText(getString(R.string.setting_display_album_photo_num, mDisplayConfig.getPicTotalCount()));
            mAlbumSizeText.setText(getString(R.string.setting_display_album_size, mDisplayConfig.getPicFreeSize(), mDisplayConfig.getPicTotalSize()));
            mAlbumActivity.paramBeans = mAppContext.devGetSaverPicInfo(mDeviceId, mDeviceChannel);
            mAlbumAdapter.items = mAlbumActivity.paramBeans;
            //判断本地是否存在缓存
            for (ParamBean bean : mAlbumAdapter.items) {
                CameraDisplayAlbumController cameraDisplayAlbumController = CameraDisplayAlbumController.getInstance(mDeviceId, mDeviceChannel);
                String picPath = mAppContext.downloaderGetCachedPlaybackImage(mDeviceId, -1,
                        bean.getIParam0() + cameraDisplayAlbumController.hashCode(), mDeviceChannel);
                bean.setStrParam0(picPath);
                if (picPath.equals("")) {
                    cameraDisplayAlbumController.requestDownload(bean.getIParam0());
                }
            }
            mAlbumAdapter.e();
            refreshEmptyState();
        } else {
            if (mIsLoading) {
                updateLoadingView(false);
            }
            showToast(mAppContext.getErrorMessage(event.param1));
        }

    }

    /**
     * Sums up the batch: no successes shows the failure message; all successes shows their count;
     * a mix shows both counts, such as 3 succeeded and 1 failed. The grid, empty state and album
     * info are then refreshed to include the added pictures.
     */
    private void finishUploadFlow() {
        if (mUploadSuccessCount == 0) {
            showToast(getString(R.string.camera_display_upload_image_fail));
        } else {
            if (mUploadFailCount == 0) {
                showToast(getString(R.string.camera_display_upload_image_success, mUploadSuccessCount));
            } else {
                showToast(getString(R.string.camera_display_upload_image_success_with_fail, mUploadSuccessCount, mUploadFailCount));
            }
        }
        mAlbumAdapter.e();
        refreshEmptyState();
        refreshAlbumInfo();
    }
}
