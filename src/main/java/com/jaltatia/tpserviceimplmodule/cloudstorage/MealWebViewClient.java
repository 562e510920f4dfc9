package com.jaltatia.tpserviceimplmodule.cloudstorage;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cloudservice.CloudOrderCallback;
import cloudservice.DeviceStatusListener;
import cloudservice.ResultListener;

import com.jaltatia.gson.TPGson;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceimplmodule.bean.CloudItemInfoBean;
import com.jaltatia.tpserviceimplmodule.bean.CloudMealBatchRechargeInfoBean;
import com.jaltatia.tpserviceimplmodule.bean.CloudMealDeviceInfo;
import com.jaltatia.util.TPTransformUtils;

import java.util.ArrayList;
import java.util.List;

import app.utils.CommonHelper;

import callbacks.ResponseHandler;

import cloudstorage.CloudOrderManager;
import cloudstorage.CloudStorageServiceManagerImpl;

import app.cloudstorage3.ServiceHub;

public class MealWebViewClient extends WebViewClient {
    public final WebView webView;
    public final ResultListener errorCallback;

    /**
     * Cleared and refilled by each pay URL. An empty list makes dispatchPay submit the order
     * without items.
     */
    public final ArrayList<CloudItemInfoBean> itemList = new ArrayList<>();
    /**
     * Delegates to dispatchPay at call time, so it uses the aiMode and itemList set by the latest
     * pay URL rather than values captured at construction.
     */
    public CloudOrderCallback payHandler = (orderBean, callbackHandler) -> dispatchPay(orderBean, callbackHandler);

    public final ArrayList<CloudStorageServiceInfo> serviceList;
    public boolean aiMode;
    public final Activity activity;
    public final DeviceStatusListener rechargeCallback;
    public final boolean isLoggedIn;
    public final boolean isAutoRenew;

    /**
     * Chooses the meal type, 5 when aiMode is set and 0 otherwise, and the submit call:
     * submitOrder for an empty item list, submitOrderItems for any other.
     */
    private void dispatchPay(CloudStorageOrderBean orderBean, ResponseHandler callbackHandler) {
        // AI 套餐类型为 5
        int mealType = 0;
        if (aiMode) {
            mealType = 5;
        }
        if (itemList.isEmpty()) {
            CloudOrderManager.INSTANCE.submitOrder(orderBean, mealType, callbackHandler);
        } else {
            CloudOrderManager.INSTANCE.submitOrderItems(orderBean, itemList, mealType, callbackHandler);
        }
    }

    /**
     * serviceList is assigned before loadUrl because buildUrl reads its size. Both flags are read
     * once from ServiceHub here, and auto-renew is on only when requested and ServiceHub reports
     * connected.
     */
    public MealWebViewClient(WebView webView, Activity baseMealSelectActivity, DeviceStatusListener dstListener, ResultListener loadWebStartedListener, ArrayList<CloudStorageServiceInfo> dataList, boolean autoRenew) {
        this.webView = webView;
        this.serviceList = dataList;
        webView.loadUrl(buildUrl());
        activity = baseMealSelectActivity;
        rechargeCallback = dstListener;
        errorCallback = loadWebStartedListener;
        isLoggedIn = ServiceHub.INSTANCE.getInitialized();
        isAutoRenew = autoRenew && ServiceHub.INSTANCE.getConnected();
    }

    /**
     * This class always passes 1 as the third argument.
     */
    private void notifyRecharge(int payType, int itemId, String orderType) {
        rechargeCallback.onDeviceEvent(payType, itemId, 1, orderType);
    }

    /**
     * Example: three services give ?num=3, an empty list gives ?num=0, and a null list adds no
     * query at all.
     */
    public String getQueryString() {
        if (serviceList != null) {
            return "?num=" + serviceList.size();
        } else {
            return "";
        }
    }

    /**
     * Example: with the batch menu enabled and three services, the URL is the client ID followed
     * by /cloudstorage/menulistforbatch?num=3.
     */
    public String buildUrl() {
        return CloudStorageServiceManagerImpl.INSTANCE.getClientId() + (CommonHelper.useBatchMenuList() ? "/cloudstorage/menulistforbatch" : "/pages/order-type-3.html")
                + getQueryString();
    }

    public boolean isAiMode() {
        return aiMode;
    }

    public final void openAgreement(Uri uri) {
        // Only the first query parameter is read, whatever its name. The value AI opens agreement
        // type 5, and anything else, including no parameters at all, opens type 1.
        Object[] propKeys = uri.getQueryParameterNames().toArray();
        String agree = propKeys.length > 0 ? uri.getQueryParameter((String) propKeys[0]) : "";
        int agreeType;
        if (TextUtils.equals(agree, "AI")) {
            agreeType = 5;
        } else {
            agreeType = 1;
        }
        CloudServiceAgreementActivity.start(activity, agreeType);
    }

    /**
     * Each service becomes a device ID and channel pair. The list, the account token, the login
     * and auto-renew flags and the device count are serialized to JSON and passed to the page's
     * postDeviceInfo function inside single quotes.
     */
    public final void postDeviceInfo2(WebView mWebView) {
        ArrayList<CloudMealDeviceInfo> devices = new ArrayList<>();
        if (serviceList != null) {
            for (CloudStorageServiceInfo info : serviceList) {
                CloudMealDeviceInfo deviceInfo = new CloudMealDeviceInfo(info.getCloudDeviceID(), info.getChannelID());
                devices.add(deviceInfo);
            }
        }
        final String json = TPGson.toJson(transformBatchInfo(new CloudMealBatchRechargeInfoBean(
                devices, ServiceHub.INSTANCE.getAccountService().getToken(), isLoggedIn, false, "batch",
                devices.size(), isAutoRenew
        )));
        if (json != null) {
            mWebView.loadUrl("javascript:postDeviceInfo('" + json + "')");
        }
    }

    /**
     * Returns true when the URL is consumed here and null for anything else, so the caller falls
     * back to default handling. Parameters are read by index, in the order the injected _pay
     * script writes them: arg1 pay type, arg2 item ID, arg4 order type, arg5 agreement flag, arg6
     * AI flag and arg7 item JSON.
     */
    public final Boolean handleJsUrl(Uri uri) {
        boolean isJsUrl = "js".equals(uri.getScheme());
        if (isJsUrl) {
            boolean isPayUrl = "webview".equals(uri.getAuthority());
            if (isPayUrl) {
                Object[] keys = uri.getQueryParameterNames().toArray();
                // With four or fewer parameters the URL is consumed with no action taken.
                if (keys.length <= 3) {
                    return true;
                }
                int payType = TPTransformUtils.stringToInt(uri.getQueryParameter((String) keys[0]));
                int itemId = TPTransformUtils.stringToInt(uri.getQueryParameter((String) keys[1]));
                String orderType = uri.getQueryParameter((String) keys[3]);

                //ai
                aiMode = false;
                // aiMode resets to false on every pay URL and becomes true only when the sixth
                // parameter parses as true, ignoring case.
                if (keys.length > 5) {
                    aiMode = Boolean.valueOf(uri.getQueryParameter((String) keys[5]));
                }

                itemList.clear();
                // The item JSON is passed through Uri.decode before Gson parses it, and a null
                // parse leaves the list empty.
                if (keys.length > 6) {
                    String itemStr = uri.getQueryParameter((String) keys[6]);
                    itemStr = Uri.decode(itemStr);
                    List<CloudItemInfoBean> itemArray = TPGson.fromJson(itemStr,
                            new com.google.gson.reflect.TypeToken<List<CloudItemInfoBean>>() {
                            }.getType());
                    if (itemArray != null) {
                        itemList.addAll(itemArray);
                    }
                }

                boolean isAgree = false;
                // Without a fifth parameter the agreement counts as accepted. A false value on a
                // BaseMealSelectActivity defers notifyRecharge to the dialog's Runnable and
                // consumes the URL immediately.
                if (keys.length > 4) {
                    final String what = uri.getQueryParameter((String) keys[4]);
                    isAgree = Boolean.valueOf(what);
                    if (!isAgree && activity instanceof BaseMealSelectActivity) {
                        ((BaseMealSelectActivity) activity).showAgreementDialog(new Runnable() {
                            @Override
                            public void run() {
                                notifyRecharge(payType, itemId, orderType);
                            }
                        });
                        return true;
                    }
                }

                notifyRecharge(payType, itemId, orderType);
                return true;
            }

            boolean isAgreementUrl = "agreement".equals(uri.getAuthority());
            if (isAgreementUrl) {
                openAgreement(uri);
                return true;
            }
        }

        return null;
    }

    public CloudMealBatchRechargeInfoBean transformBatchInfo(CloudMealBatchRechargeInfoBean info) {
        return info;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:" +
                "var android = window.android = { pay : _pay, openAgreement : _openAgreement }; " +
                "function _pay(message) { console.log(message); " +
                "  var itemListJsonStr = \"\"; " +
                "  if (message.itemList) { itemListJsonStr = JSON.stringify(message.itemList); } " +
                "  window.location.href" +
                "       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + message.amount + " +
                "\"&arg4=\" + message.deviceType + \"&arg5=\" + message.isAgree + \"&arg6=\" + message.isAI + \"&arg7=\" + itemListJsonStr" +
                ";} " +
                "function _openAgreement(message) { console.log(message); " +
                "  window.location.href" +
                "       = \"js://agreement?arg1=\" + message.agreeType" +
                ";}"
        );

        postDeviceInfo2(view);
        // Code 0 with a null message tells the listener the page loaded, while onReceivedError
        // sends the WebView error code and description instead.
        errorCallback.onResult(0, null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        //网络错误等
        if (request.isForMainFrame() && activity instanceof BaseMealSelectActivity) {
            ((BaseMealSelectActivity) activity).showEmptyPage();
        }
        // Only main-frame failures show the empty page above and are reported through
        // errorCallback.
        if (request.isForMainFrame()) {
            errorCallback.onResult(error.getErrorCode(), error.getDescription().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Boolean result = handleJsUrl(request.getUrl());
        return result != null ? result.booleanValue() : super.shouldOverrideUrlLoading(view, request);
    }

}
