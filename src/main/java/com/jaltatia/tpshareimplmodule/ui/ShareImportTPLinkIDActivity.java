/*
 * Lets the user add a sharing friend by typing an ID, or hand off to contact-import and QR-scan
 * screens, and reports back to the launching activity with result code 1. Focusing the ID field
 * slides the form upward; the reset button slides it back and clears the input. Submitting
 * compares the ID with the own account ID and with the already-shared list, then asks
 * ShareManagerImpl whether it is registered and, depending on the status, adds the friend, offers
 * an invite or shows a toast. The contacts path goes through a permission request whose outcome is
 * tracked in pendingPermission.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.DeviceManagerAccessor;
import app.share.ShareHelper;
import app.track.TrackProxy;
import app.ui.binding3.MultiEditBinding;
import app.utils.AppRecoveryUtils;

import callbacks.ResponseHandler;

import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import shareentry.ShareEntryType;

public class ShareImportTPLinkIDActivity extends CommonBaseActivity<MultiEditBinding> {
    /**
     * Set only when the server reports status 1, and read again inside the addFriend callback to
     * open the name editor for that same contact.
     */
    private ShareContactsBean pendingContact;
    private int layoutState;
    private TitleBar titleBar;
    private TextView hintText;
    private ConstraintLayout contentLayout;
    private View optionsView;
    private LinearLayout collapsedLayout;
    private TextView resetButton;
    private LinearLayout importContactsLayout;
    private LinearLayout scanQrLayout;
    /**
     * Written by the field validator on each validation and reset to null in initData; null means
     * no validation has run yet.
     */
    private SanityCheckResult sanityCheckResult;
    private String inputTPLinkId;
    /**
     * Taken once in initData from getSharedIds and used only for the duplicate check in
     * submitTPLinkId.
     */
    private ArrayList<ShareContactsBean> contactList;
    /**
     * Records which permission the current flow asked for, so the grant, deny and dialog-dismiss
     * callbacks can branch on it; only READ_CONTACTS is ever stored here.
     */
    private String pendingPermission;
    private ShareEntryType shareEntryType;
    private TPCommonEditTextCombine tplinkIdEditText;
    /**
     * Becomes true when request 801 comes back with result 1, and makes a later back press report
     * result 1.
     */
    private boolean contactsChanged;
    /**
     * True when the recovery helper took over onCreate; passed to restoreActivityState in
     * onDestroy so teardown matches what creation did.
     */
    private boolean isHandledByPlugin;
    private static final String TAG = "ShareImportTPLinkIDActivity";

    /**
     * Uses request code 812 and sends no preselected list.
     */
    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ShareImportTPLinkIDActivity.class), 812);
    }

    public static void startForResult(Activity activity, ArrayList<ShareContactsBean> selectedIds) {
        Intent intent = new Intent(activity, ShareImportTPLinkIDActivity.class);
        // Uses the same request code 812 as the overload above, with the list attached under the
        // "selected_id" extra.
        intent.putParcelableArrayListExtra("selected_id", selectedIds);
        activity.startActivityForResult(intent, 812);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 1 is handled; the platform's RESULT_OK (-1) and RESULT_CANCELED (0)
        // both fall through here and are ignored.
        if (resultCode != 1) {
            return;
        }
        // A return from 801 only remembers the change and keeps this screen open, while 813 or 820
        // pass result 1 up and close it.
        if (requestCode == 801) {
            this.contactsChanged = true;
        } else if (requestCode == 813 || requestCode == 820) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Without this, a friend list changed through request 801 would go unreported, because
        // back would end with the default result.
        if (this.contactsChanged) {
            setResult(1);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        // The reset button and the root view also route here; the root view matches no branch, so
        // a tap on it is only tracked.
        if (id == R.id.import_reset_button) {
            collapseInput();
        } else if (id == R.id.import_import_contacts_layout) {
            // With permission already held, the contacts screen opens at once with the current
            // shared list.
            if (PermissionsUtilsKt.hasPermissions(this, "android.permission.READ_CONTACTS")) {
                ShareAddFromContactsActivity.start(this, ShareManagerImpl.Companion.getInstance().getSharedIds());
                return;
            }
            this.pendingPermission = "android.permission.READ_CONTACTS";
            // On the first attempt an explanation is shown instead of the system prompt, and the
            // actual request follows in onPermissionDialogDismissed; later attempts request
            // directly.
            if (!getPermissionRequested(this, "permission_tips_known_share_friend_contact")) {
                showDevice(getString(R.string.CONTACTS_PERMISSION_TIP));
            } else {
                PermissionsUtilsKt.requestPermission(this, this, "android.permission.READ_CONTACTS");
            }
        } else if (id == R.id.import_scan_qr_layout) {
            ShareAddFromQRCodeActivity.start(this, ShareManagerImpl.Companion.getInstance().getSharedIds());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // If the recovery helper handles the activity, super.onCreate, the content view and both
        // init steps are all skipped.
        this.isHandledByPlugin = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (this.isHandledByPlugin) {
            return;
        }
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: when the helper restores state, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.isHandledByPlugin)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean alwaysDenied) {
        // The denied message depends on which permission was pending, with a generic text for any
        // other value, including null.
        if (TextUtils.equals(this.pendingPermission, "android.permission.READ_CONTACTS")) {
            showPermissionDialog(getString(R.string.CONTACTS_PERMISSION_DENIED));
        } else {
            showPermissionDialog(getString(R.string.PERMISSION_DENIED));
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        openContactsIfGranted();
    }

    private void openContactsIfGranted() {
        // Checks both the pending permission and the actual grant, so a grant callback for some
        // other permission opens nothing.
        if (TextUtils.equals(this.pendingPermission, "android.permission.READ_CONTACTS") && PermissionsUtilsKt.hasPermissions(this, "android.permission.READ_CONTACTS")) {
            ShareAddFromContactsActivity.start(this, ShareManagerImpl.Companion.getInstance().getSharedIds());
        }
    }

    private boolean hasSanityError() {
        SanityCheckResult sanityCheckResult = this.sanityCheckResult;
        // Only a positive errorCode counts as an error; a null result, meaning no validation yet,
        // counts as none.
        return sanityCheckResult != null && sanityCheckResult.errorCode > 0;
    }

    private void initData() {
        this.shareEntryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        this.sanityCheckResult = null;
        this.contactList = ShareManagerImpl.Companion.getInstance().getSharedIds();
    }

    @Override
    public MultiEditBinding createBinding() {
        return MultiEditBinding.inflate(getLayoutInflater());
    }

    private void initViews() {
        // The root view gets this activity as click listener, so a tap outside the controls still
        // reaches onClick.
        findViewById(R.id.import_root_view).setOnClickListener(this);
        this.titleBar = (TitleBar) findViewById(R.id.import_title_bar);
        this.titleBar.updateLeftImage(R.drawable.share_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                ShareImportTPLinkIDActivity.this.onBackPressed();
            }
        }).updateCenterText(getString(R.string.IMPORT_ID_TITLE), true, 0, null);
        this.titleBar.getRightText().setClickable(false);
        this.hintText = (TextView) findViewById(R.id.import_hint_text);
        this.resetButton = (TextView) findViewById(R.id.import_reset_button);
        this.resetButton.setOnClickListener(this);
        this.contentLayout = (ConstraintLayout) findViewById(R.id.import_content_layout);
        this.optionsView = findViewById(R.id.import_options_view);
        this.collapsedLayout = (LinearLayout) findViewById(R.id.import_collapsed_layout);
        this.importContactsLayout = (LinearLayout) findViewById(R.id.import_import_contacts_layout);
        this.importContactsLayout.setOnClickListener(this);
        this.scanQrLayout = (LinearLayout) findViewById(R.id.import_scan_qr_layout);
        this.scanQrLayout.setOnClickListener(this);
        this.tplinkIdEditText = (TPCommonEditTextCombine) findViewById(R.id.import_tplink_id_edit_text);
        this.tplinkIdEditText.getClearEditText().setHint(getString(R.string.ID_INPUT_HINT));
        this.tplinkIdEditText.getLeftHintIv().setVisibility(0);
        this.tplinkIdEditText.getLeftHintIv().setImageResource(R.drawable.share_hint_icon);
        // 6 is the IME "done" action, which makes the keyboard show a Done key that fires
        // onEditorActionDone below.
        this.tplinkIdEditText.getClearEditText().setImeOptions(6);
        this.tplinkIdEditText.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard closes before submitting, so toasts and the loading view are not
                // hidden behind it.
                SoftKeyboardUtils.forceCloseSoftKeyboard(ShareImportTPLinkIDActivity.this);
                ShareImportTPLinkIDActivity.this.submitTPLinkId();
            }
        });
        // Each validation replaces the stored result, which submitTPLinkId later reads instead of
        // validating again.
        this.tplinkIdEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                ShareImportTPLinkIDActivity.this.sanityCheckResult = null;
                ShareImportTPLinkIDActivity.this.sanityCheckResult = SanityCheckUtilImpl.INSTANCE.sanityCheckEmailOrPhone(ShareImportTPLinkIDActivity.this.tplinkIdEditText.getText(), "mercury");
                return ShareImportTPLinkIDActivity.this.sanityCheckResult;
            }
        });
        // States 0 and 1 both hide the text under the field, so neither state shows a hint line
        // there.
        this.tplinkIdEditText.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult sanityCheckResult) {
                ShareImportTPLinkIDActivity.this.tplinkIdEditText.getUnderHintTv().setVisibility(8);
            }
        }, 0);
        this.tplinkIdEditText.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult sanityCheckResult) {
                ShareImportTPLinkIDActivity.this.tplinkIdEditText.getUnderHintTv().setVisibility(8);
            }
        }, 1);
        this.tplinkIdEditText.setFocusChanger(new TPCommonEditText.FocusChanger() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus expands; losing focus leaves the layout as it is until
                    // the reset button collapses it.
                    ShareImportTPLinkIDActivity.this.expandInput();
                }
            }
        });
        this.tplinkIdEditText.setFocusable(true);
        this.tplinkIdEditText.setFocusableInTouchMode(true);
        // Starts in the collapsed layout with an empty field and no keyboard.
        collapseInput();
    }

    public void submitTPLinkId() {
        if (!hasSanityError()) {
            SanityCheckResult sanityCheckResult = this.sanityCheckResult;
            if (sanityCheckResult != null) {
                showToast2(sanityCheckResult.errorMsg);
                return;
            }
            return;
        }
        // The ID is taken from the field text exactly as typed, with no trimming.
        this.inputTPLinkId = TPTransformUtils.editableToString(this.tplinkIdEditText.getClearEditText().getText());
        // Example: if the signed-in account's ID is typed, a toast appears and no network request
        // is made.
        if (this.inputTPLinkId.equals(DeviceManagerAccessor.INSTANCE.accountService().getAccountId())) {
            showToast2(getString(R.string.CANNOT_ADD_SELF));
            return;
        }
        // Linear scan with exact, case-sensitive equals; the first match stops with a toast, so a
        // listed ID never reaches the server.
        Iterator<ShareContactsBean> it = this.contactList.iterator();
        while (it.hasNext()) {
            if (it.next().getTPLinkID().equals(this.inputTPLinkId)) {
                showToast2(getString(R.string.FRIEND_ALREADY_ADDED));
                return;
            }
        }
        // onRequest shows a loading text first; every status branch dismisses it right away except
        // status 1, which keeps it until addFriend finishes.
        ShareManagerImpl.Companion.getInstance().checkUsernameRegistered(this.inputTPLinkId, new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int errorCode, Integer result, String responseString) {
                // A non-zero response code means the check failed. Otherwise result is a status: 0
                // shows the invite dialog, 1 adds the friend, 2 shows an error toast, and any
                // other value only hides the loading.
                if (errorCode != 0) {
                    ShareImportTPLinkIDActivity.this.dismissLoading();
                    ShareImportTPLinkIDActivity.this.showToast2(ShareImportTPLinkIDActivity.this.getString(R.string.ID_CHECK_FAILED));
                    return;
                }
                int intValue = result.intValue();
                if (intValue == 0) {
                    ShareImportTPLinkIDActivity.this.dismissLoading();
                    ShareImportTPLinkIDActivity.this.showTipsDialog();
                } else if (intValue != 1) {
                    if (intValue != 2) {
                        ShareImportTPLinkIDActivity.this.dismissLoading();
                    } else {
                        ShareImportTPLinkIDActivity.this.dismissLoading();
                        ShareImportTPLinkIDActivity shareImportTPLinkIDActivity = ShareImportTPLinkIDActivity.this;
                        shareImportTPLinkIDActivity.showToast2(shareImportTPLinkIDActivity.getString(R.string.ID_STATUS_INVALID));
                    }
                } else {
                    ShareImportTPLinkIDActivity shareImportTPLinkIDActivity2 = ShareImportTPLinkIDActivity.this;
                    // The contact is built from the typed ID alone and kept in a field, because
                    // the nested callback runs later and needs it.
                    shareImportTPLinkIDActivity2.pendingContact = ShareContactsBean.buildAnonymousBean(shareImportTPLinkIDActivity2.inputTPLinkId);
                    ShareManagerImpl.Companion.getInstance().addFriend(ShareImportTPLinkIDActivity.this.pendingContact.getTPLinkID(), ShareImportTPLinkIDActivity.this.pendingContact.getContactName(), new ShareReqCallback() {
                        @Override
                        public void onFinish(int errorCode) {
                            ShareImportTPLinkIDActivity.this.dismissLoading();
                            // Negative codes are turned into text through the network error table;
                            // zero or positive codes open the name editor with the friend marked
                            // as just added.
                            if (errorCode < 0) {
                                ShareImportTPLinkIDActivity.this.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                            } else {
                                ShareEditFriendNameActivity.startFromActivity(ShareImportTPLinkIDActivity.this, ShareImportTPLinkIDActivity.this.pendingContact, true);
                            }
                        }

                        @Override
                        public void onLoading() {
                        }
                    });
                }
            }

            @Override
            public void onRequest() {
                ShareImportTPLinkIDActivity shareImportTPLinkIDActivity = ShareImportTPLinkIDActivity.this;
                shareImportTPLinkIDActivity.showLoadingText(shareImportTPLinkIDActivity.getString(R.string.CHECKING_ID));
            }
        });
    }

    public void expandInput() {
        this.layoutState = 1;
        // The offset is read from the content layout's current Y at call time, so with Y at 400
        // all three views move up by 400 pixels together over 300 ms.
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(this.titleBar, "translationY", -this.contentLayout.getY());
        ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(this.hintText, "translationY", -this.contentLayout.getY());
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(this.contentLayout, "translationY", -this.contentLayout.getY());
        titleAnimator.setDuration(300L);
        hintAnimator.setDuration(300L);
        contentAnimator.setDuration(300L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, hintAnimator, contentAnimator);
        animatorSet.start();
        // 0 and 8 are VISIBLE and GONE: the reset button appears while the collapsed layout and
        // options view are removed.
        TPViewUtils.setVisibility(0, this.resetButton);
        TPViewUtils.setVisibility(8, this.collapsedLayout, this.optionsView);
    }

    public void showTipsDialog() {
        // Shown when the server reports status 0, offering to invite the user instead of adding
        // them.
        final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.ID_NOT_REGISTERED), null, true, false);
        dialog.addButton(1, getString(R.string.CANCEL));
        dialog.addButton(2, getString(R.string.INVITE));
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonIndex, TipsDialog tipsDialog) {
                // Button 2 opens the share sheet with the app download link; any other button only
                // closes the dialog.
                if (buttonIndex == 2) {
                    new ShareHelper(ShareImportTPLinkIDActivity.this, ShareManagerImpl.Companion.getInstance().getAppDownloadUrl()).showShareDialog();
                    dialog.dismiss();
                    return;
                }
                dialog.dismiss();
            }
        });
        // Shown through the fragment manager, so the dialog is tied to this activity's lifecycle.
        dialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onPermissionDialogDismissed() {
        // Fires after the explanation shown in onClick is closed, turning that explanation into
        // the real system request under the same tips key.
        if (TextUtils.equals(this.pendingPermission, "android.permission.READ_CONTACTS")) {
            requestPermissions("permission_tips_known_share_friend_contact", "android.permission.READ_CONTACTS");
        }
    }

    private void collapseInput() {
        this.layoutState = 0;
        // Translation goes back to 0, undoing whatever offset expandInput applied, with the same
        // 300 ms timing.
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(this.titleBar, "translationY", 0.0f);
        ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(this.hintText, "translationY", 0.0f);
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(this.contentLayout, "translationY", 0.0f);
        titleAnimator.setDuration(300L);
        hintAnimator.setDuration(300L);
        contentAnimator.setDuration(300L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, hintAnimator, contentAnimator);
        animatorSet.start();
        TPViewUtils.setVisibility(0, this.collapsedLayout, this.optionsView);
        TPViewUtils.setVisibility(8, this.resetButton);
        // Clearing the text and both focuses here keeps the focus listener from expanding again
        // right after the collapse.
        this.tplinkIdEditText.getClearEditText().setText("");
        this.tplinkIdEditText.getClearEditText().clearFocus();
        this.tplinkIdEditText.clearFocus();
        SoftKeyboardUtils.forceCloseSoftKeyboard(this);
    }
}
