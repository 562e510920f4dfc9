/*
 * Scans a QR code for an account ID and adds that account as a share contact. After the base
 * scanner decodes a string, onScanResult rejects the user's own ID and IDs already selected in the
 * hosting ShareAddFromQRCodeActivity, then asks ShareManagerImpl whether the ID is registered.
 * Depending on the returned type, it offers an invite, adds the friend and opens the name-edit
 * screen, or reports the account as invalid. initViews wires the click listeners and registers a
 * one-time layout listener that places the torch row once view sizes are known, and
 * onActivityResult closes the host with result 1.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.scancode.view.ViewfinderView;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseScanQRCodeFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import java.util.List;

import app.track.TrackProxy;

import app.resources.DeviceManagerAccessor;

import app.share.ShareHelper;

import app.ui.binding3.FragmentScanQrBinding;

import callbacks.ResponseHandler;

/**
 * 分享方式二维码添加页面
 */
public class ShareAddFromQRCodeFragment extends BaseScanQRCodeFragment<FragmentScanQrBinding> implements ViewTreeObserver.OnGlobalLayoutListener  {

    /**
     * Tag under which every TipsDialog of this fragment is shown in the child fragment manager.
     */
    public static final String FRAGMENT_TAG = "ShareAddFromQRCodeFragment";

    public ImageView backButton;
    public TextView manualInputView;

    public RelativeLayout titleBarLayout;
    public LinearLayout flashLayout;
    public RelativeLayout permissionLayout;
    public LinearLayout scanLayout;
    public TextView permissionSettingsView;

    /**
     * Can be injected through setAddFriendHelper; showAddFriendPrompt creates one only while this
     * is null.
     */
    public ShareHelper addFriendHelper;

    /**
     * Holds the contact built from the scanned ID so the asynchronous addFriend callback can pass
     * the same bean to the name-edit screen.
     */
    public ShareContactsBean contactBean;

    /**
     * The arguments bundle is empty; nothing is read from it in this class.
     */
    public static ShareAddFromQRCodeFragment newInstance(){
        Bundle args = new Bundle();
        ShareAddFromQRCodeFragment fragment = new ShareAddFromQRCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentScanQrBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentScanQrBinding.inflate(inflater,container,false);
    }

    public void setAddFriendHelper(ShareHelper addFriendHelper) {
        this.addFriendHelper = addFriendHelper;
    }

    /**
     * The layout-params cast requires the title bar's parent to be a RelativeLayout; the margin is
     * changed on the existing params object before the first layout pass, so it takes effect
     * without calling setLayoutParams.
     */
    @Override
    public void initViews(View view) {
        backButton = view.findViewById(R.id.iv_scan_title_back);
        backButton.setImageResource(R.drawable.scan_back_icon);
        backButton.setOnClickListener(this);
        manualInputView = view.findViewById(R.id.tv_scan_title_manual);
        manualInputView.setOnClickListener(this);
        titleBarLayout = view.findViewById(R.id.rl_scan_title);
        flashLayout = view.findViewById(R.id.ll_scan_torch);
        permissionLayout = view.findViewById(R.id.rl_add_scan_permission);
        scanLayout = view.findViewById(R.id.rl_camera_scan_contain);
        permissionSettingsView = view.findViewById(R.id.tv_scan_to_camera_settings);
        permissionSettingsView.setOnClickListener(this);

        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams)titleBarLayout.getLayoutParams();
        if (getActivity() != null) {
            layoutParams.setMargins(0, TPScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Positioning the torch row needs measured heights, which exist only after layout, so the
        // work is deferred to onGlobalLayout.
        titleBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Removes itself first so the margin is computed once, not on every later layout pass.
     */
    @Override
    public void onGlobalLayout() {
        if (titleBarLayout.getViewTreeObserver().isAlive()) {
            titleBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (flashLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flashLayout.getLayoutParams();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Worked example: root height 1920px, 224dp at density 3 is 672px (half 336),
                // torch row 60px high (half 30), giving topMargin 960 + 336 + 30 = 1326px.
                params.topMargin = rootView.getHeight() / 2 + TPScreenUtils.dp2px(224,activity) / 2 + flashLayout.getHeight() / 2;
            }

            flashLayout.setLayoutParams(params);
        }
    }

    /**
     * If the camera permission is already granted, nothing is done here. Otherwise the explanatory
     * tips dialog appears first, unless the key "permission_tips_known_camera" marks it as already
     * acknowledged, in which case the system request is made directly.
     */
    @Override
    public void initData() {
        boolean hasCameraPermission = PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA);
        if (!hasCameraPermission) {
            if (!isRequestPermissionTipsKnown(getActivity(),"permission_tips_known_camera")) {
                showRequestPermissionTipsDialog(getString(R.string.camera_permission_tip), Manifest.permission.CAMERA);
            } else {
                PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.CAMERA);
            }
        }
    }
    @Override
    public void updateNetworkStatus(boolean isNetworkBad) {

    }

    /**
     * Stores the view in the base class's viewfinderView field as well as returning it.
     */
    @Override
    public ViewfinderView createViewfinderView(View view) {
        return viewfinderView = view.findViewById(R.id.view_finder_view);
    }

    /**
     * When true, the scan area is replaced by the permission layout, and the torch row is shown
     * only if the device reports a camera flash.
     */
    @Override
    public void setCameraPermissionState(boolean cameraPermissionDenied) {
        if (!cameraPermissionDenied) {
            scanLayout.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);
            flashLayout.setVisibility(View.GONE);
        } else {
            scanLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
            Context context = getActivity();
            if (context != null
                    && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Looked up from rootView on every call instead of being cached in a field.
     */
    @Override
    public ImageView getFlashButton() {
        return  rootView.findViewById(R.id.btn_scan_torch);
    }

    @Override
    public TextView getFlashTextView() {
        return  rootView.findViewById(R.id.tv_scan_torch);
    }

    /**
     * The click is tracked and the base class handles it before the ID dispatch. Views without a
     * matching ID get only that tracking and base handling.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        final Activity activity = getActivity();
        if (id == R.id.iv_scan_title_back) {
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.tv_scan_title_manual) {
            // The manual entry label opens the base class image picker instead of a text field.
            pickImage();
        } else if (id == R.id.tv_scan_to_camera_settings) {
            if (activity != null) {
                TPSystemUtils.getAppDetailSettingIntent(activity);
            }
        }
    }

    /**
     * The checks run in order: own ID, already selected, then the server lookup. Each local
     * rejection shows a toast, schedules a preview restart and returns, so scanning resumes.
     */
    @Override
    public void onScanResult(String result) {
        playBeepAndVibrate();
        // Kept in the base class field so the asynchronous callbacks below read the scanned ID
        // from it.
        lastScanResult = result;
        // 扫描到本机ID
        if (DeviceManagerAccessor.INSTANCE.accountService().getAccountId().equals(lastScanResult)) {
            showToast(getString(R.string.scan_own_account_tip));
            scheduleRestartPreview();
            return;
        }
        // 是否被选中
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast throws ClassCastException unless the host activity is a
            // ShareAddFromQRCodeActivity. Matching compares exact strings against each selected
            // contact's ID.
            List<ShareContactsBean> addedList = ((ShareAddFromQRCodeActivity) activity).getSelectedContacts();
            for (ShareContactsBean contact : addedList) {
                if (contact.getTPLinkID().equals(lastScanResult)) {
                    showToast(getString(R.string.friend_already_selected_tip));
                    scheduleRestartPreview();
                    return;
                }
            }
        }
        // 验证id是否已经被注册
        ShareManagerImpl.Companion.getInstance().checkUsernameRegistered(lastScanResult, new ResponseHandler<Integer>() {

            @Override
            public void onRequest() {
                showLoading(getString(R.string.checking_account_loading));
            }

            @Override
            public void onResponse(int error, Integer type, String msg) {
                // A negative error is treated as a failed request: the dialog's confirm button
                // restarts preview and decoding, and a restart is also scheduled.
                if (error < 0) {
                    dismissLoading();
                    TipsDialog.newInstance(getString(R.string.operation_failed_tip), null, false, false)
                            .addButton(2, getString(R.string.dialog_confirm))
                            .setOnClickListener((clickType, dialog) -> {
                                dialog.dismiss();
                                restartPreviewAndDecode();
                            })
                            .show(getChildFragmentManager(), FRAGMENT_TAG);
                    scheduleRestartPreview();
                    return;
                }

                // 0 leads to the unregistered-account invite prompt, 1 adds the ID as a friend,
                // and 2 reports an invalid account. Other values match no case, so loading stays
                // shown and no restart is scheduled.
                switch (type) {
                    case 0:
                        dismissLoading();
                        showAddFriendPrompt();
                        break;
                    case 1:
                        // The anonymous bean is built from the scanned ID alone; its contact name
                        // is what addFriend receives.
                        contactBean = ShareContactsBean.buildAnonymousBean(lastScanResult);
                        ShareManagerImpl.Companion.getInstance().addFriend(contactBean.getTPLinkID(), contactBean.getContactName(), new ShareReqCallback() {

                            @Override
                            public void onLoading() {
                            }

                            @Override
                            public void onFinish(int errorCode) {
                                dismissLoading();
                                // A negative code is turned into a readable message by
                                // TPNetworkContext, and scanning resumes.
                                if (errorCode < 0) {
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                                    scheduleRestartPreview();
                                    return;
                                }

                                // On success, this fragment and the new contact bean go to the
                                // name-edit screen.
                                ShareEditFriendNameActivity.startFromFragment(ShareAddFromQRCodeFragment.this, contactBean, true);
                            }
                        });
                        break;
                    case 2:
                        dismissLoading();
                        showToast(getString(R.string.account_invalid_tip));
                        scheduleRestartPreview();
                        break;

                }
            }
        });
    }

    /**
     * Only shows a toast; unlike the rejection paths in onScanResult, no preview restart is
     * scheduled here.
     */
    @Override
    public void onDecodeFailed() {
        showToast(getString(R.string.operation_failed_tip));
    }

    /**
     * Button type 1 is cancel and 2 is invite. Cancel restarts preview and decoding; invite
     * dismisses without restarting. The share dialog appears only when the helper is created here,
     * so with an injected helper, invite just closes the prompt.
     */
    private void showAddFriendPrompt() {
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.account_unregistered_prompt), null,
                false, false);
        tipsDialog.addButton(1, getString(R.string.dialog_cancel));
        tipsDialog.addButton(2, getString(R.string.invite_friend));

        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonType, TipsDialog dialog) {
                if (buttonType == 2) {
                    // 打开邀请分享页面
                    if (addFriendHelper == null) {
                        // The cast requires the host activity to be a CommonBaseActivity; the
                        // helper receives the app download URL from ShareManagerImpl.
                        addFriendHelper = new ShareHelper((CommonBaseActivity)getActivity(), ShareManagerImpl.Companion.getInstance().getAppDownloadUrl());
                        addFriendHelper.showShareDialog();
                    }
                    tipsDialog.dismiss();
                } else {
                    // 重新开启扫描预览以及解码
                    tipsDialog.dismiss();
                    restartPreviewAndDecode();
                }
            }
        });

        tipsDialog.show(getChildFragmentManager(), FRAGMENT_TAG);
    }

    /**
     * Only result code 1 is acted on. For request code 820, the host activity is also given result
     * 1 and finished, so that outcome propagates one level up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 1) {
            return;
        }

        if (requestCode == 820) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(1);
                activity.finish();
            }
        }
    }

    /**
     * Both lifecycle overrides only delegate to the base class, and no listener or helper is
     * released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
