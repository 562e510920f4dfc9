/*
 * Connects the four child views of the title_bar_layout layout to typed fields under a
 * ConstraintLayout root. inflate and inflateAndAttach create the layout, and bind looks the
 * children up by id in a fixed order and throws when any is missing. inflate is the variant with
 * no parent.
 */
package app.binding.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.view.TitleBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class TitleBarLayoutBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final LinearLayout contentLayout;
    public final ImageView icon;
    public final TitleBar titleBar;
    public final FrameLayout frameContent;

    public TitleBarLayoutBinding(ConstraintLayout rootView, LinearLayout contentLayout, ImageView icon, TitleBar titleBar, FrameLayout frameContent) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.icon = icon;
        this.titleBar = titleBar;
        this.frameContent = frameContent;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in the order content_layout, icon, title_bar, frame_content, each only after the
     * previous one succeeded. Example: if title_bar is missing, frame_content is never searched
     * and the exception names title_bar.
     */
    public static TitleBarLayoutBinding bind(View rootView) {
        int i = R.id.content_layout;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
        if (contentLayout != null) {
            i = R.id.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (icon != null) {
                i = R.id.title_bar;
                TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, i);
                if (titleBar != null) {
                    i = R.id.frame_content;
                    FrameLayout frameContent = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                    if (frameContent != null) {
                        // The root must be a ConstraintLayout or this cast throws
                        // ClassCastException.
                        return new TitleBarLayoutBinding((ConstraintLayout) rootView, contentLayout, icon, titleBar, frameContent);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * Passes no parent and no attachment, so the root gets no layout parameters from a parent and
     * the caller must add it to a view hierarchy itself.
     */
    public static TitleBarLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflateAndAttach(layoutInflater, null, false);
    }

    /**
     * The parent must be non-null when attachToParent is true, since addView is called on it;
     * binding happens after the add.
     */
    public static TitleBarLayoutBinding inflateAndAttach(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.title_bar_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
