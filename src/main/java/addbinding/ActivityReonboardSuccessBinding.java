/*
 * Inflates or wraps the re-onboarding success layout and keeps only its LinearLayout root. Both
 * inflate overloads funnel into bind, which looks up no child views.
 */
package addbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_reonboard_success (the re-onboarding success screen): its root; the screen
 * and its base look up their views by id.
 */
public final class ActivityReonboardSuccessBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Private, so a binding is only made through bind or inflate.
     */
    private ActivityReonboardSuccessBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReonboardSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReonboardSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and addView does it afterwards; parent may be null
        // only when attachToParent is false.
        View root = inflater.inflate(R.layout.activity_reonboard_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReonboardSuccessBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityReonboardSuccessBinding((LinearLayout) rootView);
    }
}
