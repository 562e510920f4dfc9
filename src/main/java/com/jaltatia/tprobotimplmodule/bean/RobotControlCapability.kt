/*
 * Holds a robot's control capability values as read-only properties over private constructor
 * fields, substituting fallback defaults where a raw value is marked as absent. Int and Float
 * fields equal to zero are swapped for a per-field default by the two private
 * ifInvalidDefaultValue extensions. The part-clean size string and the two Wi-Fi range lists fall
 * back to their defaults when empty. A few properties are derived rather than stored: the
 * part-clean size list, super-high suction support and dust detection support. As a data class,
 * its equality, hashing and copy work on the raw underscore fields, not on the substituted values.
 */
package com.jaltatia.tprobotimplmodule.bean

/**
 * 机器人控制相关的能力字段
 */
data class RobotControlCapability(
    private val _navigateMode: Int = 0,
    private val _obstacleAvoidanceMode: ArrayList<Int> = ArrayList(),
    private val _maxMapNum: Int = 0,
    private val _maxMapAreaNum: Int = 0,
    private val _maxMapWallNum: Int = 0,
    private val _maxMapForbidNum: Int = 0,
    private val _maxAppointmentNum: Int = DEFAULT_APPOINTMENT_MAX_NUM,
    private val _maxDndModeNum: Int = 0,
    private val _maxLogDetailNum: Int = DEFAULT_MAX_LOG_DETAIL_NUM,
    private val _minCutMapArea: Int = 0,
    private val _chargingBaseRadius: Int = DEFAULT_CAHRGING_BASE_RADIUS,
    private val _maxMapBarrierNum: Int = 0,
    private val _pathScale: Int = 0,
    private val _mapWidth: Int = DEFAULT_MAP_SIZE,
    private val _mapHeight: Int = DEFAULT_MAP_SIZE,
    private val _dustWaterBoxType: Int = 0,
    private val _sideBrushType: Int = 0,
    private val _mainBrushType: Int = 0,
    private val _partCleanSize: String = DEFAULT_PART_CLEAN_SIZE,
    private val _isSupportManualOperation: Boolean = false,
    private val _isSupportAutomaticDust: Boolean = false,
    private val _isSupportCarpetPressurize: Boolean = false,
    private val _mapScale: Float = DEFAULT_MAP_SCALE,
    private val _isSupportChargeBaseControl: Boolean = false,
    private val _chargeBaseFunction: ArrayList<Int> = ArrayList(),
    private val _mopDry: Int = INVALID_DEFAULT_INT_VALUE,
    private val _sterilizationType: ArrayList<Int> = ArrayList(),
    private val _moppingMethod: Int = 0,
    private val _attribute: ArrayList<Int> = ArrayList(),
    private val _hepaCleanType: Int = 0,
    private val _filterScreenType: Int = 0,
    private val _robotSize: Int = DEFAULT_ROBOT_SIZE,
    private val _virtualWallSize: Int = DEFAULT_VIRTUAL_WALL_SIZE,
    private val _isSupportCarefulMop: Boolean = false,
    private val _wifiMapRssiRange: List<Int> = DEFAULT_WIFI_MAP_RSSI_RANGE,
    private val _wifiMapSignalRange: List<Int> = DEFAULT_WIFI_MAP_SIGNAL_RANGE,
    private val _upgradeBatteryThreshold: Int = DEFAULT_UPGRADE_BATTERY_THRESHOLD,
    private val _isSupportCornerDetailClean: Boolean = false,
    private val _isSupportCarpetAvoid: Boolean = false,
    private val _isSupportCarpetMopRaise: Boolean = false,
    private val _mopPathWidth: Int = DEFAULT_MOP_PATHWIDTH,
    private val _wifiEnhanceCondition: ArrayList<Int> = ArrayList(),
    private val _suctionMode: ArrayList<String> = ArrayList(),
    private val _isSupportDustBoxCleanReminder: Boolean = false,
    private val _isSupportIntelligentRewash: Boolean = false,
    private val _isSupportIntelligentResweep: Boolean = false,
    private val _dustDetectType: Int = NOT_SUPPORT_DUST_DETECT,
    private val _isSupportHotWaterWashMode: Boolean = false,
    private val _isSupportCleanTankLight: Boolean = false
) {

    // Plain pass-through getters like this one return the raw value as given, so a 0 here is
    // reported as 0 rather than replaced.
    val navigateMode: Int
        get() = _navigateMode

    // The getter hands out the backing ArrayList itself, so a caller that adds or removes items
    // changes this object and its equals and hashCode results.
    val obstacleAvoidanceMode: ArrayList<Int>
        get() = _obstacleAvoidanceMode

    val maxMapNum: Int
        get() = _maxMapNum

    val maxMapAreaNum: Int
        get() = _maxMapAreaNum

    val maxMapWallNum: Int
        get() = _maxMapWallNum

    val maxMapForbidNum: Int
        get() = _maxMapForbidNum

    // A stored 0 is read as missing and replaced, so an instance built with _maxAppointmentNum = 0
    // reports 10. It still compares unequal to one built with 10, because equality uses the raw
    // field.
    val maxAppointmentNum: Int
        get() = _maxAppointmentNum.ifInvalidDefaultValue(DEFAULT_APPOINTMENT_MAX_NUM)

    val maxDndModeNum: Int
        get() = _maxDndModeNum

    val maxLogDetailNum: Int
        get() = _maxLogDetailNum.ifInvalidDefaultValue(DEFAULT_MAX_LOG_DETAIL_NUM)

    val minCutMapArea: Int
        get() = _minCutMapArea

    val chargingBaseRadius: Int
        get() = _chargingBaseRadius.ifInvalidDefaultValue(DEFAULT_CAHRGING_BASE_RADIUS)

    val maxMapBarrierNum: Int
        get() = _maxMapBarrierNum

    val pathScale: Int
        get() = _pathScale

    // Width and height fall back independently, so a raw 0 by 400 is reported as 600 by 400.
    val mapWidth: Int
        get() = _mapWidth.ifInvalidDefaultValue(DEFAULT_MAP_SIZE)

    val mapHeight: Int
        get() = _mapHeight.ifInvalidDefaultValue(DEFAULT_MAP_SIZE)

    val dustWaterBoxType: Int
        get() = _dustWaterBoxType

    val sideBrushType: Int
        get() = _sideBrushType

    val mainBrushType: Int
        get() = _mainBrushType

    // An empty string is replaced before any splitting, so getPartCleanSizeList never splits an
    // empty value.
    val partCleanSize: String
        get() = _partCleanSize.ifEmpty { DEFAULT_PART_CLEAN_SIZE }

    // Splits the size on "*" and accepts the result only when it has exactly two parts. For
    // example, "2*3" gives ["2", "3"], while "2" or "2*3*4" gives the default ["1.5", "1.5"]. The
    // parts are not checked to be numbers.
    fun getPartCleanSizeList(): List<String> {
        val list = partCleanSize.split("*")
        return if (list.size != CLEAN_SIZE_LIST_SIZE) {
            DEFAULT_PART_CLEAN_SIZE.split("*")
        } else {
            list
        }
    }

    val isSupportManualOperation: Boolean
        get() = _isSupportManualOperation

    /**
     * 是否支持自动集尘
     */
    val isSupportAutomaticDust: Boolean
        get() = _isSupportAutomaticDust

    /**
     * 是否支持地毯加压
     */
    val isSupportCarpetPressurize: Boolean
        get() = _isSupportCarpetPressurize

    /**
     * 地图比例
     */
    val mapScale: Float
        get() = _mapScale.ifInvalidDefaultValue(DEFAULT_MAP_SCALE)

    /**
     * 是否支持充电座控制
     */
    val isSupportChargeBaseControl: Boolean
        get() = _isSupportChargeBaseControl


    /**
     * 充电底座功能
     * */
    val chargeBaseFunction: ArrayList<Int>
        get() = _chargeBaseFunction

    /**
     * 拖布烘干功能
     * */
    val mopDry: Int
        get() = _mopDry

    /**
     * 机器人支持的清洁消毒方式
     * */
    val sterilizationType: ArrayList<Int>
        get() = _sterilizationType

    /**
     * 拖擦方式
     * */
    val moppingMethod: Int
        get() = _moppingMethod

    /**
     * 机器人属性
     * */
    val attribute: ArrayList<Int>
        get() = _attribute

    /**
     * HEPA滤网清洁功能
     * */
    val hepaCleanType: Int
        get() = _hepaCleanType

    /**
     * 滤网清洁功能
     * */
    val filterScreenType: Int
        get() = _filterScreenType

    // Both sizes share the zero-means-missing rule, so 0 becomes 35 for the robot and 15 for the
    // virtual wall.
    val robotSize: Int
        get() = _robotSize.ifInvalidDefaultValue(DEFAULT_ROBOT_SIZE)

    val virtualWallSize: Int
        get() = _virtualWallSize.ifInvalidDefaultValue(DEFAULT_VIRTUAL_WALL_SIZE)

    val isSupportCarefulMop: Boolean
        get() = _isSupportCarefulMop

    /**
     * Wi-Fi地图对应的RSSI范围，为空时取默认值
     * */
    val wifiMapRssiRange: List<Int>
        get() = _wifiMapRssiRange.ifEmpty { DEFAULT_WIFI_MAP_RSSI_RANGE }

    /**
     * Wi-Fi地图信号强度范围，为空时取默认值
     * */
    val wifiMapSignalRange: List<Int>
        get() = _wifiMapSignalRange.ifEmpty { DEFAULT_WIFI_MAP_SIGNAL_RANGE }

    /**
     * 允许升级时机器人的最小电量阈值
     * */
    val upgradeBatteryThreshold: Int
        get() = _upgradeBatteryThreshold.ifInvalidDefaultValue(DEFAULT_UPGRADE_BATTERY_THRESHOLD)

    val isSupportCornerDetailClean: Boolean
        get() = _isSupportCornerDetailClean

    /**
     * 是否支持地毯绕避
     */
    val isSupportCarpetAvoid: Boolean
        get() = _isSupportCarpetAvoid

    /**
     * 是否支持地毯抬拖布
     */
    val isSupportCarpetMopRaise: Boolean

        get() = _isSupportCarpetMopRaise

    /**
     * 拖擦路径宽度
     */
    val mopPathWidth: Int
        get() = _mopPathWidth.ifInvalidDefaultValue(DEFAULT_MOP_PATHWIDTH)

    /**
     * wifi信号增强条件
     */
    val wifiEnhanceCondition: ArrayList<Int>
        get() = _wifiEnhanceCondition

    /**
     * 吸力档位列表
     */
    val suctionMode: ArrayList<String>
        get() = _suctionMode


    /**
     * 是否支持超强吸力
     */
    val isSupportSuperHighSuction: Boolean
        get() = suctionMode.contains("superhigh")

    // The Boolean flags from here on pass straight through. Dust detection alone is derived: it is
    // true for any nonzero _dustDetectType, so the default of 0 means unsupported.
    val isSupportDustBoxCleanReminder: Boolean
        get() = _isSupportDustBoxCleanReminder

    /**
     * 是否支持智能复拖
     */
    val isSupportIntelligentRewash: Boolean
        get() = _isSupportIntelligentRewash

    /**
     * 是否支持智能复扫
     */
    val isSupportIntelligentResweep: Boolean
        get() = _isSupportIntelligentResweep

    /**
     * 是否支持污渍检测，污渍检测类型为0时不支持
     */
    val isSupportDustDetect: Boolean
        get() = _dustDetectType != 0

    /**
     * 是否支持热水洗模式
     */
    val isSupportHotWaterWashMode: Boolean
        get() = _isSupportHotWaterWashMode

    /**
     * 是否支持水箱灯
     */
    val isSupportCleanTankLight: Boolean
        get() = _isSupportCleanTankLight

    // Treats only INVALID_DEFAULT_INT_VALUE as absent. Negative values and every other number pass
    // through unchanged, so -1 stays -1.
    private fun Int.ifInvalidDefaultValue(defaultValue: Int): Int {
        return if (this == INVALID_DEFAULT_INT_VALUE) defaultValue else this
    }

    // The comparison follows IEEE float rules, so -0.0f also counts as absent and is replaced. NaN
    // never equals anything, so it passes through unchanged.
    private fun Float.ifInvalidDefaultValue(defaultValue: Float): Float {
        return if (this == INVALID_DEFAULT_FLOAT_VALUE) defaultValue else this
    }


    // Most defaults are private and reachable only through the getters. The two Wi-Fi range lists
    // are public, so other code can read the same fallbacks.
    companion object {
        private const val DEFAULT_APPOINTMENT_MAX_NUM = 10

        private const val DEFAULT_MAX_LOG_DETAIL_NUM = 20

        private const val DEFAULT_MAP_SIZE = 600

        private const val DEFAULT_CAHRGING_BASE_RADIUS = 50

        private const val DEFAULT_PART_CLEAN_SIZE = "1.5*1.5"

        /**
         * This is the number of parts getPartCleanSizeList requires after splitting on "*".
         */
        private const val CLEAN_SIZE_LIST_SIZE = 2

        /**
         * Because the marker is 0, getters that use ifInvalidDefaultValue can never return a real
         * value of 0. It is always swapped for that field's default.
         */
        private const val INVALID_DEFAULT_INT_VALUE = 0

        private const val INVALID_DEFAULT_FLOAT_VALUE = 0.0f

        private const val DEFAULT_MAP_SCALE = 5.0f

        private const val DEFAULT_ROBOT_SIZE = 35

        private const val DEFAULT_VIRTUAL_WALL_SIZE = 15

        private const val DEFAULT_UPGRADE_BATTERY_THRESHOLD = 20

        /**
         * Each range is a two-element list with the lower bound first, as in -70 then -40.
         */
        val DEFAULT_WIFI_MAP_RSSI_RANGE = listOf(-70, -40)

        val DEFAULT_WIFI_MAP_SIGNAL_RANGE = listOf(30, 50)

        private const val DEFAULT_MOP_PATHWIDTH = 26

        /**
         * This is also the constructor default for _dustDetectType, so an instance built without
         * that value reports no dust detection support.
         */
        private const val NOT_SUPPORT_DUST_DETECT = 0
    }

}
