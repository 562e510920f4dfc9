package common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the message page's header layer
 * (MainPageBinding.headerLayout, res/layout/message_header_layer.xml); its callers use the root alone.
 */
public final class IncludedLayerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private IncludedLayerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedLayerBinding bind(@NonNull View view) {
        return new IncludedLayerBinding(view);
    }
}
