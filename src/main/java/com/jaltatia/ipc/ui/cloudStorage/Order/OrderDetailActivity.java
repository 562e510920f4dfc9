/*
 * Shows one cloud storage order and lets the user pay, cancel or delete it, or open its receipt
 * screens; which buttons appear depends on the order's type. The order is looked up from the id in
 * the launching intent. initData must run before setContentView and initView, because initView
 * reads order, productIconMap and isInvoiceRequested. Cancel and delete each send a state-update
 * request through appDataManager and keep the returned request id. The registered event handler
 * matches the later reply by that id and routes it to onCancelEvent or onDeleteEvent, which set a
 * result code and finish. isInvoiceRequested starts from the order's flag; onActivityResult or
 * onNewIntent can set it to true, and both then relabel the receipt button.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DateUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class OrderDetailActivity extends BaseIpcActivity {

    public static final String TAG = OrderDetailActivity.class.getName();
    /**
     * Intent extra key for the order id string that initData passes to cloudStorageGetOrder.
     */
    public static final String INTENT_ORDER = "intent_order";
    /**
     * Intent extra key for an int that initData reads into serviceType, defaulting to 0 when the
     * extra is absent; start fills it from its orderType argument.
     */
    public static final String ORDER_LIST_SERVICE_TYPE = "order_list_service_type";

    /**
     * Kept as a field because onActivityResult and onNewIntent relabel this button after initView
     * has run.
     */
    private TextView receiptBtn;
    /**
     * Maps product ids to icon drawables; initView falls back to product_default_square for any id
     * not in the map.
     */
    private SparseIntArray productIconMap;

    /**
     * Decides both the receipt button's label and which receipt screen a click on it opens.
     */
    private boolean isInvoiceRequested;
    /**
     * Holds the id returned by the delete request so that only the reply to that request reaches
     * onDeleteEvent; a negative value means the request was refused at once.
     */
    private int deleteRequestId;
    /**
     * Same role as deleteRequestId, for the cancel request and onCancelEvent.
     */
    private int cancelRequestId;

    /**
     * Compares each event id with the delete, cancel and receipt request ids in that order; an
     * event that matches none is ignored.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == deleteRequestId) {
                OrderDetailActivity.this.onDeleteEvent(event);
            } else if (event.id == cancelRequestId) {
                OrderDetailActivity.this.onCancelEvent(event);
            } else if (event.id == receiptRequestId) {
                OrderDetailActivity.this.handleOrderEvent(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which reads the order and icon map that this call sets up.
        initData();
        setContentView(R.layout.activity_order_detail);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 1604 together with result 70401 marks the receipt as requested;
            // any other result leaves the state and label unchanged.
            case 1604:
                if (resultCode == 70401) {
                    isInvoiceRequested = true;
                    receiptBtn.setText(R.string.receipt_info);
                    showToast(getString(R.string.receipt_already_exist));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this instance, such as one from startClearTask, is taken to
        // mean a receipt has been requested.
        isInvoiceRequested = true;
        receiptBtn.setText(R.string.receipt_info);
    }

    @Override
    protected void initData() {
        super.initData();

        // The lookup must return an order for this id, because the next line calls a method on the
        // result.
        order = appDataManager.cloudStorageGetOrder(getIntent().getStringExtra(INTENT_ORDER));
        productType = order.getProductType();
        // Product ID -> product icon
        productIconMap = new SparseIntArray();
        productIconMap.append(57, R.drawable.prodcut_7_year_m_squre);
        productIconMap.append(58, R.drawable.prodcut_7_halfyear_m_squre);
        productIconMap.append(59, R.drawable.prodcut_7_month_m_squre);
        productIconMap.append(60, R.drawable.prodcut_30_year_m_squre);
        productIconMap.append(61, R.drawable.prodcut_30_halfyear_m_squre);
        productIconMap.append(62, R.drawable.prodcut_30_month_m_squre);
        productIconMap.append(69, R.drawable.prodcut_90_year_m_squre);
        productIconMap.append(70, R.drawable.prodcut_90_halfyear_m_squre);
        productIconMap.append(71, R.drawable.prodcut_180_year_m_squre);
        productIconMap.append(72, R.drawable.prodcut_180_halfyear_m_squre);
        productIconMap.append(73, R.drawable.prodcut_360_year_m_squre);
        productIconMap.append(74, R.drawable.prodcut_360_halfyear_m_squre);
        productIconMap.append(63, R.drawable.product_10_square);
        productIconMap.append(64, R.drawable.product_20_square);
        productIconMap.append(65, R.drawable.product_40_square);
        productIconMap.append(66, R.drawable.product_60_square);
        productIconMap.append(67, R.drawable.product_80_square);
        productIconMap.append(68, R.drawable.product_100_square);
        productIconMap.append(79, R.drawable.prodcut_7_2year_m_square);
        productIconMap.append(80, R.drawable.prodcut_30_2year_m_squre);

        // Registered here, before any request can be sent, so that replies to delete, cancel and
        // receipt requests are not missed.
        appDataManager.registerEventListener(appEventHandler);
        pageType = 1;
        // Only a flag value of 1 counts as requested; any other value starts the button as the
        // plain receipt label.
        isInvoiceRequested = order.getIsInvoiceRequested() == 1;
        serviceType = getIntent().getIntExtra(ORDER_LIST_SERVICE_TYPE, 0);
    }

    private void initView() {
        // The back image registers this activity as its listener, so a tap reaches onClick as
        // title_bar_left_back_iv.
        TitleBar titleBar = (TitleBar) findViewById(R.id.order_detail_title);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setCenterText(getString(R.string.order_detail));

        ((TextView) findViewById(R.id.order_detail_ipc_tv)).setText(order.getDeviceAlias());

        ((ImageView) findViewById(R.id.order_meal_iv)).setImageResource(productIconMap.get(order.getProductID(), R.drawable.product_default_square));
        ((TextView) findViewById(R.id.order_meal_name_tv)).setText(order.getProductName());
        ((TextView) findViewById(R.id.order_meal_number_tv)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.order_meal_money_layout)).setVisibility(View.GONE);

        findViewById(R.id.order_detail_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.order_detail_item_number_tv)).setText(getString(R.string.order_number,
                order.getOrderID()));
        TextView timeTV = (TextView) findViewById(R.id.order_detail_item_time_tv);
        // Two-decimal text of the total, for example 12.5 gives "12.50"; it is reused for the
        // finished-order money line and for the decimal part of the unpaid amount.
        String mount = new DecimalFormat("0.00").format(order.getTotalPrice());
        // The creation time is formatted with a date pattern taken from a string resource.
        timeTV.setText(getString(R.string.order_pay_time, ScreenUtils.formatTime(DateUtils.getSimpleDateFormat(getString(R.string.chart_heatmap_osd_format)), order.getCreateTime())));
        TextView moneyTV = (TextView) findViewById(R.id.order_detail_item_money_tv);
        // The money and payment-method lines appear only for finished orders.
        moneyTV.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish ? View.VISIBLE : View.GONE);
        moneyTV.setText(getString(R.string.order_money, mount));
        TextView payWayTV = (TextView) findViewById(R.id.order_detail_item_pay_way_tv);
        payWayTV.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish ? View.VISIBLE : View.GONE);
        // Pay type 10 selects the WeChat label, and every other value shows the Alipay label.
        payWayTV.setText(getString(R.string.order_pay_type, getString(order.getPayType() == 10 ?
                R.string.order_pay_type_wechat : R.string.order_pay_type_alipay)));

        LinearLayout moneyNumLayout = (LinearLayout) findViewById(R.id.order_money_layout);
        TextView moneyNumTV = (TextView) findViewById(R.id.order_money_mount_tv);
        moneyNumTV.setTextColor(getResources().getColor(R.color.service_pay_normal));
        // The amount block appears only for unpaid orders. The integer part is truncated and the
        // decimals come from the text after the decimal separator, so 12.5 shows "12" and "50".
        moneyNumLayout.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.VISIBLE : View.GONE);
        moneyNumTV.setText(R.string.order_money_only);
        ((TextView) findViewById(R.id.order_money_mount_int_tv)).setText(getString(R.string.order_money_int, String.valueOf((int) (order.getTotalPrice()))));
        ((TextView) findViewById(R.id.order_money_mount_dec_tv)).setText(mount.substring(mount.indexOf(new DecimalFormatSymbols().getDecimalSeparator()) + 1));
        ((TextView) findViewById(R.id.cancel_time_tv)).setVisibility(View.GONE);

        TextView payBtn = (TextView) findViewById(R.id.order_pay_btn);
        // Pay and cancel appear only for unpaid orders, while delete appears for every other type,
        // so the two groups never show together.
        payBtn.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.VISIBLE : View.GONE);
        payBtn.setOnClickListener(this);
        // Each button gets a normal and a pressed rounded background with a 90 dp corner radius.
        payBtn.setBackground(ScreenUtils.createStateListDrawable(ScreenUtils.createRoundRectDrawable(
                ScreenUtils.dp2px(90, this),
                getResources().getColor(R.color.service_pay_normal)),
                ScreenUtils.createRoundRectDrawable(ScreenUtils.dp2px(90, this),
                        getResources().getColor(R.color.service_pay_press)), null, null));
        TextView cancelBtn = (TextView) findViewById(R.id.order_cancel_btn);
        cancelBtn.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.VISIBLE : View.GONE);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setBackground(ScreenUtils.createStateListDrawable(ScreenUtils.createRoundRectStrokeDrawable(
                ScreenUtils.dp2px(90, this),
                ScreenUtils.dp2px(1, this),
                getResources().getColor(R.color.light_gray_3)),
                ScreenUtils.createRoundRectStrokeDrawable(ScreenUtils.dp2px(90, this),
                        ScreenUtils.dp2px(1, this),
                        getResources().getColor(R.color.light_gray_3_60)), null, null));
        TextView deleteBtn = (TextView) findViewById(R.id.order_delete_btn);
        deleteBtn.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay ? View.GONE : View.VISIBLE);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setBackground(ScreenUtils.createStateListDrawable(ScreenUtils.createRoundRectStrokeDrawable(
                ScreenUtils.dp2px(90, this),
                ScreenUtils.dp2px(1, this),
                getResources().getColor(R.color.light_gray_3)),
                ScreenUtils.createRoundRectStrokeDrawable(ScreenUtils.dp2px(90, this),
                        ScreenUtils.dp2px(1, this),
                        getResources().getColor(R.color.light_gray_3_60)), null, null));
        receiptBtn = (TextView) findViewById(R.id.order_receipt_btn);
        // The receipt button appears only for finished orders; its label follows
        // isInvoiceRequested.
        receiptBtn.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish ? View.VISIBLE : View.GONE);
        receiptBtn.setOnClickListener(this);
        receiptBtn.setBackground(ScreenUtils.createStateListDrawable(ScreenUtils.createRoundRectStrokeDrawable(
                ScreenUtils.dp2px(90, this),
                ScreenUtils.dp2px(1, this),
                getResources().getColor(R.color.light_gray_3)),
                ScreenUtils.createRoundRectStrokeDrawable(ScreenUtils.dp2px(90, this),
                        ScreenUtils.dp2px(1, this),
                        getResources().getColor(R.color.light_gray_3_60)), null, null));
        receiptBtn.setText(isInvoiceRequested ? R.string.receipt_info : R.string.receipt);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the ids it knows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            case R.id.order_pay_btn:
                // The activity is passed both as context and as the pay-way listener.
                showPayDialog(this, order, this);
                break;
            case R.id.order_cancel_btn:
                // Button id 2 confirms and id 1 backs out; the dialog is dismissed before either
                // choice is acted on.
                TipsDialog.newInstance(getString(R.string.order_cancel_tip), null, false, false)
                        .addButton(2, getString(R.string.common_confirm))
                        .addButton(1, getString(R.string.common_cancel)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        if (id == 2) {
                            OrderDetailActivity.this.cancelOrder();
                        }
                    }
                }).show(getFragmentManager(), TAG);
                break;
            case R.id.order_delete_btn:
                TipsDialog.newInstance(getString(R.string.order_delete_tip), null, false, false)
                        .addButton(2, getString(R.string.common_delete), R.color.red)
                        .addButton(1, getString(R.string.common_cancel)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        if (id == 2) {
                            OrderDetailActivity.this.deleteOrder();
                        }
                    }
                }).show(getFragmentManager(), TAG);
                break;
            case R.id.order_receipt_btn:
                // Once a receipt is requested the detail screen opens; otherwise the request
                // screen opens, and its result comes back through onActivityResult.
                if (isInvoiceRequested) {
                    OrderReceiptDetailActivity.start(this, order.getOrderID());
                } else {
                    OrderReceiptActivity.start(this, order.getOrderID());
                }
                break;
            default:
                break;
        }
    }

    public String getPageName() {
        String pageName;
        // Product type 1 gives the share page name; 0 and any other value give the plain order
        // detail page name.
        switch (productType) {
            case 0:
                pageName = getString(R.string.order_detail_page);
                break;
            case 1:
                pageName = getString(R.string.share_order_detail_page);
                break;
            default:
                pageName = getString(R.string.order_detail_page);
                break;
        }
        return pageName;
    }

    /**
     * Sends a single-order state update with state code 140. A negative id means the request
     * failed at once, and its error is shown; otherwise loading stays on until onDeleteEvent
     * dismisses it.
     */
    private void deleteOrder() {
        ArrayList<CloudStorageOrderBean> deleteOrders = new ArrayList<>();
        deleteOrders.add(this.order);
        deleteRequestId = appDataManager.cloudStorageReqUpdateOrdersState(deleteOrders, 140);
        if (deleteRequestId < 0) {
            showToast(appDataManager.getErrorMessage(deleteRequestId));
        } else {
            showLoading((String) null);
        }
    }

    private void cancelOrder() {
        ArrayList<CloudStorageOrderBean> cancelOrders = new ArrayList<>();
        cancelOrders.add(this.order);
        // Same flow as deleteOrder but with state code 160, answered through onCancelEvent.
        cancelRequestId = appDataManager.cloudStorageReqUpdateOrdersState(cancelOrders, 160);
        if (cancelRequestId < 0) {
            showToast(appDataManager.getErrorMessage(cancelRequestId));
        } else {
            showLoading((String) null);
        }
    }

    private void onDeleteEvent(IPCAppEvent.AppEvent msg) {
        dismissLoading();
        // param0 of 0 means success, so result 70101 is returned to the caller; otherwise the
        // error text is looked up from param1 and the screen stays open.
        if (msg.param0 == 0) {
            setResult(70101);
            finish();
        } else {
            showToast(appDataManager.getErrorMessage(msg.param1));
        }
    }

    private void onCancelEvent(IPCAppEvent.AppEvent msg) {
        dismissLoading();
        // Success returns result 70201; a failure shows the error text for param1.
        if (msg.param0 == 0) {
            setResult(70201);
            finish();
        } else {
            showToast(appDataManager.getErrorMessage(msg.param1));
        }
    }

    /**
     * Started for result with request code 1602, so the caller can read the codes set by
     * onDeleteEvent and onCancelEvent.
     */
    public static void start(Activity act, String orderId, int orderType) {
        Intent detailIntent = new Intent(act, OrderDetailActivity.class);
        detailIntent.putExtra(INTENT_ORDER, orderId);
        detailIntent.putExtra(ORDER_LIST_SERVICE_TYPE, orderType);
        act.startActivityForResult(detailIntent, 1602);
    }

    public static void startClearTask(Activity act) {
        Intent intent = new Intent(act, OrderDetailActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance is brought forward and the
        // activities above it are closed; it then receives onNewIntent rather than being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
    }
}
