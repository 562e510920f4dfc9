/*
 * Binds the share_device_detail layout. The inflate methods build the view tree, and bind finds
 * three required children and stores them, with the ConstraintLayout root, in final fields. Two of
 * the children are included layouts, which are wrapped by their own bindings: ChannelTabs for
 * panel and EmptyStateBinding for footer. bind stops at the first missing ID and throws a
 * NullPointerException that names that ID's resource.
 */
package app.ui.binding3;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.view.TitleBar;

import app.ui.common.EmptyStateBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ConstraintLayout with an included ChannelTabs layout,
 * a TitleBar, and an included EmptyStateBinding layout.
 */
public final class ConstraintPanelBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ChannelTabs panel;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final EmptyStateBinding footer;

    public ConstraintPanelBinding(@NonNull ConstraintLayout root,
                                  @NonNull ChannelTabs panel,
                                  @NonNull TitleBar titleBar,
                                  @NonNull EmptyStateBinding footer) {
        this.root = root;
        this.panel = panel;
        this.titleBar = titleBar;
        this.footer = footer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintPanelBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the root. When attachToParent is true, the root is added
        // afterwards, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.share_device_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintPanelBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.viewIdContent;
        // Lookups run in a fixed order, so the first missing ID is the one reported. The view
        // found at viewIdContent must be the root of the layout that ChannelTabs.bind expects.
        View panelView = ViewBindings.findChildViewById(rootView, id);
        if (panelView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        ChannelTabs panel = ChannelTabs.bind(panelView);

        id = R.id.viewIdTitleBar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The view at viewIdLoading becomes the footer and is bound through EmptyStateBinding.
        id = R.id.viewIdLoading;
        View footerView = ViewBindings.findChildViewById(rootView, id);
        if (footerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        EmptyStateBinding footer = EmptyStateBinding.bind(footerView);

        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ConstraintPanelBinding((ConstraintLayout) rootView,
                panel,
                titleBar,
                footer);
    }
}
