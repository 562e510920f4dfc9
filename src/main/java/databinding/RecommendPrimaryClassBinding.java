/*
 * Binds the recommended page layout to sixteen typed views: the refresh layout and content
 * container, the carousel with its indicator and view-more link, the video section, the
 * information section with its favourites entry, and the loading and no-network overlays. Both
 * inflate overloads build the tree and pass it to bind, which looks all sixteen up below a
 * FrameLayout root in a fixed order. The first miss ends the block and is thrown as a
 * NullPointerException with that id's resource name, so a returned binding has no null field.
 * Fields are final and set once by the private constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the recommended page: product carousel with its indicator, videos, popular articles, and the loading and no-network states.
 */
public final class RecommendPrimaryClassBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final RecyclerView carouselRecycler;

    @NonNull
    public final LinearLayout indicatorContainer;

    /**
     * Typed only as View, so bind accepts any view class under indicator_view; callers must cast
     * it themselves if they need a specific widget.
     */
    @NonNull
    public final View indicatorView;

    @NonNull
    public final TextView viewMore;

    @NonNull
    public final TextView videoSectionTitle;

    @NonNull
    public final TextView videoSectionAction;

    @NonNull
    public final RecyclerView videoRecycler;

    @NonNull
    public final TextView informationHeader;

    @NonNull
    public final TextView favoriteEntry;

    @NonNull
    public final RecyclerView informationRecycler;

    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final TPLoadingView loadingView;

    @NonNull
    public final FrameLayout noNetworkContainer;

    @NonNull
    public final LinearLayout noNetworkIv;

    /**
     * Private so instances come only from bind, after every view has been found.
     */
    private RecommendPrimaryClassBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout contentContainer, @NonNull RecyclerView carouselRecycler, @NonNull LinearLayout indicatorContainer, @NonNull View indicatorView, @NonNull TextView viewMore, @NonNull TextView videoSectionTitle, @NonNull TextView videoSectionAction, @NonNull RecyclerView videoRecycler, @NonNull TextView informationHeader, @NonNull TextView favoriteEntry, @NonNull RecyclerView informationRecycler, @NonNull FrameLayout loadingContainer, @NonNull TPLoadingView loadingView, @NonNull FrameLayout noNetworkContainer, @NonNull LinearLayout noNetworkIv) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.contentContainer = contentContainer;
        this.carouselRecycler = carouselRecycler;
        this.indicatorContainer = indicatorContainer;
        this.indicatorView = indicatorView;
        this.viewMore = viewMore;
        this.videoSectionTitle = videoSectionTitle;
        this.videoSectionAction = videoSectionAction;
        this.videoRecycler = videoRecycler;
        this.informationHeader = informationHeader;
        this.favoriteEntry = favoriteEntry;
        this.informationRecycler = informationRecycler;
        this.loadingContainer = loadingContainer;
        this.loadingView = loadingView;
        this.noNetworkContainer = noNetworkContainer;
        this.noNetworkIv = noNetworkIv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendPrimaryClassBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's declared size is not turned into layout params; use the
        // three-argument overload for a view that goes into a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecommendPrimaryClassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; adding is done by hand below, so true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.recommend_primary_class, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecommendPrimaryClassBinding bind(@NonNull View rootView) {
        // Holds the id in progress; for example, with refresh_layout and content_container present
        // but carousel_recycler missing, the first two are discarded and id names
        // carousel_recycler.
        int id;
        missingId:
        {
            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.content_container;
            // The lookups all start from the root, so the carousel and the sections are found at
            // any depth, and bind does not check that they sit inside this container.
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.carousel_recycler;
            RecyclerView carouselRecycler = ViewBindings.findChildViewById(rootView, id);
            if (carouselRecycler == null) {
                break missingId;
            }

            id = R.id.indicator_container;
            LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (indicatorContainer == null) {
                break missingId;
            }

            id = R.id.indicator_view;
            // The generic lookup's type follows the assignment; here it is View, so any class
            // passes, while the typed locals elsewhere throw ClassCastException if the view under
            // that id has another class.
            View indicatorView = ViewBindings.findChildViewById(rootView, id);
            if (indicatorView == null) {
                break missingId;
            }

            id = R.id.view_more;
            TextView viewMore = ViewBindings.findChildViewById(rootView, id);
            if (viewMore == null) {
                break missingId;
            }

            id = R.id.video_section_title;
            TextView videoSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (videoSectionTitle == null) {
                break missingId;
            }

            id = R.id.video_section_action;
            TextView videoSectionAction = ViewBindings.findChildViewById(rootView, id);
            if (videoSectionAction == null) {
                break missingId;
            }

            id = R.id.video_recycler;
            RecyclerView videoRecycler = ViewBindings.findChildViewById(rootView, id);
            if (videoRecycler == null) {
                break missingId;
            }

            id = R.id.information_header;
            TextView informationHeader = ViewBindings.findChildViewById(rootView, id);
            if (informationHeader == null) {
                break missingId;
            }

            id = R.id.favorite_entry;
            TextView favoriteEntry = ViewBindings.findChildViewById(rootView, id);
            if (favoriteEntry == null) {
                break missingId;
            }

            id = R.id.information_recycler;
            RecyclerView informationRecycler = ViewBindings.findChildViewById(rootView, id);
            if (informationRecycler == null) {
                break missingId;
            }

            id = R.id.loading_container;
            // The overlays are looked up after the content views, so a missing overlay is reported
            // only when every content view exists.
            FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.loading_view;
            TPLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.no_network_container;
            FrameLayout noNetworkContainer = ViewBindings.findChildViewById(rootView, id);
            if (noNetworkContainer == null) {
                break missingId;
            }

            id = R.id.no_network_iv;
            LinearLayout noNetworkIv = ViewBindings.findChildViewById(rootView, id);
            if (noNetworkIv == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root, or it throws ClassCastException after all
            // sixteen lookups have passed.
            return new RecommendPrimaryClassBinding((FrameLayout) rootView, refreshLayout, contentContainer, carouselRecycler, indicatorContainer, indicatorView, viewMore, videoSectionTitle, videoSectionAction, videoRecycler, informationHeader, favoriteEntry, informationRecycler, loadingContainer, loadingView, noNetworkContainer, noNetworkIv);
        }
        // Reached only through a break; the local String can reuse the label's name because labels
        // have their own namespace in Java.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
