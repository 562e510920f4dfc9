/*
 * Scans for Wi-Fi networks, lists them in a swipe-to-refresh list, connects to the network the
 * user taps, and then moves the activity to its select-wifi step. Both scan and connect replies
 * arrive as WifiEvents on one registered listener; type 0 events carry scan results and type 1
 * events carry connect results. Each event is acted on only if its requestId matches the latest
 * discoverId or connectId. After a connect event with errorCode 0, a 500 ms delayed check confirms
 * the phone is actually on the selected SSID and reconnects up to three times before showing a
 * failure. When a scan fails, an empty-state view offers buttons for permissions, location
 * settings and help.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;

public class OnboardingAutoScanFragment extends DeviceAddBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WifiScanResultAdapter.OnItemClickListener {
    public static final String TAG = OnboardingAutoScanFragment.class.getSimpleName();
    private ArrayList<TPWifiScanResult> scanResults;
    private WifiScanResultAdapter resultAdapter;
    private TextView errorText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Request id of the most recent scan. Scan events with any other id are ignored.
     */
    private int discoverId;
    /**
     * Request id of the most recent connect. It is replaced on every retry and after password
     * entry, so only the newest attempt's event is handled.
     */
    private int connectId;
    /**
     * Keeps startDiscover from starting a second scan while one is in progress. It is cleared by
     * the matching scan event or when a scan fails to start.
     */
    private boolean scanning;
    /**
     * Records whether the loading dialog is shown, so repeated show or hide calls do nothing.
     */
    private boolean connecting;
    private TitleBar titleBar;
    /**
     * The network last tapped. The password dialog stores the typed password on it, and the
     * delayed connection check reads its SSID.
     */
    TPWifiScanResult selectedResult;
    private ResourceCleaner.WifiEventListener scanEventListener;
    /**
     * Counts reconnect attempts made after a connect reported success but the phone was not on the
     * SSID. It is reset after the third attempt fails and in onStop.
     */
    private int retryCount;

    private LinearLayout emptyView;
    private ScrollView emptyScrollView;
    private TextView permissionButton;
    private TextView helpButton;
    private TextView gpsCheckButton;

    protected IPCAppContext appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling initData from onCreate registers the listener and starts the first scan once per
        // fragment instance. It also ensures scanResults exists before initViews builds the
        // adapter around it.
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_auto_scan, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        retryCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so WifiEvents stop reaching this fragment once it is destroyed.
        ResourceCleaner.getInstance(getActivity().getApplicationContext()).unregisterListener(scanEventListener);
    }

    @Override
    public void initData() {
        appContext = IPCApplication.instance.getAppContext();
        scanEventListener = new ResourceCleaner.WifiEventListener() {
            @Override
            public void onEventMainThread(ResourceCleaner.WifiEvent evt) {
                Logger.log(TAG, evt.toString());
                Logger.log(TAG, "here");
                switch (evt.type) {
                    case 0:
                        // A reply to an older scan does not match discoverId and is dropped.
                        if (evt.requestId == discoverId) {
                            scanning = false;
                            refreshLayout.setRefreshing(false);
                            // The list is cleared even on failure, so a failed scan leaves it
                            // empty while the empty state is shown.
                            scanResults.clear();
                            if (evt.errorCode == 0) {
                                scanResults.addAll((ArrayList<TPWifiScanResult>) evt.results);
                                showEmptyState(false);
                            } else {
                                showEmptyState(true);
                            }
                            resultAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 1:
                        Logger.log(TAG, "wifi connect finish");
                        // Events from superseded connect attempts are ignored.
                        if (evt.requestId == connectId) {
                            if (evt.errorCode == 0) {
                                /**
                                 * 获取到wifi列表将连接wifi指令发向手机,连接成功后进行一个轮询,固定时间(500ms)获取wifi连接状态,防止wifi变换太快,连接卡在等待的情况
                                 */
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The delayed task can run after the fragment has
                                                // detached; getActivity is then null and the check
                                                // is skipped.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                if (ResourceCleaner.getInstance(getActivity().getApplicationContext()).isConnectedTo(selectedResult.getSsid())) {
                                                    onWifiConnected();
                                                } else {
                                                    // Worked example: each errorCode 0 event leads to a
                                                    // check. If the checks keep failing, retryCount goes
                                                    // 0→1, 1→2, then 2→3, each time with a new connect.
                                                    // The fourth failing check finds 3, resets the count
                                                    // to 0 and shows the failure. That makes up to 3
                                                    // retries and 4 checks.
                                                    if (retryCount < 3) {
                                                        retryCount++;
                                                        connectId = ResourceCleaner.getInstance(getActivity().getApplicationContext()).connect(selectedResult, true);
                                                    } else {
                                                        retryCount = 0;
                                                        hideConnectingDialog();
                                                        DateUtils.showWifiConnectFailure(getActivity(), TAG);
                                                    }
                                                }
                                            }
                                        }, 500
                                );
                            } else if (evt.errorCode == -3) {
                                // An errorCode of -3 closes the dialog and asks for a password.
                                // The dialog's confirm handler then starts a new connect.
                                hideConnectingDialog();
                                promptPassword();
                            } else {
                                hideConnectingDialog();
                                DateUtils.showWifiConnectFailure(getActivity(), TAG);
                            }
                        }

                        break;

                    default:
                        break;
                }
            }
        };
        ResourceCleaner.getInstance(getActivity().getApplicationContext()).registerListener(scanEventListener);
        // discoverId holds this first scan's id. Any later startDiscover replaces it, after which
        // only the newer scan's event is handled.
        discoverId = ResourceCleaner.getInstance(getActivity().getApplicationContext()).startScan(new WifiScanCallback(), null);
        // This list must exist before initViews passes it to WifiScanResultAdapter.
        scanResults = new ArrayList<>();
        scanning = false;
        connecting = false;
        selectedResult = null;
        retryCount = 0;

    }

    @Override
    public void initViews(View view) {
        titleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
        ((OnBoardingActivity) getActivity()).setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        errorText = (TextView) view.findViewById(R.id.fragment_onboarding_auto_scan_error_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_onboarding_auto_scan_recyclerview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_onboarding_auto_scan_swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        errorText.setOnClickListener(this);
        // The adapter is built on scanResults and is refreshed with notifyDataSetChanged after
        // each matching scan event.
        resultAdapter = new WifiScanResultAdapter(getActivity(), scanResults, this);
        recyclerView.setAdapter(resultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        // The work is posted to the layout's queue, so the refresh spinner is turned on and a scan
        // started once the view can handle it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                startDiscover();
            }
        });

        emptyScrollView = (ScrollView) view.findViewById(R.id.scan_empty_scrollView);
        emptyView = (LinearLayout) view.findViewById(R.id.device_add_empty_view);
        permissionButton = (TextView) view.findViewById(R.id.scan_empty_check_system_permission_btn);
        permissionButton.setOnClickListener(this);
        helpButton = (TextView) view.findViewById(R.id.scan_empty_view_help_btn);
        helpButton.setOnClickListener(this);
        gpsCheckButton = (TextView) view.findViewById(R.id.scan_empty_GPS_check_btn);
        gpsCheckButton.setOnClickListener(this);
        if (emptyScrollView != null) {
            emptyScrollView.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            // While the empty-state scroll view is visible, pull-to-refresh is
                            // enabled only when that view is scrolled to the top, where scrollY is
                            // 0.
                            if (refreshLayout != null && emptyScrollView.getVisibility() == View.VISIBLE)
                                refreshLayout.setEnabled(emptyScrollView.getScrollY() == 0);
                        }
                    });
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                // Back closes the whole host activity instead of popping a fragment.
                getActivity().finish();
                break;
            case R.id.fragment_onboarding_auto_scan_error_tv:
            // The error text and the empty-state help button both lead to the reprepare step.
            case R.id.scan_empty_view_help_btn:
                ((OnBoardingActivity) getActivity()).showReprepareFragment();

                break;
            case R.id.scan_empty_check_system_permission_btn:
                ScreenUtils.openAppPermissionSettings(getActivity());
                break;
            case R.id.scan_empty_GPS_check_btn:
                ScreenUtils.openLocationSettings(getActivity());
                break;
            default:
                break;
        }
    }

    private void onWifiConnected() {
        hideConnectingDialog();
        ((OnBoardingActivity) getActivity()).showSelectWifiFragment();


    }

    @Override
    public void onItemClick(int position) {
        // The tapped network is stored both here and in the activity, before any connect starts.
        selectedResult = scanResults.get(position);
        ((OnBoardingActivity) getActivity()).setSelectedWifi(scanResults.get(position));
        // If the phone is already on this SSID, the connect is skipped and the flow moves straight
        // on.
        if (ResourceCleaner.getInstance(getActivity().getApplicationContext()).isConnectedTo(scanResults.get(position).getSsid())) {
            onWifiConnected();
        } else {
            // An auth value of 0 connects at once without a password; any other value asks for a
            // password first.
            if (selectedResult.getAuth() == 0) {
                connectId = ResourceCleaner.getInstance(getActivity().getApplicationContext()).connect(scanResults.get(position), true);
                showConnectingDialog();
            } else {
                promptPassword();
            }
        }
    }


    private void startDiscover() {
        Logger.log(TAG, "startDiscover");
        // A refresh during a scan does nothing; the spinner stops when the pending scan's event
        // arrives.
        if (!scanning) {
            showEmptyState(false);
            scanning = true;
            discoverId = ResourceCleaner.getInstance(getActivity().getApplicationContext()).startScan(new WifiScanCallback(), null);
            // A negative id means the scan could not start, so the state is reset at once and the
            // empty view is shown.
            if (discoverId < 0) {
                scanning = false;
                refreshLayout.setRefreshing(false);
                showEmptyState(true);
            }
        }
    }

    @Override
    public void onRefresh() {
        Logger.log(TAG, "onRefresh");
        startDiscover();
    }

    private void showConnectingDialog() {
        if (!connecting) {
            showLoading(null);
            connecting = true;
        }
    }

    private void hideConnectingDialog() {
        if (connecting) {
            dismissLoading();
            connecting = false;
        }
    }

    private void showEmptyState(boolean show) {
        // When show is true, the empty view is shown and the list and error text are hidden; false
        // does the reverse.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        errorText.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void promptPassword() {
        CommonWithPicEditTextDialog commonWithPicEditTextDialog = CommonWithPicEditTextDialog.newInstance(getString(R.string.onboarding_device_enter_password_dialog), true, false, 2);
        Logger.log(TAG, "null? " + Boolean.toString(commonWithPicEditTextDialog.getEditText() == null));
        commonWithPicEditTextDialog.setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                dialog.dismiss();
                // The typed password is stored on selectedResult and pushed to the activity before
                // the new connect request is sent.
                selectedResult.setPassword(
                        dialog.getEditText().getClearEditText().getText().toString());
                ((OnBoardingActivity) getActivity()).setSelectedWifi(selectedResult);
                connectId = ResourceCleaner.getInstance(getActivity().getApplicationContext()).connect(selectedResult, true);
                showConnectingDialog();
            }
        }).show(getFragmentManager(), TAG);
    }

    public static OnboardingAutoScanFragment newInstance() {
        Bundle args = new Bundle();

        OnboardingAutoScanFragment fragment = new OnboardingAutoScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes a fixed name to the base callback constructor. Each startScan call creates a new
     * instance.
     */
    public class WifiScanCallback extends ResourceCleaner.WifiConnectCallbackBase {
        public WifiScanCallback() {
            super("MERCURY_IPC");
        }

    }
}
