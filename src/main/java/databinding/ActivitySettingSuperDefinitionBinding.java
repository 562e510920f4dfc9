package databinding;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


/**
 * Binding for the super definition screen; the screen finds its views itself, so only the root is
 * held.
 */
public final class ActivitySettingSuperDefinitionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ActivitySettingSuperDefinitionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingSuperDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static ActivitySettingSuperDefinitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_setting_super_definition, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingSuperDefinitionBinding bind(@NonNull View rootView) {
        // The cast holds only while activity_setting_super_definition's root element is a LinearLayout.
        return new ActivitySettingSuperDefinitionBinding((LinearLayout) rootView);
    }
}
