/*
 * Shows a two-section list of ringtones (section 0 held in greeterRingtones, section 1 in
 * alarmRingtones) and lets the user choose, preview, record, add, rename and delete entries. With
 * FROM_AUDIO_LIB, a tap asks the device to test-play the entry, and leaving returns the chosen id
 * to the calling activity. With FROM_GREETER, a tap is written to the device at once for the
 * current direction and is rolled back if that fails. Every device request returns an id that is
 * kept in a field. appEventHandler routes each answer to its handler by matching event.id against
 * those fields, and a loading indicator stays up while requests are pending. initData must run
 * before initView, because the adapter is built from the lists and the selected id that initData
 * fills.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.ipc.app.AppConfig;
import com.jaltatia.ipc.bean.AudioLibAudioFileBean;
import com.jaltatia.ipc.bean.AudioRingtoneAdjustBean;
import com.jaltatia.ipc.bean.CloudVoiceEntryBean;
import com.jaltatia.ipc.bean.GreeterBean;
import com.jaltatia.ipc.bean.GreeterFile;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.ipc.ui.common.MenuPopupWindow;
import com.jaltatia.ipc.util.PermissionHelper;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.TPMediaPlayer;
import base.common.util.FileUtils;
import base.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  @描述     告警铃声列表
 */
public class SettingAlarmRingtoneListFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, PermissionHelper.Callback, IPCMediaPlayer.OnUploadStatusChangeListener {

    /**
     * Values of the EXTRA_FROM argument; initData falls back to FROM_AUDIO_LIB when the argument
     * is absent.
     */
    public static final int FROM_GREETER = 0;
    public static final int FROM_AUDIO_LIB = 1;

    /**
     * Argument keys read in initData. A missing EXTRA_DIR becomes 3, which is neither 1 nor 2, so
     * setGreeterAudio would send "" in both direction slots and setupTitleBar keeps the default
     * title.
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_DIR = "extra_dir";
    /**
     * Values of ringtoneType. TYPE_UPLOAD makes a new custom entry audio type 4, counts it in
     * cloudCustomCount and uses save area 2 in the record dialog; anything else gives type 2,
     * local counting and save area 1.
     */
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_UPLOAD = 1;

    /**
     * Also the id used when nothing is selected, both in the result returned by finishWithResult
     * and as the rollback target after a deleted greeter selection.
     */
    public static final String DEFAULT_AUDIO_ID = "0";      //无告警铃声

    //界面
    private RecyclerView ringtoneRecyclerView;
    private RingtoneListAdapter ringtoneAdapter;
    private MenuPopupWindow menuPopupWindow;

    //来源
    private int fromMode;
    //问候语和铃声方向：1进门，2离开
    private int direction;

    //数据
    private boolean isCloudMode;
    private ArrayList<String> cloudFileIds;

    //问候语
    private ArrayList<AudioRingtoneAdjustBean> greeterRingtones;
    /**
     * Section 1 of the adapter, and the only list that deleteIndex and editIndex point into. Both
     * lists are shared by reference with the adapter and the item decoration, so they are only
     * changed in place with add, remove and clear, each followed by an adapter notify call.
     */
    private ArrayList<AudioRingtoneAdjustBean> alarmRingtones;
    //铃声录音的铃声类型
    private int ringtoneType;
    /**
     * Passed to the type dialog in updateTypeSelection. addCustomRingtone and handleDeleteResult
     * change them by one, while the list handlers overwrite them with the size of the fetched
     * list.
     */
    private int localCustomCount;   //本地自定义铃声数量
    private int cloudCustomCount;   //云端自定义铃声数量
    /**
     * Only the starting selection given to the adapter in initView; after that the adapter's own
     * selected bean is read through getCurrentAudioId.
     */
    private String selectedAudioId;
    /**
     * Adapter position of the row last applied in greeter mode, refreshed in
     * handleSetGreeterResult when the device accepts the change.
     */
    private int selectedPosition;
    /**
     * Selection to restore if the set-greeter request fails.
     */
    private String previousAudioId;
    /**
     * Id being applied to the device. sendAudioToDevice puts it into the upload packet, and
     * onUploadStatusChange reuses it once the upload ends.
     */
    private String pendingAudioId;
    private boolean audioChanged;   //铃声有修改


    //请求参数
    private int cloudPage0RequestId;
    /**
     * Each field keeps the id of the last request of its kind. Values of zero or below mean the
     * request could not be sent or, for the fields that handlers zero, that it has already been
     * answered.
     */
    private int cloudPage1RequestId;
    private int ringtoneLibRequestId;
    private int renameRequestId;
    private int downloadRequestId;
    private int testRequestId;
    private int deleteRequestId;
    private int alarmLibRequestId;
    private int userDefAlarmRequestId;
    private int setGreeterRequestId;
    private int saveRequestId;
    /**
     * Held until the rename answer arrives, because the local entry is only renamed once the
     * device or cloud reports success.
     */
    private String newRingtoneName;
    /**
     * Index into alarmRingtones. -1 marks a new recording: updateTypeSelection sets it, and
     * showRecordDialog then uses the default custom name.
     */
    private int editIndex;
    private int deleteIndex;

    /**
     * Local playback player; releaseMediaPlayer runs before each new one and in onDestroy, so at
     * most one exists.
     */
    private TPMediaPlayer mediaPlayer;
    /**
     * Created lazily on first upload and reused afterwards, with this fragment as its status
     * listener.
     */
    private IPCMediaPlayer uploadPlayer;

    private static final String TAG = SettingAlarmRingtoneListFragment.class.getSimpleName();

    /**
     * Adapter callbacks. The "none" row is passed on as section -1, index -1, which onItemSelected
     * treats as choosing no ringtone.
     */
    private RingtoneListAdapter.Listener listener = new RingtoneListAdapter.Listener() {
        @Override
        public void onNoneItemClick() {
            onItemSelected(-1, -1);
        }

        @Override
        public void onAddItemClick() {
            updateTypeSelection();
        }

        @Override
        public void onItemMenuClick(final int position, View clickView, int offsetY, int axisY) {
            // Builds a popup for a custom entry. The mark item is relabelled as edit and leads to
            // renaming; the delete item leads to deleting.
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message_delete_or_mark_device_menu, ringtoneRecyclerView, false);
            TextView deleteTv = (TextView) contentView.findViewById(R.id.message_dialog_delete_item);
            TextView markTv = (TextView) contentView.findViewById(R.id.message_dialog_mark_item);

            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopupWindow.dismiss();
                    // Stored before the request is sent, because handleDeleteResult reads the
                    // entry at this index when the answer arrives.
                    deleteIndex = position;
                    deleteRingtone(alarmRingtones.get(position));
                }
            });

            markTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopupWindow.dismiss();
                    editIndex = position;
                    showRenameDialog(alarmRingtones.get(position));
                }
            });
            markTv.setText(getString(R.string.setting_passenger_flow_statistics_edit));

            // Kept in a field so the item click handlers above can dismiss it.
            menuPopupWindow = new MenuPopupWindow(getActivity(), contentView, clickView, offsetY, axisY);
        }

        @Override
        public void onItemClick(int modeIndex, int position) {
            onItemSelected(modeIndex, position);
        }
    };

    /**
     * Placeholder whose empty audio id is what isPlaceholderList looks for; it keeps section 0
     * from being empty until real entries arrive.
     */
    private AudioRingtoneAdjustBean createEmptyBean() {
        return new AudioRingtoneAdjustBean(0, "", "");
    }

    /**
     * Adds a new custom entry after recording or after the text-to-ringtone activity returns. The
     * insert position is taken before the add, as one past the last current entry of section 1.
     * The selection moves to the new entry. In greeter mode it is also applied with type 4 for
     * uploads or 3 otherwise, matching the 2→3 and 4→4 mapping in onItemSelected, and the custom
     * list is re-requested in parallel.
     */
    private void addCustomRingtone(String audioId, String audioName) {
        if (ringtoneType == SettingAlarmRingtoneListFragment.TYPE_UPLOAD) {
            cloudCustomCount++;
        } else {
            localCustomCount++;
        }
        final AudioRingtoneAdjustBean bean = new AudioRingtoneAdjustBean(ringtoneType == SettingAlarmRingtoneListFragment.TYPE_UPLOAD ? 4 : 2, audioId, audioName);
        final int newPos;
        newPos = ringtoneAdapter.getItemPosition(1, alarmRingtones.size() - 1) + 1;
        final int oldPos = ringtoneAdapter.getSelectedPosition();
        final String oldAudioId = getCurrentAudioId();
        ringtoneAdapter.setSelectedAudioId(bean.getAudioID());
        if (fromMode == FROM_GREETER) {
            selectedPosition = newPos;
            pendingAudioId = audioId;
            previousAudioId = oldAudioId;
            int type = (ringtoneType == TYPE_UPLOAD) ? 4 : 3;
            setGreeterAudio(audioId, type);
            requestUserDefAlarmList();
        }
        ringtoneAdapter.notifyItemChanged(oldPos);
        alarmRingtones.add(bean);
        ringtoneAdapter.notifyItemInserted(newPos);
        // Inserting shifts every later row, so those rows are refreshed as well.
        ringtoneAdapter.notifyItemRangeChanged(newPos, ringtoneAdapter.getItemCount() - newPos + 1);
    }

    /**
     * True only for the single empty-id entry that createEmptyBean makes. For example,
     * [placeholder] gives true, while [] and [placeholder, real] give false.
     */
    private boolean isPlaceholderList(List<AudioRingtoneAdjustBean> list) {
        return list.size() == 1 && TextUtils.isEmpty(list.get(0).getAudioID());
    }

    /**
     * Picks the backend by entry: type 4 goes to the cloud voice list, greeter mode goes to the
     * device greeter files, and everything else goes to the audio library. The greeter path parses
     * the id with Integer.valueOf, which throws NumberFormatException for a non-numeric id. A
     * request id above zero means the request was sent; otherwise the error text for that code is
     * shown.
     */
    private void deleteRingtone(AudioRingtoneAdjustBean audioBean) {
        ArrayList<String> idList = new ArrayList<>(1);
        idList.add(audioBean.getAudioID());
        if (audioBean.getAudioType() == 4) {
            deleteRequestId = deviceController.devCloudReqDeleteCloudVoices(idList);
        } else if (fromMode == FROM_GREETER) {
            deleteRequestId = deviceController.devReqDeleteGreeterFile(Integer.valueOf(audioBean.getAudioID()), deviceInfo.getDeviceID(), channelIndex);
        } else {
            int[] types = {1};
            deleteRequestId = deviceController.devReqDeleteAudioOfAudioLib(deviceInfo.getDeviceID(), deviceInfo.getChannelID(), channelIndex, types, idList);
        }

        if (deleteRequestId > 0) {
            showLoading(null);
        } else {
            showToast(deviceController.getErrorMessage(deleteRequestId));
        }
    }

    /**
     * Same three-way backend choice as deleteRingtone. The local name only changes later, in
     * handleRenameResult.
     */
    private void renameRingtone(AudioRingtoneAdjustBean bean) {
        if (bean.getAudioType() == 4) {
            renameRequestId = deviceController.devCloudReqModifyCloudVoiceName(bean.getAudioID(), newRingtoneName);
        } else if (fromMode == FROM_GREETER) {
            renameRequestId = deviceController.devReqModifyUserDefAudioName(deviceInfo.getDeviceID(), true, Integer.valueOf(bean.getAudioID()), newRingtoneName, channelIndex);
        } else {
            ArrayList<String> ids = new ArrayList<>(1);
            ids.add(bean.getAudioID());
            ArrayList<String> names = new ArrayList<>(1);
            names.add(newRingtoneName);
            renameRequestId = deviceController.devReqModifyAudioOfAudioLib(deviceInfo.getDeviceID(), deviceInfo.getChannelID(), channelIndex, ids, names);
        }

        if (renameRequestId > 0) {
            showLoading("");
        } else {
            showToast(deviceController.getErrorMessage(renameRequestId));
        }
    }

    /**
     * Plays a local file on the phone, releasing any earlier player first. The callbacks are
     * empty, so nothing here reacts to progress or to the end of playback.
     */
    private void playRingtone(String fileName) {
        releaseMediaPlayer();
        mediaPlayer = new TPMediaPlayer(new TPMediaPlayer.OnVideoChangeListener() {
            @Override
            public void onVideoViewAdd(TPVideoView tpVideoView, TPMediaPlayer player) {
            }

            @Override
            public void onVideoViewRemove() {

            }

            @Override
            public void onVideoProgressUpdate(int progress) {

            }

            @Override
            public void onVideoUTCTimeUpdate(long utcTime) {

            }

            @Override
            public void onVideoFinished() {

            }
        }, getActivity(), fileName, 4);
        mediaPlayer.play();
    }

    /**
     * Only one of the two blocks runs, since fromMode holds a single value. Audio-library mode
     * refreshes the old and new rows and asks the device to test-play the entry: cloud entries
     * (type 4) go as 2, others as 1. Greeter mode records the previous id for rollback, then
     * applies the new one. A type 1 entry is first uploaded as a bundled file. Other types are
     * mapped 2→3, 3→1, 4→4 and anything else→0, so a type 3 entry from section 0 is sent with type
     * 1.
     */
    private void onItemSelected(int modeIndex, int position) {
        //点击试听
        if (fromMode == SettingAlarmRingtoneListFragment.FROM_AUDIO_LIB) {
            int backUpPos = ringtoneAdapter.getSelectedPosition();
            ringtoneAdapter.notifyItemChanged(backUpPos);

            if (modeIndex == -1 || position == -1) {
                ringtoneAdapter.notifyItemChanged(0);
                // 不用告警
            } else {
                int adapterPos = ringtoneAdapter.getItemPosition(modeIndex, position);
                ringtoneAdapter.notifyItemChanged(adapterPos);

                AudioRingtoneAdjustBean bean;
                if (modeIndex == 0) {
                    bean = greeterRingtones.get(position);
                } else {
                    bean = alarmRingtones.get(position);
                }
                int type = bean.getAudioType() == 4 ? 2 : 1;
                testRequestId = deviceController.devReqTestAudioOfAudioLib(deviceInfo.getDeviceID(), deviceInfo.getChannelID(), channelIndex, bean.getAudioID(), type, true);
                if (testRequestId > 0) {
                    showLoading("");
                } else {
                    showToast(deviceController.getErrorMessage(testRequestId));
                }
            }
        }
        //设置设备的问候语
        if (fromMode == FROM_GREETER) {
            selectedPosition = ringtoneAdapter.getItemPosition(modeIndex, position);
            previousAudioId = getCurrentAudioId();
            if (modeIndex == -1 || position == -1) {
                pendingAudioId = DEFAULT_AUDIO_ID;
                setGreeterAudio(pendingAudioId, 0);
            } else {
                AudioRingtoneAdjustBean bean;
                if (modeIndex == 0) {
                    bean = greeterRingtones.get(position);
                } else {
                    bean = alarmRingtones.get(position);
                }
                pendingAudioId = bean.getAudioID();
                if (bean.getAudioType() == 1) {
                    // The upload ends in onUploadStatusChange, which then makes the set-greeter
                    // request.
                    sendAudioToDevice(getRingtoneUri(Integer.valueOf(pendingAudioId)));
                } else {
                    int type;
                    switch (bean.getAudioType()) {
                        case 2:
                            type = 3;
                            break;
                        case 3:
                            type = 1;
                            break;
                        case 4:
                            type = 4;
                            break;
                        default:
                            type = 0;
                    }
                    // 直接发请求
                    setGreeterAudio(pendingAudioId, type);
                }
            }
        }
    }

    /**
     * Prefilled with the current name. On confirm, the text goes into newRingtoneName before
     * renameRingtone runs, which relies on that field.
     */
    private void showRenameDialog(final AudioRingtoneAdjustBean bean) {
        CommonWithPicEditTextDialog
                .newInstance(getString(R.string.setting_please_input_custom_ringtone_name), true, false, 3, bean.getAudioName())
                .setOnConfirmClickListener(new CommonWithPicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(CommonWithPicEditTextDialog dialog) {
                        dialog.dismiss();

                        newRingtoneName = dialog.getEditText().getText();
                        renameRingtone(bean);
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    /**
     * Uploads a bundled ringtone file to the device. The buffer is sized for three 4-byte ints and
     * the path plus one byte, and is filled in this order: pending id, direction, 4, then the
     * path. The 51 operation is sent before the play type is set and the 50 operation carries the
     * buffer; that order is kept as written.
     */
    private void sendAudioToDevice(String path) {
        if (uploadPlayer == null) {
            uploadPlayer = new IPCMediaPlayer(getActivity(), deviceInfo.getDeviceID(), channelIndex, deviceController);
            uploadPlayer.setOnUploadStatusChangeListener(this);
        }
        if (uploadPlayer != null) {
            uploadPlayer.doOperation(-1, 51);
            uploadPlayer.setPlayType(16);
            TPByteArrayJNI byteArrayJNI = new TPByteArrayJNI(4 + 4 + 4 + 1 + path.length());
            byteArrayJNI.putInt(Integer.valueOf(pendingAudioId));
            byteArrayJNI.putInt(direction);
            byteArrayJNI.putInt(4);
            byteArrayJNI.putString(path);
            uploadPlayer.doOperation(-1, 50, -1, -1, -1L, byteArrayJNI);
        }
        showLoading("");
    }

    @Override
    public void onDisplaySaverPicIDCallBack(int callBack) {
    }

    @Override
    public void onGreeterFileIDCallBack(int callBack) {
    }

    /**
     * The id goes in the enter slot when direction is 1 or the leave slot when it is 2, and the
     * other slot is "". For example, direction 2 with id "7" sends ("", "7"). If the request
     * cannot be sent, only a toast is shown and no loading indicator.
     */
    private void setGreeterAudio(String audioId, int type) {
        setGreeterRequestId = deviceController.devReqSetGreeterAudio(type, direction == 1 ? audioId : "", direction == 2 ? audioId : "", deviceInfo.getDeviceID(), channelIndex);
        if (setGreeterRequestId <= 0) {
            showToast(deviceController.getErrorMessage(setGreeterRequestId));
        } else {
            showLoading("");
        }
    }

    /**
     * Returns DEFAULT_AUDIO_ID when the adapter has no selected bean.
     */
    private String getCurrentAudioId() {
        return ringtoneAdapter.getSelectedBean() == null ? DEFAULT_AUDIO_ID : ringtoneAdapter.getSelectedBean().getAudioID();
    }

    /**
     * isCloudMode is true for any nonzero channelIndex. In that case the cloud pages are not
     * requested and updateTypeSelection skips the type dialog. Greeter mode fills both lists at
     * once from the cached greeter config. Audio-library mode converts a real alarm-clock id to an
     * audio id, adds the placeholder and requests library lists 3 (section 0) and 2 (section 1).
     * Requests that are never sent leave their ids at 0, which dismissLoadingIfDone counts as
     * finished.
     */
    private void initData() {
        selectedAudioId = getArguments().getString("setting_audio_lib_audio_id", DEFAULT_AUDIO_ID);
        fromMode = getArguments().getInt(EXTRA_FROM, FROM_AUDIO_LIB);
        direction = getArguments().getInt(EXTRA_DIR, 3);
        audioChanged = false;

        greeterRingtones = new ArrayList<>();
        alarmRingtones = new ArrayList<>();
        cloudFileIds = new ArrayList<>();

        isCloudMode = channelIndex != 0;
        if (!isCloudMode) {
            cloudPage0RequestId = deviceController.devCloudReqGetCloudVoiceListByPage(0);
            cloudPage1RequestId = deviceController.devCloudReqGetCloudVoiceListByPage(1);
        }
        if (fromMode == FROM_GREETER) {
            loadGreeterRingtones();
            loadAlarmRingtones();
        } else {
            if (!TextUtils.isEmpty(selectedAudioId) && !selectedAudioId.equals(DEFAULT_AUDIO_ID)) {
                selectedAudioId = AudioRingtoneAdjustBean.getAudioIDFromAudioAlarmClockID(selectedAudioId);
            }
            if (greeterRingtones.isEmpty()) {
                greeterRingtones.add(createEmptyBean());
            }
            ringtoneLibRequestId = deviceController.devReqGetAudioLibList(deviceInfo.getDeviceID(), deviceInfo.getChannelID(),
                    channelIndex, 3);
            alarmLibRequestId = deviceController.devReqGetAudioLibList(deviceInfo.getDeviceID(), deviceInfo.getChannelID(),
                    channelIndex, 2);
        }
        // Loading is shown if any request was sent; the failed ones are then reported one by one.
        if (cloudPage0RequestId > 0 || cloudPage1RequestId > 0 || ringtoneLibRequestId > 0 || alarmLibRequestId > 0) {
            showLoading("");
        }
        if (!isCloudMode) {
            showErrorIfFailed(cloudPage0RequestId);
            showErrorIfFailed(cloudPage1RequestId);
        }
        if (fromMode == FROM_AUDIO_LIB) {
            showErrorIfFailed(ringtoneLibRequestId);
            showErrorIfFailed(alarmLibRequestId);
        }
    }

    /**
     * The adapter and the decoration get the same list objects that the handlers change later.
     */
    private void initView(View view) {
        setupTitleBar();
        ringtoneRecyclerView = (RecyclerView) view.findViewById(R.id.setting_alarm_ringtone_list_rv);
        ringtoneRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ringtoneAdapter = new RingtoneListAdapter(greeterRingtones, alarmRingtones, selectedAudioId, channelIndex, listener);
        ringtoneRecyclerView.setAdapter(ringtoneAdapter);
        ringtoneRecyclerView.addItemDecoration(new RingtoneItemDecoration(greeterRingtones, alarmRingtones));
    }

    /**
     * When permission is missing, the result arrives in onPermissionGranted or onPermissionDenied.
     */
    private void checkRecordPermission() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
        } else {
            PermissionHelper.requestPermissions(this, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * A finished recording comes back through addCustomRingtone, which adds it to section 1 and
     * selects it.
     */
    private void showRecordDialog() {
        String audioName;
        if (editIndex != -1) {
            audioName = alarmRingtones.get(editIndex).getAudioName();
        } else {
            audioName = getString(R.string.setting_ringtone_custom);
        }
        int saveArea = ringtoneType == SettingAlarmRingtoneListFragment.TYPE_UPLOAD ? 2 : 1;
        SettingCustomRingtoneRecordDialog
                .newInstance(deviceInfo.getDeviceID(), channelIndex, saveArea, -1, 4, (editIndex == -1) ? getString(R.string.setting_ringtone_custom) : audioName)
                .setOnRecordFinishListener(new SettingCustomRingtoneRecordDialog.OnRecordFinishListener() {
                    @Override
                    public void onRecordFinish(SettingCustomRingtoneRecordDialog dialog, String audioId, String audioName) {
                        dialog.dismiss();
                        addCustomRingtone(audioId, audioName);
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    /**
     * Resets editIndex so the record dialog treats the next entry as new. The type dialog gets
     * both counts. Speech leads to the permission check and recording, while text-to-ringtone
     * opens the save-area screen with request code 43.
     */
    private void updateTypeSelection() {
        editIndex = -1;
        if (!isCloudMode) {
            SettingCustomRingtoneTypeDialog typeDialog = SettingCustomRingtoneTypeDialog.newInstance(cloudCustomCount, localCustomCount);
            typeDialog.setListener(new SettingCustomRingtoneTypeDialog.RingtoneTypeListener() {
                @Override
                public void onSpeechSelected(DialogFragment dialog, int type) {
                    dialog.dismiss();
                    ringtoneType = type;
                    checkRecordPermission();
                }

                @Override
                public void onTextToRingtoneSelected(DialogFragment dialog, int type) {
                    dialog.dismiss();
                    ringtoneType = type;
                    openSaveAreaSetting(type);
                }
            });
            typeDialog.show(getFragmentManager(), typeDialog.getClass().getSimpleName());
        } else {
            ringtoneType = TYPE_RECORD;
            checkRecordPermission();
        }
    }

    /**
     * Only request 43 from openSaveAreaSetting with result code 1 is handled; a null intent is
     * ignored. The extras use the same keys as finishWithResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.log(TAG, "onActivityResult:" + requestCode + "-" + resultCode);
        if (requestCode == 43 && resultCode == 1) {
            if (intent != null) {
                String audioId = intent.getStringExtra("setting_audio_lib_audio_id");
                String audioName = intent.getStringExtra("setting_audio_lib_audio_name");
                addCustomRingtone(audioId, audioName);
            }
        }
    }

    /**
     * Returns true so the back press is handled here and the result is set before finishing.
     */
    @Override
    public boolean onBackPressed() {
        finishWithResult();
        return true;
    }

    /**
     * In audio-library mode it returns the alarm-clock form of the selected id, the reverse of the
     * conversion in initData, with result code 1. With no selection it returns "0" and "". Greeter
     * mode just finishes, because every choice was already sent to the device when it was tapped.
     */
    private void finishWithResult() {
        if (fromMode == FROM_AUDIO_LIB) {
            AudioRingtoneAdjustBean bean = ringtoneAdapter.getSelectedBean();
            Intent intent = new Intent();
            String audioId = DEFAULT_AUDIO_ID;
            String audioName = "";
            if (bean != null) {
                audioId = bean.getAlarmClockAudioID();
                audioName = bean.getAudioName();
            }
            intent.putExtra("setting_audio_lib_audio_id", audioId);
            intent.putExtra("setting_audio_lib_audio_name", audioName);
            activity.setResult(1, intent);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finishWithResult();
                break;
        }
    }

    /**
     * Request code 43 here must match the one checked in onActivityResult.
     */
    private void openSaveAreaSetting(int saveType) {
        Bundle extra = new Bundle();
        extra.putInt("extra_save_area", saveType);
        DeviceSettingModifyActivity.startForResult(activity, this, deviceInfo.getDeviceID(),
                listType, channelIndex, 43, extra);
    }

    private void markAudioChanged() {
        audioChanged = true;
    }

    /**
     * Requests are sent in initData before the listener is registered, and answers are only routed
     * through appEventHandler after that. The registration is undone in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_alarm_ringtone_list, container, false);
        initData();
        initView(view);

        deviceController.registerEventListener(appEventHandler);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceController.unregisterEventListener(appEventHandler);
        releaseMediaPlayer();
    }

    /**
     * Shows the dialog that points to system settings whether or not the user chose never to be
     * asked again.
     */
    @Override
    public void onPermissionDenied(List<String> permission, boolean isNeverAsking) {
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_microphone));
    }

    /**
     * Checks again before opening the dialog, since the callback does not itself say which
     * permission was granted.
     */
    @Override
    public void onPermissionGranted(List<String> permission) {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
        }
    }

    /**
     * Ignored once the activity is finishing. On success the uploaded file is applied with type 2
     * and loading stays up until that answer arrives. On failure, four result codes each get their
     * own message and any other code gets a generic one.
     */
    @Override
    public void onUploadStatusChange(boolean uploadDone, int result) {
        if (activity.isFinishing()) {
            return;
        }
        if (uploadDone) {
            setGreeterAudio(pendingAudioId, 2);
        } else {
            dismissLoading();
            if (result == 10) {
                showToast(getString(R.string.setting_upload_greeter_file_storage_error));
            } else if (result == 34) {
                showToast(getString(R.string.setting_upload_greeter_file_full_id_error));
            } else if (result == 53) {
                showToast(getString(R.string.setting_upload_greeter_file_space_error));
            } else if (result == 54) {
                showToast(getString(R.string.setting_upload_greeter_no_storage_card));
            } else {
                showToast(getString(R.string.setting_upload_greeter_file_failed));
            }
        }
    }

    /**
     * Reads the cached greeter config with no request: the enter files when direction is 1,
     * otherwise the leave files. Type 2 files go to section 1, and each one adds to
     * localCustomCount.
     */
    private void loadAlarmRingtones() {
        GreeterBean bean = deviceController.devGetGreeterConfig(deviceInfo.getDeviceID(), channelIndex);
        List<GreeterFile> files = bean.getGreeterFiles(direction == 1);
        for (GreeterFile audio : files) {
            if (audio.getType() == 2) {
                localCustomCount++;
                alarmRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(audio));
            }
        }
    }

    /**
     * Sets the starting selection to the enter or leave id and puts type 3 files into section 0,
     * adding the placeholder if there are none.
     */
    private void loadGreeterRingtones() {
        GreeterBean bean = deviceController.devGetGreeterConfig(deviceInfo.getDeviceID(), channelIndex);
        selectedAudioId = direction == 1 ? bean.getEnterID() : bean.getLeaveID();
        List<GreeterFile> files = bean.getGreeterFiles(direction == 1);
        for (GreeterFile audio : files) {
            if (audio.getType() == 3) {
                greeterRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(audio));
            }
        }
        if (greeterRingtones.isEmpty()) {
            greeterRingtones.add(createEmptyBean());
        }
    }

    /**
     * Subfolder of AppConfig.ROOT_PATH where bundled ringtone assets are copied.
     */
    private static final String EXTERNAL_DIR_NAME = "audios";

    /**
     * Builds ROOT_PATH/audios/ringtone_file_id_<id>.alaw; id 5 gives ringtone_file_id_5.alaw. The
     * asset is copied only when the file does not exist yet, and the result is returned as a file
     * URI string.
     */
    private String getRingtoneUri(int audioId) {
        File savePath = new File(AppConfig.ROOT_PATH + File.separator + EXTERNAL_DIR_NAME + File.separator + "ringtone_file_id_".concat(String.valueOf(audioId)).concat(".alaw"));
        if (!savePath.exists()) {
            FileUtils.copyAssetToFile(getActivity(), "ringtone_file_id_".concat(String.valueOf(audioId)).concat(".alaw"),
                    "ringtone_file_id_".concat(String.valueOf(audioId)).concat(".alaw"), EXTERNAL_DIR_NAME, AppConfig.ROOT_PATH);
        }
        return Uri.fromFile(savePath).toString();
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleEvent(event);
        }
    };

    /**
     * The first field whose id matches wins. Handlers that zero their field stop a later event
     * with the same id from matching again.
     */
    private void handleEvent(IPCAppEvent.AppEvent event) {
        if (event.id == cloudPage0RequestId) {
            handleCloudPage0(event);
        } else if (event.id == cloudPage1RequestId) {
            handleCloudPage1(event);
        } else if (event.id == saveRequestId) {
            if (event.param0 == 0) {
                markAudioChanged();
            }
        } else if (event.id == downloadRequestId) {
            Logger.log(TAG, "SettingCloudVoice downloadAudioFile callback:" + event.param0);
            if (event.param0 == 5) {
                playRingtone(new String(event.buffer));
            }
        } else if (event.id == ringtoneLibRequestId) {
            handleRingtoneLibList(event);
        } else if (event.id == alarmLibRequestId) {
            handleAlarmLibList(event);
        } else if (event.id == testRequestId) {
            handleTestResult(event);
        } else if (event.id == deleteRequestId) {
            handleDeleteResult(event);
        } else if (event.id == renameRequestId) {
            handleRenameResult(event);
        } else if (event.id == setGreeterRequestId) {
            handleSetGreeterResult(event);
        } else if (event.id == userDefAlarmRequestId) {
            handleUserDefAlarmListResult(event);
        }
    }

    /**
     * Loading is hidden only when the set-greeter answer has also arrived; handleSetGreeterResult
     * checks the reverse, so the later of the two answers hides it. The fetched list is not read
     * here.
     */
    private void handleUserDefAlarmListResult(IPCAppEvent.AppEvent event) {
        userDefAlarmRequestId = 0;
        if (setGreeterRequestId <= 0) {
            dismissLoading();
        }
        if (event.param0 != 0) {
            showToast(deviceController.getErrorMessage(event.param1));
        }
    }

    /**
     * On failure the selection goes back to previousAudioId and every row is redrawn. On success
     * the adapter's selected row and selectedPosition are redrawn.
     */
    private void handleSetGreeterResult(IPCAppEvent.AppEvent event) {
        setGreeterRequestId = 0;
        if (userDefAlarmRequestId <= 0) {
            dismissLoading();
        }

        if (event.param0 != 0) {
            showToast(deviceController.getErrorMessage(event.param1));
            ringtoneAdapter.setSelectedAudioId(previousAudioId);
            ringtoneAdapter.notifyDataSetChanged();
        } else {
            int pendingPos = ringtoneAdapter.getSelectedPosition();
            ringtoneAdapter.notifyItemChanged(pendingPos);
            ringtoneAdapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * On success, a selected entry that is being deleted is replaced before removal. Greeter mode
     * selects the first type 3 entry of section 0 and applies it with type 1, with rollback to
     * none; if there is no such entry the selection is unchanged. Otherwise the previous entry is
     * chosen, or entry 1 when index 0 is deleted, or none when it was the only one. For example,
     * deleting index 2 selects index 1. The counter and type are read before remove.
     */
    private void handleDeleteResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            AudioRingtoneAdjustBean bean = ringtoneAdapter.getSelectedBean();
            if (bean != null && bean.getAudioID().equals(alarmRingtones.get(deleteIndex).getAudioID())) {
                if (fromMode == FROM_GREETER) {
                    for (int i = 0 ; i < greeterRingtones.size() ; i ++) {
                        if (greeterRingtones.get(i).getAudioType() == 3) {
                            ringtoneAdapter.setSelectedAudioId(greeterRingtones.get(i).getAudioID());
                            selectedPosition = ringtoneAdapter.getItemPosition(0, i);
                            previousAudioId = DEFAULT_AUDIO_ID;
                            ringtoneAdapter.notifyItemChanged(selectedPosition);
                            setGreeterAudio(greeterRingtones.get(i).getAudioID(), 1);
                            break;
                        }
                    }
                } else {
                    int toSelectPos = deleteIndex > 0 ? deleteIndex - 1 : (alarmRingtones.size() > 1 ? 1 : -1);
                    String toSelectId = toSelectPos == -1 ? "" : alarmRingtones.get(toSelectPos).getAudioID();
                    ringtoneAdapter.setSelectedAudioId(toSelectId);
                    ringtoneAdapter.notifyItemChanged(toSelectPos != -1 ? ringtoneAdapter.getItemPosition(1, toSelectPos) : 0);
                }
            }

            if (alarmRingtones.get(deleteIndex).getAudioType() == 4) {
                cloudCustomCount--;
            } else {
                localCustomCount--;
            }
            alarmRingtones.remove(deleteIndex);
            int adapterPos = ringtoneAdapter.getItemPosition(1, deleteIndex);
            ringtoneAdapter.notifyItemRemoved(adapterPos);
            // Rows after the removed one moved up, so they are refreshed.
            ringtoneAdapter.notifyItemRangeChanged(adapterPos, ringtoneAdapter.getItemCount() - adapterPos + 1);
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
        }
    }

    /**
     * Uses the editIndex that the menu stored, so that index must still point at the same entry
     * when the answer arrives.
     */
    private void handleRenameResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            alarmRingtones.get(editIndex).setAudioName(newRingtoneName);
            ringtoneAdapter.notifyItemChanged(ringtoneAdapter.getItemPosition(1, editIndex));
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
        }
    }

    /**
     * Success and one specific param0/lparam pair close the loading indicator silently; any other
     * answer shows the error text first.
     */
    private void handleTestResult(IPCAppEvent.AppEvent event) {
        Logger.log(TAG, "handleTestAudioOfAudioLib, param0:" + event.param0 + ", lparam:" + event.lparam);
        if (event.param0 == 0) {
            dismissLoading();
        } else if (event.param0 == -10 && event.lparam == -67606L) {
            dismissLoading();
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
            dismissLoading();
        }
    }

    /**
     * The id is zeroed before dismissLoadingIfDone runs so this request counts as done. A null or
     * empty list leaves section 1 unchanged. Otherwise the placeholder is dropped,
     * localCustomCount becomes the list size and the entries are appended.
     */
    private void handleAlarmLibList(IPCAppEvent.AppEvent event) {
        alarmLibRequestId = 0;
        if (event.param0 == 0) {
            ArrayList<AudioLibAudioFileBean> beanList = deviceController.devGetAudioLibList(deviceInfo.getDeviceID(), deviceInfo.getChannelID(), channelIndex, 2);
            if (beanList != null && !beanList.isEmpty()) {
                localCustomCount = beanList.size();
                if (isPlaceholderList(alarmRingtones)) {
                    alarmRingtones.clear();
                }
                for (int i = 0 ; i < beanList.size() ; i ++) {
                    alarmRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(beanList.get(i)));
                }
                ringtoneAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
        }
        dismissLoadingIfDone();
    }

    /**
     * Library type 3 fills section 0. Cloud page 0 appends to the same section, so the order of
     * entries follows the order in which the answers arrive.
     */
    private void handleRingtoneLibList(IPCAppEvent.AppEvent event) {
        ringtoneLibRequestId = 0;
        if (event.param0 == 0) {
            ArrayList<AudioLibAudioFileBean> beanList = deviceController.devGetAudioLibList(deviceInfo.getDeviceID(), deviceInfo.getChannelID(), channelIndex, 3);
            if (beanList != null && !beanList.isEmpty()) {
                if (isPlaceholderList(greeterRingtones)) {
                    greeterRingtones.clear();
                }
                for (int i = 0 ; i < beanList.size() ; i ++) {
                    greeterRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(beanList.get(i)));
                }
                ringtoneAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
        }
        dismissLoadingIfDone();
    }

    /**
     * Cloud page 0 goes to section 0; whichever answer arrives first removes the placeholder.
     */
    private void handleCloudPage0(IPCAppEvent.AppEvent event) {
        cloudPage0RequestId = 0;
        if (event.param0 == 0) {
            ArrayList<CloudVoiceEntryBean> beanList = deviceController.devGetCloudVoiceListByPage(0);
            if (beanList != null && !beanList.isEmpty()) {
                if (isPlaceholderList(greeterRingtones)) {
                    greeterRingtones.clear();
                }
                for (int i = 0 ; i < beanList.size() ; i ++) {
                    cloudFileIds.add(beanList.get(i).getFileId());
                    greeterRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(beanList.get(i)));
                }
                ringtoneAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
        }
        dismissLoadingIfDone();
    }

    /**
     * Cloud page 1 goes to section 1 and sets cloudCustomCount to the page size.
     */
    private void handleCloudPage1(IPCAppEvent.AppEvent event) {
        cloudPage1RequestId = 0;
        if (event.param0 == 0) {
            ArrayList<CloudVoiceEntryBean> beanList = deviceController.devGetCloudVoiceListByPage(1);
            if (beanList != null && !beanList.isEmpty()) {
                cloudCustomCount = beanList.size();
                if (isPlaceholderList(alarmRingtones)) {
                    alarmRingtones.clear();
                }
                for (int i = 0 ; i < beanList.size() ; i ++) {
                    cloudFileIds.add(beanList.get(i).getFileId());
                    alarmRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(beanList.get(i)));
                }
                ringtoneAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
        }
        dismissLoadingIfDone();
    }

    /**
     * Does nothing when no player exists, so it can run before every new playback and again in
     * onDestroy.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * If the request cannot be sent, its id stays at zero or below, so handleSetGreeterResult
     * alone decides when loading is hidden.
     */
    private void requestUserDefAlarmList() {
        userDefAlarmRequestId = deviceController.devReqGetUserDefAudioAlarmList(deviceInfo.getDeviceID(), channelIndex, true);
        if (userDefAlarmRequestId <= 0) {
            showToast(deviceController.getErrorMessage(userDefAlarmRequestId));
        }
    }

    /**
     * Covers only the four list requests. An id at zero or below, whether answered, never sent or
     * failed to send, counts as done; for example, in greeter mode only the cloud page ids can
     * hold this back.
     */
    private void dismissLoadingIfDone() {
        if (cloudPage0RequestId <= 0 && cloudPage1RequestId <= 0 && ringtoneLibRequestId <= 0 && alarmLibRequestId <= 0) {
            dismissLoading();
        }
    }

    /**
     * Greeter mode with direction 1 or 2 uses the enter or leave title; any other case keeps the
     * alarm ringtone title. The back arrow goes to onClick, which calls finishWithResult.
     */
    private void setupTitleBar() {
        String title = getString(R.string.setting_alarm_ringtone_voice);
        if (fromMode == FROM_GREETER) {
            if (direction == 1) {
                title = getString(R.string.setting_ringtone_enter);
            } else if (direction == 2) {
                title = getString(R.string.setting_ringtone_leave);
            }
        }
        titleBar.setCenterText(title, getResources().getColor(R.color.black_80));
        titleBar.setLeftClickListener(this);
    }

    /**
     * Request ids at zero or below are error codes, and getErrorMessage turns them into text.
     */
    private void showErrorIfFailed(int reqId) {
        if (reqId <= 0) {
            showToast(deviceController.getErrorMessage(reqId));
        }
    }
}
