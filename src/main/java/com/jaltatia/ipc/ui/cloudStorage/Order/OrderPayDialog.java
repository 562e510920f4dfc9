/*
 * Dialog that shows an order's name, amount and protocol link, and lets the user choose WeChat Pay
 * or Alipay. setOrder must be called before the view is created, because onCreateView reads the
 * order to fill every field. setViewBinder supplies the listener. Each of the three clickable
 * views first dismisses the dialog and then calls the matching listener method, but only if a
 * listener is set.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;

import java.text.DecimalFormat;

public class OrderPayDialog extends CustomLayoutDialog implements View.OnClickListener {

    private LinearLayout wechatPayBtn;
    private LinearLayout alipayBtn;
    private TextView protocolTv;
    private TextView orderNameTv;
    private TextView orderNumTv;
    private TextView orderNumIntTv;
    private TextView orderNumDecTv;

    /**
     * Product type 0 shows the cloud storage protocol text; any other value shows the paid share
     * protocol text.
     */
    private int productType;
    private CloudStorageOrderBean order;

    private PayWayListener payWayListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        wechatPayBtn = (LinearLayout) root.findViewById(R.id.wechat_pay_btn);
        alipayBtn = (LinearLayout) root.findViewById(R.id.alipay_btn);
        protocolTv = (TextView) root.findViewById(R.id.cloud_order_protocol_tv);
        orderNameTv = (TextView) root.findViewById(R.id.order_name_tv);
        orderNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        orderNumTv = (TextView) root.findViewById(R.id.order_num_tv);
        orderNumTv.setText(R.string.order_money_only);
        orderNumTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        orderNumIntTv = (TextView) root.findViewById(R.id.order_num_int_tv);
        orderNumIntTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        orderNumDecTv = (TextView) root.findViewById(R.id.order_num_dec_tv);
        orderNumDecTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A whole amount hides the decimal view and shows the bare integer, so 30.0 shows "30".
        // Otherwise the integer goes through order_money_int, so 9.9 shows the formatted "9" and
        // the decimals "90".
        if (order.getTotalPrice() - (int) order.getTotalPrice() == 0) {
            orderNumDecTv.setVisibility(View.GONE);
            orderNumIntTv.setText(String.valueOf((int) order.getTotalPrice()));
        } else {
            orderNumIntTv.setText(getString(R.string.order_money_int, String.valueOf((int) order.getTotalPrice())));
        }
        DecimalFormat df = new DecimalFormat("0.00");
        String mount = df.format(order.getTotalPrice());
        productType = order.getProductType();
        protocolTv.setText(productType == 0 ?
                R.string.cloud_order_protocol : R.string.paid_share_protocol);
        // Takes the text after the separator that the same formatter uses, so the split matches
        // its output; it is set even when the decimal view is hidden.
        orderNumDecTv.setText(mount.substring(mount.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) + 1));
        // Concatenating with an empty string makes a null product name display as the text "null".
        orderNameTv.setText(order.getProductName() + "");
        wechatPayBtn.setOnClickListener(this);
        alipayBtn.setOnClickListener(this);
        protocolTv.setOnClickListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_choose_pay_way;
    }

    public void setOrder(CloudStorageOrderBean order) {
        this.order = order;
    }

    public void setViewBinder(PayWayListener viewBinder) {
        this.payWayListener = viewBinder;
    }

    /**
     * The dialog is dismissed before the callback, so a listener that opens another screen or
     * dialog does not find this one still showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_pay_btn:
                dismissDialog();
                if (payWayListener != null) {
                    payWayListener.onWechatPayClick();
                }
                break;
            case R.id.cloud_order_protocol_tv:
                dismissDialog();
                if (payWayListener != null) {
                    payWayListener.onProtocolClick();
                }
                break;
            case R.id.alipay_btn:
                dismissDialog();
                if (payWayListener != null) {
                    payWayListener.onAlipayClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the user's choice after the dialog has been dismissed, with one method per
     * clickable view.
     */
    public interface PayWayListener {

        void onWechatPayClick();

        void onAlipayClick();

        void onProtocolClick();
    }
}
