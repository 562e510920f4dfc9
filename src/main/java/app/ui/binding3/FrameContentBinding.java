/*
 * Binds the share_add_from_qr layout, a LinearLayout root with one required FrameLayout child at
 * qrCodeFragmentContainer. bind throws a NullPointerException naming that ID if the child is
 * missing.
 */
package app.ui.binding3;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * LinearLayout with a single FrameLayout container.
 */
public final class FrameContentBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FrameLayout container;

    public FrameContentBinding(@NonNull LinearLayout root,
                               @NonNull FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameContentBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated detached and is added to parent only when attachToParent is
        // true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.share_add_from_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContentBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.qrCodeFragmentContainer;
        // The view must be a FrameLayout or the cast throws. Callers use this container as the
        // host for other content.
        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the layout root is not a LinearLayout.
        return new FrameContentBinding((LinearLayout) rootView,
                container);
    }
}
