/*
 * Lists each channel of the device with a message-push switch and the time plan for its pushes.
 * The channel list comes from modifyActivity.loadDeviceBean() in onCreate, and ChannelAdapter
 * reads the shared channelList field on every bind, so any change shows by reloading that field
 * and notifying the adapter. Tapping a switch sends devReqSetMessagePush and remembers the row;
 * handleAppEvent matches the returned request id, reloads the list and rebinds just that row.
 * Tapping a time row opens the plan editor, and onActivityResult reloads on return. The event
 * handler is live from onCreate until onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AnimationSwitch;

import java.util.ArrayList;

public class SettingChannelMsgPushFragment extends BaseModifyDeviceSettingInfoFragment {
    public final static String TAG = SettingChannelMsgPushFragment.class.getSimpleName();

    public static final int PAGE_TYPE = 22;

    private RecyclerView channelRecyclerView;

    private ChannelAdapter channelAdapter;

    private ArrayList<ChannelBean> channelList;

    /**
     * Row position of the toggle request now pending. It is set only when the request was
     * accepted.
     */
    private int selectedChannel;

    /**
     * One id shared by all rows. A later toggle overwrites it, so the event handler only reacts to
     * the latest request.
     */
    private int requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        appContext.registerEventListener(appEventHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_channel_msg_notification, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the whole list and rebinds every row, whatever the request or result code.
        channelList = modifyActivity.loadDeviceBean().getChannelList();
        channelAdapter.notifyDataSetChanged();
    }

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        // Taking the title bar and adapter here, in onCreate, makes them ready before onCreateView
        // calls initViews.
        titleBar = modifyActivity.getTitleBar();
        channelList = modifyActivity.loadDeviceBean().getChannelList();
        channelAdapter = new ChannelAdapter();
    }

    private void initViews(View view) {
        initTitleBar();
        channelRecyclerView = (RecyclerView) view.findViewById(R.id.channel_msg_notification_recyclerView);
        channelRecyclerView.setAdapter(channelAdapter);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(modifyActivity));
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_msg_warning_notification));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyActivity.finish();
            }
        });
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == requestId) {
            dismissLoading();
            if (event.param0 == 0) {
                // The list is reloaded and only the toggled row is rebound; it then reads its new
                // push status from the fresh list.
                channelList = modifyActivity.loadDeviceBean().getChannelList();
                channelAdapter.notifyItemChanged(selectedChannel);
            }else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {


        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelViewHolder(LayoutInflater.from(modifyActivity).inflate(R.layout.listitem_setting_channel_msg_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, final int position) {
            // Each bind reads the entry at this position from channelList as it is at that moment.
            holder.nameTv.setText(channelList.get(position).getAlias());
            holder.pushSwitch.setCheckedDelayed(channelList.get(position).getChannelMessagePushStatus());
            // The time row is shown only while push is on for the channel.
            holder.timeLayout.setVisibility(channelList.get(position).getChannelMessagePushStatus() ? View.VISIBLE:View.GONE);
            // With a plan enabled, the row shows its start time, end time and weekdays in one
            // formatted string; without a plan it shows the all-day text.
            if(channelList.get(position).getChannelMsgPushPlan().isPlanEnable()) {
                holder.timeTv.setText(getString(R.string.device_motion_detect_active_time_period,
                        channelList.get(position).getChannelMsgPushPlan().getStartTimeString(modifyActivity),
                        channelList.get(position).getChannelMsgPushPlan().getEndTimeString(modifyActivity),
                        channelList.get(position).getChannelMsgPushPlan().getWeekdaysString(modifyActivity)));
            }else {
                holder.timeTv.setText(getResources().getString(R.string.setting_msg_notification_24h));
            }
            holder.timeLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The row position is passed as the selected channel index, along with the
                    // alarm plan page type. onActivityResult does not check request code 201.
                    bundle.putInt("setting_channel_msg_push_selected_channel", position);
                    bundle.putInt("setting_page_type", SettingAlarmTimePlanFragment.PAGE_TYPE_MSG_PUSH);
                    DeviceSettingModifyActivity.startModifyActivity(modifyActivity, SettingChannelMsgPushFragment.this, deviceBean.getDeviceID(), listType, 201, bundle);
                }
            });
            holder.pushSwitch.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Requests the opposite of the stored status rather than the switch's visible
                    // state. A positive id means the request is pending; any other value is an
                    // error code shown as a toast.
                    requestId = appContext.devReqSetMessagePush(deviceBean.getDeviceID(), !channelList.get(position).getChannelMessagePushStatus(), listType, channelList.get(position).getChannelID());
                    if (requestId > 0) {
                        selectedChannel = position;
                        showLoading("");
                    } else {
                        showToast(appContext.getErrorMessage(requestId));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // channelList must not be null, since its size gives the row count.
            return channelList.size();
        }
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder{
        TextView nameTv;
        TextView timeTv;
        AnimationSwitch pushSwitch;
        RelativeLayout timeLayout;
        public ChannelViewHolder(View view){
            super(view);
            nameTv = (TextView)view.findViewById(R.id.item_channel_name_tv);
            timeTv = (TextView)view.findViewById(R.id.channel_msg_notification_time_tv);
            pushSwitch = (AnimationSwitch) view.findViewById(R.id.setting_channel_msg_notification_switch);
            timeLayout = (RelativeLayout)view.findViewById(R.id.channel_msg_notification_time_relativeLayout);
        }
    }

}
