/*
 * Reads an SD card lifetime percentage from a successful response and stores it in
 * SettingManagerContext, then always passes the error code to the listener's onFinish, whether
 * parsing succeeded or not.
 */
package app.devicesetting

import android.text.TextUtils
import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SdLifetimeInfoResp
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class SdLifetimeResponseCallback(
    private val listener: StatusListener
) : DevCallback {

    override fun onLoading() = listener.onLoading()

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val resp = TPGson.fromJson(response.data, SdLifetimeInfoResp::class.java)
            if (resp != null && resp.errorCode == 0) {
                val list = resp.hardDiskManage?.get("sd_lifetime_info")
                if (!list.isNullOrEmpty()) {
                    val raw = list[0]["sd_lifetime_info_1"]?.percentage
                    // Only plain digits are accepted: "85" stores 85, while "-1" or "85.5" are
                    // ignored; toIntOrNull also drops numbers too large for Int.
                    if (raw != null && TextUtils.isDigitsOnly(raw)) {
                        raw.toIntOrNull()?.let { SettingManagerContext.setSdLifetimePercentage(it) }
                    }
                }
            }
        }
        listener.onFinish(response.error)
    }
}
