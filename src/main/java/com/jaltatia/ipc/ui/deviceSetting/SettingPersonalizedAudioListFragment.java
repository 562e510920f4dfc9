/*
 * Lets the user choose which sound a device plays when one detection type raises an alarm, and how
 * many times it repeats. Current values come from the app context's cached linkage capability for
 * the detection type passed in the arguments. Built-in sound types and user-recorded sounds each
 * get their own RecyclerView. Each change (select, set play times, delete, record) sends an
 * asynchronous device request and stores the returned request id in a field. appEventHandler
 * matches incoming events against those ids and, on success, reloads the cached settings and
 * redraws the lists. Recording a new sound chains three steps: the dialog returns an audio id, the
 * list is fetched again, and then that id is set as the alarm sound.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.AlarmAudioTypeCapabilityBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.UserDefineAudioBean;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.RecyclerViewHolder;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.ui.share.ListDividerDecoration;
import com.jaltatia.ipc.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click, touch, item-click, upload and permission listener. The touch
 * listener only records where a press started, so the long-press menu can open at that spot.
 */
public class SettingPersonalizedAudioListFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, View.OnTouchListener
        , IPCMediaPlayer.OnUploadStatusChangeListener, SettingItemView.ItemClickListener, PermissionUtil.PermissionCallback {
    /**
     * Used as the fragment-manager tag for both the play-times dialog and the record dialog.
     */
    public static final String tag = SettingPersonalizedAudioListFragment.class.getSimpleName();

    private View rootView;

    /**
     * Read from the arguments, with -1 when the key is absent. It picks which pair of linkage
     * fields loadSoundAlarmSettings copies, and it is sent with every set request.
     */
    private int detectionType;

    private ActionPopupWindow popupMenu;

    /**
     * Screen coordinates of the last ACTION_DOWN on a custom-audio row, used to place the
     * edit/delete popup.
     */
    private float touchRawX;
    private float touchRawY;

    private SystemAudioAdapter systemAudioAdapter;
    private RecyclerView systemAudioRv;

    private CustomAudioAdapter customAudioAdapter;
    private RecyclerView customAudioRv;

    /**
     * Type whose check mark is shown in either list. It is set only from cached settings or reset
     * to 0, never on tap, so a tapped row shows its check only after the device reply and reload.
     */
    private int selectedAudioType;

    private SettingItemView playTimesItem;
    /**
     * Sent with every audio-type request as well, so changing the sound keeps the current repeat
     * count.
     */
    private int playTimes;

    // 大于等于此值的声音类型为自定义声音
    public static final int customAudioIdStart = 8195;
    /**
     * Audio id returned by the record dialog, held until the refreshed list arrives and it can be
     * set as the alarm sound.
     */
    private int selectedCustomAudioId;

    /**
     * Each request-id field holds the id of the latest request of its kind. A newer request of the
     * same kind overwrites it, so only the newest reply is acted on.
     */
    private int setRequestId;
    private int audioListRequestId;
    private int deleteRequestId;
    private int playTimesRequestId;

    // playTimesItem 可选值1～5次
    public static final int maxPlayTimes = 5;

    // 自定义声音添加
    private int maxUserDefAudioNum;
    /**
     * Hidden once the number of user-defined sounds reaches maxUserDefAudioNum.
     */
    private RelativeLayout addLayout;
    /**
     * Audio id to re-record, or -1 for a new recording. It is kept in a field so recording can
     * resume with the same id after the permission grant callback.
     */
    private int pendingRecordIndex;

    // 删除的自定义声音ID
    private int pendingDeleteAudioId;

    /**
     * For every reply, param0 == 0 means success and otherwise param1 is the error code shown to
     * the user. The branches are chosen by matching event.id against the stored request ids.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == setRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // selectedAudioType still holds the previous choice here. This refresh
                    // therefore redraws the old row, and the one after the reload redraws the row
                    // for the newly stored type.
                    if (selectedAudioType >= customAudioIdStart) {
                        customAudioAdapter.setData(getUserDefAudioList());
                    } else if (systemAudioAdapter != null) {
                        systemAudioAdapter.refreshItem(getSystemAudioTypes().indexOf(selectedAudioType), SystemAudioAdapter.EVENT_CHECK_MARK);
                    }
                    // Re-reads playTimes and selectedAudioType from the cached capability. The
                    // type is reset to 0 if it matches neither list.
                    loadSoundAlarmSettings();
                    if (selectedAudioType >= customAudioIdStart) {
                        customAudioAdapter.setData(getUserDefAudioList());
                    } else if (systemAudioAdapter != null) {
                        systemAudioAdapter.refreshItem(getSystemAudioTypes().indexOf(selectedAudioType), SystemAudioAdapter.EVENT_CHECK_MARK);
                    }

                    // 每次设置完毕测试改声音
                    testUserDefAudioAlarm();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == playTimesRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    loadSoundAlarmSettings();
                    // After the reload, playTimes holds the stored count, shown as the number
                    // followed by the times suffix.
                    playTimesItem.setRightText(String.valueOf(playTimes) + getString(R.string.common_times));
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == deleteRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // Deleting the sound that is currently selected moves the selection to type 0
                    // locally. That check mark appears only because the system list is rebound
                    // just below.
                    if (pendingDeleteAudioId == selectedAudioType) {
                        selectedAudioType = 0; // 设置默认选项为告警提示音
                    }
                    customAudioAdapter.setData(getUserDefAudioList());
                    if (systemAudioAdapter != null) {
                        systemAudioAdapter.setData(getSystemAudioTypes());
                    }
                    updateAddButtonVisibility();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == audioListRequestId) {
                // No dismissLoading here, because requestCustomAudioList shows no loading. The set
                // request below shows one, and its reply arrives in the first branch.
                if (event.param0 == 0) {
                    customAudioAdapter.setData(getUserDefAudioList());
                    updateAddButtonVisibility();
                    // Last step of the record chain: the new id becomes the alarm sound once the
                    // list that contains it has been fetched.
                    requestSetCustomAudioType(selectedCustomAudioId);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personalized_audio_list, container, false);
        // initData must run before initViews, since the views read playTimes, deviceBean and
        // channelId. The handler is registered last because its branches touch the adapters.
        initData();
        initViews(rootView);
        appContext.registerEventListener(appEventHandler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so replies that arrive after the view is
        // gone are not delivered to this handler.
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionGranted(List<String> perms) {
        // Checks RECORD_AUDIO again, since the grant callback may cover other permissions, then
        // resumes with the id saved before the request.
        if (PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog(pendingRecordIndex);
        }
    }

    @Override
    public void onPermissionDenied(List<String> perms, boolean askAgain) {
        // Any denial, whether or not it can be asked again, leads to the dialog that points the
        // user to the microphone setting.
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_microphone));
    }

    @Override
    public void onUploadStatusChange(boolean isFull, int fileId) {
    }

    @Override
    public void onGreeterFileIDCallBack(int fileId) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 自定义提示音
            case R.id.setting_custom_audio_add_layout:
                // -1 starts a recording for a new sound instead of replacing an existing one.
                openCustomAudioRecord(-1);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press position is recorded. Returning false leaves the event to the row's click
        // and long-click listeners.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        }
        return false;
    }

    @Override
    public void onItemClick(SettingItemView item) {
        switch (item.getId()) {
            case R.id.personalized_audio_play_times_item:
                showPlayTimesDialog();
                break;
        }
    }

    @Override
    public void onSwitchClick(SettingItemView item) {
    }

    private void showPlayTimesDialog() {
        final ArrayList<String> timesList = new ArrayList<>();
        // Builds labels from "1" plus the suffix up to "5" plus the suffix, so a label's index is
        // one less than its count.
        for (int i = 1; i <= maxPlayTimes; i++) {
            timesList.add(String.valueOf(i) + getString(R.string.common_times));
        }
        // The preselected index comes from the current playTimes. A value outside 1 to 5 makes
        // indexOf return -1.
        SettingGreeterMuteTriggersDialog.newInstance(getString(R.string.setting_personalized_audio_play_times)
                , timesList, timesList.indexOf(String.valueOf(playTimes) + getString(R.string.common_times)))
                .setListener(new SettingGreeterMuteTriggersDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(SettingGreeterMuteTriggersDialog dialog, String item) {
                        // The label's index plus one is the count: picking the third entry gives
                        // index 2, so 3 is sent. playTimes itself changes only when the reply
                        // reloads it.
                        requestSetPlayTimes(timesList.indexOf(item) + 1);
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), tag);
    }

    private void openCustomAudioRecord(int id) {
        // Stored before the permission check, because onPermissionGranted needs the id when the
        // request has to be asked first.
        pendingRecordIndex = id;
        if (PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog(id);
        } else {
            PermissionUtil.requestPermission(this, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void showRecordDialog(int id) {
        // For a new recording (-1) no audio normally matches, so the dialog gets the default
        // custom-ringtone name.
        UserDefineAudioBean bean = findUserDefAudio(id);
        SettingCustomRingtoneRecordDialog.newInstance(deviceBean.getDeviceID(), channelId, 0, id, 1
                , bean != null ? bean.getAudioName() : getString(R.string.setting_ringtone_custom))
                .setRecordListener(new SettingCustomRingtoneRecordDialog.OnRecordCompleteListener() {
                    @Override
                    public void onRecordComplete(SettingCustomRingtoneRecordDialog dialog, int audioID) {
                        // The id is held, and the list is re-fetched first, so the set request
                        // happens only after the handler has the list that includes the new sound.
                        selectedCustomAudioId = audioID;
                        requestCustomAudioList();
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), tag);
    }

    private void initData() {
        Bundle data = getArguments();
        // Requires an arguments Bundle. With the key missing, detectionType is -1 and
        // loadSoundAlarmSettings keeps its field defaults.
        detectionType = data.getInt("setting_detection_type", -1);
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();

        // Caps how many user-defined sounds may exist. updateAddButtonVisibility compares the list
        // size against it.
        maxUserDefAudioNum = appContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId).getUserDefAudioAlarmMaxNum();
        loadSoundAlarmSettings();
        pendingRecordIndex = -1;
    }

    private void loadSoundAlarmSettings() {
        // Reads the app context's cached bean only; no device request is sent.
        LinkageCapabilityBean linkageBean = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
        // Each case copies the repeat count and sound type for one detection kind from 0 to 18.
        // For any other value both fields stay as they were.
        switch (detectionType) {
            case 0:
                playTimes = linkageBean.getMdSoundAlarmTimes();
                selectedAudioType = linkageBean.getMdSoundAlarmType();
                break;
            case 1:
                playTimes = linkageBean.getOdSoundAlarmTimes();
                selectedAudioType = linkageBean.getOdSoundAlarmType();
                break;
            case 2:
                playTimes = linkageBean.getIdSoundAlarmTimes();
                selectedAudioType = linkageBean.getIdSoundAlarmType();
                break;
            case 3:
                playTimes = linkageBean.getPpdSoundAlarmTimes();
                selectedAudioType = linkageBean.getPpdSoundAlarmType();
                break;
            case 4:
                playTimes = linkageBean.getLcdSoundAlarmTimes();
                selectedAudioType = linkageBean.getLcdSoundAlarmType();
                break;
            case 5:
                playTimes = linkageBean.getErSoundAlarmTimes();
                selectedAudioType = linkageBean.getErSoundAlarmType();
                break;
            case 6:
                playTimes = linkageBean.getLrSoundAlarmTimes();
                selectedAudioType = linkageBean.getLrSoundAlarmType();
                break;
            case 7:
                playTimes = linkageBean.getWdSoundAlarmTimes();
                selectedAudioType = linkageBean.getWdSoundAlarmType();
                break;
            case 8:
                playTimes = linkageBean.getPgSoundAlarmTimes();
                selectedAudioType = linkageBean.getPgSoundAlarmType();
                break;
            case 9:
                playTimes = linkageBean.getFmSoundAlarmTimes();
                selectedAudioType = linkageBean.getFmSoundAlarmType();
                break;
            case 10:
                playTimes = linkageBean.getPdSoundAlarmTimes();
                selectedAudioType = linkageBean.getPdSoundAlarmType();
                break;
            case 11:
                playTimes = linkageBean.getTlSoundAlarmTimes();
                selectedAudioType = linkageBean.getTlSoundAlarmType();
                break;
            case 12:
                playTimes = linkageBean.getTtSoundAlarmTimes();
                selectedAudioType = linkageBean.getTtSoundAlarmType();
                break;
            case 13:
                playTimes = linkageBean.getTltSoundAlarmTimes();
                selectedAudioType = linkageBean.getTltSoundAlarmType();
                break;
            case 14:
                playTimes = linkageBean.getWfdSoundAlarmTimes();
                selectedAudioType = linkageBean.getWfdSoundAlarmType();
                break;
            case 15:
                playTimes = linkageBean.getScSoundAlarmTimes();
                selectedAudioType = linkageBean.getScSoundAlarmType();
                break;
            case 16:
                playTimes = linkageBean.getAeSoundAlarmTimes();
                selectedAudioType = linkageBean.getAeSoundAlarmType();
                break;
            case 17:
                playTimes = linkageBean.getFdSoundAlarmTimes();
                selectedAudioType = linkageBean.getFdSoundAlarmType();
                break;
            case 18:
                playTimes = linkageBean.getCdSoundAlarmTimes();
                selectedAudioType = linkageBean.getCdSoundAlarmType();
                break;
            default:
                break;
        }

        // 当前选中的声音已不存在（如已被删除）时，强制为默认声音
        if (!isSystemAudioType(selectedAudioType) && !hasUserDefAudio(selectedAudioType)) {
            selectedAudioType = 0;
        }
    }

    /**
     * Linear scan of the user-defined list by audio id. An empty list gives false.
     */
    private boolean hasUserDefAudio(int audioType) {
        boolean has = false;
        for (int i = 0; i < getUserDefAudioList().size(); i++) {
            if (getUserDefAudioList().get(i).getAudioID() == audioType) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Linear scan of the supported built-in types. An empty list gives false.
     */
    private boolean isSystemAudioType(int audioType) {
        boolean isSystem = false;
        for (int i = 0; i < getSystemAudioTypes().size(); i++) {
            if (getSystemAudioTypes().get(i) == audioType) {
                isSystem = true;
                break;
            }
        }
        return isSystem;
    }

    private void initViews(View rootView) {
        initTitleBar();

        playTimesItem = (SettingItemView) rootView.findViewById(R.id.personalized_audio_play_times_item);
        // Shows the count with the times suffix as the item's top-left text, and routes taps to
        // onItemClick.
        playTimesItem.setLeftTopText(String.valueOf(playTimes).concat(getString(R.string.common_times))).setOnItemClickListener(this).setVisibility(View.VISIBLE);

        addLayout = (RelativeLayout) rootView.findViewById(R.id.setting_custom_audio_add_layout);
        addLayout.setOnClickListener(this);

        initSystemAudioList(rootView);
        initCustomAudioList(rootView);
    }

    private void initTitleBar() {
        titleBar.updateDividerVisibility(View.VISIBLE);
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
        titleBar.updateCenterText(getString(R.string.setting_ipc_warning_voice_type));
    }

    private void initSystemAudioList(View rootView) {
        List<Integer> alarmAudioDataList = getSystemAudioTypes();
        systemAudioRv = (RecyclerView) rootView.findViewById(R.id.setting_system_audio_rv);
        systemAudioRv.setNestedScrollingEnabled(false);
        systemAudioRv.setHasFixedSize(true);
        // An empty built-in list hides its title, the list and the play-times item, and leaves
        // systemAudioAdapter null. This is why the event handler checks it before use.
        if (alarmAudioDataList.isEmpty()) {
            ViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.setting_system_audio_list_title_tv), systemAudioRv, playTimesItem);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.setting_system_audio_list_title_tv), systemAudioRv, playTimesItem);
            systemAudioAdapter = new SystemAudioAdapter(getActivity(), R.layout.listitem_setting_greeter_ringtone);
            systemAudioRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            systemAudioRv.a(new ListDividerDecoration(getActivity(), 1));
            systemAudioRv.setAdapter(systemAudioAdapter);
            systemAudioAdapter.setData(alarmAudioDataList);
        }
    }

    private List<Integer> getSystemAudioTypes() {
        // Fetched from the capability bean on each call. The list's order gives the adapter
        // positions that the event handler looks up with indexOf.
        return appContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId).getSupportedAudioTypeList();
    }

    private void requestSetAudioType(int audioType) {
        // The true flag goes with an audio type, and playTimes is passed so the count is kept. A
        // positive result is a request id; otherwise the value itself is looked up as an error
        // code.
        setRequestId = appContext.devReqSetSmartEventAlarmAudioTypeOrPlayTimes(deviceBean.getDeviceID(), detectionType, true, audioType, playTimes, channelId);
        if (setRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(setRequestId));
        }
    }

    private void requestSetCustomAudioType(int audioId) {
        // Sends the same request as requestSetAudioType. It is called with user-defined ids from
        // custom rows and from the record chain.
        setRequestId = appContext.devReqSetSmartEventAlarmAudioTypeOrPlayTimes(deviceBean.getDeviceID(), detectionType, true, audioId, playTimes, channelId);
        if (setRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(setRequestId));
        }
    }

    /**
     * Builds the delete/edit popup for one user-defined sound. Edit re-records under the same id.
     */
    private void showCustomAudioMenu(View parent, final int audioId, final int position) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message_delete_or_mark_device_menu, null);
        TextView delete = (TextView) contentView.findViewById(R.id.message_dialog_delete_item);
        TextView mark = (TextView) contentView.findViewById(R.id.message_dialog_mark_item);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupMenu is assigned at the end of this method. The listeners read it only when
                // tapped, by which time it holds this popup.
                popupMenu.dismiss();
                requestDeleteCustomAudio(audioId);
            }
        });
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                openCustomAudioRecord(audioId);
            }
        });
        mark.setText(getString(R.string.setting_passenger_flow_statistics_edit));
        // Opened at the last touch-down coordinates, which the row's touch listener recorded
        // before the long press fired.
        popupMenu = new ActionPopupWindow(getActivity(), contentView, parent, (int) touchRawX, (int) touchRawY);
    }

    private void requestCustomAudioList() {
        // No loading is shown, and a failure is reported at once. The reply is handled in the
        // audioListRequestId branch.
        audioListRequestId = appContext.devReqGetUserDefAudioAlarmList(deviceBean.getDeviceID(), channelId, false);
        if (audioListRequestId <= 0) {
            showToast(appContext.getErrorMessage(audioListRequestId));
        }
    }

    private void testUserDefAudioAlarm() {
        // Plays the selected type on the device. The request id is not stored, so its reply is
        // ignored.
        appContext.devReqTestUserDefAudioAlarm(deviceBean.getDeviceID(), selectedAudioType, true, channelId);
    }

    private void requestDeleteCustomAudio(int audioId) {
        // Remembered so the delete reply can tell whether the removed sound was the selected one.
        pendingDeleteAudioId = audioId;
        int[] audioIDList = new int[]{audioId};
        deleteRequestId = appContext.devReqDeleteUserDefAudios(deviceBean.getDeviceID(), audioIDList, channelId);
        if (deleteRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(deleteRequestId));
        }
    }

    private void requestSetPlayTimes(int times) {
        // The false flag goes with a count. selectedAudioType is passed unchanged, and times
        // becomes the stored count after the reply.
        playTimesRequestId = appContext.devReqSetSmartEventAlarmAudioTypeOrPlayTimes(deviceBean.getDeviceID(), detectionType, false, selectedAudioType, times, channelId);
        if (playTimesRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(playTimesRequestId));
        }
    }

    private void initCustomAudioList(View rootView) {
        List<UserDefineAudioBean> alarmAudioDataList = getUserDefAudioList();
        AlarmAudioTypeCapabilityBean alarmCapability = appContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId);
        maxUserDefAudioNum = alarmCapability.getUserDefAudioAlarmMaxNum();
        // Shows the whole custom-audio section only if the device supports user-defined alarm
        // sounds. The adapter below is created either way, so the handler can use it without a
        // null check.
        ViewUtils.setVisibility(alarmCapability.IsSupportUserDefAudioAlarm() ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.setting_custom_audio_layout));
        customAudioRv = (RecyclerView) rootView.findViewById(R.id.setting_custom_audio_rv);
        customAudioRv.setNestedScrollingEnabled(false);
        customAudioRv.setHasFixedSize(true);
        customAudioAdapter = new CustomAudioAdapter(getActivity(), R.layout.listitem_user_def_audio);
        customAudioRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        customAudioRv.a(new ListDividerDecoration(getActivity(), 1));
        customAudioRv.setAdapter(customAudioAdapter);
        customAudioAdapter.setData(alarmAudioDataList);
        updateAddButtonVisibility();
    }

    private void updateAddButtonVisibility() {
        List<UserDefineAudioBean> alarmAudioDataList = getUserDefAudioList();
        // Hides the add button once the count reaches the maximum: with a maximum of 5 and 5
        // sounds it is hidden, and after one is deleted, 4 < 5 shows it again. A null list shows
        // it.
        if (alarmAudioDataList != null && alarmAudioDataList.size() >= maxUserDefAudioNum) {
            ViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.setting_custom_audio_add_layout));
        } else {
            ViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.setting_custom_audio_add_layout));
        }
    }

    private List<UserDefineAudioBean> getUserDefAudioList() {
        return appContext.devGetUserDefAudioAlarmList(deviceBean.getDeviceID(), channelId);
    }

    /**
     * Returns the first sound with the given id, or null when none matches.
     */
    private UserDefineAudioBean findUserDefAudio(int audioID) {
        List<UserDefineAudioBean> userDefList = getUserDefAudioList();
        for (int i = 0; i < userDefList.size(); i++) {
            if (userDefList.get(i).getAudioID() == audioID) {
                return userDefList.get(i);
            }
        }
        return null;
    }

    /**
     * Binds built-in sound types. The check mark and click action use the outer fragment's state.
     */
    public class SystemAudioAdapter extends BaseRecyclerAdapter<Integer> {
        /**
         * Payload passed to refreshItem when only a row's selection changes.
         */
        private static final int EVENT_CHECK_MARK = 1;

        public SystemAudioAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            final int type = dataList.get(position);
            final TextView nameTV = (TextView) holder.getView(R.id.item_display_data_tv);
            final ImageView checkIV = (ImageView) holder.getView(R.id.item_selected_iv);
            // Only the row whose type equals selectedAudioType shows the check mark.
            ViewUtils.setVisibility(type == selectedAudioType ? View.VISIBLE : View.GONE, checkIV);

            // Only types 0 to 11 have a label here. For any other type the text view is left as it
            // was.
            switch (type) {
                case 0:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_alarm));
                    break;
                case 1:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_notice));
                    break;
                case 2:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_alert_area));
                    break;
                case 3:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_dangerous_area));
                    break;
                case 4:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_no_parking));
                    break;
                case 5:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_monitoring_area));
                    break;
                case 6:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_welcome));
                    break;
                case 7:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_no_touching));
                    break;
                case 8:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_no_admittance));
                    break;
                case 9:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_deep_water));
                    break;
                case 10:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_no_climbing));
                    break;
                case 11:
                    ViewUtils.setText(nameTV, getString(R.string.setting_personalized_audio_rubbish_classify));
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only sends the request. The check moves after the success reply
                    // reloads the stored type.
                    requestSetAudioType(type);
                }
            });
        }
    }

    /**
     * Binds user-defined sounds. A tap selects the sound, and a long press opens the edit/delete
     * menu.
     */
    public class CustomAudioAdapter extends BaseRecyclerAdapter<UserDefineAudioBean> {
        public CustomAudioAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            final UserDefineAudioBean audioBean = dataList.get(position);
            final TextView nameTV = (TextView) holder.getView(R.id.item_custom_edit_audio_name_tv);
            final ImageView checkIV = (ImageView) holder.getView(R.id.item_custom_audio_selected_iv);
            // An empty name shows the default custom-ringtone label.
            ViewUtils.setText(nameTV, audioBean.getAudioName().isEmpty() ? getString(R.string.setting_ringtone_custom) : audioBean.getAudioName());
            ViewUtils.setVisibility(selectedAudioType == audioBean.getAudioID() ? View.VISIBLE : View.GONE, checkIV);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSetCustomAudioType(audioBean.getAudioID());
                }
            });
            // Records the touch-down position that the long-press menu uses for its placement.
            holder.itemView.setOnTouchListener(SettingPersonalizedAudioListFragment.this);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the row's click, which would
                    // change the selection, does not fire as well.
                    showCustomAudioMenu(v, audioBean.getAudioID(), position);
                    return true;
                }
            });
        }
    }
}
