/*
 * Lists the user's saved delivery addresses and lets them pick, edit or add one. The address list
 * is requested from appContext on creation and, when the matching event arrives, copied into the
 * list the adapter shares, with the current selection found by delivery id. Tapping an item opens
 * OrderReceiptActivity with that delivery id, and editing opens OrderAddAddressActivity while
 * remembering the position. Back returns RESULT_CANCELED to the caller if the selected address was
 * removed, and RESULT_FIRST_USER otherwise.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ReceiptDeliveryBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;

public class OrderSelectAddressActivity extends BaseActivity implements OrderAddressAdapter.AddressSelectListener {
    private static final String SELECT_INDEX_KEY = "select_index";
    private RecyclerView addressListView;
    private OrderAddressAdapter adapter;
    /**
     * One list instance is shared with the adapter; handleEvent and onActivityResult change it in
     * place and then notify the adapter.
     */
    private ArrayList<ReceiptDeliveryBean> deliveries;

    private int requestId;
    /**
     * Position recorded by onEditClick; onActivityResult removes the entry at this position.
     */
    private int selectedIndex;
    /**
     * Delivery id of the current selection, first taken from the intent and then replaced on each
     * item click.
     */
    private int selectedDeliveryId;
    /**
     * Becomes true once the entry with the selected delivery id has been removed; it decides the
     * result code sent back on back.
     */
    private boolean selectionChanged;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                handleEvent(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_order_select_address);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1605 with RESULT_FIRST_USER removes the edited entry locally rather
            // than fetching the list again. The flag is OR-ed, so once set it stays set, even if
            // later removals do not match the selected id.
            case 1605:
                if (resultCode == RESULT_FIRST_USER) {
                    selectionChanged |= deliveries.get(selectedIndex).getDeliveryId() == selectedDeliveryId;
                    deliveries.remove(selectedIndex);
                    adapter.notifyItemRemoved(selectedIndex);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both back paths end here: the title bar arrow and the system back key.
        setResult(selectionChanged ? RESULT_CANCELED : RESULT_FIRST_USER);
        finish();
    }

    /**
     * The intent value is a delivery id, compared against getDeliveryId; a missing extra gives -1.
     * The adapter starts with no selection until the list loads.
     */
    private void initData() {
        deliveries = new ArrayList<>();
        adapter = new OrderAddressAdapter(deliveries, this);
        Intent intent = getIntent();
        selectedDeliveryId = intent.getIntExtra(SELECT_INDEX_KEY, -1);
        adapter.setSelectedPosition(-1);
        selectionChanged = false;
        appContext.registerEventListener(appEventHandler);
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.select_adress_titlebar);
        titleBar.setCenterText(getString(R.string.select_address));
        titleBar.setLeftBackClickListener(this);
        // The right title bar text opens the add screen with -1 in place of a delivery id.
        titleBar.setRightTextClickListener(getString(R.string.address_new), this);
        addressListView = findViewById(R.id.address_list_view);
        addressListView.setAdapter(adapter);
        addressListView.setLayoutManager(new LinearLayoutManager(this));

        requestDeliveries();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            case R.id.title_bar_right_tv:
                OrderAddAddressActivity.start(this, -1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditClick(int position) {
        selectedIndex = position;
        OrderAddAddressActivity.start(this, deliveries.get(selectedIndex).getDeliveryId());
    }

    @Override
    public void onItemClick(int position) {
        selectedDeliveryId = deliveries.get(position).getDeliveryId();
        OrderReceiptActivity.start(this, selectedDeliveryId);
    }

    /**
     * A negative request id means nothing was sent, so its error message is shown and no event
     * will arrive; otherwise loading shows until handleEvent.
     */
    private void requestDeliveries() {
        requestId = appContext.cloudStorageReqGetDeliveries();
        if (requestId < 0) {
            showToast(appContext.getErrorMessage(requestId));
        } else {
            showLoading((String) null);
        }
    }

    /**
     * On success the whole list is replaced and the selected position is found again by delivery
     * id, so it stays correct when the order changes. On failure the error code is taken from
     * param1.
     */
    private void handleEvent(IPCAppEvent.AppEvent event) {
        hideLoading();
        if (event.param0 == 0) {
            deliveries.clear();
            deliveries.addAll(appContext.cloudStorageGetDeliveryList());
            adapter.setSelectedPosition(findDeliveryPosition(selectedDeliveryId));
            adapter.notifyDataSetChanged();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * Linear search by delivery id; -1 when absent, which the adapter gets as its no-selection
     * value.
     */
    private int findDeliveryPosition(int deliveryId) {
        for (int i = 0; i < deliveries.size(); i++) {
            if (deliveries.get(i).getDeliveryId() == deliveryId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The int passed here is stored under SELECT_INDEX_KEY and read back as the selected delivery
     * id. The screen opens for a result under request code 1606.
     */
    public static void start(Activity activity, int selectedIndex) {
        Intent intent = new Intent(activity, OrderSelectAddressActivity.class);
        intent.putExtra(SELECT_INDEX_KEY, selectedIndex);
        activity.startActivityForResult(intent, 1606);
    }
}
