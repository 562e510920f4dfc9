/*
 * Plays several channels of one device side by side for one chosen day. The screen has a pager of
 * video cells, a time-axis fragment, a date picker, an hour-minute-second wheel and a control row.
 * initData fixes the day in nowCalendar and the start time in the view model, then starts a video
 * search. The observers registered in observeViewModel turn search, calendar and tip results into
 * axis records and enabled filters. Player callbacks turn the channel states into button states
 * through applyFeatureSpecs and move the axis forward. Times of day travel as seconds and are
 * turned into instants by adding seconds × 1000 to nowCalendar's millis; playbackStartTime,
 * lastChannelIndex and isPaused are shared by the playing, dragging and seeking paths.
 */
package com.jaltatia.tpplayimplement.ui.playback;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tplibcomm.ui.view.VideoScaleModeButton;
import com.jaltatia.tpplayexport.bean.FeatureSpec;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.tpplayimplement.ui.common.MultiSensorSnapshotRecordPreviewLayout;
import com.jaltatia.tpplayimplement.ui.common.RecordTypeSelectView;
import com.jaltatia.tpplayimplement.ui.common.TimeAxisLayout;
import com.jaltatia.tpplayimplement.ui.preview.BasePreviewActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewMultiSensorSyncActivity;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;

import app.ui.binding2.VideoPlaybackBinding;

import me.DeviceInfo2;

import app.common.HomeTab;

import kotlin.jvm.functions.Function1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import com.jaltatia.tpplayimplement.ui.playback.PlaybackActivity.FragmentAction;

import app.motor.ServiceLocator;

import app.playback.PlaybackSpeedAdapter;

import tab.TabHolder;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import kotlin.Unit;

import app.multisensor.MultiSensorLandscapeAdapter;
import app.multisensor.MultiSensorPortraitAdapter;
import app.multisensor.VideoCellGridConfig;


import app.track.TrackProxy;

/**
 * Besides the activity itself, this class is the listener for the time axis, the date picker, the
 * picker's month scrolling, the speed list and the axis fragment's control buttons, so all of
 * those views call back into methods here.
 */
@PageRecord(name = "Playback")
public class PlaybackSyncActivity
        extends BasePlaybackActivity<PlaybackSyncViewModel, VideoPlaybackBinding>
        implements TimeAxisLayout.TimeAxisListener, TPDatePickerDialog.OnDateSetListener,
        TPDatePickerDialog.OnMonthRecycleViewScrollListener,
        PlaybackSpeedAdapter.OnSpeedClickListener,
        PlaybackTimeAxisFragment.PlaybackControlListener {

    public static final String TAG = PlaybackSyncActivity.class.getSimpleName();
    /**
     * Fraction of the screen width used as the time wheel's left and right padding in portrait; a
     * 1080 px wide screen gives (int)(1080 × 0.18) = 194 px.
     */
    public static final Double WHEEL_PADDING_RATIO = 0.18;

    /** The sensors' video cells. */
    public BasePreviewActivity.VideoCellPagerAdapter videoGridLayout;
    public ImageView snapshotButton;
    public TextView speedTextView;
    /**
     * Either the landscape or the portrait record-type layout, picked in initSpeedControls;
     * onClick toggles control state 6 from it, and applyFeatureSpecs and onPlayerStatusChanged
     * enable it only while the control channel is in state 2 or 3.
     */
    public ViewGroup speedControlView;
    public ImageView speedButton;
    public View panelCloseView;
    public View storageUsageContainer;
    public View bottomSpacer;
    /**
     * initCellArray creates six empty slots; refreshTabs skips null slots, so no tab is marked
     * until slots are filled.
     */
    public TabHolder[] channelLayouts;
    /**
     * -1 matches no slot index, so refreshTabs marks no tab as selected.
     */
    public int selectedTabIndex = -1;
    /** Whether any channel plays (the group state of the channels' statuses). */
    public boolean isPlayingState;
    /** The speed to go back to after a long press's fast play. */
    public int speedControlIndex;
    /** The nearest recording's start before and after the time played, -1 for none. */
    public int previousRecordSeconds = -1;
    /**
     * While this is -1, stepForward does not seek at all; previousRecordSeconds at -1 does the
     * same for stepBackward.
     */
    public int nextRecordSeconds = -1;

    /**
     * Shows the played day in a format chosen by orientation; clicking it opens the date panel.
     */
    public TextView dateTextView;

    /**
     * The six filter views are looked up only in portrait (initRecordTypeViews), so in landscape
     * they stay null and the null checks in updateRecordTypeVisibility and onClick skip them.
     */
    public RecordTypeSelectView timingTypeView;
    public RecordTypeSelectView motionTypeView;
    public RecordTypeSelectView humanTypeView;
    public RecordTypeSelectView carTypeView;
    public RecordTypeSelectView aovTypeView;
    public RecordTypeSelectView lowFpsTypeView;

    /**
     * Assigned only in portrait and only when the view model supports download; otherwise it stays
     * null.
     */
    public TextView downloadButton;
    public ViewGroup previewEntryView;
    public TextView sdcardPlanButton;

    /**
     * Holds three wheels (hours, minutes, seconds); seekToSeconds(-1) reads its current strings to
     * find the target second of the day.
     */
    public TPWheelPickerView timePicker;
    public TextView pickerOkView;
    public TextView pickerNowView;
    /**
     * Hosts the snapshot and recording preview; showSnapshotRecordPreview lays previews out only
     * when this view is a MultiSensorSnapshotRecordPreviewLayout.
     */
    public ConstraintLayout multiSensorLayout;
    public View fastReviewGuideView;

    /**
     * Set true after search status 1, or after status 2 with finish reason 0; initTimeAxisFragment
     * and initDownloadButton use it to redraw records or enable download from results that already
     * exist.
     */
    public boolean isSearchFinished = false;
    public final boolean isLocked = false;
    /**
     * While true, onPlayTimeUpdate still stores the player time in the view model but leaves
     * playbackStartTime and the axis position alone, so the user's scroll is not overwritten.
     */
    public boolean isTimeAxisScrolling = false;
    /**
     * Read from the fragment's zoom ratio in onLayoutLoaded and handed to each new fragment in
     * createPanelFragment, so a rebuilt axis keeps the zoom.
     */
    public float timeAxisOffset;
    /**
     * When true, the next time the selected channel reaches status 2 in landscape,
     * onStatusModuleChanged reapplies its stored scale mode and clears the flag.
     */
    public boolean needsCellReset;
    /**
     * True only when the caller passed a positive start time; updateTimeAxisRecords then avoids
     * jumping to the earliest record, and configureTimeAxisLayout moves the axis to that time.
     */
    public boolean hasPlaybackTime = false;
    /**
     * Result of the recovery check in onCreate; onDestroy passes it back to restoreActivityState.
     */
    public boolean skipCreate;
    /**
     * Worked out once by updatePreviewLayoutSize; once both paddings are non-zero, later calls
     * reuse them instead of recomputing.
     */
    public int topPaddingPx = 0;
    public int bottomPaddingPx = 0;
    /**
     * True only in landscape with more than two video and image cells; isLayoutFixed returns its
     * negation.
     */
    public boolean isMultiSensorGrid = false;
    /**
     * The cell whose long press started a fast play; only a release on that same cell ends it in
     * onLongClickUp.
     */
    public int longPressCellIndex = -1;

    // Marks the calendar days that have recordings
    public final AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int msgDefineColorWithReadMessage() {
            // The colour for read days is 0; only the unread colour uses the theme highlight.
            return 0;
        }

        @Override
        public int msgDefineColorWithUnreadMessage() {
            return ContextCompat.getColor(PlaybackSyncActivity.this, R.color.theme_highlight);
        }

        @Override
        public int msgGetMessageDateState(int year, int month, int day) {
            Calendar calendar = newCalendarOn(year, month, day);
            return getViewModel().hasEventsOnDate2(calendar.getTimeInMillis()) ? 2 : 1;
        }
    };

    /**
     * Runs before the views are built. It fixes the day and the start time, sets the calendar
     * query range, builds the speed adapter, settles the audio window and starts the search for
     * the day.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The windows take the screen's cameras (a sensor each).
        getViewModel().updateWindowConfig();
        // Captured before the fallback below stores a time, so it records whether the caller
        // supplied one.
        hasPlaybackTime = getViewModel().getPlaybackTime() > 0L;
        // Without a usable start time, playback starts at nowCalendar after clearTimeFields.
        // Otherwise the calendar is moved to the given day. Either way playbackStartTime equals
        // the view model time afterwards.
        if (getViewModel().getPlaybackTime() <= 0L) {
            clearTimeFields(nowCalendar);
            getViewModel().setPlaybackTime(nowCalendar.getTimeInMillis());
        } else {
            nowCalendar.setTimeInMillis(getViewModel().getPlaybackTime());
            clearTimeFields(nowCalendar);
        }
        playbackStartTime = getViewModel().getPlaybackTime();
        // Starts the calendar query on the first day of the month two months back. Calendar is
        // lenient by default, so for month index 0 the value -2 rolls back into month 10 of the
        // previous year.
        startCalendar.set(nowCalendar.get(1), nowCalendar.get(2) - 2, 1);
        // Ends the query on the last day of nowCalendar's month; getActualMaximum gives 28 to 31
        // depending on the month.
        endCalendar.set(nowCalendar.get(1), nowCalendar.get(2), nowCalendar.getActualMaximum(5));
        // Asks the view model for calendar marks over that range; observeCalendarInquiry hears the
        // result.
        updateTimeRange2();

        ArrayList<PlaybackScaleBean> scaleBeanList = new ArrayList<>();
        // Without speed support, the list holds one PlaybackScaleBean(1, 1), so the speed adapter
        // still has a single item to show.
        if (getViewModel().getVideoConfig().isSupportSpeed()) {
            scaleBeanList.addAll(getViewModel().getPlaybackScales());
            TPLog.i(TAG, "get the scale Capability list, the size is " + scaleBeanList.size());
        } else {
            scaleBeanList.add(new PlaybackScaleBean(1, 1));
        }
        speedController = new PlaybackSpeedAdapter(this, scaleBeanList);
        speedController.setSpeedClickListener(this);
        // When the caller asked for landscape and the screen is not landscape yet, the activity
        // requests orientation 0, which is landscape in ActivityInfo.
        if (getIntent().getBooleanExtra("extra_is_landscape", false)
                && !isLandscape()) {
            setRequestedOrientation(0);
        }

        // The selected window and the audio focus both start on the audio channel.
        getViewModel().setSelectedWindow2(getViewModel().getAudioChannelId());
        getViewModel().setAudioFocus(getViewModel().getAudioChannelId());
        // Set so that the first time the selected channel reaches status 2, its stored scale mode
        // is applied.
        needsCellReset = true;
        // The search result comes back through getEventInfoLive, which observeSearchVideoStatus
        // handles.
        getViewModel().searchVideoByDate(getViewModel().getPlaybackTime());
    }

    /**
     * Adds four observers tied to this activity's lifecycle on top of the base class ones.
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        observeCalendarInquiry();
        observeSearchVideoStatus();
        observeTipState();
        observeAlarmState();
    }

    /**
     * Builds the views in order. The pager and its cell adapter come before code that looks up
     * cells, and the date picker before the time axis that shares nowCalendar. Cutout padding is
     * applied only after all views exist.
     */
    @Override
    public void initView5(Bundle savedInstanceState) {
        fishEyeLayout = (VideoFishEyeLayout) findViewById(R.id.fish_eye_layout);
        speedLayout = (LinearLayout) findViewById(R.id.speed_layout);

        // Runs first because it rewrites the root layout's constraints, which the later size
        // measurements depend on.
        adjustZoomDualLayout();
        initTitleBar();
        // Creates videoGridLayout; updateAllCellPlayState, getVideoCellView and the cell callbacks
        // dereference it without a null check.
        initVideoPager();
        initChannelList2();
        initCellArray();

        initDatePicker();
        initTimeAxisFragment();
        initMultiSensorPreview();

        initSpeedControls();
        initSpeedTextView();
        refreshTabs();
        initControlViews();
        initFastReviewGuide();

        initOrientationListener();

        // In landscape the axis container gets left and right cutout padding.
        if (isLandscape()) {
            applyCutoutPadding(true, fragmentContainer);
        }
        // These views get top cutout padding in either orientation, because this call always
        // passes false.
        applyCutoutPadding(false, findViewById(R.id.notch_adapt_layout), storageUsageContainer,
                findViewById(R.id.status_bar_space), findViewById(R.id.portrait_content_layout));

        // When the device is offline and the view model allows it, the offline cloud-storage tip
        // is shown at once.
        if (!getDeviceInfo().isOnline() && getViewModel().shouldShowCloudTip(this)) {
            showCloudStorageTips(BasePlaybackActivity.PlaybackErrorType.OFFLINE);
        }
    }

    /**
     * Same container id that initTimeAxisFragment binds to fragmentContainer.
     */
    @Override
    public int getPanelContainerId() {
        return R.id.time_axis_container;
    }

    /**
     * Every panel type maps to the one tag of PlaybackSyncTimeAxisFragment.
     */
    @Override
    public String getPanelFragmentTag(BasePlaybackActivity.PlaybackPanelType type) {
        return PlaybackSyncTimeAxisFragment.class.getSimpleName();
    }

    public final void observeCalendarInquiry() {
        getViewModel().getInquireCalendarLive().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // Code 0 tells the date picker its day data request finished; any other code is
                // only logged.
                if (errorCode.intValue() == 0) {
                    datePickerDialog.onDataMessageReqComplete();
                    showDebugMessage("InquireCalenda: ok");
                } else {
                    showDebugMessage("InquireCalenda: failure: " + errorCode);
                }
            }
        });
    }

    public final void observeSearchVideoStatus() {
        getViewModel().getEventInfoLive().observe(this, new Observer<PlaybackBaseViewModel.SearchVideoUIModel>() {
            @Override
            public void onChanged(PlaybackBaseViewModel.SearchVideoUIModel searchVideoUIModel) {
                TPLog.d(TAG, "#### SearchVideoStatusChange, status:" + searchVideoUIModel.getStatus());
                // Status 0 starts a search: cells are refreshed and the six type filters are
                // disabled. Status 1 draws the records without moving playback time. Status 2 goes
                // on to the finish-reason check below. Any other status is ignored.
                switch (searchVideoUIModel.getStatus()) {
                    case 0:
                        updateAllCellPlayState();
                        isSearchFinished = false;
                        withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
                            @Override
                            public void apply(PlaybackSyncTimeAxisFragment fragment) {
                                markInitialized(fragment);
                            }

                            private void markInitialized(PlaybackSyncTimeAxisFragment fragment) {
                                fragment.setInitialized(true);
                            }
                        });
                        TPViewUtils.setEnabled(false, new View[]{timingTypeView, motionTypeView, humanTypeView, carTypeView, aovTypeView, lowFpsTypeView});
                        return;
                    case 1:
                        isSearchFinished = true;
                        updateTimeAxisRecords(getViewModel().getVideoList(), false);
                        TPViewUtils.setEnabled(true, new View[]{timingTypeView, motionTypeView, humanTypeView, carTypeView, aovTypeView, lowFpsTypeView});
                        return;
                    case 2:
                        break;
                    default:
                        return;
                }

                TPLog.d(TAG, "#### SearchVideoFinishReason: " + searchVideoUIModel.getFinishReason());
                // A non-zero finish reason refreshes the cells, leaves isSearchFinished false and
                // draws no records. Reason 0 draws the records, may jump to the earliest record,
                // and hides each cell's status layout.
                if (searchVideoUIModel.getFinishReason() != 0) {
                    updateAllCellPlayState();
                    withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
                        @Override
                        public void apply(PlaybackSyncTimeAxisFragment fragment) {
                            markInitializedAfterSearch(fragment);
                        }

                        private void markInitializedAfterSearch(PlaybackSyncTimeAxisFragment fragment) {
                            fragment.setInitialized(true);
                        }
                    });
                    isSearchFinished = false;
                } else {
                    isSearchFinished = true;
                    updateTimeAxisRecords(getViewModel().getVideoList(), true);
                    resetAllLayouts();
                }

                // Reached only for status 2, so the filters come back on whether or not the search
                // succeeded.
                TPViewUtils.setEnabled(true, new View[]{timingTypeView, motionTypeView, humanTypeView, carTypeView, aovTypeView, lowFpsTypeView});
            }
        });
    }

    public final void observeTipState() {
        getViewModel().getShouldShowTipLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Shows the playback tip toast only when the LiveData emits true.
                if (aBoolean) {
                    String message = getString(R.string.playback_tip);
                    showToast(message);
                }
            }
        });
    }

    public final void observeAlarmState() {
        getViewModel().getSearchingLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSearchFinished) {
                handleSearchFinished(isSearchFinished);
            }
        });
    }

    /**
     * On a true value the axis is redrawn from the current video list without moving time; in
     * portrait the date label is rewritten too.
     */
    private void handleSearchFinished(Boolean ready) {
        if (ready) {
            updateTimeAxisRecords(false);
            if (!isLandscape()) {
                refreshPortraitPanel();
            }
        }
    }

    /**
     * Clears the playback state first, then formats the timestamp with a landscape or portrait
     * pattern through TPTimeUtils' GMT-by-time-zone formatter.
     */
    public final void updateDateText(long timestamp) {
        resetPlaybackState();
        String timeFormat = getString(isLandscape() ? R.string.date_format_landscape : R.string.date_format_portrait);
        SimpleDateFormat dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(timeFormat);
        String dateTimeText = TPTimeUtils.getTimeStringFromUTCLong(dateFormat, timestamp);
        TPViewUtils.setText(dateTextView, dateTimeText);
    }

    /**
     * Queries the calendar for the span between startCalendar and endCalendar; initData, onCreate
     * and onScrollStop set those bounds first.
     */
    public final void updateTimeRange2() {
        getViewModel().inquireCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
    }

    public final void initTitleBar() {
        // Landscape inflates the title stub and wires the preview entry (hidden for doorbell
        // mates) and the scale-mode button. The title is the NVR string for NVRs, and in portrait
        // the multi-sensor string for multi-sensor or dual doorbell devices, with the alias as
        // subtitle. Otherwise it is the device alias.
        boolean isLandscapeMode = isLandscape();
        if (isLandscapeMode) {
            ViewStub stub = (ViewStub) findViewById(R.id.landscape_title_stub);
            stub.setLayoutResource(R.layout.layout_landscape_title);
            stub.inflate();
            previewEntryView = (ViewGroup) findViewById(R.id.preview_entry_layout);

            if (getDeviceInfo().isDoorbellMate()) {
                TPViewUtils.setVisibility(8, new View[]{previewEntryView});
            } else {
                TPViewUtils.setVisibility(0, new View[]{previewEntryView});
                TPViewUtils.setOnClickListenerTo(this, new View[]{previewEntryView});
            }
            scaleModeButton = (VideoScaleModeButton) findViewById(R.id.scale_mode_button);
            TPViewUtils.setOnClickListenerTo(this, scaleModeButton);
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.updateDividerVisibility(8);
        titleBar.updateLeftImage(R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                onBackPressed();
            }
        });
        DeviceInfo2 deviceInfo = getDeviceInfo();
        String deviceName = deviceInfo.getDeviceAlias();
        boolean isMultiSensor = deviceInfo.isMultiSensorStrictIPC() || deviceInfo.isDoorbellDualDevice();
        if (deviceInfo.isNVR()) {
            deviceName = getString(R.string.playback_title_nvr);
        } else if (isMultiSensor && !isLandscape()) {
            deviceName = getString(R.string.playback_title_multi_sensor);
        }

        if (isLandscape()) {
            titleBar.updateLeftText(deviceName, ContextCompat.getColor(this, R.color.text_white));
            titleBar.updateBackgroundResource(R.drawable.bg_title_bar_landscape);
        } else {
            titleBar.updateCenterText(deviceName, ContextCompat.getColor(this, R.color.text_white))
                    .updateBackgroundResource(R.drawable.bg_title_bar_portrait);
            if (isMultiSensor) {
                titleBar.updateCenterSubText(deviceInfo.getDeviceAlias(), ContextCompat.getColor(this, R.color.text_white));
            }
            updateTitleBarLayout();
        }
    }

    /**
     * The picker accepts dates from newCalendarOn(2000, 0, 1) up to now and opens on the
     * current day.
     */
    public final void initDatePicker() {
        dateTextView = (TextView) findViewById(R.id.date_text);
        TPViewUtils.setOnClickListenerTo(this, new View[]{
                findViewById(R.id.date_previous),
                findViewById(R.id.date_next),
                dateTextView
        });
        // Shows nowCalendar's day as soon as the label exists.
        updateDateText(nowCalendar.getTimeInMillis());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment calendarFragment = fragmentManager.findFragmentByTag(DATE_PICKER_TAG);

        // An existing fragment under DATE_PICKER_TAG is removed in the same transaction that adds
        // the new one, so after a recreation only one picker carries the tag.
        if (calendarFragment != null) {
            transaction.remove(calendarFragment);
        }
        TPDatePickerDialog.DatePickerAttrsBuilder attrsBuilder = new TPDatePickerDialog.DatePickerAttrsBuilder()
                .setOnDateSetListener(this)
                .setMonthRecycleViewScrollListener(this)
                .setDayMessageHandler(dayMessageHandler);
        datePickerDialog = attrsBuilder.build();
        // Months are zero-based here, as in Calendar, so (2000, 0, 1) is the first day of that
        // year.
        datePickerDialog.setMinDate(newCalendarOn(2000, 0, 1));
        datePickerDialog.setMaxDate(newCalendar());
        datePickerDialog.setCalendar(nowCalendar);
        transaction.add(R.id.date_picker_container, this.datePickerDialog, DATE_PICKER_TAG);
        transaction.commit();
        landscapeDatePanel = findViewById(R.id.date_picker_layout);
        timePanel = findViewById(R.id.date_picker_container);
        TPViewUtils.setOnClickListenerTo(this, landscapeDatePanel);
    }

    /**
     * switchPanel shows the time-axis panel first; withTimeAxisFragment then configures the
     * fragment only if it can be found by then.
     */
    public final void initTimeAxisFragment() {
        this.fragmentContainer = (FrameLayout) findViewById(R.id.time_axis_container);
        switchPanel(BasePlaybackActivity.PlaybackPanelType.TimeAxis, true);
        withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
            @Override
            public void apply(PlaybackSyncTimeAxisFragment fragment) {
                configureTimeAxisLayout(fragment);
            }
        });
        // getCurrentSeconds uses the fragment's time when there is one, otherwise the view model's
        // playback time as a second of the day.
        setCurrentSeconds(getCurrentSeconds());
        // When a search already finished, the records are drawn again without moving time.
        if (isSearchFinished) {
            updateTimeAxisRecords(getViewModel().getVideoList(), false);
        }
    }

    /**
     * Replaces the tabs with six empty slots and clears the selection before refreshing them.
     */
    public final void initCellArray() {
        channelLayouts = new TabHolder[6];
        selectedTabIndex = -1;
        refreshTabs();
    }

    public final void initVideoPager() {
        videoPager = (VideoPager) findViewById(R.id.video_pager);
        // The listener removes itself on its first call, so the preview size and the speed list
        // margin are worked out once, after the pager has a measured height.
        videoPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updatePreviewLayoutSize();
                adjustChannelListMargin();
            }
        });
        DeviceInfo2 deviceInfo = getDeviceInfo();
        // The multi-sensor adapter is built when the device supports multi-sensor, has dual
        // lenses, or the last layout was split into four. It has to exist before setupPagerLayout,
        // which hands it to the pager.
        if (deviceInfo.isSupportMultiSensor() || deviceInfo.isDualLens() || getViewModel().isLastSplitFour()) {
            initMultiSensorLayout();
        }
        setupPagerLayout(2, 2, 1);
        videoPager.setMeasureType(1);
        speedText = (TextView) findViewById(R.id.drag_time_text);
        // Drag seeking starts enabled unless the view model disables touch; onSingleTouch can turn
        // it off later.
        if (!getViewModel().isTouchDisabled()) {
            videoPager.setPlaybackTouchEnable(true);
        }
    }

    /**
     * Video cells are numbered from 0 and image cells start after them. For example, 2 video and 1
     * image channels give configs (2, 0, 2, …) and (1, 2, 1, …); with 3 cells in landscape,
     * isMultiSensorGrid is true.
     */
    public final void initMultiSensorLayout() {
        int videoCellViewCount = getViewModel().getVideoChannels().length;
        int imageCellViewCount = getViewModel().getImageChannels().length;
        isMultiSensorGrid = isLandscape() && (videoCellViewCount + imageCellViewCount > 2);
        Pair<VideoCellGridConfig, VideoCellGridConfig> gridConfigPair = new Pair<>(new VideoCellGridConfig(videoCellViewCount, 0, videoCellViewCount, 0, isMultiSensorGrid), new VideoCellGridConfig(imageCellViewCount, videoCellViewCount, imageCellViewCount, 0, isMultiSensorGrid));

        if (isLandscape()) {
            // In landscape the selected window is set to getPlaybackMode2's value.
            getViewModel().setSelectedWindow2(getViewModel().getPlaybackMode2());
        }
        // Landscape gets MultiSensorLandscapeAdapter with the view model's landscape layout mode;
        // portrait gets MultiSensorPortraitAdapter with getCellSpacing between cells.
        videoGridLayout = (isLandscape() ? new MultiSensorLandscapeAdapter(this, this, gridConfigPair, this,
                getViewModel().getLandscapeLayoutMode()) : new MultiSensorPortraitAdapter(this,
                this, gridConfigPair, this, false, getCellSpacing(), null));
    }

    /**
     * The gap between cells is 24 dp after a four-way split, otherwise 2 dp, converted to pixels
     * for this screen.
     */
    public final int getCellSpacing() {
        return getViewModel().isLastSplitFour() ? TPScreenUtils.dp2px(24,
                this) : TPScreenUtils.dp2px(2, this);
    }

    /**
     * The guide is handed to showGuide with its anchor, and the preference key is written false
     * right after that call.
     */
    public final void initFastReviewGuide() {
        fastReviewGuideView = findViewById(R.id.fast_review_guide);
        TPViewUtils.setOnClickListenerTo(this, fastReviewGuideView);
        showGuide("spk_playback_sync_video_fast_review_guide", fastReviewGuideView, findViewById(R.id.fast_review_guide_anchor));
        SPUtils.putBoolean(this, "spk_playback_sync_video_fast_review_guide", false);
    }

    /**
     * Used by the portrait more button; it switches the control listener to state 3.
     */
    private void onFastReviewClick(View v) {
        controlListener.switchControlState(3);
    }

    /**
     * Binds the storage usage label, gives it the shared shadow and fills it from the view model's
     * storage state and detail.
     */
    public final void initSpeedTextView() {
        storageUsageContainer = findViewById(R.id.storage_usage_layout);
        storageUsageText = (TextView) findViewById(R.id.storage_usage_text);
        storageUsageText.setShadowLayer(2.0F, getResources().getDimension(R.dimen.shadow_dx), getResources().getDimension(R.dimen.shadow_dy), ContextCompat.getColor(this, R.color.text_shadow));
        CommonHelper.setStorageUsageText(storageUsageText, this, getViewModel().getStorageState(), getViewModel().getStorageDetail());
    }

    /**
     * Picks the landscape or portrait record-type icon, text and layout; only the portrait text
     * gets a shadow.
     */
    public final void initSpeedControls() {
        if (isLandscape()) {
            speedImage = (ImageView) findViewById(R.id.landscape_record_type_icon);
            speedTextView = (TextView) findViewById(R.id.landscape_record_type_text);
            speedControlView = (ViewGroup) findViewById(R.id.landscape_record_type_layout);
        } else {
            speedImage = (ImageView) findViewById(R.id.record_type_icon);
            speedTextView = (TextView) findViewById(R.id.record_type_text);
            speedTextView.setShadowLayer(2.0F, getResources().getDimension(R.dimen.shadow_dx), getResources().getDimension(R.dimen.shadow_dy), ContextCompat.getColor(this, R.color.text_shadow));
            speedControlView = (ViewGroup) findViewById(R.id.record_type_layout);
        }

        TPViewUtils.setOnClickListenerTo(this, speedControlView);
    }

    /**
     * Here snapshotButton is bound to the snapshot button, snapshotCheckBox to the record
     * button, recordCheckBox to the play button and channelHintView to the volume button.
     * applyFeatureSpecs uses them that way.
     */
    public final void initChannelList2() {
        if (isLandscape()) {
            snapshotButton = (ImageView) findViewById(R.id.landscape_snapshot_button);
            snapshotCheckBox = (TPSettingCheckBox) findViewById(R.id.landscape_record_button);
        } else {
            ((LinearLayout) findViewById(R.id.control_bar_layout)).setBackgroundColor(ContextCompat.getColor(this, R.color.playback_bar_background));
            snapshotButton = (ImageView) findViewById(R.id.snapshot_button);
            snapshotCheckBox = (TPSettingCheckBox) findViewById(R.id.record_button);
            TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFastReviewClick(v);
                }
            }, findViewById(R.id.more_button));
        }

        channelHintView = (TPSettingCheckBox) findViewById(R.id.volume_button);
        recordCheckBox = (TPSettingCheckBox) findViewById(R.id.play_button);
        speedButton = (ImageView) findViewById(R.id.speed_button);
        // These controls start disabled; applyFeatureSpecs enables them from the player state
        // later.
        TPViewUtils.setEnabled(false, new View[]{recordCheckBox, speedButton, snapshotCheckBox, snapshotButton});
        TPViewUtils.setOnClickListenerTo(this, new View[]{snapshotButton, snapshotCheckBox, recordCheckBox, speedButton, channelHintView});
        // topBar and panelCloseView refer to the same close view of the speed panel.
        topBar = panelCloseView = findViewById(R.id.speed_panel_close);
        TPViewUtils.setOnClickListenerTo(this, new View[]{panelCloseView});

        channelList = (RecyclerView) findViewById(R.id.speed_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The speed list is vertical in landscape and horizontal (orientation 0) in portrait.
        if (!isLandscape()) {
            layoutManager.setOrientation(0);
        }
        channelList.setLayoutManager(layoutManager);
        // The adapter is the speedController built in initData.
        channelList.setAdapter(this.speedController);
        adjustChannelListMargin();
        viewPortraitLayout = findViewById(R.id.portrait_container);
        bottomSpacer = findViewById(R.id.bottom_spacer);

        // The landscape extra button and the extra tool layout are removed from the layout on this
        // screen.
        TPViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.landscape_extra_button), this.findViewById(R.id.extra_tool_layout)});
        TPViewUtils.setVisibility(0, new View[]{snapshotCheckBox, snapshotButton, speedButton});
    }

    /**
     * The time wheel is built in both orientations; the type filters, the SD card plan button and
     * the download button exist only in portrait.
     */
    public final void initControlViews() {
        initTimePicker();
        if (!isLandscape()) {
            initRecordTypeViews();
            initSdcardButton();
            initDownloadButton();
        }
    }

    public final void initTimePicker() {
        bottomBar = findViewById(R.id.time_picker_mask);
        bottomBarLayout = (ConstraintLayout) findViewById(R.id.time_picker_layout);
        timePicker = (TPWheelPickerView) findViewById(R.id.time_picker);
        // Each wheel starts at index 0; seekToSeconds later parses the three selected strings as
        // integers.
        timePicker.add(TPWheelPickerView.HOUR_LABELS_24, 0, true, true);
        timePicker.add(TPWheelPickerView.MINUTE_LABELS, 0, true, true);
        timePicker.add(TPWheelPickerView.SECOND_LABELS, 0, true, true);
        timePicker.setShowSelectedTimeLayout(false);
        timePicker.setJudgeNextDay(false);
        timePicker.setShowDialogDivider(false);

        if (isLandscape()) {
            timePicker.setDarkStyle(getBaseContext());
            // In landscape, tapping the mask around the wheel seeks to the wheel's time and closes
            // it, as the confirm view does.
            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    seekToSeconds(-1);
                    toggleBottomBar();
                }
            });
        } else {
            int[] screenSize = TPScreenUtils.getScreenSize(this);
            // With a 1080 px screen width the padding is 194 px on each side.
            int horizontals = (int) (screenSize[0] * WHEEL_PADDING_RATIO);
            timePicker.setWheelPickerDialogHorizontalPadding(getBaseContext(), horizontals);
        }

        // Although named pickerOkView, this is the cancel view: it only closes the wheel without
        // seeking.
        pickerOkView = (TextView) findViewById(R.id.time_picker_cancel);
        pickerOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                toggleBottomBar();
            }
        });
        // The confirm view seeks to the time on the wheel, then closes it.
        pickerNowView = (TextView) findViewById(R.id.time_picker_confirm);
        pickerNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                seekToSeconds(-1);
                toggleBottomBar();
            }
        });
        timePicker.updateView();
    }

    /**
     * Only for zoom dual devices in portrait. The pager is set to 18/16 of the screen width, so a
     * 1080 px screen gives (int)(1080 / 16.0 × 18.0) = 1215 px. The control layout is given height
     * 0 and connected below the pager.
     */
    public final void adjustZoomDualLayout() {
        if (!isLandscape() && getDeviceInfo().isZoomDualDevice()) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) findViewById(R.id.playback_root_layout));
            int screenWidth = TPScreenUtils.getScreenSize(this)[0];
            constraintSet.constrainHeight(R.id.video_pager, (int) (screenWidth / 16.0 * 18.0));
            constraintSet.constrainHeight(R.id.playback_control_layout, 0);
            constraintSet.connect(R.id.playback_control_layout, 3, R.id.video_pager, 4);
            constraintSet.applyTo((ConstraintLayout) findViewById(R.id.playback_root_layout));
        }
    }

    /**
     * One device id and one cloud id are repeated for each channel, so all three arrays have the
     * same length as channelIDs. The result comes back with request code 2801.
     */
    public static void launchPlayback(Activity activity, String deviceId, int[] channelIDs, String cloudDeviceID, long startTime, int listType, boolean isLocked, VideoConfigureBean videoConfig, VideoConfigureBean previewConfig, boolean isLandscapeMode, boolean isFishEyeExpand, HomeTab playEntranceType) {
        String[] deviceIds = new String[channelIDs.length];
        Arrays.fill(deviceIds, deviceId);
        String[] cloudDeviceIds = new String[channelIDs.length];
        Arrays.fill(cloudDeviceIds, cloudDeviceID);
        Intent intent = new Intent(activity, PlaybackSyncActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIDs);
        intent.putExtra("extra_group_id", cloudDeviceIds);
        intent.putExtra("extra_playback_time", startTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_landscape", isLandscapeMode);
        intent.putExtra("extra_is_fish_eye", isFishEyeExpand);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        intent.putExtra("extra_play_entrance_type", playEntranceType);
        activity.startActivityForResult(intent, 2801);
    }

    /**
     * Same extras as launchPlayback, plus the channel_* values for one channel.
     */
    public static void launchPlaybackForResult(Activity activity, String deviceId, int[] channelIDs, String cloudDeviceID, long startTime, int listType, VideoConfigureBean videoConfig, VideoConfigureBean previewConfig, boolean isLandscapeMode, boolean isFishEyeExpand, HomeTab playEntranceType, long channelDeviceID, int channelID, int channel2ListType) {
        String[] deviceIds = new String[channelIDs.length];
        Arrays.fill(deviceIds, deviceId);
        String[] cloudDeviceIds = new String[channelIDs.length];
        Arrays.fill(cloudDeviceIds, cloudDeviceID);
        Intent intent = new Intent(activity, PlaybackSyncActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIDs);
        intent.putExtra("extra_group_id", cloudDeviceIds);
        intent.putExtra("extra_playback_time", startTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_landscape", isLandscapeMode);
        intent.putExtra("extra_is_fish_eye", isFishEyeExpand);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        intent.putExtra("extra_play_entrance_type", playEntranceType);
        intent.putExtra("channel_device_id", channelDeviceID);
        intent.putExtra("channel_channel_id", channelID);
        intent.putExtra("channel_list_type", channel2ListType);
        activity.startActivityForResult(intent, 2801);
    }

    /**
     * Starts the screen with no extras and the given flags.
     */
    public static void launchPlaybackTask(Context context) {
        Intent intent = new Intent(context, PlaybackSyncActivity.class);
        intent.addFlags(603979776);
        context.startActivity(intent);
    }

    /**
     * When the recovery helper takes over, super.onCreate is skipped entirely. The calendar range
     * is queried only after a normal create.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        skipCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (skipCreate) {
            return;
        }

        super.onCreate(savedInstanceState);
        updateTimeRange2();
    }

    /**
     * A changed day moves nowCalendar, rewrites the label and tells the view model the new date;
     * picking the same day changes nothing. In both cases control state 0 is set and the date
     * panel closes.
     */
    @Override
    public void onDateSet(TPDatePickerDialog dialog, int year, int month, int dayOfMonth) {
        if (nowCalendar.get(1) != year
                || nowCalendar.get(2) != month
                || nowCalendar.get(5) != dayOfMonth) {

            nowCalendar.set(year, month, dayOfMonth);
            updateDateText(nowCalendar.getTimeInMillis());
            getViewModel().changePlaybackDate(nowCalendar.getTimeInMillis());
        }

        switchControlState(0);
        setDatePanelVisible(false);
    }

    /**
     * Queries the calendar for the whole month the picker stopped on, from day 1 to that month's
     * last day.
     */
    @Override
    public void onScrollStop(int year, int month) {
        startCalendar.set(year, month, 1);
        endCalendar.set(year, month, startCalendar.getActualMaximum(5));
        updateTimeRange2();
    }

    @Override
    public void onScrolling(int year, int month) {
    }

    /**
     * Every day is accepted; the picker's own min and max dates limit the choice.
     */
    @Override
    public boolean isAllowDateSet(int year, int month, int day) {
        return true;
    }

    public boolean isSupportLandscape() {
        return true;
    }

    public ArrayList<String> getChannelNameList() {
        return getViewModel().getChannelNames();
    }

    /**
     * Cells for which the view model reports isDefaultEnabled get only the device id for
     * statistics; the others use the base parameters.
     */
    @Override
    public HashMap<String, String> getClickParams(int cell) {
        if (getViewModel().isDefaultEnabled(cell)) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("devId", getViewModel().getDevIdForStatistics());
            return params;
        } else {
            return super.getClickParams(cell);
        }
    }

    @Override
    public int getInfoPosition() {
        return (int) getResources().getDimension(R.dimen.info_position);
    }

    @Override
    public void adjustSoftInputMode() {
        super.adjustSoftInputMode();
        if (!isLandscape()) {
            this.getWindow().setSoftInputMode(48);
        }
    }

    /**
     * The end of a drag on the axis ends a drag selection the same way a released cell drag does.
     */
    @Override
    public void onTouchUp() {
        finishTimeSelection();
    }

    /**
     * Puts the axis at the current playback time as a second of the day.
     */
    @Override
    public void onLayoutReady() {
        refreshTimeAxisSeconds(getSecondsInDay());
    }

    @Override
    public void onTimeUpdated(int time) {
        setCurrentSeconds(time);
    }

    /**
     * Saves the fragment's zoom ratio into timeAxisOffset for createPanelFragment.
     */
    @Override
    public void onLayoutLoaded() {
        withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
            @Override
            public void apply(PlaybackSyncTimeAxisFragment fragment) {
                readTimeAxisOffset(fragment);
            }
        });
    }

    private void readTimeAxisOffset(PlaybackSyncTimeAxisFragment fragment) {
        timeAxisOffset = fragment.getZoomRatio();
    }

    /**
     * Stores the chosen second in lastChannelIndex and moves the start time. For example, 3600
     * gives nowCalendar's millis plus 3,600,000.
     */
    @Override
    public void onTimeSelected(int seconds) {
        this.lastChannelIndex = seconds;
        setCurrentSeconds(seconds);
        clearTimeFields(nowCalendar);
        playbackStartTime = nowCalendar.getTimeInMillis() + (long) seconds * 1000L;
        updateCurrentTimeOffset();
        refreshCellLayout();
    }

    /**
     * Refreshes all cells only when the view model asks for it, then sets each channel cell's
     * visibility from its status.
     */
    public void onPlayStateRefresh() {
        if (getViewModel().needUpdateCellStatus()) {
            updateAllCellPlayState();
        }
        int[] channels = getViewModel().getChannelIDs();
        for (int channelId : channels) {
            updateCellVisibility(channelId, getViewModel().getPlayerStatus(channelId, false, false).channelStatus);
        }
    }

    /**
     * The fragment gets whether the device is an IPC or NVR, the saved zoom and the number of
     * channels.
     */
    @Override
    public CommonBaseFragment createPanelFragment(BasePlaybackActivity.PlaybackPanelType type) {
        DeviceInfo2 deviceInfo = getDeviceInfo();
        boolean isIPCDevice = deviceInfo.isIPC() || deviceInfo.isNVR();
        return new PlaybackSyncTimeAxisFragment(this, this, isIPCDevice, timeAxisOffset, getViewModel().getChannelIDs().length);
    }

    /**
     * The second, third and fourth actions pass modes 2, 4 and 3 for the control channel.
     */
    public void onSecondActionClick() {
        controlListener.onForwardModeSelected(getViewModel().getControlChannelId(), 2);
    }

    public void onThirdActionClick() {
        controlListener.onForwardModeSelected(getViewModel().getControlChannelId(), 4);
    }

    @Override
    public void onNextClicked() {
        stepForward();
    }

    @Override
    public void onPrevClicked() {
        stepBackward();
    }

    public void onFourthActionClick() {
        controlListener.onForwardModeSelected(getViewModel().getControlChannelId(), 3);
    }

    /**
     * Seeks one minute ahead, or to the next record if it starts less than a minute ahead. At 3600
     * with the next record at 3630 the distance is 30, so it seeks 3630; with it at 3700 it seeks
     * 3660.
     */
    public final void stepForward() {
        resetControlTimer();
        int targetSeconds = getCurrentSeconds() + 60;
        int nextSeconds = nextRecordSeconds;
        if (nextSeconds != -1) {
            int distance = nextSeconds - getCurrentSeconds();
            // Jump to the next record when it starts within a minute
            seekToSeconds(distance > 0 && distance < 60 ? nextRecordSeconds : targetSeconds);
        }
    }

    /**
     * At 3600 with the previous record at 3580 the distance is 20, so it seeks 3580; with it at
     * 3000 it seeks 3540. A distance of 0 also seeks the record.
     */
    public final void stepBackward() {
        resetControlTimer();
        int targetSeconds = getCurrentSeconds() - 60;
        if (previousRecordSeconds != -1) {
            int currentSeconds = getCurrentSeconds();
            int previousSeconds = previousRecordSeconds;
            int distance = currentSeconds - previousSeconds;
            // Jump to the previous record when it ended within a minute
            seekToSeconds(distance >= 0 && distance < 60 ? previousSeconds : targetSeconds);
        }
    }

    /**
     * -1 means the wheel's time; selected strings "01", "02", "03" give 3600 + 120 + 3 = 3723. The
     * label, the axis and playbackStartTime are then moved to that second.
     */
    public final void seekToSeconds(int seconds) {
        if (seconds == -1) {
            seconds = Integer.parseInt(timePicker.getCurrentTime()[0]) * 3600 + Integer.parseInt(timePicker.getCurrentTime()[1]) * 60
                    + Integer.parseInt(timePicker.getCurrentTime()[2]);
        }
        resetPlaybackState();
        setCurrentSeconds(seconds);
        refreshTimeAxisSeconds(seconds);
        clearTimeFields(nowCalendar);
        playbackStartTime = nowCalendar.getTimeInMillis() + seconds * 1000L;
        updateCurrentTimeOffset();
    }

    /**
     * The album service gets the view model's playback time as the snapshot's play time before the
     * view model takes the snapshot.
     */
    @Override
    public void onSnapshotClicked(int cell) {
        prepareSnapshot();
        ServiceLocator.INSTANCE.getAlbumService().setSnapshotPlayTime(getViewModel().getPlaybackTime());
        getViewModel().snapshot2();
    }

    /**
     * Record state 1 stops recording; any other state starts it.
     */
    @Override
    public void onRecordClicked(int channelId) {
        if (getSearchMode() == 1) {
            getViewModel().stopRecord2();
        } else {
            getViewModel().startRecord2();
        }
    }

    /**
     * Play state 2 pauses every channel and 3 resumes them; any other state does nothing.
     */
    @Override
    public void onPlayPauseClicked(int channelId) {
        int playMode = getPlayMode();
        if (2 == playMode) {
            getViewModel().pause(getViewModel().getChannelIDs());
        } else if (3 == playMode) {
            getViewModel().resume(getViewModel().getChannelIDs());
        }
    }

    /**
     * A volume of exactly 0 sets the audio channel to 1.0; any positive volume mutes it.
     * getCurrentVolume gives 0 unless the audio channel is in status 2 or 3.
     */
    @Override
    public void onVolumeClicked(int channelId) {
        float volume = getCurrentVolume();
        if (TPTransformUtils.equalsFloat(volume, 0.0f)) {
            getViewModel().setVolume(getViewModel().getAudioChannelId(), 1.0F);
        } else if (volume > 0.0F) {
            getViewModel().setVolume(getViewModel().getAudioChannelId(), 0.0F);
        }
    }

    /**
     * The volume icon is repainted, with its enabled flag false, only when the value really
     * changed; muted means the audio channel's volume is exactly 0.
     */
    public void onVolumeStateChange(int previous, int current) {
        if (previous != current) {
            boolean muted = getCurrentVolume() == 0.0F;
            CommonHelper.updateViewStates(false, muted, new int[]{muted ? R.drawable.ic_volume_off : R.drawable.ic_volume_on},
                    new int[]{R.drawable.ic_volume_disabled}, new int[]{R.drawable.ic_volume_selected}, channelHintView);
        }
    }

    /**
     * The scroll flags keep onPlayTimeUpdate from moving the axis under the user's finger.
     */
    @Override
    public void onScrollStart() {
        isTimeAxisScrolling = true;
    }

    @Override
    public void onScrollEnd() {
        isTimeAxisScrolling = false;
    }

    /**
     * Ignored while a cell drag is in progress (isPaused). Otherwise it follows the player clock
     * for the played day and moves the axis forward.
     */
    public void onPlayTimeUpdate(int channelId, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        if (!isPaused) {
            int candidateChannelId = getViewModel().getAudioChannelId();
            // Time comes from the audio channel, or from any channel while the audio channel is
            // not in status 2.
            if (channelId == candidateChannelId || getViewModel().getPlayerStatus(candidateChannelId, false).channelStatus != 2) {
                long time = playerAllStatus.playTime;
                TPLog.d(TAG, "PlayTime: " + time);
                Calendar dayStart = newCalendarAt(nowCalendar.get(1), nowCalendar.get(2), nowCalendar.get(5), 0, 0, 0);
                Calendar dayEnd = newCalendarAt(nowCalendar.get(1), nowCalendar.get(2), nowCalendar.get(5), 23, 59, 59);
                // A time before the day's 00:00:00 is raised to it; a time after 23:59:59 is
                // dropped.
                if (time < dayStart.getTimeInMillis()) {
                    time = dayStart.getTimeInMillis();
                }

                if (time > dayEnd.getTimeInMillis()) {
                    return;
                }
                Calendar now = newCalendar();
                now.setTimeInMillis(time);
                int hour = now.get(11);
                int minute = now.get(12);
                int second = now.get(13);
                getViewModel().setPlaybackTime(time);
                if (!isTimeAxisScrolling) {
                    playbackStartTime = getViewModel().getPlaybackTime();
                    int secondOfDay = hour * 3600 + minute * 60 + second;
                    boolean updateBoundary;

                    // When a seek offset lies ahead of the last axis position, updateBoundary
                    // holds the axis back until play reaches it. With offset 5000,
                    // lastChannelIndex 4000 and play at 5200 it is true, so the axis does not
                    // move.
                    if ((currentTimeOffset > 0) && (lastChannelIndex < currentTimeOffset) && (currentTimeOffset <= secondOfDay)) {
                        updateBoundary = true;
                    } else {
                        updateBoundary = false;
                    }

                    // The axis only moves forward here; an earlier player second leaves
                    // lastChannelIndex and the axis as they are.
                    if ((secondOfDay > lastChannelIndex) && !updateBoundary) {
                        lastChannelIndex = secondOfDay;
                        refreshTimeAxisSeconds(secondOfDay);
                    }
                }
            }
        }
    }

    /**
     * In landscape, for the selected channel, reaching status 2 applies the stored scale mode
     * once. Leaving status 2 rearms that step, so each return to 2 applies it again. Every call
     * then sets the cell visibility and passes the status to the view model's recording tracking.
     */
    @Override
    public void onStatusModuleChanged(int channelId, IPCAppBaseConstants.PlayerAllStatus status) {
        if (isLandscape() && channelId == getSelectedChannelId()) {
            if (status.channelStatus == 2 && needsCellReset) {
                VideoCellView cell = videoGridLayout.getVideoCellView(getCellIndexByChannelId(channelId));
                if (cell != null) {
                    cell.setVideoScaleMode(getScaleMode(channelId));
                    needsCellReset = false;
                }
            }
            if (status.channelStatus != 2) {
                needsCellReset = true;
            }
        }
        updateCellVisibility(channelId, status.channelStatus);
        getViewModel().updateRecordingStatus(channelId, status);
    }

    /**
     * The group state comes from all channels in order of priority: any status 2 is treated as
     * playing, then 3 as paused, then 1 as loading, else stopped. The status listener is told and
     * isPlayingState and isFinished are set. The record-type views then follow the control
     * channel.
     */
    @Override
    public void onPlayerStatusChanged(int channelId, boolean changed, IPCAppBaseConstants.PlayerAllStatus status) {
        ArrayList<Integer> statusList = new ArrayList<>();
        for (int id : getViewModel().getChannelIDs()) {
            statusList.add(Integer.valueOf(getViewModel().getPlayerStatus(id, false, false).channelStatus));
        }
        IPCAppBaseConstants.PlayerAllStatus mainStatus = getViewModel().getPlayerStatus(getViewModel().getPlaybackMode2(), false, false);
        IPCAppBaseConstants.PlayerAllStatus controlStatus = getViewModel().getPlayerStatus(getViewModel().getControlChannelId(), false, false);
        if (statusList.contains(2)) {
            getViewModel().updatePlayingChannel(channelId);
            if (statusListener != null) {
                statusListener.onChannelPlaying(getSearchMode(), (int) getCurrentVolume());
            }
            isPlayingState = true;
            isFinished = true;
        } else if (statusList.contains(3)) {
            if (statusListener != null) {
                statusListener.onChannelPaused((int) getCurrentVolume());
            }
            isPlayingState = true;
            isFinished = true;
        } else if (statusList.contains(1)) {
            if (statusListener != null) {
                statusListener.onChannelLoading((int) getCurrentVolume());
            }
            isPlayingState = false;
            isFinished = false;
        } else {
            if (statusListener != null) {
                statusListener.onChannelStopped((int) getCurrentVolume());
                // Finish reason 42 adds onPlaybackFinished after onChannelStopped.
                if (status.channelFinishReason == 42) {
                    statusListener.onPlaybackFinished();
                }
            }
            if (getViewModel().isAllFinished()) {
                resetPlaybackState();
            }
            isPlayingState = false;
            // When the main window reports 4 and the list is not empty, isFinished stays true if
            // the first list has entries or the day has events. onSingleTouch needs isFinished for
            // drag seeking.
            if (mainStatus.channelStatus == 4 && getViewModel().getVideoList().size() > 0) {
                isFinished = !getViewModel().getVideoList().valueAt(0).isEmpty()
                        || getViewModel().hasEventsOnDate2(nowCalendar.getTimeInMillis());
            } else {
                isFinished = false;
            }
        }
        int controlChannelStatus = controlStatus.channelStatus;
        // The record-type text and layout are enabled only while the control channel is in status
        // 2 or 3.
        boolean isControlPlaying = controlChannelStatus == 2 || controlChannelStatus == 3;
        int recordType = getRecordType(getViewModel().getControlChannelId());
        speedTextView.setText(getRecordTypeLabel(recordType));
        if (isControlPlaying) {
            speedTextView.setTextColor(ContextCompat.getColor(this, R.color.text_white));
            speedControlView.setEnabled(true);
        } else {
            speedTextView.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
            speedControlView.setEnabled(false);
        }
        CommonHelper.updateImageViews(isControlPlaying, new int[]{getRecordTypeIndexOf(recordType, false)},
                new int[]{getRecordTypeIndexOf(recordType, true)}, speedImage);
        refreshVolumeButton(channelId);
    }

    /**
     * Turns a cell index into a channel id before reading its status.
     */
    public void onCellChanged(int cell) {
        int rawIndex = getChannelIdByCellIndex(cell);
        updateCellVisibility(rawIndex, getViewModel().getPlayerStatus(rawIndex, false, false).channelStatus);
    }

    public boolean isSyncPlayback() {
        return true;
    }

    @Override
    public VideoPlaybackBinding createBinding() {
        return VideoPlaybackBinding.inflate(getLayoutInflater());
    }

    /**
     * The view model comes from a ViewModelProvider with the sync factory, so it outlives a
     * configuration change. Its data source is the app's UUID from CommonHelper.
     */
    @Override
    public PlaybackSyncViewModel createViewModel() {
        PlaybackSyncViewModel viewModel = new ViewModelProvider(this, new PlaybackSyncViewModel.SyncViewModelFactory()).get(PlaybackSyncViewModel.class);
        viewModel.setDataSource(CommonHelper.getOrCreateUuid(this.getApplication()));
        return viewModel;
    }

    /**
     * A tap on a cell's play control acts on the selected channel, not on the tapped cell.
     */
    @Override
    public void onClickPlay(VideoCellView cellView) {
        onPlayPauseClicked(getSelectedChannelId());
    }

    /**
     * With a null speed adapter, playback stays enabled; otherwise it needs normal speed and no
     * speed restriction. Shared devices (isSharedDevice) get snapshot and record disabled. The
     * record button is checked when state is 1.
     */
    @Override
    public void onChannelPlaying(int status, int volume) {
        boolean isIPCDevice = getDeviceInfo().isSharedDevice();
        boolean enablePlayback = speedController == null || speedController.isNormalSpeedSelected() && !getViewModel().isSpeedRestricted();
        applyFeatureSpecs(new FeatureSpec(true, true), new FeatureSpec(!isIPCDevice), new FeatureSpec(!isIPCDevice, status == 1), new FeatureSpec(getViewModel().getVideoConfig().isSupportSpeed()), new FeatureSpec(enablePlayback, volume == 0), new FeatureSpec(true), new FeatureSpec(true), new FeatureSpec(true));
    }

    @Override
    public void onSpeedClick(int speedIndex) {
        updateSpeedSelection(speedIndex, true);
        setPlaybackSpeed(speedIndex, false);
    }

    public void onSnapshotStateChanged(int status) {
    }

    public void onRecordStateChanged(int status) {
    }

    /**
     * Every control is disabled; only the volume checked state follows a level of 0.
     */
    @Override
    public void onChannelStopped(int volumeLevel) {
        applyFeatureSpecs(new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false, volumeLevel == 0), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false));
    }

    /**
     * The play control shows as checked but disabled while loading; the others are disabled.
     */
    @Override
    public void onChannelLoading(int volumeLevel) {
        applyFeatureSpecs(new FeatureSpec(false, true), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false, volumeLevel == 0), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false));
    }

    /**
     * Play, the record type, the axis and the extra spec are enabled. Recording is disabled.
     * Snapshot depends on the device not being shared, speed on speed support.
     */
    @Override
    public void onChannelPaused(int volumeLevel) {
        applyFeatureSpecs(new FeatureSpec(true), new FeatureSpec(!getDeviceInfo().isSharedDevice()), new FeatureSpec(false), new FeatureSpec(getViewModel().getVideoConfig().isSupportSpeed()), new FeatureSpec(false, volumeLevel == 0), new FeatureSpec(true), new FeatureSpec(true), new FeatureSpec(true));
    }

    /**
     * The arguments go to the views in this order: play, snapshot button, record button, speed
     * button, volume, record type, time axis, extra. Note the field names: recordCheckBox is the
     * play button, snapshotCheckBox the record button and channelHintView the volume button.
     */
    public final void applyFeatureSpecs(FeatureSpec playSpec, FeatureSpec snapshotSpec, FeatureSpec recordSpec,
            FeatureSpec speedSpec, FeatureSpec volumeSpec, FeatureSpec recordTypeSpec, FeatureSpec timeAxisSpec,
            FeatureSpec extraSpec) {
        int controlChannelId = getViewModel().getControlChannelId();
        // Volume can be enabled only while the audio channel is in status 2. When it is not, the
        // button shows as checked.
        boolean isAudioPlaying = getViewModel().getPlayerStatus(getViewModel().getAudioChannelId(), false).channelStatus == 2;
        boolean volumeEnable = volumeSpec.enable && isAudioPlaying;
        boolean volumeChecked = volumeSpec.checked;
        CommonHelper.updateViewStates(volumeEnable, volumeChecked || !isAudioPlaying,
                new int[]{volumeChecked ? R.drawable.ic_volume_off : R.drawable.ic_volume_on}, new int[]{R.drawable.ic_volume_disabled},
                new int[]{R.drawable.ic_volume_selected}, channelHintView);
        boolean playEnable = playSpec.enable;
        boolean playChecked = playSpec.checked;
        CommonHelper.updateViewStates(playEnable, playChecked, new int[]{playChecked ? R.drawable.ic_pause : R.drawable.ic_play},
                new int[]{R.drawable.ic_play_disabled}, new int[]{R.drawable.ic_play_selected}, recordCheckBox);
        CommonHelper.updateImageViews(snapshotSpec.enable, new int[]{R.drawable.ic_snapshot}, new int[]{R.drawable.ic_snapshot_disabled}, snapshotButton);
        CommonHelper.updateViewStates(recordSpec.enable, recordSpec.checked, new int[]{R.drawable.ic_record},
                new int[]{R.drawable.ic_record_disabled}, new int[]{R.drawable.ic_record_selected}, snapshotCheckBox);
        CommonHelper.updateImageViews(recordTypeSpec.enable, new int[]{getRecordTypeIndexOf(getRecordType(controlChannelId), false)},
                new int[]{getRecordTypeIndexOf(getRecordType(controlChannelId), true)}, speedImage);
        updateTimeAxisPlayState(timeAxisSpec.enable);
        PlaybackSpeedAdapter adapter = speedController;
        // The speed icon comes from the adapter's selected entry, so it is skipped while the
        // adapter is null.
        if (adapter != null) {
            CommonHelper.updateImageViews(speedSpec.enable, new int[]{adapter.getSelectedIconId(false, isSyncPlayback())},
                    new int[]{speedController.getSelectedIconId(true, isSyncPlayback())}, speedButton);
        }
        int recordType = getRecordType(controlChannelId);
        speedTextView.setText(getRecordTypeLabel(recordType));
        speedTextView.setTextColor(ContextCompat.getColor(this, recordTypeSpec.enable ? R.color.text_white : R.color.text_disabled));
        speedControlView.setEnabled(recordTypeSpec.enable);
        // The scale-mode button follows the play spec; it is null in portrait, where initTitleBar
        // does not look it up.
        TPViewUtils.setEnabled(playSpec.enable, scaleModeButton);
    }

    @Override
    public void onScrollStop() {
    }

    @Override
    public void onZoomChanged(int zoom) {
    }

    @Override
    public void onPlaybackFinished() {
    }

    /**
     * An axis change made by the user, or one during a cell drag, becomes the new lastChannelIndex
     * and refreshes the cells. Every change moves the label and playbackStartTime, e.g. progress
     * 60 adds 60,000 ms to nowCalendar.
     */
    @Override
    public void onTimeChanged(int progress, boolean b) {
        if (b || isPaused) {
            lastChannelIndex = progress;
            refreshCellLayout();
        }
        setCurrentSeconds(progress);
        playbackStartTime = nowCalendar.getTimeInMillis() + (long) progress * 1000L;
    }

    /**
     * In landscape the fragment's first-index flag is set from getPlaybackCellIndex.
     */
    public void onCellOrderChanged() {
        if (isLandscape()) {
            withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
                @Override
                public void apply(PlaybackSyncTimeAxisFragment fragment) {
                    updateFastReviewIndex(fragment);
                }
            });
        }
    }

    @Override
    public void onTimeClicked() {
        toggleBottomBar();
    }

    /**
     * Selects the tapped cell's channel, then moves audio focus and refreshes the cells.
     */
    public void onCellClick(int cell) {
        getViewModel().setSelectedChannel(getChannelIdByCellIndex(cell));
        refreshChannelFocus();
    }

    public int getChannelIdByCellIndex(int cell) {
        return getViewModel().getChannelIdByCell(cell);
    }

    public int getFocusedCellIndex() {
        return getCellIndexByChannelId(getViewModel().getFocusChannelId());
    }

    public VideoCellView getVideoCellView(int cell) {
        return videoGridLayout.getVideoCellView(cell);
    }

    public int getSelectedChannelId() {
        return getViewModel().getSelectedWindow();
    }

    public void refreshVolumeButton(int channelId) {
        if (!getViewModel().isSupportAudio()) {
            CommonHelper.resetImageViews(new int[]{R.drawable.ic_volume_on}, channelHintView);
        }
    }

    /**
     * Only with the landscape adapter, and for a multi-sensor channel that is not isOthers, does
     * it compare the focused cell's NVR channel with the device's channel id; otherwise it returns
     * false.
     */
    public boolean isCurrentMultiSensorChannel(DeviceInfo2 deviceInfo) {
        boolean isMultiSensorDevice = videoGridLayout instanceof MultiSensorLandscapeAdapter && deviceInfo.isMultiSensorChannel() && !deviceInfo.isOthers();
        if (isMultiSensorDevice) {
            int cellIndex = ((MultiSensorLandscapeAdapter) videoGridLayout).getFocusedCellIndex();
            int nvrChannel = getViewModel().getChannelId(getChannelIdByCellIndex(cellIndex));
            return nvrChannel == deviceInfo.getChannelID();
        }

        return false;
    }

    /**
     * Null for a fisheye device, which isScaleSupported excludes; otherwise the cell's stored fit
     * or crop mode.
     */
    public Integer getCellScaleMode(int cell) {
        DeviceInfo2 deviceInfo = getViewModel().getDevice(getChannelIdByCellIndex(cell));
        return isScaleSupported(deviceInfo) ? getScaleMode(getChannelIdByCellIndex(cell)) : null;
    }

    /**
     * Needs a non-empty path list and the preview layout type. Showing waits 300 ms and hiding
     * runs at once. The runnable also schedules the automatic hide after 3 s.
     */
    public void showSnapshotRecordPreview(boolean show, String[] paths, long[] times) {
        ArrayList<Pair<String, DeviceInfo2>> list = getViewModel().buildFileUrlPairs(paths, times);
        if (list != null && !list.isEmpty() && multiSensorLayout instanceof MultiSensorSnapshotRecordPreviewLayout) {
            // The preview offset is 6 after a four-way split and 0 otherwise.
            int offset = getViewModel().isLastSplitFour() ? 6 : 0;
            ((MultiSensorSnapshotRecordPreviewLayout) multiSensorLayout).layoutPreviews(show, list, offset);
            multiSensorLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiSensorLayout.setVisibility(0);
                    TPViewUtils.setVisibility(show ? 0 : 8, findViewById(R.id.snapshot_preview_mask));
                    scheduleHidePreview();
                }
            }, show ? 300L : 0L);
        }
    }

    /**
     * Hides the preview and its mask only if the layout is visible (0).
     */
    public void hideSnapshotRecordPreview() {
        if (multiSensorLayout.getVisibility() == 0) {
            TPViewUtils.setVisibility(8, multiSensorLayout, findViewById(R.id.snapshot_preview_mask));
        }
    }

    /**
     * Sends six per-type lists of [start, …] second ranges to the axis. When shouldAdjustTime is
     * true, it also finds the earliest record start over every channel and may move playback
     * there. Finally it enables download from the cache's loaded flag.
     */
    public final void updateTimeAxisRecords(SparseArray<List<PlaybackSearchVideoItemInfo>> recordData, boolean shouldAdjustTime) {
        PlaybackBaseViewModel.AnalyzedEventsResult result = getViewModel().getEventsCache().getEventInfo();
        SparseArray<ArrayList<int[]>> motionEntries = result.getMotionLists();
        SparseArray<ArrayList<int[]>> timingEntries = result.getNormalLists();
        SparseArray<ArrayList<int[]>> humanEntries = result.getHumanLists();
        SparseArray<ArrayList<int[]>> carEntries = result.getCarLists();
        SparseArray<ArrayList<int[]>> aovEntries = result.getAovLists();
        SparseArray<ArrayList<int[]>> lowFpsEntries = result.getLowFPSLists();
        final HashMap<IPCAppBaseConstants.DetectionType, SparseArray<ArrayList<int[]>>> map = new HashMap<>();
        map.put(IPCAppBaseConstants.DetectionType.MOTION, motionEntries);
        map.put(IPCAppBaseConstants.DetectionType.TIMING, timingEntries);
        map.put(IPCAppBaseConstants.DetectionType.HUMAN, humanEntries);
        map.put(IPCAppBaseConstants.DetectionType.CAR, carEntries);
        map.put(IPCAppBaseConstants.DetectionType.AOV, aovEntries);
        map.put(IPCAppBaseConstants.DetectionType.LOW_FPS, lowFpsEntries);

        // The cache's loaded flag drives both the axis download state and the download button.
        final boolean downloadAvailable = result.getLoaded();

        withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
            @Override
            public void apply(PlaybackSyncTimeAxisFragment fragment) {
                setTimeAxisRecordTypes(map, downloadAvailable, fragment);
            }
        });

        if (shouldAdjustTime) {
            int earliestSecond = Integer.MAX_VALUE;
            // Walks the channels by position, and each type list is read with valueAt at that
            // position, not by key.
            for (int channelIndex = 0; channelIndex < recordData.size(); ++channelIndex) {
                int earliestOnChannel;
                int motionSecond;
                // A type with no list at this position, or an empty list, counts as
                // Integer.MAX_VALUE, so it never lowers the minimum. For example, motion first
                // starting at 28800 (08:00:00) and no other types gives 28800 for that channel. A
                // channel with no records of any type gives Integer.MAX_VALUE.
                if (channelIndex >= motionEntries.size() || motionEntries.valueAt(channelIndex).isEmpty())
                    motionSecond = Integer.MAX_VALUE;
                else
                    motionSecond = motionEntries.valueAt(channelIndex).get(0)[0];

                int timingSecond;
                if (channelIndex >= timingEntries.size() || timingEntries.valueAt(channelIndex).isEmpty())
                    timingSecond = Integer.MAX_VALUE;
                else
                    timingSecond = timingEntries.valueAt(channelIndex).get(0)[0];

                int humanSecond;
                if (channelIndex >= humanEntries.size() || humanEntries.valueAt(channelIndex).isEmpty())
                    humanSecond = Integer.MAX_VALUE;
                else
                    humanSecond = humanEntries.valueAt(channelIndex).get(0)[0];

                int carSecond;
                if (channelIndex >= carEntries.size() || carEntries.valueAt(channelIndex).isEmpty())
                    carSecond = Integer.MAX_VALUE;
                else
                    carSecond = carEntries.valueAt(channelIndex).get(0)[0];

                int aovSecond;
                if (channelIndex >= aovEntries.size() || aovEntries.valueAt(channelIndex).isEmpty())
                    aovSecond = Integer.MAX_VALUE;
                else
                    aovSecond = aovEntries.valueAt(channelIndex).get(0)[0];

                int lowFpsSecond;
                if (channelIndex >= lowFpsEntries.size() || lowFpsEntries.valueAt(channelIndex).isEmpty())
                    lowFpsSecond = Integer.MAX_VALUE;
                else
                    lowFpsSecond = lowFpsEntries.valueAt(channelIndex).get(0)[0];

                earliestOnChannel = Math.min(motionSecond, timingSecond);
                earliestOnChannel = Math.min(earliestOnChannel, humanSecond);
                earliestOnChannel = Math.min(earliestOnChannel, carSecond);
                earliestOnChannel = Math.min(earliestOnChannel, aovSecond);
                earliestOnChannel = Math.min(earliestOnChannel, lowFpsSecond);

                // Keep the minimum second across all channels
                earliestSecond = Math.min(earliestSecond, earliestOnChannel);
            }
            int secondsInDay = earliestSecond;
            TPLog.d(TAG, "!!! updateTimeAxis # secondsInDay = " + secondsInDay);

            boolean needLookup;
            // Playback stays put when no record was found, or if the caller supplied a start time
            // (or the time is not positive) and the current second of day is already at or after
            // the earliest record. initData always leaves a positive time, so without a
            // caller-supplied time playback jumps to the earliest record when there is one. For
            // example, starting at 06:00:00 (21600) with the first record at 08:00:00 (28800)
            // moves to 28800.
            if (secondsInDay == Integer.MAX_VALUE
                    || (hasPlaybackTime || getViewModel().getPlaybackTime() <= 0L) && getSecondsInDay() >= secondsInDay) {
                needLookup = false;
            } else {
                needLookup = true;
            }

            if (needLookup) {
                // The offset is added in milliseconds to nowCalendar; 28800 adds 28,800,000 ms.
                long adjustedTime = nowCalendar.getTimeInMillis() + 1000L * secondsInDay;
                getViewModel().setPlaybackTime(adjustedTime);
                playbackStartTime = getViewModel().getPlaybackTime();
                // The axis moves only if the earliest record is at or after lastChannelIndex, so
                // it does not go back.
                if (secondsInDay >= lastChannelIndex) {
                    refreshTimeAxisSeconds(secondsInDay);
                    lastChannelIndex = secondsInDay;
                }
            }
        }

        TPViewUtils.setEnabled(downloadAvailable, new View[]{downloadButton});
    }

    /**
     * Hands the fragment the type map, the download flag, the channel names and the orientation.
     */
    private void setTimeAxisRecordTypes(HashMap<IPCAppBaseConstants.DetectionType, SparseArray<ArrayList<int[]>>> map,
            boolean downloadAvailable, PlaybackSyncTimeAxisFragment fragment) {
        fragment.updateEventMap(map, downloadAvailable, getViewModel().getChannelNames(), isLandscape());
    }

    /**
     * Converts the view model's playback time to a second of the day; 08:30:15 gives 28800 + 1800
     * + 15 = 30615.
     */
    public final int getSecondsInDay() {
        Calendar now = newCalendar();
        now.setTimeInMillis(getViewModel().getPlaybackTime());
        int total = 3600 * now.get(11) + 60 * now.get(12) + now.get(13);
        TPLog.d(TAG, "#### onConfigurationChanged # getViewModel().getPlaybackTime() = " + getViewModel().getPlaybackTime() + "; secondsInDay = " + total);
        return total;
    }

    /**
     * Negative seconds become 0 before the label is updated.
     */
    public final void setCurrentSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }

        updateTimeLabel(seconds);
    }

    /**
     * The label changes only while a cell drag is in progress; 3723 shows as "01:02:03".
     */
    public final void updateTimeLabel(int seconds) {
        if (isPaused) {
            TPViewUtils.setText(speedText,
                    String.format(Locale.getDefault(), "%02d:%02d:%02d", Integer.valueOf(seconds / 3600),
                            Integer.valueOf(seconds / 60 % 60), Integer.valueOf(seconds % 60 % 60)));
        }
    }

    public final int getCurrentSeconds() {
        Fragment fragment = findPanelFragment(BasePlaybackActivity.PlaybackPanelType.TimeAxis);
        return fragment instanceof PlaybackSyncTimeAxisFragment ? ((PlaybackSyncTimeAxisFragment) fragment).getCurrentTime() : this.getSecondsInDay();
    }

    /**
     * Does nothing when the panel fragment is missing or of another type, so each axis update is
     * skipped silently until the fragment exists.
     */
    public final void withTimeAxisFragment(FragmentAction<PlaybackSyncTimeAxisFragment> action) {
        Fragment fragment = findPanelFragment(BasePlaybackActivity.PlaybackPanelType.TimeAxis);
        if (fragment instanceof PlaybackSyncTimeAxisFragment) {
            action.apply((PlaybackSyncTimeAxisFragment) fragment);
        }
    }

    /**
     * The background comes from bg_snapshot_preview; tapping the preview opens the album through
     * the album service with argument 0.
     */
    public final void initMultiSensorPreview() {
        multiSensorLayout = (ConstraintLayout) findViewById(R.id.snapshot_preview_layout);
        multiSensorLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_snapshot_preview));
        multiSensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                ServiceLocator.INSTANCE.getAlbumService().startAlbumActivity(PlaybackSyncActivity.this, 0);
            }
        });
    }

    /**
     * Portrait only. Say dp2px gives 816 for 272 dp and 6 for the gap on a 1080 × 2340 screen. The
     * video height is 1080*9/16*2 + 6 = 1220, leaving 1120 ≥ 816. Both paddings become 610, the
     * panel 1120, and the pager 2340 − 1120 = 1220.
     */
    public final void updatePreviewLayoutSize() {
        if (!isLandscape()) {
            int panelHeight = TPScreenUtils.dp2px(272, this);
            int[] screenSize = TPScreenUtils.getScreenSize(this);
            // Returns when the screen size does not have both a width and a height.
            if (screenSize.length <= 1) {
                return;
            }
            int screenWidth = screenSize[0];
            int screenHeight = screenSize[1];
            if (topPaddingPx != 0 && bottomPaddingPx != 0) {
                panelHeight = screenHeight - topPaddingPx - bottomPaddingPx;
            } else {
                int videoHeight = screenWidth * 9 / 16 * 2 + getCellSpacing();
                int remainHeight = screenHeight - videoHeight;
                if (remainHeight >= panelHeight) {
                    topPaddingPx = videoHeight / 2;
                    bottomPaddingPx = topPaddingPx;
                    panelHeight = remainHeight;
                } else if (getDeviceInfo().isPanoramaCloseupDevice()) {
                    topPaddingPx = videoHeight / 2;
                    bottomPaddingPx = screenHeight - panelHeight - topPaddingPx;
                } else {
                    topPaddingPx = (screenHeight - panelHeight) / 2;
                    bottomPaddingPx = topPaddingPx;
                }
            }
            View pager = this.videoPager;
            if (pager != null && pager.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) this.videoPager.getLayoutParams()).height = screenHeight - panelHeight;
            }
            // The portrait adapter learns which vertical band, from the top padding to the pager
            // height, its cells may use.
            if (videoGridLayout instanceof MultiSensorPortraitAdapter) {
                ((MultiSensorPortraitAdapter) videoGridLayout).setCellRange(topPaddingPx, screenHeight - panelHeight);
            }
        }
    }

    /**
     * Posted to the portrait content layout so it runs after layout. The orientation is checked
     * again in the runnable, and the speed list's top margin becomes the pager height minus 60 dp.
     */
    public final void adjustChannelListMargin() {
        if (!isLandscape()) {
            findViewById(R.id.portrait_content_layout).post(new Runnable() {
                @Override
                public void run() {
                    if (!isLandscape()) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                        params.topMargin = videoPager.getHeight()
                                - TPScreenUtils.dp2px(60, getApplicationContext());
                        channelList.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * Ends a drag that is in progress: it records the drag event and clears isPaused. It hides the
     * time label and moves playbackStartTime to the axis's current second.
     */
    public final void finishTimeSelection() {
        if (isPaused) {
            String statusTip = getString(R.string.event_drag_time_axis);
            getViewModel().recordDataEvent(statusTip, this, null);
            isPaused = false;
            TPViewUtils.setVisibility(8, speedText);
            playbackStartTime = nowCalendar.getTimeInMillis() + (long) getCurrentSeconds() * 1000L;
            updateCurrentTimeOffset();
        }
    }

    private void setTimeAxisPlayState(boolean isPlaying, PlaybackSyncTimeAxisFragment fragment) {
        fragment.setPlaybackButtonState(isPlaying, isLandscape());
    }

    /**
     * With exactly three channels the axis uses the single-time style. The first-index flag
     * compares the selected cell with getPlaybackMode2's value. A caller-supplied time also moves
     * the axis to it.
     */
    private void configureTimeAxisLayout(PlaybackSyncTimeAxisFragment fragment) {
        fragment.updateTimeAxis(new Function1<TimeAxisLayout, Unit>() {
            @Override
            public Unit invoke(TimeAxisLayout layout) {
                if (getViewModel().getChannelIDs().length == 3) {
                    layout.setSelectedSingleTimeStyle(isLandscape());
                }

                layout.setFirstIndex(getCellIndexByChannelId(getSelectedChannelId()) == getViewModel().getPlaybackMode2());
                if (hasPlaybackTime) {
                    resetPlaybackState();
                    layout.setCurrentTime(getSecondsInDay());
                }

                return Unit.INSTANCE;
            }
        });
    }

    public final float getCurrentVolume() {
        return getVolumeForChannel(getViewModel().getAudioChannelId());
    }

    /**
     * Returns 0 unless the channel is in status 2 or 3, so a stopped or loading channel counts as
     * muted.
     */
    public final float getVolumeForChannel(int channelId) {
        IPCAppBaseConstants.PlayerAllStatus allStatus = getViewModel().getPlayerStatus(channelId, false, false);
        return allStatus.channelStatus != 2 && allStatus.channelStatus != 3 ? 0.0F : allStatus.playVolume;
    }

    public final void updateTimeAxisPlayState(boolean isPlaying) {
        withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
            @Override
            public void apply(PlaybackSyncTimeAxisFragment fragment) {
                setTimeAxisPlayState(isPlaying, fragment);
            }
        });
    }

    public final int getPlayMode() {
        return getViewModel().getPlayState();
    }

    public final int getSearchMode() {
        return getViewModel().getRecordState();
    }

    /**
     * The channel id is passed as the cell index, which getCellIndexByChannelId maps one to one.
     * Status 1, 4 or 5 makes the cell invisible (4) unless it counts as always visible. Portrait
     * cells count as always visible, and landscape asks the multi-sensor adapter.
     */
    public final void updateCellVisibility(final int channelId, final int statusCode) {
        VideoCellView cell = getVideoCellView(channelId);
        if (cell != null) {
            boolean isVisible;
            if (isLandscape()) {
                if (videoGridLayout instanceof MultiSensorLandscapeAdapter) {
                    isVisible = ((MultiSensorLandscapeAdapter) videoGridLayout).isCellAlwaysVisible(cell.getCellIndex());
                } else {
                    isVisible = false;
                }
            } else {
                isVisible = true;
            }

            int finalVisibility = 4;
            boolean shouldShow = !isVisible && (statusCode == 1 || statusCode == 5 || statusCode == 4);
            if (!shouldShow) {
                finalVisibility = 0;
            }

            // Visibility is set only when it differs from the current one.
            if (cell.getVisibility() != finalVisibility) {
                TPViewUtils.setVisibility(finalVisibility, cell);
            }

            // Offline devices get the extra hint decided by shouldShowExtraOfflineHint.
            if (!getDeviceInfo().isOnline()) {
                cell.setExtraOfflineHintVisibility(this.shouldShowExtraOfflineHint(cell));
            }
        }
    }

    /**
     * The status bar text is refreshed for the current orientation after the base class stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        applyStatusBarText(getString(R.string.page_playback), isLandscape());
    }

    /**
     * Needs the view model's offline hint and a multi-sensor IPC. In landscape every cell gets it,
     * except cell 1 on a panorama close-up. In portrait only cell 0 does.
     */
    public boolean shouldShowExtraOfflineHint(VideoCellView cellView) {
        if (!getViewModel().isOfflineHintEnabled()) {
            return false;
        } else if (getDeviceInfo().isSupportMultiSensor()
                && getDeviceInfo().isIPC()) {
            if (isLandscape()) {
                return !getDeviceInfo().isPanoramaCloseupDevice() || cellView.getCellIndex() != 1;
            } else {
                return cellView.getCellIndex() == 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Logs the click, then toggles the type in the view model. Timing and motion can be toggled at
     * any time; the other four change only when the view model has events of that type. The event
     * info is then rebuilt.
     */
    public void toggleRecordType(IPCAppBaseConstants.DetectionType detectionType) {
        String statusTip = getString(R.string.event_record_type_prefix) + "." + detectionType.name() + "." + getString(R.string.event_click_suffix);
        getViewModel().recordDataEvent(statusTip, this, null);
        switch (detectionType) {
            case TIMING:
                getViewModel().setTimingEnabled(!getViewModel().getTimingEnabled());
                break;
            case MOTION:
                getViewModel().setMotionEnabled(!getViewModel().getMotionEnabled());
                break;
            case HUMAN:
                if (getViewModel().hasHumanEvents()) {
                    getViewModel().setHumanEnabled(!getViewModel().getHumanEnabled());
                }
                break;
            case CAR:
                if (getViewModel().hasCarEvents()) {
                    getViewModel().setCarEnabled(!getViewModel().getCarEnabled());
                }
                break;
            case AOV:
                if (getViewModel().hasAovEvents()) {
                    getViewModel().setAovEnabled(!getViewModel().getAovEnabled());
                }
                break;
            case LOW_FPS:
                if (getViewModel().hasLowFpsEvents()) {
                    getViewModel().setLowFpsEnabled(!getViewModel().getLowFpsEnabled());
                }
                break;
            default:
                break;
        }
        getViewModel().updateEventInfoAfterTypeChange();
    }

    /**
     * The LAN storage layout is hidden for doorbell mates; the filters' visibility and selection
     * then come from the view model.
     */
    public final void initRecordTypeViews() {
        this.timingTypeView = (RecordTypeSelectView) this.findViewById(R.id.record_type_timing);
        this.motionTypeView = (RecordTypeSelectView) this.findViewById(R.id.record_type_motion);
        this.humanTypeView = (RecordTypeSelectView) this.findViewById(R.id.record_type_human);
        this.carTypeView = (RecordTypeSelectView) this.findViewById(R.id.record_type_car);
        this.aovTypeView = (RecordTypeSelectView) this.findViewById(R.id.record_type_aov);
        this.lowFpsTypeView = (RecordTypeSelectView) this.findViewById(R.id.record_type_low_fps);
        TPViewUtils.setOnClickListenerTo(this, this.timingTypeView, this.motionTypeView, this.humanTypeView, this.carTypeView, this.aovTypeView, this.lowFpsTypeView);
        RelativeLayout lanStorage = (RelativeLayout) this.findViewById(R.id.lan_storage_layout);
        TPViewUtils.setVisibility(this.getDeviceInfo().isDoorbellMate() ? 8 : 0, new View[]{lanStorage});
        updateRecordTypeVisibility();
    }

    /**
     * The button starts disabled and is enabled only when a search already finished and the events
     * cache says it is loaded. Later searches enable it in updateTimeAxisRecords.
     */
    public final void initDownloadButton() {
        if (getViewModel().isSupportDownload()) {
            downloadButton = (TextView) findViewById(R.id.download_button);
            TPViewUtils.setEnabled(false, new View[]{downloadButton});
            TPViewUtils.setVisibility(0, new View[]{downloadButton});
            TPViewUtils.setOnClickListenerTo(this, new View[]{downloadButton});
            if (isSearchFinished) {
                TPViewUtils.setEnabled(getViewModel().getEventsCache().getEventInfo().getLoaded(), new View[]{downloadButton});
            } else {
                TPViewUtils.setEnabled(false, new View[]{downloadButton});
            }
        }
    }

    public final void initSdcardButton() {
        sdcardPlanButton = (TextView) findViewById(R.id.sdcard_plan_button);
        boolean isVisible = getViewModel().isSdcardSettingsAvailable() && !getViewModel().isSdcardSettingsHidden();
        TPViewUtils.setVisibility(isVisible ? 8 : 0, new View[]{sdcardPlanButton});
        TPViewUtils.setOnClickListenerTo(this, new View[]{sdcardPlanButton});
    }

    /**
     * IPC devices also get the SD card enable and record enable flags as true. Modify page 26 is
     * used for IPC and 46 otherwise, and channel -1 for dual doorbells.
     */
    @Override
    public void openSdCardSettings() {
        Bundle bundle = new Bundle();
        if (getDeviceInfo().isIPC()) {
            bundle.putBoolean("setting_sdcard_enable_status", true);
            bundle.putBoolean("setting_sdcard_record_enable_status", true);
        }

        bundle.putInt("setting_sdcard_plan_jump_from", 1);
        ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSettingModify(this, getViewModel().getDeviceIDLong(this.getSelectedChannelId()), getViewModel().getCurrentListType(), getDeviceInfo().isIPC() ? 26 : 46, getDeviceInfo().isDoorbellDualDevice() ? -1 : getViewModel().getChannelId(getSelectedChannelId()), bundle);
    }

    /**
     * Human, car, AOV and low-FPS filters are hidden (GONE) without matching events. Each existing
     * filter's checked state is then copied from the view model.
     */
    public final void updateRecordTypeVisibility() {
        int humanVisibility = getViewModel().hasHumanEvents() ? 0 : View.GONE;
        int carVisibility = getViewModel().hasCarEvents() ? 0 : View.GONE;
        int aovVisibility = getViewModel().hasAovEvents() ? 0 : View.GONE;
        int lowFpsVisibility = getViewModel().hasLowFpsEvents() ? 0 : View.GONE;
        TPViewUtils.setVisibility(humanVisibility, new View[]{humanTypeView});
        TPViewUtils.setVisibility(carVisibility, new View[]{carTypeView});
        TPViewUtils.setVisibility(aovVisibility, new View[]{aovTypeView});
        TPViewUtils.setVisibility(lowFpsVisibility, new View[]{lowFpsTypeView});
        if (timingTypeView != null) {
            timingTypeView.setSelectedState(getViewModel().getTimingEnabled());
        }

        if (motionTypeView != null) {
            motionTypeView.setSelectedState(getViewModel().getMotionEnabled());
        }

        if (humanTypeView != null) {
            humanTypeView.setSelectedState(getViewModel().getHumanEnabled());
        }

        if (carTypeView != null) {
            carTypeView.setSelectedState(getViewModel().getCarEnabled());
        }

        if (aovTypeView != null) {
            aovTypeView.setSelectedState(getViewModel().getAovEnabled());
        }

        if (lowFpsTypeView != null) {
            lowFpsTypeView.setSelectedState(getViewModel().getLowFpsEnabled());
        }
    }

    /**
     * Dispatches by view id. The preview entry opens live preview in a new task. Date arrows move
     * one day, and the date label opens the picker. The two record-type layouts toggle control
     * state 6, the speed button state 3. The other buttons go to the control listener or their own
     * actions.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.preview_entry_layout) {
            VideoConfigureBean previewConfig = (VideoConfigureBean) getIntent().getParcelableExtra("extra_preview_config");
            int previewIndex;
            if (previewConfig != null) {
                previewConfig.setPlayHistory(false);
                // Only an NVR multi-sensor channel passes its channel id as the preview index;
                // others pass -1.
                if (getDeviceInfo().isNVRMultiSensorChannel()) {
                    previewIndex = getViewModel().getChannelId(this.getSelectedChannelId());
                } else {
                    previewIndex = -1;
                }

                PreviewMultiSensorSyncActivity.startPreviewInNewTask(this, getViewModel().getDeviceID(getSelectedChannelId()), previewIndex, getViewModel().getListType(this.getSelectedChannelId()), getViewModel().getCurrentListType(), previewConfig, isLandscape(), getViewModel().getEntranceType());
            }
        } else {
            Calendar calendar;
            int actualMax;
            if (id == R.id.date_previous) {
                nowCalendar.add(5, -1);
                updateDateText(nowCalendar.getTimeInMillis());
                getViewModel().changePlaybackDate(nowCalendar.getTimeInMillis());
                datePickerDialog.setCalendar(nowCalendar);
            } else if (id == R.id.date_next) {
                // calendar.get(5) is today's day, so the next arrow does nothing once nowCalendar
                // is already today.
                calendar = newCalendar();
                actualMax = calendar.get(5);
                if (nowCalendar.get(1) == calendar.get(1) && nowCalendar.get(2) == calendar.get(2) && nowCalendar.get(5) == actualMax) {
                    return;
                }

                nowCalendar.add(5, 1);
                updateDateText(nowCalendar.getTimeInMillis());
                getViewModel().changePlaybackDate(nowCalendar.getTimeInMillis());
                datePickerDialog.setCalendar(nowCalendar);
            } else if (id == R.id.date_text) {
                if (!datePanelVisible) {
                    setDatePanelVisible(true);
                }
            } else if (id == R.id.date_picker_layout) {
                if (datePanelVisible) {
                    setDatePanelVisible(false);
                }
            } else if (id != R.id.landscape_record_type_layout && id != R.id.record_type_layout) {
                if (id == R.id.speed_panel_close) {
                    switchControlState(0);
                } else if (id == R.id.speed_button) {
                    // Pressing speed while panel 3 is open closes it; otherwise state 0 is set
                    // first, then 3.
                    if (getViewModel().getControlState() != 3) {
                        switchControlState(0);
                        switchControlState(3);
                    } else {
                        switchControlState(0);
                    }
                } else if (id == R.id.play_button) {
                    controlListener.onPlayPauseClicked(getSelectedChannelId());
                } else if (id != R.id.snapshot_button && id != R.id.landscape_snapshot_button) {
                    if (id != R.id.record_button && id != R.id.landscape_record_button) {
                        if (id == R.id.volume_button) {
                            controlListener.onVolumeClicked(getSelectedChannelId());
                        } else if (id == R.id.fast_review_guide) {
                            dismissGuide("spk_playback_sync_video_fast_review_guide", true, fastReviewGuideView, findViewById(R.id.fast_review_guide_anchor));
                        } else if (id == R.id.download_button) {
                            // List type 0 opens the multi-sensor download with the current
                            // filters, but only when both configs came with the launch intent.
                            // Other list types open the LAN video list for the 24 hours from
                            // nowCalendar (+86,400,000 ms).
                            if (getViewModel().getCurrentListType() == 0) {
                                VideoConfigureBean videoConfig = (VideoConfigureBean) getIntent().getParcelableExtra("extra_video_config");
                                VideoConfigureBean previewConfig = (VideoConfigureBean) getIntent().getParcelableExtra("extra_preview_config");
                                if (videoConfig != null && previewConfig != null) {
                                    // The multi-sensor record download, with its launch extras.
                                    startActivityForResult(new Intent(this, MultiSensorRecordDownloadActivity.class)
                                            .putExtra("extra_device_id", getViewModel().getDeviceIDs()).putExtra("extra_channel_id", getViewModel().getChannelIDs())
                                            .putExtra("extra_group_id", getViewModel().getGroupIDs()).putExtra("extra_list_type", getViewModel().getCurrentListType())
                                            .putExtra("extra_current_frame_time", getViewModel().getPlaybackTime())
                                            .putExtra("extra_video_config", videoConfig).putExtra("extra_preview_config", previewConfig)
                                            .putExtra("extra_playbck_event_type_timing", getViewModel().getTimingEnabled())
                                            .putExtra("extra_playbck_event_type_motion", getViewModel().getMotionEnabled())
                                            .putExtra("extra_playbck_event_type_human", getViewModel().getHumanEnabled())
                                            .putExtra("extra_playbck_event_type_car", getViewModel().getCarEnabled())
                                            .putExtra("extra_playbck_event_type_aov", getViewModel().getAovEnabled())
                                            .putExtra("extra_playbck_event_type_low_fps", getViewModel().getLowFpsEnabled())
                                            .putExtra("extra_play_entrance_type", getViewModel().getEntranceType()), 2801);
                                }
                            } else {
                                int channelId = this.getSelectedChannelId();
                                MultiSensorLanVideoListActivity.start(this, getViewModel().getDeviceID(channelId), getViewModel().getChannelIDs(), getViewModel().getCurrentListType(), nowCalendar.getTimeInMillis(), nowCalendar.getTimeInMillis() + 86400000L, getChannelStorageType(getSelectedChannelId()), getViewModel().getDisplayMode(getSelectedChannelId()), getDeviceInfo().getLanDeviceType());
                            }
                        } else if (id == R.id.sdcard_plan_button) {
                            openSdCardSettings();
                        } else if (id == R.id.record_type_timing) {
                            this.toggleRecordType(IPCAppBaseConstants.DetectionType.TIMING);
                            if (this.timingTypeView != null) {
                                this.timingTypeView.setSelectedState(getViewModel().getTimingEnabled());
                            }
                        } else if (id == R.id.record_type_motion) {
                            this.toggleRecordType(IPCAppBaseConstants.DetectionType.MOTION);
                            if (this.motionTypeView != null) {
                                this.motionTypeView.setSelectedState(getViewModel().getMotionEnabled());
                            }
                        } else if (id == R.id.record_type_human) {
                            this.toggleRecordType(IPCAppBaseConstants.DetectionType.HUMAN);
                            if (this.humanTypeView != null) {
                                this.humanTypeView.setSelectedState(getViewModel().getHumanEnabled());
                            }
                        } else if (id == R.id.record_type_car) {
                            this.toggleRecordType(IPCAppBaseConstants.DetectionType.CAR);
                            if (this.carTypeView != null) {
                                this.carTypeView.setSelectedState(getViewModel().getCarEnabled());
                            }
                        } else if (id == R.id.record_type_aov) {
                            this.toggleRecordType(IPCAppBaseConstants.DetectionType.AOV);
                            if (this.aovTypeView != null) {
                                this.aovTypeView.setSelectedState(getViewModel().getAovEnabled());
                            }
                        } else if (id == R.id.record_type_low_fps) {
                            this.toggleRecordType(IPCAppBaseConstants.DetectionType.LOW_FPS);
                            if (this.lowFpsTypeView != null) {
                                this.lowFpsTypeView.setSelectedState(getViewModel().getLowFpsEnabled());
                            }
                        } else if (id == R.id.scale_mode_button) {
                            // Fit and crop are swapped for the selected window, then every cell is
                            // refreshed.
                            switchScaleMode(getSelectedChannelId());
                            refreshCellLayout();
                        }

                    } else {
                        controlListener.onRecordClicked(this.getSelectedChannelId());
                    }
                } else {
                    controlListener.onSnapshotClicked(this.getSelectedChannelId());
                }
            } else if (getViewModel().getControlState() != 6) {
                switchControlState(0);
                switchControlState(6);
            } else {
                switchControlState(0);
            }
        }
    }

    /**
     * The entrance event stored in preferences and the device id are added before the base class
     * records the page; onDestroy clears that entrance event.
     */
    @Override
    public void trackPage(HashMap<String, String> params) {
        params.put("enid", SPUtils.getString(this, "playback_entrance_event", ""));
        params.put("devId", getViewModel().getDevIdForStatistics());
        super.trackPage(params);
    }

    /**
     * When recovery handled this instance, both super.onDestroy and clearing the entrance event
     * are skipped.
     */
    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, skipCreate)) {
            return;
        }
        super.onDestroy();
        SPUtils.putString(this, "playback_entrance_event", "");
    }

    /**
     * True when getPlaybackCellIndex equals getPlaybackMode2's value.
     */
    private void updateFastReviewIndex(PlaybackSyncTimeAxisFragment fragment) {
        fragment.updateFirstIndex(this.getPlaybackCellIndex() == getViewModel().getPlaybackMode2());
    }

    @Override
    public boolean shouldShowRecordTime(VideoCellView cellView) {
        return getViewModel().shouldShowRecordTime(cellView.getCellIndex());
    }

    /**
     * Swaps between the two first cells: cell 0 gives 1 and cell 1 gives 0.
     */
    public final int getPlaybackCellIndex() {
        return 1 - getCellIndexByChannelId(getSelectedChannelId());
    }

    /**
     * Before the base class reacts, a screen that is not landscape moves the selected window and
     * audio focus back to the audio channel. Afterwards the axis is moved to the playback time
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!isLandscape()) {
            getViewModel().setSelectedWindow2(getViewModel().getAudioChannelId());
            getViewModel().setAudioFocus(getViewModel().getAudioChannelId());
        }

        super.onConfigurationChanged(newConfig);
        applyStatusBarText(getString(R.string.page_playback), !isLandscape());
        adjustSoftInputMode();
        resetPlaybackState();
        refreshTimeAxisSeconds(getSecondsInDay());
    }

    /**
     * Playback state is reset each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetPlaybackState();
    }

    @Override
    public int onGetVideoVerticalOffset(VideoCellView cellView) {
        return 0;
    }

    @Override
    public int onGetCoverMarginTop(VideoCellView cellView) {
        return 0;
    }

    /**
     * Only the landscape adapter uses the stored per-window scale mode; other layouts use the base
     * class mode.
     */
    @Override
    public int onGetScaleMode(VideoCellView cellView) {
        if (videoGridLayout instanceof MultiSensorLandscapeAdapter) {
            return getScaleMode(getChannelIdByCellIndex(cellView.getCellIndex()));
        }

        return super.onGetScaleMode(cellView);
    }

    /**
     * Panorama close-up cell 0 uses 9:16 (0.5625) and its other cells 1.0. Gun-ball cell 1 uses
     * its device's height-width ratio and other cells 0.5625. Dual doorbells use 0.5625.
     */
    @Override
    public float onGetVideoDisplayRatio(VideoCellView cellView) {
        if (getDeviceInfo().isPanoramaCloseupDevice()) {
            if (cellView.getCellIndex() == 0) {
                return 0.5625F;
            }
            return 1.0F;
        }
        if (getDeviceInfo().isGunBallDevice()) {
            if (cellView.getCellIndex() == 1) {
                return getViewModel().getDevice(getChannelIdByCellIndex(cellView.getCellIndex())).getPlayerHeightWidthRatio();
            }
            return 0.5625F;
        }
        if (getDeviceInfo().isDoorbellDualDevice()) {
            return 0.5625F;
        }
        return super.onGetVideoDisplayRatio(cellView);
    }

    /**
     * The landscape adapter gets the double click first. Otherwise, if the view model does not
     * handle it and nothing is zoomed, the orientation is toggled.
     */
    @Override
    public void onDoubleClick(VideoCellView cellView, int x, int y) {
        if (!(videoGridLayout instanceof MultiSensorLandscapeAdapter) || !((MultiSensorLandscapeAdapter) videoGridLayout).handleDoubleClick(cellView)) {
            int channelId = getChannelIdByCellIndex(cellView.getCellIndex());
            if (channelId != -1) {
                if (!getViewModel().handleDoubleClick(channelId, x, y, getZoomLevel(channelId))
                        && getZoomLevel(channelId) == 0 && isAllCellsIdle()) {
                    toggleOrientation();
                }
            }
        }
    }

    /**
     * Two-finger touches are ignored during a long-press fast play or a cell drag.
     */
    @Override
    public void onDoubleTouch(VideoCellView cellView, int actionType, int x, int y, int dx, int dy) {
        if (!isRestoringSpeed && !isPaused) {
            super.onDoubleTouch(cellView, actionType, x, y, dx, dy);
        }
    }

    /**
     * In landscape, a focused cell becomes the adapter's focus; with three channels, the matching
     * time axis is selected too.
     */
    @Override
    public void onFocusChange(VideoCellView cellView, boolean focused) {
        super.onFocusChange(cellView, focused);
        if (isLandscape() && focused && cellView != null) {
            if (videoGridLayout instanceof MultiSensorLandscapeAdapter) {
                ((MultiSensorLandscapeAdapter) videoGridLayout).setFocusedCell(cellView);
                if (getViewModel().getChannelIDs().length == 3) {
                    withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
                        @Override
                        public void apply(PlaybackSyncTimeAxisFragment fragment) {
                            updateFocusedCell(cellView, fragment);
                        }
                    });
                }
            }
        }
    }

    private static void updateFocusedCell(VideoCellView cellView, PlaybackSyncTimeAxisFragment fragment) {
        fragment.selectTimeAxis(cellView.getCellIndex());
    }

    /**
     * Drag seeking needs touch allowed, no zoomed cell and isFinished; otherwise pager touch is
     * switched off. Action 0 stores x. Action 1 sets isPaused, shows the label and scrolls the
     * axis from the stored x to the new x. Action 2 ends the selection.
     */
    @Override
    public void onSingleTouch(VideoCellView cellView, int actionType, int x, int y) {
        if (!isRestoringSpeed) {
            super.onSingleTouch(cellView, actionType, x, y);
            if (!getViewModel().isTouchDisabled() && isAllCellsIdle() && isFinished) {
                videoPager.setPlaybackTouchEnable(true);
                switch (actionType) {
                    case 0:
                        pendingStatusCode = x;
                        break;
                    case 1:
                        isPaused = true;
                        TPViewUtils.setVisibility(0, new View[]{speedText});
                        refreshTimeAxisRange(pendingStatusCode, x);
                        pendingStatusCode = x;
                        break;
                    case 2:
                        finishTimeSelection();
                }
            } else {
                videoPager.setPlaybackTouchEnable(false);
            }
        }
    }

    /**
     * The start and end x positions go to the fragment's scroll handler.
     */
    public final void refreshTimeAxisRange(int start, int end) {
        withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
            @Override
            public void apply(PlaybackSyncTimeAxisFragment fragment) {
                setTimeAxisRange(start, end, fragment);
            }
        });
    }

    private static void setTimeAxisRange(int start, int end, PlaybackSyncTimeAxisFragment fragment) {
        fragment.onTimeAxisScrolled(start, end);
    }

    /**
     * Moves the fragment's current time to the given second if the fragment exists.
     */
    public final void refreshTimeAxisSeconds(int seconds) {
        withTimeAxisFragment(new FragmentAction<PlaybackSyncTimeAxisFragment>() {
            @Override
            public void apply(PlaybackSyncTimeAxisFragment fragment) {
                setTimeAxisProgress(seconds, fragment);
            }
        });
    }

    private static void setTimeAxisProgress(int seconds, PlaybackSyncTimeAxisFragment fragment) {
        fragment.setCurrentTime(seconds);
    }

    /**
     * Ignored during a drag or an existing fast play. The cell is remembered only if
     * restorePlaybackSpeed set isRestoringSpeed.
     */
    @Override
    public void onLongClick(VideoCellView cellView) {
        if (!isPaused && !isRestoringSpeed) {
            restorePlaybackSpeed();
            if (isRestoringSpeed && longPressCellIndex == -1) {
                longPressCellIndex = cellView.getCellIndex();
            }
        }
    }

    /**
     * Only the release of the cell that started the fast play stops it, clears the long-press flag
     * in the view model and restores speedControlIndex.
     */
    @Override
    public void onLongClickUp(VideoCellView cellView) {
        if (isRestoringSpeed &&
                cellView.getCellIndex() == longPressCellIndex) {
            isRestoringSpeed = false;
            longPressCellIndex = -1;
            getViewModel().setLongPressPlaying(false);
            setPlaybackSpeed(speedControlIndex, false);
        }
    }

    /**
     * In portrait, cells whose channel is not 0 hide their status layout instead of showing the
     * no-SD-card layout. The cloud tip follows the view model either way.
     */
    @Override
    public void onShowNoSdcardLayout(VideoCellView cellView) {
        if (!isLandscape() && this.getChannelIdByCellIndex(cellView.getCellIndex()) != 0) {
            cellView.setStatusLayoutVisibility(false);
        } else {
            super.onShowNoSdcardLayout(cellView);
        }

        if (getViewModel().shouldShowCloudTip(this)) {
            showCloudStorageTips(BasePlaybackActivity.PlaybackErrorType.NO_STORAGE);
        }
    }

    public void onMultiSensorLayoutChanged(boolean isInnerChannel) {
        if (isLandscape() && videoGridLayout instanceof MultiSensorLandscapeAdapter) {
            ((MultiSensorLandscapeAdapter) videoGridLayout).updateLayoutFlag(isInnerChannel);
        }
    }

    /**
     * The "no stream" text is used when the channel has local records or cloud results, and "no
     * record" otherwise; the cloud storage check runs in both cases.
     */
    @Override
    public int onGetNoStreamResource(VideoCellView cellView) {
        int playTipText = R.string.playback_no_record;
        int playIndex = this.getChannelIdByCellIndex(cellView.getCellIndex());
        if (!getViewModel().getChannelRecords(playIndex).isEmpty()
                || getViewModel().hasCloudResults(playIndex)) {
            playTipText = R.string.playback_no_stream;
        }

        this.checkCloudStorage();
        return playTipText;
    }

    /**
     * Only fisheye devices with a positive play time get the time as on-screen text. The text is
     * highlighted when the cell is getPlaybackCellIndex.
     */
    @Override
    public void onShowOsd(VideoCellView cellView) {
        int channelId = this.getChannelIdByCellIndex(cellView.getCellIndex());
        if (getViewModel().getDevice(channelId).isSupportFishEye()) {
            IPCAppBaseConstants.PlayerAllStatus playerStatus = getViewModel().getPlayerStatus(channelId, false, false);
            if (playerStatus.playTime > 0L) {
                String formattedTime = TPTimeUtils.getTimeStringWithTimeZone(this.getString(R.string.osd_time_format), playerStatus.playTime).replace(this.getResources().getString(R.string.time_replace_from), this.getResources().getString(R.string.time_replace_to));
                cellView.showNoticeTextWithLayout(formattedTime, cellView.getCellIndex() == this.getPlaybackCellIndex());
            }
        }
    }

    public boolean isLayoutFixed() {
        return !isMultiSensorGrid;
    }

    /** Each window's scale mode (0 fit, 1 crop), kept while the screen is open. */
    private final android.util.SparseIntArray scaleModes = new android.util.SparseIntArray();

    /** A fisheye's picture keeps its own shape; other cameras can fit or crop. */
    public final boolean isScaleSupported(DeviceInfo2 device) {
        return !device.isSupportFishEye();
    }

    /**
     * A window with no stored entry counts as 0 (fit).
     */
    public final int getScaleMode(int channelId) {
        return scaleModes.get(channelId, 0);
    }

    /** Fit and crop take turns on the window; the button tells which. */
    public final void switchScaleMode(int channelId) {
        // 1 − mode swaps 0 and 1; the new mode goes to the cell, if shown, and to the landscape
        // button.
        int mode = 1 - getScaleMode(channelId);
        scaleModes.put(channelId, mode);
        VideoCellView cell = videoGridLayout.getVideoCellView(getCellIndexByChannelId(channelId));
        if (cell != null) {
            cell.setVideoScaleMode(mode);
        }
        if (scaleModeButton != null) {
            scaleModeButton.updateState(mode == 1);
        }
    }

    /** The snapshot or recording preview closes on its own after a while. */
    private final Runnable hidePreviewRunnable = new Runnable() {
        @Override
        public void run() {
            TPViewUtils.setVisibility(View.GONE, multiSensorLayout, findViewById(R.id.snapshot_preview_mask));
        }
    };

    /**
     * Removing the pending hide first restarts the 3 s wait when a new preview appears.
     */
    public final void scheduleHidePreview() {
        multiSensorLayout.removeCallbacks(hidePreviewRunnable);
        multiSensorLayout.postDelayed(hidePreviewRunnable, 3000L);
    }

    /** The cell that shows a window: one cell a window. */
    public final int getCellIndexByChannelId(int channelId) {
        return channelId;
    }

    /** The pager shows the sensors' cells (the multi-sensor adapter where there is one). */
    public final void setupPagerLayout(int pageCount, int columns, int rows) {
        // A prepared multi-sensor adapter becomes cellManager before setPagerConfig, and whatever
        // cellManager holds afterwards becomes videoGridLayout.
        if (videoGridLayout != null) {
            cellManager = videoGridLayout;
        }
        setPagerConfig(pageCount, columns, rows);
        videoGridLayout = cellManager;
    }

    /** The channel tabs mark the one selected. */
    public final void refreshTabs() {
        // Does nothing until initCellArray has created the slots.
        if (channelLayouts == null) {
            return;
        }
        for (int i = 0; i < channelLayouts.length; i++) {
            if (channelLayouts[i] != null) {
                channelLayouts[i].updateSelected(i == selectedTabIndex, this);
            }
        }
    }

    /** The cells show their windows' states again. */
    public final void refreshCellLayout() {
        updateAllCellPlayState();
    }

    /** The selected cell takes the sound and the controls. */
    public final void refreshChannelFocus() {
        // Focus goes to the audio channel, then the cells and the volume button are refreshed.
        getViewModel().setAudioFocus(getViewModel().getAudioChannelId());
        updateAllCellPlayState();
        refreshVolumeButton(getViewModel().getAudioChannelId());
    }

    /**
     * Only rewrites the date label from nowCalendar, which also resets the playback state.
     */
    public final void refreshPortraitPanel() {
        updateDateText(nowCalendar.getTimeInMillis());
    }

    public final void updateTitleBarLayout() {
        titleBar.updateDividerVisibility(View.GONE);
    }

    /** The controls stay shown while the user acts: the bar is shown again. */
    public final void resetControlTimer() {
        setBottomBarVisible(true);
    }

    /**
     * The listener is enabled only when the base class has created one.
     */
    public final void initOrientationListener() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    /** Keeps the views clear of the display's cutout (left and right in landscape, top in portrait). */
    public final void applyCutoutPadding(boolean landscape, View... views) {
        // The insets are null before the decor view is attached, and the cutout is null without
        // one; either way no padding changes.
        android.view.WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
        android.view.DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (landscape) {
                view.setPadding(cutout.getSafeInsetLeft(), view.getPaddingTop(), cutout.getSafeInsetRight(), view.getPaddingBottom());
            } else {
                view.setPadding(view.getPaddingLeft(), cutout.getSafeInsetTop(), view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    public final void showDebugMessage(String message) {
        TPLog.d(TAG, message);
    }

    /**
     * The apply flag goes straight to setPlaybackSpeed.
     */
    public final void updateSpeedSelection(int speedIndex, boolean apply) {
        setPlaybackSpeed(speedIndex, apply);
    }

    /** A window's zoom (0: not zoomed). */
    public final int getZoomLevel(int channelId) {
        return getViewModel().getPlayerStatus(channelId, false, false).zoomStatus;
    }

    /** The record types the axis shows (the view model's event-type mask). */
    public final int getRecordType(int channelId) {
        return getViewModel().getEventTypeMask();
    }

    /**
     * The label and the icons below come from fixed resources, whatever record type is passed.
     */
    public final String getRecordTypeLabel(int recordType) {
        return getString(R.string.playback_record_type);
    }

    public final int getRecordTypeIndexOf(int recordType, boolean selected) {
        return selected ? R.drawable.ic_record_type_selected : R.drawable.ic_record_type;
    }

    /** How the window's fisheye camera is mounted, as the account keeps it. */
    public final int getChannelStorageType(int channelId) {
        return com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext.INSTANCE.getInstallStyle(this,
                getViewModel().getDeviceIDLong(channelId), getViewModel().getChannelId(channelId),
                ServiceLocator.INSTANCE.getAccountService().getAccountId());
    }

    /**
     * Redraws from the view model's current video list.
     */
    public final void updateTimeAxisRecords(boolean shouldAdjustTime) {
        updateTimeAxisRecords(getViewModel().getVideoList(), shouldAdjustTime);
    }

    /**
     * Hides the status layout of every channel's cell that exists.
     */
    public final void resetAllLayouts() {
        int[] channels = getViewModel().getChannelIDs();
        for (int channel : channels) {
            int layoutIndex = getCellIndexByChannelId(channel);
            VideoCellView cell = videoGridLayout.getVideoCellView(layoutIndex);
            if (cell != null) {
                cell.setStatusLayoutVisibility(false);
            }
        }
    }

    /**
     * The layout index doubles as the channel index for the selection and status lookups, through
     * the one-to-one cell mapping.
     */
    public final void updateAllCellPlayState() {
        int[] channels = getViewModel().getChannelIDs();
        for (int channel : channels) {
            int layoutIndex = getCellIndexByChannelId(channel);
            VideoCellView cell = videoGridLayout.getVideoCellView(layoutIndex);
            if (cell != null) {
                cell.updateStatusView(false, getViewModel().isCellSelected(layoutIndex), getViewModel().getPlayerStatus(layoutIndex, false));
            }
        }
    }

    /**
     * True when no channel is zoomed, and also for an empty channel list.
     */
    public final boolean isAllCellsIdle() {
        int[] channels = getViewModel().getChannelIDs();
        for (int channelId : channels) {
            if (getZoomLevel(channelId) != 0) {
                return false;
            }
        }

        return true;
    }
}
