/*
 * Holds typed references to the views of the card_grid layout: the root ConstraintLayout, an info
 * RelativeLayout, a title TextView, three CardViews and four nested bindings for included
 * sub-layouts. inflate builds the tree from R.layout.card_grid, attaches it to a parent if asked,
 * and passes the root to bind. bind looks up each child by id in a fixed order. It either builds
 * the holder from all of them or throws, naming the first id it could not find.
 */
package app.binding3;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;


public final class CardGridBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Stores the binding built from the child with id card_grid_cloud_content rather than that
     * view, so callers reach the sub-layout's views through it.
     */
    @NonNull
    public final CloudContentBinding cloudContentBinding;

    @NonNull
    public final TextView firstCardTitle;

    @NonNull
    public final CardView firstCard;

    @NonNull
    public final CloudChartBinding cloudChartBinding;

    @NonNull
    public final CardView secondCard;

    @NonNull
    public final CloudHeaderBinding cloudHeaderBinding;

    @NonNull
    public final CardView thirdCard;

    @NonNull
    public final CloudFooterBinding cloudFooterBinding;

    @NonNull
    public final RelativeLayout infoLayout;

    /**
     * Makes no lookups or checks of its own. infoLayout comes second here but is declared last
     * among the fields, so callers other than bind must match arguments by position.
     */
    public CardGridBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout infoLayout, @NonNull CloudContentBinding cloudContentBinding, @NonNull TextView firstCardTitle, @NonNull CardView firstCard, @NonNull CloudChartBinding cloudChartBinding, @NonNull CardView secondCard, @NonNull CloudHeaderBinding cloudHeaderBinding, @NonNull CardView thirdCard, @NonNull CloudFooterBinding cloudFooterBinding) {
        this.rootView = rootView;
        this.infoLayout = infoLayout;
        this.cloudContentBinding = cloudContentBinding;
        this.firstCardTitle = firstCardTitle;
        this.firstCard = firstCard;
        this.cloudChartBinding = cloudChartBinding;
        this.secondCard = secondCard;
        this.cloudHeaderBinding = cloudHeaderBinding;
        this.thirdCard = thirdCard;
        this.cloudFooterBinding = cloudFooterBinding;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardGridBinding bind(@NonNull View rootView) {
        // Each lookup first writes its id here, so when a check fails, id names the view that was
        // missing.
        int id;
        missingId:
        {
            id = R.id.card_grid_info_layout;
            // findChildViewById searches below rootView and returns null when nothing matches. The
            // cast throws ClassCastException if the matching view is not a RelativeLayout.
            RelativeLayout infoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoLayout != null) {
                id = R.id.card_grid_cloud_content;
                View cloudContentBinding = ViewBindings.findChildViewById(rootView, id);
                if (cloudContentBinding != null) {
                    // The sub-binding is built only after its include view has been found.
                    CloudContentBinding cloudContent = CloudContentBinding.bind(cloudContentBinding);
                    id = R.id.card_grid_first_title;
                    TextView firstCardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (firstCardTitle != null) {
                        id = R.id.card_grid_first_card;
                        CardView firstCard = (CardView) ViewBindings.findChildViewById(rootView, id);
                        if (firstCard != null) {
                            id = R.id.card_grid_cloud_chart;
                            View cloudChartBinding = ViewBindings.findChildViewById(rootView, id);
                            if (cloudChartBinding != null) {
                                CloudChartBinding cloudChart = CloudChartBinding.bind(cloudChartBinding);
                                id = R.id.card_grid_second_card;
                                CardView secondCard = (CardView) ViewBindings.findChildViewById(rootView, id);
                                if (secondCard != null) {
                                    id = R.id.card_grid_cloud_header;
                                    View cloudHeaderBinding = ViewBindings.findChildViewById(rootView, id);
                                    if (cloudHeaderBinding != null) {
                                        CloudHeaderBinding cloudHeader = CloudHeaderBinding.bind(cloudHeaderBinding);
                                        id = R.id.card_grid_third_card;
                                        CardView thirdCard = (CardView) ViewBindings.findChildViewById(rootView, id);
                                        if (thirdCard != null) {
                                            id = R.id.card_grid_cloud_footer;
                                            View cloudFooterBinding = ViewBindings.findChildViewById(rootView, id);
                                            if (cloudFooterBinding != null) {
                                                CloudFooterBinding cloudFooter = CloudFooterBinding.bind(cloudFooterBinding);
                                                // Reached only when all nine lookups succeed. The
                                                // cast assumes the inflated root is a
                                                // ConstraintLayout.
                                                return new CardGridBinding((ConstraintLayout) rootView, infoLayout, cloudContent, firstCardTitle, firstCard, cloudChart, secondCard, cloudHeader, thirdCard, cloudFooter);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A failed check skips every later lookup and lands here. For example, if
            // card_grid_first_card is absent, id still holds R.id.card_grid_first_card and the
            // message ends with that resource name.
            break missingId;
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CardGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root layout params from parent without adding it;
        // attaching happens below. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.card_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
