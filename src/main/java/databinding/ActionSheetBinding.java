/*
 * Binds the action_sheet layout, keeping its LinearLayout root and three TextViews for callers to
 * wire up. The inflate overloads create the views and pass the root to bind. bind looks the three
 * views up in a fixed order and stops at the first one that is absent, then throws an exception
 * naming that view's id, so a binding is only ever returned with every view present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the sign-in sheet: a sign-in action, a register action and cancel.
 */
public final class ActionSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView primaryActionView;

    @NonNull
    public final TextView secondaryActionView;

    @NonNull
    public final TextView cancelView;

    private ActionSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView primaryActionView, @NonNull TextView secondaryActionView, @NonNull TextView cancelView) {
        this.rootView = rootView;
        this.primaryActionView = primaryActionView;
        this.secondaryActionView = secondaryActionView;
        this.cancelView = cancelView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can create matching layout params, while
        // attachToRoot false defers attaching to the check below.
        View root = inflater.inflate(R.layout.action_sheet, parent, false);
        if (attachToParent) {
            // Needs parent to be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionSheetBinding bind(@NonNull View rootView) {
        // Holds the id checked most recently, so the code after the labelled block knows which
        // view was absent.
        int id;
        // Any missing view breaks out of this block to the throw at its end; the return inside is
        // reached only when every lookup succeeds.
        missingId:
        {
            id = R.id.primary_action_view;
            // ViewBindings.findChildViewById searches the root's descendants, not the root itself.
            TextView primaryActionView = ViewBindings.findChildViewById(rootView, id);
            if (primaryActionView == null) {
                break missingId;
            }

            id = R.id.secondary_action_view;
            TextView secondaryActionView = ViewBindings.findChildViewById(rootView, id);
            if (secondaryActionView == null) {
                break missingId;
            }

            id = R.id.cancel_view;
            TextView cancelView = ViewBindings.findChildViewById(rootView, id);
            if (cancelView == null) {
                break missingId;
            }

            return new ActionSheetBinding((LinearLayout) rootView, primaryActionView, secondaryActionView, cancelView);
        }
        // getResourceName turns the int id into its full package:type/name form for the message,
        // and throws Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if only secondary_action_view is missing, id still holds that view's id
        // here, cancel_view is never looked up, and the message names secondary_action_view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
