/*
 * Lists the ringtones a device channel offers and lets the user pick one and hear it on the
 * device. initData reads the ids, registers eventHandler, takes the selected id from the display
 * config and converts each ParamBean from the SDK into a RingToneItem, using IParam0 as the id and
 * StrParam0 as the name. initView then attaches the adapter. Tapping a row makes it the selection,
 * rebinds the rows so the check mark moves, and sends a test-audio request. The reply is matched
 * by request id. The selection changes only local state here; the only request sent is the
 * test-audio one.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCDisplayConfigInfo;
import com.jaltatia.ipc.bean.ParamBean;

import java.util.ArrayList;

public class SettingDisplayRingToneFragment extends BaseModifyDeviceSettingInfoFragment{

    private long deviceId;
    private int currentChannelId;
    private IPCDisplayConfigInfo displayConfig;
    private RingToneAdapter adapter;
    private ArrayList<RingToneItem> ringtones;
    /**
     * Starts as the config's selected id and is compared with each row's id when binding.
     */
    private int selectedRingtoneId;

    /**
     * Only events with this id are handled. A later tap replaces it, so a reply to an earlier tap
     * is ignored.
     */
    private int testAudioRequestId;

    private void initData(){
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity)getActivity();
        deviceId = activity.getDevice().getDeviceID();
        currentChannelId = activity.getChannelId();
        deviceSdkManager.registerEventListener(eventHandler);
        // The config and the ringtone list are read once, so the list does not change while the
        // screen is open.
        displayConfig = deviceSdkManager.devGetDisplayConfig(deviceId, currentChannelId);
        selectedRingtoneId = displayConfig.getSelectedID();
        adapter = new RingToneAdapter();
        ArrayList<ParamBean> ringtoneBeans = deviceSdkManager.devGetRingToneLists(deviceId, currentChannelId);
        this.ringtones = new ArrayList<>();
        // Rows keep the SDK's order, and the adapter reads this list directly.
        for (ParamBean ringtone : ringtoneBeans) {
            this.ringtones.add(new RingToneItem(ringtone.getIParam0(), ringtone.getStrParam0()));
        }
    }

    private void initView(View rootView){
        initTitleBar();
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.ringtone_items_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar(){
        titleBar.setTitle(getString(R.string.setting_display_ringtone_set));
        titleBar.setLeftButton(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setting_display_ringtone_fragment, container, false);
        // initData must run before initView, because setAdapter needs the adapter that initData
        // creates.
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkManager.unregisterEventListener(eventHandler);
    }

    private void requestTestAudio() {
        // Sends whatever selectedRingtoneId is at that moment, so the selection must be updated
        // first.
        testAudioRequestId = deviceSdkManager.devReqTestAudio(deviceId, currentChannelId, selectedRingtoneId, 1);
        // A negative id is an error code and is shown as a toast without the loading indicator.
        if (testAudioRequestId < 0){
            showToast(deviceSdkManager.getErrorMessage(testAudioRequestId));
        } else {
            showLoading(null);
        }
    }

    private void handleTestAudioEvent(IPCAppEvent.AppEvent event){
        // The loading indicator is dismissed for both success and failure.
        dismissLoading();
        if (event.param0 == 0){
            showToast("试听成功");
        } else {
            showToast(deviceSdkManager.getErrorMessage(event.param1));
        }
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler(){
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == testAudioRequestId){
                handleTestAudioEvent(event);
            }
        }
    };

    private class RingToneAdapter extends RecyclerView.Adapter<RingToneAdapter.RingToneViewHolder>{

        @Override
        public RingToneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RingToneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ring_tone_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RingToneViewHolder holder, int position) {
            holder.ringtoneItemView.setTitleText(ringtones.get(position).ringtoneName);
            // Holders are reused, so the icon is set on every bind: a check mark for the selected
            // id and resource 0 for all others.
            holder.ringtoneItemView.setEndIcon(ringtones.get(position).ringtoneId == selectedRingtoneId ? R.drawable.check_light_nor : 0);
            holder.ringtoneItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curPosition = holder.g();
                    // A tap is ignored when the position read from the holder is -1.
                    if (curPosition != -1){
                        // Set before requestTestAudio, which sends this ID. The rows are bound
                        // again so the check mark moves to this row.
                        selectedRingtoneId = ringtones.get(curPosition).ringtoneId;
                        notifyDataSetChanged();
                        requestTestAudio();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ringtones.size();
        }

        class RingToneViewHolder extends RecyclerView.ViewHolder{
            SettingItemView ringtoneItemView;
            public RingToneViewHolder(View itemView) {
                super(itemView);
                ringtoneItemView = (SettingItemView)itemView.findViewById(R.id.ring_tone_item);
                // Starts each holder with no end icon and clickable; onBindViewHolder then sets
                // the check mark.
                ringtoneItemView.setEndIcon(0).setItemClickable(true);
            }
        }
    }

    /**
     * Holds the id and name taken from one SDK ParamBean.
     */
    private class RingToneItem{
        String ringtoneName;
        int ringtoneId;

        RingToneItem(int ringtoneId, String ringtoneName){
            this.ringtoneId = ringtoneId;
            this.ringtoneName = ringtoneName;
        }
    }
}
