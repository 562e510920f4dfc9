/*
 * Gives typed access to an article detail page from the layout information_detail. The page has a
 * title bar with back and more icons, a progress bar, a web view, loading and no-network overlays,
 * and a bottom bar container holding an included bottom bar. inflate builds the layout and passes
 * the root to bind. bind resolves eleven ids in order, stops at the first missing one and throws
 * naming it. The included bottom bar is exposed not as a view but as its own
 * CommonBottomBarBinding, built from the found view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebView;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;

/**
 * Binding for an article page: title bar with back and more, progress bar, web view with loading and no-network states, and the bottom bar.
 */
public final class InformationDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout informationDetailTitleBar;

    @NonNull
    public final ImageView informationDetailBackIv;

    @NonNull
    public final ImageView informationDetailMoreIv;

    @NonNull
    public final ProgressBar informationDetailPrgbar;

    @NonNull
    public final TPDiscoverWebView informationDetailWv;

    @NonNull
    public final FrameLayout informationDetailLoadingContainer;

    @NonNull
    public final TPLoadingView informationDetailLoadingView;

    @NonNull
    public final FrameLayout informationDetailNoNetworkContainer;

    @NonNull
    public final TextView informationDetailNoNetworkLl;

    @NonNull
    public final FrameLayout informationDetailBottomBarLayout;

    /**
     * Nested binding whose root is the view found under information_detail_bottom_bar; the bottom
     * bar's children are reached through its fields.
     */
    @NonNull
    public final CommonBottomBarBinding informationDetailBottomBar;

    /**
     * Private; only bind creates instances, after all lookups succeed.
     */
    private InformationDetailBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout informationDetailTitleBar, @NonNull ImageView informationDetailBackIv, @NonNull ImageView informationDetailMoreIv, @NonNull ProgressBar informationDetailPrgbar, @NonNull TPDiscoverWebView informationDetailWv, @NonNull FrameLayout informationDetailLoadingContainer, @NonNull TPLoadingView informationDetailLoadingView, @NonNull FrameLayout informationDetailNoNetworkContainer, @NonNull TextView informationDetailNoNetworkLl, @NonNull FrameLayout informationDetailBottomBarLayout, @NonNull CommonBottomBarBinding informationDetailBottomBar) {
        this.rootView = rootView;
        this.informationDetailTitleBar = informationDetailTitleBar;
        this.informationDetailBackIv = informationDetailBackIv;
        this.informationDetailMoreIv = informationDetailMoreIv;
        this.informationDetailPrgbar = informationDetailPrgbar;
        this.informationDetailWv = informationDetailWv;
        this.informationDetailLoadingContainer = informationDetailLoadingContainer;
        this.informationDetailLoadingView = informationDetailLoadingView;
        this.informationDetailNoNetworkContainer = informationDetailNoNetworkContainer;
        this.informationDetailNoNetworkLl = informationDetailNoNetworkLl;
        this.informationDetailBottomBarLayout = informationDetailBottomBarLayout;
        this.informationDetailBottomBar = informationDetailBottomBar;
    }

    /**
     * rootView is private, so this is the only way to reach the root.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InformationDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InformationDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root for bind. Attaching is done by hand, and
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.information_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InformationDetailBinding bind(@NonNull View rootView) {
        // Kept outside the block so the error path can name the id that failed.
        int id;
        missingId:
        {
            // Title bar views come first. If both the title bar and the web view are missing, only
            // information_detail_title_bar is reported.
            id = R.id.information_detail_title_bar;
            FrameLayout informationDetailTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailTitleBar == null) {
                break missingId;
            }

            id = R.id.information_detail_back_iv;
            ImageView informationDetailBackIv = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailBackIv == null) {
                break missingId;
            }

            id = R.id.information_detail_more_iv;
            ImageView informationDetailMoreIv = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailMoreIv == null) {
                break missingId;
            }

            id = R.id.information_detail_prgbar;
            ProgressBar informationDetailPrgbar = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailPrgbar == null) {
                break missingId;
            }

            id = R.id.information_detail_wv;
            TPDiscoverWebView informationDetailWv = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailWv == null) {
                break missingId;
            }

            id = R.id.information_detail_loading_container;
            FrameLayout informationDetailLoadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailLoadingContainer == null) {
                break missingId;
            }

            id = R.id.information_detail_loading_view;
            TPLoadingView informationDetailLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailLoadingView == null) {
                break missingId;
            }

            id = R.id.information_detail_no_network_container;
            FrameLayout informationDetailNoNetworkContainer = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailNoNetworkContainer == null) {
                break missingId;
            }

            // The view under this id must be a TextView; another type fails with
            // ClassCastException at this assignment rather than the missing-view error.
            id = R.id.information_detail_no_network_ll;
            TextView informationDetailNoNetworkLl = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailNoNetworkLl == null) {
                break missingId;
            }

            id = R.id.information_detail_bottom_bar_layout;
            FrameLayout informationDetailBottomBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailBottomBarLayout == null) {
                break missingId;
            }

            id = R.id.information_detail_bottom_bar;
            // Looked up as a plain View because it is handed to CommonBottomBarBinding.bind next
            // rather than stored directly.
            View informationDetailBottomBarView = ViewBindings.findChildViewById(rootView, id);
            if (informationDetailBottomBarView == null) {
                break missingId;
            }
            // Only the absence of this view is checked here. Nothing here catches an exception
            // from CommonBottomBarBinding.bind, so any it throws propagates out of this bind.
            CommonBottomBarBinding informationDetailBottomBar = CommonBottomBarBinding.bind(informationDetailBottomBarView);

            // The root is cast to LinearLayout only after every lookup and the nested bind have
            // succeeded.
            return new InformationDetailBinding((LinearLayout) rootView, informationDetailTitleBar, informationDetailBackIv, informationDetailMoreIv, informationDetailPrgbar, informationDetailWv, informationDetailLoadingContainer, informationDetailLoadingView, informationDetailNoNetworkContainer, informationDetailNoNetworkLl, informationDetailBottomBarLayout, informationDetailBottomBar);
        }
        // getResourceName yields package:id/name, for example ending in
        // id/information_detail_loading_view when the loading view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
