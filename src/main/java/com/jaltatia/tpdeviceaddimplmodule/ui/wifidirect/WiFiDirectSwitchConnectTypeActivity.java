package com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltatia.tpdeviceaddimplmodule.R;

import app.binding.ActivityWifiDirectSwitchBinding;

import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.List;

public class WiFiDirectSwitchConnectTypeActivity extends CommonBaseActivity<ActivityWifiDirectSwitchBinding> {
    /**
     * Starts false on each create; only onPermissionDenied sets it, and the tap handler reads it
     * to skip another request.
     */
    public boolean permissionDenied;

    /**
     * Result of the recovery check in onCreate, passed back in onDestroy so the same launch is
     * torn down consistently.
     */
    public boolean redirected;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WiFiDirectSwitchConnectTypeActivity.class));
    }

    @Override
    public ActivityWifiDirectSwitchBinding createBinding() {
        return ActivityWifiDirectSwitchBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

    }

    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.wifi_direct_connect_type_title_bar);
        titleBar.updateDividerVisibility(View.INVISIBLE);
        TextView titleTextView = findViewById(R.id.wifi_direct_switch_tips_tv);
        // Highlight both connect type names inside the tips text
        int startKnownUsedTypeIndex = getString(R.string.wifi_direct_switch_tips).indexOf(getString(R.string.wifi_direct_switch_tips_known_used_type));
        // End is exclusive, e.g. a phrase found at index 4 with length 5 gives the range 4 to 9,
        // coloring characters 4 through 8.
        int endKnownUsedTypeIndex = startKnownUsedTypeIndex + getString(R.string.wifi_direct_switch_tips_known_used_type).length();
        int startUnknownUsedTypeIndex = getString(R.string.wifi_direct_switch_tips).indexOf(getString(R.string.wifi_direct_switch_tips_unknown_used_type));
        int endUnknownUsedTypeIndex = startUnknownUsedTypeIndex + getString(R.string.wifi_direct_switch_tips_unknown_used_type).length();
        SpannableString spannableString = new SpannableString(getString(R.string.wifi_direct_switch_tips));
        // Two span objects are needed because a span instance attached again to the same Spannable
        // is moved, not copied, so one object could color only one phrase.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_main));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_main));
        // INCLUSIVE_EXCLUSIVE means text inserted at the start of a range takes the color, while
        // text inserted at its end does not.
        spannableString.setSpan(colorSpan1, startKnownUsedTypeIndex, endKnownUsedTypeIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, startUnknownUsedTypeIndex, endUnknownUsedTypeIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleTextView.setText(spannableString);

        TextView nextTV = findViewById(R.id.switch_wifi_direct_iknow_tv);
        nextTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                // Both fine and coarse location must be held to go straight to the list.
                if (PermissionsUtilsKt.hasPermissions(WiFiDirectSwitchConnectTypeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    WiFiDirectWiFiListActivity.start(WiFiDirectSwitchConnectTypeActivity.this);
                } else {
                    // Uses the same key that onPermissionDialogDismissed passes to
                    // requestPermissions, so the first tap shows the deny tip instead of
                    // requesting.
                    if (!getPermissionRequested(WiFiDirectSwitchConnectTypeActivity.this, "permission_tips_known_wifi_connect_location")) {
                        showDevice(getString(R.string.wifi_direct_permission_deny_tip));
                    } else if (permissionDenied) {
                        // Already denied once: continue without the location permission
                        WiFiDirectWiFiListActivity.start(WiFiDirectSwitchConnectTypeActivity.this);
                    } else {
                        PermissionsUtilsKt.requestPermission(WiFiDirectSwitchConnectTypeActivity.this, WiFiDirectSwitchConnectTypeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
            }
        });
        titleBar.updateLeftImage(R.drawable.common_title_bar_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                finish();
            }
        });

        TextView notSupportTV = findViewById(R.id.wifi_direct_type_info_not_support_tv);
        notSupportTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                WiFiDirectUnsupportedDeviceActivity.start(WiFiDirectSwitchConnectTypeActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Checked before super.onCreate; when it redirects, the activity returns with no content
        // view, no stats changes and no views wired.
        redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (redirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        StatsManager.getBasicStats().setEnabled(false);
        StatsManager.getBasicStats().setType("WiFiDirect", false);
        // Cleared so a fresh instance asks for permission again before skipping.
        permissionDenied = false;
        initViews();
    }

    @Override
    public void onDestroy() {
        // A true result returns early, skipping super.onDestroy and the stats reset, matching the
        // early return in onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) {
            return;
        }
        super.onDestroy();
        StatsManager.getBasicStats().reset();
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // Checks again rather than trusting the granted list, so a partial grant does not open the
        // list.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            WiFiDirectWiFiListActivity.start(this);
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, boolean hasForeverDenied) {
        permissionDenied = true;

        // The message depends on whether the system location service is on; openAppSettings below
        // uses the same check to pick where the user is sent.
        if (TPSystemUtils.isLocationServiceEnabled(this)) {
            showPermissionDialog(getString(R.string.wifi_direct_permission_deny_forever_tip));
        } else {
            showPermissionDialog(getString(R.string.wifi_direct_permission_location_service_open_deny_forever_tip));
        }
    }


    @Override
    public void openAppSettings() {
        if (TPSystemUtils.isLocationServiceEnabled(this)) {
            super.openAppSettings();
        } else {
            TPSystemUtils.goToLocationServiceSettingPage(this);
        }
    }

    @Override
    public void onPermissionDialogDismissed() {
        // Requests again under the shared key once the dialog closes.
        requestPermissions("permission_tips_known_wifi_connect_location", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
