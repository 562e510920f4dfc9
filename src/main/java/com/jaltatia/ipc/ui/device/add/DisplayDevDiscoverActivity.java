/*
 * Discovers display devices for a given device id and list type, lists them, and adds the one the
 * user taps. A discovery request goes to the app controller. Its result event updates the list and
 * starts a five-second timer that issues the next request, so discovery repeats while the screen
 * is open. Pull-to-refresh cancels a pending timer and asks again. Tapping a row sends a probe for
 * that IP: success opens the channel-success screen, and a password error opens password entry.
 * Incoming events are matched to requests by id.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CameraDisplayProbeDeviceBean;
import com.jaltatia.ipc.bean.DeviceBeanFromOnvif;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.device.add.cameradisplay.DisplayAddNoDevTipActivity;
import com.jaltatia.ipc.ui.device.add.password.DeviceAddChannelEnterPwdActivity;
import com.jaltatia.ipc.ui.device.add.success.DeviceAddChannelSuccessActivity;
import com.jaltatia.ipc.ui.deviceSetting.NVROverviewActivity;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.ui.mine.MineLocalDeviceActivity;
import com.jaltatia.ipc.util.AppEventUtil;

import core.view.util.ViewUtils;

import java.util.ArrayList;

public class DisplayDevDiscoverActivity extends BaseActivity implements
        DiscoverDeviceAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Delay between a discovery result and the next automatic request.
     */
    private static final long DISCOVER_TIMEOUT_MS = 5 * 1000;

    private static final String TAG = DisplayDevDiscoverActivity.class.getSimpleName();

    private Handler handler;
    /**
     * True while a timer round is queued. startTimeout sets it, and it is cleared when the
     * runnable fires or on refresh. onDestroy and onRefresh use it to decide whether a callback
     * must be removed.
     */
    private boolean discovering = false;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // requestDiscover runs while discovering is still true, so it skips
            // setRefreshing(true). Automatic rounds therefore keep the current rows and show no
            // spinner; the flag is cleared only afterwards.
            requestDiscover();
            discovering = false;
        }
    };

    private int listType;
    private long deviceId;

    /**
     * Rows shown by the adapter, kept free of duplicate IPs by containsIp.
     */
    private ArrayList<DeviceBeanFromOnvif> devices;
    private String selectedIp;

    private TextView guideTv;
    private SwipeRefreshLayout refreshLayout;
    private DiscoverDeviceAdapter adapter;

    //for request
    private int discoverRequestId;
    private int probeRequestId;

    private void initData() {
        listType = getIntent().getIntExtra("extra_list_type", -1);
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        devices = new ArrayList<>();
        // mController is an inherited field. Once registered, eventHandler receives events until
        // onDestroy unregisters it.
        mController = IPCApplication.sInstance.getController();
        mController.registerEventListener(eventHandler);
        // The adapter is given devices. This class changes that list and then calls a notify
        // method on the adapter.
        adapter = new DiscoverDeviceAdapter(this, devices, this);
        // Created during onCreate, so it uses the main looper and the timeout runnable runs on the
        // UI thread.
        handler = new Handler();
    }

    private void initGuideViews() {
        ((TextView) findViewById(R.id.display_add_channel_discover_guide_title))
                .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        guideTv = findViewById(R.id.display_add_channel_discover_guide_content);
    }

    private void initRecyclerView() {
        RecyclerView discoverRecyclerView = findViewById(R.id.display_discover_dev_recyclerview);
        discoverRecyclerView.setAdapter(adapter);
        discoverRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.display_discover_dev_swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        refreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the view is laid out. It turns on the spinner, clears the list
        // and sends the first request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                requestDiscover();
            }
        });
    }

    private void initTitleBar() {
        TitleBar tb = findViewById(R.id.title_bar);
        tb.setDividerVisibility(View.GONE);
        tb.setOnLeftClickListener(this);
    }

    private void initViews() {
        initTitleBar();
        initGuideViews();
        initRecyclerView();
        initRefreshLayout();
        ViewUtils.setOnClickListeners(this,
                new View[]{findViewById(R.id.display_add_auto_discover_error_tv)});
    }

    private void requestDiscover() {
        // A negative id means the controller rejected the request, and the error text is looked up
        // from that id.
        discoverRequestId = mController.devReqDiscoverDisplayDevs(deviceId, listType);
        if (discoverRequestId < 0) {
            showErrorToast(mController.getErrorMessage(discoverRequestId));
        } else {
            // Only rounds started by the user show the spinner and clear the list; timer rounds
            // keep the rows already shown.
            if (!discovering) {
                setRefreshing(true);
            }
        }
    }

    // Invalidates the finished request and schedules the next discovery round
    private void startTimeout() {
        // This also stops onDestroy from cancelling an already finished task, because that check
        // needs a positive id.
        discoverRequestId = Integer.MIN_VALUE;
        discovering = true;
        handler.postDelayed(timeoutRunnable, DISCOVER_TIMEOUT_MS);
    }

    private void refreshDevices() {
        // Rows are only appended, and the adapter is told about the new tail. For example, 3
        // existing rows plus 2 new IPs gives notifyItemRangeInserted(3, 2).
        int preDevicesNumber = devices.size();
        ArrayList<CameraDisplayProbeDeviceBean> discoverDevs = mController.devGetDisplayDiscoverProbeDevices(deviceId, listType);
        for (int i = 0; i < discoverDevs.size(); i++) {
            // IPs already listed are skipped, including repeats within one result, because
            // containsIp also sees rows added earlier in this loop.
            if (!containsIp(discoverDevs.get(i).getIp()))
                devices.add(
                        new DeviceBeanFromOnvif(discoverDevs.get(i).getIp(), discoverDevs.get(i).getStrMac(), -1L, 80, discoverDevs.get(i).getName()));
        }
        adapter.notifyItemRangeInserted(preDevicesNumber, devices.size() - preDevicesNumber);
        // An empty list replaces the searching text with the pull-to-refresh hint; otherwise the
        // guide is hidden.
        if (devices.size() == 0) {
            guideTv.setText(R.string.device_add_auto_discover_push_refresh);
        } else {
            guideTv.setVisibility(View.GONE);
        }
    }

    private boolean containsIp(String discoverDeviceIp) {
        for (DeviceBeanFromOnvif dev : devices) {
            // Each stored row must have a non-null IP, because equals is called on it.
            if (dev.getIp().equals(discoverDeviceIp)) {
                return true;
            }
        }
        return false;
    }

    private void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
        if (isRefreshing) {
            // Turning the spinner on always empties the list, so a manual refresh starts from zero
            // rows.
            devices.clear();
            adapter.notifyDataSetChanged();
        }
        // The guide is reset to the searching text on every call, including when refreshing stops.
        // refreshDevices then replaces it with the hint or hides it.
        guideTv.setVisibility(View.VISIBLE);
        guideTv.setText(R.string.camera_display_discover_channel);
    }

    @Override
    public void onItemClick(int position) {
        // Only one probe is tracked. A second tap replaces probeRequestId, so the first probe's
        // event is no longer matched.
        selectedIp = devices.get(position).getIp();
        probeRequestId = mController.devReqDisplayAddProbeDevs(deviceId, listType, selectedIp, "", false);
        if (probeRequestId < 0) {
            showErrorToast(mController.getErrorMessage(probeRequestId));
        } else {
            showLoadingDialog(null);
        }
    }

    @Override
    public void onBackPressed() {
        // When this static flag is set, back returns to the overview screen without showing the
        // exit dialog.
        if (NVROverviewActivity.sFromOverview) {
            NVROverviewActivity.start(this, true, -1);
        } else {
            TipsDialog.newInstance(getString(R.string.device_add_display_success_no_dev_exit), "", false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_exit), R.color.cancel_share_confirm_text_color)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int i, TipsDialog dialog) {
                            dialog.dismiss();
                            // Button 2 is the exit button; cancel (1) only closes the dialog. On
                            // exit, listType 0 leads to the main screen and any other value to the
                            // local device list.
                            if (i == 2) {
                                if (listType == 0) {
                                    MainActivity.start(DisplayDevDiscoverActivity.this);
                                } else {
                                    MineLocalDeviceActivity.start(DisplayDevDiscoverActivity.this, true, null);
                                }
                            }
                        }
                    })
                    .show(getFragmentManager(), TAG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.display_add_auto_discover_error_tv:
                DisplayAddNoDevTipActivity.start(this);
                break;
            case R.id.title_bar_left_back_iv:
                onBackPressed();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_dev_discover);
        initData();
        // initViews depends on the adapter and controller created in initData, since the recycler
        // view and the posted first request both use them.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a positive id counts as pending. Rejected requests are negative, and startTimeout
        // sets MIN_VALUE after each result.
        if (discoverRequestId > 0) {
            mController.appCancelTask(discoverRequestId);
        }
        // Removes a queued timer round so it cannot call requestDiscover after the screen is gone.
        if (discovering) {
            handler.removeCallbacks(timeoutRunnable);
        }
        mController.unregisterEventListener(eventHandler);
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events matching neither current id are ignored, including late results of replaced
            // requests.
            if (event.id == discoverRequestId) {
                onDiscoverEvent(event);
            } else if (event.id == probeRequestId) {
                onProbeEvent(event);
            }
        }
    };

    private void onDiscoverEvent(IPCAppEvent.AppEvent event) {
        // param0 of 0 means success; otherwise param1 holds the error code used for the message.
        setRefreshing(false);
        if (event.param0 == 0) {
            refreshDevices();
        } else {
            // Errors are shown only while nothing is listed, so a failed repeat round over a
            // filled list stays quiet.
            if (devices.size() == 0) {
                showErrorToast(mController.getErrorMessage(event.param1));
            }
        }
        // Runs after both success and failure, so discovery keeps repeating every five seconds
        // while the screen is open.
        startTimeout();
    }

    private void onProbeEvent(IPCAppEvent.AppEvent event) {
        dismissLoadingDialog();
        if (event.param0 == 0) {
            // On success, param1 is passed on to the success screen.
            DeviceAddChannelSuccessActivity.launch(this, deviceId, listType, event.param1);
        } else {
            // On a password error, the event buffer is turned into a string with the platform
            // default charset and passed to password entry.
            if (AppEventUtil.isPasswordError(event))
                DeviceAddChannelEnterPwdActivity.start(DisplayDevDiscoverActivity.this, deviceId, listType, new String(event.buffer));
            else
                showErrorToast(mController.getErrorMessage(event.param1));
        }
    }

    @Override
    public void onRefresh() {
        // Removes a queued timer round so the timer and the refresh do not both send a request.
        // Clearing discovering first makes requestDiscover show the spinner and clear the list.
        if (discovering)
            handler.removeCallbacks(timeoutRunnable);
        discovering = false;
        requestDiscover();
    }

    /**
     * The keys match those read in initData, where absent values become -1.
     */
    public static void start(Activity parent, long deviceId, int listType) {
        Intent intent = new Intent(parent, DisplayDevDiscoverActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_device_id", deviceId);
        parent.startActivity(intent);
    }
}
