/*
 * Binds the layout_device_add_extended_help layout, a LinearLayout root with two TextViews, to
 * typed final fields. Both inflate overloads build the tree and pass it to bind. bind looks up the
 * first text view and then the second, storing each id before its lookup. The first one not found
 * breaks to a single throw naming it, so a returned binding always holds both texts.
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
 * Binding for the layout layout_device_add_extended_help: the two steps of resetting the device, shown in place of a picture.
 */
public final class LayoutDeviceAddExtendedHelpBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView extendedHelpFirstTv;

    @NonNull
    public final TextView extendedHelpSecondTv;

    /**
     * Private, so instances come only from bind, once both text views have been found.
     */
    private LayoutDeviceAddExtendedHelpBinding(@NonNull LinearLayout rootView, @NonNull TextView extendedHelpFirstTv, @NonNull TextView extendedHelpSecondTv) {
        this.rootView = rootView;
        this.extendedHelpFirstTv = extendedHelpFirstTv;
        this.extendedHelpSecondTv = extendedHelpSecondTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDeviceAddExtendedHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDeviceAddExtendedHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; addView below then attaches, and it needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_device_add_extended_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDeviceAddExtendedHelpBinding bind(@NonNull View rootView) {
        int id;
        // If both views are missing, the break after the first lookup fires first, so the message
        // names extended_help_first_tv only.
        missingId:
        {
            id = R.id.extended_help_first_tv;
            TextView extendedHelpFirstTv = ViewBindings.findChildViewById(rootView, id);
            if (extendedHelpFirstTv == null) {
                break missingId;
            }
            id = R.id.extended_help_second_tv;
            TextView extendedHelpSecondTv = ViewBindings.findChildViewById(rootView, id);
            if (extendedHelpSecondTv == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a LinearLayout; any other root type fails here
            // with a ClassCastException.
            return new LayoutDeviceAddExtendedHelpBinding((LinearLayout) rootView, extendedHelpFirstTv, extendedHelpSecondTv);
        }
        // Turns the failing id into its full resource name so the exception identifies the view
        // absent from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
