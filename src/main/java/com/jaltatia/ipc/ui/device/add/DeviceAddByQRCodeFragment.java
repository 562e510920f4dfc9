/*
 * Turns a decoded QR code into the next device-adding step. handleProductQuery classifies the scan
 * through mAppContext and starts one of two asynchronous requests, an onboard device-status
 * request or a cloud status request, and shows a loading indicator. Replies arrive in
 * mAppEventHandler, which matches them by request ID and passes them to handleOnboardEvent or
 * handleCloudStatus. Those handlers use the bind state and online flag to choose between starting
 * AddDeviceBySmartConfigActivity, showing the already-added page, or showing an error dialog that
 * restarts the preview. The fields mQRCode, mSuc, mDeviceType, mLedType and mProcessMode carry
 * reply data into those launches and into the statistics calls. startScanning must run in
 * onCreate, because initViews and the handlers depend on the host activity and app context it
 * caches.
 */
package com.jaltatia.ipc.ui.device.add;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TPScanQRCodeFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.zxing.view.ViewfinderView;

import java.util.HashMap;

public class DeviceAddByQRCodeFragment extends TPScanQRCodeFragment implements
        View.OnClickListener, DeviceAddBaseActivity.OnBackListener {
    public static final String TAG = DeviceAddByQRCodeFragment.class.getSimpleName();

    /**
     * ID returned by the onboard device-status request. The event handler compares incoming event
     * IDs with it, and a value above 0 means a request is pending.
     */
    private int mGetDeviceStatusID;

    /**
     * Filled from the QR code by the app context. Element 0 equal to 1 switches the process mode
     * to 7 or 8. For list type 0 it is overwritten with the cloud-reported value, and the whole
     * array is passed on to AddDeviceBySmartConfigActivity.
     */
    private int mDeviceType[];
    /**
     * param0 of the last reply, where 0 means success. It is recorded as the scan result, and
     * onBack records 1 in its place while it is still 0.
     */
    private int mSuc;
    private int mLedType;
    /**
     * Onboarding mode read from the QR code. -1 and 6 stop list type 1. Device type 1 forces 7,
     * and an unbound online device gets 8 or 6.
     */
    private int mProcessMode;
    private String mQRCode;
    private String mExtraText = "";

    protected ImmersionBar mImmersionBar;
    private ImageView mTitleBarBackIv;
    private TextView mTitleBarRightTv;
    private RelativeLayout mTitleBarLayout;
    private ImageView mTorchIv;

    private LinearLayout mScanFailedLayout;
    private Button mNoQrcodeBtn;
    private TextView mCheckPermissionTv;
    private RelativeLayout mDeviceAddRl;
    private TextView mScanHintTv;

    private TitleBar mTitleBar;

    private int mAppType;

    private IPCAppContext mAppContext;

    private int mScanedRegionSize = 80;

    //统计
    private long mTriggerTime = 0;


    /**
     * Host activity, cast in startScanning. Used for page state, the back listener, statistics and
     * the next pages.
     */
    private DeviceAddEntranceActivity mAddEntranceActivity;

    /**
     * startScanning runs here, before onCreateView, so initViews finds mAddEntranceActivity set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startScanning();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Pairs with the registration in startScanning. Without it, the handler would keep
        // receiving app events after this fragment is gone.
        mAppContext.unregisterEventListener(mAppEventHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mRootView is read only after the superclass call.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews(mRootView);
        return mRootView;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        mAddEntranceActivity.setCurrentPage(3);
        // Re-registered on every resume so that the host's back press reaches this fragment's
        // onBack.
        mAddEntranceActivity.setBackListener(this);

        // recordScanResult resets the timer to 0. Resuming after a recorded result therefore
        // starts a new timing window.
        if (mTriggerTime == 0) {
            mTriggerTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onBack() {
        // A back press before any reply (mSuc still 0) is recorded with result 1 and an empty
        // code.
        recordScanResult("", mSuc != 0 ? mSuc : 1);
        mAddEntranceActivity.recordDeviceAdd(mSuc != 0 ? mSuc : 1);
        // List type 1 pops one entry from the activity's fragment back stack. Any other type
        // closes the whole activity.
        if (mAppType == 1) {
            getActivity().getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Despite its name, this starts no camera work. It caches the host, the list type from the
     * newInstance arguments and the app context, registers the event handler, starts the timer,
     * and clears the last code and result.
     */
    public void startScanning() {
        mAddEntranceActivity = (DeviceAddEntranceActivity) getActivity();
        mAppType = getArguments().getInt("extra_list_type");
        mAppContext = IPCApplication.instance.getAppContext();
        mAppContext.registerEventListener(mAppEventHandler);
        mTriggerTime = System.currentTimeMillis();

        mQRCode = "";
        mSuc = 0;
    }

    @Override
    public void initViews(View root) {
        //no qrcode layout
        mNoQrcodeBtn = (Button) root.findViewById(R.id.device_add_no_qrcode_btn);
        mNoQrcodeBtn.setText(getString(R.string.device_add_online_no_qrcode));
        mNoQrcodeBtn.setOnClickListener(this);

        //title bar layout
        mTitleBar = mAddEntranceActivity.getTitleBar();
        mTitleBar.setVisibility(View.GONE);
        mTitleBarLayout = (RelativeLayout) root.findViewById(R.id.qrcode_title_bar_layout);
        mTitleBarBackIv = (ImageView) root.findViewById(R.id.qrcode_title_bar_left_back_iv);
        mTitleBarBackIv.setOnClickListener(this);
        mTitleBarRightTv = (TextView) root.findViewById(R.id.qrcode_title_bar_right_tv);
        mTitleBarRightTv.setOnClickListener(this);

        //scan failed layout
        mScanFailedLayout = (LinearLayout) root.findViewById(R.id.device_add_scan_fail_mask_layout);
        mCheckPermissionTv = (TextView) root.findViewById(R.id.check_app_permission);
        mCheckPermissionTv.setOnClickListener(this);
        mDeviceAddRl = (RelativeLayout) root.findViewById(R.id.device_add_layout);

        mTorchIv = (ImageView) root.findViewById(R.id.onboard_scan_qrcode_torch_iv);
        mScanHintTv = (TextView) root.findViewById(R.id.device_add_scan_hint_tv);

        mImmersionBar = ImmersionBar.with(getActivity());
        if (ScreenUtils.isFullScreenDevice()) {
            //判断是否为全面屏
            mImmersionBar.fullScreen(true);
        }
        // Gives the camera view a transparent status bar with light icons. Full-screen devices
        // also get full-screen mode.
        mImmersionBar.transparentStatusBar().keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).statusBarDarkFont(false).init();

        // Pushes the page's own title bar down by the system status bar height so it does not sit
        // under the transparent bar. If the dimension is not found (ID 0), no margin is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusBarHeight = getResources().getDimensionPixelOffset(resourceId);
                params.setMargins(0, statusBarHeight, 0, 0);
            }
        }

        mAddEntranceActivity.getStatusBarView().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qrcode_title_bar_left_back_iv: {
                onBack();
                break;

            }

            case R.id.qrcode_title_bar_right_tv: {
                // Records the current code and result, then switches to manual ID input for this
                // list type.
                recordScanResult(mQRCode, mSuc);
                mAddEntranceActivity.showIdInput(mAppType);
                break;
            }

            case R.id.device_add_no_qrcode_btn: {
                // List type 1 opens OnBoardingActivity, list type 0 shows type selection, and any
                // other value only records the result.
                recordScanResult(mQRCode, mSuc);
                //点击没有二维码
                if (mAppType == 1) {
                    OnBoardingActivity.startForListType(getActivity(), mAppType);
                } else if (mAppType == 0) {
                    mAddEntranceActivity.showTypeSelect();
                }
                break;
            }

            case R.id.check_app_permission: {
                //应用程序权限设置界面
                ScreenUtils.openAppPermissionSettings(getActivity());
                break;
            }

        }
    }


    /**
     * Despite its name, this sends the onboard device-status request. A positive ID waits for
     * mAppEventHandler. -15 sets the network-error flag with its own toast, and any other result
     * shows the context's error message. Both failure paths schedule a scan restart.
     */
    private void initBeepSound() {
        Logger.log(TAG, "mGetDeviceStatusID mListType" + mAppType);
        //请求deviceStatus
        mGetDeviceStatusID = mAppContext.onboardReqGetDeviceStatus(mAppType);
        if (mGetDeviceStatusID > 0) {
            //显示loading
            showLoading(getString(R.string.scan_qrcode_loading));
        } else if (mGetDeviceStatusID == -15) {
            mIsNetworkError = true;
            showToast(getString(R.string.scan_qrcode_network_error));
            scheduleRestart();
        } else {
            showToast(mAppContext.getErrorMessage(mGetDeviceStatusID));
            scheduleRestart();
        }

    }


    /**
     * The request is sent only when storing the code returned 0 and the producer supports
     * deviceType[0]. Otherwise the error dialog is shown.
     */
    private void checkQRCodeSupport(String qrCode) {
        int iRet = mAppContext.onboardSetQRCode(qrCode, false);
        int[] deviceType = mAppContext.onboardGetDeviceTypeByQRCode();
        if ((iRet == 0) && (BaseAddDeviceProducer.getInstance().supportDeviceType(deviceType[0]))) {
            initBeepSound();
        } else {
            playBeepAndVibrate();
        }

    }


    /**
     * Entry point for decoded text. Results that contain the fixed app-download path are rejected
     * with the error dialog. Any other result is kept in scanResult, which notifyQRCodeFound and
     * requestCloudStatus read later.
     */
    @Override
    protected void handleProductQuery(String result) {
        if (result.contains("download.cloud.example/appdown/ipc")) {
            playBeepAndVibrate();
        } else {
            scanResult = result;
            int ret = mAppContext.onboardCheckQRCode(result);
            switch (ret) {
                case 1:
                    checkQRCodeSupport(result);
                    break;
                case 2:
                    // Only list type 0 goes through the cloud request. Other list types get the
                    // NVR local-failure page with code 7.
                    if (mAppType == 0) {
                        notifyQRCodeFound();
                        requestCloudStatus();
                    } else {
                        ((DeviceAddEntranceActivity) getActivity()).showNvrLocalFail(7);
                    }
                    break;
                default:
                    playBeepAndVibrate();
                    break;
            }
        }
    }

    /**
     * Despite its name, this only shows the generic scan-error dialog. Its single button dismisses
     * the dialog and restarts the preview, so scanning resumes only after the user taps it.
     */
    private void playBeepAndVibrate() {
        TipsDialog.newInstance(getString(R.string.scan_qrcode_error_title), getString(R.string.scan_qrcode_error_content),
                false, false).addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                        restartPreview();
                    }
                }).show(getFragmentManager(), TAG);
    }

    /**
     * Same dialog flow as the generic error, but with the weak-network message. Both reply
     * handlers show it when param0 is -2.
     */
    private void updateTorchState() {
        TipsDialog.newInstance(getString(R.string.scan_qrcode_error_title), getString(R.string.scan_qrcode_network_weak),
                false, false).addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                        restartPreview();
                    }
                }).show(getFragmentManager(), TAG);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device_add_scanqrcode, container, false);
    }

    @Override
    protected ViewfinderView createViewfinderView(View root) {
        viewfinderView = (ViewfinderView) root.findViewById(R.id.viewfinder_view);
        return viewfinderView;
    }

    /**
     * true shows the scan-failure mask with its permission link and hides the add layout, hint and
     * torch. false shows the add layout, plus the hint and torch only on devices with a camera
     * flash.
     */
    @Override
    protected void setScanEnabled(boolean enabled) {
        if (enabled) {
            mScanFailedLayout.setVisibility(View.VISIBLE);
            mDeviceAddRl.setVisibility(View.GONE);
            mScanHintTv.setVisibility(View.GONE);
            mTorchIv.setVisibility(View.GONE);
        } else {
            mDeviceAddRl.setVisibility(View.VISIBLE);
            PackageManager pm = getActivity().getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                mScanHintTv.setVisibility(View.VISIBLE);
                mTorchIv.setVisibility(View.VISIBLE);
            }
            mScanFailedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set only when the device-status request returns -15.
     */
    private boolean mIsNetworkError = false;

    /**
     * Marks the host's static instance as onboarding with scanResult as the pending ID, before the
     * cloud request is sent.
     */
    private void notifyQRCodeFound() {
        DeviceAddEntranceActivity.sInstance.setOnboardMode(true);
        DeviceAddEntranceActivity.sInstance.setPendingId(scanResult);
    }

    /**
     * Handles the device-status reply. The status array holds the online flag at index 0, the bind
     * result at index 1 and, for list type 0, the device type at index 2. param0 -2 shows the
     * weak-network dialog, and any other non-zero value shows the generic error.
     */
    private void handleOnboardEvent(IPCAppEvent.AppEvent event) {
        mQRCode = new String(event.buffer);
        mSuc = event.param0;
        if (event.param0 == 0) {
            mDeviceType = mAppContext.onboardGetDeviceTypeByQRCode();
            int[] clouds = mAppContext.onboardOnGetDeviceStatus();
            int suc = clouds[0];
            int clouds_res = clouds[1];
            if (mAppType == 0) {
                mDeviceType[0] = clouds[2];
            }
            mLedType = mAppContext.onboardGetLedTypeByQRCode();
            mProcessMode = mAppContext.onboardGetOnboardingTypeByQRCode();
            // For list type 1, mode -1 is an error and mode 6 shows the NVR local-failure page.
            // The return skips the bind handling below.
            if (mProcessMode == -1 && mAppType == 1) {
                playBeepAndVibrate();
            } else {
                if (mAppType == 1 && mProcessMode == 6) {
                    ((DeviceAddEntranceActivity) getActivity()).showNvrLocalFail(7);
                    return;
                }
                // Example: with deviceType[0] equal to 1 and a QR mode of 3, the mode becomes 7.
                // Any other device type keeps the QR mode.
                mProcessMode = mDeviceType[0] == 1 ? 7 : mProcessMode;
                // Bind result -1, 0 or 1 picks the branch. Any other value is an error. Every
                // branch records the result before it navigates.
                switch (clouds_res) {
                    case -1:
                        recordScanResult(mQRCode, mSuc);
                        Logger.log(TAG, "IPC_ONBOARD_DEV_BIND_BY_OTHER");
                        //已被他人绑定
                        if ((suc == 0) && (mDeviceType[0] != 1)) {
                            AddDeviceBySmartConfigActivity.start(getActivity(), mAppType, mLedType, mProcessMode,
                                    mDeviceType);
                        } else {
                            Logger.log(TAG, "binded by others");
                            mAddEntranceActivity.showAlreadyAdded(clouds_res, mProcessMode);
                        }
                        break;
                    case 0:
                        Logger.log(TAG, "IPC_ONBOARD_DEV_BIND_BY_NONE");
                        //未绑定
                        if (suc == 1) {
                            recordScanResult(mQRCode, mSuc);
                            mProcessMode = mDeviceType[0] == 1 ? 8 : 6;
                            AddDeviceBySmartConfigActivity.start(getActivity(), mAppType, mLedType, mProcessMode,
                                    mDeviceType);
                        } else if (suc == 0) {
                            int ledType = mAppContext.onboardGetLedTypeByQRCode();
                            if (ledType < 0) {
                                playBeepAndVibrate();
                            } else {
                                recordScanResult(mQRCode, mSuc);
                                AddDeviceBySmartConfigActivity.start(getActivity(), mAppType, mLedType, mProcessMode,
                                        mDeviceType);
                            }
                        } else {
                            Logger.log(TAG, "error online status");
                            playBeepAndVibrate();
                        }
                        break;
                    case 1:
                        recordScanResult(mQRCode, mSuc);
                        Logger.log(TAG, "IPC_ONBOARD_DEV_BIND_BY_SELF");
                        //已配置
                        if (suc == 0) {
                            AddDeviceBySmartConfigActivity.start(getActivity(), mAppType, mLedType, mProcessMode,
                                    mDeviceType);
                        } else {
                            mAddEntranceActivity.showAlreadyAdded(clouds_res, mProcessMode);
                        }
                        break;
                    default:
                        Logger.log(TAG, "error bind status");
                        playBeepAndVibrate();
                        break;
                }
            }

        } else if (event.param0 == -2) {
            updateTorchState();
        } else {
            playBeepAndVibrate();
        }
    }

    /**
     * Handles the cloud status reply. The lparam value is passed in to fetch the status array, and
     * the mode starts at 7 for NVR or 2 otherwise. mLedType and mDeviceType are passed on as they
     * were last set, because this path does not refresh them.
     */
    private void handleCloudStatus(int status) {
        int code = status;
        int[] clouds = mAppContext.cloudOnGetDeviceStatusByBarCode(code);
        int suc = clouds[0];
        int clouds_res = clouds[1];
        int isNvr = clouds[2];
        mProcessMode = isNvr == 1 ? 7 : 2;
        switch (clouds_res) {
            case 0:
                Logger.log(TAG, "IPC_ONBOARD_DEV_BIND_BY_NONE");
                //未绑定
                if (suc == 1) {
                    recordScanResult(mQRCode, mSuc);
                    // Online and unbound: mode 8 for NVR, otherwise 6. Offline keeps 7 or 2.
                    mProcessMode =  isNvr == 1 ? 8 : 6;
                    AddDeviceBySmartConfigActivity.start(getActivity(), mAppType, mLedType, mProcessMode,
                            mDeviceType);
                } else if (suc == 0) {
                    recordScanResult(mQRCode, mSuc);
                    AddDeviceBySmartConfigActivity.start(getActivity(), mAppType, mLedType, mProcessMode,
                            mDeviceType);
                } else {
                    Logger.log(TAG, "error online status");
                    playBeepAndVibrate();
                }
                break;
            case 1:
                recordScanResult(mQRCode, mSuc);
                Logger.log(TAG, "IPC_ONBOARD_DEV_BIND_BY_SELF");
                //已配置
                if (suc == 0) {
                    AddDeviceBySmartConfigActivity.start(getActivity(), mAppType, mLedType, mProcessMode,
                            mDeviceType);
                } else {
                    mAddEntranceActivity.showAlreadyAdded(clouds_res, mProcessMode);
                }
                break;
            // Unlike the onboard path, bound-by-other always shows the already-added page here.
            case -1:
                recordScanResult(mQRCode, mSuc);
                mAddEntranceActivity.showAlreadyAdded(clouds_res, mProcessMode);
                break;
            default:
                Logger.log(TAG, "error bind status");
                playBeepAndVibrate();
                break;
        }
    }

    /**
     * ID of the cloud status request. The event handler matches replies against it.
     */
    private int mQrcodeStatusRequestID;

    /**
     * A negative ID is an immediate failure, shown as a toast with a scheduled restart. Otherwise
     * loading is shown until mAppEventHandler gets the reply.
     */
    private void requestCloudStatus() {
        mQrcodeStatusRequestID = mAppContext.cloudReqGetDeviceStatusByQRCode(scanResult, 0);
        if (mQrcodeStatusRequestID < 0) {
            showToast(mAppContext.getErrorMessage(mQrcodeStatusRequestID));
            scheduleRestart();
        } else {
            showLoading(getString(R.string.scan_qrcode_loading));
        }
    }

    private void onScanComplete(long timeRequiredMs) {
        mAddEntranceActivity.setResultOk(true);
        mAddEntranceActivity.backToEntrance();
    }


    /**
     * 记录扫码类型
     *
     * @param qrCode 用户扫描的code
     */
    private void recordScanResult(String qrCode, int result) {
        if (mAppType == 0) {
            HashMap datas = new HashMap();
            DataRecordUtils.recordEvent(mAddEntranceActivity.getMode(), true, "QRCode", System.currentTimeMillis() - mTriggerTime, result, qrCode, datas);
            mTriggerTime = 0;
        }
    }

    /**
     * Both request types are told apart only by event ID, and each dismisses loading before it
     * branches. The cloud branch stores the code and result itself, then passes lparam as an int
     * to handleCloudStatus.
     */
    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (mGetDeviceStatusID == event.id) {
                dismissLoading();
                handleOnboardEvent(event);
            } else if (event.id == mQrcodeStatusRequestID) {
                dismissLoading();
                mQRCode = new String(event.buffer);
                mSuc = event.param0;
                if (event.param0 == 0) {
                    handleCloudStatus((int) event.lparam);
                } else if (event.param0 == -2) {
                    updateTorchState();
                } else {
                    playBeepAndVibrate();
                }
            }
        }
    };



    /**
     * The list type is stored under the key that startScanning reads back.
     */
    public static DeviceAddByQRCodeFragment newInstance(int listType) {
        Bundle args = new Bundle();
        args.putInt("extra_list_type", listType);
        DeviceAddByQRCodeFragment fragment = new DeviceAddByQRCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
