/*
 * Wraps another LoadCallback so that a successful OSD capability response is parsed and stored
 * before the wrapped callback sees it. onResponse decodes the payload, picks the capability
 * entries named by the given keys in key order, and converts each one to a
 * DeviceVideoOSDCapability. It then stores that list and folds every entry into the single stored
 * capability. Loading notices pass straight through to the wrapped callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDCapabilityResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class OsdCapabilityCallback(delegate: LoadCallback, osdKeys: ArrayList<String>): LoadCallback {
    private val delegate: LoadCallback
    private val osdKeys: ArrayList<String>
    init {
        this.delegate = delegate
        this.osdKeys = osdKeys
    }

    override fun onResponse(response: DevResponse) {
        // On a non-zero error nothing is parsed or stored, but the response is still forwarded
        // below.
        if (response.error == 0) {
            val respData: String = response.data
            // arrays may arrive wrapped in quotes
            val jsekString = respData.decodeToUTF8()
                .replace(""""[""", "[")
                .replace("""]"""", "]")
            val osdCapabilityResponse: OSDCapabilityResponse? = TPGson.fromJson<OSDCapabilityResponse>(
                jsekString,
                OSDCapabilityResponse::class.java
            )
            val capabilityList: ArrayList<DeviceVideoOSDCapability> =
                ArrayList<DeviceVideoOSDCapability>()

            // Keys missing from the response, or a null parse result, are skipped, so the list may
            // be shorter than osdKeys or even empty.
            for (osdKey in osdKeys) {
                val capability: OSDCapabilityBean? =
                    osdCapabilityResponse?.osdCapability?.get(osdKey)
                if (capability != null) {
                    // The label count is raised to at least 1, so 0 becomes 1, and each flag field
                    // counts as true only when it equals 1.
                    capabilityList.add(
                        DeviceVideoOSDCapability(
                            kotlin.math.max(capability.labelInfoNum, 1),
                            capability.positionLock == 1,
                            capability.dateSupport == 1,
                            capability.weekSupport == 1,
                            DeviceSettingManagerImpl.getChannelIds(capability.displayMode),
                            capability.linkChnToDevSupport == 1
                        )
                    )
                }
            }
            SettingManagerContext.setOsdCapabilityList(capabilityList)
            for (deviceVideoOSDCapability in capabilityList) {
                // merge with the stored capability when there is one
                SettingManagerContext.setOsdCapability(
                    SettingManagerContext.getOsdCapability()?.unionBean(deviceVideoOSDCapability)
                        ?: deviceVideoOSDCapability
                )
            }
        }
        // Runs after the store calls, so the delegate can read the new capability state.
        delegate.onResponse(response)
    }


    override fun onLoading() {
        delegate.onLoading()
    }
}
