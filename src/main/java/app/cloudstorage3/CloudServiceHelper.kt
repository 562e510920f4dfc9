/*
 * Static helpers for the cloud-storage purchase and service screens. They build request
 * parameters, map status and event codes to percentages and drawables, compose page and display
 * names, and load device preview images. fillParams is the central path: it reads device type, the
 * current service info from CloudStorageServiceManagerImpl, a stored entrance event id, the
 * account hint from getAccount and the feature list from getSupportedFeatures into one map. Most
 * flags are read from ServiceHub on each call rather than stored here. The share-hint flag is the
 * one piece of shared state, persisted in SPUtils under a single key read by
 * shouldShowShareInvalidHint and written by setShareInvalidHintShown.
 */
package app.cloudstorage3

import android.content.Context
import android.text.TextUtils
import android.util.SparseIntArray
import android.widget.ImageView
import app.utils.CommonHelper
import cloudstorage.CloudStorageServiceManagerImpl
import com.jaltatia.gson.TPGson
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.storage.SPUtils
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.color as ColorRes
object CloudServiceHelper {

    fun getShopUrl(): String {
        return "https://shop.example"
    }

    /**
     * Always starts from a new empty map, so nothing carries over between calls.
     */
    fun buildParams(
        deviceBean: DeviceForService,
        containsAccount: Boolean,
        onParams: ((HashMap<String, String>) -> Unit)?
    ): HashMap<String, String> {
        return fillParams(HashMap(), deviceBean, containsAccount, onParams)
    }

    /**
     * Writes into the caller's map when one is given and returns that same instance, so the caller
     * sees every added key. A null deviceBean skips only the device-specific keys; enid, account
     * and propertyList are still handled.
     */
    fun fillParams(
        map: HashMap<String, String>?,
        deviceBean: DeviceForService?,
        containsAccount: Boolean,
        onParams: ((HashMap<String, String>) -> Unit)?
    ): HashMap<String, String> {
        val params = map ?: hashMapOf()
        deviceBean?.apply {
            // Any type other than 0 is reported as "nvr", not only one specific value.
            params["dety"] = if (getType() == 0) "ipc" else "nvr"
            if (isBatteryDoorbell()) {
                params["devSubType"] = "batteryDoorbell"
            }
            val serviceInfo =
                CloudStorageServiceManagerImpl.getServiceInfo(getCloudDeviceID(), getChannelID())
            // With no service info for this device and channel, productProperty is simply not
            // added.
            serviceInfo?.let {
                // hasService is tested before isExpired, so an info for which both hold yields an
                // "InUse" value. An origin other than 0 or 1 gives null and leaves the key out,
                // for example origin 2 with an active service.
                val productProperty = when {
                    it.origin == 0 && serviceInfo.hasService() -> {
                        "probationInUse"
                    }
                    it.origin == 0 && serviceInfo.isExpired() -> {
                        "probationExpired"
                    }
                    else -> {
                        when {
                            it.origin == 1 && serviceInfo.hasService() -> {
                                "payInUse"
                            }
                            it.origin == 1 && serviceInfo.isExpired() -> {
                                "payExpired"
                            }
                            else -> {
                                null
                            }
                        }
                    }
                }
                productProperty?.let {
                    params["productProperty"] = it
                }
            }
        }
        // Falls back to the default when nothing is stored, so enid is present in every result
        // map.
        val eventId = SPUtils.getString(
            BaseApplication.context,
            "cloud_storage_entrance_event",
            ""
        )
        params["enid"] = eventId
        // account hint derived from a phone number or an email address
        getAccount().apply {
            if (containsAccount && !TextUtils.isEmpty(this)) {
                params["account"] = this
            }
        }
        // supported feature flags
        getSupportedFeatures(deviceBean).apply {
            if (!TextUtils.isEmpty(this)) {
                params["propertyList"] = this
            }
        }
        // Runs last, so the callback can read, override or remove any key set above before the map
        // is returned.
        onParams?.invoke(params)

        return params
    }

    /**
     * Returns only the digits of a phone-number account, the literal "email" for an email account,
     * and "" for anything else, including a null account name.
     */
    fun getAccount(): String {
        val instance = ServiceHub.accountService
        val account = instance.getAccountName() ?: ""
        var result = ""
        val pattern =
            SanityCheckUtilImpl.sanityCheckMobilePhoneNumber(account)
        if (pattern.errorCode == 0) {
            // Passes through toLongOrNull, so leading zeros are dropped ("0123" becomes "123"). An
            // account that passed the phone check but does not parse as a Long gives "".
            result = account.toLongOrNull()?.toString() ?: ""
        } else if (CommonHelper.isValidEmail(account)) {
            // The address itself is never returned, only this marker.
            result = "email"

        }
        return result
    }

    fun getStatusPercent(status: Int?): Int {
        // Pairs share results: 162 and 165 give 200, 161 and 164 give 100, 160 and 163 give 50, -1
        // gives 2, and null or any other code gives 0.
        return when (status) {
            162 -> {
                200
            }
            161 -> {
                100
            }
            160 -> {
                50
            }
            165 -> {
                200
            }
            164 -> {
                100
            }
            163 -> {
                50
            }
            -1 -> {
                2
            }
            else->{
                0
            }
        }
    }

    /**
     * Returns null rather than a drawable for codes with no icon. Every negative code shares one
     * icon, and -5 resolves the same as -1.
     */
    fun getStatusIcon(status: Int, context: Context = BaseApplication.context) =
        when (status) {
            191 -> DrawableRes.status_icon191
            192 -> DrawableRes.status_icon192
            193 -> DrawableRes.status_icon193
            in Int.MIN_VALUE .. -1 -> DrawableRes.status_icon_negative
            else -> 0
        }.takeIf {
            // Drops the 0 from the else branch so ContextCompat.getDrawable is only called with a
            // real resource id.
            it > 0
        }?.let {
            ContextCompat.getDrawable(context, it)
        }

    /**
     * Example: origin 0, cloudType 15 and stage 0 give
     * "trialWithIntelligentServicePage2NormalPurchasePage". The default stage -1 gives just
     * "trialWithIntelligentServicePage".
     */
    fun getServicePageName(serviceInfo: CloudStorageServiceInfo?, cloudType: Int, stage: Int = -1): String {
        var pageName =""
        // A null serviceInfo makes origin null, which is not 0, so it takes the "paidWith" prefix.
        val productProperty = if (serviceInfo?.origin == 0) "trialWith" else "paidWith"
        // Any cloudType other than 15 or 0 returns "" at once, before the stage is looked at.
        val propertyType = when (cloudType) {
            15 -> "Intelligent"
            0 -> "Normal"
            else -> return ""
        }
        pageName = "${productProperty}${propertyType}ServicePage"

        val subStage = 2
        if (stage != -1){
            val subPropertyType = when (stage) {
                15 -> "Intelligent"
                0 -> "Normal"
                else -> ""
            }
            // A stage other than 15 or 0 still appends the suffix, with an empty middle:
            // "...ServicePage2PurchasePage".
            pageName += "$subStage${subPropertyType}PurchasePage"
        }
        return pageName
    }

    /**
     * Builds "deviceAlias-channelName". A null device gives "", and an unknown channel gives the
     * device alias alone.
     */
    fun getChannelDisplayName(deviceBean: DeviceForService?, channelID: Int): String {
        if(deviceBean?.isDoorbellDualDevice() == true){
            // Only channel 0 gets the main label; every other channel id gets the second label.
            val channelName = if(channelID == 0) BaseApplication.context.getString(StringRes.mainChannelShot) else BaseApplication.context.getString(StringRes.downChannelShot)
            return "${deviceBean.getAlias()}-${channelName}"
        }else{
            val channelBean = deviceBean?.getChannelBeanByID(channelID)
            if (channelBean != null) {
                // Empty channel aliases fall back to the prefix plus the one-based channel number,
                // so channel 2 shows the prefix followed by 3.
                return deviceBean.getAlias() + "-" + channelBean.getAlias().ifEmpty {
                    "${BaseApplication.context.getString(StringRes.channelNamePrefix)}${channelID + 1}" }
            }
            return deviceBean?.getAlias() ?: ""
        }
    }

    /**
     * Reads ServiceHub.tabIndex on each call; any index other than 0 or 1 gives "".
     */
    fun getVersionTag(): String {
        return when (ServiceHub.tabIndex){
            0-> "version0"
            1-> "version1"
            else-> ""
        }
    }

    /**
     * Uses the same two cloudType codes as getServicePageName, with "" for any other code.
     */
    fun getServiceTag(cloudType: Int): String {
        return when (cloudType){
            0-> "cloudService"
            15-> "intelligentCloudService"
            else-> ""
        }
    }

    // later entries replace earlier ones with the same key
    fun createEventIdMap(): SparseIntArray = SparseIntArray().apply {
        // Keys are added out of order, and SparseIntArray.append falls back to a sorted insert in
        // that case, so lookups still work by key.
        append(57, DrawableRes.entry_icon57)
        append(58, DrawableRes.entry_icon58)
        append(59, DrawableRes.entry_icon59)
        append(60, DrawableRes.entry_icon60)
        append(61, DrawableRes.entry_icon61)
        append(62, DrawableRes.entry_icon62)
        append(69, DrawableRes.entry_icon69)
        append(70, DrawableRes.entry_icon70)
        append(71, DrawableRes.entry_icon71)
        append(72, DrawableRes.entry_icon72)
        append(73, DrawableRes.entry_icon73)
        append(74, DrawableRes.entry_icon74)
        append(63, DrawableRes.entry_icon63)
        append(64, DrawableRes.entry_icon64)
        append(65, DrawableRes.entry_icon65)
        append(66, DrawableRes.entry_icon66)
        append(67, DrawableRes.entry_icon67)
        append(68, DrawableRes.entry_icon68)
        append(79, DrawableRes.entry_icon79)
        append(80, DrawableRes.entry_icon80)
        // Keys 104 to 106 are written again further down; the final map holds those later values.
        append(104, DrawableRes.entry_icon104)
        append(105, DrawableRes.entry_icon104)
        append(106, DrawableRes.entry_icon104)
        append(89, DrawableRes.entry_icon89)
        append(94, DrawableRes.entry_icon94)
        append(95, DrawableRes.entry_icon95)
        append(99, DrawableRes.entry_icon94)
        append(96, DrawableRes.entry_icon96)
        append(97, DrawableRes.entry_icon97)
        append(98, DrawableRes.entry_icon98)
        append(128, DrawableRes.entry_icon128)
        append(130, DrawableRes.entry_icon94)
        append(138, DrawableRes.entry_icon94)
        append(139, DrawableRes.entry_icon95)
        append(140, DrawableRes.entry_icon96)
        append(141, DrawableRes.entry_icon97)
        append(142, DrawableRes.entry_icon98)
        append(196, DrawableRes.entry_icon128)
        append(197, DrawableRes.entry_icon128)
        append(125, DrawableRes.entry_icon59)
        append(126, DrawableRes.entry_icon62)
        append(131, DrawableRes.entry_icon131)
        append(132, DrawableRes.entry_icon132)
        append(133, DrawableRes.entry_icon133)
        append(134, DrawableRes.entry_icon134)
        append(149, DrawableRes.entry_icon94)
        append(150, DrawableRes.entry_icon95)
        append(151, DrawableRes.entry_icon96)
        append(152, DrawableRes.entry_icon97)
        append(153, DrawableRes.entry_icon98)
        append(154, DrawableRes.entry_icon154)
        append(155, DrawableRes.entry_icon155)
        append(156, DrawableRes.entry_icon128)
        append(157, DrawableRes.entry_icon128)
        append(158, DrawableRes.entry_icon128)
        append(171, DrawableRes.entry_icon128)
        append(159, DrawableRes.entry_icon94)
        append(166, DrawableRes.entry_icon57)
        append(167, DrawableRes.entry_icon59)
        append(169, DrawableRes.entry_icon169)
        append(170, DrawableRes.entry_icon170)
        append(160, DrawableRes.entry_icon160)
        append(161, DrawableRes.entry_icon161)
        append(162, DrawableRes.entry_icon162)
        append(163, DrawableRes.entry_icon160)
        append(164, DrawableRes.entry_icon161)
        append(165, DrawableRes.entry_icon162)
        append(173, DrawableRes.entry_icon173)
        append(174, DrawableRes.entry_icon174)
        append(175, DrawableRes.entry_icon175)
        append(176, DrawableRes.entry_icon176)
        append(177, DrawableRes.entry_icon177)
        append(178, DrawableRes.entry_icon178)
        append(179, DrawableRes.entry_icon179)
        append(180, DrawableRes.entry_icon180)
        append(181, DrawableRes.entry_icon181)
        append(182, DrawableRes.entry_icon182)
        append(183, DrawableRes.entry_icon183)
        append(184, DrawableRes.entry_icon184)
        append(185, DrawableRes.entry_icon185)
        append(186, DrawableRes.entry_icon186)
        append(187, DrawableRes.entry_icon187)
        append(188, DrawableRes.entry_icon188)
        append(189, DrawableRes.entry_icon189)
        append(190, DrawableRes.entry_icon190)
        append(194, DrawableRes.entry_icon173)
        append(195, DrawableRes.entry_icon177)
        append(191, DrawableRes.entry_icon191)
        append(192, DrawableRes.entry_icon192)
        append(193, DrawableRes.entry_icon193)
        append(198, DrawableRes.entry_icon173)
        append(200, DrawableRes.entry_icon175)
        append(199, DrawableRes.entry_icon177)
        append(201, DrawableRes.entry_icon179)
        append(100, DrawableRes.entry_icon57)
        append(101, DrawableRes.entry_icon58)
        append(102, DrawableRes.entry_icon59)
        append(103, DrawableRes.entry_icon60)
        // Example: key 104 first maps to entry_icon104 above, and after this call it maps to
        // entry_icon61.
        append(104, DrawableRes.entry_icon61)
        append(105, DrawableRes.entry_icon62)
        append(106, DrawableRes.entry_icon69)
        append(107, DrawableRes.entry_icon70)
        append(108, DrawableRes.entry_icon71)
        append(109, DrawableRes.entry_icon72)
        append(110, DrawableRes.entry_icon73)
        append(111, DrawableRes.entry_icon74)
        append(112, DrawableRes.entry_icon79)
        append(113, DrawableRes.entry_icon80)
        append(146, DrawableRes.entry_icon131)
        append(145, DrawableRes.entry_icon132)
        append(148, DrawableRes.entry_icon133)
        append(147, DrawableRes.entry_icon134)
        append(202, DrawableRes.entry_icon57)

    }

    /**
     * Collects flag names in a fixed order and serializes them with TPGson. An empty list gives
     * "", which makes fillParams leave propertyList out.
     */
    fun getSupportedFeatures(deviceBean: DeviceForService?): String {
        return with(mutableListOf<String>()) {
            val instance = ServiceHub
            if (instance.loaded) {
                add("annualSubscription")
            }
            if (instance.connected) {
                // intelligenceUpgrade needs the connected flag, a non-null device and smart cloud
                // storage support all together.
                deviceBean?.let {
                    if (it.isSupportSmartCloudStorage()) {
                        add("intelligenceUpgrade")
                    }
                }
            }
            if (isFeatureMissing()) {
                add("show7DayHalfYearMeal")
            }
            if (instance.primary) {
                add("newMealCards")
            }
            if (instance.cached) {
                add("supportHolidayCoupon")
            }

            if (instance.forced) {
                add("supportPurchaseRetain")
            }
            if (isEmpty()) {
                ""
            } else {
                TPGson.toJson(this) ?: ""
            }
        }
    }

    /**
     * True unless pendingIds holds both 58 and 174, so an empty pendingIds always counts as
     * missing.
     */
    fun isFeatureMissing(): Boolean {
        return !ServiceHub.pendingIds.containsAll(
            arrayListOf(
                58,
                174
            )
        )
    }

    /**
     * Defaults to true until setShareInvalidHintShown writes the shared key.
     */
    fun shouldShowShareInvalidHint(): Boolean {
        return SPUtils.getBoolean(
            BaseApplication.context,
            "show_share_business_invalid_hint",
            true
        )
    }

    /**
     * The default trigger reads ServiceHub.cached; any other trigger string reads
     * ServiceHub.forced. The device must support cloud storage without LTE support.
     */
    fun shouldShowCloudEntrance(cloudDeviceID: String, channelID: Int, queryTrigger: String = "appServicePageTrigger"): Boolean{
        val bundledService = ServiceHub
        val devInfo = bundledService.devInfoService.getDeviceInfo(cloudDeviceID, channelID, 0)
        val cloudStorageServiceInfo =
            CloudStorageServiceManagerImpl.getServiceInfo(cloudDeviceID, channelID)
        // The service state must be 5 or 3. A null service info compares unequal to both, so the
        // result is false.
        return (if (queryTrigger == "appServicePageTrigger") {
            bundledService.cached
        } else {
            bundledService.forced
        } && devInfo!!.isSupportCloudStorage() && !devInfo!!.isSupportLTE())
                &&(cloudStorageServiceInfo?.state == 5
                    || cloudStorageServiceInfo?.state == 3
                )
    }
    /**
     * The stored value is exactly what shouldShowShareInvalidHint returns next, so passing false
     * suppresses the hint.
     */
    fun setShareInvalidHintShown(shown: Boolean) {
        SPUtils.putBoolean(
            BaseApplication.context,
            "show_share_business_invalid_hint",
            shown
        )
    }

    /**
     * The view's background and scale type are reset at the start of each call. Styling left by an
     * earlier fisheye load on the same view therefore does not carry over.
     */
    fun loadPreviewImage(context: Context, deviceBean: DeviceForService, channelId: Int, previewIv: ImageView) {
        var previewUri: String? = deviceBean.getCoverUri()
        previewIv.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ColorRes.previewBackground
            )
        )
        previewIv.scaleType = ImageView.ScaleType.FIT_XY
        if (deviceBean.isNVR()) {
            val channelBean =
                deviceBean.getChannelBeanByID(
                    channelId
                )
            // An NVR with no bean for this channel shows the placeholder and stops, ignoring the
            // device-level cover.
            if (channelBean == null) {
                previewIv.setImageResource(DrawableRes.preview_placeholder)
                return
            }
            // For NVRs the channel cover replaces the device cover, even when the channel cover is
            // empty.
            previewUri = channelBean.getCoverUri()
        }
        if (TextUtils.isEmpty(previewUri)) {
            previewIv.setImageResource(DrawableRes.preview_placeholder)
        } else {
            // Fisheye devices override the defaults set above, but only when there is an image to
            // load.
            if (deviceBean.isSupportFishEye()) {
                previewIv.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.fishEyePreviewBackground
                    )
                )
                previewIv.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            // Disk caching is turned off for this load.
            TPImageLoaderUtil.getInstance().loadImg(
                BaseApplication.context,
                previewUri,
                previewIv,
                TPImageLoaderOptions().setDiskCache(false)
            )
        }
    }

    /**
     * Moves the first item matching both deviceID and channelID to index 0. For example, [A, B, C]
     * with C matching becomes [C, A, B]. A null or empty id, or no match, leaves the list
     * unchanged.
     */
    fun moveShareDeviceToTop(list: ArrayList<BusinessShareDeviceBean>, deviceId: String?, channelId: Int) {
        if (deviceId.isNullOrEmpty()) {
            return
        }
        var deviceBean: BusinessShareDeviceBean? = null
        for (index in list.indices) {
            val currentDevice = list[index]
            if (deviceId == currentDevice.deviceID && channelId == currentDevice.channelID) {
                deviceBean = currentDevice
                // Removing and then breaking at once keeps the loop from reading indices that the
                // removal has shifted.
                list.removeAt(index)
                break
            }
        }
        deviceBean?.let {
            list.add(0, it)
        }
    }
}
