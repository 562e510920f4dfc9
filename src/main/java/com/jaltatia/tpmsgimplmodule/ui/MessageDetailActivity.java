/*
 * Shows one device channel's messages, or its call records, as pages that can be swiped, with the
 * selected message's type, date and device name above. It also handles save, delete, playback,
 * live-view and download actions for the selected page. The static open methods put the device,
 * message, index and filters into an Intent. onCreate then registers the three event handlers,
 * reads the extras, builds the views and attaches the pager. The pager adapter builds a video or
 * image page for each index and records it in fragmentMap, and the activity reaches the current
 * page through getFragment(position). Cache requests (mark read, delete, save, album query,
 * download) each return an id, and the event handlers route replies by matching that id. Video
 * pages report playback through PlaybackCallback, which drives the seek bar and play button, and a
 * rotation rebuilds the layout but carries the play second and state across.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.PlaybackEventBean;
import com.jaltatia.tpplayimplement.ui.playback.PlaybackActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.viewpager.ViewPager;
import com.jaltatia.tplibcomm.ui.dialog.BaseCustomLayoutDialog;
import com.jaltatia.tplibcomm.ui.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import dialogview.DialogContentBinder;
import com.jaltatia.ipc.util.DateUtils;
import app.message.text.MessageTextHelper;
import com.jaltatia.util.TPTimeUtils;
import app.utils.CommonHelper;
import app.res2.ServiceLocator;
import device.DeviceBean2;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.CoroutineScope;
import android.view.WindowManager;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.core.IPCAppContext;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The activity is the listener for its own clicks, seek bar, tips dialog and page changes, and for
 * both page callback interfaces. Pages also call its public methods (isSelectedType,
 * getCurrentTimestamp, updateBottomIfCurrent and others) to read shared state.
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TipsDialog.TipsDialogOnClickListener, ViewPager.OnPageChangeListener, MessageDetailVideoFragment.PlaybackCallback, BaseMessageDetailFragment.DetailListener {
    public static final String TAG = MessageDetailActivity.class.getSimpleName();

    /**
     * Length in seconds of a video message's clip. The seek bar's 0..100 progress maps onto
     * 0..VIDEO_DURATION, so progress 40 is second 6.
     */
    public static final int VIDEO_DURATION = 15;
    private static final int NO_POSITION = -1;

    /**
     * The state handed to applyPlayControls. The no-argument form means disabled and not playing,
     * and the one-argument form means enabled or not, but not playing.
     */
    class PlayControlState{
        boolean enabled = false;
        boolean playing = false;

        public PlayControlState(boolean enabled, boolean playing) {
            this.enabled = enabled;
            this.playing = playing;
        }

        public PlayControlState() {}

        public PlayControlState(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private Context context;
    private IPCAppContext appDataManager;

    private ImageView backIv;
    private ImageView msgTypeIv;
    private ImageView orientationIv;
    private TextView msgTypeTv;
    private TextView deviceNameTv;
    private TextView msgDateTv;
    private TextView titleTv;
    private TextView msgSubTitleTv;
    private VideoPager videoPager;
    private View gotoPreviewView;
    private View gotoPlaybackView;
    private View bottomBarView;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Built once in initViews with the activity as listener. showDeleteDialog then replaces it
     * with a new dialog bound to the page being deleted, and its isVisible check keeps two delete
     * dialogs from stacking.
     */
    private TipsDialog tipsDialog;
    /**
     * Created disabled in initData. updateOrientation enables it only while a video message is
     * shown and disables it otherwise, and onDestroy disables it again.
     */
    private TPScreenUtils.OrientationListener orientationListener;
    /**
     * The download-progress dialog last shown. showDownloadDialog replaces it each time, and
     * dismissDownloadDialog only dismisses this latest one.
     */
    private CustomLayoutDialog downloadDialog;

    private ImageView saveIv;
    private ImageView deleteIv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView flowSizeTv;
    private View flowLayout;
    private SeekBar seekBar;
    private TextView gotoPlaybackTv;
    private TPSettingCheckBox playIv;
    /**
     * Assigned when the download dialog binds its content, so it stays null until the first dialog
     * is shown; the progress callbacks check for null because of that.
     */
    private ProgressButton progressButton;

    /**
     * Set to 0 in initData. It is passed with the current data speed to setStorageUsageText
     * whenever the flow label is redrawn.
     */
    private long flowSize;

    /**
     * Full screen, shared by every page of this screen (pages set it on taps and by their hide
     * timer): the bars are hidden and the pages show a dark background.
     */
    public static boolean isFullScreen = false;
    /**
     * Copied from isFullScreen in onDetailLoaded. initData resets both flags because static fields
     * outlive any one instance of the activity.
     */
    public static boolean isDarkBackground = false;

    /**
     * Read once in initData from the device-info service and used only by handlePushMessage.
     */
    private boolean pushEnabled;
    private boolean deviceOnline;
    /** The second the shown video page resumes at after a rotation; -1 for none. */
    private long pendingSeekPosition = -1;

    /**
     * Maps page index to a weak reference of that page. getItem adds entries and destroyItem
     * removes them, so only pages the adapter currently holds are found. getFragment returns null
     * both for a missing index and for a reference that has been cleared.
     */
    private HashMap<Integer, WeakReference<BaseMessageDetailFragment>> fragmentMap;

    private MessageBean messageBean; // 当前页的消息Bena
    /** The calls a call record list hands over ("message_call_record"): its pages; null for messages. */
    private java.util.List<com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean> callRecords;
    private DeviceBeanForMessageSelect deviceInfo; // 页面获射的设备的详细信息
    private boolean cloudStorageEnabled; // 当前界面是否开启了云存储

    /**
     * Seconds into the shown clip. It is set by updatePlayPosition, by a seek bar drag and by
     * onPlayTimeUpdated, and onStopTrackingTouch seeks the page to it.
     */
    protected long currentPosition = -1; // 当前时间点
    protected long lastPosition = -1; // 当前消息类型为视频时给seekbar设置的起始播放的初始时间
    protected long endPosition = -1; // 当前消息类型为视频时给seekbar设置的结束播放的初始时间

    /**
     * Maps each pending mark-read request id to the page index it was sent for. Several can be
     * pending at once as the user swipes, and onSelectResult removes each one when its reply
     * arrives.
     */
    private HashMap<Integer, Integer> pendingSelectRequests; // 当前请求
    /**
     * The request ids start at 0, and the request calls return a non-positive id when nothing was
     * sent. Sites that show a loading dialog only do so for an id above 0.
     */
    private int deleteRequestId; // 删除请求ID
    private int saveRequestId; // 保存图片请求ID
    private int albumRequestId;
    private int downloadRequestId;

    private int[] filterTypes; // 消息类型过滤
    private int[] filterSubtypes; // 子消息类型过滤
    /**
     * The index of the page now shown. onPageSelected changes it, and so do refreshAfterNewMessage
     * (which moves it past new messages) and clampCurrentPosition (after a delete).
     */
    private int position = 0; // 当前显示的消息条目的位置

    /**
     * New-message broadcasts that arrive while a later page is shown are only counted here.
     * refreshAfterNewMessage applies them once the user is back on page 0.
     */
    private boolean refreshPending = false; // 当前页是否收到了新的消息(实时消息)
    private int pendingRefreshCount = 0; // 当前页已接收的新消息数量

    /**
     * Created in initEventHandlers, registered in onCreate and unregistered in onDestroy.
     */
    IPCAppEvent.AppEventHandler appEventHandler;
    IPCAppEvent.AppBroadcastEventHandler appBroadcastEventHandler;
    IPCAppEvent.AlbumEventHandler albumEventHandler;

    /**
     * The detail screen of a message at its position among the device's messages (of the filter
     * types and sub types); its result comes back under request code 0.
     */
    private static Intent detailIntent(Context context, DeviceBeanForMessageSelect deviceInfo, MessageBean message,
                                       int position, int[] types, int[] subTypes, boolean cloudStorage, int from) {
        // These extra keys must match the ones initData reads back.
        return new Intent(context, MessageDetailActivity.class)
                .putExtra("message_device_info", deviceInfo)
                .putExtra("message_event_info", message)
                .putExtra("message_position_in_viewpager", position)
                .putExtra("message_filter_type", types)
                .putExtra("message_filter_subtype", subTypes)
                .putExtra("message_cloud_storage_status", cloudStorage)
                .putExtra("message_detail_from", from);
    }

    public static void open(android.app.Activity activity, DeviceBeanForMessageSelect deviceInfo, MessageBean message,
                            int position, int[] types, int[] subTypes, boolean cloudStorage, int from) {
        activity.startActivityForResult(
                detailIntent(activity, deviceInfo, message, position, types, subTypes, cloudStorage, from), 0);
    }

    /**
     * Going through the fragment sends the result to that fragment's onActivityResult rather than
     * the activity's.
     */
    public static void openFromFragment(Fragment fragment, DeviceBeanForMessageSelect deviceInfo, MessageBean message,
                                        int position, int[] types, int[] subTypes, boolean cloudStorage, int from) {
        fragment.startActivityForResult(detailIntent(fragment.requireContext(), deviceInfo, message, position, types,
                subTypes, cloudStorage, from), 0);
    }

    /** The call page of a call record at its position among the call records. */
    public static void openCallRecord(android.app.Activity activity, DeviceBeanForMessageSelect deviceInfo,
                                      com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean record, int position,
                                      int from) {
        // A call record opens with a null message and empty filter arrays. initData sees the
        // "message_call_record" extra, loads the list from the visitor service and skips marking
        // anything read. Each method that reads messageBean first checks callRecords so the null
        // message is never touched.
        activity.startActivityForResult(detailIntent(activity, deviceInfo, null, position, new int[0], new int[0],
                false, from).putExtra("message_call_record", record), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        appDataManager = IPCApplication.instance.getAppContext();
        // The handlers must exist before they are registered. initData needs appDataManager,
        // because markMessageRead sends a request. setupViewPager reads callRecords, messageBean
        // and position, which initData fills in, so the order of these calls matters.
        initEventHandlers();
        appDataManager.registerEventListener(appEventHandler);
        appDataManager.registerEventListener(albumEventHandler);
        appDataManager.registerEventListener(appBroadcastEventHandler);
        initData();        
        initViews();
        setupViewPager(false);
    }

    @Override
    protected void onDestroy() {
        // Clears every selection flag this device channel still holds in the message cache, so
        // pending mark-read or delete selections do not outlive the screen.
        appDataManager.msgDeselectAll(deviceInfo.getCloudDeviceID(), deviceInfo.getChannelID());
        appDataManager.unregisterEventListener(appEventHandler);
        appDataManager.unregisterEventListener(albumEventHandler);
        appDataManager.unregisterEventListener(appBroadcastEventHandler);
        orientationListener.disable();
        super.onDestroy();
    }

    protected boolean isFullScreenByDefault() {
        return false;
    }

    private boolean isLandscape() {
        return ScreenUtils.isLandscape(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a result under request code 1603, the current page is asked to reload its content,
        // but only when it is an image page.
        if (requestCode == 1603) {
            if (fragmentMap.containsKey(position) &&
                    getFragment(position) instanceof MessageDetailImageFragment) {
                ((MessageDetailImageFragment) getFragment(position)).loadMessageContent();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean handlePushMessage(PushMsgBean msg) {
        // Push type 0 is answered here from the push and online state; other types are not
        // handled here.
        if (msg.mPushType == 0) {
            return pushEnabled && deviceOnline;
        }
        return false;
    }

    @Override
    @ColorRes
    protected int getBackgroundColorRes() {
        return R.color.black;
    }

    /**
     * On rotation the layout is inflated again, so initViews looks up every view anew.
     * setupViewPager(true) moves the existing pager, with its pages, into the new container. The
     * play state and seek bar come across as well: at second 7, pendingSeekPosition becomes 7 and
     * the bar is set to 46.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final long savePlayPosition = currentPosition;
        // The shown video page resumes at this second when it starts again (isSelectedType).
        pendingSeekPosition = savePlayPosition;
        // Read from the old play button before initViews replaces the field with the button from
        // the new layout.
        boolean isPlaying = playIv.isChecked();
        setContentView(R.layout.activity_message_detail);
        initViews();
        updateLayoutForOrientation(ScreenUtils.isLandscape(this));
        setupViewPager(true);
        playIv.setChecked(isPlaying);
        updateSeekBar(savePlayPosition);
    }

    private void initEventHandlers() {
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // A reply whose id matches none of the pending requests is ignored.
                if (deleteRequestId == event.id) { // 删除请求响应
                    onDeleteResult(event);
                } else if (saveRequestId == event.id) { // 保存请求响应
                    onSaveResult(event);
                } else if (pendingSelectRequests.containsKey(event.id)) { // 选择请求响应
                    onSelectResult(event);
                } else if (downloadRequestId == event.id) {
                    onDownloadResult(event);
                }
            }
        };
        albumEventHandler = new IPCAppEvent.AlbumEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AlbumEvent msg) {
                if (albumRequestId == msg.id) {
                    onAlbumResult(msg);
                }
            }
        };
        appBroadcastEventHandler = new IPCAppEvent.AppBroadcastEventHandler() {

            @Override
            public void onEventMainThread(IPCAppEvent.AppBroadcastEvent msg) {
                // 实时消息处理
                if (8 == msg.param0
                        && deviceInfo.getDeviceIDLong() == msg.param1) {
                    refreshPending = true;
                    pendingRefreshCount++;

                    // refreshAfterNewMessage moves position forward by the count so the same
                    // message stays shown. On page 0 with 2 new messages, the pager moves to index
                    // 2.
                    if (position == 0) {
                        refreshAfterNewMessage();
                    }
                }
            }
        };
    }

    /**
     * getExtras() is read without a null check. Intents from detailIntent always carry extras.
     */
    private void initData() {
        context = this;

        flowSize = 0;
        pendingSelectRequests = new HashMap<>();

        // 这里获取传入的相关数据
        deviceInfo = (DeviceBeanForMessageSelect) getIntent().getExtras().get("message_device_info");
        cloudStorageEnabled = getIntent().getExtras().getBoolean("message_cloud_storage_status", false);
        messageBean = (MessageBean) getIntent().getExtras().get("message_event_info");
        // The device record from this query supplies the push and online flags used by
        // handlePushMessage.
        DeviceBean2 device = ServiceLocator.INSTANCE.getDevInfoServiceForMsg().queryMessageCount(deviceInfo.getDeviceIDLong(), deviceInfo.getChannelID(), 0);
        pushEnabled = device.isMessagePushOn();
        deviceOnline = device.isOnline();
        isFullScreen = false;
        isDarkBackground = false;
        position = getIntent().getExtras().getInt("message_position_in_viewpager");
        if (getIntent().hasExtra("message_call_record")) {
            callRecords = ServiceLocator.INSTANCE.getVisitorManageService().getCallRecordList();
        } else {
            // This uses the messageBean from the extras. updateMessageInfo later replaces it with
            // the cache's copy at the same index.
            markMessageRead(position);
        }
        // The filter arrays are passed to msgSnapshot after a delete, so the rebuilt cache keeps
        // the same message types.
        filterTypes = getIntent().getExtras().getIntArray("message_filter_type");
        filterSubtypes = getIntent().getExtras().getIntArray("message_filter_subtype");

        fragmentMap = new HashMap<>();
        orientationListener = new TPScreenUtils.OrientationListener(this);
        orientationListener.disable();
        pagerAdapter = new MessageDetailPagerAdapter(getSupportFragmentManager());
    }

    private void markMessageRead(int position) {
        // Only unread messages are marked. The message is flagged as selected and then a "mark
        // selected" request is sent. The request id is mapped to the index, so onSelectResult can
        // refresh that page and clear the flag. A non-positive id is not tracked and its flag is
        // cleared right away.
        if (!messageBean.isRead()) {
            appDataManager.msgSetSelect(deviceInfo.getCloudDeviceID(), position, deviceInfo.getChannelID(), 1);
            int requestId = appDataManager.msgReqMarkSelectedMessages(deviceInfo.getCloudDeviceID(), true, deviceInfo.getChannelID());
            if (requestId > 0) {
                pendingSelectRequests.put(requestId, position);
            } else {
                appDataManager.msgSetSelect(deviceInfo.getCloudDeviceID(), position, deviceInfo.getChannelID(), 0);
            }
        }
    }

    /**
     * The type, date, device-name, orientation and playback views exist only in the portrait
     * layout, so they are looked up only there. Code that touches them checks isLandscape first.
     */
    private void initViews() {

        titleTv = (TextView) findViewById(R.id.message_detail_title_tv);
        backIv = (ImageView) findViewById(R.id.message_detail_back_iv);
        backIv.setOnClickListener(this);
        if (!isLandscape()) {
            msgTypeTv = (TextView) findViewById(R.id.message_detail_msg_type_tv);
            msgDateTv = (TextView) findViewById(R.id.message_detail_msg_date_tv);
            msgSubTitleTv = (TextView) findViewById(R.id.message_detail_msg_sub_title_tv);
            deviceNameTv = (TextView) findViewById(R.id.message_detail_device_name_tv);
            msgTypeIv = (ImageView) findViewById(R.id.message_detail_msg_type_iv);
            orientationIv = (ImageView) findViewById(R.id.message_detail_video_orientation_iv);
            orientationIv.setOnClickListener(this);
            gotoPlaybackView = findViewById(R.id.message_detail_goto_playback);
            gotoPlaybackTv = (TextView) findViewById(R.id.message_detail_goto_playback_tv);
            gotoPlaybackView.setOnClickListener(this);
        }
        gotoPreviewView = findViewById(R.id.message_detail_goto_preview);
        gotoPreviewView.setOnClickListener(this);
        saveIv = (ImageView) findViewById(R.id.message_detail_save_iv);
        deleteIv = (ImageView) findViewById(R.id.message_detail_delete_iv);
        saveIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        // Created only on the first call, so a rotation keeps the same dialog instance. Its
        // listener is the activity, whose onButtonClickListener only dismisses it.
        if (tipsDialog == null) {
            tipsDialog = TipsDialog.newInstance(
                    getResources().getString(R.string.message_detail_delete_from_device),
                    "",
                    true,
                    true)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_delete))
                    .setOnClickListener(this);
        }

        bottomBarView = findViewById(R.id.message_detail_video_bottom_bar);
        playIv = (TPSettingCheckBox) findViewById(R.id.message_detail_video_play_iv);
        playIv.setOnClickListener(this);
        // Unchecked shows the play icon and checked shows the pause icon. onConfigurationChanged
        // restores the checked state after the layout is rebuilt.
        playIv.setImageResIds(
                R.drawable.selector_tabbar_play_dark,
                R.drawable.selector_tabbar_pause_dark, 0);
        flowLayout = findViewById(R.id.message_detail_video_flow_layout);
        flowSizeTv = (TextView) findViewById(R.id.message_detail_video_flow_size_tv);
        startTimeTv = (TextView) findViewById(R.id.message_detail_video_start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.message_detail_video_end_time_tv);
        seekBar = (SeekBar) findViewById(R.id.message_detail_video_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // A max of 100 makes progress a percentage of VIDEO_DURATION. updateSeekBar and
        // onProgressChanged both convert on that scale.
        seekBar.setMax(100);
        ViewUtils.applyTouchFeedback(this, new View[]{playIv});
        titleTv.setText(getResources().getString(R.string.message_detail));
    }

    /**
     * Starts a clip window at the given second. With replayTime 0, endPosition becomes 15, the bar
     * is set to 0 and the labels read 0 and 15.
     */
    private void updatePlayPosition(long position) {
        lastPosition = position;
        endPosition = position + VIDEO_DURATION;
        currentPosition = lastPosition;
        updateSeekBar(lastPosition);
        updateTimeLabels(lastPosition);
    }

    private void setupViewPager(boolean configChange) {
        // Only the first call builds the pager. Later calls reuse it and detach it from the old
        // layout's container, because Android refuses to add a view that still has a parent.
        if (videoPager == null) {
            videoPager = new VideoPager(this);
            videoPager.setId(View.generateViewId());
            videoPager.setMeasureType(1);
            // Touch events are consumed only in portrait, and both scroll checks always report
            // false.
            videoPager.setIInterceptTouchListener(new VideoPager.TouchInterceptListener() {
                @Override
                public boolean consumesTouch(MotionEvent event) {
                    return !isLandscape();
                }

                @Override
                public boolean canScrollBackward() {
                    return false;
                }

                @Override
                public boolean canScrollForward() {
                    return false;
                }
            });
            pagerAdapter = new MessageDetailPagerAdapter(getSupportFragmentManager());
            videoPager.setAdapter(pagerAdapter);
            // The page-change listener is set after the opening item, so the first page does not
            // pass through onPageSelected; initData has already marked it read.
            videoPager.setCurrentItem(position);
            videoPager.setOnPageChangeListener(this);
        } else {
            ((ViewGroup)videoPager.getParent()).removeView(videoPager);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ViewGroup containerLayout = (ViewGroup) findViewById(R.id.message_detail_container_layout);
        containerLayout.addView(videoPager, layoutParams);
        // A call's page is a still picture: no clip bar, no save, delete or playback.
        if (callRecords != null) {
            ViewUtils.setViewsVisibility(View.GONE, new View[]{bottomBarView, flowLayout, saveIv, deleteIv, gotoPlaybackView});
            updateMessageInfo(position);
            return;
        }

        // This is skipped on a rotation. Calling updateOrientation then would reset the requested
        // orientation (portrait for an image message, unspecified for a video) and undo the user's
        // switch.
        if (!configChange) {
            updateOrientation(messageBean);
        }

        updateBottomBarVisibility(messageBean);
        updateBottomBar();
        updateMessageInfo(position);
    }

    /**
     * Returns true only when the given page is the one at the current index. When no page is
     * recorded for that index, it logs an error and returns false.
     */
    public boolean isCurrentFragmentForeground(BaseMessageDetailFragment fragment) {
        if (fragmentMap.containsKey(position)) {
            BaseMessageDetailFragment currentFragment = getFragment(position);
            if (currentFragment == fragment) {
                return true;
            }
        } else {
            Logger.e(TAG, "isForeground::mFragmentMap不存在当前Fragment的引用!");
        }
        return false;
    }

    /**
     * Hands the play button's enabled and playing flags, with its icon sets, to CommonHelper. The
     * disabled icon is chosen by the playing flag: pause while playing, play otherwise.
     */
    private void applyPlayControls(PlayControlState controlState) {
        CommonHelper.updateViewStates(
                controlState.enabled,
                controlState.playing,
                new int[]{
                        controlState.playing ? R.drawable.tabbar_pause_dark_dis : R.drawable.tabbar_play_dark_dis
                },
                new int[]{
                        R.drawable.selector_tabbar_play_dark
                },
                new int[]{
                        R.drawable.selector_tabbar_pause_dark
                },
                playIv);
    }

    /**
     * Type 1 with subtype 20 is the message kind the adapter shows as a video page. Only that kind
     * gets the clip bar and flow label, and the clip is reset to second 0.
     */
    private void updateBottomBarVisibility(MessageBean messageBean) {
        if (messageBean.getMessageType() == 1
                && CommonHelper.containsInt(messageBean.getMessageSubType(), 20)) {
            ViewUtils.setViewsVisibility(View.VISIBLE, new View[]{bottomBarView, flowLayout});
            updatePlayPosition(0);
        } else {
            ViewUtils.setViewsVisibility(View.GONE, new View[]{bottomBarView, flowLayout});
        }
    }

    /**
     * Any other message locks the screen to portrait and stops the orientation listener.
     */
    private void updateOrientation(MessageBean messageBean) {
        // 如果是留影机 设置页面支持旋转
        if (messageBean.getMessageType() == 1
                && CommonHelper.containsInt(messageBean.getMessageSubType(), 20)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            orientationListener.enable();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationListener.disable();
        }
    }

    public BaseMessageDetailFragment getFragment(int position) {
        return fragmentMap.containsKey(position) ? fragmentMap.get(position).get() : null;
    }

    /**
     * A param0 of 0 means the image was saved. Otherwise param1 is turned into an error text. The
     * id is reset either way, so a later event carrying the old id is not taken for this request.
     */
    private void onSaveResult(IPCAppEvent event) {
        if (event.param0 == 0) {
            showToast(getResources().getString(R.string.message_detail_save_success));
        } else {
            showToast(appDataManager.getErrorMessage(event.param1));
        }
        dismissLoading();
        saveRequestId = 0;
    }

    /**
     * On success the cache is rebuilt with the same filters and the adapter rebuilds every page.
     * With no messages left the screen closes. Otherwise position is clamped to the new count:
     * deleting index 4 of 5 leaves 4 messages, so the pager moves to index 3.
     */
    private void onDeleteResult(IPCAppEvent event) {
        if (event.param0 == 0) {
            appDataManager.msgSnapshot(deviceInfo.getCloudDeviceID(), filterTypes, filterSubtypes, deviceInfo.getChannelID());
            pagerAdapter.notifyDataSetChanged();
            if (appDataManager.msgGetNumOfMessageInfo(deviceInfo.getCloudDeviceID(), deviceInfo.getChannelID()) == 0) { // 没有消息了直接关闭界面
                finish();
            } else {
                dismissLoading();
                clampCurrentPosition();
                updateBottomBarVisibility(getFragment(position).getMessageBean());
                updateMessageInfo(position);
                videoPager.setCurrentItem(position);
            }
        } else {
            dismissLoading();
            showToast(appDataManager.getErrorMessage(event.param1));
        }
    }

    private void onSelectResult(IPCAppEvent event) {
        // Mark-read succeeded: the shown page is refreshed. The selection flag is cleared either
        // way, so the message is not carried into a later delete of selected messages.
        int pos = pendingSelectRequests.get(event.id);
        if (event.param0 == 0) {
            // 更新消息信息
            if (pos == position) {
                updateMessageInfo(pos);
            }
        }
        // 将缓存中的消息设置是否选中
        appDataManager.msgSetSelect(deviceInfo.getCloudDeviceID(), pos, deviceInfo.getChannelID(), 0);
        pendingSelectRequests.remove(event.id);
    }
    
    /**
     * A param0 of 0 means the media list was returned. The event at the message's device time
     * (divided by 1000 into seconds) is then looked up, with a negative channel mapped to 0.
     */
    private void onAlbumResult(IPCAppEvent msg) {
        dismissLoading();
        if (msg.param0 == 0) {
            PlaybackEventBean eventTypeBean = appDataManager.albumGetEventInMediaList(deviceInfo.getDeviceIDLong(),
                    0,
                    deviceInfo.getChannelID() < 0 ? 0 : deviceInfo.getChannelID(),
                    messageBean.getDevTime() / 1000);
            Logger.i(TAG, eventTypeBean != null ? eventTypeBean.toString() : "eventTypeBean is null");
            // Only an event with a positive type starts a download of VIDEO_DURATION seconds from
            // the message time: a device time of 90,000 gives 90 to 105. Otherwise, and on a
            // failed query, the failure dialog shows.
            if (eventTypeBean != null && eventTypeBean.getEvenType() > 0) {
                showDownloadDialog();
                downloadRequestId = appDataManager.downloaderReqVideo(deviceInfo.getDeviceIDLong(),
                                0,
                                deviceInfo.getChannelID() < 0 ? 0 : deviceInfo.getChannelID(),
                                messageBean.getDevTime() / 1000,
                                messageBean.getDevTime() / 1000 + VIDEO_DURATION,
                                new int[eventTypeBean.getEvenType()],
                                1,
                                eventTypeBean.getSize(),
                                "").getIParam0();
            } else {
                showDownloadFailed();
            }
        } else {
            showDownloadFailed();
        }
    }

    /**
     * param0 5 finishes the progress and toasts success, and 2 moves the progress to param1.
     * param0 6 closes the dialog and shows either the insufficient-space text (when param1 is -17)
     * or the generic failure.
     */
    private void onDownloadResult(IPCAppEvent event) {
        if (event.param0 == 5) {
            progressButton.finishProgress();
            dismissDownloadDialog();
            showToast(getString(R.string.common_save_album_success));
        } else if (event.param0 == 6) {
            dismissDownloadDialog();
            if (event.param1 == -17) {
                showErrorDialog(getString(R.string.record_download_export_insufficient_space), "");
            } else {
                showDownloadFailed();
            }
        } else if (event.param0 == 2) {
            progressButton.updateProgress(event.param1, false);
        }
    }

    private void showDownloadFailed() {
        showErrorDialog(getString(R.string.record_download_export_failed), getString(R.string.message_video_download_error));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.message_detail_back_iv:
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
            break;
        case R.id.message_detail_video_play_iv:
                // Play and pause are sent only to a video page at the current index. Any other
                // page ignores the button.
                if (fragmentMap.containsKey(position)
                        && getFragment(position) instanceof MessageDetailVideoFragment) {
                    ((MessageDetailVideoFragment) getFragment(position)).togglePlayback();
                }
            break;
        case R.id.message_detail_video_orientation_iv:
            setRequestedOrientation(
                    !isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        case R.id.message_detail_save_iv:
            // A video message saves its clip through the page, and any other message saves its
            // cached image.
            if (messageBean.getMessageType() == 1 &&
                    CommonHelper.containsInt(messageBean.getMessageSubType(), 20)) {
                saveVideoClip();
            } else {
                saveImage();
            }
            break;
        case R.id.message_detail_delete_iv:
            showDeleteDialog(position);
            break;
        case R.id.message_detail_goto_playback:
            // The playback screen opens locked to one window, without settings, sharing or window
            // switching, and a channel of -1 is sent as 0.
            com.jaltatia.tplibcomm.bean.VideoConfigureBean playbackConfig = new com.jaltatia.tplibcomm.bean.VideoConfigureBean();
            playbackConfig.setSupportSwitchWindowNum(false);
            playbackConfig.setSupportSetting(false);
            playbackConfig.setLockInSinglePage(true);
            playbackConfig.setSupportShare(false);
            int channelId = deviceInfo.getChannelID() == -1 ? 0 : deviceInfo.getChannelID();
            // The playback screen, the device by its mac, list type 0, at the message's time.
            startActivityForResult(new Intent(this, PlaybackActivity.class)
                    .putExtra("extra_device_id", new String[] {deviceInfo.getMacDeviceID()})
                    .putExtra("extra_channel_id", new int[] {channelId})
                    .putExtra("extra_playback_time", messageBean.getDevTime())
                    .putExtra("extra_list_type", 0)
                    .putExtra("extra_is_playback", true)
                    .putExtra("extra_video_config", playbackConfig), 2801);
            break;
        case R.id.message_detail_goto_preview:
            // The live view opens locked to one window, without settings or sharing, and without
            // updating its database.
            com.jaltatia.tplibcomm.bean.VideoConfigureBean liveViewConfig = new com.jaltatia.tplibcomm.bean.VideoConfigureBean();
            liveViewConfig.setSupportSwitchWindowNum(false);
            liveViewConfig.setSupportSetting(false);
            liveViewConfig.setSupportShare(false);
            liveViewConfig.setLockInSinglePage(true);
            liveViewConfig.setUpdateDatabase(false);
            // The preview, the device by its mac, list type 0, share info 0.
            PreviewActivity.start6(this, new String[] {deviceInfo.getMacDeviceID()}, new int[] {deviceInfo.getChannelID()}, 0, 0, liveViewConfig);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Several steps happen in order. The old index is kept before position changes. When new
     * messages are pending on page 0, the pager is reloaded instead. Otherwise the new index's
     * message is loaded, marked read, the old page's playback is stopped and the new page's
     * started and refreshed. Finally the bottom bar and orientation follow the new page's message.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.d(TAG, "onPageSelected: position = " + position + "; originPos = " + this.position );
        int originPos = this.position;
        this.position = position;
        if (position == 0 && refreshPending) {
            Logger.d(TAG, "run position == 0 && mRefreshTag == true");
            refreshAfterNewMessage();
        } else if (callRecords != null) {
            updateMessageInfo(position);
        } else {
            // updateMessageInfo reloads messageBean for the new index. It must come before
            // markMessageRead, which checks whether that message is already read.
            updateMessageInfo(position);
            markMessageRead(position);
            if (fragmentMap.containsKey(originPos)) {
                if (position != originPos) {
                    getFragment(originPos).setPlaybackState(false);
                }
            } else {
                Logger.e(TAG, "onPageSelected::mFragmentMap不存在上一个Fragment的引用!");
            }
            if (fragmentMap.containsKey(position)) {
                if (position != originPos) {
                    getFragment(position).setPlaybackState(true);
                    getFragment(position).refreshView();
                    updateBottomBarVisibility(getFragment(position).getMessageBean());
                    updateOrientation(getFragment(position).getMessageBean());
                }
            } else {
                Logger.e(TAG, "onPageSelected::mFragmentMap不存在当前Fragment的引用!");
            }
            updateBottomIfCurrent(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only drags by the user change the time. Progress 60 of 100 becomes second 9, and the seek
     * itself is sent only when the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentPosition = (int) ((float) progress / seekBar.getMax() * VIDEO_DURATION);
            updateTimeLabels(currentPosition);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fragmentMap.containsKey(position) &&
            getFragment(position) instanceof MessageDetailVideoFragment) {
            ((MessageDetailVideoFragment) getFragment(position)).seekTo(currentPosition);
        }
    }
    
    /**
     * Callbacks carry the page's index, because the adapter keeps neighbouring pages alive.
     * Reports from any page but the shown one are ignored.
     */
    @Override
    public void onPlayStarted(int position, long replayTime) {
        if (position == this.position) {
            Logger.i(TAG, "onVideoStart change the ui");
            updatePlayPosition(replayTime);
            applyPlayControls(new PlayControlState(true, true));
        }
    }
    
    @Override
    public void onPlayPaused(int position) {
        if (position == this.position) {
            Logger.i(TAG, "onVideoPause change the ui");
            // The flow label keeps the total but shows a speed of 0 while paused.
            CommonHelper.setStorageUsageText(flowSizeTv, this, 0.0, flowSize);
            applyPlayControls(new PlayControlState(true));
        }
    }

    @Override
    public void onPlayStopped(int position) {
        if (position == this.position) {
            Logger.i(TAG, "onVideoStop change the ui");
            CommonHelper.setStorageUsageText(flowSizeTv, this, 0.0, flowSize);
            applyPlayControls(new PlayControlState(true));
        }
    }
    
    @Override
    public void onPlayTimeUpdated(int position, long newPosition) {
        // Only times moving forward and within VIDEO_DURATION are applied. With currentPosition 6,
        // a report of 5 or of 16 is ignored. After a drag back, currentPosition already holds the
        // new second, so the reports that follow pass.
        if (position == this.position && newPosition >= currentPosition && newPosition <= VIDEO_DURATION) {
            currentPosition = newPosition;
            updateTimeLabels(newPosition);
            updateSeekBar(newPosition);
        }
    }
    
    @Override
    public void onProgressRatioChanged(double speed) {
        // The page reports the data speed whenever data arrives. Pause and finish show the same
        // total with a speed of 0.
        CommonHelper.setStorageUsageText(flowSizeTv, this, speed, flowSize);
    }

    /**
     * The confirm button flags the given page's message as selected and asks the cache to delete
     * every selected message. The reply comes back through onDeleteResult, and a loading dialog
     * shows only when a request id above 0 was returned.
     */
    private void showDeleteDialog(final int position) {
        if (tipsDialog.isVisible()) return;
        tipsDialog = TipsDialog.newInstance(
                getResources().getString(R.string.message_detail_delete_from_device),
                "",
                true,
                true)
                .addButton(1, getResources().getString(R.string.common_cancel))
                .addButton(2, getResources().getString(R.string.common_delete))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonId, TipsDialog tipsDialog) {
                        switch (buttonId) {
                            case 1:
                                tipsDialog.dismiss();
                                break;
                            case 2:
                                appDataManager.msgSetSelect(deviceInfo.getCloudDeviceID(), position, deviceInfo.getChannelID(), 1);
                                deleteRequestId = appDataManager.msgReqDeleteSelectedMessages(deviceInfo.getCloudDeviceID(), deviceInfo.getChannelID());
                                if (deleteRequestId > 0) {
                                    showLoading(getResources().getString(R.string.message_detail_deleting));
                                }
                                tipsDialog.dismiss();
                                break;
                        }
                    }
                });
        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    private void saveVideoClip() {
        // The cast holds because onClick calls this only for type 1 with subtype 20, which the
        // adapter builds as a video page. The page is null when it is not in fragmentMap.
        MessageDetailVideoFragment videoFragment = (MessageDetailVideoFragment) getFragment(position);
        if (videoFragment != null) {
            // The page exports its clip to the album; its download status and progress come back
            // through onDownloadStatus and onDownloadProgress.
            videoFragment.resetPlayerState();
        }
    }

    /**
     * begin and end are seconds; they are multiplied by 1000 only for the logged dates. The reply
     * arrives in onAlbumResult through albumRequestId. A non-positive id means nothing was sent,
     * so loading ends and the failure dialog shows.
     */
    private void queryMediaList(long begin, long end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Logger.i(TAG,sdf.format(new Date(1000l*begin)));
        Logger.i(TAG, sdf.format(new Date(1000l*end)));
        albumRequestId = appDataManager.albumReqInquireMediaList(
                deviceInfo.getDeviceIDLong(),
                0,
                begin,
                end,
                new int[] {deviceInfo.getChannelID() < 0 ? 0 : deviceInfo.getChannelID()},
                new int[]{1, 2},
                new int[]{0});
        if (albumRequestId <= 0) {
            dismissLoading();
            showDownloadFailed();
        }
    }
    /*
    保存单张图片到本地文件夹
     */
    private void saveImage() {
        // findCachedImage decides which file is saved. Kind 1 saves the thumbnail path and kind 2
        // the preview path, each with its own final argument. With no cached image, nothing is
        // sent.
        CachedImageInfo imageInfo = findCachedImage();
        if (imageInfo != null) {
            if (imageInfo.type == 1) {
                saveRequestId = appDataManager.localAlbumReqSaveMessageImage(deviceInfo.getDeviceIDLong(),
                        deviceInfo.getChannelID(),
                        getThumbnailPath(messageBean.getResources()),
                        messageBean.getTime(),
                        messageBean.getDevTime(),
                        0,
                        3);
            } else if (imageInfo.type == 2) {
                saveRequestId = appDataManager.localAlbumReqSaveMessageImage(deviceInfo.getDeviceIDLong(),
                        deviceInfo.getChannelID(),
                        getPreviewPath(messageBean.getResources()),
                        messageBean.getTime(),
                        messageBean.getDevTime(),
                        0,
                        1);
            }
            if (saveRequestId > 0) {
                showLoading(getResources().getString(R.string.message_detail_saving));
            }
        }
    }

    /**
     * The cached file found for a message, and its kind as getImageType numbers it: 1 for a
     * thumbnail, 2 for a picture.
     */
    class CachedImageInfo {
        String path;
        int type;
    }

    @Override
    public void onButtonClickListener(int buttonId, TipsDialog dialog) {
        // Serves the dialog built in initViews, where every button only dismisses it.
        tipsDialog.dismiss();
    }

    /**
     * The end label always shows the full VIDEO_DURATION, whatever the start.
     */
    private void updateTimeLabels(long position) {
        String start = ScreenUtils.formatDuration((int)position);
        String end = ScreenUtils.formatDuration(VIDEO_DURATION);
        ViewUtils.setText(startTimeTv, start);
        ViewUtils.setText(endTimeTv, end);
    }

    private void updateSeekBar(long position) {
        // Division by a float keeps the fraction; integer division would make every second below
        // 15 show 0. Second 7 gives 7 / 15 * 100 = 46.67, stored as 46.
        int progress = (int) (position / (float) VIDEO_DURATION * 100);
        seekBar.setProgress(progress);
    }

    /**
     * Reloads the device channel's cache snapshot and rebuilds every page. position moves forward
     * by the number of new messages so the same message stays shown, and the pending flag and
     * count are cleared only after the pager has moved.
     */
    private void refreshAfterNewMessage() {
        position += pendingRefreshCount;
        appDataManager.msgSnapshot(deviceInfo.getCloudDeviceID(), deviceInfo.getChannelID());
        pagerAdapter.notifyDataSetChanged();
        videoPager.setCurrentItem(position, true);
        refreshPending = false;
        pendingRefreshCount = 0;
    }

    private void updateMessageInfo(int position) {
        if (callRecords != null) {
            if (!isLandscape()) {
                long time = callRecords.get(position).getTimeStamp();
                msgTypeTv.setText(R.string.door_bell_call_record);
                msgDateTv.setText(TPTimeUtils.formatTimeStamp2DateString(time) + " " + TPTimeUtils.formatTimeStamp2TimeString(time));
                deviceNameTv.setText(deviceInfo.getAlias());
            }
            return;
        }
        // Reloaded from the cache on every call, so messageBean always follows the page being
        // described. Other methods that read it depend on this.
        messageBean = appDataManager.msgGetMessageAtIndex(deviceInfo.getCloudDeviceID(), position, deviceInfo.getChannelID());
        StringBuilder msgTypeBuilder = new StringBuilder();
        // Builds the type text from each subtype joined by "、", skipping subtype 20 of type 1.
        // When 20 is last, the separator left by the entry before it is removed. [3, 20] gives the
        // text for 3 alone, and [3, 20, 5] gives the text for 3, "、", then the text for 5.
        for (int i = 0; i < messageBean.getMessageSubType().length; i++) {
            int subType = messageBean.getMessageSubType()[i];
            // 留影子类型不加入类型描述
            if (messageBean.getMessageType() == 1 && subType == 20) {
                if (i == messageBean.getMessageSubType().length - 1) {
                    int index = msgTypeBuilder.lastIndexOf("、");
                    if (index != -1) {
                        msgTypeBuilder.deleteCharAt(msgTypeBuilder.lastIndexOf("、"));
                    }
                }
                continue;
            }
            msgTypeBuilder.append(DateUtils.getEventTypeText(messageBean.getMessageType(), subType, this, false));
            if (i < messageBean.getMessageSubType().length - 1) {
                msgTypeBuilder.append("、");
            }
        }
        titleTv.setText(getResources().getString(R.string.message_detail));
        if (!isLandscape()) {
            // A video message shows a fixed type title, and its other subtypes go to the sub title
            // when there are any.
            if (messageBean.getMessageType() == 1 && CommonHelper.containsInt(messageBean.getMessageSubType(), 20)) {
                msgTypeTv.setText(getString(R.string.message_type_leave_video_message));
                if (msgTypeBuilder.length() > 0) {
                    msgSubTitleTv.setVisibility(View.VISIBLE);
                    msgSubTitleTv.setText(getString(R.string.message_detail_type_sub_title) + msgTypeBuilder.toString());
                }
            } else {
                // With subtype 17, the face-detect comment text is added, filled with the
                // message's face comment or with the stranger text when that comment is empty.
                if (messageBean.getMessageType() == 1
                        && CommonHelper.containsInt(messageBean.getMessageSubType(), 17)) {
                    msgTypeBuilder.append(" ");
                    msgTypeBuilder.append(getString(R.string.message_type_face_detect_comment,
                            messageBean.getFaceComment().isEmpty() ? getString(R.string.message_type_stranger) : messageBean.getFaceComment()));
                }
                msgTypeTv.setText(msgTypeBuilder.toString());
                msgSubTitleTv.setVisibility(View.GONE);
            }
            msgDateTv.setText(TPTimeUtils.formatTimeStamp2DateString(messageBean.getTime()) + " " + TPTimeUtils.formatTimeStamp2TimeString(messageBean.getTime()));
            String suffix = deviceInfo.getAlias();
            // A channel of -1 shows the alias alone. Otherwise the channel number counts from 1
            // and goes in front of it, so channel 0 shows the default channel alias with 1, the
            // separator and the alias.
            if (deviceInfo.getChannelID() != -1) {
                suffix = getResources().getString(R.string.message_default_channel_alias) + (deviceInfo.getChannelID() + 1) + getResources().getString(R.string.message_device_separator) + suffix;
            }
            deviceNameTv.setText(suffix);
            msgTypeIv.setImageResource(MessageTextHelper.getIconResId(messageBean.getMessageType(), messageBean.getMessageSubType(), 1, deviceInfo.getDeviceType()));
        }
    }

    /**
     * Pages call this. Only the page now shown may redraw the bar, and call records have no bar to
     * redraw.
     */
    public void updateBottomIfCurrent(int position) {
        Logger.d(TAG, "updateBottomButton: position = " + position + "; mPosition = " + this.position);
        if (position == this.position && callRecords == null) {
            updateBottomBar();
        }
    }

    private void updateBottomBar() {
        findViewById(R.id.message_detail_operation_bar);
        // The bar shows for every message type except 2, and for type 2 only when subtype 8 is
        // present. setBottomBarVisible(true) runs first and enables every button, so the checks
        // below can only switch one back off.
        if (messageBean.getMessageType() != 2 ||
                CommonHelper.containsInt(messageBean.getMessageSubType(), 8)) {
            setBottomBarVisible(true);
            if (messageBean.getMessageType() == 1 &&
                    CommonHelper.containsInt(messageBean.getMessageSubType(), 20)) {
                saveIv.setImageResource(R.drawable.message_save);
                saveIv.setEnabled(true);
            }
            else if (findCachedImage() == null) {
                saveIv.setImageResource(R.drawable.message_save_dis);
                saveIv.setEnabled(false);
            }
            else {
                saveIv.setImageResource(R.drawable.message_save);
                saveIv.setEnabled(true);
            }
            String redirectPath = getPlaybackPath(messageBean.getResources());
            // Without a ".ts" resource and without cloud-storage support there is nothing to play
            // back, so the playback button is dimmed and disabled. That button exists only in
            // portrait.
            if (TextUtils.isEmpty(redirectPath) && !messageBean.supportCloudStorage) {
                Drawable drawable = getResources().getDrawable(R.drawable.message_goto_playback_dis);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                if (!isLandscape()) {
                    gotoPlaybackTv.setCompoundDrawables(drawable, null, null, null);
                    gotoPlaybackTv.setTextColor(getResources().getColor(R.color.white_60));
                    gotoPlaybackView.setEnabled(false);
                }
            }
        } else {
            setBottomBarVisible(false);
        }
    }

    /**
     * A device of type 1 first looks up the thumbnail cache. The preview path is looked up when
     * that found nothing, when the device type is 0, and for any other type, whose path is still
     * null at that point. Device time is divided by 1000 into seconds, and null means nothing is
     * cached.
     */
    private CachedImageInfo findCachedImage() {
        CachedImageInfo info = new CachedImageInfo();
        if (deviceInfo.getDeviceType() == 1) {
            info.path = appDataManager.downloaderGetCachedMessageImage(deviceInfo.getDeviceIDLong(),
                    deviceInfo.getChannelID(),
                    getThumbnailPath(messageBean.getResources()),
                    messageBean.getDevTime()/1000,
                    1);
            info.type = 1;
        }

        if (TextUtils.isEmpty(info.path) || deviceInfo.getDeviceType() == 0) {
            info.path = appDataManager.downloaderGetCachedMessageImage(deviceInfo.getDeviceIDLong(),
                    deviceInfo.getChannelID(),
                    getPreviewPath(messageBean.getResources()),
                    messageBean.getDevTime()/1000,
                    getImageType(messageBean));
            info.type = getImageType(messageBean);
        }
        return TextUtils.isEmpty(info.path) ? null:info;
    }

    /**
     * Hidden buttons become INVISIBLE rather than GONE, so the bar keeps its layout. A video
     * message never shows the playback button.
     */
    private void setBottomBarVisible(boolean show) {
        if (show) {
            saveIv.setVisibility(View.VISIBLE);
            saveIv.setEnabled(true);
            if (messageBean.getMessageType() == 1 &&
                    CommonHelper.containsInt(messageBean.getMessageSubType(), 20)) {
                gotoPlaybackView.setVisibility(View.GONE);
                gotoPlaybackView.setEnabled(true);
            } else {
                gotoPlaybackView.setVisibility(View.VISIBLE);
                gotoPlaybackView.setEnabled(true);
            }
            gotoPreviewView.setVisibility(View.VISIBLE);
            gotoPreviewView.setEnabled(true);
        } else {
            saveIv.setVisibility(View.INVISIBLE);
            saveIv.setEnabled(false);
            gotoPlaybackView.setVisibility(View.INVISIBLE);
            gotoPlaybackView.setEnabled(false);
            gotoPreviewView.setVisibility(View.INVISIBLE);
            gotoPreviewView.setEnabled(false);
        }
    }

    /**
     * A new dialog is built on every call. Its cancel button cancels downloadRequestId and closes
     * the dialog, and its progress button is handed to progressButton for the progress callbacks.
     * The dialog is 270 by 140, dims the screen to 0.3 and cannot be closed by tapping outside.
     */
    public void showDownloadDialog() {
        downloadDialog = CustomLayoutDialog.newInstance();
        downloadDialog.setLayoutId(R.layout.dialog_message_video_download)
                .setContentBinder(new DialogContentBinder() {
                    @Override
                    public void bind(CustomLayoutDialogViewHolder holder, final BaseCustomLayoutDialog dialog) {
                        holder.setOnClickListener(R.id.msg_video_cancel_download, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appDataManager.downloaderReqCancel(downloadRequestId,
                                        3,
                                        deviceInfo.getDeviceIDLong(),
                                        0);
                                dismissDownloadDialog();
                            }
                        });
                        progressButton = (ProgressButton) holder.getView(R.id.msg_video_progress_button);
                    }
                })
                .setDimAmount(0.3f)
                .setCancelOnOutside(false)
                .setShowBottom(false)
                .setHeight(140)
                .setWidth(270)
                .show(getSupportFragmentManager(), TAG);
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    /**
     * A dialog with one acknowledge button that only dismisses it.
     */
    private void showErrorDialog(String title, String message) {
        TipsDialog.newInstance(
                title,
                message,
                false,
                false)
                .addButton(2,
                        getString(R.string.common_known),
                        R.color.theme_highlight_on_bright_bg)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonID, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * A state pager adapter, so pages far from the shown one are destroyed and rebuilt on demand.
     * Every page gets this activity as its detail listener.
     */
    class MessageDetailPagerAdapter extends FragmentStatePagerAdapter {
        public MessageDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 按位置创建消息详情页
        @Override
        public Fragment getItem(int position) {
            // A local that hides the field. For call records it stays null, and the call-record
            // branch never reads it.
            MessageBean messageBean = callRecords != null ? null : appDataManager.msgGetMessageAtIndex(deviceInfo.getCloudDeviceID(), position, deviceInfo.getChannelID());
            BaseMessageDetailFragment fragment;
            if (callRecords != null) {
                fragment = MessageDetailImageFragment.newInstanceForCallRecord(deviceInfo.getDeviceIDLong(),
                        deviceInfo.getCloudDeviceID(), deviceInfo.getChannelID(), callRecords.get(position), position);
            } else if (messageBean.getMessageType() == 1 &&
                    CommonHelper.containsInt(messageBean.getMessageSubType(), 20)) {
                fragment = MessageDetailVideoFragment.newInstance(deviceInfo.getDeviceIDLong(),
                        deviceInfo.getCloudDeviceID(),
                        deviceInfo.getChannelID(),
                        true,
                        deviceInfo.isOnline(),
                        messageBean,
                        position,
                        cloudStorageEnabled);
                ((MessageDetailVideoFragment)fragment).setCallback((MessageDetailVideoFragment.PlaybackCallback) context);
            } else {
                fragment = MessageDetailImageFragment.newInstance(deviceInfo.getDeviceIDLong(),
                        deviceInfo.getCloudDeviceID(),
                        deviceInfo.getChannelID(),
                        false,
                        deviceInfo.isOnline(),
                        messageBean,
                        position,
                        cloudStorageEnabled);
            }
            Logger.d(TAG, "getItem: position = " + position);
            fragmentMap.put(position, new WeakReference<BaseMessageDetailFragment>(fragment));
            fragment.setDetailListener(MessageDetailActivity.this);
            return fragment;
        }

        // 消息总数
        @Override
        public int getCount() {
            return callRecords != null ? callRecords.size() : appDataManager.msgGetNumOfMessageInfo(deviceInfo.getCloudDeviceID(), deviceInfo.getChannelID());
        }

        // 每次刷新都重建页面
        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged throws away and
            // rebuilds all the pages.
            return -2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.d(TAG, "destroyItem: position = " + position);
            // Removing the entry keeps getFragment from finding a destroyed page.
            if (fragmentMap.containsKey(position))
                fragmentMap.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    public int getScreenWidth() {
        // Uses the system display metrics from Resources.getSystem(), not this activity's own
        // resources.
        DisplayMetrics dm = getResources().getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        // The full display height minus the status bar's height when the platform defines that
        // dimension: 2400 minus 96 gives 2304.
        DisplayMetrics dm = getResources().getSystem().getDisplayMetrics();
        int statusbarheight = 0;
        int abh = dm.heightPixels;
        int resid = getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resid > 0) {
            statusbarheight = getResources().getDimensionPixelSize(resid);
        }
        return abh - statusbarheight;
    }

    /**
     * Pulls position back onto the last message after a delete: a count of 4 turns position 4 into
     * 3. A count of 0 would give -1, but onDeleteResult closes the screen before calling this.
     */
    private void clampCurrentPosition() {
        int count = appDataManager.msgGetNumOfMessageInfo(deviceInfo.getCloudDeviceID(), deviceInfo.getChannelID());
        if (position > count - 1) {
            position = count - 1;
        }
    }

    /**
     * Resources of a message: the image (thumbnail and preview: its first resource that is no
     * ".ts" clip) and the recording a playback opens (its first ".ts" clip); "" when it has none.
     */
    private String getThumbnailPath(java.util.List<String> resources) {
        return getPreviewPath(resources);
    }

    private String getPreviewPath(java.util.List<String> resources) {
        for (String resource : resources) {
            // The lowercase comparison uses the default locale, so ".TS" also counts as a clip.
            if (!TextUtils.isEmpty(resource) && !resource.toLowerCase(Locale.getDefault()).endsWith(".ts")) {
                return resource;
            }
        }
        return "";
    }

    private String getPlaybackPath(java.util.List<String> resources) {
        for (String resource : resources) {
            if (resource.toLowerCase(Locale.getDefault()).endsWith(".ts")) {
                return resource;
            }
        }
        return "";
    }

    /**
     * 1 (thumbnail) for a message with a clip, 2 (picture) for the others.
     */
    private int getImageType(MessageBean messageBean) {
        return TextUtils.isEmpty(getPlaybackPath(messageBean.getResources())) ? 2 : 1;
    }

    /**
     * Landscape shows the page without the status bar.
     */
    private void updateLayoutForOrientation(boolean landscape) {
        if (landscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isInPlaybackMode() {
        // A video page fills the screen in landscape; its controls then hide after a while.
        return isLandscape();
    }

    /**
     * This screen always plays a video message's clip in its page; it has no details-only mode.
     */
    public boolean isDetailMode() {
        return false;
    }

    /**
     * True only for the page now shown, and only while a rotation's resume second is pending.
     * getCurrentTimestamp gives that second for any index, and after cancelPendingRequest sets it
     * back to -1, no page qualifies.
     */
    public boolean isSelectedType(int position) {
        return position == this.position && pendingSeekPosition >= 0;
    }

    public long getCurrentTimestamp(int position) {
        return pendingSeekPosition;
    }

    public void cancelPendingRequest() {
        pendingSeekPosition = -1;
    }

    public boolean isPlayerReady() {
        // False when the current page is missing or is not a video page.
        BaseMessageDetailFragment fragment = getFragment(position);
        return fragment instanceof MessageDetailVideoFragment && ((MessageDetailVideoFragment) fragment).isPlayerReady();
    }

    public CoroutineScope getScope() {
        // The activity's lifecycle scope, so coroutines launched on it are cancelled when the
        // activity is destroyed.
        return LifecycleOwnerKt.getLifecycleScope(this);
    }

    /**
     * The device's storage as the device-info service holds it.
     */
    public boolean isStorageAvailable() {
        return ServiceLocator.INSTANCE.getDevInfoServiceForMsg()
                .queryMessageCount(deviceInfo.getDeviceIDLong(), deviceInfo.getChannelID(), 0).isSupportLocalStorage();
    }

    /**
     * A storage event's action: the device's settings, where recording is switched on; without
     * storage there is nothing to switch on.
     */
    public void enableSdcardRecord(long deviceIdLong, int channelId, boolean storageAvailable) {
        if (storageAvailable) {
            openDeviceSetting(deviceIdLong, channelId);
        } else {
            showErrorText(getString(R.string.message_detail_no_storage));
        }
    }

    public void openDeviceSetting(long deviceIdLong, int channelId) {
        ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSetting(this, deviceIdLong, 0, channelId);
    }

    /**
     * The cloud-storage tip's action: the device's cloud-storage plan.
     */
    public void checkCloudStorage(long deviceIdLong) {
        // The channel is sent as 0 when it is negative. The current orientation is passed along as
        // well.
        ServiceLocator.INSTANCE.getServiceService().gotoCloudStorageDetail(this, deviceInfo.getCloudDeviceID(),
                deviceInfo.getChannelID() < 0 ? 0 : deviceInfo.getChannelID(), isLandscape());
    }

    /**
     * The image page defers a guide until the device is awake; a retry plays it now.
     */
    public void onWakeUpRetry(boolean retry) {
        BaseMessageDetailFragment fragment = getFragment(position);
        if (retry && fragment instanceof MessageDetailImageFragment) {
            ((MessageDetailImageFragment) fragment).refreshGuide();
        }
    }

    public void showErrorText(String text) {
        showErrorDialog(text, "");
    }

    /**
     * The cloud service doesn't let the clip play: nothing to save or play.
     */
    public void onPlaybackBlocked() {
        // The no-argument state disables the play button and shows it as not playing.
        saveIv.setImageResource(R.drawable.message_save_dis);
        saveIv.setEnabled(false);
        applyPlayControls(new PlayControlState());
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Ignored until the download dialog has bound its progress button.
        if (progressButton != null) {
            progressButton.updateProgress(progress, false);
        }
    }

    /**
     * The page's export states: 2 downloading, 3 failed, 4 failed for want of space, 5 saved to
     * the album (0 and 1 are its search).
     */
    @Override
    public void onDownloadStatus(int status) {
        if (status == 2) {
            showDownloadDialog();
        } else if (status == 5) {
            if (progressButton != null) {
                progressButton.finishProgress();
            }
            dismissDownloadDialog();
            showToast(getString(R.string.common_save_album_success));
        } else if (status == 4) {
            dismissDownloadDialog();
            showErrorDialog(getString(R.string.record_download_export_insufficient_space), "");
        } else if (status == 3) {
            dismissDownloadDialog();
            showDownloadFailed();
        }
    }

    /**
     * The cloud event the page plays: its start is the date shown.
     */
    @Override
    public void onCloudStorageEvent(CloudStorageEvent event) {
        if (!isLandscape()) {
            msgDateTv.setText(TPTimeUtils.formatTimeStamp2DateString(event.getStartTimeStamp()) + " " + TPTimeUtils.formatTimeStamp2TimeString(event.getStartTimeStamp()));
        }
    }

    /**
     * Pages call this first when they enter or leave full screen: the background follows.
     */
    @Override
    public void onDetailLoaded() {
        isDarkBackground = isFullScreen;
    }

    /**
     * A page leaves full screen: the bars show again.
     */
    @Override
    public void onPlaybackChanged(boolean isPlaying) {
        setBarsVisible(true);
    }

    /**
     * A page enters full screen: the bars hide.
     */
    @Override
    public void onSelectionChanged(boolean isSelected) {
        setBarsVisible(false);
    }

    private void setBarsVisible(boolean visible) {
        // The bars are looked up on each call because a rotation inflates the layout again.
        ViewUtils.setViewsVisibility(visible ? View.VISIBLE : View.GONE,
                new View[]{findViewById(R.id.message_detail_title_bar), findViewById(R.id.message_detail_operation_bar)});
    }
}
