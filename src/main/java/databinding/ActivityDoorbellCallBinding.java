/*
 * Wraps the root of the doorbell call screen alone. inflate funnels into bind, which only checks
 * that the given view is a ConstraintLayout before wrapping it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the doorbell call screen (layout activity_doorbell_call). The screen looks its views
 * up by id itself, so the binding holds the root alone.
 */
public final class ActivityDoorbellCallBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Public and unchecked, unlike bind, so a caller can wrap any ConstraintLayout directly.
     */
    public ActivityDoorbellCallBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDoorbellCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDoorbellCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the returned view is the new root and not the parent, then
        // attached by hand. Setting attachToParent to true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_doorbell_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDoorbellCallBinding bind(@NonNull View view) {
        // A root of any other type is reported as a missing view, with the resource name of
        // R.id.doorbell_call_root in the message.
        if (!(view instanceof ConstraintLayout)) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.doorbell_call_root)));
        }
        return new ActivityDoorbellCallBinding((ConstraintLayout) view);
    }
}
