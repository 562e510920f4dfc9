/*
 * Binds the quad_section layout in one pass: inflate creates the root detached and passes it to
 * bind, which finds six required children by id in a fixed order. The four type rows are found as
 * plain views and are turned into CheckBoxItemBinding instances only after all six lookups have
 * succeeded. A missing id is therefore reported here before any nested bind runs. When a lookup
 * fails, bind throws a NullPointerException whose message carries the resource name of the first
 * id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * References to quad_section, the collection's type picker: its four type rows (included
 * check-box items), the confirm button (label1) and the mask beside the panel (label2); all
 * non-null once bind returns.
 */
public final class QuadSectionBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView label1;

    /**
     * Typed as a plain View, so the mask can be any view class without a cast failure.
     */
    public final View label2;

    public final CheckBoxItemBinding dalraNiaTypePickerCloudLayout;

    public final CheckBoxItemBinding dalraNiaTypePickerSdLayout;

    public final CheckBoxItemBinding dalraNiaTypePickerHdLayout;

    public final CheckBoxItemBinding dalraNiaTypePickerMessageLayout;

    /**
     * Takes the four nested bindings already built; it does no lookups or checks itself.
     */
    public QuadSectionBinding(ConstraintLayout rootView, TextView label1, View label2,
            CheckBoxItemBinding dalraNiaTypePickerCloudLayout,
            CheckBoxItemBinding dalraNiaTypePickerSdLayout,
            CheckBoxItemBinding dalraNiaTypePickerHdLayout,
            CheckBoxItemBinding dalraNiaTypePickerMessageLayout) {
        this.rootView = rootView;
        this.label1 = label1;
        this.label2 = label2;
        this.dalraNiaTypePickerCloudLayout = dalraNiaTypePickerCloudLayout;
        this.dalraNiaTypePickerSdLayout = dalraNiaTypePickerSdLayout;
        this.dalraNiaTypePickerHdLayout = dalraNiaTypePickerHdLayout;
        this.dalraNiaTypePickerMessageLayout = dalraNiaTypePickerMessageLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static QuadSectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so that the returned view is the layout root that bind expects; the
        // parent, when given, only supplies layout params until addView attaches it.
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.quad_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QuadSectionBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            id = R.id.confirmButton;
            // The generic lookup casts to TextView on assignment, so a confirmButton of another
            // view class throws ClassCastException rather than returning null.
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }
            id = R.id.viewOverlayMask;
            View label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }
            id = R.id.dalraNiaTypePickerCloudLayout;
            View cloud = ViewBindings.findChildViewById(rootView, id);
            if (cloud == null) {
                break missingId;
            }
            id = R.id.dalraNiaTypePickerSdLayout;
            View sd = ViewBindings.findChildViewById(rootView, id);
            if (sd == null) {
                break missingId;
            }
            id = R.id.dalraNiaTypePickerHdLayout;
            View hd = ViewBindings.findChildViewById(rootView, id);
            if (hd == null) {
                break missingId;
            }
            id = R.id.dalraNiaTypePickerMessageLayout;
            View message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            // Only here are the four CheckBoxItemBinding.bind calls made, in cloud, sd, hd,
            // message order; the root must be a ConstraintLayout or the cast throws.
            return new QuadSectionBinding((ConstraintLayout) rootView, label1, label2,
                    CheckBoxItemBinding.bind(cloud), CheckBoxItemBinding.bind(sd),
                    CheckBoxItemBinding.bind(hd), CheckBoxItemBinding.bind(message));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
