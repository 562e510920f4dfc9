/*
 * Binds the display_add_remote_dev layout. inflate builds it from resources, bind resolves seven
 * children below a ConstraintLayout root, and the constructor stores them as final fields. Besides
 * a RecyclerView and a TitleBar, there are an icon, a LinearLayout container, a title and two more
 * texts. bind stops at the first missing id and reports its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Holds the views of the display_add_remote_dev layout. Every field is set once in the constructor and is
 * never null, because bind builds no instance while any of these views is absent.
 */
public final class RecyclerTitleBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Found under R.id.iv_empty_icon.
     */
    @NonNull
    public final ImageView icon;

    /**
     * Found under R.id.ll_empty_view; the field name and the id differ, so layout edits must keep
     * this id.
     */
    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyText;

    /**
     * Found under R.id.tv_buy_link.
     */
    @NonNull
    public final TextView countText;

    @NonNull
    public final TitleBar titleBar;

    public RecyclerTitleBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon, @NonNull LinearLayout contentContainer, @NonNull TextView titleText, @NonNull RecyclerView recyclerView, @NonNull TextView emptyText, @NonNull TextView countText, @NonNull TitleBar titleBar) {
        this.root = root;
        this.icon = icon;
        this.contentContainer = contentContainer;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.countText = countText;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent form: inflates detached, without parent-derived layout params.
     */
    @NonNull
    public static RecyclerTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because it is dereferenced to add the
     * root.
     */
    @NonNull
    public static RecyclerTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.display_add_remote_dev, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches in the order icon, container, title, list, empty text, count text, then title bar.
     * Example: if tv_title is absent, the icon and container lookups succeed, id becomes
     * R.id.tv_title, and the message names it; later ids are never searched.
     */
    @NonNull
    public static RecyclerTitleBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.iv_empty_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.ll_empty_view;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_empty_desc;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.tv_buy_link;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.title_bar3;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new RecyclerTitleBinding((ConstraintLayout) rootView, icon, contentContainer, titleText,
                    recyclerView, emptyText, countText, titleBar);
        }
        // Resolves the failing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
