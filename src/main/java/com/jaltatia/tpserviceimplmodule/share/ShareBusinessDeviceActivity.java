/*
 * Manages the list of devices that share a business cloud service: it shows them with this
 * screen's device/channel moved to the top, opens the add screen within the remaining device
 * quota, and deletes devices one at a time or in batches. onCreate reads the intent extras before
 * initViews, because initViews uses deviceNum and serviceStatus, and its first list load uses
 * deviceRepository. shareDevices and shareAdapter are reloaded from the repository after each
 * successful delete and after a matching activity result. Edit mode, toggled by the right title
 * button, switches the title bar, the add button and the adapter between browse and select states.
 */
package com.jaltatia.tpserviceimplmodule.share;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import binding.ShareBusinessDeviceBinding;
import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import callbacks.ResponseHandler;
import cloudstorage.CompanyShareManager;
import cloudstorage.CompanyShareServiceManager;

import java.util.ArrayList;

public class ShareBusinessDeviceActivity extends CommonBaseActivity<ShareBusinessDeviceBinding>
        implements ShareBusinessDeviceAdapter.OnSelectionListener {

    /**
     * One tag is shared by every TipsDialog shown on this screen.
     */
    public static final String dialogTag = com.jaltatia.tpserviceimplmodule.share.ShareBusinessDeviceActivity.class.getName();
    /**
     * Passed to deleteValidDevices and registered in getStringList by initView, so onDestroy
     * cancels a delete that is still pending.
     */
    public final static String requestTag = ShareBusinessDeviceActivity.class.getName() + "_companyShareReqDeleteValidDevices";
    /**
     * Set when AppRecoveryUtils takes over in onCreate; onDestroy hands it back to
     * restoreActivityState.
     */
    public boolean isRedirected;
    public Button addDeviceButton;
    public RecyclerView recyclerView;
    public View emptyView;
    public TitleBar titleBar;
    public View bottomBar;
    public TextView selectedCountText;
    public Button deleteButton;

    public ShareBusinessDeviceAdapter shareAdapter;
    /**
     * Replaced on each refreshListData. onItemLongClick and the add-button quota both read it.
     */
    public ArrayList<BusinessShareDeviceBean> shareDevices;

    public boolean isEditMode;
    public CompanyShareManager deviceRepository;

    /**
     * channelId, serviceStatus and deviceNum default to -1, -1 and 0 when their extras are
     * missing.
     */
    public int channelId;
    public String deviceId;
    public int serviceStatus;
    public int deviceNum;
    public String serviceName;

    /**
     * cloudStorageServiceInfo must not be null, because its getters are called without a check.
     */
    public static void start(Activity from, String deviceId, int channelID, CloudStorageServiceInfo cloudStorageServiceInfo) {
        Intent intent = new Intent(from, ShareBusinessDeviceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_service_status", cloudStorageServiceInfo.getState());
        intent.putExtra("extra_service_device_num", cloudStorageServiceInfo.getDeviceNum());
        intent.putExtra("extra_service_name", cloudStorageServiceInfo.getProductName());

            // The caller gets this screen's result under request code 822.
            from.startActivityForResult(intent, 822);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Must come before initViews, which reads the values set here and triggers the first list
        // load through deviceRepository.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        boolean ret = AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected);
        if (ret) {
            return;
        }
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        super.onDestroy();
    }

    public final void readIntentExtras() {
        // The list is read through deviceRepository, but deleteDevices calls
        // CompanyShareServiceManager.INSTANCE directly; both are the same object.
        deviceRepository = CompanyShareServiceManager.INSTANCE;
        deviceId = getIntent().getStringExtra("extra_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        serviceStatus = getIntent().getIntExtra("extra_service_status", -1);
        deviceNum = getIntent().getIntExtra("extra_service_device_num", 0);
        serviceName = getIntent().getStringExtra("extra_service_name");
    }

    public final void initViews() {
        setupTitleBar();

        addDeviceButton = findViewById(R.id.sbda_add_device);
        bottomBar = findViewById(R.id.llBottombar);
        selectedCountText = findViewById(R.id.tvSelectedCount);
        deleteButton = findViewById(R.id.btnDelete);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        // Delete-button taps go to onClick under R.id.btnDelete.
        TPViewUtils.setOnClickListenerTo(this, deleteButton);

        // Remaining slots are deviceNum minus the current count. With deviceNum 5 and 5 devices
        // shared, 5 - 5 = 0 shows the limit dialog. With 3 shared, the add screen opens with 2
        // slots.
        TPViewUtils.setOnOnlyClickListenerTo(new TPViewUtils.AbstractOnOnlyClickListener() {
            @Override
            public void onOnlyClick(View v) {
                if (deviceNum - shareDevices.size() <= 0) {
                    TipsDialog.newInstance(getString(R.string.share_business_device_limit_reached), null, false, false).addButton(2, getString(R.string.common_ok), R.color.dialog_confirm_button)
                            .setOnClickListener((tag, dialog) -> {
                                dialog.dismiss();
                            }).show(getSupportFragmentManager(), dialogTag);
                } else {
                    ShareBusinessDeviceAddActivity.launch(ShareBusinessDeviceActivity.this, deviceId, channelId, deviceNum - shareDevices.size());
                }
            }
        }, addDeviceButton);

        // setupRecyclerView also does the first refreshListData, so shareDevices is loaded before
        // any click can reach the add button.
        setupRecyclerView();

        // A service status of 3 shows a one-button tip naming serviceName once, when the screen is
        // created.
        if (serviceStatus == 3) {
            TipsDialog.newInstance(getString(R.string.share_business_device_service_status_tip, serviceName), null, false, false)
                    .addButton(2, getString(R.string.common_ok), R.color.dialog_confirm_button).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int tag, TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), dialogTag);
        }

    }

    public final void setupTitleBar() {
        titleBar = findViewById(R.id.sbda_titlebar);
        // The right "edit" text routes to onClick as R.id.toolbar_right.
        titleBar.updateCenterText(getString(R.string.share_business_device_title), true, 0, null)
                .updateLeftImage(this)
                .updateRightText(getString(R.string.common_edit), this);
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        shareAdapter = new ShareBusinessDeviceAdapter(this, R.layout.item_share_business_device);
        // Passes this screen's device and channel to the adapter, the same pair refreshListData
        // moves to the top.
        shareAdapter.setSelectedDevice(deviceId, channelId);
        shareAdapter.setMode(2);
        shareAdapter.setSelectionListener(this);
        recyclerView.setAdapter(shareAdapter);

        refreshListData();
    }

    @Override
    public void initView() {
        // Registers requestTag in getStringList, which onDestroy hands to ServiceHub.cancelJobs.
        getStringList().add(requestTag);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        int id = v.getId();
        if (id == R.id.toolbar_left) {
            finish();
        } else if (id == R.id.toolbar_center_right) {
            // Chooses the action from the label currently shown: the select-all label selects
            // every item, and any other label clears the selection.
            TextView centerRightTabView = findViewById(R.id.toolbar_center_right);
            String tabText = centerRightTabView.getText().toString();
            if (TextUtils.equals(tabText, getString(R.string.common_select_all))) {
                shareAdapter.selectAll();
                titleBar.updateLeftText(getString(R.string.common_deselect_all), this);
            } else {
                shareAdapter.clearSelection();
                titleBar.updateLeftText(getString(R.string.common_select_all), this);
            }
            updateSelectedCount();
        } else if (id == R.id.toolbar_right) {
            // Each tap flips edit mode, so the same button both enters and leaves it.
            setEditMode(!isEditMode);
        } else if (id == R.id.btnDelete) {
            // Deletes all checked devices, only after the user confirms.
            ArrayList<BusinessShareDeviceBean> checkedDevices = shareAdapter.getCheckedDevices();
            showDeleteConfirm(checkedDevices);
        }
    }

    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        // The label switches to "deselect all" only when every adapter item is selected.
        if (shareAdapter.getSelectedCount() == shareAdapter.getItemCount()) {
            titleBar.updateLeftText(getString(R.string.common_deselect_all), this);
        } else {
            titleBar.updateLeftText(getString(R.string.common_select_all), this);
        }
        updateSelectedCount();
    }

    /**
     * A long press asks to delete just the pressed device, whether or not edit mode is on.
     */
    @Override
    public void onItemLongClick(int position) {
        ArrayList<BusinessShareDeviceBean> deviceList = new ArrayList<>();
        deviceList.add(shareDevices.get(position));
        showDeleteConfirm(deviceList);
    }

    @Override
    public void onSelectionLimitReached() {

    }

    @Override
    public ShareBusinessDeviceBinding createBinding() {
        return ShareBusinessDeviceBinding.inflate(getLayoutInflater());
    }

    public final void showDeleteConfirm(ArrayList<BusinessShareDeviceBean> deviceList) {
        TipsDialog.newInstance(getString(R.string.share_business_device_delete_confirm), null, false, false).addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_delete), R.color.dialog_delete_button).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int tag, TipsDialog dialog) {
                // Only button tag 2, the delete button, triggers deletion; tag 1 cancels. The
                // dialog is dismissed in both cases.
                if (tag == 2) {
                    deleteDevices(deviceList);
                }
                dialog.dismiss();
            }
        }).show(getSupportFragmentManager(), dialogTag);
    }

    public final void deleteDevices(ArrayList<BusinessShareDeviceBean> devices) {
        CompanyShareServiceManager.INSTANCE.deleteValidDevices(devices, new ResponseHandler<Integer>() {
            @Override
            public void onRequest() {
                ShareBusinessDeviceActivity.this.showLoadingText(null);
            }
            @Override
            public void onResponse(int status, Integer integer, String errorMsg) {
                // Edit mode is left on every reply. A failure shows errorMsg and keeps the old
                // list, while a success shows a toast and reloads from the repository.
                dismissLoading();
                setEditMode(false);
                if (status != 0) {
                    showToast2(errorMsg);
                } else {
                    showToast2(getString(R.string.share_business_device_delete_success));
                    refreshListData();
                }
            }
        }, requestTag);
    }

    public final void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Entering edit mode replaces the back icon with a select-all label, turns "edit" into
        // "cancel" and hides the add button. Leaving restores these and hides the bottom bar.
        if (isEditMode) {
            titleBar.updateLeftText(getString(R.string.common_select_all), this);
            titleBar.getLeftIv().setVisibility(View.GONE);
            titleBar.updateRightText(getString(R.string.common_cancel), this);
            addDeviceButton.setVisibility(View.GONE);
            updateSelectedCount();
        } else {
            titleBar.updateLeftImage(this);
            titleBar.updateLeftText(null);
            titleBar.updateRightText(getString(R.string.common_edit), this);
            addDeviceButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }
        // Selection is cleared on both transitions, and the adapter accepts checks only in edit
        // mode.
        shareAdapter.clearSelection();
        shareAdapter.setSelectable(isEditMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 821 with result code 1 reloads the list; other results are ignored.
        if (requestCode == 821 && resultCode == 1) {
            refreshListData();
        }
    }

    public final void refreshListData() {
        shareDevices = deviceRepository.getShareDevices();
        // Moves this screen's device/channel entry to the top before display.
        CloudServiceHelper.INSTANCE.moveShareDeviceToTop(shareDevices, deviceId, channelId);

        // With no devices, the empty view is shown and the right "edit" text is removed, so edit
        // mode cannot be entered on an empty list.
        if (shareDevices == null || shareDevices.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            titleBar.updateRightText(null);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            shareAdapter.setData(shareDevices);
            titleBar.updateRightText(getString(R.string.common_edit), this);
        }
    }

    public final void updateSelectedCount() {
        // The bottom bar and its count are shown only while at least one item is selected.
        if (shareAdapter.getSelectedCount() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            selectedCountText.setText(getString(R.string.share_business_device_selected_count, shareAdapter.getSelectedCount()));

        }
    }
}
