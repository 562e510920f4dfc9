/*
 * Help page shown inside AddDeviceBySmartConfigActivity. onCreate casts the host and records its
 * mode as deviceIndex, and onCreateView then takes over the host's title bar and adds a back icon.
 * For device type 19 it hides four detail views and rewrites the four tips. The last tip gets a
 * tappable hotline that opens the phone dialer.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.binding.FragmentDeviceAddHelpBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddHelpFragment extends BaseDeviceAddFragment<FragmentDeviceAddHelpBinding> implements View.OnClickListener {
    public AddDeviceBySmartConfigActivity smartConfigActivity;
    public TitleBar titleBar;

    /**
     * Builds the fragment with an empty argument bundle; nothing is read from the arguments.
     */
    public static DeviceAddHelpFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddHelpFragment fragment = new DeviceAddHelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on smartConfigActivity being set by initData in onCreate, which runs before
     * onCreateView calls this method.
     */
    public final void initTitleBar() {
        titleBar = smartConfigActivity.getTitleBar();
        smartConfigActivity.resetTitleBar(titleBar);
        titleBar.updateLeftImage(R.drawable.title_bar_back, this);
    }

    @Override
    public FragmentDeviceAddHelpBinding initVB(LayoutInflater inflater, ViewGroup root) {
        return FragmentDeviceAddHelpBinding.inflate(inflater, root, false);
    }

    public void initHelpViews(View rootView) {
        initTitleBar();
        // Only type 19 changes the layout; every other type keeps the help text from the XML.
        if (smartConfigActivity.getDeviceType() == 19) {
            rootView.findViewById(R.id.device_add_help_first_detail).setVisibility(View.GONE);
            rootView.findViewById(R.id.device_add_help_second_detail).setVisibility(View.GONE);
            rootView.findViewById(R.id.device_add_help_third_detail).setVisibility(View.GONE);
            rootView.findViewById(R.id.device_add_help_fourth_detail).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.device_add_help_first_tv)).setText(R.string.device_add_check_help_op);
            ((TextView) rootView.findViewById(R.id.device_add_help_second_tv)).setText(R.string.device_add_check_help_battery);
            ((TextView) rootView.findViewById(R.id.device_add_help_third_tv)).setText(R.string.device_add_check_help_distance);
            TextView tip = rootView.findViewById(R.id.device_add_help_fourth_tv);
            // The ClickableSpan is passed to StringUtils.setClickString together with the hint and
            // hotline string resources, the host as context and a colour resource.
            tip.setText(StringUtils.setClickString(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL");
                    phoneIntent.setData(Uri.parse(getString(R.string.common_hotline)));
                    startActivity(phoneIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Turns off the default link underline, while the colour passed to
                    // setClickString is kept.
                    ds.setUnderlineText(false);
                }
            }, R.string.device_add_check_help_hint, R.string.device_add_check_help_hotline, smartConfigActivity, R.color.common_color_1781dc, null));
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
            tip.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void initData() {
        // The cast throws if the fragment is hosted by any other activity. When there is no host
        // yet, deviceIndex becomes -1.
        smartConfigActivity = (AddDeviceBySmartConfigActivity) getActivity();
        if (smartConfigActivity != null) {
            deviceIndex = smartConfigActivity.getMode();
        } else {
            deviceIndex = -1;
        }
        // Sets the shared static status label to SmartConfigTip each time this fragment is
        // created.
        StatsManager.statusMessage = "SmartConfigTip";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view; the help setup runs only when a view was actually
        // produced.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initHelpViews(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // The title-bar back icon forwards to the host's Back handling when the fragment is still
        // attached.
        if (id == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
