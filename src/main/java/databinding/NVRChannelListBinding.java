/*
 * Wraps the nvr_channel_list layout and gives the screen its swipe-refresh container and channel
 * RecyclerView as final fields. Both inflate overloads end in bind. bind builds an instance only
 * after it finds every required view, so no field is ever null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_channel_list (the recorder's channel list page; its fragment looks the
 * other views up by id).
 */
public final class NVRChannelListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView channelListView;

    private NVRChannelListBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView channelListView) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.channelListView = channelListView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NVRChannelListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRChannelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout root rather than the
        // parent, and then adds it by hand. Passing true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.nvr_channel_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRChannelListBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block to the throw below, with id still holding
        // the id that was not found. The return runs only when both lookups succeed.
        missingId:
        {
            id = R.id.refresh_layout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.channel_list_view;
            RecyclerView channelListView = ViewBindings.findChildViewById(rootView, id);
            if (channelListView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new NVRChannelListBinding((LinearLayout) rootView, refreshLayout, channelListView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
