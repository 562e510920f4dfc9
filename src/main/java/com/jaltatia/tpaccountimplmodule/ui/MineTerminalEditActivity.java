/*
 * Lets the user rename a cloud-account terminal: the launching screen passes the terminal id and
 * current name, the user edits the name under length and duplicate checks, and confirming sends
 * the new name to the account manager. The validator stores its verdict in the shared
 * validateResult field, and the confirm click reads that field right after it triggers validation.
 * The request tag is registered at creation so the account manager can cancel the call when the
 * screen is destroyed. On a success code the new name goes back to the caller with result code 1.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpaccountimplmodule.bean.TerminalInfo;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;

import app.utils.AppRecoveryUtils;

import callbacks.ResponseHandler;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import app.track.TrackProxy;

import binding.MineTerminalEditBinding;

public class MineTerminalEditActivity extends CommonBaseActivity<MineTerminalEditBinding> {

    public static final String CLOUD_REQ_UPDATE_TERMINAL_TAG = MineTerminalEditActivity.class.getSimpleName() + "_cloudReqUpdateTerminalName";

    public TitleBar titleBar;
    public TPCommonEditTextCombine deviceNameEdit;

    public CloudAccountApi terminalManager;
    public SanityCheckUtil sanityCheckUtil;
    public SanityCheckResult validateResult = new SanityCheckResult(0, "");

    public ArrayList<TerminalInfo> terminalList;

    public String deviceId;
    public String deviceName;
    public boolean intercepted;

    /**
     * Starts this screen for a result under request code 2202 with the id and name as extras,
     * sliding it in over a still caller.
     */
    public static void startForEdit(Activity activity, String deviceId, String deviceName) {
        Intent intent = new Intent(activity, MineTerminalEditActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("setting_deviceName", deviceName);
        activity.startActivityForResult(intent, 2202);
        activity.overridePendingTransition(R.anim.slideIn, R.anim.stay);
    }

    /**
     * Plays the matching slide-out animation every time the screen closes, including after a
     * successful save.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slideOut);
    }

    /**
     * Registers the request tag so pending requests are cancelled in onDestroy.
     */
    @Override
    public void initView() {
        // The tag added here is the one passed with the update request, so onDestroy's cancelJobs
        // covers an update still in flight.
        getStringList().add(CLOUD_REQ_UPDATE_TERMINAL_TAG);
    }

    /**
     * 判断终端名称是否重复
     */
    public boolean containsTerminalName(String name) {
        // Does a linear scan with exact, case-sensitive equals against the terminal list read in
        // initData; the list must be loaded first.
        for (int i = 0; i < terminalList.size(); i++) {
            if (name.equals(terminalList.get(i).getTerminalName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before initViews, which uses deviceName and, through the validator, terminalList
     * and sanityCheckUtil.
     */
    public final void initData() {
        terminalManager = AccountManagerImpl.INSTANCE;
        sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;
        deviceId = getIntent().getStringExtra("extra_device_id");
        deviceName = getIntent().getStringExtra("setting_deviceName");
        terminalList = terminalManager.getTerminalList();
    }

    @Override
    public MineTerminalEditBinding createBinding() {
        return MineTerminalEditBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        titleBar = findViewById(R.id.terminalEditTitleBar);
        titleBar.updateLeftText(getString(R.string.cancel), this)
                .updateRightText(getString(R.string.confirm), this)
                .updateCenterText(getString(R.string.terminalEditTitle));

        // Hides the default back icon because the left slot shows a text cancel button here.
        titleBar.getLeftIv().setVisibility(View.GONE);

        titleBar.getRightText().setEnabled(true);

        deviceNameEdit = findViewById(R.id.terminalNameEdit);
        deviceNameEdit.registerStyleWithChooseableUnder(false, getString(R.string.terminalNameHint), 0);

        if (!TextUtils.isEmpty(deviceName)) {
            deviceNameEdit.setText(deviceName);
            // Puts the cursor after the pre-filled name, for example at position 6 for
            // "Kitchen"-length input of six characters.
            deviceNameEdit.getClearEditText().setSelection(deviceName.length());
        }

        deviceNameEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content) {
                // Checks the format first, then duplicates only if the format passes, so an
                // invalid name never reaches the list scan; a negative errorCode means failure,
                // shown with state 2.
                validateResult = sanityCheckUtil.sanityCheckDeviceNameMax32(content);
                if (validateResult.errorCode < 0) {
                    deviceNameEdit.setState(2, validateResult);
                } else {
                    if (containsTerminalName(content)) {
                        validateResult = new SanityCheckResult(-1, getString(R.string.terminalNameDuplicate));
                        deviceNameEdit.setState(2, validateResult);
                    } else {
                        deviceNameEdit.setState(0, validateResult);
                    }
                }
                return validateResult;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, super.onCreate is skipped and the flag is kept so onDestroy
        // can handle the same case.
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (intercepted) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) {
            return;
        }

        super.onDestroy();

        terminalManager.cancelJobs(getStringList());
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        // Left text acts as cancel and leaves without a result; right text is confirm.
        if (id == R.id.titleBarLeftTv) {
            onBackPressed();
        } else if (id == R.id.titleBarRightTv) {
            SoftKeyboardUtils.forceCloseSoftKeyboard(this);
            titleBar.getRightText().setFocusable(true);
            titleBar.getRightText().requestFocusFromTouch();

            // validateResult starts at errorCode 0, so confirm relies on this call refreshing it
            // before the check below.
            deviceNameEdit.doValidate();
            if (validateResult.errorCode >= 0) {
                // The terminal id and edited text are sent through updateEmail under the tag
                // registered in initView.
                terminalManager.updateEmail(deviceId, deviceNameEdit.getText(), new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        MineTerminalEditActivity.this.showLoadingText("");
                    }

                    @Override
                    public void onResponse(int code, String tag, String message) {
                        MineTerminalEditActivity.this.dismissLoading();
                        if (code == 0) {
                            MineTerminalEditActivity.this.showToast2(getString(R.string.modifySuccess));
                            Intent intent = new Intent();
                            intent.putExtra("setting_deviceName", deviceNameEdit.getText());
                            // Result code 1 is the value the info screen checks before reloading
                            // the terminal; any non-zero code instead only shows the server
                            // message and keeps the screen open.
                            setResult(1, intent);
                            MineTerminalEditActivity.this.finish();
                        } else {
                            MineTerminalEditActivity.this.showToast2(message);
                        }
                    }
                }, CLOUD_REQ_UPDATE_TERMINAL_TAG);
            }
        }
    }
}
