/*
 * Hosts the manual device-ID entry screen for one list type. The type is passed in by start() and
 * read back in onCreate before the layout is set. Leaving, by the system back key or the title bar
 * arrow, resets the shared AddDeviceConfig back state and ends the add-device producer for that
 * list type.
 */
package com.jaltatia.ipc.ui.device.add.querystatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.device.add.DeviceAddBaseActivity;
import com.jaltatia.ipc.ui.device.add.config.AddDeviceConfig;

public class DeviceAddByIDInputActivity extends DeviceAddBaseActivity {

    public static void start(Activity activity, int listType) {
        Intent intent = new Intent(activity, DeviceAddByIDInputActivity.class);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_device_add_by_idinput);
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra falls back to list type 1, the same default the QR code activity uses.
        listType = intent.getIntExtra("extra_list_type", 1);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setDividerVisibility(View.GONE);
    }

    private void initViews() {
        initTitleBar();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the screen is already finishing when the shared config is reset and
        // the producer for this list type is ended.
        super.onBackPressed();
        AddDeviceConfig.backType = 1;
        AddDeviceConfig.extraInfo = "";
        AddDeviceConfig.getProducer(listType).end();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                // The back arrow goes through onBackPressed so it gets the same reset as the
                // system back key.
                onBackPressed();
                break;
        }
    }
}
