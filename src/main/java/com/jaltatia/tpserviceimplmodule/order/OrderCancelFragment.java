/*
 * Order list tab that reuses OrderBaseFragment unchanged, except that initData, after the base
 * setup, fixes the order type to OrderCancel and the queried status code to 160.
 */
package com.jaltatia.tpserviceimplmodule.order;

import android.os.Bundle;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;

public class OrderCancelFragment extends OrderBaseFragment {
    public static OrderCancelFragment newInstance() {
        Bundle args = new Bundle();
        OrderCancelFragment fragment = new OrderCancelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        orderType = CloudStorageOrderBean.OrderType.OrderCancel;
        orderStatusType = 160;
    }
}
