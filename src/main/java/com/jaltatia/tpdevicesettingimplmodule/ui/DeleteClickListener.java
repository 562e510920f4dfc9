/*
 * Handles the popup's delete action. It dismisses the popup stored on the fragment, logs the file
 * id and then asks the fragment to remove that custom ringtone, which starts the device-side
 * delete request. It reaches both the fragment and the file through the long-click listener that
 * created it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.view.View;

import app.track.TrackProxy;

import com.jaltatia.log.TPLog;

public class DeleteClickListener implements View.OnClickListener {

    public final CustomRingtoneLongClickListener longClickListener;

    public DeleteClickListener(CustomRingtoneLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        // The popup may be null because the long-click listener stores one only when the fragment
        // has an activity.
        if (SettingRingtoneListFragment.getPopupWindow(longClickListener.adapter.fragment) != null) {
            SettingRingtoneListFragment.getPopupWindow(longClickListener.adapter.fragment).dismiss();
        }
        // Logged at error level on every delete, before the request is sent and whatever its
        // outcome.
        TPLog.e("deleteCustomRecordedSound", "greeterFile.getIntID(): " + this.longClickListener.file.getIntID());
        SettingRingtoneListFragment.deleteCustomRingtone(
                this.longClickListener.adapter.fragment,
                this.longClickListener.file.getIntID()
        );
    }
}
