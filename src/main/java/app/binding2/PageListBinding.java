/*
 * Binds the views of the page_list layout to typed fields so callers can reach them without their
 * own lookups. inflate builds the view tree from R.layout.page_list and hands it to bind. bind
 * finds fourteen required child views by id and passes them, with the root, to the constructor. If
 * any of them is missing, bind throws a NullPointerException naming that id. The constructor then
 * finds four more views itself by searching under the root, and makes swipeRefresh the same object
 * as refreshLayout. All fields are final and set once, so a binding always reflects the tree it
 * was built from.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;
import androidx.viewbinding.ViewBindings;

public final class PageListBinding implements ViewBinding {

    /**
     * Root of the inflated layout. getRoot returns it, and the constructor searches under it for
     * the four views that are not passed in.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final View dividerView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout overlayLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    /**
     * Custom title bar from the UI foundation library. It is the last view bind checks, so it is
     * only looked up once all thirteen views before it were found.
     */
    @NonNull
    public final TitleBar titleBar;

    /** The list's pull-to-refresh (refreshLayout). */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * This field and the three after it are not constructor arguments. The constructor fills them
     * with findViewById on rootLayout, and bind applies no missing-view check to them, so their
     * values are whatever that lookup returns.
     */
    @NonNull
    public final TextView installedTab;

    @NonNull
    public final TextView notInstalledTab;

    /** Holds hintText, shown when a tab's list is empty. */
    @NonNull
    public final View hintGroup;

    @NonNull
    public final TextView storageText;

    /**
     * Stores the views bind found, in the order of its argument list. Code that calls this
     * directly should pass views from one inflated page_list tree, because the four extra lookups
     * search only rootLayout.
     */
    public PageListBinding(@NonNull ConstraintLayout rootLayout,
                           @NonNull LinearLayout linearContainer,
                           @NonNull TextView titleText,
                           @NonNull TextView subtitleText,
                           @NonNull ConstraintLayout contentLayout,
                           @NonNull TextView emptyText,
                           @NonNull ConstraintLayout footerLayout,
                           @NonNull TextView actionText,
                           @NonNull TextView hintText,
                           @NonNull SwipeRefreshLayout refreshLayout,
                           @NonNull View dividerView,
                           @NonNull RecyclerView recyclerView,
                           @NonNull RelativeLayout overlayLayout,
                           @NonNull ConstraintLayout bottomLayout,
                           @NonNull TitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.linearContainer = linearContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.emptyText = emptyText;
        this.footerLayout = footerLayout;
        this.actionText = actionText;
        this.hintText = hintText;
        this.refreshLayout = refreshLayout;
        this.dividerView = dividerView;
        this.recyclerView = recyclerView;
        this.overlayLayout = overlayLayout;
        this.bottomLayout = bottomLayout;
        this.titleBar = titleBar;
        // Aliases refreshLayout instead of looking up a second view, so refresh state set through
        // either field affects the same widget.
        this.swipeRefresh = refreshLayout;
        // findViewById searches rootLayout and all of its nested children for this id.
        this.installedTab = rootLayout.findViewById(R.id.installed_tab);
        this.notInstalledTab = rootLayout.findViewById(R.id.not_installed_tab);
        this.hintGroup = rootLayout.findViewById(R.id.hint_group);
        this.storageText = rootLayout.findViewById(R.id.storage_text);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the constructor's first argument, which bind sets to the view it was given, cast
        // to ConstraintLayout.
        return rootLayout;
    }

    @NonNull
    public static PageListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from a container and
        // stays detached. The caller must add it to a hierarchy or set it as content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageListBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup root,
                                          boolean attachToRoot) {
        // The parent is passed with attach set to false so the inflater can still build layout
        // params from root, and attaching is done separately below. Passing true here would make
        // inflate return the parent instead of the page root, which bind needs.
        View rootView = inflater.inflate(R.layout.page_list, root, false);
        // A true attachToRoot needs a non-null root, because addView is called on it directly.
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static PageListBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so when a lookup returns null the nested checks fall
        // through to the throw with that id still set. For example, if linear_container is found
        // but title_text is not, id is R.id.title_text when the message is built.
        int id = R.id.linear_container;
        // findChildViewById searches rootView's descendants and returns null when none matches. A
        // null passes through the cast, but a view of another type under this id would throw
        // ClassCastException.
        LinearLayout linearContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (linearContainer != null) {
            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.subtitle_text;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = R.id.content_layout;
                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        id = R.id.empty_text;
                        TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (emptyText != null) {
                            id = R.id.footer_layout;
                            ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (footerLayout != null) {
                                id = R.id.action_text;
                                TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (actionText != null) {
                                    id = R.id.hint_text;
                                    TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (hintText != null) {
                                        id = R.id.refresh_layout;
                                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (refreshLayout != null) {
                                            id = R.id.divider_view;
                                            View dividerView = ViewBindings.findChildViewById(rootView, id);
                                            if (dividerView != null) {
                                                id = R.id.recycler_view;
                                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                if (recyclerView != null) {
                                                    id = R.id.overlay_layout;
                                                    RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (overlayLayout != null) {
                                                        id = R.id.bottom_layout;
                                                        ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (bottomLayout != null) {
                                                            id = R.id.title_bar;
                                                            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
                                                            if (titleBar != null) {
                                                                // Reached only when all fourteen lookups succeed.
                                                                // rootView itself must be a ConstraintLayout, or
                                                                // this cast throws.
                                                                return new PageListBinding((ConstraintLayout) rootView,
                                                                        linearContainer,
                                                                        titleText,
                                                                        subtitleText,
                                                                        contentLayout,
                                                                        emptyText,
                                                                        footerLayout,
                                                                        actionText,
                                                                        hintText,
                                                                        refreshLayout,
                                                                        dividerView,
                                                                        recyclerView,
                                                                        overlayLayout,
                                                                        bottomLayout,
                                                                        titleBar);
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
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the first view that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
