/*
 * Lets the user bind one channel of a device to the logged-in account, then decide about cloud
 * storage for the device under that channel. The bind button hands the work to the presenter, and
 * its callbacks (onBindStart, onBindEnd, onBindSuccess, onBindFailure) drive the screen. After a
 * successful bind, if the channel's device supports cloud storage, a cloud auto-start request is
 * sent. Its reply, matched by requestId in eventHandler, decides whether the success layout is
 * shown or the screen closes. Result code 1 goes back to the caller only once a bind has
 * succeeded.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import foundation.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.device.add.BindChannelEnterPwdActivity;
import com.jaltatia.ipc.ui.device.add.success.BindChannelContract;
import com.jaltatia.ipc.ui.device.add.success.BindChannelPresenter;
import com.jaltatia.ipc.util.AppEventUtil;

public class CameraDisplayBindChannelActivity extends BaseActivity implements BindChannelContract.View, CompoundButton.OnCheckedChangeListener {
    private TitleBar titleBar;
    private BindChannelContract.Presenter presenter;

    private ConstraintLayout bindLayout;
    private LinearLayout bindSuccessLayout;

    private DeviceBean deviceBean;
    private long deviceId;
    private int listType;
    private int channelId;

    private int requestId;

    /**
     * True only after a cloud reply with param0 0 for a device that supports cloud storage and
     * whose service info was fetched with state 0. A negative request id or any other reply sets
     * it false again.
     */
    private boolean cloudEnabled;
    /**
     * Mirrors the auto-open check box; together with cloudEnabled it decides, through
     * shouldStartCloudService, whether the finish button sends a start request or just closes.
     */
    private boolean autoOpenChecked;
    /**
     * Set once onBindSuccess runs, so onBackPressed reports result code 1 to the caller even when
     * the screen closes later through another path.
     */
    private boolean hasBindResult;

    /**
     * Receives app events but acts only on the one whose id matches the pending cloud request, so
     * other events are ignored.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                dismissLoading();
                handleBindEvent(event);
            }
        }
    };

    /**
     * Launched for a result with request code 1802, and the fragment gets result code 1 back only
     * if a bind succeeded. initData reads the three extras back, with -1 as the default when one
     * is absent.
     */
    public static void start(BaseFragment fragment, long deviceId, int listType, int channelId) {
        Intent intent = new Intent(fragment.getActivity(), CameraDisplayBindChannelActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        fragment.startActivityForResult(intent, 1802);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews because the views read deviceBean, channelId and
        // appContext; it also registers the event handler that onDestroy unregisters.
        initData();
        setContentView(R.layout.activity_camera_display_bind_channel);
        initViews();
    }

    /**
     * The request targets the device found under the channel in list type 0, not the outer device.
     * The last argument is 1 when shouldStartCloudService is true and 0 otherwise. Right after a
     * bind cloudEnabled is still false, so this sends 0 and handleBindEvent evaluates the reply.
     */
    private void startCloudService() {
        DeviceBean cloudBean = appContext.devGetDeviceBeanById(deviceBean.getChannelList().get(channelId).getDeviceIdUnderChannel(), 0);
        requestId = appContext.cloudStorageReqAutoStartService(cloudBean.getCloudDeviceID(), 0, shouldStartCloudService() ? 1 : 0);
        // A negative id means the request was not sent, so no event will arrive; cloudEnabled is
        // cleared and showResultOrExit closes the screen at once.
        if (requestId < 0) {
            cloudEnabled = false;
            showResultOrExit();
        } else if (shouldStartCloudService()) {
            showLoading(null);
        }
    }

    private void initData() {
        appContext = IPCApplication.sInstance.getAppContext();
        listType = getIntent().getIntExtra("extra_list_type", -1);
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        // Callers are expected to supply all three extras: channelId indexes deviceBean's channel
        // list in several methods.
        deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        presenter = new BindChannelPresenter(this, deviceId, listType, channelId);
        // Both flags start false, so the first cloud request after a bind is sent with 0 and the
        // success layout stays hidden until a reply sets cloudEnabled.
        cloudEnabled = false;
        autoOpenChecked = false;
        hasBindResult = false;
        appContext.registerEventListener(eventHandler);
    }

    private void initViews() {
        initTitleBar();
        initBindView();
        initSuccessView();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftText(getString(R.string.common_cancel), this);
        titleBar.setTitle(getString(R.string.camera_display_bind_channel));
        titleBar.setLeftImage(0, null);
    }

    /**
     * The success layout is prepared here but hidden at the end; showResultOrExit makes it visible
     * once cloudEnabled is true.
     */
    private void initSuccessView() {
        bindSuccessLayout = (LinearLayout) findViewById(R.id.bind_channel_success_activity);
        findViewById(R.id.cloud_service_line).setVisibility(View.VISIBLE);
        findViewById(R.id.bind_channel_iv).setVisibility(View.VISIBLE);
        TextView successTv = (TextView) bindSuccessLayout.findViewById(R.id.bind_channel_account_success_info_tv);
        successTv.setVisibility(View.VISIBLE);
        successTv.setText(appContext.getUsername());
        bindSuccessLayout.findViewById(R.id.bind_channel_success_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.device_add_finish_btn).setVisibility(View.GONE);
        findViewById(R.id.right_finish_btn).setVisibility(View.VISIBLE);
        // right_finish_btn is wired here as well as in initBindView, so it responds even when the
        // bind layout is hidden.
        ViewUtils.setOnClickListeners(this, findViewById(R.id.right_finish_btn));
        initAutoOpenCheckBox();
        bindSuccessLayout.setVisibility(View.GONE);
    }

    private void initBindView() {
        bindLayout = (ConstraintLayout) findViewById(R.id.bind_channel_to_dev_layout);
        // Binding is offered only when logged in and the channel's device, looked up in list type
        // 0, reports device ID -1; otherwise the bind layout stays gone.
        boolean isBindable = appContext.appIsLogin() && appContext.devGetDeviceBeanById(deviceBean.getChannelList().get(channelId).getDeviceIdUnderChannel(), 0).getDeviceID() == -1L;
        if (isBindable) {
            bindLayout.setVisibility(View.VISIBLE);
            TextView bindTv = (TextView) findViewById(R.id.bind_channel_tv);
            bindTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView usernameTv = (TextView) findViewById(R.id.bind_channel_account_info_tv);
            usernameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            usernameTv.setText(appContext.getUsername());
            ViewUtils.setOnClickListeners(this, findViewById(R.id.bind_channel_btn), findViewById(R.id.right_finish_btn));
        } else {
            bindLayout.setVisibility(View.GONE);
        }
    }

    private void initAutoOpenCheckBox() {
        CheckBox autoOpenCheckBox = (CheckBox) findViewById(R.id.auto_open_checkBox);
        // Unchecked before the listener is attached, so autoOpenChecked keeps its false value from
        // initData without a change callback.
        autoOpenCheckBox.setChecked(false);
        autoOpenCheckBox.setOnClickListener(this);
        autoOpenCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * With cloudEnabled true, the success layout replaces both the title bar and the bind layout.
     * Otherwise the screen closes through onBackPressed, which still reports a successful bind.
     */
    private void showResultOrExit() {
        if (cloudEnabled) {
            bindSuccessLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBindStart() {
        showLoading(getString(R.string.camera_display_binding));
    }

    @Override
    public void onBindEnd(boolean fail) {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 510 with result code 1 retries the bind, using the password string
        // from the result intent; any other result leaves the screen as it is.
        if (requestCode == 510 && resultCode == 1) {
            presenter.bindChannel(data.getStringExtra("extra_dev_password_input"));
        }
    }

    /**
     * The channel's device is fetched again from list type 0. A device without cloud storage
     * support closes the screen straight away; otherwise startCloudService queries the cloud
     * service first.
     */
    @Override
    public void onBindSuccess(IPCAppEvent event) {
        hasBindResult = true;
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(this.deviceBean.getChannelList().get(channelId).getDeviceIdUnderChannel(), 0);
        if (deviceBean.isSupportCloudStorage()) {
            startCloudService();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBindFailure(int errorCode, IPCAppEvent.AppEvent event) {
        // A wrong-password failure opens the password entry screen, and a typed password comes
        // back through onActivityResult; other failures only show the error text for errorCode.
        if (AppEventUtil.isPasswordIncorrect(event)) {
            BindChannelEnterPwdActivity.startFromActivity(this);
        } else {
            showToast(appContext.getErrorMessage(errorCode));
        }
    }

    @Override
    public void onBackPressed() {
        if (hasBindResult) {
            setResult(1);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        appContext.unregisterEventListener(eventHandler);
    }

    /**
     * When shouldStartCloudService is true, this reply answers the start request, so the screen
     * just closes. Otherwise it answers the post-bind query. With param0 0, a device that supports
     * cloud storage and has fetched service info with state 0 gets the success layout. Any nonzero
     * param0, or any failed condition, closes the screen.
     */
    private void handleBindEvent(IPCAppEvent.AppEvent event) {
        if (shouldStartCloudService()) {
            dismissLoading();
            onBackPressed();
            return;
        }
        if (event.param0 == 0) {
            DeviceBean cloudBean = appContext.devGetDeviceBeanById(deviceBean.getChannelList().get(channelId).getDeviceIdUnderChannel(), 0);
            CloudStorageServiceInfo cloudStorageServiceInfo = appContext.cloudStorageGetCurServiceInfo(cloudBean.getCloudDeviceID(), 0);
            cloudEnabled = cloudBean.isSupportCloudStorage() && cloudStorageServiceInfo.hasGetInfo() && cloudStorageServiceInfo.getState() == 0;
        } else {
            cloudEnabled = false;
        }
        showResultOrExit();
    }

    private boolean shouldStartCloudService() {
        // True means the finish button sends a start request with argument 1: cloud must be
        // enabled and the auto-open box left unchecked.
        return cloudEnabled && !autoOpenChecked;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.auto_open_checkBox) {
            autoOpenChecked = b;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first bind attempt uses an empty password; a wrong-password failure then leads
            // to the password screen.
            case R.id.bind_channel_btn:
                presenter.bindChannel("");
                break;
            case R.id.title_bar_left_tv:
                onBackPressed();
                break;
            // On the success layout this either starts the cloud service, whose reply then closes
            // the screen, or closes at once.
            case R.id.right_finish_btn:
                if (shouldStartCloudService()) {
                    startCloudService();
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }
}
