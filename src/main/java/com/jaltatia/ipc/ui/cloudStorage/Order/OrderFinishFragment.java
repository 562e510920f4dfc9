/*
 * Sets up the shared order list fragment for finished orders, using request type 120, and
 * registers it with the hosting order activity in slot 0.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.os.Bundle;

import com.jaltatia.ipc.bean.CloudStorageOrderBean;

public class OrderFinishFragment extends OrderBaseFragment {

    public static OrderFinishFragment newInstance() {
        Bundle args = new Bundle();
        OrderFinishFragment fragment = new OrderFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configure() {
        super.configure();
        orderType = CloudStorageOrderBean.OrderType.OrderFinish;
        requestType = 120;
        orderActivity.registerFragment(0, this);
    }
}
