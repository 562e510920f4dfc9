/*
 * Lists nearby Wi-Fi networks whose names match a keyword picked from the current device state,
 * then connects the phone to the one the user taps. Each scan and connect call to TPWifiManager
 * returns a request id. Results arrive through the subscriber registered in initData, and
 * onWifiEvent acts only on events whose id matches the latest stored one. mNeedScan keeps a second
 * scan from starting while one is pending, and mLoading keeps the loading view from being shown or
 * dismissed twice. onCreate runs initData before onCreateView runs initViews, so the list already
 * exists when the adapter is built.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.SwipeListBinding;
import app.track.TrackProxy;
import app.utils.CommonHelper;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;

import devadd.state.DevAddStateHelper;

import java.util.ArrayList;

public class OnboardingAutoScanFragment extends BaseDeviceAddFragment<SwipeListBinding> implements View.OnClickListener, CurrentWifiAdapter.OnCurrentWifiClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "OnboardingAutoScanFragment";
    /**
     * Main-thread handler that delays tryConnect after a connect reports success; onDestroy clears
     * it so no pending check runs after the fragment is gone.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    //show the wifi which you can add
    public RecyclerView mCurrentWifiRv;
    public CurrentWifiAdapter mCurrentWifiAdapter;
    public TitleBar mTitleBar;
    public SwipeRefreshLayout mRefreshLayout;
    public TextView mResetBtn;
    public TextView mScanningTipsTv;
    /**
     * Network the user last tapped; the password dialog, tryConnect and the failure tips all read
     * it, and each of them does nothing when it is null.
     */
    public TPWifiScanResult mSelectedResult;
    public TextView mReloadTv;
    public LinearLayout mNoDeviceDiscoverLl; // shown when no device is found
    public ImageView mRetryIv;
    public TextView mRetryTv;
    public TextView mToSettingTv;
    public TextView mOpenBluetoothTv;
    public TextView mOpenLocationServiceTv;
    /**
     * Kept so onDestroy can unregister the same subscriber instance that initData registered.
     */
    public TPWifiManager.WifiEventSubscriber mWifiEventSubscriber;
    /**
     * Shared with mCurrentWifiAdapter, so scan results are written into this list in place and the
     * adapter is notified, rather than being given a new list.
     */
    public ArrayList<TPWifiScanResult> mWifiScanList;
    /**
     * True while a scan started by startDiscover has not yet reported back; it stops
     * pull-to-refresh from starting overlapping scans.
     */
    public boolean mNeedScan;
    public boolean mLoading;
    /**
     * Id of the most recent scan; a negative value means the scan could not be started, and scan
     * events with any other id are ignored.
     */
    public int mScanRequestId;
    /**
     * Replaced on every connect call, including retries, so only the outcome of the latest attempt
     * is acted on.
     */
    public int mConnectRequestId;
    /**
     * Counts the extra connect attempts made by tryConnect; capped at 3, and reset when giving up
     * and in onStop.
     */
    public int mConnectRetryCount;

    public static OnboardingAutoScanFragment newInstance() {

        Bundle args = new Bundle();
        OnboardingAutoScanFragment fragment = new OnboardingAutoScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SwipeListBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return SwipeListBinding.inflate(inflater, container, false);
    }

    public void initViews(@NonNull View view) {
        // The fragment installs its own back handler on the activity's shared title bar, so it
        // does this only when hosted by OnBoardingActivity.
        if (getActivity() instanceof OnBoardingActivity) {
            mTitleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
            ((OnBoardingActivity) getActivity()).resetTitleBar(mTitleBar);
            mTitleBar.updateLeftImage(R.drawable.titlebar_back, this);
        }
        mResetBtn = view.findViewById(R.id.autoScanHintTv);
        // hint text for the current device state
        mResetBtn.setText(DevAddStateHelper.getInstance().getHintText(requireActivity()));
        mScanningTipsTv = view.findViewById(R.id.scanningTipsTv);
        mReloadTv = view.findViewById(R.id.reloadTv);
        mCurrentWifiRv = view.findViewById(R.id.currentWifiRv);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.refreshIndicator);
        mReloadTv.setOnClickListener(this);

        mCurrentWifiAdapter = new CurrentWifiAdapter(getActivity(), mWifiScanList, this);
        mCurrentWifiRv.setAdapter(mCurrentWifiAdapter);
        mCurrentWifiRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRefreshLayout.setOnRefreshListener(this);
        // Posted so the refresh spinner is turned on after the layout is attached; startDiscover
        // then starts the scan whose results fill the list.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                startDiscover();
            }
        });
        // not find device
        mNoDeviceDiscoverLl = view.findViewById(R.id.noDeviceLayout);
        mRetryTv = view.findViewById(R.id.retryTv);
        mRetryTv.setOnClickListener(this);
        mRetryIv = view.findViewById(R.id.retryIv);
        mToSettingTv = view.findViewById(R.id.toSettingTv);
        mOpenBluetoothTv = view.findViewById(R.id.appSettingTv);
        mOpenBluetoothTv.setOnClickListener(this);
        mOpenLocationServiceTv = view.findViewById(R.id.locationServiceTv);
        mOpenLocationServiceTv.setOnClickListener(this);
    }

    public void initData() {
        if (getActivity() != null) {
            // Method reference stored in a field so the same object can later be passed to
            // unRegisterSubscriber.
            mWifiEventSubscriber = this::onWifiEvent;
            TPWifiManager.getInstance(getActivity().getApplicationContext()).registerSubscriber(mWifiEventSubscriber);

        }
        // The id from this scan is replaced when the startDiscover posted from initViews scans
        // again, because mNeedScan is still false at that point; only events carrying the newer id
        // are handled.
        startScan();

        // Created here, before onCreateView, because initViews hands this list to the adapter.
        mWifiScanList = new ArrayList<>();
        mNeedScan = false;
        mLoading = false;
        mSelectedResult = null;
        mConnectRetryCount = 0;
    }

    public final void startScan() {
        String matchPattern;
        // Checks run in order: a smart device that also has deviceType 13 uses MERCURY_DB_, not
        // MERCURY_ROBOT_, and a state that passes none of the three checks uses MERCURY_IPC.
        if (DevAddStateHelper.getInstance().getState().isSmartDevice()) {
            matchPattern = "MERCURY_DB_";
        } else if (DevAddStateHelper.getInstance().getState().deviceType == 13) {
            matchPattern = "MERCURY_ROBOT_";
        } else if (DevAddStateHelper.getInstance().getState().isHub()) {
            matchPattern = "MERCURY_DP_";
        } else {
            matchPattern = "MERCURY_IPC";
        }
        mScanRequestId = TPWifiManager.getInstance(BaseApplication.instance.getApplicationContext()).scan(new KeywordWifiMatcher(matchPattern), null);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // The click is tracked first; after that, clicks are dropped when there is no live
        // activity to navigate or to open settings pages.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        int id = v.getId();
        // Both the reload link above the list and the retry link in the empty layout open the
        // reset-device instructions.
        if (id == R.id.reloadTv
                || id == R.id.retryTv
        ) {
            if (getActivity() instanceof OnBoardingActivity) {
                ((OnBoardingActivity) getActivity()).showResetDeviceFragment();
            }
        } else if (id == R.id.title_bar_left_back_iv) {
            getActivity().finish();
        } else if (id == R.id.appSettingTv) {
            // to the App detail settings
            TPSystemUtils.getAppDetailSettingIntent(getActivity());
        } else if (id == R.id.locationServiceTv) {
            TPSystemUtils.goToLocationServiceSettingPage(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && mWifiEventSubscriber != null) {
            TPWifiManager.getInstance(getActivity().getApplicationContext()).unRegisterSubscriber(mWifiEventSubscriber);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(int position) {
        // Stored first so the password dialog and later connect events refer to this same network.
        mSelectedResult = mWifiScanList.get(position);
        if (mSelectedResult == null) {
            return;
        }
        if (getActivity() instanceof OnBoardingActivity) {
            ((OnBoardingActivity) getActivity()).setWifiToConnect(mWifiScanList.get(position));
        }
        // If the phone is already on this network, no connect request is made and the flow moves
        // straight to the next step.
        if (TPWifiManager.getInstance(BaseApplication.instance.getApplicationContext())
                .isConnectedWifi(mWifiScanList.get(position).getSsid())) {
            onWifiConnected();
        } else {
            // An auth value of 0 connects at once without a password; any other value asks for one
            // first.
            if (mSelectedResult.getAuth() == 0) {
                mConnectRequestId = TPWifiManager.getInstance(BaseApplication.instance.getApplicationContext()).connect(mWifiScanList.get(position), true);
                showLoading4();
            } else {
                showPasswordDialog();

            }

        }


    }

    public final void showPasswordDialog() {
        // display the dialog
        PicEditTextDialog passwordDialog =
                CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.wifiPasswordDialogTitle), true, false, 2);
        TPLog.d(TAG, "null? " + (passwordDialog.getEditText() == null));
        // Confirm copies the typed text into the selected result, then starts a connect that
        // reports back to onWifiEvent as message 1.
        passwordDialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog dialog) {
                dialog.dismiss();
                if (mSelectedResult == null) {
                    return;
                }
                mSelectedResult.setPassword(TPTransformUtils.editableToString(dialog.getEditText().getClearEditText().getText()));
                // The connect starts only when hosted by OnBoardingActivity; in any other host,
                // confirming just closes the dialog.
                if (getActivity() instanceof OnBoardingActivity) {
                    ((OnBoardingActivity) getActivity()).setWifiToConnect(mSelectedResult);
                    mConnectRequestId = TPWifiManager.getInstance(getActivity().getApplicationContext()).connect(mSelectedResult, true);
                    showLoading4();
                }
            }
        }).show(getParentFragmentManager(), TAG);
    }

    /**
     * Guarded by mLoading, so repeated calls show the loading view only once until hideLoading
     * clears the flag.
     */
    public final void showLoading4() {
        if (!mLoading) {
            showLoading(null);
            mLoading = true;

        }
    }

    /**
     * Counterpart of showLoading4; does nothing when loading is not shown.
     */
    public final void hideLoading() {
        if (mLoading) {
            dismissLoading();
            mLoading = false;
        }
    }

    /**
     * Reached from onItemClick when the phone is already connected, or from tryConnect once the
     * connection is confirmed; both paths end loading and move to the next onboarding step.
     */
    public final void onWifiConnected() {
        hideLoading();
        if (getActivity() instanceof OnBoardingActivity) {
            ((OnBoardingActivity) getActivity()).showSelectWifiFragment();
        }

    }

    private void onWifiEvent(TPWifiManager.WifiEvent event) {
        TPLog.d(TAG, event.toString());
        TPLog.d(TAG, "here");
        switch (event.msgID) {
            // scan finished
            case 0:
                // Results of an older scan are ignored because their reqID no longer matches.
                if (event.reqID == mScanRequestId) {
                    mNeedScan = false;
                    mRefreshLayout.setRefreshing(false);
                    mScanningTipsTv.setVisibility(View.GONE);
                    mWifiScanList.clear();
                    // A param1 of 0 means success, and the payload replaces the list; any other
                    // value leaves the list empty and shows the no-device layout.
                    if (event.param1 == 0) {
                        mWifiScanList.addAll(event.payload);
                        updateEmptyState(false);
                    } else {
                        updateEmptyState(true);
                    }
                    mCurrentWifiAdapter.notifyDataSetChanged();

                }
                break;
            // connect finished
            case 1:
                TPLog.d(TAG, "wifi connect finish");
                if (event.reqID == mConnectRequestId) {
                    if (event.param1 == 0) {
                        // A reported success is not acted on at once: tryConnect runs 500 ms later
                        // and checks the actual connection.
                        mHandler.postDelayed(this::tryConnect, 500);
                    } else if (event.param1 == -3) {
                        // wrong password, ask again
                        hideLoading();
                        showPasswordDialog();
                    } else {
                        hideLoading();
                        if (getActivity() != null && mSelectedResult != null) {
                            CommonHelper.showWifiSettingTips(getActivity(), TAG, mSelectedResult.getSsid());
                        }
                    }
                }
            default:
                break;

        }
    }

    /**
     * Retrying loops through onWifiEvent: each new connect that again reports success schedules
     * this method once more. With the counter at 0, 1 and 2 it retries and counts up to 3. The
     * next failed check resets the counter to 0, ends loading and shows the settings tips, so at
     * most three retries follow the first connect.
     */
    private void tryConnect() {
        // Skips the check when the activity is gone or no network is selected.
        if (getActivity() != null && !getActivity().isDestroyed() && mSelectedResult != null) {
            if (TPWifiManager.getInstance(getActivity().getApplicationContext())
                    .isConnectedWifi(mSelectedResult.getSsid())) {
                onWifiConnected();
            } else {
                if (mConnectRetryCount < 3) {
                    mConnectRetryCount++;
                    mConnectRequestId = TPWifiManager.getInstance(getActivity().getApplicationContext()).connect(mSelectedResult, true);
                } else {
                    mConnectRetryCount = 0;
                    hideLoading();
                    CommonHelper.showWifiSettingTips(getActivity(), TAG, mSelectedResult.getSsid());
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        TPLog.d(TAG, "onRefresh");
        startDiscover();
    }

    /**
     * Used for both the first load and pull-to-refresh. The scanning tip is shown on every call,
     * but a new scan starts only when none is pending, and the no-device layout is hidden while it
     * runs.
     */
    public final void startDiscover() {
        TPLog.d(TAG, "startDiscover");
        {
            mScanningTipsTv.setVisibility(View.VISIBLE);
            if (!mNeedScan) {
                updateEmptyState(false);
                mNeedScan = true;
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    startScan();
                    // A negative id means no scan was started, so no finish event will arrive and
                    // the pending state must be undone here.
                    if (mScanRequestId < 0) {
                        // scan failed
                        mNeedScan = false;
                        mRefreshLayout.setRefreshing(false);
                        mScanningTipsTv.setVisibility(View.GONE);
                        updateEmptyState(true);
                    }
                }
            }
        }
    }

    /**
     * For smart devices and deviceType 13, the empty layout gets a different image and tip text;
     * other types leave both unchanged. The list and the reload link are shown exactly when the
     * no-device layout is hidden.
     */
    public final void updateEmptyState(boolean empty) {
        if (DevAddStateHelper.getInstance().getState().isSmartDevice() || DevAddStateHelper.getInstance().getState().deviceType == 13) {
            mRetryIv.setImageResource(R.drawable.noDeviceFoundImage);
            mToSettingTv.setText(R.string.noDeviceFoundTips);
        }
        mNoDeviceDiscoverLl.setVisibility(empty ? View.VISIBLE : View.GONE);
        mCurrentWifiRv.setVisibility(empty ? View.GONE : View.VISIBLE);
        mReloadTv.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the retry budget, so a connect made after the fragment returns starts counting
        // from zero.
        mConnectRetryCount = 0;
    }

    /**
     * Hands the single keyword to DefaultWifiMatcher as a one-element array; match only delegates,
     * so all filtering is done by the parent class.
     */
    public static class KeywordWifiMatcher extends TPWifiManager.DefaultWifiMatcher {


        public KeywordWifiMatcher(String keyword) {
            super(new String[]{keyword});
        }

        @Override
        public boolean match(TPWifiScanResult scanResult) {
            return super.match(scanResult);
        }


    }
}
