/*
 * Lets the user pick which of a device's other channels should get a copy of a message-push plan,
 * then sends the plan to them. initData reads the plan and the edited channel's ID from the
 * arguments and builds the channel list without that channel. It also builds a matching list of
 * check flags, all false. setupRecyclerView then shows the rows; tapping a row flips its flag and
 * rebinds it, which recolors the title-bar save button. Saving gathers the checked channel IDs
 * into one request and, on success, finishes the activity with a result extra.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingHelper;

import app.binding5.FragmentSettingApplyToOtherChannelsBinding;
import res.R;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class SettingApplyToOtherChannelsFragment extends BaseModifyDeviceSettingInfoFragment<FragmentSettingApplyToOtherChannelsBinding> {

    /**
     * Channels offered as targets. Index i here matches index i in checkedStates, so a removal or
     * insertion must be made in both lists.
     */
    public ArrayList<ChannelForSetting> channelList;
    /**
     * One flag per entry of channelList, all false after initData. Row taps change the flags;
     * countCheckedChannels and applyToSelectedChannels read them.
     */
    public ArrayList<Boolean> checkedStates;

    public RecyclerView channelRecyclerView;

    public ChannelAdapter channelAdapter;

    public PlanBean planBean;
    /**
     * Channel ID from the arguments, or 0 without arguments. The channel with this ID is left out
     * of channelList.
     */
    public int selectedChannelId;
    public ChannelForSetting selectedChannel;

    @Override
    public void onViewInit(@Nullable Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);

        // initData has to run first because it creates channelAdapter, which setupRecyclerView
        // attaches to the list.
        initData();

        setupRecyclerView(rootView);
    }

    /**
     * Walks channelList's indexes and counts true flags, so checkedStates must be at least as
     * long. Example: flags [true, false, true] give 2. The count sizes the ID array when saving
     * and decides whether save is enabled.
     */
    public final int countCheckedChannels() {
        int count = 0;
        for (int i = 0; i < channelList.size(); i++) {
            if (checkedStates.get(i)) {
                count += 1;
            }
        }
        return count;
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkIcon;
        public View divider;
        public TextView aliasText;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(R.id.apply_to_other_channels_item_selection);
            // The check mark starts hidden; onBindViewHolder sets the real state for each row.
            checkIcon.setVisibility(View.GONE);
            divider = itemView.findViewById(R.id.apply_to_other_channels_item_divider);
            aliasText = (TextView) itemView.findViewById(R.id.apply_to_other_channels_item_alias);
        }
    }

    /**
     * Reads the fragment's two lists directly, and its item count is the size of checkedStates.
     */
    public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
            holder.checkIcon.setVisibility(checkedStates.get(position) ? View.VISIBLE : View.GONE);
            holder.aliasText.setText(channelList.get(position).getAlias());
            // Only the last row hides its divider; with 3 rows, position 2 hides it and positions
            // 0 and 1 show it.
            holder.divider.setVisibility(position == checkedStates.size() - 1 ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // The holder's position is read when the click happens rather than captured at
                    // bind time. NO_POSITION means the row is no longer in the adapter, so the tap
                    // is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        checkedStates.set(adapterPosition, !checkedStates.get(adapterPosition));
                        // Rebinding this row also reruns the save-button update below, so the
                        // button tracks every toggle.
                        notifyItemChanged(adapterPosition);
                    }
                }
            });

            // The color lookup needs a context; while detached, the row is still bound but the
            // save button keeps its previous look.
            if (SettingApplyToOtherChannelsFragment.this.getContext() == null) {
                return;
            }
            // the save button is only enabled while at least one channel is checked
            if (countCheckedChannels() > 0) {
                titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(SettingApplyToOtherChannelsFragment.this.getContext(), R.color.theme_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        applyToSelectedChannels();
                    }
                });
            } else {
                // Gray text and no click listener, unlike the enabled branch above.
                titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(SettingApplyToOtherChannelsFragment.this.getContext(), R.color.gray), null);
            }
        }

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChannelViewHolder(LayoutInflater.from(settingActivity).inflate(R.layout.item_apply_to_other_channels, parent, false));
        }

        @Override
        public int getItemCount() {
            return checkedStates.size();
        }
    }

    /**
     * Save starts gray with no listener because every flag is false when the page opens; the back
     * arrow finishes the whole activity.
     */
    public final void setupTopBar() {
        titleBar.updateCenterText(getString(R.string.device_message_push_setting_group_apply_to_other_channels));
        titleBar.updateLeftImage(R.drawable.device_setting_back_blue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                settingActivity.finish();
            }
        });
        if (getContext() == null) {
            return;
        }
        titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(getContext(), R.color.gray), null);
    }

    @Override
    public FragmentSettingApplyToOtherChannelsBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentSettingApplyToOtherChannelsBinding.inflate(inflater, container, false);
    }

    public final void setupRecyclerView(View rootView) {
        setupTopBar();
        channelRecyclerView = rootView.findViewById(R.id.apply_to_other_channels_recyclerview);
        // channelAdapter was built in initData, which onViewInit runs before this method.
        channelRecyclerView.setAdapter(channelAdapter);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(settingActivity));
    }

    public final void applyToSelectedChannels() {
        // The array is sized by the count, so the loop fills every slot and resultI is the next
        // free one. Example: channel IDs 4, 5, 6 with flags [false, true, true] give [5, 6].
        int[] selectedChannelIds = new int[countCheckedChannels()];
        for (int i = 0, resultI = 0; i < channelList.size(); i++) {
            if (checkedStates.get(i)) {
                selectedChannelIds[resultI] = channelList.get(i).getChannelID();
                resultI += 1;
            }
        }
        // Loading is shown through onLoading. On a negative error code, a message derived from
        // that code is shown and the page stays open with its selections kept. Otherwise result
        // code 1 is set with the extra true and the activity finishes.
        DeviceSettingHelper.INSTANCE.devReqSetPlanChannels(planBean, deviceForSetting.getCloudDeviceID(), listType, selectedChannelIds, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    Intent resultData = new Intent();
                    resultData.putExtra("setting_device_apply_to_other_channels", true);
                    settingActivity.setResult(1, resultData);
                    settingActivity.finish();
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        });
    }

    public final void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();

        Bundle bundle= getArguments();
        if (bundle != null ) {
            // Bundle.getParcelable gives null when the key is absent, and getInt gives 0.
            planBean = getArguments().getParcelable("setting_channel_msg_push_plan_parcelable");
            selectedChannelId = getArguments().getInt("setting_channel_msg_push_selected_channel");
        }
        else{
            planBean = new PlanBean();
            selectedChannelId = 0;
        }

        if (settingActivity != null){
            channelList = settingActivity.refreshDeviceForSetting().getChannelList();
            selectedChannel = ((DeviceSettingModifyActivity)settingActivity).getDeviceForSetting().getChannelBeanByID(selectedChannelId);
        }
        else{
            channelList = new ArrayList<>();
            selectedChannel = null;
        }

        // the selected channel itself is not offered as a target
        if (selectedChannel!= null) {
            // The loop breaks right after remove. Going on iterating over a list modified during a
            // for-each would throw ConcurrentModificationException. Only the first matching
            // channel is removed.
            for (ChannelForCover channel : channelList) {
                if (channel.getChannelID() == selectedChannel.getChannelID()) {
                    channelList.remove(channel);
                    break;
                }
            }
        }
        // The constructor argument only sets capacity; the add calls below give the list its size,
        // all false.
        checkedStates = new ArrayList<>(channelList.size());
        for (int i = 0; i < channelList.size(); i++) {
                checkedStates.add(i, false);
        }
        // Created last so that both lists it reads are ready.
        channelAdapter = new ChannelAdapter();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
