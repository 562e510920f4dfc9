/*
 * Shows the outcome of a service order payment and, while the outcome is "paying", polls the order
 * status until it is paid or gives up. The poll runnable sends an inquiry every 2000 ms and stores
 * each returned request id. The replies arrive as app events, and the listener matches them
 * against those ids: a paid order switches the page to success, and five counted inquiries without
 * one switch it to unknown. The inherited pay callbacks and the retry buttons on the failure view
 * update payResult, then refreshView() redraws and startQuery() restarts polling if needed.
 * Success, failure and unknown outcomes are also recorded as analytics events through
 * DataRecordUtils.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.ui.share.ShareServiceActivity;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MealPayResultActivity extends BasePayActivity {

    /**
     * Intent extra keys; start() fills all four and initData() reads them back with defaults.
     */
    public static final String EXTRA_ENTRY = "entry";
    public static final String EXTRA_ORDER_LIST_SERVICE_TYPE = "order_list_service_type";
    private static final String EXTRA_ORDER_INFO = "order_info";
    private static final String EXTRA_PAY_RESULT = "pay_result";

    /**
     * Entry values decide where onCloseAction() goes. Pay page and order detail return to the
     * order list; service list, which is also the default, returns to a service screen chosen by
     * product type.
     */
    public static final int ENTRY_PAY_PAGE = 0;
    public static final int ENTRY_ORDER_DETAIL = 1;
    public static final int ENTRY_SERVICE_LIST = 2;

    /**
     * After the first inquiry at 0 ms, successful inquiries at 0, 2, 4, 6 and 8 s bring queryCount
     * to 5, and the run at 10 s declares the result unknown. Failed requests are not counted, so
     * the wait can be longer.
     */
    private final static int MAX_QUERY_COUNT = 5;
    private final static int QUERY_INTERVAL_MS = 2000;
    // 支付成功：0; 支付失败： 1; 未知状态： 2; 支付中: 3
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UNKNOWN = 2;
    public static final int RESULT_PAYING = 3;

    /**
     * Drives which layout refreshView() shows and whether startQuery() polls at all.
     */
    private int payResult;
    private int entry;
    private int productType;
    private int serviceType;
    /**
     * A failure already known at launch is recorded in onResume() rather than in initData(), and
     * only once.
     */
    private boolean pendingRecord;
    private int queryCount;
    /**
     * Request ids returned by the inquiry call; reply events are matched against them and are
     * cleared whenever polling stops.
     */
    private ArrayList<Integer> queriedOrderIds;
    private Handler handler;
    private Runnable queryRunnable;
    /**
     * Static handle to the live instance, set in initData() and cleared in onDestroy().
     */
    public static MealPayResultActivity sInstance;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_meal_pay_result);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this page
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRecord) {
            DataRecordUtils.recordEvent(getPageName(RESULT_FAILED), MealPayResultActivity.this,
                    appContext.getUsername(), getRecordParams());
            pendingRecord = false;
        }
        // startQuery() does nothing unless payResult is RESULT_PAYING, so resuming on a final
        // result only redraws the page.
        refreshView();
        startQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is created lazily in startQuery(), so it stays null if the page never
        // entered the paying state.
        if (handler != null) {
            handler.removeCallbacks(queryRunnable);
        }
        sInstance = null;
    }

    @Override
    protected void initData() {
        super.initData();
        orderBean = getIntent().getParcelableExtra(EXTRA_ORDER_INFO);
        // A missing result defaults to RESULT_PAYING, which makes the first onResume() start
        // polling.
        payResult = getIntent().getIntExtra(EXTRA_PAY_RESULT, RESULT_PAYING);
        handler = null;
        queryCount = 0;
        entry = getIntent().getIntExtra(EXTRA_ENTRY, ENTRY_SERVICE_LIST);
        // Registered before any inquiry is sent, so inquiry replies and pay replies reach
        // appEventListener.
        appContext.registerEventListener(appEventListener);
        sInstance = this;
        queriedOrderIds = new ArrayList<>();
        // The order extra is required: a null orderBean makes this line throw.
        productType = orderBean.getProductType();
        // -1 means no service type was given; goToOrderPage() then falls back to productType.
        serviceType = getIntent().getIntExtra(EXTRA_ORDER_LIST_SERVICE_TYPE, -1);
        if (payResult == RESULT_FAILED) {
            pendingRecord = true;
        }
        // Each run does one polling step: it stops on failure, stops on the attempt limit, or
        // sends one inquiry and reschedules itself.
        queryRunnable = new Runnable() {
            @Override
            public void run() {
                // A failure set by a pay callback ends the chain here, records it and redraws the
                // page.
                if (payResult == RESULT_FAILED) {
                    DataRecordUtils.recordEvent(getPageName(RESULT_FAILED), MealPayResultActivity.this,
                            appContext.getUsername(), getRecordParams());
                    refreshView();
                    queryCount = 0;
                    handler.removeCallbacks(this);
                    queriedOrderIds.clear();
                    return;
                }
                if (queryCount == MAX_QUERY_COUNT) {
                    DataRecordUtils.recordEvent(getPageName(RESULT_UNKNOWN), MealPayResultActivity.this,
                            appContext.getUsername(), getRecordParams());
                    payResult = RESULT_UNKNOWN;
                    refreshView();
                    queryCount = 0;
                    handler.removeCallbacks(this);
                    queriedOrderIds.clear();
                    return;
                }
                // A non-negative value is a request id whose reply arrives later as an app event;
                // a negative value is an error code.
                int ret = appContext.cloudStorageReqInquireOrderById(orderBean.getOrderID());
                if (ret < 0) {
                    showToast(appContext.getErrorMessage(ret));
                } else {
                    queryCount++;
                    queriedOrderIds.add(ret);
                }
                // Reschedules on both success and error. The chain ends only through the two early
                // returns or through onOrderPaid().
                handler.postDelayed(this, QUERY_INTERVAL_MS);
            }
        };
    }

    private void initViews() {
        TextView payOperateBtn = (TextView) findViewById(R.id.pay_result_operate_btn);

        // Selector background with a 60 dp corner radius: highlight colour normally and dark blue
        // when pressed.
        Drawable dr = ScreenUtils.getSelectorDrawable(ScreenUtils.getRoundRectDrawable(ScreenUtils.dp2px(60, this), getResources().getColor(R.color.theme_highlight_on_bright_bg)),
                ScreenUtils.getRoundRectDrawable(ScreenUtils.dp2px(60, this), getResources().getColor(R.color.blue_dark_prs)),
                null, null);
        payOperateBtn.setBackground(dr);
        payOperateBtn.setOnClickListener(this);

        ((TextView)findViewById(R.id.pay_result_tv)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView payDelay1Tv = (TextView)findViewById(R.id.pay_delay1_tv);
        TextView payDelay2Tv = (TextView)findViewById(R.id.pay_delay2_tv);
        payDelay1Tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        payDelay2Tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        closeButton = (ImageView) findViewById(R.id.close_page_iv);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Listeners for this button and the two pay buttons are attached only in
            // showFailView().
            case R.id.pay_fail_operate_btn:
                goToOrderPage();
                break;
            case R.id.close_page_iv:
                onCloseAction();
                break;
            case R.id.pay_result_operate_btn:
                // The action depends on the current result; while paying the button is hidden, so
                // the default does nothing.
                switch (payResult) {
                    case RESULT_SUCCESS:
                        onCloseAction();
                        return;
                    case RESULT_FAILED:
                    case RESULT_UNKNOWN:
                        goToOrderPage();
                        return;
                    default:
                        return;
                }
            case R.id.wechat_pay_btn:
                // Pay type code 10 goes to the inherited selection and pay calls; the page is then
                // marked as paying again.
                onPayTypeSelected(10);
                startPay(10);
                payResult = RESULT_PAYING;
                break;
            case R.id.alipay_btn:
                onPayTypeSelected(20);
                startPay(20);
                payResult = RESULT_PAYING;
                break;
        }
    }

    private void goToOrderPage() {
        // OrderActivity is opened with 1 and either the explicit service type or, when it is -1,
        // the product type.
        if (serviceType == -1) {
            OrderActivity.startOrderActivity(this, 1, productType);
        } else {
            OrderActivity.startOrderActivity(this, 1, serviceType);
        }
    }

    @Override
    public String getDeviceType() {
        // A device bean type of 0 maps to "ipc" and any other type to "nvr".
        return appContext.devGetDeviceBeanByCloudId(orderBean.getDeviceID(), 0).getType() == 0 ? "ipc" : "nvr";
    }

    /**
     * Called repeatedly with different states, so it first resets every shared view to visible and
     * hides the failure block, then applies the per-state changes.
     */
    private void refreshView() {
        ImageView payResultIv = (ImageView)findViewById(R.id.pay_result_iv);
        TextView payResultTv = (TextView)findViewById(R.id.pay_result_tv);
        TextView payMealTypeTv = (TextView)findViewById(R.id.pay_meal_type_tv);
        TextView payMealNumberTv = (TextView)findViewById(R.id.pay_meal_number_tv);
        TextView payMealMoneyTv = (TextView)findViewById(R.id.pay_meal_money_tv);
        TextView payOperateBtn = (TextView)findViewById(R.id.pay_result_operate_btn);
        LinearLayout payResultLayout = (LinearLayout)findViewById(R.id.pay_result_layout);
        LinearLayout payNoResultLayout = (LinearLayout)findViewById(R.id.pay_no_result_layout);
        LinearLayout payingLayout = (LinearLayout)findViewById(R.id.paying_layout);

        payMealTypeTv.setText(getString(R.string.order_type, orderBean.getProductName()));
        payMealTypeTv.setVisibility(View.VISIBLE);
        payMealNumberTv.setText(getString(R.string.order_number, orderBean.getOrderID()));
        payMealNumberTv.setVisibility(View.VISIBLE);
        payMealMoneyTv.setText(getString(R.string.order_money, new DecimalFormat("0.00").format(orderBean.getTotalPrice())));
        payMealMoneyTv.setVisibility(View.VISIBLE);
        payOperateBtn.setVisibility(View.VISIBLE);

        closeButton.setVisibility(View.VISIBLE);

        Drawable dr = ScreenUtils.getSelectorDrawable(ScreenUtils.getRoundRectDrawable(ScreenUtils.dp2px(60, this), getResources().getColor(R.color.theme_highlight_on_bright_bg)),
                ScreenUtils.getRoundRectDrawable(ScreenUtils.dp2px(60, this), getResources().getColor(R.color.blue_dark_prs)),
                null, null);
        payOperateBtn.setBackground(dr);
        payOperateBtn.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.pay_fail_layout).setVisibility(View.GONE);
        findViewById(R.id.pay_no_fail_result_layout).setVisibility(View.VISIBLE);
        switch(payResult) {
            case RESULT_SUCCESS:
                payResultLayout.setVisibility(View.VISIBLE);
                payNoResultLayout.setVisibility(View.GONE);
                payResultIv.setImageResource(R.drawable.pay_result_suc);
                payResultTv.setText(R.string.pay_success);
                payOperateBtn.setText(R.string.common_finish);
                payingLayout.setVisibility(View.GONE);

                closeButton.setVisibility(View.GONE);
                break;
            case RESULT_FAILED:
                showFailView();
                break;
            case RESULT_UNKNOWN:
                payResultLayout.setVisibility(View.GONE);
                payNoResultLayout.setVisibility(View.VISIBLE);
                payingLayout.setVisibility(View.GONE);
                payOperateBtn.setText(R.string.pay_to_order);
                break;
            // The paying state hides the order details, the operate button and the close button,
            // leaving only the progress layout.
            case RESULT_PAYING:
                payResultLayout.setVisibility(View.GONE);
                payNoResultLayout.setVisibility(View.GONE);
                payMealTypeTv.setVisibility(View.GONE);
                payMealNumberTv.setVisibility(View.GONE);
                payMealMoneyTv.setVisibility(View.GONE);
                payOperateBtn.setVisibility(View.GONE);
                payingLayout.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Replaces the normal result block with the failure block and attaches the retry and
     * order-page listeners.
     */
    private void showFailView() {
        findViewById(R.id.pay_fail_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.pay_no_fail_result_layout).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.pay_fail_tv)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView payFailOrderNameTv = (TextView) findViewById(R.id.pay_fail_order_name_tv);
        payFailOrderNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        payFailOrderNameTv.setText(orderBean.getProductName());
        ((TextView)findViewById(R.id.pay_fail_meal_number_tv)).setText(getString(R.string.order_number,
                orderBean.getOrderID()));
        ((TextView)findViewById(R.id.pay_fail_meal_money_tv)).setText(getString(R.string.order_money,
                new DecimalFormat("0.00").format(orderBean.getTotalPrice())));

        // Outlined button with a 90 dp corner radius and a 1 dp gray stroke, lighter when pressed.
        Drawable dr = ScreenUtils.getSelectorDrawable(ScreenUtils.getStrokeRoundRectDrawable(ScreenUtils.dp2px(90, this), ScreenUtils.dp2px(1, this), getResources().getColor(R.color.light_gray_3)),
                ScreenUtils.getStrokeRoundRectDrawable(ScreenUtils.dp2px(90, this), ScreenUtils.dp2px(1, this), getResources().getColor(R.color.light_gray_3_60)),
                null, null);
        findViewById(R.id.pay_fail_operate_btn).setBackground(dr);

        ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.wechat_pay_btn), findViewById(R.id.alipay_btn),
                        findViewById(R.id.pay_fail_operate_btn)});
    }

    /**
     * Removing the callback before posting keeps a single polling chain when onResume() and the
     * pay callbacks call this repeatedly.
     */
    private void startQuery() {
        if (payResult == RESULT_PAYING) {
            if (handler == null) {
                // Created on the calling thread, so the runnable runs where onCreate and the
                // callbacks run.
                handler = new Handler();
            }
            handler.removeCallbacks(queryRunnable);
            handler.post(queryRunnable);
        }
    }

    @Override
    public void onPaying() {
        payResult = RESULT_PAYING;
        refreshView();
        startQuery();
    }

    /**
     * startQuery() does nothing here because payResult is now failed; a chain already running sees
     * the failure on its next run and stops.
     */
    @Override
    public void onPayFailed() {
        DataRecordUtils.recordEvent(getPageName(RESULT_FAILED), MealPayResultActivity.this,
                appContext.getUsername(), getRecordParams());
        payResult = RESULT_FAILED;
        refreshView();
        startQuery();
    }

    @Override
    public void onPayFinished() {
        if (payResult == RESULT_FAILED) {
            DataRecordUtils.recordEvent(getPageName(RESULT_FAILED), MealPayResultActivity.this,
                    appContext.getUsername(), getRecordParams());
        }
        refreshView();
        startQuery();
    }

    @Override
    public void setPayResult(int payType) {
        payResult = payType;
    }

    private void onCloseAction() {
        // Product type 0 opens the cloud service screen with a refresh, 1 opens the share service
        // screen, and any other value does nothing.
        if (entry == ENTRY_PAY_PAGE || entry == ENTRY_ORDER_DETAIL) {
            goToOrderPage();
        } else {
            switch (productType) {
                case 0:
                    CloudServiceActivity.startWithRefresh(this, true);
                    break;
                case 1:
                    ShareServiceActivity.startWithServiceFlags(this, 1);
                    break;
            }
        }
    }

    /**
     * Routes events by id: replies to poll inquiries go to onOrderPaid(), and the reply to the
     * inherited pay request goes to handlePayEvent().
     */
    private IPCAppEvent.AppEventHandler appEventListener = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (queriedOrderIds.contains(event.id)) {
                onOrderPaid(event);
            } else if (event.id == payReqId) {
                handlePayEvent(event);
            }
        }
    };

    /**
     * Chooses the analytics page name from product type (0 versus any other) and outcome; any
     * outcome other than success or failure maps to the unknown page.
     */
    private String getPageName(int event) {
        String pageName;
        if (productType == 0) {
            switch (event) {
                case RESULT_SUCCESS:
                    pageName = getString(R.string.service_pay_success);
                    break;
                case RESULT_FAILED:
                    pageName = getString(R.string.service_pay_fail_page);
                    break;
                default:
                    pageName = getString(R.string.service_pay_unknown_page);
            }
        } else {
            switch (event) {
                case RESULT_SUCCESS:
                    pageName = getString(R.string.share_pay_success);
                    break;
                case RESULT_FAILED:
                    pageName = getString(R.string.share_pay_fail_page);
                    break;
                default:
                    pageName = getString(R.string.share_pay_unknown_page);
            }
        }
        return pageName;
    }

    private String getEntranceEvent() {
        // Reads the stored entrance event for the product kind, or an empty string if none is
        // stored.
        if (productType == 0) {
            return AppSettings.getString(this, "cloud_storage_entrance_event", "");
        } else {
            return AppSettings.getString(this, "share_pay_entrance_event", "");
        }
    }

    private HashMap<String, String> getRecordParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("productID", orderBean.getProductID() + "");
        return params;
    }

    /**
     * Acts only when param0 is 0 and the locally held order reports isPaid == 1. Any other reply
     * leaves polling running, so a later inquiry can still succeed.
     */
    private void onOrderPaid(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            CloudStorageOrderBean orderBean = appContext.cloudStorageGetOrder(this.orderBean.getOrderID());
            if (orderBean.getIsPaid() == 1) {
                HashMap<String, String> params = new HashMap<>();
                params.put("dety", getDeviceType());
                params.put("enid", getEntranceEvent());
                params.put("productID", this.orderBean.getProductID() + "");
                DataRecordUtils.recordEvent(getPageName(RESULT_SUCCESS), MealPayResultActivity.this,
                        appContext.getUsername(), params);
                payResult = RESULT_SUCCESS;
                queryCount = 0;
                // handler is non-null here, because ids only enter queriedOrderIds from the
                // runnable that the handler posts.
                handler.removeCallbacks(queryRunnable);
                refreshView();
                queriedOrderIds.clear();
            }
        }
    }

    /**
     * Builds the launch intent with all four extras that initData() expects; the order bean must
     * not be null.
     */
    public static void start(Activity activity, CloudStorageOrderBean orderBean,
                             int result, int entry, int serviceType) {
        Intent intent = new Intent(activity, MealPayResultActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, orderBean);
        intent.putExtra(EXTRA_PAY_RESULT, result);
        intent.putExtra(EXTRA_ENTRY, entry);
        intent.putExtra(EXTRA_ORDER_LIST_SERVICE_TYPE, serviceType);
        activity.startActivity(intent);
    }
}
