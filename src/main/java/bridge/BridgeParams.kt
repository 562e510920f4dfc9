/*
 * Holds one shared set of bridge page parameters, filled from an Intent by parseIntent and
 * obtained as a singleton through the companion's constructInstance.
 */
package bridge

import android.content.Intent

import com.jaltatia.manager.BaseSingletonCompanion

class BridgeParams private constructor() {
    var deviceId = ""
        private set
    var channelId = -1
        private set
    var listType = -1
        private set
    var isNvr = false
        private set
    var cruiseId = 0
        private set
    var cruiseSpotIdArray = intArrayOf()
        private set
    var cruiseStayTimeArray = intArrayOf()
        private set
    var cruiseStayTimeMin = 0
        private set
    var cruiseStayTimeMax = 0
        private set
    var orderIdList = arrayListOf<String>()
        private set
    /**
     * extraInt and extraString are the only publicly writable fields, and parseIntent never
     * touches them.
     */
    var extraInt: Int = -1
    var extraString: String = ""

    /**
     * Each field keeps its current value when its extra is absent, so values from an earlier
     * intent survive into later ones on this shared instance. For example, an intent carrying only
     * extra_channel_id = 2 changes channelId and leaves deviceId as it was.
     */
    fun parseIntent(intent: Intent) {
        deviceId = intent.getStringExtra("extra_device_id") ?: this.deviceId
        channelId = intent.getIntExtra("extra_channel_id", this.channelId)
        listType = intent.getIntExtra("extra_list_type", this.listType)
        isNvr = intent.getBooleanExtra("bridge_is_nvr", this.isNvr)
        orderIdList = intent.getStringArrayListExtra("bridge_order_id_list") ?: this.orderIdList
        cruiseId = intent.getIntExtra("bridge_cruise_id", this.cruiseId)
        cruiseSpotIdArray = intent.getIntArrayExtra("bridge_cruise_spot_id_array") ?: this.cruiseSpotIdArray
        cruiseStayTimeArray = intent.getIntArrayExtra("bridge_cruise_stay_time_array") ?: this.cruiseStayTimeArray
        cruiseStayTimeMin = intent.getIntExtra("bridge_cruise_stay_time_min", this.cruiseStayTimeMin)
        cruiseStayTimeMax = intent.getIntExtra("bridge_cruise_stay_time_max", this.cruiseStayTimeMax)
    }

    companion object : BaseSingletonCompanion<BridgeParams>() {
        override fun constructInstance() = BridgeParams()
    }
}
