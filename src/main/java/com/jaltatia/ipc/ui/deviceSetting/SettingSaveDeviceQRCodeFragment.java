/*
 * Shows a device's QR code on a card together with its name, serial number and MAC address, and
 * saves that card as a JPEG on external storage. onCreateView runs initData before initView,
 * because the views read the device bean and the QR bitmap that initData prepares. After the first
 * layout pass, the card is repositioned from the measured window and card heights, which are zero
 * before layout. The save button writes the card image, and onDestroy releases the QR bitmap.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.g0;
import android.support.v4.view.b0;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.util.AppUtils;
import base.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.util.AppEventUtil;

import java.io.File;

public class SettingSaveDeviceQRCodeFragment extends BaseModifyDeviceSettingInfoFragment implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = SettingSaveDeviceQRCodeFragment.class.getSimpleName();

    /**
     * Folder created under the external storage root; saved card images go here.
     */
    private static final String saveFolderName = "Surveillance";

    private ImageView qrCodeIv;
    private TextView nameTv;
    private TextView sequenceNumTv;
    private TextView macTv;
    private TextView hintTv;
    private TextView saveBtn;
    private View cardView;

    /**
     * Created in initData, shown in qrCodeIv and recycled in onDestroy.
     */
    private Bitmap qrBitmap;
    /**
     * Pixel size requested from the QR generator; the image view scales the result for display.
     */
    private final int qrWidth = 800;
    private final int qrHeight = 800;
    private final int qrMargin = 3;

    public SettingSaveDeviceQRCodeFragment() {

    }

    private void initData() {
        deviceBean = settingActivity.getDeviceBean();
        // deviceBean must be assigned first, since the QR payload comes from it.
        qrBitmap = AppEventUtil.createQRCodeBitmap(deviceBean.getQRCode(), qrWidth, qrHeight, 0);
    }

    private void initView(View root) {
        setupTitleBar();
        nameTv = (TextView) root.findViewById(R.id.setting_device_qr_code_name_tv);
        ViewUtils.setText(nameTv, getDeviceName());
        sequenceNumTv = (TextView) root.findViewById(R.id.setting_device_qr_code_sequence_num_tv);
        // A null or empty serial number is replaced with "", so the format string never receives
        // null.
        ViewUtils.setText(sequenceNumTv, getString(R.string.setting_device_sequence_num_format,
                deviceBean.getSerialNumber() == null || deviceBean.getSerialNumber().isEmpty() ?
                "" : deviceBean.getSerialNumber()));
        macTv = (TextView) root.findViewById(R.id.setting_device_qr_code_mac_tv);
        ViewUtils.setText(macTv, getString(R.string.setting_device_mac_format, deviceBean.getMac()));


        qrCodeIv = (ImageView) root.findViewById(R.id.setting_device_qr_code_iv);
        qrCodeIv.setImageBitmap(qrBitmap);

        hintTv = (TextView) root.findViewById(R.id.setting_device_qr_code_hint_tv);
        saveBtn = (TextView) root.findViewById(R.id.setting_device_qr_code_save_btn);
        ViewUtils.setOnClickListener(this, new View[]{saveBtn});
        cardView = root.findViewById(R.id.setting_device_qr_code_card);
        b0.l(cardView, AppUtils.dp2px(4, getActivity()));
        // Card and window heights are only known after layout, so alignment waits for this
        // callback instead of running here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // Centers the card vertically within the whole window, anchored to the bottom of its parent.
    private void alignCardToBottom() {
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        int rootViewHeight = rootView.getHeight();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // For example, with a 1920 px window and an 800 px card, the margin is (1920 - 800) / 2 =
        // 560 px, which leaves equal space above and below the card relative to the window.
        rlp.bottomMargin = (rootViewHeight - cardView.getHeight()) / 2;
        cardView.setLayoutParams(rlp);
    }

    private String getDeviceName() {
        // A channelId of -1 selects the whole device's alias; otherwise the matching channel's
        // alias is used, or "" when no channel has that id.
        if (channelId == -1) {
            return deviceBean.getAlias();
        } else {
            return deviceBean.getChannelBeanByID(channelId) == null ? "" :
                    deviceBean.getChannelBeanByID(channelId).getAlias();
        }
    }

    private void setupTitleBar() {
        // The value 8 passed to updateDividerVisibility is View.GONE; back-icon clicks go to this
        // fragment's onClick.
        titleBar.updateCenterText(getString(R.string.setting_device_qr_code))
                .updateLeftImage(R.drawable.titlebar_back_light, this)
                .updateBackground(getResources().getColor(R.color.setting_global_bg_color))
                .updateDividerVisibility(8);
    }

    private void saveQrCodeToFile() {
        // The button is hidden during the save and comes back afterwards, with a success toast only
        // if the file exists.
        hintTv.setText(getString(R.string.setting_device_save_qr_code_in_saved_pic_hint));
        saveBtn.setVisibility(View.GONE);
        // For example, the alias "Door" with the MAC "AA:BB" gives "Door_AA:BB.jpg", so saving the
        // same device again targets the same path.
        String name = getDeviceName().concat("_").concat(deviceBean.getMac()).concat(".jpg");
        File folder = new File(Environment.getExternalStorageDirectory(), saveFolderName);
        File file = new File(folder, name);
        // The last argument is true only when no file with this name existed before the call;
        // existence is checked again afterwards to decide on the toast.
        AppUtils.saveViewAsImage(cardView, IPCApplication.instance, 100, folder, name, !file.exists());
        if (file.exists()) {
            showToast(getString(R.string.setting_device_save_qr_code_successfully_toast));
            hintTv.setText(getString(R.string.setting_device_save_qr_code_hint));
            saveBtn.setVisibility(View.VISIBLE);
        } else {
            hintTv.setText(getString(R.string.setting_device_save_qr_code_hint));
            saveBtn.setVisibility(View.VISIBLE);
        }
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {

    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                // The back icon finishes the whole hosting activity rather than popping only this
                // fragment.
                getActivity().finish();
                break;
            case R.id.setting_device_qr_code_save_btn:
                saveQrCodeToFile();
                break;
            default:
                break;
        }

    }

    @g0
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_save_device_qr_code, container, false);
        deviceSdkManager.unregisterEventListener(eventHandler);
        initData();
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkManager.unregisterEventListener(eventHandler);
        // The isRecycled check keeps a repeated destroy from recycling the bitmap twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters before realigning, because setLayoutParams in alignCardToBottom requests
        // another layout pass that would otherwise fire this callback again.
        cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        alignCardToBottom();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
