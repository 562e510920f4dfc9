/*
 * Shows a device's face album as two grids, followed persons and other visitors, and lets the user
 * open, add, follow and merge faces. createViewModel picks the view model class from the album
 * type extra, createBinding picks the layout from the same value, initData2 loads data and
 * setupViews wires each grid to a FollowedPersonSelectAdapter whose items are read from the view
 * model's lists. The view model reports integer states through its status LiveData to
 * onViewStateChanged, which switches between list, progress, empty and error views and calls
 * refreshData to rebind both grids. Adding a face runs through a chain of activity results:
 * permission check, camera or gallery, image clipping, then a reload. Select mode, entered from
 * the title bar, counts selections from both grids against a limit of five and sends them to the
 * view model after a confirm dialog.
 */
package com.jaltatia.filelistplaybackimpl.facemanage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alibaba.android.arouter.launcher.ARouter;

import com.jaltatia.filelistplaybackimpl.R;
import com.jaltatia.filelistplaybackimpl.bean.MergedFace;
import com.jaltatia.filelistplaybackimpl.filelist.face.SingleFaceAlbumPlaybackActivity;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.image.PictureUtils;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.follow.FollowedPersonAdapter;

import app.download.DownloadBean2;

import app.common.StoragePaths;

import app.utils.AppRecoveryUtils;

import app.track.TrackProxy;

import app.databinding.ActivityFaceListBinding;
import app.databinding.ActivityFaceAlbumBinding;

import app.face.BaseFaceListViewModel;
import app.face.CloudFaceListViewModel;
import app.face.SdcardFaceListViewModel;
import app.face.VisitHistoryFaceListViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 人脸列表页面
 * Activity responsible for displaying face albums
 */
public class FaceListActivity extends BaseSdcardSettingActivity<BaseFaceListViewModel, ViewBinding> implements SettingItemView.OnItemViewClickListener,
        FollowedPersonSelectAdapter.SelectionChangeListener {

    /**
     * True while the grids are in multi-select mode; the back arrow leaves this mode instead of
     * finishing the activity.
     */
    public boolean inSelectMode;
    public NestedScrollView scrollView;
    /**
     * Selection count from the previous update, kept so onSelectionChanged can tell when the total
     * crosses the limit of five.
     */
    public int selectedCount;
    /**
     * Whether the add-face card was visible when select mode was entered, so leaving select mode
     * restores it only in that case.
     */
    public boolean actionBarVisible;
    /**
     * Result of the recovery check in onCreate; onDestroy hands it back to AppRecoveryUtils.
     */
    public boolean hostInterceptedCreate;
    /**
     * Album type from the intent: 0 selects the visit-history view model and the face-list layout,
     * 2 the cloud view model, anything else the sdcard view model with the album layout.
     */
    public int albumType;
    public TextView countText;
    public TitleBar titleBar;
    public View rightText;
    public TextView selectAllText;
    public RecyclerView followedRecyclerView;
    public RecyclerView visitorRecyclerView;
    public FollowedPersonSelectAdapter followedAdapter;
    public FollowedPersonSelectAdapter visitorAdapter;
    public SettingItemView switchItem;
    public ViewGroup bottomBar;
    public TextView mergeButton;
    /**
     * Path of the image being added, set by openCamera or by the gallery result; saved and
     * restored across recreation so the camera result can still find the file.
     */
    public String currentImagePath;
    public RelativeLayout emptyLayout;
    public RelativeLayout progressLayout;
    public RoundProgressBar progressBar;
    public LinearLayout progressView;
    public TextView progressText;
    public LinearLayout errorView;
    /**
     * Fragment tag used for every TipsDialog shown here.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Starts this screen for result with request code 2001; the setResult(1, ...) calls below are
     * what that caller receives.
     */
    public static void startFaceList(Activity activity, String deviceId, int channelId, int listType, int albumType) {
        Intent intent = new Intent(activity, FaceListActivity.class);
        intent.putExtra("extra_cloud_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_face_album_type", albumType);
        activity.startActivityForResult(intent, 2001);
    }

    @Override
    public BaseFaceListViewModel createViewModel() {
        // The default of 1 falls through to the sdcard view model in resolve; createBinding also
        // reads albumType, so it picks the intended layout only if this method has already run.
        albumType = getIntent().getIntExtra("setting_face_album_type", 1);
        mNotDefaultAlbum = albumType != 1;
        return new ViewModelProvider(this).get(AlbumPresenterResolver.resolve(albumType));
    }

    public static final class AlbumPresenterResolver {

        /**
         * Maps the album type to a view model class: 0 to visit history, 2 to cloud, and every
         * other value, including the default 1, to sdcard.
         */
        public static Class<? extends BaseFaceListViewModel> resolve(int albumType) {
            switch (albumType) {
                case 0:
                    return VisitHistoryFaceListViewModel.class;
                case 2:
                    return CloudFaceListViewModel.class;
                default:
                    return SdcardFaceListViewModel.class;
            }
        }
    }

    @Override
    public ViewBinding createBinding() {
        // Only album type 0 uses the face-list layout; every other type shares the album layout,
        // so both layouts need the view ids that setupViews looks up.
        if (albumType == 0) {
            return ActivityFaceListBinding.inflate(getLayoutInflater());
        } else {
            return ActivityFaceAlbumBinding.inflate(getLayoutInflater());
        }
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        // The view model needs device, channel and list type before it can classify persons or
        // load the list, so the setters come first.
        super.initData2(savedInstanceState);
        getViewModel().setDeviceId(mCloudDeviceID);
        getViewModel().setChannelId(mChannelID);
        getViewModel().setChannelIndex(mListType);
        // Split the persons into followed and unfollowed lists and compute how many unfollowed
        // ones to show, before the cloud list is requested.
        getViewModel().classifyPersons();
        getViewModel().updateNotFollowedShown();
        getViewModel().loadCloudFaceList();
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        setupViews();
    }

    public void setupViews() {
        titleBar = findViewById(R.id.tb_face_list);
        // Builds the whole screen from view model state; refreshData repeats the list-dependent
        // parts of this when data changes.
        titleBar.updateCenterText(getViewModel().getAlbumTitle());
        titleBar.findViewById(R.id.title_bar_left_back_iv).setOnClickListener(v -> onTitleBackClick(v));
        titleBar.updateRightText(getString(R.string.sdcard_face_detail_setting));
        rightText = titleBar.getRightText();
        rightText.setOnClickListener(this);
        // The settings text in the title bar only appears when the face list can be loaded and the
        // view model reports it is not in album mode.
        rightText.setVisibility(getViewModel().isFaceListLoadable() && getViewModel().isNotAlbumMode() ? View.VISIBLE : View.GONE);
        scrollView = findViewById(R.id.nsv_face_list_container);
        emptyLayout = findViewById(R.id.rl_face_list_empty);
        progressLayout = findViewById(R.id.rl_face_list_progress);
        progressBar = progressLayout.findViewById(R.id.rpb_face_list_progress);
        progressView = progressLayout.findViewById(R.id.ll_face_list_progress);
        progressText = progressLayout.findViewById(R.id.tv_face_list_progress);
        errorView = progressLayout.findViewById(R.id.ll_face_list_error);
        TPViewUtils.setOnClickListenerTo(this, progressLayout.findViewById(R.id.btn_face_list_error));
        boolean faceEnabled = getViewModel().isFaceListLoadable();
        switchItem = findViewById(R.id.siv_face_list_switch);
        // The switch row shows the album title and hint with its state from isFaceListLoadable,
        // and is hidden in album mode like the right title text.
        switchItem.setTwoLineWithSwitchStyle(getViewModel().getAlbumTitle(), getViewModel().getAlbumSwitchHint(), faceEnabled).updateBackground(ContextCompat.getDrawable(this, R.drawable.selector_sdcard_setting_item)).setOnItemViewClickListener(this).setVisibility(getViewModel().isNotAlbumMode() ? View.VISIBLE : View.GONE);
        TPViewUtils.setVisibility(faceEnabled ? View.VISIBLE : View.GONE, findViewById(R.id.sdcard_face_info_ll));
        TPViewUtils.setText((TextView) findViewById(R.id.tv_followed_person_error_warning_tip), getViewModel().getFollowedPersonLimitText());
        followedRecyclerView = findViewById(R.id.rv_face_list_followed);
        followedRecyclerView.setHasFixedSize(true);
        followedRecyclerView.setNestedScrollingEnabled(false);
        // Both grids sit inside a NestedScrollView, so nested scrolling is turned off and the
        // layout manager refuses vertical scrolling, leaving the outer view to scroll.
        GridLayoutManager followedLayoutManager = new GridLayoutManager(this, getViewModel().getSpanCount()) {
            // The grid does not scroll on its own
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        followedRecyclerView.setLayoutManager(followedLayoutManager);
        TPViewUtils.setText((TextView) findViewById(R.id.tv_face_list_followed_title), getViewModel().getFaceHistoryTitle());
        TPViewUtils.setText((TextView) findViewById(R.id.tv_face_list_empty_tip), getViewModel().getHistoryInfoText());
        if (getViewModel().isFollowedPersonAlbum()) {
            TPViewUtils.setText((TextView) findViewById(R.id.tv_face_list_visitor_title), getString(R.string.general_significant_visitor));
        }
        visitorRecyclerView = findViewById(R.id.rv_face_list_visitor);
        visitorRecyclerView.setHasFixedSize(true);
        visitorRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager visitorLayoutManager = new GridLayoutManager(this, getViewModel().getSpanCount()) {
            // The grid does not scroll on its own
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        visitorRecyclerView.setLayoutManager(visitorLayoutManager);
        // Each grid is hidden when its list is empty and the matching empty tip or title is shown
        // in its place; refreshData applies the same rules later.
        TPViewUtils.setVisibility(getViewModel().getFollowedList().isEmpty() ? View.VISIBLE : View.GONE, findViewById(R.id.tv_face_list_followed_empty_tip));
        TPViewUtils.setVisibility(getViewModel().getFollowedList().isEmpty() ? View.GONE : View.VISIBLE, followedRecyclerView);
        TPViewUtils.setVisibility(getViewModel().getUnfollowedList().isEmpty() ? View.VISIBLE : View.GONE, findViewById(R.id.tv_face_list_visitor_title));
        TPViewUtils.setVisibility(getViewModel().getUnfollowedList().isEmpty() ? View.GONE : View.VISIBLE, visitorRecyclerView);
        // The add-face card is hidden only when no followed person can be added and the album is
        // either not a followed-person album or belongs to others; in every other case it is
        // shown.
        int visibility = !getViewModel().getCanAddFollowedPerson() && 
                (!getViewModel().isFollowedPersonAlbum() || getViewModel().isOthers()) ? View.GONE : View.VISIBLE;
        TPViewUtils.setVisibility(visibility, findViewById(R.id.cv_after_follow_and_many_new_face));
        // Each adapter binds through a callback that looks the person up by position in the view
        // model list and starts or reuses the thumbnail download.
        followedAdapter = new FollowedPersonSelectAdapter(this, R.layout.item_face_cover, (holder, position) -> bindFollowedItem(holder, position));
        followedAdapter.setClickListener(position -> onFollowedItemClick(position));
        followedAdapter.setSelectionListener(this);
        followedAdapter.setPageSize(getViewModel().getSpanCount(), 0);
        followedRecyclerView.setAdapter(followedAdapter);
        followedAdapter.setData(getViewModel().getFollowedList());
        visitorAdapter = new FollowedPersonSelectAdapter(this, R.layout.item_face_cover, (holder, position) -> bindVisitorItem(holder, position));
        visitorAdapter.setClickListener(position -> onVisitorItemClick(position));
        visitorAdapter.setSelectionListener(this);
        visitorAdapter.setPageSize(getViewModel().getSpanCount(), 0);
        visitorRecyclerView.setAdapter(visitorAdapter);
        // The visitor grid is fed the truncated unfollowed list, while clicks and binding index
        // into getUnfollowedList.
        visitorAdapter.setData(getViewModel().getNotFollowedTruncated());
        selectAllText = findViewById(R.id.tv_face_list_visitor_select_all);
        TPViewUtils.setOnClickListenerTo(this, selectAllText, findViewById(R.id.cv_after_follow_and_many_new_face));
        // The select-all link appears when there are more than four rows of unfollowed faces, for
        // example more than 16 with a span count of 4.
        TPViewUtils.setVisibility(getViewModel().getUnfollowedList().size() > getViewModel().getSpanCount() * 4 ? View.VISIBLE : View.GONE, selectAllText);
        bottomBar = findViewById(R.id.rl_bottom_container);
        countText = findViewById(R.id.tv_face_list_selected_count);
        mergeButton = findViewById(R.id.btn_face_list_merge);
        mergeButton.setOnClickListener(this);
        // The add card is disabled when the view model says no followed person can be added;
        // refreshData resets this after every reload.
        findViewById(R.id.cv_after_follow_and_many_new_face).setEnabled(getViewModel().getCanAddFollowedPerson());
    }

    private void onVisitorItemClick(int position) {
        // In a followed-person album the click opens playback at the visit time; elsewhere it
        // opens the face detail page.
        FollowedPersonBean clickedVisitorBean = getViewModel().getUnfollowedList().get(position);
        if (getViewModel().isFollowedPersonAlbum()) {
            boolean isTimedEvent = clickedVisitorBean.getVisitTime() != null && !clickedVisitorBean.getVisitTime().isEmpty();
            // A non-empty visit time is parsed as a millisecond value and marks the event as
            // timed; when it is missing, playback starts at the current time. A visit time that is
            // not a number makes parseLong throw.
            long eventTime = isTimedEvent ? Long.parseLong(clickedVisitorBean.getVisitTime()) : System.currentTimeMillis();
            SingleFaceAlbumPlaybackActivity.startFromList(this, mCloudDeviceID, mChannelID, eventTime, 0L, mListType, isTimedEvent, true, albumType, clickedVisitorBean);
        } else {
            openFaceDetailPage(clickedVisitorBean);
        }
    }

    private void onTitleBackClick(View v) {
        // In select mode the back arrow only leaves select mode; otherwise it closes the screen.
        if (!inSelectMode) {
            finish();
        } else {
            setSelectMode(false);
        }
    }

    private void bindFollowedItem(BaseRecyclerViewHolder holder, int position) {
        // Binding is skipped when the followed list is empty, so a bind that arrives while the
        // list is empty does not index into it.
        if (!getViewModel().getFollowedList().isEmpty()) {
            FollowedPersonBean faceBean = getViewModel().getFollowedList().get(position);
            bindFaceItem(followedAdapter, holder, faceBean);
        }
    }

    private void onFollowedItemClick(int position) {
        FollowedPersonBean clickedPerson = getViewModel().getFollowedList().get(position);
        // In a followed-person album, a person opens the followed-person detail page marked as
        // already watched, unless the album belongs to others, where the click does nothing;
        // outside such albums the generic face detail page opens.
        if (getViewModel().isFollowedPersonAlbum()) {
            if (!getViewModel().isOthers()) {
                Bundle extras = new Bundle();
                extras.putBoolean("setting_face_has_watched", true);
                extras.putInt("extra_face_album_type", albumType);
                extras.putParcelable("setting_current_face", clickedPerson);
                FollowedPersonDetailActivity.open(this, mCloudDeviceID, mChannelID, mListType, extras);
            }
        } else {
            openFaceDetailPage(clickedPerson);
        }
    }

    private void bindVisitorItem(BaseRecyclerViewHolder holder, int position) {
        if (!getViewModel().getUnfollowedList().isEmpty()) {
            FollowedPersonBean visitorBean = getViewModel().getUnfollowedList().get(position);
            bindFaceItem(visitorAdapter, holder, visitorBean);
        }
    }

    /**
     * Wires the three rows of the add-face bottom sheet: pick from the face library, take a photo,
     * or choose from the gallery.
     */
    private void showAddFaceOptions(CustomLayoutDialog dialog, CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog customDialog) {
        holder.setOnClickListener(R.id.cl_add_face_from_face_list, v -> {
            onFaceLibraryOptionClick(dialog, v);
        });
        holder.setOnClickListener(R.id.cl_add_face_take_photo, v -> {
            onCameraOptionClick(dialog, v);
        });
        holder.setOnClickListener(R.id.cl_add_face_from_gallery, v -> {
            onGalleryOptionClick(dialog, v);
        });

    }

    private void onFaceLibraryOptionClick(CustomLayoutDialog dialog, View v) {
        // The library option hands off to the view model with the album type and then closes the
        // sheet.
        getViewModel().openAddFromHistory(this, albumType);
        dialog.dismiss();
    }

    private void onCameraOptionClick(CustomLayoutDialog dialog, View v) {
        // The sheet is closed first; the camera opens at once if permission is held, the system
        // request is made when getPermissionRequested is true for the camera tips key, and
        // otherwise an explanatory dialog is shown.
        dialog.dismiss();
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera();
        } else if (getPermissionRequested(this, "permission_tips_known_camera")) {
            PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.CAMERA);
        } else {
            showDeviceDialog(getString(R.string.sdcard_permission_tips_camera), Manifest.permission.CAMERA);
        }
    }

    private void onGalleryOptionClick(CustomLayoutDialog dialog, View v) {
        dialog.dismiss();
        // The gallery path needs both storage permissions; the explanatory dialog passes only the
        // read permission, and onPermissionRequest maps either one back to requesting both.
        String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionsUtilsKt.hasPermissions(this, requiredPermissions)) {
            openGallery();
        } else if (getPermissionRequested(this, "permission_tips_known_external_storage")) {
            PermissionsUtilsKt.requestPermission(this, this, requiredPermissions);
        } else {
            showDeviceDialog(getString(R.string.sdcard_permission_external_storage_title), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void onMergeTipsResult(TipsDialog tipsDialog, int id, TipsDialog checkedDialog) {
        tipsDialog.dismiss();
        // Button 2 is the confirm button added in onClick; any other button only closes the
        // dialog.
        switch (id) {
            case 2:
                submitMergedFaces();
                break;
            default:
                break;
        }
    }

    /**
     * Download callback for a thumbnail: state and file length are not used, and only the request
     * id, error code and file path reach the adapter.
     */
    public static void updateItemThumbnail(FollowedPersonAdapter adapter, BaseRecyclerViewHolder holder, int errorCode, int state, long fileLength, String filePath, long requestId) {
        adapter.handleStatsEvent(holder, new DownloadBean2(requestId, errorCode, filePath));
    }

    private void onServiceTipsResult(int id, TipsDialog tipsDialog) {
        // Button 2 is the right-hand button added in showServiceDialog; it routes through ARouter
        // to the cloud device settings. The dialog is closed for every button.
        if (id == 2) {
            ServiceService service = (ServiceService) ARouter.getInstance().build("/Service/ServiceService").navigation();
            service.gotoCloudDeviceSettings(this, mCloudDeviceID, mChannelID, false);
        }
        tipsDialog.dismiss();
    }

    private void onCloudServiceTipsResult(CloudStorageServiceInfo serviceInfo, int id, TipsDialog cloudDialog) {
        // Button 2 is the confirm button of showCloudServiceTips and subscribes the cloud service;
        // cancel only closes.
        if (id == 2) {
            getViewModel().subscribeCloudService(serviceInfo);
        }
        cloudDialog.dismiss();
    }

    /**
     * Handles the view model status values: 0 shows the list and rebinds, -1 shows the spinner, -2
     * the progress text view, 1 marks a changed result and refreshes the switch, 2 leaves select
     * mode, reloads and clears selections in both grids, and 4 shows the error view. Other values
     * are ignored.
     */
    private void onViewStateChanged(Integer integer) {
        switch (integer) {
            case 0:
                showListContent();
                refreshData();
                break;
            case -1:
                showEmptyProgress();
                break;
            case -2:
                showDownloadProgress();
                break;
            case 1:
                // Result code 1 is what the launcher of this screen receives; onActivityResult
                // also sets it for several child results.
                setResult(1, new Intent());
                updateSwitchState();
                break;
            case 2:
                setSelectMode(false);
                getViewModel().loadCloudFaceList();
                // Selections are cleared after leaving select mode and requesting a reload, so a
                // later select mode starts at zero.
                visitorAdapter.clearSelection();
                followedAdapter.clearSelection();
                break;
            case 4:
                showFailedState();
                break;

            default:
                break;
        }
    }

    public final void showListContent() {
        TPViewUtils.setVisibility(View.GONE, progressLayout);
        TPViewUtils.setVisibility(View.VISIBLE, scrollView);
    }

    public final void openGallery() {
        // The intent starts as ACTION_PICK for the image type, but setAction replaces the action
        // with ACTION_GET_CONTENT while keeping the URI and type; the result comes back as request
        // 902.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(photoPickerIntent, 902);
    }

    public final void openCamera() {
        String directoryPath = StoragePaths.APP_ROOT + File.separator + "image";
        // The file name is the current time in milliseconds, so each capture gets a new file under
        // the app image folder; the path is stored before the folder check, so it stays set even
        // if the camera is not launched.
        currentImagePath = directoryPath + File.separator + System.currentTimeMillis() + ".jpg";
        File mediaDirectory = new File(directoryPath);
        File targetImageFile = new File(currentImagePath);
        // If the folder is missing and cannot be created, no camera intent is sent.
        if (!mediaDirectory.exists() && !mediaDirectory.mkdirs()) {
            return;
        }
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera app receives a content URI from the FileProvider whose authority is the
        // package name plus ".fileprovider", which must match the provider declared by the app.
        Uri photoUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", targetImageFile);
        // 添加标志，授予读取权限
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takePictureIntent, 903);
    }

    public final void startImageClip(Uri sourceUri) {
        // The clipped result returns as request 904, which reloads the list on success.
        ImageClipActivity.launchFromActivity(this, sourceUri, mCloudDeviceID, mListType, albumType, 1, 0, 904);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Every status change from the view model is routed to onViewStateChanged while this
        // activity is at least started.
        getViewModel().getStatusLiveData().observe(this, this::onViewStateChanged);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1603 marks the result as changed regardless of its result code; requests 7 and
        // 26 do so only when they return result code 1.
        boolean shouldSetChangedResult = requestCode == 1603 || ((requestCode == 7 || requestCode == 26) && resultCode == 1);
        boolean shouldRefreshFollowedList = (requestCode == 1704 || requestCode == 1601) && resultCode == RESULT_OK;
        // Request 28 comes from openFaceDetailPage and is checked outside the chain below: result
        // code 90001 reloads from the source, any other result only re-classifies the current
        // data.
        if (requestCode == 28) {
            if (resultCode == 90001) {
                getViewModel().loadCloudFaceList();
            } else {
                refreshData();
            }
        }
        if (requestCode == 902) {
            if (resultCode == RESULT_OK && data != null) {
                // The gallery URI is resolved to a file path; when that yields null nothing is
                // clipped and the stored path is left null.
                String imagePath = PictureUtils.getRealPathFromUri(BaseApplication.instance, data.getData());
                currentImagePath = imagePath;

                if (imagePath != null) {
                    File file = new File(currentImagePath);
                    Uri imageUri = Uri.fromFile(file);
                    startImageClip(imageUri);
                }
            }
        } else if (requestCode == 904) {
            if (resultCode == RESULT_OK) {
                getViewModel().loadCloudFaceList();
            }
        } else if (requestCode == 903) {
            if (resultCode == RESULT_OK) {
                // On success the captured file is sent to clipping; on cancel or failure the empty
                // file is deleted if a path was recorded.
                File photoFile = new File(currentImagePath);
                Uri photoUri = Uri.fromFile(photoFile);
                startImageClip(photoUri);
            } else if (currentImagePath != null) {
                TPFileUtils.INSTANCE.deleteFile(new File(currentImagePath));
            }
        } else if (requestCode == 905) {
            // Request 905 reloads only on result code 1.
            if (resultCode == 1) {
                getViewModel().loadCloudFaceList();
            }
        } else if (shouldSetChangedResult) {
            setResult(1, new Intent());
        } else if (shouldRefreshFollowedList) {
            getViewModel().loadCloudFaceList();
            // The visit-history view model also keeps a separate visitor list, which is reloaded
            // next to the face list.
            if (this.getViewModel() instanceof VisitHistoryFaceListViewModel) {
                ((VisitHistoryFaceListViewModel) this.getViewModel()).reloadVisitorList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is tracked and passed to the base class before this class handles its own ids.
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cv_after_follow_and_many_new_face) {
            // In a followed-person album the card adds a followed person directly, so the return
            // below skips the add-face sheet used by other albums.
            if (getViewModel().isFollowedPersonAlbum()) {
                int currentFaceCount = getViewModel().getFollowedList().size();
                if (currentFaceCount < getViewModel().getFollowedPersonMaxNum()) {
                    Bundle detailExtras = new Bundle();
                    detailExtras.putBoolean("setting_face_has_watched", false);
                    // The default name numbers the new person one past the current count,
                    // zero-padded to two digits: with 2 followed persons the number is "03".
                    detailExtras.putString("setting_face_info_comment", getString(R.string.followed_person_default_name, String.format(Locale.getDefault(), "%02d", currentFaceCount + 1)));
                    detailExtras.putInt("extra_face_album_type", albumType);
                    FollowedPersonDetailActivity.open(this, mCloudDeviceID, mChannelID, mListType, detailExtras);
                } else {
                    showToast(getString(R.string.followed_person_add_max_tip));
                }
                return;
            }

            // For other albums the card opens a bottom sheet with the three add options, dimming
            // the screen behind it to 0.3.
            CustomLayoutDialog addFaceDialog = CustomLayoutDialog.init();
            addFaceDialog.setLayoutId(R.layout.dialog_add_face)
                    .setConvertViewHolder((holder, customDialog) -> {
                        showAddFaceOptions(addFaceDialog, holder, customDialog);
                    }).setShowBottom(true)
                    .setDimAmount(0.3f)
                    .show(getSupportFragmentManager());
        } else if (id == R.id.title_bar_right_tv) {
            // Tapping the title bar's right text enters select mode.
            setSelectMode(true);
        } else if (id == R.id.btn_face_list_merge) {
            TipsDialog mergeTipsDialog = TipsDialog.newInstance(getString(R.string.followed_person_merge_confirm), null, true, true);
            // Button 1 cancels and button 2 confirms; onMergeTipsResult acts only on 2.
            mergeTipsDialog.addButton(1, getString(R.string.followed_person_merge_cancel)).addButton(2, getString(R.string.general_confirm), R.color.theme_highlight)
                    .setOnClickListener((id2, checkedDialog) -> {
                        onMergeTipsResult(mergeTipsDialog, id2, checkedDialog);
                    }).show(getSupportFragmentManager(), tag);
        } else if (id == R.id.tv_face_list_visitor_select_all) {
            // The flag is set before the truncated list is read again, so the visitor grid rebinds
            // with what the view model now reports to show, and the link hides itself.
            getViewModel().setNotFollowedAllShown(true);
            TPViewUtils.setVisibility(View.GONE, selectAllText);
            visitorAdapter.setData(getViewModel().getNotFollowedTruncated());
        } else if (id == R.id.btn_face_list_error) {
            getViewModel().loadCloudFaceList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery check succeeds, onCreate returns before super.onCreate, so none of the
        // base setup runs; the flag is stored so onDestroy can report it back.
        if (hostInterceptedCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending camera path so a capture result after recreation can still find
            // the file.
            currentImagePath = savedInstanceState.getString("face_list_current_image_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("face_list_current_image_path", currentImagePath);
    }

    @Override
    public void onDestroy() {
        // When AppRecoveryUtils handles the destroy, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, hostInterceptedCreate)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        if (settingItemView.getId() == R.id.siv_face_list_switch) {
            // Outside cloud mode the switch requests the followed persons if the list can be
            // loaded; otherwise it does so only when operations are allowed and the album is
            // downloadable, and reports the album as not ready if it is not.
            if (!getViewModel().isCloudMode()) {
                if (getViewModel().isFaceListLoadable()) {
                    getViewModel().requestFollowedPersons();
                } else if (isOperationAllowed()) {
                    if (getViewModel().isDownloadable()) {
                        getViewModel().requestFollowedPersons();
                    } else {
                        handleFaceAlbumNotReady();
                    }
                }
            } else if (!getViewModel().getSwitchRequesting()) {
                CloudStorageServiceInfo serviceInfo = getViewModel().getCloudStorageServiceInfo();
                boolean isSdAvailable = (serviceInfo != null);
                if (isSdAvailable) {
                    // Service state 0 and 5 show the service dialog with different texts; state 2
                    // with an unloadable list asks for confirmation first; any other case requests
                    // the followed persons.
                    if (serviceInfo.getState() == 0) {
                        showServiceDialog(getString(R.string.sdcard_cloud_storage_service_not_open), getString(R.string.sdcard_already_have_face_album), getString(R.string.general_cancel), getString(R.string.sdcard_service_cloud_to_view));
                    } else if (serviceInfo.getState() == 5) {
                        showServiceDialog(getString(R.string.sdcard_cloud_storage_service_not_open), "", getString(R.string.general_cancel), getString(R.string.sdcard_service_cloud_expired_to_view));
                    } else if (serviceInfo.getState() == 2 && !getViewModel().isFaceListLoadable()) {
                        showCloudServiceTips(serviceInfo);
                    } else {
                        getViewModel().requestFollowedPersons();
                    }
                }
            }

        }
    }

    /**
     * Confirmation dialog for cloud state 2; confirming subscribes the cloud service through
     * onCloudServiceTipsResult.
     */
    public final void showCloudServiceTips(CloudStorageServiceInfo service) {
        TipsDialog disableTipsDialog = TipsDialog.newInstance(getString(R.string.sdcard_face_disable_tips_title), "", false, false);
        disableTipsDialog.addButton(1, getString(R.string.general_cancel)).addButton(2, getString(R.string.face_disable_cfm_not_remove));
        disableTipsDialog.setOnClickListener((id, checkedDialog) -> {
            onCloudServiceTipsResult(service, id, checkedDialog);
        }).show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {

    }

    public final void updateSwitchState() {
        // The switch, the face info block and the title bar's right text all follow
        // isFaceListLoadable, so they stay in step after a toggle.
        switchItem.updateSwitchStatus(getViewModel().isFaceListLoadable());
        TPViewUtils.setVisibility(getViewModel().isFaceListLoadable() ? View.VISIBLE : View.GONE, findViewById(R.id.sdcard_face_info_ll), rightText);
    }

    @Override
    public void onSelectionChanged() {
        // Selections from both grids count toward one shared total.
        int count = followedAdapter.getSelectedPersons().size() + visitorAdapter.getSelectedPersons().size();
        // All items in both grids are redrawn when the total rises to or above 5, or falls from a
        // previous total of 5 or more, so items can show the new limit; for example 4 to 5 and 5
        // to 4 redraw, 3 to 4 does not.
        if ((count > selectedCount && count >= 5) || (count < selectedCount && selectedCount >= 5)) {
            followedAdapter.notifyDataSetChanged();
            visitorAdapter.notifyDataSetChanged();
        }
        updateSelectedCount(count);
    }

    public final void updateSelectedCount(int count) {
        // Stores the count for the next threshold comparison, then updates the label, the merge
        // button and the limit in both adapters.
        selectedCount = count;
        String text = getString(R.string.followed_person_selected_count, count, 5);
        // The highlight runs from the first place the count's digits appear in the formatted text
        // to the end; if they are not found the text is shown without color.
        int prefixIndex = text.indexOf(String.valueOf(count));
        if (prefixIndex != -1) {
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_highlight)),prefixIndex,text.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            countText.setText(span);
        } else {
            countText.setText(text);
        }
        // A merge needs at least two faces, and from five selected faces on both adapters are told
        // the selection is limited.
        mergeButton.setEnabled(count >= 2);
        followedAdapter.setSelectionLimited(count >= 5);
        visitorAdapter.setSelectionLimited(count >= 5);
    }

    /**
     * Switches both grids between normal and select mode and swaps the settings views for the
     * selection bottom bar.
     */
    public final void setSelectMode(boolean enable) {
        inSelectMode = enable;
        followedAdapter.setEditMode(enable);
        visitorAdapter.setEditMode(enable);

        TPViewUtils.setVisibility(
                getViewModel().hasHiddenNotFollowed() ? View.VISIBLE : View.GONE,
                selectAllText);
        if (enable) {
            // The add card's visibility is recorded before it is hidden, so leaving select mode
            // restores it only if it was shown on entry.
            actionBarVisible = findViewById(R.id.cv_after_follow_and_many_new_face).getVisibility() == View.VISIBLE;
            titleBar.updateCenterText(getString(R.string.followed_person_select_mode));
            TPViewUtils.setVisibility(View.GONE, rightText, switchItem,
                    findViewById(R.id.tv_followed_person_error_warning_tip),
                    findViewById(R.id.sdcard_devices_setting_menu_list_warning_layout),
                    findViewById(R.id.face_list_followed_header_layout),
                    findViewById(R.id.tv_face_list_empty_tip));
            if (actionBarVisible) {
                findViewById(R.id.cv_after_follow_and_many_new_face).setVisibility(View.GONE);
            }
            TPViewUtils.setVisibility(View.VISIBLE, bottomBar);
            // The count label is refreshed from the adapters' current selections, so selections
            // kept from before appear at once.
            updateSelectedCount(followedAdapter.getSelectedPersons().size() + visitorAdapter.getSelectedPersons().size());
        } else {
            titleBar.updateCenterText(getViewModel().getAlbumTitle());
            // The right text listener is set again when leaving select mode, and its visibility is
            // reset with the other settings views.
            titleBar.getRightText().setOnClickListener(this);
            TPViewUtils.setVisibility(View.VISIBLE, rightText, switchItem, bottomBar,
                    findViewById(R.id.tv_followed_person_error_warning_tip),
                    findViewById(R.id.sdcard_devices_setting_menu_list_warning_layout),
                    findViewById(R.id.face_list_followed_header_layout),
                    findViewById(R.id.tv_face_list_empty_tip));
            if (actionBarVisible) {
                findViewById(R.id.cv_after_follow_and_many_new_face).setVisibility(View.VISIBLE);
            }
            // This later call leaves the bottom bar hidden after the visibility call above.
            TPViewUtils.setVisibility(View.GONE, bottomBar);
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, boolean isForeverDenied) {
        // The camera case is checked first; a dialog is shown only if the permission is still not
        // held, and for storage only if either permission was denied and the pair is not held.
        if (deniedPermissions.contains(Manifest.permission.CAMERA) &&
                !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            showPermissionDialog(getString(R.string.sdcard_permission_bridge_camera));
        } else if ((deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionDialog(getString(R.string.sdcard_permission_bridge_external_storage));
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedPermissions) {
        // A grant opens the camera or gallery only if the permission is in the granted list and is
        // held now; the gallery needs both storage permissions in the list.
        if (grantedPermissions.contains(Manifest.permission.CAMERA) &&
                PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera();
        } else if (grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                grantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        }
    }

    @Override
    public void onPermissionRequest(String permission) {
        // Maps a requested permission to its tips key; either storage permission requests both
        // together under the same key that onGalleryOptionClick checks.
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            requestPermissions("permission_tips_known_camera", Manifest.permission.CAMERA);
        } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions("permission_tips_known_external_storage", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public final void submitMergedFaces() {
        // Followed selections come first, then visitors. Each face is identified by its numeric id
        // outside cloud mode and by its visitor id in cloud mode, paired with its follow flag.
        ArrayList<MergedFace> mergedFaces = new ArrayList<>();
        List<FollowedPersonBean> allSelectedFaces = new ArrayList<>();
        allSelectedFaces.addAll(followedAdapter.getSelectedPersons());
        allSelectedFaces.addAll(visitorAdapter.getSelectedPersons());
        for (int i = 0; i < allSelectedFaces.size(); i++) {
            mergedFaces.add(new MergedFace(
                    !getViewModel().isCloudMode() ? String.valueOf(allSelectedFaces.get(i).getID()) : String.valueOf(allSelectedFaces.get(i).getVisitorId()),
                    allSelectedFaces.get(i).isFollow()
            ));
        }
        // The collected list is passed to deleteFaces on the view model; a status of 2 then leaves
        // select mode and reloads.
        this.getViewModel().deleteFaces(mergedFaces);
    }

    public final void refreshData() {
        // Re-classifies the view model data before rebinding, so both grids and all visibility
        // rules see the same lists.
        getViewModel().classifyPersons();
        getViewModel().updateNotFollowedShown();
        // Only the visit-history album shows a full empty page, and then it returns before the
        // adapters are rebound.
        if (albumType == 0) {
            if (this.getViewModel().getFollowedList().isEmpty() &&
                    this.getViewModel().getNotFollowedTruncated().isEmpty()) {
                showEmptyPage();
                return;
            }
        }
        followedAdapter.setData(getViewModel().getFollowedList());
        visitorAdapter.setData(getViewModel().getNotFollowedTruncated());
        // Here the select-all link follows hasHiddenNotFollowed, while setupViews uses the
        // four-row size rule.
        TPViewUtils.setVisibility(getViewModel().hasHiddenNotFollowed() ? View.VISIBLE : View.GONE, selectAllText);
        TPViewUtils.setVisibility(this.getViewModel().getUnfollowedList().isEmpty() ? View.VISIBLE : View.GONE, findViewById(R.id.tv_face_list_visitor_title));
        TPViewUtils.setVisibility(this.getViewModel().getUnfollowedList().isEmpty() ? View.GONE : View.VISIBLE, visitorRecyclerView);
        TPViewUtils.setVisibility(this.getViewModel().getFollowedList().isEmpty() ? View.VISIBLE : View.GONE, findViewById(R.id.tv_face_list_followed_empty_tip));
        TPViewUtils.setVisibility(this.getViewModel().getFollowedList().isEmpty() ? View.GONE : View.VISIBLE, followedRecyclerView);
        findViewById(R.id.cv_after_follow_and_many_new_face).setEnabled(getViewModel().getCanAddFollowedPerson());
    }

    public final void bindFaceItem(FollowedPersonAdapter adapter, BaseRecyclerViewHolder holder, FollowedPersonBean faceBean) {
        // The holder's tag under this key is cleared first, so a recycled holder does not keep the
        // request id of its previous face; it is set again below only while a download is pending.
        holder.itemView.setTag(67108863, null);
        // The view model starts or reuses a download for the face photo; the callback fires when
        // it completes and passes the result to the adapter.
        DownloadResponseBean downloadResponse = getViewModel().downloadFacePhoto(faceBean, (errorCode, state, fileLength, filePath, requestId) -> {
            updateItemThumbnail(adapter, holder, errorCode, state, fileLength, filePath, requestId);
        });
        long requestIndex = downloadResponse.getReqId();
        // A negative request id means no download was started, and a fixed error event is passed
        // to the adapter instead.
        if (requestIndex >= 0) {
            if (downloadResponse.isExistInCache()) {
                // A cached photo loads at once; otherwise the request id is stored on the holder
                // for the later callback.
                adapter.loadImage(holder, downloadResponse.getCachePath());
            } else {
                holder.itemView.setTag(67108863, requestIndex);
            }
        } else {
            adapter.handleStatsEvent(holder, new DownloadBean2(
                    -1, 6, ""
            ));
        }
    }

    public final void openFaceDetailPage(FollowedPersonBean faceInfo) {
        Bundle bundle1 = new Bundle();
        // The double negation gives isCloudMode itself: cloud mode sends the visitor id as a
        // string, and other modes send the numeric face id.
        if (!!getViewModel().isCloudMode()) {
            bundle1.putString("setting_visitor_id", faceInfo.getVisitorId());
        } else {
            bundle1.putInt("setting_face_info_id", faceInfo.getID());
        }
        bundle1.putBoolean("setting_from_single_face_album", false);
        bundle1.putBoolean("setting_face_info_follow_status", faceInfo.isFollow());
        bundle1.putString("setting_face_info_comment", faceInfo.getName());
        bundle1.putString("setting_face_info_image_path", faceInfo.getPath());
        bundle1.putString("setting_face_info_cached_path", faceInfo.getCachedImagePath());
        bundle1.putInt("setting_face_album_type", albumType);
        // Request code 28 brings the result back to onActivityResult, which reloads or
        // re-classifies the list.
        getViewModel().getDeviceSettingService().startDeviceSettingModifyForResult(this, getViewModel().getCurrentDeviceId(), getViewModel().getChannelIndex(), 28, getViewModel().getChannelId(), bundle1, true);
    }


    public final void showServiceDialog(String title, String content, String leftButtonText, String rightButtonText) {
        TipsDialog tipsDialog =
                TipsDialog.newInstance(title, content, false, false);
        // The right button with id 2 is added before the left button with id 1;
        // onServiceTipsResult acts only on id 2.
        tipsDialog
                .addButton(2, rightButtonText)
                .addButton(1, leftButtonText)
                .setOnClickListener(
                        (id, dialog) -> {
                            this.onServiceTipsResult(id, dialog);
                        })
                .show(getSupportFragmentManager(), tag);
    }

    public final void showDownloadProgress() {
        // Shows the progress layout with its text view, hiding the round bar and the error view.
        TPViewUtils.setVisibility(View.VISIBLE, progressLayout, progressView);
        TPViewUtils.setVisibility(View.GONE, progressBar, errorView);
    }

    public final void showEmptyPage() {
        // Swaps the scrolling content for the empty layout.
        TPViewUtils.setVisibility(View.VISIBLE, emptyLayout);
        TPViewUtils.setVisibility(View.GONE, scrollView);
    }

    public final void showEmptyProgress() {
        // Shows only the round bar inside the progress layout, clears the progress text, and hides
        // the content and error views.
        TPViewUtils.setVisibility(View.VISIBLE, progressLayout, progressBar);
        TPViewUtils.setText(progressText, "");
        TPViewUtils.setVisibility(View.GONE, progressView, scrollView, errorView);
    }

    public final void showFailedState() {
        // Shows the error view with its retry button, whose click reloads the list through
        // onClick, and hides the bar, the content and the progress text view.
        TPViewUtils.setVisibility(View.VISIBLE, progressLayout, errorView);
        TPViewUtils.setVisibility(View.GONE, progressBar, scrollView);
        if (progressText.getVisibility() == View.VISIBLE) {
            TPViewUtils.setVisibility(View.GONE, progressText);
        }
        TPViewUtils.setVisibility(View.GONE, progressView);
    }
}
