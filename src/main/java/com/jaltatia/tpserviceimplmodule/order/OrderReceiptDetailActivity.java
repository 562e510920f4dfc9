/*
 * Shows the invoice for one order, or for a list of orders, after fetching it with
 * CloudOrderManager. onCreate reads the intent extras, sets the content view, looks up the views
 * and then requests the invoice, in that order. The response drives updateViewState and then
 * either bindInvoice or a hand-off of the invoice link to an external viewer. The state, delivery,
 * copy and confirm views are shared fields that are filled in by initViews and updated by those
 * later steps. The entrance type decides both which ids are queried and what the back action does.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.binding3.ActivityOrderReceiptDetailBinding;
import app.cloudstorage3.ServiceHub;
import app.flowcard3.OrderType;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import callbacks.ResponseHandler;
import cloudstorage.CloudOrderManager;

import java.util.ArrayList;

public class OrderReceiptDetailActivity extends CommonBaseActivity<ActivityOrderReceiptDetailBinding> {

    public static final String TAG = OrderReceiptDetailActivity.class.getName();

    public TextView invoiceStatusTv;
    public TextView deliveryInfoTv;
    public TextView copyDeliveryTv;
    public TextView confirmReceiptTv;
    public TextView receiptTypeTv;
    public LinearLayout receiptInfoLayout;
    public TextView receiptCategoryTv;
    public TextView receiptTitleTv;
    public TextView taxpayerIdTv;
    public TextView emailTv;
    public TextView deliveryTipTv;
    public LinearLayout pendingLayout;
    public LinearLayout processingLayout;
    public LinearLayout unavailableLayout;
    public ConstraintLayout receiptContentLayout;
    public ConstraintLayout receiptDetailLayout;

    /**
     * Created on the first notice tap and reused for later taps.
     */
    public CustomLayoutDialog noticeDialog;

    /**
     * Set when AppRecoveryUtils takes over creation. onDestroy then passes it back so the same
     * path is undone.
     */
    public boolean isBlocked;

    public String orderId;
    public String deliveryOrderId;
    /**
     * Replaced in readIntentExtras by the list extra, which only startWithOrderList supplies.
     */
    public ArrayList<String> orderIdList = new ArrayList<>();
    public OrderType entranceType;

    @Override
    public ActivityOrderReceiptDetailBinding createBinding() {
        return ActivityOrderReceiptDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onBackPressed() {
        // A single-order entry returns by launching OrderDetailActivity without finishing. A list
        // entry finishes with result code 70402 so the caller of startWithOrderList can react.
        if (entranceType == OrderType.SingleOrder) {
            OrderDetailActivity.launch(this);
        } else {
            setResult(70402);
            finish();
        }
    }

    /**
     * Puts no entrance type in the intent, so readIntentExtras defaults it to SingleOrder and only
     * order_id is queried.
     */
    public static void start(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderReceiptDetailActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
    }

    public static void startWithOrderList(Activity activity, ArrayList<String> orderIdList, OrderType entranceType) {
        Intent intent = new Intent(activity, OrderReceiptDetailActivity.class);
        intent.putExtra("extra_order_id_list", orderIdList);
        intent.putExtra("extra_order_receipt_entrance_type", entranceType);
        // Started for a result with request code 1614, which pairs with the result code set in
        // onBackPressed.
        activity.startActivityForResult(intent, 1614);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_iv) {
            onBackPressed();
        } else if (id == R.id.receipt_delivery_copy_tv) {
            copyOrderId();

        } else if (id == R.id.receipt_confirm_tv) {
            showConfirmDialog();
        } else if (id == R.id.receipt_retry_tv) {
            // Retry sends the same request again. The ids are rebuilt from the fields each time.
            requestInvoice();
        } else if (id == R.id.receipt_notice_tv) {
            if (noticeDialog == null) {
                noticeDialog = CustomLayoutDialog.init();
                noticeDialog.setLayoutId(R.layout.dialog_receipt_notice)
                        .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                            @Override
                            public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                                holder.setOnClickListener(R.id.notice_dialog_ok_btn, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TrackProxy.INSTANCE.trackClick(view);
                                        noticeDialog.dismiss();
                                        showToast2(getString(R.string.receipt_notice_toast));
                                    }
                                });
                            }
                        });
                noticeDialog.setShowBottom(true);
                noticeDialog.setDimAmount(0.3f);
            }
            noticeDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery blocks the activity, it returns before super.onCreate and before any views
        // exist.
        isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isBlocked) {
            return;
        }
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // Content must be set before initViews looks up its views.
        setContentView(getBinding().getRoot());
        initViews();
        requestInvoice();

    }

    @Override
    public void onDestroy() {
        // Returns early under the same recovery condition, skipping the job cancellation and
        // super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) {
            return;
        }
        // Cancels the ServiceHub jobs named by getStringList before the base activity is torn
        // down.
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        super.onDestroy();
    }

    @Override
    public void initView() {
    }

    public final void copyOrderId() {
        // The clip uses the copy button's text as its label and the stored delivery id as its
        // content. deliveryOrderId is set only by bindInvoice on the delivered paper path. The
        // toast is shown even when no clipboard service is returned.
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(copyDeliveryTv.getText(), deliveryOrderId);
        if (manager != null) {
            manager.setPrimaryClip(mClipData);
        }
        showToast2(getString(R.string.receipt_copy_success));
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.receipt_detail_title_bar);
        titleBar.updateCenterText(getString(R.string.receipt_detail_title));
        titleBar.updateLeftImage(this);
    }

    public final void initViews() {
        initTitleBar();
        invoiceStatusTv = findViewById(R.id.receipt_status_tv);
        deliveryInfoTv = findViewById(R.id.receipt_delivery_info_tv);
        copyDeliveryTv = findViewById(R.id.receipt_delivery_copy_tv);
        confirmReceiptTv = findViewById(R.id.receipt_confirm_tv);
        receiptTypeTv = findViewById(R.id.receipt_type_tv);
        receiptInfoLayout = findViewById(R.id.receipt_info_layout);
        receiptCategoryTv = findViewById(R.id.receipt_category_tv);
        receiptTitleTv = findViewById(R.id.receipt_title_tv);
        taxpayerIdTv = findViewById(R.id.receipt_taxpayer_id_tv);
        emailTv = findViewById(R.id.receipt_email_tv);
        deliveryTipTv = findViewById(R.id.receipt_delivery_tip_tv);
        pendingLayout = findViewById(R.id.receipt_pending_layout);
        processingLayout = findViewById(R.id.receipt_processing_layout);
        unavailableLayout = findViewById(R.id.receipt_unavailable_layout);
        receiptContentLayout = findViewById(R.id.receipt_content_layout);
        receiptDetailLayout = findViewById(R.id.receipt_detail_layout);
        findViewById(R.id.receipt_retry_tv).setOnClickListener(this);
        findViewById(R.id.receipt_notice_tv).setOnClickListener(this);
        copyDeliveryTv.setOnClickListener(this);
        confirmReceiptTv.setOnClickListener(this);
    }

    public final void showConfirmDialog() {
        // A new dialog is built on each call. Both buttons close it, and only the OK button also
        // shows the toast.
        final CustomLayoutDialog dialog = CustomLayoutDialog.init();
        dialog.setLayoutId(R.layout.dialog_receipt_confirm)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog baseDialog) {
                        holder.setOnClickListener(R.id.confirm_dialog_ok_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TrackProxy.INSTANCE.trackClick(view);
                                dialog.dismiss();
                                showToast2(getString(R.string.receipt_notice_toast));
                            }
                        });
                        holder.setOnClickListener(R.id.confirm_dialog_cancel_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TrackProxy.INSTANCE.trackClick(view);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    public final void bindInvoice(InvoiceBean bean) {
        String invoiceStatusText;
        // Only a paper receipt in the success state shows the delivery views and stores the
        // delivery id for copying. Every other invoice hides those views and shows either the
        // processing status or the issued status.
        if (bean.isPaperReceipt() && bean.isReceiptStateSuccess()) {
            TPViewUtils.setVisibility(View.VISIBLE, deliveryInfoTv, copyDeliveryTv, confirmReceiptTv, deliveryTipTv);
            String deliveryText = bean.getContent().getDeliveryName()
                    + " " + bean.getContent().getDeliveryOrderId();
            deliveryInfoTv.setText(deliveryText);
            deliveryOrderId = bean.getContent().getDeliveryOrderId();
            invoiceStatusText = getString(R.string.receipt_status_delivered);
            TPViewUtils.setText(deliveryTipTv, getString(R.string.receipt_delivery_tip));
        } else {
            TPViewUtils.setVisibility(View.GONE, deliveryInfoTv, copyDeliveryTv, confirmReceiptTv, deliveryTipTv);
            invoiceStatusText = getString(bean.isReceiptStateProcessing() ? R.string.receipt_status_processing : R.string.receipt_status_issued);
        }
        TPViewUtils.setText(invoiceStatusTv, invoiceStatusText);

        // The normal flag picks both the type label and the category label.
        String receiptTypeText = getString(bean.isNormalReceipt() ? R.string.receipt_type_normal : R.string.receipt_type_other);
        receiptTypeTv.setText(getString(R.string.receipt_type_format, receiptTypeText));
        TPViewUtils.setVisibility(View.VISIBLE, receiptInfoLayout);
        receiptCategoryTv.setText(bean.isNormalReceipt() ? R.string.receipt_category_normal : R.string.receipt_category_other);
        receiptTitleTv.setText(bean.getContent().getTitle());

        // The taxpayer id and email lines are hidden when their values are empty, but their text
        // is set either way.
        TPViewUtils.setVisibility(bean.getContent().getTaxpayerId().isEmpty() ? View.GONE : View.VISIBLE, taxpayerIdTv);
        taxpayerIdTv.setText(getString(R.string.receipt_taxpayer_id_format, bean.getContent().getTaxpayerId()));
        TPViewUtils.setVisibility(bean.getEmail().isEmpty() ? View.GONE : View.VISIBLE, emailTv);
        emailTv.setText(getString(R.string.receipt_email_format, bean.getEmail()));


    }

    public final void requestInvoice() {
        // A single order queries its one id. Any other entrance type copies the whole list passed
        // in the intent.
        ArrayList<String> orderIdList = new ArrayList<>();
        if (entranceType == OrderType.SingleOrder) {
            orderIdList.add(orderId);
        } else {
            orderIdList.addAll(this.orderIdList);
        }
        CloudOrderManager.INSTANCE.queryInvoicesByDelivery(getScope(), orderIdList, new ResponseHandler<ArrayList<InvoiceBean>>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int errorCode, ArrayList<InvoiceBean> data, String msg) {
                dismissLoading();
                // Nonzero error codes only dismiss the loader and leave the views as they were.
                // Success shows the content states first, and bindInvoice may then hide the
                // delivery tip again.
                if (errorCode == 0) {
                    updateViewState(1);
                    if (data != null && !data.isEmpty()) {
                        // Only the first invoice in the response is used. An empty or null list
                        // leaves the content state shown with nothing bound.
                        InvoiceBean bean = data.get(0);
                        if (bean.isNormalReceipt()) {
                            // A normal receipt that has a link closes this screen and opens the
                            // link in an external viewer. If no app can open the link, the
                            // exception is logged and the user is left on the previous screen. A
                            // normal receipt without a link shows the unavailable state.
                            if (bean.isNormalReceipt() && !TextUtils.isEmpty(bean.getLink())) {
                                finish();
                                Uri uri = Uri.parse(bean.getLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    TPLog.e(TAG, e.toString());
                                }
                            } else {
                                updateViewState(-2);
                            }
                        } else {
                            bindInvoice(bean);
                        }
                    }
                }
            }
        });
    }

    public final void readIntentExtras() {
        orderId = getIntent().getStringExtra("order_id");

        orderIdList = getIntent().getStringArrayListExtra("extra_order_id_list");
        entranceType = (OrderType) getIntent().getSerializableExtra("extra_order_receipt_entrance_type");
        // Falls back to SingleOrder when the extra is absent, as it is when the activity is
        // launched through start.
        if (entranceType == null) {
            entranceType = OrderType.SingleOrder;
        }
    }

    public final void updateViewState(int state) {
        // State -2 shows only the unavailable layout. State 0 shows the pending layout, state -1
        // the processing layout, and state 1 the content, detail and delivery tip views. Any other
        // value hides them all.
        if (state == -2) {
            unavailableLayout.setVisibility(View.VISIBLE);
            TPViewUtils.setVisibility(View.GONE, pendingLayout, processingLayout, receiptContentLayout, receiptDetailLayout, deliveryTipTv);
            return;
        }
        unavailableLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        processingLayout.setVisibility(state == -1 ? View.VISIBLE : View.GONE);
        receiptContentLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        receiptDetailLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        deliveryTipTv.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }
}
