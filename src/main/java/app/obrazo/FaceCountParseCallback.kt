/*
 * Reads the integer count from a JSON reply and reports it as a string with code 0; a missing
 * count reports "0".
 */
package app.obrazo

import callbacks.ResponseHandler
import org.json.JSONObject

/**
 * 获取人脸数量
 */
internal class FaceCountParseCallback(private val callback: ResponseHandler<String>) :
    ((String) -> Unit) {
    override fun invoke(it: String) {
        JSONObject(it).optInt("count").toString().run {
            callback.onResponse(0, this, "")
        }
    }
}
