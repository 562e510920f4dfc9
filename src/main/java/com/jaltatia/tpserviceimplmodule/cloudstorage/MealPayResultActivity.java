/*
 * Shows the outcome of a service order payment and, while the outcome is unknown, polls the order
 * until it is paid or five queries have gone out. The static start method packs the order and
 * options into an intent; registerCurrentActivity reads them back, and payResult then drives every
 * layout change through refreshUi: 0 success, 1 failed, 2 not confirmed after polling, 3 querying.
 * A Runnable posted on a main-looper Handler queries the order every two seconds, and
 * handleOrderQuery turns a paid answer into the success state, sometimes only after a second
 * asynchronous lookup that decides which setup hint to show. Button clicks and results from the
 * setting pages it opens then route the user onward through navigateAfterExit or a setting screen.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationState;
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.tpserviceimplmodule.bean.DalraNiaAutoUploadConfig;
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexMainActivity;
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexServiceActivity;
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderBatchSetNotificationActivity;
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderDeviceSelectActivity;
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderServiceActivity;
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaServiceActivity;
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaSettingActivity;
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageMainActivity;
import com.jaltatia.tpserviceimplmodule.order.OrderActivity;
import com.jaltatia.tpserviceimplmodule.order.OrderBaseActivity;
import com.jaltatia.tpserviceimplmodule.share.ShareServiceActivity;
import com.jaltatia.util.TPViewUtils;

import app.binding3.CloudStorageBinding;

import callbacks.ResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.utils.AppMarketUtils;
import app.utils.AppRecoveryUtils;
import app.utils.MarketScoreScene;

import cloudstorage.PelreRexServiceManagerImpl;
import cloudstorage.CloudNotificationManager;
import cloudstorage.CloudOrderManager;
import cloudstorage.DalraNiaServiceManager;

import kotlin.Unit;

import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;

import app.track.TrackProxy;

import androidx.core.content.ContextCompat;
public class MealPayResultActivity extends OrderBaseActivity<CloudStorageBinding> {
    /**
     * Points at the live instance from registerCurrentActivity until onDestroy clears it; a newer
     * instance overwrites it.
     */
    public static MealPayResultActivity currentActivity;
    /**
     * Tag passed with every order-detail query from the poll step and added to the base class
     * string list in initView.
     */
    public static final String CLOUD_STORAGE_INQUIRE_TAG = MealPayResultActivity.class.getName() + "_cloudStorageReqInquireOrderById";

    /**
     * Tag passed with the push phone lookup in checkPhoneNotSet.
     */
    public static final String CLOUD_AI_PUSH_MOBILE_TAG = MealPayResultActivity.class.getName() + "_pelreRexReqGetPushMobilePhoneNumber";
    /**
     * Order queries counted for the current poll run through onRequest; the poll step gives up
     * when it reads 5, and every path that ends a run resets it to 0.
     */
    public int requestCount;
    /**
     * Where the purchase started; read from the intent with default 2. Values 0 and 1 send exit to
     * the order list, 6 to the meal selection page, 3 changes the success button text, 5 marks a
     * service-page purchase in tracking, and only 2 keeps servicePageType.
     */
    public int entry;
    /**
     * Page state read by refreshUi: 0 success, 1 failed, 2 not confirmed after polling, 3
     * querying; the intent default is 3.
     */
    public int payResult;
    /**
     * Service kind after the remapping in start, or the order's product type when the intent lacks
     * the extra; it picks texts, tracking keys, hints and exit targets.
     */
    public int serviceType;
    /**
     * When not -1, replaces serviceType as the filter for the order list opened by openOrderPage.
     */
    public int orderListServiceType;
    /**
     * Created lazily on the main looper by startPolling and null until then, so every post or
     * removal checks it first.
     */
    public Handler handler;
    /**
     * The poll step built in registerCurrentActivity; it posts itself again every 2000 ms while
     * the state is neither failed nor timed out.
     */
    public Runnable pollRunnable;
    public ImageView backImage;
    public LinearLayout orderTrackingLayout;
    public LinearLayout updateOrderDetailLayout;
    public TextView orderDetailText;
    public ConstraintLayout selectModalLayout;
    public LinearLayout batchHintLayout;
    public TextView batchSettingText;
    public TextView batchHintText;
    public LinearLayout cloudReminderHintLayout;
    public TextView reminderHintText;
    public LinearLayout dalraNiaReminderHintLayout;
    public TextView autoRenewSettingText;
    public TextView cloudReminderSettingText;
    /**
     * Set when launched with pay_result 1 so onCreate reports the failure once, after the views
     * exist, and then clears it.
     */
    public boolean trackFailedOnCreate;
    /**
     * True when the success page should show the setup hint for service types 5 and 15; set by
     * checkPhoneNotSet or a caller through setPhoneNotSetFor.
     */
    public boolean phoneNotSet;
    /**
     * Batch orders produce an empty pay message for tracking.
     */
    public boolean isBatch;
    /**
     * Intent page type, kept only when entry is 2 and otherwise -1; returned as the default pay
     * type and mapped to a fromPage tracking tag.
     */
    public int servicePageType;
    /**
     * Result of the recovery attempt in onCreate; onDestroy passes it back so a recovered instance
     * skips normal teardown.
     */
    public boolean recovered;
    /**
     * Set from a setting page result for request codes 206 and 208; passed to the service page
     * opened on exit for type 5.
     */
    public boolean aiGuideCompleted = false;
    /**
     * For type 16, true when the notification service info exists but is not in USING state, which
     * swaps the OK button for the reminder hint.
     */
    public boolean showReminderHint = false;
    /**
     * For types 7 and 14, true only when the auto-upload query succeeded and reported the master
     * switch as explicitly false.
     */
    public boolean autoUploadOff = false;

    /**
     * Launches the page. serviceType is remapped before it is stored: 6 becomes 15 for a smart
     * cloud storage order or 0 otherwise, 14 becomes 7 and 2 becomes 1, so a type 14 order is
     * handled everywhere as type 7. orderBean is dereferenced when serviceType is 6, so it must be
     * non-null then.
     */
    public static void start(Activity activity, CloudStorageOrderBean orderBean, int startType, int entry, int orderListServiceType, boolean isBatch, int operatePage, int serviceType) {
        Intent intent = new Intent(activity, MealPayResultActivity.class);
        intent.putExtra("order_info", orderBean);
        intent.putExtra("pay_result", startType);
        intent.putExtra("entry", entry);
        intent.putExtra("order_list_service_type", orderListServiceType);
        intent.putExtra("extra_is_batch", isBatch);
        intent.putExtra("extra_service_page_type", operatePage);
        if (serviceType == 6) {
            serviceType = orderBean.isSmartCloudStorageOrder() ? 15 : 0;
        } else if (serviceType == 14) {
            serviceType = 7;
        } else if (serviceType == 2) {
            serviceType = 1;
        }
        intent.putExtra("extra_service_type", serviceType);
        activity.startActivity(intent);
    }

    @Override
    public void setResultMode(int mode) {
        payResult = mode;
    }

    @Override
    public void showPayResultPage() {
        if (payResult == 1) {
            DataRecordUtils.INSTANCE.trackActivityPage(this, buildTrackParams(), getPayMessage(1));
        }
        refreshUi();
        startPolling();
    }

    @Override
    public void trackPage(HashMap<String, String> params) {
    }

    @Override
    public CloudStorageBinding createBinding() {
        return CloudStorageBinding.inflate(getLayoutInflater());
    }

    /**
     * Looks up views once and keeps the ones refreshUi and onClick reuse in fields. Must run after
     * setContentView and before refreshUi, because refreshUi reads backImage and the hint fields.
     */
    public final void initViews() {
        TextView tvCheckDetail = findViewById(R.id.tv_checkDetail);
        tvCheckDetail.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(60, this), ContextCompat.getColor(this, R.color.button_bg_normal)), TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(60, this), ContextCompat.getColor(this, R.color.button_bg_pressed)), null, null));
        tvCheckDetail.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(Typeface.defaultFromStyle(1));
        TextView tvPayPoducts = findViewById(R.id.tv_payproducts_title);
        TextView tvOrderDetailTitle = findViewById(R.id.tv_orderDetail_title);
        tvPayPoducts.setTypeface(Typeface.defaultFromStyle(1));
        tvOrderDetailTitle.setTypeface(Typeface.defaultFromStyle(1));
        backImage = findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        orderTrackingLayout = findViewById(R.id.ll_orderTracking);
        updateOrderDetailLayout = findViewById(R.id.ll_updateOrderDetail);
        orderDetailText = findViewById(R.id.tv_orderDetail);
        selectModalLayout = findViewById(R.id.cl_selectModal);

        batchHintLayout = findViewById(R.id.ll_batch_hint);
        batchHintText = findViewById(R.id.tv_batch_hint);
        batchSettingText = findViewById(R.id.tv_batch_setting);
        cloudReminderHintLayout = findViewById(R.id.ll_cloud_reminder_hint);
        reminderHintText = findViewById(R.id.tv_reminder_hint);
        TextView tvDalraNiaHint = findViewById(R.id.tv_cloud_space_hint);
        TextView dalraNiaSetting = findViewById(R.id.tv_cloud_space_setting);
        dalraNiaReminderHintLayout = findViewById(R.id.ll_cloud_space_reminder_hint);
        autoRenewSettingText = findViewById(R.id.tv_auto_renew_setting);
        cloudReminderSettingText = findViewById(R.id.tv_cloud_reminder_setting);
        // All six hint and setting texts report their clicks to onClick.
        TPViewUtils.setOnClickListenerTo(this, batchHintText, batchSettingText, tvDalraNiaHint, dalraNiaSetting, autoRenewSettingText, cloudReminderSettingText);

    }


    /**
     * First channel ID of the order, or -1 if there is none
     */
    public final int getChannelId() {
        return orderBean.getChannelIDs() == null || orderBean.getChannelIDs().length == 0 ? -1 : orderBean.getChannelIDs()[0];
    }


    /**
     * Device of the order's first device ID, or null if there is none
     */
    public final DeviceForService getDeviceService() {
        if (orderBean.getDeviceIDs() == null || orderBean.getDeviceIDs().length == 0 || orderBean.getDeviceIDs()[0] == null) {
            return null;
        }
        // The lookup uses the first device ID, the first channel ID (or -1) and 0, so for a
        // multi-device order only its first device is resolved here.
        return ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(orderBean.getDeviceIDs()[0], getChannelId(), 0);
    }

    public final String getCloudDeviceId() {
        DeviceForService device = getDeviceService();
        // Empty string instead of null when the order has no device, so callers can pass it on
        // without a check.
        return null == device ? "" : device.getCloudDeviceID();
    }

    /**
     * Handles clicks on the page
     */
    @Override
    public void onClick(View v) {
        // Every click is tracked before dispatch, including clicks that lead to no action below.
        TrackProxy.INSTANCE.trackClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_checkDetail) {
            // On success the OK button may first open the rating dialog; navigation then happens
            // in the dialog callback instead of here.
            if (payResult == 0) {
                if (!showRenewSetViewIfNeeded()) {
                    navigateAfterExit();
                }
            } else if (payResult == 1 || payResult == 2) {
                openOrderPage();
            }
        } else if (viewId == R.id.img_back) {
            navigateAfterExit();
        } else if (viewId == R.id.ll_orderTracking) {
            // The order-tracking row goes on only when checkWeChatInstalled passes, otherwise
            // nothing changes. Either row asks for an order state update with code 10 or 20 and
            // shows the querying layout without starting a poll run itself.
            reportEntranceEvent(10);
            if (!checkWeChatInstalled()) return;
            requestUpdateOrderState(10);
            payResult = 3;
            refreshUi();
        } else if (viewId == R.id.ll_updateOrderDetail) {
            reportEntranceEvent(20);
            requestUpdateOrderState(20);
            payResult = 3;
            refreshUi();
        } else if (viewId == R.id.tv_orderDetail) {
            openOrderPage();
        } else if (viewId == R.id.tv_batch_hint) {
            // The batch hint picks its target in order: the ServiceHub visible flag first, then
            // type 15, else the single-device chain that starts in openCloudStorageReminder.
            if (ServiceHub.INSTANCE.getVisible()) {
                openBatchSetting();
            } else if (serviceType == 15) {
                openReminderBatchSetting();
            } else {
                openCloudStorageReminder();
            }
        } else if (viewId == R.id.tv_cloud_space_setting || viewId == R.id.tv_batch_setting || viewId == R.id.tv_cloud_reminder_setting) {
            if (!showRenewSetViewIfNeeded()) {
                navigateAfterExit();
            }
        } else if (viewId == R.id.tv_cloud_space_hint) {
            CloudReminderDeviceSelectActivity.CloudReminderDeviceSelectActivityLauncher.start(this, true);
        } else if (viewId == R.id.tv_auto_renew_setting) {
            DalraNiaSettingActivity.Companion.launch(this);
        }
    }

    /**
     * Returns true only when a rating dialog was shown, which needs type 0 or 15; callers navigate
     * themselves on false, and on true navigateAfterExit runs from the dialog callback.
     */
    public final boolean showRenewSetViewIfNeeded() {
        AppMarketUtils marketUtils = AppMarketUtils.INSTANCE;
        MarketScoreScene scene = MarketScoreScene.FINISH_CLOUD_STORAGE_RECHARGE;
        boolean show = marketUtils.shouldShowScoreDialog(scene) && (serviceType == 0 || serviceType == 15);
        if (show) {
            marketUtils.showMarketScoreDialogWithCallback(this, getSupportFragmentManager(), scene, () -> {
                navigateAfterExit();
                return Unit.INSTANCE;
            });
        }
        return show;
    }

    // Jump to service detail setting page
    public final void openCloudStorageReminder() {
        DeviceForService deviceService = getDeviceService();
        if (deviceService == null) {
            showToast2(getString(R.string.common_network_error_hint));
            return;
        }
        // The loading shown here is dismissed in openServiceSetting, which both branches of the
        // callback chain reach: record status code 0 goes on to queryStorageAuth, any other code
        // opens the settings with isSetTimePlan false.
        showLoadingText(null);
        ServiceHub.INSTANCE.getDeviceSettingService().reqRecordStatus(getScope(), deviceService.getCloudDeviceID(), getChannelId(), 0, (ec) -> onStorageServiceChecked(ec));
    }

    private Unit onStorageServiceChecked(Integer ec) {
        if (ec == 0) {
            queryStorageAuth();
        } else {
            openServiceSetting(false);
        }
        return Unit.INSTANCE;
    }

    public final void queryStorageAuth() {
        DeviceForService deviceService = getDeviceService();
        if (deviceService == null) {
            showToast2(getString(R.string.common_network_error_hint));
            return;
        }
        // Push status code 0 becomes isSetTimePlan true; any other code becomes false.
        ServiceHub.INSTANCE.getDeviceSettingService().queryPushStatus(getScope(), deviceService.getCloudDeviceID(), getChannelId(), 0, (ec) -> onStorageSwitchResult(ec));
    }

    private Unit onStorageSwitchResult(Integer ec) {
        openServiceSetting(ec == 0);
        return Unit.INSTANCE;
    }

    /**
     * Opens the device setting page with request code 206, whose result onActivityResult handles;
     * the bundle carries the time-plan flag and a phone number that is empty when the account name
     * fails the sanity check.
     */
    public final void openServiceSetting(boolean isSetTimePlan) {
        dismissLoading();
        DeviceForService deviceService = getDeviceService();
        if (deviceService == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_is_modify_mode", false);
        bundle.putBoolean("is_set_time_plan", isSetTimePlan);
        bundle.putString("setting_phone_number", getPhoneNumber());
        ServiceHub.INSTANCE.getDeviceSettingService().startDeviceSettingModifyForResult(this, deviceService.getDeviceID(), 0, 206, getChannelId(), bundle, false);
    }

    /**
     * Batch variant with no single device: the order's device ID and channel ID arrays are copied
     * in their own order into two lists, and request code 206 is reused. Both arrays are
     * dereferenced, so neither may be null.
     */
    public final void openBatchSetting() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_is_modify_mode", false);
        bundle.putString("setting_phone_number", getPhoneNumber());
        ArrayList<String> deviceIdList = new ArrayList<>(Arrays.asList(orderBean.getDeviceIDs()));
        ArrayList<Integer> channelIdList = new ArrayList<>(orderBean.getChannelIDs().length);
        for (int i : orderBean.getChannelIDs()) {
            channelIdList.add(i);
        }
        bundle.putStringArrayList("extra_device_id_list", deviceIdList);
        bundle.putIntegerArrayList("extra_channel_id_list", channelIdList);
        bundle.putBoolean("setting_is_batch", true);
        ServiceHub.INSTANCE.getDeviceSettingService().startDeviceSettingModifyWithoutDevice(this, 0, 206, bundle);
    }

    /**
     * Same list building as openBatchSetting, handed to the reminder batch notification page
     * instead of the device settings.
     */
    public final void openReminderBatchSetting() {
        ArrayList<String> deviceIdList = new ArrayList<>(Arrays.asList(orderBean.getDeviceIDs()));
        ArrayList<Integer> channelIdList = new ArrayList<>(orderBean.getChannelIDs().length);
        for (int channelId : orderBean.getChannelIDs()) {
            channelIdList.add(channelId);
        }
        CloudReminderBatchSetNotificationActivity.Companion.start(this, deviceIdList, channelIdList, true);
    }

    public final String getPhoneNumber() {
        String phoneNumber = ServiceHub.INSTANCE.getAccountService().getAccountName();
        // The account name is sent only when sanityCheckMobilePhoneNumber reports error code 0;
        // otherwise an empty string goes out.
        return SanityCheckUtilImpl.INSTANCE.sanityCheckMobilePhoneNumber(phoneNumber).errorCode == 0 ? phoneNumber : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A recovered instance returns before super.onCreate, so no binding, views or polling are
        // set up for it.
        this.recovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (this.recovered) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Must run before initViews and refreshUi, since it loads orderBean, payResult and the
        // poll runnable from the intent.
        registerCurrentActivity();
        setContentView(getBinding().getRoot());
        initViews();
        // Report a failed payment passed in with the intent
        if (this.trackFailedOnCreate) {
            DataRecordUtils.INSTANCE.trackActivityPage(this, buildTrackParams(), getPayMessage(1));
            this.trackFailedOnCreate = false;
        }
        // A poll run starts only when the intent's state was 3, which is also the default.
        refreshUi();
        startPolling();
    }
    @Override
    public void onDestroy() {
        // Paired with the recovery check in onCreate through the recovered flag.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.recovered)) {
            return;
        }
        super.onDestroy();
        currentActivity = null;
        if (handler != null) {
            // Drops any queued poll step so the runnable cannot run against a destroyed page.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void registerCurrentActivity() {
        super.registerCurrentActivity();
        orderBean = getIntent().getParcelableExtra("order_info");
        payResult = getIntent().getIntExtra("pay_result", 3);
        // handler and requestCount are reset so each registration starts with no pending poll and
        // a zero query count.
        handler = null;
        requestCount = 0;
        entry = getIntent().getIntExtra("entry", 2);
        currentActivity = this;
        serviceType = getIntent().getIntExtra("extra_service_type", -1);
        // Used when the extra is missing, in which case the remapping in start did not apply.
        if (serviceType == -1) {
            serviceType = orderBean.getProductType();
        }
        orderListServiceType = getIntent().getIntExtra("order_list_service_type", -1);
        isBatch = getIntent().getBooleanExtra("extra_is_batch", false);
        // For entry 2 servicePageType takes the intent value; for any other entry it is -1.
        servicePageType = entry == 2 ? getIntent().getIntExtra("extra_service_page_type", -1) : -1;
        if (payResult == 1) {
            trackFailedOnCreate = true;
        }
        // One poll step. In state 1 it reports the failure and stops. Otherwise it either gives up
        // after 5 counted queries, reporting with message 2 and switching to state 2, or sends one
        // order query and reschedules itself 2000 ms later. With one onRequest per query, queries
        // go out at 0, 2, 4, 6 and 8 seconds and the step at 10 seconds gives up.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                if (payResult == 1) {
                    DataRecordUtils.INSTANCE.trackActivityPage(MealPayResultActivity.this, buildTrackParams(), getPayMessage(1));
                    refreshUi();
                    requestCount = 0;
                    if (handler != null) {
                        handler.removeCallbacks(this);
                    }
                } else {
                    if (requestCount == 5) {
                        DataRecordUtils.INSTANCE.trackActivityPage(MealPayResultActivity.this, buildTrackParams(), getPayMessage(2));
                        payResult = 2;
                        refreshUi();
                        requestCount = 0;
                        if (handler != null) {
                            handler.removeCallbacks(this);
                        }
                    } else {
                        CloudOrderManager.INSTANCE.queryOrderDetail(orderBean.getOrderID(), new ResponseHandler<String>() {
                            @Override
                            public void onResponse(int orderState, String data, String msg) {
                                // The answer goes to handleOrderQuery, where a paid order removes
                                // the rescheduled step.
                                onOrderStatusLoadedFor(MealPayResultActivity.this, orderState);
                            }

                            @Override
                            public void onRequest() {
                                // Counts the query toward the 5-query limit; the helper
                                // post-increments, so its return value is the count before.
                                incrementPendingRequestCountFor(MealPayResultActivity.this);
                            }
                        }, getCloudStorageInquireTag());
                        // Rescheduled right after sending, without waiting for the answer, so an
                        // answer may arrive after the next step has already run.
                        if (handler != null) {
                            handler.postDelayed(this, 2000L);
                        }

                    }
                }
            }
        };
    }


    @Override
    public void initView() {
        super.initView();
        // Adds the inquiry tag to the base class string list, the same tag the poll step passes to
        // queryOrderDetail.
        getStringList().add(CLOUD_STORAGE_INQUIRE_TAG);
    }

    @Override
    public int getDefaultPayType() {
        // -1 unless the page was entered with entry 2.
        return servicePageType;
    }

    /**
     * Payment failure
     */
    @Override
    public void showPayFailed() {
        DataRecordUtils.INSTANCE.trackActivityPage(this, buildTrackParams(), getPayMessage(1));
        // Tracking comes before the state change. Any running poll is stopped here, so no later
        // pass tracks the failure again.
        payResult = 1;
        requestCount = 0;
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        refreshUi();
    }

    /**
     * Wait for payment result
     */
    @Override
    public void showPaySuccess() {
        // Switches to the querying layout and schedules a poll step at once.
        payResult = 3;
        refreshUi();
        startPolling();
    }

    /**
     * Polls only in the querying state (3). The handler is created once on the main looper and
     * reused. Calling this again restarts the pass instead of adding a second one.
     */
    public final void startPolling() {
        if (payResult == 3) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.removeCallbacks(pollRunnable);
            handler.post(pollRunnable);
        }
    }

    /**
     * Acts only on error code 0 with a paid order; any other answer leaves the poll running toward
     * the 5-query limit. For types 5, 15, 7 and 14 the state stays 3 until a second asynchronous
     * lookup sets it to 0, while polling is already stopped below, so the querying layout stays up
     * until that lookup answers.
     */
    public final void handleOrderQuery(int errorCode) {
        if (errorCode == 0) {
            CloudStorageOrderBean bean = CloudOrderManager.INSTANCE.getOrderById(orderBean.getOrderID());
            if (bean.getIsPaid() == 1) {
                DataRecordUtils.INSTANCE.trackActivityPage(this, buildTrackParams(), getPayMessage(0));
                requestCount = 0;
                // Copies the server's total price so the success layout shows it.
                orderBean.setTotalPrice(bean.getTotalPrice());
                if (serviceType == 5 || serviceType == 15) {
                    checkPhoneNotSet();
                } else if (serviceType == 16) {
                    payResult = 0;
                    CloudNotificationServiceInfo info = CloudNotificationManager.INSTANCE.getServiceInfo();
                    // The hint shows when service info exists and its state is anything other than
                    // USING; with no info it stays hidden.
                    showReminderHint = info != null && info.getServiceState() != CloudNotificationState.USING;
                    refreshUi();
                } else if (serviceType == 7 || serviceType == 14) {
                    loadAutoUploadConfig();
                } else {
                    payResult = 0;
                    refreshUi();
                }
                if (handler != null) {
                    handler.removeCallbacks(pollRunnable);
                }
            }
        }
    }

    public final void loadAutoUploadConfig() {
        // A nonzero code, a null config or a null master switch all leave autoUploadOff false, so
        // the OK button shows; the state becomes 0 in every case.
        DalraNiaServiceManager.INSTANCE.requestAutoUploadSwitch(getScope(), (Integer ec, DalraNiaAutoUploadConfig config) -> {
            autoUploadOff = ec == 0 && config != null && config.getAutoUploadMasterSwitch() != null && !config.getAutoUploadMasterSwitch();
            payResult = 0;
            refreshUi();
            return Unit.INSTANCE;
        });
    }

    public final void checkPhoneNotSet() {
        // The ServiceHub visible flag, or the paused flag for type 15, shows the setup hint
        // without asking the server.
        if (ServiceHub.INSTANCE.getVisible() || (ServiceHub.INSTANCE.getPaused() && serviceType == 15)) {
            payResult = 0;
            phoneNotSet = true;
            refreshUi();
            return;
        }
        DeviceForService device = getDeviceService();
        // With no device to query, the success page shows without the hint.
        if (device == null) {
            payResult = 0;
            refreshUi();
            return;
        }
        PelreRexServiceManagerImpl.INSTANCE.queryPushMobileConfig(device.getCloudDeviceID(), getChannelId(), new ResponseHandler<CloudPushMobileBean>() {
            @Override
            public void onResponse(int ec, CloudPushMobileBean data, String msg) {
                if (ec == 0) {
                    // A failed lookup hides the hint; either way the page switches to the success
                    // state.
                    phoneNotSet = data != null && data.isPhoneNotSet();
                } else {
                    phoneNotSet = false;
                }
                payResult = 0;
                refreshUi();
            }

            @Override
            public void onRequest() {
            }
        }, CLOUD_AI_PUSH_MOBILE_TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on; any other result leaves the page open.
        if (resultCode != 1) return;
        switch (requestCode) {
            // Setting pages opened with 206 or 208: when ServiceHub reports synced, the service
            // page opens only if the guide-complete extra is true; otherwise the main page opens.
            // The result page finishes in both cases.
            case 206:
            case 208:
                if (ServiceHub.INSTANCE.getSynced()) {
                    aiGuideCompleted = data != null && data.getBooleanExtra("setting_ai_assistant_guide_complete", false);
                    if (aiGuideCompleted) {
                        PelreRexServiceActivity.launchWithRefresh(this, getCloudDeviceId(), true, true);
                    }
                } else {
                    PelreRexMainActivity.start(this, true, true);
                }
                finish();
                break;
            case 1623:
                CloudReminderServiceActivity.start(this, true);
                finish();
                break;
            case 2402:
                // Leaves the page only when the open-auto-upload extra is true; otherwise the page
                // stays.
                boolean openAutoUpload = data != null && data.getBooleanExtra("extra_cloud_space_tag_open_auto_upload", false);
                if (openAutoUpload) {
                    navigateAfterExit();
                    finish();
                }
                break;
            case 1622:
                navigateAfterExit();
                finish();
                break;
            default:
                break;
        }
    }

    public final void openOrderPage() {
        DeviceForService deviceService = getDeviceService();
        String cloudDeviceID = "";
        if (deviceService != null) {
            cloudDeviceID = deviceService.getCloudDeviceID();
        }
        // The list filter is orderListServiceType when set, else serviceType; serviceType 7 with
        // orderListServiceType -1 opens the list filtered by 7. The current state is passed along.
        OrderActivity.startOrderForDevice(this, 1, orderListServiceType == -1 ? serviceType : orderListServiceType, cloudDeviceID, this.payResult);
    }


    /**
     * Leaves the result page for the page matching the entry and the service type
     */
    public final void navigateAfterExit() {
        // Checks entry first, then serviceType, then ServiceHub flags. Types 8 to 13 go to meal
        // selection, type 16 opens the reminder page only with the secondary flag, and a type with
        // no branch here, such as 3, triggers no navigation.
        if (entry == 0 || entry == 1) {
            openOrderPage();
        } else if (entry == 6) {
            MealSelectActivity.Launcher.launchToFinish(this);
        } else {
            // Types 0 and 15 check the ready, running and secondary flags in that order and finish
            // the page when none is set.
            if (serviceType == 0 || serviceType == 15) {
                if (ServiceHub.INSTANCE.getReady()) {
                    CloudServiceActivity.launchRefreshView(this, true);
                } else if (ServiceHub.INSTANCE.getRunning()) {
                    CloudStorageMainActivity.launchWithRefresh(this, true, 0);
                } else if (ServiceHub.INSTANCE.getSecondary()) {
                    CloudReminderServiceActivity.start(this, true);
                } else {
                    finish();
                }
            } else if (serviceType == 1) {
                ShareServiceActivity.launchByServiceType(this, 1);
            } else if (serviceType == 5) {
                // Type 5 opens the main page when visible or paused, otherwise the service page
                // for the first device with the saved guide flag.
                if (ServiceHub.INSTANCE.getVisible() || ServiceHub.INSTANCE.getPaused()) {
                    PelreRexMainActivity.start(this, true, false);
                } else {
                    PelreRexServiceActivity.launchWithRefresh(this, getCloudDeviceId(), true, aiGuideCompleted);
                }
            } else if (serviceType == 7) {
                DalraNiaServiceActivity.start(this, false, true);
            } else if (serviceType >= 8 && serviceType <= 13) {
                MealSelectActivity.Launcher.launchToFinish(this);
            } else if (serviceType == 16) {
                if (ServiceHub.INSTANCE.getSecondary()) {
                    CloudReminderServiceActivity.start(this, true);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Shows the order details of a failed payment
     */
    public final void refreshPayFailedUi() {
        // Swaps the result block for the failed block and hides the result block's ICC row.
        findViewById(R.id.ll_pay_failed).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_pay_result).setVisibility(View.GONE);
        findViewById(R.id.ll_iccId).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_failed_title)).setTypeface(Typeface.defaultFromStyle(1));
        TextView tvPayItem = findViewById(R.id.tv_failed_payItem);
        tvPayItem.setText(orderBean.getProductName());
        ((TextView) findViewById(R.id.tv_failed_payItemPrice)).setText(String.valueOf(orderBean.getAmount()));
        ((TextView) findViewById(R.id.tv_failed_orderId)).setText(orderBean.getOrderID());
        ((TextView) findViewById(R.id.tv_failed_orderTotalPrice)).setText(getString(R.string.card_order_result_total_price, new DecimalFormat("0.00").format(
                orderBean.getTotalPrice())));
        // ICC rows: a single ICC ID wins over the array, and with several IDs the first is
        // formatted into the multi-ID string. Product type 10 then replaces the item name.
        if (hasIccId(orderBean) || hasIccIds(orderBean)) {
            findViewById(R.id.ll_failed_iccId).setVisibility(View.VISIBLE);
            TextView tvIccId = findViewById(R.id.tv_failed_iccId);
            if (hasIccId(orderBean)) {
                tvIccId.setText(orderBean.getIccID());
                ((TextView) findViewById(R.id.tv_failed_payItemPrice)).setText(String.valueOf(orderBean.getAmount()));
            } else if (hasIccIds(orderBean)) {
                if (orderBean.getIccIDs().length == 1) {
                    tvIccId.setText(orderBean.getIccIDs()[0]);
                } else {
                    tvIccId.setText(String.format(getString(R.string.cellular_root_generic_list_right_content_for_multi_icc_id), orderBean.getIccIDs()[0]));
                }
            }
            if (orderBean.getProductType() == 10) {
                tvPayItem.setText(getString(R.string.sms_product_name));
            }
        } else {
            findViewById(R.id.ll_failed_iccId).setVisibility(View.GONE);
        }
        // The order detail button gets a selector of two outlined shapes, using a 1 dp stroke with
        // the normal and pressed outline colours.
        findViewById(R.id.tv_orderDetail).setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(90, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.outline_normal)), TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(90, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.outline_pressed)), null, null));
        TPViewUtils.setOnClickListenerTo(this, orderTrackingLayout, updateOrderDetailLayout, orderDetailText);
        // Subscription orders hide the selection block.
        if (orderBean.isSubscriptionOrder() || orderBean.getSubscription()) {
            TPViewUtils.setVisibility(View.GONE, selectModalLayout);
        }
    }

    /**
     * Refreshes the page for the current pay result state
     */
    public final void refreshUi() {
        // Each call first restores shared views to a base layout (header shown, pay type and
        // device name hidden, failed block hidden, result block shown) and then applies the state
        // branch, so states can follow each other in any order.
        ImageView ivResult = findViewById(R.id.iv_result);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvPayItem = findViewById(R.id.tv_payItem);
        TextView tvPayItemPrice = findViewById(R.id.tv_payItemPrice);
        TextView tvOrderId = findViewById(R.id.tv_orderId);
        TextView tvOrderTotalPrice = findViewById(R.id.tv_orderTotalPrice);
        TextView tvOrderPayType = findViewById(R.id.tv_orderPayType);
        TextView tvDeviceName = findViewById(R.id.tv_deviceName);
        TextView tvCheckDetail = findViewById(R.id.tv_checkDetail);
        TextView tvBatchHintDes = findViewById(R.id.tv_batch_hint_des);
        LinearLayout llTop = findViewById(R.id.cl_top);
        LinearLayout llIccId = findViewById(R.id.ll_iccId);
        LinearLayout llSuccess = findViewById(R.id.ll_success);
        LinearLayout llOrderTracking = findViewById(R.id.ll_order_tracking_result);
        LinearLayout llPayQuerying = findViewById(R.id.ll_pay_querying);
        LinearLayout llPayType = findViewById(R.id.ll_pay_type);
        llTop.setVisibility(View.VISIBLE);
        llTop.setBackgroundResource(R.drawable.bg_cloud_storage_service_header);
        llIccId.setVisibility(View.VISIBLE);
        tvPayItem.setText(orderBean.getProductName());
        tvPayItemPrice.setText(String.valueOf(orderBean.getAmount()));

        tvOrderId.setText(orderBean.getOrderID());
        tvOrderTotalPrice.setText(getString(R.string.card_order_result_total_price, new DecimalFormat("0.00").format(
                orderBean.getTotalPrice())));
        llPayType.setVisibility(View.GONE);
        tvDeviceName.setVisibility(View.GONE);
        tvCheckDetail.setVisibility(View.VISIBLE);
        // Same ICC rules as refreshPayFailedUi, applied to the result block's rows.
        if (hasIccId(orderBean) || hasIccIds(orderBean)) {
            findViewById(R.id.ll_iccId).setVisibility(View.VISIBLE);
            TextView tvIccId = findViewById(R.id.tv_iccId);
            if (hasIccId(orderBean)) {
                tvIccId.setText(orderBean.getIccID());
                tvPayItemPrice.setText(String.valueOf(orderBean.getAmount()));
            } else if (hasIccIds(orderBean)) {
                if (orderBean.getIccIDs().length == 1) {
                    tvIccId.setText(orderBean.getIccIDs()[0]);
                } else {
                    tvIccId.setText(String.format(getString(R.string.cellular_root_generic_list_right_content_for_multi_icc_id), orderBean.getIccIDs()[0]));
                }
            }
            if (orderBean.getProductType() == 10) {
                tvPayItem.setText(getString(R.string.sms_product_name));
            }
        } else {
            findViewById(R.id.ll_iccId).setVisibility(View.GONE);
        }
        backImage.setVisibility(View.VISIBLE);
        tvCheckDetail.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(60, this), ContextCompat.getColor(this, R.color.button_bg_normal)), TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(60, this), ContextCompat.getColor(this, R.color.button_bg_pressed)), null, null));
        tvCheckDetail.setTextColor(ContextCompat.getColor(this, R.color.button_text));
        findViewById(R.id.ll_pay_failed).setVisibility(View.GONE);
        findViewById(R.id.ll_failed_iccId).setVisibility(View.GONE);
        findViewById(R.id.ll_pay_result).setVisibility(View.VISIBLE);
        if (payResult == 0) {
            llSuccess.setVisibility(View.VISIBLE);
            llOrderTracking.setVisibility(View.GONE);
            ivResult.setImageResource(R.drawable.caa_connect_success);
            tvTitle.setText(R.string.mdw_payment_success);
            if (entry == 3) {
                tvCheckDetail.setText(R.string.common_completed);
            } else {
                tvCheckDetail.setText(R.string.common_ok);
            }
            llPayQuerying.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
            // Pay type 10, 20 or 30 maps to a label; any other value leaves the label empty while
            // the row is still shown.
            int payType = orderBean.getPayType();
            String type = "";
            switch (payType) {
                case 10:
                    type = getString(R.string.common_order_pay_type_alipay);
                    break;
                case 20:
                    type = getString(R.string.common_order_pay_type_wechat);
                    break;
                case 30:
                    type = getString(R.string.common_order_pay_type_line);
                    break;
                default:
                    break;
            }
            tvOrderPayType.setText(type);
            llPayType.setVisibility(View.VISIBLE);
            llTop.setBackgroundResource(R.drawable.bg_cloud_storage_payresult_header);
            // Device text appears only when the alias array is non-null. More than one device uses
            // a count string per service type; one device nests a device string inside a per-type
            // sentence.
            if (orderBean.getDeviceAlias() != null) {
                int deviceCount = orderBean.getDeviceCount();
                int tipsText = R.string.cloud_storage_order_result_service_enable;
                if (deviceCount > 1) {
                    switch (serviceType) {
                        case 1:
                            tvDeviceName.setText(getString(R.string.device_share_success_multi_device_des, deviceCount));
                            break;
                        case 5:
                            tvDeviceName.setText(getString(R.string.cloud_ai_success_hint_multi_devices, deviceCount));
                            break;
                        case 15:
                            tvDeviceName.setText(getString(R.string.cloud_storage_order_card_result_service_multi_device_enable, deviceCount));
                            break;
                        default:
                            tvDeviceName.setText(getString(R.string.cloud_storage_order_multi_device_add_msg, deviceCount));
                            break;
                    }
                } else {
                    switch (serviceType) {
                        case 1:
                            tipsText = R.string.cloud_image_generation_order_result_service_enable;
                            break;
                        case 5:
                            tipsText = R.string.cloud_ai_succesful;
                            break;
                        case 7:
                            tipsText = R.string.cloud_space_order_success_message;
                            break;
                        case 15:
                            tipsText = R.string.cloud_storage_order_card_result_service_enable;
                            break;
                        case 16:
                            tipsText = R.string.cloud_notification_success_hint;
                            break;
                        default:
                            break;
                    }
                    if (orderBean.getDeviceAlias().length > 0) {
                        int channelCount = orderBean.getChannelIDs().length;
                        // Worked case: type 0, alias ["Hall"] and channel IDs [1, 2, 3] give
                        // channelCount 3, so the sentence embeds the single-device string with
                        // "Hall" and 3; with one channel or another type the string with only the
                        // alias is used. An empty alias array keeps the earlier text while the
                        // view still becomes visible.
                        if (channelCount > 1 && serviceType == 0) {
                            tvDeviceName.setText(getString(tipsText, getString(R.string.cloud_storage_order_single_device_add_msg, orderBean.getDeviceAlias()[0], channelCount)));
                        } else {
                            tvDeviceName.setText(getString(tipsText, getString(R.string.order_card_get_service_device_add_msg, orderBean.getDeviceAlias()[0])));
                        }
                    }
                }
                tvDeviceName.setVisibility(View.VISIBLE);
            }
            // Cellular orders override any device text set above.
            if (hasIccId(orderBean) || hasIccIds(orderBean)) {
                tvDeviceName.setText(getString(R.string.cellular_order_success_desc));
                tvDeviceName.setVisibility(View.VISIBLE);
            }
            // Hint to set up the purchased service
            if (serviceType == 5 || serviceType == 15) {
                // Type 15 and single-device orders share the single-device wording and set button;
                // multi-device type 5 gets the batch wording. The OK button is hidden while the
                // hint shows, leaving the hint's own buttons to move on.
                if (phoneNotSet) {
                    TPViewUtils.setVisibility(View.VISIBLE, batchHintLayout);
                    String batchTips;
                    if (serviceType == 15 || orderBean.getDeviceCount() <= 1) {
                        batchTips = getString(R.string.cloud_ai_hint_from_checkout_electronic_single_device);
                    } else {
                        batchTips = getString(R.string.cloud_ai_hint_from_checkout);
                    }
                    TPViewUtils.setText(tvBatchHintDes, batchTips);
                    TPViewUtils.setVisibility(View.GONE, tvCheckDetail);
                    TPViewUtils.setText(batchHintText, getString(serviceType == 15 ? R.string.mealpay_reminder_hint_text : R.string.mealpay_batch_hint));
                    int setText = R.string.cloud_ai_modify_batch_set;
                    if (serviceType == 15 || orderBean.getDeviceCount() <= 1) {
                        setText = R.string.mealpay_batch_set_text;
                    }
                    TPViewUtils.setText(batchSettingText, getString(setText));
                } else {
                    TPViewUtils.setVisibility(View.GONE, batchHintLayout);
                    TPViewUtils.setVisibility(View.VISIBLE, tvCheckDetail);
                    int okText = R.string.common_ok;
                    // Type 5 entered from anywhere except the order list (entry 0 or 1) shows the
                    // entrance text instead of OK.
                    if (entry != 0 && entry != 1 && serviceType == 5) {
                        okText = R.string.cloud_ai_entrance;
                    }
                    TPViewUtils.setText(tvCheckDetail, getString(okText));
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, batchHintLayout);
            }
            // Cloud reminder hint
            if (serviceType == 16) {
                TPViewUtils.setVisibility(View.VISIBLE, reminderHintText);
                // Within this call either the reminder hint or the OK button shows, not both.
                TPViewUtils.setVisibility(showReminderHint ? View.VISIBLE : View.GONE, cloudReminderHintLayout);
                TPViewUtils.setVisibility(showReminderHint ? View.GONE : View.VISIBLE, tvCheckDetail);
            } else {
                TPViewUtils.setVisibility(View.GONE, cloudReminderHintLayout, reminderHintText);
            }
            if (serviceType == 7 || serviceType == 14) {
                // Same swap between the auto-upload hint and the OK button.
                TPViewUtils.setVisibility(autoUploadOff ? View.VISIBLE : View.GONE, dalraNiaReminderHintLayout);
                TPViewUtils.setVisibility(autoUploadOff ? View.GONE : View.VISIBLE, tvCheckDetail);
            }
        } else if (payResult == 1) {// Payment failure
            refreshPayFailedUi();
        } else if (payResult == 2) {// Payment not confirmed after polling
            // Shows the tracking rows and points the button at the order page; subscription orders
            // hide the button.
            llSuccess.setVisibility(View.GONE);
            llOrderTracking.setVisibility(View.VISIBLE);
            llPayQuerying.setVisibility(View.GONE);
            tvCheckDetail.setText(R.string.open_order_page);
            if (orderBean.isSubscriptionOrder() || orderBean.getSubscription()) {
                TPViewUtils.setVisibility(View.GONE, tvCheckDetail);
            }
        } else if (payResult == 3) {// Querying the pay result
            // Everything except the querying block is hidden, including back, so the user waits
            // until polling ends or changes the state.
            llSuccess.setVisibility(View.GONE);
            llOrderTracking.setVisibility(View.GONE);
            llTop.setVisibility(View.GONE);
            llIccId.setVisibility(View.GONE);
            tvCheckDetail.setVisibility(View.GONE);
            llPayQuerying.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this page
    }

    /**
     * Static accessors let code holding an instance, such as the anonymous callbacks in this
     * class, read and write its state.
     */
    public static int getPayResultStateFor(MealPayResultActivity activity) {
        return activity.payResult;
    }

    public static int setPayResultStateFor(MealPayResultActivity activity, int state) {
        activity.payResult = state;
        return state;
    }

    public static HashMap getTrackParamsFor(MealPayResultActivity activity) {
        return activity.buildTrackParams();
    }

    public static String getPayMessageFor(MealPayResultActivity activity, int result) {
        return activity.getPayMessage(result);
    }

    public static void refreshUiFor(MealPayResultActivity activity) {
        activity.refreshUi();
    }

    public static int getPendingRequestCountFor(MealPayResultActivity activity) {
        return activity.requestCount;
    }

    public static int setPendingRequestCountFor(MealPayResultActivity activity, int count) {
        activity.requestCount = count;
        return count;
    }

    /**
     * Returns the value before the increment.
     */
    public static int incrementPendingRequestCountFor(MealPayResultActivity activity) {
        return activity.requestCount++;
    }

    public static Handler getHandlerFor(MealPayResultActivity activity) {
        return activity.handler;
    }

    public static void onOrderStatusLoadedFor(MealPayResultActivity activity, int state) {
        activity.handleOrderQuery(state);
    }

    public static String getCloudStorageInquireTag() {
        return CLOUD_STORAGE_INQUIRE_TAG;
    }

    public static boolean setPhoneNotSetFor(MealPayResultActivity activity, boolean phoneNotSet) {
        activity.phoneNotSet = phoneNotSet;
        return phoneNotSet;
    }

    /**
     * @return build track params
     */
    public final HashMap<String, String> buildTrackParams() {
        HashMap<String, String> params = new HashMap<>();
        if (serviceType == 0 || serviceType == 15) {
            String[] deviceIDs = orderBean.getDeviceIDs();
            // This device lookup passes channel -1, unlike getDeviceService, which passes the
            // order's first channel.
            DeviceForService deviceService = deviceIDs == null || deviceIDs.length <= 0 || deviceIDs[0] == null ? null : ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(deviceIDs[0], -1, 0);
            params = CloudServiceHelper.INSTANCE.fillParams(params, deviceService, true, null);
            params.put("serviceType", "" + orderBean.getProductID());
            params.put("isIntelligent", String.valueOf(deviceService != null && deviceService.isSupportSmartCloudStorage() ? serviceType == 15 : false));
            String fromPage = CloudServiceHelper.INSTANCE.getServiceTag(servicePageType);
            if (!TextUtils.isEmpty(fromPage)) {
                params.put("fromPage", fromPage);
            }
            params.put("isServicePagePurchase", Boolean.toString(entry == 5));
            return params;
        }
        String enid = getEntranceEvent();
        if (!TextUtils.isEmpty(enid)) {
            params.put("enid", enid);
        }
        if (serviceType == 16 || serviceType == 7) {
            params.put("serviceType", String.valueOf(orderBean.getProductID()));
        } else if (serviceType == 8) {
            // Type 8 uses the serviceType key and a version tag only while the device is online;
            // offline it falls back to the productID key.
            if (isDeviceOnline()) {
                params.put("serviceType", String.valueOf(orderBean.getProductID()));
                String version = CloudServiceHelper.INSTANCE.getVersionTag();
                if (!TextUtils.isEmpty(version)) {
                    params.put("version", version);
                }
            } else {
                params.put("productID", "" + orderBean.getProductID());
            }
        } else {
            params.put("productID", "" + orderBean.getProductID());
        }
        return params;
    }

    /**
     * Each service type reads its own preference key; types without a key return an empty string.
     */
    public final String getEntranceEvent() {
        String enid = "";
        if (serviceType == 0 || serviceType == 15) {
            enid = SPUtils.getString(this, "cloud_storage_entrance_event", "");
        } else if (serviceType == 7) {
            enid = SPUtils.getString(this, "cloud_space_entrance_event", "");
        } else if (serviceType == 16) {
            enid = SPUtils.getString(this, "cloud_reminder_entrance_event", "");
        } else if (serviceType == 1 || serviceType == 3) {
            enid = SPUtils.getString(this, "share_pay_entrance_event", "");
        } else if (serviceType == 5) {
            enid = SPUtils.getString(this, "cloud_ai_entrance_event", "");
        }
        return enid;
    }

    /**
     * Result 0 picks the success text, 1 the failed text and any other value the auto-failed text,
     * so getPayMessage(2) from the poll timeout yields the auto-failed text. Batch orders and
     * unlisted types return an empty string, and type 8 fills it only while the device is online.
     */
    public final String getPayMessage(int result) {
        String payMessage = "";
        if (isBatch) {
            return payMessage;
        }
        if (serviceType == 0 || serviceType == 15) {
            payMessage = result != 0 ? (result != 1 ? getString(R.string.ds_product_pay_msg_auto_failed) : getString(R.string.ds_product_pay_msg_failed)) : getString(R.string.ds_product_pay_msg_success);
        } else if (serviceType == 1 || serviceType == 3) {
            payMessage = result != 0 ? (result != 1 ? getString(R.string.imm_product_pay_msg_auto_failed) : getString(R.string.imm_product_pay_msg_failed)) : getString(R.string.imm_product_pay_msg_success);
        } else if (serviceType == 5) {
            payMessage = result != 0 ? (result != 1 ? getString(R.string.caa_product_pay_msg_auto_failed) : getString(R.string.caa_product_pay_msg_failed)) : getString(R.string.caa_product_pay_msg_success);
        } else if (serviceType == 7) {
            payMessage = result != 0 ? (result != 1 ? getString(R.string.cloud_space_product_pay_msg_auto_failed) : getString(R.string.cloud_space_product_pay_msg_failed)) : getString(R.string.cloud_space_product_pay_msg_success);
        } else if (serviceType == 16) {
            payMessage = result != 0 ? (result != 1 ? getString(R.string.cloud_notification_product_pay_msg_auto_failed) : getString(R.string.cloud_notification_product_pay_msg_failed)) : getString(R.string.cloud_notification_product_pay_msg_success);
        } else if (serviceType == 8) {
            if (isDeviceOnline()) {
                payMessage = result != 0 ? (result != 1 ? getString(R.string.cloud_storage_pay_msg_auto_failed) : getString(R.string.cloud_storage_pay_msg_failed)) : getString(R.string.cloud_storage_pay_msg_success);
            }
        }
        return payMessage;
    }

}
