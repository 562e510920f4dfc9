/*
 * Sets up the batch meal web client: it passes true as the last base-class argument, clears the
 * upgrade-intelligence flag on each batch info bean it is handed, and loads the shop URL followed
 * by the base class's query string.
 */
package cloudservice

import android.app.Activity
import android.webkit.WebView
import app.cloudstorage3.CloudServiceHelper
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.CloudMealBatchRechargeInfoBean
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealWebViewClient

class CloudMealBatchWebView(
    webView: WebView,
    activity: Activity,
    payOrderListener: DeviceStatusListener,
    traceListener: ResultListener,
    batch: ArrayList<CloudStorageServiceInfo>?
) : MealWebViewClient(webView, activity, payOrderListener, traceListener, batch, true) {

    override fun transformBatchInfo(mealInfoBean: CloudMealBatchRechargeInfoBean): CloudMealBatchRechargeInfoBean {
        // The bean is changed in place and the same instance returned, so the caller's object also
        // loses the flag.
        mealInfoBean.isUpgradeIntelligence = false
        return mealInfoBean
    }

    override fun buildUrl(): String {
        // The query string is appended as is, so its own leading separator decides how it joins
        // the shop URL.
        return CloudServiceHelper.getShopUrl() + getQueryString()
    }
}
