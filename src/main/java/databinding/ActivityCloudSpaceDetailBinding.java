/*
 * Binds only the root of the cloud-space detail layout; no child views are looked up. inflate
 * creates the tree and bind wraps its root. Because bind performs no lookup, it never reports a
 * missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_cloud_space_detail: its root and the views its callers use, all required.
 */
public final class ActivityCloudSpaceDetailBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;


    private ActivityCloudSpaceDetailBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCloudSpaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCloudSpaceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false; the addView below attaches the root and requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_cloud_space_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCloudSpaceDetailBinding bind(@NonNull View rootView) {
        // Any RelativeLayout is accepted, even one from another layout, since nothing inside it is
        // checked; other view types throw ClassCastException.
        return new ActivityCloudSpaceDetailBinding((RelativeLayout) rootView);
    }
}
