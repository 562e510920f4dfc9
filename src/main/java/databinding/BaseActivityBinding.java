/*
 * Holds the root LinearLayout of the base_activity layout. Both inflate overloads end in bind,
 * which casts the given view and looks up no children.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for base_activity, the search page of BaseSearchActivity: a search box, a cancel text and the result list, found by id by the activity.
 */
public final class BaseActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private BaseActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.base_activity, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseActivityBinding bind(@NonNull View rootView) {
        return new BaseActivityBinding((LinearLayout) rootView);
    }
}
