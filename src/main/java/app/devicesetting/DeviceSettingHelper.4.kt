/*
 * Decides whether a device's sound alarm is switched on by reading one field of a smart
 * notification settings bean; the helper holds no state, so the check can be called at any time
 * and in any order.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Builds and sends device setting requests for record plans, alarm schedules and message push plans.
class DeviceSettingHelper : AlarmPlanApi, BaseApi {

    /**
     * Returns false for a null bean, and only an exact, case-sensitive "on" counts as enabled, so
     * "ON" or an empty value both give false.
     */
    fun isSoundAlarmEnabled(playAlarmSound: SmartNotifyListBean?): Boolean {
        return playAlarmSound != null && playAlarmSound.getSoundAlarmEnabled() == "on"
    }




}
