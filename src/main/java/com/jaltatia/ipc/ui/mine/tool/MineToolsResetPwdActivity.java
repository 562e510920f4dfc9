/*
 * Takes a security code, sends it with the phone from the "mine_phone_st" extra through
 * serviceReqFindPasswordResetPassword, and shows the resulting temporary password in a read-only
 * field. requestId links each request to its reply in eventHandler, which is registered in
 * onCreate and removed in onDestroy. The confirm view is disabled while a request is pending.
 * After a success it stays disabled until the code text differs from lastSafeCode. The title bar's
 * finish action starts grey with no listener and becomes clickable only after a success.
 */
package com.jaltatia.ipc.ui.mine.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;

/**
 * 设置-密码重置
 */

public class MineToolsResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar; // 标题栏

    private TPCommonEditTextCombineEx safeCodeEditText; // 安全码输入
    private TPCommonEditTextCombineEx tempCodeEditText; // 临时密码显示
    private View confirmView; // 确认部分

    /**
     * Code sent by the last confirm click. It is recorded before the request starts, so it is set
     * even when the request id is negative.
     */
    private String lastSafeCode;  // 上次安全码记录
    private int requestId;

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_tool_reset_pwd);
        titleBar = (TitleBar) findViewById(R.id.mine_tool_reset_pwd_title_bar);
        titleBar.setDividerVisible(View.INVISIBLE);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Grey and without a listener until a successful reply arrives.
        titleBar.setRightTextColorAndListener(getString(R.string.common_finish), getResources().getColor(R.color.black_28), null);

        // 安全码输入
        safeCodeEditText = (TPCommonEditTextCombineEx) findViewById(R.id.mine_tools_reset_pwd_safecode_et);
        safeCodeEditText.getUnderLine().setVisibility(View.VISIBLE);
        safeCodeEditText.getClearEditText().setHint(getString(R.string.mine_tool_pwd_reset_register_safery_code_et_hint));
        safeCodeEditText.getClearEditText().setSingleLine();
        safeCodeEditText.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        safeCodeEditText.setStatusChangeListener(new TPCommonEditTextCombineEx.SimpleETListener(R.color.underline_edittext_underline_normal, R.color.underline_edittext_underline_focus,
                R.color.underline_edittext_underline_alert));
        safeCodeEditText.setSanityChecker(new TPCommonEditTextCombineEx.SanityChecker() {
            @ae
            @Override
            public TPEditTextValidator.SanityCheckResult check(String text) {
                return appContext.serviceSanityCheck(text, "uSecurityCode", "resetPass");
            }
        });
        safeCodeEditText.getClearEditText().setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                // Only re-enables; nothing here disables. For example, after a successful "1234"
                // the view stays disabled. Typing "12345" enables it, and editing back to "1234"
                // leaves it enabled.
                if (!editable.toString().equals(lastSafeCode) && !confirmView.isEnabled()) {
                    confirmView.setEnabled(true);
                }
            }
        });

        // 临时密码显示
        tempCodeEditText = (TPCommonEditTextCombineEx) findViewById(R.id.mine_tools_reset_pwd_tempcode_et);
        tempCodeEditText.getUnderLine().setVisibility(View.VISIBLE);
        tempCodeEditText.getClearEditText().setHint(getString(R.string.mine_tool_pwd_reset_register_temp_pwd_et_hint));
        tempCodeEditText.getClearEditText().setClearButtonEnabled(false);
        tempCodeEditText.getClearEditText().setSingleLine();
        tempCodeEditText.setStatusChangeListener(new TPCommonEditTextCombineEx.SimpleETListener(R.color.underline_edittext_underline_normal, R.color.underline_edittext_underline_focus,
                R.color.underline_edittext_underline_alert));
        // Both the inner text view and the wrapper are disabled, so the field is filled only by
        // eventHandler.
        tempCodeEditText.getClearEditText().setEnabled(false);
        tempCodeEditText.setEnabled(false);

        confirmView = findViewById(R.id.mine_tools_reset_pwd_safecode_confirm_tv);
        // All three views use this activity as their click listener, and onClick tells them apart
        // by id.
        ViewUtils.setOnClickListener(this, new View[]{confirmView, findViewById(R.id.mine_tools_reset_pwd_disclaimer_tv), findViewById(R.id.mine_tools_reset_pwd_manual_tv)});
        appContext.registerEventListener(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_tools_reset_pwd_safecode_confirm_tv:
                if (!safeCodeEditText.validate2()) {
                    lastSafeCode = safeCodeEditText.getText();
                    requestId = appContext.serviceReqFindPasswordResetPassword(getIntent().getStringExtra("mine_phone_st"), safeCodeEditText.getText());
                    if (requestId < 0) {
                        showToast(appContext.getErrorMessage(requestId));
                    } else {
                        // Stays disabled until eventHandler gets the reply. On failure it is
                        // re-enabled there; on success it stays off until the text watcher sees a
                        // different code.
                        confirmView.setEnabled(false);
                        showLoading("");
                    }
                }
                ScreenUtils.hideSoftInput(confirmView, this);
                break;
            case R.id.mine_tools_reset_pwd_disclaimer_tv:
                com.jaltatia.tpmineimplmodule.tool.MiraRioDisclaimerActivity.start(this);
                break;
            case R.id.mine_tools_reset_pwd_manual_tv:
                // The guide opens with an empty phone, unlike the register screen, which passes
                // its number.
                MineToolsPwdResetGuideActivity.start(this, "");
                break;
            default:
                break;
        }
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // On success, param1 is handed to serviceOnGetTempDevicePassword and its
                    // result is shown. Finish then turns black and leads to MiraRioListActivity.
                    tempCodeEditText.setText(appContext.serviceOnGetTempDevicePassword(event.param1));
                    titleBar.setRightTextColorAndListener(getString(R.string.common_finish), getResources().getColor(R.color.black), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MiraRioListActivity.start(MineToolsResetPwdActivity.this);
                        }
                    });
                } else {
                    // A failure allows an immediate retry with the same code.
                    confirmView.setEnabled(true);
                    // When lparam is -19, the message for param1 is written into the
                    // temporary-password field instead of being shown as a toast.
                    if (event.lparam == -19) {
                        tempCodeEditText.setText(appContext.getErrorMessage(event.param1));
                    } else {
                        showToast(appContext.getErrorMessage(event.param1));
                    }
                    // Returns finish to grey with no listener, which undoes any earlier success on
                    // this screen.
                    titleBar.setRightTextColorAndListener(getString(R.string.common_finish), getResources().getColor(R.color.black_28), null);
                }
            }
        }
    };

    public static void launchResetPwd(Activity parent, String userPhone) {
        Intent request = new Intent(parent, MineToolsResetPwdActivity.class);
        request.putExtra("mine_phone_st", userPhone);
        // Its own request code 1104, apart from the register screen's 1103.
        parent.startActivityForResult(request, 1104);
    }
}
