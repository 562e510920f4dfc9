/*
 * Shows a full-screen notice while adding a device, using an NVR picture or an IPC picture
 * depending on a boolean extra. The back key, the title bar's back icon and the bottom text all
 * take the same exit path, which closes this screen and every other add page.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;

@SuppressWarnings("unused")
public class DeviceAddFullActivity extends DeviceAddBaseActivity implements View.OnClickListener{
    private final static String EXTRA_DEVICE_IS_NVR = "device_is_nvr";

    private boolean isNvr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_full);

        finishAddFlow();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Calling finish and then finishAllAddPages makes back end the whole add flow instead of
        // returning to the previous add step.
        finish();
        finishAllAddPages();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    private void finishAddFlow() {
        isNvr = getIntent().getBooleanExtra(EXTRA_DEVICE_IS_NVR, false);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.device_full_titlebar);
        titleBar.setLeftBackClickListener(this);
        titleBar.setDividerVisible(View.GONE);

        ((ImageView) findViewById(R.id.device_full_iv)).setBackgroundResource(isNvr?R.drawable.device_add_nvr:R.drawable.device_add_tips_ipc);
        findViewById(R.id.bottom_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The bottom text falls through to the title bar back case, so both behave exactly
            // like the back key.
            case R.id.bottom_tv:
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public static void start(Activity from, boolean isNvr) {
        Intent intent = new Intent(from, DeviceAddFullActivity.class);
        intent.putExtra(EXTRA_DEVICE_IS_NVR, isNvr);
        from.startActivity(intent);
    }
}
