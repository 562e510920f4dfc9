/*
 * Lets a class react to changes of the robot's current map and its edit state; only onMapUpdated
 * has a default, empty body.
 */
package app.robot

import app.state.InitStage
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean

interface RobotMapChangeListener {
    fun onCurrentMapChanged(oldMapInfo: RobotCurrentMapBean, newCurrentMapInfo: RobotCurrentMapBean)
    fun onRefresh()
    fun onMapEditModeChanged(mapEditMode: Boolean)
    fun onMapObjectSelected(mapInfo: InitStage)
    fun onMapCleared()
    fun onMapUpdated() {}
}
