/*
 * Wraps a ConstraintLayout root and its two children for callers. inflate builds the tree, bind
 * finds the container and then the title bar, and the constructor stores the references. A missing
 * child ends bind with a NullPointerException that names its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Holds the device_add_nvr_local_tip layout: a FragmentContainerView and a TitleBar under a
 * ConstraintLayout root.
 */
public final class FragmentContainerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final TitleBar titleBar;

    public FragmentContainerBinding(@NonNull ConstraintLayout root, @NonNull FragmentContainerView fragmentContainer, @NonNull TitleBar titleBar) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent form: the root is inflated detached, without parent-derived layout params, and is
     * never attached.
     */
    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here; attaching, when requested, happens on the next lines
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.device_add_nvr_local_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContainerBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.fragment_container;
            // A view of another class under this id throws ClassCastException at this cast rather
            // than being treated as missing.
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.add_device_nvr_local_tip_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Reached only when both lookups returned views.
            return new FragmentContainerBinding((ConstraintLayout) rootView, fragmentContainer, titleBar);
        }
        // id holds whichever of the two ids failed, because it is reassigned just before each
        // lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
