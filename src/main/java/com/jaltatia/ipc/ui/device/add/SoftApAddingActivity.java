/*
 * Drives SoftAP onboarding: the phone joins the camera's own access point and sends it the
 * credentials of the chosen home Wi-Fi. Both networks arrive as Serializable intent extras and go
 * to a SoftApPresenter, and connecting starts once initViews has built the layout. The overridden
 * callbacks switch between the adding layout and the error layout. onAddFailed picks one error
 * panel from the state code and stores that code, and the stored code later decides whether a
 * retry reconnects or adds the device directly on port 80. After a password error, a new password
 * is checked by the input's validator, written into the same wifiToConnect object the presenter
 * was given, and the connection is started again.
 */
package com.jaltatia.ipc.ui.device.add;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.common.util.ViewUtils;
import app.common.util.WifiUtils;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;
import com.jaltatia.ipc.ui.device.add.success.DeviceAddSuccessCloudTipActivity;
import com.jaltatia.ipc.util.AppEventUtil;

import java.util.Locale;

public class SoftApAddingActivity extends AddDeviceBaseActivity {

    protected final static int STATE_UNKNOWN = -1;

    protected final static int STATE_IDLE = 0;

    protected final static int STATE_CONNECTED = 1;

    /**
     * The negative codes -2 to -6 are failure states. onAddFailed handles -2 to -5 itself, and
     * every other code, including -6, falls back to the access-point-not-found tips.
     */
    protected final static int STATE_PASSWORD_ERROR = -2;

    protected final static int STATE_DHCP_ERROR = -3;

    protected final static int STATE_SEND_ERROR = -4;

    protected final static int STATE_AP_NOT_FOUND = -5;

    protected final static int STATE_TIMEOUT = -6;

    private static final String EXTRA_WIFI_TO_CONNECT = "wifi_to_connect";
    private static final String EXTRA_DEV_WIFI = "dev_wifi";

    private LinearLayout addingLayout;
    private LinearLayout errorLayout;
    private LinearLayout messageSendErrorLayout;
    private ConstraintLayout dhcpErrorLayout;
    private LinearLayout passwordErrorLayout;
    private LinearLayout passwordEnterLayout;
    private RelativeLayout normalLayout;
    private Button confirmBtn;
    private Button retryBtn;
    private Button addFailBtn;
    private TPCommonEditTextCombine passwordInput;
    /**
     * Written as a side effect each time the input's validator runs, and null until it first runs.
     * isPasswordValid reads only this last result.
     */
    private TPEditTextValidator.SanityCheckResult passwordCheckResult;

    private RelativeLayout errorTipLayout;
    private TextView errorTip1Tv;
    private ClickableSpan tip2ClickSpan;
    private TextView errorTip2Tv;
    private ClickableSpan tip3ClickSpan;
    private TextView errorTip3Tv;

    private TPWifiScanResult wifiToConnect;
    private TPWifiScanResult devWifi;

    private static final String TAG = SoftApAddingActivity.class.getName();

    /**
     * Starts at 0 and is set by onAddFailed or onConnectWaiting. onRetryClick compares it with
     * STATE_AP_NOT_FOUND.
     */
    private int lastErrorCode;

    /**
     * Both scan results are read back with getSerializableExtra in initData, so they travel as
     * Serializable extras.
     */
    public static void startWithWifi(Activity activity, int listType, TPWifiScanResult selected, TPWifiScanResult softap) {
        Intent intent = new Intent(activity, SoftApAddingActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra(EXTRA_WIFI_TO_CONNECT, selected);
        intent.putExtra(EXTRA_DEV_WIFI, softap);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData comes before setContentView because it creates the presenter that initViews
        // starts, and the click spans that initErrorTips attaches.
        initData();
        setContentView(R.layout.activity_softap_adding);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void initData() {
        super.initData();
        listType = getIntent().getIntExtra("extra_list_type", -1);
        wifiToConnect = (TPWifiScanResult) getIntent().getSerializableExtra(EXTRA_WIFI_TO_CONNECT);
        devWifi = (TPWifiScanResult) getIntent().getSerializableExtra(EXTRA_DEV_WIFI);
        lastErrorCode = 0;
        passwordCheckResult = null;

        // wifiToConnect is passed by reference, so a password set on it later in submitPassword is
        // on the object the presenter holds.
        presenter = new SoftApPresenter(listType, this, wifiToConnect, devWifi);

        // Both spans turn off underlining so the highlighted text shows only its colour. Tip 2
        // retries the attempt and tip 3 opens onboarding.
        tip2ClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onRetryClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        tip3ClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoOnBoarding();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        initAddingLayout();
        initContentViews();
        // Starting the connection only after every view is bound means any callback that fires
        // finds its views ready.
        presenter.startConnect();
    }

    private void initContentViews() {
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        messageSendErrorLayout = (LinearLayout) findViewById(R.id.onboarding_device_add_wifi_message_send_error_layout);
        dhcpErrorLayout = (ConstraintLayout) findViewById(R.id.onboarding_device_add_three_error_dhcp_layout);
        passwordErrorLayout = (LinearLayout) findViewById(R.id.onboarding_device_add_three_error_password_layout);
        passwordEnterLayout = (LinearLayout) findViewById(R.id.onboarding_device_add_password_enter_layout);
        normalLayout = (RelativeLayout) findViewById(R.id.device_add_softap_normal_layout);

        passwordInput = (TPCommonEditTextCombine) findViewById(R.id.onboard_add_password_input_edt);
        // initPasswordInput's text listener uses confirmBtn, which is only bound a few lines
        // later. That is fine as long as no text change fires before the button is assigned.
        initPasswordInput();

        confirmBtn = (Button) findViewById(R.id.onboarding_device_add_confirm_btn);
        // The confirm button stays disabled until the password field holds text.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(this);
        retryBtn = (Button) findViewById(R.id.onboarding_device_add_retry_btn);
        retryBtn.setOnClickListener(this);
        initDeviceImage();
        initErrorTips();

        // initTitleBar looks up the title bar inside errorLayout, so errorLayout must already be
        // assigned.
        initTitleBar();
        initAddFailButton();
    }

    private void initDeviceImage() {
        int devType = BaseAddDeviceProducer.getInstance().getDeviceBeanForAdd().devType;
        int imageRes;
        // Device type 3 and 4 each get their own picture, and every other type uses the generic
        // camera picture.
        switch (devType) {
            case 3:
                imageRes = R.drawable.device_add_camera_display;
                break;
            case 4:
                imageRes = R.drawable.door_ipc;
                break;
            default:
                imageRes = R.drawable.device_add_tips_ipc;
                break;
        }
        ImageView deviceIv = (ImageView) findViewById(R.id.onboard_add_device_three_iv);
        deviceIv.setImageResource(imageRes);
    }

    private void initAddFailButton() {
        addFailBtn = (Button) findViewById(R.id.softap_add_fail_btn);
        addFailBtn.setVisibility(View.GONE);
        ViewUtils.setOnClickListeners(this, new View[] {addFailBtn});
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) errorLayout.findViewById(R.id.softap_title_bar);
        titleBar.setOnLeftClickListener(this);
        titleBar.setRightVisibility(View.GONE);
    }

    private void initErrorTips() {
        errorTipLayout = (RelativeLayout) findViewById(R.id.device_add_softap_error_tip_layout);
        errorTip1Tv = (TextView) findViewById(R.id.device_add_softap_tip1_tv);
        errorTip2Tv = (TextView) findViewById(R.id.device_add_softap_tip2_tv);
        errorTip3Tv = (TextView) findViewById(R.id.device_add_softap_tip3_tv);

        // Puts the SSID of the camera's access point into the first tip, so devWifi must be
        // present in the launch intent.
        errorTip1Tv.setText(String.format(Locale.getDefault(), getString(R.string.device_add_softap_error_tip_1), devWifi.getSsid()));

        errorTip2Tv.setText(AppUtils.buildClickableText(tip2ClickSpan,
                R.string.device_add_softap_error_tip_2, R.string.device_add_softap_error_tip_2_click, this, R.color.theme_highlight_on_dark_bg, null)
        );
        // LinkMovementMethod is what makes Android send taps to the ClickableSpan inside the text.
        errorTip2Tv.setMovementMethod(LinkMovementMethod.getInstance());

        errorTip3Tv.setText(AppUtils.buildClickableText(tip3ClickSpan,
                R.string.device_add_softap_error_tip_3, R.string.device_add_softap_error_tip_3_click, this, R.color.theme_highlight_on_dark_bg, null)
        );
        errorTip3Tv.setMovementMethod(LinkMovementMethod.getInstance());

        ((EditText)findViewById(R.id.onboarding_device_add_three_error_dhcp_et))
                .setText(BaseAddDeviceProducer.getInstance().getTextByResourceId(this, R.string.onboarding_device_add_three_error_dhcp));
        ((EditText)findViewById(R.id.guide_content_tv))
                .setText(BaseAddDeviceProducer.getInstance().getTextByResourceId(this,
                        R.string.device_add_softap_error_tip_guide_content));

    }

    private void initAddingLayout() {
        addingLayout = (LinearLayout) findViewById(R.id.adding_layout);
        TextView titleTV = (TextView) addingLayout.findViewById(R.id.device_adding_guide_title_tv);
        titleTV.setText(R.string.onboarding_device_add_guide_title);
    }

    private void initPasswordInput() {
        passwordInput.setStateDrawables(R.drawable.common_pwd_nor, R.drawable.common_pwd_act,
                R.drawable.common_pwd_err, R.drawable.device_add_password_show_on);
        passwordInput.setTitleAndHint(null, R.string.common_enter_password);
        passwordInput.setShowRealTimeErrorMsg(false);
        passwordInput.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty field disables confirm. Any text enables it, even text the
                // validator would reject.
                confirmBtn.setEnabled(!s.toString().equals(""));
            }
        });
        passwordInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String str) {
                // Assigning the result to the field here is how isPasswordValid learns the
                // outcome.
                return passwordCheckResult = IPCApplication.INSTANCE.getAppContext().devSanityCheck(str,
                        "key", "default_ap", "wlan");
            }
        });
        passwordInput.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action submits only when confirm is enabled. With an empty field it
                // just hides the keyboard.
                if (confirmBtn.isEnabled()) {
                    submitPassword();
                } else {
                    AppUtils.hideSoftInput((Context) SoftApAddingActivity.this);
                }
            }
        });
    }

    private void submitPassword() {
        AppUtils.hideKeyboard(confirmBtn, this);
        // An invalid or unchecked password leaves the attempt stopped. The only effect is the
        // keyboard being hidden.
        if (isPasswordValid()) {
            wifiToConnect.setPassword(passwordInput.getText());
            presenter.startConnect();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            case R.id.onboarding_device_add_confirm_btn:
                submitPassword();
                break;
            case R.id.onboarding_device_add_retry_btn:
                onRetryClick();
                break;
            case R.id.softap_add_fail_btn:
                // Asks for a direct add on port 80 with no password, then resets the page so the
                // adding view and countdown show again.
                presenter.addDevice(80, "");
                onAddingReset();
                break;
            default:
                break;
        }
    }

    private void onRetryClick() {
        // After STATE_AP_NOT_FOUND (-5) a retry adds the device directly on port 80. After any
        // other code, for example a DHCP error (-3), it reconnects through the presenter.
        if (lastErrorCode != STATE_AP_NOT_FOUND) {
            presenter.startConnect();
        } else {
            presenter.addDevice(80, "");
        }
    }

    @Override
    public void onAddingStart() {
        // The adding layout is made visible before the base class starts its own adding UI.
        addingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        super.onAddingStart();
    }

    @Override
    public void onConnectTimeout() {
        addingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Only a running progress animation is finished off. Otherwise the page resets at once.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
            // Finish the progress bar before resetting
            ObjectAnimator oa = ObjectAnimator.ofInt(progressBar, "progress",
                    new int[] {progressBar.getProgress(), 100});
            // From the current progress up to 100, this takes one second, and the reset waits for
            // that end.
            oa.setDuration(1000);
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onAddingReset();
                }
            });
            oa.start();
        } else {
            onAddingReset();
        }
    }

    @Override
    public void onAddSuccess(long deviceId) {
        addingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        super.onAddSuccess(deviceId);
        gotoAddSuccess(deviceId);
    }

    @Override
    public void onAddingReset() {
        // The countdown is set back to 60 before the base reset runs.
        countdownTime = 60;
        addingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        addFailBtn.setVisibility(View.GONE);
        super.onAddingReset();
    }

    @Override
    public void onAddFailed(int errorCode) {
        addingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        super.onAddFailed(errorCode);
        // The code is stored after the base handling, so the retry buttons and tip links see the
        // latest failure.
        lastErrorCode = errorCode;
        // Every sub-panel and button is hidden first, so only the one chosen by the switch below
        // is visible, whatever an earlier failure showed.
        normalLayout.setVisibility(View.VISIBLE);
        errorTipLayout.setVisibility(View.GONE);
        messageSendErrorLayout.setVisibility(View.GONE);
        dhcpErrorLayout.setVisibility(View.GONE);
        passwordErrorLayout.setVisibility(View.GONE);
        passwordEnterLayout.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
        switch (errorCode) {
            case STATE_PASSWORD_ERROR:
                showPasswordError();
                break;
            case STATE_DHCP_ERROR:
                showDhcpError();
                break;
            case STATE_SEND_ERROR:
                showSendError();
                break;
            case STATE_AP_NOT_FOUND:
                showApNotFound();
                // For a missing access point the tips are shown, plus a prompt to join the chosen
                // Wi-Fi if the phone is not already on it.
                showConnectWifiDialog();
                break;
            default:
                showApNotFound();
                break;
        }
    }

    @Override
    public void onConnectWaiting() {
        // Recording STATE_TIMEOUT means a later retry through the tip link reconnects instead of
        // adding directly.
        lastErrorCode = STATE_TIMEOUT;
        super.onConnectWaiting();
        // The extra button lets the user try a direct add on port 80 while still waiting.
        addFailBtn.setVisibility(View.VISIBLE);
        showConnectWifiDialog();
    }

    private void gotoAddSuccess(long devId) {
        presenter.stop();
        DeviceAddSuccessCloudTipActivity.launch(this, devId, listType);
    }

    private void gotoOnBoarding() {
        OnBoardingActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    //-----------------------------------------------------private methods-------------------------------------------------
    private boolean isPasswordValid() {
        // Valid means the validator has run and returned an error code of zero or more.
        return passwordCheckResult != null && passwordCheckResult.errorCode >= 0;
    }

    private void showConnectWifiDialog() {
        // The dialog appears only when the phone is not on the chosen Wi-Fi. Button 2 opens the
        // system Wi-Fi settings and button 1 just closes the dialog.
        if (!WifiUtils.getInstance(getApplicationContext()).isConnectedTo(wifiToConnect.getSsid())) {
            TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.device_add_connect_wifi_tips),
                    wifiToConnect.getSsid(), false, false)
                    .addButton(2, getString(R.string.device_add_connect_wifi_confirm))
                    .addButton(1, getString(R.string.device_add_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int btnID, TipsDialog dialog) {
                            dialog.dismiss();
                            if (btnID == 2) {
                                AppUtils.openWifiSettings(SoftApAddingActivity.this);
                            }
                        }
                    });
            // commitAllowingStateLoss adds the dialog even if the activity state has already been
            // saved, where a plain commit would throw.
            getFragmentManager().beginTransaction().add(tipsDialog, TAG).commitAllowingStateLoss();
        }
    }

    private void showDhcpError() {
        dhcpErrorLayout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
    }

    private void showApNotFound() {
        normalLayout.setVisibility(View.GONE);
        errorTipLayout.setVisibility(View.VISIBLE);
    }

    private void showPasswordError() {
        passwordErrorLayout.setVisibility(View.VISIBLE);
        passwordEnterLayout.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        // The password field gets focus and the soft keyboard so the user can type again straight
        // away.
        passwordInput.getClearEditText().setFocusable(true);
        passwordInput.getClearEditText().requestFocusFromTouch();
        AppUtils.showSoftInput((Context) SoftApAddingActivity.this);

        confirmBtn.setVisibility(View.VISIBLE);
        // Confirm starts disabled here and only becomes enabled once text is entered.
        confirmBtn.setEnabled(false);
    }

    private void showSendError() {
        messageSendErrorLayout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
        // If the phone has left the camera's access point, a dialog asks the user to rejoin it
        // before retrying.
        if (!WifiUtils.getInstance(getApplicationContext()).isConnectedTo(devWifi.getSsid())) {
            AppEventUtil.showDeviceWifiDialog(this, TAG, BaseAddDeviceProducer.getInstance().getDeviceType());
        }
    }

}
