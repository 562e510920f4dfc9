/*
 * Binds the cloudsvc_reminder_device_select layout: an image, a row layout, a button, a
 * RecyclerView, an included tip bar and a title bar. bind looks them up in that order. The tip
 * view is handed to CloudReminderServiceTipBinding.bind, so that nested binding's own checks run
 * inside this one. inflate builds the tree without attaching and then calls bind.
 */
package app.binding3;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Binds cloudsvc_reminder_device_select, the choice of devices for cloud reminders: b the
 * select-all icon, d the select-all row, e the batch setting button, f the device list, g the
 * no-service tip bar (included), h the title bar.
 */
public final class ActivityCloudReminderDeviceSelectBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView b;

    @NonNull
    public final LinearLayout d;

    @NonNull
    public final Button e;

    @NonNull
    public final RecyclerView f;

    /**
     * Holds a nested binding rather than a view, so callers reach the tip's children through g and
     * its root through g.getRoot().
     */
    @NonNull
    public final CloudReminderServiceTipBinding g;

    @NonNull
    public final TitleBar h;

    private ActivityCloudReminderDeviceSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView b, @NonNull LinearLayout d, @NonNull Button e, @NonNull RecyclerView f, @NonNull CloudReminderServiceTipBinding g, @NonNull TitleBar h) {
        this.rootView = rootView;
        this.b = b;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCloudReminderDeviceSelectBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.reminder_device_select_all_iv;
            // The explicit casts do what the generic findChildViewById would infer. A view of
            // another type under this id fails with ClassCastException, not the missing-view
            // message.
            ImageView b = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.reminder_device_select_all_layout;
            LinearLayout d = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.reminder_device_select_batch_btn;
            Button e = (Button) ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.reminder_device_select_rv;
            RecyclerView f = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.reminder_device_select_tip;
            // Kept as a plain View because it is the root of an included layout that gets its own
            // binding below.
            View g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            // If the tip lacks one of its own children, this call throws its own
            // NullPointerException naming that child. That happens before the title bar here is
            // ever looked up.
            CloudReminderServiceTipBinding bindingG = CloudReminderServiceTipBinding.bind(g);
            id = R.id.reminder_device_select_title_bar;
            TitleBar h = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            return new ActivityCloudReminderDeviceSelectBinding((LinearLayout) rootView, b, d, e, f, bindingG, h);
        }
        // The local variable may share the label's name because Java keeps labels and variables in
        // separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityCloudReminderDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCloudReminderDeviceSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloudsvc_reminder_device_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
