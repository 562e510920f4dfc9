/*
 * Binds the share_select_device layout, a LinearLayout root holding a FrameLayout, a RecyclerView,
 * a RelativeLayout and a TitleBar. bind looks up each child by ID in that order, casts it, and
 * throws a NullPointerException naming the resource of the first missing one. It then builds the
 * binding from the root and these four views. The inflate methods create the view tree and can
 * attach it to a parent.
 */
package app.ui.binding3;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * LinearLayout with a FrameLayout, a RecyclerView, a RelativeLayout and a TitleBar.
 */
public final class RecyclerTitleBinding implements ViewBinding {

    /**
     * This is the rootView passed to bind, cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout headerContainer;

    @NonNull
    public final TitleBar titleBar;

    public RecyclerTitleBinding(@NonNull LinearLayout root,
                                @NonNull FrameLayout frame,
                                @NonNull RecyclerView recyclerView,
                                @NonNull RelativeLayout headerContainer,
                                @NonNull TitleBar titleBar) {
        this.root = root;
        this.frame = frame;
        this.recyclerView = recyclerView;
        this.headerContainer = headerContainer;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the result is detached and has no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerTitleBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached. When attachToParent is true the root is added to parent
        // afterwards, which then must not be null.
        View root = inflater.inflate(R.layout.share_select_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerTitleBinding bind(@NonNull View rootView) {
        int id;
        // share_select_frame must be a FrameLayout or the cast throws.
        id = R.id.share_select_frame;
        FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (frame == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The view at recycler_view must be a RecyclerView. Adapters and layout managers are set
        // up elsewhere, since bind does neither.
        id = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The headerContainer field holds the RelativeLayout at stickyHeaderLayout.
        id = R.id.stickyHeaderLayout;
        RelativeLayout headerContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The title bar is looked up under app_title_bar. Other bindings in this package use
        // titleBar.
        id = R.id.app_title_bar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the layout root is not a LinearLayout.
        return new RecyclerTitleBinding((LinearLayout) rootView,
                frame,
                recyclerView,
                headerContainer,
                titleBar);
    }
}
