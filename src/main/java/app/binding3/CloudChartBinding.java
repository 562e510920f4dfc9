package app.binding3;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the included cloud chart layout: its callers only bind it and take its root, so it
 * holds the root view.
 */
public final class CloudChartBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private CloudChartBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudChartBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new CloudChartBinding(rootView);
    }
}
