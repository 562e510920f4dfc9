/*
 * Specializes the transfer screen by building the list of transfer targets from the order service,
 * leaving out the source device and channel, and by turning specific transfer and renewal error
 * codes into dialogs. handleError chooses between showTransferDialog and showRenewDialog. The buy
 * button in either dialog goes through openCloudMealList to the plan list for the row currently
 * selected. launch packs the type, device ID and channel extras that the base class reads during
 * onCreate.
 */
package com.jaltatia.tpserviceimplmodule.servetransfer;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudMealListActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import java.util.ArrayList;

import transfer.TransferDataSource;

import app.cloudstorage3.ServiceHub;
import app.utils.AppRecoveryUtils;

public class ServeTransferActivity extends ServiceTransferBaseActivity {
    public static final String TAG = "ServeTransferActivity";
    /**
     * Set in onCreate from the recovery helper and passed back to it in onDestroy, where the
     * helper decides whether normal teardown is skipped.
     */
    public boolean intercepted;

    @Override
    public void requestTransfer() {
        super.requestTransfer();
    }

    /**
     * 打开云套餐列表
     */
    public void openCloudMealList() {
        // Reads mTransferList at mSelectedIndex, so a row must still be selected when this runs;
        // the current transfer type is passed along with that row's device and channel.
        CloudMealListActivity.launch(this, mTransferList.get(mSelectedIndex).getDeviceID(), mTransferList.get(mSelectedIndex).getChannelID(), mServeTransType, true, false, false);
    }

    /**
     * Shows the transfer failure dialog, naming the source by its display name. With b true there
     * is a single OK button that only closes it. With b false there are Cancel (id 1) and buy (id
     * 2) buttons.
     */
    public void showTransferDialog(boolean b) {
        int messageResId = b ? R.string.transfer_error_tip : R.string.transfer_error_buy_tip;
        String message = getString(messageResId, getDeviceDisplayName(mDeviceId, mChannelId));
        TipsDialog tipsDialog;

        if (b) {
            tipsDialog = TipsDialog.newInstance(getString(R.string.transfer_error_title), message, null, false, false)
                    .addButton(2, getString(R.string.dialog_ok));

            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                }
            });
        } else {
            tipsDialog = TipsDialog.newInstance(getString(R.string.transfer_error_title), message, null, false, false)
                    .addButton(1, getString(R.string.cancel))
                    .addButton(2, getString(R.string.buy_service));

            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                    // Only the buy button (id 2) opens the plan list for the selected target;
                    // either button then closes the dialog.
                    if (id == 2) {
                        openCloudMealList();
                    }
                    tipsDialog.dismiss();
                }
            });
        }

        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Uses the same layout and button handling as showTransferDialog but with the renewal
     * messages: b true gives the OK-only dialog, and b false adds the buy button that opens the
     * plan list.
     */
    public void showRenewDialog(boolean b) {
        int messageResId = b ? R.string.renew_error_tip : R.string.renew_error_buy_tip;
        String message = getString(messageResId, getDeviceDisplayName(mDeviceId, mChannelId));
        TipsDialog tipsDialog;

        if (b) {
            tipsDialog = TipsDialog.newInstance(getString(R.string.transfer_error_title), message, null, false, false)
                    .addButton(2, getString(R.string.dialog_ok));

            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                }
            });
        } else {
            tipsDialog = TipsDialog.newInstance(getString(R.string.transfer_error_title), message, null, false, false)
                    .addButton(1, getString(R.string.cancel))
                    .addButton(2, getString(R.string.buy_service));

            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                    if (id == 2) {
                        openCloudMealList();
                    }
                    tipsDialog.dismiss();
                }
            });
        }

        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public TransferDataSource createCloudDataSource() {
        return super.createCloudDataSource();
    }

    @Override
    public TransferDataSource createStorageDataSource() {
        return super.createStorageDataSource();
    }

    @Override
    public TransferDataSource createShareDataSource() {
        return super.createShareDataSource();
    }

    @Override
    public String getTitleText() {
        return super.getTitleText();
    }

    @Override
    public String getHeaderText() {
        return super.getHeaderText();
    }

    @Override
    public String getDialogMessage() {
        return super.getDialogMessage();
    }

    /**
     * Keeps every order-service entry except those matching the source itself. An item is kept
     * when its device ID differs from the source's cloud device ID or its channel differs from
     * mChannelId. For a source with cloud ID X on channel 2, an item (X,2) is dropped while (X,1)
     * and (Y,2) stay. This runs from readIntentExtras after the device, channel and order service
     * fields are set, and again from onDataChanged.
     */
    @Override
    public ArrayList<ServeTransBean> buildTransferList() {
        // The source's cloud device ID is looked up with channel -1, so it is the device-level ID
        // used for the comparison below.
        String objectDeviceId = ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(mDeviceId, -1, 0).getCloudDeviceID();
        ArrayList<ServeTransBean> serveTransList = new ArrayList<>();
        for (ServeTransBean item : mOrderServiceManager.getServeTransList()) {
            if (!item.getDeviceID().equals(objectDeviceId) || item.getChannelID() != mChannelId) {
                serveTransList.add(item);
            }
        }
        return serveTransList;
    }

    @Override
    public String getEmptyText() {
        return super.getEmptyText();
    }

    /**
     * The recovery check runs before super.onCreate; when it intercepts, the whole screen setup is
     * skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (intercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) {
            return;
        }
        super.onDestroy();
    }

    /**
     * Hides the loading view first, then maps error codes. -82135 and -82136 show the transfer
     * dialog, and -82141 and -82142 show the renewal dialog. The first code of each pair gets the
     * OK-only variant and the second gets the variant with a buy button. Any other code shows the
     * generic failure toast.
     */
    @Override
    public void handleError(int errorCode, String message) {
        dismissLoading();
        if (errorCode == -82135 || errorCode == -82136) {
            showTransferDialog(errorCode == -82135);
        } else if (errorCode == -82141 || errorCode == -82142) {
            showRenewDialog(errorCode == -82141);
        } else {
            showToast(getString(R.string.transfer_failed));
        }
    }

    /**
     * Starts this screen with the three extras that readIntentExtras reads back; the key names
     * here must match those reads.
     */
    public static void launch(Activity activity, int serveTransType, String deviceId, int channelId) {
        Intent intent = new Intent(activity, ServeTransferActivity.class);
        intent.putExtra("serve_trans_type", serveTransType);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        activity.startActivity(intent);
    }
}
