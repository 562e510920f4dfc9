/*
 * Wraps a DevCallback so that a successful PoE query reply rebuilds the shared PoE port list in
 * SettingManagerContext before the wrapped callback sees the reply. The JSON payload is parsed
 * into POEResponse and the list is cleared. One PoePortInfoBean is then added per port, up to the
 * count that the cached PoE capability reports. Each field comes from a position-indexed array
 * whose elements are maps keyed by port name, and missing data falls back to 0 or an empty string.
 * The port setter callbacks in this package later patch entries of this same list by port number.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.PoePortInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.POEResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class PoeInfoCallback(private val callback: DevCallback) : DevCallback {

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val poeResponse = TPGson.fromJson(response.data, POEResponse::class.java)
            val poe = poeResponse?.poe
            if (poe != null) {
                // Clearing first makes a reply replace earlier entries rather than append to them;
                // if the capability is missing below, the list stays empty.
                SettingManagerContext.getPoePortInfoList()?.clear()

                val poePortCount = SettingManagerContext.getPoeCapability()?.poePortCount
                if (poePortCount != null) {
                    // The port count comes from the capability, not from the reply arrays, so a
                    // short reply still yields a full list with defaulted fields.
                    for (index in 0 until poePortCount) {
                        val poeLinkStatus = poe.poeLinkStatus
                        val status = poeLinkStatus?.status
                        // Link status holds one character per port, and the character at this
                        // index is converted with toIntSafe; past the string's end the port gets
                        // 0.
                        val linkStatus = if (status != null && index in 0 until status.length) {
                            status[index].toString().toIntSafe()
                        } else 0
                        // Protocol ports are 1-based, so index 0 reads the keys "port1" and
                        // "port_manage_1".
                        val portIndex = index + 1
                        val port = "port${portIndex}"
                        val portManage = "port_manage_${portIndex}"

                        val poeStatus = poe.poeStatus
                        val powerClass: Int
                        val powerUsage: Int
                        if (poeStatus != null && index in 0 until poeStatus.size) {
                            // The port's cost feeds powerClass and its status feeds powerUsage,
                            // and each is 0 when the array element or key is absent.
                            powerClass = poeStatus[index][port]?.cost?.toIntSafe() ?: 0
                            powerUsage = poeStatus[index][port]?.status?.toIntSafe() ?: 0
                        } else {
                            powerClass = 0
                            powerUsage = 0
                        }

                        var powerPriority = 0
                        var maxPower = 0
                        var powerEnable = ""
                        // Priority, power and enable all come from the same "port" entry, and each
                        // keeps its default when the array is too short for this index.
                        val poePort = poe.port
                        if (poePort != null) {
                            if (index in 0 until poePort.size) {
                                powerPriority = poePort[index][port]?.priority?.toIntSafe() ?: 0
                            }
                            if (index in 0 until poePort.size) {
                                maxPower = poePort[index][port]?.power?.toIntSafe() ?: 0
                            }
                            if (index in 0 until poePort.size) {
                                powerEnable = poePort[index][port]?.enable ?: ""
                            }
                        }

                        var interfaceType = ""
                        val poePortManage = poe.portManage
                        if (poePortManage != null && index in 0 until poePortManage.size) {
                            interfaceType = poePortManage[index][portManage]?.linkMode ?: ""
                        }

                        // The arguments are positional, so their order must match the
                        // PoePortInfoBean constructor.
                        SettingManagerContext.getPoePortInfoList()?.add(
                            PoePortInfoBean(
                                portIndex,
                                linkStatus,
                                powerClass,
                                powerUsage,
                                powerPriority,
                                interfaceType,
                                maxPower,
                                powerEnable
                            )
                        )
                    }
                }
            }
            // This runs after the rebuild, so the wrapped callback reads the updated list.
            callback.onResponse(response)
        }
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
