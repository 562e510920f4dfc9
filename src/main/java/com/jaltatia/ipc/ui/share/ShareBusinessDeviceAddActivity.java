/*
 * Lets the user pick candidate devices to add to the company share service, with disabled devices
 * shown in a second, non-selectable list. onCreate sets a slide-in transition on API 26 and above,
 * then readIntentExtras registers the event handler and loads every device list before initViews
 * decides which layout to show. Selection is capped at the free slot count passed by the caller.
 * Adding is asynchronous: the id from appContext is stored in addRequestId and matched by
 * eventHandler, which on success sets result 1 and finishes so the caller reloads. Cancelling asks
 * for confirmation when the service has no valid devices.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.BusinessShareDeviceBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.main.MainActivity;

import java.util.ArrayList;

public class ShareBusinessDeviceAddActivity
        extends BaseActivity implements BusinessShareDeviceAdapter.OnItemActionListener {
    private static final String TAG = ShareBusinessDeviceAddActivity.class.getName();

    private long deviceId;
    private int channelId;
    /**
     * Free slot count from the caller, used as the adapter's maximum selection count.
     */
    private int deviceNum;

    private TitleBar titleBar;
    private ScrollView scrollView;
    private Button addBtn;
    private TextView countTv;
    private View countLayout;
    private View noDeviceLayout;

    private RecyclerView addRecyclerView;
    /**
     * Selectable devices, arranged relative to the current device.
     */
    private ArrayList<BusinessShareDeviceBean> candidateDevices;
    private BusinessShareDeviceAdapter addAdapter;
    private RecyclerView invalidRecyclerView;
    private TextView invalidTv;
    /**
     * Devices shown only for information, in a list without select mode or listener.
     */
    private ArrayList<BusinessShareDeviceBean> disabledDevices;
    private BusinessShareDeviceAdapter invalidAdapter;

    /**
     * If this list is null or empty, initViews offers a trip to the main page.
     */
    private ArrayList<DeviceBean> deviceListWithoutShare;

    /**
     * Id of the pending add request; events with other ids are ignored.
     */
    private int addRequestId;

    IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == addRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    showToast(getString(R.string.business_share_device_add_success));
                    // Result 1 with request code 821 makes ShareBusinessDeviceActivity reload its
                    // list.
                    setResult(1);
                    finish();
                    // The bottom-out animation closes the screen in the opposite direction to how
                    // it slid in.
                    overridePendingTransition(0, R.anim.view_bottom_out);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; older versions get their animation
        // from overridePendingTransition in start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition enterTransition = TransitionInflater.from(this)
                    .inflateTransition(android.R.transition.slide_bottom);
            this.getWindow().setEnterTransition(enterTransition);
        }
        setContentView(R.layout.activity_share_business_device_add);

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
        deviceNum = getIntent().getIntExtra("extra_service_device_num", 0);

        appContext.registerEventListener(eventHandler);

        // All lists are loaded here, before initViews, because the layout choice depends on them.
        deviceListWithoutShare = appContext.devGetDeviceListWithoutShare(0);
        candidateDevices = appContext.devGetBusinessCandidateDeviceList();
        ShareExpiryHelper.arrangeDevices(candidateDevices, deviceId, channelId);
        disabledDevices = appContext.devGetBusinessDisabledDeviceList();
    }

    private void initViews() {
        initTitleBar();
        scrollView = (ScrollView) findViewById(R.id.share_business_device_layout);
        countLayout = findViewById(R.id.share_business_device_add_count_layout);
        noDeviceLayout = findViewById(R.id.share_business_device_no_device_layout);

        countTv = (TextView) findViewById(R.id.share_business_device_add_count_tv);
        addBtn = (Button) findViewById(R.id.share_business_device_add_btn);
        invalidTv = (TextView) findViewById(R.id.share_business_device_invalid_tv);
        ViewUtils.setOnClickListener(this, new View[]{addBtn});

        // Both lists empty shows the empty layout with Select all disabled; only disabled devices
        // gives a toast and the disabled list; only candidates hides the disabled views; both
        // shows both lists.
        if ((candidateDevices == null || candidateDevices.isEmpty())
                && (disabledDevices == null || disabledDevices.isEmpty())) {
            ViewUtils.setVisibility(View.VISIBLE, new View[]{noDeviceLayout});
            ViewUtils.setVisibility(View.GONE, new View[]{scrollView, countLayout});
            titleBar.setRightTextEnable(false);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, new View[]{scrollView});
            ViewUtils.setVisibility(View.GONE, new View[]{noDeviceLayout, countLayout});
            if (candidateDevices == null || candidateDevices.isEmpty()) { // 可用设备为空
                showToast(getString(R.string.business_share_device_add_no_device));
                // Nothing can be selected, so Select all is disabled.
                titleBar.setRightTextEnable(false);
                ViewUtils.setVisibility(View.GONE, new View[]{addRecyclerView});
                initInvalidRecyclerView();
            } else {
                // 不可用设备为空
                if (disabledDevices == null || disabledDevices.isEmpty()) {
                    ViewUtils.setVisibility(View.GONE, new View[]{invalidRecyclerView, invalidTv});
                    initAddRecyclerView();
                } else {
                    initAddRecyclerView();
                    initInvalidRecyclerView();
                }
            }
        }

        // Checked apart from the lists above, so the dialog can show over any of the layouts.
        if (deviceListWithoutShare == null || deviceListWithoutShare.isEmpty()) {
            showNoDeviceDialog();
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.share_business_device_add_titlebar);
        // Cancel text takes the back arrow's place on the left and Select all sits on the right.
        titleBar.setCenterBoldText(getString(R.string.share_service_device_add), true, 0, null)
                .setLeftTextClickListener(getString(R.string.common_cancel), this)
                .setRightTextClickListener(getString(R.string.common_select_all), this);
        titleBar.getLeftIv().setVisibility(View.GONE);
    }

    private void initAddRecyclerView() {
        addRecyclerView = (RecyclerView) findViewById(R.id.share_business_device_add_rv);
        addRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both lists sit inside the ScrollView, so nested scrolling is turned off and the
        // ScrollView does the scrolling.
        addRecyclerView.setNestedScrollingEnabled(false);

        addAdapter = new BusinessShareDeviceAdapter(this, R.layout.listitem_business_share_device);
        addAdapter.setItemType(3);
        addAdapter.setCurrentDevice(deviceId, channelId);
        addAdapter.setListener(this);
        addAdapter.setSelectMode(true);
        // Selection is capped at the free slot count from the caller.
        addAdapter.setMaxSelectCount(deviceNum);
        addRecyclerView.setAdapter(addAdapter);

        addAdapter.setData(candidateDevices);
    }

    private void initInvalidRecyclerView() {
        invalidRecyclerView = (RecyclerView) findViewById(R.id.share_business_device_invalid_rv);
        invalidRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        invalidRecyclerView.setNestedScrollingEnabled(false);
        invalidAdapter = new BusinessShareDeviceAdapter(this, R.layout.listitem_business_share_device);
        // No listener is set, so taps in this list never reach this activity's callbacks.
        invalidAdapter.setSelectMode(false);
        invalidAdapter.setItemType(3);
        invalidRecyclerView.setAdapter(invalidAdapter);

        invalidAdapter.setData(disabledDevices);
    }

    private void updateCountLayout() {
        // The count bar appears only while at least one device is selected.
        if (addAdapter.getSelectedCount() > 0) {
            countLayout.setVisibility(View.VISIBLE);
            countTv.setText(getString(R.string.business_share_device_add_count_middle, addAdapter.getSelectedCount()));
        } else {
            countLayout.setVisibility(View.GONE);
        }
    }

    private void showNoDeviceDialog() {
        TipsDialog.newInstance(getString(R.string.business_share_no_device_content), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.business_share_go_homepage),
                        R.color.theme_highlight_on_bright_bg)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        // Button 2 opens MainActivity; this activity is not finished on that path.
                        if (which == 2) {
                            MainActivity.start(ShareBusinessDeviceAddActivity.this);
                            overridePendingTransition(0, R.anim.view_bottom_out);
                        }
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), TAG);
    }

    private void requestAddDevices() {
        // Only the selected devices are sent, with their count passed alongside.
        ArrayList<BusinessShareDeviceBean> devices = addAdapter.getSelectedDevices();
        addRequestId = appContext.cloudStorageReqAddValidDevicesInCompanyShare(devices, devices.size());
        // A negative return is the error code itself and no event follows.
        if (addRequestId < 0) {
            showToast(appContext.getErrorMessage(addRequestId));
        } else {
            showLoading((String) null);
        }
    }

    private void handleBackPress() {
        // Checks the service's current valid devices, not this screen's selection; with none, the
        // user confirms before leaving.
        ArrayList<BusinessShareDeviceBean> devices = appContext.devGetBusinessValidDeviceList();
        if (devices == null || devices.isEmpty()) {
            TipsDialog.newInstance(getString(R.string.business_share_device_not_choose), null, false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_confirm), R.color.theme_highlight_on_bright_bg)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            if (which == 2) {
                                // No result 1 is set on this path, so the caller does not reload.
                                ShareBusinessDeviceAddActivity.this.onBackPressed();
                                overridePendingTransition(0, R.anim.view_bottom_out);
                            }
                            dialog.dismiss();
                        }
                    }).show(getFragmentManager(), TAG);
        } else {
            onBackPressed();
            overridePendingTransition(0, R.anim.view_bottom_out);
        }
    }

    // BusinessShareDeviceAdapter.OnItemActionListener
    @Override
    public void onItemSelectChanged(int position, boolean isFromUser) {
        // The label flips to Deselect all only when every candidate is selected; onClick reads it
        // back.
        if (addAdapter.getSelectedCount() == addAdapter.getDeviceCount()) {
            titleBar.setRightTextClickListener(getString(R.string.common_deselect_all), this);
        } else {
            titleBar.setRightTextClickListener(getString(R.string.common_select_all), this);
        }
        updateCountLayout();
    }

    @Override
    public void onItemRemoveClick(int position) {
    }

    @Override
    public void onMaxCountReached() {
        // Tells the user the selection has reached the free slot limit.
        TipsDialog.newInstance(getString(R.string.business_share_device_max_count), null, false, false)
                .addButton(2, getString(R.string.common_known), R.color.theme_highlight_on_bright_bg)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_tv: // cancel
                handleBackPress();
                break;
            case R.id.title_bar_right_tv: // select / deselect all
                TextView selectTv = (TextView) findViewById(R.id.title_bar_right_tv);
                // The action follows the current label text, so label and selection must stay in
                // step.
                if (TextUtils.equals(selectTv.getText().toString(), getString(R.string.common_select_all))) {
                    addAdapter.selectAll();
                    titleBar.setRightTextClickListener(getString(R.string.common_deselect_all), this);
                } else {
                    addAdapter.deselectAll();
                    titleBar.setRightTextClickListener(getString(R.string.common_select_all), this);
                }
                updateCountLayout();
                break;
            case R.id.share_business_device_add_btn:
                requestAddDevices();
                break;
            default:
                break;
        }
    }

    // 跳转
    public static void start(Activity activity, long deviceId, int channelId, int deviceNum) {
        Intent intent = new Intent(activity, ShareBusinessDeviceAddActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_device_num", deviceNum);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startActivityForResult(intent, 821,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivityForResult(intent, 821);
            activity.overridePendingTransition(R.anim.view_bottom_in, 0);
        }
    }
}
