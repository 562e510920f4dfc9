/*
 * Gives typed access to a titled list page under a ConstraintLayout: two text views, a
 * RecyclerView, a title bar and a RelativeLayout. inflate builds the page from
 * R.layout.titled_list_page and always finishes in bind. bind looks the five children up in a
 * fixed order and throws if any is missing. Callers that already hold the inflated view can call
 * bind directly.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.TitleBar;

public final class ListPageBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RecyclerView itemList;
    public final TitleBar titleBar;
    public final RelativeLayout emptyLayout;

    public ListPageBinding(
            final ConstraintLayout root, final TextView titleText, final TextView subtitleText, final RecyclerView itemList,
            final TitleBar titleBar, final RelativeLayout emptyLayout
    ) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.itemList = itemList;
        this.titleBar = titleBar;
        this.emptyLayout = emptyLayout;
    }

    public static ListPageBinding bind(final View view) {
        // The field named titleText is filled from the view with id cruise_count, and subtitleText
        // from cruise_clear. id follows each lookup, so the thrown message names the first id that
        // was not found.
        int id = R.id.cruise_count;
        final TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.cruise_clear;
            final TextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) {
                id = R.id.recycler_list;
                final RecyclerView itemList = ViewBindings.findChildViewById(view, id);
                if (itemList != null) {
                    id = R.id.title_bar;
                    final TitleBar titleBar = ViewBindings.findChildViewById(view, id);
                    if (titleBar != null) {
                        id = R.id.empty_layout;
                        final RelativeLayout emptyLayout = ViewBindings.findChildViewById(view, id);
                        if (emptyLayout != null) {
                            return new ListPageBinding((ConstraintLayout) view, titleText, subtitleText, itemList, titleBar, emptyLayout);
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name. If the list is absent, for
        // example, the message ends in id/recycler_list.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ListPageBinding inflate(final LayoutInflater layoutInflater) {
        // No parent is given, so the root gets no layout params from a parent and is left
        // unattached.
        return inflate(layoutInflater, null, false);
    }

    public static ListPageBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        // Inflating against viewGroup with attachToRoot false lets the inflater build layout
        // params from that parent without adding the view. attachToParent then decides whether
        // addView runs. Passing true with a null viewGroup throws at addView.
        final View inflate = layoutInflater.inflate(R.layout.titled_list_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
