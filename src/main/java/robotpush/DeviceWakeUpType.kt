package robotpush

import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.melsaro.ipc.R

/**
 * The robot's push-message table, read by RobotPushMsgManager for each id the device reports.
 *
 * Ranks as handleMsgId reads them: 0 shows the message, 1 takes it back, 2 is the latest notice,
 * 3 an alarm that can be closed, 4 one that can't. Groups as RobotPushMsgBean reads them (13-16
 * base station, 17 clean sink, 18 remote control). jumpTo is the page a tap opens: a help page
 * (page number, title), a maintenance item, the clean sink detail or the no-go zone editor;
 * defaultJumpTo() opens nothing. Only ids whose meaning the code shows are listed; any other id is
 * ignored, as handleMsgId does with an unknown one.
 *
 * Titles are read from the application's strings on each access, so each lookup gives fresh beans
 * that a caller may fill in (msgContent) without changing the table.
 */
object DeviceWakeUpType {

    private fun text(id: Int): String = BaseApplication.BASEINST.getString(id)

    private fun page(number: Int, title: Int) = Pair(number, text(title))

    fun defaultJumpTo(): Pair<Int, String> = Pair(-1, "")

    // Help pages, one per fault that has one.
    val bannerPage1 get() = page(1, R.string.WASH_MOP_SINK_ABNORMAL)
    val bannerPage2 get() = page(2, R.string.WASH_MOP_PUMP_ABNORMAL)
    val bannerPage3 get() = page(3, R.string.WASH_MOP_FAN_ABNORMAL)
    val bannerPage4 get() = page(4, R.string.STEER_NEED_ON_THE_GROUND)
    val bannerPage5 get() = page(5, R.string.CLEAN_SINK_PUMP_ABNORMAL)
    val bannerPage6 get() = page(6, R.string.ABNORMAL_IN_PUMP_WATER)
    val bannerPage7 get() = page(7, R.string.CLEAN_SINK_SINK_ABNORMAL)
    val bannerPage8 get() = page(8, R.string.MOP_CLEAN_SINK_ABNORMAL)
    val bannerPage9 get() = page(9, R.string.COD_CLEAN_TANK_NOT_INSTALL)
    val bannerPage10 get() = page(10, R.string.COD_CLEAN_SINK_ABNORMAL)
    val bannerPage11 get() = page(11, R.string.COD_PALLENT_NOT_INSTALL)
    val bannerPage12 get() = page(12, R.string.WASH_MOP_TANK_NOT_INSTALL)
    val bannerPage13 get() = page(13, R.string.WASH_MOP_PAUSE_ROBOT_OUT)
    val bannerPage14 get() = page(14, R.string.CLEAN_TANK_NOT_INSTALL)
    val bannerPage15 get() = page(15, R.string.PUMP_CLEAN_TANK_NOT_INSTALL)
    val bannerPage16 get() = page(16, R.string.MOP_CLEAN_TANK_NOT_INSTALL)
    val bannerPage17 get() = page(17, R.string.MOP_PALLENT_NOT_INSTALL)
    val bannerPage18 get() = page(18, R.string.MOP_PALLENT_NOT_INSTALL_2)
    val bannerPage19 get() = page(19, R.string.WATER_PALLENT_NOT_INSTALL)
    val bannerPage20 get() = page(20, R.string.robot_base_station_water_box_out)
    val bannerPage21 get() = page(21, R.string.robot_base_station_wait_dry_mop)
    val bannerPage22 get() = page(22, R.string.robot_base_station_mop_dirty)

    // The clean sink fault opens the clean sink detail screen rather than its help page.
    val cleanSink get() = bannerPage7
    val excludedBannerPage get() = cleanSink

    val sideBrush get() = page(101, R.string.robot_maintain_side_brush)
    val hepaClean get() = page(102, R.string.robot_maintain_hepa)
    val mop get() = page(103, R.string.robot_maintain_mop)
    val dustBox get() = page(104, R.string.robot_maintain_dust_box)
    val forbidAndWall get() = page(105, R.string.robot_map_edit_option_forbid_and_wall)

    private fun notice(id: Int, title: Int) =
        RobotPushMsgBean(msgID = id, msgTitle = text(title), rank = 2, iconID = R.drawable.banner_icon_res)

    private fun alarm(id: Int, group: Int, jumpTo: Pair<Int, String>) =
        RobotPushMsgBean(msgID = id, msgTitle = jumpTo.second, rank = 3, group = group,
            iconID = R.drawable.robot_warning_icon, jumpTo = jumpTo)

    val messages: Map<Int, RobotPushMsgBean>
        get() = listOf(
            notice(2, R.string.robot_push_clean_finished),
            notice(6, R.string.robot_push_breakpoint_clean),
            notice(14, R.string.robot_push_previous_clean_log),
            notice(17, R.string.robot_push_clean_finished),
            alarm(36, 18, bannerPage4),
            alarm(83, 16, bannerPage13),
            alarm(84, 13, bannerPage20),
            alarm(85, 13, bannerPage21),
            alarm(86, 13, bannerPage22),
            alarm(87, 16, bannerPage1),
            alarm(88, 16, bannerPage2),
            alarm(89, 16, bannerPage3),
            alarm(97, 17, bannerPage7),
            alarm(98, 17, bannerPage5),
            RobotPushMsgBean(msgID = 113, msgTitle = text(R.string.COLLECT_DUST_OPEN_COVER), rank = 3,
                group = 14, iconID = R.drawable.robot_warning_icon, jumpTo = dustBox),
            alarm(129, 16, bannerPage8),
            alarm(130, 14, bannerPage10),
            alarm(133, 17, bannerPage6),
            alarm(148, 16, bannerPage12),
            alarm(149, 17, bannerPage14),
            alarm(150, 17, bannerPage15),
            alarm(151, 16, bannerPage16),
            alarm(152, 14, bannerPage9),
            alarm(159, 14, bannerPage11),
            alarm(160, 16, bannerPage17),
            alarm(161, 16, bannerPage18),
            alarm(162, 17, bannerPage19)
        ).associateBy { it.msgID }

    /**
     * The ids each state change clears (RobotPushMsgManager.onBasicStateChanged): 0 pause,
     * 1 cleaning finished, 3 charging, 4 leaving the charger, 5 dust emptying, 6 mop washing,
     * 7 sink cleaning, 8 mop drying, 10 washing stopped, 11 water pumping, 12 resumed, 13 the dust
     * bag's station turned on or off. An index not listed clears nothing.
     */
    val groupIds: Map<Int, IntArray> = mapOf(
        0 to intArrayOf(6),
        1 to intArrayOf(6, 17, 36),
        3 to intArrayOf(36, 83),
        4 to intArrayOf(84, 85, 86),
        5 to intArrayOf(113),
        6 to intArrayOf(83, 87, 88, 89, 129, 148, 151, 160, 161),
        7 to intArrayOf(97, 98, 149, 162),
        8 to intArrayOf(85),
        10 to intArrayOf(84, 86),
        11 to intArrayOf(133, 150),
        12 to intArrayOf(6),
        13 to intArrayOf(113, 130, 152, 159)
    )
}
