/*
 * Runs a queue of LAN video downloads one item at a time through DownloadViewModel and shows
 * overall progress, a remaining-time estimate and a final result screen. The launch extras are
 * read in initData2, views are bound in initView5, which also starts item 0, and each success or
 * failure reported by the observed LiveData moves currentIndex forward through advanceDownload
 * until every item is counted. The shared counters, errorCodes, totalSize and state drive
 * updateUiState. From there the user can open the failed-item list, the album, the cloud storage
 * page or the playback screen.
 */
package com.jaltatia.tpplayimplement.ui.playback;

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

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.tpalbumexportmodule.core.AlbumService;
import com.jaltatia.tpfilelistplaybackexport.router.FileListService;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import java.util.ArrayList;

import databinding.ActivityLanVideoDownloadBinding;
import com.melsaro.ipc.R;
import app.motor.ServiceLocator;
import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;
import app.playback2.DownloadViewModel;

public class LANVideoDownloadActivity extends BaseVMActivity<DownloadViewModel, ActivityLanVideoDownloadBinding> {
    /**
     * Screen state read by showExitDialog: 0 while downloading, 1 when every item succeeded, -1
     * when every item failed, -2 when some failed.
     */
    public int state = 0;
    public int currentIndex = 0;
    public int successCount = 0;
    public int failCount = 0;
    public String deviceId;
    public int[] channelIds = new int[]{-1};

    public ArrayList<PlaybackSearchVideoItemInfo> downloadList;
    public int entrance;

    public boolean needPrivacyCover;

    public int listType;

    public TextView backButton;
    public TextView bottomButton;
    public TextView errorListButton;
    public TextView albumButton;

    public ImageView statusIcon;
    public TextView titleText;
    public TextView summaryText;

    public ProgressBar progressBar;

    /**
     * Sum of item sizes. startDownloadAt subtracts each item as it starts, so during a download it
     * holds the bytes of the items not yet started.
     */
    public long totalSize;

    public static final String TAG = "LANVideoDownloadActivity";
    public TipsDialog tipsDialog;

    // key: index
    // value: code
    public SparseIntArray errorCodes;

    public int fishEyeMode;

    public int fishInstallMode;
    public boolean isBlocked;

    public static void launch(Activity activity, String devId, int[] channelIds,
                              ArrayList<PlaybackSearchVideoItemInfo> downloadList, int entrance,
                              int listType, int fishInstallMode, int fishEyeMode, boolean needPrivacyCover) {
        Intent intent = new Intent(activity, LANVideoDownloadActivity.class);
        intent.putExtra("device_id", devId);
        intent.putExtra("channel_ids", channelIds);
        intent.putParcelableArrayListExtra("download_list", downloadList);
        intent.putExtra("entrance", entrance);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_fish_install_mode", fishInstallMode);
        intent.putExtra("extra_fish_eye_mode", fishEyeMode);
        intent.putExtra("extra_need_privacy_cover", needPrivacyCover);
        // A caller can check for result code 280201, which the back button sets when entrance is
        // 0.
        activity.startActivityForResult(intent, 2802);
        activity.overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public void initView() {

    }

    @Override
    public DownloadViewModel createViewModel() {
        return new ViewModelProvider(this).get(DownloadViewModel.class);
    }

    @Override
    public ActivityLanVideoDownloadBinding createBinding() {
        return ActivityLanVideoDownloadBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("device_id");
        // Keeps the {-1} default when the extra is absent. Its length later chooses between the
        // sync and single playback screens.
        if (getIntent().getIntArrayExtra("channel_ids") != null) {
            channelIds = getIntent().getIntArrayExtra("channel_ids");
        }
        downloadList = getIntent().getParcelableArrayListExtra("download_list");
        entrance = getIntent().getIntExtra("entrance", 0);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        fishEyeMode = getIntent().getIntExtra("extra_fish_eye_mode", 4);
        fishInstallMode = getIntent().getIntExtra("extra_fish_install_mode", 0);
        needPrivacyCover = getIntent().getBooleanExtra("extra_need_privacy_cover", false);
        totalSize = 0;
        // download_list must be present, since iterating a null list throws here.
        for (PlaybackSearchVideoItemInfo downloadItem : downloadList) {
            totalSize += downloadItem.getSize();
        }
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        backButton = findViewById(R.id.back_button);
        progressBar = findViewById(R.id.progress_bar);
        statusIcon = findViewById(R.id.status_icon);
        titleText = findViewById(R.id.title_text);
        summaryText = findViewById(R.id.summary_text);
        errorListButton = findViewById(R.id.error_list_button);
        bottomButton = findViewById(R.id.bottom_button);
        albumButton = findViewById(R.id.album_button);
        backButton.setOnClickListener(this);
        errorListButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);

        String errorListStr = getString(R.string.error_video_page_title);
        SpannableString spannableString = new SpannableString(errorListStr);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        int errorListStrLength = errorListStr.length();
        // Underlines the whole label so the text reads as a link.
        spannableString.setSpan(underlineSpan, 0, errorListStrLength, 0);
        errorListButton.setText(spannableString);
        updateUiState(0);
        summaryText.setText(getString(R.string.tplay_unset_time));
        errorCodes = new SparseIntArray();
        // Only one item downloads at a time; each later one is started from advanceDownload.
        startDownloadAt(currentIndex);
    }

    @Override
    public void observeViewModel() {
        getViewModel().getDownloadLiveData().observe(this, downloadBean -> {
            // Status 5 counts as a success, 6 as a failure with its reason recorded, and 2 as a
            // progress update; other statuses are ignored.
            if (downloadBean.getStatus() == 5) {
                if (!needPrivacyCover) {
                    // The media scan is skipped when a privacy cover is needed.
                    ServiceLocator.INSTANCE.getAlbumService().notifyMediaScan(downloadBean.getTargetPath(), 1);
                }
                successCount++;
                advanceDownload();
            } else if (downloadBean.getStatus() == 6) {
                // Keyed by list index, so the error screen can map each code back to its item.
                errorCodes.put(currentIndex, downloadBean.getFailReason());
                failCount++;
                advanceDownload();
            } else if (downloadBean.getStatus() == 2) {
                // Overall percent is the current item's share plus the finished items, in integer
                // math. With 4 items, 1 done and process 50, this gives 50/4 + 100*1/4 = 12 + 25 =
                // 37.
                progressBar.setProgress(downloadBean.getProcess() / downloadList.size()
                        + 100 * (failCount + successCount) / downloadList.size());
                updateSpeedText((int) downloadBean.getSpeed(), downloadBean.getProcess());
            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.back_button) {
            // A nonzero entrance returns to the matching cloud storage page instead of setting a
            // result.
            if (entrance != 0) {
                navigateToCloudStorage();
            } else {
                setResult(280201);
                finish();
            }
        } else if (id == R.id.error_list_button) {
            ArrayList<PlaybackSearchVideoItemInfo> errList = new ArrayList<>();
            ArrayList<Integer> errNoList = new ArrayList<>();
            // SparseIntArray keeps its keys in ascending order, so failed items appear in download
            // order, and the two lists stay parallel by index.
            for (int i = 0; i < errorCodes.size(); i++) {
                errList.add(downloadList.get(errorCodes.keyAt(i)));
                errNoList.add(errorCodes.valueAt(i));
            }
            LANVideoDownloadErrActivity.launch(this, deviceId, channelIds, errList, errNoList);
        } else if (id == R.id.bottom_button) {
            showExitDialog();
        } else if (id == R.id.album_button) {
            AlbumService albumService = (AlbumService) ARouter.getInstance()
                    .build("/Album/AlbumService")
                    .navigation();
            albumService.startAlbumActivity(this, 0);
            finish();
        }
    }

    public final void navigateToCloudStorage() {
        FileListService fileListService = (FileListService) ARouter
                .getInstance()
                .build("/CloudStorage/ServicePath")
                .navigation();
        // Entrance values other than 1–3 open nothing and only finish.
        switch (entrance) {
            case 1:
                fileListService.openCloudStoragePage(this);
                break;
            case 2:
                fileListService.closeCloudPage(this);
                break;
            case 3:
                fileListService.openCloudTimelineSettings(this);
                break;
            default:
                break;
        }
        finish();
    }

    public final void showExitDialog() {
        // A confirmation is shown only while downloading. Once a result is shown, leaving just
        // finishes.
        if (state == 0) {
            tipsDialog = TipsDialog.newInstance(getString(R.string.album_download_exit_dialog_title), "", false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_ok))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int btnType, TipsDialog dialog) {
                            dialog.dismissAllowingStateLoss();
                            if (btnType == 2) {
                                // The running download is cancelled before navigating away.
                                // Pressing cancel only dismisses the dialog and downloading
                                // continues.
                                getViewModel().cancelDownload();
                                if (entrance != 0) {
                                    navigateToCloudStorage();
                                } else {
                                    if (channelIds.length > 1) {
                                        PlaybackSyncActivity.launchPlaybackTask(LANVideoDownloadActivity.this);
                                    } else {
                                        PlaybackActivity.bringToFront(LANVideoDownloadActivity.this);
                                    }
                                }
                            }
                        }
                    });
            tipsDialog.show(getSupportFragmentManager(), TAG);
        } else {
            finish();
        }
    }

    /**
     * Every view's visibility and text is derived from the state value alone, so calling it again
     * with the same state is harmless.
     */
    public final void updateUiState(int state) {
        this.state = state;
        backButton.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        albumButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        statusIcon.setImageResource(state == -2 ? R.drawable.dl_error : state == 1 ? R.drawable.dl_success : state == -1 ? R.drawable.dl_opps : 0);
        statusIcon.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        // A state with no title of its own falls through to the "downloading" string; this covers
        // -2.
        titleText.setText(state == 0 ? String.format(getString(R.string.album_download_progress), currentIndex + 1, downloadList.size()) : state == 1 ? getString(R.string.album_download_complete) : state == -1 ? getString(R.string.error_video_title) : getString(R.string.album_downloading));
        summaryText.setText(state == 1 ? getString(R.string.album_download_hint) : String.format(getString(R.string.album_download_summary), successCount, failCount));
        errorListButton.setVisibility(state == -1 || state == -2 ? View.VISIBLE : View.GONE);
        bottomButton.setText(state == 0 ? R.string.common_stop : R.string.common_done);
        bottomButton.setTextColor(ContextCompat.getColor(this, state == 0 ? R.color.colorNormal : R.color.colorAccent));
        // Dismisses an open exit dialog once the download ends, so it cannot cancel a finished
        // job.
        if (state != 0 && tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }

    public final void advanceDownload() {
        // Runs only when every item has been counted as a success or a failure. Otherwise the next
        // item starts.
        if (successCount + failCount == downloadList.size()) {
            if (successCount == downloadList.size()) {
                showToast2(getString(R.string.album_download_complete_saved));
                updateUiState(1);
            } else if (failCount == downloadList.size()) {
                updateUiState(-1);
            } else if (failCount > 0) {
                updateUiState(-2);
            }
        } else if (currentIndex < downloadList.size() - 1) {
            startDownloadAt(++currentIndex);
            // Resets the bar to the finished share, for example 2 of 4 done gives 50, until
            // progress for the new item arrives.
            progressBar.setProgress(100 * (failCount + successCount) / downloadList.size());
        }
    }

    public final void startDownloadAt(int index) {
        if (index >= downloadList.size() || index < 0) {
            return;
        }
        PlaybackSearchVideoItemInfo item = downloadList.get(index);

        getViewModel().startDownload(deviceId, item.getChannel(), listType,
                item, needPrivacyCover);

        titleText.setText(String.format(getString(R.string.album_download_progress), currentIndex + 1, downloadList.size()));
        // Removes the starting item so totalSize counts only the items after it; updateSpeedText
        // adds back the unfinished part of the current item.
        totalSize -= item.getSize();

    }

    public final void updateSpeedText(int speed, int progress) {
        if (speed == 0) {
            return;
        }
        PlaybackSearchVideoItemInfo info = downloadList.get(currentIndex);
        // Remaining work is the later items plus the current item's unfinished part, divided by
        // speed. With 2000 bytes left in later items, a 1000-byte current item at 40 percent and
        // speed 100: (2000 + 10*60)/100 = 26, which formatRemainingTime reads as seconds.
        int totalTime = (int) ((totalSize + info.getSize() / 100 * (100 - progress)) / speed);
        summaryText.setText(String.format(getString(R.string.album_download_summary_time), formatRemainingTime(totalTime)));
    }

    public final String formatRemainingTime(int totalTime) {
        // A zero or negative estimate still shows one second, never zero.
        if (totalTime <= 0) {
            return getString(R.string.album_download_summary_seconds, 1);
        }

        if (totalTime < 60) {
            return getString(R.string.album_download_summary_seconds, totalTime);
        } else if (totalTime < 3600) {
            return getString(R.string.album_download_summary_minutes, totalTime / 60);
        } else if (totalTime < 86400) {
            // Shows hours and minutes only: 3725 gives 1 hour and 2 minutes, and the remaining 5
            // seconds are dropped.
            int hours = totalTime / 3600;
            int minutes = (totalTime % 3600) / 60;
            return getString(R.string.album_download_summary_hours_minutes, hours, minutes);
        } else {
            //more than 1 day
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the activity, super.onCreate is skipped. isBlocked records this so
        // onDestroy can act on it.
        if (isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // When this returns true, the download is not cancelled and super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) return;
        getViewModel().cancelDownload();
        super.onDestroy();
    }
}
