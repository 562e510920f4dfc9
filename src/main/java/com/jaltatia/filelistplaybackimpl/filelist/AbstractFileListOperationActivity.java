/*
 * Abstract base screen for picking cloud-storage recordings of one device channel, either to
 * download them (cloudListType 1) or to delete them (cloudListType 2). initData2 copies intent
 * extras into fields and configures the view model, and initView5 reads cloudListType, so it
 * relies on initData2 having run first. initView5 then subscribes to view-model live data, builds
 * the title bar and bottom button, and adds the list fragment that every other method finds by
 * tag. Selection changes flow from the view model into the title bar and bottom summary, while the
 * section axis bar turns a touched time of day into a scroll position in the fragment. The
 * operation button either passes account verification and a confirm dialog before deleting, or
 * builds download items and checks the network before handing them to the subclass's
 * downloadItems.
 */
package com.jaltatia.filelistplaybackimpl.filelist;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import callbacks.ResponseHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.tpplayexport.router.PlayService;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.common.StoragePaths;

import app.databinding.RelativeAmplifyBinding;

import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kotlin.Triple;

import app.filter.people.PeopleCaptureViewModel;

import app.res.BaseThumbDownloadViewModel;
import app.res.CloudThumbDownloadViewModel;

import app.track.TrackProxy;

public abstract class AbstractFileListOperationActivity extends BaseVMActivity<CloudStoragePlaybackViewModel,
        RelativeAmplifyBinding> implements DownloadTaskHolder {
    /**
     * Used as the fragment tag for every dialog shown here and for the account dialog.
     */
    public static final String TAG = "AbstractFileListOperationActivity";
    /**
     * Stays null until initSectionBar runs through setIndexList, so every other use checks it for
     * null first.
     */
    public SectionAxisAmplifyBar sectionAxisBar;

    public TitleBar titleBar;

    public RelativeLayout bottomLayout;
    public TextView selectedCountText;
    public TextView downloadButton;

    /**
     * Read from extra_list_type with a default of -1, then passed to setDeviceInfo and to the
     * playback search screen.
     */
    public int listType;
    public ArrayList<CloudStorageDownloadItem> cloudItems;
    /**
     * Used once the fragment is attached to pick the current event and the point to focus.
     */
    public long playingTime;
    /**
     * Returned through getTaskRecord; when it is a CloudThumbDownloadViewModel, initData2
     * initializes its loader.
     */
    public BaseThumbDownloadViewModel thumbViewModel;
    /**
     * 1 selects download mode, 2 selects delete mode; any other value, including the default 0,
     * hides the bottom bar and leaves the title unchanged.
     */
    public int cloudListType;
    public String deviceId;
    public int channelId;
    /**
     * Defaults to the current time from the GMT-by-timezone calendar; it sets the view model's
     * date and is passed to the fragment.
     */
    public long currentTime;
    public long deviceAddDeviceId;

    /**
     * Looks the fragment up by the same tag used in initView5's replace, so it returns null until
     * that transaction has run; the posted runnables check for that.
     */
    public FileListFragment getFileListFragment() {
        return (FileListFragment) this.getSupportFragmentManager().findFragmentByTag(FileListFragment.FRAGMENT_TAG);
    }

    public long getPlayingTime() {
        return playingTime;
    }

    public final void observeViewModel2() {
        this.getViewModel().getZoomLive().observe(this,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer observer) {
                        // Select-all state means the selected count equals the total, e.g. 5 of 5
                        // shows "deselect all"; with no events at all, 0 equals 0 and also counts
                        // as all selected.
                        int selectedCount = getViewModel().getSelectedEvents().size();
                        boolean isSelectAll = selectedCount == getViewModel().countAllEvents();
                        updateLeftText2(isSelectAll);
                        updateSelectionInfo(selectedCount,
                                getViewModel().calculateSelectedSize());
                    }
                });

        // Forwards the view model's selected grid point to the fragment, skipped while the
        // fragment is not yet attached.
        this.getViewModel().getSelectedPositionLive().observe(this,
                new Observer<Point>() {
                    @Override
                    public void onChanged(Point point) {
                        if (getFileListFragment() != null) {
                            getFileListFragment().selectPoint(point);
                        }
                    }
                });

    }

    /**
     * Runs on every setIndexList call, so the listener is replaced each time.
     */
    public final void initSectionBar() {
        sectionAxisBar = findViewById(R.id.section_axis_bar);
        sectionAxisBar.setOnSectionAxisBarListener(new SectionAxisAmplifyBar.OnSectionAxisBarListener() {
            @Override
            public void onActionUp(long timeMillis) {

            }

            @Override
            public void onDismiss() {
                // Closing the section bar brings the fragment's index bar back.
                getFileListFragment().setIndexBarVisible(true);
            }

            @Override
            public void onTouch(long timeMillis) {
                // The touched value is an offset from the start of the day, which seekToTime turns
                // into a list position.
                seekToTime(timeMillis);
            }
        });
    }

    /**
     * Title priority is playback type three, then player state five, then playback type 1, then 6,
     * otherwise the plain title; this activity is passed as click listener, so the title texts
     * reach onClick.
     */
    public final void updateTitleBar() {
        final int titleId;
        int titleStatusId;
        if (cloudListType == 1) {
            titleStatusId = R.string.download_title;
            if (getViewModel().isPlaybackTypeThree()) {
                titleStatusId = R.string.download_title_type_three;
            } else if (getViewModel().isPlayerStateFive()) {
                titleStatusId = R.string.download_title_state_five;
            } else if (getViewModel().getPlaybackType() == 1) {
                titleStatusId = R.string.download_title_type_one;
            } else if (getViewModel().getPlaybackType() == 6) {
                titleStatusId = R.string.download_title_type_six;
            }
            // In download mode a single-channel device always gets the single-channel title,
            // whatever was chosen above.
            titleId = getViewModel().isDualChannel() ? titleStatusId : R.string.download_title_single_channel;
            titleBar.updateLeftImage(-1, null)
                    .updateCenterText(getString(titleId), true, ContextCompat.getColor(this, R.color.color_primary_text), this)
                    .updateRightText(getString(R.string.cancel), this);
        } else if (cloudListType == 2) {
            titleStatusId = R.string.delete_title;
            if (getViewModel().isPlaybackTypeThree()) {
                titleStatusId = R.string.delete_title_type_three;
            } else if (getViewModel().isPlayerStateFive()) {
                titleStatusId = R.string.delete_title_state_five;
            } else if (getViewModel().getPlaybackType() == 1) {
                titleStatusId = R.string.delete_title_type_one;
            } else if (getViewModel().getPlaybackType() == 6) {
                titleStatusId = R.string.delete_title_type_six;
            }
            titleId = titleStatusId;
            // Only delete mode gets a left "select all" text, which updateLeftText2 later toggles.
            titleBar.updateLeftImage(-1, null).updateLeftText(getString(R.string.select_all), this)
                    .updateCenterText(getString(titleId), true, ContextCompat.getColor(this, R.color.color_primary_text), this)
                    .updateRightText(getString(R.string.cancel), this);
        }
    }

    @Override
    public RelativeAmplifyBinding createBinding() {
        return RelativeAmplifyBinding.inflate(getLayoutInflater());
    }

    /**
     * Subclass hook; returning true turns on the fragment's drag-select mode once it is attached.
     */
    public boolean shouldShowTimeline() {
        return false;
    }

    /**
     * timeMillis is an offset within the view model's current day, not an absolute timestamp.
     */
    public final void seekToTime(long timeMillis) {
        // With no sub-records there is nothing to scroll to.
        if (getViewModel().getSubRecordList().isEmpty()) {
            return;
        }
        Calendar zeroCalendar = TPTimeUtils.ignoreTimeInADay(getViewModel().getCurrentTimeMillis());
        long zeroMilliseconds = zeroCalendar.getTimeInMillis();
        // The day start from ignoreTimeInADay plus the offset gives the absolute time compared
        // against events.
        long realTimeMillis = zeroMilliseconds + timeMillis;
        // Offset 0 or a time on the first event jumps to the top of the list.
        if (timeMillis == 0 || getViewModel().isFirstEvent(realTimeMillis)) {
            getFileListFragment().scrollToPosition(0);
            return;
        }
        // 24*60*60*1000 = 86,400,000 ms is the end of the day, so it, or a time on the last event,
        // jumps to the end.
        if (timeMillis == 24 * 60 * 60 * 1000 || getViewModel().isLastEvent(realTimeMillis)) {
            getFileListFragment().scrollToLast();
            return;
        }

        // Hour as two digits, e.g. 13,500,000 ms / 3,600,000 = 3 gives "03".
        String hour = String.format(Locale.getDefault(), "%02d", timeMillis / (60 * 60 * 1000));
        // If the bar shows a selected time, its first two characters replace the computed hour.
        if (sectionAxisBar != null && !sectionAxisBar.getSelectedTime().isEmpty()) {
            hour = sectionAxisBar.getSelectedTime().substring(0, 2);
        }
        CloudStorageEvent event = getViewModel().findEventInHour(hour, realTimeMillis);
        // No event in that hour means no scroll.
        if (event != null && getFileListFragment() != null) {
            int itemIndex = getFileListFragment().findPositionOf(event);
            getFileListFragment().scrollToIndex(itemIndex);
        }
    }

    /**
     * Does nothing in landscape or before the bar exists.
     */
    public void updateSectionBar(boolean visible, @Nullable Float positionRate) {
        if (isLandscape() || sectionAxisBar == null) {
            return;
        }
        this.sectionAxisBar.updateVisibility(visible, positionRate);
        if (visible) {
            if (positionRate != null) {
                // 8.64E07 is the number of milliseconds in a day, so a rate of 0.5 gives
                // 43,200,000 ms, i.e. 12:00.
                long time = (long) (positionRate * 8.64E07F);
                seekToTime(time);
            } else {
                // Shown without a position, the bar gets the following touches redirected to it
                // until ACTION_UP (see dispatchTouchEvent).
                touchForwarding = true;
            }
        }
    }

    /**
     * Returns result code 1 with the view model's deleted timestamps; finish() below adds the exit
     * animation.
     */
    public void finishWithResult() {
        Intent resultData = new Intent();
        resultData.putExtra("extra_list_deleted_in_cloud_storage", getViewModel().getDeletedTimestamps());
        setResult(1, resultData);
        finish();
    }

    /**
     * The triples are passed to the bar unchanged after the bar is set up.
     */
    public void setIndexList(ArrayList<Triple<Float, Float, Integer>> patternList) {
        this.initSectionBar();
        if (sectionAxisBar != null) {
            sectionAxisBar.updateIndexList(patternList);
        }
    }

    /**
     * The message is formatted with the selected count; button tag 2 deletes, tag 1 cancels.
     */
    public void showDeleteConfirm() {
        TipsDialog dialog = TipsDialog.newInstance(String.format(Locale.getDefault(),
                getString(R.string.delete_confirm_message),
                getViewModel().getSelectedEvents().size()),
                "", false, false)
                .addButton(2,
                        getString(R.string.delete), R.color.color_delete)
                .addButton(1, getString(R.string.cancel), R.color.color_primary_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonTag, TipsDialog dialog) {
                        // Only the delete button calls selectStartTimestamps on the fragment; the
                        // dialog closes for either button.
                        if (buttonTag == 2) {
                            getFileListFragment().selectStartTimestamps();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show(getSupportFragmentManager(), TAG);

    }

    public void updateSelectionInfo(int selectedCount, long selectedSize) {
        // The bottom bar shows only while at least one item is selected.
        bottomLayout.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
        String selectedSizeString = TPTransformUtils.getSizeStringFromBytes(selectedSize);
        String text;
        // A size of 0 drops the size from the text and shows only the count.
        if (selectedSize != 0) {
            text = String.format(getString(R.string.selected_count_with_size), selectedCount, selectedSizeString);
        } else {
            text = String.format(getString(R.string.selected_count_only), selectedCount);
        }
        if (cloudListType == 1) {
            String selectedCountText = String.valueOf(selectedCount);
            // Download mode colors the count digits within the text with the theme color.
            this.selectedCountText.setText(StringUtils.setColorString(this, text, selectedCountText, R.color.color_theme, null));
            // Shows the low-space tip when free space under the picture storage path is below the
            // selected byte size.
            boolean notEnoughSpace = new File(StoragePaths.PICTURE).getFreeSpace() < selectedSize;
            findViewById(R.id.insufficient_space_tip).setVisibility(notEnoughSpace ? View.VISIBLE : View.GONE);
        } else if (cloudListType == 2) {
            this.selectedCountText.setText(text);
            findViewById(R.id.insufficient_space_tip).setVisibility(View.GONE);
        } else {
            // Any other list type hides the bottom bar even when items are selected.
            bottomLayout.setVisibility(View.GONE);
        }

        // Posted so the bar's height is read after layout has applied the visibility change; the
        // fragment footer then keeps the last rows clear of the bar.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getFileListFragment() != null) {
                    getFileListFragment().setFooterHeight(bottomLayout.getVisibility() == View.VISIBLE ? bottomLayout.getHeight() : 0);
                }
            }
        });
    }

    /**
     * The left title text exists only in delete mode, so other modes ignore this.
     */
    public void updateLeftText2(boolean selectAll) {
        if (cloudListType == 2) {
            titleBar.updateLeftText(selectAll ? getString(R.string.deselect_all) : getString(R.string.select_all), this);
        }
    }

    /**
     * Called from onClick only once a network connection exists and either Wi-Fi is present or
     * non-Wi-Fi download is allowed.
     */
    public abstract void downloadItems(ArrayList<CloudStorageDownloadItem> items);

    @Override
    public CloudStoragePlaybackViewModel getTaskInfo() {
        return getViewModel();
    }

    /**
     * Set by updateSectionBar when the bar opens without a position, and cleared on the ACTION_UP
     * that dispatchTouchEvent forwards.
     */
    public boolean touchForwarding = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //当区间条存在时点击其他区域时需要关闭区间条
        if (sectionAxisBar != null && sectionAxisBar.getVisibility() == View.VISIBLE) {
            // The bar's bounds are taken in window coordinates and compared with the event's
            // coordinates.
            int[] location = new int[]{0, 0};
            sectionAxisBar.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + sectionAxisBar.getWidth();
            int bottom = top + sectionAxisBar.getHeight();
            if (ev.getX() < left || ev.getX() > right || ev.getY() < top || ev.getY() > bottom) {
                // A touch outside the open bar closes it and is consumed, so nothing underneath
                // reacts.
                sectionAxisBar.checkCloseSectionBar();
                return true;
            } else if (touchForwarding) {
                //将父界面的坐标转换为区间条的坐标，分发事件
                ev.offsetLocation(-left, -top);
                sectionAxisBar.dispatchTouchEvent(ev);
                // Forwarding stops at the end of the gesture, so later touches go through normal
                // dispatch again.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    touchForwarding = false;
                }
                return true;
            }
        }
        // Without an open bar, or inside it while not forwarding, the normal dispatch applies.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so both cancel and finishWithResult leave with the exit
        // animation.
        overridePendingTransition(0, R.anim.exit_anim);
    }

    @Override
    public BaseThumbDownloadViewModel getTaskRecord() {
        return thumbViewModel;
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked before it is handled.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_right_tv) {
            finish();
        } else if (id == R.id.title_bar_left_tv) {
            // Toggles selection: if everything is selected it clears it, otherwise it selects all.
            boolean selectAll = getViewModel().isAllSelected();
            getViewModel().selectAll(!selectAll);
        } else if (id == R.id.operation_btn) {
            if (cloudListType == 2) {
                requestDelete();
            } else if (cloudListType == 1) {
                // One download item per event returned by the fragment's getEvents, built with
                // this device and channel.
                ArrayList<CloudStorageDownloadItem> items = new ArrayList<>();
                for (CloudStorageEvent event : getFileListFragment().getEvents()) {
                    CloudStorageDownloadItem item = new CloudStorageDownloadItem("", deviceId, channelId,
                            event.getStartTimeStamp(), event.getEndTimeStamp(), event.getVideoTimeStamp(),
                            getViewModel().getCloudType(), event.getEncryptKey(), event.getBaseUrl(),
                            event.coverImgpath, event.getDuration(), String.valueOf(event.getFileSize()), 1, 0);
                    // Encryption and privacy-cover flags come from the view model.
                    item.setAesCover(getViewModel().isDownloadType());
                    item.setDownloadWitchCover(getViewModel().isPrivacyCoverSupported());
                    items.add(item);
                }
                // With no network only an info dialog is shown and nothing is downloaded.
                if (!TPNetworkUtils.hasNetworkConnection(this)) {
                    TipsDialog noNetTipsDialog = TipsDialog.newInstance(getString(R.string.no_network_title),
                            getString(R.string.no_network_message), false, false)
                            .addButton(2, getString(R.string.confirm))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int buttonTag, TipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    noNetTipsDialog.show(getSupportFragmentManager(), TAG);
                    return;
                } else if (!TPNetworkUtils.hasWiFiConnection(this)) {
                    // On a non-Wi-Fi network, downloads start directly once the user has allowed
                    // this on the view model; otherwise a dialog asks first.
                    if (getViewModel().isNonWifiDownloadAllowed()) {
                        downloadItems(items);
                    } else {
                        TipsDialog notInWifiTipDialog = TipsDialog.newInstance(getString(R.string.non_wifi_title),
                                getString(R.string.non_wifi_message), false, false)
                                .addButton(1, getString(R.string.cancel))
                                .addButton(2, getString(R.string.continue_download))
                                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                    @Override
                                    public void onButtonClickListener(int buttonTag, TipsDialog dialog) {
                                        dialog.dismiss();
                                        if (buttonTag == 2) {
                                            // Choosing continue stores the permission on the view
                                            // model, so later downloads skip this dialog.
                                            getViewModel().setNonWifiDownloadAllowed(true);
                                            downloadItems(items);
                                        }
                                    }
                                });
                        notInWifiTipDialog.show(getSupportFragmentManager(), TAG);
                    }
                    // Returns so the Wi-Fi-only download call below does not run a second time.
                    return;
                }
                downloadItems(items);
            }
        }
    }

    public final void requestDelete() {
        // onRequest shows a loading text and onResponse dismisses it first, so the loading clears
        // on every outcome.
        getViewModel().getAccountServiceInstance().requestAccountInfo(getScope(), getClassName(), new ResponseHandler<String>() {
            @Override
            public void onResponse(int error, String json, String msg) {
                dismissLoading();
                // Error 0 with a verified account opens the delete confirm; unverified opens the
                // account dialog; any other error shows the returned message.
                if (error == 0) {
                    if (getViewModel().getAccountServiceInstance().isVerified()) {
                        showDeleteConfirm();
                    } else {
                        getViewModel().getAccountServiceInstance().openAccountDialog(AbstractFileListOperationActivity.this, TAG);
                    }
                } else {
                    showToast2(msg);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText("");
            }
        });
    }


    @Override
    public void initData2(Bundle savedInstanceState) {
        // Missing extras fall back to defaults: list type 0, channel 0, list type -1, and -1 for
        // the added device id.
        cloudListType = getIntent().getIntExtra(
                "cloud_storage_list_type", 0);
        deviceId = getIntent().getStringExtra(
                "extra_device_id");
        channelId = getIntent().getIntExtra(
                "extra_channel_id", 0);
        currentTime = getIntent().getLongExtra(
                "extra_current_time",
                TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        playingTime = getIntent().getLongExtra(
                "extra_playing_time", 0);
        listType = getIntent().getIntExtra(
                "extra_list_type",
                -1);
        deviceAddDeviceId = this.getIntent().getLongExtra(
                "device_add_device_id", -1);
        // Device info is set before the loader, date, status and filters below are configured.
        this.getViewModel().setDeviceInfo(deviceId, channelId,
                listType);

        if (getTaskRecord() instanceof CloudThumbDownloadViewModel) {
            ((CloudThumbDownloadViewModel) getTaskRecord()).initLoader(getViewModel().isPrivacyCoverSupported());
        }

        this.cloudItems = new ArrayList<>();

        this.getViewModel().seekToDate(currentTime);
        boolean humanFilter = getIntent().getBooleanExtra("extra_human_filter", false);
        boolean carFilter = getIntent().getBooleanExtra("extra_car_filter", false);
        boolean petFilter = getIntent().getBooleanExtra("extra_pet_filter", false);
        boolean motionFilter = getIntent().getBooleanExtra("extra_motion_filter", false);
        // The tab index extra becomes the player status, defaulting to 0.
        this.getViewModel().setPlayerStatus(getIntent().getIntExtra("extra_tab_index", 0));
        // People-capture mode sets playback type 3 and requires the view model to be a
        // PeopleCaptureViewModel, otherwise the casts below throw.
        if (getIntent().getBooleanExtra("extra_people_capture_operation", false)) {
            getViewModel().setPlaybackType(3);
            PeopleCaptureBean peopleCaptureBean = getIntent().getParcelableExtra("extra_people_album_people_capture_info");
            if (peopleCaptureBean != null) {
                ((PeopleCaptureViewModel) getViewModel()).setPeopleCapture(peopleCaptureBean);
                ((PeopleCaptureViewModel) getViewModel()).setExtraItemVisible(getIntent().getBooleanExtra("extra_people_album_people_capture_playing_header", false));
            }
        }
        // Filters are applied after the capture setup.
        this.getViewModel().setEventFilters(humanFilter, carFilter, petFilter, motionFilter);

        // Refreshed last so observers receive the fully configured state.
        this.getViewModel().refreshLiveData();
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        // Observers are registered before the views they update are found below; live data
        // delivers only once the activity is started.
        observeViewModel2();
        titleBar = findViewById(R.id.title_bar);
        updateTitleBar();
        bottomLayout = findViewById(R.id.bottom_layout);
        selectedCountText = findViewById(R.id.selected_count_tv);
        downloadButton = findViewById(R.id.operation_btn);
        // 18dp corner radius shared by both button styles.
        int radius = TPScreenUtils.dp2px(18, this);
        // Delete mode uses a delete-colored button; its tag is set only for dual-channel devices.
        if (cloudListType == 2) {
            downloadButton.setText(getString(R.string.delete));
            if (getViewModel().isDualChannel()) {
                downloadButton.setTag(getString(R.string.delete_tag));
            }
            downloadButton.setBackground(TPViewUtils.getRectangularSelector(
                    TPViewUtils.getRectangularShape(radius, ContextCompat.getColor(this, R.color.color_delete)),
                    null, null, null));
        } else if (cloudListType == 1) {
            downloadButton.setText(getString(R.string.download));
            if (getViewModel().isDualChannel()) {
                // Download tag priority matches the title: playback type three, then player state
                // five, then the default tag.
                if (getViewModel().isPlaybackTypeThree()) {
                    downloadButton.setTag(getString(R.string.download_tag_type_three));
                } else if (getViewModel().isPlayerStateFive()) {
                    downloadButton.setTag(getString(R.string.download_tag_state_five));
                } else {
                    downloadButton.setTag(getString(R.string.download_tag));
                }
            }
            // The download selector adds a secondary-color shape as its fourth state drawable.
            downloadButton.setBackground(TPViewUtils.getRectangularSelector(
                    TPViewUtils.getRectangularShape(radius, ContextCompat.getColor(this, R.color.color_theme)),
                    null, null, TPViewUtils.getRectangularShape(radius, ContextCompat.getColor(this, R.color.color_theme_secondary))));
        }
        // Add FileListFragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.file_center_fl_container, FileListFragment.newInstance(true, cloudListType, currentTime),
                        FileListFragment.FRAGMENT_TAG).commit();
        // Posted so the fragment transaction has run; then the event at the playing time is marked
        // current and its point focused.
        findViewById(R.id.file_center_fl_container).post(new Runnable() {
            @Override
            public void run() {
                if (getFileListFragment() != null) {
                    CloudStorageEvent event = getViewModel().getEventByTimeStamp(getPlayingTime(), false);
                    getFileListFragment().setCurrentEvent(event, true);
                    Point point = getViewModel().findPointByTime(getPlayingTime());
                    getFileListFragment().focusPoint(point);
                    if (shouldShowTimeline()) {
                        getFileListFragment().setDragSelectMode(true);
                    }
                }
            }
        });
        // Button clicks go to onClick's operation_btn branch.
        TPViewUtils.setOnClickListenerTo(this, downloadButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sectionAxisBar != null) {
            // Removes the bar's pending callbacks so none run after the activity is gone.
            sectionAxisBar.checkRemoveCallbacks();
        }
    }

    public void openPlayback(ArrayList<PlaybackSearchVideoItemInfo> dataList, int pos) {
        // Looks up the play service by router path and opens the playback search at index pos for
        // this device, channel and list type.
        PlayService m = (PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation();
        m.startPlaybackSearchActivity(this, deviceId, channelId, dataList, pos, listType, 0, 0);
    }

}
