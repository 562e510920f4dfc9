/*
 * Declares the cloud storage, flow card and push operations that other modules reach through
 * ARouter without depending on the implementation. Navigation methods take an Activity, and
 * sometimes a Fragment, to open a page. Synchronous getters return nullable beans. Requests report
 * back through a lambda with an error code or through a ResponseHandler, and they are bound either
 * to a CoroutineScope or to a tag string. Default bodies route startDalraNiaPage and startPage to
 * openCloudPlanList and startCloudServicePage to gotoCloudStorageDetail with isLandscape false.
 * showPermissionDialog does nothing unless the activity is a CommonBaseActivity.
 */
package com.jaltatia.tpserviceexportmodule.service

import android.app.Activity
import android.content.Context
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.bean.CloudShopPageConfig
import com.jaltatia.tplibcomm.bean.FlowCardShopConfig
import com.jaltatia.tplibcomm.bean.SmartCloudStorageConfig
import com.jaltatia.tplibcomm.bean.SupportDiscountConfig
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID
import com.jaltatia.tpserviceexportmodule.bean.FlowCardRemainStatusBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Extends IProvider, so ARouter supplies the implementation and calls its init(Context) when the
 * implementation is created.
 */
interface ServiceService : IProvider{

    companion object{
        /**
         * This resolves to "ServiceService". It is the default tag of
         * pelreRexReqGetPushEnableStatus, so renaming the interface changes that tag.
         */
        val TAG = ServiceService::class.java.simpleName
    }

    fun openFlowCardShop(context: Activity, source: Int)

    /**
     * Takes no device argument, unlike the per-device lookups further down. Callers must handle a
     * null result.
     */
    fun getCloudStorageServiceInfo(): CloudStorageServiceInfo?

    fun getCloudNotificationInfo(): CloudNotificationServiceInfo?

    fun findFlowCardByDevId(deviceId: String): FlowCardInfoBean?

    fun getFlowCardPrice(info: FlowCardInfoBean): Pair<Int?, String?>

    fun checkCloudPermission(context: Context, deviceId: String, manager: FragmentManager): Boolean

    /**
     * The caller must already hold a CloudStorageServiceInfo for this device, for example one
     * delivered by a storage service request.
     */
    fun openCloudStorageService(context: Activity, deviceId: String, channel: Int, serviceInfo: CloudStorageServiceInfo)
    fun gotoCloudPlanDetail(context: Activity, source: Int)
    /**
     * Has the same parameter list as gotoCloudStorageBuy, so switching a call site between the two
     * only changes the method name.
     */
    fun gotoCloudStorageUpgrade(context: Activity, deviceId: String, channelId: Int, sceneType: Int, isOverlaid: Boolean)

    fun gotoCloudStorageBuy(context: Activity, deviceId: String, channelId: Int, sceneType: Int, isOverlaid: Boolean)

    /**
     * The default startCloudServicePage calls this with isLandscape false.
     */
    fun gotoCloudStorageDetail(context: Activity, devId: String, channelId: Int, isLandscape: Boolean)

    fun finishCloudActivity(context: Activity)

    fun setCloudDebugMode(isDebug: Boolean)

    fun getFlowCardRemainStatus(info: FlowCardInfoBean): FlowCardRemainStatusBean?

    fun setCloudShopPageConfig(config: CloudShopPageConfig)

    fun setSmartCloudStorageConfig(config: SmartCloudStorageConfig)

    fun setFlowCardShopConfig(config: FlowCardShopConfig)

    /**
     * This method, clearCloudLoginState and onAccountLogout are separate entry points. Calling one
     * does not, through this interface, call the others.
     */
    fun clearCloudCache()

    fun clearCloudLoginState()

    /** Drops what the signed-out account's cloud services left cached. */
    fun onAccountLogout()

    /**
     * Pairs with releaseCloudService. It is separate from IProvider's init(Context), which ARouter
     * calls on its own.
     */
    fun initCloudService()

    fun releaseCloudService()

    /**
     * Returns a nullable string, so callers need their own fallback text.
     */
    fun getCloudDeviceText(deviceId: String, channelId: Int, sceneType: Int): String?

    fun cloudReqGetFlowCardInfo(scope: CoroutineScope, devID: String, callback: ((errCode: Int, flowCardList: ArrayList<FlowCardInfoBean>?) -> Unit)? = null)
    /** The card of the list in the given use status (its useStatus), or an empty card. */
    fun getFlowCardByStatus(cards: List<FlowCardInfoBean>?, status: String): FlowCardInfoBean =
        cards?.firstOrNull { it.useStatus == status } ?: FlowCardInfoBean()

    /**
     * The callback parameters are unnamed: an Int, a String and a Boolean, in that order.
     */
    fun cloudReqFlowCardStatus(scope: CoroutineScope, callback: (Int, String, Boolean) -> Unit)

    /**
     * The callback carries only an error code, so no plan list is passed back through it.
     */
    fun cloudReqCloudPlanList(scope: CoroutineScope, callback: (errCode: Int) -> Unit)

    fun gotoCloudLogin(context: Activity, devId: String, channelId: Int)

    /**
     * defValue is an Int? here and also in getCloudLongValue, so the Long getter receives its
     * default as an Int.
     */
    fun getCloudIntValue(key: Int, decryptKey: String, defValue: Int?): Int

    fun getCloudLongValue(key: Int, decryptKey: String, defValue: Int?): Long

    fun cloudReqCloudIntStatus(scope: CoroutineScope, key: Int, callback: (errCode: Int) -> Unit)

    fun cloudReqCloudLongValue(scope: CoroutineScope, callback: (errCode: Int, value: Long) -> Unit)

    /**
     * thirdType goes with isThirdPlatform; both are passed even when isThirdPlatform is false.
     */
    fun gotoCloudDevicePage(context: Activity, devId: String, channelId: Int, uuid: String, isThirdPlatform: Boolean, thirdType: String)
    fun gotoCloudWebPage(context: Activity, devId: String, channelId: Int, uuid: String, afterLoginUrl: String)

    /**
     * dayTs is an Int, so the day timestamp must fit in 32 bits.
     */
    fun gotoCloudRecordPage(context: Activity, devId: String, channelId: Int, dayTs: Int, calendarFlag: Boolean)

    fun cloudReqCloudStorageUpdate(scope: CoroutineScope, devID: String, channel: Int, callback: ResponseHandler<CloudStorageServiceInfo?>)

    /**
     * Unlike its neighbours, it accepts a null handler and returns Any?, so a caller that passes
     * null can use the returned value instead.
     */
    fun cloudReqSuspendStatus(scope: CoroutineScope, devID: String, channel: Int, callback: ResponseHandler<CloudStorageServiceInfo?>?): Any?

    fun cloudReqRenewCloud(scope: CoroutineScope, devID: String, channel: Int, callback: ResponseHandler<String?>)

    /**
     * The callback receives a single Int and no result payload.
     */
    fun cloudReqCloudPayResult(scope: CoroutineScope, packageID: String, devID: String, msg: String, callback: (Int) -> Unit)

    fun gotoCloudOrderPage(context: Activity, devId: String, channelId: Int, packageID: String, isOverlaid: Boolean)

    /**
     * isPlay defaults to false, so Java callers, which get no default arguments, must pass it
     * explicitly.
     */
    fun startPelreRexServiceActivity(context: Activity, fragment: Fragment, devId: String, channel: Int, replaceFlag: Boolean, isPlay: Boolean = false)

    /**
     * Same default as startPelreRexServiceActivity: isPlay is false when omitted.
     */
    fun startCloudServiceActivity(context: Activity, fragment: Fragment, devId: String, channel: Int, replaceFlag: Boolean, isPlay: Boolean = false)

    fun gotoCloudOrderDetail(context: Activity, devId: String, channelId: Int)

    /**
     * Both the delivered list and each of its entries may be null.
     */
    fun cloudReqFlowCardList(scope: CoroutineScope, callback: ResponseHandler<ArrayList<String?>?>)

    /**
     * This request and the other tag-taking requests receive a tag string instead of a CoroutineScope
     * argument.
     */
    fun cloudReqDeviceStorage(devID: String, channel: Int, size: Int, callback: ResponseHandler<Int?>, tag: String)

    /**
     * This is one of the tag-taking requests; the tag takes the place of a CoroutineScope.
     */
    fun cloudReqPushMobileStatus(deviceID: String, channelID: Int, mobile: String, utcFlag: Boolean, callback: ResponseHandler<Int?>, tag: String)

    fun cloudReqStorageServiceInfo(scope: CoroutineScope, deviceID: String, manageType: Int, callback: ResponseHandler<CloudStorageServiceInfo?>?)

    fun cloudReqPushMobile(deviceId: String, channelId: Int, callback: ResponseHandler<CloudPushMobileBean?>, tag: String)

    fun gotoCloudFeatureDetail(context: Activity, devId: String, channelId: Int, isLandscape: Boolean)

    /**
     * Delivers the same Pair<Boolean, Boolean> shape as pelreRexReqGetPushEnableStatus, so the set
     * and get results can share handling code.
     */
    fun cloudReqSetPushEnable(deviceID: String, channelID: Int, enable: Boolean, iOTFlag: Boolean, callback: ResponseHandler<Pair<Boolean, Boolean>?>, tag: String)

    fun startFlowCardFragment(context: Activity, fragment: Fragment, devID: String, chnID: Int, setPortrait: Boolean)
    /**
     * When the tag is omitted, it defaults to TAG from the companion.
     */
    fun pelreRexReqGetPushEnableStatus(deviceID: String, channelID: Int, callback: ResponseHandler<Pair<Boolean, Boolean>?>, tag: String = TAG)

    fun gotoCloudDeviceSettings(context: Activity, devId: String, channelId: Int, isLandscape: Boolean)

    fun gotoCloudPushSettings(context: Activity, isLandscape: Boolean, deviceID: String)

    /**
     * Its last argument is a permission string instead of the tag used by similar order requests.
     */
    fun cloudReqUpgradeOrder(deviceID: String, channelID: Int, packageID: String, productID: String, payType: Int, callback: ResponseHandler<String?>, permission: String)

    fun isCloudSupported(deviceID: String): Boolean

    fun isCloudDevice(deviceID: String): Boolean

    /** Whether the device's cloud storage entry is withheld: its SIM card holds only data packages. */
    fun isCloudStorageDisabled(cloudDeviceID: String): Boolean

    /**
     * Takes a channel, whereas isCloudSupported and isCloudDevice take only a device ID.
     */
    fun isCloudStorageEnabled(deviceID: String, channelID: Int): Boolean

    fun cloudReqAccountDimensionPush(scope: CoroutineScope, callback: (errCode: Int, bean: CloudAccountDimensionPushBean?) -> Unit)

    /**
     * Each result entry carries its device ID, so results can be matched back to deviceList
     * entries without relying on order.
     */
    fun cloudReqBatchFlowCard(scope: CoroutineScope, deviceList: ArrayList<String>, callback: (errCode: Int, flowCardInfoList: ArrayList<FlowCardInfoBeanWithDevID>?) -> Unit)

    fun openCloudSupport(context: Activity)

    /**
     * Each devList entry pairs a device ID with a channel. The orders and renewals are passed as
     * strings.
     */
    fun cloudReqBatchOrder(scope: CoroutineScope, devList: ArrayList<Pair<String, Int>>, orderList: String, renewList: String, callback: ResponseHandler<String?>)

    fun setSupportDiscountConfig(config: SupportDiscountConfig)

    /**
     * extReqStr is sent along with the order parameters; cloudReqCloudServiceInfo takes the same
     * kind of value.
     */
    fun cloudReqCloudStorageOrder(deviceID: String, channelID: Int, productID: String, payType: Int, callback: ResponseHandler<String?>, extReqStr: String)

    fun cloudReqCloudServiceInfo(callback: ResponseHandler<CloudStorageServiceInfo?>, extReqStr: String)

    fun getCloudStorageOrder(): CloudStorageOrderBean?

    fun gotoCloudUsageDetail(activity: Activity, deviceID: Int, deviceType: Int)
    /**
     * These page openers identify a device by deviceID plus deviceType instead of a channel ID.
     */
    fun gotoCloudPayPage(activity: Activity, deviceID: String, deviceType: Int, iccID: String)
    fun openCloudSettings(activity: Activity, fragment: Fragment)
    fun openCloudHelp(activity: Activity)
    fun openCloudPlanList(activity: Activity)
    fun gotoCloudSetting(activity: Activity, deviceID: String, deviceType: Int, showToolbar: Boolean,)
    /**
     * bundleId is passed before the device fields.
     */
    fun gotoCloudFlowCard(activity: Activity, bundleId: Int, deviceId: String, deviceType: Int)
    fun gotoCloudPayment(activity: Activity, deviceID: String, deviceType: Int)
    /**
     * Takes both deviceID and a separate cloudDeviceID. The cloudDeviceID form is the one
     * isCloudStorageDisabled accepts.
     */
    fun startCloudStorageFragment(fragment: Fragment, deviceID: String, deviceType: Int, cloudDeviceID: String, hasSDCardRecord: Boolean, isFlowCard: Boolean)
    fun startCloudWebFragment(activity: Activity, fragment: Fragment, deviceID: String, deviceType: Int)
    fun startCloudDeviceFragment(activity: Activity, fragment: Fragment, deviceID: String, deviceType: Int, shareDeviceType: Int, isFlowCard: Boolean)
    /**
     * findCloudStorageInfo, getCloudStorageInfo and getCloudStorageServiceByDev all take a device
     * and channel and return a nullable CloudStorageServiceInfo.
     */
    fun findCloudStorageInfo(deviceID: String, channelId: Int,): CloudStorageServiceInfo?
    fun isCloudStorageOpened(deviceId: String, channelId: Int): Boolean
    fun getCloudStorageInfo(deviceID: String, channelID: Int): CloudStorageServiceInfo?
    fun cloudReqVerifyAccountPushMobile(scope: CoroutineScope, pushMobile: String, verificationCode: String, pushType: Int, callback: ResponseHandler<String?>)
    /**
     * The callback receives an error code together with a service info that may be null.
     */
    fun cloudReqCloudStorageDetail(scope: CoroutineScope, callback: (Int, CloudStorageServiceInfo?) -> Unit)
    /**
     * serviceType selects the service kind, and the tag labels the request.
     */
    fun cloudReqCloudStorageInfoByDev(deviceID: String, channelId: Int, serviceType: Int, callback: ResponseHandler<CloudStorageServiceInfo?>, tag: String)
    /**
     * Takes no callback. The returned Job is the caller's only handle on the request and can be
     * used to cancel it or wait for it.
     */
    fun cloudStorageReqGetDeviceServiceInfo(coroutineScope: CoroutineScope, deviceID: String, channelID: Int, listType: Int): Job
    /**
     * The handler may be null when the caller does not need the result.
     */
    fun cloudReqStorageServiceList(coroutineScope: CoroutineScope, deviceID: String, channelID: Int, callback: ResponseHandler<CloudStorageServiceInfo?>?)
    fun getCloudStorageServiceByDev(deviceID: String, channelId: Int): CloudStorageServiceInfo?
    fun findFlowCardInfo(infoList: ArrayList<FlowCardInfoBean>, useStatus: String): FlowCardInfoBean?
    /** Whether a card swipe starts a recording under the cloud plan (the app config's cloudMealCardConfig). */
    fun setCloudMealCardTrigger(isCardTrigger: Boolean)

    /** Opens the cloud plans, where the smart cloud service is bought. */
    fun startDalraNiaPage(activity: Activity) = openCloudPlanList(activity)

    /** Opens the cloud service page of a device's channel. */
    fun startCloudServicePage(activity: Activity, deviceId: String, channelId: Int) =
        gotoCloudStorageDetail(activity, deviceId, channelId, false)

    /** Opens the service's own page, the cloud plans. */
    fun startPage(activity: Activity, tag: String) = openCloudPlanList(activity)

    /** Tells that a permission was denied and offers the app's settings. */
    fun showPermissionDialog(activity: Activity) {
        (activity as? CommonBaseActivity<*>)?.showPermissionDialog(null)
    }
}
