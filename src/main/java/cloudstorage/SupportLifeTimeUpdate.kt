/*
 * Applies a lifetime-support query result: on code zero it parses the body and, for each device
 * model, updates the in-memory lifeTimeSupportCache and persists the flag through SPUtils; any
 * other code changes nothing.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceimplmodule.bean.GetSupLifeTimeServiceResponse

class SupportLifeTimeUpdate(val result:Pair<Int,String>){
    fun update(){
        if(result.first==0) {
            val response = TPGson.fromJson(result.second,GetSupLifeTimeServiceResponse::class.java)
            response?.let{
                it.deviceLifeTimeModelList.forEach {model->
                    CloudStorageServiceManagerImpl.lifeTimeSupportCache[model.deviceId] = model.isLifeTime
                    // The key embeds the device id, e.g. device "abc" gives
                    // deviceIDabc_cloud_storage_support_life_time_service, and the flag is stored
                    // as its toString text.
                    SPUtils.putString(BaseApplication.getApplication(),String.format("deviceID%s_cloud_storage_support_life_time_service",model.deviceId),model.isLifeTime.toString())
                }
            }
        }
    }
}
