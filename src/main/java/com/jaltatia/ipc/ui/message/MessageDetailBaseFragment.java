/*
 * Shared base for the message detail pages hosted by MessageDetailActivity. It packs the device,
 * channel and message into fragment arguments and restores them. It then drives each subclass
 * through fixed hooks: onCreate reads the layout id and app context before calling initData,
 * onCreateView inflates that layout and hands it to bindViews, and onStart and onStop call
 * setPlaying only while the host reports this page as foreground. Subclasses share the restored
 * fields, the controlsHidden toggle state and the helpers that pick which message resource to
 * play.
 */
package com.jaltatia.ipc.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.jaltatia.foundation.Logger;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.tpmsgimplmodule.ui.MessageDetailActivity;

public abstract class MessageDetailBaseFragment extends Fragment implements MessageDetailController {
    private static final String KEY_DEVICE_ID_LONG = "deviceIdLong";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_RESOURCE_TYPE = "resource_type";
    private static final String KEY_IS_VIDEO = "is_video";
    private static final String KEY_DEVICE_ONLINE = "deviceIsOnline";
    private static final String KEY_EVENT = "event";
    private static final String KEY_POSITION = "position";
    private static final String KEY_CLOUD_STORAGE = "cloud_storage";

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Holds the value to pass to setControlsHidden on the next toggle, because subclasses store
     * the inverse of what they applied. Starting from false, the first toggle shows the bars and
     * sets it to true; the second hides them and sets it to false.
     */
    protected boolean controlsHidden;

    protected @LayoutRes
    int layoutId;

    protected IPCAppContext appContext;

    protected long deviceIdLong;
    protected String deviceId;
    protected int channelId;
    protected boolean isVideo;
    protected boolean deviceOnline;
    protected MessageBean messageBean;
    protected int position;
    protected boolean cloudStorage;

    protected IPCAppEvent.AppEventHandler eventHandler;

    private final String logTag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controlsHidden = false;

        // Both are set before initData, because subclasses use appContext there and onCreateView
        // inflates layoutId later.
        layoutId = getLayoutResId();

        appContext = IPCApplication.instance.getAppContext();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page that is started but not reported as foreground never calls setPlaying.
        if (isActive()) {
            logMessage(this + "onStart");
            setPlaying(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isActive()) {
            logMessage(this + "onStop");
            setPlaying(false);
        }
    }

    /**
     * Keys must match those written by buildArguments; a missing key reads as 0, false or null
     * from the Bundle.
     */
    protected void readArguments() {
        if (getArguments() != null) {
            deviceIdLong = getArguments().getLong(KEY_DEVICE_ID_LONG);
            deviceId = getArguments().getString(KEY_DEVICE_ID);
            channelId = getArguments().getInt(KEY_CHANNEL_ID);
            isVideo = getArguments().getBoolean(KEY_IS_VIDEO);
            deviceOnline = getArguments().getBoolean(KEY_DEVICE_ONLINE);
            messageBean = (MessageBean) getArguments().getSerializable(KEY_EVENT);
            position = getArguments().getInt(KEY_POSITION);
            cloudStorage = getArguments().getBoolean(KEY_CLOUD_STORAGE);
        }
    }

    protected static Bundle buildArguments(long deviceIdLong, String deviceId, int channelId, boolean isVideo,
                                           boolean deviceIsOnline, MessageBean event, int position, boolean cloudStorage) {
        Bundle arguments = new Bundle();
        arguments.putLong(KEY_DEVICE_ID_LONG, deviceIdLong);
        arguments.putString(KEY_DEVICE_ID, deviceId);
        arguments.putInt(KEY_CHANNEL_ID, channelId);
        arguments.putBoolean(KEY_IS_VIDEO, isVideo);
        arguments.putBoolean(KEY_DEVICE_ONLINE, deviceIsOnline);
        arguments.putSerializable(KEY_EVENT, event);
        arguments.putInt(KEY_POSITION, position);
        arguments.putBoolean(KEY_CLOUD_STORAGE, cloudStorage);
        return arguments;
    }

    public abstract int getLayoutResId();

    public abstract void initData();

    public abstract void bindViews(View root);

    public abstract void setPlaying(boolean playing);

    public abstract void setControlsHidden(boolean hidden);

    public abstract int getFragmentType();

    @Override
    public void toggleControls() {
        // Passing the stored flag rather than its negation works because setControlsHidden saves
        // the inverse of what it applied.
        setControlsHidden(controlsHidden);
    }

    /**
     * Any .ts name matches, and so does any resource when the message supports cloud storage or
     * when this is an image page, since a non-.ts name then also matches. Only a video page
     * without cloud support skips non-.ts names. Example: with [a.jpg, b.ts], such a video page
     * gets b.ts and an image page gets a.jpg. If there is no match or no resource, the result is
     * an empty string.
     */
    protected String getResourceToPlay() {
        String resourceToPlay = "";
        for (String resource : messageBean.getResources()) {
            boolean cloudMessageMatched = messageBean.supportCloudStorage || resource.toLowerCase().endsWith(".ts");
            boolean allMessageMatched = (!isVideo && !resource.toLowerCase().endsWith(".ts")) || (isVideo && resource.toLowerCase().endsWith(".ts"));
            if (cloudMessageMatched || allMessageMatched) {
                resourceToPlay = resource;
                break;
            }
        }
        return resourceToPlay;
    }

    protected int getResourceType() {
        // Video maps to 1 and image to 2, the same mapping the image page passes to
        // msgDownloadResource.
        return isVideo ? 1 : 2;
    }

    protected boolean isActive() {
        // This is false under any other activity, and also when the fragment is detached, since
        // getActivity is then null and instanceof fails.
        return getActivity() instanceof MessageDetailActivity && ((MessageDetailActivity) getActivity()).isFragmentForeground(this);
    }

    /**
     * An empty array gives false, and a null array throws NullPointerException.
     */
    protected boolean containsSubType(int[] subType, int target) {
        boolean contains = false;
        for (int type : subType) {
            if (type == target) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    protected void logMessage(String message) {
        // This needs messageBean from the arguments; without it the call throws
        // NullPointerException.
        Logger.info(logTag, message + "; messageIndex = " + messageBean.getMessageIndex());
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }
}
