/*
 * Binds the channel sort screen: a title bar, a RecyclerView and a bottom bar with reset, back and
 * save texts, under a LinearLayout root. bind checks the six views in order and either returns a
 * full binding or throws for the first one missing. inflate creates the tree from nvr_channel_sort
 * and delegates to bind.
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
 * Binding for the recorder's channel order screen.
 */
public final class ChannelSortBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final TextView btnReset;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnSave;

    private ChannelSortBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView recyclerView, @NonNull LinearLayout bottomBar, @NonNull TextView btnReset, @NonNull TextView btnBack, @NonNull TextView btnSave) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
        this.bottomBar = bottomBar;
        this.btnReset = btnReset;
        this.btnBack = btnBack;
        this.btnSave = btnSave;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChannelSortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nvr_channel_sort, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelSortBinding bind(@NonNull View rootView) {
        // Within the block, id holds the id being looked up, so after a break it is the one that
        // was missing.
        int id;
        // The labelled block is left either by the return inside it or by a break. Only a break
        // reaches the throw below, which keeps one error path for all six lookups.
        missingId:
        {
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                // Stops at the first absent view and checks none after it, so only one id is
                // reported even when several are missing.
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.bottomBar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.btnReset;
            TextView btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.btnBack;
            TextView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnSave;
            TextView btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            // Reached only when all six views are non-null; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new ChannelSortBinding((LinearLayout) rootView, titleBar, recyclerView, bottomBar, btnReset, btnBack, btnSave);
        }
        // Example: if bottomBar is absent, titleBar and recyclerView are found, id is left at
        // R.id.bottomBar, and the message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
