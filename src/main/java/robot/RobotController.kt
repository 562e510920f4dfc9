package robot

import app.robot.manager.RobotManagerImpl

/**
 * The current robot's state as its pages ask for it.
 */
object RobotController {

    /** Whether the robot being shown is cleaning now (its last basic state). */
    fun isRobotCleaning(): Boolean =
        RobotManagerImpl.getBasicStateOf(RobotManagerImpl.currentDevID).isMainStateCleaning()
}
