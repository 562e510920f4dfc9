/*
 * Drives a screen for binding a device to one channel of a parent device, then optionally showing
 * a cloud-storage prompt before returning to the caller. onCreate reads the intent into fields and
 * builds the presenter, then builds views that read those fields. The presenter reports back
 * through the BindChannelView callbacks. onSuccess starts a cloud-storage query whose response
 * either reveals the bind layout or finishes. The done button may query again, this time to bind
 * cloud storage. The three boolean flags are shared state read by shouldBindCloud, the query
 * callback and onBackPressed.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import binding.CloudReminderViewModel;
import bindchannel.BindChannelPresenter;
import bindchannel.BindChannelView;
import bindchannel.DeviceWakeUpType;
import app.deviceadd.CloudServiceBinding;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;
import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;
import callbacks.ResponseHandler;
import device.add2.DeviceAddUtils;
import device4.Device;
import device4.DeviceChannel;

import channel.adapter.DeviceCoverAdapter;
import com.jaltatia.deviceinfoliststorage.DeviceBean;

import com.jaltatia.tpdeviceaddimplmodule.ui.BindChannelEnterPwdActivity;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

public class CameraDisplayBindChannelActivity extends CommonBaseActivity<CloudReminderViewModel> implements BindChannelView, CompoundButton.OnCheckedChangeListener {

    /**
     * Wraps the stored settings of the parent device so its channel list can be indexed by
     * mChannelID.
     */
    public Device mDevice;
    public long mDeviceID;
    public int mChannelID;
    public int mListType;

    public LinearLayout mBindLayout;
    public ConstraintLayout mNoDeviceLayout;
    public TitleBar mTitleBar;

    /**
     * Created in initData with this activity as its view, and released in onDestroy.
     */
    public DeviceWakeUpType mPresenter;

    /**
     * Set only by the cloud-storage query response; it decides both whether the bind layout is
     * shown and whether done triggers a cloud bind.
     */
    public boolean mHasCloudStorage;

    /**
     * Mirrors the opt-out checkbox; it stays false for battery doorbells because their checkbox is
     * hidden.
     */
    public boolean mHasCheckedNoCloudSave;
    /**
     * Becomes true once the channel bind succeeds, so that onBackPressed reports result 1 to the
     * caller.
     */
    public boolean mCloudBindResult;

    public CloudServiceBinding mDataModel;
    /**
     * When recovery handles the launch, onCreate stops early and onDestroy hands this flag back to
     * the recovery utility instead of releasing the presenter.
     */
    public boolean isAppRecovered;

    /**
     * Started for a result with request code 1802. The caller receives result 1 only after a
     * successful bind.
     */
    public static void launch(Fragment fragment, long deviceID, int listType, int channelID) {
        int requestCode = 1802;
        Intent intent = new Intent(fragment.getActivity(), CameraDisplayBindChannelActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelID);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public CloudReminderViewModel createBinding() {
        return CloudReminderViewModel.inflate(this.getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recovery is checked before super.onCreate, so a recovered launch skips all setup below.
        this.isAppRecovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isAppRecovered) {
            return;
        }
        super.onCreate(savedInstanceState);
        // initData must run before the content view and initViews, because the view setup reads
        // mDevice, mDataModel and mChannelID.
        this.initData();
        this.setContentView(this.getBinding().getRoot());
        this.initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isAppRecovered)) {
            return;
        }

        super.onDestroy();
        this.mPresenter.release();
    }

    public final void initData() {
        this.mDataModel = DeviceAddRepository.INSTANCE;
        // Each extra falls back to -1 when it is absent.
        this.mListType = this.getIntent().getIntExtra("extra_list_type", -1);
        this.mDeviceID = this.getIntent().getLongExtra("extra_device_id", -1L);
        this.mChannelID = this.getIntent().getIntExtra("extra_channel_id", -1);
        this.mDevice = new DeviceCoverAdapter(this.mDataModel.getSettings(this.mDeviceID, this.mListType), this.mListType);
        this.mPresenter = new BindChannelPresenter(this.getScope(), this, this.mDeviceID, this.mListType, this.mChannelID);
        this.mHasCloudStorage = false;
        this.mHasCheckedNoCloudSave = false;
        this.mCloudBindResult = false;
    }

    public final void initViews() {
        this.initTitleBar();
        this.initNoDeviceView();
        this.initBindView();
    }

    public final void initTitleBar() {
        this.mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
        this.mTitleBar.updateLeftText(this.getString(R.string.title_left_text), this);
        this.mTitleBar.updateCenterText(this.getString(R.string.bind_channel_title));
        this.mTitleBar.updateLeftImage(0, (View.OnClickListener) null);
    }

    public final void initNoDeviceView() {
        this.mNoDeviceLayout = (ConstraintLayout) this.findViewById(R.id.no_device_layout);
        // The no-device panel appears only when the repository is ready and the stored settings
        // for the device under the selected channel report device ID -1.
        if (this.mDataModel.isReady() && this.mDataModel.getSettings(((DeviceChannel) this.mDevice.getChannelList().get(this.mChannelID)).getDeviceIdUnderChannel(), 0).getDeviceID() == -1L) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.mNoDeviceLayout.setVisibility(0);
            ((TextView) this.findViewById(R.id.no_device_title_tv)).setTypeface(Typeface.defaultFromStyle(1));
            TextView textView = (TextView) this.findViewById(R.id.no_device_name_tv);
            textView.setTypeface(Typeface.defaultFromStyle(1));
            textView.setText(this.mDataModel.getName());
            // Both buttons route to onClick in this activity.
            TPViewUtils.setOnClickListenerTo(this, this.findViewById(R.id.bind_button), this.findViewById(R.id.done_button));
        } else {
            this.mNoDeviceLayout.setVisibility(8);
        }

    }

    public final void initBindView() {
        this.mBindLayout = (LinearLayout) this.findViewById(R.id.bind_layout);
        this.findViewById(R.id.bind_header_view).setVisibility(View.VISIBLE);
        this.findViewById(R.id.bind_content_view).setVisibility(View.VISIBLE);
        TextView textView = (TextView) this.mBindLayout.findViewById(R.id.bind_device_name_tv);
        textView.setVisibility(View.VISIBLE);
        textView.setText(this.mDataModel.getName());
        this.mBindLayout.findViewById(R.id.bind_detail_view).setVisibility(View.VISIBLE);
        this.findViewById(R.id.bind_extra_view).setVisibility(8);
        this.findViewById(R.id.done_button).setVisibility(View.VISIBLE);
        TPViewUtils.setOnClickListenerTo(this, this.findViewById(R.id.done_button));
        this.initCheckBox();
        // The bind layout is prepared fully but kept hidden. applyViewState reveals it only after
        // a query confirms cloud storage.
        this.mBindLayout.setVisibility(8);
    }

    public final void initCheckBox() {
        CheckBox checkBox = (CheckBox) this.findViewById(R.id.no_cloud_save_checkbox);
        if (this.mDevice.isBatteryDoorbell()) {
            TextView tv = this.findViewById(R.id.no_cloud_save_tv);
            checkBox.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            checkBox.setChecked(false);
            checkBox.setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

    }

    public final void fetchCloudStorageInfo() {
        DeviceBean forCover = this.mDataModel.getSettings(((DeviceChannel) this.mDevice.getChannelList().get(this.mChannelID)).getDeviceIdUnderChannel(), 0);
        // The third argument is 1 when this call is a cloud bind and 0 when it is only a status
        // query. The same callback serves both cases, and it re-checks shouldBindCloud when the
        // response arrives.
        this.mDataModel.queryCloudStorage(forCover.getCloudDeviceID(), 0, this.shouldBindCloud() ? 1 : 0, new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onResponse(int errCode, CloudStorageServiceInfo cloudStorageServiceInfo, String msg) {
                CameraDisplayBindChannelActivity.this.dismissLoading();
                // Once storage is known and the user has not opted out, the response to the bind
                // query ends the screen, whatever the error code.
                if (CameraDisplayBindChannelActivity.this.shouldBindCloud()) {
                    CameraDisplayBindChannelActivity.this.onBackPressed();
                    return;
                } else if (errCode == 0) {
                    DeviceBean settings = CameraDisplayBindChannelActivity.this.mDataModel.getSettings(((DeviceChannel) CameraDisplayBindChannelActivity.this.mDevice.getChannelList().get(CameraDisplayBindChannelActivity.this.mChannelID)).getDeviceIdUnderChannel(), 0);
                    CloudStorageServiceInfo cloudStorageInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageInfo(settings.getCloudDeviceID(), 0);
                    if (cloudStorageInfo != null) {
                        // Storage counts as available only when the device supports it, the
                        // service has fetched its info, and the state is 0.
                        CameraDisplayBindChannelActivity.this.mHasCloudStorage = settings.isSupportCloudStorage() && cloudStorageInfo.hasGetInfo() && cloudStorageInfo.getState() == 0;
                    } else {
                        CameraDisplayBindChannelActivity.this.mHasCloudStorage = false;
                    }
                } else {
                    CameraDisplayBindChannelActivity.this.mHasCloudStorage = false;
                }

                // If this finds no cloud storage, the screen finishes right away.
                CameraDisplayBindChannelActivity.this.applyViewState();
            }

            @Override
            public void onRequest() {
                // The loading indicator is shown only for a bind call, so the first status query
                // after onSuccess runs without one.
                if (CameraDisplayBindChannelActivity.this.shouldBindCloud()) {
                    CameraDisplayBindChannelActivity.this.showLoadingText((String) null);
                }

            }
        }, "");
    }

    // True when cloud storage is available and the checkbox is unchecked.
    public final boolean shouldBindCloud() {
        return this.mHasCloudStorage && !this.mHasCheckedNoCloudSave;
    }

    public final void applyViewState() {
        // Example: after onSuccess the query returns state 0, so the bind layout replaces the
        // title bar and the no-device panel. Tapping done with the box unchecked then queries with
        // flag 1, and that response finishes the screen.
        if (this.mHasCloudStorage) {
            this.mBindLayout.setVisibility(View.VISIBLE);
            this.mTitleBar.setVisibility(View.GONE);
            this.mNoDeviceLayout.setVisibility(View.GONE);
        } else {
            this.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.title_bar_left_text) {
            this.onBackPressed();
        } else if (id == R.id.bind_button) {
            // The first bind attempt uses an empty password. If it needs a password, onError opens
            // the password screen.
            this.mPresenter.onPasswordInput("");
        } else if (id == R.id.done_button) {
            // When the user has opted out, or no storage was found, done simply closes the screen.
            if (this.shouldBindCloud()) {
                this.fetchCloudStorageInfo();
            } else {
                this.onBackPressed();
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.no_cloud_save_checkbox) {
            this.mHasCheckedNoCloudSave = b;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 1 carrying data retries the bind with the entered password.
        if (requestCode == 510 && resultCode == 1 && data != null) {
            String password = data.getStringExtra("extra_dev_password_input");
            this.mPresenter.onPasswordInput(password);
        }

    }

    @Override
    public void onBackPressed() {
        // Without a successful bind no result is set, so the caller gets the Activity default.
        if (this.mCloudBindResult) {
            this.setResult(1);
        }

        this.finish();
    }

    @Override
    public void onError(int errorCode) {
        // Errors that need a password open the password entry screen instead of showing a toast.
        if (DeviceAddUtils.isSpecialErrorCode(errorCode)) {
            BindChannelEnterPwdActivity.startForResult(this);
        } else if (errorCode == -20506) {
            this.showToast2(this.getString(R.string.bind_channel_error_tip));
        } else {
            this.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }

    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        // Showing the indicator is left to onShowLoading; this method only hides it.
        if (!isLoading) {
            this.dismissLoading();
        }

    }

    @Override
    public void onSuccess() {
        this.mCloudBindResult = true;
        DeviceBean forCover = this.mDataModel.getSettings(((DeviceChannel) this.mDevice.getChannelList().get(this.mChannelID)).getDeviceIdUnderChannel(), 0);
        // Devices without cloud storage support skip the prompt and finish with result 1.
        if (forCover.isSupportCloudStorage()) {
            this.fetchCloudStorageInfo();
        } else {
            this.onBackPressed();
        }

    }

    @Override
    public void onShowLoading() {
        this.showLoadingText(this.getString(R.string.bind_channel_loading));
    }

    @Override
    public void initView() {
    }
}
