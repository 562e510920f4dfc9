package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotDamageMapBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.IntelligentResweepBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.IntelligentRewashBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.MoveControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object RobotManagerImpl : RobotManager() {
    override suspend fun devReqGetDamageMap(callback: RobotControlCallback) {
        val commonGetBean = CommonGetBean(arrayListOf("map_damage"))
        val robotControlGet = RobotControlGet(commonGetBean)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            getDeviceId(), getChannelId(), getListType(), robotControlGet
        )
        if (robotControlResponse.error == 0) {
            val robotControlResultBean = TPGson.fromJson(
                robotControlResponse.data, RobotControlResBean::class.java
            )
            val robotDamageMapBean = RobotDamageMapBean()
            robotControlResultBean?.robotControl?.mapDamage?.mapNum?.let {
                robotDamageMapBean.mapNum = it.toInt()
                // Names are parsed only for a positive count; a missing name string is passed as
                // empty.
                if (it.toInt() > 0) {
                    robotDamageMapBean.allMapName = parseNameMap(
                        resultMapName = robotControlResultBean.robotControl?.mapDamage?.mapName ?: ""
                    )
                }
            }
            // This runs on every successful response, so a reply without a map count still
            // replaces the stored damage map with a default bean.
            Holder.DataCenterHolder.getInstance().setDamageMap(robotDamageMapBean = robotDamageMapBean)
        }
        // The callback always runs on the main thread with the raw error code, including on
        // failure; the data center was updated only when the code is 0.
        withContext(Dispatchers.Main) {
            callback.onFinish(robotControlResponse.error)
        }
    }

    /**
     * Any command other than 1 to 4 still sends a request, with speed and angle both 0.
     */
    override suspend fun devReqMoveControl(command: Int, callback: RobotControlCallback) {
        var angle = 0
        var speed = 0
        // Commands 1/2 set the first direction component, 3/4 the second
        when (command) {
            1 -> {
                speed = 1
            }
            2 -> {
                speed = -1
            }
            3 -> {
                angle = 1
            }
            4 -> {
                angle = -1
            }
            else -> {}
        }
        // Speed and angle go out as strings, e.g. command 2 sends "-1" and "0".
        val moveControl = MoveControlBean(
            speed.toString(), angle.toString(), "low",
            1000
        )
        val robotControl = RobotControlBean(moveControl = moveControl)
        val robotControlDo = RobotControlDo(robotControl)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            getDeviceId(), getChannelId(), getListType(), robotControlDo
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(robotControlResponse.error)
        }
    }

    override suspend fun devReqSetIntelligentResweep(enable: Boolean, callback: RobotControlCallback) {
        // The device takes "on" or "off" rather than a boolean.
        val status = if (enable) {
            "on"
        } else {
            "off"
        }
        val intelligentResweepBean = IntelligentResweepBean(status = status)
        val robotControlBean = RobotControlBean(intelligentResweep = intelligentResweepBean)
        val robotControlSet = RobotControlSet(robotControlBean)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            getDeviceId(), getChannelId(), getListType(), robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(robotControlResponse.error)
        }
    }

    override suspend fun devReqSetIntelligentRewash(enable: Boolean, callback: RobotControlCallback) {
        val status = if (enable) {
            "on"
        } else {
            "off"
        }
        val intelligentRewashBean = IntelligentRewashBean(status = status)
        val robotControlBean = RobotControlBean(intelligentRewash = intelligentRewashBean)
        val robotControlSet = RobotControlSet(robotControlBean)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            getDeviceId(), getChannelId(), getListType(), robotControlSet
        )
        // The stored state changes only when the code is 0, and on the main thread before the
        // callback, so the callback already sees the new value.
        withContext(Dispatchers.Main) {
            if (robotControlResponse.error == 0) {
                Holder.DataCenterHolder.getInstance().setAutoCharging(enable)
            }
            callback.onFinish(robotControlResponse.error)
        }
    }
}
