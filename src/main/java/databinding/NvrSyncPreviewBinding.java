/*
 * Binds the nvr_sync_preview layout, whose only required view is the RecyclerView vSyncLivePlayer.
 * bind looks it up and throws, naming the id, if it is absent; otherwise it wraps it together with
 * the LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_sync_preview (the views its screen uses).
 */
public final class NvrSyncPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView vSyncLivePlayer;

    private NvrSyncPreviewBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView vSyncLivePlayer) {
        this.rootView = rootView;
        this.vSyncLivePlayer = vSyncLivePlayer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NvrSyncPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NvrSyncPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the layout root comes back. It is added to parent
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.nvr_sync_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NvrSyncPreviewBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup the label works the same way: a null result breaks to the throw
        // with id already set.
        missingId:
        {
            id = R.id.vSyncLivePlayer;
            RecyclerView vSyncLivePlayer = ViewBindings.findChildViewById(rootView, id);
            if (vSyncLivePlayer == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new NvrSyncPreviewBinding((LinearLayout) rootView, vSyncLivePlayer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
