/*
 * Runs a camera QR-scan screen for adding devices: it sizes the scan frame, asks for camera
 * permission and routes each decoded string by its content. onScanResult first catches
 * account-login codes and transfer/share links, then sorts device codes with
 * DeviceAddRepository.getAddState into the shared DevAddStateHelper state, a plugin screen, or an
 * error dialog. Status results come back through the AddStatusListener callbacks of the
 * DeviceAddPresenter built in initData and end in onSuccess or onStatusError. listType and
 * addByType are copied from the hosting DeviceAddByQrcodeActivity in initData and keep their field
 * defaults until then. Tip dialogs resume scanning when closed, except the type-mismatch dialog,
 * which leaves the screen.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.querystatus;

import com.melsaro.ipc.R;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;

import app.adddevice.QrCodeType;

import binding.FragmentDeviceAddByQrcodeBinding;

import app.deviceadd2.AddStatusListener;
import app.deviceadd2.AddStepListener;
import app.deviceadd2.DeviceAddPresenter;

import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;

import app.stats.StatsManager;

import app.track.TrackProxy;

import app.cloudstorage3.ServiceHub;

import devadd.state.DevAddStateHelper;

import callbacks.ResponseHandler;

import device.add2.DeviceAddUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.scancode.view.ViewfinderView;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddByTypeActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddNVRLocalTipActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceToSmbCloudWebActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseScanQRCodeFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;

/**
 * Listens for global layout so the scan frame's on-screen rectangle can be read once it has been
 * measured and placed.
 */
public class DeviceAddByQRCodeFragment extends BaseScanQRCodeFragment<FragmentDeviceAddByQrcodeBinding> implements AddStatusListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static final String TAG = "DeviceAddByQRCodeFragment";

    public ImageButton ibFlash;
    public ImageButton ibAddById;
    public ImageButton ibPickImage;
    public TextView tvAppSettings;
    public ImmersionBar immersionBar;
    public TitleBar titleBar;
    public LinearLayout llNetworkStatus;
    public RelativeLayout rlScanTip;
    public View scanFrame;

    /**
     * Set to -1 in initData when the host is not DeviceAddByQrcodeActivity. Only 0 enables login
     * and transfer codes and the no-network display, and 1 blocks some device kinds in
     * handleScanByDeviceState.
     */
    public int listType;
    /**
     * Built in initData with this fragment as its status listener. It starts add-by-code and is
     * stopped on some scan routes.
     */
    public AddStepListener presenter;
    /**
     * Copied from the host activity. When true, the screen uses the by-type title and subtitle,
     * and a scan whose state mode is 0 is rejected as a mismatch.
     */
    public boolean addByType = false;

    @Override
    public FragmentDeviceAddByQrcodeBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentDeviceAddByQrcodeBinding.inflate(inflater, container, false);
    }

    /**
     * The bundle stays empty because the fragment reads its settings from the host activity, not
     * from arguments.
     */
    public static DeviceAddByQRCodeFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddByQRCodeFragment fragment = new DeviceAddByQRCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View rootView) {
        initTypeButton(rootView);

        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.updateLeftImage(R.drawable.titlebar_back, this)
                .updateDividerVisibility(View.GONE);
        if (getActivity() != null) {
            titleBar.updateBackground(ContextCompat.getColor(getActivity(), R.color.scan_title_bar_bg));
        }

        llNetworkStatus = rootView.findViewById(R.id.camera_permission_layout);
        tvAppSettings = rootView.findViewById(R.id.go_to_settings_tv);
        tvAppSettings.setOnClickListener(this);

        rlScanTip = rootView.findViewById(R.id.scan_tip_layout);
        ibFlash = rootView.findViewById(R.id.flash_btn);
        ibAddById = rootView.findViewById(R.id.add_by_id_btn);
        ibPickImage = rootView.findViewById(R.id.pick_image_btn);
        TPViewUtils.setOnClickListenerTo(this, ibAddById, ibPickImage);

        initImmersionBar();

        scanFrame = rootView.findViewById(R.id.scan_frame);

        if (getActivity() != null) {
            ViewGroup.LayoutParams layoutParams = scanFrame.getLayoutParams();
            int[] screenSize = TPScreenUtils.getScreenSize(getActivity());
            // The frame is 96dp narrower than the screen, capped at 360dp. For example, 1080px
            // wide at density 3 gives min(1080-288, 1080) = 792px.
            layoutParams.width = Math.min(screenSize[0] - TPScreenUtils.dp2px(96), TPScreenUtils.dp2px(360));
            // The height copies the width, so the frame is always square.
            layoutParams.height = layoutParams.width;
        }
        // The frame's position is not known until layout, so onGlobalLayout passes it to the
        // viewfinder later.
        viewfinderView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // The by-type path swaps in its own title, shows the subtitle and hides the by-type
        // button.
        if (addByType) {
            TPViewUtils.setText((TextView) rootView.findViewById(R.id.scan_title_tv), R.string.scan_by_type_title);
            TPViewUtils.setText((TextView) rootView.findViewById(R.id.scan_subtitle_tv), R.string.scan_by_type_subtitle);
            TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.scan_subtitle_tv));
            TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.add_by_type_btn));
        }
    }

    public final void initTypeButton(View rootView) {
        Button btByType = rootView.findViewById(R.id.add_by_type_btn);
        btByType.setText(getString(R.string.add_by_type));
        btByType.setOnClickListener(this);
        // The button is hidden when the state helper reports that adding by type is unsupported.
        if (!DevAddStateHelper.getInstance().isSupported()) {
            btByType.setVisibility(View.GONE);
        }
    }

    public final void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Full-screen mode is switched on only on EMUI 3.1.
        if (TPSystemUtils.isEMUI3_1()) {
            immersionBar.fullScreen(true);
        }
        immersionBar.transparentStatusBar()
                .keyboardEnable(false, 16)
                .statusBarDarkFont(false)
                .init();
        // The status bar is transparent and content draws under it, so the title bar is pushed
        // down by the status bar height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        if (getActivity() != null)
            params.setMargins(0, TPScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        titleBar.setLayoutParams(params);
    }


    @Override
    public void initData() {
        // -1 marks a host that is not DeviceAddByQrcodeActivity. Without that host, addByType also
        // keeps its current value.
        listType = -1;
        if (getActivity() instanceof DeviceAddByQrcodeActivity) {
            listType = ((DeviceAddByQrcodeActivity) getActivity()).getMode();
            addByType = ((DeviceAddByQrcodeActivity) getActivity()).isAddByType();
        }
        presenter = new DeviceAddPresenter(this, listType);

        // Without camera permission, an explanation dialog is shown until its key is marked as
        // known. After that, the permission is requested directly. onRequestPermissionTipsRead
        // uses the same key.
        if (!PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            if (!isRequestPermissionTipsKnown(getActivity(), "permission_tips_known_camera")) {
                showRequestPermissionTipsDialog(getString(R.string.camera_permission_tips), Manifest.permission.CAMERA);
            } else {
                // 请求权限
                PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.CAMERA);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is tracked and passed to the base class before the ids handled here are
        // dispatched.
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_by_type_btn) {
            StatsManager.getBasicStats().reportPhase("AddByType", false);
            StatsManager.getSmartConfigStatsByType(listType).report();

            DeviceAddByTypeActivity.start(getActivity(), listType, 0);
        } else if (id == R.id.title_bar_left_iv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.pick_image_btn) {
            pickImage();
        } else if (id == R.id.add_by_id_btn) {
            StatsManager.getBasicStats().reportPhase("AddByID", false);
            StatsManager.getSmartConfigStatsByType(listType).report();
            if (getActivity() != null) {
                // The ID-input screen receives both listType and addByType, so it follows the same
                // flow as the scan.
                DeviceAddByIDInputActivity.launchForResult(getActivity(), listType, addByType);
            }
        } else if (id == R.id.go_to_settings_tv) {
            if (getActivity() != null) {
                TPSystemUtils.getAppDetailSettingIntent(getActivity());
            }
        }
    }

    @Override
    public void setCameraPermissionState(boolean state) {
        // true means the camera-permission layout is shown, so the scan tip and flash button are
        // hidden. With false, the flash button appears only if the device reports a camera flash.
        if (state) {
            llNetworkStatus.setVisibility(View.VISIBLE);
            rlScanTip.setVisibility(View.GONE);
            ibFlash.setVisibility(View.GONE);
        } else {
            rlScanTip.setVisibility(View.VISIBLE);
            if (getActivity() != null && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                ibFlash.setVisibility(View.VISIBLE);
            }
            llNetworkStatus.setVisibility(View.GONE);
        }
        // While the permission layout is shown, the network is reported as enabled whatever the
        // connectivity, so the no-network tip is cleared.
        boolean isNetworkEnabled = state || TPNetworkUtils.hasNetworkConnection(requireContext());
        updateNetworkStatus(isNetworkEnabled);
    }

    @Override
    public void onSuccess() {
        // Chooses the next step from the shared state. Example: deviceType 2, index 11, a subType
        // that is not a scene type and a pending task shows the bind confirmation. Without a
        // pending task it shows the add-failed tip.
        if (getActivity() != null) {
            DevAddStateHelper.DeviceStatus dState = DevAddStateHelper.getInstance().getState();
            // The mismatch dialog's title is recognised in onTipsDialogClick, which goes back
            // instead of restarting the scan.
            if (addByType && dState.mode == 0) {
                showTipDialog(getString(R.string.scan_type_mismatch), "");
            } else {
                if (dState.deviceType == 2 && DevAddStateHelper.getInstance().getIndex() == 11) {
                    if (DevAddStateHelper.getInstance().isSceneType(dState.subType)) {
                        if (getActivity() instanceof DeviceAddByQrcodeActivity) {
                            ((DeviceAddByQrcodeActivity) getActivity()).restartAddByDeviceType(true);
                        }
                    } else {
                        if (BaseApplication.Companion.hasPendingTask()) {
                            showBindConfirmDialog();
                        } else {
                            showTipDialog(getString(R.string.scan_add_failed), getString(R.string.scan_add_failed_tip));
                        }
                    }
                } else {
                    if (DevAddStateHelper.getInstance().isSceneType(dState.subType)) {
                        if (getActivity() instanceof DeviceAddByQrcodeActivity) {
                            ((DeviceAddByQrcodeActivity) getActivity()).restartAddByDeviceType(true);
                        }
                    } else {
                        showTipDialog(getString(R.string.scan_unsupported_device), "");
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int errCode, DeviceAddStatus status, DeviceAddStatus measureStatus, String measureTaskId) {
        dismissLoading();
        // errCode 0 with a null status also goes to onStatusError with code 0.
        if (errCode == 0 && status != null) {
            if (!TextUtils.isEmpty(measureTaskId) && measureStatus != null) {
                // A measure task whose bind status is 0 asks the user to choose. Button 2
                // continues with the measured device, 0 keeps the scanned one and 1 cancels, all
                // handled by onBindDialogResult. The middle label stays empty unless the device is
                // smart or has subType 12.
                if (measureStatus.getBindStatus() == 0) {
                    DevAddStateHelper.DeviceStatus dState = DevAddStateHelper.getInstance().getState();
                    String actionBtnTxt = "";
                    if (dState.isSmartDevice()) {
                        actionBtnTxt = getString(R.string.measure_action_smart);
                    } else if (dState.subType == 12) {
                        actionBtnTxt = getString(R.string.measure_action_subtype);
                    }
                    TipsDialog popupDlg = TipsDialog.newInstance(getString(R.string.measure_result_title), "", false, false)
                            .addButton(2, getString(R.string.measure_action_continue), R.color.tips_dialog_highlight, Typeface.DEFAULT_BOLD)
                            .addButton(0, actionBtnTxt, R.color.tips_dialog_text)
                            .addButton(1, getString(R.string.common_cancel), R.color.tips_dialog_text)
                            .setButtonStyle(1)
                            .setOnClickListener((button, dialog) -> onBindDialogResult(measureStatus, status, measureTaskId, button, dialog));
                    popupDlg.show(getParentFragmentManager(), TAG);
                } else {
                    // Otherwise the scanned status is applied and handled as a success, then the
                    // pair result for the task id is awaited.
                    DeviceAddUtils.INSTANCE.applySubTypeStatus(status);
                    onSuccess();
                    DeviceAddRepository.INSTANCE.waitForPairResult(getMainScope(), measureTaskId, null);
                }
            } else {
                DeviceAddUtils.INSTANCE.applySubTypeStatus(status);
                onSuccess();
            }
        } else {
            onStatusError(errCode);
        }
    }

    @Override
    public void onStatusError(int errCode) {
        // Reached with code 0 when the status is null. With listType 1 and smart-config state 1,
        // the NVR local tip opens instead of a toast, and the preview is not restarted.
        if (errCode == 0 && listType == 1 &&
                DeviceAddRepository.INSTANCE.getSmartConfigState() == 1) {
            DeviceAddNVRLocalTipActivity.launch(getActivity());
            return;
        }

        // -15 gets its own message. Any other code is turned into text by the network context.
        if (errCode == -15) {
            showToast(getString(R.string.scan_request_error));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
        }
        // Scanning is scheduled to resume so another code can be read after the error.
        scheduleRestartPreview();
    }

    @Override
    public void onLoading() {
        showLoading(getString(R.string.loading));
    }

    /**
     * Only closes the loading shown by onLoading.
     */
    @Override
    public void onChecking() {
        dismissLoading();
    }

    @Override
    public void onDecodeFailed() {
        showToast(getString(R.string.scan_decode_failed));
    }

    @Override
    public ImageView getFlashButton() {
        // Looked up in the root view on every call rather than cached.
        return rootView.findViewById(R.id.flash_btn);
    }

    @Override
    public TextView getFlashTextView() {
        // No text label goes with the flash button on this screen.
        return null;
    }

    @Override
    public ViewfinderView createViewfinderView(View rootView) {
        // Assigns the inherited field that onGlobalLayout and updateNetworkStatus later use.
        viewfinderView = rootView.findViewById(R.id.viewfinder_view);
        return viewfinderView;
    }

    @Override
    public void onScanResult(String rawResult) {
        StatsManager.getBasicStats().reportPhase("Scan", true);
        playBeepAndVibrate();

        // Login and transfer codes are checked before the code is stored, so they never enter
        // lastScanResult or the add-device context.
        if (isLocalLoginQrcode(rawResult)) {
            // isLocalLoginQrcode requires exactly 123 characters, so substring(73, 105) is always
            // in range and yields 32 characters.
            requestQrcodeInfo(rawResult.substring(73, 105));
            return;
        }
        if (isTransferOrShareQrcode(rawResult)) {
            // Without a token, a tip dialog is shown, choosing its text by marker; transfer is
            // checked first when both are present. With a token, the link opens in the web screen.
            if (TextUtils.isEmpty(ServiceLocator.INSTANCE.getAccountService().getToken())) {
                if (rawResult.contains("transferDeviceH5")) {
                    showTipDialog(getString(R.string.transfer_device_need_account), "");
                } else if (rawResult.contains("shareDeviceH5")) {
                    showTipDialog(getString(R.string.share_device_need_account), "");
                }
            } else {
                if (getActivity() != null) {
                    DeviceToSmbCloudWebActivity.start(getActivity(), rawResult);
                }
            }
            return;
        }
        // Recorded before classification, so the unsupported and unrecognised branches also keep
        // it.
        lastScanResult = rawResult;

        DevAddContext.INSTANCE.setQrcode(rawResult);
        // getAddState returns 0, 1 or 2 for handled kinds. Anything else shows the unrecognised
        // dialog.
        switch (DeviceAddRepository.INSTANCE.getAddState(rawResult)) {
            case 0:
                DevAddStateHelper.getInstance().setState(rawResult, false, listType);
                // For a kind-0 code, list type 0 stops the presenter. Any other list type opens
                // the NVR local tip.
                if (listType == 0) {
                    presenter.onStop();
                } else {
                    DeviceAddNVRLocalTipActivity.launch(getActivity());
                }
                break;
            case 1:
                DevAddStateHelper.getInstance().setState(rawResult, false, listType);
                handleScanByDeviceState(rawResult);
                break;
            case 2:
                // Index 20 picks the route, so the string needs at least 21 characters. Index 21
                // is read only when index 20 is 'K', because && short-circuits. Example: 'z'
                // upper-cases to 'Z', which is not in the set, so isUnlistedModel is true.
                boolean isUnlistedModel = "45679BCDEFGHJL".indexOf(Character.toUpperCase(rawResult.charAt(20))) == -1;
                boolean isTP4050 = (rawResult.charAt(20) == 'i' || rawResult.charAt(20) == 'I') && listType == 0;
                boolean isTPCameraA = (rawResult.charAt(20) == 'a' || rawResult.charAt(20) == 'A');
                boolean isP1120 = (rawResult.charAt(20) == 'K' && (rawResult.charAt(21) == '3' || rawResult.charAt(21) == '4') && listType == 0);
                boolean isP1050 = (rawResult.charAt(20) == 'K' && (rawResult.charAt(21) == '1' || rawResult.charAt(21) == '2') && listType == 0);

                DeviceSetupParams setupParams = new DeviceSetupParams();
                setupParams.setQrCode(rawResult);
                setupParams.setHomeId(ServiceHub.INSTANCE.getDeviceListService().getHomeId());

                // The flags are tested in order. Example: 'K' then '1' with listType 0 makes
                // isP1050 true, and 'K' is in the set, so the unsupported dialog shows. 'i' with
                // listType 1 skips the first flag, and 'I' is not in the set, so it goes to
                // handleScanByDeviceState.
                if (isTP4050) {
                    DevAddStateHelper.getInstance().setState(rawResult, false, listType);
                    DevAddStateHelper.DeviceStatus dState = DevAddStateHelper.getInstance().getState();
                    // An F-level state starts adding by its key. Otherwise the smart-lock plugin
                    // opens with enter info (true, "", 1).
                    if (dState.isFLevel()) {
                        presenter.startAddByCode(getMainScope(), dState.key);
                    } else {
                        setupParams.setEnterInfo(true, "", 1);
                        PluginLauncher.openSmartLockFragment(this, setupParams);
                    }
                } else if (isTPCameraA) {
                    // The first enter-info argument is true only for listType 0. The plugins
                    // differ only in the last code, 13 or 3.
                    setupParams.setEnterInfo(listType == 0, "", 13);
                    PluginLauncher.openRouterIndexFragment(this, setupParams);
                } else if (isP1120) {
                    setupParams.setEnterInfo(listType == 0, "", 3);
                    PluginLauncher.openChargeFragment(this, setupParams);
                } else if (isUnlistedModel && !isP1050) {
                    DevAddStateHelper.getInstance().setState(rawResult, false, listType);
                    handleScanByDeviceState(rawResult);
                } else {
                    showTipDialog(getString(R.string.scan_unsupported_device), "");
                }
                break;
            default:
                showTipDialog(getString(R.string.scan_unrecognized), getString(R.string.scan_unrecognized_tip));
        }
    }

    /**
     * Button 2 swaps in the measured device's QR code and rebuilds the shared state from it before
     * succeeding. An empty code does nothing after the dialog closes. Button 0 keeps the scanned
     * status and waits for the pair result. Any other button goes back, but only under
     * DeviceAddByQrcodeActivity.
     */
    private void onBindDialogResult(DeviceAddStatus measureStatus, DeviceAddStatus status, String measureTaskId, int button, TipsDialog dlg) {
        dlg.dismiss();
        if (button == 2) {
            String qrcode = measureStatus.getQrcode();
            if (!TextUtils.isEmpty(qrcode)) {
                DevAddContext.INSTANCE.setQrcode(qrcode);
                DevAddStateHelper.getInstance().setState(qrcode, false, listType);
                DeviceAddUtils.INSTANCE.applySubTypeStatus(measureStatus);
                onSuccess();
            }
        } else if (button == 0) {
            DeviceAddUtils.INSTANCE.applySubTypeStatus(status);
            onSuccess();
            DeviceAddRepository.INSTANCE.waitForPairResult(getMainScope(), measureTaskId, null);
        } else {
            if (getActivity() instanceof DeviceAddByQrcodeActivity) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * All conditions must hold: list type 0, logged in, exactly 123 characters, and both fixed
     * markers present.
     */
    public final boolean isLocalLoginQrcode(String qrcode) {
        return listType == 0 && ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && qrcode.length() == 123 &&
                qrcode.contains("https://qrcode-login.cloud-apps.example:443/biz/v1/qrcode/login?qrcodeId=") &&
                qrcode.contains("&type=qrcode_login");
    }

    /**
     * Only list type 0 with a logged-in account; either marker is enough.
     */
    public final boolean isTransferOrShareQrcode(String qrcode) {
        return listType == 0 && ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && (qrcode.contains("transferDeviceH5") || qrcode.contains("shareDeviceH5"));
    }

    private void onTipsDialogClick(String content, int button, TipsDialog dlg) {
        dlg.dismiss();
        // showTipDialog passes its title as content, so only the mismatch dialog leaves the
        // screen. Every other tip restarts the preview and decoder.
        if (TextUtils.equals(content, getString(R.string.scan_type_mismatch))) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            restartPreviewAndDecode();
        }
    }

    /**
     * Serves the bind-confirm dialog. Cancel (1) falls back to the add-failed tip. The confirm
     * button unbinds the host when it is a CommonBaseActivity.
     */
    private void onPermissionDialogClick(int button, TipsDialog dlg) {
        dlg.dismiss();
        if (button == 1) {
            showTipDialog(getString(R.string.scan_add_failed), getString(R.string.scan_add_failed_tip));
        } else {
            if (getActivity() instanceof CommonBaseActivity) {
                BaseApplication.Companion.unbindActivity((CommonBaseActivity) getActivity());
            }
        }
    }

    public final void requestQrcodeInfo(String qrcodeId) {
        // onRequest shows loading and onResponse dismisses it before acting on errCode.
        ServiceLocator.INSTANCE.getAccountService().requestAccountToken(getMainScope(), qrcodeId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                onLoading();
            }

            @Override
            public void onResponse(int errCode, String network, String tid) {
                onChecking();
                if (errCode == 0) {
                    if (getActivity() != null) {
                        ServiceLocator.INSTANCE.getAccountService().openAccountPage(getActivity(), qrcodeId);
                    }
                } else if (errCode == -20692 || errCode == -20693) {
                    showTipDialog(getString(R.string.qrcode_login_expired), "");
                } else if (errCode == -1 && !TPNetworkUtils.hasNetworkConnection(requireContext())) {
                    updateNetworkStatus(false);
                } else {
                    showTipDialog(getString(R.string.scan_add_failed), getString(R.string.qrcode_login_failed_tip));
                }
            }
        });
    }

    public final void showTipDialog(String title, String tips) {
        TipsDialog.newInstance(title, tips, false, false)
                .addButton(2, getString(R.string.common_ok))
                .setOnClickListener((button, dialog) -> onTipsDialogClick(title, button, dialog))
                .show(getParentFragmentManager(), TAG);
    }

    public final void showBindConfirmDialog() {
        TipsDialog.newInstance(getString(R.string.bind_confirm_title), "", false, false)
                .addButton(2, getString(R.string.bind_confirm_action), R.color.tips_dialog_highlight)
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener((button, dialog) -> onPermissionDialogClick(button, dialog))
                .show(getParentFragmentManager(), TAG);
    }

    /**
     * List type 1 rejects smart, hub, subType-12 and special sub devices first. Otherwise it
     * succeeds when a TP1 code's probe status is an "other" type, or a TP2 code's smart-config
     * state is a scene type. Any other case leads to the bind confirmation or the add-failed tip.
     */
    public final void handleScanByDeviceState(String qrcode) {
        DevAddStateHelper.DeviceStatus dState = DevAddStateHelper.getInstance().getState();
        if (listType == 1 && (dState.isSmartDevice() || dState.isHub() || dState.subType == 12 || dState.isSpecialSub())) {
            showTipDialog(getString(R.string.scan_unsupported_in_multi), "");
            return;
        }
        int scView = DeviceAddRepository.INSTANCE.getSmartConfigState();
        int hopeView = DeviceAddRepository.INSTANCE.getProbeStatus();
        boolean a4AddSuccess = dState.deviceType == QrCodeType.TP1.getCode() &&
                DevAddStateHelper.getInstance().isOtherType(hopeView);
        boolean isSPAddSuccess = dState.deviceType == QrCodeType.TP2.getCode() &&
                DevAddStateHelper.getInstance().isSceneType(scView);
        if (a4AddSuccess || isSPAddSuccess) {
            if (dState.isFLevel()) {
                presenter.startAddByCode(getMainScope(), dState.key);
            } else {
                presenter.onStop();
            }
        } else {
            if (BaseApplication.Companion.hasPendingTask()) {
                showBindConfirmDialog();
            } else {
                showTipDialog(getString(R.string.scan_add_failed), getString(R.string.scan_add_failed_tip));
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself, so the frame rectangle is read only once, and only when the
        // observer is still alive.
        if (viewfinderView.getViewTreeObserver().isAlive()) {
            viewfinderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Rect scanFrameRect = new Rect();
            scanFrame.getGlobalVisibleRect(scanFrameRect);
            viewfinderView.setFrameRect(scanFrameRect);
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // Set on every resume so stats report this screen while it is in front.
        StatsManager.statusMessage = "QRCode";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onStart();
    }

    @Override
    public void onRequestPermissionTipsRead() {
        // Uses the same key that initData checks, so the explanation dialog is skipped next time.
        requestPermissionTipsRead("permission_tips_known_camera", Manifest.permission.CAMERA);
    }

    @Override
    public void updateNetworkStatus(boolean isNetworkEnabled) {
        // The network display applies only to list type 0. Other types skip even the frame refresh
        // and decoder restart.
        if (listType != 0) {
            return;
        }
        if (isNetworkEnabled) {
            viewfinderView.setBorderLineColor(ContextCompat.getColor(requireContext(), R.color.scan_border_normal));
            TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.no_network_tip));
        } else {
            viewfinderView.setBorderLineColor(ContextCompat.getColor(requireContext(), R.color.scan_border_no_network));
            TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.no_network_tip));
        }

        // The frame rectangle is read again and decoding restarted after the border colour and tip
        // change.
        Rect scanFrameRect = new Rect();
        scanFrame.getGlobalVisibleRect(scanFrameRect);
        viewfinderView.setFrameRect(scanFrameRect);
        restartPreviewAndDecode();
    }
}
