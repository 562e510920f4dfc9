/*
 * Lists the user's delivery addresses, opens the receipt screen for a tapped one, and opens
 * OrderAddAddressActivity to add or edit. onCreate runs initData (empty list, adapter, selected id
 * from the intent) before setContentView and initViews, which attaches the adapter and fetches the
 * deliveries. The list is shared with the adapter, refilled in place on load and shrunk when the
 * edit screen reports a delete; the result code on back tells whether the selected delivery was
 * among those deleted.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.tpserviceimplmodule.bean.ReceiptDeliveryBean;

import java.util.ArrayList;

import androidx.viewbinding.ViewBinding;

import callbacks.RequestExecutor;
import callbacks.ResponseHandler;

import cloud.DeliveryRepository;

public class OrderSelectAddressActivity extends CommonBaseActivity implements DeliveryListAdapter.DeliveryItemListener {
    public static final String TAG = OrderSelectAddressActivity.class.getName();
    public static final String REQUEST_TAG = TAG + "_cloudStorageReqGetDeliveries";
    public RecyclerView deliveryRecyclerView;
    public DeliveryListAdapter deliveryAdapter;
    public ArrayList<ReceiptDeliveryBean> deliveries;
    /**
     * selectedIndex is the row last opened for editing, removed by onActivityResult;
     * selectedDeliveryId is the highlighted delivery, updated by onDeliveryClick.
     */
    public int selectedIndex;
    public int selectedDeliveryId;
    /**
     * Becomes true once a deleted delivery was the selected one and decides the result code in
     * onBackPressed.
     */
    public boolean deliveryChanged;

    public static void startForResult(Activity source, int selectedDeliveryId) {
        Intent intent = new Intent(source, OrderSelectAddressActivity.class);
        // Despite the key name, the extra carries a delivery id, not a list index.
        intent.putExtra("select_index", selectedDeliveryId);
        source.startActivityForResult(intent, 1606);
    }

    public final void initData() {
        this.deliveries = new ArrayList<>();
        this.deliveryAdapter = new DeliveryListAdapter(this.deliveries, this);
        this.selectedDeliveryId = getIntent().getIntExtra("select_index", -1);
        this.deliveryAdapter.setSelectedDeliveryId(this.selectedDeliveryId);
        this.deliveryChanged = false;
    }

    public final void initViews() {
        TitleBar topBar = (TitleBar) findViewById(R.id.selectAddressTitleBar);
        topBar.updateCenterText(getString(R.string.selectAddressTitle));
        topBar.updateLeftImage(this);
        topBar.updateRightText(getString(R.string.addAddressTitle), this);
        deliveryRecyclerView = (RecyclerView) findViewById(R.id.addressRecyclerView);
        deliveryRecyclerView.setAdapter(deliveryAdapter);
        deliveryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadDeliveries();
    }

    public final void loadDeliveries() {
        DeliveryRepository.instance.requestDeliveries(new ResponseHandler<ArrayList<ReceiptDeliveryBean>>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int error, ArrayList<ReceiptDeliveryBean> addresses, String msg) {
                dismissLoading();
                if (error == 0) {
                    // Cleared and refilled in place because the adapter holds this same list
                    // instance.
                    deliveries.clear();
                    deliveries.addAll(addresses);
                    deliveryAdapter.refreshList();
                } else {
                    showToast(msg);
                }
            }
        }, REQUEST_TAG);
    }

    @Override
    public void onDeliveryEdit(int deliveryIndex) {
        this.selectedIndex = deliveryIndex;
        OrderAddAddressActivity.startForDelivery(this, deliveries.get(deliveryIndex).getDeliveryId());
    }

    @Override
    public void onActivityResult(int requestCode, int flag, Intent intent) {
        super.onActivityResult(requestCode, flag, intent);

        if (requestCode == 1605) {
            if (flag == 1) {
                // The id is read before the row is removed, and |= keeps the flag true once set.
                // Example: selected id 7, deleting the row with id 7 sets it; deleting another row
                // later leaves it true.
                deliveryChanged |= (deliveries.get(selectedIndex).getDeliveryId() == selectedDeliveryId);
                deliveries.remove(selectedIndex);
                deliveryAdapter.notifyDeliveryRemoved(selectedIndex);
                deliveryAdapter.refreshList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 0 when the selected delivery was deleted, 1 otherwise.
        setResult(deliveryChanged ? 0 : 1);
        finish();
    }

    @Override
    public void onDeliveryClick(int deliveryIndex) {
        selectedDeliveryId = deliveries.get(deliveryIndex).getDeliveryId();
        OrderReceiptActivity.startWithDelivery(this, selectedDeliveryId);
    }

    @Override
    public ViewBinding createBinding() {
        // The layout is set by onCreate; the binding only hands back the window's content.
        return () -> getWindow().getDecorView();
    }

    @Override
    public void initView() {
        // Registered so onDestroy cancels a pending list request.
        getStringList().add(REQUEST_TAG);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_left_back_iv) {
            onBackPressed();
            return;
        }
        if (id == R.id.title_bar_right_tv) {
            // -1 opens the add screen; its result also arrives under 1605, but only code 1 from a
            // delete is acted on.
            OrderAddAddressActivity.startForDelivery(this, -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_order_select_address);
        initViews();
    }

    @Override
    public void onDestroy() {
        RequestExecutor.INSTANCE.cancelRequests(getStringList());
        super.onDestroy();
    }
}
