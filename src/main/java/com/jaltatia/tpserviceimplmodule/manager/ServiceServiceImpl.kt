/*
 * Routes the app's cloud-storage, flow-card, coupon and push-notification requests to the
 * managers, helper functions and activities that carry them out. The class has no fields, so every
 * call reads or writes shared singletons such as FlowCardCache, ServiceHub, CouponManager and the
 * share managers. Navigation methods start an activity, and the setters copy remote config values
 * into ServiceHub flags. Request methods pass the caller's CoroutineScope, callback and tag
 * through unchanged. Only cloudReqCloudStorageUpdate and cloudStorageReqGetDeviceServiceInfo do
 * their own work: each reads device info and issues one service-info request per channel where the
 * device needs it.
 */
package com.jaltatia.tpserviceimplmodule.manager

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.coupon.CouponManager
import app.flow.FlowCardInfoViewModel
import app.flowcard2.FlowCardCache
import app.flowcard2.cloudBatchReqGetFlowCardInfos
import app.flowcard2.cloudReqGetFlowCardInfo
import app.flowcard2.findByUseStatus
import app.flowcard2.showFlowCardDialog
import app.flowcard3.ApiVersion
import app.flowcard3.ConfigMode
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub

import callbacks.ResponseHandler

import cloudstorage.PelreRexServiceManagerImpl
import cloudstorage.CloudNotificationManager
import cloudstorage.CloudOrderManager
import cloudstorage.DalraNiaServiceManager
import cloudstorage.CloudStorageServiceManagerImpl
import cloudstorage.CompanyShareServiceManager
import cloudstorage.PaidShareServiceManagerImpl

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.app.BaseApplication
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
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexServiceActivity
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderServiceActivity
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaServiceActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageCouponActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardServiceActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardStatusListActivity
import com.jaltatia.tpserviceimplmodule.order.OrderActivity
import com.jaltatia.tpserviceimplmodule.order.VideoUploadSettingActivity
import com.jaltatia.tpserviceimplmodule.share.ShareServiceActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

@Route(path = "/Service/ServiceService")
class ServiceServiceImpl : ServiceService {
    /**
     * Left empty; since the class holds no state, no setup call has to come before the other
     * methods.
     */
    override fun init(context: Context) {}
    /**
     * Answers from FlowCardCache alone, so the result reflects whatever flow cards are cached for
     * that cloud device ID at the time of the call.
     */
    override fun isCloudDevice(cloudDeviceID: String): Boolean = FlowCardCache.instance.hasOnlyFlowPackages(cloudDeviceID)

    /**
     * Returns exactly isCloudDevice, so the two answers always agree for the same ID.
     */
    override fun isCloudStorageDisabled(cloudDeviceID: String): Boolean = isCloudDevice(cloudDeviceID)

    override fun isCloudSupported(cloudDeviceID: String): Boolean = FlowCardCache.instance.isCardUsable(cloudDeviceID)

    /**
     * Here the device ID is an Int, while the other navigation methods take a String ID.
     */
    override fun gotoCloudUsageDetail(activity: Activity, deviceID: Int, deviceType: Int) {
        OrderActivity.startOrder(activity, deviceID, deviceType)
    }

    override fun gotoCloudLogin(activity: Activity, deviceID: String, deviceType: Int) {
        CloudServiceActivity.launch(activity, deviceID, deviceType)
    }

    override fun gotoCloudStorageDetail(activity: Activity, deviceID: String, deviceType: Int, isShared: Boolean) {
        ShareServiceActivity.launchWithExpiredInfo(activity, deviceID, deviceType, isShared)
    }

    override fun gotoCloudStorageBuy(activity: Activity, deviceID: String, deviceType: Int, shareDeviceType: Int, isFlowCard: Boolean) {
        ShareServiceActivity.launchWithDevice(activity, deviceID, deviceType, shareDeviceType, isFlowCard)
    }

    override fun gotoCloudPlanDetail(activity: Activity, deviceType: Int) {
        ShareServiceActivity.launchByServiceType(activity, deviceType)
    }

    /**
     * Opens the flow-card service screen for a result without an ICCID; gotoCloudPayPage below is
     * the variant that passes one.
     */
    override fun gotoCloudOrderPage(
        activity: Activity,
        deviceID: String,
        deviceType: Int,
        cloudDeviceID: String,
        isFlowCard: Boolean,
    ) {
        FlowCardServiceActivity.startForResultWithoutIccId(activity, deviceID, deviceType, cloudDeviceID, isFlowCard)
    }

    /**
     * The ICCID is passed as given, and the meal screen is opened for a result.
     */
    override fun gotoCloudPayPage(activity: Activity, deviceID: String, deviceType: Int, iccID: String) {
        MealSelectActivity.launchFlowCardForResult(activity, deviceID, deviceType, iccID)
    }

    /**
     * The isSales and supplierType values go through to the meal screen unchanged;
     * gotoCloudWebPage below passes supplierType without isSales.
     */
    override fun gotoCloudDevicePage(
        activity: Activity,
        deviceID: String,
        deviceType: Int,
        iccID: String,
        isSales: Boolean,
        supplierType: String,
    ) {
        MealSelectActivity.launchFlowCardWithIgnore(activity, deviceID, deviceType, iccID, isSales, supplierType)
    }

    override fun gotoCloudWebPage(
        activity: Activity,
        deviceID: String,
        deviceType: Int,
        iccID: String,
        supplierType: String,
    ) {
        MealSelectActivity.launchFlowCardWithSupplier(activity, deviceID, deviceType, iccID, supplierType)
    }

    override fun gotoCloudPushSettings(activity: Activity, show: Boolean, cloudDeviceID: String) {
        FlowCardStatusListActivity.start(activity, show, cloudDeviceID)
    }

    override fun openCloudSettings(activity: Activity, fragment: Fragment) {
        CloudReminderServiceActivity.startFromFragment(activity, fragment)
    }

    override fun openCloudHelp(activity: Activity) {
        DalraNiaServiceActivity.start(activity)
    }

    override fun openCloudSupport(activity: Activity) {
        DalraNiaServiceActivity.start(activity, true)
    }

    override fun openCloudPlanList(activity: Activity) {
        CloudReminderServiceActivity.start(activity)
    }

    override fun openFlowCardShop(activity: Activity, position: Int) {
        ShareServiceActivity.launchForResult(activity, position)
    }

    override fun gotoCloudSetting(
        activity: Activity,
        deviceID: String,
        deviceType: Int,
        showToolbar: Boolean,
    ) {
        // The Boolean becomes the tab argument: true passes 1 and false passes 0.
        CloudServiceActivity.launchWithTabFromActivity(activity, deviceID, deviceType, if (showToolbar) 1 else 0)
    }

    override fun gotoCloudFlowCard(activity: Activity, bundleId: Int, deviceId: String, deviceType: Int) {
        CloudStorageCouponActivity.startWithCoupon(activity, bundleId, deviceId, deviceType)
    }

    override fun gotoCloudDeviceSettings(activity: Activity, deviceID: String, deviceType: Int, show: Boolean) {
        CloudServiceActivity.launchWithAutoProbation(activity, deviceID, deviceType, show)
    }

    override fun gotoCloudRecordPage(activity: Activity, deviceID: String, deviceType: Int, shareDeviceType: Int, show: Boolean) {
        ShareServiceActivity.launchForResultWithDevice(activity, deviceID, deviceType, shareDeviceType, show)
    }

    override fun gotoCloudOrderDetail(activity: Activity, deviceID: String, deviceType: Int) {
        CloudServiceActivity.launchTryService(activity, deviceID, deviceType)
    }

    override fun gotoCloudFeatureDetail(activity: Activity, deviceID: String, deviceType: Int, isFlowCard: Boolean) {
        PelreRexServiceActivity.launchWithDevice(activity, deviceID, deviceType, isFlowCard)
    }

    override fun gotoCloudPayment(activity: Activity, deviceID: String, deviceType: Int) {
        CloudServiceActivity.launchUpgrade(activity, deviceID, deviceType)
    }

    override fun gotoCloudStorageUpgrade(activity: Activity, deviceID: String, deviceType: Int, shareDeviceType: Int, isFlowCard: Boolean) {
        MealSelectActivity.launchWithAutoFinish(activity, deviceID, deviceType, shareDeviceType, isFlowCard)
    }

    /**
     * The activity passed in is not finished. It is used to launch the meal selection screen with
     * fixed arguments instead of a device's ID and type.
     */
    override fun finishCloudActivity(activity: Activity) {
        MealSelectActivity.launchWithDevice(activity, "", -1, 16)
    }

    override fun startCloudStorageFragment(fragment: Fragment, deviceID: String, deviceType: Int, cloudDeviceID: String, hasSDCardRecord: Boolean, isFlowCard: Boolean) {
        FlowCardServiceActivity.startFromFragment(fragment, deviceID, deviceType, cloudDeviceID, hasSDCardRecord, isFlowCard)
    }

    override fun startFlowCardFragment(activity: Activity, fragment: Fragment, deviceID: String, deviceType: Int, isCloud: Boolean) {
        // Same Boolean-to-tab mapping as gotoCloudSetting, true gives 1 and false gives 0, but
        // launched from a fragment.
        CloudServiceActivity.launchWithTabFromFragment(activity, fragment, deviceID, deviceType, if (isCloud) 1 else 0)
    }

    override fun startPelreRexServiceActivity(activity: Activity, fragment: Fragment, deviceID: String, deviceType: Int, isFlowCard: Boolean, isRead: Boolean) {
        PelreRexServiceActivity.launchFromFragment(activity, fragment, deviceID, deviceType, isFlowCard, isRead)
    }

    override fun startCloudWebFragment(activity: Activity, fragment: Fragment, deviceID: String, deviceType: Int) {
        CloudServiceActivity.launchUpgradeFromFragment(activity, fragment, deviceID, deviceType)
    }

    override fun startCloudServiceActivity(activity: Activity, fragment: Fragment, deviceID: String, deviceType: Int, isFlowCard: Boolean, isRead: Boolean) {
        CloudServiceActivity.launchFromFragment(activity, fragment, deviceID, deviceType, isFlowCard, isRead)
    }

    override fun startCloudDeviceFragment(activity: Activity, fragment: Fragment, deviceID: String, deviceType: Int, shareDeviceType: Int, isFlowCard: Boolean) {
        MealSelectActivity.launchFromFragment(activity, fragment, deviceID, deviceType, shareDeviceType, isFlowCard)
    }

    override fun openCloudStorageService(activity: Activity, deviceID: String, deviceType: Int, serviceInfo: CloudStorageServiceInfo) {
        VideoUploadSettingActivity.start(activity, deviceID, deviceType, serviceInfo)
    }

    /**
     * Clears the FlowCardCache singleton, the same step that onAccountLogout takes.
     */
    override fun initCloudService() {
        FlowCardCache.clearInstance()
    }

    /**
     * Sends a company-share valid-devices request. ValidDevicesCallback only logs the outcome, so
     * nothing is returned to the caller.
     */
    override fun releaseCloudService() {
        CompanyShareServiceManager.requestValidDevices(ValidDevicesCallback())
    }

    /**
     * Requests the current company-share service. ShareServiceInfoCallback only logs whether it
     * worked.
     */
    override fun clearCloudCache() {
        CompanyShareServiceManager.requestCurService(ShareServiceInfoCallback())
    }

    override fun clearCloudLoginState() {
        PaidShareServiceManagerImpl.refreshServiceInfoForDevices()
    }

    /** The flow cards are the account's; the other managers clear themselves through their login listeners. */
    override fun onAccountLogout() {
        FlowCardCache.clearInstance()
    }

    /**
     * Passes through whatever CloudStorageServiceManagerImpl returns for this device and channel,
     * including null.
     */
    override fun findCloudStorageInfo(
        deviceID: String,
        channelId: Int,
    ): CloudStorageServiceInfo? {
        return CloudStorageServiceManagerImpl.getServiceInfo(deviceID, channelId)
    }

    /**
     * Returns the card FlowCardCache reports as in use for that cloud device, or null.
     */
    override fun findFlowCardByDevId(cloudDeviceID: String): FlowCardInfoBean? = FlowCardCache.instance.getInUseCard(cloudDeviceID)

    override fun isCloudStorageEnabled(cloudDeviceID: String, channelId: Int): Boolean = CloudServiceHelper.shouldShowCloudEntrance(cloudDeviceID, channelId)

    override fun isCloudStorageOpened(deviceId: String, channelId: Int): Boolean = CompanyShareServiceManager.isValidDevice(deviceId, channelId)

    /**
     * A null channelID is passed through to CouponManager unchanged, not replaced with a default
     * channel.
     */
    override fun getCloudIntValue(dataType: Int, deviceId: String, channelID: Int?): Int = CouponManager.instance.sumDiscountAmount(dataType, deviceId, channelID)

    override fun getCloudLongValue(dataType: Int, deviceId: String, channelID: Int?): Long = CouponManager.instance.getDaysUntilEarliestExpire(dataType, deviceId, channelID)

    /**
     * Reads per-device paid-share info. The two getters below take no device and read the single
     * serviceInfo held by the company-share and notification managers.
     */
    override fun getCloudStorageInfo(deviceID: String, channelID: Int): CloudStorageServiceInfo? = PaidShareServiceManagerImpl.getServiceInfo(deviceID, channelID)

    override fun getCloudStorageServiceInfo(): CloudStorageServiceInfo? = CompanyShareServiceManager.serviceInfo

    override fun getCloudNotificationInfo(): CloudNotificationServiceInfo? = CloudNotificationManager.serviceInfo

    override fun setCloudDebugMode(debug: Boolean) {
        ServiceHub.devMode = debug
    }

    /**
     * Only a config value of exactly 1 turns primary or loaded on; 0 or any other number turns
     * them off.
     */
    override fun setCloudShopPageConfig(cloudShopPageConfig: CloudShopPageConfig) {
        ServiceHub.run {
            primary = cloudShopPageConfig.supportAI == 1
            loaded = cloudShopPageConfig.supportAnnualSubscription == 1
            // The product IDs are cleared first, so each config replaces the earlier set instead
            // of adding to it. A null removeProductIds leaves the set empty.
            pendingIds.clear()
            cloudShopPageConfig.removeProductIds?.forEach {
                val productId = it.toIntSafe()
                // Entries whose toIntSafe value is not positive are dropped. For example, "12"
                // adds 12, while "0" or "-3" adds nothing.
                if (productId > 0) {
                    pendingIds.add(productId)
                }
            }
        }
    }

    override fun setSmartCloudStorageConfig(config: SmartCloudStorageConfig) {
        // A pickIndex of 1 selects SMART; every other value, 0 included, falls back to COMMON.
        ServiceHub.streamType = when(config.pickIndex) {
            1 -> ConfigMode.SMART
            else -> ConfigMode.COMMON
        }
    }

    /**
     * As with the shop config, each flag is true only when its config value is exactly 1.
     */
    override fun setSupportDiscountConfig(config: SupportDiscountConfig) {
        ServiceHub.run {
            cached = config.holidayEnable == 1
            forced = config.purchaseEnable == 1
        }
    }

    override fun setCloudMealCardTrigger(isCardTrigger: Boolean) {
        ServiceHub.secondary = isCardTrigger
    }

    override fun setFlowCardShopConfig(config: FlowCardShopConfig) {
        ServiceHub.run {
            // A pageType that matches neither ApiVersion value gives -1. The default URL treats -1
            // like 0, so it picks the rechargelistv3 path; only 1 picks v4.
            tabIndex =
                when(config.pageType) {
                    ApiVersion.VERSION_0.value -> 0
                    ApiVersion.VERSION_1.value -> 1
                    else -> -1
                }
            // tabIndex is assigned first because the default URL below reads ServiceHub.tabIndex;
            // swapping the two assignments would build the URL from the previous config's value.
            url = urlOrDefault(config.shopUrl) {
                "${CloudServiceHelper.getShopUrl()}${if (ServiceHub.tabIndex == 1) "/flowcard/rechargelistv4" else "/flowcard/rechargelistv3"}"
            }
        }
    }

    override fun getFlowCardRemainStatus(infoBean: FlowCardInfoBean): FlowCardRemainStatusBean =
        FlowCardInfoViewModel.getRemainStatus(infoBean)

    /**
     * The remain status is computed from the bean and then turned into the returned Int/String
     * pair using the application context, not a caller's context.
     */
    override fun getFlowCardPrice(
        infoBean: FlowCardInfoBean,
    ): Pair<Int, String> {
        // Companion.run brings getRemainStatusLabel and getRemainStatus into scope. Because run is
        // inline, the return inside it leaves getFlowCardPrice.
        FlowCardInfoViewModel.Companion.run {
            return getRemainStatusLabel(
                BaseApplication.getContext(),
                getRemainStatus(infoBean),
            )
        }
    }

    /**
     * This and the following scope-taking requests launch nothing here. They hand the caller's
     * scope to the manager, and results come back through the callback.
     */
    override fun cloudReqAccountDimensionPush(scope: CoroutineScope, callback: (Int, CloudAccountDimensionPushBean?) -> Unit) {
        PelreRexServiceManagerImpl.queryAccountDimensionPush(scope, callback)
    }

    override fun cloudReqBatchFlowCard(scope: CoroutineScope, cloudDeviceIDList: ArrayList<String>, callback: (Int, ArrayList<FlowCardInfoBeanWithDevID>?) -> Unit) {
        cloudBatchReqGetFlowCardInfos(scope, cloudDeviceIDList, callback)
    }

    /**
     * Each pair in deviceInfoList is passed as given, together with the one mobile number and
     * verification code shared by all of them.
     */
    override fun cloudReqBatchOrder(scope: CoroutineScope, deviceInfoList: ArrayList<Pair<String, Int>>, pushMobile: String, verificationCode: String, callback: ResponseHandler<String?>) {
        PelreRexServiceManagerImpl.submitDevicePushVerification(scope, deviceInfoList, pushMobile, verificationCode, callback)
    }

    override fun cloudReqVerifyAccountPushMobile(scope: CoroutineScope, pushMobile: String, verificationCode: String, pushType: Int, callback: ResponseHandler<String?>) {
        PelreRexServiceManagerImpl.verifyAccountPushMobile(scope, pushMobile, verificationCode, pushType, callback)
    }

    /**
     * The cast keeps the call on CouponManager's own fetchCouponsInScope. The result comes
     * back as a single Int through the callback.
     */
    override fun cloudReqCloudIntStatus(scope: CoroutineScope, dataType: Int, callback: (Int) -> Unit) {
        (CouponManager.instance as CouponManager).fetchCouponsInScope(scope, dataType, callback)
    }

    override fun cloudReqCloudLongValue(scope: CoroutineScope, callback: (Int, Long) -> Unit) {
        DalraNiaServiceManager.requestToBeClearedDays(scope, callback)
    }

    override fun cloudReqCloudPayResult(scope: CoroutineScope, iccId: String, deviceId: String, deviceName: String, callback: (Int) -> Unit) {
        CloudOrderManager.activateFreeTrial(scope, iccId, deviceId, deviceName, callback)
    }

    override fun cloudReqCloudPlanList(scope: CoroutineScope, callback: (Int) -> Unit) {
        CloudNotificationManager.requestServiceInfo(scope, callback)
    }

    /**
     * The tag goes through to CompanyShareServiceManager together with the caller's handler,
     * unlike clearCloudCache, which uses the logging-only callback.
     */
    override fun cloudReqCloudServiceInfo(callback: ResponseHandler<CloudStorageServiceInfo?>, tag: String) {
        CompanyShareServiceManager.requestCurService(callback, tag)
    }

    override fun cloudReqCloudStorageDetail(scope: CoroutineScope, callback: (Int, CloudStorageServiceInfo?) -> Unit) {
        DalraNiaServiceManager.requestServiceInfo(scope, callback)
    }

    override fun cloudReqCloudStorageOrder(cloudDeviceID: String, channelId: Int, pushMobile: String, eventType: Int, callback: ResponseHandler<String?>, tag: String) {
        PelreRexServiceManagerImpl.sendPushVerificationCode(cloudDeviceID, channelId, pushMobile, eventType, callback, tag)
    }

    /**
     * The device is looked up with -1 in the middle argument and the channel last. No request is
     * made unless the device supports both cloud storage and multiple sensors.
     */
    override fun cloudReqCloudStorageUpdate(coroutineScope: CoroutineScope, deviceID: String, channelId: Int, callback: ResponseHandler<CloudStorageServiceInfo?>) {
        val devInfo = ServiceHub.devInfoService.getDeviceInfo(deviceID, -1, channelId)
        if (!devInfo!!.isSupportCloudStorage() || !devInfo!!.isSupportMultiSensor()) return
        // Sends one service-info request per channel, all under the device's cloud ID, and hands
        // the same callback to each request.
        devInfo.getChannelList().forEach {
            cloudReqStorageServiceInfo(coroutineScope, devInfo.getCloudDeviceID(), it.getChannelID(), callback)
        }
    }

    override fun cloudReqCloudStorageInfoByDev(deviceID: String, channelId: Int, serviceType: Int, callback: ResponseHandler<CloudStorageServiceInfo?>, tag: String) {
        CloudStorageServiceManagerImpl.requestServiceInfoWithAutoStart(deviceID, channelId, serviceType, callback, tag)
    }

    override fun cloudReqDeviceStorage(deviceID: String, channelId: Int, serviceType: Int, callback: ResponseHandler<Int?>, tag: String) {
        // The handler is cast to the manager's non-null ResponseHandler<Int> parameter type. Type
        // arguments are erased at runtime, so the cast does not look at the Int values.
        CloudStorageServiceManagerImpl.openProbationService(deviceID, channelId, serviceType, callback as ResponseHandler<Int>, tag)
    }

    override fun cloudReqFlowCardList(
        scope: CoroutineScope,
        callback: ResponseHandler<ArrayList<String?>?>,
    ) {
        PelreRexServiceManagerImpl.queryPushMobiles(scope, callback)
    }

    /**
     * Runs on Dispatchers.IO and returns the launched Job, so the caller can cancel or wait for
     * it. No callback is attached, so results go only wherever CloudStorageServiceManagerImpl
     * keeps them.
     */
    override fun cloudStorageReqGetDeviceServiceInfo(coroutineScope: CoroutineScope, deviceID: String, channelID: Int, listType: Int): Job {
        return coroutineScope.launch(Dispatchers.IO) {
            // The supervisor scope is handed to each request. If those requests launch children in
            // it, one failing child does not cancel its siblings, and the Job ends only after they
            // finish.
            supervisorScope {
                val devInfo = ServiceHub.devInfoService.getDeviceInfo(deviceID, channelID, listType)
                // A device without cloud-storage support ends the block with no request.
                if (!devInfo!!.isSupportCloudStorage()) return@supervisorScope
                // A single request for the given channel is made when the device is neither an NVR
                // nor a multi-sensor IPC. For example, a single-sensor IPC gets one request, while
                // an NVR or a multi-sensor IPC gets one request per channel in its channel list.
                if (!devInfo!!.isNVR() && (!devInfo!!.isIPC() || !devInfo!!.isSupportMultiSensor())) {
                    cloudReqStorageServiceInfo(this, devInfo.getCloudDeviceID(), channelID, null)
                } else {
                    devInfo.getChannelList().forEach {
                        cloudReqStorageServiceInfo(this, devInfo.getCloudDeviceID(), it.getChannelID(), null)
                    }
                }
            }
        }
    }

    override fun cloudReqFlowCardStatus(scope: CoroutineScope, callback: (Int, String, Boolean) -> Unit) {
        CloudStorageServiceManagerImpl.loadProbationState(scope, callback)
    }

    override fun cloudReqGetFlowCardInfo(coroutineScope: CoroutineScope, cloudDeviceID: String, callback: ((Int, ArrayList<FlowCardInfoBean>?) -> Unit)?) {
        // The call is made on the scope (the app.flowcard2 extension) because an unqualified call
        // with these arguments would resolve to this member function and recurse into itself.
        coroutineScope.cloudReqGetFlowCardInfo(cloudDeviceID, callback)
    }

    override fun cloudReqPushMobile(cloudDeviceID: String, channelId: Int, callback: ResponseHandler<CloudPushMobileBean?>, tag: String) {
        PelreRexServiceManagerImpl.queryPushMobileConfig(cloudDeviceID, channelId, callback, tag)
    }

    /**
     * The handler is cast the same way as in cloudReqDeviceStorage, and the serviceID and signOut
     * flag go to submitOrder unchanged.
     */
    override fun cloudReqPushMobileStatus(deviceID: String, channelId: Int, serviceID: String, signOut: Boolean, callback: ResponseHandler<Int?>, tag: String) {
        CloudStorageServiceManagerImpl.submitOrder(deviceID, channelId, serviceID, signOut, callback as ResponseHandler<Int>, tag)
    }

    override fun cloudReqRenewCloud(scope: CoroutineScope, pushMobile: String, channelID: Int, callback: ResponseHandler<String?>) {
        PelreRexServiceManagerImpl.sendMobileCode(scope, pushMobile, channelID, callback)
    }

    /**
     * Both switch values are sent in one call, and the handler receives them back as a Pair.
     */
    override fun cloudReqSetPushEnable(deviceID: String, channelId: Int, firstEnable: Boolean, secondEnable: Boolean, callback: ResponseHandler<Pair<Boolean, Boolean>?>, tag: String) {
        PelreRexServiceManagerImpl.updatePushSwitches(deviceID, channelId, firstEnable, secondEnable, callback, tag)
    }

    /**
     * A null callback is allowed here; cloudStorageReqGetDeviceServiceInfo relies on that when it
     * passes null.
     */
    override fun cloudReqStorageServiceInfo(coroutineScope: CoroutineScope, deviceID: String, channelID: Int, callback: ResponseHandler<CloudStorageServiceInfo?>?) {
        CloudStorageServiceManagerImpl.requestServiceInfo(coroutineScope, deviceID, channelID, callback)
    }

    /**
     * Same signature as cloudReqStorageServiceInfo, but it goes to the PelreRex manager instead of
     * the cloud-storage manager.
     */
    override fun cloudReqStorageServiceList(coroutineScope: CoroutineScope, deviceID: String, channelID: Int, callback: ResponseHandler<CloudStorageServiceInfo?>?) {
        PelreRexServiceManagerImpl.requestServiceInfo(coroutineScope, deviceID, channelID, callback)
    }

    /**
     * Unlike the two methods above, this returns the Job that PaidShareServiceManagerImpl gives
     * back, so the caller can cancel that request.
     */
    override fun cloudReqSuspendStatus(coroutineScope: CoroutineScope, deviceID: String, channelID: Int, callback: ResponseHandler<CloudStorageServiceInfo?>?): Job {
        return PaidShareServiceManagerImpl.requestServiceInfo(coroutineScope, deviceID, channelID, callback)
    }

    override fun cloudReqUpgradeOrder(cloudDeviceID: String, channelId: Int, pushMobile: String, verificationCode: String, drawPeriod: Int, callback: ResponseHandler<String?>, tag: String) {
        PelreRexServiceManagerImpl.verifyPushVerificationCode(cloudDeviceID, channelId, pushMobile, verificationCode, drawPeriod, callback, tag)
    }

    override fun pelreRexReqGetPushEnableStatus(deviceID: String, channel: Int, callback: ResponseHandler<Pair<Boolean, Boolean>?>, tag: String) {
        PelreRexServiceManagerImpl.queryPushSwitches(deviceID, channel, callback, tag)
    }

    /**
     * The Boolean comes straight from showFlowCardDialog, which also receives the fragment manager
     * it needs to show the dialog.
     */
    override fun checkCloudPermission(context: Context, cloudDeviceID: String, fragmentManager: FragmentManager): Boolean {
        return showFlowCardDialog(
            context,
            cloudDeviceID,
            fragmentManager
        )
    }

    /**
     * run passes the looked-up device info as this to getChannelDisplayName, along with the device
     * type. The lookup's arguments are passed in the order deviceId, deviceType, channelId.
     */
    override fun getCloudDeviceText(deviceId: String, deviceType: Int, channelId: Int): String =
        ServiceHub.devInfoService.getDeviceInfo(deviceId, deviceType, channelId).run {
            CloudServiceHelper.getChannelDisplayName(
                this,
                deviceType
            )
        }

    override fun getCloudStorageServiceByDev(deviceID: String, channelId: Int): CloudStorageServiceInfo? =
        PelreRexServiceManagerImpl.getServiceInfo(deviceID, channelId)

    override fun getCloudStorageOrder(): CloudStorageOrderBean? = CloudOrderManager.getLatestOrder()

    /**
     * Delegates the search of the given list to findByUseStatus and returns its result, possibly
     * null.
     */
    override fun findFlowCardInfo(infoList: ArrayList<FlowCardInfoBean>, useStatus: String): FlowCardInfoBean? =
        findByUseStatus(infoList, useStatus)

    /**
     * A nested class without inner, so it holds no reference to the service. The device-list size
     * it receives is ignored, and only the outcome is logged.
     */
    private class ValidDevicesCallback : ResponseHandler<Int> {
        override fun onResponse(errorCode: Int, deviceListSize: Int, message: String) {
            // An errorCode of 0 counts as success. Any other code is logged with the message
            // TPNetworkContext returns for it.
            if (errorCode == 0) {
                TPLog.d(ServiceService.TAG, "Company share request valid devices successfully")
            } else {
                TPLog.d(
                    ServiceService.TAG,
                    "Company share request valid devices fail: ${TPNetworkContext.getErrorMessage(errorCode)}"
                )
            }
        }
    }

    /**
     * Same pattern as ValidDevicesCallback: the service info is ignored, 0 means success, and
     * other codes are logged with their network error message.
     */
    private class ShareServiceInfoCallback : ResponseHandler<CloudStorageServiceInfo?> {
        override fun onResponse(errorCode: Int, cloudStorageServiceInfo: CloudStorageServiceInfo?, message: String) {
            if (errorCode == 0) {
                TPLog.d(
                    ServiceService.TAG,
                    "Company share request current service info successfully"
                )
            } else {
                TPLog.d(
                    ServiceService.TAG,
                    "Company share request current service info fail: ${TPNetworkContext.getErrorMessage(errorCode)}"
                )
            }
        }
    }

    /**
     * The default is built only when url is null or empty, so the lambda does not run otherwise. A
     * blank value such as " " is not empty and is returned as it is.
     */
    fun urlOrDefault(url: String?, defaultUrlCreator: () -> String): String = url.takeUnless { it.isNullOrEmpty() } ?: defaultUrlCreator()
}
