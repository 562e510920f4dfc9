/*
 * Wraps a tree whose root is a FrameLayout and keeps no child views. bind does no lookups and only
 * checks the root's type through its cast. inflate creates the tree from chart_heat_map and hands
 * it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for R.layout.chart_heat_map; its callers find the children by id themselves.
 */
public final class ChartHeatMapBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    private ChartHeatMapBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChartHeatMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChartHeatMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives the root its layout params. The root is attached only when attachToParent
        // is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.chart_heat_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChartHeatMapBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if rootView is not a FrameLayout.
        return new ChartHeatMapBinding((FrameLayout) rootView);
    }
}
