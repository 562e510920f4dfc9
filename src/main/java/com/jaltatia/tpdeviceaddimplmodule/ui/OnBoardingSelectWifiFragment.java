/*
 * Screen in the device onboarding flow that lists the hotspots or mesh routers a user can pick
 * when adding a device. onCreate calls initData, which reads the mode, add type and MAC from the
 * hosting OnBoardingActivity and creates the lists. onCreateView then calls initViews, which wires
 * the widgets and posts the first startScan. In mesh mode startScan fills wifiList at once from
 * stored router info. Otherwise it runs scanRunnable, which asks DevAddContext for hotspots up to
 * three times and fills the list the adapter shows. A tap on an item starts mesh adding, the
 * security chooser, or soft AP adding (after a password prompt for secured hotspots), and
 * isScanning stops scans from overlapping.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adddevice.DeviceNetworkType;
import databinding.OnBoardingSelectWifiBinding;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import app.deviceadd.ServiceLocator;
import app.deviceadd.WifiScanListener;
import app.track.TrackProxy;
import app.utils.CommonHelper;
import device.add2.DeviceAddUtils;
import devadd.state.DevAddStateHelper;

import com.jaltatia.ipc.bean.TPPluginDeviceInfoExport;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.tpdeviceaddimplmodule.bean.TPWOnboardWifiInfo;
import com.jaltatia.tpdeviceaddimplmodule.ui.mesh.MeshAddingActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.reonboard.ReonboardOfSoftApAddingActivity;
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网：发现热点列表fragment
 */

public class OnBoardingSelectWifiFragment extends BaseDeviceAddFragment<OnBoardingSelectWifiBinding> implements View.OnClickListener, WifiScanAdapter.OnWifiItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used as the tag of the password dialog and passed to the Wi-Fi setting tips helper.
     */
    public static final String TAG = "OnBoardingSelectWifiFragment";
    public RecyclerView wifiRecyclerView;
    public SwipeRefreshLayout refreshLayout;
    public WifiScanAdapter wifiAdapter;
    /**
     * The adapter is built with this same list instance, and every path clears, fills or appends
     * to it in place and then calls notifyDataSetChanged.
     */
    public ArrayList<TPWifiScanResult> wifiList;
    /**
     * Routers accepted by loadMeshRouters, kept so that getDeviceIdByBssid can map a tapped BSSID
     * back to a device ID.
     */
    public ArrayList<RouterHostWifiInfoForMeshAdding> meshRouterList;
    /**
     * Extra entry with an empty BSSID and zero level and auth, appended after scan results so the
     * user can still pick another network by hand.
     */
    public TPWifiScanResult otherWifiItem;
    public TitleBar titleBar;
    public TextView hintTv;
    public LinearLayout retryLayout;
    public TextView actionTv;
    public TextView qrcodeTv;
    /**
     * Compared against the MESH and WIFI flags of DeviceNetworkType to choose between the mesh and
     * the hotspot behaviour throughout the class.
     */
    public int deviceAddType;
    public String deviceMac;

    /**
     * Set in startScan and cleared by every path that ends a scan; while true, startScan does
     * nothing.
     */
    public boolean isScanning; // 发现热点中
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of scanRunnable runs since the last startScan, which resets it to 0.
     */
    public int scanCount = 0;
    /**
     * Last valid tapped position, replayed by onActivityResult once the phone is back on the
     * target network.
     */
    public int selectedPosition = 0;

    // 默认扫描3次
    private final int COUNT_FOUND_WIFI = 3;

    /**
     * The arguments bundle stays empty because initData takes all settings from the host activity.
     */
    public static OnBoardingSelectWifiFragment newInstance() {
        Bundle args = new Bundle();

        OnBoardingSelectWifiFragment fragment = new OnBoardingSelectWifiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the title from the device type in the shared add state. Type 3 splits on isSubEnum1,
     * and unlisted types get the wireless title only when CommonHelper reports a wireless type,
     * else the default one.
     */
    public final int getTitleRes() {
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        switch (status.deviceType) {
            case 0:
                return R.string.select_wifi_tip_default;
            case 3:
                if (status.isSubEnum1()) {
                    return R.string.select_wifi_tip_type3_alternative;
                } else {
                    return R.string.select_wifi_tip_type3;
                }
            case 13: {
                return R.string.select_wifi_tip_type13;
            }
            default:
                if (CommonHelper.isWirelessDeviceType(status.deviceType)) {
                    return R.string.select_wifi_tip_wireless;
                }
                return R.string.select_wifi_tip_default;
        }
    }

    /**
     * Builds the list from router info held by the device list service rather than from a radio
     * scan, keeping only routers that support mesh3. It ends the scanning state itself and appends
     * no otherWifiItem.
     */
    public final void loadMeshRouters() {
        wifiList.clear();
        List<RouterHostWifiInfoForMeshAdding> routers =
                ServiceLocator.INSTANCE.getDeviceListService().getHostWifiInfoForMeshAdding(deviceMac);
        for (RouterHostWifiInfoForMeshAdding router : routers) {
            if (router.getDevice().isSupportMesh3()) {
                // The router's CAP MAC fills the BSSID slot, which getDeviceIdByBssid later
                // matches on. The encryption flag picks 4 and 3 or 0 and 0 for the last two
                // arguments.
                TPWifiScanResult scanResult = new TPWifiScanResult(router.getSsid(), router.getCapAlMac(), toSignalLevel(router.getRssi()),
                        router.isEncrypted() ? 4 : 0,
                        router.isEncrypted() ? 3 : 0);
                scanResult.setBand(router.getBand());
                // Added together with the scan result, so a router is recorded only when its entry
                // is shown.
                meshRouterList.add(router);
                wifiList.add(scanResult);
            }
        }
        isScanning = false;
        refreshLayout.setRefreshing(false);
        wifiAdapter.notifyDataSetChanged();
    }

    /**
     * Buckets the value as 0 to 0, 1..9 to 1, 10..29 to 2 and 30..49 to 3, and anything else to 4.
     * So 25 gives 2, and a negative value such as -60 also gives 4.
     */
    public final int toSignalLevel(int rssi) {
        if (rssi == 0)
            return 0;
        else if (rssi > 0 && rssi < 10)
            return 1;
        else if (rssi >= 10 && rssi < 30)
            return 2;
        else if (rssi >= 30 && rssi < 50)
            return 3;
        else
            return 4;
    }

    /**
     * Linear search over meshRouterList; when no router's CAP MAC matches, the BSSID itself is
     * returned as the ID.
     */
    public final String getDeviceIdByBssid(TPWifiScanResult scanResult) {
        for (RouterHostWifiInfoForMeshAdding routerInfo : meshRouterList) {
            if (TextUtils.equals(scanResult.getBssid(), routerInfo.getCapAlMac())) {
                return routerInfo.getDevice().getDeviceId();
            }
        }
        return scanResult.getBssid();
    }

    /**
     * When a reonboard is in progress and the activity holds a device ID other than -1, the
     * reonboard soft AP screen opens. Otherwise soft AP adding starts with this fragment and the
     * add type. Both get the chosen scan result and the activity's target network.
     */
    public final void launchAddingAt(int position) {
        if (getActivity() != null && getActivity() instanceof OnBoardingActivity && wifiList.size() >= position) {
            if (DevAddStateHelper.getInstance().getState().isReonboard &&
                    ((OnBoardingActivity) getActivity()).getDeviceAddDeviceId() != -1L) {
                ReonboardOfSoftApAddingActivity.startWithWifi(getActivity(), deviceIndex,
                        wifiList.get(position), ((OnBoardingActivity) getActivity()).getWifiToConnect());
            } else {
                SoftApAddingActivity.startActivityForResult(getActivity(), this, deviceIndex,
                        wifiList.get(position), ((OnBoardingActivity) getActivity()).getWifiToConnect(), deviceAddType);
            }
        }
    }

    /**
     * The QR code entry is shown only in mesh mode.
     */
    public final void initQrCodeView(View root) {
        qrcodeTv = (TextView) root.findViewById(R.id.add_by_qrcode_tv);
        qrcodeTv.setOnClickListener(this);
        TPViewUtils.setVisibility(deviceAddType == DeviceNetworkType.MESH.getFlag() ? View.VISIBLE : View.GONE, qrcodeTv);
    }

    @Override
    public OnBoardingSelectWifiBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // Not attached to the container here; the fragment machinery adds the view.
        return OnBoardingSelectWifiBinding.inflate(inflater, container, false);
    }

    /**
     * Needs initData to have run first, since it reads deviceAddType and hands wifiList to the
     * adapter.
     */
    public void initViews(View root) {
        if (getActivity() instanceof OnBoardingActivity) {
            titleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
            ((OnBoardingActivity) getActivity()).resetTitleBar(titleBar);
            titleBar.updateLeftImage(R.drawable.titlebar_back, this);
        }
        hintTv = (TextView) root.findViewById(R.id.select_wifi_hint_tv);
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        // The hint checks run in order, so MESH or WIFI add types get the choose-network hint even
        // when a device count would also apply. For example, a mesh node that is the master unit,
        // with another add type, gets the three-SSID hint, and a non-master mesh node gets the
        // four-SSID hint.
        boolean canChooseNetwork = deviceAddType == DeviceNetworkType.MESH.getFlag() || deviceAddType == DeviceNetworkType.WIFI.getFlag();
        boolean threeSsid = (status.deviceType == 7)
                || (status.deviceType == 10 && !status.enabledFlag)
                || (status.deviceType == 13 && !DeviceAddUtils.INSTANCE.isPendingAddState())
                || (status.isMeshNode() && status.isMasterUnit());
        boolean fourSsid = status.isMeshNode() && !status.isMasterUnit();
        if (canChooseNetwork) {
            TPViewUtils.setText(hintTv, getString(R.string.select_wifi_hint_mesh_or_wifi));
        } else if (threeSsid) {
            TPViewUtils.setText(hintTv, getString(R.string.select_wifi_hint_ssid_count, 3));
        } else if (fourSsid) {
            TPViewUtils.setText(hintTv, getString(R.string.select_wifi_hint_ssid_count, 4));
        } else {
            TPViewUtils.setText(hintTv, getString(R.string.select_wifi_hint_default));
        }
        actionTv = (TextView) root.findViewById(R.id.select_wifi_action_tv);
        actionTv.setOnClickListener(this);
        wifiRecyclerView = (RecyclerView) root.findViewById(R.id.wifi_list_rv);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.wifi_list_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_color);
        wifiAdapter = new WifiScanAdapter(getActivity(), wifiList, this, deviceAddType == DeviceNetworkType.MESH.getFlag());
        wifiRecyclerView.setAdapter(wifiAdapter);
        wifiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        // Posting to the layout's queue defers the spinner and the first scan until after this
        // setup returns and the view is attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                startScan();
            }
        });
        // Mesh mode turns off pull-to-refresh, so the stored router list is loaded only by the
        // initial post.
        if (deviceAddType == DeviceNetworkType.MESH.getFlag()) {
            refreshLayout.setEnabled(false);
        }
        retryLayout = (LinearLayout) root.findViewById(R.id.scan_retry_layout);
        retryLayout.setOnClickListener(this);
        retryLayout.setVisibility(View.GONE);
        TextView titleText = (TextView) root.findViewById(R.id.select_wifi_title_tv);
        titleText.setText(getTitleRes());
        initQrCodeView(root);
    }

    /**
     * Ends the scan, shows the retry row and leaves otherWifiItem as the only new entry so manual
     * setup stays possible.
     */
    public final void showScanFailure() {
        isScanning = false;
        refreshLayout.setRefreshing(false);
        retryLayout.setVisibility(View.VISIBLE);
        wifiList.add(otherWifiItem);
        wifiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Ignores taps while the activity is gone and positions outside wifiList.
        if (getActivity() != null && !getActivity().isDestroyed()
                && position >= 0 && position < wifiList.size()) {
            selectedPosition = position;
            // 扫描列表为Mesh格式时，点击进入添加流程
            if (deviceAddType == DeviceNetworkType.MESH.getFlag()) {
                TPWifiScanResult scanResult = wifiList.get(position);
                if (getActivity() != null) {
                    // The device ID found from the BSSID is also checked against added devices,
                    // giving 0 when already added and 1 otherwise.
                    MeshAddingActivity.start(getActivity(), getDeviceIdByBssid(scanResult),
                            deviceIndex, deviceAddType, deviceMac, scanResult.getBssid(),
                            getDeviceAddedState(getDeviceIdByBssid(scanResult)), scanResult.getSsid());
                }
            }
            // 点击列表最后一项以添加非当前设备连接wifi，即其他ssid
            else if (position == wifiAdapter.getItemCount() - 1) {
                // Scan results always end with otherWifiItem, so the adapter's last position opens
                // the security chooser instead of adding.
                if (getActivity() instanceof OnBoardingActivity) {
                    ((OnBoardingActivity) getActivity()).showWifiSecurityChooseFragment();
                }
            } else {
                // 如果热点认证加密方式为WPA，则需要输入密码，以便传入SoftApAddingActivity
                if (wifiList.get(position).getAuth() == 0) {
                    // Auth value 0 skips the password prompt.
                    launchAddingAt(position);
                } else {
                    // The typed password is stored on the tapped scan result before launching, so
                    // the adding screen receives it with that object.
                    CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.enter_wifi_password), true, false, 2)
                            .setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(PicEditTextDialog dialog) {
                            dialog.dismiss();
                            wifiList.get(position).setPassword(TPTransformUtils.editableToString(dialog.getEditText().getClearEditText().getText()));
                            launchAddingAt(position);
                        }
                    }).show(getParentFragmentManager(), TAG);
                }
            }
        }
    }

    /**
     * 设备添加状态
     *
     * @param deviceId 设备ID
     * @return 返回 0->已添加，1->未添加
     */
    public final int getDeviceAddedState(String deviceId) {
        // Returns 0 on the first matching device ID and 1 when none matches, including for an
        // empty list.
        List<TPPluginDeviceInfoExport> addedDevices = ServiceLocator.INSTANCE.getDeviceListService().getPluginDeviceInfoList(true);
        for (TPPluginDeviceInfoExport addedDevice : addedDevices) {
            if (TextUtils.equals(deviceId, addedDevice.getDeviceId())) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * No-op while a scan runs. Outside mesh mode, the phone must already be on the activity's
     * target SSID; otherwise it fails at once with the retry row and the Wi-Fi setting tips.
     */
    public final void startScan() {
        if (!isScanning) {
            wifiList.clear();
            isScanning = true;
            if (deviceAddType == DeviceNetworkType.MESH.getFlag()) {
                loadMeshRouters();
            } else {
                if (getActivity() instanceof OnBoardingActivity && !TPWifiManager.getInstance(getActivity().getApplicationContext()).isConnectedWifi(((OnBoardingActivity) getActivity()).getWifiToConnect().getSsid())) {
                    showScanFailure();
                    CommonHelper.showWifiSettingTips(getActivity(), TAG,
                            ((OnBoardingActivity) getActivity()).getWifiToConnect().getSsid());
                } else {
                    // Resetting the counter gives each new scan its full number of attempts.
                    scanCount = 0;
                    handler.post(scanRunnable);
                }
            }
        }
    }

    /**
     * deviceIndex stays -1 when the host is not OnBoardingActivity. The scan-requested flag set
     * here is cleared again in onDestroy.
     */
    public void initData() {
        this.wifiList = new ArrayList<>();
        this.meshRouterList = new ArrayList<>();
        this.otherWifiItem = new TPWifiScanResult(getString(R.string.select_other_wifi), "", 0, 0, 0);
        this.deviceIndex = -1;
        if (getActivity() instanceof OnBoardingActivity) {
            ((OnBoardingActivity) getActivity()).setWifiScanRequested(true);
            this.deviceIndex = ((OnBoardingActivity) getActivity()).getMode();
            this.deviceAddType = ((OnBoardingActivity) getActivity()).getScanDeviceAddType();
            this.deviceMac = ((OnBoardingActivity) getActivity()).getDeviceAddMac();
        }
        this.isScanning = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 504 with result code 1 is handled. If the phone is on the target SSID
        // it re-runs the full tap flow for selectedPosition, including any password prompt;
        // otherwise it shows the settings tips.
        if (resultCode == 1 && requestCode == 504) {
            if (getActivity() instanceof OnBoardingActivity) {
                String ssid = ((OnBoardingActivity) getActivity()).getWifiToConnect().getSsid();
                if (TPWifiManager.getInstance(getActivity().getApplicationContext()).isConnectedWifi(ssid)) {
                    onItemClick(selectedPosition);
                } else {
                    CommonHelper.showWifiSettingTips(getActivity(), TAG, ssid);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Mesh or WIFI add types, or a master unit, close the whole activity; other flows pop back
        // to the previous fragment.
        if (id == R.id.title_bar_left_back_iv) {
            if (getActivity() instanceof OnBoardingActivity) {
                if (deviceAddType == DeviceNetworkType.MESH.getFlag() || DevAddStateHelper.getInstance().getState().isMasterUnit() ||
                        deviceAddType == DeviceNetworkType.WIFI.getFlag()) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        } else if (id == R.id.scan_retry_layout) {
            // startScan ignores this when a scan is still running, though the spinner is shown
            // again.
            retryLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            startScan();
        } else if (id == R.id.add_by_qrcode_tv) {
            DeviceAddByQrcodeActivity.startWithFlags(getActivity(), deviceIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView so the lists and the add type exist when initViews builds
        // the adapter.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only when the base class returns a view.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        if (superView != null) {
            initViews(superView);
        }
        return superView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending scanRunnable posts so no delayed retry runs after the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (getActivity() instanceof OnBoardingActivity) {
            ((OnBoardingActivity) getActivity()).setWifiScanRequested(false);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so only the retry row is hidden before
        // scanning.
        retryLayout.setVisibility(View.GONE);
        startScan();
    }

    /**
     * Each run counts one attempt. An empty result posts the next run 2 seconds later, and the
     * fourth run stops without a request, so at most three scans are sent. For example, empty,
     * empty, empty gives runs 1 to 3 scanning and run 4 ending the spinner with the list left
     * empty.
     */
    public final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                scanCount++;
                if (scanCount > COUNT_FOUND_WIFI) {
                    isScanning = false;
                    refreshLayout.setRefreshing(false);
                    handler.removeCallbacks(scanRunnable);
                } else {
                    ArrayList<TPWOnboardWifiInfo> wifiInfoList = new ArrayList<>();
                    // The gateway address of the current Wi-Fi connection is passed with the fixed
                    // values 0 and 80.
                    DevAddContext.INSTANCE.scanWifiList(wifiInfoList, TPWifiManager.getInstance(getActivity().getApplicationContext()).getGateWayString(),
                            0, 80, new WifiScanListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    // Failure ends the scan and shows the retry row with an empty
                                    // list. If the phone has left the target SSID, showScanFailure
                                    // adds otherWifiItem and the settings tips appear; otherwise
                                    // otherWifiItem is added and the error message for the code is
                                    // shown as a toast.
                                    if (getActivity() != null && !getActivity().isDestroyed()) {
                                        handler.removeCallbacks(scanRunnable);
                                        isScanning = false;
                                        refreshLayout.setRefreshing(false);
                                        // 发现热点：发现失败 -> 清空列表，显示【手动配网】+【重新发现热点】选项
                                        wifiList.clear();
                                        retryLayout.setVisibility(View.VISIBLE);
                                        if (!TPWifiManager.getInstance(getActivity().getApplicationContext()).isConnectedWifi(((OnBoardingActivity) getActivity()).getWifiToConnect().getSsid())) {
                                            showScanFailure();
                                            CommonHelper.showWifiSettingTips(getActivity(), TAG,
                                                    ((OnBoardingActivity) getActivity()).getWifiToConnect().getSsid());
                                        } else {
                                            wifiList.add(otherWifiItem);
                                            wifiAdapter.notifyDataSetChanged();
                                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                                        }
                                    }
                                }

                                @Override
                                public void onWifiFound(ArrayList<TPWOnboardWifiInfo> accessPointList) {
                                    // A non-empty result replaces the list and appends
                                    // otherWifiItem last, the position onItemClick treats as
                                    // choosing another network.
                                    if (accessPointList.isEmpty()) {
                                        // 发现热点：扫描结果为空 -> 延迟2秒再次发送扫描请求
                                        handler.postDelayed(scanRunnable, 2000);
                                    } else {
                                        handler.removeCallbacks(scanRunnable);
                                        isScanning = false;
                                        refreshLayout.setRefreshing(false);
                                        // 发现热点：扫描结果非空 -> 更新列表，显示热点列表选项
                                        wifiList.clear();
                                        wifiList.addAll(accessPointList);
                                        wifiList.add(otherWifiItem);
                                        wifiAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                }
            }
        }
    };
}
