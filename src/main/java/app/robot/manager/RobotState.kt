/*
 * Caches robot state in one shared object whose private constructor is reached only through the
 * companion's constructInstance. Callers read and assign the public properties directly, and
 * nothing here validates, orders or announces a change. Each value therefore stays at its default
 * (0, false, a freshly built bean, an empty list or null) until some caller assigns it.
 */
package app.robot.manager

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotAppointmentBean
import com.jaltatia.tprobotimplmodule.bean.RobotAudioPackageBean
import com.jaltatia.tprobotimplmodule.bean.RobotBaseStationWorkProgressBean
import com.jaltatia.tprobotimplmodule.bean.RobotBasicInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotBreakpointCleanBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleaningStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotCodModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotConnectionTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotDamageMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotDndModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotGlobalCleaningConfigBean
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainBean
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainMaxHourBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAttributeCleaningBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapCutMergeStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotTimingUpgradeBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiEnhanceBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapInfoBean
import java.util.concurrent.ConcurrentHashMap

/**
 * 机器人状态缓存（单例）
 */
class RobotState private constructor() {

    /**
     * Integer codes are stored exactly as assigned and nothing here maps them to meanings. Because
     * 0 is both the default and a value a caller can write, this class alone cannot tell an unset
     * field from a zero.
     */
    var cleanStatus: Int = 0
    var cleanProgress: Int = 0
    var waterLevel: Int = 0
    var autoCharging: Boolean = false
    var hasMap: Boolean = false
    var lowBattery: Boolean = false
    var mapId: Int = 0

    var basicInfo: RobotBasicInfoBean = RobotBasicInfoBean()
    /**
     * Declared val, so this reference stays the same object for the whole life of the instance. In
     * contrast, callers can replace basicInfo and controlCapability outright.
     */
    val connectionType: RobotConnectionTypeBean = RobotConnectionTypeBean()
    var controlCapability: RobotControlCapability = RobotControlCapability()

    /**
     * This is a plain ArrayList with no locking. Threads that read and write it must coordinate
     * with each other, unlike the ConcurrentHashMap fields further down.
     */
    val areaCleaningInfos: ArrayList<RobotMapAreaCleaningInfoBean> = ArrayList()

    /**
     * Null until a caller assigns it, as are damageMap and cleaningMode, so readers must
     * null-check before use.
     */
    var currentMap: RobotCurrentMapBean? = null
    /**
     * Declared var, so a caller can swap in a whole new list. Code that kept the old list
     * reference will not see the replacement.
     */
    var mapIds: ArrayList<Int> = ArrayList()

    val mapAreas: ArrayList<RobotMapAreaInfoBean> = ArrayList()
    var barriers: ArrayList<RobotMapBarrierInfoBean> = ArrayList()
    /**
     * Keyed by Int and backed by ConcurrentHashMap, so concurrent put and get on the map itself
     * are tolerated. The ArrayList values inside it have no such protection.
     */
    val forbidZones: MutableMap<Int, ArrayList<RobotMapForbidInfoBean>> = ConcurrentHashMap()
    val wallInfos: MutableMap<Int, ArrayList<RobotMapWallInfoBean>> = ConcurrentHashMap()

    var globalCleaningConfig: RobotGlobalCleaningConfigBean = RobotGlobalCleaningConfigBean()

    val appointments: ArrayList<RobotAppointmentBean> = ArrayList()

    val breakpointClean: RobotBreakpointCleanBean = RobotBreakpointCleanBean()
    var cleaningState: RobotCleaningStateBean = RobotCleaningStateBean()
    var cleanLog: RobotCleanLogBean = RobotCleanLogBean()
    var cleanLogDetails: ArrayList<RobotCleanLogDetailBean> = ArrayList()

    var codMode: RobotCodModeBean = RobotCodModeBean()
    var dndModes: ArrayList<RobotDndModeBean> = ArrayList()
    var maintain: RobotMaintainBean = RobotMaintainBean()
    var maintainMaxHour: RobotMaintainMaxHourBean = RobotMaintainMaxHourBean()

    val cutMergeState: RobotMapCutMergeStateBean = RobotMapCutMergeStateBean()

    val timingUpgrade: RobotTimingUpgradeBean = RobotTimingUpgradeBean()
    val audioPackage: RobotAudioPackageBean = RobotAudioPackageBean()

    var attributeCleanings: ArrayList<RobotMapAttributeCleaningBean> = ArrayList()
    var wifiMapInfo: RobotWifiMapInfoBean = RobotWifiMapInfoBean()
    var baseStationProgress: RobotBaseStationWorkProgressBean = RobotBaseStationWorkProgressBean()
    var wifiEnhance: RobotWifiEnhanceBean = RobotWifiEnhanceBean()

    var damageMap: RobotDamageMapBean? = null

    /**
     * These flags are independent booleans. Nothing keeps them consistent with each other or with
     * cleanStatus and robotState, so a writer must update related flags together.
     */
    var cleaning: Boolean = false
    var mopping: Boolean = false
    var recharging: Boolean = false
    var paused: Boolean = false
    var vacuuming: Boolean = false
    var docked: Boolean = false
    var mapLocked: Boolean = false
    var dustBinFull: Boolean = false
    var faulty: Boolean = false
    var cleaningMode: RobotCleaningModeBean? = null
    var cleaningTime: Int = 0
    var robotState: Int = 0
    var isCarpetAvoidOn: Boolean = false
    var isCarpetMopRaiseOn: Boolean = false
    var isCarpetPressurizeOn: Boolean = false
    var isCornerDetailCleanOn: Boolean = false
    var isDustDetectModeOn: Boolean = false
    var isHotWaterWashModeOn: Boolean = false
    var isIntelligentResweepOn: Boolean = false
    var isIntelligentRewashOn: Boolean = false
    var isBarrierRecognitionOn: Boolean = false
    var isMopRaiseOn: Boolean = false
    var isPrivacyModeOn: Boolean = false
    var isQuietModeOn: Boolean = false
    var cleanParam: Int = 0
    var realTimeVideoState: Int = 0
    var multiFloors: Boolean = false
    var baseStationState: Int = 0
    var sweepMode: Int = 0

    /**
     * Supplies the shared instance; because the constructor is private, constructInstance is the
     * only place a RobotState is built.
     */
    companion object : BaseSingletonCompanion<RobotState>() {
        override fun constructInstance(): RobotState = RobotState()
    }
}
