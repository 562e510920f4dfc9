/*
 * Smart-service variant of the cloud service web client: it passes true as its twelfth base-class
 * argument, reports itself as a smart service, and clears the upgrade-intelligence flag on each
 * meal bean. Its URL is only a query string, whose form depends on the cloud storage mode: in that
 * mode the base class builds it, otherwise a timestamp and device type pair is built here.
 */
package cloudservice

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.CloudMealInfoBean
import com.jaltatia.util.TPTimeUtils

class SmartCloudServiceWebView(
    webView: WebView,
    activity: FragmentActivity,
    payOrderListener: DeviceStatusListener,
    traceListener: ResultListener,
    serviceInfo: CloudStorageServiceInfo?,
    deviceType: String,
    channel: String?,
    deviceId: String?,
    status: Int,
    factoryDeviceModel: String,
    useRemoteWidget: Boolean,
    accountEnabled: Boolean,
    widgetConfigEnabled: Int = -1
) : CloudServiceWebView(
    webView,
    activity,
    payOrderListener,
    traceListener,
    serviceInfo,
    deviceType,
    channel,
    deviceId,
    status,
    factoryDeviceModel,
    useRemoteWidget,
    true,
    accountEnabled,
    widgetConfigEnabled
) {

    /**
     * No base address is prefixed, so the returned value begins exactly as buildQueryString does,
     * with '&' outside cloud storage mode.
     */
    override fun buildServiceUrl(): String {
        // The check's result is not used here.
        getCloudStorageMode()
        return "" + buildQueryString()
    }

    override fun buildQueryString(): String {
        return if (getCloudStorageMode()) {
            super.buildQueryString()
        } else {
            "&timestamp=" + TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis +
                "&deviceType=" + queryParams
        }
    }

    override fun prepareMealInfo(mealInfoBean: CloudMealInfoBean): CloudMealInfoBean {
        // The bean is changed in place and the same instance returned.
        mealInfoBean.isUpgradeIntelligence = false
        return mealInfoBean
    }

    override fun isSmartService(): Boolean = true

    companion object {
        /**
         * Holds the plain class name, SmartCloudServiceWebView.
         */
        val TAG = SmartCloudServiceWebView::class.java.simpleName
    }
}
