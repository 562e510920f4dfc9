/*
 * Binds the product list layout, rooted in a DrawerLayout, to typed fields for the title bar, the
 * search box, the product list with its loading, empty-filter and no-network views, and the drawer
 * with its tag list and reset and confirm buttons. Both inflate overloads build the tree and hand
 * it to bind, which takes the drawer from the root itself and then looks up sixteen descendants in
 * a fixed order. The first lookup that returns null ends the block and is thrown as a
 * NullPointerException naming that id, so a returned binding never has a null field. All fields
 * are final and set once by the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.IosLikeSearchView;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;

/**
 * Binding for a product class's list: title bar with back, search and filter, the search box, the list with its loading, empty and no-network states, and the filter drawer.
 */
public final class ProductListBinding implements ViewBinding {
    /**
     * After bind this is the same object as drawerLayout; getRoot returns it typed as
     * DrawerLayout.
     */
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Points at the root view, not a child, so drawer calls made through it act on the whole page.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView searchButton;

    @NonNull
    public final ImageView filterIcon;

    @NonNull
    public final IosLikeSearchView searchView;

    @NonNull
    public final RecyclerView productRecyclerView;

    @NonNull
    public final FrameLayout productListLoadingContainer;

    @NonNull
    public final TPLoadingView productListLoadingView;

    @NonNull
    public final LinearLayout productListFilterNoItemLl;

    @NonNull
    public final FrameLayout productListNoNetworkContainer;

    @NonNull
    public final LinearLayout productListNoNetworkLl;

    @NonNull
    public final LinearLayout drawerContent;

    @NonNull
    public final RecyclerView tagRecyclerView;

    @NonNull
    public final TextView resetButton;

    @NonNull
    public final TextView confirmButton;

    /**
     * Private so every instance comes from bind with all its views already found.
     */
    private ProductListBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout titleBar, @NonNull ImageView backButton, @NonNull TextView titleText, @NonNull ImageView searchButton, @NonNull ImageView filterIcon, @NonNull IosLikeSearchView searchView, @NonNull RecyclerView productRecyclerView, @NonNull FrameLayout productListLoadingContainer, @NonNull TPLoadingView productListLoadingView, @NonNull LinearLayout productListFilterNoItemLl, @NonNull FrameLayout productListNoNetworkContainer, @NonNull LinearLayout productListNoNetworkLl, @NonNull LinearLayout drawerContent, @NonNull RecyclerView tagRecyclerView, @NonNull TextView resetButton, @NonNull TextView confirmButton) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.titleBar = titleBar;
        this.backButton = backButton;
        this.titleText = titleText;
        this.searchButton = searchButton;
        this.filterIcon = filterIcon;
        this.searchView = searchView;
        this.productRecyclerView = productRecyclerView;
        this.productListLoadingContainer = productListLoadingContainer;
        this.productListLoadingView = productListLoadingView;
        this.productListFilterNoItemLl = productListFilterNoItemLl;
        this.productListNoNetworkContainer = productListNoNetworkContainer;
        this.productListNoNetworkLl = productListNoNetworkLl;
        this.drawerContent = drawerContent;
        this.tagRecyclerView = tagRecyclerView;
        this.resetButton = resetButton;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductListBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root's layout_width and layout_height are not turned into layout
        // params, so use the three-argument overload when the view goes into a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout params from it, with false so the view is
        // not added yet; addView below does that only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.product_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductListBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup so the code after the block can name whichever view
        // was missing.
        int id;
        missingId:
        {
            id = R.id.drawer_layout;
            // No lookup for the drawer: the root itself is cast, so the layout's root must be a
            // DrawerLayout or this line throws ClassCastException before any child is checked.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.title_bar;
            // Each lookup searches the whole tree below the root, so a view only has to be a
            // descendant somewhere, not a direct child.
            LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.search_button;
            ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            id = R.id.filter_icon;
            ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
            if (filterIcon == null) {
                break missingId;
            }

            id = R.id.search_view;
            IosLikeSearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                // If the search box is missing, the five title-bar views already found are
                // discarded and the error names search_view.
                break missingId;
            }

            id = R.id.product_recycler_view;
            RecyclerView productRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (productRecyclerView == null) {
                break missingId;
            }

            id = R.id.product_list_loading_container;
            FrameLayout productListLoadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (productListLoadingContainer == null) {
                break missingId;
            }

            id = R.id.product_list_loading_view;
            TPLoadingView productListLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (productListLoadingView == null) {
                break missingId;
            }

            id = R.id.product_list_filter_no_item_ll;
            LinearLayout productListFilterNoItemLl = ViewBindings.findChildViewById(rootView, id);
            if (productListFilterNoItemLl == null) {
                break missingId;
            }

            id = R.id.product_list_no_network_container;
            FrameLayout productListNoNetworkContainer = ViewBindings.findChildViewById(rootView, id);
            if (productListNoNetworkContainer == null) {
                break missingId;
            }

            id = R.id.product_list_no_network_ll;
            LinearLayout productListNoNetworkLl = ViewBindings.findChildViewById(rootView, id);
            if (productListNoNetworkLl == null) {
                break missingId;
            }

            id = R.id.drawer_content;
            // The drawer panel and its tag list, reset and confirm buttons are looked up from the
            // root like the rest, so bind does not check that they sit inside the drawer panel.
            LinearLayout drawerContent = ViewBindings.findChildViewById(rootView, id);
            if (drawerContent == null) {
                break missingId;
            }

            id = R.id.tag_recycler_view;
            RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (tagRecyclerView == null) {
                break missingId;
            }

            id = R.id.reset_button;
            TextView resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as drawerLayout, so both fields refer to
            // the same object.
            return new ProductListBinding((DrawerLayout) rootView, drawerLayout, titleBar, backButton, titleText, searchButton, filterIcon, searchView, productRecyclerView, productListLoadingContainer, productListLoadingView, productListFilterNoItemLl, productListNoNetworkContainer, productListNoNetworkLl, drawerContent, tagRecyclerView, resetButton, confirmButton);
        }
        // Reached only through a break; the local String can share the label's name because Java
        // keeps labels in their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
