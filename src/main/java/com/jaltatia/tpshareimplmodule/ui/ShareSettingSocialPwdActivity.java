/*
 * Lets the user enter a social-share password, checks it, and hands it back to the calling
 * activity. onCreate inflates the binding, reads an optional ShareInfoSocialBean from the intent,
 * then sets up the title bar and password field. The right title-bar button and the field's editor
 * action both call saveAndFinish, which reads sanityResult as last written by the field's
 * validator. With a bean, the password is sent through ShareManagerImpl and the result is returned
 * only after a success code; without one, the trimmed text is returned at once.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoSocialBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;

import app.utils.AppRecoveryUtils;


import app.track.TrackProxy;

import databinding.ActivityShareSettingSocialPwdBinding;


public class ShareSettingSocialPwdActivity extends CommonBaseActivity<ActivityShareSettingSocialPwdBinding> {

    public static void start(Activity activity) {
        // The caller receives the reply under request code 809. No bean is attached, so
        // saveAndFinish takes the branch that returns the text without a network request.
        activity.startActivityForResult(new Intent(activity, ShareSettingSocialPwdActivity.class), 809);
    }

    public static void start(Activity activity, ShareInfoSocialBean shareCommonBean) {
        Intent intent = new Intent(activity, ShareSettingSocialPwdActivity.class);
        // This key must match the one read in readIntentExtras.
        intent.putExtra("share_common_share_info_bean", shareCommonBean);
        activity.startActivityForResult(intent, 809);
    }

    private TextView rightText;
    private TPCommonEditTextCombine passwordEdit;

    private ShareInfoSocialBean shareInfoBean;
    private SanityCheckResult sanityResult;

    public void readIntentExtras() {
        // This is null when the activity was started through start(Activity). That null later
        // selects the local-return branch of saveAndFinish.
        shareInfoBean = (ShareInfoSocialBean) getIntent().getParcelableExtra("share_common_share_info_bean");
    }

    @Override
    public void initView() {
    }

    @Override
    public ActivityShareSettingSocialPwdBinding createBinding() {
        return ActivityShareSettingSocialPwdBinding.inflate(getLayoutInflater());
    }

    public void initTitleAndInput() {
        //title
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        rightText = (TextView) titleBar.getRightText();
        titleBar.updateLeftImage(R.drawable.backIcon, (v) -> {
            TrackProxy.INSTANCE.trackClick(v);
            ShareSettingSocialPwdActivity.this.finish();
        }).updateCenterText(getString(R.string.titleText), true, 0, null)
                .updateRightText(getString(R.string.rightButtonText), ContextCompat.getColor(this, R.color.rightTextColor), (v) -> {
                    TrackProxy.INSTANCE.trackClick(v);
                    // The keyboard is hidden before saving, so it does not stay open while loading
                    // runs or after finish.
                    SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.getRightText(), ShareSettingSocialPwdActivity.this);
                    saveAndFinish();
                });

        //password
        passwordEdit = (TPCommonEditTextCombine) findViewById(R.id.passwordInput);
        passwordEdit.setEditorActionListener((textView, actionId, event) -> {
            SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.getRightText(), ShareSettingSocialPwdActivity.this);
            saveAndFinish();
        });
        // Pre-filling depends on readIntentExtras having run first, which onCreate guarantees.
        if (shareInfoBean != null) {
            passwordEdit.setText(shareInfoBean.getPassword());
        }
        passwordEdit.setShowRealTimeErrorMsg(false);
        passwordEdit.setClearEdtForPasswordCommon(null, R.string.passwordClearHint);
        passwordEdit.registerStyleWithPasswordHintAndChoosableUnder(false, getString(R.string.passwordHint), R.drawable.password_under_drawable);
        passwordEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Empty text clears sanityResult, so saveAndFinish accepts an empty password
                // rather than keeping an earlier failed check.
                if (text.isEmpty()) {
                    sanityResult = null;
                } else {
                    sanityResult = SanityCheckUtilImpl.INSTANCE.sanityCheckSocialSharePassword(text);
                }
                return sanityResult;
            }
        });
    }

    public final void exitPage() {
        finish();
    }

    public final void saveAndFinish() {
        // Saving goes ahead when no check has run or the check's errorCode is zero or positive. A
        // negative code leaves the page open and sets no result.
        if (sanityResult == null || sanityResult.errorCode >= 0) {
            if (shareInfoBean != null) {
                // The bean is updated before the request is made. The text is trimmed, so " ab "
                // is stored as "ab".
                shareInfoBean.setPassword(TPTransformUtils.editableToString(passwordEdit.getClearEditText().getText()).trim());
                ShareManagerImpl.Companion.getInstance().modifySocialShareInfo(shareInfoBean, new ShareReqCallback() {
                    @Override
                    public void onLoading() {
                        showLoadingText(null);
                    }

                    @Override
                    public void onFinish(int errorCode) {
                        dismissLoading();
                        // Only 0 counts as success. Any other code shows the network error text as
                        // a toast, and the page stays open so the user can retry.
                        if (errorCode == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("share_modified_password", shareInfoBean.getPassword());
                            // Result code 1 with the "share_modified_password" extra is how the
                            // caller learns of the change. Both branches use the same contract.
                            ShareSettingSocialPwdActivity.this.setResult(1, intent);
                            ShareSettingSocialPwdActivity.this.finish();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }
                });
            } else {
                Intent intent = new Intent();
                intent.putExtra("share_modified_password", TPTransformUtils.editableToString(passwordEdit.getClearEditText().getText()).trim());
                setResult(1, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes without calling setResult, so the caller sees Activity's default cancelled
        // result and any edit is discarded.
        exitPage();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        v.getId();
    }

    private boolean interceptedLaunch = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery utility intercepts the launch, super.onCreate and all view setup are
        // skipped.
        interceptedLaunch = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (interceptedLaunch) return;
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        readIntentExtras();
        initTitleAndInput();
    }

    @Override
    public void onDestroy() {
        // The flag set in onCreate is passed along here. If the utility reports a recovery,
        // super.onDestroy is not called.
        boolean recovered = AppRecoveryUtils.INSTANCE.restoreActivityState(this, interceptedLaunch);
        if (recovered) return;
        super.onDestroy();
    }
}
