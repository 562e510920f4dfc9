package com.jaltatia.ipc.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.ServiceMsgBean;
import com.jaltatia.ipc.common.BadgeView;
import com.jaltatia.ipc.ui.account.AccountLoginActivity;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.ui.main.MainActivityFragment;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends MainActivityFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TipsDialog.TipsDialogOnClickListener {
    public static final String TAG = MessageFragment.class.getSimpleName();

    private View mContentView;                              // 主界面
    private ListView mListView;                             // 设备消息列表
    private List<DeviceBeanForMessageSelect> mDeviceList;   // 设备消息列表数据
    private RoundProgressBar mTitlePb;                       // 标题进度条
    private TextView mTitleTv;                              // 标题
    private ImageView mMenuIv;                              // 菜单
    private ActionPopupWindow mMenuPopupWindow;            // 菜单弹窗
    private TipsDialog mDeleteDialog;
    private int mDeleteReqId;
    private DeviceMessageAdapter mDeviceAdapter;
    private LinearLayout mMsgItemLayout;
    private View mNoMsgView;
    private View mNoLoginLayout;
    private int mMenuPopupWindowPosition;//视图中菜单弹出的位置。-1 为服务消息，>=0 为设备消息下标
    private ServiceMsgBean mLatestServiceMsg;
    private int mMarkReqId;
    private int mServiceMsgDeleteReqId;
    private int mServiceMsgMarkReqId;
    private String mMenuDeviceID;
    private int mMenuChannelID;
    private IPCAppEvent.AppEventHandler mAppEventHandler;

    public static final int MAX_UNREAD_MESSAGE = 99;
    private float mTouchX;
    private float mTouchY;
    private boolean isNeedUpdate;
    private PopupWindow mNetworkPopupWindow;
    private boolean mIsShownNetworkWarning = false;

    private Runnable mHideToast = new Runnable() {
        @Override
        public void run() {
            if (mNetworkPopupWindow != null) {
                mNetworkPopupWindow.dismiss();
            }
            mNetworkPopupWindow = null;
        }
    };

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        mIPCAppContext.registerEventListener(mAppEventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_message, container, false);
        initData();
        initView(mContentView);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        ScreenUtils.setStatusBarColor(getActivity(), R.color.white);
        updateView(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIPCAppContext.unregisterEventListener(mAppEventHandler);
    }

    private void initHandler() {
        mAppEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                if (mDeleteReqId == event.id) {
                    onDeleteComplete(event);
                } else if (mMarkReqId == event.id) {
                    onMarkComplete(event);
                } else if (mServiceMsgDeleteReqId == event.id) {
                    onServiceMsgDeleteComplete();
                } else if (mServiceMsgMarkReqId == event.id) {
                    onServiceMsgMarkComplete();
                }
            }
        };
    }

    private void initData() {
        mDeviceList = new ArrayList<>();
    }

    private void initView(View contentView) {
        mNoLoginLayout = contentView.findViewById(R.id.message_nologin_layout);
        TextView login = (TextView) contentView.findViewById(R.id.message_nologin_content_layout_tv);
        login.setOnClickListener(this);
        mNoMsgView = contentView.findViewById(R.id.message_no_msg_layout);
        mTitlePb = (RoundProgressBar) contentView.findViewById(R.id.message_title_progress_bar);
        mTitleTv = (TextView) contentView.findViewById(R.id.message_device_list_title_tv);
        TextPaint tp = mTitleTv.getPaint();
        tp.setFakeBoldText(true);
        mListView = (ListView) contentView.findViewById(R.id.message_device_lv);
        mListView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.black_12)));
        mListView.setDividerHeight(
                (int) (0.5 * getResources().getDisplayMetrics().density));
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnTouchListener(this);

        mDeviceAdapter = new DeviceMessageAdapter(getActivity());
        mListView.setAdapter(mDeviceAdapter);
        if (!mIPCAppContext.appIsLogin()) {
            mListView.setVisibility(View.GONE);
            mNoMsgView.setVisibility(View.GONE);
            mNoLoginLayout.setVisibility(View.VISIBLE);
        }

        if (mDeleteDialog == null) {
            mDeleteDialog = TipsDialog.newInstance(getString(R.string.message_alert_dialog_content),
                    "", true, true)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_delete))
                    .setOnClickListener(this);
        }
    }

    @Override
    protected void onLoginStatusChanged() {
        mLatestServiceMsg = null;
        mDeviceList.clear();
        mDeviceAdapter.notifyDataSetChanged();
    }

    public void updateView(boolean isToUpdate) {
        if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
            isNeedUpdate = true;
        } else {
            refreshView(isToUpdate);
        }
    }

    public void refreshView(boolean isToUpdate) {
        if (!isLogin()) {
            mListView.setVisibility(View.GONE);
            mNoMsgView.setVisibility(View.GONE);
            mNoLoginLayout.setVisibility(View.VISIBLE);
            mTitleTv.setText(getString(R.string.message_title));
            mTitlePb.setVisibility(View.GONE);

        } else if (mIPCAppContext.devGetLoadListTaskID(0) > 0) {
            mTitleTv.setText(getResources().getString(R.string.message_receiving));
            mTitlePb.setVisibility(View.VISIBLE);
            mDeviceList.clear();
            mDeviceAdapter.notifyDataSetChanged();
            updateNoMsgLabel();
        } else {
            if (mIPCAppContext.msgIsSyncFinished()) {
                mTitleTv.setText(getResources().getString(R.string.message_title));
                mTitlePb.setVisibility(View.GONE);
            } else {
                mTitleTv.setText(getResources().getString(R.string.message_receiving));
                mTitlePb.setVisibility(View.VISIBLE);
            }
            if (isToUpdate) {
                updateData();
                mDeviceAdapter.notifyDataSetChanged();
                updateNoMsgLabel();
            }
            isNeedUpdate = false;

        }
    }

    private void updateData() {
        mDeviceList.clear();
        ArrayList<DeviceBeanForMessageSelect> list = mIPCAppContext.msgGetDevList();

        if (list != null) {
            mDeviceList.addAll(list);
        }

        mLatestServiceMsg = null;
        mIPCAppContext.serviceMsgSnapShot();
        if (mIPCAppContext.serviceMsgGetNumOfMsgInfo() > 0) {
            mLatestServiceMsg = mIPCAppContext.serviceMsgGetMsgAtIndex(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDeviceAdapter.getItemViewType(position) == DeviceMessageAdapter.TYPE_SERVICE) {
            MessageServiceListActivity.start(getActivity());
        } else {
            int deviceListIndex = mLatestServiceMsg == null ? position : position - 1;
            Intent intent = new Intent(getActivity(), MessageEventListActivity.class);//跳转到相应设备的消息界面
            intent.putExtra("message_device_info", mDeviceList.get(deviceListIndex));
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View menuView = layoutInflater.inflate(R.layout.dialog_message_delete_or_mark_device_menu, null);
        mMsgItemLayout = (LinearLayout) view.findViewById(R.id.message_listitem_view);
        TextView deleteItem = (TextView) menuView.findViewById(R.id.message_dialog_delete_item);
        TextView markOrUnmarkItem = (TextView) menuView.findViewById(R.id.message_dialog_mark_item);
        int unreadCount;
        if (mLatestServiceMsg != null) {
            position -= 1;
        }
        if (position == -1) {
            mIPCAppContext.serviceMsgSnapShot();
            unreadCount = mIPCAppContext.serviceMsgGetUnreadCount();
        } else {
            String deviceID = mDeviceList.get(position).getDeviceID();
            int channelID = mDeviceList.get(position).getChannelID();
            mIPCAppContext.msgSnapshot(deviceID, channelID);
            unreadCount = mIPCAppContext.msgGetUnreadMessageCount(deviceID, channelID);

        }

        markOrUnmarkItem.setText(getResources().getString(unreadCount > 0 ? R.string
                .message_menu_read : R.string.message_menu_unread));
        deleteItem.setOnClickListener(this);
        markOrUnmarkItem.setOnClickListener(this);

        mMsgItemLayout.setBackgroundResource(R.color.light_gray_4);
        mMenuPopupWindow = new ActionPopupWindow(getActivity(), menuView, view, (int) mTouchX, (int) mTouchY);
        mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mMsgItemLayout.setBackgroundResource(R.color.white);
                if (isNeedUpdate) {
                    refreshView(true);
                }
            }

        });
        mMenuPopupWindowPosition = position;

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_dialog_delete_item:
                if (!mDeleteDialog.isVisible()) {
                    TipsDialog.newInstance(getString(R.string.message_alert_dialog_content),
                            "", true, true)
                            .addButton(1, getResources().getString(R.string.common_cancel))
                            .addButton(2, getResources().getString(R.string.common_delete))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int i, TipsDialog dialog) {
                                    switch (i) {
                                        case 1:
                                            dialog.dismiss();
                                            break;
                                        default:
                                            if (mMenuPopupWindowPosition == -1) {
                                                mIPCAppContext.serviceMsgSnapShot();
                                                mIPCAppContext.serviceMsgSelectAll();
                                                mServiceMsgDeleteReqId = mIPCAppContext.serviceMsgReqDeleteSelectedMsg();
                                            } else {
                                                String deviceID = mDeviceList.get(mMenuPopupWindowPosition).getDeviceID();
                                                int channelID = mDeviceList.get(mMenuPopupWindowPosition).getChannelID();
                                                mMenuDeviceID = deviceID;
                                                mMenuChannelID = channelID;
                                                mIPCAppContext.msgSnapshot(deviceID, channelID);
                                                mIPCAppContext.msgSelectAll(deviceID, channelID);
                                                mDeleteReqId = mIPCAppContext.msgReqDeleteSelectedMessages(deviceID, channelID);
                                            }
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            })
                            .show(getFragmentManager(), TAG);
                }
                mMenuPopupWindow.dismiss();
                break;
            case R.id.message_dialog_mark_item:
                if (mMenuPopupWindowPosition == -1) {
                    int unreadCount;
                    unreadCount = mIPCAppContext.serviceMsgGetUnreadCount();
                    mIPCAppContext.serviceMsgSnapShot();
                    if (unreadCount > 0) {
                        mIPCAppContext.serviceMsgSelectAll();
                        mServiceMsgMarkReqId = mIPCAppContext.serviceMsgReqMarkSelectedMsgs(true);
                    } else {
                        mIPCAppContext.serviceMsgDeselectAll();
                        mIPCAppContext.serviceMsgSetSelect(0, true);
                        mServiceMsgMarkReqId = mIPCAppContext.serviceMsgReqMarkSelectedMsgs(false);
                    }
                } else {
                    String deviceID = mDeviceList.get(mMenuPopupWindowPosition).getDeviceID();
                    int channelID = mDeviceList.get(mMenuPopupWindowPosition).getChannelID();
                    mMenuDeviceID = deviceID;
                    mMenuChannelID = channelID;
                    int unreadCount = mIPCAppContext.msgGetUnreadMessageCount(deviceID,
                            0, new int[]{0}, channelID);
                    mIPCAppContext.msgSnapshot(deviceID, channelID);
                    if (unreadCount > 0) {
                        mIPCAppContext.msgSelectAll(deviceID, channelID);
                        mMarkReqId = mIPCAppContext.msgReqMarkSelectedMessages(deviceID, true, channelID);
                    } else {
                        mIPCAppContext.msgDeselectAll(deviceID, channelID);
                        mIPCAppContext.msgSetSelect(deviceID, 0, 1, channelID);
                        mMarkReqId = mIPCAppContext.msgReqMarkSelectedMessages(deviceID, false, channelID);
                    }
                }
                mMenuPopupWindow.dismiss();
                break;
            case R.id.message_nologin_content_layout_tv:
                if (!isLogin()) {
                    AccountLoginActivity.start(getActivity(), 0x3f4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClickListener(int id, TipsDialog alertDialogFragment) {
        switch (id) {
            default:
                mDeleteDialog.dismiss();
                break;
        }
    }

    private void updateNoMsgLabel() {
        mNoLoginLayout.setVisibility(View.GONE);

        if (mDeviceList.size() == 0 && mLatestServiceMsg == null) {
            mListView.setVisibility(View.GONE);
            mNoMsgView.setVisibility(View.VISIBLE);

        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoMsgView.setVisibility(View.GONE);
        }
    }

    public void onLogoutRefresh() {
        mDeviceList.clear();
        mDeviceAdapter.notifyDataSetChanged();
    }

    private void onMarkComplete(IPCAppEvent.AppEvent event) {
        String deviceID = mMenuDeviceID;
        int channelID = mMenuChannelID;
        mIPCAppContext.msgDeselectAll(deviceID, channelID);
        mIPCAppContext.msgSnapshot(deviceID, channelID);
        mDeviceList.clear();
        mDeviceList.addAll(mIPCAppContext.msgGetDevList());
        mDeviceAdapter.notifyDataSetChanged();
        MainActivity activity = (MainActivity) getActivity();
        activity.updateMessageBadge(activity.getUnreadMessageCount());
    }

    private void onDeleteComplete(IPCAppEvent.AppEvent event) {
        String deviceID = mMenuDeviceID;
        int channelID = mMenuChannelID;
        mIPCAppContext.msgSnapshot(deviceID, channelID);
        if (event.param0 == 0) {
        }
        mDeviceList.clear();
        mDeviceList.addAll(mIPCAppContext.msgGetDevList());
        mDeviceAdapter.notifyDataSetChanged();
        updateNoMsgLabel();
        MainActivity activity = (MainActivity) getActivity();
        activity.updateMessageBadge(activity.getUnreadMessageCount());
    }

    private void onServiceMsgMarkComplete() {
        mIPCAppContext.serviceMsgDeselectAll();
        mLatestServiceMsg = mIPCAppContext.serviceMsgGetMsgAtIndex(0);
        mDeviceAdapter.notifyDataSetChanged();
        MainActivity activity = (MainActivity) getActivity();
        activity.updateMessageBadge(activity.getUnreadMessageCount());
    }

    private void onServiceMsgDeleteComplete() {
        mLatestServiceMsg = null;
        mDeviceAdapter.notifyDataSetChanged();
        updateNoMsgLabel();
        MainActivity activity = (MainActivity) getActivity();
        activity.updateMessageBadge(activity.getUnreadMessageCount());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getRawX();
                mTouchY = event.getRawY();
                break;

        }
        return false;
    }


    private class DeviceMessageAdapter extends BaseAdapter {
        public static final int TYPE_SERVICE = 0;
        public static final int TYPE_DEVICE = 1;
        // 布局填充器
        private final LayoutInflater inflater;
        private final Context context;

        public DeviceMessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return MessageFragment.this.isLogin() ?
                    mDeviceList.size() + (mLatestServiceMsg == null ? 0 : 1) : 0;
        }

        @Override
        public Object getItem(int position) {
            return mLatestServiceMsg == null ? mDeviceList.get(position) :
                    (position == 0 ? mLatestServiceMsg : mDeviceList.get(position - 1));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0 && mLatestServiceMsg != null) ? TYPE_SERVICE : TYPE_DEVICE;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_message, null);

                holder.typeIcon = (ImageView) convertView.findViewById(R.id.message_item_type_iv);
                holder.badgeView = convertView.findViewById(R.id.message_item_badge_view);
                holder.nameText = (TextView) convertView.findViewById(R.id.message_item_name_tv);
                holder.lastEventTypeText = (TextView) convertView.findViewById(R.id.message_item_last_event_type_tv);
                holder.lastEventTimeText = (TextView) convertView.findViewById(R.id.message_item_last_event_time_tv);
                holder.unreadBadge = new BadgeView(context);
                holder.unreadBadge.setTargetView(holder.badgeView);
                holder.unreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                holder.unreadBadge.setBackground(100, Color.parseColor("#ffff0000"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (getItemViewType(position) == TYPE_SERVICE) {
                holder.typeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE); //设置缩放方式
                holder.typeIcon.setImageResource(R.drawable.message_service);
                holder.typeIcon.setBackgroundColor(MessageFragment.this.getResources().getColor(R.color.orange));
                holder.nameText.setText(MessageFragment.this.getText(R.string.message_service));
                holder.lastEventTypeText.setText(mLatestServiceMsg.title);
                holder.lastEventTimeText.setText(DateUtils.formatTime(mLatestServiceMsg.time, MessageFragment.this.getActivity()));
                int unreadCount;
                unreadCount = mIPCAppContext.serviceMsgGetUnreadCount();
                holder.unreadBadge.setVisibility(unreadCount != 0 ? View.VISIBLE : View.INVISIBLE);
                holder.unreadBadge.setText(unreadCount > MAX_UNREAD_MESSAGE ? MessageFragment.this.getActivity().getResources().getString(R.string.message_unread_count_max) : String.valueOf(unreadCount));
            } else {
                bindDeviceItem(holder, mLatestServiceMsg == null ? position : position - 1);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView typeIcon;
            View badgeView;
            BadgeView unreadBadge;
            TextView nameText,
                    lastEventTypeText,
                    lastEventTimeText;

        }

        private void bindDeviceItem(ViewHolder holder, int position) {
            int deviceType = mDeviceList.get(position).getDeviceType();
            String deviceAlias = mDeviceList.get(position).getAlias();

            if (TextUtils.isEmpty(deviceAlias)) {
                deviceAlias = getResources().getString(R.string.message_default_device_alias);
            }

            holder.nameText.setText(deviceAlias);
            String path = mDeviceList.get(position).getCoverUri();
            if (deviceType == 0) {//ipc
                holder.typeIcon.setImageResource(R.drawable.device_cover_ipc_default);
                if (!TextUtils.isEmpty(path)) {
                    holder.typeIcon.setScaleType(mDeviceList.get(position).isSupportFishEye() ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
                    d_2.a().a(path, holder.typeIcon, DateUtils.getDisplayImageOptions(true, false));
                }
            } else if (deviceType == 1) {//nvr
                int channelID = mDeviceList.get(position).getChannelID();
                if (channelID != -1) {
                    String channelText = getResources().getString(R.string.message_default_channel_alias) + (channelID + 1) + getResources().getString(R.string.message_device_separator) + deviceAlias;
                    holder.nameText.setText(channelText);
                }

                holder.typeIcon.setImageResource(R.drawable.device_cover_nvr_default);
                if (channelID != -1 && !TextUtils.isEmpty(path)) {
                    holder.typeIcon.setScaleType(mDeviceList.get(position).isSupportFishEye() ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
                    d_2.a().a(path, holder.typeIcon, DateUtils.getDisplayImageOptions(true, false));
                }
            }

            holder.lastEventTimeText.setText(DateUtils.formatTime(mDeviceList.get(position).getLatestTime(), context));
            StringBuilder typeStringBuilder = new StringBuilder();
            typeStringBuilder.append(DateUtils.getMessageTypeString(mDeviceList.get(position).getLatestType(),
                    mDeviceList.get(position).getLatestSubType(),
                    context,
                    null));
            if (mDeviceList.get(position).getLatestType() == 1
                    && mDeviceList.get(position).getLatestSubType().length == 1
                    && DateUtils.arrayContains(mDeviceList.get(position).getLatestSubType(), 17)) {
                MessageBean messageBean = mIPCAppContext.msgGetMessageAtIndex(
                        mDeviceList.get(position).getDeviceID(),
                        0,
                        mDeviceList.get(position).getChannelID());
                if (messageBean != null) {
                    typeStringBuilder.append(" ");
                    typeStringBuilder.append(getString(R.string.message_type_face_detect_comment,
                            messageBean.getFaceComment().isEmpty() ? getString(R.string.message_type_stranger) : messageBean.getFaceComment()));
                }
            }
            holder.lastEventTypeText.setText(typeStringBuilder);

            int unreadCount = mDeviceList.get(position).getUnreadCount();
            if (unreadCount != 0) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                if (unreadCount > MAX_UNREAD_MESSAGE) {
                    holder.unreadBadge.setText(MessageFragment.this.getActivity().getResources().getString(R.string.message_unread_count_max));
                } else {
                    holder.unreadBadge.setBadgeCount(unreadCount);
                }
            } else {
                holder.unreadBadge.setVisibility(View.INVISIBLE);
            }
        }

    }

}
