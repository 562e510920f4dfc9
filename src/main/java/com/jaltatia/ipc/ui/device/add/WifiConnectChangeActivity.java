/*
 * Shows a fixed information layout about changing the Wi-Fi connection, with a title bar whose
 * back arrow closes the page. It takes no intent extras and loads no data. onCreate sets the
 * layout and wires the title bar, and the only click it handles is the back arrow, which goes
 * through onBackPressed.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;

public class WifiConnectChangeActivity extends DeviceAddBaseActivity {

    //Initialize Data-------------------------------------------------------------------------------
    private void initNothing() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNothing();
        setContentView(R.layout.activity_wifi_connect_chnage);
        initViews();
    }

    //Init Views------------------------------------------------------------------------------------

    private void initViews() {
        initTitleBar();
    }

    private void initTitleBar() {
        // The title bar's right side is hidden, so the back arrow is its only control.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(this);
        titleBar.setRightVisibility(View.GONE);
    }

    //Launch Methods------------------------------------------------------------------------------
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WifiConnectChangeActivity.class);
        activity.startActivity(intent);
    }

    //onClick Process-------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // The single case has no break, but nothing follows it, so any other view id is ignored.
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv :
                onBackPressed();
        }
    }


}
