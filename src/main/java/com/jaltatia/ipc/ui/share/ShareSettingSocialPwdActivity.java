/*
 * Lets the user edit the password of a social share and hands the new password back to the caller
 * as result code 1. initData reads the share bean from the intent and registers the event handler,
 * and onDestroy unregisters it. Both the title's save text and the editor action hide the keyboard
 * and call savePassword. Before saving, savePassword checks the result the validator last stored.
 * With a bean, it sends a modify request and waits for the matching event to finish the screen;
 * without one, it returns the entered text at once.
 */
package com.jaltatia.ipc.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareInfoSocialBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;

public class ShareSettingSocialPwdActivity extends BaseActivity {
    /**
     * Id returned by the modify request; the handler ignores events with any other id. It stays 0
     * until a save is attempted.
     */
    private int requestId;
    private ShareInfoSocialBean shareInfo;
    private TPCommonEditTextCombine passwordEditText;
    private TextView titleRightText;
    /**
     * Written by the validator on each check and read by savePassword. It is null for empty text,
     * so an empty field never blocks a save.
     */
    private TPEditTextValidator.SanityCheckResult sanityResult;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Only the reply to this screen's pending request is handled. param0 of 0 means
            // success, and the password already written into shareInfo is returned. Otherwise
            // param1 is turned into an error message and the screen stays open.
            if (event.id == requestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("share_modified_password", shareInfo.getPassword());
                    setResult(1, intent);
                    finish();
                } else {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting_social_pwd);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the handler is not left registered after the
        // activity is gone.
        appDataManager.unregisterEventListener(appEventHandler);
    }

    public void initData() {
        // Null when started through launchForResult, which adds no extra; savePassword then takes
        // its direct-return branch.
        shareInfo = getIntent().getParcelableExtra("share_common_share_info_bean");
        appDataManager.registerEventListener(appEventHandler);
    }

    public void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.share_setting_social_pwd_title);
        titleRightText = (TextView) titleBar.getRightText();
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        }).setCenterText(getString(R.string.share_setting_social_pwd), true, 0, null)
                .setRightText(getString(R.string.share_common_save), ContextCompat.getColor(ShareSettingSocialPwdActivity.this, R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenUtils.hideSoftInput(titleBar.getRightText(), ShareSettingSocialPwdActivity.this);
                        savePassword();
                    }
                });
        passwordEditText = (TPCommonEditTextCombine) findViewById(R.id.common_edit_text_combine);
        passwordEditText.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView v, int actionId, KeyEvent event) {
                ScreenUtils.hideSoftInput(titleBar.getRightText(), ShareSettingSocialPwdActivity.this);
                savePassword();
            }
        });
        if (shareInfo != null) {
            passwordEditText.setText(shareInfo.getPassword());
        }
        passwordEditText.setShowRealTimeErrorMsg(false);
        passwordEditText.setPasswordHidden(null, R.string.common_enter_password);
        passwordEditText.setUnderHintWithPasswordState(false, getString(R.string.share_setting_social_below_hint), R.drawable.device_add_password_show_off);
        passwordEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String text) {
                // Clearing the result for empty text lets savePassword go on, so an empty password
                // can be saved.
                if (text.length() == 0) {
                    sanityResult = null;
                } else {
                    sanityResult = IPCApplication.INSTANCE.getAppContext().cloudSanityCheck(text, "password", "shareData", "shareDeviceSocial");
                }
                return sanityResult;
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    private void closePage() {
        finish();
    }

    private void savePassword() {
        // Saving stops only on a stored negative errorCode. For example, a result with errorCode
        // -1 returns here without sending a request, while null or a non-negative code passes.
        if (sanityResult != null && sanityResult.errorCode < 0) {
            return;
        }
        if (shareInfo != null) {
            // The bean is changed before the request is sent because the success handler reads the
            // password back from it. The text is trimmed, so "  abc " is saved as "abc".
            shareInfo.setPassword(passwordEditText.getClearEditText().getText().toString().trim());
            requestId = appDataManager.shareReqModifySocialShareInfo(shareInfo);
            // A positive id means the request was accepted and a reply event will follow. Zero or
            // a negative value is treated as an error code and shown as a message.
            if (requestId > 0) {
                showLoading((String) null);
            } else {
                showToast(appDataManager.getErrorMessage(requestId));
            }
        } else {
            // No share info yet: hand the entered password back to the caller
            Intent intent = new Intent();
            intent.putExtra("share_modified_password", passwordEditText.getClearEditText().getText().toString().trim());
            setResult(1, intent);
            finish();
        }
    }

    /**
     * Starts the screen without a share bean under request code 809, so the caller gets the typed
     * password directly.
     */
    public static void launchForResult(BaseActivity activity) {
        Intent intent = new Intent(activity, ShareSettingSocialPwdActivity.class);
        activity.startActivityForResult(intent, 809);
    }

    /**
     * Despite its name, this also starts the screen for a result with request code 809, passing
     * the bean to be modified.
     */
    public static void launch(BaseActivity activity, ShareInfoSocialBean socialBean) {
        Intent intent = new Intent(activity, ShareSettingSocialPwdActivity.class);
        intent.putExtra("share_common_share_info_bean", socialBean);
        activity.startActivityForResult(intent, 809);
    }
}
