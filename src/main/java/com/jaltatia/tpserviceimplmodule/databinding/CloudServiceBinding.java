/*
 * Holds the views of one device's cloud-service screen. Unlike the page bindings built from nested
 * parts, bind first looks up every view from the root. It then passes all of them to the private
 * constructor, which only stores them. inflate creates the layout and calls bind. The lookups run
 * once, so the fields refer to the same views for the binding's whole life.
 */
package com.jaltatia.tpserviceimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.tplibcomm.ui.view.SwitchModeView;
import com.jaltatia.tpserviceimplmodule.order.TPCommonServiceCardLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_cloud_service: the cloud-service screen of one device (title bar, smart/common
 * switch, channel tabs, service card, coupons, data/privilege tabs and their fragment container,
 * the plan web page and the action button). databinding.CloudServiceBinding, the name the screen
 * imported, holds a robot screen's views.
 */
public final class CloudServiceBinding implements ViewBinding {
    /**
     * Root of the screen; every lookup in bind starts here, and getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SwitchModeView modeSwitch;

    /**
     * The container and the three tab TextViews are held separately. The tabs are looked up from
     * the screen root, not from inside channelTabs.
     */
    @NonNull
    public final LinearLayout channelTabs;

    @NonNull
    public final TextView channelTabFirst;

    @NonNull
    public final TextView channelTabSecond;

    @NonNull
    public final TextView channelTabThird;

    @NonNull
    public final TextView deviceHintText;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TPCommonServiceCardLayout serviceCard;

    @NonNull
    public final LinearLayout expiredBanner;

    @NonNull
    public final TextView couponTipText;

    @NonNull
    public final TextView couponMoreView;

    @NonNull
    public final RecyclerView couponRecycler;

    @NonNull
    public final LinearLayout cardContainer;

    @NonNull
    public final TextView serviceDataTab;

    @NonNull
    public final TextView servicePrivilegeTab;

    /**
     * The binding adds no content to either container.
     */
    @NonNull
    public final FrameLayout dataContainer;

    @NonNull
    public final FrameLayout privilegeContainer;

    @NonNull
    public final WebView webView;

    @NonNull
    public final Button actionButton;

    /**
     * Parameters arrive in the same order as the fields. Many share the type TextView or
     * LinearLayout, so adding or removing a view means keeping the field, this parameter, the
     * lookup in bind and the argument in the final call in the same position. Otherwise views are
     * silently swapped with no compile error.
     */
    private CloudServiceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SwitchModeView modeSwitch, @NonNull LinearLayout channelTabs, @NonNull TextView channelTabFirst, @NonNull TextView channelTabSecond, @NonNull TextView channelTabThird, @NonNull TextView deviceHintText, @NonNull ScrollView scrollView, @NonNull TPCommonServiceCardLayout serviceCard, @NonNull LinearLayout expiredBanner, @NonNull TextView couponTipText, @NonNull TextView couponMoreView, @NonNull RecyclerView couponRecycler, @NonNull LinearLayout cardContainer, @NonNull TextView serviceDataTab, @NonNull TextView servicePrivilegeTab, @NonNull FrameLayout dataContainer, @NonNull FrameLayout privilegeContainer, @NonNull WebView webView, @NonNull Button actionButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.modeSwitch = modeSwitch;
        this.channelTabs = channelTabs;
        this.channelTabFirst = channelTabFirst;
        this.channelTabSecond = channelTabSecond;
        this.channelTabThird = channelTabThird;
        this.deviceHintText = deviceHintText;
        this.scrollView = scrollView;
        this.serviceCard = serviceCard;
        this.expiredBanner = expiredBanner;
        this.couponTipText = couponTipText;
        this.couponMoreView = couponMoreView;
        this.couponRecycler = couponRecycler;
        this.cardContainer = cardContainer;
        this.serviceDataTab = serviceDataTab;
        this.servicePrivilegeTab = servicePrivilegeTab;
        this.dataContainer = dataContainer;
        this.privilegeContainer = privilegeContainer;
        this.webView = webView;
        this.actionButton = actionButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from one and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given: the parent still supplies layout
        // params, and attaching is done below only on request.
        View root = inflater.inflate(R.layout.cloudsvc_cloud_service, parent, false);
        // addView is called on parent, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudServiceBinding bind(@NonNull View view) {
        // Throws ClassCastException if the root is not a LinearLayout.
        LinearLayout rootView = (LinearLayout) view;
        // findViewById searches the whole tree under the root and returns the first match, so each
        // id must be unique in the screen's layout for the right view to be found.
        TitleBar titleBar = rootView.findViewById(R.id.title_bar);
        SwitchModeView modeSwitch = rootView.findViewById(R.id.cloud_service_mode_switch);
        LinearLayout channelTabs = rootView.findViewById(R.id.cloud_service_channel_tabs);
        TextView channelTabFirst = rootView.findViewById(R.id.channel_tab_first);
        TextView channelTabSecond = rootView.findViewById(R.id.channel_tab_second);
        TextView channelTabThird = rootView.findViewById(R.id.channel_tab_third);
        TextView deviceHintText = rootView.findViewById(R.id.cloud_service_device_hint_tv);
        ScrollView scrollView = rootView.findViewById(R.id.cloud_service_scroll_view);
        // The result is cast to the custom card type on assignment, so the view with this id must
        // be a TPCommonServiceCardLayout or a ClassCastException follows at runtime.
        TPCommonServiceCardLayout serviceCard = rootView.findViewById(R.id.cloud_service_card);
        LinearLayout expiredBanner = rootView.findViewById(R.id.cloud_service_expired_banner);
        TextView couponTipText = rootView.findViewById(R.id.cloud_service_coupon_tip_tv);
        TextView couponMoreView = rootView.findViewById(R.id.cloud_service_coupon_more_tv);
        RecyclerView couponRecycler = rootView.findViewById(R.id.cloud_service_coupon_rv);
        LinearLayout cardContainer = rootView.findViewById(R.id.cloud_service_card_container);
        TextView serviceDataTab = rootView.findViewById(R.id.service_data_tab);
        TextView servicePrivilegeTab = rootView.findViewById(R.id.service_privilege_tab);
        FrameLayout dataContainer = rootView.findViewById(R.id.cloud_service_data_container);
        FrameLayout privilegeContainer = rootView.findViewById(R.id.cloud_service_privilege_container);
        WebView webView = rootView.findViewById(R.id.cloud_service_web_view);
        Button actionButton = rootView.findViewById(R.id.action_button);
        // The argument order must match the constructor's parameter list exactly.
        return new CloudServiceBinding(rootView, titleBar, modeSwitch, channelTabs, channelTabFirst, channelTabSecond, channelTabThird, deviceHintText, scrollView, serviceCard, expiredBanner, couponTipText, couponMoreView, couponRecycler, cardContainer, serviceDataTab, servicePrivilegeTab, dataContainer, privilegeContainer, webView, actionButton);
    }
}
