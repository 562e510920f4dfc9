/*
 * Shows the devices found by a network probe as a pull-to-refresh list, and drives adding the one
 * the user taps. initData runs in onCreate and reads the list type and the device-type filter from
 * the arguments. initViews runs later from onCreateView and builds the adapter over that same
 * deviceList, which loadDevices empties and refills from DeviceAddRepository.probeDevices, passing
 * results through filterDevices and then sortDeviceList. A tap goes through onAddClick to a
 * plugin, a password screen or an activation screen, or else to bindDevice (list type 0) or
 * loginWithPassword (any other type); both end in handleLoginResponse, which routes on the error
 * code. isListLoading both blocks overlapping probes and marks that the user left for the manual
 * add page.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adddevice.AddDeviceMode;
import app.binding.SmartRefreshBinding;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.DeviceProbeListener;
import app.deviceadd.LoadingListener;
import app.deviceadd.LoginCallback;
import app.deviceadd.ServiceLocator;
import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;
import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.CommonHelper;
import app.utils.UtilsKt;
import device.add2.DeviceAddUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.ipc.bean.TPPluginDeviceInfoExport;
import com.jaltatia.log.TPLog;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddAutoDiscoverDevPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.CommonRefreshHeader;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Serves as the adapter's add listener, the refresh layout's listener, the click listener for the
 * title bar icons and buttons, and the device-info listener that initData registers with the
 * entrance activity.
 */
public class DeviceAddByAutomaticallyDiscoverFragment extends BaseDeviceAddFragment<SmartRefreshBinding>
        implements OnvifDeviceAdapter.OnAddDeviceListener, OnRefreshListener,
        View.OnClickListener, DeviceAddEntranceActivity.DeviceInfoListener {
    public static final String TAG = DeviceAddByAutomaticallyDiscoverFragment.class.getSimpleName();

    /**
     * Created once in initData and handed to the adapter in initViews; after that it is only
     * cleared and refilled in place, and each change is followed by an adapter notify call.
     */
    public ArrayList<DeviceBeanFromOnvif> deviceList;

    @Override
    public SmartRefreshBinding initVB(LayoutInflater inflater, ViewGroup viewGroup) {
        return SmartRefreshBinding.inflate(inflater, viewGroup, false);
    }

    public TitleBar titleBar;
    public TextView titleText;
    public TextView emptyText;
    public ImageView emptyImage;
    public RecyclerView recyclerView;
    public OnvifDeviceAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public TextView addButton;
    public LinearLayout emptyLayout;

    /**
     * Row last tapped in onAddClick; onMyResume marks this row added when the entrance activity's
     * isReady flag is set, so it must still index the same device when the user returns from the
     * success screen.
     */
    public int selectedPosition;
    public DeviceBeanFromOnvif selectedDevice;
    /**
     * Sub-type kept from probe results; the value 17 switches filterDevices to the
     * CommonHelper.isSupportedType check instead of an exact match.
     */
    public int deviceTypeFilter;
    /**
     * True while a probe is running, and also set by the manual add button so that a rebuilt view
     * neither restarts the probe nor shows the searching spinner; onRefresh and the add-tip button
     * clear it.
     */
    public boolean isListLoading;


    /**
     * initData reads both values back under the same keys; a missing argument bundle or key gives
     * 0 for each.
     */
    public static DeviceAddByAutomaticallyDiscoverFragment newInstance(int listType, int deviceType) {
        Bundle args = new Bundle();
        args.putInt("extra_list_type", listType);
        args.putInt("extra_device_type", deviceType);
        DeviceAddByAutomaticallyDiscoverFragment fragment = new DeviceAddByAutomaticallyDiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }


    public void initViews(View root) {

        // With no live activity, setup stops before any view is looked up, so none of the view
        // fields are assigned.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // The cast requires the host to be DeviceAddEntranceActivity; the title bar comes from
        // that activity rather than from this fragment's layout.
        titleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
        titleBar.setVisibility(View.VISIBLE);
        ((DeviceAddEntranceActivity) getActivity()).resetTitleBar(titleBar);

        titleText = root.findViewById(R.id.discover_title_tv);
        emptyText = root.findViewById(R.id.discover_empty_tv);
        emptyImage = root.findViewById(R.id.discover_empty_iv);
        emptyLayout = root.findViewById(R.id.discover_empty_layout);

        // deviceList is created in onCreate, not with the view, so a view rebuilt while results
        // are still held hides the empty state straight away.
        if (!deviceList.isEmpty()) {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (isListLoading) {
            // Back from the manual add page with nothing found: the empty state it left shows again.
            showEmptyView();
        }

        // List type 1 gets an extra right-hand title icon and the login title, and type 0 gets the
        // bind title; any other value keeps the title bar as it was reset above.
        if (deviceIndex == 1) {
            titleBar.updateLeftImage(R.drawable.dev_add_ic_back, this);
            titleBar.updateRightImage(R.drawable.dev_add_ic_title_right, this);
            titleBar.updateAdditionalRightImage(R.drawable.dev_add_ic_title_additional_right, this);
            titleText.setText(getString(R.string.discover_title_login));
        } else if (deviceIndex == 0) {
            titleBar.updateLeftImage(R.drawable.dev_add_ic_back, this);
            titleBar.updateRightImage(R.drawable.dev_add_ic_title_right, this);
            titleText.setText(getString(R.string.discover_title_bind));
        }
        recyclerView = root.findViewById(R.id.discover_device_list);
        refreshLayout = root.findViewById(R.id.discover_refresh_layout);
        // The adapter is created before loadDevices below, because loadDevices calls
        // notifyDataSetChanged on it.
        refreshLayout.setRefreshHeader(new CommonRefreshHeader(getActivity()));
        adapter = new OnvifDeviceAdapter(getActivity(), deviceList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);

        // The spinner is shown only when no probe is marked running. When the view is rebuilt
        // after manual add, isListLoading is still true, so the spinner stays off and loadDevices
        // below does nothing, which keeps the earlier results.
        if (!isListLoading) {
            emptyText.setText(getString(R.string.discover_searching_tip));
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            DeviceAddUtils.RotateAnimHelper.startRotateAnimation(emptyImage);
        }
        loadDevices();

        // All three buttons share onClick and are told apart there by view id.
        addButton = root.findViewById(R.id.discover_add_tv);
        addButton.setOnClickListener(this);
        root.findViewById(R.id.discover_manual_add).setOnClickListener(this);
        root.findViewById(R.id.discover_qrcode_add).setOnClickListener(this);
    }

    /**
     * Runs in onCreate, before onCreateView, so the list and the filter exist when initViews
     * builds the adapter; registering with the entrance activity lets it call onDeviceInfoUpdated
     * later.
     */
    public void initData() {
        deviceIndex = getArguments() != null ? getArguments().getInt("extra_list_type") : 0;
        deviceTypeFilter = getArguments() != null ? getArguments().getInt("extra_device_type") : 0;
        deviceList = new ArrayList<>();
        selectedPosition = 0;
        isListLoading = false;

        if (getActivity() instanceof DeviceAddEntranceActivity) {
            ((DeviceAddEntranceActivity) getActivity()).setResultListener(this);
        }
        // Discover-phase stats start only for list type 1; handleLoginResponse records the error
        // code and finishes them on success.
        if (deviceIndex == 1) {
            StatsManager.getBasicStats().start(false);
            StatsManager.getBasicStats().reportPhase("AutoDiscover", true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(inflater, viewGroup, bundle);
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        if (getActivity() instanceof DeviceAddEntranceActivity) {
            ((DeviceAddEntranceActivity) getActivity()).setCurrentStep(2);
            if (((DeviceAddEntranceActivity) getActivity()).isReady) {
                ((DeviceAddEntranceActivity) getActivity()).isReady = false;
                deviceList.get(selectedPosition).setAdded(true);
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * A probe starts only when none is running. The list is emptied and the empty layout hidden
     * first, so old rows and the empty tip don't show during the search; setting the flag then
     * makes further calls no-ops until a callback clears it.
     */
    public final void loadDevices() {
        if (!isListLoading) {
            deviceList.clear();
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            isListLoading = true;
            DeviceAddRepository.INSTANCE.probeDevices(
                    deviceIndex,
                    new DeviceProbeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailed(int error) {
                            // Either callback may arrive after the user has left the screen;
                            // returning early keeps the views of a destroyed activity untouched,
                            // and isListLoading then stays true.
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }

                            // Clearing the flag lets the next pull or rebuilt view start a new
                            // probe; finishRefresh stops the refresh header if a pull started this
                            // probe.
                            isListLoading = false;
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));

                            refreshLayout.finishRefresh();
                            showEmptyView();
                        }


                        @Override
                        public void onDevicesFound(ArrayList<DeviceBeanFromOnvif> devices) {
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }
                            isListLoading = false;
                            refreshLayout.finishRefresh();

                            // Results are filtered, then sorted, then appended to the list emptied
                            // above. For example, with filter 3, a probe returning sub-types [3,
                            // 6, 5, 3] adds the two sub-type 3 devices in their sorted order.
                            ArrayList<DeviceBeanFromOnvif> deviceBeanFromOnvifArrayList = filterDevices(devices);
                            deviceList.addAll(sortDeviceList(deviceBeanFromOnvifArrayList));
                            if (deviceList.isEmpty()) {
                                showEmptyView();
                            } else {
                                emptyText.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }, DeviceAddEntranceActivity.DISCOVER_DEVICE_REQ);
        }
    }

    /**
     * Sorts in place by DeviceBeanFromOnvif's own natural ordering and returns the same list
     * object, not a copy.
     */
    public final ArrayList<DeviceBeanFromOnvif> sortDeviceList(ArrayList<DeviceBeanFromOnvif> devices) {
        Collections.sort(devices);
        return devices;
    }

    /**
     * Builds a new list and leaves the input unchanged. With filter 17, a device is kept when
     * CommonHelper supports its sub-type, unless it reports at least one environment entry and
     * disableEnvironment equal to 1. Otherwise only an exact sub-type match is kept, and sub-type
     * 6 is always dropped, so filter 6 yields an empty list.
     */
    public final ArrayList<DeviceBeanFromOnvif> filterDevices(ArrayList<DeviceBeanFromOnvif> devices) {
        ArrayList<DeviceBeanFromOnvif> deviceBeanFromOnvifArrayList = new ArrayList<>();
        if (deviceTypeFilter == 17) {
            for (DeviceBeanFromOnvif device : devices) {
                boolean disableInfoChannel = device.getEnvironmentValidCount() >= 1 && device.getDisableEnvironment() == 1;
                if (CommonHelper.isSupportedType(device.getSubType()) && !disableInfoChannel) {
                    deviceBeanFromOnvifArrayList.add(device);
                }
            }
        } else {
            for (DeviceBeanFromOnvif device : devices) {
                if (device.getSubType() != 6 && device.getSubType() == deviceTypeFilter) {
                    deviceBeanFromOnvifArrayList.add(device);
                }
            }
        }
        return deviceBeanFromOnvifArrayList;
    }

    /**
     * Switches the placeholder from the searching state to the empty tip: the spinner image is
     * hidden and the whole empty layout is shown.
     */
    public final void showEmptyView() {
        emptyText.setText(getString(R.string.discover_empty_tip));
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        isListLoading = false;
        loadDevices();
    }


    /**
     * Remembers the tapped row for onMyResume and the later callbacks, then routes by device.
     * Sub-types 9, 14 and 15 go to the plugin router; activateType 1 opens the activation password
     * screen; activateType 2 opens the password screen with remaining time -1; anything else
     * connects directly on the device's own port.
     */
    @Override
    public void onAddClick(int position) {
        TPLog.d(TAG, "mListType" + deviceIndex);
        selectedPosition = position;
        selectedDevice = deviceList.get(position);

        // A device of type 1 is tried with a fixed password string and any other type with an
        // empty one; the value is only used by the bind or login call at the end.
        String password = "";
        if (selectedDevice.getType() == 1) {
            password = "DEVICE_DEFAULT_PASSWORD";
        }
        if (selectedDevice.getSubType() == 9 || selectedDevice.getSubType() == 14 || selectedDevice.getSubType() == 15) {
            // The device's details are stored with the device list service, marked online and not
            // added, before the plugin router opens.
            TPPluginDeviceInfoExport tpPluginDeviceInfoExport = new TPPluginDeviceInfoExport();
            tpPluginDeviceInfoExport.setIp(selectedDevice.getIp());
            tpPluginDeviceInfoExport.setMac(selectedDevice.getMac());
            tpPluginDeviceInfoExport.setAlias(selectedDevice.getAlias());
            tpPluginDeviceInfoExport.setDevModel(selectedDevice.getModel());
            tpPluginDeviceInfoExport.setDevType(UtilsKt.convertAlarmType(selectedDevice.getType()));
            tpPluginDeviceInfoExport.setFeatureType(selectedDevice.getFeatureType());
            tpPluginDeviceInfoExport.setUsername(selectedDevice.getUsername());
            tpPluginDeviceInfoExport.setOnline(true);
            tpPluginDeviceInfoExport.setAdded(false);
            ServiceLocator.INSTANCE.getDeviceListService().updatePluginDeviceInfo(tpPluginDeviceInfoExport);
            DeviceSetupParams params = new DeviceSetupParams();
            // The first argument is true only for list type 0. The return below keeps the plugin
            // path from also reaching the activation or login branches.
            params.setEnterInfo(deviceIndex == 0, selectedDevice.getMac(), 7);
            PluginLauncher.openRouterIndex(requireActivity(), params);
            return;
        }

        if (selectedDevice.getActivateType() == 1) {
            if (getActivity() != null) {
                DeviceAddActivatePwdActivity.launch(getActivity(), selectedDevice, deviceIndex, AddDeviceMode.Auto);
            }
        } else if (selectedDevice.getActivateType() == 2) {
            AddAutoDiscoverDevPwdActivity.startForOnvifDevice(getActivity(), selectedDevice, deviceIndex, -1);
        } else if (deviceIndex == 0) {
            bindDevice(selectedDevice.getPort(),password);
        } else {
            loginWithPassword(selectedDevice.getPort(),password);
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();

        // The manual add button and the title bar's right icon act the same. Setting isListLoading
        // makes the rebuilt view skip a new probe and, if the list is empty, show the empty state
        // (see initViews).
        if (id == R.id.discover_manual_add || id == R.id.title_bar_right_iv) {
            isListLoading = true;
            if (getActivity() instanceof DeviceAddEntranceActivity) {
                ((DeviceAddEntranceActivity) getActivity()).showDetailInputFragment(deviceIndex);
            }
        } else if (id == R.id.discover_qrcode_add || id == R.id.title_bar_second_right_iv) {
            DeviceAddByQrcodeActivity.startWithFlags(getActivity(), deviceIndex);
        } else if (id == R.id.discover_add_tv) {
            // The add-tip button clears the flag, so the next initViews shows the spinner and
            // probes again.
            isListLoading = false;
            if (getActivity() instanceof DeviceAddEntranceActivity) {
                ((DeviceAddEntranceActivity) getActivity()).showAutoDiscoverErrorFragment(deviceIndex);
            }
        } else if (id == R.id.title_bar_left_back_iv) {
            // The back icon defers to the activity's own back handling instead of finishing it
            // directly.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onDeviceInfoUpdated(int port,String password) {
        if (deviceIndex == 0) {
            bindDevice(port,password);
        } else {
            loginWithPassword(port,password);
        }
    }

    /**
     * Connects as user admin to the selected device's IP with the given port and password. A
     * result reaches handleLoginResponse with sceneCode -1, so that path never shows the
     * locked-minutes toast; afterwards the port is stored as the activity's scene code and the
     * activity's stored password is cleared.
     */
    public final void loginWithPassword(int port,String password) {
        DeviceAddRepository.INSTANCE.connectCameraByIp(
                selectedDevice.getIp(),
                port,
                "admin",
                password,
                selectedDevice.getMac(),
                selectedDevice.getType(),
                selectedDevice.getSubType(),
                deviceIndex,
                selectedDevice.getFeatureType(),
                new LoginCallback() {
                    @Override
                    public void onLoginResult(DevLoginResponse devLoginResponse) {
                        handleLoginResponse(devLoginResponse, -1);
                    }

                    @Override
                    public void onLoginFailed() {
                        showLoading((String) null);
                    }
                },
                DeviceAddEntranceActivity.ADD_LOCAL_DEVICE_REQ
        );
        if (getActivity() instanceof DeviceAddEntranceActivity) {
            ((DeviceAddEntranceActivity) getActivity()).setSceneCode(port);
            ((DeviceAddEntranceActivity) getActivity()).setDevicePassword("");
        }
    }

    /**
     * Adds the selected device by IP as user admin in the fragment's main scope, showing a loader
     * while it runs. The callback builds a DevLoginResponse from the status, the error code and
     * the selected device's id, and forwards its sceneCode, which handleLoginResponse turns into a
     * lock time.
     */
    public final void bindDevice(int port,String password) {
        int deviceType = selectedDevice.getType();
        DeviceAddRepository.INSTANCE.addCameraByIp(
                getMainScope(),
                selectedDevice.getIp(), port,
                "admin",
                password,
                deviceType,
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        showLoading((String) null);
                    }
                },
                new BindDevCallback() {
                    @Override
                    public void callback(int status, String devId, int errorCode, int sceneCode) {
                        dismissLoading();
                        DevLoginResponse devLoginResponse = new DevLoginResponse(status, 10, errorCode, selectedDevice.getId());
                        handleLoginResponse(devLoginResponse, sceneCode);
                    }
                }
        );
        if (getActivity() instanceof DeviceAddEntranceActivity) {
            ((DeviceAddEntranceActivity) getActivity()).setDevicePassword("");
        }
    }

    /**
     * Checks the error code in order, so earlier checks win: 0 is success, then codes
     * DeviceAddUtils treats as special open the password screen with the remaining time. Each
     * remaining code has its own screen, dialog or toast, and any unmatched code shows the network
     * context's message for it.
     */
    public final void handleLoginResponse(DevLoginResponse devLoginResponse, int sceneCode) {
        dismissLoading();
        int errorCode = devLoginResponse.getError();
        StatsManager.getBasicStats().setCode(errorCode);
        if (errorCode == 0) {
            StatsManager.getBasicStats().finish();
            // Success depends on the static entrance activity instance; when it is null, nothing
            // further happens, not even the success screen.
            DeviceAddEntranceActivity activity = DeviceAddEntranceActivity.instance;
            if (activity == null) {
                return;
            }
            activity.setSceneCode(80);
            if (getActivity() instanceof DeviceAddEntranceActivity) {
                ((DeviceAddEntranceActivity) getActivity()).setHasResultOk(true);
            }
            // The added device is looked up by the selected device's id, and for list type 0 the
            // device list service is also told about it; isReady then lets onMyResume mark the row
            // added when the user returns from the success screen.
            device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoById(selectedDevice.getId(), deviceIndex, -1);
            if (deviceIndex == 0) {
                ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(device.getDevID(), deviceIndex);
            }
            if (getActivity() instanceof DeviceAddEntranceActivity) {
                ((DeviceAddEntranceActivity) getActivity()).isReady = true;
            }
            DeviceAddSuccessCloudTipActivity.startWithDevice(getActivity(), device.getDeviceID(), deviceIndex);
        } else if (DeviceAddUtils.isSpecialErrorCode(errorCode)) {
            AddAutoDiscoverDevPwdActivity.startForOnvifDevice(getActivity(), selectedDevice, deviceIndex, devLoginResponse.getRemainTime());
        } else if (errorCode == -40414) {
            if (getActivity() != null) {
                DeviceAddActivatePwdActivity.launch(getActivity(), selectedDevice, deviceIndex, AddDeviceMode.Auto);
            }
        } else if (deviceIndex == 1 && (errorCode == -2 || errorCode == -15)) {
            if (getActivity() instanceof DeviceAddEntranceActivity) {
                ((DeviceAddEntranceActivity) getActivity()).confirmOnvifAdd(selectedDevice);
            }
        } else if (errorCode == -14) {
            String msg = TPNetworkContext.INSTANCE.getErrorMessage(errorCode);
            // Both buttons dismiss the dialog; only button id 1 then asks the activity for its
            // contact dialog.
            TipsDialog.newInstance(getString(R.string.login_error_dialog_title), msg, false, false)
                    .addButton(2, getString(R.string.login_error_dialog_confirm))
                    .addButton(1, getString(R.string.login_error_dialog_contact))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            if (id == 1) {
                                if (getActivity() instanceof DeviceAddEntranceActivity) {
                                    ((DeviceAddEntranceActivity) getActivity()).showContactDialog();
                                }
                            }
                        }
                    })
                    .show(getParentFragmentManager(), TAG);
        } else if (deviceIndex == 0 && errorCode == -125) {
                // For list type 1, -125 is not caught here and falls through to the generic toast.
                if (getActivity() instanceof DeviceAddEntranceActivity) {
                    ((DeviceAddEntranceActivity) getActivity()).confirmOnvifAdd(selectedDevice);
                }
        } else if (errorCode == -40404) {
            // A known lock time is shown only for list type 0, rounded up to whole minutes:
            // sceneCode 90 gives ceil(1.5) = 2. From loginWithPassword, sceneCode is always -1, so
            // the plain locked tip appears.
            if (deviceIndex == 0 && sceneCode != -1) {
                showToast(getString(R.string.login_locked_minutes_tip, (int) Math.ceil(sceneCode / 60.0)));
            } else {
                showToast(getString(R.string.login_locked_tip));
            }
        } else if (errorCode == -20506) {
            showToast(getString(R.string.login_error_tip));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }
}
