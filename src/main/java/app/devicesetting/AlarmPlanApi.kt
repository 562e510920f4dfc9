/*
 * Declares the contract for reading and changing a device channel's alarm and detection settings:
 * detection switches, sensitivities, regions, record and push plans, OSD labels and generic config
 * keys. It extends BaseApi, so implementations are also of that base type. Synchronous getters
 * return region lists, lamp capability or support flags. The devReq* methods report back in one of
 * three ways: a LoadCallback, a ResponseHandler<String> or a plain Kotlin lambda, and that choice
 * fixes what a caller receives. Most devReq* methods also take the caller's CoroutineScope, and
 * three take no callback at all.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import settingcallback.LoadCallback
import kotlinx.coroutines.CoroutineScope

interface AlarmPlanApi : BaseApi {

    /**
     * Takes no arguments and returns a non-null list; getRegionInfoList below has the identical
     * signature, so the type alone cannot tell a caller which of the two it is using.
     */
    fun getRegionInfos(): ArrayList<RegionInfo>

    /**
     * The result is nullable, so callers must handle null before reading any lamp field.
     */
    fun getLampCapability(
        channelTDevId: String,
        channelId: Int,
        chn1: Int
    ): LampCapabilityBean?

    fun isDetectionSupportVehicleEnhance(
        channelId: Int,
        detectionType: Int,
        isIPC: Boolean = false
    ): Boolean

    /**
     * Completes through LoadCallback, which carries onResponse(DevResponse) and onLoading(); level
     * is an Int?, so callers may pass null.
     */
    fun devReqSetDetectionLevel(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        regionId: Int,
        level: Int?,
        callback: LoadCallback
    )

    /**
     * config is nullable while messageTypes is not; the reply arrives typed as a String through
     * ResponseHandler.
     */
    fun devReqSetCloudPushLimit(
        channelTDevId: String,
        channelId: Int,
        isIpc: Boolean,
        messageTypes: ArrayList<Int>,
        config: CloudMsgPushLimitConfig?,
        callback: ResponseHandler<String>
    )

    fun devReqGetDetectionText(
        channelTDevId: String,
        channelId: Int,
        detectionTypeIds: ArrayList<Int>,
        callback: ResponseHandler<String>
    )

    /**
     * No ResponseHandler here: the lambda receives the channel type, the channel id and a raw data
     * String, so any parsing of data happens in the caller.
     */
    fun devReqGetDetectionResult(
    scope: CoroutineScope,
    channelTDevId: String,
    channelId: Int,
    detectionType:Int,
    callback: (channelType: Int, channelId: Int, data:String) -> Unit
)

    fun getLineCrossingRegions(): ArrayList<LineCrossingDetectRegionInfo>

    /**
     * isCover defaults to true and comes before callback, so a call that leaves isCover out must
     * supply callback as a named argument or a trailing lambda.
     */
    fun devReqSetDetectionSwitch(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelId: Int,
        detectionType: Int,
        detectionEnabledNumber: Int,
        enabled: Boolean,
        isCover: Boolean = true,
        callback: LoadCallback
    )

    /**
     * ledLightAdjustLevel is the only nullable argument; the three Boolean flags sit next to each
     * other and are positional, so swapping two of them still compiles.
     */
    fun devReqSetDetectionMotion(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType:Int,
        detectionEnabled:Boolean,
        highlightEnabled: Boolean,
        dimEnabled: Boolean,
        advancedSensitivity: Int,
        ledLightAdjustLevel: Int?,
        callback: LoadCallback
    )

    /**
     * All three push settings are passed as Strings rather than numbers, and the reply also comes
     * back as a String.
     */
    fun devReqSetCloudMsgPush(
    deviceId: String,
    channelId: Int,
    regionType: String,
    messagePushCombine: String,
    messagePushInterval: String,
    callback: ResponseHandler<String>
)

    /**
     * Unlike devReqSetDetectionSwitch, this takes no CoroutineScope and no enabled count, only the
     * enabled flag.
     */
    fun devReqSetDetectionEnableFlag(
        cloudDeviceID: String,
        channelId: Int,
        detectionType: Int,
        enabled: Boolean,
        callback: LoadCallback
    )

    /**
     * map is typed MutableMap, so an implementation is able to change the caller's map; keys are
     * Int and values Boolean.
     */
    fun devReqSetDetectionMap(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelId: Int,
        detectionChannelId: Int,
        map: MutableMap<Int, Boolean>,
        callback: LoadCallback
    )

    /**
     * isPolygon defaults to true and precedes callback, the same argument-order rule as
     * devReqSetDetectionSwitch.
     */
    fun devReqGetDetection(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        detectionId: Int,
        isPolygon: Boolean = true,
        callback: LoadCallback
    )

    fun devReqGetDetectionInfo(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        callback: ResponseHandler<String>
    )

    fun devReqSetRecordPlans(
        scope: CoroutineScope,
        cloudDeviceID: String,
        cloudDevID: Int,
        detectionType: Int,
        recordPlans: ArrayList<RecordPlanBean>,
        callback: LoadCallback
    )

    /**
     * Takes the same RegionInfo type that getRegionInfos and getRegionInfoList return, so a list
     * read there can be passed back here.
     */
    fun devReqSetRegionList(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        chn1MdDetectConfig: Int,
        regionList: ArrayList<RegionInfo>,
        callback: LoadCallback
    )

    /**
     * region is a FloatArray; this signature fixes neither its length nor its coordinate layout.
     */
    fun devReqSetFloatRegion(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        cst: String,
        cstType: String,
        region: FloatArray,
        callback: LoadCallback
    )

    fun devReqSetPlanBeanOnly(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        enable: Boolean,
        callback: LoadCallback
    )

    fun devReqSetChannelIdList(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        chn1MsgTargetContent: ArrayList<Int>,
        includeAll: Boolean,
        callback: LoadCallback
    )

    /**
     * Declares no callback, so the caller gets neither a result nor an error;
     * devReqSetDetectionEnableOnly and devReqSetDetectionTexts are the other two such methods.
     */
    fun devReqSetDetectionFlagOnly(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        enable: Boolean
    )

    fun devReqGetDetectionOSDSwitch(
        scope: CoroutineScope,
        cloudDeviceId: String,
        channelId: Int,
        callback: ResponseHandler<String>
    )

    /**
     * channelTDevId is nullable, while channelTDevId1 is a separate non-null String placed after
     * callback, so a positional call must put the callback fifth.
     */
    fun devReqSetPushPlan(
        channelPlan: PlanBean?,
        channelTDevId: String?,
        channelId: Int,
        channelType: Int,
        callback: LoadCallback,
        channelTDevId1: String
    )

    fun devReqSetDetectionIds(
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        subscribe: ArrayList<Int>,
        detectionEnabledFromRejectSpace: Boolean,
        callback: LoadCallback
    )

    fun getRegionInfoList(): ArrayList<RegionInfo>
    /**
     * The lambda receives a single Int; async is passed through as given, and this interface does
     * not fix its effect.
     */
    fun devReqGetAlarmSensitivity(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        async: Boolean,
        callback: (Int) -> Unit
    )

    /**
     * Like the vehicle and people variants, isIPC defaults to false, so a caller checking an IPC
     * has to pass true explicitly.
     */
    fun isDetectionSupportNonvehicleEnhance(
        channelId: Int,
        detectionType: Int,
        isIPC: Boolean = false
    ): Boolean

    /**
     * channelPlan may be null; the channels are an IntArray here but an ArrayList<Int> in
     * devReqSetDetectionChannels.
     */
    fun devReqSetPlanChannels(
        channelPlan: PlanBean?,
        channelTDevId: String,
        channelId: Int,
        pushPlanChannels: IntArray,
        callback: LoadCallback
    )

    fun isDetectionSupportPeopleEnhance(
        channelId: Int,
        detectionType: Int,
        isIPC: Boolean = false
    ): Boolean

    /**
     * Reports back through an (Int) -> Unit lambda rather than a LoadCallback.
     */
    fun devReqSetDetectionChannels(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelId: Int,
        detectionType: Int,
        vms: ArrayList<Int>,
        includeAll: Boolean,
        callback: (Int) -> Unit
    )

    /**
     * detectionIdList is a single Int, not a collection, and the lambda receives one Int.
     */
    fun devReqGetDetectionState(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionIdList: Int,
        callback: (Int) -> Unit
    )

    fun devReqSetDetectionMode(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        detectionId: Int,
        mode: Int,
        callback: LoadCallback
    )

    fun devReqGetDetectionPlan(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        callback: LoadCallback
    )

    fun devReqSetRegainView(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        enabled: Boolean,
        callback: LoadCallback
    )

    fun devReqSetDetectionAreaText(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType:Int,
        detectionOperationId: Int,
        enable: Boolean,
        action: String,
        callback: LoadCallback
    )

    fun devReqSetDetectionEnableWithResult(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        detectionType: Int,
        enable: Boolean,
        callback: (Int) -> Unit
    )

    fun devReqSetRegionDetectionValue(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        detectionType: Int,
        regionId: Int,
        value: Int,
        callback: LoadCallback
    )

    /**
     * deviceId is a Long here, unlike the String device ids elsewhere; devReqSetRecordPlanList
     * takes the same kinds of arguments in a different order, so check positions when switching
     * between them.
     */
    fun devReqSetRecordPlansForDevice(
        scope: CoroutineScope,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        recordPlans: ArrayList<RecordPlanBean>,
        enable: Boolean,
        recordType: Int,
        callback: LoadCallback
    )

    fun devReqGetDetectionTextForChannel(
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        detectionTypeIds: ArrayList<Int>,
        callback: ResponseHandler<String>
    )

    fun devReqSetDetectionPlan(
        plan: PlanBean,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    )

    /**
     * Takes no channelId; the channels to change come only from channelIds.
     */
    fun devReqSetMsgPushChannels(
        enable: Boolean,
        channelTDevId: String,
        listType: Int,
        channelIds: IntArray,
        callback: LoadCallback
    )

    fun devReqGetPushPlan(
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    )

    /**
     * extraFlag is Boolean?, so null is a third value alongside true and false.
     */
    fun devReqSetDetectionOptions(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        flag: Boolean,
        extraFlag: Boolean?,
        callback: LoadCallback
    )

    /**
     * The config key is named explicitly here, as in devReqGetCommonConfig.
     */
    fun devReqSetCommonSwitch(
        channelTDevId: String,
        channelId: Int,
        key: String,
        enable: Boolean,
        callback: ResponseHandler<String>
    )

    fun devReqSetDetectionSensitivity(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        sensitivity: Int,
        callback: LoadCallback
    )

    fun devReqSetDetectionSwitchOptions(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        detectionType: Int,
        enable: Boolean,
        flag: Boolean,
        extraFlag: Boolean?,
        callback: LoadCallback
    )

    fun devReqSetDetectionRegions(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        detectionType: Int,
        regionList: ArrayList<RegionInfo>,
        callback: LoadCallback
    )

    fun devReqGetCommonConfig(
        channelTDevId: String,
        channelId: Int,
        key: String,
        callback: ResponseHandler<String>
    )

    /**
     * Has exactly the same parameter list as devReqSetDetectionPlan, so the compiler cannot catch
     * a call made to the wrong one of the two.
     */
    fun devReqSetAlarmPlan(
        plan: PlanBean,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    )

    /**
     * Three text Strings plus enable, with no callback, so the caller learns nothing about the
     * outcome.
     */
    fun devReqSetDetectionTexts(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        text1: String,
        text2: String,
        text3: String,
        enable: Boolean
    )

    /**
     * Takes only a value String with no key, unlike devReqGetCommonConfig and
     * devReqSetCommonSwitch.
     */
    fun devReqSetCommonConfig(
        channelTDevId: String,
        channelId: Int,
        value: String,
        callback: ResponseHandler<String>
    )

    fun devReqGetDetectionConfig(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        callback: ResponseHandler<String>
    )

    fun devReqSetDetectionEnableOnly(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        enable: Boolean
    )

    fun devReqSetLineCrossingRegions(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        regions: ArrayList<LineCrossingDetectRegionInfo>,
        callback: LoadCallback
    )

    fun devReqGetDeviceDetectionInfo(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        callback: ResponseHandler<String>
    )

    /**
     * Reports a single Int through the lambda, not a DevResponse.
     */
    fun devReqSetOSDLabel(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        listType: Int,
        labelInfo: VideoOSDLabelInfo,
        callback: (Int) -> Unit
    )

    /**
     * Same argument kinds as devReqSetRecordPlansForDevice, but recordPlans and enable come first
     * and there is no scope or recordType.
     */
    fun devReqSetRecordPlanList(
        recordPlans: ArrayList<RecordPlanBean>,
        enable: Boolean,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    )
}
