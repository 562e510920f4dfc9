/*
 * Wraps the inflated cloudsvc_meal_list layout as a ViewBinding holding only its ConstraintLayout
 * root; inflate hands the new tree to bind, which casts the root and makes no child lookups, so no
 * view can be reported missing here.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_meal_list: a device's service packages (title bar, the current package card, the refreshable list); the screen looks up its views by id.
 */
public final class CloudMealListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    private CloudMealListBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudMealListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudMealListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed for layout params only; the explicit addView below runs when
        // attachToParent is true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.cloudsvc_meal_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudMealListBinding bind(@NonNull View rootView) {
        // Needs a ConstraintLayout root; other root types fail the cast.
        return new CloudMealListBinding((ConstraintLayout) rootView);
    }
}
