/*
 * Shows the WeChat account bound to one device for push messages, together with its public
 * account, and lets the user unbind it or switch to another account. initData loads the cached
 * bean with appContext.cloudGetPushToWeChatBean(deviceId), and the two refresh methods fill the
 * views, blanking whichever parts the errorCode argument flags. A change of account runs through
 * toggleWeChatAuth and umAuthListener, and bindWeChat then sends the new union id to the cloud.
 * Cloud calls return request ids that handleAppEvent matches when the result event arrives; the
 * handler is registered in onCreateView and unregistered in onDestroyView.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.b.d;

import java.util.Map;

public class SettingBindWeChatAccountOperationFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener{
    public final static String TAG = SettingBindWeChatAccountOperationFragment.class.getSimpleName();
    /**
     * Cached push state for the device. It is reloaded from the app context after each successful
     * bind or account change, so later checks of isAuth and isFollower read fresh values.
     */
    private PushToWeChatBean weChatPushBean;

    private final static int AVATAR_SIZE = 32;

    private ImageView sculptureIv;
    private TextView accountAliasNameTv;
    private TextView unbindTv;
    private TextView changeAccountTv;
    private TextView publicAccountNameTv;
    private ImageView publicAccountSculptureIv;

    /**
     * These three start from the stored bean and are overwritten by the auth callback.
     * refreshAccountInfo reads these fields, not the bean, so a new account's name and avatar
     * appear right after binding.
     */
    private String headImgUrl;
    private String nickName;
    private String unionId;

    /**
     * Ids returned by the cloud bind and unbind requests. handleAppEvent compares each event's id
     * against them to tell the two results apart.
     */
    private int bindRequestId, unbindRequestId;

    /**
     * Bit flags from the fragment arguments: value 1 blanks the user's account row and value 2
     * blanks the public account row. For example, 3 blanks both rows and 0 shows both.
     */
    private int errorCode;

    /**
     * Tells apart the two completions umAuthListener receives: false while an old authorization is
     * being deleted, true while platform info for a new one is being fetched.
     */
    private boolean isBinding;

    private long deviceId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_bind_wechat_account_operation, container, false);
        // Runs before initViews because the refresh methods read the fields set here. The listener
        // is registered here and removed in onDestroyView, so events only arrive while the view
        // exists.
        initData();
        appContext.registerEventListener(appEventHandler);
        initViews(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the change-account screen that openChangeAccount starts with code 2101. The
        // UI refreshes only for result code 1 with the refresh extra and a reloaded bean that is
        // both followed and authorized. Result code 1 without that extra does nothing, and any
        // other code shows the failure toast.
        if (requestCode == 2101) {
            if (resultCode == 1) {
                if (data != null && data.getBooleanExtra("setting_need_refresh", false)) {
                    weChatPushBean = appContext.cloudGetPushToWeChatBean(deviceId);
                    if (weChatPushBean.isFollower() && weChatPushBean.isAuth()) {
                        refreshAccountInfo();
                        finishWithRefresh();
                        showToast(getString(R.string.setting_change_wechat_account_succeed));
                    }
                }
            } else {
                showToast(getString(R.string.setting_change_wechat_account_failed));
            }
        }
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(d platform) {

        }

        @Override
        public void onComplete(d platform, int action, Map<String, String> data) {
            if (isBinding) {
                if (data != null && !data.isEmpty()) {
                    unionId = data.get("unionid");
                    nickName = data.get("name");
                    headImgUrl = data.get("iconurl");
                    bindWeChat();
                }
            } else {
                isBinding = true;
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), d.WEIXIN, umAuthListener);
            }
        }

        @Override
        public void onError(d platform, int action, Throwable t) {
            showToast(getString(R.string.setting_get_wechat_auth_failed));
        }

        @Override
        public void onCancel(d platform, int action) {
            showToast(getString(R.string.setting_get_wechat_auth_failed));
        }
    };

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // An unbind counts as done when param0 is 0 or lparam is -81202. In either case the
        // fragment finishes with refresh and closes the host activity; any other result shows the
        // message for param1.
        if (unbindRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0 || event.lparam == -81202) {
                finishWithRefresh();
                getActivity().finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (bindRequestId == event.id) {
            dismissLoading();
            // On a successful bind the bean is reloaded, and the UI refreshes only if it now
            // reports isAuth. If it does not, no toast is shown. An lparam of -81205 opens the
            // change-account screen instead of showing the failure toast.
            if (event.param0 == 0) {
                weChatPushBean = appContext.cloudGetPushToWeChatBean(deviceId);
                if (weChatPushBean.isAuth()) {
                    showToast(getString(R.string.setting_change_wechat_account_succeed));
                    refreshAccountInfo();
                    finishWithRefresh();
                }
            } else if (event.lparam == -81205) {
                openChangeAccount();
            } else {
                showToast(getString(R.string.setting_change_wechat_account_failed));
            }
        }
    }

    private void initData() {
        // The host activity must be a DeviceSettingModifyActivity. getArguments() is dereferenced
        // below, so the fragment must be created with arguments.
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        deviceId = modifyActivity.getDeviceBean().getDeviceID();
        listType = modifyActivity.getListType();
        weChatPushBean = appContext.cloudGetPushToWeChatBean(deviceId);
        unionId = weChatPushBean.getUnionID();
        headImgUrl = weChatPushBean.getWeChatHeadImgUrl();
        nickName = weChatPushBean.getWeChatNickName();
        errorCode = getArguments().getInt("setting_get_wechat_info_error_code");

        String errorMsg = getArguments().getString("setting_get_wechat_info_error_msg");
        // Shows the passed-in message only when it is non-null and not empty.
        if (errorMsg != null && !errorMsg.equals("")) {
            showToast(errorMsg);
        }
    }

    private void initViews(View view) {
        initTitleBar();
        sculptureIv = (ImageView) view.findViewById(R.id.setting_wechat_sculpture_iv);
        accountAliasNameTv = (TextView) view.findViewById(R.id.setting_wechat_account_alias_name_iv);
        unbindTv = (TextView) view.findViewById(R.id.setting_unbind_wechat_account_tv);
        changeAccountTv = (TextView) view.findViewById(R.id.setting_change_wechat_account_tv);
        publicAccountNameTv = (TextView) view.findViewById(R.id.setting_public_account_name_tv);
        publicAccountSculptureIv = (ImageView) view.findViewById(R.id.setting_public_account_sculpture_iv);
        // Only these two rows use this fragment as their click listener; the back arrow is wired
        // in initTitleBar.
        ViewUtils.setOnClickListenerTo(this, new View[]{unbindTv, changeAccountTv});
        refreshAccountInfo();
        refreshPublicAccountInfo();
    }

    private void refreshAccountInfo() {
        if ((errorCode & 1) != 0) {
            accountAliasNameTv.setText("");
            sculptureIv.setImageResource(R.drawable.common_user_nor);
        } else {
            accountAliasNameTv.setText(nickName);
            // The account's default avatar drawable goes into the display options used for this
            // image load.
            d_2.a().a(headImgUrl, sculptureIv, buildDisplayOptions(R.drawable.common_user_nor));
        }
    }

    private void refreshPublicAccountInfo() {
        if ((errorCode & 2) != 0) {
            publicAccountNameTv.setText("");
            publicAccountSculptureIv.setImageResource(R.drawable.wechat_public_account_not_subscribed_icon);
        } else {
            publicAccountNameTv.setText(weChatPushBean.getPublicAccountName());
            d_2.a().a(weChatPushBean.getPublicAccountHeadImgUrl(), publicAccountSculptureIv, buildDisplayOptions(R.drawable.wechat_public_account_not_subscribed_icon));
        }
    }

    /**
     * Passes the same drawable to three builder calls, plus AVATAR_SIZE (32 dp) converted to
     * pixels for the screen. Both avatar views build their options here and differ only in the
     * drawable.
     */
    private c_2 buildDisplayOptions(int drawable) {
        return new c_2.a()
                .c(drawable)
                .d(drawable)
                .b(drawable)
                .d(false)
                .b(true)
                .a(new c(ScreenUtils.dp2px(AVATAR_SIZE, getActivity())))
                .d();
    }

    /**
     * title bar
     */
    private void initTitleBar() {
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id reaches onClick because initTitleBar passes this fragment as the back
            // arrow's listener.
            case R.id.title_bar_left_back_iv:
                modifyActivity.finish();
                break;
            case R.id.setting_unbind_wechat_account_tv:
                showUnbindDialog(getString(R.string.setting_unbind_wechat_account_dialog_title), "");
                break;
            case R.id.setting_change_wechat_account_tv:
                toggleWeChatAuth();
                break;
        }
    }

    private void showUnbindDialog(String title, String text) {
        TipsDialog dialog = TipsDialog.newInstance(title, text, false, false)
                .addButton(1, getString(R.string.common_cancel), R.color.black_80)
                .addButton(2, getString(R.string.general_unbind), R.color.setting_sdcard_full_progress_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        // Button 2 is the unbind button. Cancel (1) does nothing, and the dialog
                        // is dismissed in either case.
                        if (type == 2) {
                            unbindWeChat();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show(getFragmentManager(), TAG);
    }

    private void toggleWeChatAuth() {
        // Auth is started only if WeChat is installed. If it is already authorized, the old
        // authorization is revoked first and the listener then fetches the new one; otherwise the
        // fetch starts directly. Both paths end in onComplete with isBinding true.
        if (!DateUtils.isWeChatInstalled()) {
            showToast(getString(R.string.setting_no_installed_wechat_hint));
        } else if (umAuthListener != null) {
            if (UMShareAPI.get(getActivity()).isAuthorize(getActivity(), d.WEIXIN)) {
                isBinding = false;
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), d.WEIXIN, umAuthListener);
            } else {
                isBinding = true;
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), d.WEIXIN, umAuthListener);
            }
        }
    }

    private void openChangeAccount() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_union_id", unionId);
        // Code 2101 routes the result to onActivityResult, and the current unionId goes along to
        // the next screen.
        DeviceSettingModifyActivity.startModifyActivity(modifyActivity, this, deviceBean.getDeviceID(), listType, 2101, bundle);
    }

    private void unbindWeChat() {
        // Unbinds the union id stored in the bean, not the field. A positive id means the request
        // is pending and its result comes through handleAppEvent; any other value is an error code
        // passed to getErrorMessage.
        unbindRequestId = appContext.cloudReqUnbindWeChat(deviceBean.getCloudDeviceID(), weChatPushBean.getUnionID());
        if (unbindRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(unbindRequestId));
        }
    }

    private void bindWeChat() {
        // Binds the union id that the auth callback just stored in the field.
        bindRequestId = appContext.cloudReqBindWeChat(deviceBean.getCloudDeviceID(), unionId);
        if (bindRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(bindRequestId));
        }
    }

}
