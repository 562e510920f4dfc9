/*
 * Binds the share_period_and_permission layout, whose root is a ScrollView. bind requires four
 * children: a TitleBar, a TextView at cancelShareButton, and two FrameLayouts at periodContainer
 * and permissionContainer. Lookups run in that order, and the first missing ID causes a
 * NullPointerException that names it. The root is cast last, so a wrong root type shows up only
 * after all children are found.
 */
package app.ui.binding3;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for a ScrollView layout with a TitleBar, a TextView and two FrameLayouts.
 */
public final class ScrollTitleBinding implements ViewBinding {

    @NonNull
    public final ScrollView root;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView text;

    @NonNull
    public final FrameLayout firstContainer;

    @NonNull
    public final FrameLayout secondContainer;

    public ScrollTitleBinding(@NonNull ScrollView root,
                              @NonNull TitleBar titleBar,
                              @NonNull TextView text,
                              @NonNull FrameLayout firstContainer,
                              @NonNull FrameLayout secondContainer) {
        this.root = root;
        this.titleBar = titleBar;
        this.text = text;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ScrollTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to a null parent and no attachment, so the view is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollTitleBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached. addView runs only when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.share_period_and_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollTitleBinding bind(@NonNull View rootView) {
        int id;
        // The title bar must be a TitleBar, or the cast throws ClassCastException.
        id = R.id.titleBar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The field text is the TextView at cancelShareButton.
        id = R.id.cancelShareButton;
        TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // firstContainer is the FrameLayout at periodContainer.
        id = R.id.periodContainer;
        FrameLayout firstContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (firstContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // secondContainer is the FrameLayout at permissionContainer.
        id = R.id.permissionContainer;
        FrameLayout secondContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (secondContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the layout root is not a ScrollView.
        return new ScrollTitleBinding((ScrollView) rootView,
                titleBar,
                text,
                firstContainer,
                secondContainer);
    }
}
