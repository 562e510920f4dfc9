package app.devicesetting

import android.annotation.SuppressLint
import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelID
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetChannelPtzStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetDevicePtzStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgUnpushEventTypeList
import kotlinx.coroutines.CoroutineScope

/**
 * Shared entry point for device setting requests; it keeps no state of its own, and all cached
 * lists live in SettingManagerContext.
 */
object DeviceSettingHelper : AlarmPlanApi, BaseApi {

    /**
}
