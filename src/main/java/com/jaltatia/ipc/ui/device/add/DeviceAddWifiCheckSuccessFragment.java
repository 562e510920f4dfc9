/*
 * Shows the result of a finished Wi-Fi check. The delay and speed from the fragment arguments are
 * sorted into weak, medium or strong by determineLevel, which runs from initData in onCreate.
 * initViews then picks the texts and images for that level. Complete closes the host activity, and
 * recheck starts a new check.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;

import java.text.DecimalFormat;

public class DeviceAddWifiCheckSuccessFragment extends DeviceAddBaseFragment implements View.OnClickListener {


    public static final String TAG = DeviceAddWifiCheckSuccessFragment.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before onCreateView, because initViews switches on the level it
        // computes.
        initData();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_add_wifi_check_success, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_wifi_check_success_complete_btn:
                ((DeviceAddWifiCheckActivity) getActivity()).onBackPressed();
                break;
            case R.id.wifi_check_success_recheck_tv:
                ((DeviceAddWifiCheckActivity) getActivity()).startWifiCheck();
                break;
        }
    }


    /**
     * The delay is compared against DELAY_LIMIT_MS. The speed is in the megabyte units produced by
     * the checking fragment's toMegabytes.
     */
    private int delay;
    private float speed;
    /**
     * If no branch in determineLevel matches, for example with a NaN speed and a delay under 1800,
     * level keeps its default of 0, which is LEVEL_WEAK.
     */
    private int level;

    @Override
    public void initData() {
        delay = getArguments().getInt(DeviceAddWifiCheckActivity.EXTRA_WIFI_CHECK_DELAY);
        speed = getArguments().getFloat(DeviceAddWifiCheckActivity.EXTRA_WIFI_CHECK_SPEED);
        determineLevel();
    }


    @Override
    public void initViews(View rootView) {
        rootView.findViewById(R.id.device_add_wifi_check_success_complete_btn).setOnClickListener(this);
        rootView.findViewById(R.id.wifi_check_success_recheck_tv).setOnClickListener(this);

        TextView strengthText = (TextView) rootView.findViewById(R.id.device_add_wifi_check_success_strength_tv);
        TextView strengthHintText = (TextView) rootView.findViewById(R.id.device_add_wifi_check_success_strength_hint_tv);
        ImageView strengthImage = (ImageView) rootView.findViewById(R.id.device_add_wifi_check_success_strength_iv);
        TextView suggestText = (TextView) rootView.findViewById(R.id.device_add_wifi_check_success_suggest_tv);
        TextView suggestHintText = (TextView) rootView.findViewById(R.id.device_add_wifi_check_success_suggest_hint_tv);
        ImageView suggestImage = (ImageView) rootView.findViewById(R.id.device_add_wifi_check_success_suggest_iv);

        // Shows at most two decimals and drops trailing zeros, so 1.50 shows as "1.5" and 2.0 as
        // "2".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String speedStr = decimalFormat.format(speed);

        // Every level value is one of the three cases below, so these empty defaults are always
        // replaced.
        String strength = "";
        String strengthHint = "";
        String suggest = "";
        String suggestHint = "";

        switch (level) {
            case LEVEL_WEAK:
                strength = getString(R.string.device_add_wifi_check_success_strength) + getString(R.string.device_add_wifi_check_success_strength_weak);
                // The hint format receives the delay, the formatted speed and a level-specific
                // phrase, in that order.
                strengthHint = getString(R.string.device_add_wifi_check_success_strength_hint, delay, speedStr,
                        getString(R.string.device_add_wifi_check_success_strength_hint_weak));
                // Only the weak level gets the negative suggestion and the disabled image; medium
                // and strong share the positive suggestion.
                suggest = getString(R.string.device_add_wifi_check_success_suggest_negative);
                suggestHint = getString(R.string.device_add_wifi_check_success_suggest_hint_weak);
                strengthImage.setImageResource(R.drawable.wifi_weak);
                suggestImage.setImageResource(R.drawable.ipcwifi_disable);
                break;
            case LEVEL_MEDIUM:
                strength = getString(R.string.device_add_wifi_check_success_strength) + getString(R.string.device_add_wifi_check_success_strength_medium);
                strengthHint = getString(R.string.device_add_wifi_check_success_strength_hint, delay, speedStr,
                        getString(R.string.device_add_wifi_check_success_strength_hint_medium));
                suggest = getString(R.string.device_add_wifi_check_success_suggest_positive);
                suggestHint = getString(R.string.device_add_wifi_check_success_suggest_hint_medium);
                strengthImage.setImageResource(R.drawable.wifi_medium);
                suggestImage.setImageResource(R.drawable.ipcwifi_able);
                break;
            case LEVEL_STRONG:
                strength = getString(R.string.device_add_wifi_check_success_strength) + getString(R.string.device_add_wifi_check_success_strength_strong);
                strengthHint = getString(R.string.device_add_wifi_check_success_strength_hint, delay, speedStr,
                        getString(R.string.device_add_wifi_check_success_strength_hint_strong));
                suggest = getString(R.string.device_add_wifi_check_success_suggest_positive);
                suggestHint = getString(R.string.device_add_wifi_check_success_suggest_hint_strong);
                strengthImage.setImageResource(R.drawable.wifi_strong);
                suggestImage.setImageResource(R.drawable.ipcwifi_able);
                break;
        }

        // The strength line is the common prefix joined with the level word.
        strengthText.setText(strength);
        strengthHintText.setText(strengthHint);

        suggestText.setText(suggest);
        suggestHintText.setText(suggestHint);

    }


    //时延>=1800或速率<=0.8为弱，速率0.8~2之间为中等，大于2为强
    private static final float SPEED_MEDIUM_THRESHOLD = 0.8f;
    /**
     * Speed bands: up to 0.8 is weak, above 0.8 up to 2 is medium, and above 2 is strong.
     */
    private static final float SPEED_STRONG_THRESHOLD = 2;
    /**
     * Any delay of 1800 or more makes the level weak, whatever the speed.
     */
    private static final int DELAY_LIMIT_MS = 1800;


    /**
     * Level values are consecutive, starting at 0.
     */
    private static final int LEVEL_WEAK = 0;
    private static final int LEVEL_MEDIUM = LEVEL_WEAK + 1;
    private static final int LEVEL_STRONG = LEVEL_MEDIUM + 1;


    private void determineLevel() {
        // Tracing the checks: delay 2000 with speed 5 gives weak; delay 100 with speed 0.8 gives
        // weak, since the bound is inclusive; speed 1.5 or 2 gives medium; speed 2.01 gives
        // strong.
        if (delay >= DELAY_LIMIT_MS || speed <= SPEED_MEDIUM_THRESHOLD) {
            level = LEVEL_WEAK;
        } else if (speed > SPEED_MEDIUM_THRESHOLD && speed <= SPEED_STRONG_THRESHOLD){
            level = LEVEL_MEDIUM;
        } else if (speed > SPEED_STRONG_THRESHOLD) {
            level = LEVEL_STRONG;
        }
    }


    /**
     * The keys here must match those read in initData.
     */
    public static DeviceAddWifiCheckSuccessFragment newInstance(int delay, float speed) {
        Bundle args = new Bundle();
        args.putInt(DeviceAddWifiCheckActivity.EXTRA_WIFI_CHECK_DELAY, delay);
        args.putFloat(DeviceAddWifiCheckActivity.EXTRA_WIFI_CHECK_SPEED, speed);
        DeviceAddWifiCheckSuccessFragment fragment = new DeviceAddWifiCheckSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
