/*
 * Screen that lets the user pick share entries and then remove them, change their share time, or
 * switch which ones are enabled. The two static launchers put the list into the intent and start
 * the screen for a result. onCreate reads the extras, splits the entries by isEnable into enabled
 * and disabled lists, builds the adapters, and then binds the views. Each adapter reports check
 * changes back through onCheckChanged, which redraws the title, the buttons and the section
 * toggles. Remove and enable-status actions pass through a TipsDialog to ShareManagerImpl, and on
 * success the screen sets result 1 and finishes.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.share.ui.DeviceShareAdapter;
import app.share.ui.ShareBaseAdapter;
import app.share.ui.SharerAdapter;
import databinding.ShareDetailsManageBinding;
import shareentry.ShareEntryType;
import app.utils.AppRecoveryUtils;
import app.resources.DeviceManagerAccessor;
import app.resources.ShareDeviceUtils;
import app.track.TrackProxy;

/**
 * Adapters call onCheckChanged on this activity, and it is also the click listener for the
 * confirm, share-time, delete and section toggle buttons, which all route through onClick.
 */
public class ShareDetailsManageActivity extends CommonBaseActivity<ShareDetailsManageBinding> implements ShareBaseAdapter.OnCheckChangeListener {

    /**
     * The full list from the intent. splitShareInfos iterates it, so a null extra throws there.
     * applyShareChanges reads the device from index 0, so that path needs at least one entry.
     */
    public ArrayList<ShareInfoDeviceBean> shareInfoList;
    /**
     * Falls back to 5 when the screen is started with launchWithSharerName, because that launcher
     * never puts this extra.
     */
    public int maxSharerCount;
    /**
     * Set only outside device-manage mode, and only when the list is non-empty. onRemoveClicked
     * dereferences it in that mode.
     */
    public ShareDeviceBean shareDevice;
    /**
     * Filled only by launchWithSharerName and null otherwise. It is used only in the device-manage
     * remove message.
     */
    public String sharerName;
    /**
     * When true, one DeviceShareAdapter holds the whole list, disabledAdapter stays null, and the
     * split sections are never shown.
     */
    public boolean isDeviceManage;

    public TitleBar titleBar;
    public TextView shareCountText;
    public RecyclerView enabledRecyclerView;
    public RecyclerView disabledRecyclerView;
    /**
     * Created in splitShareInfos. It is a DeviceShareAdapter over all entries in device-manage
     * mode and a SharerAdapter over the enabled entries otherwise.
     */
    public ShareBaseAdapter<?> enabledAdapter;
    /**
     * Null in device-manage mode, so most uses check for null or go through getDisabledCount,
     * which returns 0 in that case.
     */
    public ShareBaseAdapter disabledAdapter;
    /**
     * Both lists are filled in every mode, but in device-manage mode no adapter shows the disabled
     * list.
     */
    public ArrayList<ShareInfoDeviceBean> enabledShareInfos;
    public ArrayList<ShareInfoDeviceBean> disabledShareInfos;
    public View enabledSectionView;
    public View disabledSectionView;
    /**
     * The count and toggle views are looked up only in initSharerSections and stay null otherwise,
     * which is why onCheckChanged checks them before use.
     */
    public TextView enabledCountText;
    public TextView disabledCountText;
    public TextView enabledToggleText;
    public TextView disabledToggleText;
    public TextView deleteButton;
    public TextView shareTimeButton;
    public TextView confirmButton;

    public static final String TAG = ShareDetailsManageActivity.class.getSimpleName();
    /**
     * Stores whether tryRecoverActivity took over in onCreate, so onDestroy can pass the same
     * answer to restoreActivityState.
     */
    public boolean redirected;

    /**
     * Starts with request code 816. The caller gets result 1 after a successful remove or status
     * change.
     */
    public static void launchWithMaxCount(Activity activity, ArrayList<ShareInfoDeviceBean> shareInfoList, boolean isDeviceManage, int maxSharerCount) {
        Intent intent = new Intent(activity, ShareDetailsManageActivity.class);
        intent.putParcelableArrayListExtra("share_common_share_info_bean", shareInfoList);
        intent.putExtra("share_is_device_manage", isDeviceManage);
        intent.putExtra("max_sharer_count", maxSharerCount);
        activity.startActivityForResult(intent, 816);
        activity.overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    /**
     * Same as launchWithMaxCount but passes the sharer name for the remove prompt instead of a
     * limit, so maxSharerCount falls back to its default.
     */
    public static void launchWithSharerName(Activity activity, ArrayList<ShareInfoDeviceBean> shareInfoList, boolean isDeviceManage, String sharerName) {
        Intent intent = new Intent(activity, ShareDetailsManageActivity.class);
        intent.putParcelableArrayListExtra("share_common_share_info_bean", shareInfoList);
        intent.putExtra("share_is_device_manage", isDeviceManage);
        intent.putExtra("share_sharer_name", sharerName);
        activity.startActivityForResult(intent, 816);
        activity.overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    @Override
    public ShareDetailsManageBinding createBinding() {
        return ShareDetailsManageBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The assignment inside the condition records the recovery outcome. If recovery handles
        // the activity, super.onCreate and all setup are skipped.
        if (redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Must run before initViews, because it creates the adapters that initViews attaches to
        // the recycler views.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Uses the flag stored in onCreate. When this returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) {
            return;
        }
        super.onDestroy();
    }

    public final void readIntentExtras() {
        shareInfoList = getIntent().getParcelableArrayListExtra("share_common_share_info_bean");
        maxSharerCount = getIntent().getIntExtra("max_sharer_count", 5);
        isDeviceManage = getIntent().getBooleanExtra("share_is_device_manage", false);
        sharerName = getIntent().getStringExtra("share_sharer_name");
        // In sharer mode every entry belongs to the same device, so the first entry's device
        // stands for all of them.
        if (!isDeviceManage && shareInfoList != null && !shareInfoList.isEmpty()) {
            shareDevice = shareInfoList.get(0).getShareDevice();
        }
        splitShareInfos();
    }

    /**
     * Example: three entries with isEnable true, false, true give two enabled entries and one
     * disabled entry.
     */
    public final void splitShareInfos() {
        enabledShareInfos = new ArrayList<>();
        disabledShareInfos = new ArrayList<>();
        for (ShareInfoDeviceBean shareInfo : shareInfoList) {
            if (shareInfo.isEnable()) {
                enabledShareInfos.add(shareInfo);
            } else {
                disabledShareInfos.add(shareInfo);
            }
        }
        // Device-manage mode ignores the split for display and shows every entry in one list.
        if (isDeviceManage) {
            enabledAdapter = new DeviceShareAdapter(true, shareInfoList);
        } else {
            enabledAdapter = new SharerAdapter(true, enabledShareInfos);
            disabledAdapter = new SharerAdapter(true, disabledShareInfos);
        }
        // Without this, check changes would never reach onCheckChanged, and the buttons would keep
        // their initial state.
        enabledAdapter.setCheckChangeListener(this);
        if (disabledAdapter != null) {
            disabledAdapter.setCheckChangeListener(this);
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // The back arrow is hidden and the left slot shows select all instead, so the right-hand
        // cancel is how the user leaves the screen.
        titleBar.findViewById(R.id.title_bar_left_back_iv).setVisibility(View.INVISIBLE);
        // Initial select-all action. onCheckChanged replaces it with deselect-all once every entry
        // is checked.
        titleBar.updateLeftText(getResources().getString(R.string.selectAll), ContextCompat.getColor(this, R.color.colorPrimary), v -> {
            TrackProxy.INSTANCE.trackClick(v);
            enabledAdapter.setAllChecked(true);
            if (disabledAdapter != null) {
                disabledAdapter.setAllChecked(true);
            }
        });
        titleBar.updateRightText(getResources().getString(R.string.cancel), ContextCompat.getColor(this, R.color.colorPrimary), v -> {
            TrackProxy.INSTANCE.trackClick(v);
            finish();
        });
        titleBar.updateCenterText(getString(R.string.manageTitle), true, 0, null);

        shareCountText = findViewById(R.id.maxSharerTip);

        enabledSectionView = findViewById(R.id.enabledSectionLayout);
        disabledSectionView = findViewById(R.id.disabledSectionLayout);

        disabledRecyclerView = findViewById(R.id.disabledRecyclerView);
        enabledRecyclerView = findViewById(R.id.enabledRecyclerView);

        //分割线
        DividerItemDecoration hd = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // If the drawable is missing, the decoration keeps its default divider.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_drawable);
        if (drawable != null) {
            hd.setDrawable(drawable);
        }
        enabledRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        enabledRecyclerView.setAdapter(enabledAdapter);
        enabledRecyclerView.addItemDecoration(hd);
        enabledRecyclerView.setNestedScrollingEnabled(false);
        // This layout manager reports that it cannot scroll vertically, so the disabled list never
        // scrolls on its own.
        disabledRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // In device-manage mode this adapter is null, so the disabled list shows nothing.
        disabledRecyclerView.setAdapter(disabledAdapter);
        // The same decoration instance is added to both lists.
        disabledRecyclerView.addItemDecoration(hd);
        disabledRecyclerView.setNestedScrollingEnabled(false);
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.deleteButton);
        // Delete stays disabled until onCheckChanged sees at least one checked entry.
        deleteButton.setEnabled(false);
        shareTimeButton = findViewById(R.id.shareTimeButton);
        shareTimeButton.setOnClickListener(this);
        // The split sections appear only in sharer mode when at least one entry is disabled.
        // Otherwise the toggle and count fields stay null.
        if (hasDisabledShares() && !isDeviceManage) {
            initSharerSections();
        }

    }

    public final void initSharerSections() {
        shareCountText.setVisibility(View.VISIBLE);
        shareCountText.setText(getString(R.string.maxSharerCountTip, maxSharerCount));

        // With no enabled entries, the enabled header and list are hidden, and only the disabled
        // section is shown.
        if (enabledShareInfos.isEmpty()) {
            enabledRecyclerView.setVisibility(View.GONE);
            enabledSectionView.setVisibility(View.GONE);
        } else {
            enabledSectionView.setVisibility(View.VISIBLE);
            enabledCountText = findViewById(R.id.enabledCountText);
            enabledCountText.setText(getString(R.string.enabledCount, enabledShareInfos.size()));
            enabledToggleText = findViewById(R.id.enabledToggleText);
            enabledToggleText.setOnClickListener(ShareDetailsManageActivity.this);

        }

        disabledSectionView.setVisibility(View.VISIBLE);
        disabledCountText = findViewById(R.id.disabledCountText);
        disabledCountText.setText(getString(R.string.disabledCount, disabledShareInfos.size()));
        disabledToggleText = findViewById(R.id.disabledToggleText);
        disabledToggleText.setOnClickListener(ShareDetailsManageActivity.this);
        disabledRecyclerView.setVisibility(View.VISIBLE);

        // With nothing checked, confirm reads as remove-disabled, and showRemoveConfirmDialog then
        // removes every disabled entry.
        confirmButton.setText(getString(R.string.removeDisabled));
        confirmButton.setEnabled(true);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(ShareDetailsManageActivity.this);
    }

    @Override
    public void initView() {

    }

    /**
     * Every click is tracked first and then dispatched by view id. Ids not listed here are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.confirmButton) {
            onRemoveClicked();
        } else if (id == R.id.shareTimeButton) {
            openShareTimeSetting();
        } else if (id == R.id.enabledToggleText) {
            // Toggle all in the enabled section
            if (enabledAdapter != null) {
                // Flips the whole section: if every entry is checked it clears them all, otherwise
                // it checks them all.
                enabledAdapter.setAllChecked(!enabledAdapter.isAllChecked());
            }
        } else if (id == R.id.disabledToggleText) {
            // Toggle all in the disabled section
            if (disabledAdapter != null) {
                disabledAdapter.setAllChecked(!disabledAdapter.isAllChecked());
            }
        } else if (id == R.id.deleteButton) {
            deleteSelectedShares();
        }
    }

    /**
     * Handle remove button click
     */
    public final void onRemoveClicked() {
        // Device-manage mode names the sharer in the prompt. Sharer mode names the device from the
        // first entry.
        if (isDeviceManage) {
            showRemoveConfirmDialog(getString(R.string.removeSharerTip, sharerName));
        } else {
            // For a smart lock the device name is shown, and for other devices the name from
            // getName is shown.
            String selectedText = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceForCover(shareDevice.getCloudDeviceID(), 0, shareDevice.getChannelID()).isSmartLock() ? shareDevice.getDeviceName() : shareDevice.getName();
            showRemoveConfirmDialog(getString(R.string.removeDeviceTip, selectedText));
        }
    }

    public final void openShareTimeSetting() {
        if (isDeviceManage) {
            // In device-manage mode there is only the one adapter, so its checked entries form the
            // whole selection.
            ArrayList<ShareInfoDeviceBean> checkList = enabledAdapter.getCheckedShareInfos();
            ShareSettingTimeChooseActivity.startWithShareInfoList(this, ShareEntryType.SHARE_FRIEND_DETAIL_SETTING_SHARE_INFO, checkList);
        } else {
            ArrayList<ShareInfoDeviceBean> checkList = new ArrayList<>();
            ArrayList<ShareInfoDeviceBean> enabledList = enabledAdapter.getCheckedShareInfos();
            // Assumes a non-null disabledAdapter, which holds in sharer mode because
            // splitShareInfos always creates it there.
            ArrayList<ShareInfoDeviceBean> disabledList = disabledAdapter.getCheckedShareInfos();
            if (!enabledList.isEmpty()) {
                checkList.addAll(enabledList);
            }
            if (!disabledList.isEmpty()) {
                checkList.addAll(disabledList);
            }
            ShareSettingTimeChooseActivity.startWithShareInfoList(this, ShareEntryType.SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO, checkList);
        }
    }

    /**
     * Checked entries from both lists, disabled ones first, go into changeList to be enabled.
     * Every unchecked entry goes into unchangeList to be disabled.
     */
    public final void deleteSelectedShares() {
        ArrayList<String> unchangeList = new ArrayList<>();
        ArrayList<String> changeList = new ArrayList<>();
        for (ShareInfoDeviceBean shareInfo : disabledShareInfos) {
            if (shareInfo.isChecked()) {
                changeList.add(shareInfo.getShareInfoID());
            } else {
                unchangeList.add(shareInfo.getShareInfoID());
            }
        }
        for (ShareInfoDeviceBean shareInfo : enabledShareInfos) {
            if (shareInfo.isChecked()) {
                changeList.add(shareInfo.getShareInfoID());
            } else {
                unchangeList.add(shareInfo.getShareInfoID());
            }
        }
        // Example: with a limit of 5 and 6 checked entries, a toast shows the limit and nothing is
        // sent or confirmed.
        if (changeList.size() > maxSharerCount) {
            showToast2(getString(R.string.maxSharerExceededTip, maxSharerCount));
            return;
        }
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.changeShareStatusTip), null, false, false)
                .addButton(1, getString(R.string.cancel))
                .addButton(2, getString(R.string.confirm));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                // Button 2 is confirm. Any other button only closes the dialog.
                if (id != 2) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    applyShareChanges(changeList, unchangeList);
                }
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Copies both id lists into arrays for the manager call. It uses the first entry's device,
     * which is shared by every entry in sharer mode.
     */
    public final void applyShareChanges(ArrayList<String> checkedList, ArrayList<String> unCheckList) {
        String[] enableList = new String[checkedList.size()];
        String[] disableList = new String[unCheckList.size()];
        ShareDeviceBean shareDevice = shareInfoList.get(0).getShareDevice();

        for (int i = 0; i < checkedList.size(); i++) {
            enableList[i] = checkedList.get(i);
        }
        for (int i = 0; i < unCheckList.size(); i++) {
            disableList[i] = unCheckList.get(i);
        }

        // The order matters: the disable array comes first and the enable array second.
        ShareManagerImpl.Companion.getInstance().changeShareEnableStatus(disableList, enableList,
                shareDevice.getCloudDeviceID(), shareDevice.getChannelID(), new ShareReqCallback() {
                    @Override
                    public void onFinish(int errorCode) {
                        // An error code of 0 means success, so the caller sees result 1. Any other
                        // code shows the network error message and keeps the screen open.
                        if (errorCode == 0) {
                            setResult(1);
                            finish();
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                        // Runs after both finish and the error toast, so the loading text set in
                        // onLoading is always cleared.
                        dismissLoading();
                    }

                    @Override
                    public void onLoading() {
                        showLoadingText("");
                    }
                });
    }

    public final void showRemoveConfirmDialog(String message) {
        TipsDialog tipsDialog = TipsDialog.newInstance(message, null, true, false);
        tipsDialog.addButton(1, getString(R.string.cancel));
        // Button 2, the remove button, is drawn in the warning color and is the only button that
        // triggers removal.
        tipsDialog.addButton(2, getString(R.string.remove), R.color.colorWarning);
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                if (id == 2) {
                    // With nothing checked, the default action removes every disabled entry.
                    // Otherwise it removes exactly the checked entries from both sections.
                    if (getDisabledCount() + getEnabledCount() == 0) {
                        removeShares(disabledShareInfos);
                    } else {
                        removeShares(getAllSelectedShareInfos());
                    }
                }
                // The dialog closes for every button, including after a remove has started.
                dialog.dismiss();
            }
        });
        tipsDialog.show(getSupportFragmentManager(), "tips_dialog_tag");
    }

    public final void removeShares(ArrayList<ShareInfoDeviceBean> shareDevices) {
        // Collects the share ids in list order, and removes them with one cancel request.
        String[] shareIds = new String[shareDevices.size()];
        for (int i = 0; i < shareDevices.size(); i++) {
            shareIds[i] = shareDevices.get(i).getShareInfoID();
        }
        ShareManagerImpl.Companion.getInstance().cancelShareInfoByShareId(true, shareIds, new ShareReqCallback() {
            @Override
            public void onFinish(int errorCode) {
                // Loading is dismissed before the result is handled, unlike in applyShareChanges,
                // which dismisses it last.
                dismissLoading();
                if (errorCode == 0) {
                    setResult(1);
                    finish();
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
            }

            @Override
            public void onLoading() {
                showLoadingText("");
            }
        });
    }

    public final ArrayList<ShareInfoDeviceBean> getAllSelectedShareInfos() {
        ArrayList<ShareInfoDeviceBean> allSelected = new ArrayList<>();
        // The count guards stop a null disabledAdapter from being read, because getDisabledCount
        // returns 0 in that case.
        if (getEnabledCount() > 0) {
            allSelected.addAll(enabledAdapter.getCheckedShareInfos());
        }
        if (getDisabledCount() > 0) {
            allSelected.addAll(disabledAdapter.getCheckedShareInfos());
        }
        return allSelected;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation pairs with the enter and hold animations set by the launchers. It
        // applies both to cancel and to success.
        overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    @Override
    public void onCheckChanged(int selectedCount, boolean isAllChecked) {
        // Only checked enabled entries are examined for shared devices. Checked disabled entries
        // never count here.
        boolean hasShared = hasSharedDevice(enabledAdapter.getCheckedShareInfos());
        // The shared-device tip appears only when a checked entry is a shared device and the
        // max-count tip is hidden, so the two tips are never shown together.
        int shareCountVisibility = hasShared && shareCountText.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE;
        TPViewUtils.setVisibility(shareCountVisibility, findViewById(R.id.sharedDeviceTip));

        int totalSelected = getDisabledCount() + getEnabledCount();
        if (totalSelected == 0) {
            titleBar.updateCenterText(getString(R.string.manageTitle), true, 0, null);
            // When there are disabled entries, confirm stays enabled with the remove-disabled
            // label. Otherwise it is disabled.
            if (hasDisabledShares()) {
                confirmButton.setText(getString(R.string.removeDisabled));
            } else {
                confirmButton.setText(getString(R.string.remove));
                confirmButton.setEnabled(false);
            }
            shareTimeButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            // The title shows the combined checked count. For example, 2 enabled plus 1 disabled
            // gives 3.
            titleBar.updateCenterText(getString(R.string.selectedCountTitle, totalSelected), true, 0, null);
            confirmButton.setText(getString(R.string.remove));
            confirmButton.setEnabled(true);
            // This equals not hasShared: share-time editing is blocked while the selection
            // includes a shared device.
            shareTimeButton.setEnabled(hasShared ^ true);
            deleteButton.setEnabled(true);
        }

        // The left title action swaps between deselect-all and select-all, and each version
        // applies to both adapters.
        if (isAllEnabled()) {
            titleBar.updateLeftText(getResources().getString(R.string.deselectAll), ContextCompat.getColor(this, R.color.colorPrimary), v -> {
                TrackProxy.INSTANCE.trackClick(v);
                enabledAdapter.setAllChecked(false);
                if (disabledAdapter != null) {
                    disabledAdapter.setAllChecked(false);
                }
            });
        } else {
            titleBar.updateLeftText(getResources().getString(R.string.selectAll), ContextCompat.getColor(this, R.color.colorPrimary), v -> {
                TrackProxy.INSTANCE.trackClick(v);
                enabledAdapter.setAllChecked(true);
                if (disabledAdapter != null) {
                    disabledAdapter.setAllChecked(true);
                }
            });
        }
        // The toggles exist only when initSharerSections ran, so the null checks skip them in
        // other cases.
        if (enabledAdapter != null && enabledToggleText != null) {
            enabledToggleText.setText(getString(enabledAdapter.isAllChecked() ? R.string.deselectAll : R.string.selectAll));
        }
        if (disabledAdapter != null && disabledToggleText != null) {
            disabledToggleText.setText(getString(disabledAdapter.isAllChecked() ? R.string.deselectAll : R.string.selectAll));
        }
    }

    /**
     * A null adapter counts as fully checked, so in device-manage mode only the single adapter
     * decides.
     */
    public final boolean isAllEnabled() {
        boolean enabledChecked = enabledAdapter != null ? enabledAdapter.isAllChecked() : true;
        boolean disabledChecked = disabledAdapter != null ? disabledAdapter.isAllChecked() : true;
        return enabledChecked && disabledChecked;
    }

    /**
     * Returns at the first shared device found. An empty selection returns false.
     */
    public final boolean hasSharedDevice(ArrayList<ShareInfoDeviceBean> selectedList) {
        Iterator<ShareInfoDeviceBean> it = selectedList.iterator();
        while (it.hasNext()) {
            if (ShareDeviceUtils.isSharedDevice(it.next().getShareDevice())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checked entries in the enabled adapter, or 0 when it has not been created.
     */
    public final int getEnabledCount() {
        return enabledAdapter == null ? 0 : enabledAdapter.getCheckedCount();
    }

    /**
     * Checked entries in the disabled adapter. This is 0 in device-manage mode, where that adapter
     * is null.
     */
    public final int getDisabledCount() {
        return disabledAdapter == null ? 0 : disabledAdapter.getCheckedCount();
    }

    /**
     * True only after splitShareInfos has put at least one entry in the disabled list.
     */
    public final boolean hasDisabledShares() {
        return disabledShareInfos != null && !disabledShareInfos.isEmpty();
    }
}
