/*
 * Wraps the inflated fragment_setting_only_detect layout and keeps its root and two LinearLayout
 * containers found under it. bind looks up single_detection_item_layout and then
 * region_container_layout, throws through missingId at the first one that is absent, and builds
 * the binding only when both are found.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_setting_only_detect: the detection's item and its region rows' container.
 */
public final class FragmentSettingOnlyDetectBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout singleDetectionItemLayout;

    @NonNull
    public final LinearLayout regionContainerLayout;

    /**
     * Public, so callers can build one without bind's checks. The argument order is root, item
     * layout, region container; both containers share a type, so swapping them still compiles.
     */
    public FragmentSettingOnlyDetectBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout singleDetectionItemLayout,
            @NonNull LinearLayout regionContainerLayout
    ) {
        this.rootView = rootView;
        this.singleDetectionItemLayout = singleDetectionItemLayout;
        this.regionContainerLayout = regionContainerLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingOnlyDetectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingOnlyDetectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; attaching is done by hand below, so bind sees the
        // inflated root.
        View root = inflater.inflate(R.layout.fragment_setting_only_detect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingOnlyDetectBinding bind(@NonNull View rootView) {
        // If both ids are missing, the message names single_detection_item_layout because it is
        // looked up first.
        LinearLayout singleDetectionItemLayout = ViewBindings.findChildViewById(rootView, R.id.single_detection_item_layout);
        if (singleDetectionItemLayout == null) {
            throw missingId(rootView, R.id.single_detection_item_layout);
        }
        LinearLayout regionContainerLayout = ViewBindings.findChildViewById(rootView, R.id.region_container_layout);
        if (regionContainerLayout == null) {
            throw missingId(rootView, R.id.region_container_layout);
        }
        return new FragmentSettingOnlyDetectBinding((LinearLayout) rootView, singleDetectionItemLayout, regionContainerLayout);
    }

    /**
     * Returns the exception rather than throwing it, so each call site in bind can throw and the
     * compiler knows the method ends there.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
