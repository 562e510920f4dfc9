/*
 * Builds a screen for adding devices: a list of fixed device-type tiles plus a live list of nearby
 * devices, and sends each tap to the matching setup flow. initData reads the host activity's mode
 * into deviceIndex and source before initViews uses them to decide which tiles are visible. In
 * mode 0 the fragment subscribes to Wi-Fi manager events and a StatusCode bus event, then settles
 * location permission. After that, refreshDiscovery starts a Wi-Fi scan, a device-list refresh, a
 * router probe and a hyfi scan, and each one feeds rows into the shared ScanDiscoverAdapter.
 * Tapping a hotspot-style device stores it in selectedDiscover and targetWifi and connects to it;
 * onWifiEvent confirms the link with 500 ms delayed checks and up to three reconnects, then hands
 * off to handleSelectedDiscover. onDestroy undoes the mode-0 registrations, cancels router
 * discovery and drops pending handler posts.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.DeviceProbeListener;
import app.deviceadd.LoadingListener;
import app.deviceadd.ServiceLocator;

import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;

import databinding.FragmentDeviceAddByTypeBinding;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jaltatia.busevent.BusEvent;
import com.jaltatia.deviceinfoliststorage.DeviceBean;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt;
import com.jaltatia.ipc.bean.TPPluginDeviceInfoExport;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceForScanDiscover;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddAutoDiscoverDevPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.CommonRefreshHeader;
import com.jaltatia.util.TPViewUtils;

import app.stats.StatsManager;
import app.track.TrackProxy;
import app.adddevice.AddDeviceMode;
import app.adddevice.DeviceNetworkType;
import app.common.HomeTab;
import app.hostlist.DeviceActionPopup;
import app.utils.CommonHelper;
import app.ids2.StatusCode;
import devadd.state.DevAddStateHelper;
import device.add.AddActionSheet;
import device.add2.DeviceAddUtils;
import channel.adapter.DeviceListItem;
import callbacks.ResponseHandler;
import kotlin.Unit;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click, pull-to-refresh, device-action and count listener, so the views
 * and the adapter all call back into this one object and share its fields.
 */
public class DeviceAddByTypeBaseFragment extends BaseDeviceAddFragment<FragmentDeviceAddByTypeBinding>
        implements View.OnClickListener, OnRefreshListener, ScanDiscoverAdapter.OnDeviceActionListener, ScanDiscoverAdapter.OnCountChangeListener {
    public static final String TAG = "DeviceAddByTypeBaseFragment";

    /**
     * Set in initData: 1 by default, or the host DeviceAddByTypeActivity's source. The full tile
     * set is shown only when source is 0 and deviceIndex is 0.
     */
    public int source;
    public TextView deviceCountText;
    public RecyclerView recyclerView;
    public Button expandButton; // 展开按钮
    public ScanDiscoverAdapter adapter;
    public TPWifiManager.WifiEventSubscriber wifiEventSubscriber;
    public SmartRefreshLayout refreshLayout;
    /**
     * False while a router probe is running and set true when the probe reports success or
     * failure. routeDiscoverDevice refuses DISCOVER-type rows until it is true.
     */
    public boolean discoverFinished;
    /**
     * Built in connectToDiscoverWifi from the selected device's SSID only. It is read by the
     * delayed connection check, by the settings tip and by the onboarding launches.
     */
    public TPWifiScanResult targetWifi;
    public DeviceForScanDiscover selectedDiscover;
    /**
     * Holds the request id returned by TPWifiManager.scan. onWifiEvent ignores scan events whose
     * reqID differs, so results from an older scan never reach the adapter.
     */
    public int scanRequestId;
    /**
     * Holds the request id of the latest connect call. Each reconnect overwrites it, so only the
     * newest attempt's result event is handled.
     */
    public int connectRequestId;

    /**
     * Keeps the last sub-type picker shown, so onDevicesFound can pass it the Wi-Fi result after
     * showing it.
     */
    public DeviceAddBySubTypeFragment subTypeFragment = null;

    /**
     * Only this flag gates startWifiScan. A user who dismisses the permission prompt still gets
     * the other discovery steps.
     */
    public boolean hasLocationPermission = false; // 是否已设置权限
    /**
     * Set true both on grant and on refusal. onMyResume refreshes only once it is true, so no
     * discovery runs while the permission question is still open.
     */
    public boolean locationPermissionGranted = false; // 权限询问是否完毕
    public boolean expanded = false; // 展开状态
    /**
     * Posts to the main looper so the delayed connection check can touch views and dialogs. Each
     * successful connect event clears it before posting, and onDestroy clears it again.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()); // 延时重试用的handler
    /**
     * Counts reconnects for the current target. connectToDiscoverWifi resets it to 0, and it also
     * goes back to 0 after the third failed reconnect.
     */
    public int retryCount = 0;
    /**
     * Keyed by router MAC. Each hyfi scan result replaces that router's entry, and the whole map
     * is handed to the adapter, so other routers' rows stay in place.
     */
    public Map<String, List<DeviceCloudRouterDiscover>> routersByMac = new HashMap<>();

    /**
     * Any StatusCode event on the bus rebuilds the router rows from the current device list. The
     * listener is registered only in mode 0.
     */
    public final BusEvent<StatusCode> routerEventListener = new BusEvent<StatusCode>() {
        @Override
        public void onReceiveEvent(StatusCode event) {
            refreshRouterList();
        }
    };

    /**
     * Runs for every Wi-Fi manager event while subscribed. Events are dropped once the activity is
     * gone, and each event is handled only when its reqID matches the request this fragment last
     * issued.
     */
    private void onWifiEvent(TPWifiManager.WifiEvent event) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Message id 0 is matched against scanRequestId, and only param1 of 0 lets the payload
        // replace the Wi-Fi rows.
        if (event.msgID == 0) {
            if (event.reqID == scanRequestId && event.param1 == 0) {
                adapter.updateWifiDevices(event.payload);
            }
        } else if (event.msgID == 1) {
            // Message id 1 is matched against connectRequestId. For a matching event, param1 of 0
            // leads to the delayed link check and anything else leads to the settings tip.
            if (event.reqID == connectRequestId) {
                if (event.param1 == 0) {
                    // Removing every pending post first leaves at most one delayed check queued,
                    // even when several success events arrive close together.
                    handler.removeCallbacksAndMessages(null);
                    // The connect call can report success before the phone is on the network, so
                    // the check waits 500 ms and then asks whether the target SSID is the current
                    // one. Counting the first attempt, up to four connects are tried: retryCount
                    // goes 0→1→2→3, and the next failure shows the settings tip and resets the
                    // count. Each retry continues only if its own result event comes back with
                    // param1 0.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }
                            if (targetWifi != null) {
                                if (TPWifiManager.getInstance(getActivity().getApplicationContext()).isConnectedWifi(targetWifi.getSsid())) {
                                    handleSelectedDiscover();
                                } else {
                                    // 未连接
                                    if (retryCount < 3) {
                                        ++retryCount;
                                        // The new id replaces the old one so that the next result
                                        // event matches here.
                                        connectRequestId = TPWifiManager.getInstance(getActivity().getApplicationContext()).connect(targetWifi, true);
                                    } else {
                                        retryCount = 0;
                                        dismissLoading();
                                        CommonHelper.showWifiSettingTips(getActivity(), TAG, targetWifi.getSsid());
                                    }
                                }
                            }
                        }
                    }, 500);
                } else {
                    // A failed connect result ends the loading state at once, with no retry, and
                    // points the user to the system Wi-Fi settings for the target SSID.
                    dismissLoading();
                    if (getActivity() != null) {
                        CommonHelper.showWifiSettingTips(getActivity(), TAG, targetWifi.getSsid());
                    }

                }
            }
        }
    }

    /**
     * Continues after the phone has joined the selected device's hotspot. Type 13 goes straight to
     * onboarding with the Wi-Fi result. Types 10 and 11 start a router probe with fromWifi true,
     * whose result chooses the next screen. Any other type does nothing here.
     */
    public final void handleSelectedDiscover() {
        if (selectedDiscover == null) {
            return;
        }
        if (selectedDiscover.getDevType() == 13) {
            dismissLoading();
            DevAddStateHelper.getInstance().setIndex(13);
            // Seeds the shared add-state with an empty code for this mode before onboarding
            // starts.
            DevAddStateHelper.getInstance().setState("", false, deviceIndex);
            // selectedDiscover is checked again here because the Wi-Fi path reaches this code
            // after a delay.
            if (getActivity() != null && selectedDiscover != null && targetWifi != null) {
                OnBoardingActivity.startWithScanResult(getActivity(), deviceIndex, selectedDiscover.getCapability(), targetWifi);
            }
        } else if (selectedDiscover.getDevType() == 10 ||
                selectedDiscover.getDevType() == 11) {
            // Passing true makes the probe show loading and use its result to choose between
            // onboarding and the sub-type picker, instead of filling the list.
            requestDiscoverRouters(true);
        }
    }

    /**
     * Handles the outcome of adding a camera by IP. Code 0 looks the new device up by the name
     * carried in msg, announces it to the device list in mode 0, and opens the success page when
     * hosted by DeviceAddByTypeActivity. A non-zero code picks a password page, an activation page
     * or a toast.
     */
    public final void onBindResult(DeviceBeanFromOnvif onvifDevice, int errorCode, String msg, int tokenType, int requiredInterval) {
        if (errorCode == 0) {
            // Assigns the inherited device field, which the success page launch below reads its id
            // from.
            device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoByName(msg, -1, deviceIndex);
            if (deviceIndex == 0) {
                ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(device.getDevID(), deviceIndex);
            }
            if (getActivity() instanceof DeviceAddByTypeActivity) {
                DeviceAddSuccessCloudTipActivity.startWithDevice(getActivity(), device.getDeviceID(), deviceIndex);
            }
        } else {
            // The special codes are checked first, so such a code leads to the password page even
            // if it would also match one of the codes below.
            if (DeviceAddUtils.isSpecialErrorCode(errorCode) && getActivity() instanceof DeviceAddByTypeActivity) {
                AddAutoDiscoverDevPwdActivity.startForOnvifDevice(getActivity(), onvifDevice, deviceIndex, tokenType);
            } else if (errorCode == -40414) {
                if (getActivity() instanceof DeviceAddByTypeActivity) {
                    DeviceAddActivatePwdActivity.launch(getActivity(), onvifDevice, deviceIndex, AddDeviceMode.Auto);
                }
            } else if (errorCode == -40404) {
                // The wait figure is rounded up to whole units of 60. For example, 90 gives
                // ceil(1.5) = 2 and 60 gives 1. Outside mode 0, or when the interval is -1, a
                // generic wait message is shown instead.
                if (deviceIndex == 0 && requiredInterval != -1) {
                    showToast(getString(R.string.tpdeviceaddimplmodule_netconfig_succ_wait_to_bind,
                            (int) Math.ceil(requiredInterval / 60.0)));
                } else {
                    showToast(getString(R.string.tpdeviceaddimplmodule_netconfig_succ_wait_to_bind_error));
                }
            } else if (errorCode == -20506) {
                showToast(getString(R.string.tpdeviceaddimplmodule_add_tip_device_repeat));
            } else {
                // Any other code is turned into text by the network context's error table.
                showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
            }
        }
    }

    /*---------------处理设备搜索结果---------------*/
    private Unit onRouterHyfiScanned(DeviceForList routerDevice, ArrayList<RouterHyfiScanExt> hyfiDevices) {
        // Results that arrive after the activity is gone are dropped. Every path returns Unit.INSTANCE.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return Unit.INSTANCE;
        }
        // A router whose current hyfi extension list already has 7 or more entries is skipped, and
        // routersByMac keeps whatever it held for that MAC before.
        if (routerDevice.getRouterHyfiExtList().size() >= 7) {
            return Unit.INSTANCE;
        }
        List<DeviceCloudRouterDiscover> hyfiDiscovers = new ArrayList<>();
        for (RouterHyfiScanExt hyfiDevice : hyfiDevices) {
            // Only the MAC and name come from the scan. Every other constructor argument is a
            // fixed constant, so these rows carry no IP or id.
            hyfiDiscovers.add(new DeviceCloudRouterDiscover(hyfiDevice.getMac(), -1L, 0, 9, hyfiDevice.getName(), "",
                    9, false, "", -1, 0, "", "", ""));
        }
        // 缓存一份结果并更新List
        routersByMac.put(routerDevice.getMac(), hyfiDiscovers);
        adapter.updateHyfiDevices(routersByMac);
        return Unit.INSTANCE;
    }

    /**
     * Reloads the device list without forcing. Router rows are rebuilt when the request fails or
     * returns 1; any other result leaves them as they are.
     */
    public final void requestDeviceRefresh() {
        ServiceLocator.INSTANCE.getDeviceListService().refreshDeviceList(false, new ResponseHandler<Integer>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int errorCode, Integer result, String response) {
                if (errorCode != 0 || result == 1) {
                    refreshRouterList();
                }
            }
        });
    }

    /**
     * A null device comes from the main-router tile. Otherwise the device's best add type chooses
     * among the router plugin with the MAC, the mesh/hyfi action popup, or the router plugin with
     * the SSID.
     */
    public final void routeDiscoverDevice(DeviceForScanDiscover device) {
        if (device == null) {
            // 先获取所有设备
            List<TPPluginDeviceInfoExport> deviceList = new ArrayList<>(ServiceLocator.INSTANCE.getDeviceListService().getPluginDeviceInfoList(false));
            deviceList.addAll(ServiceLocator.INSTANCE.getDeviceListService().getPluginDeviceInfoList(true));
            List<TPPluginDeviceInfoExport> routerList = new ArrayList<>(); // 用于添加的路由器列表
            boolean allRouterOffline = true;
            for (TPPluginDeviceInfoExport bean : deviceList) {
                // Only type-1 entries that support hyfi, mesh or wifison count. One online router
                // among them is enough to clear allRouterOffline. For example, two qualifying
                // routers with one online lead to the action sheet.
                if (bean.getDevType() == 1) {
                    if (bean.isSupportHyfi() || bean.isSupportMesh() || bean.isSupportWifison()) {
                        routerList.add(bean);
                        if (bean.isOnline()) {
                            allRouterOffline = false;
                        }
                    }
                }
            }
            // With no usable router, the router setup plugin opens. Its first flag is true only in
            // mode 0.
            if (routerList.isEmpty() || allRouterOffline) {
                // 当前无设备可以被用来添加子设备，则要求添加路由器
                DeviceSetupParams params = new DeviceSetupParams();
                params.setEnterInfo(deviceIndex == 0, "", 1);
                PluginLauncher.openRouterIndex(requireActivity(), params);
            } else {
                // 当前有路由器且可添加子设备
                new AddActionSheet(requireActivity(), deviceIndex).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            }
        } else {
            // DISCOVER rows go to the router plugin fragment with the device MAC, but only after
            // the probe has finished.
            if (device.getBestAddType() == DeviceNetworkType.DISCOVER) {
                // 先判断是否发现完成，若未发现完成，则toast提示
                if (!discoverFinished) {
                    showToast(getString(R.string.tpdeviceaddimplmodule_searching_toast));
                    return;
                }
                DeviceSetupParams params = new DeviceSetupParams();
                params.setEnterInfo(false, device.getMac(), 0);
                PluginLauncher.openRouterIndexFragment(this, params);
            } else if (device.getBestAddType() == DeviceNetworkType.MESH || device.getBestAddType() == DeviceNetworkType.HYFI) {
                // Mesh/HyFi设备，点击后显示操作Dialog
                DeviceBean deviceBean = new DeviceBean();
                // Builds a throwaway list bean so the action popup can show this device. Alias, IP
                // and SSID come from the discovery row, and every flag is a constant.
                deviceBean.setBaseInfo(-1L, 9, 9, device.getAlias(), device.getIp(), "", "", true, true, false,
                        false, false, false, false, false, false, false, false, device.getSsid(), false, false, false, false, false,
                        false, false, false, false, false, false, false, false, false, 0, "", false, false, false,
                        false, false, false, false, false, 0, false, false, false, false, false,
                        false, false, false, false, false, false, false, false, false);
                deviceBean.setModel(device.getDevModel());
                deviceBean.setSettingInfo("", "", 0, device.getMac(), 0, "", "", "");
                DeviceListItem data = new DeviceListItem(deviceBean, 1);
                ArrayList<String> hyfiMainRouterMacList = device.getHyfiMainRouterMacList();
                // Attaches the Wi-Fi list of the mesh main router known for this MAC, which the
                // popup receives together with the hyfi main router MACs.
                data.setMeshDiscoverMainRouterWifiList(ServiceLocator.INSTANCE.getDeviceListService().getMeshMainRouterWifiList(device.getMac()));
                new DeviceActionPopup(requireActivity(), data, hyfiMainRouterMacList, getMainScope()).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            } else {
                // Every other add type opens the router plugin with entry code 10, the MAC and the
                // SSID.
                DeviceSetupParams params = new DeviceSetupParams();
                params.setEnterInfo(false, device.getMac(), 10);
                params.setSsid(device.getSsid());
                PluginLauncher.openRouterIndex(requireActivity(), params);
            }
        }

    }

    /**
     * Builds the ONVIF bean that both password pages and the direct bind use, with the port fixed
     * at 80 and the discovered type passed in two argument positions.
     */
    public final void handleActivateDiscover(DeviceForScanDiscover device) {
        DeviceBeanFromOnvif deviceBeanFromOnvif = new DeviceBeanFromOnvif(device.getMac(), -1L, 80,
                device.getDevType(), device.getAlias(), device.getIp(), device.getDevType(), false, "", device.getActivateType(),
                0, "", device.getDevModel(), "", -1, 0, 0);
        // Activate type 1 opens the activation-password page and type 2 opens the login-password
        // page with token type -1. Both happen only under DeviceAddByTypeActivity. Any other value
        // binds at once.
        if (device.getActivateType() == 1) {
            if (getActivity() instanceof DeviceAddByTypeActivity) {
                DeviceAddActivatePwdActivity.launch(getActivity(), deviceBeanFromOnvif, deviceIndex, AddDeviceMode.Auto);
            }
        } else if (device.getActivateType() == 2) {
            if (getActivity() instanceof DeviceAddByTypeActivity) {
                AddAutoDiscoverDevPwdActivity.startForOnvifDevice(getActivity(), deviceBeanFromOnvif, deviceIndex, -1);
            }
        } else { // 不需要密码
            bindDiscoveredDevice(deviceBeanFromOnvif);
        }
    }


    /**
     * The spinner is closed at once rather than when discovery ends, so a pull only restarts the
     * work. Refresh is disabled outside mode 0, and the guard keeps this method consistent with
     * that.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        refreshLayout.finishRefresh();
        if (deviceIndex == 0) {
            refreshDiscovery();
        }
    }

    /**
     * Routes a tap on a discovered row by device type. Plugin types build DeviceSetupParams whose
     * entry code depends on whether the best add type is MESH, WIFI or something else. Hotspot
     * types 3, 10, 11 and 13 go to onboarding when the type is MESH and otherwise store
     * selectedDiscover before connecting. Unlisted types are ignored.
     */
    @Override
    public void onDeviceClick(DeviceForScanDiscover device) {
        switch (device.getDevType()) {
            case 0:
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    // Selects the state slot for type 0 and seeds it with a fixed code before
                    // onboarding by MAC.
                    DevAddStateHelper.getInstance().setIndex(0);
                    DevAddStateHelper.getInstance().setState("ME100000000000000001000", false, deviceIndex);
                    DevAddStateHelper.getInstance().getState().model = device.getDevModel();
                    OnBoardingActivity.startWithMac(getActivity(), deviceIndex, device.getCapability(), device.getMac(), 0);
                } else {
                    handleActivateDiscover(device);
                }
                break;
            case 3:
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    DevAddStateHelper.getInstance().setIndex(3);
                    DevAddStateHelper.getInstance().setState("", false, deviceIndex);
                    DevAddStateHelper.getInstance().getState().model = device.getDevModel();
                    OnBoardingActivity.startWithMac(getActivity(), deviceIndex, device.getCapability(), device.getMac(), 3);
                } else {
                    // selectedDiscover must be set before connectToDiscoverWifi, because that
                    // method reads the field rather than its argument.
                    selectedDiscover = device;
                    connectToDiscoverWifi(device);
                }
                break;
            // Type 21 uses entry codes 3, 4 or 5 with the first flag false, and also passes the
            // UUID, SSID, model and home id to the switch plugin.
            case 21: {
                DeviceSetupParams params = new DeviceSetupParams();
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    params.setEnterInfo(false, device.getMac(), 3);
                } else if (device.getBestAddType() == DeviceNetworkType.WIFI) {
                    params.setEnterInfo(false, device.getMac(), 4);
                } else {
                    params.setEnterInfo(false, device.getMac(), 5);
                }
                params.setUuid(device.getUuid());
                params.setSsid(device.getSsid());
                params.setDevModel(device.getDevModel());
                params.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                PluginLauncher.openSwitch(requireActivity(), params);
                break;
            }
            case 25: {
                DeviceSetupParams params = new DeviceSetupParams();
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    params.setEnterInfo(false, device.getMac(), 4);
                } else if (device.getBestAddType() == DeviceNetworkType.WIFI) {
                    params.setEnterInfo(false, device.getMac(), 5);
                } else {
                    params.setEnterInfo(false, device.getMac(), 6);
                }
                params.setUuid(device.getUuid());
                params.setSsid(device.getSsid());
                params.setDevModel(device.getDevModel());
                params.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                PluginLauncher.openGasSensor(requireActivity(), params);
                break;
            }
            // Types 18 and 19 pass true as the first flag, unlike 21 and 25, and each uses its own
            // mapping from add type to entry code.
            case 18: {
                DeviceSetupParams params = new DeviceSetupParams();
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    params.setEnterInfo(true, device.getMac(), 5);
                } else if (device.getBestAddType() == DeviceNetworkType.WIFI) {
                    params.setEnterInfo(true, device.getMac(), 6);
                } else {
                    params.setEnterInfo(true, device.getMac(), 7);
                }
                params.setUuid(device.getUuid());
                params.setSsid(device.getSsid());
                params.setDevModel(device.getDevModel());
                params.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                PluginLauncher.openLight(requireActivity(), params);
                break;
            }
            case 19: {
                DeviceSetupParams params = new DeviceSetupParams();
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    params.setEnterInfo(true, device.getMac(), 3);
                } else if (device.getBestAddType() == DeviceNetworkType.WIFI) {
                    params.setEnterInfo(true, device.getMac(), 5);
                } else {
                    params.setEnterInfo(true, device.getMac(), 4);
                }
                params.setSsid(device.getSsid());
                params.setUuid(device.getUuid());
                params.setDevModel(device.getDevModel());
                params.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                PluginLauncher.openCharge(requireActivity(), params);
                break;
            }
            // Type 9 takes the non-null path of routeDiscoverDevice.
            case 9:
                routeDiscoverDevice(device);
                break;
            case 10:
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    DevAddStateHelper.getInstance().setIndex(10);
                    DevAddStateHelper.getInstance().setState("", false, deviceIndex);
                    DevAddStateHelper.getInstance().getState().model = device.getDevModel();
                    OnBoardingActivity.startWithMac(getActivity(), deviceIndex, device.getCapability(), device.getMac(), 10);
                } else {
                    selectedDiscover = device;
                    connectToDiscoverWifi(device);
                }
                break;
            case 11:
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    DevAddStateHelper.getInstance().setIndex(11);
                    // On the MESH path, the state is seeded before the model is copied in, because
                    // setState replaces the state object that getState returns.
                    if (device.getDevModel().contains("TL-DB635A")) {
                        DevAddStateHelper.getInstance().setState("", false, deviceIndex);
                    } else if (device.getDevModel().contains("TL-DB637A")) {
                        DevAddStateHelper.getInstance().setState("", false, deviceIndex);
                    } else {
                        DevAddStateHelper.getInstance().setState("", false, deviceIndex);
                    }
                    DevAddStateHelper.getInstance().getState().model = device.getDevModel();
                    OnBoardingActivity.startWithMac(getActivity(), deviceIndex, device.getCapability(), device.getMac(), 11);
                } else {
                    selectedDiscover = device;
                    connectToDiscoverWifi(device);
                }
                break;
            // The smart-lock plugin gets the SSID, model and home id but no UUID, unlike the other
            // plugin types.
            case 12: {
                DeviceSetupParams params = new DeviceSetupParams();
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    params.setEnterInfo(true, device.getMac(), 8);
                } else if (device.getBestAddType() == DeviceNetworkType.WIFI) {
                    params.setEnterInfo(true, device.getMac(), 7);
                } else {
                    params.setEnterInfo(true, device.getMac(), 1);
                }
                params.setSsid(device.getSsid());
                params.setDevModel(device.getDevModel());
                params.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                PluginLauncher.openSmartLock(getActivity(), params);
                break;
            }
            case 13:
                if (device.getBestAddType() == DeviceNetworkType.MESH) {
                    DevAddStateHelper.getInstance().setIndex(13);
                    DevAddStateHelper.getInstance().setState("", false, deviceIndex);
                    OnBoardingActivity.startWithMac(getActivity(), deviceIndex, device.getCapability(), device.getMac(), 13);
                } else {
                    selectedDiscover = device;
                    connectToDiscoverWifi(device);
                }
                break;
            // Types 14 and 15 share one path: the router plugin with entry code 7 and the MAC.
            case 14:
            case 15: {
                DeviceSetupParams params = new DeviceSetupParams();
                params.setEnterInfo(false, device.getMac(), 7);
                PluginLauncher.openRouterIndex(requireActivity(), params);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called by the adapter with the visible device count. The count label shows only above 0. The
     * expand button shows only above 5, and it changes only when it crosses that line: a count of
     * 6 shows it, and a count of 5 hides it.
     */
    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            deviceCountText.setVisibility(View.VISIBLE);
            deviceCountText.setText(BaseApplication.instance.getString(R.string.scan_discover_device_count, count));
        } else {
            deviceCountText.setVisibility(View.GONE);
        }
        if ((count > 5) && (expandButton.getVisibility() == View.GONE)) {
            expandButton.setVisibility(View.VISIBLE);
        } else if ((count <= 5) && (expandButton.getVisibility() == View.VISIBLE)) {
            expandButton.setVisibility(View.GONE);
        }
    }


    /**
     * Adds the camera by IP with user "admin" and an empty password. The loading listener shows a
     * spinner, and the callback hides it before passing the result, together with the original
     * bean, to onBindResult.
     */
    public final void bindDiscoveredDevice(DeviceBeanFromOnvif device) {
        DeviceAddRepository.INSTANCE.addCameraByIp(getMainScope(), device.getIp(), device.getPort(), "admin", "", device.getType(),
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        showLoading(null);
                    }
                },
                new BindDevCallback() {
                    @Override
                    public void callback(int errorCode, String msg, int tokenType, int requiredBindInterval) {
                        dismissLoading();
                        onBindResult(device, errorCode, msg, tokenType, requiredBindInterval);
                    }
                });
    }


    /**
     * Switches the label and the trailing icon between the collapse and expand resources.
     */
    public final void updateExpandButton(boolean isExpanded) {
        if (isExpanded) {
            expandButton.setText(R.string.expand_btn_collapse);
            expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_btn_icon_collapse, 0);
        } else {
            expandButton.setText(R.string.expand_btn_expand);
            expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_btn_icon_expand, 0);
        }
    }


    /**
     * Merges list 0 with the Home tab of list 1, keeps only routers and wraps each one. The
     * adapter's mesh rows are replaced by this result.
     */
    public final void refreshRouterList() {
        List<DeviceForList> deviceList = new ArrayList<>(ServiceLocator.INSTANCE.getDeviceListService().getDeviceList(0));
        deviceList.addAll(ServiceLocator.INSTANCE.getDeviceListService().getDeviceListByTab(1, HomeTab.Home));
        List<TPPluginDeviceInfoExport> routerList = new ArrayList<>();
        for (DeviceForList bean : deviceList) {
            if (bean.isRouter()) {
                routerList.add(new TPPluginDeviceInfoExport(bean));
            }
        }
        adapter.updateMeshDevices(routerList);
    }


    /**
     * Starts the hotspot path for selectedDiscover. If the phone is already on that SSID it skips
     * connecting and hands off at once. Otherwise it shows loading and leaves the rest to
     * onWifiEvent.
     */
    public final void connectToDiscoverWifi(DeviceForScanDiscover device) {
        if (selectedDiscover == null) {
            return;
        }
        // The target carries only the SSID. The other scan fields are empty or zero.
        targetWifi = new TPWifiScanResult(selectedDiscover.getSsid(), "", 0, 0, 0);
        retryCount = 0;
        // 如果已经连接到该设备热点，就跳转到下一步
        if (TPWifiManager.getInstance(BaseApplication.instance.getApplicationContext()).isConnectedWifi(selectedDiscover.getSsid())) {
            handleSelectedDiscover();
        } else {
            // 否则就自动尝试连接一次
            showLoading("");
            connectRequestId = TPWifiManager.getInstance(BaseApplication.instance.getApplicationContext()).connect(targetWifi, true);
        }
    }

    // 启动路由器发现
    public final void requestDiscoverRouters(boolean fromWifi) {
        // The flag is cleared before the probe starts, so taps on DISCOVER rows are refused until
        // a callback sets it again.
        discoverFinished = false;
        DeviceAddRepository.INSTANCE.probeDevices(deviceIndex, new DeviceProbeListener() {

            @Override
            public void onStart() {
                if (fromWifi) {
                    showLoading("");
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // The flag is set before the lifecycle check, so it ends up true even when the
                // screen is gone.
                discoverFinished = true;
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (fromWifi) {
                    dismissLoading();
                }
                showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
            }

            @Override
            public void onDevicesFound(ArrayList<DeviceBeanFromOnvif> routerList) {
                discoverFinished = true;
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (fromWifi) {
                    dismissLoading();
                    // Only the first result is used. When the list is empty or that result has no
                    // QR code, the sub-type picker opens and receives the joined Wi-Fi; otherwise
                    // its QR code seeds the add-state and onboarding starts.
                    if (routerList.isEmpty() || TextUtils.isEmpty(routerList.get(0).getQrCode())) {
                        subTypeFragment = DeviceAddBySubTypeFragment.createFragment(deviceIndex, selectedDiscover.getCapability(), 0);
                        subTypeFragment.show(getParentFragmentManager());
                        subTypeFragment.setWifiDevice(targetWifi);
                    } else {
                        DevAddStateHelper.getInstance().setState(routerList.get(0).getQrCode(), false, deviceIndex);
                        OnBoardingActivity.startWithScanResult(getActivity(), deviceIndex, selectedDiscover.getCapability(), targetWifi);
                    }
                } else {
                    // When the probe comes from a refresh, each result is copied field by field
                    // into a router discovery row, and the whole set replaces the adapter's
                    // discover rows.
                    List<DeviceCloudRouterDiscover> updateList = new ArrayList<>();
                    for (DeviceBeanFromOnvif router : routerList) {
                        updateList.add(new DeviceCloudRouterDiscover(router.getMac(), router.getId(), router.getPort(), router.getSubType(), router.getAlias(), router.getIp(),
                                router.getType(), router.isAdded(), router.getQrCode(), router.getActivateType(), router.getFeatureType(), router.getUsername(), router.getModel(), router.getUuid()));
                    }
                    adapter.updateDiscoverDevices(updateList);
                    // The callback only logs the returned code.
                    ServiceLocator.INSTANCE.getDeviceListService().reqDiscoverRouter(integer -> {
                        TPLog.e(TAG, "reqDiscoverRouter errorCode: " + integer);
                        return Unit.INSTANCE;
                    });
                }
            }
        }, DeviceAddEntranceActivity.DISCOVER_DEVICE_REQ);
    }

    public final void observeDeviceList() {
        // Each callback carries a router and its hyfi devices, and is handled in the main scope.
        ServiceLocator.INSTANCE.getDeviceListService().requestRouterHyfiScanInfo(getMainScope(), (t, t2) -> {
            onRouterHyfiScanned(t, t2);
            return Unit.INSTANCE;
        });
    }
    /*===========================================生命周期相关=============================================*/

    @Override
    public FragmentDeviceAddByTypeBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        // The view is not attached here; the caller adds it to the container.
        return FragmentDeviceAddByTypeBinding.inflate(inflater, parent, false);
    }


    /**
     * Builds the views after initData. If the activity is already gone, it returns before any view
     * field or the adapter is set.
     */
    public void initViews(View view) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // For example, source 0 in mode 0 shows every tile. Without the host activity, source is
        // 1, so the reduced set appears.
        boolean showAllTypes = source == 0 && deviceIndex == 0;

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Only mode 0 gets a refresh header and listener. Other modes disable the layout.
        if (deviceIndex == 0) {
            refreshLayout.setRefreshHeader(new CommonRefreshHeader(getActivity()));
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setEnabled(false);
        }

        deviceCountText = view.findViewById(R.id.discovered_device_count_text);
        recyclerView = view.findViewById(R.id.devices_recyclerview);
        // The adapter reports taps and count changes back to this fragment through the two
        // listeners set next.
        adapter = new ScanDiscoverAdapter(getActivity().getApplication(), R.layout.scan_device_item, getMainScope());
        adapter.setActionListener(this);
        adapter.setCountListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        expandButton = view.findViewById(R.id.expand_btn);

        view.findViewById(R.id.device_type_sw_switch).setBackgroundResource(showAllTypes ? R.drawable.device_type_sw_switch_bg : R.drawable.device_type_sw_switch_bg_single);
        view.findViewById(R.id.device_type_sw_switch).setVisibility(View.VISIBLE);
        view.findViewById(R.id.device_type_sw_switch_divider).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.auto_discover_item_label).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.auto_discover_item_divider).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.device_type_rl).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.device_type_rl_divider).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.router_discovered_items_label).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.device_add_smart_lock).setVisibility(View.VISIBLE);
        view.findViewById(R.id.device_add_smart_lock_divider).setVisibility(View.VISIBLE);

        view.findViewById(R.id.device_type_smart_lock_new).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.device_type_smart_lock_new_divider).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);

        // These tiles are hidden in every case by the steps above.
        view.findViewById(R.id.device_type_light_switch).setVisibility(View.GONE);
        view.findViewById(R.id.device_type_light_switch_divider).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_plug).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_switch).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_switch_divider).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_rl).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_rl_divider).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_smoke_sensor).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_smoke_sensor_divider).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_gas_sensor).setVisibility(View.GONE);
        view.findViewById(R.id.device_add_gas_sensor_divider).setVisibility(View.GONE);

        view.findViewById(R.id.device_multi_sensor).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.device_multi_sensor_divider).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.device_type_ipc_2).setVisibility(View.VISIBLE);
        view.findViewById(R.id.device_type_ipc_2_divider).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zigbee_subdevice_label_ipc).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.zigbee_subdevice_label_ipc_divider).setVisibility(showAllTypes ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.device_type_label_ipc).setVisibility(View.VISIBLE);

        // This block runs after the visibility choices above and hides a wider set, including
        // tiles that were shown in every case, such as the camera tiles. Moving it earlier would
        // let those choices show the tiles again.
        if (!CommonHelper.supportsAllDeviceTypes()) {
            view.findViewById(R.id.router_discovered_items_label).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_smart_lock).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_smart_lock_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_smart_lock_new).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_smart_lock_new_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_light_switch).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_light_switch_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_switch).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_switch_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_rl).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_rl_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_smoke_sensor).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_smoke_sensor_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_gas_sensor).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_gas_sensor_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_plug).setVisibility(View.GONE);
            view.findViewById(R.id.device_multi_sensor).setVisibility(View.GONE);
            view.findViewById(R.id.device_multi_sensor_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_ipc_2).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_ipc_2_divider).setVisibility(View.GONE);
            view.findViewById(R.id.zigbee_subdevice_label_ipc).setVisibility(View.GONE);
            view.findViewById(R.id.zigbee_subdevice_label_ipc_divider).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_label_ipc).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_main_router).setVisibility(View.GONE);
            view.findViewById(R.id.device_type_smart_security_hub).setVisibility(View.GONE);
            view.findViewById(R.id.device_add_smart_lock_label).setVisibility(View.GONE);
        }
        // One click listener covers all tiles. Tiles hidden above stay registered but cannot be
        // tapped.
        TPViewUtils.setOnClickListenerTo(this, view.findViewById(R.id.expand_btn),
                view.findViewById(R.id.device_type_main_router),
                view.findViewById(R.id.device_type_smart_security_hub),
                view.findViewById(R.id.device_type_sw_switch),
                view.findViewById(R.id.auto_discover_item_label),
                view.findViewById(R.id.device_add_switch),
                view.findViewById(R.id.device_add_rl),
                view.findViewById(R.id.device_add_smoke_sensor),
                view.findViewById(R.id.device_add_gas_sensor),
                view.findViewById(R.id.device_type_label_ipc),
                view.findViewById(R.id.device_multi_sensor),
                view.findViewById(R.id.device_type_ipc_2),
                view.findViewById(R.id.zigbee_subdevice_label_ipc),
                view.findViewById(R.id.device_type_rl),
                view.findViewById(R.id.router_discovered_items_label),
                view.findViewById(R.id.device_type_smart_lock_new),
                view.findViewById(R.id.device_type_light_switch),
                view.findViewById(R.id.device_add_plug),
                view.findViewById(R.id.device_add_smart_lock)
        );
    }

    /**
     * Sets deviceIndex to -1 and source to 1 unless hosted by DeviceAddByTypeActivity, so any
     * other host gets no subscriptions and no permission flow.
     */
    public void initData() {
        deviceIndex = -1;
        source = 1;
        if (getActivity() instanceof DeviceAddByTypeActivity) {
            deviceIndex = ((DeviceAddByTypeActivity) getActivity()).getMode();
            source = ((DeviceAddByTypeActivity) getActivity()).getSource();
        }

        if (deviceIndex == 0) {
            BaseApplication.instance.getBusManager().register(StatusCode.class, routerEventListener);
            if (getActivity() != null) {
                // The method reference is kept in a field so the same subscriber instance can be
                // unregistered in onDestroy.
                wifiEventSubscriber = (TPWifiManager.WifiEventSubscriber) this::onWifiEvent;
                TPWifiManager.getInstance(getActivity().getApplicationContext()).registerSubscriber(wifiEventSubscriber);
            }

            // hasPermission需要获取精准定位权限
            if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Both flags are set without starting discovery. onMyResume starts it once it sees
                // locationPermissionGranted.
                hasLocationPermission = true;
                locationPermissionGranted = true;
            } else if (getActivity() != null &&
                    isRequestPermissionTipsKnown(getActivity().getApplicationContext(), "permission_tips_known_device_add_smart_config_location")) {
                // If the explanatory tips were already acknowledged under this key, the system
                // request starts directly.
                onRequestPermissionTipsRead();
            } else {
                // Otherwise the explanation dialog is shown first.
                showRequestPermissionTipsDialog(getString(R.string.device_list_add_scan_discover_permission_tip));
            }
        }
    }

    /**
     * The Wi-Fi scan needs the location permission. The device-list refresh, the router probe and
     * the hyfi scan run either way.
     */
    public final void refreshDiscovery() {
        if (hasLocationPermission) {
            startWifiScan();
        }
        requestDeviceRefresh();
        requestDiscoverRouters(false);
        observeDeviceList();
    }

    /**
     * The scan filters by an SSID prefix matcher. The comparator orders by raw RSSI ascending and
     * breaks ties by SSID descending. For example, -60 sorts before -40, and at equal RSSI "b"
     * sorts before "a".
     */
    public final void startWifiScan() {
        scanRequestId = TPWifiManager.getInstance(BaseApplication.instance).scan(
                new TPWifiManager.DefaultWifiMatcher(new String[]{"EXAMPLEBRAND_"}),
                (o1, o2) -> {
                    if (o1.getRawRssi() > o2.getRawRssi()) {
                        return 1;
                    } else if (o1.getRawRssi() < o2.getRawRssi()) {
                        return -1;
                    } else {
                        return o2.getSsid().compareTo(o1.getSsid());
                    }
                }, true
        );
    }

    /**
     * Shows a dialog with a single cancel button, tagged 2, that only dismisses the dialog.
     */
    public final void showNoAccountTipsDialog() {
        TipsDialog.newInstance(
                getString(R.string.tpdeviceaddimplmodule_dev_type_tips_dialog_content),
                "", false, false)
                .addButton(2, getString(R.string.common_cancel))
                .setOnClickListener((clickedTag, dialog) -> dismissTipsDialog(clickedTag, dialog))
                .show(getChildFragmentManager(), TAG);
    }

    public static void dismissTipsDialog(int clickedTag, TipsDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Cancels router discovery and ignores the returned code.
     */
    public final void cancelPendingRequests() {
        ServiceLocator.INSTANCE.getDeviceListService().cancelRouterDiscover(integer -> Unit.INSTANCE);
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before it is dispatched by view id.
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.expand_btn) {
            // Toggles the state and pushes it to the adapter and the button, so the list and the
            // label stay in step.
            expanded = !expanded;
            adapter.setExpanded(expanded);
            updateExpandButton(expanded);
        } else if (view.getId() == R.id.device_type_sw_switch) {
            StatsManager.getBasicStats().reportPhase("SoftAP", false);
            // Tiles that lead to the Wi-Fi connect list seed the add-state index and a fixed code
            // for this mode before launching it.
            DevAddStateHelper.getInstance().setIndex(0);
            DevAddStateHelper.getInstance().setState("ME100000000000000001000", false, deviceIndex);
            WifiConnectChangeActivity.startForList(getActivity(), deviceIndex);
        } else if (view.getId() == R.id.device_type_label_ipc) {
            DevAddStateHelper.getInstance().setIndex(4);
            DevAddStateHelper.getInstance().setState("ME100000000000000007000", false, deviceIndex);
            WifiConnectChangeActivity.startForList(getActivity(), deviceIndex);
        } else if (view.getId() == R.id.device_multi_sensor) {
            // Both sub-type pickers use the NONE network flag. The multi-sensor tile passes 0 and
            // the sub-device label passes 1.
            subTypeFragment = DeviceAddBySubTypeFragment.createFragment(deviceIndex, DeviceNetworkType.NONE.getFlag(), 0);
            subTypeFragment.show(getParentFragmentManager());
        } else if (view.getId() == R.id.device_type_ipc_2) {
            DevAddStateHelper.getInstance().setIndex(3);
            DevAddStateHelper.getInstance().setState("ME100000000000000008000", false, deviceIndex);
            WifiConnectChangeActivity.startForList(getActivity(), deviceIndex);
        } else if (view.getId() == R.id.zigbee_subdevice_label_ipc) {
            DevAddStateHelper.getInstance().setIndex(3);
            subTypeFragment = DeviceAddBySubTypeFragment.createFragment(deviceIndex, DeviceNetworkType.NONE.getFlag(), 1);
            subTypeFragment.show(getParentFragmentManager());
        } else if (view.getId() == R.id.router_discovered_items_label) {
            DeviceAddEntranceActivity.startForResultWithTypes(getActivity(), deviceIndex, 5);
        } else if (view.getId() == R.id.auto_discover_item_label) {
            StatsManager.getBasicStats().reportPhase("AutoDiscover", true);
            DeviceAddEntranceActivity.startForResultWithTypes(getActivity(), deviceIndex, 0);
        } else if (view.getId() == R.id.device_type_rl) {
            StatsManager.getBasicStats().reportPhase("AutoDiscover", true);
            DeviceAddEntranceActivity.startForResultWithTypes(getActivity(), deviceIndex, 1);
        } else if (view.getId() == R.id.device_type_smart_lock_new) {
            DeviceSetupParams smartLockParam = new DeviceSetupParams();
            // A null MAC is passed here, where the other tiles pass an empty string.
            smartLockParam.setEnterInfo(true, null, 1);
            smartLockParam.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
            PluginLauncher.openSmartLock(getActivity(), smartLockParam);
        } else if (view.getId() == R.id.device_add_smart_lock) {
            DevAddStateHelper.getInstance().setIndex(13);
            DevAddStateHelper.getInstance().setState("", false, deviceIndex);
            AddDeviceBySmartConfigActivity.startWithListType(getActivity(), deviceIndex);
        } else if (view.getId() == R.id.device_list_add_title_bar) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (view.getId() == R.id.device_type_main_router) {
            routeDiscoverDevice(null);
        } else if (view.getId() == R.id.device_type_smart_security_hub) {
            DeviceSetupParams params = new DeviceSetupParams();
            params.setEnterInfo(deviceIndex == 0, "", 16);
            PluginLauncher.openRouterIndex(requireActivity(), params);
        } else if (view.getId() == R.id.device_type_light_switch) {
            DeviceSetupParams lightParam = new DeviceSetupParams();
            lightParam.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
            lightParam.setEnterInfo(deviceIndex == 0, "", 1);
            PluginLauncher.openLight(requireActivity(), lightParam);
        } else if (view.getId() == R.id.device_add_plug) {
            DevAddStateHelper.getInstance().setIndex(19);
            DevAddStateHelper.getInstance().setState("", false, deviceIndex);
            AddDeviceBySmartConfigActivity.startWithListType(getActivity(), deviceIndex);
        } else if (view.getId() == R.id.device_add_switch) {
            DeviceSetupParams switchParam = new DeviceSetupParams();
            switchParam.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
            switchParam.setEnterInfo(deviceIndex == 0, "", 1);
            PluginLauncher.openSwitch(requireActivity(), switchParam);
        } else if (view.getId() == R.id.device_add_rl) {
            // Door/window and smoke sensors need at least one hub. With an empty hub list, the
            // tips dialog appears instead of the plugin.
            if (ServiceLocator.INSTANCE.getDeviceListService().getHubDeviceList("").isEmpty()) {
                showNoAccountTipsDialog();
            } else {
                DeviceSetupParams smartLockParam = new DeviceSetupParams();
                smartLockParam.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                smartLockParam.setEnterInfo(deviceIndex == 0, "", 1);
                PluginLauncher.openDwSensor(requireActivity(), smartLockParam);
            }
        } else if (view.getId() == R.id.device_add_smoke_sensor) { // 烟雾传感器
            if (ServiceLocator.INSTANCE.getDeviceListService().getHubDeviceList("").isEmpty()) {
                showNoAccountTipsDialog();
            } else {
                DeviceSetupParams smartLockParam = new DeviceSetupParams();
                smartLockParam.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                smartLockParam.setEnterInfo(deviceIndex == 0, "", 1);
                PluginLauncher.openSmokeSensor(requireActivity(), smartLockParam);
            }
        } else if (view.getId() == R.id.device_add_gas_sensor) { // 燃气传感器
            DeviceSetupParams knrParam = new DeviceSetupParams();
            knrParam.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
            knrParam.setEnterInfo(deviceIndex == 0, "", 1);
            PluginLauncher.openGasSensor(requireActivity(), knrParam);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before the view is built because initViews reads the deviceIndex and
        // source it sets.
        initData();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only in mode 0, which mirrors the registration done in initData.
        if (getActivity() != null && deviceIndex == 0) {
            BaseApplication.instance.getBusManager().unregister(StatusCode.class, routerEventListener);
            if (wifiEventSubscriber != null) {
                TPWifiManager.getInstance(getActivity().getApplicationContext()).unRegisterSubscriber(wifiEventSubscriber);
            }
        }
        cancelPendingRequests();
        if (handler != null) {
            // Drops any queued connection check so it cannot run after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onIgnoreSettingPermission() {
        super.onIgnoreSettingPermission();
        // 用户拒绝了，但是依然也要加载列表，只不过标记下未获得权限
        locationPermissionGranted = true;
        refreshDiscovery();
    }

    @Override
    public void onJumpToSystemSettingClicked() {
        // If the location service is on, the base class handles the jump. Otherwise the location
        // service settings page opens instead.
        if (TPSystemUtils.isLocationServiceEnabled(requireContext())) {
            super.onJumpToSystemSettingClicked();
        } else {
            // 跳转到位置服务系统设置页
            TPSystemUtils.goToLocationServiceSettingPage(requireContext());
        }
    }

    /**
     * Only in mode 0 and after the permission question is settled, router rows are rebuilt first
     * and then the full discovery runs.
     */
    @Override
    public void onMyResume() {
        super.onMyResume();
        if (locationPermissionGranted && deviceIndex == 0) {
            refreshRouterList();
            refreshDiscovery();
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, boolean isNeverAskFlagSet) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // The message names either the app permission or the location service, depending on
        // whether the location service is on.
        if (TPSystemUtils.isLocationServiceEnabled(requireContext())) {
            showSettingPermissionDialog(getString(R.string.device_list_add_scan_discover_to_system_permission_tip));
        } else {
            showSettingPermissionDialog(getString(R.string.device_list_add_scan_discover_to_system_location_service_tip));
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedPermissions) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Both location permissions are checked again instead of trusting the granted list, so a
        // partial grant leaves the flags unchanged.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            hasLocationPermission = true;
            locationPermissionGranted = true;
            refreshDiscovery();
        }
    }

    @Override
    public void onRequestPermissionTipsRead() {
        // Uses the same key that initData checks, so acknowledging the tips once lets later visits
        // skip the dialog.
        requestPermissionTipsRead("permission_tips_known_device_add_smart_config_location", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void setupDefaultStatusBar() {
        super.setupDefaultStatusBar();
        // After the base setup, the status bar colour is set to the same colour as in the
        // transparent variant below.
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
    }

    @Override
    public void setupTransparentStatusBar() {
        super.setupTransparentStatusBar();
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
    }

}
