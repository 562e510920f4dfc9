/*
 * Lists the orders of one service type that can still be invoiced and lets the user tick several
 * before moving on to the invoice form. onCreate reads the service type from the launch intent,
 * wires the title bar, next button and list, then calls loadOrders, whose successful response
 * replaces the orders and clears the selection. The adapter reads orders and selectedOrderIds
 * directly. toggle and the load response both rebind the adapter and then call updateSelection,
 * which keeps the counter text and the next button's enabled state in step with the selection.
 * Selection is kept as order IDs rather than positions and is matched by ID each time a row is
 * bound.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.uifoundation.view.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.binding3.OrderBatchInvoiceBinding;
import app.flowcard3.OrderType;
import app.track.TrackProxy;
import callbacks.ResponseHandler;
import cloudstorage.CloudOrderManager;

/**
 * Batch invoice page, opened from the order list's title bar (OrderActivity): the orders of the
 * list's service type that may still be invoiced, several of which are picked and handed to the
 * invoice form (OrderReceiptActivity) as one batch, through
 * CloudOrderManager.queryInvoiceOrders and OrderReceiptActivity.startWithOrderIds.
 */
public class OrderBatchInvoiceActivity extends CommonBaseActivity<OrderBatchInvoiceBinding> {
    /** queryInvoiceOrders' state for orders that may be invoiced. */
    public static final int INVOICE_STATE_ABLE = 0;
    /**
     * Request code that onActivityResult checks before loading the list again; a result with any
     * other request code leaves the list as it is.
     */
    public static final int REQUEST_RECEIPT = 1604;

    /**
     * Service type read from the launch extra, 0 when the extra is absent; it is the only product
     * type sent to queryInvoiceOrders.
     */
    public int cloudType;
    /**
     * Backing list of the adapter; it is replaced only in a successful load response, so a failed
     * load keeps what was shown before.
     */
    public final ArrayList<CloudStorageOrderBean> orders = new ArrayList<>();
    /**
     * IDs of the ticked orders in the order they were ticked; through toggle each ID appears at
     * most once, because it is removed before it could be added again.
     */
    public final ArrayList<String> selectedOrderIds = new ArrayList<>();
    public OrderAdapter adapter;
    public TextView emptyView;
    public TextView selectedCountView;
    public View nextButton;

    /**
     * Starts the page over activity, putting the service type under the same extra key that
     * onCreate reads; it does not ask for a result.
     */
    public static void launch(Activity activity, int cloudType) {
        Intent intent = new Intent(activity, OrderBatchInvoiceActivity.class);
        intent.putExtra("order_list_service_type", cloudType);
        activity.startActivity(intent);
    }

    @Override
    public OrderBatchInvoiceBinding createBinding() {
        return OrderBatchInvoiceBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        cloudType = getIntent().getIntExtra("order_list_service_type", 0);
        TitleBar titleBar = findViewById(R.id.batch_invoice_title_bar);
        titleBar.updateLeftImage(R.drawable.title_back, this);
        titleBar.updateCenterText(getString(R.string.cloudsvc_batch_invoice_title));
        emptyView = findViewById(R.id.batch_invoice_empty);
        selectedCountView = findViewById(R.id.batch_invoice_selected_count);
        nextButton = findViewById(R.id.batch_invoice_next);
        nextButton.setOnClickListener(this);
        RecyclerView list = findViewById(R.id.batch_invoice_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        list.setAdapter(adapter);
        // Runs before the first load so the counter shows zero and the next button starts
        // disabled.
        updateSelection();
        loadOrders();
    }

    @Override
    public void initView() {
    }

    public final void loadOrders() {
        ArrayList<Integer> productTypes = new ArrayList<>();
        productTypes.add(cloudType);
        // Asks for orders in the invoiceable state for this one product type; the response comes
        // back through the handler below.
        CloudOrderManager.INSTANCE.queryInvoiceOrders(getScope(), INVOICE_STATE_ABLE, true, productTypes,
                new ResponseHandler<ArrayList<CloudStorageOrderBean>>() {
                    @Override
                    public void onRequest() {
                        // Shows the loading indicator with no text while the request runs.
                        showLoadingText("");
                    }

                    @Override
                    public void onResponse(int errorCode, ArrayList<CloudStorageOrderBean> result, String message) {
                        dismissLoading();
                        // On a nonzero error code the message is toasted and the list and
                        // selection stay unchanged; the loading indicator has already been
                        // dismissed above.
                        if (errorCode != 0) {
                            showToast(message);
                            return;
                        }
                        orders.clear();
                        // A null result counts as no orders, so the empty view is shown.
                        if (result != null) {
                            orders.addAll(result);
                        }
                        // The selection is cleared on every successful load, so IDs of orders that
                        // are no longer listed cannot stay selected.
                        selectedOrderIds.clear();
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        updateSelection();
                    }
                });
    }

    /**
     * Flips one order in or out of the selection: remove returns false when the ID was not
     * selected, and only then is it added. Example: with selection [A], toggling A leaves [],
     * toggling B gives [A, B]. The whole list is rebound so every checkbox shows the new state.
     */
    public final void toggle(CloudStorageOrderBean order) {
        if (!selectedOrderIds.remove(order.getOrderID())) {
            selectedOrderIds.add(order.getOrderID());
        }
        adapter.notifyDataSetChanged();
        updateSelection();
    }

    public final void updateSelection() {
        // The counter text takes the selection size as its format argument.
        selectedCountView.setText(getString(R.string.cloudsvc_batch_invoice_selected, selectedOrderIds.size()));
        nextButton.setEnabled(!selectedOrderIds.isEmpty());
    }

    @Override
    public void onClick(View v) {
        // The next button's listener is this activity, and onCreate also hands this activity to
        // the title bar along with the back image, so both clicks arrive here.
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        if (v.getId() == R.id.batch_invoice_next) {
            // Hands over a copy of the selected IDs, so later toggles on this page do not change
            // the list the form was given.
            OrderReceiptActivity.startWithOrderIds(this, new ArrayList<>(selectedOrderIds), OrderType.BatchOrder);
        } else if (v.getId() == R.id.title_bar_left_back_iv) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Invoiced orders leave the list, so it is loaded again after the invoice form.
        if (requestCode == REQUEST_RECEIPT) {
            loadOrders();
        }
    }

    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cloudsvc_item_batch_invoice_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The checked state is worked out from the selected IDs on every bind, so a recycled
            // row never keeps a stale tick.
            final CloudStorageOrderBean order = orders.get(position);
            holder.check.setChecked(selectedOrderIds.contains(order.getOrderID()));
            holder.name.setText(order.getProductName());
            // Creation time shown as year-month-day hour:minute.
            holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", order.getCreateTime()));
            // Price with exactly two decimals; for example 9.5 shows as 9.50.
            holder.price.setText(new DecimalFormat("0.00").format(order.getTotalPrice()));
            // A new listener is set on each bind and captures this row's order, so a tap toggles
            // the order now shown rather than one bound to the row earlier.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    toggle(order);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final CheckBox check;
            public final TextView name;
            public final TextView time;
            public final TextView price;

            public Holder(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.batch_invoice_item_check);
                name = itemView.findViewById(R.id.batch_invoice_item_name);
                time = itemView.findViewById(R.id.batch_invoice_item_time);
                price = itemView.findViewById(R.id.batch_invoice_item_price);
            }
        }
    }
}
