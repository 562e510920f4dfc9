package app.stats

import com.jaltatia.tpdatastatistics.DataRecordUtils

class DeviceAddTracker {

    private var traceId: Int = 0
    private var code: Int = 0
    private var hasCode = false
    private var startTime: Long = 0
    private var online: Boolean = false
    /** Off while a screen that adds in its own way is open (no trace starts); reset turns it on. */
    private var enabled = true
    /** The kind of adding the phases report (empty for the usual one). */
    private var type = ""

    fun finish() {
        if (traceId == 0) return
        // -100 marks a trace finished with no code ever set, so it differs from a real code of 0.
        val resCode = if (hasCode) code else -100
        DataRecordUtils.endTrackEvent(
            traceId,
            resCode,
            hashMapOf(),
            System.currentTimeMillis() - startTime
        )
        reset()
    }

    fun reset() {
        traceId = 0
        code = 0
        hasCode = false
        startTime = 0L
        online = false
        enabled = true
        type = ""
    }

    fun setEnabled(enabled0: Boolean) {
        enabled = enabled0
    }

    /** The kind of adding and whether the device is online, for the phases that report them. */
    fun setType(type0: String, online0: Boolean) {
        type = type0
        online = online0
    }

    fun setCode(code0: Int) {
        if (traceId == 0) return
        code = code0
        hasCode = true
    }

    fun start(online0: Boolean) {
        // A second start while a trace is open is ignored, which keeps the first start time and
        // online flag.
        if (traceId != 0 || !enabled) return
        online = online0
        startTime = System.currentTimeMillis()
        traceId = DataRecordUtils.beginTrackEvent("Kernel.DeviceAdd")
    }

    fun reportPhase(phaseName: String, withExt: Boolean) {
        if (traceId == 0) return
        val ext = hashMapOf<String, String>()
        if (withExt) {
            ext["online"] = if (online) "true" else "false"
            if (type.isNotEmpty()) ext["type"] = type
        }
        // Each phase reports the last code set, or 0 before any setCode.
        DataRecordUtils.trackEventPhase(traceId, true, phaseName, 0, code, "", ext)
    }

    /** The add reached the already-added screen: an open trace reports that phase. */
    fun recordEnter() {
        reportPhase("AlreadyAdded", false)
    }
}
