/*
 * Top-level helpers for flow cards: they fetch card and upgrade data from the cloud, keep
 * FlowCardCache in step with it, and answer questions about orders and packages. Each request
 * function sends its call on Dispatchers.IO and parses the JSON body with TPGson. It then switches
 * to Dispatchers.Main to update the cache and invoke the callback, so cache writes and callbacks
 * share the main thread. The order checks and the dialog helper read whatever FlowCardCache holds
 * at call time, so they reflect only data that an earlier request has already stored.
 */
@file:JvmName("FlowCardUtilsKt")

package app.flowcard2

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.melsaro.ipc.R.drawable as DrawableRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.flowcard3.getCardTitle
import app.flowcard3.hasActiveAppSpecificPackage
import app.flowcard3.hasActiveOrStartedSpecialPackage
import app.flowcard3.hasAnyActivePackage
import app.utils.CommonHelper
import androidx.fragment.app.FragmentManager
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpserviceimplmodule.bean.BatchQueryCardInfoReqBean
import com.jaltatia.tpserviceimplmodule.bean.BatchQueryCardInfoResponseBean
import com.jaltatia.tpserviceimplmodule.bean.FlowCardUpgradeableItemBean
import com.jaltatia.tpserviceimplmodule.bean.QueryCardInfoRequest
import com.jaltatia.tpserviceimplmodule.bean.QueryCardInfoResult
import com.jaltatia.tpserviceimplmodule.bean.RespFlowCardUpgradeableList
import com.jaltatia.util.TPTransformUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the suspend variant on IO inside the caller's scope; the callback still arrives on Main
 * because the suspend function switches there.
 */
fun cloudBatchReqGetFlowCardInfos(scope: CoroutineScope, cloudDeviceIDList: ArrayList<String>, callback: ((Int, result: ArrayList<FlowCardInfoBeanWithDevID>) -> Unit)) {
    scope.launch(Dispatchers.IO) {
        cloudBatchReqGetFlowCardInfosSuspend(cloudDeviceIDList, callback)
    }
}

/**
 * Sends the IDs in chunks of 20 and changes the caller's list while doing so. For 45 IDs it
 * removes and sends 20, then another 20, then sends the last 5, which stay in the list. An empty
 * list still sends one request with no IDs.
 */
suspend fun cloudBatchReqGetFlowCardInfosSuspend(list: ArrayList<String>, callback: ((Int, result: ArrayList<FlowCardInfoBeanWithDevID>) -> Unit)? = null) {
    val temp = ArrayList<FlowCardInfoBeanWithDevID>()
    var errorCode = 0
    // Query in batches of at most 20 devices
    while (true) {
        val currentList = ArrayList<String>()
        // Set to true only for the final chunk of 20 or fewer, which ends the loop after that
        // request.
        var continueLoop = false
        if (list.size > 20) {
            repeat(20) {
                currentList.add(list.removeAt(0))
            }
        } else {
            continueLoop = true
            currentList.addAll(list)
        }

        // The returned pair holds the result code first and the response body second; the body is
        // parsed even when the code signals failure.
        val result = TPNetworkContext.submitCloudReqWithSubUrl("/fcms/flowCardManage/v4/", "batchQueryCardInfo", BatchQueryCardInfoReqBean(currentList), "service.bizCloud")
        val respBean = TPGson.fromJson(result.second, BatchQueryCardInfoResponseBean::class.java)
        val cacheResult = ArrayList<FlowCardInfoBeanWithDevID>()
        // Each result entry can expand into several device-tagged card beans through transTo.
        respBean?.resultList?.forEach { bean ->
            cacheResult.addAll(bean.transTo())
        }
        // The accumulator and error code are only touched on Main. A later failing chunk
        // overwrites an earlier error code, and a later success never resets it to 0.
        withContext(Dispatchers.Main) {
            // Only batches with code 0 or -80013 are kept. Other batches record their code, which
            // is reported to the callback.
            if (result.first == 0 || result.first == -80013) {
                temp.addAll(cacheResult)
            } else {
                errorCode = result.first
            }
        }
        if (continueLoop) break
    }
    // After a partial failure the cache is left as it was, but the callback still gets the cards
    // from successful chunks with the last failure code. Chunks with -80013 count as success here,
    // so the cache can be replaced.
    withContext(Dispatchers.Main) {
        // Replaces the whole cache with whatever was collected only when no batch failed. The
        // callback receives 0, or the code of a failed batch.
        if (errorCode == 0) {
            FlowCardCache.getInstance().replaceAllCards(temp)
        }
        callback?.invoke(errorCode, temp)
    }
}

/**
 * Requests upgradeable products with an empty body. Any non-zero code gives an empty list. Missing
 * product fields default to 0, an empty name and price "0". The callback always runs on Main with
 * the raw code.
 */
fun CoroutineScope.cloudFlowCardReqUpgradeableList(
        callback: ((Int, List<FlowCardUpgradeableItemBean>) -> Unit)
) {
    launch(Dispatchers.IO) {
        val utcPair = TPNetworkContext.submitCloudRequestWithSubUrl("/flowCard/order", "getUpgradeableProductList", "", "service.shoppingCloud")
        val beans: List<FlowCardUpgradeableItemBean>
        if (utcPair.first == 0) {
            val respBean = TPGson.fromJson(utcPair.second, RespFlowCardUpgradeableList::class.java)
            beans = respBean?.products?.map {
                FlowCardUpgradeableItemBean(
                        it.id ?: 0,
                        it.name ?: "",
                        it.price ?: "0"
                )
            } ?: arrayListOf()
        } else {
            beans = arrayListOf()
        }
        withContext(Dispatchers.Main) {
            callback(utcPair.first, beans)
        }
    }
}

/**
 * Each card detail is converted with the response's deviceCategory. Parsed cards go to the
 * callback whatever the code, but the device's cache entry is overwritten only when the code is 0.
 */
fun CoroutineScope.cloudReqGetFlowCardInfo(cloudDeviceID: String, callback: ((Int, result: ArrayList<FlowCardInfoBean>) -> Unit)?) {
    launch(Dispatchers.IO) {
        val result = TPNetworkContext.submitCloudReqWithSubUrl("/fcms/flowCardManage/v4/", "queryCardInfo", QueryCardInfoRequest(cloudDeviceID), "service.bizCloud")
        val respBean = TPGson.fromJson(result.second, QueryCardInfoResult::class.java)

        withContext(Dispatchers.Main) {
            val cacheResult = ArrayList<FlowCardInfoBean>()
            respBean?.cardDetailList?.let { lit ->
                cacheResult.addAll(lit.map { bean -> bean.transTo(respBean.deviceCategory) })
            }
            if (result.first == 0) {
                FlowCardCache.getInstance().setCardsForDevice(cloudDeviceID, cacheResult)
            }
            callback?.invoke(result.first, cacheResult)
        }
    }
}

/**
 * Returns the first match, or a new default bean when none matches, so callers get a non-null bean
 * and must check its fields instead. TextUtils.equals treats two nulls as equal.
 */
fun findByCardType(infoList: ArrayList<FlowCardInfoBean>, cardType: String): FlowCardInfoBean {
    return infoList.find {
        TextUtils.equals(it.cardType, cardType)
    } ?: FlowCardInfoBean()
}

fun findByIccId(infoList: ArrayList<FlowCardInfoBean>, iccId: String): FlowCardInfoBean {
    return infoList.find {
        TextUtils.equals(it.iccID, iccId)
    } ?: FlowCardInfoBean()
}

fun findByUseStatus(infoList: ArrayList<FlowCardInfoBean>, useStatus: String): FlowCardInfoBean {
    return infoList.find {
        TextUtils.equals(it.useStatus, useStatus)
    } ?: FlowCardInfoBean()
}

/**
 * True only for product type 0 or 6 when the in-use card of the order's first device has an active
 * app-specific package.
 */
fun isFlowCardOrder(orderInfo: CloudStorageOrderBean): Boolean {
    return (orderInfo.productType == 0 || orderInfo.productType == 6) && getOrderFlowCardInfo(orderInfo).hasActiveAppSpecificPackage()
}

/**
 * Uses only the first device ID. A null or empty device list, or no cached card, gives a default
 * bean.
 */
fun getOrderFlowCardInfo(orderInfo: CloudStorageOrderBean): FlowCardInfoBean {
    return (orderInfo.deviceIDs?.getOrNull(0)?.let { FlowCardCache.getInstance().getInUseCard(it) }) ?: FlowCardInfoBean()
}

/**
 * Same product-type test as isFlowCardOrder, but the package check also accepts a started special
 * package.
 */
fun isFlowCardOrderAvailable(orderInfo: CloudStorageOrderBean): Boolean {
    return (orderInfo.productType == 0 || orderInfo.productType == 6) && getOrderFlowCardInfo(orderInfo).hasActiveOrStartedSpecialPackage()
}

/**
 * Picks the icon by packageSize divided by 1024 and truncated. For example, 5120 gives 5 and the
 * 5g icon, while 3072 gives 3, which has no entry and falls back to 2g. Unknown package types also
 * fall back to 2g.
 */
fun FlowPackageInfoBean.getPackageResId(): Int {
    val bean = this
    return when (bean.packageType) {
        "package", "flowbag" -> {
            when ((bean.packageSize / 1024).toInt()) {
                2 -> DrawableRes.flow_package_2g
                5 -> DrawableRes.flow_package_5g
                10 -> DrawableRes.flow_package_10g
                20 -> DrawableRes.flow_package_20g
                30 -> DrawableRes.flow_package_30g
                50 -> DrawableRes.flow_package_50g
                100 -> DrawableRes.flow_package_100g
                150 -> DrawableRes.flow_package_150g
                200 -> DrawableRes.flow_package_200g
                365 -> DrawableRes.flow_package_365g
                400 -> DrawableRes.flow_package_400g
                else -> DrawableRes.flow_package_2g
            }
        }
        "unlimitedYear" -> DrawableRes.flow_package_unlimited_year
        else -> DrawableRes.flow_package_2g
    }
}

/**
 * Takes the first two characters of the formatted size; strings shorter than two characters give
 * an empty string.
 */
fun Double.getSizeLeadingPart(): String {
    val sizeString = TPTransformUtils.getSizeStringFromMB(this)
    return if (sizeString.length >= 2) {
        sizeString.take(2)
    } else {
        return ""
    }
}

/**
 * Takes the last two characters of the same formatted string, so for strings under four characters
 * the leading and trailing parts overlap.
 */
fun Double.getSizeTrailingPart(): String {
    val sizeString = TPTransformUtils.getSizeStringFromMB(this)
    return if (sizeString.length >= 2) {
        sizeString.substring(sizeString.length - 2, sizeString.length)
    } else {
        return ""
    }
}


/**
 * Splits the first eight characters into groups of 4, 2 and 2 to fill the format's three
 * arguments. Characters after the eighth are ignored, and shorter input returns an empty string.
 */
fun formatDateRange(context: Context, date: String): String {
    if (date.length < 8) return ""
    return context.getString(StringRes.date_year_month_day_format,
            date.subSequence(0, 4),
            date.subSequence(4, 6),
            date.subSequence(6, 8))
}

/**
 * Returns true once the tips dialog is shown for a card with any active package, so the caller can
 * tell whether it was handled.
 */
fun showFlowCardDialog(context: Context, cloudDeviceID: String, fragmentManager: FragmentManager): Boolean {
    val use = FlowCardCache.getInstance().getInUseCard(cloudDeviceID)
    if (use.hasAnyActivePackage()) {
        CommonHelper.showTipsDialog(context, fragmentManager, use.getCardTitle(context))
        return true
    }
    return false
}

/**
 * Only product 128 with a non-empty first device ID is checked. The cloud storage entry for that
 * device counts as active when its state is 4 or 1.
 */
fun isStorageServiceActive(orderInfo: CloudStorageOrderBean): Boolean {
    if (orderInfo.productID != 128) return false
    if (orderInfo.deviceIDs.isEmpty() || TextUtils.isEmpty(orderInfo.deviceIDs[0])) return false
    val ds = ServiceHub.devInfoService.getDeviceInfo(orderInfo.deviceIDs[0], -1, 0)
    // The service instance is looked up by its route path on every call.
    val serviceService = ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
    val cloudServiceInfoBean = serviceService.findCloudStorageInfo(ds!!.getCloudDeviceID(), 0)
    return cloudServiceInfoBean != null && (cloudServiceInfoBean.state == 4 || cloudServiceInfoBean.state == 1)
}
