/*
 * Runs the device-add flow as one activity that swaps page fragments into a single frame. It
 * exposes itself through the static sInstance so that the activities opened from those pages can
 * read and write shared flow state. The start page depends on the list type: 1 opens auto
 * discovery and 0 opens QR scanning. Each show method records its page in mCurrentPage, and
 * results from the password screen (request 502) are routed by that page. For list type 0 it also
 * tracks a usage event from initData to recordDeviceAdd, fills mTrackParams through the mark
 * methods, and cancels the event if the activity is destroyed first.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.util.HashMap;

public class DeviceAddEntranceActivity extends DeviceAddBaseActivity implements View.OnClickListener {
    private static final String TAG = DeviceAddEntranceActivity.class.getSimpleName();
    /**
     * Sent with endTrackEvent; initData presets every key to "false" or "0", so each one is always
     * reported.
     */
    public HashMap<String, String> mTrackParams;

    /**
     * Page ids stored in mCurrentPage. MODE_INIT (0) is also the backEnabled value for which
     * showQRCode skips the back stack.
     */
    public static final int MODE_INIT = 0;
    public static final int MODE_DEVICE_DETAIL = 1;
    public static final int MODE_AUTO_DISCOVER = 2;
    public static final int MODE_QR_CODE = 3;
    public static final int MODE_ID_INPUT = 4;
    public static final int MODE_TYPE_SELECT = 5;
    public static final int MODE_ALREADY_ADDED = 6;

    private DeviceAddByAutomaticallyDiscoverFragment mAutoDiscoverFragment;
    private DeviceAddByTypeFragment mTypeFragment;
    private DeviceAddByDeviceDetailInputFragment mDetailInputFragment;
    private DeviceAddByQRCodeFragment mQRCodeFragment;
    private DeviceAddByIDInputFragment mIdInputFragment;
    private DeviceAddAutoDiscoverErrorFragment mAutoDiscoverErrorFragment;
    private DeviceAlreadyAddedFragment mAlreadyAddedFragment;

    private boolean mIsFromSettings;
    private boolean mIsFromWizard;

    /**
     * Set in onCreate and cleared in onDestroy. Other activities null-check it before use.
     */
    public static DeviceAddEntranceActivity sInstance = null;

    private int mCurrentPage;
    private int mListType;
    /**
     * Password returned by the password screen; fragments read it through getAddPassword.
     */
    private String mAddPassword;
    private boolean mIsPasswordEntered;
    /**
     * When true, both back and the close icon set result 1 before finishing.
     */
    private boolean mHasResult;
    private DeviceAddByDeviceDetailInputFragment.ConnectionInfo mDetailInputListener;
    private boolean mIsOnboardMode;
    private String mPendingId;
    private View mStatusBarView;

    /**
     * Starts at 80 and is overwritten by onPortConfirmed; the password screen reads it and resets
     * it to 80.
     */
    private int mPort = 80;

    private OnPortChangedListener mPortChangeListener;
    private OnFinishListener mFinishListener;

    /**
     * Timestamp of the last smart-config or network mark; elapsed times are measured from it.
     */
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any page fragment is created, so fragments and the activities they open
        // can reach it.
        sInstance = this;
        setContentView(R.layout.activity_device_add_entrance);
        initData();
        initView();
        // The first page is committed without a back stack. List type 1 passes 1, which
        // showAutoDiscover commits directly; list type 0 passes 0, which showQRCode commits
        // directly. Other list types show no page.
        if (mListType == 1) {
            showAutoDiscover(1);
        } else if (mListType == 0) {
            showQRCode(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer instance created earlier is
        // not wiped.
        if (sInstance == this) {
            sInstance = null;
        }
        // A positive mode means a tracking event was begun and not yet ended, because
        // recordDeviceAdd zeroes it.
        if (mode > 0 && mListType == 0) {
            DataRecordUtils.cancelTrackEvent(mode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 502:
                if (resultCode == 1) {
                    // On auto discovery, the page only notes that a password was entered and a
                    // result exists. On QR (non-onboard) and ID input, the password is read from
                    // "onboard_mode" and the page is shown again so it can use it.
                    switch (mCurrentPage) {
                        case MODE_AUTO_DISCOVER:
                            mIsPasswordEntered = true;
                            mHasResult = true;
                            break;
                        case MODE_QR_CODE:
                            if (mIsOnboardMode) {
                                mIsPasswordEntered = true;
                            } else {
                                mAddPassword = data.getStringExtra("onboard_mode");
                                Logger.log(TAG, "mAddPwd received");
                                mIsPasswordEntered = true;
                                showQRCode(mListType);
                            }
                            break;
                        case MODE_ID_INPUT:
                            mAddPassword = data.getStringExtra("onboard_mode");
                            mIsPasswordEntered = true;
                            showIdInput(mListType);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 504:
                if (resultCode == 1) {
                    // A 504 result of 1 returns to auto discovery.
                    showAutoDiscover(mListType);
                }
                break;
            case 506:
                if (resultCode == 1) {
                    mIsFromSettings = true;
                }
                break;
            case 508:
                if (resultCode == 1) {
                    mIsFromWizard = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mHasResult) {
            setResult(1);
        }
        // With list type 1 on auto discovery, finish is called here, and backListener still runs
        // afterwards if set.
        if (mCurrentPage == MODE_AUTO_DISCOVER && mListType == 1) {
            finish();
        }
        // The backListener from the base class, when set, takes over back handling instead of
        // finishing.
        if (backListener != null) {
            backListener.onBack();
        } else {
            finish();
        }
    }

    protected void initData() {
        // Defaults to list type 1 when the extra is missing.
        mListType = getIntent().getIntExtra("extra_list_type", 1);
        mCurrentPage = MODE_INIT;
        mAddPassword = "";
        mHasResult = false;
        mIsPasswordEntered = false;
        mIsOnboardMode = false;
        mPendingId = "";
        mIsFromSettings = false;

        if (mListType == 0) {
            // Starts a tracking event only for list type 0 and keeps its handle in mode for
            // recordDeviceAdd and onDestroy.
            mode = DataRecordUtils.beginTrackEvent("Kernel.DeviceAdd", appDataManager.getUsername());
        }
        mTrackParams = new HashMap<>();
        mTrackParams.put("isEnterSmartConfig", "false");
        mTrackParams.put("isNetConnected", "false");
        mTrackParams.put("isDeviceAdded", "false");
        mTrackParams.put("netConnectTime", String.valueOf(0));
        mTrackParams.put("deviceAddTime", String.valueOf(0));
        mStartTime = 0;
    }

    protected void initView() {
        setTitleBar((TitleBar) findViewById(R.id.device_add_entrance_titlebar));
        getTitleBar().setDividerVisible(View.INVISIBLE);
        mStatusBarView = findViewById(R.id.device_add_status_bar);
        // Sizes the placeholder view to the system status-bar height.
        mStatusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        Logger.log(TAG, "status bar height" + ScreenUtils.getStatusBarHeight(this));
    }

    public View getStatusBarView() {
        return mStatusBarView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                if (mHasResult) {
                    setResult(1);
                }
                finish();
                break;
            default:
                break;
        }

    }

    public void showDeviceDetailInput(int backEnabled) {
        mCurrentPage = MODE_DEVICE_DETAIL;
        // Passes the listener stored by setDetailInputListener, so that listener must be set
        // before this call to reach the fragment.
        mDetailInputFragment = DeviceAddByDeviceDetailInputFragment.newInstance(backEnabled, mDetailInputListener);
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_entrance_framelayout, mDetailInputFragment)
                .addToBackStack(null)
                .commit();
    }

    public void showQRCode(int backEnabled) {
        mCurrentPage = MODE_QR_CODE;
        mQRCodeFragment = DeviceAddByQRCodeFragment.newInstance(backEnabled);
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.device_add_entrance_framelayout, mQRCodeFragment);
        if (backEnabled == MODE_INIT) {
            transaction.commit();
        } else {
            transaction.addToBackStack(null)
                    .commit();
        }
    }

    public void showAutoDiscover(int backEnabled) {
        mCurrentPage = MODE_AUTO_DISCOVER;
        // Reuses an existing fragment found by tag before creating one; backEnabled 1 commits
        // without adding to the back stack.
        mAutoDiscoverFragment = (DeviceAddByAutomaticallyDiscoverFragment) getFragmentManager().findFragmentByTag(DeviceAddByAutomaticallyDiscoverFragment.TAG);
        if (mAutoDiscoverFragment == null) {
            mAutoDiscoverFragment = DeviceAddByAutomaticallyDiscoverFragment.newInstance(backEnabled);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.device_add_entrance_framelayout, mAutoDiscoverFragment, DeviceAddByAutomaticallyDiscoverFragment.TAG);
        if (backEnabled == 1) {
            transaction.commit();
        } else {
            transaction.addToBackStack(null)
                    .commit();
        }
    }

    public void showAutoDiscoverError(int backEnabled) {
        // Leaves mCurrentPage unchanged, so a 502 result arriving later is routed by the previous
        // page.
        mAutoDiscoverErrorFragment = DeviceAddAutoDiscoverErrorFragment.newInstance(backEnabled);
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_entrance_framelayout, mAutoDiscoverErrorFragment)
                .addToBackStack(null)
                .commit();
    }

    public void showIdInput(int backEnabled) {
        mCurrentPage = MODE_ID_INPUT;
        // Looks up an existing fragment by tag before creating a new one; this page is always
        // added to the back stack.
        mIdInputFragment = (DeviceAddByIDInputFragment) getFragmentManager().findFragmentByTag(DeviceAddByIDInputFragment.TAG);
        if (mIdInputFragment == null) {
            mIdInputFragment = DeviceAddByIDInputFragment.newInstance(backEnabled);
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_entrance_framelayout, mIdInputFragment)
                .addToBackStack(null)
                .commit();
    }

    public void showTypeSelect() {
        mCurrentPage = MODE_TYPE_SELECT;
        mTypeFragment = DeviceAddByTypeFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_entrance_framelayout, mTypeFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * commitAllowingStateLoss lets this run after the activity state has been saved, at the risk
     * that the change is lost if the activity is recreated; mCurrentPage is not changed.
     */
    public void showAlreadyAdded(int type, int onboardingState) {
        mAlreadyAddedFragment = DeviceAlreadyAddedFragment.newInstance(type, onboardingState);
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_entrance_framelayout, mAlreadyAddedFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void showNvrLocalFail(int onboardingState) {
        DeviceAddNVRLocalFailFragment failFragment = DeviceAddNVRLocalFailFragment.newInstance(onboardingState);
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_entrance_framelayout, failFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Called by the password screen after a successful add.
     */
    public void setResultOk(boolean pwdChecked) {
        mHasResult = pwdChecked;
    }

    public boolean isResultOk() {
        return mHasResult;
    }

    public String getAddPassword() {
        return mAddPassword;
    }

    public boolean isPasswordEntered() {
        return mIsPasswordEntered;
    }

    public void setPasswordEntered(boolean isEntered) {
        mIsPasswordEntered = isEntered;
    }

    public void setDetailInputListener(DeviceAddByDeviceDetailInputFragment.ConnectionInfo listener) {
        mDetailInputListener = listener;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
    }

    public void setOnboardMode(boolean isOnboard) {
        mIsOnboardMode = isOnboard;
    }

    public void setPendingId(String id) {
        mPendingId = id;
    }

    public String getPendingId() {
        return mPendingId;
    }

    public boolean isOnboardMode() {
        return mIsOnboardMode;
    }

    /**
     * Stores the OnPortChangedListener that onPortConfirmed notifies.
     */
    public void setBackListener(OnPortChangedListener listener) {
        mPortChangeListener = listener;
    }

    public void setExitListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    @Override
    public void onPortConfirmed(int port) {
        super.onPortConfirmed(port);
        // The listener is notified first, then the port is stored for the password screen to read
        // in its initData.
        mPortChangeListener.onPortChanged(port);
        mPort = port;
    }

    @Override
    public void onAddMore() {
        super.onAddMore();
        // Delegates to the listener stored by setExitListener.
        mFinishListener.onFinish();
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }


    public boolean isFromSettings() {
        return mIsFromSettings;
    }

    public boolean isFromWizard() {
        return mIsFromWizard;
    }

    public void setFromSettings(boolean isFromSettings) {
        mIsFromSettings = isFromSettings;
    }

    public void setFromWizard(boolean isFromWizard) {
        mIsFromWizard = isFromWizard;
    }

    public void recordDeviceAdd(int result) {
        // Only list type 0 has a tracking event. Zeroing mode afterwards stops onDestroy from
        // cancelling an event that has already ended.
        if (mListType == 0) {
            DataRecordUtils.endTrackEvent(mode, result, mTrackParams);
            mode = 0;
        }
    }

    /**
     * Expected order is smart config, then network, then device added; each later mark also sets
     * the earlier flags to true.
     */
    public void markSmartConfigEntered() {
        mTrackParams.put("isEnterSmartConfig", "true");
        mStartTime = System.currentTimeMillis();
    }

    public void markNetConnected() {
        mTrackParams.put("isEnterSmartConfig", "true");
        mTrackParams.put("isNetConnected", "true");
        // Example: entered at 1000 ms and connected at 4000 ms gives netConnectTime 3000, and the
        // start time becomes 4000.
        mTrackParams.put("netConnectTime", String.valueOf(System.currentTimeMillis() - mStartTime));
        mStartTime = System.currentTimeMillis();
    }

    public void markDeviceAdded() {
        mTrackParams.put("isEnterSmartConfig", "true");
        mTrackParams.put("isNetConnected", "true");
        mTrackParams.put("isDeviceAdded", "true");
        // Continuing the example, an add at 9000 ms gives deviceAddTime 5000, measured from the
        // network mark.
        mTrackParams.put("deviceAddTime", String.valueOf(System.currentTimeMillis() - mStartTime));
    }

    /**
     * All three starters use request code 501. This one delivers the result to the fragment and
     * turns off the transition animation.
     */
    public static void startFromFragment(Fragment fragment, int listType) {
        Intent intent = new Intent(fragment.getActivity(), DeviceAddEntranceActivity.class);
        intent.putExtra("extra_list_type", listType);
        fragment.startActivityForResult(intent, 501);
        fragment.getActivity().overridePendingTransition(0, 0);
    }


    public static void startFromActivity(Activity activity, int listType) {
        Intent intent = new Intent(activity, DeviceAddEntranceActivity.class);
        intent.putExtra("extra_list_type", listType);
        activity.startActivityForResult(intent, 501);
    }

    public static void startNewTask(Activity activity, int listType) {
        Intent intent = new Intent(activity, DeviceAddEntranceActivity.class);
        intent.putExtra("extra_list_type", listType);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is reused and the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 501);
    }

    public interface OnPortChangedListener {
        void onPortChanged(int port);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
