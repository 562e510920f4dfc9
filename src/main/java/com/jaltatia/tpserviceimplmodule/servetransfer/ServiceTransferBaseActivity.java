/*
 * Base screen for moving a service from one device channel to another. It reads the source device,
 * channel and transfer type from the intent, lists candidate targets, lets the user pick one, and
 * asks for confirmation before handing the transfer to a presenter. onCreate must run
 * readIntentExtras, initViews and initDataSource in that order, because the adapter wraps the list
 * built from the extras and the data source setup writes into a view created by initViews. The
 * presenter reports back through onDataChanged, onLoadFailed, handleError and openServicePage.
 * mSelectedIndex and the adapter's selectedPosition both track the chosen row, with -1 meaning
 * none, while subclasses supply the target list and the per-row status hooks.
 */
package com.jaltatia.tpserviceimplmodule.servetransfer;

import com.melsaro.ipc.R;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.ChannelForService;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean;
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexMainActivity;
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexServiceActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudMealListActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity;
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageMainActivity;
import com.jaltatia.tpserviceimplmodule.share.ShareServiceActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.TPRecycleViewLoadMore;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.binding3.ServiceTransferBinding;

import java.util.ArrayList;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import app.track.TrackProxy;

import cloudstorage.CloudOrderService;
import cloudstorage.OrderServiceFactory;

import transfer.BaseFaceListViewModel;
import transfer.CloudDataSource;
import transfer.ShareDataSource;
import transfer.StorageDataSource;
import transfer.TransferDataSource;
import transfer.TransferPresenter;
import transfer.TransferPresenterImpl;

import app.cloudstorage3.ServiceHub;

public class ServiceTransferBaseActivity extends CommonBaseActivity<ServiceTransferBinding> implements BaseFaceListViewModel, TPRecycleViewLoadMore.RecyclerViewLoadMoreListener {
    public TitleBar mTitleBar;
    public TextView mTransferDesTextView;
    public TextView mTransferButton;
    public TPRecycleViewLoadMore mTransferListView;
    public TransferAdapter mAdapter;
    public TransferPresenter mPresenter;
    /**
     * The same list object is handed to the adapter, so onDataChanged refills it in place rather
     * than replacing it.
     */
    public ArrayList<ServeTransBean> mTransferList;
    /**
     * Index of the chosen target row, or -1 when none; the transfer button is enabled only while
     * it is not -1.
     */
    public int mSelectedIndex;
    public static final String TAG = "ServiceTransferBaseActivity";
    public String mDeviceId;
    public int mChannelId;
    /**
     * Transfer type from the intent, with 15 folded into 0. It selects the order service, data
     * source, description text, confirm message and service page.
     */
    public int mServeTransType;
    /**
     * Created from the normalized transfer type in readIntentExtras; buildTransferList overrides
     * and getDialogMessage read from it.
     */
    public CloudOrderService mOrderServiceManager;
    public boolean intercepted;

    /**
     * Asks the presenter to transfer from the source (mDeviceId, mChannelId) to the selected row's
     * device and channel. It is called from the confirm dialog, which opens only through the
     * enabled transfer button, so a row is selected. It does nothing until initDataSource has
     * created the presenter.
     */
    public void requestTransfer() {
        if (mPresenter != null) {
            mPresenter.transfer(mDeviceId, mChannelId, mAdapter.getItemAt(mSelectedIndex).getDeviceID(), mAdapter.getItemAt(mSelectedIndex).getChannelID());
        }
    }

    public String getCenterTitle() {
        return getString(R.string.transfer_title);
    }

    /**
     * Missing extras fall back to channel 0 and type 0.
     */
    public void readIntentExtras() {
        mDeviceId = this.getIntent().getStringExtra("extra_device_id");
        mChannelId = this.getIntent().getIntExtra("extra_channel_id", 0);
        mServeTransType = this.getIntent().getIntExtra("serve_trans_type", 0);
        // type 15 is handled the same as type 0
        if (mServeTransType == 15) {
            mServeTransType = 0;
        }
        // No row is selected until the user taps one.
        mSelectedIndex = -1;

        // The order service is created only after the type is normalized and before
        // buildTransferList, which may read it along with the device and channel fields set above.
        mOrderServiceManager = OrderServiceFactory.INSTANCE.create(mServeTransType);
        mTransferList = buildTransferList();
    }

    /**
     * Picks the data source and description text by type. Type 5 uses the cloud source with
     * getTitleText, type 1 the share source with getEmptyText, and every other type the storage
     * source with getHeaderText. It then builds and starts the presenter on this screen, so
     * initViews must already have created mTransferDesTextView.
     */
    public final void initDataSource() {
        TransferDataSource dataSource;
        switch (mServeTransType) {
            case 5:
                dataSource = createCloudDataSource();
                mTransferDesTextView.setText(getTitleText());
                break;
            case 1:
                dataSource = createShareDataSource();
                mTransferDesTextView.setText(getEmptyText());
                break;
            default:
                dataSource = createStorageDataSource();
                mTransferDesTextView.setText(getHeaderText());
                break;
        }
        mPresenter = new TransferPresenterImpl(this, dataSource);
        mPresenter.start();
    }

    public String getTitleText() {
        return getString(R.string.cloud_ai_transfer_desc);
    }

    public String getHeaderText() {
        return getString(R.string.cloud_transfer_desc);
    }

    /**
     * Builds the confirm text from the selected row's alias, its transferable count and the
     * source's display name. needReSign is true only when service info exists with origin 0 and
     * state 1. It matters only for type 5, where it picks the resign wording; type 0 and the
     * remaining types each have one fixed message.
     */
    public String getDialogMessage() {
        CloudStorageServiceInfo cloudStorageServiceInfo = mOrderServiceManager.getServiceInfo(mDeviceId, mChannelId);
        boolean needReSign = (cloudStorageServiceInfo != null && cloudStorageServiceInfo.getOrigin() == 0 && cloudStorageServiceInfo.getState() == 1);
        int strID;
        switch (mServeTransType) {
            case 0:
                strID = R.string.cloud_transfer_confirm;
                break;
            case 5:
                if (needReSign) {
                    strID = R.string.cloud_ai_transfer_confirm_resign;
                } else {
                    strID = R.string.cloud_ai_transfer_confirm;
                }
                break;
            default:
                strID = R.string.transfer_confirm;
                break;
        }
        // Requires mSelectedIndex to point at a row; the confirm path is reachable only while one
        // is selected.
        return getString(strID, mAdapter.getItemAt(mSelectedIndex).getAlias(), mAdapter.getItemAt(mSelectedIndex).getTransferableNum(),  getDeviceDisplayName(mDeviceId, mChannelId));

    }

    /**
     * Returns an empty list here; subclasses override it to supply targets. It is called both
     * while reading extras and after each data change.
     */
    public ArrayList<ServeTransBean> buildTransferList() {
        return new ArrayList<ServeTransBean>();
    }

    /**
     * Names a device channel for messages. For an NVR or multi-sensor device, a dual doorbell
     * gives the device alias, the separator and a channel label, with channel 0 getting the
     * first-channel label and any other channel the second. Other devices of that kind give the
     * channel's own alias, or an empty string when no channel has that ID. Plain devices give the
     * device alias.
     */
    public String getDeviceDisplayName(String deviceId, int channelId) {
        DeviceForService device = ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(deviceId, channelId, 0);
        if (device.isNVR() || device.isSupportMultiSensor()) {
            if (device.isDoorbellDualDevice()) {
                String deviceChannelDescription = (channelId == 0 ? getString(R.string.doorbell_first_channel) : getString(R.string.doorbell_second_channel));
                String separator = getString(R.string.channel_separator);
                return device.getAlias() + separator + deviceChannelDescription;
            } else {
                ChannelForService channel = device.getChannelBeanByID(channelId);
                return channel != null ? channel.getAlias() : "";
            }
        } else {
            return device.getAlias();
        }
    }

    public String getEmptyText() {
        return getString(R.string.share_transfer_desc);
    }

    /**
     * Records the click and passes it to the parent before checking for the transfer button, which
     * opens the confirm dialog.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.transfer_button) {
            onConfirmClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the recovery helper intercepts the start, nothing below runs and none of the views,
        // lists or presenter are set up.
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (intercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        readIntentExtras();
        initViews();
        initDataSource();
    }

    @Override
    public void onDestroy() {
        // The intercepted flag from onCreate goes back to the helper. When it reports true, parent
        // teardown, stopping the list's loading and recycling the presenter are all skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) {
            return;
        }
        super.onDestroy();
        mTransferListView.stopLoadMore();
        mPresenter.recycle();
    }

    @Override
    public void onLoadMore() {
        // Pull-to-load stays off until a result arrives, so repeated pulls start no further loads
        // meanwhile. onDataChanged and onLoadFailed restore it.
        mPresenter.loadMore(true);
        mTransferListView.setPullLoadEnable(false);
    }

    /**
     * Every error code here ends in the generic failure toast; subclasses override this to map
     * specific codes.
     */
    @Override
    public void handleError(int errorCode, String message) {
        dismissLoading();
        switch (errorCode) {
            default:
                showToast(getString(R.string.transfer_failed));
                break;

        }
    }

    @Override
    public ServiceTransferBinding createBinding() {
        return ServiceTransferBinding.inflate(getLayoutInflater());
    }

    /**
     * Hook for subclasses. The list reads it at setup and again each time a load ends,
     * successfully or not.
     */
    public boolean isLoadMoreEnabled() {
        return true;
    }

    public void initViews() {
        mTransferDesTextView = (TextView) this.findViewById(R.id.transfer_desc);

        mTransferButton = (TextView) this.findViewById(R.id.transfer_button);
        // Starts disabled because no row is selected yet.
        mTransferButton.setEnabled(false);
        mTransferButton.setOnClickListener(this);

        mTransferListView = (TPRecycleViewLoadMore) this.findViewById(R.id.transfer_list);
        // The adapter receives mTransferList itself, so readIntentExtras must have built it
        // already.
        mAdapter = new TransferAdapter(mTransferList);
        mTransferListView.setLayoutManager(new LinearLayoutManager(this));
        mTransferListView.setAdapter(mAdapter);
        mTransferListView.setRecyclerListener(this);
        mTransferListView.setPullLoadEnable(isLoadMoreEnabled());

        mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
        // Clears the left icon and puts a cancel text in its place that closes the screen.
        mTitleBar.updateLeftImage(0, null);
        mTitleBar.updateLeftText(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackProxy.INSTANCE.trackClick(view);
                        ServiceTransferBaseActivity.this.finish();
                    }
                })
                .updateCenterText(getCenterTitle());
    }

    @Override
    public void onDataChanged() {
        dismissLoading();
        mTransferListView.setPullLoadEnable(isLoadMoreEnabled());
        mTransferListView.stopLoadMore();
        // The rows may change, so a selection made before is cleared.
        mSelectedIndex = -1;
        mAdapter.selectedPosition = -1;
        mTransferButton.setEnabled(false);
        // The list is refilled in place so the adapter, which holds this same object, sees the new
        // rows.
        mTransferList.clear();
        mTransferList.addAll(buildTransferList());
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadFailed(String message) {
        dismissLoading();
        showToast(message);
        mTransferListView.setPullLoadEnable(isLoadMoreEnabled());
        mTransferListView.stopLoadMore();
    }

    @Override
    public void initView() {
    }

    @Override
    public void showLoadingText(String message) {
        super.showLoadingText("");
    }

    /**
     * Button 2 confirms and starts the transfer, and any button then closes the dialog. The
     * message is built before the dialog is shown, so a row must already be selected.
     */
    public void showConfirmDialog() {
        TipsDialog tipsDialog = TipsDialog.newInstance(getDialogMessage(), null, false, false).addButton(1, getString(R.string.cancel)).addButton(2, getString(R.string.confirm_transfer));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                if (i == 2) {
                    requestTransfer();
                }
                tipsDialog.dismiss();
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void openServicePage() {
        dismissLoading();
        switch (mServeTransType) {
            case 0:
                if (ServiceHub.INSTANCE.getReady()) {
                    CloudServiceActivity.launchServeTransfer(this);
                } else {
                    CloudStorageMainActivity.launchWithRefresh(this, true, 0);
                }
                break;
            case 1:
                ShareServiceActivity.launchServeTrans(this, 1);
                break;
            case 5:
                if (ServiceHub.INSTANCE.getSynced()) {
                    PelreRexServiceActivity.launchServeTrans(this);
                } else {
                    PelreRexMainActivity.start(this, true, false);
                }
                break;
        }
    }

    /**
     * The four per-row status hooks all return false here, so every row stays enabled with no hint
     * unless a subclass overrides them.
     */
    public boolean isUnauthorized(int id){
        return false;
    }

    public boolean isExpiring(int id){
        return false;
    }

    public boolean isSuspended(int id){
        return false;
    }

    public boolean isLimited(int id){
        return false;
    }

    public void onConfirmClicked(){
        showConfirmDialog();
    }

    /**
     * Toggles the selection, so tapping the selected row again clears it. For example, taps on
     * rows 2, 2 and 3 give 2, -1 and 3, with the button enabled, disabled and enabled.
     */
    public void setSelectedIndex(int index) {
        if (mSelectedIndex == index) {
            mSelectedIndex = -1;
            mTransferButton.setEnabled(false);
        } else {
            mSelectedIndex = index;
            mTransferButton.setEnabled(true);
        }
    }
    public TransferDataSource createCloudDataSource() {
        return new CloudDataSource();
    }
    public TransferDataSource createStorageDataSource() {
        return new StorageDataSource();
    }
    public TransferDataSource createShareDataSource() {
        return new ShareDataSource();
    }

    /**
     * Inner adapter over the activity's target list. It keeps its selection in step with the
     * activity through setSelectedIndex.
     */
    public class TransferAdapter extends BaseRecyclerViewAdapter<TransferAdapter.TransferViewHolder> {
        public final ArrayList<ServeTransBean> items;
        /**
         * Row that shows the selected icon, or -1 for none; reset directly by onDataChanged.
         */
        public int selectedPosition;

        public TransferAdapter(ArrayList<ServeTransBean> items) {
            this.items = items;
            selectedPosition = -1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public TransferAdapter.TransferViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
            return new TransferAdapter.TransferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serve_transfer, parent, false));
        }

        @Override
        public void onBindCustomizeViewHolder(TransferAdapter.TransferViewHolder holder, final int position) {
            if (holder != null) {
                holder.bind(position);
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        // Same toggle rule as setSelectedIndex, so both values stay equal. The
                        // whole list is redrawn so the selected icon moves.
                        selectedPosition = position == selectedPosition ? -1 : position;
                        notifyDataSetChanged();
                        setSelectedIndex(position);
                    }
                });
            }

        }

        public final ServeTransBean getItemAt(int position) {
            return this.items.get(position);
        }

        public class TransferViewHolder extends RecyclerView.ViewHolder {
            public final View contentView;
            public final ImageView ivTransferAlbum;
            public final ImageView ivTransferAlbum2;
            public final TextView tvTransferAlbumName;
            public final TextView tvOnline;
            public final TextView tvTransferAlbumCount;
            public final TextView tvRenewService;
            public final TextView tvDesc;

            public TransferViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.item_content);
                ivTransferAlbum = itemView.findViewById(R.id.item_selected_icon);
                ivTransferAlbum2 = itemView.findViewById(R.id.item_select_icon);
                tvTransferAlbumName = itemView.findViewById(R.id.item_name);
                tvOnline = itemView.findViewById(R.id.item_status);
                tvTransferAlbumCount = itemView.findViewById(R.id.item_count);
                tvRenewService = itemView.findViewById(R.id.item_renew);
                tvDesc = itemView.findViewById(R.id.item_desc);
            }

            /**
             * Fills one row: the selected icon, name, status, transferable count, renew link and
             * status hint.
             */
            public void bind(final int position){
                final ServeTransBean item = getItemAt(position);
                if (selectedPosition == position) {
                    ivTransferAlbum.setVisibility(View.VISIBLE);
                    ivTransferAlbum2.setVisibility(View.GONE);
                } else {
                    ivTransferAlbum.setVisibility(View.GONE);
                    ivTransferAlbum2.setVisibility(View.VISIBLE);
                }

                tvTransferAlbumName.setText(item.getAlias());

                TPViewUtils.setVisibility(View.VISIBLE, tvOnline);

                // Only one status shows, checked in this order: unbound, then offline, then
                // paused. A bound, online device that is not paused shows empty text.
                if (item.getBoundStatus() != 1) {
                    tvOnline.setText(getString(R.string.status_unbound));
                } else if (!item.isOnline()){
                    tvOnline.setText(getString(R.string.status_offline));
                } else if (item.isPaused()) {
                    tvOnline.setText(getString(R.string.status_paused));
                } else {
                    TPViewUtils.setText(tvOnline, "");
                }

                if (item.getTransferableNum() > 0) {
                    // An end timestamp of -1 leaves the end date out of the count text.
                    if(item.getServiceEndTimestamp() == -1) {
                        tvTransferAlbumCount.setText(getString(R.string.transferable_count, item.getTransferableNum()));
                    } else {
                        tvTransferAlbumCount.setText(getString(R.string.transferable_count_with_end, item.getTransferableNum(), item.getServiceEndTimestampStr()));
                    }
                    // The renew link shows only when the row has a transferable count above zero.
                    TPViewUtils.setVisibility(View.VISIBLE, tvRenewService);
                } else {
                    tvTransferAlbumCount.setText(getString(R.string.no_transferable));
                    TPViewUtils.setVisibility(View.GONE, tvRenewService);
                }

                tvRenewService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        // The last flag is true only when this screen is a ServeTransferActivity.
                        CloudMealListActivity.launch(ServiceTransferBaseActivity.this, item.getDeviceID(), item.getChannelID(), mServeTransType, false, false, ServiceTransferBaseActivity.this instanceof ServeTransferActivity);
                    }
                });

                //加入状态提示
                boolean disable = isSuspended(position) || isExpiring(position) || isUnauthorized(position) || isLimited(position);

                // The hint follows its own priority, suspended, then expiring, then limited, then
                // unauthorized, while disable is true if any of the four holds.
                String statusHint = "";

                if (isSuspended(position)) {
                    statusHint = getString(R.string.hint_suspended);
                } else if (isExpiring(position)) {
                    statusHint = getString(R.string.hint_expiring);
                } else if (isLimited(position)) {
                    statusHint = getString(R.string.hint_limited);
                } else if (isUnauthorized(position)) {
                    statusHint = getString(R.string.hint_unauthorized);
                }

                // The hint text is set only for disabled rows; enabled rows just hide tvDesc
                // below.
                if(disable){
                    if(!CommonHelper.isCustomFontBrand()){
                        tvDesc.setTypeface(null, Typeface.NORMAL);
                    }
                    TPViewUtils.setText(tvDesc, statusHint);
                }

                // A disabled row cannot be tapped and shows the disabled selection icon instead of
                // the normal one.
                TPViewUtils.setEnabled(!disable, contentView);
                TPViewUtils.setVisibility(disable ? View.VISIBLE : View.GONE, tvDesc);
                int resId = R.drawable.select_normal;
                if(disable){
                    resId = R.drawable.select_disabled;
                }
                TPViewUtils.setImageDrawable(ivTransferAlbum2, ContextCompat.getDrawable(ServiceTransferBaseActivity.this, resId));
            }
        }
    }

}
