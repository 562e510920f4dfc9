/*
 * Binds the title_bar_list layout, whose LinearLayout root holds a TitleBar, a SwipeRefreshLayout,
 * icons and text views, plus two included item layouts wrapped in their own IncludedItemBinding.
 * inflate creates the tree from R.layout.title_bar_list and passes it to bind. bind resolves
 * twelve IDs in a fixed order and hands each included root to IncludedItemBinding.bind as soon as
 * it is found. The first missing ID stops the chain and is named in a NullPointerException.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import resources.R;

public final class TitleBarListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView headerText;

    /**
     * These are nested bindings for the two included layouts; views inside each include are
     * reached through them, not through fields of this class.
     */
    @NonNull
    public final IncludedItemBinding itemFirst;

    @NonNull
    public final IncludedItemBinding itemSecond;

    @NonNull
    public final ImageView iconFirst;

    @NonNull
    public final ImageView iconSecond;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView textFirst;

    @NonNull
    public final TextView textSecond;

    /**
     * Argument order follows bind's lookups. Six parameters are TextView and two are
     * IncludedItemBinding, so swapped arguments compile and mislabel views; change this signature
     * together with the call in bind.
     */
    public TitleBarListBinding(@NonNull LinearLayout rootView, @NonNull TextView headerText,
            @NonNull TitleBar titleBar, @NonNull ImageView iconFirst, @NonNull ImageView iconSecond,
            @NonNull TextView textFirst, @NonNull TextView textSecond,
            @NonNull IncludedItemBinding itemFirst, @NonNull IncludedItemBinding itemSecond,
            @NonNull TextView footerText, @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull TextView emptyText, @NonNull TextView statusText) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.titleBar = titleBar;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.itemFirst = itemFirst;
        this.itemSecond = itemSecond;
        this.footerText = footerText;
        this.refreshLayout = refreshLayout;
        this.emptyText = emptyText;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, nothing is attached and the inflater has no parent to take layout
        // parameters from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; when attachToParent is true the view is added below, which
        // needs parent to be non-null.
        View view = inflater.inflate(R.layout.title_bar_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static TitleBarListBinding bind(@NonNull View rootView) {
        // id is reset before each lookup, so after a null result it names the missing view for the
        // error tail.
        int id;
        id = R.id.list_header_text;
        TextView headerText = ViewBindings.findChildViewById(rootView, id);
        if (headerText != null) {
            id = R.id.list_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar != null) {
                id = R.id.list_icon_first;
                ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
                if (iconFirst != null) {
                    id = R.id.list_icon_second;
                    ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
                    if (iconSecond != null) {
                        id = R.id.list_text_first;
                        TextView textFirst = ViewBindings.findChildViewById(rootView, id);
                        if (textFirst != null) {
                            id = R.id.list_text_second;
                            TextView textSecond = ViewBindings.findChildViewById(rootView, id);
                            if (textSecond != null) {
                                id = R.id.list_item_first;
                                // For an include, the ID resolves to the included layout's root
                                // view. It is held as a plain View because its contents are bound
                                // by IncludedItemBinding.bind, not here.
                                View view = ViewBindings.findChildViewById(rootView, id);
                                if (view != null) {
                                    // The nested bind runs immediately, so a failure inside the
                                    // first include surfaces from that call before
                                    // list_item_second or any later ID is looked up.
                                    IncludedItemBinding itemFirst = IncludedItemBinding.bind(view);
                                    id = R.id.list_item_second;
                                    // The same local is reused for the second include's root;
                                    // itemFirst already holds what it needs, so the overwrite
                                    // loses nothing.
                                    view = ViewBindings.findChildViewById(rootView, id);
                                    if (view != null) {
                                        IncludedItemBinding itemSecond = IncludedItemBinding.bind(view);
                                        id = R.id.list_footer_text;
                                        TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                        if (footerText != null) {
                                            id = R.id.list_refresh_layout;
                                            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (refreshLayout != null) {
                                                id = R.id.list_empty_text;
                                                TextView emptyText = ViewBindings.findChildViewById(rootView, id);
                                                if (emptyText != null) {
                                                    id = R.id.list_status_text;
                                                    TextView statusText = ViewBindings.findChildViewById(rootView, id);
                                                    if (statusText != null) {
                                                        // The cast requires a LinearLayout at the top of the
                                                        // layout; otherwise ClassCastException is thrown
                                                        // here.
                                                        return new TitleBarListBinding((LinearLayout) rootView, headerText, titleBar, iconFirst, iconSecond, textFirst, textSecond, itemFirst, itemSecond, footerText, refreshLayout, emptyText, statusText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed lookup at this level; the name comes from getResourceName
        // on the last assigned id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
