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
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;

import java.util.Map;

import callbacks.ResponseHandler;

import cloudstorage.CloudOrderManager;
import cloudstorage.CloudOrderService;
import cloudstorage.CloudStorageServiceManagerImpl;
import cloudstorage.PaidShareServiceManagerImpl;

import app.display.RouterConfigManager;

import app.cloudstorage3.ServiceHub;

public class CloudUpgradeWebViewClient extends WebViewClient {
    public final Activity activity;
    public final DeviceStatusListener payHandler;
    public final ResultListener resultListener;
    public final CloudStorageServiceInfo serviceInfo;
    public final int productType;
    public final CloudOrderService hostProvider;
    public final boolean isCloudStorage;
    public final boolean isIntelligence;

    public CloudUpgradeWebViewClient(WebView webView, CloudStorageServiceInfo serviceInfo, Activity activity, int productType, DeviceStatusListener payHandler, ResultListener resultListener, boolean isCloudStorage, boolean isIntelligence) {
        this.serviceInfo = serviceInfo;
        this.activity = activity;
        this.productType = productType;
        this.payHandler = payHandler;
        this.resultListener = resultListener;
        // Product type 2 uses the paid-share manager and every other type uses the cloud storage
        // manager.
        hostProvider = productType == 2 ? PaidShareServiceManagerImpl.INSTANCE : CloudStorageServiceManagerImpl.INSTANCE;
        this.isCloudStorage = isCloudStorage;
        this.isIntelligence = isIntelligence;
        // This runs last because buildUrl reads serviceInfo, productType and isCloudStorage, which
        // would still hold default values if the page were loaded earlier.
        webView.loadUrl(buildUrl());
    }

    /**
     * When serviceInfo is null the order is dropped and the handler is never called from here.
     * Otherwise the order is submitted with the service ID and productType.
     */
    public CloudOrderCallback orderHandler = new CloudOrderCallback() {
        @Override
        public void onOrderResult(CloudStorageOrderBean orderInfo, ResponseHandler<Long> handler) {
            if (null == serviceInfo) {
                return;
            }
            CloudOrderManager.INSTANCE.submitServiceOrder(orderInfo, serviceInfo.getServiceID(), productType, handler);
        }
    };

    /**
     * Deferred payment for the agreement dialog's confirm action, with the third argument fixed at
     * 1, the same as the immediate path.
     */
    private void pay(int payType, int itemId) {
        payHandler.onDeviceEvent(payType, itemId, 1, null);
    }


    /**
     * Maps product type to agreement type: 2 gives 3, 14 gives 10, and any other value gives 1.
     */
    public final int getAgreementType() {
        return productType == 2 ? 3 :
                productType == 14 ? 10 : 1;
    }

    /**
     * A null serviceInfo gives an empty query, so the URL is the bare base. Type 14, for example,
     * with productID P, start S and end E, gives
     * "?productId=P&effectiveTimestamp=S&endTimestamp=E". Types 2 and other values add the current
     * epoch milliseconds; type 2 adds them as a keyless "&<millis>" item.
     */
    public final String buildQuery() {
        String query ;

        if (null == serviceInfo) {
            return "";
        }

        if (productType == 2) {
            query = "?upgradeProductId=" + serviceInfo.getProductID() + "&endTimestamp=" + serviceInfo.getEndTimeStamp() + "&" + TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
        } else if (productType == 14) {
            query =  "?productId=" + serviceInfo.getProductID() + "&effectiveTimestamp=" + serviceInfo.getStartTimeStamp() + "&endTimestamp=" + serviceInfo.getEndTimeStamp();
        } else {
            query = "?timespan=" + TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis() + "&productId=" + serviceInfo.getProductID()
                    + "&endTimestamp=" + serviceInfo.getEndTimeStamp();
        }
        return query;
    }

    public String getRouterKey() {
        return productType == 2 ? "upgrade_paid_share" : productType == 14 ? "upgrade_cloud_space" : "upgrade_cloud_storage";
    }

    /**
     * Types other than 2 and 14 with isCloudStorage set get no suffix, so the default URL is the
     * client ID followed directly by the query.
     */
    public final String getPathSuffix() {
        return productType == 2 ? "/paidshare/upgrademenulist" : productType == 14 ? "/dalrania/upgradelist" : isCloudStorage ? "" : "/cloudstorage/upgrade";
    }

    /**
     * The default host always comes from CloudStorageServiceManagerImpl, whatever hostProvider
     * holds. A primary entry with base_url replaces the host and suffix but keeps the query.
     */
    public final String buildUrl() {
        String query = buildQuery();
        String url = CloudStorageServiceManagerImpl.INSTANCE.getClientId() + getPathSuffix() + query;

        Map<String, RouterBean> router = RouterConfigManager.getInstance().getRouterMap();
        if (null != router && router.containsKey(getRouterKey())) {
            RouterBean routerBean = router.get(getRouterKey());
            if (null != routerBean && routerBean.getParams() != null && routerBean.getParams().containsKey("base_url")) {
                url = routerBean.getParams().get("base_url") + query;
                RouterConfigManager.getInstance().markRouterUsed(routerBean);
            }
        }
        else {
            // The fallback map is read only when the primary map is null or has no entry for the
            // key. A primary entry without base_url keeps the default URL and skips the fallback.
            router = RouterConfigManager.getInstance().getFallbackRouterMap();
            if (null != router && router.containsKey(getRouterKey())) {
                RouterBean routerBean = router.get(getRouterKey());
                if (null != routerBean && routerBean.getParams() != null && routerBean.getParams().containsKey("base_url")) {
                    url = routerBean.getParams().get("base_url") + query;
                    RouterConfigManager.getInstance().markRouterUsed(router.get(getRouterKey()));
                }
            }
        }
        return url;
    }

    public final void injectDeviceInfo(WebView webView) {
        JsonObject params = new JsonObject();
        // True for every product type except 6; for type 6 it follows whether ServiceHub is
        // initialized.
        params.addProperty("isShowAgreement", productType != 6 || ServiceHub.INSTANCE.getInitialized());
        if (productType == 6 && isCloudStorage) {
            params.addProperty("isChooseIntelligence", isIntelligence);
        }
        // The JSON object is placed inside a single-quoted JavaScript string and passed to the
        // page's postDeviceInfo function.
        webView.loadUrl("javascript:postDeviceInfo('" + params + "')");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:var android = window.android = { pay : _pay, openAgreement : _openAgreement }; function _pay(message) { console.log(message);   window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + message.isAgree;} function _openAgreement()  {window.location.href       = \"js://agreement\"}");
        injectDeviceInfo(view);
        // Code 0 with no message tells the listener that the page finished loading.
        resultListener.onResult(0, null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The empty page is shown for any failed request, subresources included, while the
        // listener hears only about main-frame failures.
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
        // Only js-scheme URLs that have an authority are handled here; all others fall through to
        // the default handling.
        if (uri.getScheme() != null && uri.getAuthority() != null && "js".equals(uri.getScheme())) {
            // js URLs from subframes are consumed and do nothing.
            if (!request.isForMainFrame()) {
                return true;
            }
            if ("webview".equals(uri.getAuthority())) {

                // get the params
                Object[] parameterNames = uri.getQueryParameterNames().toArray();
                // Too few parameters: the navigation is consumed and nothing is paid.
                if (parameterNames.length < 2) {
                    return true;
                }
                int payType = TPTransformUtils.stringToInt(uri.getQueryParameter((String) parameterNames[0]));
                int itemId = TPTransformUtils.stringToInt(uri.getQueryParameter((String) parameterNames[1]));
                // A third value that is not "true" (ignoring case) opens the agreement dialog, and
                // payment waits for confirmation. For example, arg1=3&arg2=7&arg3=false leads to
                // pay(3, 7) after confirmation. A missing third value, or a host that is not a
                // BaseMealSelectActivity, pays at once.
                if (parameterNames.length > 2 && !Boolean.valueOf(uri.getQueryParameter((String) parameterNames[2]))) {
                    if (activity instanceof BaseMealSelectActivity) {
                        ((BaseMealSelectActivity) activity).showAgreementDialog(() -> pay(payType, itemId));
                        return true;
                    }
                }
                payHandler.onDeviceEvent(payType, itemId, 1, null);

                return true;
            }
            else if ("agreement".equals(uri.getAuthority())) {
                // The agreement screen gets the type that getAgreementType derives from
                // productType.
                CloudServiceAgreementActivity.start(activity, getAgreementType());
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(webView, request);
    }

}
