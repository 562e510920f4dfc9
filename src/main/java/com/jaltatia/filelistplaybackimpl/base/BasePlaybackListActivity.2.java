package com.jaltatia.filelistplaybackimpl.base;

import android.content.Intent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lang.UnitResult;
import app.playback.CloudTagAdapter;
import app.playback.PlaybackSpeedAdapter;
import app.playback.callback.PlaybackDataCallback;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.toast.CollectionSuccessDialog;
import app.databinding.VideoPlaybackBinding;
import app.utils.CommonHelper;
import androidx.core.content.ContextCompat;
import app.obrazo.DalraNiaManager;
import device2.DeviceCapabilities;
import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;

import com.google.gson.reflect.TypeToken;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.gson.TPGson;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfo;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.dialog.ToastButtonDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import kotlin.Pair;

/**
 * Abstract base screen for file list playback. It takes on many listener roles and leaves the
 * title resource, file list fragment and dialog lookups to subclasses.
 */
public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel>extends BaseVMActivity<T, VideoPlaybackBinding> implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, VideoFishEyeLayout.OnFishEyeActionListener, FishFragment.FishModeListener, PlaybackSpeedAdapter.OnSpeedClickListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener, SeekBar.OnSeekBarChangeListener, VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback, ProgressDialog.OnCancelClickListener, CloudStorageListMaskingLayout.ServiceListener, BlurBackgroundMaskingLayout.MaskingViewListener {

    public static final String TAG = BasePlaybackListActivity.class.getSimpleName();
    public TPSettingCheckBox motionCheckBox;
    public TPSettingCheckBox motionCheckBox2;
    public ImageView playIcon;
    public ConstraintLayout bottomLayout;
    public boolean controlLayoutShown;
    public ImageView extraIconView;
    public ImageView imageDownloadHint;
    public ConstraintLayout layoutDownloadHint;
    public int portraitOffset;
    public CustomLayoutDialog customLayoutDialog;
    public TextView hintTextView;
    public CloudTagAdapter cloudTagAdapter;
    public LinearLayout topBarLayout;
    public TextView tipTextView;
    public ConstraintLayout contentLayout;
    public TPTextureGLRenderView mPrimaryRenderView;
    public TitleBar titleBar;
    public ProgressDialog progressDialog;
    public boolean cloudDeleteActive = false;
    public boolean isSeeking = false;
    public int landscapeOffset;
    public boolean isLoading;
    public boolean isMultiChannel;
    public int currentMode;
    public boolean pendingRefresh;
    public Runnable delayRunnable;

    /**
     * Portrait only: when showCloudCapacity is true the bottom panel is hidden and the search
     * image is wired up. Otherwise the plain title bar is restored. The more button's tag is set
     * in both orientations.
     */
    private void updateTitleBar(boolean showCloudCapacity){
        // Title text display
        if(isLandscape()){
            titleBar.setVisibility(View.VISIBLE);
            titleBar.updateLeftImage(DrawableRes.selector_back, this).updateDividerVisibility(View.GONE).updateBackgroundResource(DrawableRes.bg_title_black_gradient1).updateAdditionalRightImage(0, null);
        }else{
            titleBar.updateLeftText("");
            titleBar.updateRightText("");
            if(showCloudCapacity){
                titleBar.updateLeftImage(DrawableRes.selector_back, this).updateCenterText(null).updateDividerVisibility(View.GONE).updateBackgroundResource(DrawableRes.shape_bg_transparent);
                View rightImage = titleBar.getRightImage();
                if (rightImage != null) {
                    rightImage.setTag(getString(StringRes.tplink_file_record_search));
                    TPViewUtils.setOnClickListenerTo(this, rightImage);
                    TPViewUtils.setVisibility(View.VISIBLE, rightImage);
                    ((ImageView) rightImage).setImageDrawable(TPViewUtils.getRectangularSelector(ContextCompat.getDrawable(this, DrawableRes.file_list_btn_icon_listsearch_normal), ContextCompat.getDrawable(this, DrawableRes.file_list_btn_icon_listsearch_pressed), null, null));
                }
                if (isMultiChannel) {
                    titleBar.updateAdditionalRightImage(DrawableRes.cloud_storage_icon_menu_selector, this);
                } else {
                    titleBar.updateAdditionalRightImage(0, null);
                }
                // While deleting or seeking, the top bar layout is switched off here but switched
                // on in the non-capacity branch below.
                if(cloudDeleteActive || isSeeking) {
                    switchTopBarLayout(false);
                }
            }else{
                String centerText;
                if(cloudDeleteActive || isSeeking){
                    // The title text is blanked while deleting or seeking, because the switched
                    // top bar layout is shown instead.
                    centerText = "";
                }else{
                    centerText= getString(getTitleResId());
                }
                ConstraintLayout.LayoutParams topBarLayoutParams = (ConstraintLayout.LayoutParams) topBarLayout.getLayoutParams();
                // Clears any top margin left by the capacity layout before the plain title bar is
                // drawn.
                topBarLayoutParams.topMargin = 0;
                topBarLayout.setLayoutParams(topBarLayoutParams);
                titleBar.updateLeftImage(DrawableRes.file_titlebar_btn_back_selector, this).updateCenterText(centerText, ContextCompat.getColor(this, ColorRes.tplink_85_black_2)).updateDividerVisibility(View.GONE).updateAdditionalRightImage(0, null).setBackgroundColor(ContextCompat.getColor(this, ColorRes.tplink_nav_bar_bg));
                resetRightImage();
                if(cloudDeleteActive || isSeeking){
                    switchTopBarLayout(true);
                }
            }
            setBottomPanelVisible2(!showCloudCapacity);
        }
        titleBar.findViewById(IdRes.iv_more).setTag(getString(StringRes.tplink_control_more));
    }


    // Shows the stream check box for vertical streams in portrait, the play icon otherwise
    private void updateStreamLayout(boolean collapsed) {
        // Mode 3 is the only mode this method treats as vertical screen.
        boolean isVerticalScreen = (currentMode == 3);
        if (getViewModel().getDeviceInfo().isStreamVertical() && !isLandscape()) {
            TPViewUtils.setVisibility(View.VISIBLE, motionCheckBox2);
            TPViewUtils.setVisibility(View.GONE, playIcon);
            CommonHelper.updateViewStates(collapsed, isVerticalScreen, new int[]{isVerticalScreen ? DrawableRes.selector_fishswitch_vertical_zoom: DrawableRes.selector_fishswitch_horizontal_zoom}, new int[]{DrawableRes.selector_multi_device_switch_close}, new int[]{DrawableRes.selector_multi_device_pause_zoom}, motionCheckBox2);
        } else {
            TPViewUtils.setVisibility(View.GONE, motionCheckBox2);
            TPViewUtils.setVisibility(View.VISIBLE, playIcon);
        }
    }

    /**
     * Clears the last timestamp and resolution level. Cloud rules are re-initialised only when the
     * bottom layout exists but is hidden and the cloud service is open.
     */
    private void resetPlaybackState() {
        (getViewModel()).setLastTimestamp(0L);
        (getViewModel()).setResolutionLevel(0);
        if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE && (getViewModel()).isCloudServiceOpen()) {
            (getViewModel()).initCloudRules();
        }
    }

    /**
     * Shows the right panel and lays out the overlay once the panel is laid out
     */
    private void scheduleOverlayUpdate(boolean isExpanded) {
        View rightPanel = findViewById(IdRes.right_panel);
        RelativeLayout mainLayout = findViewById(IdRes.main_video_layout);
        // Does nothing in landscape or when either view is missing, so the right panel stays as it
        // was.
        if (isLandscape() || rightPanel == null || mainLayout == null) return;

        TPViewUtils.setVisibility(View.VISIBLE, rightPanel);
        // Posting defers the overlay update until after the visibility change above has requested
        // a layout, so the panel's size is current.
        rightPanel.post(() -> updateOverlayLayout(isExpanded));
        updateStreamLayout(true);
    }

    /**
     * Shared control UI toggling
     */
    private void setControlsVisibility(boolean visible) {
        // Visible uses landscapeOffset and hidden uses portraitOffset, both given in dp and
        // converted to pixels.
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, findViewById(IdRes.right_panel), findViewById(IdRes.timeline_layout), findViewById(IdRes.panel_layout), findViewById(IdRes.last_visibility_layout), findViewById(IdRes.download_layout));
        if (getFileListFragment() != null) {
            getFileListFragment().setContentOffset(TPScreenUtils.dp2px(visible ? landscapeOffset : portraitOffset));
        }
    }


    private void handleUpdateDialogClick(int action, TipsDialog dialog) {
        dialog.dismiss();
        // Only action 2 returns result 1 with the update flag and closes the screen. Any other
        // action only dismisses the dialog.
        if (action == 2) {
            Intent data = new Intent();
            data.putExtra("extra_need_update_feature",true);
            setResult(1, data);
            finish();
        }
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // WindowInsets.Type and isVisible exist only from API level 30.
        boolean visible = insets.isVisible(WindowInsets.Type.systemBars());
        TPLog.v(TAG, "onApplyWindowInsetsListener::visible = " + visible);
        // Re-applies the landscape layout each time the system bars come back. The insets are then
        // passed on to the view's default handling.
        if (visible && isLandscape()) applyScreenOrientation();
        return v.onApplyWindowInsets(insets);
    }

    private void onSystemUiVisibilityChange(final int visibility) {
        TPLog.v(TAG, "onSystemUiVisibilityChange::visibility = " + visibility);
        // Matches only when no system UI flag is set at all.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            if (isLandscape()) applyScreenOrientation();
        }
    }

    /**
     * If granted, starts the file list request for this device's product and storage type. If
     * denied, shows the permission dialog. The return value serves a Kotlin Unit-style callback.
     */
    private UnitResult handlePermissionResult(Boolean granted) {
        if (granted) {
            DeviceCapabilities info = getViewModel().getDeviceInfo();
            (getViewModel()).getFileListServiceLive().startFileListRequest(this,
                    info.getProductType(),
                    info.getStorageType());
        } else {
            (getViewModel()).getServiceService().showPermissionDialog(this);
        }
        return UnitResult.INSTANCE;
    }
    // Permission/tag dialogs
    private void onTagDialogConfirmed(PicEditTextDialog dialog) {
        dialog.dismiss();
        (getViewModel()).createTag(dialog.getEditText().getText());
    }

    private void showAddTagDialog() {
        // Existing tag names are passed on so the new name can be checked against them. A null
        // list or null names add nothing.
        ArrayList<DalraNiaTagInfo> allTagList = (getViewModel()).getCloudTagLive().getValue();
        ArrayList<String> excludeTagNames = new ArrayList<>();
        if (allTagList != null) {
            for (int i = 0; i < allTagList.size(); i++) {
                String name = allTagList.get(i).getTagName();
                if (name != null) excludeTagNames.add(name);
            }
        }
        CommonWithPicEditTextDialog.newWithTagList(getString(StringRes.common_done), false, false, 18, null, "", excludeTagNames).setOnConfirmClickListener(this::onTagDialogConfirmed).show(getSupportFragmentManager(), "add_tag_dialog_tag");
    }

    private void onToastButtonClicked(int action, ToastButtonDialog dialog) {
        dialog.dismiss();
        // Only action 0 re-fetches the cloud tags.
        if (action == 0) {
            (getViewModel()).fetchCloudTags(true, true);
        }
    }

    private void showCollectionSuccessToast() {
        ToastButtonDialog collectionSuccessToastDialog = new CollectionSuccessDialog(this, false);
        collectionSuccessToastDialog.updateRightTextWithIcon(getString(StringRes.common_done), ContextCompat.getDrawable(this, DrawableRes.toast_right_icon)).setOnButtonClickListener(this::onToastButtonClicked);
        // Shown for 5000 ms, 124 dp from the decor view.
        collectionSuccessToastDialog.showToast(getString(StringRes.show_save_to_cloud_success), 5000, getWindow().getDecorView(), 0, TPScreenUtils.dp2px(124));
    }

    // Counts download tasks whose status is not 0
    private int countActiveDownloads() {
        // An empty task list gives 0.
        ArrayList<CloudStorageDownloadItem> items = (getViewModel()).getDownloadTasks();
        int count2 = 0;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getStatus() != 0) {
                count2++;
            }
        }
        return count2;
    }

    private void dismissTagDialog(View v) {
        customLayoutDialog.dismiss();
    }

    /**
     * The chosen ids go to the view model and are also stored as JSON under the key, so the next
     * dialog opens with them selected. With no adapter, the dialog is only dismissed.
     */
    private void saveSelectedTags(String SELECTED_TAG_ID_KEY, View v) {
        customLayoutDialog.dismiss();
        if (cloudTagAdapter != null) {
            ArrayList<Long> selectedTagIdList = cloudTagAdapter.getSelectedTagIds();
            (getViewModel()).addTagToEvent(selectedTagIdList);
            SPUtils.putString(this, SELECTED_TAG_ID_KEY, TPGson.toJson(selectedTagIdList));
        }
    }

    private void onAddTagClicked(View v) {
        showAddTagDialog();
    }

    /**
     * Wires the cancel, done and add buttons, then restores the saved selection limited to tags
     * that still exist.
     */
    private void setupTagDialog(String SELECTED_TAG_ID_KEY, CustomLayoutDialogViewHolder holder1, BaseCustomLayoutDialog baseCustomLayoutDialog) {
        holder1.setOnClickListener(IdRes.tv_cancel, this::dismissTagDialog);
        holder1.setOnClickListener(IdRes.tv_done, view -> saveSelectedTags(SELECTED_TAG_ID_KEY, view));
        holder1.setOnClickListener(IdRes.tv_add_tag, this::onAddTagClicked);

        cloudTagAdapter = new CloudTagAdapter(this, LayoutRes.item_tag);
        cloudTagAdapter.setCallback(new CloudTagAdapter.SelectionListener() {
            @Override
            public void onDataChanged() {
                ConstraintLayout tagContainer = (ConstraintLayout) holder1.getView(IdRes.container_cloud_tag);
                if (tagContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagContainer.getLayoutParams();
                    // The container is 80 dp when there are no tags and 36 dp otherwise, and is
                    // resized only when its parent uses LinearLayout params.
                    params.height = TPScreenUtils.dp2px(cloudTagAdapter.getItemCount() == 0 ? 80 : 36);
                    tagContainer.setLayoutParams(params);
                }
                // Add is hidden once the tag count plus 2 reaches the page size. For example, with
                // a page size of 10 it disappears at 8 tags.
                TPViewUtils.setVisibility(cloudTagAdapter.getItemCount() + 2 >= DalraNiaManager.INSTANCE.getPageSize() ? View.GONE : View.VISIBLE, holder1.getView(IdRes.tv_add_tag));
            }
            @Override
            public void onSelectionChanged() {
                // Done is enabled only while at least one tag is selected.
                TPViewUtils.setEnabled(!cloudTagAdapter.getSelectedTagIds().isEmpty(), holder1.getView(IdRes.tv_done));
            }
        });

        ArrayList<DalraNiaTagInfo> tagNameList = (getViewModel()).getCloudTagLive().getValue();
        cloudTagAdapter.setData(tagNameList);
        Type type = new TypeToken<ArrayList<Long>>() {}.getType();
        // On first use the stored string is empty. If parsing yields null, the else branch starts
        // with no selection.
        ArrayList<Long> selectedIds = (ArrayList<Long>) TPGson.fromJson(SPUtils.getString(this, SELECTED_TAG_ID_KEY, ""), type);
        // Keep only the stored ids whose tags still exist
        if (tagNameList != null && selectedIds != null) {
            ArrayList<Long> existingIds = new ArrayList<>();
            for (DalraNiaTagInfo dalraNiaTagInfo : tagNameList) {
                existingIds.add(dalraNiaTagInfo.getTagId());
            }
            // For example, stored [1, 2, 5] with existing tags [1, 5] keeps [1, 5].
            selectedIds.retainAll(existingIds);
            cloudTagAdapter.setSelectedTagIds(selectedIds);
        } else {
            cloudTagAdapter.setSelectedTagIds(new ArrayList<>());
        }
        RecyclerView recyclerView = (RecyclerView) holder1.getView(IdRes.lv_cloud_tag);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cloudTagAdapter);
    }


    /**
     * The button type is ignored; every click only closes the dialog.
     */
    public static void dismissTipsDialog(int type, TipsDialog dialog) {
        dialog.dismiss();
    }

    private void onUpgradeInfoChanged(Pair<Boolean, UpgradePackageInfo> pair) {
        // Acts only when the first value is true. Without package info, a toast replaces the
        // upgrade dialog.
        if (pair.getFirst()) {
            UpgradePackageInfo upgradePackageInfo = pair.getSecond();
            if (upgradePackageInfo != null) {
                TipsDialog.newInstance(getString(StringRes.common_upgrade_need_remind_content, upgradePackageInfo.getProductName(), upgradePackageInfo.getFormatDurationStr(), upgradePackageInfo.getFileDuration()), "", false, false).addButton(2, getString(StringRes.device_setting_upgrade)).setOnClickListener((action, dialog) -> onUpgradeTipsClicked(action, dialog)).show(getSupportFragmentManager(), TAG);
            } else {
                showToast2(getString(StringRes.playback_picking_is_null_unupgradable));
            }
        }
    }


    /**
     * A pending tag timestamp is applied as a selection. It is cleared even when no adapter
     * exists, so it cannot apply to a later dialog.
     */
    private void onTagListChanged(ArrayList<DalraNiaTagInfo> cloudTagList) {
        CloudTagAdapter adapter = cloudTagAdapter;
        if (adapter != null) {
            adapter.setData(cloudTagList);
            if ((getViewModel()).getTagTimestamp() != null) {
                cloudTagAdapter.addSelectedTag((getViewModel()).getTagTimestamp());
            }
        }
        (getViewModel()).setSelectedTagTimestamp(null);
    }

    private void onTagRefreshRequested(Boolean aBoolean) {
        requestTagRefresh();
    }

    private void onDownloadStateChanged(Integer downloadState) {
        // Only state 2 runs the post-setup step.
        if (downloadState == 2) {
            onAfterSetupStub();
        }
    }

    /**
     * Defaults to no offset.
     */
    public int getHeaderOffset(){
        return 0;
    }

    @Override
    public void onDataUpdated(boolean isLocalFile, String[] pathList, long[] handleList) {
        DeviceCapabilities deviceInfo = (getViewModel()).getDeviceInfo();
        if((getViewModel()).isSyncPlayEnabled()) {
            // Only the first two entries are used. With fewer than two, the dual layout is shown
            // without new images.
            if(handleList.length > 1 && pathList.length > 1) {
                String mainPath = "";
                String subPath = "";
                // If both handles are main, or neither is, one path stays empty. The early return
                // then also skips the play hint and hide timer updates below.
                for(int i=0; i<=1; i++) {
                    if( (getViewModel()).isMainRenderHandle(handleList[i]) ) {
                        mainPath = pathList[i];
                    } else {
                        subPath = pathList[i];
                    }
                }
                if(mainPath.isEmpty() || subPath.isEmpty()) {
                    return;
                }

                // Strips the file scheme so the loader gets a plain path.
                if (mainPath.startsWith("file://")) {
                    mainPath = TPImageLoaderUtil.Scheme.FILE.crop(mainPath);
                }
                if (subPath.startsWith("file://")) {
                    subPath = TPImageLoaderUtil.Scheme.FILE.crop(subPath);
                }

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(layoutDownloadHint);
                // Splits the layout at 50% and keeps the second image at 16:9.
                constraintSet.setGuidelinePercent(IdRes.guide, 0.5f);
                constraintSet.setDimensionRatio(IdRes.image_download_hint2, "16:9");
                constraintSet.applyTo(layoutDownloadHint);

                ImageView topLeftImage = findViewById(IdRes.image_download_hint1);
                ImageView topRightImage = findViewById(IdRes.image_download_hint2);

                if ((getViewModel()).isDoorbellDualDevice2()) {
                    // The 6 dp gap is split between the two images. For example, at density 3 it
                    // is 18 px, so each image gets 9 px.
                    int marginDP = TPScreenUtils.dp2px(6, this) / 2;
                    if (topLeftImage.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) topLeftImage.getLayoutParams()).bottomMargin = marginDP;
                    }
                    if (topRightImage.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) topRightImage.getLayoutParams()).topMargin = marginDP;
                    }
                }

                if (isLocalFile) {
                    TPImageLoaderUtil.getInstance().loadDefinedImg(this, mainPath, topLeftImage, (getViewModel()).getCoverImage(), new TPImageLoaderOptions().setNoAnimation(true));
                    TPImageLoaderUtil.getInstance().loadDefinedImg(this, subPath, topRightImage, (getViewModel()).getCoverImage(), new TPImageLoaderOptions().setNoAnimation(true));
                } else {
                    TPImageLoaderUtil.getInstance().loadImg(this, mainPath, findViewById(IdRes.image_download_hint1), null);
                    TPImageLoaderUtil.getInstance().loadImg(this, subPath, findViewById(IdRes.image_download_hint2), null);
                }
            }
            TPViewUtils.setVisibility(View.VISIBLE, layoutDownloadHint);

        } else {
            // FIT_XY is used only when the device supports neither record search nor corridor.
            imageDownloadHint.setScaleType( !deviceInfo.isSupportRecordSearch() && !deviceInfo.isSupportCorridor() ?
                    ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            imageDownloadHint.setVisibility(View.VISIBLE);
            // An empty list leaves the image visible with its previous content.
            if (pathList.length > 0) {
                String firstPath = pathList[0];
                if (isLocalFile) {
                    TPImageLoaderUtil.getInstance().loadDefinedImg(this, firstPath, imageDownloadHint
                            , (getViewModel()).getCoverImage(), new TPImageLoaderOptions().setNoAnimation(true));
                } else {
                    TPImageLoaderUtil.getInstance().loadImg(this, firstPath, imageDownloadHint
                            , new TPImageLoaderOptions().setNoAnimation(true));
                }
            }
        }

        /**
         * 播放按钮调整位置
         */
        final ImageView imagePlayHint = findViewById(IdRes.image_play_hint);
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) imagePlayHint.getLayoutParams();
        if(isLocalFile) {
            // Both fields take the dual layout id under sync play and the single image id
            // otherwise.
            layoutParams2.k = (getViewModel()).isSyncPlayEnabled() ? IdRes.layoutDownloadHint : IdRes.image_download_hint;
            layoutParams2.d = (getViewModel()).isSyncPlayEnabled() ? IdRes.layoutDownloadHint : IdRes.image_download_hint;
            TPViewUtils.setVisibility(View.VISIBLE, imagePlayHint);
        } else {
            TPViewUtils.setVisibility(View.GONE, imagePlayHint);
        }
        // Every completed update restarts the auto-hide timer.
        restartHideTimer();
    }


    /**
     * Moves to the last day of the same month and keeps the time of day. For example, any time in
     * February of a leap year becomes the 29th.
     */
    public final Calendar getMonthEndCalendar(long targetTime) {
        Calendar dateCalendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        dateCalendar.setTimeInMillis(targetTime);
        dateCalendar.set(Calendar.DAY_OF_MONTH, dateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dateCalendar;
    }

    public void hideControlLayout() {
        // In landscape the dialog hides its own controls, and no visibility state is recorded.
        if (isLandscape() && findLandscapeDialog() != null) {
            findLandscapeDialog().hideControls();
        } else {
            if (bottomLayout != null) {
                // Records whether the controls were showing before they fade out, so they can be
                // restored later.
                controlLayoutShown = bottomLayout.getVisibility() == View.VISIBLE;
            } else {
                controlLayoutShown = false;
            }
            // Fades out over 300 ms, then sets GONE.
            animateViewsAlpha(0.0f, 300, View.GONE, findViewById(IdRes.panel_layout_top), findViewById(IdRes.panel_layout_bottom), bottomLayout);
            animateTopBar(true);
        }
    }
    public void showFileListIfIdle() {
        // Skips showing the list while the player state is zero.
        if ( (getViewModel()).isPlayerStateZero() ) {
            return;
        }
        showFileListByMode(0);
    }

}
