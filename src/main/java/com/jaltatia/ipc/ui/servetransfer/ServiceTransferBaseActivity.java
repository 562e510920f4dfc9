/*
 * Shows a list of devices or channels that can take part in a service transfer, lets the user
 * select one row, confirms with a dialog and then asks a presenter to move the service. onCreate
 * runs readIntentExtras, initViews and setupPresenter in that order: the adapter wraps the list
 * created while reading extras, and the presenter setup writes the hint into a view found in
 * initViews. The presenter reports back through onDataLoaded, onLoadError, onTransferFailed and
 * openServicePage. The selection is held twice, as selectedPosition here and selectedIndex in the
 * adapter, and both are reset together on each reload. Subclasses change behaviour by overriding
 * the protected hooks for the list, hints, dialog text, transfer call and pull loading.
 */
package com.jaltatia.ipc.ui.servetransfer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.view.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.ServeTransBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.TPRecycleViewLoadMore;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.cloudstorage.order.CloudMealListActivity;
import com.jaltatia.ipc.ui.cloudstorage.order.CloudServiceActivity;
import com.jaltatia.ipc.ui.share.ShareServiceActivity;

import java.util.ArrayList;

public class ServiceTransferBaseActivity extends BaseActivity
        implements ServiceTransferContract.ContractView, TPRecycleViewLoadMore.LoadMoreListener {
    private static final String TAG = ServiceTransferBaseActivity.class.getSimpleName();

    private TextView hintView;
    private TitleBar titleBar;
    private TPRecycleViewLoadMore recyclerView;
    private TransferAdapter adapter;
    /**
     * Created in readIntentExtras and handed to the adapter by reference, so reloads must change
     * this instance rather than replace it.
     */
    protected ArrayList<ServeTransBean> serveTransList;
    private TextView actionButton;

    protected ServiceTransferContract.TransferPresenter presenter;
    protected int serveTransType;
    protected long deviceId;
    protected int channelId;
    /**
     * -1 means no row is selected, and the action button is enabled only while this holds a real
     * row index.
     */
    protected int selectedPosition;

    protected ServiceTransferContract.TransferDataSource createPaidSharePresenter() {
        return new PaidShareDataSource();
    }

    /**
     * Looks the device up with its channel. A channel of -1 gives the device's own alias, and any
     * other channel gives that channel's alias.
     */
    protected String getDeviceAlias(long deviceId, int channelId) {
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, 0, channelId);
        // channel id -1 means the device itself rather than one of its channels
        if (channelId == -1) {
            return deviceBean.getAlias();
        } else{
            return  deviceBean.getChannelBeanByID(channelId).getAlias();
        }
    }

    protected ServiceTransferContract.TransferDataSource createCloudPresenter() {
        return new CloudServiceDataSource();
    }

    /**
     * Type 1 selects the paid-share source with the default hint, and any other value, including
     * the default 0, selects the cloud source with getPageHint. The base versions of both hints
     * return the same string, so only subclasses make them differ.
     */
    final private void setupPresenter() {
        ServiceTransferContract.TransferDataSource dataSource;
        if (serveTransType == 1) {
            dataSource = createPaidSharePresenter();
            hintView.setText(getDefaultPageHint());
        } else {
            dataSource = createCloudPresenter();
            hintView.setText(getPageHint());
        }

        presenter = new ServiceTransferPresenterImpl(this, dataSource);
        presenter.start();
    }

    protected String getPageHint() {
        return getString(R.string.cloud_storage_serve_note);
    }

    /**
     * Refills the same list instance that the adapter was built with. Assigning a new list to
     * serveTransList instead would leave the adapter showing the old one. Also restores pull
     * loading, which onLoadMore turned off, to the isLoadMoreEnabled setting.
     */
    @Override
    public void onDataLoaded() {
        dismissLoading();
        recyclerView.stopLoadMore();
        recyclerView.setPullLoadEnable(isLoadMoreEnabled());
        selectedPosition = -1;
        adapter.selectedIndex = -1;
        actionButton.setEnabled(false);
        serveTransList.clear();
        serveTransList.addAll(createServeTransList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTransferFailed(String errorMsg) {
        dismissLoading();
        showToast(getString(R.string.serve_transfer_failed));
    }

    /**
     * Called after the adapter has already toggled its own selectedIndex by the same rule, so the
     * two stay in step. For example, with row 2 selected, tapping row 2 gives -1 and disables the
     * button, while tapping row 3 gives 3 and enables it.
     */
    protected void onItemChecked(int position) {
        if (selectedPosition == position) {
            selectedPosition = -1;
            actionButton.setEnabled(false);
        } else {
            selectedPosition = position;
            actionButton.setEnabled(true);
        }
    }

    /**
     * Type 0 switches to the probation wording when the current cloud service for this device
     * channel has origin 0 and state 1. Every non-zero type uses the paid-share wording.
     */
    protected String getDialogNote() {
        int format = R.string.serve_transfer_cloud_storage_dialog_note;
        if (serveTransType == 0) {
            DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, 0, channelId);
            CloudStorageServiceInfo serviceInfo = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), channelId);
            if (serviceInfo.getOrigin() == 0 &&serviceInfo.getState() == 1) {
                format = R.string.serve_transfer_cloud_storage_dialog_note_with_probation;
            }

        } else {
            format = R.string.serve_transfer_paid_share_dialog_note;
        }
        // Reads the selected row, so this needs selectedPosition to be a valid index. That holds
        // because the dialog is opened only from the action button, which stays disabled while
        // nothing is selected.
        return getString(format,
                adapter.getItem(selectedPosition).getAlias(),
                adapter.getItem(selectedPosition).getTransferableNum(),
                getDeviceAlias(deviceId,channelId));
    }

    @Override
    public void onLoadError(String msg) {
        dismissLoading();
        showToast(msg);
        recyclerView.stopLoadMore();
        // Turns pull loading back on after a failure so the user can retry. onLoadMore had turned
        // it off.
        recyclerView.setPullLoadEnable(isLoadMoreEnabled());
    }

    @Override
    public void showError(String errorMsg) {
        // The presenter's message is not passed on, because the base class always receives an
        // empty string here.
        super.showError("");
    }

    /**
     * Returns an empty list by default. It is called once while reading extras and again on every
     * onDataLoaded, so an override should build a fresh list each time.
     */
    protected ArrayList<ServeTransBean> createServeTransList() {
        return new ArrayList<>();
    }

    protected String getDefaultPageHint() {
        return getString(R.string.cloud_storage_serve_note);
    }

    /**
     * Missing extras fall back to device 0, channel 0 and type 0, and type 0 takes the cloud path
     * in setupPresenter.
     */
    protected void readIntentExtras() {
        deviceId = getIntent().getLongExtra("extra_device_id", 0L);
        channelId = getIntent().getIntExtra("extra_channel_id", 0);
        serveTransType = getIntent().getIntExtra("serve_trans_type",0);
        selectedPosition = -1;

        // This has to be created before initViews, because the adapter keeps this exact instance.
        serveTransList = createServeTransList();
    }

    protected void initViews() {
        hintView = (TextView) findViewById(R.id.serve_transfer_hint);
        actionButton = (TextView) findViewById(R.id.service_transfer_action_btn);
        // Stays disabled until onItemChecked records a selection. Clicks go through this
        // activity's onClick, which calls onActionClick.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(this);
        recyclerView = (TPRecycleViewLoadMore) findViewById(R.id.serve_transfer_recyclerview);
        adapter = new TransferAdapter(serveTransList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerListener(this);
        recyclerView.setPullLoadEnable(isLoadMoreEnabled());
        titleBar = (TitleBar) findViewById(R.id.serve_transfer_title);
        // Clears the left image so the title bar shows only the Cancel text, and tapping it simply
        // closes the page.
        titleBar.updateLeftImage(0, null);
        titleBar.updateLeftText(getString(R.string.common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       finish();
                    }
                })
                .updateCenterText(getString(R.string.serve_transfer_name));
    }

    protected void onActionClick() {
        showTransferDialog();
    }

    /**
     * Sends this page's device, looked up without a channel, as the first pair, and the selected
     * row's device and channel as the second pair.
     */
    protected void startTransfer() {
        if (presenter != null) {
            DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, 0);
            presenter.transferService(
                    deviceBean.getCloudDeviceID(),
                    channelId,
                    adapter.getItem(selectedPosition).getDeviceID(),
                    adapter.getItem(selectedPosition).getChannelID());
        }
    }

    /**
     * Pull loading stays off until onDataLoaded or onLoadError restores it. This stops a
     * second load from starting while one is still running.
     */
    @Override
    public void onLoadMore() {
        presenter.loadData(true);
        recyclerView.setPullLoadEnable(false);
    }

    protected  void showTransferDialog() {
        // Button 2 starts the transfer, while button 1 or any other type does nothing more. The
        // dialog is dismissed in every case once the switch has run.
        TipsDialog.newInstance(getDialogNote(), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.serve_transfer_immediately))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnType, TipsDialog dialog) {
                        switch (btnType) {
                            case 2:
                                startTransfer();
                                break;
                            case 1:
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), TAG);
    }

    @Override
    public void openServicePage() {
        dismissLoading();
        // Type 0 opens the cloud service page and type 1 opens the share service page with
        // argument 1. Any other type only hides the loading state.
        switch (serveTransType) {
            case 0:
                CloudServiceActivity.start(this);
                break;
            case 1:
                ShareServiceActivity.start(this, 1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then only the action button id is handled here.
        super.onClick(v);
        if (v.getId() == R.id.service_transfer_action_btn) {
            onActionClick();
        }
    }

    /**
     * Read in initViews, onDataLoaded and onLoadError, so an override fixes the pull-loading state
     * for the whole life of the page.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serve_transfer);
        readIntentExtras();
        initViews();
        setupPresenter();
    }

    @Override
    protected void onDestroy() {
        // presenter is always assigned by setupPresenter during onCreate, so it can be released
        // here without a null check.
        super.onDestroy();
        recyclerView.stopLoadMore();
        presenter.release();
    }

    /**
     * Shares the activity's list. Its selectedIndex is also written by the activity, in
     * onDataLoaded.
     */
    class TransferAdapter extends BaseRecyclerAdapter<TransferAdapter.ItemViewHolder> {
        private ArrayList<ServeTransBean> items;
        private int selectedIndex;

        TransferAdapter(ArrayList<ServeTransBean> items) {
            this.items = items;
            selectedIndex = -1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Only view type 0 exists, so the default branch always inflates the same row layout.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                default:
                    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.listitem_serve_trans, parent, false));
            }
        }

        private ServeTransBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
            if (viewHolder != null) {
                viewHolder.bindItem(position);
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = (position == selectedIndex) ? -1 : position;
                        notifyDataSetChanged();
                        onItemChecked(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private View itemLayout;
            private ImageView checkedIv;
            private ImageView uncheckedIv;
            private TextView channelNameView;
            private TextView channelStatusView;
            private TextView orderSummaryView;
            private TextView orderDetailView;
            private TextView orderDetailTipsView;

            ItemViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.serve_transfer_listitem);
                checkedIv = (ImageView) itemView.findViewById(R.id.serve_transfer_list_item_checked_iv);
                uncheckedIv = (ImageView) itemView.findViewById(R.id.serve_transfer_list_item_unchecked_iv);
                channelNameView = (TextView) itemView.findViewById(R.id.serve_transfer_channel_name);
                channelStatusView = (TextView) itemView.findViewById(R.id.serve_transfer_channel_status);
                orderSummaryView = (TextView) itemView.findViewById(R.id.serve_transfer_channel_order_summary);
                orderDetailView = (TextView) itemView.findViewById(R.id.serve_transfer_channel_order_detail);
                orderDetailTipsView = (TextView) itemView.findViewById(R.id.serve_transfer_channel_order_detail_tips);
            }

            /**
             * Shows exactly one of the two check icons, depending on whether this row is the
             * selected index.
             */
            void bindItem(int position) {
                final ServeTransBean item = getItem(position);
                if (selectedIndex == position) {
                    checkedIv.setVisibility(View.VISIBLE);
                    uncheckedIv.setVisibility(View.GONE);
                } else {
                    checkedIv.setVisibility(View.GONE);
                    uncheckedIv.setVisibility(View.VISIBLE);
                }
                channelNameView.setText(item.getAlias());

                ViewUtils.setVisibility(View.VISIBLE, channelStatusView);
                // Checks run in order: not bound, then offline, then paused, otherwise blank. A
                // row that is both unbound and offline therefore shows only the deleted text.
                if (item.getBoundStatus() != 1) {
                    channelStatusView.setText(getString(R.string.serve_transfer_device_is_deleted));
                } else if (!item.isOnline()) {
                    channelStatusView.setText(getString(R.string.serve_transfer_device_is_offline));
                } else if (item.isPaused()) {
                    channelStatusView.setText(getString(R.string.serve_transfer_device_service_stoped));
                } else {
                    ViewUtils.setText(channelStatusView, "");
                }

                // A positive transferable count shows the count with the service end time and
                // reveals the details link. A zero or negative count shows the no-meal text and
                // hides the link.
                if (item.getTransferableNum() > 0) {
                    orderSummaryView.setText(
                            String.format(getString(R.string.serve_transfer_summary_text_format),
                                    item.getTransferableNum(),
                                    item.getServiceEndTimestampStr()));
                    ViewUtils.setVisibility(View.VISIBLE, orderDetailTipsView);

                } else {
                    orderSummaryView.setText(getString(R.string.serve_transfer_no_meal));
                    ViewUtils.setVisibility(View.GONE, orderDetailTipsView);
                }

                // The listener is set even when the link is hidden. It opens the meal list for
                // transfer with an empty service list and this row's count, alias, ids and the
                // page's transfer type.
                orderDetailTipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudMealListActivity.startForTransfer(
                                ServiceTransferBaseActivity.this,
                                new ArrayList<CloudStorageServiceInfo>(),
                                item.getTransferableNum(),
                                item.getAlias(),
                                item.getDeviceID(),
                                item.getChannelID(),
                                serveTransType);
                    }
                });
            }
        }
    }
}
