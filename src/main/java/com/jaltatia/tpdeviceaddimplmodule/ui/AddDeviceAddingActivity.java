/*
 * Drives the screen shown while a device is added. DeviceAddView callbacks move the progress bar,
 * the device image and two status rows (resultLayout, failLayout) through waiting, connecting,
 * pairing, added, error and offline states. timeoutAnimator fills the bar while waiting and
 * connectAnimator while connecting; the state callbacks end or cancel them first. loadStatusConfig
 * must run before initViews, which reads statusStrings. onDeviceAddSuccess then picks the next
 * screen from the device state and the cloud service state, with a doorbell path that loads
 * settings before opening the detail page.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.DeviceInfoCallback;
import app.deviceadd.NvrAddListener;
import app.deviceadd.ServiceLocator;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.DeviceBean;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity;
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.view.TitleBar;

import device.add.DeviceAddController;
import device.add.DeviceAddView;

import devadd.state.DevAddStateHelper;

import device.add2.DeviceAddUtils;


public abstract class AddDeviceAddingActivity<VB extends ViewBinding> extends BaseDeviceAddActivity<VB> implements DeviceAddView {

    /**
     * Tag for the settings request issued in waitForDoorbellConnect.
     */
    public static final String requestTag;
    /**
     * Assigned outside this class; startPairingState and onDeviceAddSuccess call it without a null
     * check, so it has to be set before those run.
     */
    public DeviceAddController connectController;
    public LinearLayout failLayout;
    public ProgressBar progressBar;
    public LinearLayout resultLayout;
    /**
     * Text per stage: textRes1 for waiting, textRes2 for the finished first row, textRes3 for
     * connecting, textRes4 for added, textRes5 for error and textRes6 for offline. hintRes is the
     * title and iconRes feeds the image animation.
     */
    public DevAddStateHelper.LayoutConfig statusStrings;
    /**
     * Set by onOnvifRequired or onDeviceIdFound; when true, onDeviceAddSuccess tells the device
     * list service about the device.
     */
    public boolean deviceUpdated = false;
    /**
     * Runs through the waiting phase for reconnectTimeoutSec seconds.
     */
    public ValueAnimator timeoutAnimator;
    /**
     * Runs through the connect phase for connectTimeoutSec seconds.
     */
    public ValueAnimator connectAnimator;

    public int reconnectTimeoutSec;
    public int connectTimeoutSec;
    public ImageView deviceImage;
    public ImageView ivTopImage;
    public ImageView ivBottomLeft;
    public ImageView ivBottomRight;
    public ImageView resultIcon;
    public ImageView resultStatusImage;
    public TextView resultText;
    public ImageView failIcon;
    public ImageView failStatusImage;
    public TextView failText;

    static {
        requestTag = AddDeviceAddingActivity.class.getSimpleName() + "_reqGetDeviceConnectStatus";
    }

    /**
     * Static forwards called from the anonymous callbacks below.
     */
    public static void startPairingAfterProgress(AddDeviceAddingActivity activity) {
        activity.startPairingState();
    }

    public static void queryDeviceStatusFor(AddDeviceAddingActivity activity, DeviceBean device) {
        activity.queryDeviceStatus(device);
    }

    public static void openDeviceDetailFor(AddDeviceAddingActivity activity, DeviceBean device) {
        activity.openDeviceDetailPage(device);
    }

    @Override
    public void onDeviceAdded(long deviceID) {
        // Callbacks can arrive after the activity is destroyed, and every state method touches
        // views, hence this guard.
        if (isDestroyed()) {
            return;
        }

        if (connectAnimator != null && connectAnimator.isRunning()) {
            // end(), unlike cancel(), sets the animator to its final value, so the bar jumps to
            // the connect curve's end (46) before the success state shows.
            connectAnimator.end();
        }

        failLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        resultStatusImage.setVisibility(View.VISIBLE);
        resultStatusImage.setImageResource(R.drawable.ic_status_success);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(statusStrings.textRes2);
        failIcon.setVisibility(View.GONE);
        failStatusImage.setVisibility(View.VISIBLE);
        failStatusImage.setImageResource(R.drawable.ic_status_success);
        failText.setText(statusStrings.textRes4);
    }

    @Override
    public void onCredentialError() {
    }

    /**
     * Loads the device's settings. errorCode 0 with state 1 leads to the detail page, after a
     * readiness check when forced initialization is supported and the battery doorbell is not yet
     * initialized; any other result launches DeviceAddConnectDoorbellActivity.
     */
    public final void waitForDoorbellConnect(long deviceId) {
        DeviceAddRepository deviceAddRepository = DeviceAddRepository.INSTANCE;
        DeviceBean device = deviceAddRepository.getSettings(deviceId, this.channelIndex);
        deviceAddRepository.loadDeviceSettings(device.getDevID(), this.channelIndex, new NvrAddListener() {
            @Override
            public void onResult(int errorCode, int state) {
                if (errorCode == 0 && state == 1) {
                    // Loading is not dismissed on this branch; queryDeviceStatus dismisses it once
                    // its result arrives.
                    if (ServiceLocator.INSTANCE.getDeviceSettingService().getDoorbellCapability(device.getDevID(), device.getChannelID(), AddDeviceAddingActivity.this.channelIndex).isSupportForceInitialize() && !device.isBatteryDoorbellInitiatized()) {
                        queryDeviceStatusFor(AddDeviceAddingActivity.this, device);
                        return;
                    }
                    AddDeviceAddingActivity.this.dismissLoading();
                    openDeviceDetailFor(AddDeviceAddingActivity.this, device);
                    return;
                }
                AddDeviceAddingActivity.this.dismissLoading();
                AddDeviceAddingActivity activity = AddDeviceAddingActivity.this;
                DeviceAddConnectDoorbellActivity.launch(activity, deviceId, activity.channelIndex, true);
            }

            @Override
            public void onLoading() {
                // Empty text shows the loading indicator alone.
                AddDeviceAddingActivity.this.showLoadingText("");
            }
        }, AddDeviceAddingActivity.requestTag);
    }

    public String getDefaultDevicePassword() {
        String fallbackPassword = "";
        // The fallback is a fixed preset only for deviceType 1 and stays empty otherwise.
        if (DevAddStateHelper.getInstance().getState().deviceType == 1) {
            fallbackPassword = "YOUR_DEFAULT_DEVICE_PASSWORD";
        }
        String storedPassword = SPUtils.getString(this, "device_add_pair_connect_device_pwd", "");
        // The stored value is used only when device info is ready and the value is non-empty.
        return !DeviceAddUtils.isDeviceInfoReady() || TextUtils.isEmpty(storedPassword) ? fallbackPassword : storedPassword;
    }

    @Override
    public void onRemainingTimes(int times) {
    }

    public final void openDeviceDetailPage(DeviceBean device) {
        // Passes the device ID, the channel and true to the setting service's startForcedRemoval.
        ServiceLocator.INSTANCE.getDeviceSettingService().startForcedRemoval(this, device.getDeviceID(), this.channelIndex, true);
    }

    /**
     * status_loading_icon, status_image and status_text exist in both rows, so each is looked up
     * inside its own container. The spinner starts rotating now and is only shown or hidden later;
     * this row starts hidden.
     */
    public final void initFailedLayout() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fail_layout);
        this.failLayout = linearLayout;
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.status_loading_icon);
        this.failIcon = imageView;
        DeviceAddUtils.RotateAnimHelper.startRotateAnimation(imageView);
        this.failStatusImage = (ImageView) this.failLayout.findViewById(R.id.status_image);
        this.failText = (TextView) this.failLayout.findViewById(R.id.status_text);
        this.failLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(int errorCode) {
        if (isDestroyed()) {
            return;
        }

        if (connectAnimator != null && connectAnimator.isRunning()) {
            connectAnimator.end();
        }

        // Switches the bar to the failure drawable but keeps its current progress, which end()
        // above may have moved to 46.
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_fail));
        RealImgHelper.INSTANCE.loadImage(deviceImage, R.drawable.device_image_error, false);
        failLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        resultStatusImage.setVisibility(View.VISIBLE);
        resultStatusImage.setImageResource(R.drawable.ic_status_success);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(statusStrings.textRes2);
        failIcon.setVisibility(View.GONE);
        failStatusImage.setVisibility(View.VISIBLE);
        // The first row still shows textRes2 with the success icon; only the second row reports
        // textRes5 with the fail icon.
        failStatusImage.setImageResource(R.drawable.ic_status_fail);
        failText.setText(statusStrings.textRes5);
    }

    public final void initResultLayout() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.result_layout);
        this.resultLayout = linearLayout;
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.status_loading_icon);
        this.resultIcon = imageView;
        DeviceAddUtils.RotateAnimHelper.startRotateAnimation(imageView);
        this.resultStatusImage = (ImageView) this.resultLayout.findViewById(R.id.status_image);
        this.resultText = (TextView) this.resultLayout.findViewById(R.id.status_text);
    }

    @Override
    public void onDeviceOffline(int reason) {
        if (isDestroyed()) {
            return;
        }

        // Ending the waiting animator moves the bar to that curve's end value of 100 before the
        // failure drawable is set.
        ValueAnimator valueAnimator = this.timeoutAnimator;
        if (valueAnimator != null) {
            valueAnimator.end();
        }

        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_fail));
        RealImgHelper.INSTANCE.loadImage(deviceImage, R.drawable.device_image_offline, false);
        // Only the first row stays visible, reporting textRes6.
        failLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        resultStatusImage.setVisibility(View.VISIBLE);
        resultStatusImage.setImageResource(R.drawable.ic_status_fail);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(statusStrings.textRes6);
    }

    public void setTitleText() {
        ((TextView) findViewById(R.id.title_text)).setText(this.statusStrings.hintRes);
    }

    /**
     * Must run before initViews, because setTitleText and initImageViews read statusStrings. The
     * timeouts are in seconds and become the animators' end values and durations.
     */
    public void loadStatusConfig() {
        this.statusStrings = DevAddStateHelper.getInstance().getLayoutConfig();

        this.reconnectTimeoutSec = 90;
        this.connectTimeoutSec = 10;
        this.deviceKey = DevAddStateHelper.getInstance().getState().model;
    }

    @Override
    public void onDeviceOnline() {
        if (isDestroyed()) {
            return;
        }

        // Without a running waiting animator there is no progress to finish, so pairing starts at
        // once.
        if (timeoutAnimator == null || !timeoutAnimator.isRunning()) {
            startPairingState();
            return;
        }

        // cancel() keeps the current progress, and the bar animates from there to 100 over one
        // second before pairing starts.
        timeoutAnimator.cancel();
        ProgressBar progressBar = this.progressBar;
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressBar.getProgress(), 100});
        animator.setDuration(1000L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // onAnimationEnd also fires when an animator is cancelled, and onDestroy does not
                // cancel this one, so the check is needed here.
                if (isDestroyed()) {
                    return;
                }
                AddDeviceAddingActivity.startPairingAfterProgress(AddDeviceAddingActivity.this);
            }
        });
        animator.start();
    }

    public void initImageViews() {
        this.deviceImage = (ImageView) findViewById(R.id.device_image);
        this.ivTopImage = (ImageView) findViewById(R.id.top_image);
        this.ivBottomLeft = (ImageView) findViewById(R.id.bottom_left_image);
        ImageView imageView = (ImageView) findViewById(R.id.bottom_right_image);
        this.ivBottomRight = imageView;
        // Needs statusStrings already loaded, since iconRes is passed to the image animation.
        startSimpleImageAnimation(getScope(), ivBottomLeft, ivTopImage, statusStrings.iconRes);
    }

    public final void initProgressBar() {
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.updateLeftImage(R.drawable.ic_titlebar_back, this);
        // 8 is View.GONE; this activity is the left image's click listener, handled in onClick.
        titleBar.updateDividerVisibility(8);
    }

    /**
     * Every later state method uses the fields these steps assign, so they have to run before any
     * controller callback.
     */
    public void initViews() {
        initTitleBar();
        setTitleText();
        initImageViews();
        initProgressBar();
        initResultLayout();
        initFailedLayout();
    }

    public final void queryDeviceStatus(final DeviceBean device) {
        // Navigation to the detail page happens once the readiness result arrives in onResult.
        DeviceAddRepository.INSTANCE.checkDeviceReady(getScope(), device.getDevID(), channelIndex, true, new DeviceInfoCallback() {
            @Override
            public void onResult(DevResponse devResponse) {
                // Any response, success or not, dismisses loading and opens the detail page.
                AddDeviceAddingActivity.this.dismissLoading();
                openDeviceDetailFor(AddDeviceAddingActivity.this, device);
            }

            @Override
            public void onLoading() {
            }
        });
    }

    /**
     * Shows the first row finished and the second row spinning with textRes3, then logs in with
     * the stored or fallback password; 80 is passed to loginWithPassword as is.
     */
    public final void startPairingState() {
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        resultStatusImage.setVisibility(View.VISIBLE);
        resultStatusImage.setImageResource(R.drawable.ic_status_success);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(statusStrings.textRes2);
        failLayout.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.VISIBLE);
        failStatusImage.setVisibility(View.GONE);
        failText.setText(statusStrings.textRes3);
        connectController.loginWithPassword(80, getDefaultDevicePassword());
    }

    public void onDeviceAddSuccess(long deviceId) {
        // The controller is finished before routing to the next screen.
        connectController.finish();
        DeviceAddRepository deviceAddRepository = DeviceAddRepository.INSTANCE;
        DeviceBean cover = deviceAddRepository.getSettings(deviceId, channelIndex);

        if (deviceUpdated) {
            ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(cover.getDevID(), channelIndex);
        }

        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        boolean openDetail;
        // The cloud state is checked only for deviceType 7 or devices that support the cloud
        // check; the detail page opens when that state equals SERVICE_STATE_USING.
        if (status.deviceType != 7 && !status.supportsCloudCheck()) {
            openDetail = false;
        } else {
            openDetail = ServiceLocator.INSTANCE.getDeviceSettingService().getCloudServiceState(cover.getCloudDeviceID(), -1, channelIndex, false) == CloudStorageServiceInfo.SERVICE_STATE_USING;
        }
        if (openDetail) {
            ServiceLocator.INSTANCE.getDeviceSettingService().startForcedRemoval(this, deviceId, channelIndex, true);
        } else if (status.deviceType == 10) {
            waitForDoorbellConnect(deviceId);
        } else {
            DeviceAddSuccessCloudTipActivity.startWithDevice(this, deviceId, channelIndex);
        }
    }

    @Override
    public void onConnecting() {
        if (isDestroyed()) {
            return;
        }

        RealImgHelper.INSTANCE.loadImage(deviceImage, R.drawable.device_image_connecting, true);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_normal));
        updateProgress(0);
        // The animated value runs from 0 to connectTimeoutSec over that many seconds, so it reads
        // as elapsed seconds.
        connectAnimator = ValueAnimator.ofFloat(0.0f, connectTimeoutSec);
        connectAnimator.setDuration(connectTimeoutSec * 1000L);
        connectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Progress is round(100 * (e^(t/10) - 1) / (e^(t/10) + 1)), which equals 100 *
                // tanh(t/20). It rises fast and then flattens, giving 46 at t = 10 s, so this
                // phase alone never fills the bar.
                float pow = (float) Math.pow(Math.E, (Float) valueAnimator.getAnimatedValue() / 10.0f);
                updateProgress(Math.round(((pow - 1.0f) / (pow + 1.0f)) * 100.0f));
            }
        });
        connectAnimator.start();
        failLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        resultStatusImage.setVisibility(View.VISIBLE);
        resultStatusImage.setImageResource(R.drawable.ic_status_success);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(statusStrings.textRes2);
        failIcon.setVisibility(View.VISIBLE);
        failStatusImage.setVisibility(View.GONE);
        failText.setText(statusStrings.textRes3);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress, true);
    }

    @Override
    public void onLoading2() {
        if (isDestroyed()) {
            return;
        }

        timeoutAnimator = ValueAnimator.ofFloat(0.0f, reconnectTimeoutSec);
        timeoutAnimator.setDuration(reconnectTimeoutSec * 1000L);
        timeoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same curve over 0 to 90 s gives 46 at 10 s, 91 at 30 s, and 100 near the end
                // after rounding.
                float pow = (float) Math.pow(Math.E, (Float) valueAnimator.getAnimatedValue() / 10.0f);
                updateProgress(Math.round(((pow - 1.0f) / (pow + 1.0f)) * 100.0f));
            }
        });
        timeoutAnimator.start();
        RealImgHelper.INSTANCE.loadImage(deviceImage, R.drawable.device_image_waiting, true);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_normal));
        // Waiting shows only the first row, with its spinner and textRes1.
        failLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.VISIBLE);
        resultStatusImage.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(statusStrings.textRes1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the update listeners from setting progress on views after destruction.
        if (timeoutAnimator != null) {
            timeoutAnimator.cancel();
        }
        if (connectAnimator != null) {
            connectAnimator.cancel();
        }
    }

    @Override
    public void onLocked(int code) {
        // Handled exactly like an error.
        onError(4);
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before it is handled.
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.title_bar_left_back_iv) {
            onBackPressed();
        }
    }

    @Override
    public void onOnvifRequired(DeviceBeanFromOnvif deviceBeanFromOnvif) {
        // Only marks the device as updated for onDeviceAddSuccess, as onDeviceIdFound does too.
        deviceUpdated = true;
    }

    @Override
    public void onDeviceIdFound(String devId) {
        deviceUpdated = true;
    }
}
