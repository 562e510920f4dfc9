/*
 * Adapts a DevCallback response for a record-plan query into a ResultCallback<Boolean>. A negative
 * error reports false with a network error message. Otherwise it reads the channel's schedule from
 * the JSON data, stores the derived plans and on-state in the setting manager, and reports whether
 * recording is on.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import net.melsatia.ResultCallback
import org.json.JSONObject

internal class RecordPlanCallback(
    private val callback: ResultCallback<Boolean>,
    private val channelKey: String,
    private val devId: String,
    private val channelId: Int,
    private val type: Int
) : DevCallback {
    override fun onLoading() = callback.onRequest()

    override fun onResponse(response: DevResponse) {
        // Errors are only the negative codes, so a response with error 0 or above goes on to
        // parsing.
        if (response.error < 0) {
            callback.onResult(
                response.error,
                false,
                TPNetworkContext.getErrorMessage(response.error)
            )
            return
        }
        // If the "record_plan" key is missing, the method returns without calling the result
        // callback.
        val planObj = JSONObject(response.data).opt("record_plan") ?: return
        // A "record_plan" value that is not a JSON object is ignored, and the callback is not
        // called.
        if (planObj is JSONObject) {
            val schedule =
                TPGson.fromJson(planObj.opt(channelKey)?.toString(), CommonSchedule::class.java)
            // If no schedule is parsed for channelKey, an empty plan list is saved.
            val recordPlans = schedule?.let { SettingUtil.buildRecordPlans(it) }
                ?: arrayListOf()
            // Only the exact string "on" counts as enabled. A null schedule, "off" or "ON" all
            // give false.
            val isRecordOn = schedule?.enabled == "on"
            SettingManagerContext.saveRecordPlan(devId, channelId, type, recordPlans, isRecordOn)
            callback.onResult(response.error, isRecordOn, "")
        }
    }
}
