/*
 * Shows a two-choice on/off picker for the weather report, marks the current choice with a check
 * image, and reports a user's pick through CheckedChangeListener before closing. The checked flag
 * is read when the view is created, so calling setChecked(value, true) before showing presets the
 * choice without touching views or notifying. Picking either option calls setChecked with init
 * false, which updates both images and notifies the listener. Resume, pause and hidden changes are
 * reported to TrackProxy.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.util.TPViewUtils;

import com.melsaro.ipc.R;

import app.track.TrackProxy;

public class WeatherReportPickerDialog extends CustomLayoutDialog implements View.OnClickListener {
    public CheckedChangeListener listener;
    public View clOn, clOff;
    public ImageView ivOn, ivOff;
    public TextView tvClose;
    /**
     * Current choice, read in onCreateView to set the starting check marks.
     */
    public boolean checked;

    @Override
    public int intLayoutId() {
        return R.layout.fragment_weather_report_picker_dialog;
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.cl_on) {
            // The listener is notified even when the option already chosen is picked again.
            setChecked(true, false);
            dismiss();
        } else if (id == R.id.cl_off) {
            setChecked(false, false);
            dismiss();
        } else if (id == R.id.tv_close) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The views are looked up only when the base dialog returned a view.
        if (v != null) {
            clOn = v.findViewById(R.id.cl_on);
            clOff = v.findViewById(R.id.cl_off);
            ivOn = v.findViewById(R.id.iv_on);
            ivOff = v.findViewById(R.id.iv_off);
            tvClose = v.findViewById(R.id.tv_close);

            ivOn.setVisibility(checked ? View.VISIBLE : View.GONE);
            ivOff.setVisibility(!checked ? View.VISIBLE : View.GONE);

            TPViewUtils.setOnClickListenerTo(this, clOn, clOff, tvClose);
        }

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    public void setChecked(boolean checked, boolean init) {
        this.checked = checked;
        // With init true only the flag is stored, with no view access and no callback, which suits
        // calls made before onCreateView.
        if (!init) {
            ivOn.setVisibility(checked ? View.VISIBLE : View.GONE);
            ivOff.setVisibility(checked ? View.GONE : View.VISIBLE);
            if (listener != null) {
                listener.onCheckedChanged(checked);
            }
        }
    }

    public void setListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }
}
