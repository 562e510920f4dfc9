package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * The robot_control section of a device request or answer: one optional member per section, named
 * after the keys that the gets ask for (CommonGetBean names), so that a section set or done is read
 * back under the same key. A request fills only the sections it changes; an absent section is null.
 */
data class RobotControlBean(
    @SerializedName("basic_state")
    var basicState: BasicStateBean? = null,
    @SerializedName("cleaning_mode")
    var cleaningMode: CleaningModeBean? = null,
    @SerializedName("current_map")
    var currentMap: CurrentMapBean? = null,
    @SerializedName("map_damage")
    var mapDamage: MapDamageBean? = null,
    @SerializedName("base_station_work_progress")
    var baseStationWorkProgress: BaseStationWorkProgress? = null,
    @SerializedName("dnd_mode")
    var dndMode: List<Map<String, DndModeBean>>? = null,
    @SerializedName("rename_map_area")
    var renameMapArea: RenameMapAreaBean? = null,
    @SerializedName("assign_location")
    var assignLocationBean: AssignLocationBean? = null,
    @SerializedName("map_area_cleaning")
    var mapAreaCleaning: Map<String, List<MapAreaCleaningBean>>? = null,
    @SerializedName("clean_order")
    var setMapCleanOrderBean: SetMapCleanOrderBean? = null,
    @SerializedName("barrier_recognition")
    var barrierRecognition: BarrierRecognitionBean? = null,
    @SerializedName("barrier_ignore")
    var barrierIgnore: BarrierIgnoreBean? = null,
    @SerializedName("breakpoint_clean")
    var breakpointClean: BreakpointCleanBean? = null,
    @SerializedName("multi_floors")
    var setMultiFloorsConfig: SetMultiFloorsConfigBean? = null,
    @SerializedName("update_wifi_map")
    var updateWifiMap: UpdateWifiMapBean? = null,
    @SerializedName("merge_map_area")
    var mergeMapArea: MergeMapAreaBean? = null,
    @SerializedName("carpet_avoid")
    var carpetAvoid: CarpetAvoidBean? = null,
    @SerializedName("carpet_mop_raise")
    var carpetMopRaise: CarpetMopRaiseBean? = null,
    @SerializedName("carpet_pressurize")
    var carpetPressurize: CarpetPressurizeBean? = null,
    @SerializedName("quiet_mode")
    var quietMode: QuietModeBean? = null,
    @SerializedName("charge_base_state")
    var setChargeBaseState: SetChargeBaseStateBean? = null,
    @SerializedName("timing_upgrade")
    var timingUpgrade: TimingUpgradeBean? = null,
    @SerializedName("corner_detail_clean")
    var cornerDetailClean: CornerDetailCleanBean? = null,
    @SerializedName("move_control")
    var moveControl: MoveControlBean? = null,
    @SerializedName("intelligent_resweep")
    var intelligentResweep: IntelligentResweepBean? = null,
    @SerializedName("intelligent_rewash")
    var intelligentRewash: IntelligentRewashBean? = null,
    @SerializedName("mop_raise")
    var mopRaise: MopRaiseBean? = null,
    @SerializedName("dry_mop")
    var dryMop: DryMopBean? = null,
    @SerializedName("cod_mode")
    var codMode: CodModeBean? = null,
    @SerializedName("dust_detect_mode")
    var dustDetectMode: DustDetectModeBean? = null,
    @SerializedName("hot_water_wash_mode")
    var hotWaterWashMode: HotWaterWashModeBean? = null,
    @SerializedName("wifi_enhance")
    var wifiEnhance: WifiEnhanceBean? = null,
    @SerializedName("connection_type")
    var connectionType: ConnectionTypeBean? = null,
    @SerializedName("real_time_video")
    var realTimeVideo: RealTimeVideoBean? = null,
    @SerializedName("video_warning")
    var videoWarning: VideoWarningBean? = null,
    @SerializedName("maintain_max_hour")
    var maintainMaxHour: MaintainMaxHourBean? = null,
    @SerializedName("cleaning_state")
    var cleaningState: CleaningStateBean? = null,
    @SerializedName("charge_base_work_error_state")
    var baseStationWorkErrorState: BaseStationWorkErrorState? = null
)
