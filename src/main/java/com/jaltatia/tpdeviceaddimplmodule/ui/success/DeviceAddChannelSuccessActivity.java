/*
 * Shows success after a channel is added to a device and offers to also add the device behind that
 * channel. onCreate registers a request tag, loads the device, channelId and a
 * ChannelAddPresenter, and then builds the views. The add button submits a password to the
 * presenter, whose errors become toasts. The optional button, or a presenter success, opens the
 * play page when logged in and the preview page otherwise. Repository jobs under the collected
 * tags are cancelled in onDestroy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.success;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;

import addbinding.ActivityDeviceAddChannelSuccessBinding;

import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.util.TPViewUtils;

import app.utils.AppRecoveryUtils;

import presenter.ChannelAddPresenter;
import app.device.login.ChannelLoginPresenter;

import app.common.HomeTab;

import app.track.TrackProxy;

import device4.DeviceChannel;

public class DeviceAddChannelSuccessActivity extends DeviceAddSuccessBaseActivity<ActivityDeviceAddChannelSuccessBinding> {

    /**
     * Request tag built from the class's simple name. initView4 adds it to the string list that
     * onDestroy passes to cancelJobs.
     */
    public static final String displayAddRemoteDevRequestTag = DeviceAddChannelSuccessActivity.class.getSimpleName() + "_reqDisplayAddRemoteDev";
    public static final String addChannelDevRequestTag = DeviceAddChannelSuccessActivity.class.getSimpleName() + "_reqAddChannelDev";

    /**
     * Index into the device's channel list, read from extra_channel_id, or -1 when the extra is
     * missing. updateChannelPanel uses it to pick the channel.
     */
    public int channelId;

    public boolean blockedByGuard;

    public static void startWithChannel(Activity context, long devId, int listType, int channelId) {
        Intent intent = new Intent(context, DeviceAddChannelSuccessActivity.class);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        context.startActivity(intent);
    }

    @Override
    public void setupActionButton() {
        super.setupActionButton();
        // The base makes the action button visible. This screen hides it and relies on the
        // optional button and the channel panel instead.
        this.actionButton.setVisibility(View.GONE);
    }

    @Override
    public void loadDeviceFromIntent() {
        super.loadDeviceFromIntent();
        this.channelId = getIntent().getIntExtra("extra_channel_id", -1);
        // The presenter needs the deviceId and channelIndex that super fills in, so it is built
        // after the super call.
        this.presenter = new ChannelAddPresenter(this.getScope(), this, this.deviceId, this.channelIndex, this.channelId);
    }

    @Override
    public void hideOptionalButton() {
        View v = findViewById(R.id.optionalButton);
        v.setVisibility(View.VISIBLE);
        TPViewUtils.setOnClickListenerTo(this, v);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        this.titleView.setText(R.string.channelAddSuccessTitle);
        updateChannelPanel();
        this.actionButton.setText(R.string.finishButtonText);
    }

    // Offers adding the channel's device when it is not in the list yet.
    public void updateChannelPanel() {
        ConstraintLayout ctl = findViewById(R.id.channelPanel);
        // The panel shows only when the repository is ready and the settings for the channel's
        // underlying device id report a device id of -1. In any other case it stays hidden.
        if (DeviceAddRepository.INSTANCE.isReady()
                && DeviceAddRepository.INSTANCE.getSettings(((DeviceChannel) this.device.getChannelList().get(this.channelId)).getDeviceIdUnderChannel(), 0).getDeviceID() == -1) {
            ctl.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.channelPanelTitle)).setTypeface(Typeface.defaultFromStyle(1));
            TextView device_name = (TextView) findViewById(R.id.channelDeviceName);
            device_name.setTypeface(Typeface.defaultFromStyle(1));
            device_name.setText(DeviceAddRepository.INSTANCE.getName());
            TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.addChannelButton), findViewById(R.id.optionalButton));
            return;
        }
        ctl.setVisibility(View.GONE);
    }

    @Override
    public ActivityDeviceAddChannelSuccessBinding createBinding() {
        return ActivityDeviceAddChannelSuccessBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onError(int errorCode) {
        // Code -20506 gets a dedicated channel-add failure message. Any other code is turned into
        // text by TPNetworkContext.
        if (errorCode == -20506) {
            showToast2(getString(R.string.channelAddFailedTip));
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }

    public void initView4() {
        getStringList().add(displayAddRemoteDevRequestTag);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.addChannelButton) {
            // When a password entry screen exists, the password held in ChannelLoginPresenter is
            // reused; otherwise an empty password is submitted.
            if (hasEnterPwdActivity()) {
                this.presenter.submitPassword(ChannelLoginPresenter.password);
            } else {
                this.presenter.submitPassword("");
            }
        } else if (id == R.id.optionalButton) {
            onSuccess();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery guard may take over instead of a normal start.
        blockedByGuard = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (blockedByGuard) return;
        super.onCreate(savedInstanceState);
        initView4();
        loadDeviceFromIntent();
        setupViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blockedByGuard)) return;
        super.onDestroy();
        // Cancels the repository jobs labelled with the tags collected in getStringList.
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }

    @Override
    public void onSuccess() {
        // Logged-in users go to the play page. Otherwise the preview page opens on the Mine tab
        // when channelIndex is 1 and on Home for any other value.
        if (ServiceLocator.INSTANCE.getAccountService().isLoggedIn()) {
            ServiceLocator.INSTANCE.getDeviceListService().openDevicePlayPage(this, this.deviceId, channelIndex, true, this.channelId);
        } else {
            ServiceLocator.INSTANCE.getDeviceListService().openDevicePreviewPage(this, this.deviceId, this.channelIndex, true, this.channelId, this.channelIndex == 1 ? HomeTab.Mine : HomeTab.Home);
        }
    }
}
