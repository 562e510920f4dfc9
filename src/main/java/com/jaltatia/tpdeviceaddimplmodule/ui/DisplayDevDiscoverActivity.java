/*
 * Lists cameras found by probing through one device and lets the user add any of them as a
 * channel. onCreate registers two request tags, reads the device id and list type from the intent,
 * builds the adapter and main-thread handler, and then binds the views; a post on the refresh
 * layout starts the first probe. Probe results are merged into two parallel lists, onvifDevices
 * for the adapter and probeDevices with the raw beans, and both are appended and cleared together
 * so that one position indexes both. An add result opens the success screen or the password
 * screen, or shows a toast. onDestroy cancels the tagged requests and any queued refresh runnable.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.DisplayDevDiscoverBinding;
import app.deviceadd.CloudServiceBinding;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.NvrAddCallback;
import app.deviceadd.ProbeCallback;
import app.deviceadd.ServiceLocator;
import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.DisplayAddNoDevTipActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddChannelEnterPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddChannelSuccessActivity;
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean;
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

@Route(path = "/DeviceAdd/DisplayDevDiscoverActivity")
public class DisplayDevDiscoverActivity extends CommonBaseActivity<DisplayDevDiscoverBinding>
        implements OnvifDeviceAdapter.OnAddDeviceListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "DisplayDevDiscoverActivity";

    /**
     * Intent keys written by start and read back in initData.
     */
    private static final String EXTRA_LIST_TYPE = "extra_list_type";
    private static final String EXTRA_DEVICE_ID = "extra_device_id";

    public long deviceId;
    public int listType;
    public ArrayList<DeviceBeanFromOnvif> onvifDevices;
    public OnvifDeviceAdapter discoverAdapter;
    public TextView emptyText;
    public SwipeRefreshLayout refreshLayout;

    public String selectedIp;
    public ArrayList<CameraDisplayProbeDeviceBean> probeDevices;

    /**
     * Both tags are added to getStringList in initView4, so onDestroy's cancelJobs call covers the
     * probe and add requests.
     */
    public final String discoverRequestTag = TAG + "_reqDiscoverDisplayDevs";
    public final String addRequestTag = TAG + "_reqDisplayAddDev";

    public Handler handler;
    public boolean refreshTimeoutPending = false;

    /**
     * When run, it starts a new probe and then clears the pending flag that onRefresh and
     * onDestroy check before removing it.
     */
    public final Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            refreshDevices();
            refreshTimeoutPending = false;
        }
    };

    public CloudServiceBinding cameraApi;

    /**
     * listType is carried through to every request, and in onBackPressed it picks the destination:
     * 0 goes to the main screen's first tab, and any other value goes to the local device list.
     */
    public static void start(Activity activity, long deviceId, int listType) {
        Intent intent = new Intent(activity, DisplayDevDiscoverActivity.class);
        intent.putExtra(EXTRA_LIST_TYPE, listType);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        activity.startActivity(intent);
    }

    public boolean redirected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery redirects, super.onCreate and setup are skipped, and redirected lets
        // onDestroy hand the same case back to the recovery helper.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            redirected = true;
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initView4();
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) {
            return;
        }
        super.onDestroy();
        // Cancels whatever is still running under the two registered tags.
        cameraApi.cancelJobs(getStringList());
        if (refreshTimeoutPending) {
            handler.removeCallbacks(refreshTimeoutTask);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public DisplayDevDiscoverBinding createBinding() {
        return DisplayDevDiscoverBinding.inflate(getLayoutInflater());
    }

    /**
     * Must run before any probe or add is issued, because the cancel in onDestroy works only from
     * this list.
     */
    public void initView4() {
        getStringList().add(discoverRequestTag);
        getStringList().add(addRequestTag);
    }

    @Override
    public void onBackPressed() {
        // The confirm dialog appears only when the device list service cannot show the list;
        // button 1 just dismisses it, and only button 2 navigates, clearing the activities above
        // the target.
        if (ServiceLocator.INSTANCE.getDeviceListService().canShowDeviceList()) {
            ServiceLocator.INSTANCE.getDeviceListService().showDeviceList(this, true, new ArrayList<>());
        } else {
            TipsDialog.newInstance(getString(R.string.B4), "",
                    false, false)
                    .addButton(1, getString(R.string.d0))
                    .addButton(2, getString(R.string.j0),
                            R.color.f)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int buttonRes, TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            if (buttonRes == 2) {
                                if (listType == 0) {
                                    ARouter.getInstance().build("/ModuleMain/MainActivity").withFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    ).withInt("tab_index", 0)
                                            .navigation(DisplayDevDiscoverActivity.this);
                                } else {
                                    ARouter.getInstance().build("/DeviceListManager/LocalDeviceListActivity")
                                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                            .navigation(DisplayDevDiscoverActivity.this);
                                }
                            }
                        }
                    })
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int viewId = view.getId();
        if (viewId == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (viewId == R.id.I8) {
            DisplayAddNoDevTipActivity.start(this);
        }
    }

    @Override
    public void onAddClick(int position) {
        // position indexes both lists, which holds because refreshDevices appends to them in the
        // same step and setLoading clears them together.
        selectedIp = onvifDevices.get(position).getIp();
        cameraApi.addCamera(deviceId, listType, selectedIp, "",
                false, probeDevices.get(position), new NvrAddCallback() {
                    @Override
                    public void onLoading() {
                        showLoadingText(null);
                    }

                    @Override
                    public void onAddResult(DevResponse response, NVRAddMultiCamerasResult camerasResult) {
                        dismissLoading();
                        // Errors are checked at two levels: the response error for the request
                        // itself, then the camera result's own code; any other nonzero camera code
                        // is shown as a toast using the network layer's message.
                        if (response.getError() == 0) {
                            if (camerasResult.getErrorCode() == 0) {
                                DeviceAddChannelSuccessActivity.startWithChannel(
                                        DisplayDevDiscoverActivity.this,
                                        deviceId,
                                        listType,
                                        camerasResult.getChannelID()
                                );
                            } else if (camerasResult.getErrorCode() == -71554) {
                                // The camera needs a password before it can be added
                                DeviceAddChannelEnterPwdActivity.startChannelEnterPwd(
                                        DisplayDevDiscoverActivity.this,
                                        deviceId,
                                        listType,
                                        camerasResult.getIp(),
                                        probeDevices.get(position)
                                );
                            } else {
                                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(
                                        camerasResult.getErrorCode()));
                            }
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(
                                    response.getError()));
                        }
                    }
                }, addRequestTag);
    }

    public final void initData() {
        cameraApi = DeviceAddRepository.INSTANCE;
        // Missing extras default to -1 for both values.
        listType = getIntent().getIntExtra(EXTRA_LIST_TYPE, -1);
        deviceId = getIntent().getLongExtra(EXTRA_DEVICE_ID, -1);
        onvifDevices = new ArrayList<>();
        probeDevices = new ArrayList<>();
        discoverAdapter = new OnvifDeviceAdapter(this, onvifDevices, this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Linear scan by IP used to skip beans already listed, so repeated probes do not duplicate
     * rows.
     */
    public final boolean containsIp(String ipAddress) {
        for (DeviceBeanFromOnvif onvif : onvifDevices) {
            if (onvif.getIp().equals(ipAddress)) {
                return true;
            }
        }
        return false;
    }

    public final void initViews() {
        initTitleBar();
        initEmptyText();
        initRecyclerView();
        initRefreshLayout();
        // Hooks the I8 view into onClick, which opens the no-device tips screen.
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.I8));
    }

    public final void initRecyclerView() {
        RecyclerView deviceRecycler = findViewById(R.id.L8);
        deviceRecycler.setAdapter(discoverAdapter);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    public final void initEmptyText() {
        TextView tipsText = findViewById(R.id.K8);
        tipsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        emptyText = findViewById(R.id.J8);
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.ff);
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(this);
    }

    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.M8);
        refreshLayout.setColorSchemeResources(R.color.t);
        refreshLayout.setOnRefreshListener(this);

        // Posting queues the first probe on the main thread after onCreate finishes, showing the
        // spinner and clearing the lists first.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                setLoading(true);
                refreshDevices();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Drops any queued timeout probe so that a pull-to-refresh does not trigger a second
        // probe.
        if (refreshTimeoutPending) {
            handler.removeCallbacks(refreshTimeoutTask);
        }
        refreshTimeoutPending = false;
        refreshDevices();
    }

    /**
     * With true, both lists are cleared together and the adapter is reset. In every case the
     * searching text is made visible, and onProbeResult then replaces it or hides it.
     */
    public final void setLoading(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
        if (refresh) {
            onvifDevices.clear();
            probeDevices.clear();
            discoverAdapter.notifyDataSetChanged();
        }
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.display_dev_discover_searching);
    }

    public final void refreshDevices() {
        // onStart clears the lists again, and results are merged by IP. For example, with 2 rows
        // listed and 3 beans returned, one of them with a known IP, 2 rows are appended and
        // notifyItemRangeInserted(2, 2) is called.
        cameraApi.probeCameras(deviceId, listType, new ProbeCallback() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onProbeResult(DevResponse response, ArrayList<CameraDisplayProbeDeviceBean> deviceBeans) {
                setLoading(false);
                if (response.getError() == 0) {
                    // An empty result keeps the empty text visible but changes it to b1.
                    if (deviceBeans.isEmpty()) {
                        emptyText.setText(R.string.b1);
                    } else {
                        int originSize = onvifDevices.size();
                        for (int i = 0; i < deviceBeans.size(); i++) {
                            if (!containsIp(deviceBeans.get(i).getIp())) {
                                // A null MAC is stored as an empty string; every other constructor
                                // argument except name and IP is a fixed value.
                                String strMac = deviceBeans.get(i).getStrMac();
                                onvifDevices.add(new DeviceBeanFromOnvif(
                                        strMac == null ? "" : strMac,
                                        -1,
                                        80,
                                        0,
                                        deviceBeans.get(i).getName(),
                                        deviceBeans.get(i).getIp(),
                                        0,
                                        false,
                                        "",
                                        0,
                                        0,
                                        "",
                                        "",
                                        "",
                                        -1,
                                        0,
                                        0));
                                // The raw bean is appended in the same step as its row to keep the
                                // positions matched.
                                probeDevices.add(deviceBeans.get(i));
                            }
                        }
                        discoverAdapter.notifyItemRangeInserted(originSize, onvifDevices.size() - originSize);
                        // The empty text is hidden even when every bean was a duplicate and
                        // nothing was inserted.
                        emptyText.setVisibility(View.GONE);
                    }
                } else {
                    // On a request error, the toast appears while the empty text still shows the
                    // searching message set by setLoading.
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }
        }, discoverRequestTag);
    }

}
