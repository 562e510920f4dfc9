/*
 * Order list fragment for finished orders: newInstance gives it an empty argument bundle, and
 * initData, after the base setup, sets the order type to OrderFinish and the status code to 120.
 */
package com.jaltatia.tpserviceimplmodule.order;

import android.os.Bundle;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;

public class OrderFinishFragment extends OrderBaseFragment {

    public static OrderFinishFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderFinishFragment orderfinishfragment = new OrderFinishFragment();
        orderfinishfragment.setArguments(bundle);
        return orderfinishfragment;
    }

    @Override
    public void initData() {
        super.initData();
        orderType = CloudStorageOrderBean.OrderType.OrderFinish;
        orderStatusType = 120;
    }

}
