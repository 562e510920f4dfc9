/*
 * Binds a ConstraintLayout root holding one FrameLayout content container, either from an existing
 * view through bind or by inflating R.layout.frame_container first. Both inflate overloads end in
 * bind, so a layout lacking the container fails with the same NullPointerException on every path.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class FrameContainerBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final FrameLayout contentContainer;

    public FrameContainerBinding(ConstraintLayout rootView, FrameLayout contentContainer) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FrameContainerBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.contentContainerId;
            FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }
            // The root is cast only after the container is found, so a wrong root type surfaces as
            // ClassCastException, not as the missing-id error.
            return new FrameContainerBinding((ConstraintLayout) rootView, contentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes no parent and no attach, so layout params declared on the XML root are not applied
     * and the caller must add the root to a hierarchy itself.
     */
    public static FrameContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the returned view is the layout root, not the parent; a
     * true flag then adds it with addView, which needs a non-null parent.
     */
    public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean dataBindingComponent) {
        View root = inflater.inflate(R.layout.frame_container, parent, false);
        if (dataBindingComponent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
