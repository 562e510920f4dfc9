/*
 * Shows the greeter ringtones of one device channel as a built-in list and a list of recorded
 * custom files, and lets the user choose none, a built-in or a custom one, record a new one, or
 * re-record or delete a custom one. Every choice first sets pendingRingtoneId and then sends a
 * request through appContext. handleAppEvent matches each reply to the stored request id, copies
 * pending into currentRingtoneId on success or rolls it back on failure, and redraws both lists.
 * Built-in entries not of type 3 are first uploaded through IPCMediaPlayer, and the upload
 * callback then sends the set request. A finished recording first asks for the custom list again,
 * and the list reply then applies the new file id.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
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
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.bean.GreeterBean;
import com.jaltatia.ipc.bean.GreeterFile;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.RecyclerViewHolder;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.ui.share.DividerItemDecoration;
import com.jaltatia.ipc.util.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device setting greeter ringtone list fragment.
 */
public class SettingRingtoneListFragment extends BaseModifyDeviceSettingInfoFragment
        implements View.OnClickListener,View.OnTouchListener, IPCMediaPlayer.OnUploadStatusChangeListener, PermissionUtil.PermissionCallback {
    /**
     * Together with the next three constants this builds the local audio path in getRingtoneUri:
     * APP_DIR_PATH/audios/ringtone_file_id_<id>.alaw, so id 5 gives ringtone_file_id_5.alaw.
     */
    public static final String AUDIO_DIR_NAME = "audios";
    public static final String FRAGMENT_TAG = SettingRingtoneListFragment.class.getSimpleName();
    public static final String RINGTONE_FILE_ID_PREFIX = "ringtone_file_id_";
    public static final String ALAW_FILE_SUFFIX = ".alaw";
    private View rootView;
    private RelativeLayout noneLayout;
    private ImageView noneSelectedIv;
    private RecyclerView systemRecyclerView;
    private SystemRingtoneAdapter systemAdapter;
    private IPCMediaPlayer mediaPlayer;
    private RelativeLayout customResultLayout;
    /**
     * File URI of the built-in entry being previewed, set just before previewRingtone writes it
     * into the upload buffer.
     */
    private String ringtonePath;
    /**
     * Only the non-custom entries (type other than 2) of the greeter config; it backs
     * SystemRingtoneAdapter and is filled once, in loadGreeterConfig.
     */
    private ArrayList<GreeterFile> greeterFiles = new ArrayList<>();

    private int greeterType; //* Setting value type: 1.Welcome 2.Goodbye

    /**
     * Id the device has confirmed; it alone drives the selection marks, and 0 means no ringtone.
     */
    private int currentRingtoneId;
    /**
     * Set on each click or recording and reset to currentRingtoneId whenever a request fails.
     */
    private int pendingRingtoneId; //* Maintain the pending result ID
    /**
     * Custom file being recorded; -1 asks the record dialog for a new file, any other value
     * re-records that file.
     */
    private int customRingtoneId;

    /**
     * These three hold the ids returned by appContext requests, matched against event.id in
     * handleAppEvent; a value of 0 or less is an error code, not a pending request.
     */
    private int setGreeterRequestId;
    private int deleteRequestId;
    private int listRequestId;

    /**
     * Popup of the most recent long press; its two item listeners dismiss it before acting.
     */
    private ActionPopupWindow optionsPopup;
    /**
     * Last touch-down position in screen coordinates, recorded by onTouch and used to place the
     * long-press popup.
     */
    private float touchDownX;
    private float touchDownY;
    private CustomRingtoneAdapter customAdapter;
    private RecyclerView customRecyclerView;

    /**
     * Sends operation 51, the same one previewRingtone issues before each new preview, then
     * releases and drops the player so the next preview builds a fresh one.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.doOperation(-1, 51);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_ringtone_list, container, false);
        // Must run before initViews, which reads currentRingtoneId and greeterFiles to draw the
        // lists and selection marks.
        loadGreeterConfig();
        initViews(rootView);
        // Replies to every request arrive through this listener; onDestroy unregisters it.
        appContext.registerEventListener(appEventHandler);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
        releasePlayer();
    }

    private void loadGreeterConfig() {
        Bundle bundle = getArguments();
        // Type 1 is used when the argument is missing.
        greeterType = bundle.getInt("setting_greeter_ringtone_type", 1);
        GreeterBean greeterBean = appContext.devGetGreeterConfig(deviceBean.getDeviceID(), channelId);
        currentRingtoneId = greeterType == 1 ? greeterBean.getEnterID() : greeterBean.getLeaveID();
        pendingRingtoneId = currentRingtoneId;

        customRingtoneId = -1;
        // Ids from 8192 to 12287 inclusive count as custom, so a current id of 8200 also becomes
        // customRingtoneId.
        if (currentRingtoneId >= 8192 && currentRingtoneId <= 12287) {
            customRingtoneId = currentRingtoneId;
        }
        greeterFiles.clear();
        // Type 2 entries are custom and overwrite customRingtoneId, so the last one wins; every
        // other entry goes to the built-in list.
        for (GreeterFile greeterFile : greeterBean.getGreeterFiles(greeterType == 1)) {
            if (greeterFile.getType() == 2) {
                customRingtoneId = greeterFile.getID();
            } else {
                greeterFiles.add(greeterFile);
            }
        }
    }

    private void initViews(View rootView) {
        setupTitleBar();
        noneLayout = (RelativeLayout) rootView.findViewById(R.id.setting_ringtone_none_layout);
        noneSelectedIv = (ImageView) rootView.findViewById(R.id.setting_ringtone_none_selected_iv);
        // The "none" row is marked only when the confirmed id is 0.
        noneSelectedIv.setVisibility(currentRingtoneId == 0 ? View.VISIBLE : View.GONE);
        customResultLayout = (RelativeLayout) rootView.findViewById(R.id.setting_ringtone_custom_result_layout);
        customResultLayout.setOnClickListener(this);
        // The custom list is set up before the built-in list.
        setupCustomList(rootView);
        systemRecyclerView = (RecyclerView) rootView.findViewById(R.id.setting_ringtones_system_recyclerview);
        systemRecyclerView.setNestedScrollingEnabled(false);
        systemRecyclerView.setHasFixedSize(true);
        systemRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        systemAdapter = new SystemRingtoneAdapter();
        systemRecyclerView.setAdapter(systemAdapter);
        systemRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        ViewUtils.setOnClickListener(this, noneLayout);
    }

    private void setupCustomList(View view) {
        List<GreeterFile> customList = getCustomRingtoneFiles();
        customRecyclerView = (RecyclerView) view.findViewById(R.id.setting_greeter_custom_ringtone_rv);
        customRecyclerView.setNestedScrollingEnabled(false);
        customRecyclerView.setHasFixedSize(true);
        customAdapter = new CustomRingtoneAdapter(getActivity(), R.layout.listitem_user_def_audio);
        customRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        customRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        customRecyclerView.setAdapter(customAdapter);
        customAdapter.setData(customList);
        updateCustomResultVisibility(view);
    }

    /**
     * Hides the add row once the custom count reaches the capability maximum: with a maximum of 3,
     * three files hide it and two show it; a maximum of 0 always hides it.
     */
    private void updateCustomResultVisibility(View view) {
        List<GreeterFile> customList = getCustomRingtoneFiles();
        int userDefMaxNum = appContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId)
                .getUserDefAudioAlarmMaxNum();
        if (customList == null || customList.size() >= userDefMaxNum) {
            ViewUtils.setVisibility(View.GONE, view.findViewById(R.id.setting_ringtone_custom_result_layout));
        } else {
            ViewUtils.setVisibility(View.VISIBLE, view.findViewById(R.id.setting_ringtone_custom_result_layout));
        }
    }

    /**
     * Reads the greeter config from appContext on every call, so it reflects the list and delete
     * replies, unlike greeterFiles.
     */
    private List<GreeterFile> getCustomRingtoneFiles() {
        List<GreeterFile> customGreeterFiles = new ArrayList<>();
        GreeterBean greeterBean = appContext.devGetGreeterConfig(deviceBean.getDeviceID(), channelId);
        for (GreeterFile file : greeterBean.getGreeterFiles(greeterType == 1)) {
            if (file.getType() == 2) {
                customGreeterFiles.add(file);
            }
        }
        return customGreeterFiles;
    }

    /**
     * Returns null for -1 or an id not in the current custom list; showRecordDialog then falls
     * back to the default name.
     */
    private GreeterFile findFileById(int fileId) {
        for (GreeterFile file : getCustomRingtoneFiles()) {
            if (file.getID() == fileId) {
                return file;
            }
        }
        return null;
    }

    private void setupTitleBar() {
        String title = "";
        // Only types 1 and 2 get a title; any other type leaves the center text empty.
        if (greeterType == 1) {
            title = getString(R.string.setting_ringtone_enter);
        } else if (greeterType == 2) {
            title = getString(R.string.setting_ringtone_leave);
        }
        titleBar.setCenterText(title, getResources().getColor(R.color.black_80));
        titleBar.setLeftIconClickListener(this);
    }

    /**
     * Redraws from state: the none mark and the built-in marks from currentRingtoneId, and the
     * custom rows from a fresh config read.
     */
    private void refreshViews() {
        noneSelectedIv.setVisibility(currentRingtoneId == 0 ? View.VISIBLE : View.GONE);
        customAdapter.setData(getCustomRingtoneFiles());
        systemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                settingActivity.finish();
                break;
            case R.id.setting_ringtone_none_layout:
                selectNoneRingtone();
                break;
            // The add icon and the add row both start a new recording, passing -1.
            case R.id.setting_custom_ringtone_add_iv:
                startCustomRecord(-1);
                break;
            case R.id.setting_ringtone_custom_result_layout:
                startCustomRecord(-1);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        }
        // Returning false lets the item's click and long-click listeners still fire after the
        // coordinates are recorded.
        return false;
    }

    @Override
    public void onPermissionGranted(List<String> permissionsGranted) {
        // Checks the permission again before opening the dialog instead of relying on the granted
        // list.
        if (PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissionsDenied, boolean never) {
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_microphone));
    }

    private void startCustomRecord(final int fileId) {
        // Stored before the permission check because showRecordDialog can run later, from
        // onPermissionGranted.
        customRingtoneId = fileId;
        if (PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
        } else {
            PermissionUtil.requestPermission(this, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void showRecordDialog() {
        GreeterFile greeterFile = findFileById(customRingtoneId);
        String fileName = greeterFile != null ? greeterFile.getName() : getString(R.string.setting_ringtone_custom);
        // customRingtoneId tells the dialog whether to create a file (-1) or replace an existing
        // one.
        SettingCustomRingtoneRecordDialog dialog = SettingCustomRingtoneRecordDialog.newInstance(deviceBean.getDeviceID(), channelId,
                greeterType, customRingtoneId, 0, fileName);
        dialog.setRecordListener(new SettingCustomRingtoneRecordDialog.OnRecordCompleteListener() {
            @Override
            public void onRecordComplete(SettingCustomRingtoneRecordDialog dialogFragment, int fileId) {
                dialogFragment.dismiss();
                // The returned id is applied only after the list reply in handleAppEvent, so the
                // new file is in the custom list by then.
                pendingRingtoneId = fileId;
                requestCustomRingtoneList();
            }
        });
        dialog.show(getFragmentManager(), SettingRingtoneListFragment.FRAGMENT_TAG);
    }

    private void deleteCustomRingtone(int fileId) {
        // The id being deleted is held in pendingRingtoneId, so the reply handler can tell whether
        // it was the active selection. On failure pending is restored from currentRingtoneId.
        pendingRingtoneId = fileId;
        // Removes the record dialog's temporary recording on a background thread while the delete
        // request is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(SettingCustomRingtoneRecordDialog.tempRecordPath);
                if (file != null && file.exists())
                    file.delete();
            }
        }).start();
        deleteRequestId = appContext.devReqDeleteGreeterFile(pendingRingtoneId, deviceBean.getDeviceID(), channelId);
        if (deleteRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(deleteRequestId));
            pendingRingtoneId = currentRingtoneId;
        }
    }

    private void selectNoneRingtone() {
        // Id 0 means no ringtone, matching the none mark in refreshViews.
        pendingRingtoneId = 0;
        applyRingtone(pendingRingtoneId);
    }

    private void previewRingtone() {
        // The player is created once and reused; it reports the upload result to
        // onUploadStatusChange.
        if (mediaPlayer == null) {
            mediaPlayer = new IPCMediaPlayer(getActivity(), deviceBean.getDeviceID(), channelId, appContext);
            mediaPlayer.setOnUploadStatusChangeListener(this);
        }
        if (mediaPlayer != null) {
            mediaPlayer.doOperation(-1, 51);

            mediaPlayer.setPlayType(16);
            // Sized as 12 bytes for the three putInt values plus the path length and one more
            // byte; a 16-character path gives 29.
            TPByteArrayJNI byteArrayJNI = new TPByteArrayJNI(12 + ringtonePath.length() + 1);
            byteArrayJNI.putInt(pendingRingtoneId);
            byteArrayJNI.putInt(greeterType);
            byteArrayJNI.putInt(0);
            byteArrayJNI.putString(ringtonePath);
            mediaPlayer.doOperation(-1, 50, -1, -1, -1L, byteArrayJNI);
            // Loading stays shown until onUploadStatusChange fails or the set-request reply
            // dismisses it.
            mediaPlayer.doOperation(-1, 0);
        }
        showLoading("");
    }

    private String getRingtoneUri(int ringtoneId) {
        File file = new File(AppPaths.APP_DIR_PATH + File.separator + AUDIO_DIR_NAME +
                File.separator + RINGTONE_FILE_ID_PREFIX.concat(String.valueOf(ringtoneId)).concat(ALAW_FILE_SUFFIX));
        if (!file.exists()) {
            ScreenUtils.copyAssetFile(getActivity(), RINGTONE_FILE_ID_PREFIX.concat(String.valueOf(ringtoneId)).concat(ALAW_FILE_SUFFIX),
                    RINGTONE_FILE_ID_PREFIX.concat(String.valueOf(ringtoneId)).concat(ALAW_FILE_SUFFIX), AUDIO_DIR_NAME, AppPaths.APP_DIR_PATH);
        }
        return Uri.fromFile(file).toString();
    }

    private void applyRingtone(int ringtoneId) {
        // The id goes in the enter slot for type 1 and the leave slot for type 2, with -1 in the
        // other; type 2 with id 7 sends (-1, 7).
        setGreeterRequestId = appContext.devReqSetGreeterAudio(greeterType == 1 ? ringtoneId : -1,
                greeterType == 2 ? ringtoneId : -1, deviceBean.getDeviceID(), channelId);
        if (setGreeterRequestId > 0) {
            showLoading("");
        } else {
            // The request was not sent, so the choice is rolled back and the marks redrawn at
            // once.
            pendingRingtoneId = currentRingtoneId;
            refreshViews();
            showToast(appContext.getErrorMessage(setGreeterRequestId));
        }
    }

    private void requestCustomRingtoneList() {
        listRequestId = appContext.devReqGetUserDefAudioAlarmList(deviceBean.getDeviceID(), channelId, true);
        // On failure only a toast appears; pendingRingtoneId keeps the new file id.
        if (listRequestId <= 0) {
            showToast(appContext.getErrorMessage(listRequestId));
        }
    }

    @Override
    public void onUploadStatusChange(boolean success, int err) {
        if (success) {
            // The upload is done, so the previewed id is now applied; loading stays shown until
            // the set reply.
            applyRingtone(pendingRingtoneId);
        } else {
            dismissLoading();
            // Each known device error code maps to its own message; any other code gets the
            // generic upload failure text.
            if (err == 10) {
                showToast(getString(R.string.setting_upload_greeter_file_storage_error));
            } else if (err == 34) {
                showToast(getString(R.string.setting_upload_greeter_file_full_id_error));
            } else if (err == 53) {
                showToast(getString(R.string.setting_upload_greeter_file_space_error));
            } else if (err == 54) {
                showToast(getString(R.string.setting_upload_greeter_no_storage_card));
            } else {
                showToast(getString(R.string.setting_upload_greeter_file_failed));
            }
        }
    }

    @Override
    public void onGreeterFileIDCallBack(int fileID) {
    }

    /**
     * Routes a reply by request id; param0 of 0 means success and param1 carries the error code
     * passed to getErrorMessage.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == setGreeterRequestId) {
            dismissLoading();
            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
                pendingRingtoneId = currentRingtoneId;
            } else {
                // The pending id is now confirmed, and the add row is rechecked against the
                // maximum.
                currentRingtoneId = pendingRingtoneId;
                updateCustomResultVisibility(rootView);
            }
            refreshViews();
        } else if (deleteRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                customAdapter.setData(getCustomRingtoneFiles());
                // When the deleted file was the current choice, the selection falls back to type 3
                // built-in entries; the loop does not break, so the last such entry wins, and with
                // none the id stays unchanged.
                if (currentRingtoneId == pendingRingtoneId) {
                    for (GreeterFile file : greeterFiles) {
                        // Fall back to a default ringtone
                        if (file.getType() == 3) {
                            currentRingtoneId = file.getID();
                            pendingRingtoneId = currentRingtoneId;
                            systemAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Clears the remembered custom file so the next record starts from -1 unless a row
                // sets it.
                customRingtoneId = -1;
                updateCustomResultVisibility(rootView);
            } else {
                pendingRingtoneId = currentRingtoneId;
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == listRequestId) {
            if (event.param0 == 0) {
                customAdapter.setData(getCustomRingtoneFiles());
                updateCustomResultVisibility(rootView);
                // The new recording is now in the list, so it is applied as the greeter; this is
                // the second step after onRecordComplete.
                applyRingtone(pendingRingtoneId);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    /**
     * Forwards every event to handleAppEvent; registered in onCreateView and unregistered in
     * onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    /**
     * Binds greeterFiles; marks follow currentRingtoneId, so they change only after a confirmed
     * reply, not on the click itself.
     */
    private class SystemRingtoneAdapter extends RecyclerView.Adapter<RingtoneViewHolder> {
        @Override
        public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RingtoneViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.listitem_setting_greeter_ringtone, parent, false));
        }

        @Override
        public void onBindViewHolder(RingtoneViewHolder holder, final int position) {
            holder.titleTv.setText(greeterFiles.get(position).getName());
            if (greeterFiles.get(position).getID() == currentRingtoneId) {
                holder.selectedIv.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIv.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingRingtoneId = greeterFiles.get(position).getID();
                    // Type 3 entries are applied directly; any other built-in entry is first
                    // resolved to a local file and uploaded through previewRingtone.
                    if (greeterFiles.get(position).getType() == 3) {
                        applyRingtone(pendingRingtoneId);
                    }else {
                        ringtonePath = getRingtoneUri(pendingRingtoneId);
                        previewRingtone();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return greeterFiles.size();
        }
    }

    /**
     * Holds the title and selection mark of one built-in row.
     */
    public class RingtoneViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView selectedIv;

        private RingtoneViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_display_data_tv);
            selectedIv = (ImageView) itemView.findViewById(R.id.item_selected_iv);
        }
    }


    /**
     * Rows come from getCustomRingtoneFiles through setData; a tap applies the file, and a long
     * press offers delete or re-record.
     */
    public class CustomRingtoneAdapter extends BaseRecyclerAdapter<GreeterFile> {
        public CustomRingtoneAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindItem(RecyclerViewHolder holder, int position) {
            final GreeterFile greeterFile = items.get(position);

            TextView nameTV = (TextView) holder.getView(R.id.item_custom_edit_audio_name_tv);
            ImageView selectedIv = (ImageView) holder.getView(R.id.item_custom_audio_selected_iv);

            // A custom file with an empty name shows the default custom label.
            ViewUtils.setText(nameTV, greeterFile.getName().isEmpty() ? getString(R.string.setting_ringtone_custom) : greeterFile.getName());
            ViewUtils.setVisibility(currentRingtoneId == greeterFile.getID() ? View.VISIBLE : View.GONE, selectedIv);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingRingtoneId = greeterFile.getID();
                    applyRingtone(greeterFile.getID());
                }
            });
            // Records the touch-down point that the long-press popup below uses for its position.
            holder.itemView.setOnTouchListener(SettingRingtoneListFragment.this);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View longClickView) {
                    View popContentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message_delete_or_mark_device_menu, null);
                    TextView deleteItem = (TextView) popContentView.findViewById(R.id.message_dialog_delete_item);
                    TextView markItem = (TextView) popContentView.findViewById(R.id.message_dialog_mark_item);

                    deleteItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View deleteViewTwo) {
                            optionsPopup.dismiss();
                            deleteCustomRingtone(greeterFile.getID());
                        }
                    });

                    markItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View customViewTwo) {
                            optionsPopup.dismiss();
                            // Re-records the existing file, so the dialog gets its id and name
                            // instead of -1.
                            startCustomRecord(greeterFile.getID());
                        }
                    });

                    // The second menu item is relabeled so it reads as edit.
                    markItem.setText(getString(R.string.setting_passenger_flow_statistics_edit));

                    // The popup is anchored on the pressed row at the last recorded touch-down
                    // point.
                    optionsPopup = new ActionPopupWindow(getActivity(), popContentView, longClickView, (int)touchDownX,(int)touchDownY);
                    return true;
                }
            });
        }

    }
}
