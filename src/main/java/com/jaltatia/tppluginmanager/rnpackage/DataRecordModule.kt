/*
 * Forwards analytics events from React Native to DataRecordUtils.l. The bridge methods copy chosen
 * ReadableMap fields into a string map and pass it on. isCloud picks C or z, and online-status
 * events always use z.
 */
package com.jaltatia.tppluginmanager.rnpackage

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.jaltatia.rnsdk.nativemodules.TRNDataRecordModule
import com.jaltatia.tpdatastatistics.DataRecordUtils

class DataRecordModule(mContext: ReactApplicationContext): TRNDataRecordModule(mContext){

    @ReactMethod
    override fun recordEvent(eventId:String, isCloud:Boolean, readableMap: ReadableMap){
        // Only isCloudManage is forwarded, as "true" or "false"; any other keys in readableMap are
        // dropped.
        val map = HashMap<String,String>()
        map["isCloudManage"] = readableMap.getBoolean("isCloudManage").toString()
        if(isCloud){ DataRecordUtils.l.C(eventId, "", map)
        }else{ DataRecordUtils.l.z(eventId, "", map) }
    }

    /*
    * 在线状态的事件需要增加设备型号、mac
    * */
    @ReactMethod
    override fun recordOnlineStatusEvent(eventId: String,readableMap: ReadableMap){
        val map = HashMap<String,String>()
        readableMap.apply {
            map["isCloudManage"] = getBoolean("isCloudManage").toString()
            // If mac or model is null, string templating turns it into the text "null".
            map["mac"] = "${getString("mac")}"
            map["model"] = "${getString("model")}"
            DataRecordUtils.l.z(eventId, "", map)
        }
    }

    override fun recordEvent(eventId:String, isCloud:Boolean, params: Map<String,String>){
        if(isCloud){ DataRecordUtils.l.C(eventId, "", params)
        }else{ DataRecordUtils.l.z(eventId, "", params) }
    }

}
