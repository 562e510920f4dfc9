/*
 * Lets the user pick the enter or leave greeter ringtone for a device channel from a default
 * entry, a built-in list and user-recorded custom entries, and manage the custom ones. initData
 * reads GreeterConfig; initViews builds both lists from it. Every choice ends in setRingtone,
 * which sends updateVoiceParams and then either commits selectedRingtoneId into originalRingtoneId
 * or rolls it back, and redraws. Built-in entries not of type 3 are first copied from assets and
 * uploaded. Custom entries come from the record dialog after a microphone check, or from text to
 * voice, and the list is reloaded afterwards.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.binding5.RingtoneListBinding;
import app.common.StoragePaths;
import app.devicesetting.CloudVoiceApi;
import app.devicesetting.GreeterConfig;
import app.devicesetting.SettingAudioManagerImp;
import app.fileutil.FileUtils2;
import app.track.TrackProxy;

import callbacks.ResponseHandler;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * Also acts as the click handler for the title, default and add rows, and as the touch listener
 * that records press positions on custom rows.
 */
public class SettingRingtoneListFragment extends BaseModifyDeviceSettingInfoFragment<RingtoneListBinding> implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "SettingRingtoneListFragment";

    public RecyclerView ringtoneRecyclerView;
    public RecyclerView customRingtoneRecyclerView;
    public RelativeLayout defaultRingtoneLayout;
    public RelativeLayout addRingtoneLayout;
    public ImageView defaultCheckIcon;
    /**
     * Set before each request so the response handlers know which id to commit; restored from
     * originalRingtoneId when a request fails.
     */
    public int selectedRingtoneId;        // currently selected ringtone id
    public int originalRingtoneId;        // ringtone id applied on the device
    /**
     * Also the id that showRecordDialog records for; checkPermissionAndRecord sets it before the
     * permission flow, which may complete asynchronously.
     */
    public int recordingId;               // id of the custom recorded ringtone, -1 if none
    /**
     * 1 picks the enter greeter ids and files, 2 the leave ones. Any other value leaves the title
     * blank and sends both id slots empty.
     */
    public int ringtoneType;

    /**
     * Written by CustomRingtoneLongClickListener and read by the delete and record listeners so
     * they can dismiss it.
     */
    public FingertipPopupWindow popupWindow;

    /**
     * Built-in entries only: every config file whose type is not 2. Type 2 recordings are kept out
     * and are read fresh by collectCustomRingtones.
     */
    public final ArrayList<GreeterFile> greeterFiles = new ArrayList<>();
    public RingtoneListAdapter ringtoneAdapter;
    public SettingRingtoneListFragment.CustomRingtoneAdapter customAdapter;

    /**
     * Raw screen coordinates of the last ACTION_DOWN on a custom row, used to anchor the
     * long-press popup.
     */
    public float touchRawX;
    public float touchRawY;
    /**
     * Path of the asset copy handed to the upload. When it is non-empty, onDestroy deletes it.
     */
    public String downloadedFilePath;
    public final CloudVoiceApi api = SettingAudioManagerImp.INSTANCE;

    // ========== ACCESSORS ==========

    public static FingertipPopupWindow getPopupWindow(SettingRingtoneListFragment fragment) {
        // These static helpers take the fragment explicitly so the package's listener classes,
        // which hold only a fragment reference, can read and change its state.
        return fragment.popupWindow;
    }

    public static FingertipPopupWindow setPopupWindow(SettingRingtoneListFragment fragment, FingertipPopupWindow popupWindow) {
        fragment.popupWindow = popupWindow;
        // Returns the stored window so a caller can use it in the same expression.
        return popupWindow;
    }

    public static float getTouchRawX(SettingRingtoneListFragment fragment) {
        return fragment.touchRawX;
    }

    public static float getTouchRawY(SettingRingtoneListFragment fragment) {
        return fragment.touchRawY;
    }

    public static void deleteCustomRingtone(SettingRingtoneListFragment fragment, int ringtoneId) {
        fragment.removeCustomRingtone(ringtoneId);
    }

    public static void recordRingtoneFor(SettingRingtoneListFragment fragment, int ringtoneId) {
        fragment.checkPermissionAndRecord(ringtoneId);
    }

    @Override
    public void onViewInit(Bundle arguments) {
        // initData must run before initViews because the views read ringtoneType,
        // originalRingtoneId and greeterFiles.
        super.onViewInit(arguments);
        initData();
        initViews(rootView);
    }

    // ========== INIT ==========

    public final void initTitle() {
        // 0 is kept as the "no title" sentinel, so a ringtoneType other than 1 or 2 yields an
        // empty centre text.
        int titleRes = 0;
        if (ringtoneType == 1) titleRes = R.string.gr;
        else if (ringtoneType == 2) titleRes = R.string.hr;

        titleBar.updateCenterText(titleRes != 0 ? getString(titleRes) : "", ContextCompat.getColor(requireContext(), R.color.i));
        // Registers this fragment as the left-image handler, so presses there arrive in onClick.
        titleBar.updateLeftImage(this);
    }

    @Override
    public RingtoneListBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return RingtoneListBinding.inflate(inflater, container, false);
    }

    public final void initViews(View rootView) {
        initTitle();

        defaultRingtoneLayout = rootView.findViewById(R.id.Kw);
        defaultCheckIcon = rootView.findViewById(R.id.Lw);
        // The default entry is marked only when the applied id is 0, the id resetToDefaultRingtone
        // sends.
        defaultCheckIcon.setVisibility(originalRingtoneId == 0 ? View.VISIBLE : View.GONE);

        addRingtoneLayout = rootView.findViewById(R.id.Iw);
        // A press here reaches onClick, which opens showRingtoneTypeDialog.
        addRingtoneLayout.setOnClickListener(this);

        // The custom list is built first; it also sets the add row's visibility through
        // updateAddButtonVisibility.
        initCustomRingtoneList(rootView);

        ringtoneRecyclerView = rootView.findViewById(R.id.Nw);
        ringtoneRecyclerView.setNestedScrollingEnabled(false);
        ringtoneRecyclerView.setHasFixedSize(true);
        ringtoneRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ringtoneAdapter = new RingtoneListAdapter();
        ringtoneRecyclerView.setAdapter(ringtoneAdapter);
        // Any existing first decoration is removed before one is added, so a repeated init does
        // not stack dividers.
        if (ringtoneRecyclerView.getItemDecorationCount() > 0) {
            ringtoneRecyclerView.removeItemDecorationAt(0);
        }
        TPDividerItemDecoration dividerItemDecoration = new TPDividerItemDecoration(getActivity(), RecyclerView.VERTICAL, ContextCompat.getDrawable(requireContext(), R.drawable.list_divider));
        dividerItemDecoration.setLastItemDividerVisible(false);
        ringtoneRecyclerView.addItemDecoration(dividerItemDecoration);
        // Hides both the built-in list and the Sy view when greeterFiles is empty; the adapter is
        // never null here because it was just assigned.
        TPViewUtils.setVisibility(ringtoneAdapter != null && ringtoneAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE, ringtoneRecyclerView, rootView.findViewById(R.id.Sy));

        // A press on the default row reaches onClick and resets to id 0.
        TPViewUtils.setOnClickListenerTo(this, defaultRingtoneLayout);
    }

    public final void initData() {
        // Defaults to 1 when there are no arguments, and getInt also falls back to 1 when the key
        // is absent.
        ringtoneType = 1;
        if (getArguments() != null) {
            ringtoneType = getArguments().getInt("setting_greeter_ringtone_type", 1);
        }
        GreeterBean greeterConfig = GreeterConfig.Companion.getInstance().copyConfig();

        // The applied id is parsed from the enter or leave id string, matching ringtoneType.
        originalRingtoneId = ringtoneType == 1
                ? StringExtensionUtilsKt.toIntSafe(greeterConfig.getEnterID())
                : StringExtensionUtilsKt.toIntSafe(greeterConfig.getLeaveID());
        selectedRingtoneId = originalRingtoneId;

        recordingId = -1;
        // Only an applied id in 8192..12287 inclusive seeds recordingId. For example 8200 gives
        // recordingId 8200, while 5 leaves it at -1.
        if (selectedRingtoneId >= 8192 && selectedRingtoneId <= 12287) {
            recordingId = selectedRingtoneId;
        }

        // Cleared first so a repeated call does not duplicate the built-in entries.
        greeterFiles.clear();
        for (GreeterFile greeterFile : greeterConfig.getGreeterFiles(this.ringtoneType == 1)) {
            // Each type 2 file overwrites recordingId, so the last one in the list wins over the
            // range check above.
            if (greeterFile.getType() == 2) {
                recordingId = greeterFile.getIntID();
            } else {
                greeterFiles.add(greeterFile);
            }
        }
    }

    // ========== CUSTOM RINGTONES ==========

    public final void initCustomRingtoneList(View rootView) {
        // Reads only the type 2 recordings, a separate set from the built-in greeterFiles.
        List<GreeterFile> customRingtoneList = collectCustomRingtones();

        customRingtoneRecyclerView = rootView.findViewById(R.id.gr);
        customRingtoneRecyclerView.setNestedScrollingEnabled(false);
        customRingtoneRecyclerView.setHasFixedSize(true);
        customAdapter = new SettingRingtoneListFragment.CustomRingtoneAdapter(getActivity(), R.layout.p4);
        customRingtoneRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (customRingtoneRecyclerView.getItemDecorationCount() > 0) {
            customRingtoneRecyclerView.removeItemDecorationAt(0);
        }
        TPDividerItemDecoration dividerItemDecoration = new TPDividerItemDecoration(getActivity(), RecyclerView.VERTICAL, ContextCompat.getDrawable(requireContext(), R.drawable.list_divider));
        customRingtoneRecyclerView.addItemDecoration(dividerItemDecoration);
        customRingtoneRecyclerView.setAdapter(customAdapter);
        // Data is set after the adapter is attached, and visibility is decided from the resulting
        // item count.
        customAdapter.setData(customRingtoneList);
        TPViewUtils.setVisibility(customAdapter != null && customAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE, customRingtoneRecyclerView);
        // The add row depends on both the recording count and the device capability, so it is
        // checked after the list is filled.
        updateAddButtonVisibility(rootView);
    }

    /**
     * Shows the type 2 recordings. A row press applies it, a long press opens the delete and
     * record popup, and the record icon re-records that entry.
     */
    public class CustomRingtoneAdapter extends BaseRecyclerAdapter<GreeterFile> {
        // enclosing fragment, used by the long-click popup listeners
        public final SettingRingtoneListFragment fragment = SettingRingtoneListFragment.this;

        public CustomRingtoneAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            GreeterFile greeterFile = items.get(position);
            ImageView recordButton = (ImageView) holder.getView(R.id.Jb);
            TextView textView = (TextView) holder.getView(R.id.Ib);
            ImageView customCheck = (ImageView) holder.getView(R.id.Hb);
            // An empty name falls back to the R.string.fr text, the same default name
            // showRecordDialog uses.
            TPViewUtils.setText(textView, greeterFile.getName().isEmpty() ? getString(R.string.fr) : greeterFile.getName());
            // The check mark follows the applied id, not the selected one, so it moves only after
            // the device confirms.
            TPViewUtils.setVisibility(originalRingtoneId == greeterFile.getIntID() ? View.VISIBLE : View.GONE, customCheck);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    selectedRingtoneId = greeterFile.getIntID();
                    // The file type maps to an action code: type 2 gives 3, type 1 gives 2, and
                    // any other type gives 1. Every setData call in this class passes
                    // collectCustomRingtones, which holds only type 2 files, so these rows send 3.
                    int type = 2;
                    if (greeterFile.getType() == 2) {
                        type = 3;
                    } else if (greeterFile.getType() != 1) {
                        type = 1;
                    }
                    setRingtone(greeterFile.getIntID(), type);
                }

            });
            // Records the press position before the long press fires. onTouch returns false, so
            // the click and long-click handling still runs.
            holder.itemView.setOnTouchListener(SettingRingtoneListFragment.this);
            // A new listener is created on each bind so it carries this row's file.
            holder.itemView.setOnLongClickListener(new CustomRingtoneLongClickListener(this, greeterFile));
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Re-records with this row's id, so the saved recording is tied to the
                    // existing entry.
                    checkPermissionAndRecord(greeterFile.getIntID());
                }
            });
        }
    }

    @Override
    public void onRequestPermissionTipsRead() {
        // Uses the same tip key and permission string that checkPermissionAndRecord checks.
        requestPermissionTipsRead("permission_tips_known_alarm_microphone", "android.permission.RECORD_AUDIO");
    }

    public final void updateAddButtonVisibility(View rootView) {
        // The count comes fresh from config each call, so the result reflects the latest load or
        // delete.
        List<GreeterFile> customRingtoneList = collectCustomRingtones();
        AlarmAudioTypeCapabilityBean audioTypeCapabilityBean = SettingManagerContext.INSTANCE.getAlarmAudioTypeCapability(channelId);
        // Without a capability entry for this channel the add row stays hidden.
        if (audioTypeCapabilityBean != null) {
            int maxNum = audioTypeCapabilityBean.getUserDefAudioAlarmMaxNum();
            // For example, with a maximum of 3, two recordings show the add row and three hide it.
            // Showing it also reveals the custom list, while hiding it leaves the list as it is.
            if (customRingtoneList.size() < maxNum) {
                TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.Iw), customRingtoneRecyclerView);
            } else {
                TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.Iw));
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.Iw));
        }
    }

    /**
     * Deletes a custom recording through deleteGreeterFile. selectedRingtoneId holds the id
     * being deleted until the response. The temporary record file is removed on a worker thread
     * straight away, before the device answers.
     */
    public final void removeCustomRingtone(int ringtoneId) {
        selectedRingtoneId = ringtoneId;
        TPThreadUtils.INSTANCE.execute(SettingRingtoneListFragment::deleteTempRecordFile);
        TPLog.e("deleteCustomRecordedSound", "mTempRingtoneID: " + selectedRingtoneId);

        // The id sent is selectedRingtoneId, which was just set to ringtoneId.
        api.deleteGreeterFile(deviceForSetting.getDevID(), channelId, listType, selectedRingtoneId, deviceForSetting.isSupportAudioLib(), new ResponseHandler<Unit>() {

            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int error, Unit result, String responseError) {
                dismissLoading();
                if (error == 0) {
                    // Redraws the custom list by re-reading config rather than removing the row
                    // locally.
                    customAdapter.setData(collectCustomRingtones());

                    // If the deleted id was the applied one, it falls back to a built-in entry of
                    // type 3. The loop does not stop early, so the last such entry wins. With
                    // none, originalRingtoneId keeps the deleted id.
                    if (originalRingtoneId == selectedRingtoneId) {
                        for (GreeterFile greeterFile : greeterFiles) {
                            if (greeterFile.getType() == 3) {
                                originalRingtoneId = greeterFile.getIntID();
                                selectedRingtoneId = originalRingtoneId;
                                ringtoneAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // No recording id is kept after a successful delete, so the next record call
                    // starts from whatever id it is given.
                    recordingId = -1;
                    updateAddButtonVisibility(rootView);

                } else {
                    // On failure the selection returns to the applied id.
                    selectedRingtoneId = originalRingtoneId;
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }
            }
        });
    }

    // ========== BUILT-IN RINGTONES ==========

    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView selectedIcon;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.Kb);
            selectedIcon = itemView.findViewById(R.id.Xb);
        }
    }

    /**
     * Binds greeterFiles directly and reads the field on every bind, so changes to that list need
     * notifyDataSetChanged.
     */
    public class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneViewHolder> {

        @Override
        public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.d4, parent, false);
            return new RingtoneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RingtoneViewHolder holder, int position) {
            GreeterFile greeterFile = greeterFiles.get(position);
            holder.nameText.setText(greeterFiles.get(position).getName());
            // Marked only when this entry is the applied id.
            holder.selectedIcon.setVisibility(greeterFiles.get(position).getIntID() == originalRingtoneId ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    selectedRingtoneId = greeterFile.getIntID();
                    // A type 3 entry is applied at once with action 1. Any other entry is first
                    // copied from assets and uploaded, then applied with action 2 when the upload
                    // succeeds.
                    if (greeterFile.getType() == 3) {
                        setRingtone(selectedRingtoneId, 1);
                    } else {
                        downloadRingtone(selectedRingtoneId);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return greeterFiles.size();
        }
    }


    // ========== RINGTONE OPERATIONS ==========

    public final void resetToDefaultRingtone() {
        // Id 0 is sent with action 0; on success refreshViews shows the default check icon.
        selectedRingtoneId = 0;
        setRingtone(selectedRingtoneId, 0);
    }

    public final void downloadRingtone(int ringtoneId) {
        // The loading shown here is dismissed by setRingtone's response on success, or by
        // handleOperationResult on failure. The copy and upload run on a worker thread.
        showLoading("");
        TPThreadUtils.INSTANCE.execute(() -> startDownload(ringtoneId));
    }

    private void startDownload(int ringtoneId) {
        // Empty when no asset name matches, the context is gone or the copy fails.
        downloadedFilePath = copyRingtoneAsset(ringtoneId);

        TPDownloadManager.INSTANCE.uploadDeviceMediaWithId(
                deviceForSetting.getDevID(), channelId, listType, downloadedFilePath, 0,
                ringtoneId,
                SettingRingtoneListFragment::onDownloadProgress,
                (status, callbackRequestCode, result, param, progress) -> {
                    onDownloadCallback(status, callbackRequestCode, result, param, progress);
                }
        );
    }

    public static void onDownloadProgress(int progress) {

    }

    private void onDownloadCallback(int status, int callbackRequestCode, long result, String param, long progress) {
        // The thread name is logged because the callback thread is not the UI thread; results are
        // posted to the view below.
        TPLog.d(TAG, "download callback status:" + status + "-" + callbackRequestCode + " thread:" + Thread.currentThread().getName());
        // Only statuses 5 and 6 act; any other status is logged only.
        if (status == 5) {      // success
            ringtoneRecyclerView.post(() -> onDownloadSuccess(callbackRequestCode));
        } else if (status == 6) {  // failure
            ringtoneRecyclerView.post(() -> onDownloadFailure(callbackRequestCode));
        }
    }

    private void onDownloadSuccess(int requestCode) {
        handleOperationResult(true, requestCode);
    }

    private void onDownloadFailure(int requestCode) {
        handleOperationResult(false, requestCode);
    }

    /**
     * On success the loading is not dismissed here: setRingtone shows its own loading and
     * dismisses it in the response. On failure, the codes -52409 and -600713 share one message,
     * three other codes have their own, and the rest use the network error text.
     */
    public final void handleOperationResult(boolean success, int code) {
        if (success) {
            // Applies the id that was selected before the upload, with action 2.
            setRingtone(selectedRingtoneId, 2);
        } else {
            dismissLoading();
            if (code == -52409 || code == -600713) {
                showToast(getString(R.string.Tu));
            } else if (code == -52420) {
                showToast(getString(R.string.Ru));
            } else if (code == -52421) {
                showToast(getString(R.string.Su));
            } else if (code == -52422) {
                showToast(getString(R.string.Uu));
            } else {
                showToast(TPNetworkContext.INSTANCE.getErrorMessage(code));
            }
        }
    }

    private void deleteDownloadedFile() {
        // Runs on a worker thread from onDestroy, which calls it only when the path is non-empty.
        File downloadedFile = new File(downloadedFilePath);
        if (downloadedFile.exists()) {
            downloadedFile.delete();
        }
    }

    /**
     * Returns the path of a copy of the first file in assets/audios whose name contains the
     * decimal audioId. For example, id 3 matches "a3.alaw". The copy is always written to
     * APP_ROOT/app_pre.alaw, so each built-in upload reuses one file.
     */
    public final String copyRingtoneAsset(int audioId) {
        String filePath = "";
        try {
            if (getContext() != null) {

                String[] files = getContext().getAssets().list("audios");
                String fileName = "";
                String targetPath = "";
                if (files != null) {
                    for (String file : files) {
                        if (file.contains(String.valueOf(audioId))) {
                            fileName = file;
                            targetPath = StoragePaths.APP_ROOT + File.separator + "app_pre.alaw";
                            break;
                        }
                    }
                }

                // Copies only when a file matched; both names are set together in the loop.
                if (!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(fileName)) {
                    File file = new File(targetPath);
                    File fileParent = file.getParentFile();
                    // Parent directories are created so the copy has somewhere to write.
                    if (fileParent != null && !fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    FileUtils2.copyStreamToFile(FileUtils2.openAssetStream(getContext(), "audios", fileName), file);
                }
                // Set after the copy, so an IOException from the copy leaves the result empty.
                filePath = targetPath;
            }
        } catch (IOException e) {
            TPLog.e(TAG, e.toString());
        }
        return filePath;
    }

    // ========== RECORDING ==========

    public final void checkPermissionAndRecord(int ringtoneId) {
        // Stored before the permission check because the grant may arrive later in
        // onPermissionGranted; -1 requests a new recording.
        this.recordingId = ringtoneId;
        // With permission the dialog opens; if the tip is not yet known it is explained first;
        // otherwise the permission is requested directly.
        if (PermissionsUtilsKt.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            showRecordDialog();
        } else if (!isRequestPermissionTipsKnown(getActivity(), "permission_tips_known_alarm_microphone")) {
            showRequestPermissionTipsDialog(getString(R.string.uc));
        } else {
            PermissionsUtilsKt.requestPermission(SettingRingtoneListFragment.this, this, "android.permission.RECORD_AUDIO");
        }
    }

    public final void showRecordDialog() {
        // Looks only among custom recordings. For -1 or an unknown id the result is null, and the
        // default name is used.
        GreeterFile greeterFile = findGreeterFileById(recordingId);
        SettingCustomRingtoneRecordDialog dialog = SettingCustomRingtoneRecordDialog.newInstance(
                deviceForSetting.getDevID(),
                deviceForSetting.getChannelID(),
                listType,
                1,
                recordingId,
                0,
                greeterFile != null ? greeterFile.getName() : getString(R.string.fr),
                15 * 1000
        );

        dialog.setRingtoneSavedListener(new SettingCustomRingtoneRecordDialog.OnRingtoneSavedListener() {
            @Override
            public void onRingtoneSaved(SettingCustomRingtoneRecordDialog dialog, String mediaId, String localPath) {
                dialog.dismiss();
                // The saved media id becomes the selection. loadRingtoneList then refreshes the
                // list and applies it with action 3.
                selectedRingtoneId = Integer.valueOf(mediaId);
                loadRingtoneList();
            }
        });
        dialog.show(getParentFragmentManager(), TAG);
    }

    /**
     * Static so it can run as a method reference on a worker thread. It removes the recorder's
     * temporary file, if there is one.
     */
    public static void deleteTempRecordFile() {
        File tempFile = new File(SettingCustomRingtoneRecordDialog.RECORD_FILE_PATH);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    // ========== TTS / Custom Ringtone Type Dialog ==========

    public final void showRingtoneTypeDialog() {
        // Only list type 0 offers the choice; other list types go straight to a new recording
        // (-1).
        if (listType == 0) {
            SettingCustomRingtoneTypeDialog typeDialog = SettingCustomRingtoneTypeDialog.newInstance();
            typeDialog.setRingtoneTypeListener(new SettingCustomRingtoneTypeDialog.RingtoneTypeListener() {
                @Override
                public void onCloudRingtoneClicked(DialogFragment dialogFragment, int mediaType) {
                    dialogFragment.dismiss();
                    // Cloud choice records a new entry; SD card choice opens text to voice; the
                    // two other callbacks do nothing.
                    checkPermissionAndRecord(-1);
                }

                @Override
                public void onSdCardRingtoneClicked(DialogFragment dialogFragment, int mediaType) {
                    dialogFragment.dismiss();
                    openTextToVoice();
                }

                @Override
                public void onRecordRingtoneClicked(DialogFragment dialogFragment) {
                }

                @Override
                public void onLocalRingtoneClicked(DialogFragment dialogFragment) {
                }
            });
            typeDialog.show(getParentFragmentManager(), typeDialog.getClass().getSimpleName());
        } else {
            checkPermissionAndRecord(-1);
        }
    }

    public final void openTextToVoice() {
        Bundle bundle = new Bundle();
        // Request code 43 is the one onActivityResult checks for the returned audio id.
        bundle.putInt("extra_text_to_voice_save_area", 0);
        bundle.putInt("extra_text_to_voice_upload_for", 0);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity,
                this,
                deviceForSetting.getDeviceID(),
                channelId,
                listType,
                43,
                bundle
        );
    }


    // ========== INTERACTION CALLBACKS ==========

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Coordinates are captured only on ACTION_DOWN. Returning false leaves the view's own
        // click and long-click handling intact.
        if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            touchRawX = motionEvent.getRawX();
            touchRawY = motionEvent.getRawY();
        }
        return false;
    }

    // ========== PERMISSION ==========

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // The permission result may arrive after the activity has gone, so no UI is shown then.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Permission is checked again before the record dialog for the stored recordingId opens.
        if (PermissionsUtilsKt.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            showRecordDialog();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean isNeverAsk) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        showSettingPermissionDialog(getString(R.string.oc));
    }

    // ========== UTILITY ==========

    public final GreeterFile findGreeterFileById(int intID) {
        // Searches only type 2 recordings freshly read from config; it returns the first match, or
        // null.
        List<GreeterFile> files = collectCustomRingtones();
        for (GreeterFile greeterFile : files) {
            if (greeterFile.getIntID() == intID) {
                return greeterFile;
            }
        }
        return null;
    }

    public final void loadRingtoneList() {
        // On success it redraws the custom list and add row, then applies selectedRingtoneId with
        // action 3. An error leaves everything unchanged.
        api.loadGreeterUsrDefList(deviceForSetting.getDevID(), deviceForSetting.getChannelID(), listType, deviceForSetting.isSupportAudioLib(), new ResponseHandler<Unit>() {

            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int error, Unit result, String msg) {
                if (error == 0) {
                    customAdapter.setData(collectCustomRingtones());
                    updateAddButtonVisibility(rootView);
                    setRingtone(selectedRingtoneId, 3);
                }
            }
        });
    }

    /**
     * Builds a new list on each call from the config, keeping type 2 files for the enter or leave
     * side chosen by ringtoneType.
     */
    public final List<GreeterFile> collectCustomRingtones() {
        List<GreeterFile> customList = new ArrayList<>();
        GreeterBean greeterConfig = GreeterConfig.Companion.getInstance().copyConfig();
        for (GreeterFile file : greeterConfig.getGreeterFiles(ringtoneType == 1)) {
            if (file.getType() == 2) {
                customList.add(file);
            }
        }
        return customList;
    }

    /**
     * Redraws the default icon and both lists from the applied id after any setRingtone response.
     */
    public final void refreshViews() {
        defaultCheckIcon.setVisibility(originalRingtoneId == 0 ? View.VISIBLE : View.GONE);

        customAdapter.setData(collectCustomRingtones());

        ringtoneAdapter.notifyDataSetChanged();
    }

    /**
     * The id fills the enter slot when ringtoneType is 1 or the leave slot when it is 2, and the
     * other slot is sent empty. Action values from callers: 0 default, 1 built-in type 3, 2 after
     * upload, 3 custom or after reload. Success commits selectedRingtoneId, not the ringtoneId
     * argument, so callers set both to the same id first.
     */
    public final void setRingtone(int ringtoneId, int action) {
        api.updateVoiceParams(deviceForSetting.getDevID(), channelId, listType,
                action,
                ringtoneType == 1 ? String.valueOf(ringtoneId) : "",
                ringtoneType == 2 ? String.valueOf(ringtoneId) : "",
                deviceForSetting.isSupportAudioLib(), new ResponseHandler<Unit>() {

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }

                    @Override
                    public void onResponse(int error, Unit result, String msg) {
                        dismissLoading();
                        if (error == 0) {
                            originalRingtoneId = selectedRingtoneId;
                            updateAddButtonVisibility(rootView);
                        } else {
                            selectedRingtoneId = originalRingtoneId;
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                        }
                        // Runs after success or failure so the check marks match the committed or
                        // rolled-back id.
                        refreshViews();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the text-to-voice request (43) with result code 1 is handled.
        if (requestCode == 43 && resultCode == 1) {
            if (data != null) {
                String audioId = data.getStringExtra("setting_audio_lib_audio_id");
                if (audioId != null) {
                    selectedRingtoneId = Integer.valueOf(audioId);
                }
                // Reloads even without an audio id; the previous selectedRingtoneId is then
                // reapplied.
                loadRingtoneList();
            }
        }
    }

    // ========== CLICK HANDLERS ==========

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // YE closes the screen, Kw resets to default, and ho or Iw opens the ringtone type choice.
        if (id == R.id.YE) {
            settingActivity.finish();
        } else if (id == R.id.Kw) {
            resetToDefaultRingtone();
        } else if (id == R.id.ho || id == R.id.Iw) {
            showRingtoneTypeDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The copied asset is deleted on a worker thread once the fragment is destroyed.
        if (!TextUtils.isEmpty(downloadedFilePath)) {
            TPThreadUtils.INSTANCE.execute(this::deleteDownloadedFile);
        }
    }
}
