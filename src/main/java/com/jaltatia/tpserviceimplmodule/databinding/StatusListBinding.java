/*
 * Holds the views of the flow-card service page. inflate creates the layout and hands its root to
 * bind, which casts it and passes it to the private constructor. The constructor wraps two
 * containers in nested bindings, Status and Card, and looks up the other views from the page root.
 * Card resolves its children only inside its own container, while Status keeps just the container
 * itself. All lookups happen once, at construction.
 */
package com.jaltatia.tpserviceimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_flow_card_service: the flow-card service page (the card with its status,
 * ICCID, remaining flow and actions, the package/bag/order rows, the menu list, tips, footer and
 * bottom bar). app.binding3.StatusListBinding, the name the page imported, holds another status
 * list's views.
 */
public final class StatusListBinding implements ViewBinding {
    /**
     * Page root, the start of every lookup and the value returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Wraps the container with id flow_card_status_layout.
     */
    @NonNull
    public final Status statusBinding;
    /**
     * Wraps the container with id flow_card_card_layout.
     */
    @NonNull
    public final Card emptyBinding;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;
    /**
     * Holds the view with id flow_card_tips_layout.
     */
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final LinearLayout bottomLayout;

    private StatusListBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Both containers must be in the layout. Status only stores its root, but Card calls
        // findViewById on its container at once.
        statusBinding = new Status(rootView.findViewById(R.id.flow_card_status_layout));
        emptyBinding = new Card(rootView.findViewById(R.id.flow_card_card_layout));
        titleText = rootView.findViewById(R.id.flow_card_title_tv);
        subtitleText = rootView.findViewById(R.id.flow_card_subtitle_tv);
        // The binding only finds the list; it sets no adapter or layout manager on it.
        recyclerView = rootView.findViewById(R.id.flow_card_menu_rv);
        emptyText = rootView.findViewById(R.id.flow_card_empty_tv);
        linearLayout = rootView.findViewById(R.id.flow_card_tips_layout);
        footerLayout = rootView.findViewById(R.id.flow_card_footer_layout);
        footerText = rootView.findViewById(R.id.flow_card_footer_tv);
        bottomContainer = rootView.findViewById(R.id.flow_card_bottom_container);
        bottomLayout = rootView.findViewById(R.id.flow_card_bottom_layout);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatusListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the parent, if given, can supply layout params;
        // attaching follows only on request.
        View root = inflater.inflate(R.layout.cloudsvc_flow_card_service, parent, false);
        // addView is called on parent, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatusListBinding bind(@NonNull View view) {
        // The view must be a LinearLayout, or the cast throws ClassCastException.
        return new StatusListBinding((LinearLayout) view);
    }

    /** The loading-status row. */
    public static final class Status implements ViewBinding {
        @NonNull
        private final View root;


        /**
         * Looks up no children, so any view inside this container is reached through getRoot.
         */
        Status(@NonNull View root) {
            this.root = root;

        }

        @NonNull
        @Override
        public View getRoot() {
            return root;
        }
    }

    /** The flow card: status, ICCID, remaining flow, actions and package rows. */
    public static final class Card implements ViewBinding {
        @NonNull
        private final View root;
        @NonNull
        public final LinearLayout statusBackground;
        @NonNull
        public final ImageView cardIcon;
        @NonNull
        public final TextView cardTitleText;
        @NonNull
        public final TextView statusText;
        @NonNull
        public final TextView iccidText;
        @NonNull
        public final LinearLayout activeLayout;
        @NonNull
        public final TextView remainFlowText;
        @NonNull
        public final TextView remainNumberText;
        @NonNull
        public final TextView countText;
        @NonNull
        public final LinearLayout actionLayout;
        @NonNull
        public final TextView actionText;
        @NonNull
        public final ImageView arrowIcon;
        @NonNull
        public final LinearLayout packageLayout;
        @NonNull
        public final TextView packageCountText;
        @NonNull
        public final LinearLayout bagLayout;
        @NonNull
        public final ImageView arrowRightIcon;
        @NonNull
        public final LinearLayout orderLayout;

        /**
         * Package-private and built only by the outer constructor. Every lookup below is scoped to
         * the card container, so ids such as flow_card_status_tv are resolved inside the card
         * only.
         */
        Card(@NonNull View root) {
            this.root = root;
            statusBackground = root.findViewById(R.id.flow_card_status_bg);
            cardIcon = root.findViewById(R.id.flow_card_icon_iv);
            cardTitleText = root.findViewById(R.id.flow_card_card_title_tv);
            statusText = root.findViewById(R.id.flow_card_status_tv);
            iccidText = root.findViewById(R.id.flow_card_iccid_tv);
            activeLayout = root.findViewById(R.id.flow_card_active_layout);
            remainFlowText = root.findViewById(R.id.flow_card_remain_flow_tv);
            remainNumberText = root.findViewById(R.id.flow_card_remain_number_tv);
            countText = root.findViewById(R.id.flow_card_count_tv);
            actionLayout = root.findViewById(R.id.flow_card_action_layout);
            actionText = root.findViewById(R.id.flow_card_action_tv);
            arrowIcon = root.findViewById(R.id.flow_card_arrow_iv);
            packageLayout = root.findViewById(R.id.flow_card_package_layout);
            packageCountText = root.findViewById(R.id.flow_card_package_count_tv);
            bagLayout = root.findViewById(R.id.flow_card_bag_layout);
            arrowRightIcon = root.findViewById(R.id.flow_card_arrow_right_iv);
            orderLayout = root.findViewById(R.id.flow_card_order_layout);
        }

        @NonNull
        @Override
        public View getRoot() {
            return root;
        }
    }
}
