/*
 * Holds one robot push message and classifies it by id or group. convertToDialog maps a fixed set
 * of message ids to a new bean with a title read from the app's string resources, rank 0 and a
 * preset group, and maps any other id to a default bean. The is* checks compare msgID or group
 * against fixed values, and contentColor picks a color from jumpTo. BaseApplication.BASEINST must
 * be usable whenever convertToDialog runs, because titles are looked up at call time.
 */
package com.jaltatia.tprobotexportmodule.bean

import com.jaltatia.tplibcomm.app.BaseApplication
import robotpush.DeviceWakeUpType
import robotpush.LaunchInterceptor
import com.melsaro.ipc.R.string as StringResources

/**
 * The defaults of -1 for msgID, rank and group mark an unset bean. Only msgID, msgTitle and
 * msgContent can be reassigned, and equals and copy use all eight constructor properties.
 */
data class RobotPushMsgBean(
    var msgID: Int = -1,
    var msgTitle: String = "",
    var msgContent: String = "",
    val rank: Int = -1,
    val group: Int = -1,
    val iconID: Int = 0,
    val jumpTo: Pair<Int, String> = DeviceWakeUpType.defaultJumpTo(),
    val setColorText: String? = null
) {

    /**
     * Builds a new bean and leaves this one unchanged. It sets only msgID, msgTitle, rank and
     * group, so msgContent, iconID, jumpTo and setColorText fall back to their defaults. For
     * example, msgID 88 gives the WASH_MOP_PUMP_ABNORMAL title, rank 0 and group 16.
     */
    fun convertToDialog() : RobotPushMsgBean {
        // Each branch reads its title string on every call; nothing is cached.
        return  when(msgID) {
            87 -> RobotPushMsgBean(
                msgID = 87,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.WASH_MOP_SINK_ABNORMAL),
                rank = 0,
                group= 16
            )
            88 -> RobotPushMsgBean(
                msgID = 88,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.WASH_MOP_PUMP_ABNORMAL),
                rank = 0,
                group= 16
            )
            89 -> RobotPushMsgBean(
                msgID = 89,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.WASH_MOP_FAN_ABNORMAL),
                rank = 0,
                group= 16
            )
            // Id 36 is the only id mapped to group 5. It also satisfies
            // isGroupInterruptRemoteControl, and the converted bean keeps that id.
            36 -> RobotPushMsgBean(
                msgID = 36,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.STEER_NEED_ON_THE_GROUND),
                rank = 0,
                group= 5
            )
            98 -> RobotPushMsgBean(
                msgID = 98,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.CLEAN_SINK_PUMP_ABNORMAL),
                rank = 0,
                group = 17
            )
            133 -> RobotPushMsgBean(
                msgID = 133,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.ABNORMAL_IN_PUMP_WATER),
                rank = 0,
                group = 17
            )
            97 -> RobotPushMsgBean(
                msgID = 97,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.CLEAN_SINK_SINK_ABNORMAL),
                rank = 0,
                group = 17
            )
            129 -> RobotPushMsgBean(
                msgID = 129,
                msgTitle = BaseApplication.BASEINST.getString(StringResources.MOP_CLEAN_SINK_ABNORMAL),
                rank = 0,
                group = 16
            )
            152 -> {
                RobotPushMsgBean(msgID = 152,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.COD_CLEAN_TANK_NOT_INSTALL),
                    rank = 0, group = 14)
            }
            130 -> {
                RobotPushMsgBean(msgID = 130,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.COD_CLEAN_SINK_ABNORMAL),
                    rank = 0, group = 14)
            }
            159 -> {
                RobotPushMsgBean(msgID = 159,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.COD_PALLENT_NOT_INSTALL),
                    rank = 0, group = 14)
            }
            148 -> {
                RobotPushMsgBean(msgID = 148,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.WASH_MOP_TANK_NOT_INSTALL),
                    rank = 0, group = 16)
            }
            83 -> {
                RobotPushMsgBean(msgID = 83,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.WASH_MOP_PAUSE_ROBOT_OUT),
                    rank = 0, group = 16)
            }
            149 -> {
                RobotPushMsgBean(msgID = 149,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.CLEAN_TANK_NOT_INSTALL),
                    rank = 0, group = 17)
            }
            150 -> {
                RobotPushMsgBean(msgID = 150,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.PUMP_CLEAN_TANK_NOT_INSTALL),
                    rank = 0, group = 17)
            }
            151 -> {
                RobotPushMsgBean(msgID = 151,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.MOP_CLEAN_TANK_NOT_INSTALL),
                    rank = 0, group = 16)
            }
            160 -> {
                RobotPushMsgBean(msgID = 160,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.MOP_PALLENT_NOT_INSTALL),
                    rank = 0, group = 16)
            }
            161 -> {
                RobotPushMsgBean(msgID = 161,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.MOP_PALLENT_NOT_INSTALL_2),
                    rank = 0, group = 16)
            }
            162 -> {
                RobotPushMsgBean(msgID = 162,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.WATER_PALLENT_NOT_INSTALL),
                    rank = 0, group = 17)
            }
            113 -> {
                RobotPushMsgBean(msgID = 113,
                    msgTitle = BaseApplication.BASEINST.getString(StringResources.COLLECT_DUST_OPEN_COVER),
                    rank = 0, group = 14)
            }
            else -> {
                // Any unlisted id, including -1, gives a bean whose msgID is -1 and whose title is
                // empty.
                RobotPushMsgBean()
            }
        }
    }

    /**
     * Tests msgID only and ignores group.
     */
    fun isCurrentCleanLog(): Boolean {
        return msgID == 2 || msgID == 5
                || msgID == 17 || msgID == 115
                || msgID == 122
    }

    fun isPreviousCleanLog(): Boolean {
        return msgID == 14
    }

    fun isBreakPointClean(): Boolean {
        return msgID == 6
    }

    /**
     * This check, and the group checks below apart from isGroupInterruptRemoteControl, read group
     * rather than msgID.
     */
    fun isGroupMapManage(): Boolean {
        return group == 9
    }

    /**
     * Tests msgID, not group, and eight ids qualify.
     */
    fun isGroupInterruptRemoteControl(): Boolean {
        return msgID == 11 || msgID == 12
                || msgID == 19 || msgID == 36
                || msgID == 40 || msgID == 80
                || msgID == 62 || msgID == 63
    }

    /**
     * Groups 13 to 16 pass. Converted beans with group 14 or 16 pass here, while the group 17
     * beans pass isGroupCleanSink instead.
     */
    fun isGroupBaseStation(): Boolean {
        return group == 13 || group == 14 || group == 15  || group == 16
    }

    /**
     * Recomputed on every read by comparing jumpTo with a fresh defaultJumpTo() using Pair's
     * structural equality. A match gives HIGHLIGHT_COLOR; any other target gives NORMAL_COLOR.
     */
    val contentColor: Int
        get() = if (jumpTo == DeviceWakeUpType.defaultJumpTo()) LaunchInterceptor.HIGHLIGHT_COLOR else LaunchInterceptor.NORMAL_COLOR

    fun isGroupCleanSink(): Boolean {
        return group == 17
    }

    fun isGroupRemoteControl(): Boolean {
        return group == 18
    }
}
