/*
 * Sets up the shared order list fragment for unpaid orders (request type 60), registers it in slot
 * 1 and redraws the list once a second. It receives item clicks and order changes from the data
 * source. A pay click makes the tapped order the activity's current order, records a click event
 * named by product type and opens the activity's pay dialog. Replies to receipt requests are
 * passed through a registered event handler to the activity's handleOrderEvent. The refresh loop
 * starts in configure and stops in onDestroy.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.os.Bundle;
import android.os.Handler;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.util.HashMap;

public class OrderPayingFragment extends OrderBaseFragment implements CloudOrderListContract.OnOrderChangedListener,
        CloudOrderListContract.OnOrderItemClickListener {


    /**
     * Delay in milliseconds between refresh runs.
     */
    private static final int REFRESH_INTERVAL = 1000;

    private Handler handler;
    private Runnable refreshRunnable;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Only events whose id matches the activity's current receipt request id are passed
            // on.
            if (event.id == orderActivity.receiptRequestId) {
                orderActivity.handleOrderEvent(event);
            }
        }
    };

    public static OrderPayingFragment newInstance() {
        Bundle args = new Bundle();
        OrderPayingFragment fragment = new OrderPayingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configure() {
        super.configure();
        dataSource.setOnOrderItemClickListener((CloudOrderListContract.OnOrderItemClickListener) this);
        dataSource.setOnOrderChangedListener((CloudOrderListContract.OnOrderChangedListener) this);
        orderType = CloudStorageOrderBean.OrderType.OrderPay;
        requestType = 60;
        appDataManager.registerEventListener(appEventHandler);
        orderActivity.registerFragment(1, this);
        handler = new Handler();
        // Refreshes the list every second while it holds orders
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (orders.size() != 0) {
                    dataSource.refreshItems();
                }
                // Reposts itself whether or not it refreshed, so the loop keeps running while the
                // list is empty and picks up orders that arrive later; only removeCallbacks in
                // onDestroy stops it.
                handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
            }
        };
        // The first run happens at once rather than after the interval.
        handler.post(refreshRunnable);
    }

    @Override
    public void onDestroy() {
        // handler is still null if configure never ran, and then there is nothing to remove.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onPayClick(int position) {
        // The chosen order is stored on the activity, which showPayDialog receives as both context
        // and listener.
        this.orderActivity.order = orders.get(position);
        orderActivity.productType = orderActivity.order.getProductType();
        switch (orderActivity.productType) {
            case 0:
                // The event name is built as page.operand.action from string resources. Product
                // types other than 0 and 1 record nothing but still open the dialog.
                DataRecordUtils.trackClick(getString(R.string.unpay_orders_page).concat(".").
                        concat(getString(R.string.operands_pay)).concat(".").concat(getString(R.string.action_click)),
                        appDataManager.getUsername(), getActivity(), new HashMap<String, String>());
                break;
            case 1:
                DataRecordUtils.trackClick(getString(R.string.share_unpay_orders_page).concat(".").
                        concat(getString(R.string.operands_pay)).concat(".").concat(getString(R.string.action_click)),
                        appDataManager.getUsername(), getActivity(), new HashMap<String, String>());
                break;
            default:
                break;
        }
        OrderActivity.showPayDialog(orderActivity, orderActivity.order, orderActivity);
    }

    @Override
    public void onOrderUpdated(CloudStorageOrderBean order) {
        // indexOf matches by equals; when the order is not in the list the previous selection is
        // kept, and the list is refreshed either way.
        int index = orders.indexOf(order);
        if (index != -1) {
            selectedPosition = index;
        }
        refreshList();
    }
}
