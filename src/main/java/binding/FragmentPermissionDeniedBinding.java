/*
 * Holds the root LinearLayout of share_contacts_permission_denied and nothing else; callers find
 * the child views by id. inflate creates the tree from the layout, optionally adds it to a parent,
 * and then calls bind, which casts the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_contacts_permission_denied (the contacts-permission page); its callers look their views up by id, so it holds the root.
 */
public final class FragmentPermissionDeniedBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Public, so an already inflated LinearLayout can be wrapped without calling bind.
     */
    public FragmentPermissionDeniedBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentPermissionDeniedBinding bind(View rootView) {
        return new FragmentPermissionDeniedBinding((LinearLayout) rootView);
    }

    public static FragmentPermissionDeniedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentPermissionDeniedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the root is returned rather than the parent; attaching
        // happens afterwards only when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.share_contacts_permission_denied, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
