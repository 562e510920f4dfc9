/*
 * Exposes three rows of setting_display_polling, inflated here or already built: on and off, each
 * with an icon, and the interval row with its value text. bind resolves the six views in that
 * order and constructs the binding only after all are found. Otherwise it throws with the first
 * missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_display_polling: polling on/off and its interval.
 */
public final class SettingDisplayPollingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RelativeLayout onItem;

    @NonNull
    public final ImageView onIcon;

    @NonNull
    public final RelativeLayout offItem;

    @NonNull
    public final ImageView offIcon;

    @NonNull
    public final RelativeLayout intervalItem;

    @NonNull
    public final TextView intervalValue;

    /**
     * Private; bind is the only path that creates a binding, and only with all six views found.
     */
    private SettingDisplayPollingBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout onItem, @NonNull ImageView onIcon, @NonNull RelativeLayout offItem, @NonNull ImageView offIcon, @NonNull RelativeLayout intervalItem, @NonNull TextView intervalValue) {
        this.rootView = rootView;
        this.onItem = onItem;
        this.onIcon = onIcon;
        this.offItem = offItem;
        this.offIcon = offIcon;
        this.intervalItem = intervalItem;
        this.intervalValue = intervalValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDisplayPollingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDisplayPollingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only supplies layout params at inflation. addView below does the
        // attaching and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_display_polling, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDisplayPollingBinding bind(@NonNull View rootView) {
        int id;
        // Field names and view ids differ here, e.g. onItem comes from R.id.pollingOnItem, so the
        // exception names the id, not the field. id tracks the current lookup, so if
        // pollingOffItem is absent the message names it and the later lookups are skipped.
        missingId:
        {
            id = R.id.pollingOnItem;
            RelativeLayout onItem = ViewBindings.findChildViewById(rootView, id);
            if (onItem == null) {
                break missingId;
            }
            id = R.id.onIcon;
            ImageView onIcon = ViewBindings.findChildViewById(rootView, id);
            if (onIcon == null) {
                break missingId;
            }
            id = R.id.pollingOffItem;
            RelativeLayout offItem = ViewBindings.findChildViewById(rootView, id);
            if (offItem == null) {
                break missingId;
            }
            id = R.id.offIcon;
            ImageView offIcon = ViewBindings.findChildViewById(rootView, id);
            if (offIcon == null) {
                break missingId;
            }
            id = R.id.pollingIntervalItem;
            RelativeLayout intervalItem = ViewBindings.findChildViewById(rootView, id);
            if (intervalItem == null) {
                break missingId;
            }
            id = R.id.intervalValue;
            TextView intervalValue = ViewBindings.findChildViewById(rootView, id);
            if (intervalValue == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a LinearLayout.
            return new SettingDisplayPollingBinding((LinearLayout) rootView, onItem, onIcon, offItem, offIcon, intervalItem, intervalValue);
        }
        // Reached only by a break. getResourceName renders the id as package:id/name and throws
        // Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
