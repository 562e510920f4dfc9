/*
 * Tip screen in the add-device flow, with a back-only title bar titled as device information.
 * Tapping back goes through onBackPressed rather than finishing directly.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddNVRLocalTipActivity extends DeviceAddBaseActivity {

    private void initTitleBar() {
        TitleBar tb = findViewById(R.id.title_bar);
        tb.setLeftIcon(R.drawable.selector_titlebar_back_light, this);
        tb.setCenterText(getString(R.string.device_add_device_information));
        tb.setDividerVisibility(View.GONE);
    }

    private void initViews() {
        initTitleBar();
    }

    private void initExtras() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                // Routing through onBackPressed makes the icon behave exactly like the system back
                // key, including any back handling in the base class.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initExtras();
        setContentView(R.layout.activity_device_add_nvrlocal_tip);
        // Must follow setContentView, because initTitleBar looks up the title bar in the inflated
        // layout.
        initViews();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceAddNVRLocalTipActivity.class));
    }
}
