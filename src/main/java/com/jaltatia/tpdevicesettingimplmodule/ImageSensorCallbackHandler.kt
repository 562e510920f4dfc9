/*
 * Parses a device response as an Image and passes the error code plus the JSON of the entry keyed
 * by sensorName to a FinishListener; if parsing yields null, nothing is reported.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.FinishListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Image

class ImageSensorCallbackHandler(private val listener: FinishListener, private val sensorName: String): (DevResponse) -> Unit {
    override fun invoke(resp: DevResponse) {
        TPGson.fromJson(resp.data, Image::class.java)?.let {
            listener.onFinish(resp.error, TPGson.toJson(it.image?.get(sensorName)) ?: "")
        }
    }

}
