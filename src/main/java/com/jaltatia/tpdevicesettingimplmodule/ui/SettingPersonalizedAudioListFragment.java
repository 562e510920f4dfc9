/*
 * Shows and changes the sound-alarm settings for one detection type: which built-in alarm sound or
 * user-recorded audio plays, and how many times it plays. initData reads the fragment arguments,
 * the hosting activity and a shared cache keyed by device, channel, list type and detection type,
 * and initViews then builds two lists and a play-count row from that state. A tap sends the new
 * choice to the device through cloudVoiceApi or FaceCaptureSettings, and only a response without
 * an error writes it back to the cache and redraws the rows. Recording or editing user audio goes
 * through a microphone permission check, a record dialog and a reload of the audio list.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding5.PersonalizedAudioListBinding;
import app.device.callback.StatusListener;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.FaceCaptureSettings;
import app.track.TrackProxy;

import com.google.gson.reflect.TypeToken;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.ui.dialog.SettingSelectDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingPersonalizedAudioListFragment extends BaseModifyDeviceSettingInfoFragment<PersonalizedAudioListBinding>
        implements View.OnClickListener, View.OnTouchListener, SettingItemView.OnItemViewClickListener{
    /**
     * Tag used for the play-count and record dialogs and passed to
     * FaceCaptureSettings.setSoundAlarm.
     */
    public static final String TAG = SettingPersonalizedAudioListFragment.class.getSimpleName();

    //播放次数
    public SettingItemView playTimesItemView;

    //语音提示
    public RecyclerView alarmTypeRecycler;

    /**
     * Row that starts adding a new user audio; it is looked up again by the same id in
     * updateAddButtonState, which hides it once the audio count reaches the limit.
     */
    public RelativeLayout addAudioLayout;

    /**
     * List of user-defined audio; its section is shown only when the channel capability supports
     * user-defined audio alarms.
     */
    public RecyclerView userAudioRecycler;
    /**
     * Stays null when the channel reports no supported built-in audio types, so later refreshes
     * check it before use.
     */
    public AlarmTypeAdapter alarmTypeAdapter;
    public UserAudioAdapter userAudioAdapter;

    /**
     * Most recent long-press popup, kept so its own buttons can dismiss it before they act.
     */
    public FingertipPopupWindow itemPopupWindow;

    /**
     * Raw screen coordinates of the last touch down on a user audio row, recorded by onTouch and
     * used to place the long-press popup at the finger.
     */
    public  float touchRawX;
    public float touchRawY;

    //用户自定义音频列表是否来自APP商城
    public boolean isFromAppMall = false;
    /**
     * Audio list taken from the arguments when isFromAppMall is set; otherwise getUserAudioList
     * reads the list from cloudVoiceApi and this field is not used for display.
     */
    public List<UserDefineAudioBean> userAudioList = new ArrayList<>();

    /**
     * -1 when no arguments were supplied; it is part of the cache key and is sent with every
     * device command.
     */
    public int detectionType;
    /**
     * Upper bound on user audio items, from the channel capability, or 0 when no capability is
     * known.
     */
    public int maxUserAudioNum;
    public int playTimes;
    /**
     * Currently selected sound, either a built-in audio type or a user audio ID; both kinds share
     * this one value, and the check marks in both lists compare against it.
     */
    public int audioType;
    /**
     * ID of a just-recorded or just-edited audio, set from the editor result or the record dialog,
     * so it can be selected after the list reloads.
     */
    public int userAudioId;
    /**
     * Only set when isFromAppMall is true, and only passed on to sendVoiceCommand.
     */
    public List<String> alarmFuncList;

    /**
     * Read in the queryVoiceChannels callback to tell whether the item just removed is the current
     * selection.
     */
    public int pendingAudioId;//待删除的音频Id
    /**
     * ID handed to requestRecordPermission, kept so onPermissionGranted can open the record dialog
     * for the same item after the system prompt; -1 means a new recording.
     */
    public int pendingValue;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must run first because initViews reads playTimes, the capability and the audio
        // list that it fills.
        initData();
        initViews(rootView);

    }

    /**
     * Loads state in a fixed order: arguments, then the device and list type from the host
     * activity, then the capability, then the cache, because the cache key needs the device, the
     * channel and the list type.
     */
    public final void initData(){
        if (getArguments() != null) {
            detectionType = getArguments().getInt("setting_detection_type", -1);
            isFromAppMall = getArguments().getBoolean("setting_is_from_app_mall", false);
            if(isFromAppMall){
                String defAudioList = getArguments().getString("setting_alarm_user_default_audio");
                String funcList = getArguments().getString("setting_alarm_func_list");
                // The default audio argument is JSON for a list of maps; only the map values are
                // kept, so the keys are dropped and every value of every map is appended in order.
                List<Map<String,UserDefineAudioBean>> defAudioListBeans = TPGson.fromJson(defAudioList, new TypeToken<List<Map<String,UserDefineAudioBean>>>(){}.getType());
                alarmFuncList = TPGson.fromJson(funcList, new TypeToken<List<String>>(){}.getType());
                if(defAudioListBeans != null){
                    for (Map<String,UserDefineAudioBean> audioMap : defAudioListBeans) {
                        userAudioList.addAll(audioMap.values());
                    }
                }
            }
        } else {
            detectionType = -1;
        }

        // When the host is not a DeviceSettingModifyActivity this cast throws; a null activity
        // falls back to the global current device with list type -1.
        settingActivity = (DeviceSettingModifyActivity)getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = app.devicesetting.DeviceSettingManagerImpl.INSTANCE.getCurrentDeviceSetting();
            listType = -1;
        }

        AlarmAudioTypeCapabilityBean capabilityBean = SettingManagerContext.INSTANCE.getAlarmAudioTypeCapability(channelId);
        maxUserAudioNum = capabilityBean != null ? capabilityBean.getUserDefAudioAlarmMaxNum() : 0;

        // Values passed from the app-mall path are written into the cache before loadAlarmInfo, so
        // that loadAlarmInfo reads them back as the current state.
        if(isFromAppMall && getArguments() != null){
            audioType = getArguments().getInt("setting_alarm_audio_type",0);
            playTimes = getArguments().getInt("setting_alarm_play_times",0);
            cacheSoundAlarmInfo(detectionType,audioType,playTimes);
        }
        loadAlarmInfo();
        // No record dialog is pending until requestRecordPermission stores an ID.
        pendingValue = -1;
    }

    /**
     * Picks the selected sound and play count from the shared cache entry for this detection key
     * if one exists, otherwise from the arguments, otherwise 0 and 0. An unknown value is reset:
     * for example, a cached type of 7 that is neither in the supported type list nor among the
     * user audio IDs becomes 0.
     */
    public final void loadAlarmInfo(){

        String key = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);

        java.util.Map<String, SoundAlarmInfoBean> SoundAlarmInfoBeanMap = SettingManagerContext.INSTANCE.getSoundAlarmInfoMap();
        if (SoundAlarmInfoBeanMap != null) {
            SoundAlarmInfoBean infoBean = SoundAlarmInfoBeanMap.get(key);
            if (infoBean != null) {
                audioType = infoBean.getSoundAlarmType();
                playTimes = infoBean.getSoundAlarmTimes();
            }else{
                if(getArguments() != null){
                    audioType = getArguments().getInt("setting_alarm_audio_type",0);
                    playTimes = getArguments().getInt("setting_alarm_play_times",0);
                }else{
                    audioType = 0;
                    playTimes = 0;
                }
            }
        }else{
            if(getArguments() != null){
                audioType = getArguments().getInt("setting_alarm_audio_type",0);
                playTimes = getArguments().getInt("setting_alarm_play_times",0);
            }else{
                audioType = 0;
                playTimes = 0;
            }
        }
        // The supported list and the user audio list are both read again here, so this check
        // reflects whatever those sources hold at the time of the call.
        if(!isSupportedAudioType(audioType) && !isUserAudioId(audioType)){
            audioType = 0;
        }
    }

    /**
     * With a limit of 3, the add row is hidden at 3 items and shown at 2. When no capability
     * exists the limit is 0, so any non-null list hides the row. A null list always shows it.
     */
    public final void updateAddButtonState(){
        List<UserDefineAudioBean> userAudioList = getUserAudioList();
        if(userAudioList != null && userAudioList.size() >= maxUserAudioNum){
            TPViewUtils.setVisibility(View.GONE,rootView.findViewById(R.id.device_setting_audio_edit));
        } else {
            TPViewUtils.setVisibility(View.VISIBLE,rootView.findViewById(R.id.device_setting_audio_edit));
        }
    }


    /**
     * Runs at the end of applyAlarmSettingChange; it sends the current audioType with setVoiceMode
     * only when the channel capability reports user-defined audio alarm support.
     */
    public final void saveUserDefAudioAlarm(){
        AlarmAudioTypeCapabilityBean capabilityBean = SettingManagerContext.INSTANCE.getAlarmAudioTypeCapability(channelId);
        if(capabilityBean != null){
            if(capabilityBean.IsSupportUserDefAudioAlarm()){
                cloudVoiceApi.setVoiceMode(deviceForSetting.getCloudDeviceID(), deviceForSetting.getChannelID(), listType, audioType, true);
            }
        }
    }


    /**
     * Writes into the shared map obtained from SettingManagerContext, so other readers of that map
     * see the new values. Nothing is stored when the map is null.
     */
    public final void cacheSoundAlarmInfo(int detectionType,int audioId,int playTimes){
        String key = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(),channelId,listType,detectionType);
        java.util.Map<String, SoundAlarmInfoBean> SoundAlarmInfoBeanMap = SettingManagerContext.INSTANCE.getSoundAlarmInfoMap();
        if(SoundAlarmInfoBeanMap != null) {
            SoundAlarmInfoBeanMap.put(key, new SoundAlarmInfoBean(audioId, playTimes));
        }
    }

    /**
     * The back button finishes settingActivity, which is null when the fragment is not hosted by
     * DeviceSettingModifyActivity.
     */
    public final void initTitleBar() {
        titleBar.updateDividerVisibility(View.VISIBLE);
        titleBar.updateLeftImage(R.drawable.title_back, v -> {
                    TrackProxy.INSTANCE.trackClick(v);
                    settingActivity.finish();
                });
        titleBar.updateCenterText(getString(R.string.personalized_audio_title));
    }

    @Override
    public PersonalizedAudioListBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return PersonalizedAudioListBinding.inflate(inflater, container, false);
    }

    public final void initViews(View root) {
        initTitleBar();

        playTimesItemView = root.findViewById(R.id.scntitem_alarm_play_times);
        // Shows the play count as the number followed by the unit string; saveSoundAlarmType
        // refreshes the same text after a successful change.
        playTimesItemView.setSingleLineWithRightTextStyle(String.valueOf(playTimes)+getString(R.string.play_times_unit)).setOnItemViewClickListener(this).setVisibility(View.VISIBLE);

        addAudioLayout = root.findViewById(R.id.device_setting_audio_edit);
        addAudioLayout.setOnClickListener(this);

        initAlarmTypeRecycler(root);
        initUserAudioRecycler(root);
    }

    /**
     * Built-in sound section: when the capability lists no types, the whole section is hidden
     * together with the play-count row and no adapter is created.
     */
    public final void initAlarmTypeRecycler(View root){
        List<Integer> SupportAudioTypeList = getSupportedAudioTypeList();
        alarmTypeRecycler = root.findViewById(R.id.rv_alarm_type);
        alarmTypeRecycler.setNestedScrollingEnabled(false);
        alarmTypeRecycler.setHasFixedSize(true);
        if(!SupportAudioTypeList.isEmpty()){
            TPViewUtils.setVisibility(View.VISIBLE,root.findViewById(R.id.alarm_default_voice_layout),alarmTypeRecycler,playTimesItemView);
            alarmTypeAdapter = new AlarmTypeAdapter(root.getContext(), R.layout.alarm_type_item);
            LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
            alarmTypeRecycler.setLayoutManager(layoutManager);
            alarmTypeRecycler.addItemDecoration(new TPDividerItemDecoration(root.getContext(), 1));
            alarmTypeRecycler.setAdapter(alarmTypeAdapter);

            alarmTypeAdapter.setData(SupportAudioTypeList);
        }else{
            TPViewUtils.setVisibility(View.GONE,root.findViewById(R.id.alarm_default_voice_layout),alarmTypeRecycler,playTimesItemView);
        }
    }

    /**
     * Re-reads the audio limit from the capability before building the list, so
     * updateAddButtonState at the end uses the current limit.
     */
    public final void initUserAudioRecycler(View root){
        List<UserDefineAudioBean> userAudioList = getUserAudioList();
        AlarmAudioTypeCapabilityBean capabilityBean = SettingManagerContext.INSTANCE.getAlarmAudioTypeCapability(channelId);
        maxUserAudioNum = capabilityBean != null ? capabilityBean.getUserDefAudioAlarmMaxNum() : 0;

        if (capabilityBean != null && capabilityBean.IsSupportUserDefAudioAlarm()){
            TPViewUtils.setVisibility(View.VISIBLE,root.findViewById(R.id.user_acquired_audio_layout));
        } else {
            TPViewUtils.setVisibility(View.GONE,root.findViewById(R.id.user_acquired_audio_layout));
        }

        userAudioRecycler = root.findViewById(R.id.rv_user_acquired_audio_list);
        userAudioRecycler.setNestedScrollingEnabled(false);
        userAudioRecycler.setHasFixedSize(true);
        userAudioAdapter = new UserAudioAdapter(root.getContext(), R.layout.user_acquired_audio_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
        userAudioRecycler.setLayoutManager(layoutManager);
        userAudioRecycler.addItemDecoration(new TPDividerItemDecoration(root.getContext(), 1));
        userAudioRecycler.setAdapter(userAudioAdapter);

        //将数据源传入
        userAudioAdapter.setData(userAudioList);
        // Must follow setData so the add row reflects the list just shown.
        updateAddButtonState();

    }


    /**
     * An empty list stands in for a missing capability, so callers can loop over it without a null
     * check.
     */
    public final List<Integer> getSupportedAudioTypeList(){
        AlarmAudioTypeCapabilityBean capabilityBean = SettingManagerContext.INSTANCE.getAlarmAudioTypeCapability(channelId);
        return capabilityBean != null ? capabilityBean.getSupportedAudioTypeList() : new ArrayList<>();
    }

    /**
     * Linear search over the current list; returns null when no ID matches, for example for the -1
     * used for a new recording.
     */
    public final UserDefineAudioBean findUserAudioById(int audioId){
        List<UserDefineAudioBean> userAudioList = getUserAudioList();
        for(int i = 0; i < userAudioList.size(); i++){
            if(userAudioList.get(i).getAudioID() == audioId){
                return userAudioList.get(i);
            }
        }
        return null;
    }


    /**
     * The single switch between the argument-supplied list and the list held by cloudVoiceApi; the
     * adapters, the lookups and the limit check all read through it.
     */
    public final List<UserDefineAudioBean> getUserAudioList() {
        return isFromAppMall ? userAudioList : cloudVoiceApi.getUserDefineAudioList();
    }

    /**
     * Calls getSupportedAudioTypeList on every pass, so each iteration queries
     * SettingManagerContext again. The comparison unboxes each Integer before comparing.
     */
    public final boolean isSupportedAudioType(int audioType){
        for(int i = 0; i < getSupportedAudioTypeList().size(); i++){
            if(getSupportedAudioTypeList().get(i) == audioType){
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as isSupportedAudioType, over user audio IDs.
     */
    public final boolean isUserAudioId(int audioId){
        for(int i = 0; i < getUserAudioList().size(); i++){
            if(getUserAudioList().get(i).getAudioID() == audioId){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemViewClicked(SettingItemView view) {
        int id = view.getId();
        if (id == R.id.scntitem_alarm_play_times) {
            showPlayTimesDialog();
        }
    }


    @Override
    public void onItemSwitchClicked(SettingItemView view) {

    }


    /**
     * Offers the counts 1 to 5. The preselected row is found by formatting the current playTimes
     * the same way and searching the option strings, so a count of 3 selects index 2 and a count
     * of 0 or 6 gives -1.
     */
    public final void showPlayTimesDialog() {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            strings.add(getString(R.string.play_times_option, i));
        }
        SettingSelectDialog dialog = SettingSelectDialog.newInstance(getString(R.string.play_times_title), strings, strings.indexOf(getString(R.string.play_times_option, playTimes)));
        dialog.setListener(new SettingSelectDialog.OnItemSelectedListener() { @Override public void onItemSelected(SettingSelectDialog settingSelectDialog, String itemStr) {
            // Converts the chosen index back to a count: the third option, index 2, saves 3.
            saveSoundAlarmType(strings.indexOf(itemStr)+1);
            settingSelectDialog.dismiss();
        }});
        dialog.show(getParentFragmentManager(), TAG);
    }

    //报警语音类型选择
    public class AlarmTypeAdapter  extends BaseRecyclerAdapter<Integer>{

        public AlarmTypeAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            // Each row compares its type with the fragment's audioType to show the check mark, so
            // the marks only change when the rows are rebound after a successful device call.
            int audioType = items.get(position);
            TextView audioTypeText = (TextView) holder.getView(R.id.device_sound_alarm_name);
            ImageView audioTypeChecked = (ImageView) holder.getView(R.id.device_audio_select);

            TPViewUtils.setVisibility(audioType == SettingPersonalizedAudioListFragment.this.audioType ? View.VISIBLE : View.GONE,audioTypeChecked);
            TPViewUtils.setText(audioTypeText, SettingUtil.INSTANCE.getAudioAlarmName(audioType,channelId));

            holder.itemView.setOnClickListener(v -> {
                TrackProxy.INSTANCE.trackClick(v);
                setAudioTypeWithDevice(audioType);
            });

        }

    }


    /**
     * Binds each user audio item; it receives the same list object that getUserAudioList returns.
     */
    public class UserAudioAdapter extends BaseRecyclerAdapter<UserDefineAudioBean> {

        public UserAudioAdapter(Context context, int layoutId) {
            super(context, layoutId);

        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            final UserDefineAudioBean bean = items.get(position);

            ImageView icon = (ImageView)holder.getView(R.id.device_sound_item_image);
            TextView audioName = (TextView) holder.getView(R.id.device_sound_item_name);
            ImageView imageView = (ImageView) holder.getView(R.id.device_audio_check);

            // An empty audio name falls back to the default custom-audio name, the same fallback
            // showRecordDialog uses.
            TPViewUtils.setText(audioName, bean.getAudioName().isEmpty() ? getString(R.string.custom_audio_default_name) : bean.getAudioName());
            TPViewUtils.setVisibility(audioType == bean.getAudioID() ? View.VISIBLE : View.GONE,imageView);

            holder.itemView.setOnClickListener(v -> {
                TrackProxy.INSTANCE.trackClick(v);
                setAudioIdWithDevice(bean.getAudioID());
            });


            // The touch listener only records coordinates and does not consume the event, so the
            // click and long-click listeners still fire.
            holder.itemView.setOnTouchListener(SettingPersonalizedAudioListFragment.this);

            holder.itemView.setOnLongClickListener(v -> {
                TrackProxy.INSTANCE.trackLongClick(v);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                showAudioPopupWindow(v,bean.getAudioID(),position);
                return true;
            });

            // Tapping the icon re-records or edits this item under its own ID through the
            // permission flow.
            icon.setOnClickListener(v -> {
                TrackProxy.INSTANCE.trackClick(v);
                requestRecordPermission(bean.getAudioID());
            });
        }

    }
    /**
     * Builds a two-action popup anchored at the last recorded touch point. The first action passes
     * the audio ID to setAlarmAudioTypeAndSave, and the second reopens recording for that ID. The
     * position argument is not used. Nothing is shown if the fragment has no activity.
     */
    public final void showAudioPopupWindow(View view,int audioId,final int position) {
        if(getActivity() == null){
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_voice_item_popup, null);
        TextView tvDelete = contentView.findViewById(R.id.item_custom_voice_item_detele);
        TextView tvEdit = contentView.findViewById(R.id.item_custom_voice_item_use);

        tvDelete.setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
           if(itemPopupWindow != null){
               itemPopupWindow.dismiss();
           }
           // The popup is dismissed before the request, so it never stays on screen during
           // loading.
           setAlarmAudioTypeAndSave(audioId);
        });

        tvEdit.setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            if(itemPopupWindow != null){
                itemPopupWindow.dismiss();
            }
            requestRecordPermission(audioId);
        });

        tvEdit.setText(getString(R.string.custom_voice_edit));
        itemPopupWindow = new FingertipPopupWindow(getActivity(), contentView, view,(int)touchRawX,(int)touchRawY);


    }

    /**
     * With list type 0 a chooser dialog is shown, and only its first two options do anything: the
     * first opens the audio editor and the second starts a new recording with ID -1. Any other
     * list type goes straight to a new recording.
     */
    public final void showAddAudioTypeDialog(){
        if (listType == 0) {
            SettingCustomRingtoneTypeDialog addAudioTypeDialog = SettingCustomRingtoneTypeDialog.newInstance();
            addAudioTypeDialog.setRingtoneTypeListener(new SettingCustomRingtoneTypeDialog.RingtoneTypeListener() {
                @Override
                public void onSdCardRingtoneClicked(DialogFragment dialogFragment, int ringtoneId) {
                    dialogFragment.dismiss();
                    openAudioEditor();
                }

                @Override
                public void onCloudRingtoneClicked(DialogFragment dialogFragment, int ringtoneId) {
                    dialogFragment.dismiss();
                    requestRecordPermission(-1);
                }

                @Override
                public void onLocalRingtoneClicked(DialogFragment dialogFragment) {

                }

                @Override
                public void onRecordRingtoneClicked(DialogFragment dialogFragment) {

                }
            });
            addAudioTypeDialog.show(getParentFragmentManager(),addAudioTypeDialog.getClass().getSimpleName());
        }else{
            requestRecordPermission(-1);
        }
    }

    /**
     * Opens the editor screen with request code 43, which onActivityResult matches; the two bundle
     * values are fixed for this entry point.
     */
    public final void openAudioEditor() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_text_to_voice_save_area", 0);
        bundle.putInt("extra_text_to_voice_upload_for", 1);

        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this,
                deviceForSetting.getDeviceID(),channelId, listType,
                43, bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        TrackProxy.INSTANCE.trackClick(v);
        if (id == R.id.device_setting_audio_edit) {
            showAddAudioTypeDialog();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 with data is handled. The returned ID, when present, is parsed
        // with Integer.valueOf, which throws on non-numeric text, and then the list is reloaded so
        // the new item can be selected.
        if (requestCode == 43 && resultCode == 1 && data != null) {
            String audioId = data.getStringExtra("setting_audio_lib_audio_id");
            if (audioId != null) {
                this.userAudioId = Integer.valueOf(audioId);
            }
            requestUserAudioList();
        }


    }

    /**
     * Reloads the user audio list from the cloud. On success it swaps the app-mall copy for the
     * fetched list, redraws and re-checks the add-row limit, then selects userAudioId on the
     * device. A failure only shows an error toast, and the displayed list stays as it was.
     */
    public final void requestUserAudioList() {
        cloudVoiceApi.fetchVoiceInfo(getMainScope(), deviceForSetting.getCloudDeviceID(), deviceForSetting.getChannelID(),listType, new StatusListener() {
            @Override
            public void onLoading() {

            }


            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (isFromAppMall) {
                        userAudioList = cloudVoiceApi.getUserDefineAudioList();
                    }
                    userAudioAdapter.setData(getUserAudioList());
                    updateAddButtonState();
                    setAudioIdWithDevice(userAudioId);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }
            }
        });
    }

    /**
     * Sends the chosen ID as a one-element array to queryVoiceChannels. The ID is stored in
     * pendingAudioId so the callback can compare it with the current selection.
     */
    public final void setAlarmAudioTypeAndSave(final int audioId) {
        pendingAudioId = audioId;
        int[] audioArray = new int[1];
        audioArray[0] = audioId;
        cloudVoiceApi.queryVoiceChannels(deviceForSetting.getCloudDeviceID(), deviceForSetting.getChannelID(), listType,audioArray,new StatusListener() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onFinish(int error) {
                dismissLoading();
                if (error == 0) {
                    if (isFromAppMall) {
                        userAudioList = cloudVoiceApi.getUserDefineAudioList();
                    }
                    //如果删除的音频Id是正在使用的，则按默认值设置
                    if(pendingAudioId == audioType){
                        audioType = 0;
                        setAudioTypeWithDevice(audioType);
                    }
                    // Both lists are rebound and the add row re-checked, because the number of
                    // user items has changed.
                    userAudioAdapter.setData(getUserAudioList());
                    if (alarmTypeAdapter != null) {
                        alarmTypeAdapter.setData(getSupportedAudioTypeList());
                    }
                    updateAddButtonState();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }
            }
        });
    }


    /**
     * Only ACTION_DOWN updates the coordinates, so a long press uses the point where the finger
     * first landed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        }

        return false;
    }

    /**
     * Runs after the device accepts a new sound. It caches the new value, redraws the row of the
     * old selection, reloads audioType from the cache, then redraws the row of the new selection,
     * so the old check mark is cleared and the new one drawn. For example, switching from type 2
     * to type 5 rebinds the row of 2 and then the row of 5.
     */
    public final void  applyAlarmSettingChange(int detectionType,final int audioType,int playTimes){
        cacheSoundAlarmInfo(detectionType,audioType,playTimes);

        // At 8195 or above the value is handled through the user audio list, which is rebound in
        // full; below that only the matching built-in row is rebound.
        if(this.audioType >= 8195) {
            userAudioAdapter.setData(getUserAudioList());
        }else if (alarmTypeAdapter != null) {
            alarmTypeAdapter.notifyItemRangeChanged(getSupportedAudioTypeList().indexOf(this.audioType), 1);
        }

        loadAlarmInfo();

        if(this.audioType >= 8195){
            userAudioAdapter.setData(getUserAudioList());
        }else if (alarmTypeAdapter != null) {
            alarmTypeAdapter.notifyItemRangeChanged(getSupportedAudioTypeList().indexOf(this.audioType),1);
        }
        saveUserDefAudioAlarm();
    }

    /**
     * Sends a built-in audio type to the device with the current play count. The listener shows
     * loading, and on a non-negative error code applies the change locally; on a negative code it
     * only shows a toast, so local state is untouched.
     */
    public final void setAudioTypeWithDevice(final int audioType){
        DevCallback listener = new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }else {
                    applyAlarmSettingChange(detectionType,audioType,playTimes);
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        };

        if (isFromAppMall) {
           cloudVoiceApi.sendVoiceCommand(getMainScope(), deviceForSetting.getCloudDeviceID(), detectionType, true, alarmFuncList, audioType, playTimes,channelId,listType,listener);
        }else{
            // Detection type 101 is sent through FaceCaptureSettings instead of cloudVoiceApi.
            if(detectionType == 101){
                FaceCaptureSettings.INSTANCE.setSoundAlarm(deviceForSetting.getCloudDeviceID(), channelId, listType, audioType, playTimes, TAG, listener);
            }else{
               cloudVoiceApi.configureVoiceChannel(deviceForSetting.getCloudDeviceID(), detectionType, true, audioType, playTimes, listType, channelId, listener);
            }
        }
    }



    /**
     * Same flow as setAudioTypeWithDevice for a user audio ID, except that detection type 101 is
     * not routed to FaceCaptureSettings here.
     */
    public final  void setAudioIdWithDevice(final int audioId){
        DevCallback listener = new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }else {
                    applyAlarmSettingChange(detectionType,audioId,playTimes);

                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        };
        if (isFromAppMall) {
            cloudVoiceApi.sendVoiceCommand(getMainScope(), deviceForSetting.getCloudDeviceID(), detectionType, true, alarmFuncList,audioId,playTimes,channelId,listType,listener);
        }else{
            cloudVoiceApi.configureVoiceChannel(deviceForSetting.getCloudDeviceID(), detectionType, true,audioId, playTimes, listType, channelId, listener);
        }
    }

    /**
     * Changes only the play count and keeps the current sound. The commands pass false where the
     * audio setters pass true. On success the count is cached, loadAlarmInfo reads it back, and
     * the row text is built from the reloaded field rather than the argument.
     */
    public final void  saveSoundAlarmType(final int playTimes){
        DevCallback listener = new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }else {
                    cacheSoundAlarmInfo(detectionType,audioType,playTimes);
                    loadAlarmInfo();
                    playTimesItemView.updateRightTv(String.valueOf(SettingPersonalizedAudioListFragment.this.playTimes) + getString(R.string.play_times_unit));
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        };
        if (isFromAppMall) {
            cloudVoiceApi.sendVoiceCommand(getMainScope(), deviceForSetting.getCloudDeviceID(), detectionType, false, alarmFuncList, audioType,playTimes,channelId,listType,listener);
        }else{
            if(detectionType == 101){
                FaceCaptureSettings.INSTANCE.setSoundAlarm(deviceForSetting.getCloudDeviceID(), channelId, listType, audioType, playTimes, TAG, listener);
            } else {
                cloudVoiceApi.configureVoiceChannel(deviceForSetting.getCloudDeviceID(), detectionType, false, audioType,playTimes,listType,channelId,listener);
            }
        }
    }


    @Override
    public void onPermissionGranted(List<String> permissions) {
        // The permission result can arrive after the activity is gone, so nothing is shown then.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            // Uses pendingValue because the ID passed to requestRecordPermission is not carried
            // through the system permission prompt.
            showRecordDialog(pendingValue);
        }
    }

    /**
     * Three paths: with the microphone permission, the record dialog opens at once; if the tips
     * have not been acknowledged under this key, the tips dialog is shown first; otherwise the
     * system permission request starts. onRequestPermissionTipsRead continues from the tips dialog
     * using the same key.
     */
    public final void requestRecordPermission(int type){
        pendingValue = type;
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog(type);
        } else if (!isRequestPermissionTipsKnown(getActivity(), "permission_tips_known_alarm_microphone")) {
            showRequestPermissionTipsDialog(getString(R.string.permission_tips_microphone));
        } else {
            PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean doNotAskAgain) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Any denial, whether or not the user chose not to be asked again, leads to the dialog
        // that points to the permission settings.
        showSettingPermissionDialog(getString(R.string.permission_setting_microphone));
    }

    @Override
    public void onRequestPermissionTipsRead() {
        requestPermissionTipsRead("permission_tips_known_alarm_microphone", Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The record dialog is given 15000 as its final argument. An existing item keeps its name, and
     * a new one (ID -1) gets the default custom name.
     */
    public final void showRecordDialog(int type){
        UserDefineAudioBean bean =  findUserAudioById(type);
        SettingCustomRingtoneRecordDialog dialog = SettingCustomRingtoneRecordDialog.newInstance(deviceForSetting.getDevID(), deviceForSetting.getChannelID(), listType, 1, type,1, bean != null ? bean.getAudioName() : getString(R.string.custom_audio_default_name), 15000);
        dialog.setRingtoneSavedListener(new SettingCustomRingtoneRecordDialog.OnRingtoneSavedListener() {
            @Override
            public void onRingtoneSaved(SettingCustomRingtoneRecordDialog dialog, String ringtoneID, String ringtoneName) {
                // The saved ID comes back as text and is parsed with Integer.valueOf, so a
                // non-numeric ID throws before the list reloads.
                userAudioId = Integer.valueOf(ringtoneID);
                requestUserAudioList();
                dialog.dismiss();
            }
        });
        dialog.show(getParentFragmentManager(),TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
