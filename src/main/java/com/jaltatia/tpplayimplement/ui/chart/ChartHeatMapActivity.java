/*
 * Shows a camera snapshot with a heat-map overlay for a chosen time window, and lets the user
 * refresh it, pick an hour, day, week or custom range, go full screen, and save the result to the
 * album. initData2 copies the launch extras into HeatMapViewModel. Each range change or refresh
 * goes through requestHeatMap, which computes a start and end time in whole seconds and asks the
 * view model for the map. The two LiveData observers then show either the map or a status panel,
 * and record lastResultCode. On rotation, onConfigurationChanged runs initView5 again and replays
 * the last range and result, because portrait wires up range buttons and pull-to-refresh while
 * landscape wires up an auto-hiding control panel.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.motor.ServiceLocator;

import databinding.ChartHeatMapBinding;

import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import chart.HeatMapViewModel;
import androidx.core.content.ContextCompat;

public class ChartHeatMapActivity extends BaseVMActivity<HeatMapViewModel, ChartHeatMapBinding> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Selected window: 0 hour, 1 day, 2 week, 3 custom, matching the four range buttons in
     * onClick; any other value falls to the custom branch of requestHeatMap.
     */
    public int timeRangeType;
    /**
     * Window of the last request; the save button reuses it so the album copy covers the same
     * period as the displayed map.
     */
    public GregorianCalendar startCalendar;
    public GregorianCalendar endCalendar;
    /**
     * Custom window; filled with a default by setDateRangeVisible or with the picker's result by
     * onActivityResult.
     */
    public GregorianCalendar customStartCalendar;
    public GregorianCalendar customEndCalendar;
    public boolean isDateRangeVisible;
    /**
     * Once true, setDateRangeVisible no longer overwrites the custom calendars with its default
     * window.
     */
    public boolean isCustomRangeSet;
    public TPScreenUtils.OrientationListener orientationListener;

    public SwipeRefreshLayout refreshLayout;

    public ImageView snapshotImage;
    public ImageView heatMapImage;
    public Bitmap snapshotBitmap;

    public LinearLayout statusLayout;
    public ImageView statusIcon;
    public TextView statusText;
    /**
     * Kept so that onConfigurationChanged can restore either the status panel or the enabled save
     * button after views are rebound.
     */
    public int lastResultCode;

    public TextView generateButton;

    public RelativeLayout controlPanel;
    public ImageView exitFullscreenButton;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by toggleControls 3000 ms after the landscape control panel is shown.
     */
    public final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (controlPanel.getVisibility() == View.VISIBLE) {
                controlPanel.setVisibility(View.GONE);
            }
        }
    };
    public final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            TPViewUtils.setVisibility(View.GONE, tipView);
        }
    };
    public View toggleArea;

    public TextView deviceNameText;
    public TextView currentTimeText;
    public TextView hourRangeText;
    public TextView dayRangeText;
    public TextView weekRangeText;
    public TextView customRangeText;
    public View dateRangeLayout;
    public TextView startDateText;
    public TextView endDateText;
    public long currentTimeMillis;
    public View tipView;

    /**
     * Used both as a file path for BitmapFactory.decodeFile and as an argument to the view model's
     * heat-map request.
     */
    public String snapshotUri;
    public boolean isRecovering;

    /**
     * The extra keys written here are the ones initData2 reads back.
     */
    public static void launch(Activity activity, String deviceId, int channelId, int listType, String deviceName, String snapshotUri) {
        Intent intent = new Intent(activity, ChartHeatMapActivity.class);
        intent.putExtra("extra_device_id", deviceId)
                .putExtra("extra_channel_id", channelId)
                .putExtra("extra_list_type", listType)
                .putExtra("setting_deviceName", deviceName)
                .putExtra("extra_heatmap_snapshot_uri", snapshotUri);
        activity.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String deviceId = intent.getStringExtra("extra_device_id");
        if (deviceId != null) {
            getViewModel().setDeviceId(deviceId);
        }
        // Defaults when the extras are absent: channel 0 and list type 1; the device id is only
        // set when present.
        getViewModel().setChannelIndex(intent.getIntExtra("extra_channel_id", 0));
        getViewModel().setSlotIndex(intent.getIntExtra("extra_list_type", 1));
        getViewModel().setChannelTitle(intent.getStringExtra("setting_deviceName"));
        snapshotUri = intent.getStringExtra("extra_heatmap_snapshot_uri");

        timeRangeType = 0;
        customStartCalendar = null;
        customEndCalendar = null;
        isDateRangeVisible = false;
        isCustomRangeSet = false;
        // decodeFile returns null when the path cannot be decoded, leaving the snapshot view
        // without an image.
        Bitmap bitmap = BitmapFactory.decodeFile(snapshotUri);
        snapshotBitmap = bitmap;
        currentTimeMillis = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();

        lastResultCode = 0;
        // Enabled here and disabled in onDestroy.
        orientationListener = new TPScreenUtils.OrientationListener(this);
        orientationListener.enable();
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        deviceNameText = findViewById(R.id.screenshot_title_tv);
        currentTimeText = findViewById(R.id.current_time_tv);
        snapshotImage = findViewById(R.id.screenshot_iv);
        heatMapImage = findViewById(R.id.heatmap_iv);

        generateButton = findViewById(R.id.save_heatmap_to_album_btn);
        generateButton.setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            // Epoch seconds of the window computed by the last requestHeatMap call.
            getViewModel().saveHeatMapToAlbum(startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000);
        });

        statusLayout = findViewById(R.id.heatmap_status_ll);
        statusText = findViewById(R.id.heatmap_status_tv);
        statusIcon = findViewById(R.id.heatmap_status_iv);
        // The status icon acts as a retry button; showStatus hides it for result -128.
        statusIcon.setOnClickListener(view -> {
            TrackProxy.INSTANCE.trackClick(view);
            requestHeatMap(true);
        });

        initSnapshot();

        deviceNameText.setText(getViewModel().getChannelTitle());
        updateCurrentTime();

        // When initView5 runs again from onConfigurationChanged, tipView still refers to the
        // earlier view, so a shown tip stays shown on the newly found view; on the first call it
        // is null and the tip starts hidden.
        int tipVisibility = tipView != null ? tipView.getVisibility() : View.GONE;
        tipView = findViewById(R.id.tip_heatmap_saved);
        tipView.setVisibility(tipVisibility);
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.back_tips));

        // Landscape and portrait bind different view sets, so fields of the other orientation keep
        // whatever they held before; refreshLayout is cleared so the observer and onRefresh skip
        // it.
        if (isLandscape()) {
            toggleArea = findViewById(R.id.nested_scroll_view);
            controlPanel = findViewById(R.id.fullscreen_heatmap_top_bar);
            exitFullscreenButton = findViewById(R.id.back_fullscreen_iv);
            TPViewUtils.setOnClickListenerTo(this, exitFullscreenButton, toggleArea);
            // Shows the control panel on entering landscape and schedules its auto-hide.
            toggleControls();
            refreshLayout = null;
        } else {
            refreshLayout = findViewById(R.id.heat_map_refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.theme_highlight);
            refreshLayout.setOnRefreshListener(this);
            initTitleBar();
            dateRangeLayout = findViewById(R.id.date_range_rl);
            startDateText = findViewById(R.id.start_date_tv);
            endDateText = findViewById(R.id.end_date_tv);
            hourRangeText = findViewById(R.id.hour_range_tv);
            dayRangeText = findViewById(R.id.day_range_tv);
            weekRangeText = findViewById(R.id.week_range_tv);
            customRangeText = findViewById(R.id.custom_range_tv);

            TPViewUtils.setOnClickListenerTo(this, hourRangeText, dayRangeText, weekRangeText, customRangeText, dateRangeLayout, snapshotImage);
            // Reapplies the remembered visibility of the custom date row to the freshly found
            // view.
            setDateRangeVisible(isDateRangeVisible);
        }
    }

    @Override
    public ChartHeatMapBinding createBinding() {
        return ChartHeatMapBinding.inflate(getLayoutInflater());
    }

    @Override
    public HeatMapViewModel createViewModel() {
        return new ViewModelProvider(this).get(HeatMapViewModel.class);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();

        getViewModel().getResultLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                // Stops the pull-to-refresh spinner started in onRefresh, whatever the outcome.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                dismissLoading();

                // Result 0 shows the map; any other code shows the status panel, and every code
                // except -128 also raises a toast with the network error message.
                if (result == 0) {
                    showHeatMap();
                } else {
                    showStatus(result);

                    if (result != -128) {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
                    }
                }

                lastResultCode = result;
            }
        });

        getViewModel().getSaveResultLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                if (result == 0) {
                    // removeCallbacks first, so a second successful save restarts the 5000 ms
                    // timer instead of letting an earlier one hide the tip early.
                    TPViewUtils.setVisibility(View.VISIBLE, tipView);
                    mainHandler.removeCallbacks(hideTipRunnable);
                    mainHandler.postDelayed(hideTipRunnable, 5000);
                    return;
                }
                showToast(getString(R.string.heatmap_failure_to_save_to_album));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper returns true, super.onCreate and the first request are skipped;
        // the flag is later passed to restoreActivityState in onDestroy.
        isRecovering = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRecovering) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Starts the first request; timeRangeType is 0 unless changed, so it covers the current
        // hour.
        selectTimeRange(timeRangeType, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setImmersive(isLandscape());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds views for the new orientation, re-highlights the range without a new request,
        // and replays the last outcome from lastResultCode.
        initView5(null);
        selectTimeRange(timeRangeType, false);
        handleResultCode(lastResultCode);
        setImmersive(isLandscape());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1301 with result code 1 and non-null data is handled.
        if (requestCode == 1301 && resultCode == 1 && data != null) {
            // Set before reading the bundle so later calls to setDateRangeVisible keep the picked
            // dates; if the bundle is missing, the previous custom calendars stay.
            isCustomRangeSet = true;
            Bundle bundle = data.getBundleExtra("extra_heatmap_datetime_info");
            if (bundle != null) {
                customStartCalendar = (GregorianCalendar) bundle.getSerializable("extra_heatmap_start_calendar");
                customEndCalendar = (GregorianCalendar) bundle.getSerializable("extra_heatmap_end_calendar");
            }
            if (customStartCalendar != null) {
                setDateText(startDateText, customStartCalendar);
            }
            if (customEndCalendar != null) {
                setDateText(endDateText, customEndCalendar);
            }
            // requestHeatMap uses the custom calendars only while timeRangeType is outside 0–2.
            requestHeatMap(true);
        }
    }

    @Override
    public void onRefresh() {
        // No loading dialog here because the swipe spinner serves as the indicator; it is turned
        // on only if the view model reports a request in progress.
        requestHeatMap(false);
        if (getViewModel().getLoading() && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            setGenerateButtonEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of closing the screen.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        int id = v.getId();
        if (id == R.id.title_bar_right_tv) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.title_bar_left_iv) {
            finish();
        } else if (id == R.id.hour_range_tv) {
            selectTimeRange(0, true);
        } else if (id == R.id.day_range_tv) {
            selectTimeRange(1, true);
        } else if (id == R.id.week_range_tv) {
            selectTimeRange(2, true);
        } else if (id == R.id.custom_range_tv) {
            selectTimeRange(3, true);
        } else if (id == R.id.date_range_rl) {
            // Both custom calendars are non-null once the custom row has been shown or a picker
            // result has been received.
            if (customStartCalendar != null && customEndCalendar != null) {
                ChartHeatMapChooseDateActivity.launch(this, customStartCalendar, customEndCalendar);
            }
        } else if (id == R.id.back_fullscreen_iv) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.nested_scroll_view) {
            toggleControls();
        } else if (id == R.id.back_tips) {
            ServiceLocator.INSTANCE.getAlbumService().startAlbumActivity(this, 0);
            TPViewUtils.setVisibility(View.GONE, tipView);
        }
    }

    @Override
    public void onDestroy() {
        // When the recovery helper returns true, the normal teardown below is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRecovering)) {
            return;
        }
        super.onDestroy();
        orientationListener.disable();
        // Drops any pending tip and control-panel hide runnables so none runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public final void initSnapshot() {
        // Posting defers sizing until the view has been laid out, so getWidth returns a measured
        // width rather than 0.
        snapshotImage.post(() -> {
            adjustSnapshotLayout();
        });
        snapshotImage.setImageBitmap(snapshotBitmap);
        // INVISIBLE rather than GONE keeps the view's space in the layout, so it still gets a
        // width to size from.
        snapshotImage.setVisibility(View.INVISIBLE);
    }

    private void adjustSnapshotLayout() {
        boolean isFishEyeSupport = getViewModel().getMapSource().isSupportFishEye();
        if (!isLandscape()) {
            // In portrait, both images share one set of params so the overlay lines up with the
            // snapshot.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = snapshotImage.getWidth();
            // 支持鱼眼的设备按1:1比例显示，否则按16:9
            layoutParams.height = (int) (snapshotImage.getWidth() / (isFishEyeSupport ? 1f : 16f / 9));
            snapshotImage.setLayoutParams(layoutParams);
            heatMapImage.setLayoutParams(layoutParams);
        } else {
            // In landscape only the scale type changes: FIT_CENTER keeps the fish-eye aspect,
            // FIT_XY stretches to the view.
            snapshotImage.setScaleType(isFishEyeSupport ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
            heatMapImage.setScaleType(isFishEyeSupport ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        }
        // Re-applies a map already held by the view model, for example after rotation rebinds the
        // views.
        if (getViewModel().getHeatMapBitmap() != null) {
            heatMapImage.setImageBitmap(getViewModel().getHeatMapBitmap());
        }

    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateRightText(getString(R.string.heatmap_full_screen), ContextCompat.getColor(this, R.color.title_bar_right_text), this);
        titleBar.updateLeftImage(this);
        titleBar.updateCenterText(getString(R.string.heatmap_activity_center_text));
    }

    public final void setGenerateButtonEnabled(boolean enable) {
        generateButton.setEnabled(enable);
        // Colours differ by orientation; disabled colours mark the button as unavailable while no
        // map is shown.
        if (TPScreenUtils.isLandscape(this)) {
            if (enable) {
                generateButton.setTextColor(ContextCompat.getColor(this, R.color.text_selected));
            } else {
                generateButton.setTextColor(ContextCompat.getColor(this, R.color.text_disabled_dark));
            }
        } else {
            if (enable) {
                generateButton.setTextColor(ContextCompat.getColor(this, R.color.theme_highlight));
            } else {
                generateButton.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
            }
        }
    }

    public final void requestHeatMap(boolean showLoading) {
        // Clearing the status and lastResultCode means a rotation during the request does not
        // bring back an old error.
        statusLayout.setVisibility(View.GONE);
        lastResultCode = 0;

        // The current wall-clock fields in the app's time zone are copied, so truncating to the
        // hour happens in that zone.
        Calendar currentCalendar = new GregorianCalendar(TPTimeUtils.getTimeZone());
        endCalendar = new GregorianCalendar(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH), currentCalendar.get(Calendar.HOUR_OF_DAY), 0);
        endCalendar.setTimeZone(TPTimeUtils.getTimeZone());
        // The end is the next whole hour; at 14:37 it is 15:00 today, so the current partial hour
        // is included.
        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
        switch (timeRangeType) {
            case 0:
                // Hour: start 14:00 for a request at 14:37, giving a one-hour window ending 15:00.
                startCalendar = new GregorianCalendar(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                        currentCalendar.get(Calendar.DAY_OF_MONTH), currentCalendar.get(Calendar.HOUR_OF_DAY), 0);
                startCalendar.setTimeZone(TPTimeUtils.getTimeZone());
                break;
            case 1:
                // Day: start at today's midnight, so 14:37 gives 00:00–15:00.
                startCalendar = new GregorianCalendar(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                        currentCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
                startCalendar.setTimeZone(TPTimeUtils.getTimeZone());
                break;
            case 2:
                startCalendar = new GregorianCalendar(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                        currentCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
                startCalendar.setTimeZone(TPTimeUtils.getTimeZone());
                // Week: midnight six days back, so today plus six earlier days make seven calendar
                // days.
                startCalendar.add(Calendar.DAY_OF_MONTH, -6);
                break;
            default:
                // Custom: a null custom calendar leaves that bound as it stood, meaning the
                // just-computed end or the start of the previous request.
                if (customStartCalendar != null) {
                    startCalendar = customStartCalendar;
                }
                if (customEndCalendar != null) {
                    endCalendar = customEndCalendar;
                }
                break;
        }

        // Milliseconds divided by 1000 give epoch seconds.
        getViewModel().requestHeatMap(startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000, snapshotUri);

        if (showLoading) {
            showLoadingText("");
        }
    }

    public final void updateCurrentTime() {
        // currentTimeMillis changes only in initData2 and showHeatMap, so the label shows when the
        // last map arrived rather than a live clock.
        String timeInfo = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getResources().getString(R.string.time_yyyy_mm_dd_hh_mm)).format(currentTimeMillis);
        currentTimeText.setText(String.format("%s%s", getResources().getString(R.string.heatmap_activity_center_text_current_time), timeInfo));
    }

    public final void showHeatMap() {
        heatMapImage.setVisibility(View.VISIBLE);
        setGenerateButtonEnabled(true);

        // Sizes the overlay to the snapshot's measured size before drawing, so the two match
        // exactly.
        resizeHeatMapImage();
        heatMapImage.setImageBitmap(getViewModel().getHeatMapBitmap());
        currentTimeMillis = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
        updateCurrentTime();
    }

    public final void handleResultCode(int resultCode) {
        // Used after rotation: a non-zero code rebuilds the status panel, and zero only re-enables
        // the save button.
        if (resultCode != 0) {
            showStatus(resultCode);
        } else {
            setGenerateButtonEnabled(true);
        }
    }

    public final void showStatus(int result) {
        statusLayout.setVisibility(View.VISIBLE);
        heatMapImage.setVisibility(View.INVISIBLE);
        setGenerateButtonEnabled(false);
        // Code -128 shows the too-fast text without the retry icon; every other non-zero code
        // shows the failure text with the icon.
        if (result != -128) {
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setText(R.string.heatmap_status_response_failure);
        } else {
            statusIcon.setVisibility(View.GONE);
            statusText.setText(R.string.heatmap_status_response_too_fast);
        }
    }

    public final void resizeHeatMapImage() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = snapshotImage.getHeight();
        layoutParams.width = snapshotImage.getWidth();
        heatMapImage.setLayoutParams(layoutParams);
    }

    public final void toggleControls() {
        if (!isLandscape()) {
            return;
        }
        // Hiding by hand cancels the pending auto-hide; showing schedules a new one 3000 ms later.
        if (controlPanel.getVisibility() == View.VISIBLE) {
            mainHandler.removeCallbacks(hideControlsRunnable);
            controlPanel.setVisibility(View.GONE);
        } else {
            controlPanel.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    public void selectTimeRange(int rangeType, boolean request) {
        this.timeRangeType = rangeType;
        // In landscape only the type is stored, because the range buttons and date row are bound
        // only in portrait.
        if (!isLandscape()) {
            // All four buttons are reset first, so exactly one is highlighted for types 0–3 and
            // none for other values.
            setRangeSelected(false, hourRangeText, dayRangeText, weekRangeText, customRangeText);
            int selectedType = this.timeRangeType;
            if (selectedType != 0) {
                if (selectedType == 1) {
                    setRangeSelected(true, dayRangeText);
                    setDateRangeVisible(false);
                } else if (selectedType == 2) {
                    setRangeSelected(true, weekRangeText);
                    setDateRangeVisible(false);
                } else if (selectedType == 3) {
                    setRangeSelected(true, customRangeText);
                    setDateRangeVisible(true);
                }
            } else {
                setRangeSelected(true, hourRangeText);
                setDateRangeVisible(false);
            }
        }
        if (request) {
            requestHeatMap(true);
        }
    }

    public final void setRangeSelected(boolean selected, TextView... textViews) {
        for (TextView textView : textViews) {
            // Null entries are skipped, so views not bound in the current orientation are
            // tolerated.
            if (textView != null) {
                if (selected) {
                    textView.setBackgroundResource(R.drawable.heatmap_btn_selected_background);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.text_selected));
                } else {
                    textView.setBackgroundColor(ContextCompat.getColor(this, R.color.range_button_background));
                    textView.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                }
            }
        }
    }

    public void setDateRangeVisible(boolean visible) {
        this.isDateRangeVisible = visible;
        this.dateRangeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (isDateRangeVisible) {
            // Example of the default: at 14:37 on the 30th, the end is 14:00 on the 30th and the
            // start is 00:00 on the 1st; unlike the preset ranges, the end is the current hour,
            // not the next one.
            if (!isCustomRangeSet) {
                Calendar currentCalendar = new GregorianCalendar(TPTimeUtils.getTimeZone());
                // 默认结束时间为当前整点，开始时间为29天前的零点
                // The fields are the app's time zone's, so each calendar takes that zone before its
                // time is first computed.
                customEndCalendar = new GregorianCalendar(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                        currentCalendar.get(Calendar.DAY_OF_MONTH), currentCalendar.get(Calendar.HOUR_OF_DAY), 0);
                customEndCalendar.setTimeZone(TPTimeUtils.getTimeZone());
                customStartCalendar = new GregorianCalendar(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                        currentCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
                customStartCalendar.setTimeZone(TPTimeUtils.getTimeZone());
                customStartCalendar.add(Calendar.DAY_OF_MONTH, -29);
            }
            if (customStartCalendar != null) {
                setDateText(startDateText, customStartCalendar);
            }
            if (customEndCalendar != null) {
                setDateText(endDateText, customEndCalendar);
            }
        }
    }

    public final void setDateText(TextView textView, Calendar calendar) {
        // Shows only the date part, formatted with the resource pattern through TPTimeUtils.
        TPViewUtils.setText(textView, TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getResources().getString(R.string.calendar_yyyy_mm_dd)).format(calendar.getTime()));
    }

}
