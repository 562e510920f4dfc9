/*
 * Declares company-share operations. Two request methods report through a ResponseHandler and take
 * a name that defaults to getCompanyId(). Four getters return lists of BusinessShareDeviceBean.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

interface CompanyShareManager {

    /**
     * The default name is evaluated at each call through the virtual getCompanyId, so an
     * implementation's override applies whenever a caller omits name.
     */
    fun requestValidDevices(
        handler: ResponseHandler<Int>,
        name: String = getCompanyId()
    )

    fun getValidDevices(): ArrayList<BusinessShareDeviceBean>
    fun getSelectedDevices(): ArrayList<BusinessShareDeviceBean>
    fun getInvalidDevices(): ArrayList<BusinessShareDeviceBean>
    fun requestCurService(
        handler: ResponseHandler<CloudStorageServiceInfo?>,
        name: String = getCompanyId()
    )

    fun getShareDevices(): ArrayList<BusinessShareDeviceBean>

    // Falls back to the interface's simple name unless an implementation overrides it
    fun getCompanyId(): String {
        return CompanyShareManager::class.java.simpleName
    }
}
