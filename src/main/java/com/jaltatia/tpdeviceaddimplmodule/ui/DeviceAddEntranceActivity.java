/*
 * Hosts the entry screen of device adding: on create it reads the list type and device type from
 * the intent, sizes the status-bar spacer and shows the automatic discovery fragment. Child
 * fragments move the flow by calling showDetailInputFragment, showAutoDiscoverErrorFragment and
 * showAutoDiscoverFragment, which all swap the same container, and they register the
 * DeviceInputState and DeviceInfoListener callbacks through the setters. currentStep records the
 * screen last marked as shown and decides what Back does. hasResultOk decides whether result 1
 * goes back to the caller. The static instance points at the live activity between onCreate and
 * onDestroy, and onDestroy cancels jobs under the tags added in initRequestTags.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ActivityDeviceAddEntranceBinding;
import app.deviceadd.DeviceAddRepository;
import app.device.DeviceAddSuccessObservable;
import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;

import java.lang.ref.WeakReference;

/**
 * ARouter path under which this screen can be opened by name; callers that navigate by path must
 * use this exact string.
 */
@Route(path = "/DeviceAdd/DeviceAddEntranceActivity")
public class DeviceAddEntranceActivity extends BaseDeviceAddActivity<ActivityDeviceAddEntranceBinding> {
    public static final String TAG = "DeviceAddEntranceActivity";
    /**
     * Tags are the simple class name plus a suffix, for example
     * DeviceAddEntranceActivity_reqDiscoverDevice. Only the tags added in initRequestTags are the
     * ones whose jobs onDestroy cancels.
     */
    public static final String DISCOVER_DEVICE_REQ = DeviceAddEntranceActivity.class.getSimpleName() + "_reqDiscoverDevice";
    public static final String ADD_ONBOARD_DEVICE_REQ = DeviceAddEntranceActivity.class.getSimpleName() + "_reqAddOnboardDevice";
    public static final String ADD_LOCAL_DEVICE_REQ = DeviceAddEntranceActivity.class.getSimpleName() + "_reqAddDeviceToLocal";
    public static final String GET_CHANNEL_INFO_REQ = DeviceAddEntranceActivity.class.getSimpleName() + "_reqGetChannelInfo";

    /**
     * Set in initTitleBar; until then the reference itself is null, so getStatusBarView must not
     * run earlier. After the view is collected, get() returns null.
     */
    public WeakReference<View> statusBarViewRef;
    public int deviceType;
    /**
     * Is 0 after readIntentExtras, 1 once detail input is shown and 2 once discovery is shown;
     * setCurrentStep lets children set other values such as 6, which onBackPressed also handles.
     */
    public int currentStep;
    /**
     * Starts at 80 and is replaced by the port in onPortInputConfirmed. It is the port value
     * passed to resultListener when the 3001 dialog's next button is tapped.
     */
    public int sceneCode = 80;
    public boolean hasResultOk;
    public String devicePassword = "";
    public boolean isReady = false;
    /**
     * Used without a null check in onPortInputConfirmed and in the 3001 dialog, so a child must
     * call setResultListener before either path can run.
     */
    public DeviceInfoListener resultListener; //端口号和设备密码的回调
    public DeviceAddByDeviceDetailInputFragment.DeviceInputState detailInputCallback;
    public DeviceAddByAutomaticallyDiscoverFragment autoDiscoverFragment;
    public DeviceAddAutoDiscoverErrorFragment autoDiscoverErrorFragment;
    public DeviceAddByDeviceDetailInputFragment detailInputFragment;
    /**
     * Static handle to the running activity, assigned in onCreate after recovery is ruled out and
     * cleared in onDestroy.
     */
    public static DeviceAddEntranceActivity instance = null;
    public boolean isInterrupted;

    /**
     * Opens this screen for request code 501; addDeviceType is stored as the extra_list_type extra
     * that readIntentExtras turns into channelIndex.
     */
    public static void startForResultWithTypes(Activity activity, int addDeviceType, int deviceType) {
        Intent intent = new Intent(activity, DeviceAddEntranceActivity.class);
        intent.putExtra("extra_list_type", addDeviceType);
        intent.putExtra("extra_device_type", deviceType);
        activity.startActivityForResult(intent, 501);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops the screens above it. No
     * extras are set, so a freshly created instance falls back to the defaults in
     * readIntentExtras.
     */
    public static void startClearTop(Activity activity) {
        Intent intent = new Intent(activity, DeviceAddEntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Same reuse flags as startClearTop, but it asks for a result under request code 501 and
     * passes the list type.
     */
    public static void startClearTopForResult(Activity activity, int addChannelType) {
        Intent intent = new Intent(activity, DeviceAddEntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_list_type", addChannelType);
        activity.startActivityForResult(intent, 501);
    }

    public int getSceneCode() {
        return this.sceneCode;
    }

    public View getStatusBarView() {
        return statusBarViewRef.get();
    }

    /**
     * Missing extras default to list type 1 and device type 17. The step and the result flag are
     * reset so each creation starts at step 0 without a pending OK result.
     */
    public void readIntentExtras() {
        channelIndex = getIntent().getIntExtra("extra_list_type", 1);
        deviceType = getIntent().getIntExtra("extra_device_type", 17);
        currentStep = 0;
        hasResultOk = false;
    }

    @Override
    public ActivityDeviceAddEntranceBinding createBinding() {
        return ActivityDeviceAddEntranceBinding.inflate(getLayoutInflater());
    }

    /**
     * The spacer's layout height is set to the system status-bar height, so the content below
     * starts under the status bar. It must run after the layout is in place, because findViewById
     * must find both views.
     */
    public void initTitleBar() {
        setTitleBar((TitleBar) findViewById(R.id.device_add_entrance_title_bar));
        getTitleBar().updateDividerVisibility(View.INVISIBLE);
        statusBarViewRef = new WeakReference<>(findViewById(R.id.device_add_entrance_status_bar));
        ViewGroup.LayoutParams params = statusBarViewRef.get().getLayoutParams();
        params.height = TPScreenUtils.getStatusBarHeight(DeviceAddEntranceActivity.this);
        TPLog.d(TAG, "status bar height" + TPScreenUtils.getStatusBarHeight(DeviceAddEntranceActivity.this));
    }

    public void setDetailInputCallback(DeviceAddByDeviceDetailInputFragment.DeviceInputState callback) {
        detailInputCallback = callback;
    }

    public void setResultListener(DeviceInfoListener listener) {
        resultListener = listener;
    }

    public void setSceneCode(int sceneCode) {
        this.sceneCode = sceneCode;
    }

    public void setDevicePassword(String pwd) {
        devicePassword = pwd;
    }

    public void setCurrentStep(int step) {
        currentStep = step;
    }

    /**
     * The callback is bound when the fragment is created, so setDetailInputCallback must come
     * first. The fragment goes on the back stack, which is what lets step 1 pop back on Back.
     */
    public void showDetailInputFragment(int type) {
        currentStep = 1;
        detailInputFragment = DeviceAddByDeviceDetailInputFragment.newInstance(type, detailInputCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.device_add_entrance_fragment_container, detailInputFragment).addToBackStack(null).commit();
    }

    /**
     * Goes on the back stack but leaves currentStep unchanged. Back here follows the previous
     * step; for example, at step 2 it finishes the activity instead of popping.
     */
    public void showAutoDiscoverErrorFragment(int type) {
        autoDiscoverErrorFragment = DeviceAddAutoDiscoverErrorFragment.newInstance(type);
        getSupportFragmentManager().beginTransaction().replace(R.id.device_add_entrance_fragment_container, autoDiscoverErrorFragment).addToBackStack(null).commit();
    }

    /**
     * Reuses a fragment already registered under its tag, for example after recreation, and only
     * builds a new one otherwise. It is not put on the back stack, so it acts as the root of the
     * container.
     */
    public void showAutoDiscoverFragment(int type) {
        currentStep = 2;
        autoDiscoverFragment = (DeviceAddByAutomaticallyDiscoverFragment) getSupportFragmentManager().findFragmentByTag(DeviceAddByAutomaticallyDiscoverFragment.TAG);
        if (autoDiscoverFragment == null) {
            autoDiscoverFragment = DeviceAddByAutomaticallyDiscoverFragment.newInstance(type, deviceType);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.device_add_entrance_fragment_container, autoDiscoverFragment, DeviceAddByAutomaticallyDiscoverFragment.TAG).commit();
    }

    public void setHasResultOk(boolean hasResultOk) {
        this.hasResultOk = hasResultOk;
    }

    /**
     * Only these three tags are registered, so onDestroy cancels jobs under these three and no
     * others.
     */
    @Override
    public void initRequestTags() {
        getStringList().add(DISCOVER_DEVICE_REQ);
        getStringList().add(ADD_ONBOARD_DEVICE_REQ);
        getStringList().add(ADD_LOCAL_DEVICE_REQ);
    }

    /**
     * The listener receives the new port and password as arguments before the fields are updated.
     * Afterwards sceneCode holds the port, for example 8080 replaces the initial 80.
     */
    @Override
    public void onPortInputConfirmed(int port, String devicePwd) {
        super.onPortInputConfirmed(port, devicePwd);
        resultListener.onDeviceInfoUpdated(port, devicePwd);
        this.sceneCode = port;
        this.devicePassword = devicePwd;
    }

    /**
     * Only results coded 502, 504 and 3001 are acted on, and only when the result code is 1. A 502
     * OK counts only while discovery (step 2) is current; a 504 OK shows discovery again for the
     * current list type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 502:
                if (resultCode == 1 && currentStep == 2) {
                    this.hasResultOk = true;
                }
                break;
            case 504:
                if (resultCode == 1) {
                    showAutoDiscoverFragment(channelIndex);
                }
                break;
            case 3001:
                if (resultCode == 1) {
                    // Button 2 ("go to next") takes the password from the returned intent and
                    // reports it with the current sceneCode. Button 1 only dismisses the dialog.
                    TipsDialog.newInstance(getString(R.string.device_add_binding_hint), getString(R.string.device_add_binding_cancel_info), false, false)
                            .addButton(2, getString(R.string.device_add_go_to_next))
                            .addButton(1, getString(R.string.common_cancel))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int btnType, TipsDialog dialog) {
                                    dialog.dismiss();
                                    if (btnType == 2) {
                                        DeviceAddEntranceActivity.this.devicePassword = data.getStringExtra("extra_device_add_set_pwd");
                                        resultListener.onDeviceInfoUpdated(sceneCode, devicePassword);
                                    }
                                }
                            }).show(getSupportFragmentManager(), TAG);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps 1 and 6 pop the fragment back stack and stay on this screen. Every other step
        // leaves, returning result 1 only if hasResultOk is set; otherwise the caller receives the
        // activity default result.
        if (currentStep == 6 || currentStep == 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (hasResultOk) {
                setResult(1);
            }
            // Basic stats are ended only when leaving from discovery with list type 1. For
            // example, step 2 with channelIndex 2 skips this call.
            if (currentStep == 2 && channelIndex == 1) {
                StatsManager.getBasicStats().finish();
            }
            // Clears the registrations on the shared success observable before finishing, so
            // nothing registered during this flow is left on it.
            DeviceAddSuccessObservable.INSTANCE.unregisterAll();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // The right text and right icon only get the click tracked. The back icon finishes like
        // onBackPressed but without ending stats or clearing the observable.
        if (id == R.id.title_bar_right_text) {
        } else if (id == R.id.title_bar_right_iv) {
        } else if (id == R.id.title_bar_left_back_iv) {
            if (hasResultOk) {
                setResult(1);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The assignment records whether recovery took over. If it did, super.onCreate and all
        // setup are skipped, and onDestroy receives the same flag.
        if (isInterrupted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        instance = this;
        // Order matters: the extras must be read before showAutoDiscoverFragment, which passes
        // channelIndex and deviceType to the fragment.
        readIntentExtras();
        initTitleBar();
        showAutoDiscoverFragment(channelIndex);
    }

    @Override
    public void onDestroy() {
        // When recovery reports it handled teardown, super.onDestroy, clearing instance and
        // cancelling jobs are all skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isInterrupted)) {
            return;
        }
        super.onDestroy();
        instance = null;
        // Jobs under this screen's tags are cancelled in both DevAddContext and
        // DeviceAddRepository, so neither keeps running after the screen is gone.
        DevAddContext.INSTANCE.cancelJobs(getStringList());
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }

    public interface DeviceInfoListener {
        void onDeviceInfoUpdated(int port, String pwd);
    }
}
