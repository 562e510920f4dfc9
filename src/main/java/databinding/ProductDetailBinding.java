/*
 * Binds the product page layout to typed fields: three title-bar icons, the web view, and the
 * loading and no-network containers with their inner views. Both inflate overloads build the tree
 * from product_detail and always route through bind, which looks each of the eight views up below
 * the root in a fixed order. The first one not found stops the lookups and becomes a
 * NullPointerException naming its resource id, so a returned binding never holds a null field.
 * Fields are set once in the private constructor and never change, and the binding keeps no other
 * state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebView;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;

/**
 * Binding for a product page: title bar with back, favourite and share, and the web view with its loading and no-network states.
 */
public final class ProductDetailBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, the ViewBinding accessor; every other field is
     * public and final.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView productDetailBackBtn;

    @NonNull
    public final ImageView productDetailFavorBtn;

    @NonNull
    public final ImageView productDetailShareBtn;

    @NonNull
    public final TPDiscoverWebView productDetailWv;

    @NonNull
    public final FrameLayout productDetailLoadingContainer;

    @NonNull
    public final TPLoadingView productDetailLoadingView;

    @NonNull
    public final FrameLayout productDetailNoNetworkContainer;

    @NonNull
    public final LinearLayout productDetailNoNetworkLl;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private ProductDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView productDetailBackBtn, @NonNull ImageView productDetailFavorBtn, @NonNull ImageView productDetailShareBtn, @NonNull TPDiscoverWebView productDetailWv, @NonNull FrameLayout productDetailLoadingContainer, @NonNull TPLoadingView productDetailLoadingView, @NonNull FrameLayout productDetailNoNetworkContainer, @NonNull LinearLayout productDetailNoNetworkLl) {
        this.rootView = rootView;
        this.productDetailBackBtn = productDetailBackBtn;
        this.productDetailFavorBtn = productDetailFavorBtn;
        this.productDetailShareBtn = productDetailShareBtn;
        this.productDetailWv = productDetailWv;
        this.productDetailLoadingContainer = productDetailLoadingContainer;
        this.productDetailLoadingView = productDetailLoadingView;
        this.productDetailNoNetworkContainer = productDetailNoNetworkContainer;
        this.productDetailNoNetworkLl = productDetailNoNetworkLl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's layout_width and layout_height are not turned into layout
        // params, so use the three-argument overload when the view will go into a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; adding is done below, so attachToParent
        // true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.product_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the missing view; for
        // example, if the favourite button is absent, id is product_detail_favor_btn and the back
        // button found just before is discarded.
        int id;
        missingId:
        {
            id = R.id.product_detail_back_btn;
            // findChildViewById searches only the root's descendants, never the root itself.
            ImageView productDetailBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (productDetailBackBtn == null) {
                break missingId;
            }

            id = R.id.product_detail_favor_btn;
            ImageView productDetailFavorBtn = ViewBindings.findChildViewById(rootView, id);
            if (productDetailFavorBtn == null) {
                break missingId;
            }

            id = R.id.product_detail_share_btn;
            ImageView productDetailShareBtn = ViewBindings.findChildViewById(rootView, id);
            if (productDetailShareBtn == null) {
                break missingId;
            }

            id = R.id.product_detail_wv;
            TPDiscoverWebView productDetailWv = ViewBindings.findChildViewById(rootView, id);
            if (productDetailWv == null) {
                break missingId;
            }

            id = R.id.product_detail_loading_container;
            FrameLayout productDetailLoadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (productDetailLoadingContainer == null) {
                break missingId;
            }

            id = R.id.product_detail_loading_view;
            TPLoadingView productDetailLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (productDetailLoadingView == null) {
                break missingId;
            }

            id = R.id.product_detail_no_network_container;
            FrameLayout productDetailNoNetworkContainer = ViewBindings.findChildViewById(rootView, id);
            if (productDetailNoNetworkContainer == null) {
                break missingId;
            }

            id = R.id.product_detail_no_network_ll;
            LinearLayout productDetailNoNetworkLl = ViewBindings.findChildViewById(rootView, id);
            if (productDetailNoNetworkLl == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here, after all eight lookups have passed.
            return new ProductDetailBinding((LinearLayout) rootView, productDetailBackBtn, productDetailFavorBtn, productDetailShareBtn, productDetailWv, productDetailLoadingContainer, productDetailLoadingView, productDetailNoNetworkContainer, productDetailNoNetworkLl);
        }
        // getResourceName gives the full name in the form package:type/entry, so the message pins
        // down the exact id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
