/*
 * Shows the invoice (receipt) details of one cloud-storage order, whose id arrives as an intent
 * extra. On creation it registers an app-event handler, builds the views and asks appContext for
 * the order's invoices; the request id returned is kept so that only the matching event is
 * handled. That event switches the screen between loading, failed and detail states, and on
 * success the first invoice returned, plus its delivery address, is bound into the views. The user
 * can refresh, copy the delivery tracking number, or open a help sheet that offers to dial the
 * hotline.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ReceiptBean;
import com.jaltatia.ipc.bean.ReceiptDeliveryBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;

import java.util.ArrayList;

public class OrderReceiptDetailActivity extends BaseActivity {
    /**
     * Intent extra key shared by start (writer) and initData (reader).
     */
    private static final String ORDER_ID_KEY = "order_id";
    /**
     * The three view states passed to showState; each shows exactly one of the loading, failure or
     * detail groups.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_FAILED = -1;
    private static final int STATE_SUCCESS = 1;

    private TextView stateTv;
    private TextView deliveryTv;
    private TextView copyTv;
    private TextView helpTipTv;
    private TextView typeTv;
    private LinearLayout companyLayout;
    private TextView companyTv;
    private TextView companyInfoTv;
    private TextView numberTv;
    private LinearLayout addressLayout;
    private TextView addressTv;
    private TextView addressInfoTv;
    private TextView phoneNumberTv;
    private LinearLayout bankLayout;
    private TextView bankTv;
    private TextView bankInfoTv;
    private LinearLayout bankNumberLayout;
    private TextView bankNumberTv;
    private TextView bankNumberInfoTv;
    private TextView deliveryNameTv;
    private TextView deliveryPhoneTv;
    private TextView deliveryDetailTv;
    private TextView sendTipTv;
    private LinearLayout loadingView;
    private LinearLayout failLayout;
    private ConstraintLayout stateLayout;
    private ConstraintLayout detailLayout;

    private String orderId;
    /**
     * Id of the latest invoice request; events with any other id are ignored, so a refresh makes
     * replies to older requests drop.
     */
    private int invoiceRequestId;
    /**
     * Set by bindReceipt and read by copyDeliveryOrderId; stays null until an invoice has been
     * bound.
     */
    private String deliveryOrderId;

    /**
     * Receives every app event on the main thread and forwards only the one answering the current
     * invoice request.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == invoiceRequestId) {
                handleEvent(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView so the handler is registered before requestInvoices sends the
        // request, and a reply cannot arrive unheard.
        initData();
        setContentView(R.layout.activity_order_receipt_detail_avtivity);
        initView();
    }

    /**
     * Back does not simply finish; it hands off to OrderDetailActivity.startClearTask, and the
     * title bar back arrow goes through here too.
     */
    @Override
    public void onBackPressed() {
        OrderDetailActivity.startClearTask(this);
    }

    /**
     * Unregisters the handler registered in initData so that no events reach this destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra(ORDER_ID_KEY);
        appContext.registerEventListener(appEventHandler);
    }

    /**
     * Binds every view, wires the refresh, copy, help and back clicks to onClick, then issues the
     * first invoice request.
     */
    private void initView() {
        initTitleBar();
        stateTv = findViewById(R.id.receipt_state_tv);
        deliveryTv = findViewById(R.id.receipt_delivery_tv);
        copyTv = findViewById(R.id.receipt_copy_tv);
        helpTipTv = findViewById(R.id.receipt_help_tip_tv);
        typeTv = findViewById(R.id.receipt_type_tv);
        companyLayout = findViewById(R.id.receipt_company_layout);
        companyTv = findViewById(R.id.receipt_company_tv);
        companyInfoTv = findViewById(R.id.receipt_company_info_tv);
        numberTv = findViewById(R.id.receipt_number_tv);
        addressLayout = findViewById(R.id.receipt_address_layout);
        addressTv = findViewById(R.id.receipt_address_tv);
        addressInfoTv = findViewById(R.id.receipt_address_info_tv);
        phoneNumberTv = findViewById(R.id.receipt_phone_number_tv);
        bankLayout = findViewById(R.id.receipt_bank_layout);
        bankTv = findViewById(R.id.receipt_bank_tv);
        bankInfoTv = findViewById(R.id.receipt_bank_info_tv);
        bankNumberLayout = findViewById(R.id.receipt_bank_number_layout);
        bankNumberTv = findViewById(R.id.receipt_bank_number_tv);
        bankNumberInfoTv = findViewById(R.id.receipt_bank_number_info_tv);
        deliveryNameTv = findViewById(R.id.receipt_delivery_address_name_tv);
        deliveryPhoneTv = findViewById(R.id.receipt_delivery_address_phone_number_tv);
        deliveryDetailTv = findViewById(R.id.receipt_delivery_address_detail_tv);
        sendTipTv = findViewById(R.id.receipt_send_tip);
        loadingView = findViewById(R.id.loading_view);
        failLayout = findViewById(R.id.fail_layout);
        stateLayout = findViewById(R.id.receipt_state_layout);
        detailLayout = findViewById(R.id.receipt_detail_layout);

        findViewById(R.id.refresh_iv).setOnClickListener(this);
        copyTv.setOnClickListener(this);
        helpTipTv.setOnClickListener(this);

        requestInvoices();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.receipt_detail_titlebar);
        titleBar.setCenterText(getString(R.string.receipt));
        titleBar.setLeftBackClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_iv:
                requestInvoices();
                break;
            case R.id.receipt_copy_tv:
                copyDeliveryOrderId();
                break;
            case R.id.receipt_help_tip_tv:
                showHelpDialog();
                break;
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the detail views from one invoice. State 2 means sent: it shows the status text,
     * courier line, copy button and help tip, and hides the send tip. Kind 1 (personal or company
     * title) hides the address and bank rows; any other kind shows every row and labels the
     * company from getCompany. For example, kind 1 with invoiceType 1 hides the company and
     * taxpayer rows, while kind 1 with another invoiceType shows them, filled from getTitle and
     * getTaxpayerId.
     */
    private void bindReceipt(ReceiptBean receipt) {
        // The delivery address is looked up separately by the invoice's delivery id and fills the
        // three address views at the end.
        ReceiptDeliveryBean deliveryBean = appContext.cloudStorageGetDelivery(receipt.getDeliveryId());
        boolean sendState = receipt.getState() == 2;
        stateTv.setText(sendState ? R.string.receipt_state_yes :
                R.string.receipt_state_no);
        copyTv.setVisibility(sendState ? View.VISIBLE : View.GONE);
        deliveryTv.setVisibility(sendState ? View.VISIBLE : View.GONE);
        deliveryTv.setText(receipt.getDeliveryName() + " " + receipt.getDeliveryOrderId());
        deliveryOrderId = receipt.getDeliveryOrderId();
        helpTipTv.setVisibility(sendState ? View.VISIBLE : View.GONE);
        // This runs after showState(STATE_SUCCESS), which made the send tip visible, so here it is
        // hidden again whenever the invoice has been sent.
        sendTipTv.setVisibility(sendState ? View.GONE : View.VISIBLE);

        Boolean isPersonal;
        Boolean isGeneral;
        String typeStr;
        if (receipt.getKind() == 1) {  //普通发票
            isGeneral = false;
            isPersonal = receipt.getInvoiceType() == 1;
            typeStr = getString(R.string.receipt_detail_type, getString(isPersonal ?
                    R.string.receipt_detail_type_person :
                    R.string.receipt_detail_type_company));
        } else { //专票
            isGeneral = true;
            isPersonal = true;
            typeStr = getString(R.string.receipt_detail_type, getString(R.string.receipt_detail_type_pro));
        }

        typeTv.setText(typeStr);
        companyLayout.setVisibility(!isGeneral && isPersonal ? View.GONE : View.VISIBLE);
        companyTv.setText(isGeneral ? R.string.receipt_detail_company_pro : R.string.receipt_detail_company);
        companyInfoTv.setText(isGeneral ? receipt.getCompany() : receipt.getTitle());
        numberTv.setVisibility(!isGeneral && isPersonal ? View.GONE : View.VISIBLE);
        numberTv.setText(getString(R.string.receipt_detail_number, receipt.getTaxpayerId()));
        addressLayout.setVisibility(isGeneral ? View.VISIBLE : View.GONE);
        addressTv.setText(getString(R.string.receipt_detail_address));
        addressInfoTv.setText(receipt.getAddress());
        phoneNumberTv.setVisibility(isGeneral ? View.VISIBLE : View.GONE);
        phoneNumberTv.setText(getString(R.string.receipt_detail_phone_number, receipt.getPhone()));
        bankLayout.setVisibility(isGeneral ? View.VISIBLE : View.GONE);
        bankTv.setText(getString(R.string.receipt_detail_bank));
        bankInfoTv.setText(receipt.getBankName());
        bankNumberLayout.setVisibility(isGeneral ? View.VISIBLE : View.GONE);
        bankNumberTv.setText(getString(R.string.receipt_detail_bank_num));
        bankNumberInfoTv.setText(receipt.getBankAccount());

        deliveryNameTv.setText(deliveryBean.getName());
        deliveryPhoneTv.setText(deliveryBean.getPhone());
        deliveryDetailTv.setText(deliveryBean.getRegion() + deliveryBean.getAddress());
    }

    /**
     * The loading view and failure layout are mutually exclusive; the state layout, detail layout
     * and send tip appear only for STATE_SUCCESS.
     */
    private void showState(int state) {
        loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        failLayout.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
        stateLayout.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        detailLayout.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        sendTipTv.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the tracking number on the clipboard, labelled with the copy button's text; the button
     * is visible only for sent invoices, which is when bindReceipt has set the number.
     */
    private void copyDeliveryOrderId() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(copyTv.getText(), deliveryOrderId);
        clipboardManager.setPrimaryClip(mClipData);
        showToast(getString(R.string.receipt_deliver_copy_success));
    }

    /**
     * Bottom sheet with dimmed background: the contact item closes it and dials the hotline
     * string, and the cancel item only closes it.
     */
    private void showHelpDialog() {
        final CustomLayoutDialog helpDialog = CustomLayoutDialog.create();
        helpDialog.setLayoutResId(R.layout.view_constract_help)
                .setViewBinder(new DialogViewBinder() {
                    @Override
                    public void bindView(DialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        holder.setOnClickListener(R.id.constract_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helpDialog.dismissDialog();
                                dialPhone(getString(R.string.tel_hotline));
                            }
                        });
                        holder.setOnClickListener(R.id.cancel_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helpDialog.dismissDialog();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .showDialog(obtainFragmentManager());
    }

    /**
     * The service takes a list of order ids; a single-entry list is sent. A negative id means the
     * request could not be issued, so the failure view shows immediately; otherwise the loading
     * view stays up until handleEvent runs.
     */
    private void requestInvoices() {
        ArrayList<String> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        invoiceRequestId = appContext.cloudStorageReqGetInvoices(orderIds);
        if (invoiceRequestId < 0) {
            showState(STATE_FAILED);
        } else {
            showState(STATE_LOADING);
        }
    }

    /**
     * param0 of 0 means success. The invoices are then read back from appContext for the same
     * single order id, and only the first one is shown; with a null or empty list the detail
     * layout shows with no invoice bound. Any other param0 shows the failure view, from which
     * refresh retries.
     */
    private void handleEvent(IPCAppEvent.AppEvent event) {
        hideLoading();
        if (event.param0 == 0) {
            showState(STATE_SUCCESS);
            ArrayList<String> orderIds = new ArrayList<>();
            orderIds.add(orderId);
            ArrayList<ReceiptBean> receiptBeans = appContext.cloudStorageGetInvoices(orderIds);
            if (receiptBeans != null && receiptBeans.size() != 0) {
                bindReceipt(receiptBeans.get(0));
            }
        } else {
            showState(STATE_FAILED);
        }
    }

    /**
     * Launches this screen for the given order id, using the same extra key that initData reads.
     */
    public static void start(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderReceiptDetailActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        activity.startActivity(intent);
    }
}
