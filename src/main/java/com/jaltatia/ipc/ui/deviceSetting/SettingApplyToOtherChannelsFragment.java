/*
 * Lets the user copy a message-push time plan to other channels of the same device. initData reads
 * the plan and the current channel id from the arguments, loads the device's channel list and
 * drops the current channel from it. Each remaining channel is paired with a checked flag in
 * checkedStates. The adapter shows one toggleable row per channel, and on each bind it enables
 * Confirm only while at least one row is checked. Confirm packs the plan into parallel arrays for
 * the checked channels and sends a single request, and onAppEvent closes the screen when the event
 * with that request id reports success.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlanBean;

import java.util.ArrayList;

/**
 * 消息通知时间段, 应用到其他通道的页面
 */
public class SettingApplyToOtherChannelsFragment extends BaseModifyDeviceSettingInfoFragment {
    public final static String TAG8 = SettingApplyToOtherChannelsFragment.class.getSimpleName();

    /**
     * Id of the channel whose plan is being copied; it is looked up by ID and removed from the
     * targets.
     */
    private int selectedChannelId;
    private ChannelBean selectedChannel;
    /**
     * Channels offered as targets, index-aligned with checkedStates.
     */
    private ArrayList<ChannelBean> channelList;

    private PlanBean plan;
    private RecyclerView channelRecyclerView;
    private ArrayList<Boolean> checkedStates;
    private ChannelAdapter adapter;

    /**
     * Id of the pending batch request; events with any other id are ignored.
     */
    private int requestId;

    /**
     * Built at construction so that onCreate can register it before any view exists.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent e) {
            onAppEvent(e);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        appContext.registerEventListener(appEventHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_channel_msg_notification, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the listener spans the whole fragment lifetime
        // rather than only its views.
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        titleBar = settingActivity.getTitleBar();
        plan = getArguments().getParcelable("setting_channel_msg_push_plan_parcelable");
        selectedChannelId = getArguments().getInt("setting_channel_msg_push_selected_channel");

        // indexOf compares with equals, so the selected channel must be present in this list for
        // the removal to work.
        channelList = settingActivity.loadDeviceBean().getChannelList();
        // 去掉当前通道
        selectedChannel = settingActivity.getDeviceBean().getChannelBeanByID(selectedChannelId);
        channelList.remove(channelList.indexOf(selectedChannel));

        // One false flag per remaining channel; getItemCount reports this size.
        checkedStates = new ArrayList<>(channelList.size());
        for (int i = 0; i < channelList.size(); i++) {
            checkedStates.add(i, false);
        }

        // Created in onCreate so initViews can attach it to the RecyclerView.
        adapter = new ChannelAdapter();
    }

    private void initViews(View rootView) {
        initTitleBar();

        channelRecyclerView = (RecyclerView) rootView.findViewById(R.id.channel_msg_notification_recyclerView);
        channelRecyclerView.setAdapter(adapter);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(settingActivity));
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_apply_to_other_channels_title));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingActivity.finish();
            }
        });
    }

    /**
     * Reuses the day-of-week row layout for channels; the check icon starts hidden until bound.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView dayOfWeekSelectedIv;
        View itemDividerView;
        TextView dayOfWeekTv;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            dayOfWeekSelectedIv = (ImageView) itemView.findViewById(R.id.day_of_week_selected_iv);
            dayOfWeekSelectedIv.setVisibility(View.GONE);
            itemDividerView = itemView.findViewById(R.id.item_divider_view);
            dayOfWeekTv = (TextView) itemView.findViewById(R.id.day_of_week_tv);
        }
    }

    public class ChannelAdapter extends RecyclerView.Adapter {

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelViewHolder(LayoutInflater.from(settingActivity).inflate(R.layout.device_setting_choose_date_list_view_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            channelViewHolder.dayOfWeekSelectedIv.setVisibility(checkedStates.get(position) ? View.VISIBLE : View.GONE);
            channelViewHolder.dayOfWeekTv.setText(channelList.get(position).getAlias());
            // The divider is hidden only on the last row.
            channelViewHolder.itemDividerView.setVisibility(position == checkedStates.size() - 1 ? View.GONE : View.VISIBLE);
            channelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag and rebinds this row, which redraws the check icon and
                    // re-runs the Confirm check below.
                    checkedStates.set(position, !checkedStates.get(position));
                    notifyItemChanged(position);
                }
            });
            // Runs on every bind, so Confirm keeps pace with the checked count after each toggle.
            if (getSelectedCount() > 0) {
                titleBar.updateRightText(getString(R.string.common_confirm), getResources().getColor(R.color.theme_highlight_on_bright_bg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                applyPlanToChannels();
                            }
                        });
            } else {
                titleBar.updateRightText(getString(R.string.common_confirm), getResources().getColor(R.color.black_28), null);
            }
        }

        @Override
        public int getItemCount() {
            return checkedStates.size();
        }
    }

    /**
     * Counts the true flags; checkedStates and channelList have the same length.
     */
    private int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < channelList.size(); i++) {
            if (checkedStates.get(i)) {
                count++;
            }
        }
        return count;
    }

    private void applyPlanToChannels() {
        // One slot per checked channel. For example, with four channels and rows 1 and 3 checked,
        // every array has length 2, and channelIDs holds the ids of rows 1 and 3 in order.
        int[] startHour = new int[getSelectedCount()];
        int[] startMin = new int[getSelectedCount()];
        int[] endHour = new int[getSelectedCount()];
        int[] endMin = new int[getSelectedCount()];
        int[] weekDays = new int[getSelectedCount()];
        int[] enable = new int[getSelectedCount()];
        int[] channelIDs = new int[getSelectedCount()];
        int[] channelEnable = new int[getSelectedCount()];
        int j = 0;
        for (int i = 0; i < channelList.size(); i++) {
            if (checkedStates.get(i)) {
                // Each entry gets the same times and weekdays from plan, with enable and
                // channelEnable both set to 1.
                enable[j] = 1;
                startHour[j] = plan.getStartHour();
                startMin[j] = plan.getStartMin();
                endHour[j] = plan.getEndHour();
                endMin[j] = plan.getEndMin();
                weekDays[j] = plan.getWeekdays();
                channelIDs[j] = channelList.get(i).getChannelID();
                channelEnable[j] = 1;
                j++;
            }
        }
        // The selected count is passed so the request knows how many array slots are filled.
        requestId = appContext.devReqSetMessagePushPlanForChannels(deviceBean.getDeviceID(), startHour, startMin,
                endHour, endMin, weekDays, enable, channelId, channelEnable, channelIDs, getSelectedCount());
        // A positive id means the request was issued; any other value is an error code to show.
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == requestId) {
            dismissLoading();
            // On success the screen closes without setting an activity result; on failure param1
            // gives the error message.
            if (event.param0 == 0) {
                settingActivity.finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }
}
