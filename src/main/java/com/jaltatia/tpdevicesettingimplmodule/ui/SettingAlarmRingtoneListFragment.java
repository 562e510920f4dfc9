/*
 * Shows a device's ringtone list in a RecyclerView built from two lists held by
 * AlarmRingtoneListViewModel: device ringtones (section 0) and cloud ringtones (section 1). The
 * fromType argument picks the mode. With 0, each pick is sent to the device at once through
 * updateAlarmAudio. With 1 to 3, a pick triggers viewModel.testAudio and the selection is returned
 * to the activity on exit. Long-pressing a row opens a popup that deletes or renames a cloud
 * ringtone, and results come back through the LiveData observers set up in startObserve. New
 * ringtones come from the record dialog or from DeviceSettingModifyActivity (request 43), and
 * addRingtone appends them to the cloud list.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AlarmRingtoneListViewModel;
import app.audio.RingtoneSectionDecoration;
import app.binding5.RecyclerBinding;
import app.devicesetting.CloudVoiceApi;
import app.devicesetting.GreeterConfig;
import app.devicesetting.SettingAudioManagerImp;
import app.track.TrackProxy;

import callbacks.ResponseHandler;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterBean;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;

import java.util.List;

import kotlin.Pair;



/**
 * Implements View.OnClickListener so the title bar back arrow, registered in updateTitle, is
 * handled by onClick.
 */
public class SettingAlarmRingtoneListFragment extends BaseModifyDeviceSettingInfoFragment<RecyclerBinding> implements View.OnClickListener {
    private static final String TAG = "SettingAlarmRingtoneListFragment";
    private RecyclerView recyclerView;

    /**
     * Mode selector read from arguments, defaulting to 1. 0 pushes each pick to the device, 1 to 3
     * return the pick on finish, and any other value does neither.
     */
    private int fromType;
    /**
     * For mode 0, 1 takes the greeter enter ID and 2 the leave ID. The default 3 gets the leave ID
     * in initData, but updateAlarmAudio sends both ID slots empty for it.
     */
    private int direction;
    /**
     * "0" or empty means no ringtone. Any other value is converted by
     * getAudioIDFromAudioAlarmClockID before the adapter receives it.
     */
    private String initialAudioId;
    /**
     * Defaults to -1 and is only passed through to testAudio.
     */
    private int volume;
    private boolean supportsAudioLib;

    /**
     * Count of cloud items with audio type 4, seeded from getCloudCount, raised by addRingtone,
     * lowered by onDeleteResult and shown in the type dialog.
     */
    private int typeCountA;
    /**
     * Count of the other cloud items, seeded from getDeviceCount and updated in the same places as
     * typeCountA.
     */
    private int typeCountB;
    /**
     * Holds the rename text between the dialog confirm and onEditNameResult, which writes it into
     * the list only after the server accepts it.
     */
    private String editedName;
    /**
     * Cloud-list index being renamed. showRingtoneTypeDialog sets -1 to mark a new recording,
     * which gives the record dialog the default name.
     */
    private int editIndex;
    /**
     * Chooser result: 1 creates audio type 4 and counts toward typeCountA. Any other value creates
     * type 2 and counts toward typeCountB. It is 0 when supportsAudioLib is true.
     */
    private int ringtoneType;
    /**
     * Mode 0 only: the ID being pushed to the device.
     */
    private String selectedAudioId;
    /**
     * Mode 0 only: the ID to restore in the adapter if updateAlarmAudio fails.
     */
    private String currentAudioId;
    /**
     * Adapter position redrawn after a successful updateAlarmAudio, so callers set it before the
     * call.
     */
    private int selectedIndex;
    /**
     * Cloud index of the ringtone whose deletion is pending. onDeleteResult reads it to find and
     * remove the item.
     */
    private int playIndex;

    /**
     * Kept in a field so both popup button handlers can dismiss it.
     */
    private FingertipPopupWindow popupWindow;
    private AlarmRingtoneListViewModel viewModel;
    private AudioRingtoneAdapter adapter;

    /**
     * Shared singleton used for the greeter list reload and device updates, which bypass the view
     * model.
     */
    private final CloudVoiceApi audioApi = SettingAudioManagerImp.INSTANCE;

    @Override
    public RecyclerBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment framework attaches the returned view
        // itself.
        return RecyclerBinding.inflate(inflater, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press is consumed and finishWithResult alone decides the
        // activity result.
        finishWithResult();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before the id check, so every click is recorded, not just the back arrow.
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.title_bar_left_back_iv) {
            finishWithResult();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to this fragment. initData runs before setupRecyclerView
        // because the adapter needs initialAudioId, and updateTitle reads fromType and direction.
        viewModel = new ViewModelProvider(this).get(AlarmRingtoneListViewModel.class);
        startObserve();
        initData();
        setupRecyclerView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TPLog.d(TAG, "onActivityResult:" + requestCode + "-" + resultCode);
        // 43 is the request code passed in openDeviceSettingModify. Only result code 1 with data
        // appends the ringtone, using the ringtoneType stored when the SD card option was chosen.
        if (requestCode == 43) {
            if (resultCode == 1 && data != null) {
                addRingtone(
                        data.getStringExtra("setting_audio_lib_audio_id"),
                        data.getStringExtra("setting_audio_lib_audio_name")
                );
            }
        }
    }

    @Override
    public void onPermissionGranted(@NonNull List<String> permissions) {
        // Re-checks that the activity is alive and RECORD_AUDIO is held, because the callback can
        // arrive after the fragment has left its activity.
        if (getActivity() != null && !getActivity().isDestroyed() && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
        }
    }

    @Override
    public void onPermissionDenied(@NonNull List<String> permissions, boolean hasDenyForever) {
        // Both ordinary and permanent denial show the settings dialog; hasDenyForever is not
        // consulted.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            showSettingPermissionDialog(getString(R.string.device_setting_alarm_mode_record_permission_setting_tips));
        }
    }

    @Override
    public void onRequestPermissionTipsRead() {
        // Uses the same key that checkRecordPermission tests with isRequestPermissionTipsKnown, so
        // the explanation is tied to the microphone request.
        requestPermissionTipsRead("permission_tips_known_alarm_microphone", Manifest.permission.RECORD_AUDIO);
    }

    private void initData() {
        // With no arguments the defaults are ID "0", fromType 1, direction 3 and volume -1, the
        // same as the per-key defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialAudioId = bundle.getString("setting_audio_lib_audio_id", "0");
            fromType = bundle.getInt("extra_from", 1);
            direction = bundle.getInt("extra_dir", 3);
            volume = bundle.getInt("extra_vol", -1);
        } else {
            initialAudioId = "0";
            fromType = 1;
            direction = 3;
            volume = -1;
        }
        // In mode 0 the argument ID is overridden by the stored greeter config: the enter ID when
        // direction is 1, otherwise the leave ID.
        if (fromType == 0) {
            GreeterBean config = GreeterConfig.Companion.getInstance().getGreeterConfig();
            initialAudioId = direction == 1 ? config.getEnterID() : config.getLeaveID();
        }
        if (!TextUtils.isEmpty(initialAudioId) && !initialAudioId.equals("0")) {
            initialAudioId = AudioRingtoneAdjustBean.getAudioIDFromAudioAlarmClockID(initialAudioId);
        }
        // A non-zero channelId skips the type dialog in showRingtoneTypeDialog and goes straight
        // to recording.
        supportsAudioLib = channelId != 0;

        // The spinner stays up until the finished LiveData emits true in onLoadingFinished.
        showLoading("");
        viewModel.loadList(deviceForSetting.getDevID(), deviceForSetting.getChannelID(), channelId, fromType, direction);
    }

    private void setupRecyclerView(@NonNull View rootView) {
        updateTitle();

        recyclerView = rootView.findViewById(R.id.setting_alarm_ringtone_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(settingActivity));

        // The listener maps adapter events to onRingtoneItemClicked: the default entry reports
        // (-1, -1), and other rows report their section (0 device, otherwise cloud) and index
        // within it.
        adapter = new AudioRingtoneAdapter(
                viewModel.getDeviceRingtones(),
                viewModel.getCloudRingtones(),
                initialAudioId,
                channelId,
                new AudioRingtoneAdapter.OnAudioItemListener() {
                    @Override
                    public void onDefaultAudioSelected() {
                        onRingtoneItemClicked(-1, -1);
                    }

                    @Override
                    public void onItemSelected(int type, int index) {
                        onRingtoneItemClicked(type, index);
                    }

                    @Override
                    public void onMoreClicked() {
                        showRingtoneTypeDialog();
                    }

                    @Override
                    public void onItemLongClick(int position, View anchor, int x, int y) {
                        // The popup needs an activity context, so a long press on a detached
                        // fragment is ignored. Both buttons use position directly as an index into
                        // the cloud list.
                        if (getActivity() == null) return;

                        View popupView = LayoutInflater.from(getActivity())
                                .inflate(R.layout.popup_ringtone_operation, recyclerView, false);
                        TextView playBtn = popupView.findViewById(R.id.ringtone_popup_delete_tv);
                        TextView editBtn = popupView.findViewById(R.id.ringtone_popup_rename_tv);

                        // The button with the delete id leads to applyRingtone, which requests
                        // deletion; the rename button opens the name dialog.
                        playBtn.setOnClickListener(v -> onPlayClicked(position, v));
                        editBtn.setOnClickListener(v -> onEditClicked(position, v));
                        // The rename label is set in code, whatever text the layout carries.
                        editBtn.setText(getString(R.string.device_setting_alarm_mode_rename));

                        popupWindow = new FingertipPopupWindow(getActivity(), popupView, anchor, x, y);
                    }

                    private void onPlayClicked(int position, View view) {
                        if (popupWindow != null) popupWindow.dismiss();
                        // Stored before the request because onDeleteResult reads it to locate the
                        // removed item.
                        playIndex = position;
                        applyRingtone(viewModel.getCloudRingtones().get(position));
                    }

                    private void onEditClicked(int position, View view) {
                        if (popupWindow != null) popupWindow.dismiss();
                        // Stored because onEditNameResult and showRecordDialog both read it later.
                        editIndex = position;
                        showEditNameDialog(viewModel.getCloudRingtones().get(position));
                    }
                }
        );

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RingtoneSectionDecoration(
                viewModel.getDeviceRingtones(),
                viewModel.getCloudRingtones()
        ));
    }

    private void updateTitle() {
        // Default alarm title. Mode 0 with direction 1 or 2 gets the greeter enter or leave title,
        // and direction 3 keeps the default. Modes 2 and 3 get the text-to-voice titles.
        String title = getString(R.string.device_setting_alarm_mode_ringtone_title);
        if (fromType == 0) {
            if (direction == 1) {
                title = getString(R.string.device_setting_greeter_enter_ringtone);
            } else if (direction == 2) {
                title = getString(R.string.device_setting_greeter_leave_ringtone);
            }
        } else if (fromType == 2) {
            title = getString(R.string.device_setting_text_to_voice_change_sound);
        } else if (fromType == 3) {
            title = getString(R.string.device_setting_text_to_voice_manage);
        }
        titleBar.updateCenterText(title, ContextCompat.getColor(requireContext(), R.color.titleBarTitleColor));
        // Registers this fragment as the back arrow's click listener so onClick receives it.
        titleBar.updateLeftImage(this);
    }

    private void startObserve() {
        // Observers are tied to the view lifecycle, so callbacks stop when the view is destroyed.
        // Cloud count feeds typeCountA and device count feeds typeCountB.
        viewModel.getListResult().observe(getViewLifecycleOwner(), this::onSetAudioResult);
        viewModel.getFinished().observe(getViewLifecycleOwner(), this::onLoadingFinished);
        viewModel.getTestResult().observe(getViewLifecycleOwner(), this::onSaveResult);
        viewModel.getEditResult().observe(getViewLifecycleOwner(), this::onEditNameResult);
        viewModel.getDeleteResult().observe(getViewLifecycleOwner(), code -> onDeleteResult(code));
        viewModel.getCloudCount().observe(getViewLifecycleOwner(), this::onAudioCountAChanged);
        viewModel.getDeviceCount().observe(getViewLifecycleOwner(), this::onAudioCountBChanged);
    }

    private void onSetAudioResult(Pair<Integer, Integer> result) {
        // Only the first value of the pair is checked. Success redraws the whole list because
        // either section may have changed, and any other code is shown as a network error message.
        if (result.getFirst() == 0) {
            adapter.notifyDataSetChanged();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result.getFirst()));
        }
    }

    private void onLoadingFinished(boolean show) {
        // A false value leaves the spinner showing.
        if (show) dismissLoading();
    }

    private void onSaveResult(Integer result) {
        dismissLoading();
        // -67606 is ignored just like 0; every other code is shown as an error.
        if (result != 0 && result != -67606) {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
    }

    private void onEditNameResult(Integer result) {
        dismissLoading();
        if (result == 0) {
            // editIndex and editedName were stored before the request. The cloud index is
            // converted with section 1 to find the row to redraw.
            viewModel.getCloudRingtones().get(editIndex).setAudioName(editedName);
            adapter.notifyItemChanged(adapter.toAdapterPosition(1, editIndex));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
    }

    private void onAudioCountAChanged(int result) {
        typeCountA = result;
    }

    private void onAudioCountBChanged(int result) {
        typeCountB = result;
    }

    private void addRingtone(String audioId, String audioName) {
        // Precondition: ringtoneType still holds the chooser's value. Example: with 3 cloud items,
        // adapterPos is the position of index 2 plus one, where the appended item will appear.
        if (ringtoneType == 1) {
            typeCountA++;
        } else {
            typeCountB++;
        }
        AudioRingtoneAdjustBean newAudio = new AudioRingtoneAdjustBean(
                ringtoneType == 1 ? 4 : 2,
                audioId, audioName
        );
        int adapterPos = adapter.toAdapterPosition(1, viewModel.getCloudRingtones().size() - 1) + 1;
        // Captured before setSelectedAudioId moves the selection, so the old row can be redrawn
        // and, in mode 0, restored if the device update fails.
        String previousAudioId = getSelectedAudioId();
        int previousPos = adapter.getSelectedPosition();
        adapter.setSelectedAudioId(newAudio.getAudioID());
        // Mode 0 pushes the new ringtone at once, with sound type 4 when ringtoneType is 1 and 3
        // otherwise, then reloads the greeter user list.
        if (fromType == 0) {
            selectedIndex = adapterPos;
            selectedAudioId = audioId;
            currentAudioId = previousAudioId;
            updateAlarmAudio(audioId, ringtoneType == 1 ? 4 : 3);
            loadRingtoneList();
        }
        adapter.notifyItemChanged(previousPos);
        // Added after the old row is redrawn and before notifyItemInserted, so the adapter's count
        // already includes the new item. The range change then redraws the rows from the insert
        // point on.
        viewModel.getCloudRingtones().add(newAudio);
        adapter.notifyItemInserted(adapterPos);
        adapter.notifyItemRangeChanged(adapterPos, adapter.getItemCount() - adapterPos + 1);
    }

    private void showEditNameDialog(AudioRingtoneAdjustBean audio) {
        // The dialog is prefilled with the ringtone's current name.
        CommonWithPicEditTextDialog dialog = CommonWithPicEditTextDialog.newWithEditContent(
                getString(R.string.device_setting_alarm_mode_rename_title),
                true,
                false,
                3,
                audio.getAudioName()
        );

        dialog.setOnConfirmClickListener(d -> {
            d.dismiss();
            // The text is read after dismiss and kept in editedName, because onEditNameResult
            // needs it once the server replies.
            editedName = d.getEditText().getText();
            saveRingtoneName(audio);
        });
        dialog.show(getParentFragmentManager(), TAG);
    }

    private void saveRingtoneName(AudioRingtoneAdjustBean audio) {
        showLoading("");
        // The flag is true for every audio type except 4, the same rule as in applyRingtone. The
        // spinner is dismissed in onEditNameResult.
        viewModel.editRingtone(
                deviceForSetting.getDevID(),
                deviceForSetting.getChannelID(),
                channelId,
                audio.getAudioType() != 4,
                audio.getAudioID(),
                editedName
        );
    }

    private void loadRingtoneList() {
        // Only a failure is reported, as a toast. Success does not touch the adapter here.
        audioApi.loadGreeterUsrDefList(
                deviceForSetting.getDevID(),
                deviceForSetting.getChannelID(),
                channelId,
                deviceForSetting.isSupportAudioLib(),
                new ResponseHandler<Unit>() {
                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onResponse(int errorCode, Unit result, String errorMsg) {
                        if (errorCode != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }
                }
        );
    }

    private void updateAlarmAudio(String audioId, int soundEnum) {
        // The ID goes into the first slot for direction 1 and the second for direction 2, and the
        // other slot gets "". For direction 3 both are empty. onRequest shows the spinner and
        // onResponse hides it.
        audioApi.updateVoiceParams(
                deviceForSetting.getDevID(),
                channelId,
                listType,
                soundEnum,
                direction == 1 ? audioId : "",
                direction == 2 ? audioId : "",
                deviceForSetting.isSupportAudioLib(),
                new ResponseHandler<Unit>() {
                    @Override
                    public void onResponse(int errorCode, Unit result, String errorMsg) {
                        dismissLoading();
                        if (errorCode != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                            // On failure the selection reverts to currentAudioId, set by the
                            // caller, and the whole list is redrawn.
                            adapter.setSelectedAudioId(currentAudioId);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On success the adapter's currently selected row and selectedIndex,
                            // set by the caller, are both redrawn.
                            int oldPos = adapter.getSelectedPosition();
                            adapter.notifyItemChanged(oldPos);
                            adapter.notifyItemChanged(selectedIndex);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                }
        );
    }

    private void applyRingtone(AudioRingtoneAdjustBean audio) {
        // Requests deletion through the view model; the result arrives in onDeleteResult. The flag
        // is true for every audio type except 4.
        showLoading("");
        viewModel.deleteRingtone(
                deviceForSetting.getDevID(),
                listType,
                channelId,
                audio.getAudioType() != 4,
                fromType,
                audio.getAudioID()
        );
    }

    private String getSelectedAudioId() {
        AudioRingtoneAdjustBean selected = adapter.getSelectedAudio();
        // Returns "0" when nothing is selected, the same value used elsewhere for no ringtone.
        return selected == null ? "0" : selected.getAudioID();
    }

    private void onDeleteResult(int errorCode) {
        dismissLoading();
        if (errorCode != 0) {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
            return;
        }

        AudioRingtoneAdjustBean selected = adapter.getSelectedAudio();

        // The selection is moved only when the deleted cloud item is the selected one. This is
        // checked before removal, while playIndex still points at it.
        if (selected != null && selected.getAudioID().equals(viewModel.getCloudRingtones().get(playIndex).getAudioID())) {
            if (fromType == 0) {
                // Mode 0 selects the first device ringtone with audio type 3 and pushes it with
                // sound type 1. currentAudioId is "0", so a failed push reverts to no selection.
                for (int i = 0; i < viewModel.getDeviceRingtones().size(); i++) {
                    if (viewModel.getDeviceRingtones().get(i).getAudioType() == 3) {
                        String selectedId = viewModel.getDeviceRingtones().get(i).getAudioID();
                        adapter.setSelectedAudioId(selectedId);
                        selectedIndex = adapter.toAdapterPosition(0, i);
                        currentAudioId = "0";
                        adapter.notifyItemChanged(selectedIndex);
                        updateAlarmAudio(viewModel.getDeviceRingtones().get(i).getAudioID(), 1);
                        break;
                    }
                }
            } else {
                // Picks a neighbour: deleting index 2 selects index 1. Deleting index 0 from 3
                // items selects index 1, which becomes index 0 after removal. Deleting the only
                // item selects "" and redraws row 0.
                int nextPosition = -1;
                if (playIndex > 0) {
                    nextPosition = playIndex - 1;
                } else if (viewModel.getCloudRingtones().size() > 1) {
                    nextPosition = 1;
                }

                String newId = (nextPosition == -1) ? "" : viewModel.getCloudRingtones().get(nextPosition).getAudioID();
                adapter.setSelectedAudioId(newId);
                int adapterPos = (nextPosition == -1) ? 0 : adapter.toAdapterPosition(1, nextPosition);
                adapter.notifyItemChanged(adapterPos);
            }
        }

        // Update counters
        if (viewModel.getCloudRingtones().get(playIndex).getAudioType() == 4) {
            typeCountA--;
        } else {
            typeCountB--;
        }

        viewModel.getCloudRingtones().remove(playIndex);
        // The adapter position is computed after removal from the same playIndex, then the
        // following rows are redrawn.
        int adapterPos = adapter.toAdapterPosition(1, playIndex);
        adapter.notifyItemRemoved(adapterPos);
        adapter.notifyItemRangeChanged(adapterPos, adapter.getItemCount() - adapterPos + 1);
    }

    private void finishWithResult() {
        // Modes 1 to 3 return result code 1 with the selection's alarm clock ID and name, or "0"
        // and "" when nothing is selected. Mode 0 finishes with no result because each pick was
        // already pushed through updateAlarmAudio.
        if (fromType == 1 ||
            fromType == 2 ||
            fromType == 3) {
            Intent resultIntent = new Intent();
            String audioId = "0";
            String audioName = "";
            AudioRingtoneAdjustBean selected = adapter.getSelectedAudio();
            if (selected != null) {
                audioId = selected.getAlarmClockAudioID();
                audioName = selected.getAudioName();
            }
            resultIntent.putExtra("setting_audio_lib_audio_id", audioId);
            resultIntent.putExtra("setting_audio_lib_audio_name", audioName);
            settingActivity.setResult(1, resultIntent);
        }
        settingActivity.finish();
    }

    private void checkRecordPermission() {
        // Three paths: with the permission, the record dialog opens. If the tips were not yet
        // seen, the explanation dialog shows. Otherwise the system request runs, and its outcome
        // arrives in onPermissionGranted or onPermissionDenied.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
            return;
        }
        if (!isRequestPermissionTipsKnown(getActivity(), "permission_tips_known_alarm_microphone")) {
            showRequestPermissionTipsDialog(getString(R.string.device_setting_alarm_mode_record_permission_tips_content));
        } else {
            PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void onRingtoneItemClicked(int type, int index) {
        AudioRingtoneAdjustBean audio;
        int audioType;

        // For modes 1 to 3, the old and new rows are redrawn. The default entry, (-1, -1), only
        // redraws row 0 and plays no test.
        if (fromType == 1
                || fromType == 2
                || fromType == 3) {
            int oldAdapterIndex = adapter.getSelectedPosition();
            adapter.notifyItemChanged(oldAdapterIndex);

            if (type == -1 || index == -1) {
                adapter.notifyItemChanged(0);
            } else {
                int adapterIndex = adapter.toAdapterPosition(type, index);
                adapter.notifyItemChanged(adapterIndex);

                if (type == 0) {
                    audio = viewModel.getDeviceRingtones().get(index);
                } else {
                    audio = viewModel.getCloudRingtones().get(index);
                }

                // Audio type 4 is tested as type 2; all other types are tested as 1.
                audioType = (audio.getAudioType() == 4) ? 2 : 1;
                showLoading("");
                viewModel.testAudio(
                        deviceForSetting.getDevID(),
                        deviceForSetting.getChannelID(),
                        channelId,
                        audio.getAudioID(),
                        audioType,
                        volume
                );
            }
        }

        if (fromType == 0) {
            // Mode 0 records the row and the previous ID before the push, so updateAlarmAudio can
            // redraw the row or revert the selection.
            selectedIndex = adapter.toAdapterPosition(type, index);
            currentAudioId = getSelectedAudioId();

            if (type == -1 || index == -1) {
                // The default entry sends ID "0" with sound type 0.
                selectedAudioId = "0";
                updateAlarmAudio("0", 0);
            } else {
                if (type == 0) {
                    audio = viewModel.getDeviceRingtones().get(index);
                } else {
                    audio = viewModel.getCloudRingtones().get(index);
                }

                selectedAudioId = audio.getAudioID();

                // Audio type is mapped to sound type: 2 to 3, 3 to 1, 4 to 4, and any other to 0.
                switch (audio.getAudioType()) {
                    case 2:
                        audioType = 3;
                        break;
                    case 3:
                        audioType = 1;
                        break;
                    case 4:
                        audioType = 4;
                        break;
                    default:
                        audioType = 0;
                        break;
                }

                updateAlarmAudio(selectedAudioId, audioType);
            }
        }
    }

    private void showRecordDialog() {
        // When editIndex is -1, set by showRingtoneTypeDialog, the default custom name is used;
        // otherwise the name of that cloud item is used.
        String initialAudioName = (editIndex != -1) ?
                viewModel.getCloudRingtones().get(editIndex).getAudioName() :
                getString(R.string.speaker_record_custom_text);

        SettingCustomRingtoneRecordDialog recordDialog = SettingCustomRingtoneRecordDialog.newInstance(
                deviceForSetting.getDevID(),
                deviceForSetting.getChannelID(),
                channelId,
                ringtoneType == 1 ? 2 : 1,
                -1,
                4,
                editIndex == -1 ? getString(R.string.speaker_record_custom_text) : initialAudioName,
                15000
        );

        // The saved recording is appended through addRingtone, which reads ringtoneType for its
        // type and counter.
        recordDialog.setRingtoneSavedListener((dialog, audioId, audioName) -> {
            dialog.dismiss();
            addRingtone(audioId, audioName);
        });

        recordDialog.show(getParentFragmentManager(), TAG);
    }

    private void showRingtoneTypeDialog() {
        // Reset so the record dialog starts with the default name.
        editIndex = -1;
        // Without audio-lib support, the chooser shows the current counts. The cloud option leads
        // to recording and the SD card option opens the modify activity; the record and local
        // callbacks do nothing. With support, ringtoneType becomes 0 and recording starts
        // directly.
        if (!supportsAudioLib) {
            SettingCustomRingtoneTypeDialog typeDialog =
                    SettingCustomRingtoneTypeDialog.newInstanceWithVoiceCounts(typeCountA, typeCountB);

            typeDialog.setRingtoneTypeListener(new SettingCustomRingtoneTypeDialog.RingtoneTypeListener() {
                @Override
                public void onCloudRingtoneClicked(DialogFragment dialog, int type) {
                    dialog.dismiss();
                    ringtoneType = type;
                    checkRecordPermission();
                }

                @Override
                public void onSdCardRingtoneClicked(DialogFragment dialog, int type) {
                    dialog.dismiss();
                    ringtoneType = type;
                    openDeviceSettingModify(type);
                }

                @Override
                public void onRecordRingtoneClicked(DialogFragment dialog) {
                }

                @Override
                public void onLocalRingtoneClicked(DialogFragment dialog) {
                }
            });

            typeDialog.show(getParentFragmentManager(), typeDialog.getClass().getSimpleName());
        } else {
            ringtoneType = 0;
            checkRecordPermission();
        }
    }

    private void openDeviceSettingModify(int type) {
        Bundle resultData = new Bundle();
        // The chosen type is passed under the save-area key. Request 43 matches the check in
        // onActivityResult, where the returned audio is appended.
        resultData.putInt("extra_text_to_voice_save_area", type);

        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity,
                this,
                deviceForSetting.getDeviceID(),
                listType,
                channelId,
                43,
                resultData
        );
    }
}
