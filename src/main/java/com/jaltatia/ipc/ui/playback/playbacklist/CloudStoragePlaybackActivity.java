/*
 * Playback list screen for cloud storage recordings of one device channel. initPlayback puts
 * PlaybackManager into mode 0 with cloud enabled before the base init runs, and the playback type
 * is fixed to 1. Each time the screen resumes, CloudRecordManager decides whether a firmware
 * upgrade tip should appear.
 */
package com.jaltatia.ipc.ui.playback.playbacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import base.common.data.manager.cloud.CloudRecordManager;
import base.common.data.manager.playback.PlaybackManager;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.FirmwareUpgradeTipsDialog;

public class CloudStoragePlaybackActivity extends PlaybackListBaseActivity {

    private void showFirmwareUpgradeTips() {
        // Confirming calls playRecord for the current channel and streamIndex, then dismisses the
        // dialog; cancelling only dismisses it.
        FirmwareUpgradeTipsDialog firmwareUpgradeTipsDialog = FirmwareUpgradeTipsDialog.newInstance(getString(R.string.cloud_storage_firmware_upgrade_title)
                , getString(R.string.cloud_storage_firmware_upgrade_tips)
                , getString(R.string.setting_firmware_upgrade_immediately)
                , getString(R.string.common_temporarily_not));
        firmwareUpgradeTipsDialog.setOnTipsActionListener(new FirmwareUpgradeTipsDialog.OnTipsActionListener() {
            @Override
            public void onConfirm(FirmwareUpgradeTipsDialog dialog) {
                CloudRecordManager.getInstance().playRecord(channelId, 0, streamIndex);
                dialog.dismiss();
            }

            @Override
            public void onCancel(FirmwareUpgradeTipsDialog dialog) {
                dialog.dismiss();
            }
        });
        firmwareUpgradeTipsDialog.show(getFragmentManager(), TAG);
    }

    public static void start(Activity activity, long[] devIds, int[] channelId, long latestTime, long currentTime,
                              long playbackTime, int listType, boolean isAutoPlay, boolean isPlayback,
                              VideoConfigureBean videoConfigureBean) {
        Intent intent = new Intent(activity, CloudStoragePlaybackActivity.class);
        intent.putExtra("extra_device_id", devIds);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_latest_time", latestTime);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", isAutoPlay);
        intent.putExtra("extra_is_playback", isPlayback);
        intent.putExtra("extra_video_config", videoConfigureBean);
        // Takes the same extras as the face album start, without the album type, and uses the same
        // request code 1601.
        activity.startActivityForResult(intent, 1601);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every onResume, so the dialog can appear again whenever the screen comes back
        // while the manager still asks for it.
        if (CloudRecordManager.getInstance().needFirmwareUpgradeTips(channelId, streamIndex)) {
            showFirmwareUpgradeTips();
        }
    }

    @Override
    protected void initPlaybackData() {
        playbackController.setPlaybackType(1);
    }

    @Override
    public void refreshPlaybackDevice() {
        // Mode 0 with cloud set, unlike the face album's mode 1.
        PlaybackManager.getInstance().setPlaybackMode(0, true);
    }

    @Override
    public void initPlayback(Bundle savedInstanceState) {
        // Uses the first device and channel and runs before super.initPlayback, in the same order
        // as the face album screen; empty arrays would throw.
        PlaybackManager.getInstance().setPlaybackData(0, deviceIds[0], channelIds[0], playbackTime, true);
        super.initPlayback(savedInstanceState);
    }
}
