/*
 * Binds a WeChat account to a device channel's cloud message push, or unbinds it. initData loads
 * the channel's PushToWeChatBean and reads an error bitmask from the arguments, and initViews
 * shows the user header and public account from both. Tapping auth runs the WeChat flow through
 * TPUmengShare: an existing authorization is deleted first, then platform info is fetched.
 * authListener copies unionid, name and iconurl from that info, and onAuthInfoReady sends the bind
 * request. A -81205 answer opens an authorization page for result 2101, handled in
 * onActivityResult. The menu button asks for confirmation and then unbinds.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding5.FragmentSettingBindWeChatBinding;
import res.R;
import app.track.TrackProxy;
import callbacks.ResponseHandler;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.listener.TPUMAuthListener;
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPViewUtils;

import java.util.Map;

import androidx.core.content.ContextCompat;

public class SettingBindWeChatAccountOperationFragment extends BaseModifyDeviceSettingInfoFragment<FragmentSettingBindWeChatBinding> implements View.OnClickListener {

    /**
     * Also used as the tag under which the unbind dialog is shown.
     */
    public static final String TAG = SettingBindWeChatAccountOperationFragment.class.getSimpleName();

    /**
     * -1 when no activity is available in initData.
     */
    public long deviceId;

    public PushToWeChatBean wechatBean;

    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView publicAccountButton;
    public TextView wechatAuthButton;
    public ImageView publicAccountAvatar;
    public TextView publicAccountNameText;

    /**
     * These three start from the stored bean in initData and are replaced by the WeChat info
     * callback. They are sent in the bind request and handed to the authorization page.
     */
    public String unionId;
    public String headImgUrl;
    public String nickname;

    /**
     * Set to false before deleteOauth and to true before getPlatformInfo. Both calls report to the
     * same listener, so onComplete uses this flag to tell which one finished.
     */
    public boolean authInProgress;
    /**
     * Bitmask from the arguments, or 0 without them. Only updateWeChatHeader and
     * updatePublicAccountInfo read it.
     */
    public int authErrorCode;

    public final TPUMAuthListener authListener = new TPUMAuthListener() {
        @Override
        public void onStart(TP_SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(TP_SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // after a deauthorization the platform info is requested again
            if (!authInProgress) {
                authInProgress = true;
                // Example trace: on an authorized phone, onWeChatAuthClicked sets the flag false
                // and calls deleteOauth. That completion arrives here, sets the flag true and
                // requests the info. The next completion then takes the branch below.
                TPUmengShare.getInstance().getPlatformInfo(getActivity(), TP_SHARE_MEDIA.WEIXIN, authListener);
            } else if (map != null && !map.isEmpty()) {
                unionId = map.get("unionid");
                nickname = map.get("name");
                headImgUrl = map.get("iconurl");
                onAuthInfoReady();
            }
        }

        @Override
        public void onError(TP_SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast(getString(R.string.setting_oauth_fail));
        }

        @Override
        public void onCancel(TP_SHARE_MEDIA share_media, int i) {
            showToast(getString(R.string.setting_oauth_fail));
        }
    };

    @Override
    public void onViewInit(@Nullable Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);

        initData();

        initViews(rootView);
    }

    public final void onAuthInfoReady() {
        // On result 0 the bean is read again from SettingManagerContext, and success is shown only
        // if it now reports the channel as authorized; otherwise nothing is shown.
        settingMsgDetection.devReqSetCloudMsgPush(deviceForSetting.getCloudDeviceID(), channelId, unionId, nickname, headImgUrl, new ResponseHandler<String>() {
            @Override
            public void onResponse(int result, String data, String msg) {
                // The reply can arrive after the activity is gone, so all UI work is skipped then.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    dismissLoading();
                    if (result == 0) {
                        wechatBean = SettingManagerContext.INSTANCE.getPushToWeChatBean(channelId);
                        if (wechatBean.isAuth()) {
                            showToast(getString(R.string.setting_wechat_bind_success));
                            // true forces the new nickname and avatar to show even when bit 0 of
                            // the error code is set.
                            updateWeChatHeader(true);
                            setNeedRefreshResult();
                        }
                    } else if (result == -81205) {
                        // binding has to be finished on the authorization page
                        openWeChatAuthPage();
                    } else {
                        showToast(getString(R.string.setting_wechat_request_error));
                    }
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    @Override
    public FragmentSettingBindWeChatBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentSettingBindWeChatBinding.inflate(inflater, container, false);
    }

    public final void initViews(View view) {

        setupTitleBar();

        avatarImage = view.findViewById(R.id.bind_wechat_account_avatar);
        nicknameText = view.findViewById(R.id.bind_wechat_account_nickname);

        publicAccountButton = view.findViewById(R.id.bind_wechat_account_menu);
        wechatAuthButton = view.findViewById(R.id.bind_wechat_account_auth);

        publicAccountNameText = view.findViewById(R.id.bind_wechat_account_description_text);
        publicAccountAvatar = view.findViewById(R.id.bind_wechat_account_description_avatar);

        // The fragment handles clicks for both buttons and, through setupTitleBar, the back arrow.
        TPViewUtils.setOnClickListenerTo(this, publicAccountButton, wechatAuthButton);

        // false lets bit 0 of the error code decide whether the stored user info is shown.
        updateWeChatHeader(false);

        updatePublicAccountInfo();
    }

    public final void setupTitleBar() {
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(R.drawable.device_setting_back_blue, this);
    }

    public final void initData() {
        // The cast throws if the hosting activity is not a DeviceSettingModifyActivity.
        settingActivity = (DeviceSettingModifyActivity) getActivity();

        if (settingActivity != null) {
            deviceId = settingActivity.getDeviceForSetting().getDeviceID();
            channelId = settingActivity.getChannelId();
            listType = settingActivity.getListType();
        } else {
            deviceId = -1;
            channelId = -1;
            listType = -1;
        }

        // Runs after channelId is set, so -1 is looked up when there is no activity.
        wechatBean = SettingManagerContext.INSTANCE.getPushToWeChatBean(channelId);

        unionId = wechatBean.getUnionID();
        headImgUrl = wechatBean.getWeChatHeadImgUrl();
        nickname = wechatBean.getWeChatNickName();

        if (getArguments() != null) {
            // getInt gives 0 when the key is missing, which clears both error bits.
            authErrorCode = getArguments().getInt("setting_get_wechat_info_error_code");
            String toast = getArguments().getString("setting_get_wechat_info_error_msg");
            // The message is shown once when the page initializes, and only if it is non-empty.
            if (!TextUtils.isEmpty(toast)) {
                showToast(toast);
            }
        } else {
            authErrorCode = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2101 is the request code used in openWeChatAuthPage. Result 1 with the refresh extra
        // rereads the bean, and success is shown only when it is both follower and authorized. Any
        // other result code shows a request error.
        if (requestCode == 2101) {
            if (resultCode == 1) {
                if (data != null && data.getBooleanExtra("setting_need_refresh", false)) {
                    wechatBean = SettingManagerContext.INSTANCE.getPushToWeChatBean(channelId);
                    if (wechatBean.isFollower() && wechatBean.isAuth()) {
                        updateWeChatHeader(true);
                        setNeedRefreshResult();
                        showToast(getString(R.string.setting_wechat_bind_success));
                    }
                }
            } else {
                showToast(getString(R.string.setting_wechat_request_error));
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.title_bar_left_back_iv) {
            settingActivity.finish();
        } else if (v.getId() == R.id.bind_wechat_account_menu) {
            // Robot and other devices get the same dialog buttons; only the title differs, and the
            // content is empty.
            if (deviceForSetting.isRobot())
                showUnbindDialog(getString(R.string.setting_bind_wechat_cancel_robot_auth), "");
            else showUnbindDialog(getString(R.string.setting_bind_wechat_cancel_device_auth), "");
        } else if (v.getId() == R.id.bind_wechat_account_auth) {
            onWeChatAuthClicked();
        }
    }

    public final void onWeChatAuthClicked() {
        if (!TPAppsUtils.isWeChatAppInstalled(getActivity())) {
            showToast(getString(R.string.setting_wechat_is_not_installed));
        } else {
            if (authListener != null) {
                // An existing authorization is removed first; the flag value routes deleteOauth's
                // completion to a fresh info request.
                if (TPUmengShare.getInstance().isAuthorize(getActivity(), TP_SHARE_MEDIA.WEIXIN)) {
                    authInProgress = false;
                    TPUmengShare.getInstance().deleteOauth(getActivity(), TP_SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    authInProgress = true;
                    TPUmengShare.getInstance().getPlatformInfo(getActivity(), TP_SHARE_MEDIA.WEIXIN, authListener);
                }
            }
        }
    }

    public final void openWeChatAuthPage() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_union_id", unionId);
        bundle.putString("setting_wechat_nickname", nickname);
        bundle.putString("setting_wechat_headimg_url", headImgUrl);
        // Started through this fragment with code 2101, so the result comes back to
        // onActivityResult here.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 2101, bundle);
    }

    public final void unbindWeChatAccount() {
        // The unbind uses the union ID stored in the bean, not the unionId field that the auth
        // callback may have replaced.
        settingMsgDetection.unbindWeChat(deviceForSetting.getCloudDeviceID(), channelId, wechatBean.getUnionID(), new ResponseHandler<String>() {
            @Override
            public void onResponse(int result, String data, String msg) {
              if (getActivity() != null && !getActivity().isDestroyed()) {
                  dismissLoading();
                  // -81202: the account is already unbound
                  if (result == 0 || result == -81202) {
                      setNeedRefreshResult();
                      getActivity().finish();
                  } else showToast(msg);
              }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    public final void showUnbindDialog(String title, String content) {
        // Tag 2 is the unbind button and tag 1 is cancel; the dialog is dismissed after either
        // tap.
        TipsDialog.newInstance(title, content, false, false)
                .addButton(1, getString(R.string.common_cancel), R.color.dialog_button_text_gray)
                .addButton(2, getString(R.string.setting_bind_wechat_cancel_robot_auth_button), R.color.dialog_button_text_red)
                .setOnClickListener((tag, dialog) -> {
                    if (tag == 2) {
                        unbindWeChatAccount();
                    }
                    dialog.dismiss();
                }).show(getParentFragmentManager(), TAG);
    }

    public final void updateWeChatHeader(boolean shouldLoad) {
        // bit 0 of the error code: the user's WeChat info is unavailable
        if ((authErrorCode & 1) == 0 || shouldLoad) {
            nicknameText.setText(nickname);
            // The default portrait shows while loading and if loading fails.
            TPImageLoaderUtil.getInstance().loadImg(this, headImgUrl, avatarImage, new TPImageLoaderOptions().setErrPic(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_setting_protrait)).setLoadingPic(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_setting_protrait)).setDiskCache(false));
        } else {
            nicknameText.setText("");
            avatarImage.setImageResource(R.drawable.ic_setting_protrait);
        }
    }

    public final void updatePublicAccountInfo() {
        // bit 1 of the error code: the public account info is unavailable
        if ((authErrorCode & 2) != 0) {
            publicAccountNameText.setText("");
            publicAccountAvatar.setImageResource(R.drawable.ic_wechat_protrait);
        } else {
            publicAccountNameText.setText(wechatBean.getPublicAccountName());
            // The name and avatar URL come from the bean loaded in initData; the default WeChat
            // portrait covers loading and failure.
            TPImageLoaderUtil.getInstance().loadImg(this, wechatBean.getPublicAccountHeadImgUrl(), publicAccountAvatar, new TPImageLoaderOptions().setErrPic(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_wechat_protrait)).setLoadingPic(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_wechat_protrait)).setDiskCache(false));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
