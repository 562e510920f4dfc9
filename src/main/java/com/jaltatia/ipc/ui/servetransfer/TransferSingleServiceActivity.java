/*
 * Transfers one specific service, named by the service id and meal name passed in the intent,
 * between this page's device channel and a device chosen from the list. The list is built from the
 * app context's transfer targets with this device channel left out, and pull loading is switched
 * off. Before the confirm dialog opens, the selected target's cloud service info decides whether
 * the probation wording is used, and that info is fetched first if it has not been loaded yet. The
 * transfer call passes the selected row first and this page's device last, which is the reverse of
 * the base order.
 */
package com.jaltatia.ipc.ui.servetransfer;

import android.content.Intent;
import android.os.Bundle;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.BaseEvent;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.ServeTransBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.request.CloudRequestCallback;
import com.jaltatia.ipc.common.request.CloudServiceRequest;

import java.util.ArrayList;

public class TransferSingleServiceActivity extends ServiceTransferBaseActivity {
    /**
     * Set from the selected target's service state (0 means true) each time just before the dialog
     * opens. getDialogNote reads it.
     */
    private boolean hasProbation;
    private String serviceId;
    private String mealName;

    /**
     * The success handler rereads the cached service info for the row at selectedPosition, so it
     * relies on the selection not changing while the request is in flight. It then sets
     * hasProbation and opens the dialog.
     */
    private void loadServiceInfo(String devid, int channelId) {
        new CloudServiceRequest().init().setCallback(new CloudRequestCallback() {
            @Override
            public void onRequest(int reqId) {
                showError("");
            }

            @Override
            public void onSuccess(BaseEvent event) {
                dismissLoading();
                ServeTransBean item = serveTransList.get(selectedPosition);
                CloudStorageServiceInfo serviceInfo = appContext.cloudStorageGetCurServiceInfo(item.getDeviceID(), item.getChannelID());
                hasProbation = (serviceInfo.getState() == 0);
                showTransferDialog();
            }

            @Override
            public void onFailure(BaseEvent response) {
                dismissLoading();
                showToast(response.errorMsg);
            }
        }).send(appContext.cloudStorageReqGetServiceInfo(devid, channelId));
    }

    @Override
    protected ServiceTransferContract.TransferDataSource createCloudPresenter() {
        // Called from setupPresenter during onCreate, which runs after readIntentExtras has set
        // serviceId.
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, 0);
        String devId = deviceBean.getCloudDeviceID();
        return new CloudSingleDataSource(serviceId, devId, channelId);
    }

    @Override
    protected ServiceTransferContract.TransferDataSource createPaidSharePresenter() {
        return super.createPaidSharePresenter();
    }

    @Override
    protected String getPageHint() {
        // Used as the page hint when the transfer type is anything other than 1. The meal name is
        // placed into the string.
        return getString(R.string.service_transfer_single_cloud_service_page_hint, mealName);
    }

    @Override
    protected String getDialogNote() {
        // The format arguments are this page's device alias, the meal name and the selected row's
        // alias, in that order.
        return getString(hasProbation ?
                        R.string.service_transfer_single_cloud_service_dialog_with_probation_hint :
                        R.string.service_transfer_single_cloud_service_dialog_hint,
                getDeviceAlias(deviceId, channelId),
                mealName,
                serveTransList.get(selectedPosition).getAlias());
    }

    @Override
    protected ArrayList<ServeTransBean> createServeTransList() {
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, 0);
        String devId = deviceBean.getCloudDeviceID();
        ArrayList<ServeTransBean> ret = new ArrayList<>();
        // leave out only the source device channel itself
        for (ServeTransBean item : appContext.cloudStorageGetTransferAvailableTargetDevices()) {
            if (!(item.getDeviceID().equals(devId) && (item.getChannelID() == channelId))) {
                ret.add(item);
            }
        }
        return ret;
    }

    @Override
    protected String getDefaultPageHint() {
        return super.getDefaultPageHint();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mealName = getIntent().getStringExtra("extra_meal_name");
        serviceId = getIntent().getStringExtra("extra_service_id");
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onActionClick() {
        // If the target's service info has already been loaded, the dialog opens at once.
        // Otherwise loadServiceInfo fetches it and opens the dialog on success.
        CloudStorageServiceInfo serviceInfo = appContext.cloudStorageGetCurServiceInfo(
                serveTransList.get(selectedPosition).getDeviceID(), serveTransList.get(selectedPosition).getChannelID());
        if (serviceInfo.hasGetInfo()) {
            hasProbation = (serviceInfo.getState() == 0);
            showTransferDialog();
        } else {
            loadServiceInfo(serveTransList.get(selectedPosition).getDeviceID(), serveTransList.get(selectedPosition).getChannelID());
        }
    }

    @Override
    protected void startTransfer() {
        if (presenter != null) {
            // Passes the selected row's device and channel first and this page's own device and
            // channel last.
            ServeTransBean serveTransBean = serveTransList.get(selectedPosition);
            if (serveTransBean != null) {
                DeviceBean receiverDeviceBean = appContext.devGetDeviceBeanById(deviceId, 0, channelId);
                if (receiverDeviceBean != null) {
                    presenter.transferService(serveTransBean.getDeviceID(),
                            serveTransBean.getChannelID(),
                            receiverDeviceBean.getCloudDeviceID(),
                            channelId);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasProbation = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The extra keys match the ones read in readIntentExtras here and in the base class.
     */
    public static void start(BaseActivity activity, int transferType, long deviceId, int channelId, String serviceId, String mealName) {
        Intent intent = new Intent(activity, TransferSingleServiceActivity.class);
        intent.putExtra("serve_trans_type", transferType);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_id", serviceId);
        intent.putExtra("extra_meal_name", mealName);
        activity.startActivity(intent);
    }
}
