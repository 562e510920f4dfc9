/*
 * Binds the share_add_from_contacts layout, whose RelativeLayout root is exposed twice, as both
 * root and content. bind requires two children, a TitleBar at titleBar and a FrameLayout at
 * contactsFragmentContainer. A missing child makes bind throw a NullPointerException that names
 * that ID. The inflate methods create the tree and optionally attach it.
 */
package app.ui.binding3;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for a RelativeLayout with a TitleBar and a FrameLayout.
 */
public final class RelativeTitleBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    /**
     * Holds the same object as root, because bind passes the cast rootView for both.
     */
    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final FrameLayout container;

    public RelativeTitleBinding(@NonNull RelativeLayout root,
                                @NonNull RelativeLayout content,
                                @NonNull TitleBar titleBar,
                                @NonNull FrameLayout container) {
        this.root = root;
        this.content = content;
        this.titleBar = titleBar;
        this.container = container;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeTitleBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the root. attachToParent true adds it afterwards and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.share_add_from_contacts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeTitleBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so a root of the wrong type fails with
        // ClassCastException before any missing child is reported.
        RelativeLayout content = (RelativeLayout) rootView;

        int id;
        id = R.id.titleBar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The view at contactsFragmentContainer must be a FrameLayout. Callers use it as the host
        // container.
        id = R.id.contactsFragmentContainer;
        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // content is passed for both root and content.
        return new RelativeTitleBinding(content,
                content,
                titleBar,
                container);
    }
}
