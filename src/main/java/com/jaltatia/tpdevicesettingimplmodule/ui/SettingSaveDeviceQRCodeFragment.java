/*
 * Shows the QR code, name, serial number and MAC of a device or of one NVR channel, and saves an
 * image of that card to storage. onViewInit first runs initData, which takes the device from the
 * host activity and builds the QR bitmap, plus the serial number for NVR channels. initViews then
 * puts both into the views. A one-shot global layout callback positions the card once its height
 * is known. Saving goes through a storage-permission check; both the direct path and the grant
 * callback end in saveQrCodeToFile, and onDestroy recycles the bitmap.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding5.SaveQrCodeBinding;
import app.track.TrackProxy;

import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.image.bitmap.TPBitmapUtils;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.scancode.utils.QRCodeUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfoDetail;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.util.TPViewUtils;

import androidx.core.view.ViewCompat;

import java.util.List;

public class SettingSaveDeviceQRCodeFragment extends BaseModifyDeviceSettingInfoFragment<SaveQrCodeBinding> implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private View qrContent;
    private TextView aliasTV;
    private TextView deviceSerialNoTV;
    private TextView deviceMacTV;
    private ImageView devicQRCodeIV;
    private TextView qrCodeSaveStatus;
    private TextView qrCodeSaveButton;
    /**
     * Filled only by generateQrCode, and only for NVR channels; otherwise it stays empty.
     * initViews hides the serial row when this is empty.
     */
    private String serialNumber = "";

    /**
     * Built once in initData and shown by the image view; recycled in onDestroy.
     */
    private Bitmap deviceQRCodeBitmap;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    /**
     * Needs measured heights, so it is only called from onGlobalLayout.
     */
    private void adjustQrMargin() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        //处理二维码距底问题
        int parantHeight = activity.getWindow().getDecorView().getRootView().getHeight() ;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) qrContent.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The card is aligned to the bottom of its RelativeLayout parent. Its bottom margin is
        // half the space left in the window's root view, which centres it against the whole window
        // rather than the parent. Example: a root 2000 px tall and a card 800 px tall give (2000 -
        // 800) / 2 = 600 px.
        layoutParams.bottomMargin = (parantHeight - qrContent.getHeight()) / 2;
        qrContent.setLayoutParams(layoutParams);
    }

    /**
     * channelId -1 stands for the device itself. A channel that is not found yields an empty
     * alias.
     */
    private String getChannelAlias() {
        String alias;
        if (channelId == -1) {
            alias = deviceForSetting.getAlias();
        } else {
            ChannelForCover channelSettingBean =
                deviceForSetting.getChannelBeanByID(channelId);
            if (channelSettingBean == null) {
                alias = "";
            } else {
                alias = channelSettingBean.getAlias();
            }
        }
        return alias;
    }

    /**
     * Picks one of three QR sources, each rendered at 800 by 800. An NVR channel with add type 1
     * uses the separately stored device looked up by its id. Any other NVR channel uses the
     * barcode from SettingManagerContext's basic info. Everything else uses the device's own QR
     * string.
     */
    private void generateQrCode() {
        ChannelForSetting channelForSetting = deviceForSetting.getChannelBeanByID(channelId);
        if (channelForSetting != null && isNvrChannel()) {
            if (channelForSetting.getChannelDevAddType() == 1) {
                DeviceForSetting devInfo = deviceSettingApi.getDeviceById(
                    channelForSetting.getDeviceIdUnderChannel(), 0);
                deviceQRCodeBitmap =
                    QRCodeUtils.createQRImage(devInfo.getQRCode(), 800, 800, 0);
                serialNumber = devInfo.getSerialNumber();
            } else {
                BasicInfoDetail nvrBasicInfoBean =
                    SettingManagerContext.INSTANCE.getBasicInfoDetail();
                // When the basic info is missing or its barcode is empty, no bitmap is created and
                // serialNumber stays empty. The image view then receives null and the serial row
                // is hidden.
                if (nvrBasicInfoBean != null) {
                    String nvrQRCode = nvrBasicInfoBean.getBarcode();
                    if (!TextUtils.isEmpty(nvrQRCode)) {
                        deviceQRCodeBitmap =
                            QRCodeUtils.createQRImage(nvrQRCode, 800, 800, 0);
                        // A barcode longer than 20 characters yields the 17 characters at indexes
                        // 3 through 19 as the serial; a shorter one leaves the serial empty.
                        // Example: a 25-character barcode gives its characters 3 to 19.
                        if (nvrQRCode.length() > 20) {
                            serialNumber = nvrQRCode.substring(3, 20);
                        }
                    }
                }
            }
        } else {
            deviceQRCodeBitmap =
                QRCodeUtils.createQRImage(deviceForSetting.getQRCode(), 800, 800, 0);
        }
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.device_setting_save_device_qr_code_title))
                .updateLeftImage(R.drawable.back_icon,this)
                .updateDividerVisibility(View.GONE);
    }

    @Override
    public SaveQrCodeBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SaveQrCodeBinding.inflate(inflater, container, false);
    }

    /**
     * Relies on initData having run, because the NVR channel serial and the QR bitmap are produced
     * there.
     */
    private void initViews(View view) {
        initTitleBar();
        aliasTV = view.findViewById(R.id.setting_save_device_qr_code_device_name);
        TPViewUtils.setText(aliasTV, getChannelAlias());
        deviceSerialNoTV = view.findViewById(R.id.setting_save_device_qr_code_device_serial_no);
        deviceMacTV = view.findViewById(R.id.setting_save_device_qr_code_device_mac);
        ChannelForSetting channelForSetting = deviceForSetting.getChannelBeanByID(channelId);
        String sn;
        if (isNvrChannel()) {
            sn = serialNumber;
        } else {
            sn = deviceForSetting.getSerialNumber();
        }
        String mac;
        // The channel's MAC is used only for an NVR channel that was found; in every other case
        // the device's MAC is used. Unlike the serial row, the MAC row is always shown.
        if (isNvrChannel() && channelForSetting != null) {
            mac = channelForSetting.getMac();
        } else {
            mac = deviceForSetting.getMac();
        }
        if (TextUtils.isEmpty(sn)) {
            TPViewUtils.setVisibility(View.GONE, deviceSerialNoTV);
        } else {
            TPViewUtils.setText(deviceSerialNoTV,
                getString(R.string.setting_device_qr_code_sn_title, sn));
        }
        TPViewUtils.setText(deviceMacTV,
            getString(R.string.setting_device_qr_code_mac, mac));
        devicQRCodeIV = view.findViewById(R.id.setting_save_device_qr_code_iv);
        devicQRCodeIV.setImageBitmap(deviceQRCodeBitmap);
        qrCodeSaveStatus = view.findViewById(R.id.setting_save_device_qr_code_no);
        // A local variable is used to register the listener and is then stored in the field that
        // saveQrCodeToFile toggles.
        TextView qrCodeSaveButton = view.findViewById(R.id.setting_save_device_qr_code_button_save);
        TPViewUtils.setOnClickListenerTo(this, qrCodeSaveButton);
        this.qrCodeSaveButton = qrCodeSaveButton;
        qrContent = view.findViewById(R.id.setting_save_device_qr_code_content);
        if (getActivity() != null) {
            ViewCompat.setElevation(qrContent, TPScreenUtils.dp2px(4, getActivity()));
        }

        // Registered on the root view so the margin can be computed after the first layout has
        // measured qrContent.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private boolean isNvrChannel() {
        // True only when the device is an NVR and channelId is one of its NVR channel devices.
        return deviceForSetting.isNVRChannelDevice(channelId) && deviceForSetting.isNVR();
    }

    private void saveQrCodeToFile() {
        // The status text and the hidden button are set before qrContent is drawn into the file,
        // and both are restored after that call returns.
        qrCodeSaveStatus.setText(getString(R.string.device_setting_save_device_qr_code_no_save));
        qrCodeSaveButton.setVisibility(View.GONE);
        // The name joins the alias and the device's own MAC, not the channel MAC that initViews
        // may show, and is then passed through toValidFileName. Example: alias "Door" and MAC
        // "AA-BB" give "Door_AA-BB.jpg" before that step.
        String fileName = getChannelAlias().concat(
            "_").concat(
            deviceForSetting.getMac()).concat(".jpg");
        fileName = TPFileUtils.INSTANCE.toValidFileName(fileName);
        String path = TPBitmapUtils.convertViewToBitmap(qrContent,
            BaseApplication.instance, 100, fileName);
        // Only success is reported; an empty path shows no message.
        if (!TextUtils.isEmpty(path)) {
            showToast(getString(R.string.setting_save_qr_code_success));
        }
        qrCodeSaveStatus.setText(getString(R.string.device_setting_save_device_qr_code_do_save));
        qrCodeSaveButton.setVisibility(View.VISIBLE);
    }

    private void initData() {
        this.deviceForSetting = settingActivity.getDeviceForSetting();
        generateQrCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.common_top_bar_left_ibtn) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.setting_save_device_qr_code_button_save) {
            // Both storage permissions must be held. If the storage tips were already
            // acknowledged, the system request is made directly. Otherwise the tips dialog is
            // shown first, tagged with WRITE_EXTERNAL_STORAGE so that onRequestPermissionTipsRead
            // can recognise it.
            if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                saveQrCodeToFile();
            } else {
                if (isRequestPermissionTipsKnown(getActivity(),
                    "permission_tips_known_external_storage")) {
                    PermissionsUtilsKt.requestPermission(this, this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    showRequestPermissionTipsDialog(
                        getString(R.string.setting_device_local_file_save_storage_permission_tips),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips a bitmap that was never built because no QR code was available, and one
        // that is already recycled.
        if (deviceQRCodeBitmap != null && !deviceQRCodeBitmap.isRecycled()) {
            deviceQRCodeBitmap.recycle();
        }

    }

    @Override
    public void onGlobalLayout() {
        // Removing itself makes the margin adjustment run once, on the first layout pass after
        // registration.
        qrContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        adjustQrMargin();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissionList,
                                   boolean isPermanentlyDenied) {
        // Ignores callbacks that arrive after the activity is gone. The dialog pointing to the
        // settings appears only while either storage permission is still missing.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (!PermissionsUtilsKt.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showSettingPermissionDialog(
                    getString(R.string.setting_device_qr_code_storage_permission_refuse_tips));
            }
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedPermissions) {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // Re-checks both permissions, because the granted list may cover only one of them.
            if (PermissionsUtilsKt.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                saveQrCodeToFile();
            }
        }
    }

    @Override
    public void onRequestPermissionTipsRead(String permissionTips) {
        // Accepts either storage permission as the tag coming back from the tips dialog. It passes
        // the same key that onClick checks with isRequestPermissionTipsKnown, together with both
        // permissions.
        if (TextUtils.equals(permissionTips, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || TextUtils.equals(permissionTips, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionTipsRead(
                "permission_tips_known_external_storage",
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
