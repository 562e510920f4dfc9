/*
 * Screen for adding a sharing friend by typed ID, with shortcuts to contact import and QR
 * scanning. The entered text is checked by appContext.cloudSanityCheck, compared against the own
 * username and the already-shared contacts, then sent as an account-status request.
 * appEventHandler is registered in initData and unregistered in onDestroy; it matches incoming
 * events against the stored request ids, sends an add-friend request when the status is 1, and
 * opens the friend-name editor when that request succeeds. Focusing the search box slides the
 * header up and cancel slides it back, while pendingPermission tells the permission callbacks
 * which page or settings dialog applies.
 */
package com.jaltatia.ipc.ui.share;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.PermissionUtil;
import com.jaltatia.ipc.util.PermissionUtil.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Search TPLinkID
 */
public class ShareImportTPLinkIDActivity extends BaseActivity implements PermissionCallback {
    /**
     * Used both as the log tag and as the fragment tag when the invitation dialog is shown.
     */
    private static final String TAG = ShareImportTPLinkIDActivity.class.getSimpleName();

    private static final String ADD_FRIEND_SUCCESS_DIALOG_TAG = "add_friend_success_dialog_tag";

    private static final int MODE_NORMAL = 0;
    private static final int MODE_SEARCH = 1;

    /**
     * Holds MODE_SEARCH after the search box gains focus and MODE_NORMAL after cancel or the
     * initial setup in initView.
     */
    private int searchState;

    private TPCommonEditTextCombine searchEditText;
    /**
     * Set when a child screen started with request code 801 returns result 1, so that
     * onBackPressed reports result 1 to the caller.
     */
    private boolean resultReturned;

    protected IPCAppContext appContext;
    private TitleBar titleBar;

    private ConstraintLayout rootLayout;

    private TextView hintTv;
    private TextView cancelTv;

    private LinearLayout otherWayLayout;

    private LinearLayout addContactsLayout;

    private LinearLayout scanLayout;

    /**
     * Last validation result: cleared in initData, overwritten on every validator call, and
     * computed directly by searchTPLinkId if it is still null.
     */
    private TPEditTextValidator.SanityCheckResult sanityCheckResult;

    /**
     * Already-shared contacts, read once in initData; the search rejects any ID that exactly
     * equals one of them.
     */
    private ArrayList<ShareContactsBean> sharedContacts;

    /**
     * inputTplinkId and shareContact carry the searched ID from the search into the asynchronous
     * event handling; the two request ids are matched against event.id there.
     */
    private String inputTplinkId;
    private int accountStatusReqId;
    private int addFriendReqId;
    private ShareContactsBean shareContact;

    /** 标记权限申请后跳转的时进入哪个页面 */
    private String pendingPermission;

    /**
     * start and startWithSelected do not put "share_entry_type" into the intent, so the field is
     * null when the screen is opened through them.
     */
    private ShareEntryType entryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initData runs first so that
        // appContext exists before any listener can call it.
        setContentView(R.layout.activity_share_import_tplinkid);

        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the handler registered in initData, so request events stop reaching a destroyed
        // screen.
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled: 801 just marks that the caller should later receive
        // result 1, while 813 and 820 pass result 1 on and close this screen at once.
        if (resultCode == 1) {
            switch (requestCode) {
                case 801:
                    resultReturned = true;
                    break;
                case 813:
                    setResult(1);
                    finish();
                    break;
                case 820:
                    setResult(1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (resultReturned) {
            setResult(1);
        }
        super.onBackPressed();
    }

    private void initData() {
        entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");

        appContext = IPCApplication.instance.getAppContext();
        // Registration happens before any request can be sent, so no reply to accountStatusReqId
        // can arrive unheard.
        appContext.registerEventListener(appEventHandler);

        sanityCheckResult = null;
        sharedContacts = appContext.shareGetSharedIDs();

    }

    private void initView() {
        findViewById(R.id.share_import_tplinkid_root_layout).setOnClickListener(this);

        titleBar = (TitleBar) findViewById(R.id.share_import_tplinkid_title);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).setCenterBoldText(getString(R.string.share_add_friends), true, 0 , null);


        // Leaves the right text of the title bar without click handling.
        titleBar.getRightText().setClickable(false);

        hintTv = (TextView) findViewById(R.id.share_import_tplinkid_hint);

        cancelTv = (TextView) findViewById(R.id.share_import_tplinkid_cancel_tv);
        cancelTv.setOnClickListener(this);

        rootLayout = (ConstraintLayout) findViewById(R.id.share_import_tplinkid_layout);

        otherWayLayout = (LinearLayout) findViewById(R.id.share_import_tplinkid_other_way_layout);

        addContactsLayout = (LinearLayout) findViewById(R.id.share_add_friends_add_contacts_layout);
        addContactsLayout.setOnClickListener(this);

        scanLayout = (LinearLayout) findViewById(R.id.share_add_friends_scan_layout);
        scanLayout.setOnClickListener(this);

        searchEditText = (TPCommonEditTextCombine) findViewById(R.id.common_edit_text_combine);
        searchEditText.getClearEditText().setHint(getString(R.string.share_import_tplinkid_search_hint));
        searchEditText.getLeftHintIv().setVisibility(View.VISIBLE);
        searchEditText.getLeftHintIv().setImageResource(R.drawable.devicelist_search);

        // The Done action reaches onEditorAction3, which hides the keyboard and runs the search.
        searchEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.setEditorActionListener(new TPCommonEditTextCombine.OnEditorActionListener() {
            @Override
            public void onEditorAction3(TextView v, int actionId, KeyEvent event) {
                ScreenUtils.hideSoftInput(ShareImportTPLinkIDActivity.this);
                searchTPLinkId();
            }
        });

        // Each validation replaces sanityCheckResult with a cloud check of the current text using
        // the "cloudUserName" and "register" arguments, so the search reuses the most recent
        // result instead of checking again.
        searchEditText.setValidator(new TPEditTextValidator() {
            @Override
            public TPEditTextValidator.SanityCheckResult validate(TPCommonEditText v, String userNameStr) {
                sanityCheckResult = null;
                sanityCheckResult = IPCApplication.instance.getAppContext().cloudSanityCheck(searchEditText.getText(), "cloudUserName", "register");
                return sanityCheckResult;
            }
        });

        // States 0 and 1 both hide the under-field hint, so validation messages never appear
        // inline; the search reports them as a toast instead.
        searchEditText.registerState(new TPCommonEditTextCombine.OnStateChangeListener() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorMsg) {
                //input hint
                searchEditText.getUnderHintTv().setVisibility(View.GONE);

            }
        }, 0);
        searchEditText.registerState(new TPCommonEditTextCombine.OnStateChangeListener() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorMsg) {
                //input hint
                searchEditText.getUnderHintTv().setVisibility(View.GONE);

            }
        }, 1);

        // Only gaining focus changes the layout; leaving search mode happens through the cancel
        // button.
        searchEditText.setFocusChanger(new TPCommonEditText.FocusChanger() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchAnimation();
                }
            }
        });

        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);

        // Starts in normal mode: all translations return to 0, the other-way options show, cancel
        // is hidden and the input is empty and unfocused.
        hideSearchAnimation();
    }

    /**
     * Returns the field's list object itself, the one read in initData.
     */
    public List<ShareContactsBean> getSharedContacts() {
        return sharedContacts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_import_tplinkid_cancel_tv:
                hideSearchAnimation();
                break;
            case R.id.share_add_friends_add_contacts_layout:
                // With the permission granted, the contacts page opens with a freshly fetched
                // shared-ID list; otherwise the permission is requested and remembered so the
                // grant or deny callback knows which page or dialog it concerns.
                if (PermissionUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    ShareAddFromContactsActivity.startFromActivity(this, appContext.shareGetSharedIDs());
                } else {
                    PermissionUtil.requestPermission(this, this, Manifest.permission.READ_CONTACTS);
                    pendingPermission = Manifest.permission.READ_CONTACTS;
                }
                break;
            case R.id.share_add_friends_scan_layout:
                if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                    ShareAddFromQRCodeActivity.startFromActivity(this, appContext.shareGetSharedIDs());
                } else {
                    PermissionUtil.requestPermission(this, this, Manifest.permission.CAMERA);
                    pendingPermission = Manifest.permission.CAMERA;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each target is minus rootLayout.getY(), so title, hint and root move up together by the
     * root's current offset over 300 ms; for example, a root at y=200 with no translation gives
     * targets of -200, bringing the root to the top edge.
     */
    private void showSearchAnimation() {
        searchState = MODE_SEARCH;

        float titleAnimEndY = 0;
        titleAnimEndY -= rootLayout.getY();

        float hintAnimEndY = 0;
        hintAnimEndY -= rootLayout.getY();

        float rootAnimEndY = 0;
        rootAnimEndY -= rootLayout.getY();

        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleBar, "translationY", titleAnimEndY);
        ObjectAnimator hintAnim = ObjectAnimator.ofFloat(hintTv, "translationY", hintAnimEndY);
        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootLayout, "translationY", rootAnimEndY);

        titleAnim.setDuration(300);
        hintAnim.setDuration(300);
        rootAnim.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnim, hintAnim, rootAnim);
        animatorSet.start();

        // While searching, cancel is shown and the other-way options are hidden.
        ViewUtils.setVisibility(View.VISIBLE, cancelTv);
        ViewUtils.setVisibility(View.GONE, otherWayLayout);

    }

    /**
     * Each target adds getY and then subtracts itself, so every translation target is 0 and the
     * views return to their laid-out positions.
     */
    private void hideSearchAnimation() {
        searchState = MODE_NORMAL;

        float titleAnimEndY = 0;
        titleAnimEndY += rootLayout.getY();
        titleAnimEndY -= titleAnimEndY;

        float hintAnimEndY = 0;
        hintAnimEndY += rootLayout.getY();
        hintAnimEndY -= hintAnimEndY;

        float rootAnimEndY = 0;
        rootAnimEndY += rootLayout.getY();
        rootAnimEndY -= rootAnimEndY;

        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleBar, "translationY", titleAnimEndY);
        ObjectAnimator hintAnim = ObjectAnimator.ofFloat(hintTv, "translationY", hintAnimEndY);
        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootLayout, "translationY", rootAnimEndY);

        titleAnim.setDuration(300);
        hintAnim.setDuration(300);
        rootAnim.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnim, hintAnim, rootAnim);
        animatorSet.start();

        ViewUtils.setVisibility(View.VISIBLE, otherWayLayout);
        ViewUtils.setVisibility(View.GONE, cancelTv);

        // Text and focus are cleared on both the inner edit text and the combined view, so tapping
        // the box again regains focus and replays showSearchAnimation.
        searchEditText.getClearEditText().setText("");
        searchEditText.getClearEditText().clearFocus();
        searchEditText.clearFocus();
        ScreenUtils.hideSoftInput(this);
    }

    /**
     * Shown when the searched account has status 0; button 2 starts an invitation through
     * ShareInviteHelper, and every button, known or not, dismisses the dialog.
     */
    private void showInvitationDialog() {

        final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.share_tips_dialog_invitation),
                null, true, false);
        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.addButton(2, getString(R.string.share_tips_dialog_go_invitation));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int btnId, TipsDialog dialog) {
                switch (btnId) {
                    case 1: {
                        tipsDialog.dismiss();
                        break;
                    }
                    case 2: {
                        new ShareInviteHelper(ShareImportTPLinkIDActivity.this).invite();
                        tipsDialog.dismiss();
                        break;
                    }
                    default:
                        tipsDialog.dismiss();
                }
            }
        });
        tipsDialog.show(getFragmentManager(), TAG);
    }

    private boolean isSanityCheckPassed() {
        // A null result fails, and so does an errorCode of 0 or below.
        return sanityCheckResult != null && sanityCheckResult.errorCode > 0;
    }

    private void searchTPLinkId() {
        // If the validator has not run yet, the check is made here so that the test below has a
        // result.
        if (sanityCheckResult == null) {
            sanityCheckResult = appContext.cloudSanityCheck(searchEditText.getText(), "cloudUserName", "register");
        }
        if (!isSanityCheckPassed()) {
            showToast(sanityCheckResult.errorMsg);
            return;
        }

        // The raw text of the inner edit text is used for the self and duplicate comparisons.
        inputTplinkId = searchEditText.getClearEditText().getText().toString();
        if (inputTplinkId.equals(appContext.getUsername())) {
            showToast(getString(R.string.share_import_tplinkid_not_share_for_self));
            return;
        }
        // Duplicate detection is exact, case-sensitive string equality against each shared
        // contact's ID.
        for (ShareContactsBean shareContact : sharedContacts) {
            if (shareContact.getTPLinkID().equals(inputTplinkId)) {
                showToast(getString(R.string.share_import_tplinkid_add_repeat));
                return;
            }
        }

        // A negative id means the request was not sent, so the error is only logged and no loading
        // is shown; otherwise loading stays until the handler dismisses it.
        accountStatusReqId = appContext.cloudReqGetAccountStatus(inputTplinkId);
        if (accountStatusReqId < 0) {
            Logger.e(TAG, appContext.getErrorMessage(accountStatusReqId));
            return;
        }
        showLoading(getString(R.string.share_import_adding_tplink_id));
    }

    /**
     * Events are matched by id against the two stored request ids; every other event is ignored.
     */
    IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (accountStatusReqId == event.id) {
                Logger.log(TAG, event.toString());
                // A param0 of 0 leads into the account-status switch; any other value shows the
                // format-error toast.
                if (event.param0 == 0) {
                    // param1 carries the account status of the searched ID
                    switch (event.param1) {
                        // Status 0 offers an invitation, 1 adds the friend, 2 reports a locked
                        // account, and any other value just closes loading.
                        case 0:
                            dismissLoading();
                            showInvitationDialog();
                            break;
                        case 1:
                            // lparam is narrowed to int through Long.intValue, which keeps only
                            // its low 32 bits; the new contact is built from the entered ID.
                            shareContact = ShareContactsBean.buildAnonymousBean(inputTplinkId, new Long(event.lparam).intValue());
                            addFriendReqId = appContext.friendReqAddFriend(shareContact.getTPLinkID(), shareContact.getContactName());
                            // Here an id of 0 also counts as failure; on success, loading stays
                            // visible until the add-friend event arrives.
                            if (addFriendReqId <= 0) {
                                dismissLoading();
                                showToast(appContext.getErrorMessage(addFriendReqId));
                            }
                            break;
                        case 2:
                            dismissLoading();
                            showToast(getString(R.string.share_import_tplinkid_account_lock));
                            break;
                        default:
                            dismissLoading();
                            break;
                    }
                } else {
                    dismissLoading();
                    showToast(getString(R.string.share_import_tplinkid_format_error));
                }
            } else if (addFriendReqId == event.id){

                dismissLoading();
                if (event.param0 == 0) {
                    ShareEditFriendNameActivity.start(ShareImportTPLinkIDActivity.this, shareContact, true);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    /**
     * The permission is checked again, and any pendingPermission other than contacts, null
     * included, leads to the camera branch.
     */
    private void openPendingPermissionPage() {
        if (TextUtils.equals(pendingPermission, Manifest.permission.READ_CONTACTS)) {
            if (PermissionUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                ShareAddFromContactsActivity.startFromActivity(this, appContext.shareGetSharedIDs());
            }
        } else {
            if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                ShareAddFromQRCodeActivity.startFromActivity(this, appContext.shareGetSharedIDs());
            }
        }
    }

    /**
     * Request code 812: ShareMainActivity switches to its friends tab when this screen returns
     * result 1 under it.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ShareImportTPLinkIDActivity.class);
        activity.startActivityForResult(intent, 812);
    }

    /**
     * Puts the list under "selected_id"; ShareMainActivity's add-friend button passes null here.
     */
    public static void startWithSelected(BaseActivity activity, ArrayList<ShareContactsBean> sharedContacts) {
        Intent intent = new Intent(activity, ShareImportTPLinkIDActivity.class);
        intent.putParcelableArrayListExtra("selected_id", sharedContacts);
        activity.startActivityForResult(intent, 812);
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        openPendingPermissionPage();
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean stillCheckPermission) {
        // Uses the same contacts-or-else-camera split as openPendingPermissionPage to pick the
        // settings dialog text.
        if (TextUtils.equals(pendingPermission, Manifest.permission.READ_CONTACTS)) {
            showPermissionSettingDialog(getString(R.string.permission_go_setting_content_contact));
        } else {
            showPermissionSettingDialog(getString(R.string.permission_go_setting_content_camera));
        }
    }
}
