/*
 * Host screen for choosing a device type to add. It reads a list type and an entrance value from
 * its intent and exposes them through getters, so the hosted type fragment can decide which rows
 * to show. start writes both extras under the keys initData reads.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddByTypeActivity extends DeviceAddBaseActivity {

    public static final int TYPE_IPC = 0;
    public static final int TYPE_NVR = 1;

    private static final String EXTRA_ENTRANCE = "extra_entrance";

    /**
     * Defaults to 1, the same value as TYPE_NVR, when the extra is absent.
     */
    private int entrance = 1;

    private void initData() {
        // listType is an inherited field, and -1 marks a missing extra.
        listType = getIntent().getIntExtra("extra_list_type", -1);
        entrance = getIntent().getIntExtra(EXTRA_ENTRANCE, 1);
    }

    private void initTitleBar() {
        TitleBar tb = findViewById(R.id.title_bar);
        tb.setLeftIcon(R.drawable.selector_titlebar_back_light, this);
        tb.setDividerVisibility(View.GONE);
    }

    private void initViews() {
        initTitleBar();
    }

    public int getEntrance() {
        return entrance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is set, so a fragment attached from that layout
        // can already query getListType and getEntrance.
        initData();
        setContentView(R.layout.activity_device_add_by_type);
        initViews();
    }

    public static void start(Activity activity, int listType, int entrance) {
        Intent intent = new Intent(activity, DeviceAddByTypeActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivity(intent);
    }
}
