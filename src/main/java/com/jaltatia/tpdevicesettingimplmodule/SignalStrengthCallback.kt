/*
 * Converts a signal query result into an (error, level) pair for a callback. The level is taken
 * from the signal info last stored in SettingManagerContext, not from the response body.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class SignalStrengthCallback(
    private val callback: (Int, Int) -> Unit,
) : DevCallback {

    /**
     * Loading is ignored, so the callback fires only once the response arrives.
     */
    override fun onLoading() {

    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            // Maps the RSRP value to a signal level from 0 to 4
            callback.invoke(
                response.error, when (SettingManagerContext.getLastSignalInfo().rsrp) {
                    in Int.MIN_VALUE..-128 -> {
                        0
                    }
                    in -127..-118 -> {
                        1
                    }
                    in -117..-108 -> {
                        2
                    }
                    in -107..-98 -> {
                        3
                    }
                    in -97..0 -> {
                        // For example, an rsrp of -110 falls in -117..-108 and gives level 2,
                        // while any positive rsrp reaches the else branch and gives 0.
                        4
                    }
                    else -> {
                        0
                    }
                }
            )
        } else {
            // On failure the error code is passed on with level 0.
            callback.invoke(response.error, 0)
        }

    }
}
