/*
 * Binds the progress_button layout by looking up its ten required child views and storing them in
 * final fields. Unlike the other bindings, bind nests each check inside the previous one. Only
 * when every lookup succeeds is the binding returned from the innermost branch. Any failure falls
 * out through the closing braces to the break and then to the throw. The constructor is public, so
 * a binding can also be built from views the caller already holds, skipping those checks.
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

import com.jaltatia.uifoundation.button.ProgressButton;

/**
 * Binds the progress_button layout: one flow-card package row (header tip, icon, name, usage bar
 * and texts, dates, status badge and lifetime label), all required, under a LinearLayout root.
 */
public final class ProgressButtonBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView packageNameText;

    @NonNull
    public final TextView lifetimeLabel;

    @NonNull
    public final TextView statusBadge;

    @NonNull
    public final ProgressButton progressButton;

    @NonNull
    public final TextView usageText;

    @NonNull
    public final TextView startDateText;

    @NonNull
    public final TextView endDateText;

    /**
     * Public, so callers may build a binding directly. It takes the views as given and checks
     * nothing itself; every argument is expected non-null as annotated.
     */
    public ProgressButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView tipText, @NonNull LinearLayout contentView, @NonNull ImageView iconImage, @NonNull TextView packageNameText, @NonNull TextView lifetimeLabel, @NonNull TextView statusBadge, @NonNull ProgressButton progressButton, @NonNull TextView usageText, @NonNull TextView startDateText, @NonNull TextView endDateText) {
        this.rootView = rootView;
        this.tipText = tipText;
        this.contentView = contentView;
        this.iconImage = iconImage;
        this.packageNameText = packageNameText;
        this.lifetimeLabel = lifetimeLabel;
        this.statusBadge = statusBadge;
        this.progressButton = progressButton;
        this.usageText = usageText;
        this.startDateText = startDateText;
        this.endDateText = endDateText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout or the cast in the innermost return throws
     * ClassCastException.
     */
    @NonNull
    public static ProgressButtonBinding bind(@NonNull View rootView) {
        // Set before each lookup and left at the failing one, since the nested ifs stop at the
        // first null.
        int id;
        // After a failed check the break below leaves this label, so the throw after it runs only
        // when some view is missing.
        missingId:
        {
            id = R.id.flow_package_tip_text;
            TextView tipText = ViewBindings.findChildViewById(rootView, id);
            // Each following lookup runs only inside this branch, so the lookups happen in the
            // order of nesting.
            if (tipText != null) {
                id = R.id.flow_package_content;
                LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
                if (contentView != null) {
                    id = R.id.flow_package_icon;
                    ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                    if (iconImage != null) {
                        id = R.id.flow_package_name_text;
                        TextView packageNameText = ViewBindings.findChildViewById(rootView, id);
                        if (packageNameText != null) {
                            id = R.id.flow_package_lifetime_label;
                            TextView lifetimeLabel = ViewBindings.findChildViewById(rootView, id);
                            if (lifetimeLabel != null) {
                                id = R.id.flow_package_status_badge;
                                TextView statusBadge = ViewBindings.findChildViewById(rootView, id);
                                if (statusBadge != null) {
                                    id = R.id.flow_package_progress;
                                    ProgressButton progressButton = ViewBindings.findChildViewById(rootView, id);
                                    if (progressButton != null) {
                                        id = R.id.flow_package_usage_text;
                                        TextView usageText = ViewBindings.findChildViewById(rootView, id);
                                        if (usageText != null) {
                                            id = R.id.flow_package_start_date_text;
                                            TextView startDateText = ViewBindings.findChildViewById(rootView, id);
                                            if (startDateText != null) {
                                                id = R.id.flow_package_end_date_text;
                                                TextView endDateText = ViewBindings.findChildViewById(rootView, id);
                                                if (endDateText != null) {
                                                    // Reached only when all ten checks passed.
                                                    return new ProgressButtonBinding((LinearLayout) rootView, tipText, contentView, iconImage, packageNameText, lifetimeLabel, statusBadge, progressButton, usageText, startDateText, endDateText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached after any failed check, since full success returns before this line.
            break missingId;
        }
        // Example: if the tip, content, icon, name, lifetime label and status badge are found but
        // the progress button is not, id is R.id.flow_package_progress and the message ends with
        // its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The only inflate overload. Passing false keeps the layout's own root as the result, and
     * parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static ProgressButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.progress_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
