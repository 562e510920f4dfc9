/*
 * Binds the share_friend_detail layout. The inflate methods create the views, and bind checks that
 * each required child exists before building the binding. The children are an included layout
 * wrapped by PanelBinding, another wrapped by EmptyStateBinding, and a TitleBar, all held beside
 * the ConstraintLayout root in final fields. The first missing ID aborts bind with a
 * NullPointerException that names the resource.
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
 * ConstraintLayout with an included PanelBinding layout,
 * an included EmptyStateBinding layout, and a TitleBar.
 */
public final class ConstraintSplitBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final PanelBinding panel;

    @NonNull
    public final EmptyStateBinding footer;

    @NonNull
    public final TitleBar titleBar;

    public ConstraintSplitBinding(@NonNull ConstraintLayout root,
                                  @NonNull PanelBinding panel,
                                  @NonNull EmptyStateBinding footer,
                                  @NonNull TitleBar titleBar) {
        this.root = root;
        this.panel = panel;
        this.footer = footer;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintSplitBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached root with no parent layout params applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintSplitBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached. Adding to parent is a separate step, which fails if
        // attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.share_friend_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintSplitBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.shareInfoLayout;
        // shareInfoLayout must be the root of the layout that PanelBinding.bind expects; its own
        // required children are checked inside that call.
        View panelView = ViewBindings.findChildViewById(rootView, id);
        if (panelView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        PanelBinding panel = PanelBinding.bind(panelView);

        // The view at loadingLayout is wrapped by EmptyStateBinding as the footer.
        id = R.id.loadingLayout;
        View footerView = ViewBindings.findChildViewById(rootView, id);
        if (footerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        EmptyStateBinding footer = EmptyStateBinding.bind(footerView);

        id = R.id.titleBar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The constructor arguments follow the constructor's order (panel, footer, titleBar). The
        // root must be a ConstraintLayout or the cast throws.
        return new ConstraintSplitBinding((ConstraintLayout) rootView,
                panel,
                footer,
                titleBar);
    }
}
