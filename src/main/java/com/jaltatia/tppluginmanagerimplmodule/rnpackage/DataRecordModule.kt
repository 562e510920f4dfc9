/*
 * Forwards React Native analytics calls to DataRecordUtils by overriding TRNDataRecordModule's
 * record methods. The bridge methods copy a fixed set of keys from the JS params into a string
 * map. isPageShow picks trackPageShow or trackCustomEventWithPath, and every call passes "" as the
 * second argument.
 */
package com.jaltatia.tppluginmanagerimplmodule.rnpackage

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.jaltatia.log.TPLog
import com.jaltatia.rnsdk.nativemodules.TRNDataRecordModule
import com.jaltatia.tpdatastatistics.DataRecordUtils
import java.util.HashMap

class DataRecordModule(mContext: ReactApplicationContext) : TRNDataRecordModule(mContext) {
    @ReactMethod
    override fun recordEvent(eventId: String, isPageShow: Boolean, params: ReadableMap) {
        val mapParams: MutableMap<String, String> = HashMap<String, String>()
        mapParams["isCloudManage"] = params.getBoolean("isCloudManage").toString()
        // A null string becomes the text "null" through toString().
        mapParams["option"] = params.getString("option").toString()
        try {
            // errorMsg is optional. It is added only when it is non-null, and any exception while
            // reading it is logged without stopping the event from being recorded.
            params.getString("errorMsg")?.let {
                mapParams["errorMsg"] = it
            }
        } catch (e: Exception) {
            TPLog.e(TAG, "$e")
        }
        if (isPageShow) DataRecordUtils
            .trackPageShow(eventId, "", mapParams) else DataRecordUtils
            .trackCustomEventWithPath(eventId, "", mapParams)
    }

    @ReactMethod
    override fun recordOnlineStatusEvent(eventId: String, params: ReadableMap) {
        val mapParams: MutableMap<String, String> = HashMap<String, String>()
        mapParams["isCloudManage"] = params.getBoolean("isCloudManage").toString()
        // As with option, a null mac or model is recorded as "null".
        mapParams["mac"] = params.getString("mac").toString()
        mapParams["model"] = params.getString("model").toString()
        DataRecordUtils.trackCustomEventWithPath(eventId, "", mapParams)
    }

    /**
     * This is the native-side overload: it uses the same routing and passes the caller's map
     * through unchanged.
     */
    override fun recordEvent(eventId: String, isPageShow: Boolean, params: Map<String, String>) {
        if (isPageShow) DataRecordUtils
            .trackPageShow(eventId, "", params) else DataRecordUtils
            .trackCustomEventWithPath(eventId, "", params)
    }

    companion object {
        private val TAG: String = DataRecordModule::class.java.simpleName
    }
}
