/*
 * Binds a search view to public typed fields: a ConstraintLayout root with a TitleBar, two text
 * views, a search edit field, an icon, a RelativeLayout and a RecyclerView. inflate builds the
 * tree from LayoutIds.searchLayout and delegates to bind, which resolves the seven children
 * through ViewIds in a fixed order. A missing child aborts binding with a NullPointerException
 * naming its resource.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.TPSearchEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;

import app.motor.LayoutIds;
import app.motor.ViewIds;

public final class SearchLayoutBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final RelativeLayout filterLayout;
    public final TextView emptyText;
    public final RecyclerView resultList;
    public final ImageView searchIcon;
    public final TPSearchEditTextCombine searchEditText;
    public final TextView titleText;
    public final TitleBar titleBar;

    public SearchLayoutBinding(ConstraintLayout root, TextView titleText,
            TPSearchEditTextCombine searchEditText, ImageView searchIcon, RelativeLayout filterLayout, TextView emptyText,
            RecyclerView resultList,  TitleBar titleBar) {
        this.root = root;
        this.filterLayout = filterLayout;
        this.emptyText = emptyText;
        this.resultList = resultList;
        this.searchIcon = searchIcon;
        this.searchEditText = searchEditText;
        this.titleText = titleText;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }


    public static SearchLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated root rather than parent, while a non-null parent
        // still supplies layout params. Attachment is done by hand, so parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(LayoutIds.searchLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    /**
     * The first missing child stops the lookups and is reported, e.g. without the filter layout
     * the message names ViewIds.filterLayout and emptyText is never searched. The ConstraintLayout
     * cast runs only after all seven children are found.
     */
    public static SearchLayoutBinding bind(View rootView) {
        // Assigned inline by every lookup, and by the first one unconditionally, so at the throw
        // it holds the id of the lookup that failed.
        int id;
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.searchTitleText);
        if (titleText != null) {
            TPSearchEditTextCombine searchEditText = ViewBindings.findChildViewById(rootView, id = ViewIds.searchEditText);
            if (searchEditText != null) {
                ImageView searchIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.searchIcon);
                if (searchIcon != null) {
                    RelativeLayout filterLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.filterLayout);
                    if (filterLayout != null) {
                        TextView emptyText = ViewBindings.findChildViewById(rootView, id = ViewIds.emptyText);
                        if (emptyText != null) {
                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id = ViewIds.resultList);
                            if (recyclerView != null) {
                                TitleBar titleBar = ViewBindings.findChildViewById(rootView, id = ViewIds.searchTitleBar);
                                if (titleBar != null) {
                                    // The local recyclerView becomes the resultList field.
                                    // Arguments follow the constructor's order, not the field
                                    // order.
                                    return new SearchLayoutBinding((ConstraintLayout) rootView, titleText, searchEditText, searchIcon,
                                            filterLayout, emptyText, recyclerView, titleBar);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
