/*
 * Shows the service message list held by appDataManager and routes taps to the screen each message
 * points at. The adapter reads rows by index straight from appDataManager, and refreshMessageList
 * takes a snapshot there before notifying the adapter, so list updates go through it. A long press
 * opens a popup to delete or mark one message. Each action selects only that index and sends a
 * request whose id is kept, and appEventListener matches replies by id and refreshes. Refreshes
 * that arrive while the popup is up or the list is busy are parked in pendingRefresh and run when
 * the popup closes or scrolling goes idle. classifyMessage maps the first subType to an icon
 * category, a link label or a tap action, depending on mode.
 */
package com.jaltatia.ipc.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ServiceMsgBean;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.ui.cloudStorage.Order.CloudServiceActivity;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.ui.share.ShareDeviceDetailActivity;
import com.jaltatia.ipc.ui.share.ShareServiceActivity;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.HashMap;

public class MessageServiceListActivity extends BaseMessageActivity implements View.OnClickListener {

    /**
     * Results of classifyMessage share one number space: -1 is invalid, 0 to 3 are icon categories
     * and 4 to 6 are tap actions. MODE_SUBTYPE_ACTION also returns a literal 0 for subTypes 13 to
     * 15, which equals CATEGORY_ANNOUNCEMENT.
     */
    public final static int RESULT_INVALID = -1;
    public final static int CATEGORY_ANNOUNCEMENT = 0;
    public final static int CATEGORY_CLOUD = 1;
    public final static int CATEGORY_SHARE = 2;
    public final static int CATEGORY_COMPANY = 3;
    public final static int ACTION_CLOUD_RENEW = 4;
    public final static int ACTION_SHARE_DETAIL = 5;
    public final static int ACTION_SHARE_RENEW = 6;

    /**
     * Modes passed to classifyMessage: MODE_CATEGORY picks the row icon, MODE_ACTION picks the
     * link label, and MODE_SUBTYPE_ACTION decides what a tap does.
     */
    public final static int MODE_CATEGORY = 0;
    public final static int MODE_ACTION = 1;
    public final static int MODE_SUBTYPE_ACTION = 2;


    public final static String TAG = MessageServiceListActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private MessageServiceAdapter adapter;
    private ActionPopupWindow itemMenu;
    /**
     * True from a long press until the popup's dismiss listener runs. While it is set, the item
     * touch listener intercepts touches and new-message refreshes are deferred.
     */
    private boolean menuShowing;
    private TipsDialog tipsDialog;
    /**
     * Raw screen coordinates of the last touch-down on the list, used to place the popup.
     */
    private float downX, downY;
    /**
     * Index of the message the open popup acts on. The delete and mark handlers select exactly
     * this index.
     */
    private int menuIndex;
    /**
     * Set when a refresh was skipped because the popup was up or the list was moving. Whoever
     * performs the catch-up refresh clears it.
     */
    private boolean pendingRefresh;
    /**
     * Ids returned by the latest request of each kind, compared with incoming event ids to tell
     * which reply arrived.
     */
    private int deleteRequestId, markRequestId, shareQueryRequestId;
    /**
     * Position of the last tapped row. isDeviceAvailable and navigateToDevice read the message at
     * this position, so it must be set before either runs.
     */
    private int clickedPosition;



    private IPCAppEvent.AppBroadcastEventHandler broadcastListener = new IPCAppEvent.AppBroadcastEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
            Log.d(TAG, "on receive msg " + event.toString());
            // Only broadcasts whose param0 is 16 are handled. It refreshes at once only when no
            // popup is open and the list condition holds. Otherwise the refresh is parked in
            // pendingRefresh, so rows do not shift under an open menu or a moving list.
            if (16 == event.param0) {
                if (!menuShowing && (itemMenu == null || !itemMenu.isShowing()) &&
                        (recyclerView == null || (!recyclerView.s() && recyclerView.getScrollState() == 0))) {//未点开删除操作框且recyclerView并不是处于滑动状态
                    scrollListToTop();
                    refreshMessageList();//收到新消息时,直接通知adapter刷新当前消息列表
                } else {
                    pendingRefresh = true;
                }
            }
        }
    };

    private IPCAppEvent.AppEventHandler appEventListener = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // The first stored request id that equals event.id decides the handling. Events
            // matching none of the ids are ignored.
            if (deleteRequestId == event.id) {//删除完成后通知adapter刷新当前消息列表
                onDeleteResult(event);
            } else if (markRequestId == event.id) {//标记完成后通知adapter刷新当前消息列表
                onMarkResult(event);
            }else if (shareQueryRequestId == event.id) {
                // The share list query has answered. The device of the tapped message is looked up
                // again, then opened or reported missing.
                dismissLoading();
                DeviceBean deviceBean = appDataManager.devGetDeviceBeanById(adapter.getMessage(clickedPosition).deviceId, 0);
                if (!isDeviceAvailable(deviceBean)) {
                    showToast(getString(R.string.share_info_not_exist));
                } else {
                    navigateToDevice(deviceBean);
                }
            }
        }
    };

    /**
     * Launches the list with no extras; all data comes from appDataManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageServiceListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_service);
        // Both listeners are registered before initViews and removed in onDestroy. Replies to
        // requests sent from this screen are therefore handled for its whole life.
        appDataManager.registerEventListener(appEventListener);
        appDataManager.registerEventListener(broadcastListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appDataManager.unregisterEventListener(appEventListener);
        appDataManager.unregisterEventListener(broadcastListener);
        releaseResources();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the popup is open, a refresh could move rows under menuIndex, so it is left to the
        // dismiss listener.
        if (itemMenu != null && itemMenu.isShowing()) {
            pendingRefresh = true;
        } else {
            refreshMessageList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finish();
                break;

            // Both popup layouts route their delete entry here.
            case R.id.message_dialog_delete_item:
            case R.id.dialog_delete_item:
                // Cleared first so that itemMenu.dismiss() below does not refresh through the
                // dismiss listener. The list is refreshed instead after the cancel button or after
                // the delete reply.
                pendingRefresh = false;
                // The dialog is built once and reused. Its callback reads menuIndex when a button
                // is pressed, so it acts on the message of the popup that opened it.
                if (tipsDialog == null) {
                    tipsDialog = TipsDialog.newInstance(getString(R.string.message_alert_dialog_content), "", true, true)
                            .addButton(1, getResources().getString(R.string.common_cancel))
                            .addButton(2, getResources().getString(R.string.common_delete))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int btnType, TipsDialog dialog) {
                                    // Button 1 is cancel. It only refreshes, because any deferred
                                    // refresh was dropped when the dialog opened.
                                    if (btnType == 1) {
                                        dialog.dismiss();
                                        refreshMessageList();
                                    } else {
                                        // Delete selects only menuIndex and sends the request.
                                        // onDeleteResult refreshes when the reply carrying
                                        // deleteRequestId arrives.
                                        appDataManager.serviceMsgDeselectAll();
                                        appDataManager.serviceMsgSetSelect(menuIndex, true);
                                        deleteRequestId = appDataManager.serviceMsgReqDeleteSelectedMsg();
                                        dialog.dismiss();
                                    }
                                }
                            });

                }
                tipsDialog.show(getFragmentManager(), TAG);
                itemMenu.dismiss();
                break;

            case R.id.message_dialog_mark_item:
                pendingRefresh = false;
                appDataManager.serviceMsgDeselectAll();
                appDataManager.serviceMsgSetSelect(menuIndex, true);
                // Requests the opposite of the current read flag for the single selected message.
                // The mark entry exists only in the unread layout, so with that flag this requests
                // marking as read.
                markRequestId = appDataManager.serviceMsgReqMarkSelectedMsgs(!appDataManager.serviceMsgGetMsgAtIndex(menuIndex).read);
                itemMenu.dismiss();
                break;
        }
    }

    /**
     * Any reply to the delete request refreshes the list; the event contents are not inspected.
     */
    private void onDeleteResult(IPCAppEvent.AppEvent event) {
        refreshMessageList();
    }

    /**
     * Clears the selection left by the mark request before re-reading the list.
     */
    private void onMarkResult(IPCAppEvent.AppEvent event) {
        appDataManager.serviceMsgDeselectAll();
        refreshMessageList();

    }

    /**
     * The snapshot must come before notifyDataSetChanged, because the adapter's count and rows are
     * read from appDataManager.
     */
    private void refreshMessageList() {
        appDataManager.serviceMsgSnapShot();
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        findViewById(R.id.title_bar_left_back_iv).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_bar_center_tv);
        titleView.setText(getString(R.string.message_service));
        recyclerView = (RecyclerView) findViewById(R.id.message_service_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageServiceAdapter();
        recyclerView.setAdapter(adapter);
        // Touch-down positions are recorded for placing the popup. Returning menuShowing makes the
        // list take all touches while a popup is up, so rows underneath cannot be tapped or
        // long-pressed.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = e.getRawX();
                    downY = e.getRawY();
                }
                return menuShowing;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { //监听recyclerView的滑动状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Catch-up point for deferred refreshes, reached once scrolling is idle and
                // recyclerView.s() is false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//SCROLL_STATE_IDLE：recyclerView不在滚动
                    if (!recyclerView.s()) {
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            refreshMessageList();
                        }
                    }
                }
            }
        });
    }

    /**
     * The menu layout depends on the read flag: read messages get delete only, unread messages get
     * delete and mark.
     */
    private void showItemMenu(View view, final int pos) {
        menuShowing = true;
        View menuView;
        final boolean read = appDataManager.serviceMsgGetMsgAtIndex(pos).read;
        if (read) {
            menuView = LayoutInflater.from(MessageServiceListActivity.this)
                    .inflate(R.layout.dialog_delete_item, null);
            menuView.findViewById(R.id.dialog_delete_item).setOnClickListener(MessageServiceListActivity.this);
        } else {
            menuView = LayoutInflater.from(MessageServiceListActivity.this)
                    .inflate(R.layout.dialog_message_delete_or_mark_device_menu, null);

            TextView deleteItem = (TextView) menuView.findViewById(R.id.message_dialog_delete_item);
            TextView markItem = (TextView) menuView.findViewById(R.id.message_dialog_mark_item);
            deleteItem.setOnClickListener(MessageServiceListActivity.this);
            markItem.setOnClickListener(MessageServiceListActivity.this);
            // Reads the flag again. With the value checked above, it selects message_menu_read.
            markItem.setText(appDataManager.serviceMsgGetMsgAtIndex(pos).read ? R.string.message_menu_unread : R.string.message_menu_read);
        }
        // Placed at the last touch-down coordinates recorded by the item touch listener.
        itemMenu = new ActionPopupWindow(MessageServiceListActivity.this, menuView, recyclerView, (int) downX, (int) downY);
        View contentView = view.findViewById(R.id.item_content);
        // The row stays shaded while the popup is open and is restored in the dismiss listener.
        contentView.setBackgroundResource(R.drawable.shape_gray4_bg_with_8dp_corner);
        itemMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, the row look and menuShowing are reset, and a parked refresh, if
                // any, runs now.
                contentView.setBackgroundResource(R.drawable.selector_message_service_list_item);
                menuShowing = false;
                if (pendingRefresh) {
                    pendingRefresh = false;
                    refreshMessageList();
                }
            }
        });
        // Stored after the popup is built; the delete and mark handlers read it later.
        menuIndex = pos;
    }

    /**
     * Marks the tapped message read if needed, records analytics, then routes by
     * MODE_SUBTYPE_ACTION. For example, subType[0] 14 on an available device gives 0, counts as a
     * device message and is not 15, so navigateToDevice opens the preview.
     */
    private void onMessageClick(int position) {
        // Set first, because isDeviceAvailable and navigateToDevice read the message at
        // clickedPosition.
        clickedPosition = position;
        ServiceMsgBean message = adapter.getMessage(position);
        int type;
        DeviceBean device = appDataManager.devGetDeviceBeanById(message.deviceId, 0);
        // For type 0 devices, channelId on the bean returned by appDataManager is overwritten with
        // -1. That value is what the launches below pass on.
        if (device != null && device.getType() == 0) {
            message.channelId = -1;
        }

        // Unread messages are marked read on open. onMarkResult refreshes the list when the reply
        // arrives, which hides the unread dot.
        if (!message.read) {
            appDataManager.serviceMsgDeselectAll();
            appDataManager.serviceMsgSetSelect(position, true);
            markRequestId = appDataManager.serviceMsgReqMarkSelectedMsgs(true);
        }


        type = classifyMessage(MODE_SUBTYPE_ACTION, message);
        // RESULT_INVALID is only logged; below it is routed the same way as CATEGORY_ANNOUNCEMENT.
        if (type == RESULT_INVALID) {
            Logger.e(TAG, "the type is not exist or subType's length is 0.");
        }

        reportItemClick(message, type);

        // A message with subType 13 whose device is unavailable is rejected before any routing.
        if (!isDeviceAvailable(device) && message.subType[0] == 13) {
            showToast(getString(R.string.share_device_not_exist));
        } else {
            if (type == CATEGORY_ANNOUNCEMENT || type == RESULT_INVALID) {
                if (isDeviceMsgType(message)) {//设备类
                    if (!isDeviceAvailable(device)) {//设备被删除
                        queryShareList();//重新查询分享列表
                    } else {//设备未被删除
                        // With an available device, subType 15 still goes through the share list
                        // query. Its reply then opens the device if it is available.
                        if (message.subType[0] == 15) {
                            queryShareList();//重新查询分享列表
                        } else {
                            navigateToDevice(device);
                        }
                    }
                } else {//非设备类
                    MessageServiceTextActivity.start(this, message);
                }
            } else if (type == ACTION_CLOUD_RENEW) {
                if (isDeviceAvailable(device)) {
                    CloudServiceActivity.start(this, message.deviceId, message.channelId, false);
                } else {
                    showToast(getString(R.string.share_device_not_exist));
                }
            } else if (type == ACTION_SHARE_DETAIL) {
                if (isDeviceAvailable(device)) {
                    ShareServiceActivity.startWithServiceType(this, message.deviceId, message.channelId, 1, false);
                } else {
                    showToast(getString(R.string.share_device_not_exist));
                }
            } else if (type == ACTION_SHARE_RENEW) {
                // Renew-share messages open the share service page without checking the device.
                ShareServiceActivity.startWithServiceFlags(this, 3);
            }
        }
    }

    /**
     * Null or id -1 counts as unavailable, and type 0 counts as available. Type 1 needs the
     * channel of the message at clickedPosition to exist on the device. Any other type is
     * unavailable.
     */
    private boolean isDeviceAvailable(DeviceBean deviceBean) {
        if (deviceBean == null || deviceBean.getDeviceID() == -1) {
            return false;
        } else if (deviceBean.getType() == 1) {
            if (deviceBean.getChannelBeanByID(adapter.getMessage(clickedPosition).channelId) != null) {
                return true;
            }
        } else if (deviceBean.getType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Opens the screen matching subType[0]. 13 opens share device detail, built from the whole
     * device for type 0 or from the message's channel for type 1. 14 opens a single-page preview
     * with sharing, window switching and database updates off. 15 opens device settings. Other
     * values do nothing.
     */
    private void navigateToDevice(DeviceBean deviceBean) {
        if (deviceBean != null) {
            ServiceMsgBean message = adapter.getMessage(clickedPosition);
            if (deviceBean.getType() == 0) {
                message.channelId = -1;
            }

            switch (message.subType[0]) {
                case 13:
                    if (deviceBean.getType() == 0) {
                        ShareDeviceDetailActivity.start(this, null, ShareDeviceBean.buildFrom(deviceBean));
                    } else if (deviceBean.getType() == 1) {
                        ShareDeviceDetailActivity.start(this, null, ShareDeviceBean.buildFrom(deviceBean.getChannelBeanByID(message.channelId)));
                    }
                    break;
                case 14:
                    VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
                    videoConfigureBean.setSupportSwitchWindowNum(false);
                    videoConfigureBean.setSupportShare(false);
                    videoConfigureBean.setLockInSinglePage(true);
                    videoConfigureBean.setUpdateDatabase(false);
                    PreviewActivity.start(this, new long[]{message.deviceId}, new int[]{message.channelId}, 0,1, videoConfigureBean);
                    break;
                case 15:
                    DeviceSettingActivity.startFromActivity(this, message.deviceId, 0, message.channelId, "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A negative id is taken as a failed send, so the loading indicator closes at once. Otherwise
     * appEventListener closes it when the matching reply comes.
     */
    private void queryShareList() {
        showLoading("");
        shareQueryRequestId = appDataManager.shareReqQueryOtherShareList(true);
        if (shareQueryRequestId < 0) {
            dismissLoading();
        }
    }

    /**
     * Device-linked messages are those whose first subType is 13, 14 or 15. A null message is not
     * one.
     */
    private boolean isDeviceMsgType(ServiceMsgBean message) {
        if (message != null) {
            switch (message.subType[0]) {
                case 13:
                case 14:
                case 15:
                    return true;
            }
        }
        return false;
    }

    /**
     * The event name stays empty except for cloud renew and share detail. The extra field dety is
     * ipc for type 0 devices and nvr for any other found device, and it is left out when no device
     * is found.
     */
    private void reportItemClick(ServiceMsgBean message, int itemType) {
        String event = "";
        if (itemType == ACTION_CLOUD_RENEW) {
            event = getString(R.string.operands_cloud_storage_item);
        } else if (itemType == ACTION_SHARE_DETAIL) {
            event = getString(R.string.operands_service_msg_share_item);
        }
        HashMap<String, String> ext = new HashMap<>();
        DeviceBean device = appDataManager.devGetDeviceBeanById(message.deviceId, 0);
        if (device != null) {
            ext.put("dety", device.getType() == 0 ? "ipc" : "nvr");
        }
        DataRecordUtils.trackPageEvent(event, getString(R.string.action_click), appDataManager.getUsername(), this, ext);
    }

    // Maps the message's first subType to a category or an action, depending on the mode.
    public int classifyMessage(int mode, ServiceMsgBean message) {
        // A null, missing or empty subType gives RESULT_INVALID in every mode. Example for
        // subType[0] 8: MODE_CATEGORY gives CATEGORY_SHARE, MODE_ACTION gives
        // CATEGORY_ANNOUNCEMENT and MODE_SUBTYPE_ACTION gives ACTION_SHARE_DETAIL. Values not
        // listed in a mode fall through to RESULT_INVALID.
        if (message == null || message.subType == null || message.subType.length == 0) {
            return RESULT_INVALID;
        }
        // MODE_ACTION sets only the row label. For subTypes 2, 4, 8, 9 and 16, the label it picks
        // and the tap result from MODE_SUBTYPE_ACTION differ.
        if (mode == MODE_ACTION) {
            switch (message.subType[0]) {
                case 2:
                case 4:
                case 8:
                case 9:
                case 13:
                case 14:
                case 15:
                case 16:
                    return CATEGORY_ANNOUNCEMENT;
                case 3:
                case 5:
                case 6:
                case 7:
                    return ACTION_CLOUD_RENEW;
                case 10:
                case 11:
                case 12:
                    return ACTION_SHARE_DETAIL;
                case 17:
                case 18:
                case 19:
                    return ACTION_SHARE_RENEW;
            }
        } else if (mode == MODE_CATEGORY) {
            switch (message.subType[0]) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    return CATEGORY_CLOUD;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    return CATEGORY_SHARE;
                case 16:
                case 17:
                case 18:
                case 19:
                    return CATEGORY_COMPANY;
                default:
                    return RESULT_INVALID;
            }
        } else if (mode == MODE_SUBTYPE_ACTION) {
            switch (message.subType[0]) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    return ACTION_CLOUD_RENEW;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    return ACTION_SHARE_DETAIL;
                case 13:
                case 14:
                case 15:
                    // Returns the value of CATEGORY_ANNOUNCEMENT, the branch onMessageClick uses
                    // for device-linked messages.
                    return 0;
                case 16:
                case 17:
                case 18:
                case 19:
                    return ACTION_SHARE_RENEW;
            }
        }
        return RESULT_INVALID;
    }

    /**
     * Holds no list of its own. The count and rows come from appDataManager when RecyclerView
     * asks, so the view follows appDataManager after each notifyDataSetChanged.
     */
    private class MessageServiceAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_message_service, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {//对item中的view进行设置,会对每条item都调用，用于绑定item中view显示的message里面的字段
            if (viewHolder instanceof MessageViewHolder) {
                MessageViewHolder holder = (MessageViewHolder) viewHolder;
                // Each bind reads the message at the adapter position from appDataManager.
                ServiceMsgBean bean = appDataManager.serviceMsgGetMsgAtIndex(position);
                holder.icon.setImageResource(getIconRes(bean));
                bindActionText(bean, holder.goDetail);
                holder.title.setText(bean.title);
                // The dot is shown only for unread messages.
                holder.unreadDot.setVisibility(bean.read ? View.GONE : View.VISIBLE);
                holder.time.setText(DateUtils.formatTime(bean.time, MessageServiceListActivity.this));
                holder.describe.setText(bean.content);
            }
        }

        @Override
        public int getItemCount() {//返回消息的数量
            return appDataManager.serviceMsgGetNumOfMsgInfo();
        }


        /**
         * Taps and long presses on the whole row go to the activity, with the holder's e() value
         * passed as the position argument.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            ImageView icon, unreadDot;
            TextView title, time, describe, goDetail;

            MessageViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_message_service_item_type);
                title = (TextView) itemView.findViewById(R.id.tv_message_service_item_title);
                unreadDot = (ImageView) itemView.findViewById(R.id.iv_message_service_item_unread_dot);
                time = (TextView) itemView.findViewById(R.id.tv_message_service_item_time);
                describe = (TextView) itemView.findViewById(R.id.tv_message_service_item_describe);
                goDetail = (TextView) itemView.findViewById(R.id.tv_message_service_go_detail);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                onMessageClick(e());
            }

            @Override
            public boolean onLongClick(View v) {
                showItemMenu(v, e());
                // Returning true consumes the long press, so the row's click handler does not also
                // fire.
                return true;
            }
        }

        public ServiceMsgBean getMessage(int position) {
            return appDataManager.serviceMsgGetMsgAtIndex(position);
        }

        /**
         * Falls back to the announcement icon for RESULT_INVALID or any unmatched value.
         */
        private int getIconRes(ServiceMsgBean message) {
            int actionType = classifyMessage(MODE_CATEGORY, message);
            if (actionType == CATEGORY_ANNOUNCEMENT) {
                return R.drawable.message_service_announcement;
            } else if (actionType == CATEGORY_CLOUD) {
                return R.drawable.message_service_cloud;
            } else if (actionType == CATEGORY_SHARE) {
                return R.drawable.message_service_share;
            } else if (actionType == CATEGORY_COMPANY) {
                return R.drawable.service_share_company;
            }
            return R.drawable.message_service_announcement;
        }

        /**
         * Cloud renew, share detail and share renew rows get the highlighted renew label; all
         * others get the grey detail label. For example, subType[0] 3 gives ACTION_CLOUD_RENEW and
         * so the renew label, while 13 gives CATEGORY_ANNOUNCEMENT and so the detail label.
         */
        private void bindActionText(ServiceMsgBean message, TextView goDetail) {
            int actionType = classifyMessage(MODE_ACTION, message);
            if (actionType == ACTION_CLOUD_RENEW || actionType == ACTION_SHARE_DETAIL || actionType == ACTION_SHARE_RENEW) {
                goDetail.setText(R.string.message_service_go_renew);
                goDetail.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
            } else {
                goDetail.setText(R.string.message_service_show_detail);
                goDetail.setTextColor(getResources().getColor(R.color.black_60));
            }
        }
    }

    private void scrollListToTop() {
        // Does nothing before initViews has set recyclerView.
        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstItemPos = linearLayoutManager.s();
            int lastItemPos = linearLayoutManager.u();
            int moveAwayItemNum = lastItemPos - firstItemPos;
            // Calls b(0, 0) only when the absolute value of s() is at most half the gap between
            // u() and s(). For example, 2 and 10 give a gap of 8 and 2 is within 4, so it runs; 6
            // and 14 give the same gap but 6 exceeds 4.
            if (Math.abs(firstItemPos) <= moveAwayItemNum / 2) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).b(0, 0);
            }
        }
    }
}
