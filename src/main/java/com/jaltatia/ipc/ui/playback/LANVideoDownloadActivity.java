/*
 * Downloads a list of recorded playback clips from a device over the LAN, one clip at a time, and
 * shows the progress, the result and links to the album or to the failures. onCreate reads the
 * intent extras, puts the screen in its in-progress state and requests the first clip. Each
 * request stores the task id returned by appDataManager, and eventHandler passes on only the
 * events that carry that id. handleAppEvent counts successes and failures and calls
 * advanceDownload, which requests the next clip or, once every clip has a result, switches the
 * screen to a success, failure or partial-failure state.
 */
package com.jaltatia.ipc.ui.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.ui.album.AlbumActivity;

import java.util.ArrayList;

public class LANVideoDownloadActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_DOWNLOAD_LIST = "download_list";

    /**
     * The STATUS_ values drive updateState; STATE_NONE shares the value 0 with STATUS_PROGRESS, so
     * handleExit's check against STATE_NONE is true exactly while the download is running.
     */
    public static final int STATUS_PROGRESS = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = -1;
    public static final int STATUS_PARTIAL_FAILURE = -2;

    public static final int STATE_NONE = 0;
    public static final int STATE_DONE = 1;

    public static final String TAG = LANVideoDownloadActivity.class.getSimpleName();

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_ENTRANCE = "entrance";

    private ProgressBar pbDownload;
    private TextView tvFinish;
    private TextView tvProgress;

    private TextView tvProgressExplain;
    private TextView tvErrReason;
    private TextView tvOperation;
    private TextView tvCheckAlbum;
    private ImageView ivStatus;

    private ArrayList<PlaybackSearchVideoItemInfo> videoList;
    /**
     * Holds the last value passed to updateState; it starts at 0, the in-progress state.
     */
    private int status = 0;
    /**
     * Index into videoList of the clip being requested; the download is complete when successCount
     * plus failCount reach videoList.size().
     */
    private int currentIndex = 0;
    private int successCount = 0;
    private int failCount = 0;
    /**
     * Replaced on every request, so events from earlier requests no longer match in eventHandler;
     * a negative value means the request was rejected.
     */
    private int taskId;
    private long deviceId;
    private int channelId;
    private int entrance;
    private int listType;
    /**
     * Sum of the sizes of the clips not yet requested; each requestDownload subtracts its clip's
     * size, so after a request it covers only the clips queued behind the current one.
     */
    private long remainingSize;
    /**
     * Maps a clip index to its error code, which is either a negative task id or the lparam of a
     * failure event; the keys stay sorted ascending.
     */
    private SparseIntArray errorCodes;
    /**
     * The exit-confirmation dialog, kept so that updateState can close it once the download ends.
     */
    private TipsDialog tipsDialog;

    IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events for any other task are dropped here, so late events from an earlier clip
            // cannot change the counters.
            if (taskId != event.id) {
                return;
            }
            handleAppEvent(event);
        }
    };

    /**
     * With entrance 1, each request sends a second alarm type and the finish button just closes
     * the screen; with other values the finish button restarts PlaybackActivity instead.
     */
    public static void start(Activity context, long deviceId, int chanelId, ArrayList<PlaybackSearchVideoItemInfo> list, int entrance, int listType) {
        Intent intent = new Intent(context, LANVideoDownloadActivity.class);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_CHANNEL_ID, chanelId);
        intent.putParcelableArrayListExtra(EXTRA_DOWNLOAD_LIST, list);
        intent.putExtra(KEY_ENTRANCE, entrance);
        intent.putExtra("extra_list_type", listType);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.lan_video_activity_bottom_in, 0);
    }

    /**
     * Clears activities above an existing instance; entrance and list type are not passed, so
     * getData falls back to entrance 1 and list type -1.
     */
    public static void startClearTop(Activity context, long deviceId, int channelId, ArrayList<PlaybackSearchVideoItemInfo> list) {
        Intent intent = new Intent(context, LANVideoDownloadActivity.class);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        intent.putParcelableArrayListExtra(EXTRA_DOWNLOAD_LIST, list);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.lan_video_activity_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_video_download);
        // getData must run before initViews, because initViews immediately requests the first clip
        // of videoList.
        getData();
        initViews();

        appDataManager.registerEventListener(eventHandler);
    }

    /**
     * The download list extra is required: it is iterated here and indexed later. Example: clips
     * of 300, 500 and 200 give a remainingSize of 1000 before the first request.
     */
    private void getData() {
        deviceId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);
        channelId = getIntent().getIntExtra(KEY_CHANNEL_ID, 0);
        videoList = getIntent().getParcelableArrayListExtra(EXTRA_DOWNLOAD_LIST);
        entrance = getIntent().getIntExtra(KEY_ENTRANCE, 1);
        listType = getIntent().getIntExtra("extra_list_type", -1);

        remainingSize = 0;
        for (PlaybackSearchVideoItemInfo item : videoList) {
            remainingSize += item.getSize();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the current task however the screen is left, before the listener is removed.
        appDataManager.downloaderReqCancel(taskId, 3, deviceId, listType);
        appDataManager.unregisterEventListener(eventHandler);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, R.anim.lan_video_activity_bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the operation button, so leaving during a download
        // asks for confirmation first.
        handleExit();
    }

    private void initViews() {
        tvFinish = (TextView) findViewById(R.id.finish_tv);
        pbDownload = (ProgressBar) findViewById(R.id.download_pb);
        ivStatus = (ImageView) findViewById(R.id.video_download_status_iv);
        tvProgress = (TextView) findViewById(R.id.download_progress_tv);

        tvProgressExplain = (TextView) findViewById(R.id.download_progress_explain_tv);
        tvErrReason = (TextView) findViewById(R.id.download_err_reason_tv);
        tvOperation = (TextView) findViewById(R.id.download_operation_tv);
        tvCheckAlbum = (TextView) findViewById(R.id.download_check_album_tv);

        tvFinish.setOnClickListener(this);
        tvErrReason.setOnClickListener(this);
        tvOperation.setOnClickListener(this);
        tvCheckAlbum.setOnClickListener(this);

        String err = getString(R.string.LAN_video_look_for_reason);
        SpannableString content = new SpannableString(err);
        content.setSpan(new UnderlineSpan(), 0, err.length(), 0);
        tvErrReason.setText(content);
        // STATE_NONE is 0, the in-progress value, so this call hides the finish button, the status
        // icon and the album link and shows the progress bar.
        updateState(STATE_NONE);
        // Must come after updateState, which otherwise leaves the success and failure count text
        // in this view.
        tvProgressExplain.setText(getString(R.string.LAN_video_download_not_leave_no_left_time));
        errorCodes = new SparseIntArray();

        requestDownload(currentIndex);
    }

    /**
     * A rejected request calls advanceDownload at once, which may call back here for the next
     * clip, so several rejections in a row are handled within one call chain.
     */
    private void requestDownload(int index) {
        PlaybackSearchVideoItemInfo info = videoList.get(index);

        int[] alarmTypes;
        if (1 == entrance) {
            alarmTypes = new int[]{info.getType(), 1};
        } else {
            alarmTypes = new int[]{info.getType()};
        }

        // A negative channel id is sent as 0; the alarm type array is passed along with its
        // length.
        taskId = appDataManager.downloaderReqVideo(deviceId, listType, channelId < 0 ? 0 : channelId,
                info.getStartTime(), info.getEndTime(), alarmTypes, alarmTypes.length,
                info.getSize(), info.getFileId()).getIParam0();

        // A negative task id means the request was rejected; record it and move on
        if (taskId < 0) {
            errorCodes.put(currentIndex, taskId);
            failCount++;
            remainingSize -= info.getSize();
            advanceDownload();
            return;
        }

        tvProgress.setText(String.format(getString(R.string.LAN_video_download_progress), currentIndex + 1, videoList.size()));
        remainingSize -= info.getSize();
    }

    /**
     * Sets every view from one status value. Example: STATUS_PARTIAL_FAILURE shows the warning
     * icon, the finish button, the partial-success text with its counts and the error link, and
     * turns the operation button black with the continue text; the album link appears only for
     * STATUS_SUCCESS.
     */
    private void updateState(int status) {
        this.status = status;
        tvFinish.setVisibility(status == STATUS_PROGRESS ? View.GONE : View.VISIBLE);
        pbDownload.setVisibility(status != STATUS_PROGRESS ? View.GONE : View.VISIBLE);
        tvCheckAlbum.setVisibility(status != STATUS_SUCCESS ? View.GONE : View.VISIBLE);
        ivStatus.setImageResource(status == STATUS_PARTIAL_FAILURE ? R.drawable.warning_icon :
                (status == STATUS_SUCCESS ? R.drawable.cloud_storage_download_status_success :
                        (status == STATUS_FAILURE ? R.drawable.area_delete_icon_nor : 0)));
        ivStatus.setVisibility(status == STATUS_PROGRESS ? View.GONE : View.VISIBLE);

        tvProgress.setText(status == STATUS_PROGRESS ? String.format(getString(R.string.LAN_video_download_progress), currentIndex + 1, videoList.size()) :
                (status == STATUS_SUCCESS ? getString(R.string.LAN_video_download_success) :
                        (status == STATUS_FAILURE ? getString(R.string.LAN_video_download_fail) : getString(R.string.LAN_video_download_some_success))));
        tvProgressExplain.setText(status == STATUS_SUCCESS ? getString(R.string.LAN_video_download_save_album) :
                String.format(getString(R.string.LAN_video_download_some_failed), successCount, failCount));

        tvErrReason.setVisibility(status == STATUS_FAILURE || status == STATUS_PARTIAL_FAILURE ? View.VISIBLE : View.GONE);
        tvOperation.setText(status == STATUS_PROGRESS ? R.string.common_cancel : R.string.LAN_video_continue_download_video);
        tvOperation.setTextColor(status == STATUS_PROGRESS ? getResources().getColor(R.color.text_blue_dark) : getResources().getColor(R.color.black));

        // Closes a still-open exit dialog when the download ends, since its choices no longer
        // apply.
        if (status != STATUS_PROGRESS && tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_tv:
                // Follows the same entrance rule as the dialog's cancel button.
                if (entrance == 1) {
                    finish();
                } else {
                    PlaybackActivity.startNewTask(this);
                }
                break;
            case R.id.download_err_reason_tv:
                // Builds two parallel lists in ascending clip-index order;
                // LANVideoDownloadErrActivity checks that they have the same size.
                ArrayList<PlaybackSearchVideoItemInfo> list = new ArrayList<>();
                ArrayList<Integer> errNoList = new ArrayList<>();
                for (int i = 0; i < errorCodes.size(); i++) {
                    list.add(videoList.get(errorCodes.keyAt(i)));
                    errNoList.add(errorCodes.valueAt(i));
                }

                LANVideoDownloadErrActivity.start(this, deviceId, channelId, list, errNoList);
                break;
            case R.id.download_check_album_tv:
                AlbumActivity.start(this);
                finish();
                break;
            case R.id.download_operation_tv:
                handleExit();
                break;
        }
    }

    private void handleExit() {
        // While the download runs, this asks before leaving: button 1 only closes the dialog, so
        // the download keeps going. After the end, the screen simply closes.
        if (status == STATE_NONE) {
            String title = getString(R.string.LAN_video_break_tips);
            // Button 1 continues the download, button 2 cancels it
            tipsDialog = TipsDialog.newInstance(title, "", false, false)
                    .addButton(1, getString(R.string.LAN_video_continue_download))
                    .addButton(2, getString(R.string.LAN_video_cancel_download))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int buttonFlag, TipsDialog tipsDialog) {
                            tipsDialog.dismissAllowingStateLoss();
                            if (buttonFlag == 2) {
                                // Cancels the current task before leaving; onDestroy sends the
                                // same cancel again.
                                appDataManager.downloaderReqCancel(taskId, 3, deviceId, listType);
                                if (entrance == 1) {
                                    finish();
                                } else {
                                    PlaybackActivity.startNewTask(LANVideoDownloadActivity.this);
                                }
                            }
                        }
                    });
            tipsDialog.show(getFragmentManager(), TAG);
        } else
            finish();
    }

    private void handleAppEvent(IPCAppEvent event) {
        // param0 5 marks the current clip as done, 6 marks it as failed with its error code in
        // lparam, and 2 reports progress with the clip's percentage in param1 and the speed in
        // lparam.
        if (event.param0 == 5) {
            successCount++;
            advanceDownload();
        } else if (event.param0 == 6) {
            errorCodes.put(currentIndex, (int) event.lparam);
            failCount++;
            advanceDownload();
        } else if (event.param0 == 2) {
            // The overall bar is the share of finished clips plus the current clip's share.
            // Example: with 4 clips, 2 finished and the current one at 50, the result is 50/4 +
            // 2*100/4 = 12 + 50 = 62.
            pbDownload.setProgress(event.param1 / videoList.size() + (failCount + successCount) * 100 / videoList.size());
            updateProgress((int) event.lparam, event.param1);
        }
    }

    private void advanceDownload() {
        // Until every clip has a result, the next clip is requested if one remains, and the bar
        // shows only finished clips; for example, 1 of 3 finished gives 33.
        if ((successCount + failCount) != videoList.size()) {
            if (currentIndex < videoList.size() - 1) {
                currentIndex++;
                requestDownload(currentIndex);
                pbDownload.setProgress((failCount + successCount) * 100 / videoList.size());
            }
        } else {
            // Once every clip has a result, the outcome is all succeeded, all failed, or a mix
            // with at least one failure.
            if (successCount == videoList.size()) {
                updateState(STATUS_SUCCESS);
            } else if (failCount == videoList.size()) {
                updateState(STATUS_FAILURE);
            } else if (failCount > 0) {
                updateState(STATUS_PARTIAL_FAILURE);
            }
        }
    }

    private void updateProgress(int speed, int progress) {
        // A zero speed would divide by zero below, so the shown estimate is left unchanged.
        if (speed == 0) {
            return;
        }

        // Seconds left: bytes still to fetch (rest of current item plus queued items) divided by speed
        PlaybackSearchVideoItemInfo info = videoList.get(currentIndex);
        // Example: with remainingSize 2000, a current clip of size 1000 at 40 and speed 100, the
        // rest of the clip is 1000/100*60 = 600, and (2000+600)/100 = 26 seconds. The remainder of
        // size/100 is dropped first.
        int remain = (int) ((remainingSize + info.getSize() / 100 * (100 - progress)) / speed);
        tvProgressExplain.setText(String.format(getString(R.string.LAN_video_download_not_leave), formatRemainTime(remain)));
    }

    /**
     * Values of zero or less show 1 second. Under a minute shows seconds; under an hour shows
     * whole minutes (150 gives 2); under a day shows hours and minutes (3725 gives 1 and 2); a day
     * or more gives an empty string.
     */
    private String formatRemainTime(int timeLeft) {
        if (timeLeft <= 0) {
            return getString(R.string.LAN_video_download_leave_second, 1);
        } else if (timeLeft < 60) {
            return getString(R.string.LAN_video_download_leave_second, timeLeft);
        } else if (timeLeft < 3600) {
            return getString(R.string.LAN_video_download_leave_minute, timeLeft / 60);
        } else if (timeLeft < 86400) {
            return getString(R.string.LAN_video_download_leave_hours, timeLeft / 3600, (timeLeft % 3600) / 60);
        } else
            return "";
    }
}
