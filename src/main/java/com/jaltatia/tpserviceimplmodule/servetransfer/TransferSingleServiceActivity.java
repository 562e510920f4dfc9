/*
 * Lets the user pick another device/channel and move one cloud service, read from the intent,
 * between it and this screen's device/channel. buildTransferList fills the candidate list from
 * mOrderServiceManager's transfer history, leaving out this screen's own device/channel. The is*
 * checks flag each row from device capabilities and flow-card packages. On confirm,
 * onConfirmClicked and the queryServiceInfo reply store serviceEnabled and loadedProductName for
 * the selected target, and getDialogMessage reads them to pick the wording. requestTransfer then
 * passes the selected entry and this screen's device/channel to mPresenter.
 */
package com.jaltatia.tpserviceimplmodule.servetransfer;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean;

import java.util.ArrayList;

import app.cloudstorage3.ServiceHub;
import app.flowcard2.FlowCardCache;
import app.flowcard3.FlowCardKt;
import app.utils.AppRecoveryUtils;
import callbacks.ResponseHandler;

import transfer.CloudDataSource;
import transfer.StorageDataSource;
import transfer.TransferDataSource;

/**
 * Screen for moving one cloud service, taken from the intent's service info, between this screen's
 * device/channel and an entry the user picks from mTransferList.
 */
public class TransferSingleServiceActivity extends ServiceTransferBaseActivity {
    /**
     * Set in onCreate when AppRecoveryUtils takes over the activity; onDestroy passes it back to
     * restoreActivityState.
     */
    public boolean isIntercepted;
    /**
     * Null when the intent had no "extra_service_info"; isUnauthorized and isLimited check for
     * that before use.
     */
    public CloudStorageServiceInfo serviceInfo;
    public String productName;
    public String serviceId;
    public int productId;
    /**
     * True only when the selected target's cached state is 0. onCreate resets it to false, and
     * getDialogMessage reads it.
     */
    public boolean serviceEnabled;

    /**
     * Product name of the selected target's own service; only the type-0 enabled dialog message
     * shows it.
     */
    public String loadedProductName;
    /**
     * initView adds this tag to getStringList, and onDestroy cancels every job in that list
     * through ServiceHub.cancelJobs.
     */
    public final static String cloudServiceInfoReqTag = TransferSingleServiceActivity.class.getName() + "_cloudReqGetServiceInfo";

    /**
     * Only "extra_service_info" is read back in this class, by readIntentExtras.
     */
    public static void start(Activity activity, int transferType, String deviceId, int channelId, CloudStorageServiceInfo cloudStorageServiceInfo) {
        Intent intent = new Intent(activity, TransferSingleServiceActivity.class);
        intent.putExtra("serve_trans_type", transferType);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_info", cloudStorageServiceInfo);
        activity.startActivity(intent);
    }

    @Override
    public void requestTransfer() {
        // Nothing happens until mPresenter exists.
        if (mPresenter == null) return;

        // The entry at mSelectedIndex is checked for null before its IDs are used.
        ServeTransBean serverTransBean = mTransferList.get(mSelectedIndex);

        if (serverTransBean != null) {
            // The selected entry's device and channel go first, and this screen's mDeviceId and
            // mChannelId go second.
            mPresenter.transfer(serverTransBean.getDeviceID(), serverTransBean.getChannelID(), mDeviceId, mChannelId);
        }
    }

    /**
     * An index at or past the list end gets a new empty FlowCardInfoBean: with 3 entries, index 3
     * returns the empty bean. Otherwise it looks up the entry's device info and returns the in-use
     * card for that device's cloud device ID.
     */
    public FlowCardInfoBean getFlowCardInfo(int index) {
        if (index < mTransferList.size()) {
            ServeTransBean targetPositionDeviceBean = mTransferList.get(index);
            DeviceForService deviceForService = ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(targetPositionDeviceBean.getDeviceID(), targetPositionDeviceBean.getChannelID(), 0);
            return FlowCardCache.Companion.getInstance().getInUseCard(deviceForService.getCloudDeviceID());
        }
        return new FlowCardInfoBean();
    }

    /**
     * The reply handler looks up the target again from mTransferList at mSelectedIndex when the
     * reply arrives, not from the arguments. A non-zero status shows the error toast and no
     * dialog. Missing cached info also ends without a dialog.
     */
    public final void queryServiceInfo(String deviceId, int channelId) {
        mOrderServiceManager.requestServiceInfo(getScope(), deviceId, channelId, new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onRequest() {
                // Shows the loading indicator when the request starts; every reply path dismisses
                // it first.
                showLoadingText("");
            }

            @Override
            public void onResponse(int status, CloudStorageServiceInfo cloudStorageServiceInfo, String errorMsg) {
                dismissLoading();
                if (status != 0) {
                    showToast2(errorMsg);
                    return;
                }

                // mSelectedIndex is read when the reply arrives, so a selection changed during the
                // request decides which target is used.
                ServeTransBean targetServiceTransBean = mTransferList.get(mSelectedIndex);
                // Reads the cached info for the target rather than the cloudStorageServiceInfo
                // passed to this callback.
                CloudStorageServiceInfo targetServiceInfo = mOrderServiceManager.getServiceInfo(targetServiceTransBean.getDeviceID(), targetServiceTransBean.getChannelID());
                if (targetServiceInfo == null) {
                    return;
                }

                serviceEnabled = targetServiceInfo.getState() == 0;
                loadedProductName = targetServiceInfo.getProductName();
                showConfirmDialog();
            }
        });
    }

    /**
     * The cloud and storage sources are both built from serviceId and this screen's device and
     * channel. serviceId is "" when the intent carried no service info.
     */
    @Override
    public TransferDataSource createCloudDataSource() {
        return new CloudDataSource(serviceId, mDeviceId, mChannelId);
    }

    @Override
    public TransferDataSource createStorageDataSource() {
        return new StorageDataSource(serviceId, mDeviceId, mChannelId);
    }

    @Override
    public void initView() {
        super.initView();
        // Registers the service-info tag so that onDestroy cancels jobs still running under it.
        getStringList().add(cloudServiceInfoReqTag);
    }

    @Override
    public TransferDataSource createShareDataSource() {
        return super.createShareDataSource();
    }

    @Override
    public String getTitleText() {
        // The title and header use the same string resource, formatted with productName.
        return getString(R.string.transfer_single_service_title, productName);
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.transfer_single_service_title, productName);
    }

    /**
     * Only an enabled target with mServeTransType 0 or 5 gets a message that mentions the target's
     * own service. Type 5 uses the delete-target wording, and type 0 also names loadedProductName.
     * Every other case uses the plain confirm text.
     */
    @Override
    public String getDialogMessage() {
        // With serviceEnabled true, type 5 gives the delete-target text and type 0 gives the
        // with-target-service text. With serviceEnabled false, any type gives the plain text.
        boolean transferLimitSupport = serviceEnabled &&
                (mServeTransType == 0 || mServeTransType == 5);

        if (transferLimitSupport) {
            if (mServeTransType == 5) {
                // Arguments are this device/channel's display name, productName and the selected
                // entry's alias.
                return getString(R.string.transfer_single_service_confirm_delete_target, getDeviceDisplayName(mDeviceId, mChannelId),
                        productName, mTransferList.get(mSelectedIndex).getAlias());
            } else {
                return getString(R.string.transfer_single_service_confirm_with_target_service, getDeviceDisplayName(mDeviceId, mChannelId),
                        productName, mTransferList.get(mSelectedIndex).getAlias(), loadedProductName);
            }
        } else {
            return getString(R.string.transfer_single_service_confirm, getDeviceDisplayName(mDeviceId, mChannelId),
                    productName, mTransferList.get(mSelectedIndex).getAlias());

        }
    }

    @Override
    public ArrayList<ServeTransBean> buildTransferList() {
        ArrayList<ServeTransBean> list = new ArrayList<>();
        // Channel -1 is passed here to get the cloud device ID of the device as a whole.
        String cloudDeviceId = ServiceHub.INSTANCE.getDevInfoService()
                .getDeviceInfo(mDeviceId, -1, 0).getCloudDeviceID();
        // An entry is skipped only when both its device ID equals the cloud ID and its channel
        // equals mChannelId. The same device on another channel stays in the list, and order and
        // duplicates from the history are kept.
        for (ServeTransBean serveTransBean : mOrderServiceManager.getServeTransHistory()) {
            if (serveTransBean.getDeviceID().equals(cloudDeviceId) && serveTransBean.getChannelID() == mChannelId) {
                continue;
            }
            list.add(serveTransBean);
        }

        return list;
    }

    @Override
    public String getEmptyText() {
        return super.getEmptyText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery check runs before super.onCreate. When it intercepts, the method returns
        // without calling super.onCreate.
        isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Cleared after the base setup so that no target counts as enabled until its info has been
        // read.
        serviceEnabled = false;
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, jobs are not cancelled and super.onDestroy is
        // not called.
        boolean ret = AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted);
        if (ret) {
            return;
        }
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.transfer_single_service_center_title);
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        // Copies product name, service ID and product ID out of the parcelable. Without it, they
        // default to "", "" and 0.
        serviceInfo = getIntent().getParcelableExtra("extra_service_info");
        if (serviceInfo != null) {
            productName = serviceInfo.getProductName();
            serviceId = serviceInfo.getServiceID();
            productId = serviceInfo.getProductID();
        } else {
            productName = "";
            serviceId = "";
            productId = 0;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Paging is off for this screen, so the onLoadMore pass-through has no effect here.
        return false;
    }

    @Override
    public boolean isUnauthorized(int targetPosition) {
        // Out-of-range positions are never flagged.
        if (targetPosition >= mTransferList.size()) {
            return false;
        }

        ServeTransBean targetPositionDeviceBean = mTransferList.get(targetPosition);
        // Only for mServeTransType 0 with a continuous product: the target is flagged when its device
        // lacks continuous record upload plan support.
        if (mServeTransType == 0 && serviceInfo != null && serviceInfo.isContinuousProduct()) {
            return !ServiceHub.INSTANCE.getDevInfoService()
                    .getDeviceInfo(targetPositionDeviceBean.getDeviceID(), targetPositionDeviceBean.getChannelID(), 0).isSupportCloudContinuousRecordUploadPlan();
        }
        return false;
    }

    @Override
    public boolean isExpiring(int targetPosition) {
        // Only type 0 can be expiring. It is true when the target's in-use flow card has any
        // active package or a lifetime package. Because of short-circuiting, an out-of-range
        // position never reaches getFlowCardInfo.
        return targetPosition < mTransferList.size() &&
                mServeTransType == 0 && (FlowCardKt.hasAnyActivePackage(getFlowCardInfo(targetPosition)) || FlowCardKt.hasLifeTimePackage(getFlowCardInfo(targetPosition)));
    }

    @Override
    public boolean isSuspended(int targetPosition) {
        // Only type 0 can be suspended. It is true when the target's flow card has an active or
        // started special package.
        return targetPosition < mTransferList.size() &&
                mServeTransType == 0 && FlowCardKt.hasActiveOrStartedSpecialPackage(getFlowCardInfo(targetPosition));
    }

    @Override
    public boolean isLimited(int targetPosition) {
        // Out-of-range positions are never flagged.
        if (targetPosition >= mTransferList.size()) {
            return false;
        }

        ServeTransBean targetPositionDeviceBean = mTransferList.get(targetPosition);
        // Only for mServeTransType 0 with smart cloud storage: the target is flagged when its device
        // lacks AI assistant support.
        if (mServeTransType == 0 && serviceInfo != null && serviceInfo.isSmartCloudStorageService()) {
            return !ServiceHub.INSTANCE.getDevInfoService()
                    .getDeviceInfo(targetPositionDeviceBean.getDeviceID(), targetPositionDeviceBean.getChannelID(), 0).isSupportAIAssistant();
        }
        return false;
    }

    /**
     * Confirm flow. If there is no cached info for the selected target, or its info was never
     * fetched, it queries first, and the dialog appears only after the reply. If the cached target
     * is enabled (state 0), it still re-queries so the state is fresh before the dialog.
     * loadedProductName is set on this cached path and again when the query reply arrives. A
     * disabled target gets the dialog straight away.
     */
    @Override
    public void onConfirmClicked() {
        // Assumes mSelectedIndex is a valid position in mTransferList; this method has no bounds
        // check.
        ServeTransBean targetServiceTransBean = mTransferList.get(mSelectedIndex);
        CloudStorageServiceInfo targetServiceInfo = mOrderServiceManager.getServiceInfo(targetServiceTransBean.getDeviceID(), targetServiceTransBean.getChannelID());
        // Either case takes the query path, and showConfirmDialog then runs only from the reply.
        if (targetServiceInfo == null || !targetServiceInfo.hasGetInfo()) {
            queryServiceInfo(targetServiceTransBean.getDeviceID(), targetServiceTransBean.getChannelID());
            return;
        }

        serviceEnabled = targetServiceInfo.getState() == 0;
        loadedProductName = targetServiceInfo.getProductName();

        // On the enabled path, the reply recomputes serviceEnabled from the cache. If the target
        // has turned disabled meanwhile, the dialog gets the plain wording.
        if (serviceEnabled) {
            queryServiceInfo(targetServiceTransBean.getDeviceID(), targetServiceTransBean.getChannelID());
        } else {
            showConfirmDialog();
        }
    }
}
