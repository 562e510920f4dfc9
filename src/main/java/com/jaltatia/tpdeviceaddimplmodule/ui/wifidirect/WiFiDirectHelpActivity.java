/*
 * Shows help for the Wi-Fi direct setup flow and is opened through start or startWithListType.
 * onCreate first lets AppRecoveryUtils redirect the activity, and when that happens it returns
 * before super.onCreate. onDestroy passes the same flag to restoreActivityState. Otherwise
 * onCreate reads the list type extra and initTitleBar sets up the back button, adjusting the tips
 * for list type 5.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import app.binding.WiFiDirectHelpBinding;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import app.utils.AppRecoveryUtils;

import app.track.TrackProxy;

public class WiFiDirectHelpActivity extends CommonBaseActivity<WiFiDirectHelpBinding> {

    /**
     * Read from the "extra_list_type" extra, or -1 when it is absent. Only the value 5 changes the
     * layout.
     */
    public int listType;

    /**
     * These are assigned only in the list type 5 branch and stay null for every other type.
     */
    public TextView firstTipText, secondTipText, thirdTipText;
    /**
     * Kept so onDestroy can tell restoreActivityState whether onCreate skipped normal setup.
     */
    public boolean redirected;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WiFiDirectHelpActivity.class));
    }

    /**
     * The extra key must match the one read in onCreate, or listType falls back to -1.
     */
    public static void startWithListType(Activity activity, int listType) {
        Intent intent = new Intent(activity, WiFiDirectHelpActivity.class);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }

    @Override
    public WiFiDirectHelpBinding createBinding() {
        return WiFiDirectHelpBinding.inflate(getLayoutInflater());
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.wifi_direct_help_title);
        titleBar.updateDividerVisibility(View.INVISIBLE);
        titleBar.updateLeftImage(R.drawable.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                WiFiDirectHelpActivity.this.finish();
            }
        });
        // For type 5 the third tip is hidden with INVISIBLE, which keeps its space, and the first
        // two tips get list-specific text. Any other value keeps the layout's default tips.
        if (listType == 5) {
            thirdTipText = findViewById(R.id.wifi_direct_help_third_tip_tv);
            thirdTipText.setVisibility(View.INVISIBLE);
            firstTipText = findViewById(R.id.wifi_direct_help_first_tip_tv);
            firstTipText.setText(R.string.wifi_direct_help_list_first_tip);
            secondTipText = findViewById(R.id.wifi_direct_help_second_tip_tv);
            secondTipText.setText(R.string.wifi_direct_help_list_second_tip);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (redirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Must be read before initTitleBar, which branches on it.
        listType = getIntent().getIntExtra("extra_list_type", -1);
        initTitleBar();
    }

    @Override
    public void onDestroy() {
        // When the recovery helper handles the call, super.onDestroy is skipped, which mirrors the
        // early return in onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) {
            return;
        }
        super.onDestroy();
    }
}
