/*
 * Shows a QR code that encodes the current account id from AccountManagerImpl and lets the user
 * save it to the photo album. onCreate calls createQrBitmap, which also assigns repository, before
 * initViews displays the bitmap and the id, so that order must hold. The right title-bar icon runs
 * checkAndSave, which saves directly when the storage permissions are held and otherwise requests
 * them or shows a tip dialog; the permission callbacks save once both are granted or show a dialog
 * when they are denied.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.image.bitmap.TPBitmapUtils;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.scancode.utils.QRCodeUtils;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.List;

import app.utils.AppRecoveryUtils;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import databinding.AccountQrcodeBinding;

import app.track.TrackProxy;

@Route(path = "/Account/AccountQrcodeActivity")
public class AccountQrcodeActivity extends CommonBaseActivity<AccountQrcodeBinding> {

    public final String tag = AccountQrcodeActivity.class.getSimpleName();
    public final String sceneName = "Surveillance";
    public CloudAccountApi repository;
    public TitleBar titleBar;
    public ImageView qrImageView;
    public TextView accountText;
    public Bitmap qrBitmap;

    /**
     * The QR image is generated at 800 by 800 pixels with a margin of 3.
     */
    public final int qrWidth = 800;
    public final int qrHeight = 800;
    public final int qrMargin = 3;
    /**
     * True when onCreate returned early for recovery; onDestroy passes it on.
     */
    public boolean isBlocked;

    /**
     * Assigns repository as well, so it must run before initViews and saveToAlbum, which both read
     * the account id through it.
     */
    public final void createQrBitmap() {
        repository = AccountManagerImpl.INSTANCE;
        qrBitmap = QRCodeUtils.createQRImage(repository.getAccountId(), qrWidth, qrHeight, qrMargin);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.qrcodeTitleBar);
        qrImageView = findViewById(R.id.qrcodeImage);
        accountText = findViewById(R.id.qrcodeAccountText);
        titleBar.updateDividerVisibility(View.INVISIBLE);

        titleBar.updateLeftImage(this);
        titleBar.updateRightImage(R.drawable.rightIcon, this);

        qrImageView.setImageBitmap(qrBitmap);
        accountText.setText(repository.getAccountId());

        // The title bar background is set after the images so the bar matches the page colour.
        titleBar.setBackground(ContextCompat.getDrawable(this, R.color.colorBackground));
    }

    public final void checkAndSave() {
        // Both storage permissions must be held to save directly. When the tips key reports that
        // the tips were already seen, both are requested at once; otherwise an explanatory dialog
        // for the write permission comes first.
        if (!PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (getPermissionRequested(this, "permission_tips_known_external_storage")) {
                PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                showDeviceDialog(getString(R.string.storagePermissionTips),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            saveToAlbum();
        }
    }

    public final void saveToAlbum() {
        // The file is named after the account id with ".jpg" and written at quality 100; the
        // success toast appears only when a non-empty path comes back, so a failure is silent.
        String imageName = repository.getAccountId().concat(".jpg");
        String savePath = TPBitmapUtils.insertImageToAblum(this, qrBitmap, 100, imageName);
        if (!TextUtils.isEmpty(savePath)) {
            showToast2(getString(R.string.saveSuccess));
        }
    }

    public final void exitPage() {
        finish();
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, it returns before super.onCreate and before any bitmap is
        // built.
        if (isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;

        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        createQrBitmap();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) return;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // The left icon closes the page and the right icon starts the save flow.
        if (v.getId() == R.id.titleBarLeftImage) {
            exitPage();
        } else if (v.getId() == R.id.titleBarRightImage) {
            checkAndSave();
        }
    }

    @Override
    public AccountQrcodeBinding createBinding() {
        return AccountQrcodeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onPermissionRequest(String permission) {
        // A request for either storage permission asks for both together under the same tips key.
        if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions("permission_tips_known_external_storage", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // Both permissions are checked again because the granted list may contain only one of
        // them.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            saveToAlbum();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean allDenied) {
        // The denial dialog appears only when at least one of the two permissions is still
        // missing.
        if (!PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionDialog(getString(R.string.storagePermissionDenied));
        }
    }
}
