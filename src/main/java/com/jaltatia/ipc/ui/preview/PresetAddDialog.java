/*
 * Shows a dialog, built on the shared picture-and-edit-text dialog, whose text field starts with a
 * given default name and whose picture shows a snapshot set by the caller. newInstance packs all
 * settings into the arguments, onCreate reads them back, and onCreateView fills the field and, for
 * fish-eye devices, makes the picture square. The caller sets the snapshot with setSnapshotUri
 * only after the view exists and reads the results back through the getters. The caller must call
 * setSnapshotSaved(true) before the dialog is destroyed, because onDestroy otherwise asks the app
 * context to delete the snapshot.
 */
package com.jaltatia.ipc.ui.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.b.d_2;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;

/**
 * @ClassName PresetAddDialog
 * @Description 可编辑名称的预览图dialog
 */
public class PresetAddDialog extends CommonWithPicEditTextDialog {
    private static final String ARG_DEVICE_ID = "device_id";
    private static final String ARG_CHANNEL_ID = "channel_id";
    private static final String ARG_INDEX = "index";
    private static final String ARG_LIST_TYPE = "list_type";
    private static final String ARG_DEFAULT_NAME = "default_name";
    private static final String ARG_IS_SUPPORT_FISH_EYE = "is_support_fish_eye";

    public static final String TAG = PresetAddDialog.class.getSimpleName();

    private long deviceId;
    private int channelId;
    private int index;
    private int listType;
    private String defaultName;
    private String snapshotUri;
    /**
     * Reset to false each time the view is built. While it is false, onDestroy asks for the
     * snapshot at snapshotUri to be deleted.
     */
    private boolean snapshotSaved;
    private boolean supportFishEye;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong(ARG_DEVICE_ID);
        channelId = getArguments().getInt(ARG_CHANNEL_ID);
        index = getArguments().getInt(ARG_INDEX);
        listType = getArguments().getInt(ARG_LIST_TYPE);
        defaultName = getArguments().getString(ARG_DEFAULT_NAME);
        supportFishEye = getArguments().getBoolean(ARG_IS_SUPPORT_FISH_EYE);
    }

    @Override
    public void onDestroy() {
        if (!snapshotSaved) {
            // Runs on every destroy where the caller did not mark the snapshot as saved.
            // snapshotUri is still null here if setSnapshotUri was never called.
            IPCApplication.instance.getAppContext().devDeleteSnapshotIfNeed(snapshotUri);
        }
        super.onDestroy();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView = super.onCreateView(inflater, container);
        editText.setText(defaultName);
        snapshotSaved = false;
        // Posting puts the sizing after layout, when getMeasuredHeight returns the real height
        // instead of 0. Both sides take the height, so a view 300 pixels tall becomes 300 by 300.
        if (supportFishEye) {
            picView.post(new Runnable() {
                @Override
                public void run() {
                    setImageSize(picView.getMeasuredHeight(), picView.getMeasuredHeight());
                }
            });
        }
        return rootView;
    }

    @Override
    protected void updateImage(int imageRes) {
        picView.setVisibility(View.VISIBLE);
    }

    public int getIndex() {
        return index;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSnapshotUri() {
        return snapshotUri;
    }

    public String getNameText() {
        return editText.getClearEditText().getText().toString();
    }

    /**
     * Uses picView, so call it only after onCreateView. The new uri also becomes the one onDestroy
     * may delete.
     */
    public void setSnapshotUri(String snapshotUri) {
        this.snapshotUri = snapshotUri;
        refreshSnapshot();
    }

    public void setSnapshotSaved(boolean snapshotSaved) {
        this.snapshotSaved = snapshotSaved;
    }


    private void refreshSnapshot() {
        Logger.log(TAG, "update snapshot uri: " + snapshotUri);
        // Tags the view with TAG before passing the uri and the view to d_2.a().a.
        picView.setTag(TAG);
        d_2.a().a(snapshotUri, picView);
    }

    public static PresetAddDialog newInstance(@Nullable String title, long deviceId, int index, int listType, int channelId, String defaultName, boolean supportFishEye) {
        Bundle args = new Bundle();
        args.putLong(ARG_DEVICE_ID, deviceId);
        args.putInt(ARG_CHANNEL_ID, channelId);
        args.putInt(ARG_INDEX, index);
        args.putInt(ARG_LIST_TYPE, listType);
        args.putString(ARG_DEFAULT_NAME, defaultName);
        args.putBoolean(ARG_IS_SUPPORT_FISH_EYE, supportFishEye);
        // These keys are read by the base dialog. They make the dialog cancelable, but not by a
        // touch outside it.
        args.putString("bundle_key_title", title);
        args.putBoolean("bundle_key_cancelable", true);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", false);
        args.putInt("bundle_key_dailog_type", 3);
        PresetAddDialog presetAddDialog = new PresetAddDialog();
        presetAddDialog.setArguments(args);
        return presetAddDialog;
    }
}
