/*
 * Shows one tab of the order list: the orders of a single orderType, queried by the status code in
 * orderStatusType, both of which subclasses set in their initData override. onCreate builds two
 * parallel lists and the adapter. onCreateView binds the views and registers this page with the
 * parent OrderActivity under getOrderTypeCode. Loading starts from onTabShown, pull-to-refresh or
 * load-more, and every response is filtered by orderType into orders and selectedOrders. Deleting
 * an item sends a state update, and on success the row at selectedPosition is removed.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.ResponseHandler;

import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderSelectBean;
import com.jaltatia.uifoundation.list.TPRecycleViewLoadMore;
import com.jaltatia.util.TPViewUtils;

import app.binding3.SettingRebootViewModel;


import cloudstorage.CloudOrderManager;

import java.util.ArrayList;

public class OrderBaseFragment extends CommonBaseFragment<SettingRebootViewModel> implements CloudStorageOrderAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TPRecycleViewLoadMore.RecyclerViewLoadMoreListener, OrderActivity.OrderPageCallback, CloudStorageOrderAdapter.OnItemDeleteListener {
    public TPRecycleViewLoadMore recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout emptyView;
    /**
     * True while a pull-to-refresh runs. It suppresses the loading dialog and makes
     * finishRefreshing stop the swipe indicator.
     */
    public boolean refreshing;
    public static final String updateOrdersStateTag =  OrderBaseFragment.class.getName() + "_cloudStorageReqUpdateOrdersState";
    public static final String getOrdersTag = OrderBaseFragment.class.getName() + "_cloudStorageReqGetOrders";

    /**
     * orders and selectedOrders hold the same orders at the same indexes. Both lists are handed to
     * the adapter when it is built.
     */
    public ArrayList<CloudStorageOrderBean> orders;
    public ArrayList<CloudStorageOrderSelectBean> selectedOrders;
    public CloudStorageOrderAdapter orderAdapter;
    public CloudStorageOrderBean.OrderType orderType;
    public int orderStatusType;
    public int selectedPosition;
    public OrderActivity parentActivity;

    @Override
    public SettingRebootViewModel initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingRebootViewModel.inflate(inflater, container, false);
    }

    /**
     * Removes the row at selectedPosition from both lists and ignores an index that is out of
     * range. For example, with 5 rows and position 2, it notifies removal of row 2 and a change to
     * the 2 rows that moved up. Removing the last row shows the empty view.
     */
    @Override
    public void onResultReceived() {
        if (selectedPosition >= orders.size()) {
            return;
        }
        orders.remove(selectedPosition);
        selectedOrders.remove(selectedPosition);
        orderAdapter.notifyItemRemoved(selectedPosition);
        orderAdapter.notifyItemRangeChanged(selectedPosition, orders.size() - selectedPosition);
        if (orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final void initViews(View view) {
        recyclerView = (TPRecycleViewLoadMore) view.findViewById(R.id.order_record_list);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setPullLoadEnable(true);
        recyclerView.setRecyclerListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = (LinearLayout) view.findViewById(R.id.no_orders_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_order_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.common_primary_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        TPViewUtils.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE, emptyView);
        TPViewUtils.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE, recyclerView);
        // Loads right away when the parent flagged a reload for this fragment's tab, then clears
        // the flag.
        if (parentActivity.isNeedsReload() && parentActivity.getOrderType() == orderType) {
            onTabShown();
            parentActivity.setNeedsReload(false);
        }
    }

    public void loadOrders() {
        orderAdapter.setClicksBlocked(true);
        CloudOrderManager.INSTANCE.queryOrderPage(orderStatusType, true, new ResponseHandler<ArrayList<CloudStorageOrderBean>>() {
            @Override
            public void onResponse(int errCode, ArrayList<CloudStorageOrderBean> result, String msg) {
                dismissLoading();
                if (errCode == 0) {
                    handleOrdersLoaded(result);
                } else {
                    // finishRefreshing must run before refreshing is cleared, because it only
                    // stops the swipe indicator while the flag is still true.
                    finishRefreshing();
                    refreshing = false;
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errCode, 4));
                }
            }

            @Override
            public void onRequest() {
                // The list is emptied when the request starts, so an error response leaves it
                // empty.
                orders.clear();
                selectedOrders.clear();
                orderAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                // A pull-to-refresh already shows its own indicator, so the loading dialog is
                // skipped.
                if (!refreshing) {
                    showLoading(null);
                }
            }
        }, getOrdersTag);
    }

    public final void handleOrdersLoaded(ArrayList<CloudStorageOrderBean> orderList) {
        // Same order as the error path: finishRefreshing needs refreshing to still be set.
        finishRefreshing();
        if (!refreshing) {
            dismissLoading();
        } else {
            refreshing = false;
        }
        orders.clear();
        selectedOrders.clear();
        for (CloudStorageOrderBean order : orderList) {
            if (order.getOrderType() == orderType) {
                orders.add(order);
                selectedOrders.add(new CloudStorageOrderSelectBean(order, false));
            }
        }
        orderAdapter.notifyDataSetChanged();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
        orderAdapter.setClicksBlocked(false);
    }

    public void loadMoreOrders() {
        orderAdapter.setClicksBlocked(true);
        // Same query as loadOrders but with false as the second argument, and without any loading
        // UI.
        CloudOrderManager.INSTANCE.queryOrderPage(orderStatusType, false, new ResponseHandler<ArrayList<CloudStorageOrderBean>>() {
            @Override
            public void onResponse(int errCode, ArrayList<CloudStorageOrderBean> result, String msg) {
                if (errCode == 0) {
                    appendOrders(result);
                } else {
                    resetLoadState();
                    orderAdapter.setClicksBlocked(false);
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errCode, 4));
                }
            }

            @Override
            public void onRequest() {
            }
        }, getOrdersTag);
    }

    /**
     * Replaces both lists with the filtered response rather than extending them, so any order
     * missing from the response disappears. The empty view is left as it was.
     */
    public final void appendOrders(ArrayList<CloudStorageOrderBean> ordersMerged) {
        resetLoadState();
        orders.clear();
        selectedOrders.clear();
        for (CloudStorageOrderBean order : ordersMerged) {
            if (order.getOrderType() == orderType) {
                orders.add(order);
                selectedOrders.add(new CloudStorageOrderSelectBean(order, false));
            }
        }
        orderAdapter.notifyDataSetChanged();
        orderAdapter.setClicksBlocked(false);
    }

    /**
     * Re-enables load-more and stops the swipe indicator only after a pull-to-refresh. Clicks are
     * unblocked in either case.
     */
    public final void finishRefreshing() {
        if (refreshing) {
            recyclerView.setPullLoadEnable(true);
            swipeRefreshLayout.setRefreshing(false);
        }
        orderAdapter.setClicksBlocked(false);
    }

    /**
     * Undoes onLoadMore: turns swipe-to-refresh back on, stops the load-more footer and unblocks
     * clicks.
     */
    public final void resetLoadState() {
        swipeRefreshLayout.setEnabled(true);
        recyclerView.stopLoadMore();
        orderAdapter.setClicksBlocked(false);
    }

    /**
     * Key under which the parent stores this page's callback: 0 for finish, 1 for pay, 2 for
     * cancel, and -1 for any other type.
     */
    public final int getOrderTypeCode() {
        switch (orderType) {
            case OrderFinish:
                return 0;
            case OrderPay:
                return 1;
            case OrderCancel:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Remembered so the row can be removed when onResultReceived is called.
        selectedPosition = position;
        if (getActivity() instanceof OrderActivity) {
            OrderDetailActivity.launchForResult(getActivity(), orders.get(position).getOrderID(), ((OrderActivity)getActivity()).cloudType);
        }
    }

    @Override
    public void onItemDelete(int position) {
        selectedPosition = position;
        requestUpdateOrderState();
    }

    @Override
    public void onTabShown() {
        emptyView.setVisibility(View.GONE);
        loadOrders();
    }

    public void initData() {
        orders = new ArrayList<>();
        selectedOrders = new ArrayList<>();
        refreshing = false;
        parentActivity = (OrderActivity) getActivity();
        orderAdapter = new CloudStorageOrderAdapter(getActivity(), orders, selectedOrders, this);
        orderAdapter.setDeleteListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        // Registered even when no view was inflated. onDestroyView clears the same key.
        parentActivity.setPageCallback(getOrderTypeCode(), this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        parentActivity.clearPageCallback(getOrderTypeCode());
    }

    @Override
    public void onLoadMore() {
        // Swipe-to-refresh stays disabled during load-more until resetLoadState turns it back on.
        swipeRefreshLayout.setEnabled(false);
        loadMoreOrders();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        emptyView.setVisibility(View.GONE);
        loadOrders();
        // Load-more stays disabled during a refresh until finishRefreshing turns it back on.
        recyclerView.setPullLoadEnable(false);
    }

    /**
     * Sends only the order at selectedPosition, with state code 140. On success,
     * handleUpdateResult shows the parent's cancel-success toast and removes that row.
     */
    public final void requestUpdateOrderState() {
        ArrayList<CloudStorageOrderBean> argOrders = new ArrayList<>();
        argOrders.add(orders.get(selectedPosition));
        CloudOrderManager.INSTANCE.queryOrdersByState(argOrders, 140, new ResponseHandler<String>() {
            @Override
            public void onResponse(int errCode, String result, String msg) {
                handleUpdateResult(errCode);
            }

            @Override
            public void onRequest() {
                showLoading(null);
            }
        }, updateOrdersStateTag);
    }

    public final void handleUpdateResult(int errCode) {
        dismissLoading();
        if (errCode == 0) {
            parentActivity.showToast2(parentActivity.getString(R.string.cs_cloud_order_cancel_success));
            onResultReceived();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errCode, 4));
        }
    }
}
