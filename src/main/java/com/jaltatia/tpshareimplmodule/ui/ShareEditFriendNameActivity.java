/*
 * A screen where the user sets or edits a contact's alias. Callers launch it for a result through
 * one of the two static starters, which pass a contact bean and an add-or-edit flag. onCreate
 * reads those extras before building the views, because the title, button text and prefilled name
 * all depend on them. The name field's validator stores its result in a shared field, and both the
 * error display and the confirm handler read that field. Confirm sends the trimmed alias through
 * the share manager and, on success, returns the updated bean with result code 1.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.track.TrackProxy;
import app.ui.binding3.EditTextBinding;
import app.utils.AppRecoveryUtils;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;


public class ShareEditFriendNameActivity extends CommonBaseActivity<EditTextBinding> {
    /**
     * Set in onCreate when recovery redirects this launch, and handed back to the recovery helper
     * in onDestroy.
     */
    public boolean isRedirected;
    /**
     * Request code passed by both starters, so the caller's result handler can match it.
     */
    public static final int MODIFY_FRIEND_ALIAS_REQ_CODE = 0x334;
    public TitleBar titleBar;
    public TextView bottomButton;
    public TextView tpLinkIdView;
    public TPCommonEditTextCombine nameEditor;
    /**
     * Selects add or edit mode, which changes the title text, back handling, button text and
     * whether the field is prefilled.
     */
    public boolean isAddFriend;
    /**
     * Null until the validator first runs; confirm does nothing while it is null.
     */
    public SanityCheckResult validationResult;
    public ShareContactsBean contactBean;

    /**
     * Starts through the fragment so the result is delivered to that fragment. The transition is
     * applied only when the fragment is still attached to an activity.
     */
    public static void startFromFragment(Fragment fragment, ShareContactsBean shareBean, boolean isAddFriend) {
        Intent intent = new Intent(fragment.getActivity(), ShareEditFriendNameActivity.class);
        intent.putExtra("share_bean", shareBean);
        intent.putExtra("is_add_friend", isAddFriend);
        fragment.startActivityForResult(intent, MODIFY_FRIEND_ALIAS_REQ_CODE);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.enter, R.anim.hold);
        }
    }

    public static void startFromActivity(Activity activity, ShareContactsBean shareBean, boolean isAddFriend) {
        Intent intent = new Intent(activity, ShareEditFriendNameActivity.class);
        intent.putExtra("share_bean", shareBean);
        intent.putExtra("is_add_friend", isAddFriend);
        activity.startActivityForResult(intent, MODIFY_FRIEND_ALIAS_REQ_CODE);
        activity.overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    /**
     * Plays the exit animation that mirrors the enter and hold pair used by the starters.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    /**
     * Left empty; the views are set up in initViews, which onCreate calls after reading the
     * extras.
     */
    @Override
    public void initView() {

    }

    public final void readIntentExtras() {
        // A missing flag is treated as add mode.
        isAddFriend = getIntent().getBooleanExtra("is_add_friend", true);
        contactBean = getIntent().getParcelableExtra("share_bean");
    }

    @Override
    public EditTextBinding createBinding() {
        return EditTextBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // Passing this as the listener routes taps on the left and right title texts to onClick.
        titleBar.updateLeftImage(0, null)
                .updateLeftText(isAddFriend ? getString(R.string.titleLeftAddFriend) : getString(R.string.titleLeftEditName), this)
                .updateRightText(getString(R.string.titleRight), ContextCompat.getColor(this, R.color.colorText), this)
                .updateDividerVisibility(View.GONE);
        bottomButton = findViewById(R.id.bottomButton);
        nameEditor = findViewById(R.id.nameEditor);
        nameEditor.registerStyleWithChooseableUnder(true, null, 0);
        nameEditor.getClearEditText().setHint(getString(R.string.friendNameHint));
        nameEditor.setNormalHintView("");
        nameEditor.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameEditor.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView editText, int state, KeyEvent event) {
                SoftKeyboardUtils.forceCloseSoftKeyboard(ShareEditFriendNameActivity.this);
            }
        });
        nameEditor.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Checks the editor's current text rather than the text parameter. A negative
                // errorCode selects error state 2; otherwise focus picks state 1 or 0.
                validationResult = SanityCheckUtilImpl.INSTANCE.sanityCheckFriendAlias(nameEditor.getText());
                // 2: error, 1: focused, 0: normal
                if (validationResult.errorCode < 0) {
                    nameEditor.setState(2, validationResult);
                } else {
                    if (nameEditor.hasFocus())
                        nameEditor.setState(1, validationResult);
                    else nameEditor.setState(0, validationResult);
                }
                return validationResult;
            }
        });

        // Handler for state 2, which shows the stored error message in the error color.
        nameEditor.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if (validationResult != null) {
                    nameEditor.setErrorView(validationResult.errorMsg, R.color.colorError);
                }
            }
        }, 2);
        nameEditor.setFocusable(true);
        nameEditor.setFocusableInTouchMode(true);
        nameEditor.getClearEditText().requestFocus();

        tpLinkIdView = findViewById(R.id.tpLinkIdView);
        if (contactBean != null) {
            tpLinkIdView.setText(getString(R.string.tpLinkIdFormat, contactBean.getTPLinkID()));
        }
        if (isAddFriend) {
            bottomButton.setText(getString(R.string.addFriendTip));
        } else {
            titleBar.getLeftTv().setVisibility(View.VISIBLE);
            ((TextView) titleBar.getRightText()).setTextColor(ContextCompat.getColor(this, R.color.colorText));
            bottomButton.setText(getString(R.string.editFriendNameTip));
            // Edit mode reads the bean's name without a null check. The cursor is placed after the
            // name, so a three-letter name gives selection 3.
            nameEditor.setText(contactBean.getContactName());
            nameEditor.getClearEditText().setSelection(contactBean.getContactName().length());
        }

    }

    // Back is ignored while adding a friend; the title bar buttons are used instead.
    @Override
    public void onBackPressed() {
        // In add mode Back does nothing, so the screen can only be left through the title bar.
        if (!isAddFriend) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        if (v.getId() == R.id.title_bar_left_tv) {
            // In add mode the left button still returns the bean with code 1. In edit mode no
            // result is set, so the caller gets the default cancelled result.
            if (isAddFriend) {
                Intent intent = new Intent();
                intent.putExtra("share_bean", contactBean);
                setResult(1, intent);
            }
            finish();
        } else if (v.getId() == R.id.title_bar_right_tv) {
            // The keyboard is closed and focus is cleared before the stored result is checked.
            SoftKeyboardUtils.forceCloseSoftKeyboard(ShareEditFriendNameActivity.this);
            nameEditor.getClearEditText().clearFocus();
            // Only an errorCode of exactly 0 submits; a positive code shows a non-error state but
            // does not send the request.
            if (validationResult != null && validationResult.errorCode == 0) {
                // The bean takes the trimmed name before the request is sent, so it already holds
                // the new name even if the request fails.
                contactBean.setContactName(nameEditor.getText().trim());
                ShareManagerImpl.Companion.getInstance().modifyFriendAlias(contactBean.getTPLinkID(), contactBean.getContactName(), new ShareReqCallback() {
                    @Override
                    public void onFinish(int err) {
                        // The loading text shown by onLoading is dismissed whatever the outcome.
                        dismissLoading();
                        if (err == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("share_bean", contactBean);
                            setResult(1, intent);
                            finish();
                        } else {
                            // On failure the screen stays open and shows the network error message
                            // for the code.
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(err));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoadingText(null);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery check runs before super.onCreate; on redirect, setup is skipped entirely.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        // When the helper reports that it handled the stop, super.onDestroy is skipped.
        boolean stopped = AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected);
        if (stopped) {
            return;
        }
        super.onDestroy();
    }
}
