/*
 * Hosts a list of cloud storage recordings so the user can pick some and either download them
 * (listType 1) or delete them (listType 2). `start` packs the launch parameters into intent
 * extras, and `initData` reads them back and obtains a `CloudStorageManager`. `initView` then
 * embeds a `CloudStorageDownloadedListFragment` and preselects the item whose start time equals
 * `playingTime`. A download first passes network and Wi-Fi checks, then calls `requestDownload`;
 * the request id it returns is matched against app and album events registered in `onCreate` to
 * close the screen or open the playback search screen. The public `updateSelectAll` and
 * `updateSummary` keep the title bar label and the bottom summary bar in step with the selection.
 */
package com.jaltatia.ipc.ui.cloudStorage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import app.common.StoragePaths;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.tpplayexport.router.PlayService;
import com.jaltatia.ipc.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CloudStorageRecordFilesOperationActivity extends BaseActivity {
    /**
     * Device identifier taken from the intent; it goes into each download item, the list fragment
     * and the playback search screen.
     */
    private String deviceId;
    private int channelId;
    public final static String TAG = CloudStorageRecordFilesOperationActivity.class.getSimpleName();
    private TitleBar titleBar;
    private RelativeLayout bottomLayout;
    private TextView infoTv, actionButton;
    /**
     * Local select-all flag; the title bar label only follows it in delete mode (listType 2).
     */
    private boolean selectAll;
    /**
     * 1 selects download mode and 2 selects delete mode; any other value leaves the action button
     * unstyled and makes `updateSummary` hide the bottom bar.
     */
    private int listType;
    /**
     * Reference time for the listed day, defaulting to the current time; it selects the record
     * groups and is passed to `requestDownload`.
     */
    private long currentTime;
    /**
     * Start timestamp of the recording to preselect and scroll to; it defaults to 0 when the extra
     * is absent.
     */
    private long playingTime;
    private int businessType;
    private int extraListType;
    private long addDeviceId;
    private CloudStorageManager cloudStorageManager;
    /**
     * Items of the last download request, set by `startDownload` and read by `onAlbumEvent` to
     * build the playback list; null until the first download starts.
     */
    private ArrayList<CloudStorageDownloadItem> pendingDownloadItems;

    /**
     * Positive id returned by `requestDownload`, used to recognise the events that belong to this
     * request; it stays 0 until a request succeeds.
     */
    private int listDownloadRequestId;

    /**
     * `initData` must run before `initView`, because the view setup reads `listType`,
     * `playingTime` and `cloudStorageManager`.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_record_files_operation);
        initData();
        initView();

        // `appContext` is assigned in `initData`, so registration has to come after it.
        appContext.registerEventListener(this.appEventHandler);
        appContext.registerEventListener(this.albumEventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(this.appEventHandler);
        appContext.unregisterEventListener(this.albumEventHandler);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.view_bottom_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title text toggles selection: the local flag and label are updated first,
            // then the fragment flips its own selection state.
            case R.id.title_bar_left_tv:
                selectAll = !selectAll;
                updateSelectAll(selectAll);
                if (getListFragment() != null) {
                    getListFragment().toggleSelectAll();
                }
                break;
            // The right title text acts as cancel and closes the screen without a result.
            case R.id.title_bar_right_tv:
                finish();
                break;
            case R.id.operation_action_btn:
                // Delete mode asks for confirmation before anything is removed.
                if (listType == 2) {
                    showDeleteConfirmDialog();
                } else if (listType == 1) {
                    //开始下载视频
                    ArrayList<CloudStorageDownloadItem> downloadItems = new ArrayList<>();
                    // Each selected event becomes a download item carrying its start and end
                    // timestamps, with this screen's device and channel.
                    for (CloudStorageEvent itemInfo : getListFragment().getSelectedEvents()) {
                        downloadItems.add(new CloudStorageDownloadItem("", deviceId, channelId,
                                itemInfo.getStartTimeStamp(), itemInfo.getEndTimeStamp(), 0));
                    }
                    // With no network at all, an error dialog is shown and the method returns
                    // before anything is requested.
                    if (!ScreenUtils.isNetworkAvailable(CloudStorageRecordFilesOperationActivity.this)) {
                        TipsDialog.newInstance(getString(R.string.cloud_storage_download_FAIL),
                                getString(R.string.cloud_storage_download_fail_reason),
                                false, false)
                                .addButton(2, getString(R.string.common_known))
                                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                    @Override
                                    public void onButtonClickListener(int index, TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show(getSupportFragmentManager(), TAG);
                        return;
                    }
                    // On a non-Wi-Fi connection the user is prompted unless cellular downloads
                    // were already allowed. Choosing "continue" (index 2) stores that permission
                    // in the manager so later downloads skip the prompt; "cancel" (index 1) only
                    // dismisses the dialog.
                    if (!ScreenUtils.isWifiConnected(CloudStorageRecordFilesOperationActivity.this)) {
                        if (cloudStorageManager.isCellularDownloadAllowed()) {
                            startDownload(downloadItems);
                        } else {
                            TipsDialog.newInstance(getString(R.string.cloud_storage_flow_tips_title),
                                    getString(R.string.cloud_storage_flow_tips_content),
                                    false, false)
                                    .addButton(1, getString(R.string.common_cancel))
                                    .addButton(2, getString(R.string.common_continue))
                                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                        @Override
                                        public void onButtonClickListener(int index, TipsDialog dialog) {
                                            switch (index) {
                                                case 2:
                                                    cloudStorageManager.setCellularDownloadAllowed(true);
                                                    startDownload(downloadItems);
                                                    break;
                                            }
                                            dialog.dismiss();
                                        }
                                    }).show(getSupportFragmentManager(), TAG);
                        }
                    } else {
                        startDownload(downloadItems);
                    }
                }
                break;
        }
    }

    /**
     * Remembers the items, installs the failure listeners, then requests the download. A positive
     * first element of the result is the request id, and the loading indicator stays up until an
     * event with that id arrives; any other value is passed to `handleDownloadError`.
     */
    private void startDownload(final ArrayList<CloudStorageDownloadItem> downloadItems) {
        // Saved so that `onAlbumEvent` can turn the same items into playback entries after the
        // request completes.
        pendingDownloadItems = downloadItems;
        cloudStorageManager.setDownloadErrorListener(new CloudStorageManager.DownloadErrorListener() {
            @Override
            public void onFailure(int devErrCode) {
                // Shows the error text that `appContext` maps to the device error code.
                showToast(appContext.getErrorMessage(devErrCode));
            }

            @Override
            public void onSuccess() {

            }
        });
        cloudStorageManager.setStorageFullListener(new CloudStorageManager.StorageFullListener() {
            @Override
            public void onFailure(int errorCode) {
                // Only error code -23 opens the storage-full dialog; other codes are ignored by
                // this listener.
                if (errorCode == -23) {
                    TipsDialog.newInstance(getString(R.string.cloud_storage_download_full_title),
                            getString(R.string.cloud_storage_download_full_detail), false, false)
                            .addButton(2, getString(R.string.common_known))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int index, TipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show(getSupportFragmentManager(), TAG);
                }
            }

            @Override
            public void onSuccess() {

            }
        });
        int[] result = cloudStorageManager.requestDownload(downloadItems, ScreenUtils.getCalendar(currentTime).getTimeInMillis());
        if (result[0] > 0) {
            showLoading("");
            // Stored only when positive, so both event handlers ignore events until a request has
            // actually been issued.
            listDownloadRequestId = result[0];
        } else {
            cloudStorageManager.handleDownloadError(result[0]);
        }
    }


    /**
     * Reads every launch extra, applying defaults: list type 0, current time now, playing time 0,
     * business type 0, extra list type -1 and add-device id -1. The manager is fetched last
     * because `getInstance` needs several of these values.
     */
    private void initData() {
        appContext = IPCApplication.instance.getAppContext();
        listType = getIntent().getIntExtra("cloud_storage_list_type", 0);
        deviceId = getIntent().getStringExtra("extra_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id", 0);
        currentTime = getIntent().getLongExtra("extra_current_time", DateUtils.getCalendar().getTimeInMillis());
        playingTime = getIntent().getLongExtra("extra_playing_time", 0);
        businessType = getIntent().getIntExtra("extra_business_type", 0);
        extraListType = getIntent().getIntExtra("extra_list_type", -1);
        addDeviceId = getIntent().getLongExtra("device_add_device_id", -1);
        cloudStorageManager = CloudStorageManager.getInstance(businessType, appContext, channelId, addDeviceId, extraListType);
        selectAll = false;
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    /**
     * An app event for the pending request ends the screen with result 70301, which the launching
     * activity receives for request code 1601.
     */
    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == listDownloadRequestId) {
            dismissLoading();
            setResult(70301, new Intent());
            finish();
        }
    }

    private IPCAppEvent.AlbumEventHandler albumEventHandler = new IPCAppEvent.AlbumEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AlbumEvent event) {
            onAlbumEvent(event);
        }
    };

    /**
     * An album event for the pending request hides the loading indicator. When `param0` is 0, the
     * pending items are converted from milliseconds to seconds (for example 1700000000123 becomes
     * 1700000000) and the playback search screen is opened. Otherwise the error text for `param1`
     * is shown. This handler does not close the activity.
     */
    private void onAlbumEvent(IPCAppEvent.AlbumEvent event) {
        if (event.id == listDownloadRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                ArrayList<PlaybackSearchVideoItemInfo> videoItems = new ArrayList<>();
                for (CloudStorageDownloadItem item : pendingDownloadItems) {
                    videoItems.add((new PlaybackSearchVideoItemInfo(39,
                            item.getStartTime() / 1000L, item.getEndTime() / 1000L, 0, "", 0)));
                }
                // The download screen, opened through the play service (it starts it by name).
                ((PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation())
                        .startPlaybackSearchActivity(this, deviceId, channelId, videoItems, 1, extraListType, 0, 0);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        initTitleBar();
        bottomLayout = (RelativeLayout) findViewById(R.id.operation_bottom_layout);
        infoTv = (TextView) findViewById(R.id.operation_info_tv);
        actionButton = (TextView) findViewById(R.id.operation_action_btn);
        // An 18 dp corner radius is shared by both button backgrounds.
        int radius = ScreenUtils.dp2px(18, this);
        // The delete button has only a red normal state. The download button also gets a
        // pressed-state drawable in a darker highlight colour.
        if (listType == 2) {
            actionButton.setText(this.getString(R.string.common_delete));
            actionButton.setBackground(ScreenUtils.createStateListDrawable(ScreenUtils.createRoundDrawable(radius, getResources().getColor(R.color.red))
                    , null, null, null));
        } else if (listType == 1) {
            actionButton.setText(this.getString(R.string.download));
            actionButton.setBackground(ScreenUtils.createStateListDrawable(ScreenUtils.createRoundDrawable(radius, getResources().getColor(R.color.theme_highlight_on_bright_bg))
                    , null, null
                    , ScreenUtils.createRoundDrawable(radius, getResources().getColor(R.color.theme_highlight_on_bright_bg_prs))));
        }
        // The fragment is tagged with its TAG, which getListFragment uses to find it again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_file_list_container,
                        CloudStorageDownloadedListFragment.newInstance(true, listType, addDeviceId, deviceId, channelId,
                                currentTime, cloudStorageManager.getRecordGroups(currentTime), extraListType, businessType),
                        CloudStorageDownloadedListFragment.TAG)
                .commit();

        // Posted so it runs after the fragment commit has been executed and the container is laid
        // out; before that, getListFragment can return null. The lookup yields null when
        // playingTime matches no event, which both calls ignore.
        findViewById(R.id.record_file_list_container).post(new Runnable() {
            @Override
            public void run() {
                if (getListFragment() != null) {
                    getListFragment().selectItem(findItemPosition(playingTime));
                    getListFragment().scrollToPosition(findItemPosition(playingTime));
                }
            }
        });
        // Only the action button is wired here; the title bar texts receive this activity as their
        // listener through the `update*Text` calls.
        ViewUtils.setOnClickListener(this, new View[]{actionButton});
    }

    /**
     * Download mode has no select-all text, and its title depends on whether the manager is in
     * face-album mode. Delete mode adds the select-all text on the left.
     */
    private void initTitleBar() {
        if (listType == 1) {
            titleBar.updateLeftImage(-1, null)
                    .updateCenterText(cloudStorageManager.isFaceAlbum() ? getString(R.string.face_album_download_records)
                                    : getString(R.string.download_cloud_records), true
                            , getResources().getColor(R.color.black_80), this)
                    .updateRightText(getString(R.string.common_cancel), this);
        } else if (listType == 2) {
            titleBar.updateLeftImage(-1, null)
                    .updateLeftText(getString(R.string.common_select_all), this)
                    .updateCenterText(getString(R.string.delete_cloud_records), true
                            , getResources().getColor(R.color.black_80), this)
                    .updateRightText(getString(R.string.common_cancel), this);
        }
    }

    /**
     * The title shows how many items are selected. Index 2 deletes the selection through the
     * fragment, and either button dismisses the dialog.
     */
    private void showDeleteConfirmDialog() {
        TipsDialog.newInstance(String.format(Locale.getDefault(),
                getString(R.string.cloud_storage_delete_confirm_dialog_format), getListFragment().getSelectedCount())
                , "", false, false)
                .addButton(2, getString(R.string.common_delete), R.color.red)
                .addButton(1, getString(R.string.common_cancel), R.color.black_80)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int index, TipsDialog dialog) {
                        switch (index) {
                            case 2:
                                getListFragment().deleteSelected();
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Looks the fragment up by the tag it was committed with; this can return null before the
     * commit has executed.
     */
    private CloudStorageDownloadedListFragment getListFragment() {
        return (CloudStorageDownloadedListFragment) getSupportFragmentManager().findFragmentByTag(CloudStorageDownloadedListFragment.TAG);
    }

    /**
     * Builds a calendar from the timestamp and asks the manager for the events of that calendar
     * day. It then returns the first event whose start time equals the timestamp exactly, or null
     * if none does.
     */
    public CloudStorageEvent findEventByStartTime(long startTime) {
        Calendar calendar = ScreenUtils.getCalendar(startTime);
        ArrayList<CloudStorageEvent> eventSet = cloudStorageManager.getEvents(calendar.getTimeInMillis(),
                ScreenUtils.dateOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
        CloudStorageEvent result = null;
        for (CloudStorageEvent p : eventSet) {
            if (p.getStartTimeStamp() == startTime) {
                result = p;
                break;
            }
        }
        return result;
    }

    /**
     * Searches the groups for `currentTime`, not for the day of `startTime`, and returns the first
     * exact match as (group index, item index). For example, a match at the third item of the
     * second group gives Point(1, 2); no match gives null.
     */
    public Point findItemPosition(long startTime) {
        ArrayList<CloudStorageRecordGroupInfo> groupInfos = cloudStorageManager.getRecordGroups(this.currentTime);
        for (int i = 0; i < groupInfos.size(); i++) {
            for (int j = 0; j < groupInfos.get(i).getItemInfos().size(); j++) {
                if (groupInfos.get(i).getItemInfos().get(j).getStartTimeStamp() == startTime) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    public long getPlayingTime() {
        return playingTime;
    }

    /**
     * Has no effect outside delete mode; otherwise it stores the flag and switches the left label
     * between select all and deselect all.
     */
    public void updateSelectAll(boolean isAll) {
        if (listType == 2) {
            selectAll = isAll;
            titleBar.updateLeftText(selectAll
                            ? getString(R.string.common_deselect_all)
                            : getString(R.string.common_select_all)
                    , this);
        }
    }

    /**
     * The bottom bar shows only when at least one item is selected. The byte size is shown in MiB
     * with one decimal, so 5242880 bytes divides by 1048576 to give "5.0M".
     */
    public void updateSummary(int count, long size) {
        bottomLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String sizeStr = String.format(Locale.getDefault(), "%.1fM", size * 1.0 / 1.048576E06);
        if (listType == 1) {
            // The face-album format (business type other than 0) shows only the count and leaves
            // out the size; the count is highlighted in both formats.
            String title = businessType == 0
                    ? String.format(getString(R.string.cloud_storage_download_sum_info_format), count, sizeStr)
                    : String.format(getString(R.string.face_album_download_sum_info_format), count);
            String textHighLightString = String.valueOf(count);
            infoTv.setText(ScreenUtils.getHighlightText(this, title,
                    textHighLightString, R.color.theme_highlight_on_bright_bg, null));
            File pathFile = new File(StoragePaths.DOWNLOAD);
            // The warning appears when the download directory's partition has fewer free bytes
            // than the selection; `getFreeSpace` returns 0 when the path names no partition, so
            // any non-zero size then shows the warning.
            boolean spaceEnough = pathFile.getFreeSpace() >= size;
            findViewById(R.id.storage_space_not_enough_tv).setVisibility(spaceEnough ? View.GONE : View.VISIBLE);
        } else if (listType == 2) {
            infoTv.setText(String.format(getString(R.string.cloud_storage_delete_sum_info_format), count, sizeStr));
            findViewById(R.id.storage_space_not_enough_tv).setVisibility(View.GONE);
        } else {
            // Any other list type hides the bar even when `count` is positive.
            bottomLayout.setVisibility(View.GONE);
        }
        // Posted so the bar's height is measured after the visibility change; the list then gets
        // bottom padding equal to that height, or 0 when the bar is hidden, so the last rows are
        // not covered.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getListFragment() != null) {
                    getListFragment().setBottomPadding(bottomLayout.getVisibility() == View.VISIBLE ? bottomLayout.getHeight() : 0);
                }
            }
        });
    }

    /**
     * Uses the same extra keys that `initData` reads and starts the screen for request code 1601,
     * so the caller can receive result 70301. The slide-up entry animation pairs with the exit
     * animation in `finish`.
     */
    public static void start(Activity activity,
                             int listType,
                             String deviceID,
                             long addDeviceID,
                             int channelId,
                             long currentTime,
                             long playingTime,
                             int businessType,
                             int listType2) {
        Intent intent = new Intent(activity, CloudStorageRecordFilesOperationActivity.class);
        intent.putExtra("cloud_storage_list_type", listType);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("device_add_device_id", addDeviceID);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_playing_time", playingTime);
        intent.putExtra("extra_business_type", businessType);
        intent.putExtra("extra_list_type", listType2);
        activity.startActivityForResult(intent, 1601);
        activity.overridePendingTransition(R.anim.view_bottom_in, 0);
    }
}
