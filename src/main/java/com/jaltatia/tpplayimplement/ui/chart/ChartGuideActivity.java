/*
 * Shows a chart menu screen offering passenger statistics and a heat map for one device channel,
 * with each entry shown only when its support flag was passed in. start packs the device data into
 * intent extras; onCreate reads them back with readIntentExtras and then builds the views; onClick
 * forwards the same device data to the chosen chart screen. onCreate and onDestroy both defer to
 * AppRecoveryUtils and share the interceptedOnCreate flag.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;


import app.track.TrackProxy;

import app.ui.binding2.TitleBarLayoutBinding;

import app.utils.AppRecoveryUtils;

public class ChartGuideActivity extends CommonBaseActivity<TitleBarLayoutBinding> {

    public String deviceId;
    public int channelId;
    public int listType;
    public String deviceName;
    public String snapshotUri;
    public boolean supportsHeatmap;
    public boolean supportsPassengerStatistics;
    /**
     * Set when the recovery check took over onCreate; onDestroy passes it on to
     * restoreActivityState.
     */
    public boolean interceptedOnCreate;

    /**
     * The extra keys must match the ones readIntentExtras reads.
     */
    public static void start(Activity activity, String deviceId, int channelId, int listType, String deviceName, String snapshotUri, boolean supportsHeatmap, boolean supportsPassengerStatistics) {
        Intent intent = new Intent(activity, ChartGuideActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_deviceName", deviceName);
        intent.putExtra("extra_heatmap_snapshot_uri", snapshotUri);
        intent.putExtra("extra_heatmap_support_heatmap", supportsHeatmap);
        intent.putExtra("extra_heatmap_support_passengerStatistics", supportsPassengerStatistics);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        interceptedOnCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // When recovery intercepts, this returns before super.onCreate, so no content view, extras
        // or views are set up.
        if (interceptedOnCreate) {
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(getBinding().getRoot());

        // The extras must be read before initViews, because the visibility of the menu entries
        // depends on the support flags.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs only when restoreActivityState returns false.
        if (!AppRecoveryUtils.INSTANCE.restoreActivityState(this, interceptedOnCreate)) {
            super.onDestroy();
        }
    }

    public void readIntentExtras() {
        deviceId = getIntent().getStringExtra("extra_device_id");
        // Missing numeric extras default to -1 and are passed on to the chart screens unchanged.
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        deviceName = getIntent().getStringExtra("setting_deviceName");
        snapshotUri = getIntent().getStringExtra("extra_heatmap_snapshot_uri");
        // A missing flag defaults to false, which hides the matching menu entry.
        supportsHeatmap = getIntent().getBooleanExtra("extra_heatmap_support_heatmap", false);
        supportsPassengerStatistics = getIntent().getBooleanExtra("extra_heatmap_support_passengerStatistics", false);
    }

    @Override
    public TitleBarLayoutBinding createBinding() {
        return TitleBarLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // do nothing
    }

    public void initViews() {
        View passengerView = findViewById(R.id.item_passenger);
        View heatmapView = findViewById(R.id.item_heatmap);
        // This activity is the click listener for both entries, so taps arrive in onClick.
        TPViewUtils.setOnClickListenerTo(this, passengerView, heatmapView);
        passengerView.setVisibility(supportsPassengerStatistics ? View.VISIBLE : View.GONE);
        heatmapView.setVisibility(supportsHeatmap ? View.VISIBLE : View.GONE);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateCenterText(getString(R.string.chart_guide_title))
                .updateLeftImage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.item_passenger) {
            ChartPassengerStatisticsActivity.launch(this, deviceId, channelId, listType, deviceName);
        } else if (id == R.id.item_heatmap) {
            // The heat map screen is opened only when a snapshot URI was supplied; otherwise a
            // toast is shown.
            if (snapshotUri == null) {
                showToast2(getString(R.string.heatmap_snapshot_missing));
            } else {
                ChartHeatMapActivity.launch(this, deviceId, channelId, listType, deviceName, snapshotUri);
            }
        }
    }
}
