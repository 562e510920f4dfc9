/*
 * Hosts the device-type selection screen, opened through start with a list type and an entrance
 * code. onCreate first lets AppRecoveryUtils take over; when it does, the rest of setup is
 * skipped, and onDestroy hands back to the same helper with the isRecovered flag. Otherwise the
 * extras are read, the layout is created, and the title bar gets a back icon whose click finishes
 * the activity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.binding.DeviceAddByTypeBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddByTypeActivity extends BaseDeviceAddActivity<DeviceAddByTypeBinding> {

    /**
     * Kept at 1 unless start passed a different entrance extra.
     */
    public int entrance = 1;
  
    /**
     * Set only when recovery takes over in onCreate; onDestroy passes it to restoreActivityState.
     */
    public boolean isRecovered;

    @Override
    public DeviceAddByTypeBinding createBinding() {
        return DeviceAddByTypeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the activity, super.onCreate is never called, so no layout or
        // title bar is created.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            isRecovered =  true;
            return;
        }

        // The extras are read before the layout is inflated: the type list fragment it holds reads
        // the list type and the entrance as it is created.
        readIntentArgs();
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public static void start(Activity activity, int deviceIndex, int entrance) {
        Intent intent = new Intent(activity, DeviceAddByTypeActivity.class);
        intent.putExtra("extra_list_type", deviceIndex);
        intent.putExtra("extra_entrance", entrance);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.title_bar_left_back_iv) {
            finish();
        }
    }

    public final void readIntentArgs() {
        // A missing list type becomes -1 rather than 0.
        channelIndex = getIntent().getIntExtra("extra_list_type", -1);
        entrance = getIntent().getIntExtra("extra_entrance", 1);
    }

    public final void setupViews() {
        setupTitleBar();
    }

    public final void setupTitleBar() {
        ((TitleBar) findViewById(R.id.title_bar)).updateLeftImage(R.drawable.dev_add_ic_back, this).updateCenterText(getString(R.string.dev_add_select_device_type))
                .updateDividerVisibility(View.GONE)
                .updateBackground(androidx.core.content.ContextCompat.getColor(this, android.R.color.transparent));
    }

    public int getEntrance() {
        return entrance;
    }

    /** Where the list was opened from: 0 from the QR-code screen (the full list), 1 otherwise. */
    public int getSource() {
        return entrance;
    }

    @Override
    public void onDestroy() {
        // When the recovery helper returns true, super.onDestroy is skipped as well.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRecovered)){
            return;
        }
        super.onDestroy();
    }
}
