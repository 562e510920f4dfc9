/*
 * Binds the cloudsvc_title_page layout. bind finds the title bar and the fragment container among
 * the root's children and wraps them with the root only if both exist; otherwise it throws, naming
 * the missing id. Both inflate overloads create the tree detached and end in bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_title_page: a title bar over the container that the screen puts its
 * fragment in.
 */
public final class TitleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final FrameLayout fragmentContainer;

    private TitleBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached, so the returned view is this layout's root rather than
        // the parent; it is added to the parent below only on request.
        View root = inflater.inflate(R.layout.cloudsvc_title_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBinding bind(@NonNull View rootView) {
        // id is seeded with the first id before the block, so a missing title bar is reported
        // through the same path as a missing container.
        int id = R.id.titleBar;
        missingId:
        {
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // id is reassigned only after the title bar was found, so at the throw it names
            // whichever lookup failed first.
            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }
            // The root is cast to LinearLayout only after both lookups pass.
            return new TitleBinding((LinearLayout) rootView, titleBar, fragmentContainer);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
