/*
 * Shows ShareAddFromQRCodeFragment full screen with a transparent status bar and keeps the contact
 * list passed in under "selected_id". The activity also acts as a dialog dismiss listener. When
 * such a dialog closes, it restarts the fragment's preview and decoding and clears the fragment's
 * add-friend helper. Back finishes without setting a result.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;

import java.util.ArrayList;

import app.ui.binding3.FrameContentBinding;
import app.utils.AppRecoveryUtils;

public class ShareAddFromQRCodeActivity extends CommonBaseActivity<FrameContentBinding> implements DialogInterface.OnDismissListener {
    public static final String TAG = "ShareAddFromQRCodeActivity";
    public ArrayList<ShareContactsBean> scannedContacts;


    @Override
    public void initView() {
    }

    public ArrayList<ShareContactsBean> getSelectedContacts() {
        return scannedContacts;
    }

    public void readSelectedContacts() {
        scannedContacts = getIntent().getParcelableArrayListExtra("selected_id");
    }

    @Override
    public FrameContentBinding createBinding() {
        return FrameContentBinding.inflate(getLayoutInflater());
    }

    public void showQRCodeFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qrCodeFragmentContainer, ShareAddFromQRCodeFragment.newInstance(), TAG)
                .commit();
        // The status bar turns transparent with light icons, so the camera fragment can draw
        // beneath it.
        getImmersionBar()
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
    }

    public boolean handledOnCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handledOnCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // Creation is skipped when the recovery helper handles it, and the flag is kept for the
        // matching onDestroy check.
        if (handledOnCreate) return;
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        readSelectedContacts();
        showQRCodeFragment();
    }

    @Override
    public void onDestroy() {
        boolean recovered = AppRecoveryUtils.INSTANCE.restoreActivityState(this, handledOnCreate);
        if (recovered) return;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller's request 813 ends with the default canceled result.
        finishActivity();
    }

    public final void finishActivity() {
        finish();
    }

    public static void start(Activity activity, ArrayList<ShareContactsBean> selectedContacts) {
        Intent intent = new Intent(activity, ShareAddFromQRCodeActivity.class);
        intent.putParcelableArrayListExtra("selected_id", selectedContacts);
        activity.startActivityForResult(intent, 813);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment is found by the TAG used in showQRCodeFragment. Restarting decoding lets
        // scanning resume after a dialog closes, and the fragment's add-friend helper is cleared.
        ShareAddFromQRCodeFragment qRCodeFragment = (ShareAddFromQRCodeFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (qRCodeFragment != null) {
            qRCodeFragment.restartPreviewAndDecode();
            qRCodeFragment.setAddFriendHelper(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
