/*
 * Scanner screen that turns a scanned or decoded QR text into a friend request for that account.
 * handleProductQuery rejects the user's own account and accounts already in the host's selected
 * list, then asks for the account status. appEventHandler, registered when the view is created and
 * removed in onDestroy, matches replies by request id. A status reply offers an invitation,
 * reports a locked account, or sends a friend request for a contact built from the scan, and a
 * successful friend reply opens the name editor. Failures show a toast, and most of them call
 * scheduleRestart to resume scanning.
 */
package com.jaltatia.ipc.ui.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPScanQRCodeFragment;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.zxing.view.ViewfinderView;

import java.util.ArrayList;

public class ShareAddFromQRCodeFragment extends TPScanQRCodeFragment {
    public static final String TAG = ShareAddFromQRCodeFragment.class.getSimpleName();
    private ImageView backIcon;
    private TextView rightText;
    private RelativeLayout titleBarLayout;
    private LinearLayout flashLayout;
    private LinearLayout scanFailMaskLayout;
    private TextView permissionText;
    private RelativeLayout scanLayout;
    /**
     * Ids of the two outstanding requests. appEventHandler compares each event's id with these to
     * tell status replies from friend-request replies.
     */
    private int accountStatusRequestId;
    private int friendRequestId;
    public static final String EDIT_CONTACT_NAME_DIALOG_TAG = "edit_contact_name_dialog_tag";
    private ShareInviteHelper inviteHelper;
    /**
     * Contact built from the status reply. It is kept until the friend request succeeds and is
     * then passed to the name editor.
     */
    private ShareContactsBean pendingContact;
    protected IPCAppContext ipcAppContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerAppEvents in onCreateView, so events stop reaching the fragment once
        // it is destroyed.
        ipcAppContext.unregisterEventListener(this.appEventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registration sets ipcAppContext, so it must run before anything that uses that field,
        // such as handleProductQuery.
        registerAppEvents();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 for request 820 also sets result 1 on the host and closes it. Other results
        // leave the scanner as it is.
        if (resultCode == 1) {
            switch (requestCode) {
                case 820:
                    getActivity().setResult(1);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }

    IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Status reply: when param0 is 0, param1 selects the branch. Any other param0 shows a
            // format error and restarts scanning.
            if (accountStatusRequestId == event.id) {
                Logger.debug(TAG, event.toString());
                if (event.param0 == 0) {
                    switch (event.param1) {
                        case 0:
                            dismissLoading();
                            showInviteDialog();
                            break;
                        case 1:
                            // Builds the contact from the scanned text and the event's lparam
                            // narrowed to int, then sends the friend request. Loading stays shown
                            // until its reply arrives.
                            pendingContact = ShareContactsBean.buildAnonymousBean(scanResult, (new Long(event.lparam)).intValue());
                            friendRequestId = ipcAppContext.friendReqAddFriend(pendingContact.getTPLinkID(), pendingContact.getContactName());
                            // A non-positive id is an error code, so loading is cleared and its
                            // message is shown.
                            if (friendRequestId <= 0) {
                                dismissLoading();
                                showToast(ipcAppContext.getErrorMessage(friendRequestId));
                            }
                            break;
                        case 2:
                            dismissLoading();
                            showToast(getString(R.string.share_import_tplinkid_account_lock));
                            scheduleRestart();
                            break;
                        default:
                            break;
                    }
                } else {
                    dismissLoading();
                    showToast(getString(R.string.share_import_tplinkid_format_error));
                    scheduleRestart();
                }
            } else if (friendRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    ShareEditFriendNameActivity.start(ShareAddFromQRCodeFragment.this, pendingContact, true);
                } else {
                    showToast(ipcAppContext.getErrorMessage(friendRequestId));
                    scheduleRestart();
                }
            }
        }
    };

    private void registerAppEvents() {
        // The app context comes from the application singleton and is held in a field for the
        // later requests.
        ipcAppContext = IPCApplication.instance.getAppContext();
        ipcAppContext.registerEventListener(this.appEventHandler);
    }

    @Override
    protected void initViews(View rootView) {
        backIcon = (ImageView) rootView.findViewById(R.id.qrcode_title_bar_left_back_iv);
        backIcon.setImageResource(R.drawable.titlebar_back_dark);
        backIcon.setOnClickListener(ShareAddFromQRCodeFragment.this);
        rightText = (TextView) rootView.findViewById(R.id.qrcode_title_bar_right_tv);
        rightText.setOnClickListener(ShareAddFromQRCodeFragment.this);
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.qrcode_title_bar_layout);
        flashLayout = (LinearLayout) rootView.findViewById(R.id.share_add_flash_layout);
        scanLayout = (RelativeLayout) rootView.findViewById(R.id.share_add_from_qrcode_layout);
        scanFailMaskLayout = (LinearLayout) rootView.findViewById(R.id.share_add_scan_fail_mask_layout);
        permissionText = (TextView) rootView.findViewById(R.id.check_app_permission);
        permissionText.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams();
        // Looks up the platform status bar height by name. When it is found, the title bar is
        // pushed down by that height so it clears the transparent status bar the host activity
        // sets.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(resourceId), 0, 0);
        }
    }

    private void showInviteDialog() {
        final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.share_tips_dialog_invitation), null, false, false);
        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.addButton(2, getString(R.string.share_tips_dialog_go_invitation));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                // Cancel and any unknown button restart the preview at once. The invite button
                // leaves the preview paused here.
                switch (id) {
                    case 1:
                        tipsDialog.dismiss();
                        restartPreview();
                        break;
                    case 2:
                        // The null check keeps a second tap from starting another helper while one
                        // is still set.
                        if (inviteHelper == null) {
                            inviteHelper = new ShareInviteHelper((BaseActivity) getActivity());
                            inviteHelper.start();
                        }
                        tipsDialog.dismiss();
                        break;
                    default:
                        tipsDialog.dismiss();
                        restartPreview();
                        break;
                }
            }
        });
        tipsDialog.show(getFragmentManager(), TAG);
    }

    public void setInviteHelper(ShareInviteHelper inviteHelper) {
        this.inviteHelper = inviteHelper;
    }

    @Override
    protected ViewfinderView createViewfinderView(View rootView) {
        this.viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
        return this.viewfinderView;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_share_add_scanqrcode, container, false);
        return rootView;
    }

    @Override
    public void handleProductQuery(String resultString) {
        this.scanResult = resultString;
        // Comparing with the logged-in username blocks sharing with one's own account.
        if (ipcAppContext.getUsername().equals(scanResult)) {
            showToast(getString(R.string.share_import_tplinkid_not_share_for_self));
            scheduleRestart();
        } else {
            ArrayList<ShareContactsBean> selectedContacts = ((ShareAddFromQRCodeActivity) getActivity()).getSelectedContacts();
            // The host's selected list must be non-null here. A contact that is already selected
            // shows a repeat toast and restarts scanning without any request.
            for (ShareContactsBean contact : selectedContacts) {
                if (contact.getTPLinkID().equals(scanResult)) {
                    showToast(getString(R.string.share_import_tplinkid_add_repeat));
                    scheduleRestart();
                    return;
                }
            }
            // Status query; its reply arrives as an event that appEventHandler handles.
            accountStatusRequestId = ipcAppContext.cloudReqGetAccountStatus(scanResult);
            // On a negative id the failure is logged and shown, no loading is shown, and the
            // scanner restarts.
            if (accountStatusRequestId < 0) {
                Logger.error(TAG, ipcAppContext.getErrorMessage(accountStatusRequestId));
                showToast(ipcAppContext.getErrorMessage(accountStatusRequestId));
                scheduleRestart();
            } else {
                showLoading(getString(R.string.share_import_adding_tplink_id));
            }
        }
    }

    @Override
    protected void setScanEnabled(boolean scanEnabled) {
        // true shows the failure mask and hides the scan area and flash control. false shows the
        // scan area, and shows the flash control only on devices that report a camera flash.
        if (scanEnabled) {
            scanFailMaskLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.GONE);
            flashLayout.setVisibility(View.GONE);
        } else {
            scanFailMaskLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, before the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qrcode_title_bar_left_back_iv:
                getActivity().finish();
                break;
            case R.id.qrcode_title_bar_right_tv:
                pickImageFromGallery();
                break;
            case R.id.check_app_permission:
                ScreenUtils.openPermissionSettings(getActivity());
                break;
            default:
                break;
        }
    }

    public void pickImageFromGallery() {
        // Starts as ACTION_PICK on external images, then the action is switched to
        // ACTION_GET_CONTENT while the image type is kept. The activity launches it with code 902,
        // so the picked image reaches ShareAddFromQRCodeActivity.onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivityForResult(photoPickerIntent, 902);
    }

    public static ShareAddFromQRCodeFragment newInstance() {
        // Always attaches an empty argument bundle.
        Bundle args = new Bundle();
        ShareAddFromQRCodeFragment fragment = new ShareAddFromQRCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
