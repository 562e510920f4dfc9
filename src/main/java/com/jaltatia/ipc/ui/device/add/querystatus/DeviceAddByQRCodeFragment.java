/*
 * Runs the camera QR code step of adding a device on top of the TPScanQRCodeFragment scanner. A
 * scanned code pauses scanning and is classified by the app context. The app's download link and
 * unrecognised codes raise an error dialog whose button restarts scanning. Accepted codes are
 * registered with BaseAddDeviceProducer and then handed to AddByIdPresenter or routed to the local
 * tip screen. Presenter failures come back through showQueryError, which resumes scanning. The
 * screen also links to manual ID entry, adding by device type, picking from the album and the
 * app's permission settings, and fits the viewfinder frame to a placeholder view after the first
 * layout.
 */
package com.jaltatia.ipc.ui.device.add.querystatus;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.utils.AppUtils;
import app.common.utils.ViewUtils;

import com.gyf.barlibrary.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.TPScanQRCodeFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;
import com.jaltatia.ipc.ui.device.add.DeviceAddByTypeActivity;
import com.jaltatia.ipc.ui.device.add.DeviceAddNVRLocalTipActivity;
import com.jaltatia.ipc.ui.device.add.config.AddDeviceConfig;
import com.jaltatia.zxing.view.ViewfinderView;

public class DeviceAddByQRCodeFragment extends TPScanQRCodeFragment implements View.OnClickListener, DeviceQueryContract.Callback, ViewTreeObserver.OnGlobalLayoutListener {
    public static final String TAG = DeviceAddByQRCodeFragment.class.getSimpleName();

    private TitleBar titleBar;

    private View frameRectPlaceholder;

    protected ImmersionBar immersionBar;

    private RelativeLayout scanLayout;
    private ImageView torchView;
    private TextView scanHintView;
    private TextView deviceIdView;
    private TextView albumView;

    private TextView permissionTipView;

    private LinearLayout scanFailMaskLayout;

    /**
     * The list type read from the host activity, not a type parsed from a code;
     * handleOnboardQrCode compares it with the scanned type.
     */
    private int deviceType;

    private DeviceQueryContract.Presenter presenter;

    private IPCAppContext appContext;

    public static DeviceAddByQRCodeFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddByQRCodeFragment fragment = new DeviceAddByQRCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createScanView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device_add_scanqrcode, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before the view is built, so the presenter and app context exist by the
        // time initView and the scan callbacks need them.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds the scanner view and sets rootView, which initView then wires up.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Set on every resume, so the add source reads QRCode whenever this screen comes back to
        // the front.
        AddDeviceConfig.addSource = "QRCode";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }

        // The presenter created in initData is released together with the fragment.
        presenter.destroy();
    }

    @Override
    protected void onQrCodeScanned(String result) {
        // Scanning stays paused while the result is handled; the error dialog's button restarts it
        // and showQueryError resumes it.
        pauseScan();

        // the app's own download link is not a device code
        if (result.contains("app-srv.cloud.example/appdown/cameraapp")) {
            showScanErrorDialog();
            return;
        }

        scannedCode = result;
        // Check code 2 is registered and added at once for list type 0, or sent to the local tip
        // screen for any other list type. Code 1 goes through handleOnboardQrCode, and any other
        // code shows the error dialog.
        int checkCode = appContext.onboardCheckQRCode(result);
        switch (checkCode) {
            default:
                showScanErrorDialog();
                break;
            case 2:
                // Registered with false, where the ID input path passes true, and with the list
                // type.
                BaseAddDeviceProducer.getInstance().setDeviceBeanForAdd(result, false, deviceType);
                if (deviceType == 0) {
                    presenter.addDevice();
                } else {
                    DeviceAddNVRLocalTipActivity.start(getActivity());
                }
                break;
            case 1:
                BaseAddDeviceProducer.getInstance().setDeviceBeanForAdd(result, false, deviceType);
                handleOnboardQrCode(result);
                break;
        }
    }

    /**
     * Follows the same checks as the ID input fragment's queryDevice, but a failure shows the
     * dialog so scanning can restart. The local deviceType is the type read from the code and
     * shadows the field, so this.deviceType is the list type. Only a check code of 0 proceeds;
     * type 1 on list type 1 opens the local tip screen, and otherwise the type must be one the
     * producer supports.
     */
    private void handleOnboardQrCode(String qrCode) {
        int checkCode = appContext.onboardSetQRCode(qrCode, false);
        int deviceType = appContext.onboardGetDeviceTypeByQRCode();
        if (checkCode == 0 && deviceType == 1 && this.deviceType == 1) {
            DeviceAddNVRLocalTipActivity.start(getActivity());
            return;
        }

        if (checkCode == 0 && BaseAddDeviceProducer.getInstance().supportDeviceType(deviceType)) {
            presenter.addDevice();
        } else {
            showScanErrorDialog();
        }
    }

    @Override
    public void finishAdding() {
        ((DeviceAddByQrcodeActivity) getActivity()).finishDeviceAdd();
    }

    @Override
    public void showLoading2() {
        showLoading(getString(R.string.scan_qrcode_loading));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showQueryError(int errorCode) {
        // -15 gets the network error message; other codes use the app context's message for that
        // code. Scanning resumes either way, since it was paused when the code was read.
        if (errorCode == -15) {
            showToast(getString(R.string.scan_qrcode_network_error));
        } else {
            showToast(appContext.getErrorMessage(errorCode));
        }
        resumeScan();
    }

    private void showNetworkWeakDialog() {
        // Built like showScanErrorDialog but with the weak-network message; its button also
        // dismisses the dialog and restarts the scan.
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.scan_qrcode_error_title),
                getString(R.string.scan_qrcode_network_weak), false, false)
                .addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                        restartScan();
                    }
                });

        tipsDialog.show(getFragmentManager(), TAG);
    }

    private void showScanErrorDialog() {
        // Button 2 dismisses the dialog and restarts the scan, which is how scanning continues
        // after a rejected code.
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.scan_qrcode_error_title),
                getString(R.string.scan_qrcode_error_content), false, false)
                .addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                        restartScan();
                    }
                });
        tipsDialog.show(getFragmentManager(), TAG);
    }

    @Override
    protected void onNoDeviceQrCodeRecognized() {
        showToast(getString(R.string.device_add_qrcode_recognized_result_no_device_qrcode));
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; the cases below handle this screen's own buttons.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.title_bar_left_back_iv:
                getActivity().onBackPressed();
                break;
            case R.id.device_add_no_qrcode_btn:
                // Both switches to another add flow end the producer for this list type first, the
                // same end() that the activity's back press calls.
                AddDeviceConfig.getProducer(deviceType).end();
                DeviceAddByTypeActivity.start(getActivity(), deviceType, 0);
                break;
            case R.id.device_add_by_qr_code_device_id_tv:
                AddDeviceConfig.getProducer(deviceType).end();
                DeviceAddByIDInputActivity.start(getActivity(), deviceType);
                break;
            case R.id.device_add_by_qr_code_pick_from_album_tv:
                pickFromAlbum();
                break;
            case R.id.check_app_permission:
                AppUtils.openAppPermissionSettings(getActivity());
                break;
        }
    }

    public void initData() {
        // The cast requires the host to be DeviceAddByQrcodeActivity.
        deviceType = ((DeviceAddByQrcodeActivity) (getActivity())).getListType();
        presenter = new AddByIdPresenter(this, deviceType);
        appContext = IPCApplication.instance.getAppContext();
    }

    @Override
    public void initView(View v) {
        initNoQrcodeButton(v);

        titleBar = v.findViewById(R.id.add_by_qrcode_title_bar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_dark, this)
                .setDividerVisibility(View.GONE)
                .setBarBackgroundColor(getResources().getColor(R.color.transparent));

        scanFailMaskLayout = v.findViewById(R.id.device_add_scan_fail_mask_layout);

        permissionTipView = v.findViewById(R.id.check_app_permission);
        permissionTipView.setOnClickListener(this);

        scanLayout = v.findViewById(R.id.device_add_layout);

        torchView = v.findViewById(R.id.onboard_scan_qrcode_torch_iv);
        scanHintView = v.findViewById(R.id.device_add_scan_hint_tv);

        deviceIdView = v.findViewById(R.id.device_add_by_qr_code_device_id_tv);
        albumView = v.findViewById(R.id.device_add_by_qr_code_pick_from_album_tv);

        // Both links get a top drawable with a pressed state, built by combineDrawables.
        deviceIdView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, combineDrawables(R.drawable.device_id_dark_nor, R.drawable.device_id_dark_prs), null, null);
        albumView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, combineDrawables(R.drawable.album_dark_nor, R.drawable.album_dark_prs), null, null);

        ViewUtils.setOnClickListeners(this, new View[]{deviceIdView, albumView});

        initImmersionBar();

        frameRectPlaceholder = v.findViewById(R.id.device_add_qrcode_frame_rect_placeholder);

        // set the viewfinder frame once the layout is done
        viewfinderView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself on its first call, so the frame is set once, after the first
        // layout has given the placeholder its size. The isAlive check avoids removing from a dead
        // observer, which would throw. The placeholder's visible bounds in the root view's
        // coordinates become the viewfinder frame.
        if (viewfinderView.getViewTreeObserver().isAlive()) {
            viewfinderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Rect scanBox = new Rect();
            frameRectPlaceholder.getGlobalVisibleRect(scanBox);
            viewfinderView.setFrameRect(scanBox);
        }
    }

    private Drawable combineDrawables(@DrawableRes int norRes, @DrawableRes int prsRes) {
        Drawable norD = getResources().getDrawable(norRes);
        Drawable prsD = getResources().getDrawable(prsRes);

        // The normal image and the pressed image are each passed twice to build the state
        // drawable.
        return AppUtils.createSelectorDrawable(norD, prsD, norD, prsD);
    }

    private void initNoQrcodeButton(View v) {
        Button noQrcodeButton = v.findViewById(R.id.device_add_no_qrcode_btn);
        noQrcodeButton.setText(getString(R.string.device_add_online_no_qrcode));
        noQrcodeButton.setOnClickListener(this);
        // Hidden when the producer does not support adding by device type; this button's click
        // case is then unreachable.
        if (!BaseAddDeviceProducer.getInstance().supportDeviceAddByType()) {
            noQrcodeButton.setVisibility(View.GONE);
        }
    }

    private void initImmersionBar() {
        immersionBar = ImmersionBar.with(getActivity());
        if (AppUtils.needFullScreen()) {
            immersionBar.fullScreen(true);
        }

        immersionBar.transparentStatusBar()
                .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .statusBarDarkFont(false)
                .init();

        // Because the status bar is transparent, the title bar is pushed down by the system status
        // bar height. getIdentifier returns 0 when that dimension is not found, and the margin is
        // then left unchanged.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        int statusBarHeightResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResId > 0) {
            rlp.setMargins(0, getResources().getDimensionPixelOffset(statusBarHeightResId), 0, 0);
        }

        titleBar.setLayoutParams(rlp);
    }

    @Override
    protected void setScanFailVisible(boolean visible) {
        // Shows either the failure mask or the scan UI. When the scan UI is shown, the hint and
        // torch appear only on devices with a camera flash; otherwise they keep their current
        // visibility.
        if (visible) {
            scanFailMaskLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.GONE);
            scanHintView.setVisibility(View.GONE);
            torchView.setVisibility(View.GONE);
        } else {
            scanLayout.setVisibility(View.VISIBLE);
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                scanHintView.setVisibility(View.VISIBLE);
                torchView.setVisibility(View.VISIBLE);
            }
            scanFailMaskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected ViewfinderView createViewfinder(View rootView) {
        // Assigns the inherited viewfinderView as well as returning it; initView and
        // onGlobalLayout rely on that field.
        viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
        return viewfinderView;
    }
}
