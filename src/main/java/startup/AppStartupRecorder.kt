/*
 * Collects app startup timings into per-scope sessions and reports them to analytics. The
 * AppStartup session takes named events, phases and the final startup result; task scopes take
 * per-task durations through recordTask. Phases are held in the session until recording turns on,
 * when the task named task_start_data_record is recorded. After that, queued phases are flushed
 * and new ones are reported at once. Task scopes that pass the application's check are uploaded on
 * an IO coroutine and then ended.
 */
package startup

import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object AppStartupRecorder {
    // The name its Kotlin and Java callers reach it by.
    @JvmField
    val instance: AppStartupRecorder = this

    /**
     * One session per scope, created on first use by getSession; every access to this map locks on
     * it.
     */
    private val sessions: HashMap<StartupScope, RecordSession> = HashMap()
    /**
     * Set to true when the start-recording task is seen and never set back in this object; decides
     * whether phases are queued or sent directly.
     */
    private var recording = false
    var isUserLoggedIn = false
    var isNetworkConnected = false
    /**
     * Compared with the startup session's start time; only a later value adds resumeDuration to
     * the startup report.
     */
    var resumeTime: Long = 0

    private fun getSession(scope: StartupScope): RecordSession {
        synchronized(sessions) {
            var recorder = sessions[scope]
            if (recorder == null) {
                recorder = RecordSession(scope.value)
                sessions[scope] = recorder
            }
            return recorder
        }
    }

    fun stopPhase(scope: StartupScope) {
        // A scope with no session is a no-op; the ended session stays in the map, so a later
        // getSession reuses it.
        val recorder = synchronized(sessions) { sessions[scope] }
        recorder?.endRecord()
    }

    fun clearPhases() {
        // Ends every session's tracked event before dropping them all, so later calls create fresh
        // sessions.
        synchronized(sessions) {
            val iterator: Iterator<MutableMap.MutableEntry<StartupScope, RecordSession>> =
                sessions.iterator()
            while (iterator.hasNext()) {
                val recorder = iterator.next()
                recorder.value.endRecord()
            }
            sessions.clear()
        }
    }

    private fun launchAsyncUpload(scope: StartupScope) {
        // Upload and session end run off the calling thread, in that order, on a new scope each
        // call.
        CoroutineScope(Dispatchers.IO).launch {
            uploadAsyncInfo(scope)
            stopPhase(scope)
        }
    }

    /**
     * Closes a record opened by endPhase with the same name: the stored start time is subtracted
     * from now. Names never opened are ignored.
     */
    fun recordEvent(recordName: String) {
        val recorder = getSession(StartupScope.AppStartup)
        recorder.finishRecord(
            recordName,
            System.currentTimeMillis()
        )
    }

    fun recordPhase(phaseId: String, errorCode: Int, params: HashMap<String, String>?) {
        // Once recording is on, queued phases are sent first, so they go out ahead of this one.
        if (recording) {
            getSession(StartupScope.AppStartup).apply {
                flushPhases()
                reportPhase(phaseId, errorCode, params)
            }
        } else {
            getSession(StartupScope.AppStartup).addPhaseRecord(phaseId, errorCode, params)
        }
    }

    /**
     * Same as recordPhase, but the phase also carries the drained task records as asyncInfo.
     */
    fun recordAsyncPhase(phaseId: String, errorCode: Int, params: HashMap<String, String>?) {
        if (recording) {
            getSession(StartupScope.AppStartup).apply {
                flushPhases()
                reportPhase(phaseId, errorCode, params, true)
            }
        } else {
            getSession(StartupScope.AppStartup).addPhaseRecord(phaseId, errorCode, params, true)
        }
    }

    /**
     * Opens a named record with the current time as its start; recordEvent closes it.
     */
    fun endPhase(recordName: String) {
        val recorder = getSession(StartupScope.AppStartup)
        recorder.startRecord(recordName, System.currentTimeMillis())
    }

    fun recordAppStartup(errorCode: Int) {
        val scope = StartupScope.AppStartup
        val recorder = getSession(scope)
        val params = HashMap<String, String>()
        params["isDebug"] = "false"
        params["isUserLogin"] = isUserLoggedIn.toString()
        params["isNetworkConnected"] = isNetworkConnected.toString()
        // Example: start 1000 and resumeTime 1800 give resumeDuration 800; a resumeTime of 0 or
        // earlier adds nothing.
        if (resumeTime - recorder.getStartTime() > 0) {
            params["resumeDuration"] = (resumeTime - recorder.getStartTime()).toString()
        }
        recorder.reportAppStartup(errorCode, params)
        // reportAppStartup clears the event id when it reports, so this only cancels an event it
        // skipped.
        stopPhase(scope)
    }

    fun startAppStartup() {
        val recorder = getSession(StartupScope.AppStartup)
        recorder.startSession()
    }

    /**
     * Resets the phase timer and drops pending records, keeping the overall start time.
     */
    fun resetAppStartup() {
        val recorder = getSession(StartupScope.AppStartup)
        recorder.restart()
    }

    private fun uploadAsyncInfo(scope: StartupScope) {
        val recorder = getSession(scope)
        // Drains the session's records; with none, nothing is sent, but an empty map from the
        // serializer is still sent.
        val params = recorder.collectRecordInfo {serializer(it)}
        if (params != null) {
            recorder.reportSessionInfo(params)
        }
    }

    /**
     * Turns drained task records into parallel fields: names and durations as JSON arrays, and
     * flag strings with one 0 or 1 per task in the same order. Example: task A async and task B
     * anchored give isAsync "10" and isAnchors "01", following the map's iteration order. Returns
     * an empty map when there are no tasks or either JSON is empty.
     */
    private object serializer : (HashMap<String, RecordSession.RecordDataInfo>) -> HashMap<String, String> {
        override fun invoke(infoMap: HashMap<String, RecordSession.RecordDataInfo>): HashMap<String, String> {
            val tasks = ArrayList<String>()
            val durations = ArrayList<Long>()
            var isAnchors = ""
            var isAsync = ""
            for (taskName in infoMap.keys) {
                val info = infoMap[taskName] ?: continue
                tasks.add(taskName)
                durations.add(info.duration)
                isAnchors += if (info.params?.get("isAnchors") == "true") "1" else "0"
                isAsync += if (info.params?.get("isAsync") == "true") "1" else "0"
            }
            val tasksJson = TPGson.toJson(tasks) ?: ""
            val durationsJson = TPGson.toJson(durations) ?: ""
            val params = HashMap<String, String>()
            if (tasks.isEmpty() || tasksJson.isEmpty() || durationsJson.isEmpty()) {
                return params
            }
            params["tasks"] = tasksJson
            params["isAnchors"] = isAnchors
            params["isAsync"] = isAsync
            params["durations"] = durationsJson
            return params
        }

    }

    /**
     * Maps the task name to a scope through the application and stores its duration under the name
     * the application returns for it, with async and anchor flags. The start-recording task turns
     * recording on and checks all three task scopes; any other task checks only its own scope.
     */
    fun recordTask(
        taskName: String,
        duration: Long,
        isAsync: Boolean,
    ) {
        // A task name that maps to no scope is not recorded.
        val scope = BaseApplication.getInstance().loadDevice(taskName) ?: return

        if (scope == StartupScope.INVALID) {
            return
        }
        val params = HashMap<String, String>()
        params["isAsync"] = "$isAsync"
        params["isAnchors"] = "${BaseApplication.getInstance().hasPermission(taskName)}"

        val recorder = getSession(scope)
        recorder.addRecord(
            BaseApplication.getInstance().readPreference(taskName),
            duration,
            0,
            params
        )

        // Runs after the record is added, so this task's own entry counts toward its scope.
        if (taskName == "task_start_data_record") {
            recording = true
            startTaskRecords()
        }

        if (recording) {
            if (shouldRecord(scope)) {
                launchAsyncUpload(scope)
            }
        }
    }

    private fun startTaskRecords() {
        val scopes = arrayOf(
            StartupScope.TaskHighPriority,
            StartupScope.TaskLowPriority,
            StartupScope.TaskAfterGranted,
        )
        for (scope in scopes) {
            if (shouldRecord(scope)) {
                launchAsyncUpload(scope)
            }
        }
    }

    /**
     * The application decides from the scope and its current record count whether the scope is
     * ready to upload.
     */
    private fun shouldRecord(scope: StartupScope): Boolean {
        return BaseApplication.getInstance().verifyDevice(scope, getSession(scope).getRecordCount())
    }
}
