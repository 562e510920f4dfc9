/*
 * Records one analytics trace per smart-config attempt through DataRecordUtils. start opens the
 * trace and stores its id; while the id is nonzero, reportConnect and reportSelectWifi add phases,
 * and finish closes the trace with the elapsed time and clears the id. markConnectStart and
 * setHas5GSupport only store values that those phases later report, so they belong before them.
 */
package app.stats

import com.jaltatia.tpdatastatistics.DataRecordUtils

class SmartConfigTracker {

    /**
     * 0 means no open trace; finish, reportConnect and reportSelectWifi return early then.
     */
    private var traceId: Int = 0
    private var startTime: Long = 0
    private var connectStartTime: Long = 0
    private var newSonicType: Boolean = false
    private var has5GSupport: Boolean = false

    private var wifiTipsReported: Boolean = false

    fun finish(code: Int) {
        if (traceId == 0) return
        DataRecordUtils.endTrackEvent(
            traceId,
            code,
            hashMapOf(),
            System.currentTimeMillis() - startTime
        )
        traceId = 0
        wifiTipsReported = false
    }

    fun markConnectStart(newSonicType0: Boolean) {
        newSonicType = newSonicType0
        connectStartTime = System.currentTimeMillis()
    }

    fun setHas5GSupport(has5G: Boolean) {
        has5GSupport = has5G
    }

    fun start() {
        if (traceId != 0) return
        startTime = System.currentTimeMillis()
        traceId = DataRecordUtils.beginTrackEvent("Kernel.SmartConfig")
    }

    /**
     * The phase duration counts from the last markConnectStart call.
     */
    fun reportConnect(code: Int) {
        if (traceId == 0) return
        val ex = hashMapOf(
            "newSonicType" to if (newSonicType) "true" else "false"
        )
        DataRecordUtils.trackEventPhase(
            traceId,
            true,
            "Connect",
            System.currentTimeMillis() - connectStartTime,
            code,
            "",
            ex
        )
    }

    fun reportSelectWifi() {
        if (traceId == 0) return
        // Reported at most once per trace; finish clears the flag.
        if (!wifiTipsReported) {
            val ex = hashMapOf(
                "has5GTips" to if (has5GSupport) "true" else "false"
            )
            DataRecordUtils.trackEventPhase(
                traceId,
                true,
                "SelectWifi",
                0,
                0,
                "",
                ex
            )
            wifiTipsReported = true
        }
    }
}
