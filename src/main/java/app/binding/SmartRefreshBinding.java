/*
 * Binds the smart_refresh layout, whose RelativeLayout root holds text and image views under ids
 * such as discover_title_tv and discover_empty_iv, a LinearLayout, a SmartRefreshLayout and a
 * RecyclerView. inflate creates the tree and passes it to bind. bind finds each child by id and
 * throws a NullPointerException naming the first id not found. One field is not looked up at all
 * but set to the root itself, so two fields of a bound object share one view.
 */
package app.binding;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SmartRefreshBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final TextView footerText;

    /**
     * Not a separate child: bind fills it with the root view itself, so in a binding from bind it
     * is the same object as rootLayout and as getRoot.
     */
    @NonNull
    public final RelativeLayout innerLayout;

    /**
     * The pull-to-refresh container from the SmartRefreshLayout library, found under
     * discover_refresh_layout.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView itemList;

    public SmartRefreshBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView primaryText,
            @NonNull TextView secondaryText, @NonNull ImageView iconImage,
            @NonNull LinearLayout actionLayout, @NonNull TextView footerText,
            @NonNull RelativeLayout innerLayout, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView itemList) {
        this.rootLayout = rootLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.iconImage = iconImage;
        this.actionLayout = actionLayout;
        this.footerText = footerText;
        this.innerLayout = innerLayout;
        this.refreshLayout = refreshLayout;
        this.itemList = itemList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SmartRefreshBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.smart_refresh, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SmartRefreshBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.discover_title_tv;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.discover_empty_tv;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = R.id.discover_empty_iv;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.discover_empty_layout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.discover_add_tv;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // No lookup happens here, so there is no id to record and no miss possible; a root
            // that is not a RelativeLayout fails at this cast with a ClassCastException before the
            // refresh layout is searched.
            RelativeLayout innerLayout = (RelativeLayout) rootView;

            id = R.id.discover_refresh_layout;
            // Searched below the root like the other children, so it is found even when nested;
            // the RecyclerView after it is located by the same search.
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.discover_device_list;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            // The root appears twice in this call, once as rootLayout and once through
            // innerLayout.
            return new SmartRefreshBinding((RelativeLayout) rootView, primaryText, secondaryText,
                    iconImage, actionLayout, footerText, innerLayout, refreshLayout, itemList);
        }
        // id holds whichever lookup failed last; innerLayout never sets it, so the name is always
        // one of the searched ids.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
