/*
 * Binds collection_status_layout with a first-missing-view check. Three lookups run in order, and
 * any null leaves the labeled block. The id of the failed lookup then goes into a
 * NullPointerException message.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * References to collection_status_layout: the loading spinner and the empty layout with its
 * refresh image, all non-null once bind returns.
 */
public final class CollectionStatusLayoutBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final ProgressBar progressBar;

    public final LinearLayout emptyLayout;

    public final ImageView refreshImage;

    public CollectionStatusLayoutBinding(FrameLayout rootView, ProgressBar progressBar,
            LinearLayout emptyLayout, ImageView refreshImage) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.emptyLayout = emptyLayout;
        this.refreshImage = refreshImage;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The parent only lends layout params; addView runs only when attachToParent is true, which
     * requires a non-null parent.
     */
    public static CollectionStatusLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.collection_status_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CollectionStatusLayoutBinding bind(View rootView) {
        // id starts unassigned, yet it is definitely assigned after the block, because every break
        // follows an assignment of id.
        int id;
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.v_exception_no_network_container;
            // The image is read from the v_exception_no_network_container id. findChildViewById is
            // generic, so a view of another class under that id throws ClassCastException here
            // rather than returning null.
            ImageView refreshImage = ViewBindings.findChildViewById(rootView, id);
            if (refreshImage == null) {
                break missingId;
            }
            return new CollectionStatusLayoutBinding((FrameLayout) rootView, progressBar,
                    emptyLayout, refreshImage);
        }
        // This local shares its name with the label, but labels have their own namespace, so the
        // two do not clash.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
