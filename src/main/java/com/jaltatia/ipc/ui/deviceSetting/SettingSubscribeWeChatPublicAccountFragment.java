/*
 * Shows the WeChat public account that cloudGetPushToWeChatBean returns for the device, lets the
 * user copy its name, send, save or enlarge its QR code image, and then asks the cloud to bind
 * WeChat for the device. onCreateView runs initData before initView, because initView reads the
 * pushToWeChatBean that initData fetches. The QR bitmap arrives later through the callbacks set up
 * in initData and is stored in qrcodeBitmap, which the save, send and dialog actions read at click
 * time. The event handler is registered in initData and removed in onDestroyView, which also
 * recycles the bitmap. handleAppEvent reacts only to the reply whose id matches bindRequestId.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.c.c;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PushToWeChatBean;
import com.jaltatia.ipc.util.DateUtils;

import java.io.File;

public class SettingSubscribeWeChatPublicAccountFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    /**
     * Used as the clip label when copying the name and as the fragment manager tag for both
     * dialogs.
     */
    public static final String TAG = SettingSubscribeWeChatPublicAccountFragment.class.getSimpleName();

    /**
     * Folder directly under the external storage root where saveQrcodeToAlbum writes "<account
     * name>.jpg".
     */
    private static final String SURVEILLANCE_DIR = "Surveillance";
    /**
     * Used only in createImageOptions, where it is converted from dp to pixels for the head image
     * options; the saved QR image is written with 100.
     */
    private static final int QRCODE_QUALITY = 20;

    /**
     * Filled by the success callback in initData, read by save, send and the QR dialog, then
     * recycled and cleared in onDestroyView.
     */
    private Bitmap qrcodeBitmap;

    private TextView publicAccountHintTv;
    private TextView copyNameTv, sendQrcodeTv, saveQrcodeTv;
    private ImageView publicAccountImgIv;
    private TextView bindWeChatBtn;

    private PushToWeChatBean pushToWeChatBean;
    private String publicAccountUrl;
    private String unionId;
    private long deviceId;

    /**
     * Id returned by cloudReqBindWeChat; it stays 0 until the bind button is pressed, and replies
     * with any other id are ignored.
     */
    private int bindRequestId;

    /**
     * Kept in a field so that the same instance registered in initData is the one unregistered in
     * onDestroyView.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_subscribe_wechat_public_account, container, false);

        // Order matters: initData sets pushToWeChatBean, and initView reads it for every label.
        initData();
        initView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData, which runs from onCreateView, so each created
        // view registers once and unregisters once.
        appContext.unregisterEventListener(appEventHandler);

        if (qrcodeBitmap != null) {
            // Recycling frees the pixel memory, and nulling the field keeps the recycled bitmap
            // from being passed on later.
            qrcodeBitmap.recycle();
            qrcodeBitmap = null;
        }
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (bindRequestId == event.id) {
            dismissLoading();
            // param0 of 0 means the bind succeeded: the result is refreshed and the hosting
            // activity is closed. Otherwise param1 is the code turned into the error toast.
            if (event.param0 == 0) {
                finishWithRefresh();
                settingActivity.finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceId = settingActivity.getDeviceBean().getDeviceID();
        channelId = settingActivity.getListType();
        // The creator must pass "setting_union_id" in the arguments; it is sent with the bind
        // request.
        unionId = getArguments().getString("setting_union_id");

        appContext.registerEventListener(appEventHandler);
        pushToWeChatBean = appContext.cloudGetPushToWeChatBean(deviceId);
        publicAccountUrl = pushToWeChatBean.getPublicAccountUrl();
        // Requests publicAccountUrl through d_2 with four callbacks: the first shows the spinner,
        // the one with a failure reason hides it and toasts that reason, the one with a Bitmap
        // hides it and keeps the bitmap as qrcodeBitmap, and b only hides the spinner.
        d_2.a().a(publicAccountUrl, new com.b.a.b.f.a() {
            @Override
            public void a(String s, View view) {
                showLoading("");
            }

            @Override
            public void a(String s, View view, com.b.a.b.a.b failReason) {
                dismissLoading();
                showToast(failReason.toString());
            }

            @Override
            public void a(String s, View view, Bitmap bitmap) {
                dismissLoading();
                qrcodeBitmap = bitmap;
            }

            @Override
            public void b(String s, View view) {
                dismissLoading();
            }
        });
    }

    private void initView(View view) {
        initTitleBar();

        TextView publicAccountNameTv = (TextView) view.findViewById(R.id.setting_public_account_name_tv);
        publicAccountNameTv.setText(pushToWeChatBean.getPublicAccountName());

        publicAccountImgIv = (ImageView) view.findViewById(R.id.setting_public_account_img_iv);
        // The head image goes straight into its ImageView with options built around the
        // not-subscribed icon.
        d_2.a().a(pushToWeChatBean.getPublicAccountHeadImgUrl(), publicAccountImgIv,
                createImageOptions(R.drawable.wechat_public_account_not_subscribed_icon));

        publicAccountHintTv = (TextView) view.findViewById(R.id.setting_subscribe_hint_tv);
        publicAccountHintTv.setText(String.format(getString(R.string.setting_subscribe_public_account_hint_format),
                pushToWeChatBean.getPublicAccountName()));

        TextView way1Tv = (TextView) view.findViewById(R.id.setting_subscribe_way_1_tv);
        way1Tv.setText(String.format(getString(R.string.setting_subscribe_public_account_way_1_format),
                pushToWeChatBean.getPublicAccountName()));

        copyNameTv = (TextView) view.findViewById(R.id.setting_copy_public_account_name_tv);
        sendQrcodeTv = (TextView) view.findViewById(R.id.setting_send_qrcode_to_wechat_tv);
        saveQrcodeTv = (TextView) view.findViewById(R.id.setting_save_qrcode_to_album_tv);
        bindWeChatBtn = (TextView) view.findViewById(R.id.setting_bind_wechat_btn);
        bindWeChatBtn.setText(String.format(getString(R.string.setting_have_subscribed_public_account), pushToWeChatBean.getPublicAccountName()));

        // One listener serves all four views; onClick tells them apart by view id.
        ViewUtils.setOnClickListeners(this, new View[]{copyNameTv, sendQrcodeTv, saveQrcodeTv, bindWeChatBtn});
    }

    /**
     * Passes the same resId to three builder setters and adds a c built from QRCODE_QUALITY in
     * pixels.
     */
    private c_2 createImageOptions(int resId) {
        return new c_2.a()
                .c(resId)
                .d(resId)
                .b(resId)
                .d(false)
                .b(true)
                .a(new c(ScreenUtils.dp2px(QRCODE_QUALITY, getActivity())))
                .d();
    }

    private void initTitleBar() {
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(-1, null);
        // Both title bar actions are routed to this fragment's onClick, which matches them by
        // title_bar_left_tv and title_bar_right_iv.
        titleBar.updateLeftText(getString(R.string.common_cancel),
                getResources().getColor(R.color.black_80), this);
        titleBar.updateRightImage(R.drawable.account_mine_qrcode, this);

        TextView leftTv = titleBar.getLeftTv();
        leftTv.setTag(getString(R.string.operands_back));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_copy_public_account_name_tv:
                copyPublicAccountName();
                break;
            case R.id.setting_send_qrcode_to_wechat_tv:
                sendQrcodeToWeChat();
                break;
            case R.id.setting_save_qrcode_to_album_tv:
                saveQrcodeToAlbum();
                break;
            case R.id.setting_bind_wechat_btn:
                bindWeChat();
                break;
            case R.id.title_bar_right_iv:
                showQrcodeDialog();
                break;
            case R.id.title_bar_left_tv:
                settingActivity.finish();
                break;

            default:
                break;
        }
    }

    private void saveQrcodeToAlbum() {
        // For an account named "Foo" the target is <external storage>/Surveillance/Foo.jpg. The
        // last argument tells saveBitmap whether that file was missing before the save.
        File dir = new File(Environment.getExternalStorageDirectory(), SURVEILLANCE_DIR);
        File file = new File(dir, pushToWeChatBean.getPublicAccountName().concat(".jpg"));

        ScreenUtils.saveBitmap(getActivity(), qrcodeBitmap, 100, dir, pushToWeChatBean.getPublicAccountName().concat(".jpg"), !file.exists());

        showTipsDialog(getString(R.string.setting_save_qrcode_successful_hint));
    }

    private void sendQrcodeToWeChat() {
        ComponentName componentName = DateUtils.getWeChatComponent(getActivity());
        // A null component is treated as WeChat not being installed, so only a hint is shown and
        // nothing is shared.
        if (null == componentName) {
            showToast(getString(R.string.setting_no_installed_wechat_hint));
        } else {
            ScreenUtils.shareBitmap(getActivity(), qrcodeBitmap, componentName);
        }
    }

    private void copyPublicAccountName() {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(TAG, pushToWeChatBean.getPublicAccountName());
        // getSystemService may return null; the copy and its tips dialog are skipped then.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            showTipsDialog(getString(R.string.setting_copy_public_account_successful_hint));
        }
    }

    private void showQrcodeDialog() {
        // The dialog receives whatever qrcodeBitmap holds at the moment of the click.
        SettingPublicAccountQrCodeDialogFragment.newInstance(qrcodeBitmap).show(getFragmentManager(), TAG);
    }

    private void showTipsDialog(String content) {
        // The single button uses id 2; pressing it runs handleTipsConfirm and then dismisses the
        // dialog.
        TipsDialog.newInstance(content, "", false, false)
                .addButton(2, getString(R.string.device_add_common_ok),
                        R.color.theme_highlight_on_bright_bg)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        ScreenUtils.handleTipsConfirm(getActivity());
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    private void bindWeChat() {
        // A positive id means the request was accepted, so the spinner stays until handleAppEvent
        // sees the reply. A zero or negative id is itself the error code given to getErrorMessage.
        bindRequestId = appContext.cloudReqBindWeChat(deviceBean.getCloudDeviceID(), unionId);
        if (bindRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(bindRequestId));
        }
    }

}
