/*
 * Holds basic robot states in a concurrent map keyed by string, inside one shared object that only
 * the companion's constructInstance creates.
 */
package app.robot.manager

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import java.util.concurrent.ConcurrentHashMap

/**
 * 机器人基本状态缓存（单例）
 */
class RobotStateStore private constructor() {

    /** 按字符串键缓存的机器人基本状态 */
    val basicStates: MutableMap<String, RobotBasicStateBean> = ConcurrentHashMap()

    companion object : BaseSingletonCompanion<RobotStateStore>() {
        override fun constructInstance(): RobotStateStore = RobotStateStore()
    }
}
