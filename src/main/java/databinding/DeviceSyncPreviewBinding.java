/*
 * Binds device_sync_preview. inflate creates the tree, and bind finds the title bar, the count
 * text and the recycler view under the LinearLayout root, returning a binding that holds all three
 * or throwing for the first id it cannot find. The fields are final and set once by the private
 * constructor, so callers read the views straight from the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout device_sync_preview (the views its screen uses).
 */
public final class DeviceSyncPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView countText;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private; only bind creates instances, after all three lookups succeed.
     */
    private DeviceSyncPreviewBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView countText, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.countText = countText;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceSyncPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceSyncPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout's own root is returned; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.device_sync_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceSyncPreviewBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so if countText is absent the break leaves id equal to
        // R.id.countText and recyclerView is never searched.
        missingId:
        {
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.countText;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new DeviceSyncPreviewBinding((LinearLayout) rootView, titleBar, countText, recyclerView);
        }
        // Resolves the id to its full resource name for the message; the local may share the
        // label's name because labels and variables are separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
