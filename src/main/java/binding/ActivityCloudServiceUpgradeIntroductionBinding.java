/*
 * Inflates activity_cloud_service_upgrade_introduction and wraps its root as a ViewBinding; there
 * is no bind method, so a binding comes only from inflate, which casts the root and checks no
 * child views.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_cloud_service_upgrade_introduction: the upgrade introduction page (its title
 * bar and web view are looked up by id).
 */
public final class ActivityCloudServiceUpgradeIntroductionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityCloudServiceUpgradeIntroductionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCloudServiceUpgradeIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCloudServiceUpgradeIntroductionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here; attaching is left to the branch below, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_cloud_service_upgrade_introduction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root to be a LinearLayout; any other root type fails here
        // with ClassCastException.
        return new ActivityCloudServiceUpgradeIntroductionBinding((LinearLayout) root);
    }
}
