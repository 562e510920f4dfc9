/*
 * Wraps the inflated root alone: bind looks up no children, so it succeeds for any LinearLayout
 * and fails with ClassCastException for any other root.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import resources.R;

/**
 * Binding for R.layout.chart_heat_map_choose_date; its callers find the children by id themselves.
 */
public final class CloudReminderViewModel implements ViewBinding {
    /**
     * Public here as well as returned by getRoot; both are the same view.
     */
    @NonNull
    public final LinearLayout rootView;

    private CloudReminderViewModel(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudReminderViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudReminderViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent's layout params apply; attaching below needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.chart_heat_map_choose_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudReminderViewModel bind(@NonNull View rootView) {
        // No id checks, so a layout missing children still binds; a missing view only shows up in
        // the callers' own lookups.
        return new CloudReminderViewModel((LinearLayout) rootView);
    }
}
