/*
 * Shows a bottom payment confirmation for one cloud-storage order and reports the user's choice
 * through OrderPayListener. The caller must supply the order with setOrderBean and a listener with
 * setListener before the dialog is shown, because onCreateView reads the order without a null
 * check. onCreateView splits the total price across separate integer and decimal views, picks
 * agreement names and their links from the product type, and turns each name in the hint text into
 * a clickable span. The cancel and confirm areas both dismiss the dialog first and then call the
 * listener, and a tapped agreement hands its link to onLinkClick.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.util.TPViewUtils;

import app.cloudstorage3.ServiceHub;
import app.flowcard2.FlowCardUtilsKt;
import app.flowcard3.FlowCardKt;
import app.track.TrackProxy;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderPayDialog extends CustomLayoutDialog implements View.OnClickListener {
    public LinearLayout cancelLayout;
    public LinearLayout confirmLayout;
    public TextView agreementTv;
    public TextView productNameTv;
    public TextView priceUnitTv;
    public TextView priceIntegerTv;
    public TextView priceDecimalTv;
    public CloudStorageOrderBean orderBean;
    public int productType;
    public OrderPayListener listener;

    /**
     * Callbacks to the host. Each one fires only after the dialog has handled the tap, and a null
     * listener makes every tap silent.
     */
    public interface OrderPayListener {
        void onCancel();

        void onConfirm();

        void onLinkClick(String link);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_order_pay;
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.order_pay_cancel_layout) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.order_pay_confirm_layout) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }
        cancelLayout = view.findViewById(R.id.order_pay_cancel_layout);
        confirmLayout = view.findViewById(R.id.order_pay_confirm_layout);
        agreementTv = view.findViewById(R.id.order_pay_agreement_tv);
        productNameTv = view.findViewById(R.id.order_pay_product_name_tv);
        // The product name and every price part are bolded in code rather than in the layout.
        productNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceUnitTv = view.findViewById(R.id.order_pay_price_unit_tv);
        priceUnitTv.setText(R.string.order_pay_price_unit);
        priceUnitTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceIntegerTv = view.findViewById(R.id.order_pay_price_integer_tv);
        priceIntegerTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceDecimalTv = view.findViewById(R.id.order_pay_price_decimal_tv);
        priceDecimalTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Splits the total into a whole part and a fraction. For example, 12.0 gives 12 with no
        // remainder, so the decimal view is hidden and only "12" is shown. 12.5 gives 12, passed
        // through the integer format resource, with the fraction shown separately.
        double totalPrice = orderBean.getTotalPrice();
        int integerPrice = (int) totalPrice;
        if ((totalPrice - (double) integerPrice) == 0) {
            priceDecimalTv.setVisibility(View.GONE);
            priceIntegerTv.setText(String.valueOf(integerPrice));
        } else {
            priceIntegerTv.setText(getString(R.string.order_pay_price_integer_format, String.valueOf(integerPrice)));
        }

        // Always formats to two places, so 12.5 becomes "12.50". The decimal view later receives
        // the text after the separator, which is "50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String price = decimalFormat.format(orderBean.getTotalPrice());

        productType = orderBean.getProductType();
        // Either subscription flag disables the cancel area, so the dialog can only be closed by
        // confirming or by other means.
        if (orderBean.isSubscriptionOrder() || orderBean.getSubscription()) {
            cancelLayout.setEnabled(false);
        }

        // Each product type maps to one or two pairs of display name and link. Types 5 and 16
        // carry an empty link, and any type not listed falls to the video-share agreement.
        ArrayList<Pair<String, String>> userAgreements = new ArrayList<>();
        switch (productType) {
            case 0:
            case 15:
                userAgreements.add(new Pair<>(getString(R.string.agreement_cloud_storage), "http://pages.vendorsite.example/storageagreement.html "));
                break;
            case 5:
                userAgreements.add(new Pair<>(getString(R.string.agreement_share_service), ""));
                break;
            case 7:
            case 14:
                userAgreements.add(new Pair<>(getString(R.string.agreement_cloud_space), "http://pages.vendorsite.example/cloudspaceagreement.html"));
                break;
            // flow card orders
            case -3:
            case -2:
            case 8:
            case 9:
            case 10:
                userAgreements.add(new Pair<>(getString(R.string.agreement_flow_card_disclaimer), "http://pages.vendorsite.example/thedisclaimerofinternetcard.html"));
                // The flow-card service page path depends on whether the order's flow-card info
                // calls for the landscape page.
                userAgreements.add(new Pair<>(getString(R.string.agreement_flow_card_service), "https://store.vendorshop.example" +
                        (FlowCardKt.isLandscapePage(FlowCardUtilsKt.getOrderFlowCardInfo(orderBean))
                                ? "/pages/flowcard-service-introduce-v2.html" : "/pages/flowcard-service-introduce.html")));
                break;
            case 16:
                userAgreements.add(new Pair<>(getString(R.string.agreement_anonymous_cloud), ""));
                break;
            default:
                userAgreements.add(new Pair<>(getString(R.string.agreement_video_share), "http://pages.vendorsite.example/vedioshareagreement.html"));
                break;
        }

        // Joins all agreement names with a fixed separator character so the hint can quote them in
        // a single sentence.
        StringBuilder userAgreementsBuilder = new StringBuilder();
        for (int i = 0; i < userAgreements.size(); i++) {
            if (i != 0) {
                userAgreementsBuilder.append("和");
            }
            userAgreementsBuilder.append(userAgreements.get(i).first);

        }

        ImageView imgInAppDialogTuyainfoHint = view.findViewById(R.id.order_pay_agreement_iv);

        String userAgreementsHint;
        // Types 0 and 15 get the plain hint with the image hidden, unless ServiceHub is already
        // initialized. Every other type always gets the check hint with the image shown.
        if ((productType != 0 && productType != 15) || ServiceHub.INSTANCE.getInitialized()) {
            TPViewUtils.setVisibility(View.VISIBLE, imgInAppDialogTuyainfoHint);
            userAgreementsHint = getString(R.string.order_pay_agreement_check_hint, userAgreementsBuilder.toString());
        } else {
            TPViewUtils.setVisibility(View.GONE, imgInAppDialogTuyainfoHint);
            userAgreementsHint = getString(R.string.order_pay_agreement_hint, userAgreementsBuilder.toString());
        }

        // Each call receives the previous result as its last argument, so the spans for all
        // agreement names are built up on one string. Only the value returned by the last call is
        // displayed.
        SpannableString clickString = null;
        for (int i = 0; i < userAgreements.size(); i++) {
            final String link = userAgreements.get(i).second;
            final String text = userAgreements.get(i).first;
            clickString = StringUtils.setClickString(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLinkClick(link);
                    }
                }
            }, userAgreementsHint, text, BaseApplication.instance, R.color.agreement_link, clickString);
        }
        TPViewUtils.setText(agreementTv, clickString);
        // Without LinkMovementMethod the ClickableSpans would render but would not respond to
        // taps.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Takes the text after the locale's decimal separator, which is the same separator that
        // DecimalFormat used when building the price.
        priceDecimalTv.setText(price.substring(price.indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()) + 1));
        productNameTv.setText(String.valueOf(orderBean.getProductName()));
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    public void setOrderBean(CloudStorageOrderBean orderBean) {
        this.orderBean = orderBean;
    }

    public void setListener(OrderPayListener listener) {
        this.listener = listener;
    }
}
