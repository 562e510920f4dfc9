/*
 * Lists the orders that are waiting for payment and keeps their rows current by calling
 * notifyDataSetChanged once a second on the main thread until the fragment is destroyed. Tapping a
 * row's button stores that order and its product type on the parent activity. It then shows a tip
 * for a flow-card or active-storage order, or opens the shared pay dialog otherwise. When the
 * adapter reports an expired order, the fragment selects that row where possible and calls
 * onResultReceived.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;

import app.flowcard2.FlowCardUtilsKt;
import app.utils.CommonHelper;

/**
 * @Description :待支付fragment
 */

public class OrderPayingFragment extends OrderBaseFragment implements CloudStorageOrderAdapter.OnItemButtonClickListener,
        CloudStorageOrderAdapter.OnOrderExpiredListener {

    public Handler handler;

    public Runnable refreshTask;

    public static OrderPayingFragment newInstance() {

        Bundle args = new Bundle();

        OrderPayingFragment fragment = new OrderPayingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        orderAdapter.setItemActionListener(OrderPayingFragment.this);
        orderAdapter.setExpiredListener(this);
        // Sets the filters used by the base fragment's loading for this tab. The status value 60
        // is passed through unchanged.
        orderType = CloudStorageOrderBean.OrderType.OrderPay;
        orderStatusType = 60;

        handler = new Handler(Looper.getMainLooper());
        // The task always reposts itself, including when the list is empty, and stops only when
        // onDestroy clears the handler.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (!orders.isEmpty()) {
                    orderAdapter.notifyDataSetChanged();
                }
                handler.postDelayed(refreshTask, 1000L);
            }
        };
        handler.post(refreshTask);
    }

    @Override
    public void onItemButtonClick(int position) {
        // The parent activity's order and pay mode are set before the fragment-manager check, so
        // they are updated even when no dialog can be shown.
        parentActivity.orderBean = orders.get(position);
        parentActivity.payMode = parentActivity.orderBean.getProductType();
        if (getFragmentManager() == null) {
            return;
        }
        // The checks run in this order and the first match wins. An available flow-card order gets
        // its own tip before the general flow-card tip.
        if (FlowCardUtilsKt.isFlowCardOrderAvailable(parentActivity.orderBean)) {
            showMessageDialog(getString(R.string.order_flow_card_available_tip));
        } else if (FlowCardUtilsKt.isFlowCardOrder(parentActivity.orderBean)) {
            showMessageDialog(getString(R.string.order_flow_card_tip));
        } else if (FlowCardUtilsKt.isStorageServiceActive(parentActivity.orderBean)) {
            showMessageDialog(getString(R.string.order_storage_service_active_tip));
        } else {
            OrderBaseActivity.showPayDialog(parentActivity, parentActivity.orderBean, parentActivity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears every pending post, including the self-reposting refresh task, so it cannot
            // outlive the fragment.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onOrderExpired(CloudStorageOrderBean order) {
        // indexOf compares with equals. If the order is not found, selectedPosition keeps its
        // previous value, but onResultReceived still runs.
        int position = orders.indexOf(order);
        if (position != -1) {
            selectedPosition = position;
        }
        onResultReceived();
    }

    public final void showMessageDialog(String message) {
        CommonHelper.showTipsDialog(requireContext(), getFragmentManager(), message);
    }
}
