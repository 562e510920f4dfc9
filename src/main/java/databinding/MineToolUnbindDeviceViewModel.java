/*
 * Wraps the share_to_friends layout by its LinearLayout root, with no child lookups. inflate and
 * bind can therefore fail only on the root cast, or on a null parent when attaching.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_to_friends (the share-to-friends screen); its callers look their views up by id, so it holds the root.
 */
public final class MineToolUnbindDeviceViewModel implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Public, so a binding can also be built around a root inflated elsewhere, without any lookup.
     */
    public MineToolUnbindDeviceViewModel(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Accepts any view; only the cast to LinearLayout can throw.
     */
    public static MineToolUnbindDeviceViewModel bind(View rootView) {
        return new MineToolUnbindDeviceViewModel((LinearLayout) rootView);
    }

    public static MineToolUnbindDeviceViewModel inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MineToolUnbindDeviceViewModel inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters; addView does the attach afterwards.
        View root = inflater.inflate(R.layout.share_to_friends, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
