/*
 * Scans for devices on the network, lists them with pull-to-refresh, and adds the one the user
 * taps, inside a DeviceAddEntranceActivity host. onCreate calls initData, which registers an app
 * event handler and the back and exit listeners. initViews builds the list and posts the first
 * scan. startDiscover and onDeviceClick store request ids, and the handler matches replies against
 * them to fill the list or act on the add result. An IPC that supports cloud storage goes through
 * the base class's cloud request before being handed to the activity. Flags the activity sets
 * while other screens are open are checked in onMyResume to show the success dialog.
 */
package com.jaltatia.ipc.ui.device.add;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBeanFromOnvif;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.deviceSetting.DeviceAddPwdActivity;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.ipc.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddByAutomaticallyDiscoverFragment extends DeviceAddBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DeviceAddEntranceActivity.BackListener, DeviceAddEntranceActivity.ExitListener, DeviceAddDiscoverAdapter.DeviceAddListener, PermissionUtil.PermissionCallback {
    public static final String TAG = DeviceAddByAutomaticallyDiscoverFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private DeviceAddDiscoverAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<DeviceBeanFromOnvif> deviceList;
    /**
     * Read from the "extra_list_type" argument; it selects the title bar icons, the back
     * behaviour, the cloud storage path and some add-error dialogs.
     */
    private int listType5;
    private TitleBar titleBar;
    private TextView titleText;
    private TextView guideContent;
    private LinearLayout noDeviceLayout;
    /**
     * Request ids from appContext, compared with event.id to tell the discovery reply from the add
     * reply.
     */
    private int discoverRequestId;
    /**
     * Guards against starting a second scan while one is pending.
     */
    private boolean discovering;
    private int addDeviceRequestId;
    private DeviceBeanFromOnvif selectedDevice;
    /**
     * Index in deviceList of the last tapped device, used to mark that row as added.
     */
    private int selectedPosition;
    /**
     * Result of the last cloud storage request, passed to the success dialogs.
     */
    private boolean cloudStorageEnabled;
    private TextView errorTextView;


    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (discoverRequestId == event.id) {
                // The scan is over whatever its result, so the guard and the spinner are cleared
                // first.
                discovering = false;
                refreshLayout.setRefreshing(false);
                if (event.param0 == 0) {
                    // Appends to the list that startDiscover cleared, so each scan replaces the
                    // earlier results.
                    deviceList.addAll(appContext.devGetScannedNewDevices(listType5));
                    // A successful scan that finds nothing shows the same empty state as a failed
                    // scan.
                    if (deviceList.size() == 0) {
                        showDiscoverEmpty();
                    } else {
                        guideContent.setVisibility(View.GONE);
                        noDeviceLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showDiscoverEmpty();
                }
            } else if (addDeviceRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    // A successful add resets the activity's port to 80.
                    DeviceAddEntranceActivity.sInstance.setPort(80);
                    ((DeviceAddEntranceActivity) getActivity()).setResultOk(true);
                    if (selectedDevice.isIPC()) {
                        deviceBean = appContext.devGetDeviceBeanById(selectedDevice.getId(), listType5);

                        // Only cloud-capable IPCs with list type 0 start cloud storage; that reply
                        // reaches onCloudServiceResult, which then calls addOnvifDevice.
                        if (deviceBean.isSupportCloudStorage() && listType5 == 0) {
                            startCloudStorageService(false);
                        } else {
                            ((DeviceAddEntranceActivity) getActivity()).addOnvifDevice(selectedDevice, listType5, false);
                        }
                    } else if (selectedDevice.isNVR()) {
                        // For an NVR the activity decides whether a password screen comes before
                        // the success dialog.
                        if (((DeviceAddEntranceActivity) getActivity()).needsPassword(selectedDevice.getId(), listType5)) {
                            DeviceAddPwdActivity.start(getActivity(), 0, selectedDevice.getId(), listType5);
                        } else {
                            ((DeviceAddEntranceActivity) getActivity()).showAddSuccessDialog(selectedDevice, false, listType5);
                        }
                    }
                } else if (DateUtils.isPasswordError(event)) {
                    // Error checks run in order and the first match wins, e.g. param0 -2 with list
                    // type 0 skips the failure dialog and ends in the generic toast.
                    DeviceAddEnterPasswordActivity.startForOnvifDevice(getActivity(), selectedDevice, listType5, 9);
                } else if (listType5 == 1 && (event.param0 == -2 || event.param0 == -15)) {
                    ((DeviceAddEntranceActivity) getActivity()).showAddFailureDialog(selectedDevice);
                } else if (event.param0 == -14) {
                    // The message shown in the dialog is looked up from param1.
                    String errorMsg = IPCApplication.instance.getAppContext().getErrorMessage(event.param1);
                    TipsDialog.newInstance(getString(R.string.device_add_failure), errorMsg, false, false)
                            .addButton(2, getString(R.string.device_add_failure_not_care))
                            .addButton(1, getString(R.string.device_add_failure_to_contact_support))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int button, TipsDialog dialog) {
                                    dialog.dismiss();
                                    // Button 2 only dismisses; button 1 opens the hotline dialog.
                                    switch (button) {
                                        case 2:
                                            break;
                                        case 1:
                                            ((DeviceAddEntranceActivity) getActivity()).showHotlineDialog();
                                            break;
                                    }
                                }
                            }).show(getFragmentManager(), TAG);
                } else if (listType5 == 0 && event.param0 == -125) {
                    ((DeviceAddEntranceActivity) getActivity()).showAddFailureDialog(selectedDevice);
                } else if (event.lparam == -40404) {
                    // Checked on lparam, not param0, after all param0 cases.
                    showToast(getString(R.string.device_add_dev_lock));
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }

            // Every event also goes to the base class, so the cloud storage reply matched by
            // discoverReqId is handled there.
            handleAppEvent(event);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so appContext and deviceList exist when initViews builds the
        // adapter.
        initData();
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();

        ((DeviceAddEntranceActivity) getActivity()).setCurrentPage(2);

        // The activity sets this flag when a password was entered elsewhere; the row is marked
        // added, the dialog is shown, and the flag is cleared so this runs once.
        if (((DeviceAddEntranceActivity) getActivity()).isPasswordEntered()) {
            ((DeviceAddEntranceActivity) getActivity()).setPasswordEntered(false);
            deviceList.get(selectedPosition).setAdded(true);
            adapter.notifyItemChanged(selectedPosition);
            ((DeviceAddEntranceActivity) getActivity()).showAddSuccessDialog(selectedDevice, cloudStorageEnabled, listType5);
        }
        // The settings and wizard flags are also cleared after use, and both need a selected
        // device.
        if (((DeviceAddEntranceActivity) getActivity()).isFromSettings() && selectedDevice != null) {
            if (((DeviceAddEntranceActivity) getActivity()).needsPassword(selectedDevice.getId(), listType5)) {
                DeviceAddPwdActivity.start(getActivity(), 0, selectedDevice.getId(), listType5);
            } else {
                ((DeviceAddEntranceActivity) getActivity()).showAddSuccessDialog(selectedDevice, cloudStorageEnabled, listType5);
            }
            ((DeviceAddEntranceActivity) getActivity()).setFromSettings(false);
        } else if (((DeviceAddEntranceActivity) getActivity()).isFromWizard() && selectedDevice != null) {
            ((DeviceAddEntranceActivity) getActivity()).showAddSuccessDialog(selectedDevice, cloudStorageEnabled, listType5);
            ((DeviceAddEntranceActivity) getActivity()).setFromWizard(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_add_automatically_discover, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy matches registering in onCreate, so the handler survives view
        // recreation.
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void initData() {
        listType5 = getArguments().getInt("extra_list_type");
        appContext = IPCApplication.instance.getAppContext();
        deviceList = new ArrayList<>();

        appContext.registerEventListener(appEventHandler);
        // Defaults to the first row until a device is tapped.
        selectedPosition = 0;
        discovering = false;
        ((DeviceAddEntranceActivity) getActivity()).setBackListener(this);
        ((DeviceAddEntranceActivity) getActivity()).setExitListener(this);
    }

    @Override
    public void initViews(View rootView) {
        titleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
        titleBar.setVisibility(View.VISIBLE);
        ((DeviceAddEntranceActivity) getActivity()).setTitleBar(titleBar);
        titleText = (TextView) rootView.findViewById(R.id.device_add_local_auto_discover_guide_title);
        guideContent = (TextView) rootView.findViewById(R.id.device_add_auto_discover_guide_content);
        noDeviceLayout = (LinearLayout) rootView.findViewById(R.id.device_add_discover_no_dev_layout);
        // When the view is rebuilt with results still in the list, the guide and empty views stay
        // hidden.
        if (deviceList.size() != 0) {
            guideContent.setVisibility(View.GONE);
            noDeviceLayout.setVisibility(View.GONE);
        }
        // set logo according to listType
        if (listType5 == 1) {
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
            titleBar.setRightImage(R.drawable.selector_device_add_search_id, this);
            // Only list type 1 gets the QR code button.
            titleBar.setSecondRightImage(R.drawable.selector_titlebar_qrcode_icon_light, this);
            titleText.setText(getString(R.string.device_add_local_device));
        } else if (listType5 == 0) {
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
            titleBar.setRightImage(R.drawable.selector_device_add_search_id, this);
            titleText.setText(getString(R.string.device_add_device));
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_device_auto_discover_recyclerview);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_device_add_auto_discover_swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        adapter = new DeviceAddDiscoverAdapter(getActivity(), deviceList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is shown once the layout is attached; this starts the first scan
        // without a pull gesture.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                startDiscover();
            }
        });

        errorTextView = (TextView) rootView.findViewById(R.id.device_add_auto_discover_error_tv);
        // Tapping the error text opens the activity's discovery help for this list type.
        errorTextView.setOnClickListener(this);
    }

    private void startDiscover() {
        // A refresh during a pending scan is ignored; the running scan clears the spinner when it
        // replies.
        if (!discovering) {
            deviceList.clear();
            adapter.notifyDataSetChanged();
            guideContent.setText(getString(R.string.device_add_auto_discover_loading));
            guideContent.setVisibility(View.VISIBLE);
            noDeviceLayout.setVisibility(View.GONE);
            discovering = true;
            discoverRequestId = appContext.devReqDiscover();
            // A negative id means no reply will come, so the state is undone at once.
            if (discoverRequestId < 0) {
                discovering = false;
                refreshLayout.setRefreshing(false);
                showDiscoverEmpty();
            }
        }
    }


    @Override
    public void onRefresh() {
        startDiscover();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_iv: {
                ((DeviceAddEntranceActivity) getActivity()).showDeviceDetailInput(listType5);
                break;
            }
            case R.id.title_bar_second_right_iv: {
                // The QR scanner needs the camera; otherwise permission is requested and
                // onPermissionGranted opens it.
                if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                    ((DeviceAddEntranceActivity) getActivity()).showQRCode(listType5);
                } else {
                    PermissionUtil.requestPermission(this, this, Manifest.permission.CAMERA);
                }
                break;
            }
            case R.id.title_bar_left_back_iv:
                // Result 1 tells the caller that a device was added.
                if (((DeviceAddEntranceActivity) getActivity()).isResultOk()) {
                    getActivity().setResult(1);
                }
                // List type 1 closes the activity; other types return to the previous fragment.
                if (listType5 == 1) {
                    getActivity().finish();
                } else {
                    getActivity().getFragmentManager().popBackStack();
                }
                break;
            case R.id.device_add_auto_discover_error_tv:
                ((DeviceAddEntranceActivity) getActivity()).showAutoDiscoverError(listType5);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPermissionGranted(List<String> permission) {
        if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            ((DeviceAddEntranceActivity) getActivity()).showQRCode(listType5);
        }
    }

    @Override
    public void onPermissionDenied(List<String> permission, boolean never) {
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_camera));
    }

    @Override
    public void onDeviceClick(int position) {
        Logger.debug(TAG, "mListType" + listType5);
        selectedPosition = position;
        selectedDevice = deviceList.get(position);
        // Adds with user "admin" and an empty password; the loading dialog appears only when the
        // returned id is positive.
        addDeviceRequestId = appContext.devReqAddDevice(selectedDevice.getIp(), selectedDevice.getPort(), "admin", "", selectedDevice.getId(), selectedDevice.getType(), listType5, 0);

        if (addDeviceRequestId > 0) {
            showLoading(null);
        }
    }

    @Override
    public void onPortModified(int oldPort) {
        // Retries the add on the given port and records that port on the activity.
        addDeviceRequestId = appContext.devReqAddDevice(selectedDevice.getIp(), oldPort, "admin", "", selectedDevice.getId(), selectedDevice.getType(), listType5, 0);
        if (addDeviceRequestId > 0) {
            ((DeviceAddEntranceActivity) getActivity()).setPort(oldPort);
            showLoading(null);
        }
    }

    @Override
    public void onDeviceAdded() {
        deviceList.get(selectedPosition).setAdded(true);
        adapter.notifyItemChanged(selectedPosition);
    }

    @Override
    protected boolean isFullScreenLayout() {
        // Makes the base class use full-screen immersion and update the shared status bar on each
        // resume.
        return true;
    }

    private void showDiscoverEmpty() {
        guideContent.setText(getString(R.string.device_add_auto_discover_push_refresh));
        guideContent.setVisibility(View.VISIBLE);
        noDeviceLayout.setVisibility(View.VISIBLE);
    }

    public static DeviceAddByAutomaticallyDiscoverFragment newInstance(int listType5) {
        Bundle bundle = new Bundle();
        // Read back by initData in onCreate.
        bundle.putInt("extra_list_type", listType5);
        DeviceAddByAutomaticallyDiscoverFragment fragment = new DeviceAddByAutomaticallyDiscoverFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCloudServiceStart() {
        showLoading(null);
    }

    @Override
    protected void onCloudServiceResult(boolean result, int errorCode, String msg) {
        // The result is kept for later success dialogs, and the device is handed to the activity
        // whether or not cloud storage started.
        dismissLoading();
        cloudStorageEnabled = result;
        ((DeviceAddEntranceActivity) getActivity()).addOnvifDevice(selectedDevice, listType5, result);
    }
}
