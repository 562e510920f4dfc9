/*
 * Handles the popup's record action. It dismisses the fragment's popup and then hands this row's
 * file id to the fragment's microphone permission check. Once recording is allowed, that check
 * opens the record dialog for the id, so the recording replaces this entry.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.view.View;

import app.track.TrackProxy;

public class RecordClickListener implements View.OnClickListener {

    public final CustomRingtoneLongClickListener longClickListener;

    public RecordClickListener(CustomRingtoneLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        // Null-checked because a popup is stored only when the fragment had an activity at
        // long-press time.
        if (SettingRingtoneListFragment.getPopupWindow(longClickListener.adapter.fragment) != null) {
            SettingRingtoneListFragment.getPopupWindow(longClickListener.adapter.fragment).dismiss();
        }
        SettingRingtoneListFragment.recordRingtoneFor(
                this.longClickListener.adapter.fragment,
                this.longClickListener.file.getIntID()
        );
    }
}
