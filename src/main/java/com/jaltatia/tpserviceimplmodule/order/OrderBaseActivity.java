/*
 * Base screen for paying a cloud-service order through WeChat or Alipay and sending the user to a
 * payment result page. An order is either created with createOrder or paid again with
 * requestUpdateOrderState after an OrderPayDialog callback: onCancel picks payType 10 and
 * onConfirm picks 20. On a successful response the manager's copy of the order is stored in
 * orderBean and handed to payWithWechat or payWithAlipay. Outcomes come back in one of two ways:
 * payHandler receives the Alipay SDK result map, and onResume checks the payPending and
 * browserOpened flags that were set before leaving for the wallet or browser.
 */
package com.jaltatia.tpserviceimplmodule.order;

import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cloudservice.CloudOrderCallback;
import cloudservice.DeviceStatusListener;
import cloudservice.ResultListener;

import callbacks.ResponseHandler;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealPayResultActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import app.ids.ResourceIdTable;

import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;

import app.flowcard2.FlowCardCache;
import app.flowcard3.FlowCardKt;

import cloudstorage.CloudOrderManager;
import cloudstorage.CloudStorageServiceManagerImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class OrderBaseActivity<VB extends ViewBinding> extends CommonBaseActivity<VB> implements OrderPayDialog.OrderPayListener {
    public static final String TAG = "com.jaltatia.tpserviceimplmodule.order.OrderBaseActivity";
    /**
     * Tag for the payOrder request. initView adds it to getStringList so that onDestroy cancels
     * the request together with the screen.
     */
    public static final String REQ_PAY_ORDER_TAG = OrderBaseActivity.class.getName() + "_cloudStorageReqPayOrder";
    /**
     * Static handle, set by registerCurrentActivity and cleared in onDestroy.
     */
    public static OrderBaseActivity currentActivity = null;
    /**
     * Order being paid, replaced by the manager's copy after each successful create or refresh.
     * isDeviceOnline, reportEntranceEvent and requestUpdateOrderState dereference it without a
     * null check.
     */
    public CloudStorageOrderBean orderBean;
    public int payMode;
    public int cloudType = -1;
    /**
     * Wallet selector: 10 routes to payWithWechat and 20 to payWithAlipay. onResume treats only 10
     * as a payment awaiting the user's return.
     */
    public int payType;
    public int sourceType;
    /**
     * Mode passed to the result page by showPayResultPage. registerCurrentActivity sets it to 3,
     * the same value showPaySuccess passes.
     */
    public int resultMode;
    /**
     * Set once a wallet request has been sent. onResume clears it and opens the result page only
     * when payType is 10.
     */
    public boolean payPending = false;
    /**
     * Set when a subscription order is opened in a browser. The next onResume clears it and shows
     * the success page.
     */
    public boolean browserOpened = false;
    /**
     * Must be assigned before createOrder is called; otherwise createOrder returns without doing
     * anything.
     */
    public CloudOrderCallback orderService = null;
    /**
     * Bound to the main looper, so the result pages open on the UI thread even though payAlipay
     * runs on a worker.
     */
    public Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the raw Alipay result map posted by payAlipay.
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    final String resultStatus = payResult.resultStatus;
                    // The result page opens 300 ms later, and onDestroy removes this runnable if
                    // it is still pending.
                    payHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Statuses 9000, 8000 and 6004 lead to the success page. Any other
                            // value, including null when the map has no resultStatus, leads to the
                            // failure page.
                            if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                                showPaySuccess();
                            } else {
                                showPayFailed();
                            }
                        }
                    }, 300);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both callbacks funnel into onPayCallback. onDeviceEvent passes its arguments in their
     * declared order, with update fixed to false.
     */
    public DeviceStatusListener payListener = new DeviceStatusListener() {
        @Override
        public void onDeviceStatus(int errCode, int status, int alarmType, String info, boolean update) {
            onPayCallback(errCode, status, alarmType, info, update);
        }

        @Override
        public void onDeviceEvent(int progress, int errCode, int seconds, String resultInfo) {
            onPayCallback(progress, errCode, seconds, resultInfo, false);
        }
    };

    public ResultListener payCallback = new ResultListener() {
        @Override
        public void onResult(int result, String info) {

        }
    };

    /**
     * Picks the resultStatus, result and memo entries out of an SDK result map and ignores any
     * other keys. A null map leaves all three fields null.
     */
    public static class PayResult {
        public String resultStatus;
        public String result;
        public String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null)
                return;

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }
    }

    /**
     * Form-encodes value as UTF-8. If the encoder throws, the input is returned unchanged.
     */
    public static String urlEncode(String value, String charSet) {
        String encoded = value;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException unsupport) {
        }
        return encoded;
    }

    /**
     * Runs the SDK payment on the calling thread, then posts the result map as message 1, which
     * payHandler turns into the success or failure page. payWithAlipay calls this through
     * TPThreadUtils.
     */
    public static void payAlipay(Activity activity, String orderInfo, Handler handler) {
        Map<String, String> callBack = new PayTask(activity).payV2(orderInfo, true);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = callBack;
        handler.sendMessage(msg);
    }

    /**
     * Shows the payment sheet with a 0.3 dim, anchored to the bottom. Its buttons call back into
     * listener through onCancel, onConfirm and onLinkClick.
     */
    public static void showPayDialog(FragmentActivity owner, CloudStorageOrderBean order, OrderPayDialog.OrderPayListener listener) {
        OrderPayDialog dialog = new OrderPayDialog();
        dialog.setOrderBean(order);
        dialog.setListener(listener);
        dialog.setDimAmount(0.3f).setShowBottom(true).show(owner.getSupportFragmentManager());
    }

    public void createOrder(int productType, int devType, String deviceId, boolean isMulti, Activity activity, DeviceForService device, int chnId) {
        if (orderService == null) {
            return;
        }
        // A null ICCID becomes empty, so the later isEmpty check and the order bean always get a
        // string.
        String iccId = getIntent().getStringExtra("extra_flow_card_iccid");
        if (iccId == null) {
            iccId = "";
        }
        // Channel names apply to NVR or multi-sensor devices, but only when there is no ICCID. For
        // example, an NVR with an empty ICCID gets the channel display name, while the same NVR
        // with an ICCID gets the device alias.
        boolean isChnAlias = device.isNVR() || device.isSupportMultiSensor();
        if (isChnAlias && !TextUtils.isEmpty(iccId)) {
            isChnAlias = false;
        }
        String chnAlias = isChnAlias ? CloudServiceHelper.INSTANCE.getChannelDisplayName(device, chnId) : device.getAlias();
        // Builds a single-device order. A negative chnId such as -1 is stored as channel 0.
        CloudStorageOrderBean newOrder = new CloudStorageOrderBean(0, payType, 0.0, 0L,
                "", new String[] {device.getCloudDeviceID()}, new int[] {Math.max(chnId, 0)}, new String[] {chnAlias},
                productType,
                "", 0, 0, devType, "", "", "", "", "", "", "", "", "", "",
                0, new int[]{0}, iccId, new String[0], isMulti, getExtraParam());
        // When the device id is the literal string multi, the order covers every channel of the
        // device instead, each clamped at 0. For example, channels -1 and 2 become 0 and 2.
        if (TextUtils.equals(deviceId, "multi")) {
            newOrder.setDeviceAlias(device.getAlias());
            if (!device.getChannelList().isEmpty()) {
                int nums = device.getChannelList().size();
                int[] chnIDs = new int[nums];
                for (int i = 0; i < device.getChannelList().size(); i++) {
                    chnIDs[i] = Math.max(device.getChannelList().get(i).getChannelID(), 0);
                }
                newOrder.setChannelIDs(chnIDs);
            }
        }
        orderService.onOrderResult(newOrder, new ResponseHandler<Long>() {
            @Override
            public void onResponse(int payStatus, Long dueTime, String msg) {
                dismissLoading();
                if (payStatus == 0) {
                    // Payment uses the order the manager reports as latest, not the locally built
                    // newOrder.
                    orderBean = CloudOrderManager.INSTANCE.getLatestOrder();
                    if (payType == 10) {
                        payWithWechat(orderBean);
                    } else if (payType == 20) {
                        payWithAlipay(orderBean, activity, payHandler);
                    }
                } else {
                    showToast2(msg);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText(null);
            }
        });
    }

    public void setResultMode(int mode) {
        resultMode = mode;
    }

    public boolean needsResultPage() {
        return false;
    }

    /**
     * Uses the current resultMode, whereas showPaySuccess and showPayFailed pass fixed modes of 3
     * and 1.
     */
    public void showPayResultPage() {
        MealPayResultActivity.start(this, orderBean, resultMode, sourceType, cloudType, needsResultPage(), getDefaultPayType(), getDefaultSourceType());
    }

    /**
     * True only when the ICCID array exists, is non-empty and its first entry is non-empty.
     */
    public boolean hasIccIds(CloudStorageOrderBean order) {
        return order.getIccIDs() != null && order.getIccIDs().length > 0 && !TextUtils.isEmpty(order.getIccIDs()[0]);
    }

    public boolean hasIccId(CloudStorageOrderBean order) {
        return !TextUtils.isEmpty(order.getIccID());
    }

    /**
     * Returns false when the order has no first device ID. Otherwise it returns
     * FlowCardKt.isLandscapePage for the flow card cached as in use for that device.
     */
    public boolean isDeviceOnline() {
        boolean noDevice = orderBean.getDeviceIDs() == null || orderBean.getDeviceIDs().length == 0 || orderBean.getDeviceIDs()[0] == null;
        if (noDevice) {
            return false;
        }
        return FlowCardKt.isLandscapePage(FlowCardCache.Companion.getInstance().getInUseCard(orderBean.getDeviceIDs()[0]));
    }

    /**
     * Copies the order's payment fields into a WeChat request and sends it through the shared API.
     * It then marks payPending so that onResume shows the result page when the user returns.
     */
    public void payWithWechat(CloudStorageOrderBean order) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = order.getPartnerID();
        req.prepayId = order.getPrePayID();
        req.packageValue = order.getPackage();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = String.valueOf(order.getTimeStamp());
        req.sign = order.getSign();
        ServiceHub.INSTANCE.getWxApi().sendReq(req);
        payPending = true;
    }

    public void payWithAlipay(CloudStorageOrderBean order, Activity activity, Handler handler) {
        String charSet = order.getCharSet();
        // Subscription orders open getBizContent as a URL in a browser, and only when Alipay is
        // installed. All other orders go through the SDK.
        if (order.isSubscriptionOrder() || order.getSubscription()) {
            if (TPAppsUtils.isAliPayInstalled(this)) {
                browserOpened = true;
                // If no browser opens, browserOpened is cleared again.
                if (!TPSystemUtils.openBrowserWithUrl(this, order.getBizContent())) {
                    browserOpened = false;
                    showToast2(getString(R.string.cs_common_cannot_find_app));
                }
            } else {
                showToast2(getString(R.string.cloud_storage_order_alipay_hint));
            }
        } else {
            // SDK query string in which every field except sign is passed through urlEncode.
            String orderInfo = "app_id=" + urlEncode(order.getAppID(), charSet)
                    + "&method=alipay.trade.app.pay&sign_type=" + urlEncode(order.getSignType(), charSet)
                    + "&biz_content=" + urlEncode(order.getBizContent(), charSet)
                    + "&charset=" + urlEncode(order.getCharSet(), charSet)
                    + "&version=1.0&notify_url=" + urlEncode(CloudStorageServiceManagerImpl.INSTANCE.getAlipayNotifyUrl(), charSet)
                    + "&sign=" + order.getSign() + "&timestamp=" + urlEncode(order.getTimeStamp(), charSet);
            // The result reaches handler asynchronously, as message 1.
            TPThreadUtils.INSTANCE.execute(() -> payAlipay(activity, orderInfo, handler));
        }
        // Set on every branch, including those that only showed a hint toast.
        payPending = true;
    }

    @Override
    public void initView() {
        getStringList().add(REQ_PAY_ORDER_TAG);
    }

    public void showPaySuccess() {
        MealPayResultActivity.start(this, orderBean, 3, sourceType, cloudType, needsResultPage(), getDefaultPayType(), getDefaultSourceType());
    }

    public void showPayFailed() {
        MealPayResultActivity.start(this, orderBean, 1, sourceType, cloudType, needsResultPage(), getDefaultPayType(), getDefaultSourceType());
    }

    /**
     * Empty by default. It receives every payListener event.
     */
    public void onPayCallback(int errCode, int devType, int alarmType, String devID, boolean update) {

    }

    /**
     * Default of -1 for the pay type sent to result pages and used to look up the fromPage service
     * tag.
     */
    public int getDefaultPayType() {
        return -1;
    }

    public int getDefaultSourceType() {
        return -1;
    }

    public String getExtraParam() {
        return "";
    }

    /**
     * Asks the manager to pay the existing order with the given wallet. The response goes to
     * onOrderRefreshed, which branches on the stored payType.
     */
    public void requestUpdateOrderState(int payType) {
        CloudOrderManager.INSTANCE.payOrder(orderBean.getOrderID(), payType, new ResponseHandler<String>() {
            @Override
            public void onResponse(int payStatus, String payResult, String msg) {
                onOrderRefreshed(payStatus);
            }

            @Override
            public void onRequest() {
                showLoadingText(null);
            }
        }, REQ_PAY_ORDER_TAG);
        this.payType = payType;
    }

    public void onOrderRefreshed(int payStatus) {
        dismissLoading();
        if (payStatus == 0) {
            // Re-reads the order by its ID so that the wallet request uses the manager's updated
            // copy.
            orderBean = CloudOrderManager.INSTANCE.getOrderById(orderBean.getOrderID());
            if (this.payType == 10) {
                payWithWechat(orderBean);
            } else if (this.payType == 20) {
                payWithAlipay(orderBean, this, payHandler);
            }
        } else if (payStatus == -5) {
            showToast2(getString(R.string.cs_cloud_order_pay_cancel));
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(payStatus, 4));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tagged requests and drops pending handler messages, so no result page opens
        // after the screen is destroyed.
        currentActivity = null;
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        payHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only WeChat payments are confirmed here on return; Alipay SDK results arrive through
        // payHandler.
        if (payPending && payType == 10) {
            showPayResultPage();
            payPending = false;
        }
        // Coming back from the browser for a subscription order counts as success.
        if (browserOpened) {
            browserOpened = false;
            showPaySuccess();
        }
    }

    public void registerCurrentActivity() {
        currentActivity = this;
        resultMode = 3;
    }

    @Override
    public void onCancel() {
        // Reports the event for wallet 10, then refreshes the order for WeChat only if WeChat is
        // installed.
        reportEntranceEvent(10);
        if (checkWeChatInstalled()) {
            requestUpdateOrderState(10);
        }
    }

    @Override
    public void onConfirm() {
        reportEntranceEvent(20);
        requestUpdateOrderState(20);
    }

    @Override
    public void onLinkClick(String link) {
        ReadWebViewActivity.start(this, link);
    }

    /**
     * When WeChat is missing, shows a one-button notice whose button only dismisses it, and
     * returns false.
     */
    public boolean checkWeChatInstalled() {
        if (!TPAppsUtils.isWeChatAppInstalled(this)) {
            TipsDialog.newInstance(getString(R.string.cs_cloud_state_wechat_uninstalled), null, false, false)
                    .addButton(2, getString(R.string.common_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show(getSupportFragmentManager(), TAG);
            return false;
        }
        return true;
    }

    /**
     * Tracks a pay event for logged-in users only. The product type chooses the stored entrance
     * event and the event name. Types without an event name report nothing, such as type 8 when
     * isDeviceOnline is false, or any unlisted type.
     */
    public void reportEntranceEvent(int payMode) {
        String eventName = "";
        String entranceEvent = "";
        if (!ServiceHub.INSTANCE.getAccountService().isLoggedIn()) {
            return;
        }
        switch (orderBean.getProductType()) {
            case 0:
            case 15:
                entranceEvent = SPUtils.getString(this, "cloud_storage_entrance_event", "");
                eventName = getString(R.string.event_cloud_storage_pay);
                break;
            case 1:
            case 3:
                entranceEvent = SPUtils.getString(this, "share_pay_entrance_event", "");
                eventName = getString(R.string.event_share_pay);
                break;
            case 5:
                entranceEvent = SPUtils.getString(this, "cloud_ai_entrance_event", "");
                eventName = getString(R.string.event_cloud_ai_pay);
                break;
            case 8:
                if (isDeviceOnline()) {
                    eventName = getString(R.string.event_flow_card_pay);
                }
                break;
            case 16:
                entranceEvent = SPUtils.getString(this, "cloud_reminder_entrance_event", "");
                eventName = getString(R.string.event_cloud_reminder_pay);
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        DeviceForService device = null;
        // Device info is looked up only when a first device ID exists, so device may stay null.
        String[] deviceIds = orderBean.getDeviceIDs();
        if (deviceIds != null && deviceIds.length > 0 && deviceIds[0] != null) {
            device = ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(deviceIds[0], -1, 0);
        }
        HashMap<String, String> params = new HashMap<>();
        // Types 0 and 15 use the helper's parameter set. Other types add enid, dety and version
        // only when each is present.
        if (orderBean.getProductType() == 0
                || orderBean.getProductType() == 15) {
            CloudServiceHelper.INSTANCE.fillParams(params, device, true, null);
            params.put("isIntelligent", String.valueOf(orderBean.isSmartCloudStorageOrder()));
            String fromPage = CloudServiceHelper.INSTANCE.getServiceTag(getDefaultPayType());
            if (!TextUtils.isEmpty(fromPage)) {
                params.put("fromPage", fromPage);
            }
        } else {
            if (!TextUtils.isEmpty(entranceEvent)) {
                params.put("enid", entranceEvent);
            }
            if (device != null && orderBean.getProductType() != 8) {
                // Device type 0 reports ipc and any other type reports nvr. Type 8 orders leave
                // the key out.
                params.put("dety", device.getType() == 0 ? "ipc" : "nvr");
            }
            String versionTag = CloudServiceHelper.INSTANCE.getVersionTag();
            if (!TextUtils.isEmpty(versionTag)) {
                params.put("version", versionTag);
            }
        }
        DataRecordUtils.instance.trackPayEvent(this, eventName, payMode, params);
    }
}
