/*
 * Extends the channel cover with an image that badges the channel's share service. setupLayout
 * finds the badge after the base layout is built, and updateChannel, after the base update, picks
 * the service: the company share service if the channel belongs to it, otherwise the paid share
 * service for that device and channel. An active service shows the normal badge, an expired one
 * shows the expired badge only while a per-channel preference allows it, and any other case clears
 * the image.
 */
package com.jaltatia.tpshareimplmodule.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover;

public class ShareChannelCover extends ChannelCover {
    private ImageView shareCoverIv;

    public ShareChannelCover(Context context) {
        super(context);
    }

    public ShareChannelCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareChannelCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupLayout() {
        super.setupLayout();

        // Looked up after the base class has built its layout, which includes
        // getMergeLayoutResID's layout.
        shareCoverIv = (ImageView) findViewById(R.id.media_cover_share_iv);
    }

    @Override
    public void updateChannel(ChannelBean channelBean) {
        super.updateChannel(channelBean);

        CloudStorageServiceInfo curService;
        if (IPCApplication.instance.getAppContext()
                .cloudStorageInquireDeviceInCompanyShare(channelBean.getRelatedDevice().getCloudDeviceID(),
                        channelBean.getChannelID())) {
            curService = IPCApplication.instance.getAppContext().cloudStorageGetCurrentCompanyShareService();
        } else {
            curService = IPCApplication.instance.getAppContext().paidShareGetCurServiceInfo(
                    channelBean.getRelatedDevice().getCloudDeviceID(),
                    channelBean.getChannelID());
        }
        // state 1: active, state 3: expired; service type 3: company share
        if (curService != null && curService.getState() == 1) {
            // Any service type other than 3 gets the VIP badge.
            shareCoverIv.setImageResource(
                    curService.getServiceType() == 3 ? R.drawable.share_company_normal :
                            R.drawable.share_vip);
        } else if (curService != null && curService.getState() == 3
                && shouldShowInvalidHint(channelBean)) {
            shareCoverIv.setImageResource(
                    curService.getServiceType() == 3 ? R.drawable.share_company_expired :
                            R.drawable.share_vip_expired);
        } else {
            // Resource 0 clears the image, which also covers a null service.
            shareCoverIv.setImageResource(0);
        }
    }

    private boolean shouldShowInvalidHint(ChannelBean channelBean) {
        // The preference key appends cloud id, "_" and channel id to "show_share_invalid_hint",
        // e.g. cloud id abc with channel 2 gives the suffix abc_2; the default is true, so the
        // hint shows until false is stored.
        String id = channelBean.getDeviceCloudID() + "_" + channelBean.getChannelID();
        return SPUtils.getBoolean(IPCApplication.instance, "show_share_invalid_hint" + id, true);
    }

    @Override
    public int getMergeLayoutResID() {
        return R.layout.view_share_channel_cover;
    }

    /**
     * Creates another ShareChannelCover with the same context.
     */
    protected BaseDeviceCover newInstance() {
        return new ShareChannelCover(getContext());
    }
}
