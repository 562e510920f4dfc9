/*
 * Binds the share_main layout, whose root is a ConstraintLayout. bind looks up twelve required
 * children: two tabs, each made of an indicator ImageView, a RelativeLayout, and two TextViews,
 * then a bottom LinearLayout, a TitleBar, a ViewPager and a plain View. Lookups run in a fixed
 * order, and the first missing ID stops bind with a NullPointerException that names it. Field
 * names differ from IDs. For example, overlay is the view at v_share_main_tab_divider and topImage
 * is the view at iv_share_main_my_indicator. The root is cast last, after every child is found.
 */
package app.ui.binding3;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ConstraintLayout with two image/text cards, a LinearLayout row,
 * a TitleBar, a ViewPager and an overlay view.
 */
public final class ViewPagerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * The first tab's indicator image, found at iv_share_main_my_indicator.
     */
    @NonNull
    public final ImageView topImage;

    @NonNull
    public final RelativeLayout firstCard;

    @NonNull
    public final TextView firstTitle;

    @NonNull
    public final TextView firstText;

    /**
     * The second tab's indicator image, found at iv_share_main_friend_indicator.
     */
    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final RelativeLayout secondCard;

    @NonNull
    public final TextView secondTitle;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final View overlay;

    /**
     * Thirteen parameters, given in field order. bind passes its locals positionally in the same
     * order, so reordering one side without the other swaps same-typed views with no compile
     * error, for example firstTitle and firstText.
     */
    public ViewPagerBinding(@NonNull ConstraintLayout root,
                            @NonNull ImageView topImage,
                            @NonNull RelativeLayout firstCard,
                            @NonNull TextView firstTitle,
                            @NonNull TextView firstText,
                            @NonNull ImageView secondImage,
                            @NonNull RelativeLayout secondCard,
                            @NonNull TextView secondTitle,
                            @NonNull TextView secondText,
                            @NonNull LinearLayout bottomRow,
                            @NonNull TitleBar titleBar,
                            @NonNull ViewPager pager,
                            @NonNull View overlay) {
        this.root = root;
        this.topImage = topImage;
        this.firstCard = firstCard;
        this.firstTitle = firstTitle;
        this.firstText = firstText;
        this.secondImage = secondImage;
        this.secondCard = secondCard;
        this.secondTitle = secondTitle;
        this.secondText = secondText;
        this.bottomRow = bottomRow;
        this.titleBar = titleBar;
        this.pager = pager;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated unattached and added only when attachToParent is true; that
        // case needs a non-null parent.
        View root = inflater.inflate(R.layout.share_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPagerBinding bind(@NonNull View rootView) {
        int id;
        // Views for the first tab come first, then the second tab, then bottomRow, titleBar, pager
        // and overlay.
        id = R.id.iv_share_main_my_indicator;
        ImageView topImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (topImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The first tab's RelativeLayout is rl_share_main_my_share_tab; its TextViews are
        // tv_share_main_my_share and tv_share_main_start_share.
        id = R.id.rl_share_main_my_share_tab;
        RelativeLayout firstCard = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (firstCard == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_share_main_my_share;
        TextView firstTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (firstTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_share_main_start_share;
        TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_share_main_friend_indicator;
        ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (secondImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The second tab's RelativeLayout is rl_share_main_friend_tab; its TextViews are
        // tv_share_main_friend and tv_share_main_import_link.
        id = R.id.rl_share_main_friend_tab;
        RelativeLayout secondCard = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (secondCard == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_share_main_friend;
        TextView secondTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (secondTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_share_main_import_link;
        TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // bottomRow is the LinearLayout at ll_share_main_bottom.
        id = R.id.ll_share_main_bottom;
        LinearLayout bottomRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomRow == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.title_bar_share_main;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The view at viewpager_share_main must be an androidx ViewPager. bind sets no adapter.
        id = R.id.viewpager_share_main;
        ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
        if (pager == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // overlay stays an uncast View, so any widget type at v_share_main_tab_divider is
        // accepted.
        id = R.id.v_share_main_tab_divider;
        View overlay = ViewBindings.findChildViewById(rootView, id);
        if (overlay == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the layout root is not a ConstraintLayout. The arguments
        // follow the constructor order.
        return new ViewPagerBinding((ConstraintLayout) rootView,
                topImage,
                firstCard,
                firstTitle,
                firstText,
                secondImage,
                secondCard,
                secondTitle,
                secondText,
                bottomRow,
                titleBar,
                pager,
                overlay);
    }
}
