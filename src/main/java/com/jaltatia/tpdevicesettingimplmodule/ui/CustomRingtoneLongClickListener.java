/*
 * When a custom ringtone row is long-pressed, this shows a popup at the last touch point with
 * delete and record actions for that row's GreeterFile. The adapter and the file are kept in
 * public final fields. The two click listeners it creates use them to reach the owning fragment
 * and the file's id. The popup is stored on the fragment, so either action can dismiss it later.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.track.TrackProxy;

import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;

public class CustomRingtoneLongClickListener implements View.OnLongClickListener {

    /**
     * Gives access to the owning fragment through its fragment field, for inflating, strings,
     * touch point and popup storage.
     */
    public final SettingRingtoneListFragment.CustomRingtoneAdapter adapter;
    public final GreeterFile file;

    public CustomRingtoneLongClickListener(SettingRingtoneListFragment.CustomRingtoneAdapter adapter, GreeterFile file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public boolean onLongClick(View view) {
        TrackProxy.INSTANCE.trackLongClick(view);

        // Inflated with a null parent, so the popup layout stays detached until
        // FingertipPopupWindow takes it.
        View layout = LayoutInflater.from(adapter.fragment.getActivity()).inflate(R.layout.h0, null);
        TextView deleteView = layout.findViewById(R.id.ud);
        TextView recordView = layout.findViewById(R.id.vd);

        deleteView.setOnClickListener(new DeleteClickListener(this));
        recordView.setOnClickListener(new RecordClickListener(this));
        // The record label comes from a string resource set here rather than from the inflated
        // layout.
        recordView.setText(adapter.fragment.getString(R.string.Qo));

        if (adapter.fragment.getActivity() != null) {
            // The anchor coordinates are those the fragment's onTouch recorded on ACTION_DOWN for
            // this press. The window is stored on the fragment so DeleteClickListener and
            // RecordClickListener can dismiss it.
            SettingRingtoneListFragment.setPopupWindow(this.adapter.fragment, new FingertipPopupWindow(adapter.fragment.getActivity(),
                    layout, view, (int) SettingRingtoneListFragment.getTouchRawX(adapter.fragment), (int) SettingRingtoneListFragment.getTouchRawY(adapter.fragment)));
        }
        // Returning true consumes the long press, so the row's ordinary click (which applies the
        // ringtone) does not also fire.
        return true;
    }
}
