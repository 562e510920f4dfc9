package app.cloudstorage.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cloudservice.CloudOrderCallback;
import cloudservice.DeviceStatusListener;
import cloudservice.ResultListener;

import com.google.gson.JsonObject;
import com.jaltatia.tplibcomm.bean.RouterBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;

import java.util.Map;

import callbacks.ResponseHandler;

import cloudstorage.CloudOrderManager;
import cloudstorage.PaidShareServiceManagerImpl;

import app.display.RouterConfigManager;

public class PaidShareWebViewClient extends WebViewClient {

    public final Activity activity;
    public final DeviceStatusListener payHandler;
    public final ResultListener resultListener;

    public PaidShareWebViewClient(WebView webView, Activity activity, DeviceStatusListener payHandler, ResultListener resultListener, int productType) {
        this.payHandler = payHandler;
        this.activity = activity;
        this.resultListener = resultListener;
        String menuUrl = buildMenuUrl(productType);
        webView.loadUrl(menuUrl);
    }

    /**
     * Every order goes straight to submitOrder; there is no per-instance state involved.
     */
    public CloudOrderCallback orderHandler = (orderBean, handler) -> submitOrder(orderBean, handler);

    /**
     * Passes the order with the fixed value 1 and the caller's callback to CloudOrderManager.
     */
    public static void submitOrder(CloudStorageOrderBean orderInfo, ResponseHandler callback) {
        CloudOrderManager.INSTANCE.submitOrderInfo(orderInfo,1, callback);
    }

    /**
     * Deferred payment for the agreement dialog, carrying the amount that the page sent.
     */
    private void pay(int payType, int itemId, int amount) {
        payHandler.onDeviceEvent(payType, itemId, amount, null);
    }

    /**
     * The query carries the current epoch milliseconds and productType as productId; for example,
     * type 2 at time T gives "?timespan=T&productId=2". The default host is the paid-share request
     * tag plus "/paidshare/menulist". A router base_url replaces both but keeps the query.
     */
    public final String buildMenuUrl(int productType) {
        String timestamp = "?timespan=" + TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis() + "&productId=" + productType;
        String url = PaidShareServiceManagerImpl.INSTANCE.getRequestTag() + "/paidshare/menulist" + timestamp;

        Map<String, RouterBean> router = RouterConfigManager.getInstance().getRouterMap();
        if (null != router && router.containsKey("purchase_paid_share")) {
            RouterBean routerBean = router.get("purchase_paid_share");
            if (null != routerBean && routerBean.getParams() != null && routerBean.getParams().containsKey("base_url")) {
                url = routerBean.getParams().get("base_url") + timestamp;
                RouterConfigManager.getInstance().markRouterUsed(routerBean);
            }
        } else {
            // Used only when the primary map is null or lacks the key. Here the entry is marked
            // used even without a base_url, and a null base_url keeps the default URL.
            router = RouterConfigManager.getInstance().getFallbackRouterMap();
            if (null != router && router.containsKey("purchase_paid_share")) {
                RouterBean routerBean = router.get("purchase_paid_share");
                if (null != routerBean) {
                    Map<String, String> params = routerBean.getParams();
                    if (params != null && params.containsKey("base_url")) {
                        String baseUrl = params.get("base_url");
                        if (null != baseUrl) {
                            url = baseUrl + timestamp;
                        }
                    }
                    RouterConfigManager.getInstance().markRouterUsed(routerBean);
                }
            }
        }
        return url;
    }

    public final void injectDeviceInfo(WebView webView) {
        JsonObject params = new JsonObject();
        // The agreement flag is always true for this page.
        params.addProperty("isShowAgreement", true);

        webView.loadUrl("javascript:postDeviceInfo('" + params + "')");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // pay encodes payType, itemId, amount and isAgree as arg1 to arg4, and toast encodes
        // toastName and toastText as arg1 and arg2.
        view.loadUrl("javascript:var android = window.android = { pay : _pay, openAgreement : _openAgreement, toast : _toast }; function _pay(message) { console.log(message);   window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + message.amount + \"&arg4=\" + message.isAgree;} function _openAgreement()  {window.location.href       = \"js://agreement\"} function _toast(message)  {window.location.href       = \"js://toast?arg1=\" + message.toastName + \"&arg2=\" + message.toastText;}");
        injectDeviceInfo(view);
        resultListener.onResult(0, null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (activity instanceof BaseMealSelectActivity) {
            ((BaseMealSelectActivity) activity).showEmptyPage();
        }

        if (request.isForMainFrame()) {
            resultListener.onResult(error.getErrorCode(), error.getDescription().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri.getScheme() != null && uri.getAuthority() != null && "js".equals(uri.getScheme())) {
            if (!request.isForMainFrame()) {
                return true;
            }
            if ("webview".equals(uri.getAuthority())) {

                // get the params
                Object[] parameterNames = uri.getQueryParameterNames().toArray();
                // Payment needs at least payType, itemId and amount; with fewer, the URL is
                // consumed and nothing happens.
                if (parameterNames.length < 3) {
                    return true;
                }
                int payType = TPTransformUtils.stringToInt(uri.getQueryParameter((String) parameterNames[0]));
                int itemId = TPTransformUtils.stringToInt(uri.getQueryParameter((String) parameterNames[1]));
                int amount = TPTransformUtils.stringToInt(uri.getQueryParameter((String) parameterNames[2]));
                // A fourth value that is not "true" (ignoring case) defers payment behind the
                // agreement dialog. If it is missing, or the host cannot show the dialog, payment
                // happens immediately.
                if (parameterNames.length > 3 && !Boolean.valueOf(uri.getQueryParameter((String) parameterNames[3]))) {
                    if (activity instanceof BaseMealSelectActivity) {
                        ((BaseMealSelectActivity) activity).showAgreementDialog(() -> pay(payType, itemId, amount));
                        return true;
                    }
                }
                payHandler.onDeviceEvent(payType, itemId, amount, null);

                return true;
            }
            else if ("agreement".equals(uri.getAuthority())) {
                // The agreement type is fixed at 3 for this page.
                CloudServiceAgreementActivity.start(activity, 3);
                return true;
            }
            else if ("toast".equals(uri.getAuthority())) {

                // get the params
                Object[] parameterNames = uri.getQueryParameterNames().toArray();
                // A toast needs both names present; otherwise it is consumed silently.
                if (parameterNames.length < 2) {
                    return true;
                }
                // Only the second value (toastText) is shown, and hosts that are not
                // CommonBaseActivity drop the toast.
                if (activity instanceof CommonBaseActivity) {
                    ((CommonBaseActivity) activity).showToast2(uri.getQueryParameter((String) parameterNames[1]));
                }
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(webView, request);
    }

}
