/*
 * Shows a device channel's faces in tappable grids so the user can check some and submit them to a
 * face comparison list, either adding new faces (add mode) or changing those already configured
 * (edit mode). The launch helpers put the mode and device keys into the Intent. onCreate then
 * reads them in initData, loads the person lists, builds the grids in initViews and, in add mode,
 * asks the visitor service to refresh before reloading and rebuilding. Checked state lives on the
 * FollowedPersonBean objects, and every count, label, mask and submit is worked out again from
 * those flags. Each grid cell starts a thumbnail download and tags itself with the request ID, and
 * UI-thread callbacks use that tag to find the cell again.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding5.FaceActivityBinding;
import com.melsaro.ipc.R;
import com.alibaba.android.arouter.launcher.ARouter;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingManagerImpl;
import device2.FaceInfoForExport;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonConfigInfo;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdownloader.DownloadCallbackWithID;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tpfilelistplaybackexport.router.VisitorManageService;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 人脸图片设置
 */
public class SettingOperateFaceActivity extends CommonBaseActivity<FaceActivityBinding> {

    /**
     * Read from the "operation_type" extra, defaulting to ADD_TYPE. It decides which lists fill
     * the grids, whether a second grid exists and which submit path the confirm button takes.
     */
    public int operationType; // 新增 or 编辑
    private static final int ADD_TYPE = 1;
    private static final int EDIT_TYPE = 2;
    /**
     * Album type 1 takes the cloud thumbnail and updateFaceInfo or setFaceRecognition paths. Types
     * 0 and 2 take path downloads and submits by visitor ID. It also sets the base of maxCount: 10
     * for 0, 100 otherwise.
     */
    public int albumType; // 相册类型
    /**
     * True only when the "group_mode" extra equals 10 (the default). It picks the configured list,
     * the titles and the button colours, and it is passed to every submit call.
     */
    public boolean groupMode; // 照片分组模式
    public long deviceId;
    public int channelId;
    public int listType;
    /**
     * Only add mode enforces this cap on checked faces. initData computes it as the base for the
     * album type minus the faces already configured for this group.
     */
    public int maxCount;
    public DeviceForSetting device;
    public final String logTag = SettingOperateFaceActivity.class.getSimpleName();

    public VisitorManageService visitorService;

    /**
     * Identity tokens for notifyItemChanged. The partial convert compares against them with
     * Object.equals, which for a plain Object matches only the same instance, so allPayload
     * refreshes only the disabled mask and checkedPayload only the check icon.
     */
    public final Object allPayload = new Object();
    public final Object checkedPayload = new Object();

    // 资源引用
    public TitleBar titleBar;
    public TextView primaryEmptyText, secondaryEmptyText, selectionCountText, confirmButton;
    public ImageView selectAllIcon;
    public RecyclerView primaryRecycler, secondaryRecycler;
    public FaceAdapter primaryAdapter, secondaryAdapter;

    /**
     * IDs of thumbnail downloads started by loadItemThumb. An ID is removed when its callback
     * reports status 7, and whatever remains is cancelled in onDestroy.
     */
    public final HashSet<Long> cloudRequestIds = new HashSet<>();
    public final HashSet<Long> localRequestIds = new HashSet<>();
    /**
     * In add mode, faces whose visitor is watched go to primaryPersons and the rest to
     * secondaryPersons. Edit mode uses only allPersons.
     */
    public final ArrayList<FollowedPersonBean> primaryPersons = new ArrayList<>();
    public final ArrayList<FollowedPersonBean> secondaryPersons = new ArrayList<>();
    /**
     * Not final because loadPersonLists replaces it with a new list in edit mode. The primary
     * adapter only sees the new list once initViews runs again.
     */
    public ArrayList<FollowedPersonBean> allPersons = new ArrayList<>();

    /**
     * Set by the recovery check in onCreate and handed back to the recovery helper in onDestroy.
     */
    public boolean isIntercepted;

    /**
     * Both launch helpers start the screen from the fragment with request code 408. groupMode
     * travels as 10 or 11, and the activity argument only serves as the Intent's context.
     */
    public static void launchForAdd(Activity activity, Fragment fragment, long deviceId, int channelId, int listType, boolean groupMode, int albumType) {
        Intent intent = new Intent(activity, SettingOperateFaceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_face_album_type", albumType);
        intent.putExtra("operation_type", ADD_TYPE);
        intent.putExtra("group_mode", groupMode ? 10 : 11);
        fragment.startActivityForResult(intent, 408);
    }

    /**
     * Takes the same extras as launchForAdd, but opens the screen in EDIT_TYPE.
     */
    public static void launchForEdit(Activity activity, Fragment fragment, long deviceId, int channelId, int listType, boolean groupMode, int albumType) {
        Intent intent = new Intent(activity, SettingOperateFaceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_face_album_type", albumType);
        intent.putExtra("operation_type", EDIT_TYPE);
        intent.putExtra("group_mode", groupMode ? 10 : 11);
        fragment.startActivityForResult(intent, 408);
    }

    @Override
    public FaceActivityBinding createBinding() {
        return FaceActivityBinding.inflate(getLayoutInflater());
    }

    /**
     * Left empty; the views are built by initViews, which onCreate calls after initData.
     */
    @Override
    public void initView() {

    }

    /**
     * The left title text acts only in edit mode (updateLeftButton hides it in add mode). The
     * right text closes the screen without setting a result, the confirm button submits by mode
     * and album type, and the select-all icon exists only in add mode.
     */
    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.title_bar_left_tv) {
            if (operationType == EDIT_TYPE) {
                // For example, with 3 of 5 faces checked, 3 < 5 so all are checked. With 5 of 5
                // checked, the call passes false and every face is cleared.
                selectAllFaces(primaryAdapter.countChecked() < allPersons.size());
            }
        } else if (view.getId() == R.id.title_bar_right_tv) {
            finish();
        } else if (view.getId() == R.id.confirm_button) {
            if (operationType == ADD_TYPE) {
                // Album types 0 and 2 send the visitor IDs from both grids in one call. Other
                // types send the primary selection first, and submitPrimarySelection chains the
                // secondary one on success; secondary alone is sent only when no primary face is
                // checked.
                if (albumType == 0 || albumType == 2) {
                    deleteSelectedVisitors();
                } else {
                    if (countPrimaryChecked() > 0) {
                        submitPrimarySelection();
                    } else if (countSecondaryChecked() > 0) {
                        submitSecondarySelection();
                    }
                }
            } else {
                // Edit mode sends operation IDs for album types other than 0 and 2. For those two
                // types it sends visitor IDs through the async call instead.
                if (albumType != 0 && albumType != 2) {
                    submitOperationIds();
                } else {
                    deleteSelectedFromAll();
                }
            }
        } else if (view.getId() == R.id.select_all_icon) {
            toggleSelectAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper intercepts, onCreate returns before super.onCreate. In that
        // case no binding, data or views are set up on this instance.
        isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Order matters. initViews reads the mode, the lists and maxCount that initData fills, and
        // fetchFamilyFaces comes last because its success callback rebuilds the views again.
        initData();
        initViews();
        fetchFamilyFaces();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted)) {
            return;
        }
        super.onDestroy();
        // In edit mode, getConfigFaces copies only the list, so these beans are the same objects
        // the config list holds. Clearing the flags here resets that shared state.
        for (FollowedPersonBean face : allPersons) {
            face.setChecked(false);
        }
        // Cancels the thumbnail downloads whose IDs were not removed by a status 7 callback.
        TPDownloadManager.INSTANCE.cancelDevicePhotos(cloudRequestIds);
        TPDownloadManager.INSTANCE.cancelHttpAndPlaybackThumbs(localRequestIds);
    }

    // 初始化数据
    public final void initData() {
        // Looks up the visitor service by route path through ARouter. The add-mode loading and
        // submit paths depend on it.
        visitorService = (VisitorManageService) ARouter.getInstance().build("/VisitorManage/ServicePath").navigation();
        operationType = getIntent().getIntExtra("operation_type", ADD_TYPE);
        albumType = getIntent().getIntExtra("setting_face_album_type", 1);
        groupMode = getIntent().getIntExtra("group_mode", 10) == 10;
        // For example, albumType 1 gives 100. If groupMode is true and entry 0 of the config list
        // holds 30 faces, maxCount becomes 70. albumType 0 with 4 configured faces gives 6.
        maxCount = albumType != 0 ? 100 : 10;

        // 扣除已配置的人脸数量
        int matchIndex = groupMode ? 0 : 1;
        if (SettingManagerContext.INSTANCE.getFaceComparisonConfigList() != null) {
            maxCount -= SettingManagerContext.INSTANCE.getFaceComparisonConfigList().get(matchIndex).getFaceList().size();
        }

        // A missing extra leaves -1. The values are used as given for the device lookup and for
        // the calls that pass channelId unclamped.
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        // Every later service call reads the cloud device ID from this object.
        device = DeviceSettingManagerImpl.INSTANCE.getDeviceSettingById(deviceId, listType, channelId);

        // Must run before initViews, which gives these lists to the adapters.
        loadPersonLists();
    }

    // 初始化视图
    public final void initViews() {
        // 初始化标题栏
        titleBar = (TitleBar) findViewById(R.id.operate_face_title_bar);
        setupTitleBar();

        // 初始化 RecyclerView
        primaryEmptyText = (TextView) findViewById(R.id.primary_face_label);
        primaryRecycler = (RecyclerView) findViewById(R.id.primary_face_list);
        secondaryEmptyText = (TextView) findViewById(R.id.secondary_face_label);
        secondaryRecycler = (RecyclerView) findViewById(R.id.secondary_face_list);
        selectionCountText = (TextView) findViewById(R.id.selection_count_text);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        TPViewUtils.setOnClickListenerTo(this, confirmButton);
        // In edit mode selectAllIcon stays null; refreshSelectAllIcon and toggleSelectAll are only
        // reached from add-mode paths.
        if (operationType == ADD_TYPE) {
            selectAllIcon = (ImageView) findViewById(R.id.select_all_icon);
            TPViewUtils.setOnClickListenerTo(this, selectAllIcon);
        }

        primaryRecycler.setHasFixedSize(true);
        primaryRecycler.setNestedScrollingEnabled(false);
        // A five-column grid whose layout manager reports that it cannot scroll vertically, with
        // nested scrolling off.
        primaryRecycler.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        primaryAdapter = new FaceAdapter(this, R.layout.operate_face_item);
        // Add mode shows primaryPersons in the first grid, and edit mode shows every configured
        // face there.
        if (operationType == ADD_TYPE) {
            primaryAdapter.setData(primaryPersons);
        } else {
            primaryAdapter.setData(allPersons);
        }
        primaryRecycler.setAdapter(primaryAdapter);
        if (operationType == ADD_TYPE) {
            secondaryRecycler.setHasFixedSize(true);
            secondaryRecycler.setNestedScrollingEnabled(false);
            secondaryRecycler.setLayoutManager(new GridLayoutManager(this, 5) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            secondaryAdapter = new FaceAdapter(this, R.layout.operate_face_item);
            secondaryAdapter.setData(secondaryPersons);
            secondaryRecycler.setAdapter(secondaryAdapter);
            // Each section label shows only when its list has faces.
            TPViewUtils.setVisibility(secondaryPersons.isEmpty() ? View.GONE : View.VISIBLE, secondaryEmptyText);
            TPViewUtils.setVisibility(primaryPersons.isEmpty() ? View.GONE : View.VISIBLE, primaryEmptyText);
        } else {
            // Edit mode has a single grid, so the second grid and both labels are hidden.
            TPViewUtils.setVisibility(View.GONE, primaryEmptyText, secondaryEmptyText, secondaryRecycler);
        }
        // Sets the hint, confirm button and title count from the flags already on the beans, which
        // matters when the views are rebuilt after a refresh.
        refreshSelectionUi();
        updateSelectionCount(countAllChecked());
    }

    public final void setupTitleBar() {
        String title;
        if (operationType == ADD_TYPE) {
            if (groupMode) {
                title = getString(R.string.add_white_face_title);
            } else {
                title = getString(R.string.add_black_face_title);
            }
        } else {
            // Formats a count of 0 at first; updateSelectionCount replaces it with the live count
            // in edit mode.
            title = getString(R.string.edit_face_title, 0);
            ((LinearLayout.LayoutParams) titleBar.getLayoutParams()).bottomMargin = TPScreenUtils.dp2px(14, this);
            titleBar.requestLayout();
        }
        titleBar.updateCenterText(title, true, 0, null);
        titleBar.updateLeftText(getString(R.string.select_all), this);
        titleBar.updateRightText(getString(R.string.cancel), this);
        titleBar.updateLeftImage(0, null);
        // With true, add mode hides the left text and edit mode shows the select-all label.
        updateLeftButton(true);
    }

    /**
     * Only add mode refreshes the visitor data. Album type 1 asks for the visitor count, passing
     * the device's family-face maximum or -1 when it is not supported. Other types request a name
     * update with the channel clamped to at least 0 and a flag set when albumType is 0.
     */
    public final void fetchFamilyFaces() {
        if (operationType != ADD_TYPE) {
            return;
        }
        showLoadingText("");
        if (albumType == 1) {
            visitorService.requestVisitorCount(device.getCloudDeviceID(), channelId, listType,
                    device.isSupportFamilyFaceMaxNum() ? device.getFamilyFaceMaxNum() : -1,
                    logTag, (code, msg) -> {
                        onLoadResultHandled(code, msg);
                        return null;
                    });
        } else {
            visitorService.requestVisitorNameUpdate(device.getCloudDeviceID(), Math.max(channelId, 0), albumType == 0, logTag, (code, msg) -> {
                onLoadResultHandled(code, msg);
                return null;
            });
        }
    }

    /**
     * Success rebuilds the lists and views from the refreshed service data. Failure shows the
     * message and keeps the lists loaded in initData.
     */
    public final void onLoadResultHandled(int code, String msg) {
        dismissLoading();
        if (code == 0) {
            loadPersonLists();
            initViews();
        } else {
            showToast2(msg);
        }
    }

    /**
     * Fills unchecked primary faces in list order until the total reaches maxCount. If the cap is
     * already reached or every primary face is checked, it clears all primary faces instead;
     * secondary faces are never changed here. For example, with maxCount 5, 2 secondary checked
     * and 6 primary unchecked, the first 3 primary faces get checked.
     */
    public final void toggleSelectAll() {
        int currentCount = countAllChecked();
        if (currentCount < maxCount && (countPrimaryCheckedIter() != primaryPersons.size())) {
            for (int i = 0; i < primaryPersons.size() && currentCount < maxCount; i++) {
                if (!primaryPersons.get(i).isChecked()) {
                    primaryPersons.get(i).setChecked(true);
                    currentCount++;
                }
            }
        } else {
            for (FollowedPersonBean face : primaryPersons) {
                face.setChecked(false);
            }
        }
        // Full rebinds run convert again for every cell, which restarts each cell's thumbnail load
        // through loadItemThumb.
        primaryAdapter.notifyDataSetChanged();
        secondaryAdapter.notifyDataSetChanged();
        updateSelectionCount(countAllChecked());
        refreshSelectionUi();
        refreshSelectAllIcon();
    }

    /**
     * A single toggle can move the total across maxCount, which changes the mask on every cell, so
     * each item in both grids gets the allPayload refresh. Edit mode returns early because it has
     * no second adapter and its mask is always hidden.
     */
    public final void notifyAllAdapters() {
        if (operationType == EDIT_TYPE) {
            return;
        }
        for (int i = 0; i < primaryAdapter.getItemCount(); i++) {
            primaryAdapter.notifyItemChanged(i, allPayload);
        }
        for (int i = 0; i < secondaryAdapter.getItemCount(); i++) {
            secondaryAdapter.notifyItemChanged(i, allPayload);
        }
    }

    /**
     * The count digits are coloured inside the hint through setColorString. The confirm button is
     * enabled only while at least one face is checked.
     */
    public final void refreshSelectionUi() {
        String countStr = String.valueOf(countAllChecked());
        String hintText;
        if (operationType == EDIT_TYPE) {
            hintText = getString(R.string.edit_selected_hint, countAllChecked());
            TPViewUtils.setText(confirmButton, getString(R.string.edit_confirm));
        } else {
            hintText = getString(R.string.add_selected_hint, countAllChecked(), maxCount);
            TPViewUtils.setText(confirmButton, groupMode ? getString(R.string.add_to_white_list) : getString(R.string.add_to_black_list));
        }
        selectionCountText.setText(StringUtils.setColorString(this, hintText, countStr, R.color.count_highlight, null));
        updateConfirmButton(countAllChecked() > 0);
    }

    /**
     * Shows the checked icon when the cap is reached with at least one primary face checked, or
     * when every primary face is checked. For example, maxCount 3 with 3 of 5 primary faces
     * checked shows checked. An empty primary list also matches, but loadPersonLists hides the
     * icon in that case.
     */
    public final void refreshSelectAllIcon() {
        int checkedCount = countPrimaryCheckedIter();
        selectAllIcon.setImageResource(
                ((countAllChecked() == maxCount && checkedCount > 0)
                        || checkedCount == primaryPersons.size()) ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked
        );
    }

    /**
     * In edit mode the label flips between select all and deselect all, and it is disabled and
     * greyed when there are no configured faces.
     */
    public final void updateLeftButton(boolean toSelectAll) {
        TextView titleBarLeftTextView = titleBar.getLeftTv();
        if (operationType == ADD_TYPE) {
            TPViewUtils.setVisibility(View.GONE, titleBarLeftTextView);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, titleBarLeftTextView);
            TPViewUtils.setText(titleBarLeftTextView, getString(toSelectAll ? R.string.select_all : R.string.deselect_all));
            TPViewUtils.setEnabled(!allPersons.isEmpty(), titleBarLeftTextView);
            TPViewUtils.setTextColor(titleBarLeftTextView, !allPersons.isEmpty() ? ContextCompat.getColor(this, R.color.title_text_enabled) : ContextCompat.getColor(this, R.color.title_text_disabled));
        }
    }

    /**
     * Acts only in edit mode. The title shows the count, and the left label offers select all
     * while the count is below the total: 2 of 4 offers select all, 4 of 4 offers deselect all.
     */
    public final void updateSelectionCount(int count) {
        if (operationType == EDIT_TYPE) {
            titleBar.updateCenterText(getString(R.string.edit_face_title, count));
            updateLeftButton(count < allPersons.size());
        }
    }

    /**
     * Counts over the adapters' item lists, so it reads whatever lists the current adapters were
     * given.
     */
    public final int countAllChecked() {
        if (operationType == ADD_TYPE) {
            return primaryAdapter.countChecked() + secondaryAdapter.countChecked();
        }
        return primaryAdapter.countChecked();
    }

    /**
     * Gives the same result as countPrimaryCheckedIter over primaryPersons.
     */
    public final int countPrimaryChecked() {
        int count = 0;
        for (int i = 0; i < primaryPersons.size(); i++) {
            if (primaryPersons.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    public final int countSecondaryChecked() {
        int count = 0;
        for (int i = 0; i < secondaryPersons.size(); i++) {
            if (secondaryPersons.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    public final int countPrimaryCheckedIter() {
        int count = 0;
        for (FollowedPersonBean face : primaryPersons) {
            if (face.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each download result goes to both grids in add mode. Only the cell whose tag matches the
     * request ID reacts.
     */
    public final void dispatchDownload(DownloadBean result) {
        updateDownloadProgress(primaryAdapter, primaryRecycler, result);
        if (operationType == ADD_TYPE) {
            updateDownloadProgress(secondaryAdapter, secondaryRecycler, result);
        }
    }

    /**
     * Scans the grid's current children and stops at the first child whose tagged request ID
     * matches the result.
     */
    public final void updateDownloadProgress(FaceAdapter targetAdapter, RecyclerView grid, DownloadBean result) {
        GridLayoutManager lm = grid == null ? null : (GridLayoutManager) grid.getLayoutManager();
        if (lm == null) {
            return;
        }
        // The scan covers one child more than the difference between the last and first visible positions. For example,
        // 12 and 3 visit child indices 0 to 9, ten children.
        int visibleCount = lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition();
        for (int i = 0; i <= visibleCount; i++) {
            View child = grid.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (grid.getChildViewHolder(child) == null || !(grid.getChildViewHolder(child) instanceof BaseRecyclerViewHolder)) {
                // A child without a BaseRecyclerViewHolder ends the scan of this grid.
                return;
            }
            BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) grid.getChildViewHolder(child);
            // 条目上绑定的下载请求 ID
            long boundId = holder.itemView.getTag(67108863) != null ? (Long) holder.itemView.getTag(67108863) : 0L;
            // Cells loaded from cache, or with no download, have no tag and read as 0, so they
            // never match.
            if (result.getReqID() != boundId || boundId == 0) {
                continue;
            }
            // Status 6 shows the cover view, status 5 loads the downloaded file, and other
            // statuses leave the cell as it is. Only the first matching cell is updated.
            switch (result.getStatus()) {
                case 6:
                    holder.getView(R.id.face_cover_view).setVisibility(View.VISIBLE);
                    break;
                case 5:
                    targetAdapter.loadImage(holder, result.getPath());
                    break;
                default: break;
            }
            return;
        }
    }

    /**
     * Sends the checked primary faces with both flags true. On success it chains the secondary
     * submit when secondary faces are checked, leaving the loading view up; otherwise it sets
     * result 1 and closes. On error it dismisses the loading view and shows the mapped error
     * message.
     */
    public final void submitPrimarySelection() {
        ArrayList<FollowedPersonBean> payload = new ArrayList<>();
        for (int i = 0; i < primaryPersons.size(); i++) {
            if (primaryPersons.get(i).isChecked()) {
                payload.add(primaryPersons.get(i));
            }
        }
        DeviceSettingManagerImpl.INSTANCE.updateFaceInfo(device.getCloudDeviceID(),
                channelId, listType, groupMode, true, true, payload, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        if (response.getError() == 0) {
                            if (countSecondaryChecked() > 0) {
                                submitSecondarySelection();
                            } else {
                                dismissLoading();
                                setResult(1);
                                finish();
                            }
                        } else {
                            dismissLoading();
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoadingText("");
                    }
                });
    }

    /**
     * Sends the checked secondary faces with the last flag false. It sets result 1 and closes on
     * success.
     */
    public final void submitSecondarySelection() {
        ArrayList<FollowedPersonBean> payload = new ArrayList<>();
        for (int i = 0; i < secondaryPersons.size(); i++) {
            if (secondaryPersons.get(i).isChecked()) {
                payload.add(secondaryPersons.get(i));
            }
        }
        DeviceSettingManagerImpl.INSTANCE.updateFaceInfo(device.getCloudDeviceID(),
                channelId, listType, groupMode, true, false, payload, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            setResult(1);
                            finish();
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        // In the chained flow the loading view is still showing from the primary
                        // call, so it is not shown again.
                        if (countPrimaryChecked() > 0) {
                            return;
                        }
                        showLoadingText("");
                    }
                });
    }

    /**
     * Collects visitor IDs from the checked faces in both grids and sends them in one call. With
     * nothing checked it returns without calling the service.
     */
    public final void deleteSelectedVisitors() {
        ArrayList<String> faceIds = new ArrayList<>();
        for (int i = 0; i < primaryPersons.size(); i++) {
            if (primaryPersons.get(i).isChecked()) {
                faceIds.add(primaryPersons.get(i).getVisitorId());
            }
        }
        for (int i = 0; i < secondaryPersons.size(); i++) {
            if (secondaryPersons.get(i).isChecked()) {
                faceIds.add(secondaryPersons.get(i).getVisitorId());
            }
        }
        if (faceIds.isEmpty()) {
            return;
        }
        DeviceSettingManagerImpl.INSTANCE.setFaceComparisonVisitors(device.getCloudDeviceID(), Math.max(channelId, 0),
                groupMode, faceIds, albumType == 0,
                logTag, (callbackCode, msg) -> {
                    dismissLoading();
                    if (callbackCode == 0) {
                        setResult(1);
                        finish();
                    } else {
                        showToast2(TPNetworkContext.INSTANCE.getErrorMessage(callbackCode));
                    }
                    return null;
                });
    }

    /**
     * Sends the operation IDs of the checked configured faces. There is no empty check here; the
     * confirm button is only enabled while something is checked.
     */
    public final void submitOperationIds() {
        ArrayList<Integer> operationIds = new ArrayList<>();
        for (int i = 0; i < allPersons.size(); i++) {
            if (allPersons.get(i).isChecked()) {
                operationIds.add(allPersons.get(i).getOperationId());
            }
        }
        DeviceSettingManagerImpl.INSTANCE.setFaceRecognition(device.getCloudDeviceID(), channelId, listType, groupMode, operationIds, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() == 0) {
                    setResult(1);
                    finish();
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoadingText("");
            }
        });
    }

    /**
     * Sends the visitor IDs of the checked configured faces through the async call, and returns
     * early when none are checked.
     */
    public final void deleteSelectedFromAll() {
        ArrayList<String> faceIds = new ArrayList<>();
        for (int i = 0; i < allPersons.size(); i++) {
            if (allPersons.get(i).isChecked()) {
                faceIds.add(allPersons.get(i).getVisitorId());
            }
        }
        if (faceIds.isEmpty()) {
            return;
        }
        DeviceSettingManagerImpl.INSTANCE.setFaceComparisonVisitorsAsync(device.getCloudDeviceID(),
                Math.max(channelId, 0), groupMode,
                faceIds, albumType == 0,
                logTag, (callbackCode, msg) -> {
                    dismissLoading();
                    if (callbackCode == 0) {
                        setResult(1);
                        finish();
                    } else {
                        showToast2(TPNetworkContext.INSTANCE.getErrorMessage(callbackCode));
                    }
                    return null;
                });
    }

    /**
     * Only faces whose flag actually changes get a checkedPayload refresh, at the index found by
     * indexOf. The left label then switches to the opposite action, and the hint and title count
     * are refreshed.
     */
    public final void selectAllFaces(boolean select) {
        if (select) {
            for (FollowedPersonBean face : allPersons) {
                if (!face.isChecked()) {
                    face.setChecked(true);
                    primaryAdapter.notifyItemChanged(allPersons.indexOf(face), checkedPayload);
                }
            }
            updateLeftButton(false);
        } else {
            for (FollowedPersonBean face : allPersons) {
                if (face.isChecked()) {
                    face.setChecked(false);
                    primaryAdapter.notifyItemChanged(allPersons.indexOf(face), checkedPayload);
                }
            }
            updateLeftButton(true);
        }
        refreshSelectionUi();
        updateSelectionCount(countAllChecked());
    }

    public final DownloadResponseBean downloadFromPath(FollowedPersonBean face) {
        // Local download; its status callbacks go through postDownloadStatus.
        return TPDownloadManager.INSTANCE.downloadPhoto(face.getPath(), this::postDownloadStatus);
    }

    public final DownloadResponseBean downloadFromCloud(FollowedPersonBean face) {
        // The request key joins the face's cache key with the path's hash code. For example, key
        // "k" and hash 123 give "k123".
        return TPDownloadManager.INSTANCE.downloadDevicePhotoThumb(device.getCloudDeviceID(), channelId, listType,
                face.getCacheKey() + face.getPath().hashCode(), face.getPath(), new DownloadCallbackWithID() {
                    @Override
                    public void onCallback(int status, int percentage, long fileSize, String path, long reqID) {
                        // Download callbacks are moved to the UI thread before they touch views or
                        // the request ID set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (status) {
                                    case 6:
                                    case 5:
                                        dispatchDownload(new DownloadBean(reqID, status, path));
                                        break;
                                    case 7:
                                        cloudRequestIds.remove(reqID);
                                        break;
                                    default: break;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Same handling as the cloud callback, except that status 7 removes the ID from
     * localRequestIds.
     */
    private void postDownloadStatus(int status, int percentage, long fileSize, String path, long reqID) {
        runOnUiThread(() -> {
            switch (status) {
                case 6:
                case 5:
                    dispatchDownload(new DownloadBean(reqID, status, path));
                    break;
                case 7:
                    localRequestIds.remove(reqID);
                    break;
                default: break;
            }
        });
    }

    /**
     * The colour pair depends on the mode and, in add mode, on groupMode. The two shapes with an
     * 18dp radius are passed as the first and last states of the selector.
     */
    public final void updateConfirmButton(boolean enabled) {
        int radius = TPScreenUtils.dp2px(18, this);
        TPViewUtils.setEnabled(enabled, confirmButton);
        int color1, color2;
        if (operationType == ADD_TYPE) {
            if (groupMode) {
                color1 = ContextCompat.getColor(this, R.color.white_confirm_normal);
                color2 = ContextCompat.getColor(this, R.color.white_confirm_disabled);
            } else {
                color1 = ContextCompat.getColor(this, R.color.black_confirm_normal);
                color2 = ContextCompat.getColor(this, R.color.black_confirm_disabled);
            }
        } else {
            color1 = ContextCompat.getColor(this, R.color.edit_confirm_normal);
            color2 = ContextCompat.getColor(this, R.color.edit_confirm_disabled);
        }
        confirmButton.setBackground(
                TPViewUtils.getRectangularSelector(
                        TPViewUtils.getRectangularShape(radius, color1),
                        null, null,
                        TPViewUtils.getRectangularShape(radius, color2)
                )
        );
    }

    /**
     * Returns a copy of the first config entry whose isWhiteMode equals groupMode. It returns an
     * empty list when there is no config list or no entry matches. The copy holds the same bean
     * objects.
     */
    public final ArrayList<FollowedPersonBean> getConfigFaces() {
        List<FaceComparisonConfigInfo> configFaceList = SettingManagerContext.INSTANCE.getFaceComparisonConfigList();
        if (configFaceList != null) {
            for (FaceComparisonConfigInfo config : configFaceList) {
                if (config.isWhiteMode() == groupMode) {
                    return new ArrayList<>(config.getFaceList());
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * When albumType is not 0 or 2, the comment and face URL are decoded with decodeToUTF8, with
     * null becoming an empty string. A numeric face ID becomes the bean's ID; a non-numeric one is
     * logged and the ID is not set. Other album types pass the raw fields to a different
     * constructor.
     */
    public final FollowedPersonBean toFollowedPerson(FaceInfoForExport visitor) {
        FollowedPersonBean person;
        int personID = 0;
        boolean isCustomizable = albumType != 0 && albumType != 2;
        if (isCustomizable) {
            person = new FollowedPersonBean(visitor.getComment() != null ? StringExtensionUtilsKt.decodeToUTF8(visitor.getComment()) : "", visitor.getWatched(), visitor.getFaceUrl() != null ? StringExtensionUtilsKt.decodeToUTF8(visitor.getFaceUrl()) : "", visitor.getTimestamp(), visitor.getComparisonList());
            if (visitor.getFaceId() != null) {
                try {
                    personID = Integer.parseInt(visitor.getFaceId());
                    person.setID(personID);
                } catch (NumberFormatException e) {
                    TPLog.e(logTag, e.toString());
                }
            }
        } else {
            person = new FollowedPersonBean(visitor.getWatched(), visitor.getFaceUrl(), visitor.getComment(), visitor.getFaceId(), visitor.getComparisonList());
        }
        return person;
    }

    /**
     * Clears all three lists in place, so the adapters that hold them see the change. In add mode
     * it works from a copy of the service's list, skips faces already in the current group, and
     * splits the rest by their watched flag. Edit mode replaces allPersons with the configured
     * faces.
     */
    public final void loadPersonLists() {
        primaryPersons.clear();
        secondaryPersons.clear();
        allPersons.clear();

        boolean isCustomizable = albumType != 0 && albumType != 2;
        if (operationType == ADD_TYPE) {
            ArrayList<FaceInfoForExport> faceSnapshot = isCustomizable ? new ArrayList<>(visitorService.getVisitorInfoList()) : new ArrayList<>(visitorService.getVisitorList());
            for (FaceInfoForExport visitor : faceSnapshot) {
                FollowedPersonBean person = toFollowedPerson(visitor);
                if (person.isInGroup(groupMode)) {
                    continue;
                }
                if (visitor.getWatched()) {
                    primaryPersons.add(person);
                } else {
                    secondaryPersons.add(person);
                }
            }
            // The select-all icon is hidden when there are no primary faces to select.
            TPViewUtils.setVisibility(primaryPersons.isEmpty() ? View.GONE : View.VISIBLE, selectAllIcon);
        } else {
            allPersons = getConfigFaces();
        }
    }

    /**
     * Inner adapter shared by both grids. It reads the activity's mode, maxCount and counts on
     * every bind and click.
     */
    public class FaceAdapter extends BaseRecyclerAdapter<FollowedPersonBean> {

        public FaceAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Every full bind resets the cover and the placeholder and starts a new thumbnail load. In
         * add mode the disabled mask appears on unchecked cells once the total reaches maxCount.
         */
        @Override
        public void convert(BaseRecyclerViewHolder holder, final int position) {
            final FollowedPersonBean person = items.get(position);
            TextView nameView = (TextView) holder.getView(R.id.face_name_text);
            RoundImageView faceImage = (RoundImageView) holder.getView(R.id.face_image);
            ImageView selectImage = (ImageView) holder.getView(R.id.face_check_icon);

            holder.getView(R.id.face_cover_view).setVisibility(View.VISIBLE);
            faceImage.setImageResource(R.drawable.face_placeholder);
            loadItemThumb(this, holder, person);

            if (person.getName() == null || person.getName().isEmpty()) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(person.getName());
                nameView.setVisibility(View.VISIBLE);
            }

            selectImage.setVisibility(View.VISIBLE);
            selectImage.setImageResource(person.isChecked() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            TPViewUtils.setVisibility((operationType != EDIT_TYPE && countAllChecked() >= maxCount && !person.isChecked()) ? View.VISIBLE : View.GONE, holder.getView(R.id.face_disabled_mask));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    // Edit mode always toggles. Add mode toggles while below the cap or when
                    // unchecking: with maxCount 3 and 3 checked, tapping an unchecked cell does
                    // nothing and tapping a checked one clears it.
                    if (operationType == EDIT_TYPE || countAllChecked() < maxCount || person.isChecked()) {
                        person.setChecked(!person.isChecked());
                        // Passes this adapter's own count, which is the whole count in edit mode,
                        // the only mode where updateSelectionCount acts.
                        updateSelectionCount(countChecked());
                        refreshSelectionUi();
                        if (operationType == ADD_TYPE) {
                            refreshSelectAllIcon();
                        }
                        // Uses the position captured at bind time, then refreshes the masks on
                        // every cell.
                        notifyItemChanged(position, checkedPayload);
                        notifyAllAdapters();
                    }
                }
            });
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position, List<Object> payloads) {
            super.convert(holder, position, payloads);
            // With no payloads nothing more is done here. Otherwise each token updates only its
            // own part of the cell.
            if (payloads.isEmpty()) {
                return;
            }
            FollowedPersonBean person = items.get(position);
            for (Object payload : payloads) {
                if (payload.equals(allPayload)) {
                    TPViewUtils.setVisibility((operationType != EDIT_TYPE && countAllChecked() >= maxCount && !person.isChecked()) ? View.VISIBLE : View.GONE, holder.getView(R.id.face_disabled_mask));
                } else if (payload.equals(checkedPayload)) {
                    ((ImageView) holder.getView(R.id.face_check_icon)).setImageResource(person.isChecked() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
                }
            }
        }

        /**
         * Hides the cover and loads the image with disk and memory caching turned off.
         */
        public void loadImage(BaseRecyclerViewHolder holder, String path) {
            holder.getView(R.id.face_cover_view).setVisibility(View.GONE);
            TPImageLoaderUtil.getInstance().loadImg(SettingOperateFaceActivity.this, path, (ImageView) holder.getView(R.id.face_image), new TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false));
        }

        public int countChecked() {
            int count = 0;
            for (FollowedPersonBean face : items) {
                if (face.isChecked()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * The tag is cleared first, so a recycled cell cannot match a download started for the face it
     * showed before. Album types other than 0, 1 and 2 start no download and keep the placeholder.
     * A cached result loads at once and leaves no tag. Otherwise the request ID becomes the tag
     * that updateDownloadProgress matches.
     */
    public final void loadItemThumb(FaceAdapter targetAdapter, BaseRecyclerViewHolder holder, FollowedPersonBean person) {
        DownloadResponseBean result = null;
        long requestId = 0L;
        holder.itemView.setTag(67108863, null);
        if (albumType == 1) {
            result = downloadFromCloud(person);
            requestId = result.getReqId();
            cloudRequestIds.add(requestId);
        } else if (albumType == 0 || albumType == 2) {
            result = downloadFromPath(person);
            requestId = result.getReqId();
            localRequestIds.add(requestId);
        }
        if (result != null) {
            if (requestId < 0) {
                dispatchDownload(new DownloadBean(-1L, 6, ""));
            } else if (result.isExistInCache()) {
                targetAdapter.loadImage(holder, result.getCachePath());
            } else {
                holder.itemView.setTag(67108863, requestId);
            }
        }
    }
}
