/*
 * Lists the devices covered by a company share service and lets the user remove them or open the
 * add screen while free slots remain. onCreate reads the extras, registers the event handler and
 * then builds the views, and refreshDeviceList loads the list. Removal is asynchronous:
 * requestRemoveDevices stores the id returned by appContext, and eventHandler matches incoming
 * events against it to stop the loading indicator, leave edit mode and reload. The add screen is
 * started with request code 821, and a result of 1 triggers another reload in onActivityResult.
 * The handler is unregistered in onDestroy.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.BusinessShareDeviceBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;

public class ShareBusinessDeviceActivity extends BaseActivity implements BusinessShareDeviceAdapter.OnItemActionListener {
    private static final String TAG = ShareBusinessDeviceActivity.class.getName();

    /**
     * The current device and channel, handed to the adapter and to the add screen; they default to
     * 0 and -1 when the extras are missing.
     */
    private long deviceId;
    private int channelId;

    /**
     * Toggled by the title bar's right text; setEditMode keeps the title bar, add button, remove
     * bar and adapter select mode in step with it.
     */
    private boolean editMode;
    private int serviceStatus;
    private String serviceName;
    /**
     * Device quota of the service; the add button subtracts the current list size from it to get
     * the free slots.
     */
    private int serviceDeviceNum;

    private TitleBar titleBar;
    private Button addBtn;
    private View removeLayout;
    private TextView removeCountTv;
    private Button removeBtn;
    private View noDeviceLayout;

    private RecyclerView recyclerView;
    private BusinessShareDeviceAdapter deviceAdapter;
    /**
     * Latest list from appContext after ShareExpiryHelper.arrangeDevices; adapter positions index
     * into it, so it must be the same list last passed to setData.
     */
    private ArrayList<BusinessShareDeviceBean> validDevices;
    /**
     * Id of the pending removal request; events with any other id are ignored by eventHandler.
     */
    private int deleteRequestId;

    /**
     * Receives every app event between registration in readIntentExtras and unregistration in
     * onDestroy.
     */
    IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Edit mode is left on both success and failure, so the selection is cleared either
            // way.
            if (event.id == deleteRequestId) {
                dismissLoading();
                setEditMode(false);
                // param0 of 0 counts as success; otherwise param1 holds the code passed to
                // getErrorMessage.
                if (event.param0 == 0) {
                    showToast(getString(R.string.business_share_device_remove_success));

                    // Reloading drops the removed devices; if none are left, the empty layout
                    // shows and the Edit text is removed.
                    refreshDeviceList();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_business_device);

        // Must run before initViews, because the adapter setup reads deviceId and channelId and
        // the expiry check reads serviceStatus and serviceName.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        appContext.unregisterEventListener(eventHandler);
        super.onDestroy();
    }

    private void readIntentExtras() {
        deviceId = getIntent().getLongExtra("extra_device_id", 0);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);

        serviceStatus = getIntent().getIntExtra("extra_service_status", -1);
        serviceDeviceNum = getIntent().getIntExtra("extra_service_device_num", 0);
        serviceName = getIntent().getStringExtra("extra_service_name");

        appContext.registerEventListener(eventHandler);
    }

    private void initViews() {
        initTitleBar();
        addBtn = (Button) findViewById(R.id.share_business_device_add_btn);
        removeLayout = findViewById(R.id.share_business_device_remove_layout);
        removeCountTv = (TextView) findViewById(R.id.share_business_device_remove_count_tv);
        removeBtn = (Button) findViewById(R.id.share_business_device_remove_btn);
        noDeviceLayout = findViewById(R.id.share_business_device_no_device_layout);
        recyclerView = (RecyclerView) findViewById(R.id.share_business_device_rv);
        // Both buttons go to onClick, as do the title bar listeners set in initTitleBar.
        ViewUtils.setOnClickListener(this, new View[]{addBtn, removeBtn});

        initRecyclerView();

        // status 3: the service has expired
        if (serviceStatus == 3) {
            // Only the product name from its fourth character on is put into the message.
            TipsDialog.newInstance(getString(R.string.business_share_expired_content, serviceName.substring(3)), null,
                    false, false)
                    .addButton(2, getString(R.string.common_known), R.color.theme_highlight_on_bright_bg)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show(getFragmentManager(), TAG);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.share_business_device_titlebar);
        // The title bar starts in browse mode: back arrow on the left, Edit on the right.
        titleBar.setCenterBoldText(getString(R.string.share_service_device_manage), true, 0, null)
                .setLeftBackClickListener(this)
                .setRightTextClickListener(getString(R.string.common_edit), this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        deviceAdapter = new BusinessShareDeviceAdapter(this, R.layout.listitem_business_share_device);
        deviceAdapter.setCurrentDevice(deviceId, channelId);
        deviceAdapter.setItemType(2);
        deviceAdapter.setListener(this);
        recyclerView.setAdapter(deviceAdapter);

        // First load; the same method reloads after a removal or a successful add.
        refreshDeviceList();
    }

    private void refreshDeviceList() {
        // The fresh list is arranged relative to the current device before it is shown.
        validDevices = appContext.devGetBusinessValidDeviceList();
        ShareExpiryHelper.arrangeDevices(validDevices, deviceId, channelId);
        if (validDevices == null || validDevices.isEmpty()) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // With nothing to edit the Edit text is removed; the else branch restores it when
            // devices reappear.
            titleBar.setRightText(null);
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            deviceAdapter.setData(validDevices);
            titleBar.setRightTextClickListener(getString(R.string.common_edit), this);
        }
    }

    private void updateRemoveLayout() {
        // The remove bar shows only while something is selected, with the count formatted into its
        // text, e.g. 3 selected gives the count string with 3.
        if (deviceAdapter.getSelectedCount() == 0) {
            removeLayout.setVisibility(View.GONE);
        } else {
            removeLayout.setVisibility(View.VISIBLE);
            removeCountTv.setText(getString(R.string.business_share_device_choose_count,
                    deviceAdapter.getSelectedCount()));
        }
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        // Entering edit mode swaps the back arrow for Select all, turns Edit into Cancel and hides
        // the add button; leaving restores them and hides the remove bar.
        if (editMode) {
            titleBar.setLeftTextClickListener(getString(R.string.common_select_all), this);
            titleBar.getLeftIv().setVisibility(View.GONE);
            titleBar.setRightTextClickListener(getString(R.string.common_cancel), this);

            addBtn.setVisibility(View.GONE);
            updateRemoveLayout();
        } else {
            titleBar.setLeftBackClickListener(this);
            titleBar.setLeftText(null);
            titleBar.setRightTextClickListener(getString(R.string.common_edit), this);

            addBtn.setVisibility(View.VISIBLE);
            removeLayout.setVisibility(View.GONE);
        }
        // The selection is cleared on every switch before select mode is changed on the adapter.
        deviceAdapter.deselectAll();
        deviceAdapter.setSelectMode(edit);
    }

    private void showRemoveConfirmDialog(final ArrayList<BusinessShareDeviceBean> devices) {
        TipsDialog.newInstance(getString(R.string.business_share_device_remove_content), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_remove), R.color.cancel_share_confirm_text_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        // Button 2 is Remove; button 1 (Cancel) only dismisses.
                        if (which == 2) {
                            requestRemoveDevices(devices);
                        }
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);

    }

    private void requestRemoveDevices(ArrayList<BusinessShareDeviceBean> devices) {
        // A negative return means the request was not sent and is itself the error code; a
        // non-negative id is awaited by eventHandler.
        deleteRequestId = appContext.cloudStorageReqDeleteValidDevicesInCompanyShare(devices, devices.size());
        if (deleteRequestId < 0) {
            showToast(appContext.getErrorMessage(deleteRequestId));
        } else {
            // The loading indicator stays until the matching event arrives.
            showLoading((String) null);
        }
    }

    // BusinessShareDeviceAdapter.OnItemActionListener
    @Override
    public void onItemSelectChanged(int position, boolean isFromUser) {
        // The label becomes Deselect all only when every device is selected, e.g. 4 of 4; 3 of 4
        // keeps Select all. onClick reads this label to choose its action.
        if (deviceAdapter.getSelectedCount() == deviceAdapter.getDeviceCount()) {
            titleBar.setLeftTextClickListener(getString(R.string.common_deselect_all), this);
        } else {
            titleBar.setLeftTextClickListener(getString(R.string.common_select_all), this);
        }
        updateRemoveLayout();
    }

    @Override
    public void onItemRemoveClick(int position) {
        // A single tap is wrapped in a one-element list, so it uses the same confirm dialog and
        // request as bulk removal.
        ArrayList<BusinessShareDeviceBean> devices = new ArrayList<>();
        devices.add(this.validDevices.get(position));
        showRemoveConfirmDialog(devices);
    }

    @Override
    public void onMaxCountReached() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv: // back
                finish();
                break;
            case R.id.title_bar_left_tv: // select / deselect all
                // The action is chosen by comparing the label text with the Select all string, so
                // the label must match the selection state.
                TextView selectTv = (TextView) findViewById(R.id.title_bar_left_tv);
                if (TextUtils.equals(selectTv.getText().toString(), getString(R.string.common_select_all))) {
                    deviceAdapter.selectAll();
                    titleBar.setLeftTextClickListener(getString(R.string.common_deselect_all), this);
                } else {
                    deviceAdapter.deselectAll();
                    titleBar.setLeftTextClickListener(getString(R.string.common_select_all), this);
                }
                updateRemoveLayout();
                break;
            case R.id.title_bar_right_tv: // edit
                // The right text reads Edit or Cancel, and both toggle edit mode.
                setEditMode(!editMode);
                break;
            case R.id.share_business_device_add_btn:
                // Free slots are quota minus current devices: quota 5 with 5 devices gives 0 and
                // the limit dialog, quota 5 with 2 opens the add screen allowing 3.
                int validCount = this.validDevices == null ? 0 : this.validDevices.size();
                if (serviceDeviceNum - validCount <= 0) {
                    TipsDialog.newInstance(getString(R.string.business_share_device_max_count), null, false, false)
                            .addButton(2, getString(R.string.common_known),
                                    R.color.theme_highlight_on_bright_bg)
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int which, TipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show(getFragmentManager(), TAG);
                } else {
                    ShareBusinessDeviceAddActivity.start(this, deviceId, channelId,
                            serviceDeviceNum - validCount);
                }
                break;
            case R.id.share_business_device_remove_btn:
                showRemoveConfirmDialog(deviceAdapter.getSelectedDevices());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 821 is the request code used by ShareBusinessDeviceAddActivity.start, and 1 is the
        // result it sets after a successful add.
        if (requestCode == 821 && resultCode == 1) {
            refreshDeviceList();
        }
    }

    /**
     * Service state, device quota and product name are copied into the extras read by
     * readIntentExtras; the activity is started for result with request code 822.
     */
    public static void start(Activity activity, long deviceId, int channelId, CloudStorageServiceInfo serviceInfo) {
        Intent intent = new Intent(activity, ShareBusinessDeviceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_status", serviceInfo.getState());
        intent.putExtra("extra_service_device_num", serviceInfo.getDeviceNum());
        intent.putExtra("extra_service_name", serviceInfo.getProductName());
        activity.startActivityForResult(intent, 822);
    }
}
