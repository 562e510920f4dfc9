/*
 * Shows the details of one cloud-service order and runs the actions a user can take on it.
 * onCreate first calls registerCurrentActivity, which looks up the order by the "intent_order"
 * extra and builds the device adapter and product image map. It then inflates the layout and calls
 * bindOrderViews, which fills every view from orderBean and sets which buttons show for the order
 * type. Cancelling or deleting changes the order's state on the server, then finishes with a
 * result code for the caller. The invoice flow keeps isInvoiceRequested and invoiceBean in step by
 * calling loadInvoice again and receiving results from the receipt screens.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceexportmodule.bean.OrderDetailDeviceBean;
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import adapter.DeviceInfoAdapter;
import callbacks.ResponseHandler;
import cloudstorage.CloudOrderManager;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import databinding.OrderDetailBinding;
import app.flowcard2.FlowCardUtilsKt;
import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;
import app.track.TrackProxy;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends OrderBaseActivity<OrderDetailBinding> {
    public static final String CLASS_NAME = OrderDetailActivity.class.getName();
    public static final String REQ_UPDATE_ORDERS_STATE_KEY =
            OrderDetailActivity.class.getName() + "_cloudStorageReqUpdateOrdersState";
    /**
     * Corner radius in dp for every button background built in bindOrderViews; it is large enough
     * that the buttons come out pill-shaped.
     */
    public static int cornerRadiusDp = 90;

    /**
     * Maps a product ID to a drawable resource; IDs not in the map fall back to
     * R.drawable.product_default.
     */
    public SparseIntArray mProductImageMap;

    /**
     * Device rows the adapter currently shows: either all of the order's devices, or only the
     * first 10 when the list is collapsed.
     */
    public List<OrderDetailDeviceBean> mDeviceInfos = new ArrayList<>();

    public DeviceInfoAdapter mAdapter;

    /**
     * Only looked up when the order has more than one device alias, so it stays null for
     * single-device and account-level orders.
     */
    public RecyclerView mDeviceRecyclerView;

    /**
     * Only bound when the order has more than 10 devices; the expand_image click branch depends on
     * that.
     */
    public ImageView mExpandImage;

    public TextView mInvoiceButton;
    public TextView mSendToEmailButton;

    /**
     * 是否已请求开发票
     */
    public boolean isInvoiceRequested;
    public InvoiceBean invoiceBean;

    /**
     * True when AppRecoveryUtils handled the activity in onCreate; onDestroy passes it back so
     * both callbacks skip normal setup and teardown together.
     */
    public boolean isClose;

    public static void launch(@NonNull Activity activity) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance, which then goes through
        // onNewIntent and marks the invoice as requested, rather than creating a new screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Passes the order ID and service type that registerCurrentActivity reads back, and uses
     * request code 1602 so the caller can receive the 70101/70201 results set after delete or
     * cancel.
     */
    public static void launchForResult(@NonNull Activity activity, @NonNull String orderId, int serviceType) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("intent_order", orderId);
        intent.putExtra("order_list_service_type", serviceType);
        activity.startActivityForResult(intent, 1602);
    }

    @Override
    public OrderDetailBinding createBinding() {
        return OrderDetailBinding.inflate(getLayoutInflater());
    }

    /**
     * Must run after registerCurrentActivity has set orderBean, mAdapter and mProductImageMap,
     * because it reads all three. It ends by starting an invoice query that may later change the
     * send-to-email button.
     */
    public final void bindOrderViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateLeftImage(R.drawable.titlebar_back, this);
        titleBar.updateCenterText(getString(R.string.order_detail_title));

        TextView iccIdTextView = findViewById(R.id.order_device_name);
        ImageView iccIdImageView = findViewById(R.id.order_device_icon);
        String[] deviceAlias = orderBean.getDeviceAlias();
        // For account-level orders the first row shows the signed-in account instead of device
        // names.
        if (orderBean.isDalraNiaOrder() || orderBean.isCloudReminderOrder()) {
            // 云空间或云提醒订单显示当前账号
            String username = ServiceHub.INSTANCE.getAccountService().getAccountId();
            // An all-digit account ID is grouped 3-4-4, so "12345678901" shows as "123 4567 8901".
            // Any other ID is shown as it is.
            TPViewUtils.setText(iccIdTextView, TextUtils.isDigitsOnly(username) ? username.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1 $2 $3") : username);
            TPViewUtils.setImageSource(iccIdImageView,
                    orderBean.isCloudReminderOrder() ? R.drawable.cloud_reminder_icon : R.drawable.cloud_space_icon);
        } else {
            // For device orders: one alias is shown directly. Several aliases show a count plus a
            // list, and a null or empty alias array leaves the row untouched.
            if (deviceAlias != null && deviceAlias.length > 0) {
                if (deviceAlias.length == 1) {
                    iccIdTextView.setText(deviceAlias[0]);
                } else {
                    iccIdTextView.setText(getString(R.string.order_device_count, deviceAlias.length));
                    mDeviceRecyclerView = (RecyclerView) findViewById(R.id.order_device_list);
                    mDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                    mDeviceRecyclerView.setVisibility(View.VISIBLE);
                    mDeviceRecyclerView.setAdapter(mAdapter);
                    // Long lists start collapsed to the first 10 entries, and the expand icon is
                    // wired to onClick to toggle them.
                    if (orderBean.getDeviceInfos().size() > 10) {
                        mDeviceInfos = orderBean.getDeviceInfos().subList(0, 10);
                        mExpandImage = findViewById(R.id.expand_image);
                        mExpandImage.setVisibility(View.VISIBLE);
                        mExpandImage.setOnClickListener(this);
                    }
                    mAdapter.setData(mDeviceInfos);
                }
            }
        }

        ImageView productImageView = findViewById(R.id.product_image);
        productImageView.setImageResource(mProductImageMap.get(orderBean.getProductID(), R.drawable.product_default));

        TextView productNameTextView = findViewById(R.id.product_name);
        productNameTextView.setText(orderBean.getProductName());

        TextView stateCode = findViewById(R.id.state_code);
        stateCode.setVisibility(View.GONE);

        LinearLayout priceLayout = findViewById(R.id.price_layout);
        priceLayout.setVisibility(View.GONE);

        View priceViewTop = findViewById(R.id.price_layout_top);
        priceViewTop.setVisibility(View.VISIBLE);

        TextView orderNumber = findViewById(R.id.order_number);
        orderNumber.setText(getString(R.string.order_number_format, orderBean.getOrderID()));

        TextView orderTime = findViewById(R.id.order_time);

        DecimalFormat df = new DecimalFormat("0.00");
        // Formatted with two decimals, for example 12.5 becomes "12.50". This string supplies both
        // the paid-price text and the decimal part shown next to the integer price below.
        String totalPrice = df.format(orderBean.getTotalPrice());

        SimpleDateFormat simpleDateFormat =
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.order_time_pattern));
        // The creation time is treated as UTC and formatted with the localized pattern from
        // resources.
        String format = TPTimeUtils.getTimeStringFromUTCLong(simpleDateFormat, orderBean.getCreateTime());
        orderTime.setText(getString(R.string.order_time_format, format));

        TextView orderCompletedPayTime = findViewById(R.id.order_completed_pay_time);
        orderCompletedPayTime
                .setVisibility(orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish ? View.VISIBLE : View.GONE);
        orderCompletedPayTime.setText(getString(R.string.order_paid_price, totalPrice));

        TextView orderPayType = findViewById(R.id.order_pay_type);
        orderPayType
                .setVisibility(orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish ? View.VISIBLE : View.GONE);

        TextView orderDevice = findViewById(R.id.order_device);
        // The open-status row only appears for finished orders with a non-zero open status. Status
        // 2 reads as done, and any other value uses the generic text.
        orderDevice.setVisibility(
                orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish
                        && orderBean.getOpenStatus() != 0
                        ? View.VISIBLE
                        : View.GONE);
        orderDevice.setText(orderBean.getOpenStatus() == 2
                ? R.string.order_open_status_done
                : R.string.order_open_status_other);

        String payType;
        // Pay type codes 10, 20 and 30 each have their own label. Any other code leaves the label
        // part empty rather than failing.
        switch (orderBean.getPayType()) {
            case 10:
                payType = getString(R.string.pay_type_10);
                break;
            case 20:
                payType = getString(R.string.pay_type_20);
                break;
            case 30:
                payType = getString(R.string.pay_type_30);
                break;
            default:
                payType = "";
                break;
        }
        orderPayType.setText(getString(R.string.order_pay_type_format, payType));

        TextView iccidMore = findViewById(R.id.iccid_more);
        iccidMore.setVisibility(View.VISIBLE);
        // Orders with one or more ICCIDs use the flow-card wording for the amount, and all others
        // use the service wording. The same test decides whether the ICCID row is visible.
        if (hasIccId(orderBean) || hasIccIds(orderBean)) {
            iccidMore.setText(getString(R.string.order_flow_card_amount, orderBean.getAmount()));
        } else {
            iccidMore.setText(getString(R.string.order_service_amount, orderBean.getAmount()));
        }

        TextView iccidName = findViewById(R.id.iccid_name);
        iccidName.setVisibility((hasIccId(orderBean) || hasIccIds(orderBean)) ? View.VISIBLE : View.GONE);

        LinearLayout payWrapper = findViewById(R.id.pay_wrapper);
        TextView payButton = findViewById(R.id.pay_button);
        payButton.setTextColor(ContextCompat.getColor(this, R.color.pay_button_normal));
        // The pay area, the lower pay button and the cancel button only appear for unpaid
        // (OrderPay) orders. Delete is shown for every other order type.
        payWrapper.setVisibility(orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.VISIBLE : View.GONE);
        payButton.setText(R.string.pay_now);

        TextView orderTotalPrice = findViewById(R.id.order_total_price);
        // Integer part via a cast that truncates, so 12.5 shows "12".
        orderTotalPrice.setText(getString(R.string.order_price_integer, String.valueOf((int) orderBean.getTotalPrice())));

        TextView orderDecPrice = findViewById(R.id.order_dec_price);
        // Decimal part is whatever follows the format's own separator in totalPrice, so "12.50"
        // gives "50". Taking the separator from df keeps this right in locales that use a comma.
        orderDecPrice.setText(totalPrice.substring(totalPrice.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) + 1));

        TextView orderNumberCopy = findViewById(R.id.order_number_copy);

        orderNumberCopy.setVisibility(View.GONE);

        TextView payButtonBelow = findViewById(R.id.pay_button_below);
        payButtonBelow.setVisibility(orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.VISIBLE : View.GONE);
        payButtonBelow.setOnClickListener(this);
        // Normal and pressed colours give a press-state selector. The outlined buttons below add a
        // 1 dp stroke instead of a solid fill.
        payButtonBelow.setBackground(
                TPViewUtils.getRectangularSelector(
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), ContextCompat.getColor(this, R.color.pay_button_normal)),
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), ContextCompat.getColor(this, R.color.pay_button_pressed)),
                        null, null));

        TextView cancelOrderButton = findViewById(R.id.cancel_order);
        cancelOrderButton.setVisibility(orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.VISIBLE : View.GONE);
        cancelOrderButton.setOnClickListener(this);
        cancelOrderButton.setBackground(
                TPViewUtils.getRectangularSelector(
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_normal)),
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_pressed)),
                        null, null));

        TextView deleteOrder = findViewById(R.id.delete_order);
        deleteOrder.setVisibility(orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.GONE : View.VISIBLE);
        deleteOrder.setOnClickListener(this);
        deleteOrder.setBackground(
                TPViewUtils.getRectangularSelector(
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_normal)),
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_pressed)),
                        null, null));

        mInvoiceButton = findViewById(R.id.invoice_button);
        // Invoices are offered only for finished orders whose pay type is not 30.
        // canSendInvoiceEmail repeats this test.
        mInvoiceButton.setVisibility(
                orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish
                        && orderBean.getPayType() != 30
                        ? View.VISIBLE
                        : View.GONE);
        mInvoiceButton.setOnClickListener(this);
        mInvoiceButton.setBackground(
                TPViewUtils.getRectangularSelector(
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_normal)),
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_pressed)),
                        null, null)
        );
        // The label depends on the flag loaded in registerCurrentActivity or set later by
        // markInvoiceRequested.
        mInvoiceButton.setText(isInvoiceRequested
                ? R.string.invoice_view
                : R.string.invoice_request);

        mSendToEmailButton = findViewById(R.id.send_to_email_button);
        // Usually hidden at this point because invoiceBean is still null; loadInvoice(false)
        // reveals it once a successful invoice arrives.
        mSendToEmailButton.setVisibility(
                canSendInvoiceEmail()
                        ? View.VISIBLE
                        : View.GONE
        );
        mSendToEmailButton.setOnClickListener(this);
        mSendToEmailButton.setBackground(
                TPViewUtils.getRectangularSelector(
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_normal)),
                        TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(cornerRadiusDp, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.stroke_button_pressed)),
                        null, null)
        );

        // Flow-card orders show the single ICCID if present, otherwise the first of the ICCID
        // list, with the plural format when the list holds more than one.
        if (hasIccId(orderBean) || hasIccIds(orderBean)) {
            if (hasIccId(orderBean)) {
                iccidName.setText(getString(R.string.iccid_format, orderBean.getIccID()));
            } else if (hasIccIds(orderBean)) {
                if (orderBean.getIccIDs().length == 1) {
                    iccidName.setText(getString(R.string.iccid_format, orderBean.getIccIDs()[0]));
                } else {
                    iccidName.setText(getString(R.string.iccids_format, orderBean.getIccIDs()[0]));
                }
            }
            String[] ids = orderBean.getDeviceIDs();
            // With no usable device ID, the device row shows the ICCID and a flow-card icon,
            // replacing what the alias branch above set.
            if (ids == null || ids.length == 0 || TextUtils.isEmpty(ids[0])) {
                iccIdTextView.setText(getString(R.string.iccid_format,
                        hasIccId(orderBean) ? orderBean.getIccID() : orderBean.getIccIDs()[0]));
                iccIdImageView.setImageResource(R.drawable.flow_card_device);
            }
            // Product type 10 overrides the name and image chosen from the product map.
            if (orderBean.getProductType() == 10) {
                productNameTextView.setText(getString(R.string.flow_card_product_name));
                productImageView.setImageResource(R.drawable.flow_card_product);
            }
        }
        if (orderBean.isDalraNiaOrder() && orderBean.getProductType() == 14) {
            productImageView.setImageResource(R.drawable.cloud_space_product);
        }

        loadInvoice(false);
    }

    /**
     * All four conditions must hold: finished order, pay type other than 30, invoice already
     * requested, and a fetched invoice whose receipt state is success.
     */
    public final boolean canSendInvoiceEmail() {
        boolean isInvoiceReady = invoiceBean != null && invoiceBean.isReceiptStateSuccess();

        return orderBean.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish
                && orderBean.getPayType() != 30
                && isInvoiceRequested
                && isInvoiceReady;
    }

    /**
     * Queries the invoice for this one order and keeps only the first result. On an error code, a
     * null or an empty list, it just dismisses the loading indicator and leaves invoiceBean
     * unchanged. With launchActivity true a found invoice is opened at once; otherwise only the
     * email button's visibility is recomputed.
     */
    public final void loadInvoice(boolean launchActivity) {
        ArrayList<String> orderIds = new ArrayList<>();
        orderIds.add(orderBean.getOrderID());

        CloudOrderManager.INSTANCE.queryInvoicesByDelivery(getScope(), orderIds, new ResponseHandler<ArrayList<InvoiceBean>>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int errorCode, ArrayList<InvoiceBean> result, String message) {
                dismissLoading();
                if (errorCode == 0 && result != null && !result.isEmpty()) {
                    invoiceBean = result.get(0);
                    if (launchActivity) {
                        openReceipt();
                    } else {
                        TPViewUtils.setVisibility(canSendInvoiceEmail() ? View.VISIBLE : View.GONE, mSendToEmailButton);
                    }
                }
            }
        });
    }

    /**
     * Callers must ensure invoiceBean is non-null. An electronic receipt that succeeded and has a
     * link is handed to any app that can view the URI. Paper receipts, receipts not yet
     * successful, and receipts without a link open the in-app receipt detail screen instead.
     */
    public final void openReceipt() {
        boolean shouldOpenPdf = !invoiceBean.isPaperReceipt()
                && invoiceBean.isReceiptStateSuccess()
                && !TextUtils.isEmpty(invoiceBean.getLink());
        if (shouldOpenPdf) {
            try {
                Uri uri = Uri.parse(invoiceBean.getLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If no app can open the link, the failure is only logged and the user sees
                // nothing.
                TPLog.e(CLASS_NAME, e.toString());
            }
        } else {
            OrderReceiptDetailActivity.start(this, orderBean.getOrderID());
        }
    }

    public final void showMessageDialog(String content) {
        CommonHelper.showTipsDialog(this, getSupportFragmentManager(), content);
    }

    /**
     * Requests state 160 for this order, tagged with the key that initView adds to getStringList.
     * The outcome goes to handleCancelOrderResult.
     */
    public final void cancelOrder() {
        ArrayList<CloudStorageOrderBean> orderBeans = new ArrayList<>();
        orderBeans.add(orderBean);
        CloudOrderManager.INSTANCE.queryOrdersByState(orderBeans, 160, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int errorCode, String result, String message) {
                handleCancelOrderResult(errorCode);
            }
        }, REQ_UPDATE_ORDERS_STATE_KEY);
    }

    /**
     * Same request as cancelOrder but with state 140; the outcome goes to handleRemoveOrderResult.
     */
    public final void removeOrder() {
        ArrayList<CloudStorageOrderBean> orderBeans = new ArrayList<>();
        orderBeans.add(orderBean);
        CloudOrderManager.INSTANCE.queryOrdersByState(orderBeans, 140, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int errorCode, String result, String message) {
                handleRemoveOrderResult(errorCode);
            }
        }, REQ_UPDATE_ORDERS_STATE_KEY);
    }

    /**
     * On success returns 70201 to the caller and closes. Any other code keeps the screen open and
     * shows a toast with the network layer's message for that code.
     */
    public final void handleCancelOrderResult(int code) {
        dismissLoading();
        if (code == 0) {
            setResult(70201);
            finish();
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(code, 4));
        }
    }

    /**
     * Mirrors handleCancelOrderResult but reports 70101, so the caller can tell a deleted order
     * from a cancelled one.
     */
    public final void handleRemoveOrderResult(int code) {
        dismissLoading();
        if (code == 0) {
            setResult(70101);
            finish();
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(code, 4));
        }
    }

    /**
     * Requires bindOrderViews to have set mInvoiceButton. It flips the button to "view" and
     * fetches the invoice so the email button can appear.
     */
    public final void markInvoiceRequested() {
        isInvoiceRequested = true;
        mInvoiceButton.setText(R.string.invoice_view);
        loadInvoice(false);
    }

    @Override
    public void initView() {
        super.initView();
        getStringList().add(REQ_UPDATE_ORDERS_STATE_KEY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1604 is the request code this handler checks for the invoice request screen. Both result
        // codes mark the invoice as requested, and only 70401 also shows the success toast.
        if (requestCode == 1604) {
            if (resultCode == 70401) {
                markInvoiceRequested();
                showToast2(getString(R.string.invoice_request_success));
            } else if (resultCode == 70402) {
                markInvoiceRequested();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked and passed to the base class before this screen's own handling.
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_titlebar_back) {
            onBackPressed();
        } else if (id == R.id.delete_order) {
            // Deletion happens only after the user confirms with button type 2. Type 1 only closes
            // the dialog.
            TipsDialog.newInstance(
                            getString(R.string.delete_order_tips),
                            null,
                            false,
                            false)
                    .addButton(2, getString(R.string.delete_order_confirm), R.color.delete_order_button)
                    .addButton(1, getString(R.string.dialog_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int type, TipsDialog dialog) {
                            dialog.dismiss();
                            if (type == 2) {
                                removeOrder();
                            }
                        }
                    }).show(getSupportFragmentManager(), CLASS_NAME);
        } else if (id == R.id.pay_button_below) {
            // Checked in order: the first matching flow-card or storage condition shows an
            // explanatory dialog instead of paying, and the pay dialog opens only when none match.
            if (FlowCardUtilsKt.isFlowCardOrderAvailable(orderBean)) {
                showMessageDialog(getString(R.string.flow_card_available_tips));
            } else if (FlowCardUtilsKt.isFlowCardOrder(orderBean)) {
                showMessageDialog(getString(R.string.flow_card_order_tips));
            } else if (FlowCardUtilsKt.isStorageServiceActive(orderBean)) {
                showMessageDialog(getString(R.string.storage_service_active_tips));
            } else {
                OrderBaseActivity.showPayDialog(this, orderBean, this);
            }
        } else if (id == R.id.invoice_button) {
            // Three cases: not requested opens the request screen, an already loaded invoice opens
            // directly, otherwise the invoice is fetched with launchActivity true and opened when
            // it arrives.
            if (!isInvoiceRequested) {
                OrderReceiptActivity.startWithOrderId(this, orderBean.getOrderID());
            } else if (invoiceBean != null) {
                openReceipt();
            } else {
                loadInvoice(true);
            }
        } else if (id == R.id.cancel_order) {
            TipsDialog.newInstance(
                            getString(R.string.cancel_order_tips),
                            null,
                            false,
                            false)
                    .addButton(2, getString(R.string.cancel_order_confirm), R.color.cancel_order_button, Typeface.defaultFromStyle(Typeface.BOLD))
                    .addButton(1, getString(R.string.dialog_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int type, TipsDialog dialog) {
                            dialog.dismiss();
                            if (type == 2) {
                                cancelOrder();
                            }
                        }
                    }).show(getSupportFragmentManager(), CLASS_NAME);
        } else if (id == R.id.expand_image) {
            // A shown size of 10 or fewer means the list is collapsed, so expand to all devices.
            // Otherwise collapse back to the first 10. Each branch swaps the icon and pushes the
            // new list to the adapter.
            if (mDeviceInfos.size() <= 10) {
                //展开全部
                mExpandImage.setImageResource(R.drawable.collapse_icon);
                mDeviceInfos = orderBean.getDeviceInfos();
            } else {
                //收起，只显示前10个
                mExpandImage.setImageResource(R.drawable.expand_icon);
                mDeviceInfos = orderBean.getDeviceInfos().subList(0, 10);
            }
            mAdapter.setData(mDeviceInfos);
        } else if (id == R.id.send_to_email_button) {
            OrderInvoiceSendToEmailActivity.launch(this, orderBean.getOrderID());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper takes over, onCreate returns before super.onCreate and before
        // any view is built.
        isClose = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isClose) {
            return;
        }

        super.onCreate(savedInstanceState);
        // Runs before inflating and binding because bindOrderViews depends on the order and
        // helpers it loads.
        registerCurrentActivity();
        setContentView(getBinding().getRoot());
        bindOrderViews();
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: when recovery handled the activity, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isClose)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-launch of the existing instance through launch() is taken as a sign the invoice was
        // requested.
        markInvoiceRequested();
    }

    @Override
    public void registerCurrentActivity() {
        super.registerCurrentActivity();
        String orderId = getIntent().getStringExtra("intent_order");
        // A missing order extra becomes an empty ID, so the lookup still receives a non-null
        // string.
        if (orderId == null) {
            orderId = "";
        }
        orderBean = CloudOrderManager.INSTANCE.getOrderById(orderId);
        payMode = orderBean.getProductType();
        mDeviceInfos = orderBean.getDeviceInfos();
        mAdapter = new DeviceInfoAdapter(this, R.layout.item_order_device, orderBean);
        mAdapter.setData(mDeviceInfos);
        mProductImageMap = CloudServiceHelper.INSTANCE.createEventIdMap();
        sourceType = 1;
        // The order stores this flag as an int, where 1 means an invoice has already been
        // requested.
        isInvoiceRequested = orderBean.getIsInvoiceRequested() == 1;

        // Service type from launchForResult, 0 when launched without it.
        cloudType = getIntent().getIntExtra("order_list_service_type", 0);
    }
}
