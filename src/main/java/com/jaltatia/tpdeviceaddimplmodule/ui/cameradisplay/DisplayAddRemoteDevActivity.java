/*
 * Lists the devices that can be bound as remote children of a parent display device, whose id
 * comes from the extra_device_id extra, and binds the one the user picks. initData loads the
 * parent's settings and display capability into shared fields; the filter, the titles and the
 * navigation all read them, so it must run before initViews. Tapping Add either checks that the
 * child is online, fetches a token and then binds, or binds at once with the child's password.
 * After a successful bind, displays with paired-doorbell support first query add status by QR code
 * and may wait for a pair result; every path then opens a success or preview page.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay;

import com.melsaro.ipc.R;

import deviceadd.SearchCallback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.deviceadd.ServiceLocator;
import app.deviceadd.CloudServiceBinding;
import app.deviceadd.DeviceAddRepository;

import app.plugin.PluginLauncher;
import app.plugin.DeviceSetupParams;

import app.binding.RecyclerTitleBinding;

import channel.adapter.DeviceCoverAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddRemoteChannelSuccessActivity;
import com.jaltatia.tplibcomm.bean.CameraDisplayCapabilityBean;
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import callbacks.ResponseHandler;

import app.common.HomeTab;

import app.track.TrackProxy;

import app.cloudstorage3.ServiceHub;

import app.utils.AppRecoveryUtils;
import app.utils.UtilsKt;

import kotlin.Unit;

import device4.AddRemoteDevResult;
import device4.Device;
import device4.DeviceChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers the page under a router path, so it can be opened by path as well as through start.
 */
@Route(path = "/DeviceAdd/DisplayAddRemoteDevActivity")
public class DisplayAddRemoteDevActivity extends BaseDeviceAddActivity<RecyclerTitleBinding> {

    /**
     * Also used as the fragment tag of the wake-up dialog shown for offline children.
     */
    private static final String TAG = "DisplayAddRemoteDevActivity";

    /**
     * Set in onCreate when AppRecoveryUtils takes over recovery, which skips super.onCreate and
     * initData. onDestroy hands the flag back so both ends of the lifecycle are skipped together.
     */
    private boolean mIsSaveInstanceIntercepted;

    private TitleBar mTitleBar;

    /**
     * Request tag passed to every bindDevice call, and listed in initRequestTags so onDestroy
     * cancels those binds.
     */
    private static final String REQUEST_QUERY_ALL_DEVICE_PREVIEW_DEV_TAG = DisplayAddRemoteDevActivity.class.getSimpleName() + "_reqDisplayAddRemoteDev";

    private RecyclerView mDeviceRv;

    /**
     * Devices that passed isDeviceAddable; the adapter reads this list directly, so it must only
     * change before notifyDataSetChanged.
     */
    private ArrayList<DeviceForList> mDeviceList;
    private ArrayList<DeviceForList> mTempDeviceList;

    private DeviceListAdapter mDeviceListAdapter;

    /**
     * Falls back to -1 when the extra is missing. start puts only the device id, so the list type
     * read next stays 0 when the page is opened that way.
     */
    private long mParentDevId;
    private int mDeviceType;

    private CloudServiceBinding deviceManager;
    /**
     * The parent display, not the child; checkDeviceAndAdd declares a local of the same name for
     * the child.
     */
    private Device device;
    /**
     * Child id of the latest bindDevice call; it is overwritten on each tap.
     */
    private long selectDeviceId;
    private TPNetworkContext mTPNetworkContext;
    /**
     * Capability of the parent. It decides which child types are listed and whether the QR-code
     * pairing step runs after a bind.
     */
    private CameraDisplayCapabilityBean displayCapability;

    /**
     * channel id of the child; the list type extra is not set here.
     */
    public static void start(Activity activity, long parentDevId) {
        Intent intent = new Intent(activity, DisplayAddRemoteDevActivity.class);
        intent.putExtra("extra_device_id", parentDevId);
        activity.startActivity(intent);
    }

    @NonNull
    @Override
    public RecyclerTitleBinding createBinding() {
        return RecyclerTitleBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initRequestTags() {
        List<String> stringList = getStringList();
        // Registers the bind request tag so the cancelJobs call in onDestroy also covers
        // bindDevice calls made by addRemoteDevice.
        stringList.add(REQUEST_QUERY_ALL_DEVICE_PREVIEW_DEV_TAG);
    }

    public boolean isUsingViewBinding() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery intercepts, returns before super.onCreate, so no views or fields are set
        // up for this instance.
        if (mIsSaveInstanceIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Returns early when restoreActivityState answers true, which skips super.onDestroy and
        // the job cancel below.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, mIsSaveInstanceIntercepted)) {
            return;
        }
        super.onDestroy();
        // Cancels every request whose tag is in getStringList. That includes the bindDevice tag
        // registered in initRequestTags, so a bind still running does not call back into a destroyed
        // page.
        deviceManager.cancelJobs(getStringList());
    }

    private void initData() {
        mDeviceListAdapter = new DeviceListAdapter();
        mDeviceList = new ArrayList<>();
        mTempDeviceList = new ArrayList<>();
        mParentDevId = getIntent().getLongExtra("extra_device_id", -1);
        mDeviceType = getIntent().getIntExtra("extra_list_type", 0);
        deviceManager = DeviceAddRepository.INSTANCE;
        mTPNetworkContext = TPNetworkContext.INSTANCE;
        // Wraps the parent's settings for channel 0; displayCapability is then looked up with the
        // wrapped device's own id.
        device = new DeviceCoverAdapter(deviceManager.getSettings(mParentDevId, 0), 0);
        displayCapability = deviceManager.getCapability(device.getDevID(), 0);
    }

    private void initViews() {
        initTitleBar();
        initRecyclerView();
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar3);
        mTitleBar.updateLeftImage(this);
        mTitleBar.updateDividerVisibility(8);

        TextView tvTitle = findViewById(R.id.tv_title);
        // Doorbell-mate parents get a different title, empty view and success page throughout this
        // class.
        if (device.isDoorbellMate()) {
            tvTitle.setText(R.string.device_add_device_bind_doorbell_mate);
        } else {
            tvTitle.setText(R.string.device_add_device_bind_sd);
        }
    }

    private void initRecyclerView() {
        mDeviceRv = findViewById(R.id.rv);
        mDeviceRv.setAdapter(mDeviceListAdapter);
        mDeviceRv.setLayoutManager(new LinearLayoutManager(this));
        // Runs on the main thread after the RecyclerView is attached, so the list loads without
        // blocking onCreate.
        mDeviceRv.post(new Runnable() {
            @Override
            public void run() {
                // Reads the parent settings again, so the channel list reflects state at this
                // moment rather than at initData.
                ArrayList<DeviceChannel> deviceChannelList = new DeviceCoverAdapter(deviceManager.getSettings(mParentDevId, 0), 0).getChannelList();
                Set<Long> subDeviceIdSet = new HashSet<>();
                // Only active channels count. Example: channel A active holding device 5 and
                // channel B inactive holding device 7 give {5}, so device 7 can still be listed.
                for (DeviceChannel deviceChannel : deviceChannelList) {
                    if (deviceChannel.isActive()) {
                        subDeviceIdSet.add(deviceChannel.getDeviceIdUnderChannel());
                    }
                }

                List<DeviceForList> deviceList = ServiceLocator.INSTANCE.getDeviceListService().getDeviceList(mDeviceType);

                for (DeviceForList deviceForList: deviceList) {
                    if (isDeviceAddable(deviceForList, subDeviceIdSet)) {
                        mDeviceList.add(deviceForList);
                    }
                }

                // The adapter is still notified on an empty list, so it shows no rows behind the
                // empty view.
                if (mDeviceList.isEmpty()) {
                    showEmptyView();
                }
                mDeviceListAdapter.notifyDataSetChanged();
            }
        });
    }

    // Offline devices (except smart locks), devices already bound to an active channel and unsupported types are skipped.
    private boolean isDeviceAddable(DeviceForList deviceForList, Set<Long> subDeviceIdSet) {
        // A smart lock needs support on both sides: from the lock itself and from the parent's
        // capability. Offline smart locks still pass the online check below.
        boolean canSmartLockBeAdded = deviceForList.isSmartLock() && deviceForList.isSmartLockSupportDisplayAdd() && displayCapability.isSupportSmartLock();
        boolean canBatteryBeAdded = deviceForList.isBatteryDoorbell() && isBatteryDoorbellSupported(deviceForList);
        boolean canTypeBeAdded = canBatteryBeAdded || canSmartLockBeAdded;
        // Plain subtypes 0 and 4 are accepted only under a parent that is not a doorbell mate.
        // Example: an online subtype-4 device whose id is not in subDeviceIdSet is addable under a
        // normal display but rejected under a doorbell mate.
        if (!device.isDoorbellMate()) {
            canTypeBeAdded |= deviceForList.getSubType() == 0 || deviceForList.getSubType() == 4;
        }
        return !((!deviceForList.isOnline() && !deviceForList.isSmartLock()) || deviceForList.isOthers() || subDeviceIdSet.contains(deviceForList.getDeviceID()) || !canTypeBeAdded);
    }

    private boolean isBatteryDoorbellSupported(DeviceForList deviceForList) {
        // Each listed subtype maps to its own capability flag; any other subtype makes a battery
        // doorbell unaddable.
        switch (deviceForList.getSubType()) {
            case 7:
                return displayCapability.isSupportWeakRepeaterBatteryDoorbell();
            case 10:
                return displayCapability.isSupportStrongRepeaterBatteryDoorbell();
            case 11:
                return displayCapability.isSupportNoRepeaterBatteryDoorbell();
            default:
                return false;
        }
    }

    /**
     * deviceId is the parent and the bind target is the child's id. Binding passes false because
     * checkDeviceAndAdd already shows the loading text. An empty token with code 0 is reported
     * with the message for -1. Unit is returned because the callback is a Kotlin lambda.
     */
    private Unit onVerifyResult(long deviceId, Device childDevice, Integer errorCode, String tpLinkToken) {
        if (errorCode == 0) {
            if (!TextUtils.isEmpty(tpLinkToken)) {
                addRemoteDevice(deviceId, childDevice.getDeviceID(), tpLinkToken, false);
            } else {
                dismissLoading();
                showToast2(mTPNetworkContext.getErrorMessage(-1));
            }
        } else {
            dismissLoading();
            showToast2(mTPNetworkContext.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    private void verifyCloudDevice(long deviceId, Device device) {
        // Asks for a token for the child's cloud id, routing the answer to onVerifyResult.
        DeviceAddRepository.INSTANCE.getDeviceToken(getScope(), device.getCloudDeviceID(), 0,
                (errorCode, tpLinkToken) -> onVerifyResult(deviceId, device, errorCode, tpLinkToken));
    }

    /**
     * deviceId is the parent and channelId is the child's device id from the list row. Online
     * children continue to token verification. Offline ones get a wake-up dialog: its first action
     * retries this whole check, and its third action opens the smart-lock plugin, for smart locks
     * only.
     */
    private void checkDeviceAndAdd(long deviceId, long channelId) {
        Device device = new DeviceCoverAdapter(DeviceAddRepository.INSTANCE.getSettings(channelId, 0), 0);
        TPDeviceInfoStorageContext.INSTANCE.cloudGetDeviceOnlineStatus(getScope(), device.getCloudDeviceID(), new ResponseHandler<Boolean>() {
            @Override
            public void onRequest() {
                showLoadingText(getString(R.string.common_loading_binding));
            }

            @Override
            public void onResponse(int errorCode, Boolean isOnline, String s1) {
                if (isOnline) {
                    verifyCloudDevice(deviceId, device);
                } else {
                    dismissLoading();
                    UtilsKt.showWakeUpDialog(getSupportFragmentManager(), TAG, device, () -> {
                        showLoadingText(getString(R.string.common_loading_binding));
                        checkDeviceAndAdd(deviceId, channelId);
                        return Unit.INSTANCE;
                    }, null, () -> {
                        if (!device.isSmartLock()) {
                            return Unit.INSTANCE;
                        }
                        DeviceSetupParams params = new DeviceSetupParams();
                        params.setDevModel(device.getModel());
                        params.setEnterInfo(true, device.getMac(), 2);
                        params.setHomeId(ServiceHub.INSTANCE.getDeviceListService().getHomeId());
                        PluginLauncher.openSmartLock(DisplayAddRemoteDevActivity.this, params);
                        return Unit.INSTANCE;
                    });
                }
            }
        });

    }

    public void addRemoteDevice(final long delegateDevId, final long channelId, String tplinkToken, final boolean needAutoVerifySdCard) {
        // Records the child before the request, so the field holds the chosen child even if the
        // bind fails.
        selectDeviceId = channelId;
        deviceManager.bindDevice(delegateDevId, channelId, tplinkToken, new SearchCallback() {
            @Override
            public void onLoading() {
                // Only the direct password path shows loading here; the token path already shows
                // it from checkDeviceAndAdd.
                if (needAutoVerifySdCard) {
                    showLoadingText(getString(R.string.common_loading_binding));
                }
            }

            @Override
            public void onResult(int errorCode, AddRemoteDevResult result) {
                // Loading is dismissed before any branch, because each outcome below either shows
                // a toast or leaves the page.
                dismissLoading();

                // The request-level error is checked first, then the error code inside the bind
                // result; either stops the flow with a toast.
                if (errorCode != 0) {
                    showToast2(mTPNetworkContext.getErrorMessage(errorCode));
                    return;
                }

                if (result.getErrorCode() != 0) {
                    showToast2(mTPNetworkContext.getErrorMessage(result.getErrorCode()));
                    return;
                }

                // Parents with paired-doorbell support take the QR-code status step before
                // navigating; others go straight to the next page.
                if (displayCapability.isSupportPairedDoorbell()) {
                    bindByQrCode(result, channelId);
                } else {
                    goToNextPage(result, channelId);
                }
            }

        }, REQUEST_QUERY_ALL_DEVICE_PREVIEW_DEV_TAG);
    }

    private void goToNextPage(AddRemoteDevResult result, long channelId) {
        // Doorbell mates open the success page with the parent id, the new channel id from the
        // result and the child id. Other parents open their preview page on the Home tab at the
        // new channel.
        if (device.isDoorbellMate()) {
            DeviceAddRemoteChannelSuccessActivity.launch(DisplayAddRemoteDevActivity.this, mParentDevId, result.getChannelID(), 0, channelId);
        } else {
            ServiceLocator.INSTANCE.getDeviceListService().openDevicePreviewPage(DisplayAddRemoteDevActivity.this, mParentDevId, mDeviceType, true, result.getChannelID(), HomeTab.Home);
        }
    }

    public void bindByQrCode(AddRemoteDevResult result, long channelId) {

        // Queries status with the parent's QR code from the field, not the child's.
        DeviceAddRepository.INSTANCE.queryDeviceAddStatus(getScope(), device.getQRCode(),
                (errorCode, deviceAddStatus, deviceAddStatus2, hashedId) -> onQrResult(result, channelId, errorCode, deviceAddStatus, deviceAddStatus2, hashedId));
    }

    private Unit onQrResult(AddRemoteDevResult result, long channelId, Integer errorCode, DeviceAddStatus deviceAddStatus, DeviceAddStatus deviceAddStatus2, String hashedId) {
        // Pairing is awaited only when the query succeeds with a non-empty hashed id and both
        // statuses present. Any other answer, errors included, navigates at once.
        if (errorCode == 0 && !TextUtils.isEmpty(hashedId) && deviceAddStatus != null && deviceAddStatus2 != null) {
            bindSmartLock(hashedId, result, channelId);
        } else {
            goToNextPage(result, channelId);
        }
        return Unit.INSTANCE;
    }

    private void bindSmartLock(String hashedId, AddRemoteDevResult result, long channelId) {
        // onNavigateResult ignores the pair error code, so the flow reaches goToNextPage whatever
        // the pair outcome.
        DeviceAddRepository.INSTANCE.waitForPairResult(getScope(), hashedId,
                errorCode -> onNavigateResult(result, channelId, errorCode));
    }

    private Unit onNavigateResult(AddRemoteDevResult result, long channelId, Integer errorCode) {
        goToNextPage(result, channelId);
        return Unit.INSTANCE;
    }


    private void showEmptyView() {
        findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        TextView tvEmptyDesc = findViewById(R.id.tv_empty_desc);
        ImageView ivEmptyIcon = findViewById(R.id.iv_empty_icon);
        TextView tvBuyLink = findViewById(R.id.tv_buy_link);
        // Doorbell-mate parents get a purchase hint and lock image with the description hidden;
        // others get the description and platform image with the hint hidden.
        if (device.isDoorbellMate()) {
            TPViewUtils.setVisibility(View.GONE, tvEmptyDesc);
            TPViewUtils.setVisibility(View.VISIBLE, tvBuyLink, ivEmptyIcon);
            TPViewUtils.setText(tvBuyLink, R.string.device_add_buy_smart_lock_hint);
            TPViewUtils.setImageDrawable(ivEmptyIcon, ContextCompat.getDrawable(this, R.drawable.common_empty_lock_image));
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, tvEmptyDesc, ivEmptyIcon);
            TPViewUtils.setVisibility(View.GONE, tvBuyLink);
            TPViewUtils.setText(tvEmptyDesc, R.string.device_add_remote_child_device_list_empty_device);
            TPViewUtils.setImageDrawable(ivEmptyIcon, ContextCompat.getDrawable(this, R.drawable.common_empty_platform_image));
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Only the title bar back arrow is handled; clicks on other views are just tracked.
        if (v.getId() == R.id.title_bar_left_back_iv) {
            onBackPressed();
        }
    }

    private class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

        public DeviceListAdapter() {

        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(DisplayAddRemoteDevActivity.this).inflate(R.layout.remote_device_query_all_dev_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            // Guards against a bind for a position outside the current list and then draws
            // nothing.
            if (mDeviceList.isEmpty() || position < 0 || position >= mDeviceList.size()) {
                return;
            }
            final DeviceForList deviceForList = mDeviceList.get(position);
            holder.tvDeviceAlias.setText(deviceForList.getAlias());
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Children that support a preview key from the device go through the online
                    // check and cloud token. The rest bind at once, with their stored password
                    // passed as the token.
                    if (deviceForList.isSupportPreviewKeyFromDevice()) {
                        checkDeviceAndAdd(mParentDevId, deviceForList.getDeviceID());
                    } else {
                        addRemoteDevice(mParentDevId, deviceForList.getDeviceID(), deviceForList.getPassword(), true);
                    }
                }
            });
            // Smart locks use their own cover style; every other device uses the plain cover.
            if (deviceForList.isSmartLock()) {
                holder.tpiv.updateSmartLockCover(deviceForList, true, true);
            } else {
                holder.tpiv.updateCover(deviceForList);
            }
        }

        @Override
        public int getItemCount() {
            return mDeviceList.size();
        }

        private class DeviceViewHolder extends RecyclerView.ViewHolder {
            BaseDeviceCover tpiv;
            TextView tvDeviceAlias, tvHidden;
            Button btnAdd;

            public DeviceViewHolder(@NonNull View itemView) {
                super(itemView);
                tpiv = itemView.findViewById(R.id.tpiv_device_icon);
                tvDeviceAlias = itemView.findViewById(R.id.tv_device_alias);
                tvHidden = itemView.findViewById(R.id.tv_label_hidden_unique_id);
                // The hidden unique-id label is always hidden on this page.
                tvHidden.setVisibility(View.GONE);
                btnAdd = itemView.findViewById(R.id.btn_add);
            }
        }
    }
}
