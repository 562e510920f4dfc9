/*
 * Builds PoE protocol requests for one device channel and module and sends each through
 * SettingManagerContext.getRespFromDevice. Each request carries a callback wrapper that keeps the
 * shared PoE port list in step with the change. The query fetches link status plus the status,
 * port and port-management sections, which PoeInfoCallback turns into that list. Setters address a
 * port by number through keys such as "port3" or "port_manage_3", and their callbacks update list
 * entry port minus 1. Rebooting reads the port count from the cached PoE capability, so that
 * capability must be loaded first to get a non-empty reboot mask.
 */
package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.POEGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.POEPort
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.POESetPortInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.POESetPortMode
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.POESetPortReboot
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PortManage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RebootPortBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope

object PoeSettingService : BaseApi {

    fun queryPoeInfo(scope: CoroutineScope, devID: String, channelId: Int, moduleId: Int, callback: DevCallback) {
        // Requests "poe_link_status" in its own list, apart from "poe_status", "port" and
        // "port_manage"; these are the four sections PoeInfoCallback reads.
        val config = POEGet(
            CommonGetBean(
                arrayListOf("poe_link_status"),
                arrayListOf("poe_status", "port", "port_manage")
            )
        )
        SettingManagerContext.getRespFromDevice(scope, devID, channelId, moduleId, config, callback = PoeInfoCallback(callback))
    }

    fun setPortPowerState(scope: CoroutineScope, devID: String, channelId: Int, moduleId: Int, port: Int, enable: Boolean, callback: DevCallback) {
        val key = "port$port"
        // The device receives "on" or "off" text, and PortPowerCallback stores the same text in
        // the list.
        val power = if (enable) "on" else "off"
        val config = POESetPortInfo(
            mapOf(key to POEPort(enable = power))
        )
        SettingManagerContext.getRespFromDevice(scope, devID, channelId, moduleId, config, callback = PortPowerCallback(callback, port, power))
    }

    /**
     * The max power is sent exactly as given, and PortMaxPowerCallback converts it to an Int only
     * for the local list.
     */
    fun setPortMaxPower(scope: CoroutineScope, devID: String, channelId: Int, moduleId: Int, port: Int, portMaxPower: String, callback: DevCallback) {
        val key = "port$port"
        val config = POESetPortInfo(
            mapOf(key to POEPort(power = portMaxPower))
        )
        SettingManagerContext.getRespFromDevice(scope, devID, channelId, moduleId, config, callback = PortMaxPowerCallback(callback, port, portMaxPower))
    }

    fun setPortMode(scope: CoroutineScope, devID: String, channelId: Int, moduleId: Int, port: Int, interfaceType: Int, callback: DevCallback) {
        val key = "port_manage_$port"
        // An interfaceType of 1 selects "full_10", and any other value, including 0, selects
        // "full_100".
        val linkMode = if (interfaceType == 1) "full_10" else "full_100"
        val config = POESetPortMode(
            mapOf(key to PortManage(linkMode))
        )
        SettingManagerContext.getRespFromDevice(scope, devID, channelId, moduleId, config, callback = PortModeCallback(callback, port, linkMode))
    }

    /**
     * The priority is sent as a string, and PortPriorityCallback stores it as an Int.
     */
    fun setPortPriority(scope: CoroutineScope, devID: String, channelId: Int, moduleId: Int, port: Int, priority: String, callback: DevCallback) {
        val key = "port$port"
        val config = POESetPortInfo(
            mapOf(key to POEPort(priority = priority))
        )
        SettingManagerContext.getRespFromDevice(scope, devID, channelId, moduleId, config, callback = PortPriorityCallback(callback, port, priority))
    }

    fun rebootPorts(scope: CoroutineScope, devID: String, channelId: Int, moduleId: Int, port: Int, rebootCallback: DevCallback) {
        // Without a cached capability the count is 0, and the reboot string is empty.
        val poePortCount = SettingManagerContext.getPoeCapability()?.poePortCount ?: 0
        // One character per PoE port: '1' marks the port to reboot, '0' all others
        var portRebootStr = ""
        for (i in 0 until poePortCount) {
            // Ports are 1-based, so with 4 ports and port 2 the string is "0100".
            portRebootStr += if (i == port - 1) '1' else '0'
        }
        val config = POESetPortReboot(
            RebootPortBean(mapOf("port" to portRebootStr))
        )
        // A reboot changes no field of the cached list, so RebootCallback only forwards.
        SettingManagerContext.getRespFromDevice(scope, devID, channelId, moduleId, config, callback = RebootCallback(rebootCallback))
    }
}
