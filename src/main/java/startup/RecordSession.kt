/*
 * Tracks one analytics event for a scope and buffers its records and phases. Records are named
 * durations, either added complete or opened with a start time and closed later. Phases are
 * durations measured from the phase timer, queued until flushed or reported at once. The event id
 * is 0 when no event is open, and reporting or ending the event sets it back to 0. Each of the two
 * maps is guarded by its own lock.
 */
package startup

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdatastatistics.DataRecordUtils

class RecordSession(private val eventId: String) {
    /**
     * 0 means no tracked event is open; reportPhase and reportAppStartup do nothing then.
     */
    private var recordId: Int = 0
    /**
     * Set only by the first startSession; later sessions keep it, so startup cost runs from the
     * first start.
     */
    private var startTime: Long = 0
    /**
     * Set only by restart; each phase duration is now minus this value.
     */
    private var phaseStartTime: Long = 0
    private val recordInfoMap = HashMap<String, RecordDataInfo>()
    private val recordPhaseInfoMap = HashMap<String, RecordDataInfo>()

    fun startSession() {
        // An open event is cancelled before a new one begins, so only one is tracked at a time.
        if (recordId != 0) {
            endRecord()
        }
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        recordId = DataRecordUtils.beginTrackEvent(eventId)
    }

    /**
     * 重新启动
     */
    fun restart() {
        phaseStartTime = System.currentTimeMillis()
        synchronized(recordInfoMap) {
            recordInfoMap.clear()
        }
    }

    fun finishRecord(
        recordName: String,
        duration: Long,
        errorCode: Int = 0,
        params: HashMap<String, String>? = null,
    ) {
        synchronized(recordInfoMap) {
            // Only names already present are closed, and their stored value is a start time.
            // Example: start 1000 closed at 1250 stores 250 and marks it finished; a time earlier
            // than the start drops the record.
            if (recordInfoMap.containsKey(recordName)) {
                val info = recordInfoMap[recordName] ?: return
                if (duration >= info.duration) {
                    recordInfoMap[recordName] = RecordDataInfo(
                        duration = duration - info.duration,
                        errorCode = errorCode,
                        params = params,
                        isFinished = true,
                    )
                } else {
                    recordInfoMap.remove(recordName)
                }
            }
        }
    }

    /**
     * Keeps the start time in the duration field, unfinished, and replaces any record of that
     * name.
     */
    fun startRecord(recordName: String, duration: Long) {
        synchronized(recordInfoMap) {
            recordInfoMap[recordName] =
                RecordDataInfo(duration = duration, isFinished = false)
        }
    }

    /**
     * Sends each queued phase under the current event id as synchronous, then empties the queue.
     */
    fun flushPhases() {
        synchronized(recordPhaseInfoMap) {
            if (recordPhaseInfoMap.isNotEmpty()) {
                for (phaseId in recordPhaseInfoMap.keys) {
                    val info = recordPhaseInfoMap[phaseId] ?: continue
                    DataRecordUtils.trackEventPhase(
                        recordId,
                        true,
                        phaseId,
                        info.duration,
                        info.errorCode,
                        "",
                        info.params ?: HashMap()
                    )
                }
                recordPhaseInfoMap.clear()
            }
        }
    }

    /**
     * With isAsync, pending records are drained and attached as asyncInfo, written into the
     * caller's map when one is given. The duration is taken when the phase is queued, not when it
     * is sent.
     */
    fun addPhaseRecord(phaseId: String, errorCode: Int, params: HashMap<String, String>? = null, isAsync: Boolean = false) {
        var combinePhaseParams = params
        if (isAsync) {
            val infoData = collectRecordInfo()
            val recordInfo = TPGson.toJson(infoData)
            if (recordInfo != null) {
                combinePhaseParams = combinePhaseParams ?: HashMap<String, String>()
                combinePhaseParams["asyncInfo"] = recordInfo
            }
        }
        synchronized(recordPhaseInfoMap) {
            recordPhaseInfoMap[phaseId] = RecordDataInfo(
                duration = System.currentTimeMillis() - phaseStartTime,
                errorCode = errorCode,
                params = combinePhaseParams,
                isFinished = true
            )
        }
    }

    /**
     * Drains all records with one locked copy-and-clear, so each record is returned at most once.
     * A transform receives the whole copy; without one, only finished records are kept, as name to
     * duration string. Returns null when there were no records.
     */
    fun collectRecordInfo(
        transform: ((data: HashMap<String, RecordDataInfo>) -> HashMap<String, String>?)? = null
    ):HashMap<String, String>? {
        if (recordInfoMap.isEmpty()) {
            return null
        }
        val tempRecordInfoMap = synchronized(recordInfoMap) {
            val temp = HashMap(recordInfoMap)
            recordInfoMap.clear()
            temp
        }
        return if (tempRecordInfoMap.isEmpty()) {
            null
        } else if (transform != null) {
            transform(tempRecordInfoMap)
        } else {
            val recordMap = HashMap<String, String>()
            for (name in tempRecordInfoMap.keys) {
                val info = tempRecordInfoMap[name] ?: continue
                if (!info.isFinished) {
                    continue
                }
                recordMap[name] = info.duration.toString()
            }
            recordMap
        }
    }

    /**
     * Sends the params as a standalone custom event under this session's event id, apart from the
     * tracked event.
     */
    fun reportSessionInfo(params: HashMap<String, String>?) {
        DataRecordUtils.trackCustomEventWithPath(
            eventId,
            "",
            params ?: HashMap()
        )
    }

    /**
     * Cancels the open event without reporting it; with no event open it does nothing.
     */
    fun endRecord() {
        val id = recordId
        if (id == 0) {
            return
        }
        DataRecordUtils.cancelTrackEvents(id)
        recordId = 0
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun getRecordCount(): Int {
        return synchronized(recordInfoMap) {
            recordInfoMap.size
        }
    }

    fun addRecord(recordName: String, duration: Long, errorCode: Int, params: HashMap<String, String>?) {
        synchronized(recordInfoMap) {
            recordInfoMap[recordName] = RecordDataInfo(
                duration = duration,
                errorCode = errorCode,
                params = params,
                isFinished = true,
            )
        }
    }

    fun reportAppStartup(errorCode: Int, params: HashMap<String, String>?) {
        // Example: start 10000 and now 70000 give 60000 ms, which is reported. Over 300000 ms
        // nothing is sent, and the event stays open for endRecord to cancel.
        val costTime = System.currentTimeMillis() - startTime
        // Startups taking longer than 5 minutes are not reported.
        if (recordId != 0 && costTime <= 5 * 60 * 1000) {
            val combineParams = params ?: HashMap()
            DataRecordUtils.endTrackEvent(
                recordId,
                errorCode,
                combineParams,
                costTime,
            )
            recordId = 0
        }
    }

    fun reportPhase(
        phaseId: String,
        errorCode: Int,
        params: HashMap<String, String>? = null,
        isAsync: Boolean = false,
    ) {
        // With no open event nothing is sent, and no records are drained.
        if (recordId == 0) {
            return
        }
        val combineParams: HashMap<String, String> = params ?: HashMap()
        if (isAsync) {
            val infoData = collectRecordInfo()
            val recordInfo = TPGson.toJson(infoData)
            if (recordInfo != null) {
                combineParams["asyncInfo"] = recordInfo
            }
        }
        DataRecordUtils.trackEventPhase(
            recordId,
            true,
            phaseId,
            System.currentTimeMillis() - phaseStartTime,
            errorCode,
            "",
            combineParams
        )
    }

    /**
     * duration holds a start time while isFinished is false and an elapsed time once it is true.
     */
    data class RecordDataInfo(
        val duration: Long = 0,
        val errorCode: Int = 0,
        val params: HashMap<String, String>? = null,
        val isFinished: Boolean = false,
    )
}
