/*
 * Binds cloudsvc_reminder_service_tip to its TextView and ImageView. It is used both on its own
 * through inflate and nested: the device select binding passes its included tip view to bind here.
 * Failures thrown here therefore also surface from that binding.
 */
package app.binding3;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds cloudsvc_reminder_service_tip, the bar over the reminder device list that tells of devices
 * without a cloud storage service: b is its "learn more" text, c its close icon.
 */
public final class CloudReminderServiceTipBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView b;

    @NonNull
    public final ImageView c;

    private CloudReminderServiceTipBinding(@NonNull LinearLayout rootView, @NonNull TextView b, @NonNull ImageView c) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudReminderServiceTipBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.reminder_service_tip_more_tv;
            // The text is searched before the icon, so a tip with neither reports
            // reminder_service_tip_more_tv.
            TextView b = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.reminder_service_tip_close_iv;
            ImageView c = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            // The included layout's root must be a LinearLayout for this cast. The device select
            // binding hands over whatever view carries its tip id.
            return new CloudReminderServiceTipBinding((LinearLayout) rootView, b, c);
        }
        // A missing child ends the nested bind with this message, for example "Missing required
        // view with ID: com.melsaro.ipc:id/reminder_service_tip_close_iv".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CloudReminderServiceTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudReminderServiceTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloudsvc_reminder_service_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
