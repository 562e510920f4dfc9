/*
 * Screen where the user picks devices to add to a company share. The launch intent supplies a
 * device, a channel and the most devices that may be selected. initData reads these and loads the
 * valid and invalid device lists from CompanyShareServiceManager. initViews turns them into rows
 * for ShareDeviceAdapter, or shows an empty view. Adapter callbacks keep the title bar's
 * select-all label and the bottom count bar current. Confirm sends the selection with
 * addValidDevices under VALID_DEVICES_REQUEST_KEY. initView registers that key, so onDestroy can
 * cancel the request still pending.
 */
package com.jaltatia.tpserviceimplmodule.share;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding3.ShareBusinessDeviceAddBinding;
import app.cloudstorage3.ServiceHub;
import app.cloudstorage3.CloudServiceHelper;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import callbacks.ResponseHandler;
import cloudstorage.CompanyShareManager;
import cloudstorage.CompanyShareServiceManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean;
import com.jaltatia.tpserviceimplmodule.bean.ShareBusinessAddBean;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业分享-选择设备页面
 */
public class ShareBusinessDeviceAddActivity extends CommonBaseActivity<ShareBusinessDeviceAddBinding> implements ShareDeviceAdapter.SelectionListener {

    /**
     * One tag shared by every dialog this screen shows.
     */
    public static final String DIALOG_TAG = ShareBusinessDeviceAddActivity.class.getName();

    /**
     * Tags the add-devices request so ServiceHub.cancelJobs in onDestroy can cancel it.
     */
    public static final String VALID_DEVICES_REQUEST_KEY = ShareBusinessDeviceAddActivity.class.getName() + "_companyShareReqAddValidDevices";

    public CompanyShareManager shareManager;

    public ShareDeviceAdapter adapter;
    public String deviceId;
    public int channelId;
    /**
     * Upper bound on selected devices, handed to the adapter. It is 0 when the launcher passed no
     * value.
     */
    public int serviceDeviceNum;
    /**
     * Devices not shared from other accounts. It only decides whether the no-device dialog
     * appears.
     */
    public List<DeviceForList> unsharedDevices;
    public ArrayList<BusinessShareDeviceBean> validDevices, invalidDevices;

    public TitleBar titleBar;
    public RecyclerView recyclerView;
    public View bottomBar, emptyView;
    public TextView selectedCountText;
    public Button confirmButton;

    /**
     * Set when AppRecoveryUtils takes over in onCreate, then passed back to it in onDestroy.
     */
    public boolean blocked;

    @Override
    public ShareBusinessDeviceAddBinding createBinding() {
        return ShareBusinessDeviceAddBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        getStringList().add(VALID_DEVICES_REQUEST_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the activity, onCreate returns before super.onCreate, and no data
        // or views are set up.
        blocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (blocked) {
            return;
        }
        super.onCreate(savedInstanceState);
        // 启用内容过渡动画
        supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // 设置页面切换动画
        Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
        getWindow().setEnterTransition(transition);
        setContentView(getBinding().getRoot());
        // 初始化数据
        initData();
        // 初始化视图
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blocked)) {
            return;
        }
        // Cancels the jobs whose keys were collected in getStringList, which includes the
        // add-devices request.
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        super.onDestroy();
    }

    // ---------- 启动/初始化方法 ----------
    /**
     * 启动本页面
     */
    public static void launch(Activity activity, String deviceId, int channelId, int serviceDeviceNum) {
        Intent intent = new Intent(activity, ShareBusinessDeviceAddActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_device_num", serviceDeviceNum);
        // Starts with request code 821. A successful submit returns result code 1 to the caller.
        activity.startActivityForResult(intent, 821,
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    public final void initData() {
        shareManager = CompanyShareServiceManager.INSTANCE;

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("extra_device_id");
        // Channel defaults to -1 and the service count defaults to 0 when the extras are missing.
        channelId = intent.getIntExtra("extra_channel_id", -1);
        serviceDeviceNum = intent.getIntExtra("extra_service_device_num", 0);

        unsharedDevices = new ArrayList<>();

        List<DeviceForList> devices = ServiceHub.INSTANCE.getDeviceListService().getDeviceList(0);
        for (DeviceForList device : devices) {
            if (!device.isShareFromOthers()) {
                unsharedDevices.add(device);
            }
        }

        validDevices = shareManager.getValidDevices();
        // Moves the entry for the launch device and channel to the top of the valid list before
        // the rows are built.
        CloudServiceHelper.INSTANCE.moveShareDeviceToTop(validDevices, deviceId, channelId);
        invalidDevices = shareManager.getInvalidDevices();
    }


    // ---------- 初始化视图方法 ----------
    public final void initViews() {
        // 设置顶部栏
        setupTitleBar();
        // 初始化控件
        recyclerView = findViewById(R.id.sdsda_rv_devices);
        bottomBar = findViewById(R.id.sdsda_ll_bottom_bar);
        emptyView = findViewById(R.id.sdsda_rl_empty);
        selectedCountText = findViewById(R.id.sdsda_tv_selected_count);
        confirmButton = findViewById(R.id.sdsda_btn_confirm);
        // 设置确认按钮点击事件
        TPViewUtils.setOnClickListenerTo(this, confirmButton);

        // The page counts as empty only when both lists are null or empty. Select-all is then
        // disabled.
        boolean isEmpty = (validDevices == null || validDevices.isEmpty()) && (invalidDevices == null || invalidDevices.isEmpty());
        if (isEmpty) {
            TPViewUtils.setVisibility(View.VISIBLE, emptyView);
            TPViewUtils.setVisibility(View.GONE, recyclerView, bottomBar);
            titleBar.setRightTextEnable(false);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, recyclerView);
            // The bottom bar starts hidden and appears once updateBottomBar sees a selection.
            TPViewUtils.setVisibility(View.GONE, emptyView, bottomBar);

            // Row types: 0 is a valid device, 1 is a tip header holding a placeholder bean ("",
            // -1), and 2 is an invalid device. For example, two valid and one invalid device give
            // four rows: 0, 0, 1, 2. The header appears only when invalid devices exist.
            ArrayList<ShareBusinessAddBean> beanList = new ArrayList<>();
            if (validDevices != null && !validDevices.isEmpty()) {
                for (int i = 0; i < validDevices.size(); i++) {
                    beanList.add(new ShareBusinessAddBean(0, validDevices.get(i), ""));
                }
            }
            if (invalidDevices != null && !invalidDevices.isEmpty()) {
                beanList.add(new ShareBusinessAddBean(1, new BusinessShareDeviceBean("", -1), getString(R.string.share_web_tip)));
                for (int i = 0; i < invalidDevices.size(); i++) {
                    beanList.add(new ShareBusinessAddBean(2, invalidDevices.get(i), ""));
                }
            }
            // 设置RecyclerView
            setupRecyclerView(beanList);
        }
        // Checked separately from the list state, so the dialog can appear over a filled list.
        if (unsharedDevices == null || unsharedDevices.isEmpty()) {
            showNoDeviceDialog();
        }
    }

    /**
     * 设置RecyclerView，初次进入页面时调用
     */
    public final void setupRecyclerView(ArrayList<ShareBusinessAddBean> items) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A large view cache plus fixed size keeps bound rows around while scrolling this
        // non-nested list.
        recyclerView.setItemViewCacheSize(500);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // 设置Adapter
        adapter = new ShareDeviceAdapter(this);
        adapter.setItems(items);
        adapter.setListener(this);
        adapter.setMaxSelectCount(serviceDeviceNum);
        // The limit is always switched on here, with serviceDeviceNum as the cap.
        adapter.setSelectLimited(true);
        recyclerView.setAdapter(adapter);
    }

    public final void setupTitleBar() {
        titleBar = findViewById(R.id.sdsda_vtb_title);
        // The left and right title texts both send clicks to onClick. The right text's current
        // wording also records whether the next tap selects or clears.
        titleBar.updateCenterText(getString(R.string.share_devices_share), true, 0, null)
                .updateLeftText(getString(R.string.common_cancel), this)
                .updateRightText(getString(R.string.common_selectall), this);
        titleBar.getLeftIv().setVisibility(View.GONE);
    }

    /**
     * 展示无可共享设备的弹窗
     */
    public final void showNoDeviceDialog() {
        TipsDialog.newInstance(getString(R.string.cloud_service_no_device_add), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.cloud_service_no_device_add_confirm), R.color.theme_highlight)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        // Button 2 returns to the main screen's first tab, clearing the activities
                        // above it. Both buttons close the dialog.
                        if (id == 2) {
                            ARouter.getInstance()
                                    .build("/ModuleMain/MainActivity")
                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .withInt("tab_index", 0)
                                    .navigation();
                            overridePendingTransition(0, R.anim.page_exit);
                        }
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), DIALOG_TAG);
    }

    // ---------- 更新视图数据方法 ----------
    /**
     * 更新底部栏信息，变更选中设备数量时调用
     */
    public final void updateBottomBar() {

        if (!adapter.getSelectedDevices().isEmpty()) {
            bottomBar.setVisibility(View.VISIBLE);
            // The count shown is the number of devices currently selected in the adapter.
            selectedCountText.setText(getString(R.string.cloud_service_device_selected_count, adapter.getSelectedDevices().size()));
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    // ---------- 点击方法 ----------
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int viewId = v.getId();
        if (viewId == R.id.scv_title_lift_iv) {
            handleBack();
        } else if (viewId == R.id.scv_title_right_tv) {
            TextView rightTv = findViewById(R.id.scv_title_right_tv);
            String tag = rightTv.getText().toString();
            // The label decides the direction: "select all" selects and flips the label to
            // deselect-all, and any other text clears and flips it back.
            if (TextUtils.equals(tag, getString(R.string.common_selectall))) {
                adapter.selectAll();
                titleBar.updateRightText(getString(R.string.common_deselect_all), this);
            } else {
                adapter.clearSelection();
                titleBar.updateRightText(getString(R.string.common_selectall), this);
            }
            // selectAll and clearSelection are called here without going through the check-change
            // callback, so the bar is refreshed directly.
            updateBottomBar();
        } else if (viewId == R.id.sdsda_btn_confirm) {
            submitSharedDevices();
        }
    }

    public final void handleBack() {
        // When the share manager holds no share devices, leaving asks for confirmation first.
        // Otherwise the page closes at once with the exit animation.
        if (shareManager.getShareDevices().isEmpty()) {
            TipsDialog.newInstance(getString(R.string.share_devices_selected_return), null, false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.share_go_back), R.color.theme_highlight)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog dialog) {
                            if (id == 2) {
                                ShareBusinessDeviceAddActivity.this.onBackPressed();
                                overridePendingTransition(0, R.anim.page_exit);
                            }
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), DIALOG_TAG);
        } else {
            onBackPressed();
            overridePendingTransition(0, R.anim.page_exit);
        }
    }

    // ---------- 业务逻辑 ----------
    public final void submitSharedDevices() {
        ArrayList<BusinessShareDeviceBean> selectedDevices = adapter.getSelectedDevices();

        // onRequest shows loading and the response hides it. Error code 0 shows a toast, sets
        // result 1 and closes the page. Any other code shows the returned message and keeps the
        // page open so the user can retry.
        CompanyShareServiceManager.INSTANCE.addValidDevices(selectedDevices, new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int errorCode, Integer data, String errorMesage) {
                dismissLoading();
                if (errorCode == 0) {
                    showToast2(getString(R.string.newsettings_cloud_storage_share_share_success));
                    setResult(1);
                    finish();
                    overridePendingTransition(0, R.anim.page_exit);
                } else {
                    showToast2(errorMesage);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText(null);
            }
        }, VALID_DEVICES_REQUEST_KEY);
    }

    // ---------- 监听器回调 ----------
    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        // The label flips to deselect-all only when the selected count equals the number of valid
        // devices.
        if (validDevices != null && !validDevices.isEmpty() && adapter.getSelectedDevices().size() == validDevices.size()) {
            titleBar.updateRightText(getString(R.string.common_deselect_all), this);
        } else {
            titleBar.updateRightText(getString(R.string.common_selectall), this);
        }
        // Runs on every check change, so the bar's visibility and count follow each toggle.
        updateBottomBar();
    }

    @Override
    public void onSelectLimitReached() {
        // A single acknowledge button that only closes the dialog. The refused item stays
        // unchecked in the adapter.
        TipsDialog.newInstance(getString(R.string.cloud_service_device_selected_count_reach), null, false, false)
                .addButton(2, getString(R.string.i_see), R.color.theme_highlight)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(ShareBusinessDeviceAddActivity.this.getSupportFragmentManager(), DIALOG_TAG);
    }
}
