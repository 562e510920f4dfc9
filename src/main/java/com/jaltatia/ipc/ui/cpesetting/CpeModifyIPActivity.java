/*
 * Lets the user edit a device's IP address and subnet mask and sends the change through the app
 * context. onCreate registers the event handler, reads the prefilled values and device identity
 * from the launching intent, and then wires both edit fields. Each field's validator stores its
 * latest SanityCheckResult in a field, and that field is what the error-state callback displays.
 * Submitting stores the id returned by onboardReqModifyIP, and eventHandler acts only on the reply
 * carrying that id. On success the new values are saved in CpeSettingHelper and returned to the
 * caller before the screen finishes.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

public class CpeModifyIPActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CpeModifyIPActivity.class.getSimpleName();

    /**
     * Width in dp of the left label on both fields. ScreenUtils.dp2px converts it to pixels, and
     * both setups apply the same value so the two labels line up.
     */
    private static final int LEFT_HINT_WIDTH = 105;

    private TitleBar titleBar;
    private TPCommonEditTextCombine ipAddressEdit;
    private TPCommonEditTextCombine subnetMaskEdit;
    /**
     * These hold the latest result from each field's validator. The error-state callbacks read
     * these fields, not the result passed to them, so no error appears until a validator has run.
     */
    private SanityCheckResult ipCheckResult;
    private SanityCheckResult maskCheckResult;

    /**
     * Negative when onboardReqModifyIP rejected the request at once. Otherwise eventHandler
     * compares each incoming event id against it, and a new submit overwrites it.
     */
    private int requestId;

    /**
     * These are filled from the launching intent in initData. deviceId and listType default to -1
     * when the extras are missing, and all five are passed unchanged to the modify request.
     */
    private String deviceIp;
    private String subnetMask;
    private boolean inDeviceList;
    private long deviceId;
    private int listType;

    /**
     * Runs on the main thread. Events with any other id are ignored, so only the reply to the
     * latest modify request hides the loading dialog and gets handled.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                dismissLoading();
                handleModifyResult(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_modify_ip);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initData must run first because the field setups prefill their text from deviceIp and
        // subnetMask.
        initData();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData, so this handler gets no events after the
        // screen is destroyed.
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        appContext.registerEventListener(eventHandler);

        Intent intent = getIntent();
        deviceIp = intent.getStringExtra("cpe_device_ip");
        subnetMask = intent.getStringExtra("cpe_subnet_mask");
        inDeviceList = intent.getBooleanExtra("cpe_in_dev_list", false);
        deviceId = intent.getLongExtra("extra_device_id", -1L);
        listType = intent.getIntExtra("extra_list_type", -1);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.cpe_modify_ip_title);

        // The left text acts as cancel and the right text as save, and both route to onClick
        // through this. Passing 0 to updateLeftImage clears the back image.
        titleBar.updateLeftText(getString(R.string.common_cancel), ContextCompat.getColor(this, R.color.black_87), this)
                .updateLeftImage(0, null)
                .updateCenterText(getString(R.string.cpe_modify_ip))
                .updateRightText(getString(R.string.cpe_save),
                        ContextCompat.getColor(this, R.color.text_black_28), this);
        // Disabled here. updateSaveButton re-evaluates it whenever either field's text changes.
        titleBar.getRightText().setEnabled(false);

        ipAddressEdit = (TPCommonEditTextCombine) findViewById(R.id.cpe_modify_ip_tv);
        subnetMaskEdit = (TPCommonEditTextCombine) findViewById(R.id.cpe_modify_ip_mask_tv);
        // Both fields are looked up before either setup runs, because the IP field's Next action
        // and text changer already use subnetMaskEdit.
        setupIpAddressEdit();
        setupSubnetMaskEdit();

    }

    private void setupIpAddressEdit() {
        ipAddressEdit.registerStyleWithLineLeftHint(getString(R.string.device_add_ip_address), false, 0);
        ipAddressEdit.getLeftHintTv().getLayoutParams().width = ScreenUtils.dp2px(LEFT_HINT_WIDTH, this);
        // Done on the keyboard submits only when save is enabled; otherwise it just hides the
        // keyboard.
        ipAddressEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                if (titleBar.getRightText().isEnabled()) {
                    submit();
                } else {
                    ScreenUtils.hideSoftInput(titleBar.getRightText(), CpeModifyIPActivity.this);
                }
            }
        });

        ipAddressEdit.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if (ipCheckResult != null) {
                    ipAddressEdit.setErrorView(ipCheckResult.errorMsg, R.color.setting_global_bg_color);
                }
            }
        }, 2);

        // Runs the app context's IP sanity check and keeps the result for the error-state callback
        // registered above.
        ipAddressEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                ipCheckResult = IPCApplication.instance.getAppContext().sanityCheckIP(text);
                return ipCheckResult;
            }
        });

        ipAddressEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSaveButton();
            }
        });

        ipAddressEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Next moves focus to the mask field and puts the cursor after its text. Only Next is
        // consumed, so other actions fall through to the default handling.
        ipAddressEdit.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    subnetMaskEdit.getClearEditText().requestFocus();
                    subnetMaskEdit.getClearEditText().setSelection(subnetMaskEdit.getText().length());
                    consumed = true;
                }
                return consumed;
            }
        });

        ipAddressEdit.setText(deviceIp);
        // deviceIp may be null when none was passed. The cursor is placed after the prefilled
        // address so typing continues at its end.
        ipAddressEdit.getClearEditText().setSelection(deviceIp == null ? 0 : deviceIp.length());
    }

    /**
     * Follows the same pattern as the IP field, but uses the netmask check and Done as the
     * keyboard action, so Done reaches submit through the editor action listener.
     */
    private void setupSubnetMaskEdit() {
        subnetMaskEdit.registerStyleWithLineLeftHint(getString(R.string.cpe_modify_ip_mask), false, 0);
        subnetMaskEdit.getLeftHintTv().getLayoutParams().width = ScreenUtils.dp2px(LEFT_HINT_WIDTH, this);
        subnetMaskEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                if (titleBar.getRightText().isEnabled()) {
                    submit();
                } else {
                    ScreenUtils.hideSoftInput(titleBar.getRightText(), CpeModifyIPActivity.this);
                }
            }
        });
        subnetMaskEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                maskCheckResult = IPCApplication.instance.getAppContext().sanityCheckNetMask(text);
                return maskCheckResult;
            }
        });
        subnetMaskEdit.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if (maskCheckResult != null) {
                    subnetMaskEdit.setErrorView(maskCheckResult.errorMsg, R.color.setting_global_bg_color);
                }
            }
        }, 2);

        subnetMaskEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSaveButton();
            }
        });
        subnetMaskEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        subnetMaskEdit.setText(subnetMask);
    }

    /**
     * Both the save text and the keyboard Done path come through here, and the keyboard is hidden
     * before the request goes out.
     */
    private void submit() {
        ScreenUtils.hideSoftInput(titleBar.getRightText(), this);
        requestModifyIp();
    }

    private void updateSaveButton() {
        titleBar.getRightText().setEnabled(!ipAddressEdit.getText().isEmpty()
                && !subnetMaskEdit.getText().isEmpty());
        ((TextView) titleBar.getRightText()).setTextColor(ContextCompat.getColor(this,
                titleBar.getRightText().isEnabled() ? R.color.theme_highlight_on_bright_bg : R.color.text_black_28));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_tv:
                finish();
                break;
            case R.id.title_bar_right_tv:
                submit();
                break;
        }
    }

    /**
     * A negative id becomes a toast via getErrorMessage with no loading shown. Otherwise the
     * loading dialog stays up until eventHandler receives the matching reply.
     */
    private void requestModifyIp() {
        requestId = appContext.onboardReqModifyIP(ipAddressEdit.getText(),
                subnetMaskEdit.getText(), inDeviceList, deviceId, listType);
        if (requestId < 0) {
            showToast(appContext.getErrorMessage(requestId));
        } else {
            showLoading(null);
        }
    }

    /**
     * param0 of 0 means success; on failure param1 holds the code shown in the toast. When the
     * device is in the device list, the new address is also registered with port 80. The result
     * goes back as code 1 under the same extra keys that start uses.
     */
    private void handleModifyResult(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            if (inDeviceList) {
                appContext.onboardOnSetIPPort(ipAddressEdit.getText(), 80);
            }
            CpeSettingHelper.setDeviceIp(ipAddressEdit.getText());
            CpeSettingHelper.setSubnetMask(subnetMaskEdit.getText());

            Intent intent = new Intent();
            intent.putExtra("cpe_device_ip", ipAddressEdit.getText());
            intent.putExtra("cpe_subnet_mask", subnetMaskEdit.getText());
            setResult(1, intent);
            finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * Launches with request code 1401, so the caller's onActivityResult receives result code 1 and
     * the new values after a successful change.
     */
    public static void start(BaseActivity context, @Nullable String ip, @Nullable String mask, boolean inDeviceList,
                             long devId, int devType) {
        Intent intent = new Intent(context, CpeModifyIPActivity.class);
        intent.putExtra("cpe_device_ip", ip);
        intent.putExtra("cpe_subnet_mask", mask);
        intent.putExtra("cpe_in_dev_list", inDeviceList);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_list_type", devType);
        context.startActivityForResult(intent, 1401);
    }
}
