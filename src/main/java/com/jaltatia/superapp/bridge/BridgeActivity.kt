/*
 * Hosts web pages under a router path and exchanges page data with them through the BridgeParams
 * store. A JavaScript getData event for the current page rebuilds bridgeParams from the store. A
 * setData event writes the page's values back into the store. Both events pick their branch by the
 * page id text before the first underscore. The companion counter tracks live instances, so the
 * store is cleared once the last one is destroyed outside a configuration change.
 */
package com.jaltatia.superapp.bridge

import android.os.Bundle
import bridge.BridgeParams
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpbridge.BridgeWebViewActivity
import com.jaltatia.tpbridge.utils.JsonUtils
import java.util.concurrent.atomic.AtomicInteger
import app.utils.AppRecoveryUtils

@Route(path = "/ModuleBridge/BridgeActivity")
class BridgeActivity : BridgeWebViewActivity() {

    companion object {
        /** Number of bridge activities currently alive; shared params are cleared when it drops to zero */
        private val activeCount = AtomicInteger(0)

        /**
         * Shared by all instances, so it reports true while any one of them is counted alive;
         * onDestroy uses it to decide whether the store can be cleared.
         */
        fun isActive(): Boolean {
            return activeCount.get() > 0
        }
    }

    /**
     * True when recovery took over creation; onCreate then returns early without counting this
     * instance, and the flag is handed to the restore call in onDestroy.
     */
    private var bridgeHandled = false

    /**
     * Rebuilt from scratch by every getData event and emptied by every setData event;
     * getBridgeParams hands out this same map, not a copy.
     */
    private val bridgeParams = HashMap<String, Any>()

    /**
     * The base handler runs first for every event; a sync request naming a page id other than
     * getPageId() is ignored.
     */
    override fun handleJsEvent(eventName: String, requestParams: String) {
        super.handleJsEvent(eventName, requestParams)
        when (eventName) {
            "surv/data/getData/sync" -> {
                // A missing or non-text pageId becomes an empty string, which must still equal
                // getPageId() to be acted on.
                val pageId = JsonUtils.fromJsonToMap(requestParams)["pageId"] as? String ?: ""
                if (pageId == getPageId()) {
                    // Only the text before the first underscore picks the branch, so
                    // platform-list_2 builds the platform-list params; an id with no underscore is
                    // used whole.
                    val tmpPageId = pageId.substringBefore("_")
                    buildPageParams(tmpPageId)
                }
            }

            "surv/data/setData/sync" -> {
                val getDataMap = JsonUtils.fromJsonToMap(requestParams)
                val pageId = getDataMap["pageId"] as? String ?: ""
                // The data value is serialized and parsed again so that applySetData receives it
                // as a HashMap.
                val dataMap = JsonUtils.fromJsonToMap(JsonUtils.toJson(getDataMap["data"]))
                if (pageId == getPageId()) {
                    val tmpPageId = pageId.substringBefore("_")
                    applySetData(tmpPageId, dataMap)
                }
            }
        }
    }

    fun getBridgeParams(): HashMap<String, Any> = bridgeParams

    /**
     * Clears the map first, so an unknown page id leaves it empty rather than holding the previous
     * page's values.
     */
    fun buildPageParams(pageId: String) {
        bridgeParams.clear()
        when (pageId) {
            "cruise-stay-time-custom-set" -> {
                getBridgeParams()["deviceId"] = getStore().deviceId
                getBridgeParams()["channelId"] = getStore().channelId
                getBridgeParams()["listType"] = getStore().listType
                getBridgeParams()["isNVR"] = getStore().isNvr
                getBridgeParams()["cruiseId"] = getStore().cruiseId
                getBridgeParams()["cruiseSpotIdList"] = getStore().cruiseSpotIdArray
                getBridgeParams()["cruiseStayTimeList"] = getStore().cruiseStayTimeArray
                getBridgeParams()["cruiseStayTimeMin"] = getStore().cruiseStayTimeMin
                getBridgeParams()["cruiseStayTimeMax"] = getStore().cruiseStayTimeMax
            }
            "invoice-add" -> {
                getBridgeParams()["orderIdList"] = getStore().orderIdList
            }
            "platform-list" -> {
                getBridgeParams()["deviceId"] = getStore().deviceId
                getBridgeParams()["channelId"] = getStore().channelId
                getBridgeParams()["listType"] = getStore().listType
            }
            "platform-config" -> {
                getBridgeParams()["deviceId"] = getStore().deviceId
                getBridgeParams()["channelId"] = getStore().channelId
                getBridgeParams()["listType"] = getStore().listType
                getBridgeParams()["tumsStatus"] = getStore().extraInt
                // The store keeps this config as a JSON string, parsed into a map here;
                // applySetData writes it back as JSON.
                getBridgeParams()["tumsConfigInfo"] = JsonUtils.fromJsonToMap(getStore().extraString)
            }
            "tums-config-info" -> {
                getBridgeParams()["deviceId"] = getStore().deviceId
                getBridgeParams()["channelId"] = getStore().channelId
                getBridgeParams()["listType"] = getStore().listType
                getBridgeParams()["tumsConfigInfo"] = JsonUtils.fromJsonToMap(getStore().extraString)
            }
            "express-event-alert" -> {
                getBridgeParams()["deviceId"] = getStore().deviceId
                getBridgeParams()["channelId"] = getStore().channelId
            }
        }
    }

    /**
     * All page data is read from and written to whatever BridgeParams.getInstance() returns, not
     * to this activity.
     */
    fun getStore() = BridgeParams.getInstance()

    /**
     * Writes page results into the store, where a later getData reads them through
     * buildPageParams; ids without a branch leave the store unchanged.
     */
    fun applySetData(pageId: String, dataMap: HashMap<String, Any>) {
        // The map stays empty until the next getData event rebuilds it.
        bridgeParams.clear()
        when (pageId) {
            "platform-list" -> {
                // A missing or non-Int tumsStatus is stored as -1.
                getStore().extraInt = dataMap["tumsStatus"] as? Int ?: -1
            }
            "platform-config" -> {
                getStore().extraInt = dataMap["tumsStatus"] as? Int ?: -1
                getStore().extraString = JsonUtils.toJson(dataMap["tumsConfigInfo"])
            }
            "tums-config-info" -> {
                getStore().extraString = JsonUtils.toJson(dataMap["tumsConfigInfo"])
            }
        }
    }

    /**
     * Any url beginning with http, which covers https, is replaced by this activity's own route
     * path; other urls pass through unchanged.
     */
    override fun resolveUrl(url: String, dataMap: HashMap<String, Any>): String {
        return if (url.startsWith("http")) "/ModuleBridge/BridgeActivity" else url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recovery runs before super.onCreate; if it reports that it handled the activity,
        // creation stops and the instance is never counted.
        bridgeHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (bridgeHandled) return
        super.onCreate(savedInstanceState)
        // Counted only after a normal creation, matching the decrement in onDestroy.
        activeCount.incrementAndGet()
    }

    override fun onDestroy() {
        // When the restore call returns true, neither super.onDestroy nor the decrement runs.
        if (AppRecoveryUtils.restoreActivityState(this, bridgeHandled)) return
        super.onDestroy()
        activeCount.decrementAndGet()
        // A configuration change recreates the activity, so the store is kept for the new
        // instance. With two pages open, closing one leaves a count of 1 and the store stays.
        if (!isChangingConfigurations && !isActive()) {
            BridgeParams.clearInstance()
        }
    }

    override fun readIntentExtras() {
        super.readIntentExtras()
        // Runs after the base class reads its extras, so the store takes this intent's values.
        getStore().parseIntent(intent)
    }

}
