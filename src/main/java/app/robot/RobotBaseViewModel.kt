/*
 * Base ViewModel for the robot screens. It holds the device identifiers, the device that
 * loadDevice builds from them, and loading and progress LiveData.
 */
package app.robot

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot

open class RobotBaseViewModel : BaseViewModel() {
    var devId = ""
    var channelId: Int = -1
    var mapId: Int = -1
    /**
     * Assigned only by loadDevice. Reading it first throws, and devId, channelId and mapId should
     * be set before loadDevice runs.
     */
    lateinit var device : DeviceForRobot

    private val applicationViewState = MutableLiveData(false)
    val loadingState : LiveData<Boolean>
        get() = applicationViewState

    val appContext : Context
        get() = BaseApplication.appContext

    private val progressState = MutableLiveData(false)
    val progress : LiveData<Boolean>
        get() = progressState


    fun loadDevice() {
        device = RobotManagerImpl.loadRobotDevice(devId, channelId, mapId)
    }

    /**
     * Sets the LiveData value directly, so it must be called on the main thread.
     */
    fun setLoading(state: Boolean) {
        applicationViewState.value = state
    }

}
