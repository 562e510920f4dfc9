/*
 * Binds the information tab layout under a CoordinatorLayout root. An app bar holds a search view
 * and a row of type tabs. A SmartRefreshLayout wraps the article RecyclerView. Separate containers
 * hold the loading view, the empty-list text and the no-network layout. The inflate overloads
 * produce the view and always end in bind, which resolves all ten children in a fixed order. bind
 * throws, naming the first id it cannot find, so the fields are never null after it returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.jaltatia.tpdiscover.ui.widget.IosLikeSearchView;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the information tab: search box and type tabs over the refreshable article list, with loading, empty and no-network states.
 */
public final class FragmentInformationPrimaryBinding implements ViewBinding {
    /**
     * The root is private, so callers reach the coordinator only through getRoot.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * The app bar and the search view and type row inside it make up the header above the
     * scrolling list.
     */
    @NonNull
    public final AppBarLayout informationPrimaryAppBar;

    @NonNull
    public final IosLikeSearchView informationPrimarySearchView;

    @NonNull
    public final LinearLayout informationPrimaryTypeLl;

    /**
     * The refresh layout wraps the RecyclerView; both are required, so code may drive refresh and
     * list updates without null checks.
     */
    @NonNull
    public final SmartRefreshLayout informationPrimaryRefreshLayout;

    @NonNull
    public final RecyclerView informationPrimaryRecyclerView;

    /**
     * The loading and no-network states each have both an outer FrameLayout container and an inner
     * view, and bind requires each of the four separately.
     */
    @NonNull
    public final FrameLayout informationPrimaryLoadingContainer;

    @NonNull
    public final TPLoadingView informationPrimaryLoadingLl;

    /**
     * Although its name ends in Ll, this empty-list view is bound as a TextView.
     */
    @NonNull
    public final TextView informationPrimaryNoItemLl;

    @NonNull
    public final FrameLayout informationPrimaryNoNetworkContainer;

    @NonNull
    public final LinearLayout informationPrimaryNoNetworkLl;

    /**
     * The constructor is private, so bind is the only way to build an instance; that keeps every
     * field resolved and non-null.
     */
    private FragmentInformationPrimaryBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout informationPrimaryAppBar, @NonNull IosLikeSearchView informationPrimarySearchView, @NonNull LinearLayout informationPrimaryTypeLl, @NonNull SmartRefreshLayout informationPrimaryRefreshLayout, @NonNull RecyclerView informationPrimaryRecyclerView, @NonNull FrameLayout informationPrimaryLoadingContainer, @NonNull TPLoadingView informationPrimaryLoadingLl, @NonNull TextView informationPrimaryNoItemLl, @NonNull FrameLayout informationPrimaryNoNetworkContainer, @NonNull LinearLayout informationPrimaryNoNetworkLl) {
        this.rootView = rootView;
        this.informationPrimaryAppBar = informationPrimaryAppBar;
        this.informationPrimarySearchView = informationPrimarySearchView;
        this.informationPrimaryTypeLl = informationPrimaryTypeLl;
        this.informationPrimaryRefreshLayout = informationPrimaryRefreshLayout;
        this.informationPrimaryRecyclerView = informationPrimaryRecyclerView;
        this.informationPrimaryLoadingContainer = informationPrimaryLoadingContainer;
        this.informationPrimaryLoadingLl = informationPrimaryLoadingLl;
        this.informationPrimaryNoItemLl = informationPrimaryNoItemLl;
        this.informationPrimaryNoNetworkContainer = informationPrimaryNoNetworkContainer;
        this.informationPrimaryNoNetworkLl = informationPrimaryNoNetworkLl;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInformationPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInformationPrimaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached; when attachToParent is true, parent must be non-null,
        // or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_information_primary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInformationPrimaryBinding bind(@NonNull View rootView) {
        // id is overwritten before every lookup, so when a break happens it still names the view
        // that could not be found.
        int id;
        // A null lookup breaks out of this block, skipping the return, and execution reaches the
        // throw after it. For example, if information_primary_loading_ll is missing, six lookups
        // succeed, the seventh breaks, and the message names that id.
        missingId:
        {
            id = R.id.information_primary_app_bar;
            // findChildViewById searches below the root and casts the result to the declared type;
            // a view with a matching id but the wrong class throws ClassCastException instead of
            // breaking.
            AppBarLayout informationPrimaryAppBar = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryAppBar == null) {
                break missingId;
            }

            id = R.id.information_primary_search_view;
            IosLikeSearchView informationPrimarySearchView = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimarySearchView == null) {
                break missingId;
            }

            id = R.id.information_primary_type_ll;
            LinearLayout informationPrimaryTypeLl = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryTypeLl == null) {
                break missingId;
            }

            id = R.id.information_primary_refresh_layout;
            SmartRefreshLayout informationPrimaryRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryRefreshLayout == null) {
                break missingId;
            }

            id = R.id.information_primary_recycler_view;
            RecyclerView informationPrimaryRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryRecyclerView == null) {
                break missingId;
            }

            id = R.id.information_primary_loading_container;
            FrameLayout informationPrimaryLoadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryLoadingContainer == null) {
                break missingId;
            }

            id = R.id.information_primary_loading_ll;
            TPLoadingView informationPrimaryLoadingLl = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryLoadingLl == null) {
                break missingId;
            }

            id = R.id.information_primary_no_item_ll;
            TextView informationPrimaryNoItemLl = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryNoItemLl == null) {
                break missingId;
            }

            id = R.id.information_primary_no_network_container;
            FrameLayout informationPrimaryNoNetworkContainer = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryNoNetworkContainer == null) {
                break missingId;
            }

            id = R.id.information_primary_no_network_ll;
            LinearLayout informationPrimaryNoNetworkLl = ViewBindings.findChildViewById(rootView, id);
            if (informationPrimaryNoNetworkLl == null) {
                break missingId;
            }

            // This is reached only after all ten lookups have succeeded; a root that is not a
            // CoordinatorLayout throws ClassCastException here.
            return new FragmentInformationPrimaryBinding((CoordinatorLayout) rootView, informationPrimaryAppBar, informationPrimarySearchView, informationPrimaryTypeLl, informationPrimaryRefreshLayout, informationPrimaryRecyclerView, informationPrimaryLoadingContainer, informationPrimaryLoadingLl, informationPrimaryNoItemLl, informationPrimaryNoNetworkContainer, informationPrimaryNoNetworkLl);
        }
        // getResourceName maps the failing numeric id to its full resource name, so the message
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
