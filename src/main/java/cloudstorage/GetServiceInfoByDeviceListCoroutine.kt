package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

//获取设备绑定云套餐的套餐信息
internal suspend fun getServiceInfoByDeviceListCoroutine(jsonData: JSONObject) =
    TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/service/v1/",
        "getServiceInfoByDeviceList",
        jsonData.toString(),
        "service.bizCloud",
    )
