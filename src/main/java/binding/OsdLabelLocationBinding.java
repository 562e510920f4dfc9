/*
 * Inflates osd_label_location and wraps its FrameLayout root. Both inflate overloads end in bind,
 * which null-checks and then casts the root. Every other binding in this package keeps its
 * constructor private, but this one is public, so a binding can also be built around an existing
 * FrameLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for osd_label_location: the OSD label position editor; the screen looks its views up by
 * id (portrait and landscape), so the binding holds the root only.
 */
public final class OsdLabelLocationBinding implements ViewBinding {
    /**
     * A FrameLayout, where the other bindings in this package use LinearLayout roots.
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * Public; it stores the given root with no cast or check.
     */
    public OsdLabelLocationBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OsdLabelLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OsdLabelLocationBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached. The attachment below needs a non-null parent.
        View root = inflater.inflate(R.layout.osd_label_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OsdLabelLocationBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime. This guard makes a null argument fail here with the
        // message "rootView", instead of at a later use.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // ClassCastException for any root that is not a FrameLayout.
        return new OsdLabelLocationBinding((FrameLayout) rootView);
    }
}
