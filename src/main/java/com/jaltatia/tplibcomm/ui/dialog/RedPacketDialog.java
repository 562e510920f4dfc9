/*
 * Dialog showing an end time passed under "packet_end_time", with a close view and an action view
 * that both report to onClick. The window background is cleared so only the layout draws, and a
 * touch outside cancels the dialog.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatia.uifoundation.dialog.BaseDialog;

import app.track.TrackProxy;

public class RedPacketDialog extends BaseDialog implements View.OnClickListener {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.dialog_red_packet, container, false);
        BaseBundle bundle = getArguments();
        TextView endTimeTv = v.findViewById(R.id.redPacketEndTimeTv);
        String endTime = null;
        if (bundle != null) {
            endTime = bundle.getString("packet_end_time", null);
        }
        // A missing bundle or key leaves the layout's own text in place.
        if (endTime != null) {
            endTimeTv.setText(endTime);
        }
        // Both views share this dialog as their listener, and onClick tells them apart by id.
        v.findViewById(R.id.redPacketCloseView).setOnClickListener(this);
        v.findViewById(R.id.redPacketActionView).setOnClickListener(this);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return v;
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        // Always true, so touching outside the dialog cancels it.
        return true;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.instance.trackClick(v);
        // The tracker records the click first for either view, and the close view then dismisses
        // the dialog.
        if (v.getId() == R.id.redPacketCloseView) {
            this.dismiss();
        } else if (v.getId() == R.id.redPacketActionView) {
            // the action has no handler in this dialog
            throw null;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.instance.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Reports the fragment as hidden before the base pause runs, and as shown again in
        // onResume.
        TrackProxy.instance.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.instance.showFragment(this);
        super.onResume();
    }
}
