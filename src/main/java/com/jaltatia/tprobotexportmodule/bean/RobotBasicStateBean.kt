/*
 * Holds one mutable snapshot of robot and base-station status and turns its integer codes into
 * display text and yes/no checks. The base-station activity fields (dust collecting, mop washing,
 * sink cleaning, water pumping) take precedence over mainState when picking the status label. The
 * warning builder combines a requested check mode with the box-installed flags and waterBoxState.
 * Text comes from resources through BaseApplication.getInstance(), so the application object must
 * exist before either text method is called. The remaining properties group mainState codes into
 * broader checks such as working, waiting or moving.
 */
package com.jaltatia.tprobotexportmodule.bean

import android.content.Context
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.R

/**
 * 用户判断机器人当前状态
 **/
data class RobotBasicStateBean(
    var batteryLevel: Int = 0, var mainState: Int = -1, var subState: Int = -1,
    var isCleanFinish: Boolean = false, var isOnCharge: Boolean = false, var collectDustState: Int = 0, var washMopState: Int = 0,
    var dryMopState:Int = 0,
    var pumpWaterState: Int = 0, var isLightOn: Boolean = false, var isBaseSelfClean: Boolean = false,
    var temperature: Float = 0f, var humidity: Float = 0f,
    var isMopInstalled: Boolean = false, var isWaterBoxInstalled: Boolean = false,
    var waterBoxState: Int = 0, var cleanSinkState: Int = 0,
    var isFastMap: Boolean = false,
    var sweepMopState: Int = 0, var isDustBoxInstalled: Boolean = false,
    var isChargeBaseConnect: Boolean = false, var isChargeBaseUpgrade: Boolean = false,
    var isMechanicalSwitchOn: Boolean = true, var isSteeringGearRisen: Boolean = true,
    var isBreakpointCleanTrigger: Boolean = false , //是否触发断点续扫
    var washTankNeedCleanStatus: Int = 0
) {
    fun getBasicStateText(): String {
        // Order matters: the first nonzero station activity wins, in the order collect dust, wash
        // mop, clean sink, pump water. For example, collectDustState = 2 with mainState = 5 shows
        // the dust-collecting text, not charging.
        return if (collectDustState != 0) {
            BaseApplication.getInstance().getString(R.string.tp_robot_state_dust_collecting)//集尘中
        } else if (washMopState != 0) {
            BaseApplication.getInstance().getString(R.string.tp_robot_state_mop_washing)//洗拖布中
        } else if (cleanSinkState != 0) {
            BaseApplication.getInstance().getString(R.string.tp_robot_state_cleaning_sink)//自清洁中
        } else if (pumpWaterState != 0) {
            BaseApplication.getInstance().getString(R.string.tp_robot_state_pump_water)//加水中
        }  else {
            // mainState is only consulted when all four station activity codes are 0. The default
            // -1, or any code outside 0 to 9, gives an empty string.
            when (mainState) {
                // Codes 0 and 1 switch to the mapping wording when isFastMap is set.
                0 -> if (isFastMap) BaseApplication.getInstance().getString(R.string.tp_robot_state_fast_mapping) else BaseApplication.getInstance().getString(R.string.tp_robot_state_cleaning)//清扫中
                1 -> if (isFastMap) BaseApplication.getInstance().getString(R.string.tp_robot_state_should_continue_fast_mapping) else BaseApplication.getInstance().getString(R.string.tp_robot_state_should_continue_cleaning)//主状态为待继续清扫时，但处于建图中时，显示待继续建图
                2 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_returning_charging)//回充中
                3 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_stand_by)//待命中
                4 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_sleep)//休眠中
                5 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_charging)//充电中
                6 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_remote_control)//遥控中
                7 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_fault)//故障状态
                8 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_go_to)//前往中
                // Code 9, which isMainStateExitStation tests, shows the same text as a nonzero
                // cleanSinkState.
                9 -> BaseApplication.getInstance().getString(R.string.tp_robot_state_cleaning_sink)
                else -> ""
            }
        }
    }

    /**
     * 获取机器人清扫参数警告文案
     * @param cleaningParameters: Int
     * // 0：只检查尘盒 1：只检查水箱 2、3：尘盒和水箱都检查 其他：不检查
     */
    fun getCleanParametersWarningTxt(cleaningParameters: Int): String {
        var isEmptyDustDustBoxTips = false
        var isEmptyDustWaterBoxTips = false

        // Any mode other than 0 to 3 leaves both flags false, so the method returns an empty
        // string.
        when (cleaningParameters) {
            0 -> isEmptyDustDustBoxTips = true
            1 -> isEmptyDustWaterBoxTips = true
            2, 3 -> {
                isEmptyDustDustBoxTips = true
                isEmptyDustWaterBoxTips = true
            }
            else -> {
            }
        }


        val context: Context = BaseApplication.getInstance()
        val cleanParamWarning = StringBuilder("")
        // Missing-box phrases are collected first, joined by the connector string. The reinstall
        // suffix is then added once for both. For example, mode 2 with neither box installed gives
        // dust box, connector, water box, then reinstall.
        if (isEmptyDustDustBoxTips && !isDustBoxInstalled) {
            cleanParamWarning.append(context.getString(R.string.tp_robot_dust_box_empty))
        }
        if (isEmptyDustWaterBoxTips && !isWaterBoxInstalled) {
            if (cleanParamWarning.isNotEmpty()) cleanParamWarning.append(context.getString(R.string.tp_robot_connector))
            cleanParamWarning.append(context.getString(R.string.tp_robot_water_box_tip))
        }
        if (cleanParamWarning.isNotEmpty()) {
            cleanParamWarning.append(context.getString(R.string.tp_robot_reinstall_before_clean))
        }

        // This branch needs the water box installed, so the missing-water-box phrase above cannot
        // also be present. Any earlier text can only be the dust box warning.
        if (isEmptyDustWaterBoxTips && isWaterBoxInstalled && waterBoxState == 1) {
            // After an earlier warning, the low-water note is a short suffix after a space. On its
            // own, it also adds the below-three phrase.
            if(cleanParamWarning.isNotEmpty()){
                cleanParamWarning.append(context.getString(R.string.tp_robot_space))
                cleanParamWarning.append(context.getString(R.string.tp_robot_water_box_tip))
                cleanParamWarning.append(context.getString(R.string.tp_robot_missing))
            }else{
                cleanParamWarning.append(context.getString(R.string.tp_robot_water_box_tip))
                cleanParamWarning.append(context.getString(R.string.tp_robot_missing))
                cleanParamWarning.append(context.getString(R.string.tp_robot_space))
                cleanParamWarning.append(context.getString(R.string.tp_robot_water_box_below_three))

            }
        }
        return cleanParamWarning.toString()
    }

    //    isDefault(默认状态。对应的主状态int：-1，子状态：-1)
    fun isDefault(): Boolean {
        // Both -1 values match the constructor defaults, so a freshly built bean reports true
        // here.
        return mainState == -1 && subState == -1
    }

    //    isMainStateCleaning(清扫中)
    fun isMainStateCleaning(): Boolean {
        return mainState == 0
    }

    //    isMainStatePaused(待继续清扫)
    fun isMainStatePaused(): Boolean {
        return mainState == 1
    }

    //    isMainStateRecharge(回充中)
    fun isMainStateRecharge(): Boolean {
        return mainState == 2
    }

    //    isMainStateStandBy(待命中)
    fun isMainStateStandBy(): Boolean {
        return mainState == 3
    }

    //    isMainStateSleep（休眠中）
    fun isMainStateSleep(): Boolean {
        return mainState == 4
    }

    //    isMainStateCharging（充电中）
    fun isMainStateCharging(): Boolean {
        return mainState == 5
    }

    //    isMainStateRemoteControl(遥控中)
    fun isMainStateRemoteControl(): Boolean {
        return mainState == 6
    }

    //    isMainStateFault(故障状态)
    fun isMainStateFault(): Boolean {
        return mainState == 7
    }

    //    isMainStateAssignLocation(前往中)
    fun isMainStateAssignLocation(): Boolean {
        return mainState == 8
    }

    /**
     * 判断子状态
     * 0：已停靠 1：准备停靠 2：重定位
     */

    //    isSubStateAlready（已停靠）
    fun isSubStateAlready(): Boolean {
        // Sub-state codes follow the note above: 0 docked, 1 preparing to dock, 2 relocating.
        return subState == 0
    }

    //    isSubStatePrepare（准备停靠）
    fun isSubStatePrepare(): Boolean {
        return subState == 1
    }

    //    isSubStateRelocate（重定位）
    fun isSubStateRelocate(): Boolean {
        return subState == 2
    }

    fun isMainStateExitStation(): Boolean {
        return mainState == 9
    }

    /**
     * False while mapping, even if cleaning is not finished.
     */
    val hasCleanTask: Boolean
        get() = !isCleanFinish && !isFastMap

    /**
     * True whenever cleaning is unfinished, regardless of mainState. Otherwise it is true only if
     * a station activity code is nonzero.
     */
    val isWorking: Boolean
        get() = !isCleanFinish || collectDustState != 0 || washMopState != 0 || cleanSinkState != 0 || pumpWaterState != 0

    /**是否需要等待，此时不能开始清扫、续扫、定点清扫**/
    val shouldWaitTask: Boolean
        get() {
            // Unlike isWorking, this ignores isCleanFinish, cleanSinkState and pumpWaterState. It
            // adds the mapping flag and the recharge, remote control, go-to and code-9 main
            // states.
            return (isMainStateRecharge()  || collectDustState != 0
                    || washMopState != 0 || isFastMap || isMainStateRemoteControl()
                    || isMainStateAssignLocation() || isMainStateExitStation())
        }

    /**
     * True for mainState 3, 4, 5 or 7 (standby, sleep, charging, fault).
     */
    val isMainStatePermission: Boolean
        get() = isMainStateStandBy() || isMainStateFault() || isMainStateSleep() || isMainStateCharging()

    /**
     * Covers mainState 0, 2, 6 and 8. Paused (1) and code 9 do not count as moving.
     */
    val isMoveState: Boolean
        //判断是否是和移动相关状态
        get() = isMainStateCleaning() || isMainStateRecharge() || isMainStateRemoteControl() || isMainStateAssignLocation()


}
