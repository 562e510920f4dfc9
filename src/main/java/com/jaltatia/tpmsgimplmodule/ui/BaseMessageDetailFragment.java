/*
 * Base fragment for one message detail page inside MessageDetailActivity. createArguments packs
 * the device, channel, message and video-kind flags into a bundle. onCreate fetches the message
 * and device-info services, reads the bundle back through loadArguments, and then calls the
 * subclass's initData. onCreateView inflates the layout id taken from intLayoutId and hands the
 * root view to initView. onStart and onStop switch playback on or off only while this fragment is
 * the host's foreground page. The resource helpers pick a URL from the message's resource list by
 * whether it ends in ".ts", and return an empty string when nothing matches.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean;
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg;
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp;

import app.res2.MessageService2;
import app.res2.ServiceLocator;

import app.utils.CommonHelper;

import app.track.TrackProxy;

import device.DeviceBean2;

/**
 * Base fragment showing the details of a single message
 */
public abstract class BaseMessageDetailFragment extends Fragment {

    public long deviceIdLong;
    public String deviceId;
    public int channelId;
    public int position;
    public int type = 0;
    public MessageBean messageBean;
    public CallRecordBean callRecord;
    public DeviceBean2 deviceInfo;
    public MessageService2 messageManager;
    public DevInfoServiceForMsg devInfoService;
    public boolean isVideo, isPetVideo, isTimeMiniatureVideo, isCloudStorage;
    public boolean ready = false;
    public abstract boolean hasCloudStorage();
    public abstract boolean isZoomNormal();
    public abstract boolean isPlaying();

    public int layoutId;
    /**
     * Built from the runtime class, so log lines carry the concrete subclass name.
     */
    public final String tag = getClass().getSimpleName();
    public DetailListener detailListener;
    public Handler handler;

    public abstract int getSourceType();

    public abstract int intLayoutId();

    public abstract void initData();

    public abstract void enterFullScreen();

    public abstract void initView(View rootView);

    public abstract void refreshView();

    public abstract String getDisplayName();

    public abstract int getMaxCount();

    public abstract void setPlaybackState(boolean playing);

    public abstract void releaseResources();

    public static Bundle createArguments(long deviceIdLong, String deviceId, int channelId, boolean isVideo, boolean isOnline, MessageBean messageBean, int position, boolean isPrideTor) {
        Bundle bundle = new Bundle();
        bundle.putLong("deviceIdLong", deviceIdLong);
        bundle.putString("deviceId", deviceId);
        bundle.putInt("channelId", channelId);
        bundle.putBoolean("is_video", isVideo);
        bundle.putBoolean("deviceIsOnline", isOnline);
        bundle.putSerializable("event", messageBean);
        bundle.putInt("position", position);
        bundle.putBoolean("cloud_storage", isPrideTor);
        // type is always written as 0 here, so loadArguments reads a MessageBean from such bundles
        // and never a call record.
        bundle.putInt("type", 0);
        // Each video-kind flag needs message type 1 plus the given value among the sub-types; any
        // other message type gives false for both flags.
        bundle.putBoolean("video_type_pet", messageBean.getMessageType() == 1 && CommonHelper.containsInt(messageBean.getMessageSubType(), 41));
        bundle.putBoolean("video_type_time_miniature", messageBean.getMessageType() == 1 && CommonHelper.containsInt(messageBean.getMessageSubType(), 69));
        return bundle;
    }

    public boolean isFragmentVisible() {
        // False whenever the host is not a MessageDetailActivity, which also keeps onStart and
        // onStop from touching playback.
        return getActivity() instanceof MessageDetailActivity && ((MessageDetailActivity) getActivity()).isCurrentFragmentForeground(this);
    }

    public boolean isHostFullScreen() {
        return getActivity() instanceof MessageDetailActivity && ((MessageDetailActivity) getActivity()).isInPlaybackMode();
    }

    public boolean isReady() {
        return ready;
    }

    public void onIndexChanged(int position) {
        // Empty by default; subclasses may override
    }


    public boolean hasView() {
        return getView() != null;
    }

    public void logDebug(String msg) {
        // Call-record pages (type 1) and pages without a message log nothing, since each log line
        // needs the message index.
        if (type == 1 || messageBean == null) {
            return;
        }
        TPLog.v(tag, msg + "; messageIndex = " + messageBean.getMessageIndex());
    }

    /**
     * Returns the first match in list order. With cloud storage support, that is the very first
     * resource; otherwise it is the first ".ts" entry, or for a non-video message the first entry
     * of any kind. For example, ["a.jpg", "b.ts"] gives "b.ts" for a video and "a.jpg" otherwise,
     * and an empty list gives "".
     */
    public String getPlayableResource() {
        if (messageBean == null) {
            return "";
        }
        for (String res : messageBean.getResources()) {
            if (messageBean.supportCloudStorage) {
                return res;
            }
            if (res.toLowerCase().endsWith(".ts")) {
                return res;
            }
            if (!isVideo && !res.toLowerCase().endsWith(".ts")) {
                return res;
            }
        }
        return "";
    }

    public void setDetailListener(DetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public void loadArguments() {
        if (getArguments() == null) {
            return;
        }
        type = getArguments().getInt("type");
        // Type 1 carries a Parcelable call record under "event"; any other type carries a
        // Serializable MessageBean plus a cloud storage flag, so loadArguments fills only one of
        // callRecord and messageBean.
        if (type == 1) {
            callRecord = getArguments().getParcelable("event");
        } else {
            messageBean = (MessageBean) getArguments().getSerializable("event");
            isCloudStorage = getArguments().getBoolean("cloud_storage");
        }
        deviceIdLong = getArguments().getLong("deviceIdLong");
        deviceId = getArguments().getString("deviceId");
        channelId = getArguments().getInt("channelId");
        // deviceInfo is looked up from the id and channel just read, so those two must be loaded
        // before this call.
        deviceInfo = ServiceLocator.INSTANCE.getDevInfoServiceForMsg().queryMessageCount(deviceIdLong, channelId, 0);
        isVideo = getArguments().getBoolean("is_video");
        position = getArguments().getInt("position");
        isPetVideo = getArguments().getBoolean("video_type_pet");
        isTimeMiniatureVideo = getArguments().getBoolean("video_type_time_miniature");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId must be set here because onCreateView inflates it. initData runs after both
        // services are assigned and the arguments are read, so subclasses can use them.
        layoutId = intLayoutId();
        messageManager = MessageManagerProxyImp.Companion.getInstance();
        devInfoService = ServiceLocator.INSTANCE.getDevInfoServiceForMsg();
        loadArguments();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the page the host reports as foreground starts playback; other pages are left
        // untouched.
        if (isFragmentVisible()){
            logDebug(this + "onStart");
            setPlaybackState(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isFragmentVisible()) {
            logDebug(this + "onStop");
            setPlaybackState(false);
        }
    }

    public String getNonTsResource(){
        if (messageBean == null) {
            return "";
        }
        for (String res : messageBean.getResources()) {
            // Empty strings are skipped here, unlike in getTsResource and getPlayableResource.
            if (!res.isEmpty() && !res.toLowerCase().endsWith(".ts")) {
                return res;
            }
        }
        return "";
    }

    public String getTsResource() {
        if (messageBean == null) {
            return "";
        }
        for (String res : messageBean.getResources()) {
            if (res.toLowerCase().endsWith(".ts")) {
                return res;
            }
        }
        return "";
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    /**
     * Callbacks that a host can register through setDetailListener to follow loading, playback and
     * selection of this page.
     */
    public interface DetailListener {
        void onDetailLoaded();
        void onPlaybackChanged(boolean isPlaying);
        void onSelectionChanged(boolean isSelected);
    }
}
