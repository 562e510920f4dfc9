/*
 * Scans for Wi-Fi networks through the shared IPCAppContext onboarding calls and lists them so the
 * user can pick the one passed to the add-device page. initData starts onboarding with the phone's
 * gateway and registers an event handler. The first scan starts once the view is laid out; later
 * scans come from swipe-to-refresh or the retry row. A scan is requested only while the phone is
 * connected to the SSID of the Wi-Fi selected earlier, and its result arrives as an app event
 * matched by session id. After every completed scan or failure, an "others" row is appended, and
 * choosing it opens manual security choice.
 */
package com.jaltatia.ipc.ui.device.add;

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
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;

public class OnBoardingSelectWifiFragment extends DeviceAddBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WifiScanListAdapter.WifiItemClickListener {

    private static final String TAG = OnBoardingSelectWifiFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mWifiListRv;

    private ArrayList<TPWifiScanResult> mWifiList;

    private TextView mOtherNetworkTV;

    /**
     * Reused row with the localized "others" label, an empty second field and zero numbers. Every
     * refill clears the list before adding it, so it appears at most once.
     */
    private TPWifiScanResult mOtherWifiItem;

    private TitleBar mTitleBar;

    /**
     * Makes startScan ignore a refresh while a scan is running; the matching event or
     * showScanFailed clears it.
     */
    private boolean mIsScanning;

    private WifiScanListAdapter mWifiListAdapter;

    /**
     * Id returned by onboardReqScanWifi. Only events carrying this id are handled as this page's
     * scan result, and a negative id means the request was not issued.
     */
    private int mScanWifiSessionID;

    private IPCAppContext mAppContext;

    private LinearLayout mRetryLayout;

    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler(){
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.d(TAG, "mAppEventHandler : " + event.id + " " + event.param0 + " " + event.param1 + " " + event.lparam);
            // The handler receives other app events too; those are ignored here.
            if (event.id == mScanWifiSessionID) {
                mIsScanning = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mWifiList.clear();
                // A param0 of 0 means success; otherwise param1 holds the code passed to
                // getErrorMessage for the toast.
                if (event.param0 == 0) {
                    //get scan result
                    mWifiList.addAll(mAppContext.onboardGetScannedWifiList());
                } else {
                    //show fail
                    mRetryLayout.setVisibility(View.VISIBLE);
                    // If the phone has left the selected network, the failure is shown as a
                    // connection problem instead of the error toast. The early return matters
                    // because showScanFailed has already appended the others row, so falling
                    // through would add it a second time.
                    if (!ResourceCleaner.getInstance(getActivity().getApplicationContext()).isConnectedTo(((OnBoardingActivity)getActivity()).getSelectedWifi().getSsid())) {
                        showScanFailed();
                        DateUtils.showWifiConnectionTip(getActivity(), TAG);
                        return;
                    }
                    showToast(mAppContext.getErrorMessage(event.param1));
                }
                // The others row goes last so that onItemClick can treat the final position as
                // that entry.
                mWifiList.add(mOtherWifiItem);
                mWifiListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_onboarding_select_wifi, container, false);
        initViews(fragView);
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((OnBoardingActivity)getActivity()).setSelectWifiPageActive(false);
        IPCApplication.instance.getAppContext().unregisterEventListener(mAppEventHandler);
    }

    @Override
    public void initData() {
        mWifiList = new ArrayList<>();
        mOtherWifiItem = new TPWifiScanResult(getString(R.string.device_add_others), "", 0,0, 0);
        ((OnBoardingActivity)getActivity()).setSelectWifiPageActive(true);
        mAppContext = IPCApplication.instance.getAppContext();
        // Onboarding is started with the gateway of the phone's current network, before the
        // handler is registered and before any scan can be requested.
        mAppContext.onboardInit(ResourceCleaner.getInstance(getActivity().getApplicationContext()).getGateway(), 80, 0);
        mAppContext.registerEventListener(mAppEventHandler);
        mIsScanning = false;
        Logger.d(TAG, "initdate" + mScanWifiSessionID);
    }

    @Override
    public void initViews(View fragView) {
        mTitleBar = ((OnBoardingActivity)getActivity()).getTitleBar();
        ((OnBoardingActivity)getActivity()).resetTitleBar(mTitleBar);
        mTitleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        mOtherNetworkTV = (TextView)fragView.findViewById(R.id.wifi_select_others_tv);
        mOtherNetworkTV.setOnClickListener(this);
        mWifiListRv = (RecyclerView)fragView.findViewById(R.id.fragment_onboarding_select_wifi_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout)fragView.findViewById(R.id.fragment_onboarding_select_wifi_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        mWifiListAdapter = new WifiScanListAdapter(getActivity(), mWifiList, this);
        mWifiListRv.setAdapter(mWifiListAdapter);
        mWifiListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue, so the spinner and the first scan start after the view is
        // attached and laid out.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                startScan();
            }
        });
        mRetryLayout = (LinearLayout)fragView.findViewById(R.id.device_add_wifi_retry_layout);
        mRetryLayout.setOnClickListener(this);
        mRetryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                getActivity().getFragmentManager().popBackStack();
                break;
            case R.id.device_add_wifi_retry_layout:
                mRetryLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(true);
                startScan();
                break;
            default:
                break;
        }
    }

    public static OnBoardingSelectWifiFragment newInstance() {
        Bundle args = new Bundle();
        OnBoardingSelectWifiFragment fragment = new OnBoardingSelectWifiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(final int position) {
        // The others row is always last; for example, an item count of 4 makes position 3 open the
        // security-choice page.
        if (position == mWifiListAdapter.getItemCount() - 1) {
            ((OnBoardingActivity)getActivity()).showWifiSecurityChooseFragment();
        } else {
            // An auth value of 0 goes straight to the add-device page; any other value asks for a
            // password first.
            if (mWifiList.get(position).getAuth() == 0) {
                ((OnBoardingActivity)getActivity()).showAddDeviceFragment(mWifiList.get(position));
            } else {
                final CommonWithPicEditTextDialog commonDialog = CommonWithPicEditTextDialog.newInstance(getString(R.string.onboarding_device_enter_password_dialog), true, false, 2);
                commonDialog.setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonWithPicEditTextDialog dialog) {
                        dialog.dismiss();
                        // The typed password is stored on the scan result itself, so the object
                        // handed to the add-device page carries it.
                        mWifiList.get(position).setPassword(dialog.getEditText().getClearEditText().getText().toString());
                        ((OnBoardingActivity)getActivity()).showAddDeviceFragment(mWifiList.get(position));
                    }
                });
                commonDialog.show(getFragmentManager(), TAG);
            }
        }
    }


    private void startScan() {
        // A swipe during a running scan returns here and leaves the spinner on; the pending result
        // event turns it off.
        if (mIsScanning)
            return;
        // The list is cleared and the adapter notified, so the old rows leave the screen until a
        // result or failure refills the list.
        mWifiList.clear();
        mWifiListAdapter.notifyDataSetChanged();
        mIsScanning = true;
        // While the phone is off the selected network, no scan is requested; the failure state and
        // a connection tip are shown instead.
        if (!ResourceCleaner.getInstance(getActivity().getApplicationContext()).isConnectedTo(((OnBoardingActivity)getActivity()).getSelectedWifi().getSsid())) {
            showScanFailed();
            DateUtils.showWifiConnectionTip(getActivity(), TAG);
        } else {
            mScanWifiSessionID = mAppContext.onboardReqScanWifi();
            mRetryLayout.setVisibility(View.GONE);
            Logger.d(TAG, "mScanWifiSessionID: " + mScanWifiSessionID);
            // A negative id means no event will arrive for this request, so the failure state has
            // to be shown now.
            if (mScanWifiSessionID < 0) {
                showScanFailed();
            }
        }
    }


    @Override
    public void onRefresh() {
        startScan();
    }

    /**
     * Ends a scan attempt by clearing the flag and spinner and showing retry. The list then holds
     * only the others row, because the caller cleared it just before.
     */
    private void showScanFailed() {
        mIsScanning = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mRetryLayout.setVisibility(View.VISIBLE);
        mWifiList.add(mOtherWifiItem);
        mWifiListAdapter.notifyDataSetChanged();
    }


}
