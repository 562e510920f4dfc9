package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_add_contacts_list (a contacts list to add friends from); its callers look their views up by id, so it holds the root.
 */
public final class ShareAddContactsListBinding implements ViewBinding {
    public final FrameLayout rootView;

    public ShareAddContactsListBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ShareAddContactsListBinding bind(View rootView) {
        return new ShareAddContactsListBinding((FrameLayout) rootView);
    }

    public static ShareAddContactsListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareAddContactsListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_add_contacts_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
