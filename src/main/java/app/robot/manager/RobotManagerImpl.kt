package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainMaxHourBean
import com.jaltatia.tprobotimplmodule.bean.RobotRenameMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AssignLocationBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.MapAreaCleaningBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RenameMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RobotManagerImpl {

    class RenameMapAreaCoroutine(private var mapId:Int, private var bean:RobotRenameMapAreaBean,private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            val robotControlDo = RobotControlDo(RobotControlBean(renameMapArea = RenameMapAreaBean(
                mapId, bean.getAreaID(),
                bean.getAreaName()
            )))
            val devResponse = TPDeviceInfoStorageContext.sendRobotControl(currentDevID,devType,listType,robotControlDo)
            // The device call runs on the caller's dispatcher; only the callback moves to the main
            // thread.
            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.getError())
            }
        }
    }

    class SetMapAttributeCleaningFinishCoroutine(private var callback: RobotControlCallback,
                                                 private var response:DevResponse){
        suspend operator fun invoke() {
            callback.onFinish(response.getError())
        }
    }

    /**
     * Sends the assigned location to the device and starts or stops cleaning there.
     */
    class AssignLocationCoroutine(private var fs:FloatArray, private var z:Boolean,private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            // True sends "start" and false sends "stop".
            val assignLocation = AssignLocationBean(formatPointArray(fs), if (z) "start" else "stop")
            val robotControlDo = RobotControlDo(RobotControlBean(assignLocationBean = assignLocation))
            val devResponse = TPDeviceInfoStorageContext.sendRobotControl(currentDevID,devType,listType,robotControlDo)
            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.getError())
            }
        }
    }

    class GetMaintainMaxHourCoroutine(private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            val getData = RobotControlGet(CommonGetBean(arrayListOf("maintain_max_hour")))
            val devResponse = TPDeviceInfoStorageContext.sendRobotControl(
                currentDevID,
                devType,
                listType,
                getData
            )
            // Only a zero error code is parsed; on failure the stored state is left untouched, but
            // the callback still runs below.
            if(devResponse.getError() == 0){
                val robotControlResBean = TPGson.fromJson(
                    devResponse.getData()
                    , RobotControlResBean::class.java
                )
                val bean = RobotMaintainMaxHourBean()
                // The state bean is replaced before parsing, so values from an earlier read never
                // survive: if the response lacks the maintenance section, every field keeps the
                // new bean's defaults.
                RobotState.instance.maintainMaxHour = bean
                robotControlResBean?.getRobotControl()?.getMaintainMaxHour()?.let {
                    // Each field missing from the response is stored as 0 rather than leaving the
                    // earlier value.
                    RobotState.instance.maintainMaxHour.setFilterScreen(it.getFilterScreen()?.toInt() ?: 0)
                    RobotState.instance.maintainMaxHour.setSideBrush(it.getSideBrush()?.toInt() ?: 0)
                    RobotState.instance.maintainMaxHour.setMainBrush(it.getMainBrush()?.toInt() ?: 0)
                    RobotState.instance.maintainMaxHour.setDeviceKeepClean(it.getDeviceKeepClean()?.toInt() ?: 0)
                    RobotState.instance.maintainMaxHour.setHepaClean(it.getHepaClean()?.toInt() ?: 0)
                    RobotState.instance.maintainMaxHour.setMopClean(it.getMopClean()?.toInt() ?: 0)
                }
            }

            // The callback always fires on the main thread with the raw error code, whether or not
            // parsing happened.
            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.getError())
            }
        }
    }

    /**
     * Sends the per-area cleaning settings of a map, keyed by the map's "area_cleaning" key.
     */
    class SetMapAreaCleaningInfoCoroutine(private var list: ArrayList<RobotMapAreaCleaningInfoBean>, private var mapId: Int,
                                          private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            val areaList = ArrayList<MapAreaCleaningBean>()
            areaList.clear()
            // An empty list still sends the key with an empty array.
            for (bean in list) {
                val areaBean = MapAreaCleaningBean(
                    bean.getAreaID(), if (bean.isPreferenceEnabled()) "on" else "off",
                    bean.getCleanTimes(), suctionLevelValue(bean.getSuction()),
                    waterLevelValue(bean.getWaterYield()), cleanModeValue(bean.getMoppingMode()),
                    bean.getCleanMethod()
                )
                areaList.add(areaBean)
            }
            // The request carries exactly one entry, keyed by this map's key, so one call updates
            // one map.
            val key = buildMapKey(mapId, "area_cleaning")
            val areaMap = HashMap<String, ArrayList<MapAreaCleaningBean>>()
            areaMap.clear()
            areaMap[key] = areaList
            val robotControlDo = RobotControlDo(RobotControlBean(mapAreaCleaning = areaMap))
            val devResponse = TPDeviceInfoStorageContext.sendRobotControl(currentDevID,devType,listType,robotControlDo)
            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.getError())
            }
        }
    }
}
