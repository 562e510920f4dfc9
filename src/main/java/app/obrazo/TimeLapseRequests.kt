/*
 * Builds time-lapse filming requests for one device, channel and stream, and sends them through
 * TPDeviceInfoStorageContext.sendDeviceRequest. Each public method calls callback.onRequest on the
 * caller's thread. It then launches a coroutine on the IO dispatcher in the caller's scope and
 * hands the error code, payload and message to callback.onResponse on the Main dispatcher. The
 * only shared state is the terminal UUID, sent as the client id when listing missions.
 * getErrorMessage turns nonzero codes into text and returns an empty string for success.
 */
package app.obrazo

import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DevDeleteMissionOrVideoReq
import com.jaltatia.filelistplaybackimpl.bean.DevGetFilmingMissionReq
import com.jaltatia.filelistplaybackimpl.bean.DevGetFilmingMissionResp
import com.jaltatia.filelistplaybackimpl.bean.DevGetTimeLapseMissionListReq
import com.jaltatia.filelistplaybackimpl.bean.DevSetFilmingMissionReq
import com.jaltatia.filelistplaybackimpl.bean.DevStopFilmingMissionReq
import com.jaltatia.filelistplaybackimpl.bean.DevTimeLapseReq
import com.jaltatia.filelistplaybackimpl.bean.DevTimeLapseReqBean
import com.jaltatia.filelistplaybackimpl.bean.FilmingMission
import com.jaltatia.filelistplaybackimpl.bean.FilmingMissionBean
import com.jaltatia.filelistplaybackimpl.bean.GetFilmingMissionReqBean
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TimeLapseRequests {

    /**
     * Computed once, on first access to the object, so BaseApplication.BASEINSTANCE must already
     * be set by then.
     */
    private val terminalUuid: String = CommonHelper.getOrCreateUuid(BaseApplication.BASEINSTANCE)

    /**
     * isGetMission picks the key sent: the full mission when true, only its status when false. The
     * raw response string goes to the callback unparsed.
     */
    fun devReqGetFilmingMissionInfo(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        streamID: Int,
        isGetMission: Boolean,
        callback: ResponseHandler<String>
    ) {
        // Runs synchronously before the coroutine starts, so onRequest always comes before any
        // onResponse for this call.
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val req = DevGetFilmingMissionReq(
                GetFilmingMissionReqBean(
                    if (isGetMission) {
                        "filming_mission"
                    } else {
                        "filming_mission_status"
                    }
                )
            )
            val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, streamID, req)
            // Only the send runs on IO; switching to Main keeps every callback on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                callback.onResponse(resp.error, resp.data, getErrorMessage(resp.error))
            }
        }
    }

    /**
     * The six schedule values are passed to FilmingMission by position, so their order must match
     * its constructor; several are Int, and a swap would still compile.
     */
    fun devReqSetFilmingMission(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        streamID: Int,
        startTime: Long,
        endTime: Long,
        interval: Int,
        storageLocation: Int,
        filmNum: Int,
        fpsNum: Int,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val settableBean = FilmingMission(
                startTime,
                endTime,
                interval,
                storageLocation,
                filmNum,
                fpsNum
            )
            val req = DevSetFilmingMissionReq(
                FilmingMissionBean(
                    filmingMission = settableBean
                )
            )
            val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, streamID, req)
            withContext(Dispatchers.Main) {
                callback.onResponse(resp.error, resp.data, getErrorMessage(resp.error))
            }
        }
    }

    /**
     * The stop request carries no parameters; the target is chosen only by devID, channelID and
     * streamID.
     */
    fun devReqStopFilmingMission(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        streamID: Int,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val req = DevStopFilmingMissionReq()
            val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, streamID, req)
            withContext(Dispatchers.Main) {
                callback.onResponse(resp.error, resp.data, getErrorMessage(resp.error))
            }
        }
    }

    /**
     * pageNum becomes startIndex and pageSize becomes endIndex unchanged, with no arithmetic in
     * between. Null filming times are passed through as null.
     */
    fun devReqGetTimeLapseMissionList(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        streamID: Int,
        filmingStartTime: Long?,
        filmingEndTime: Long?,
        pageNum: Int,
        pageSize: Int,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            // clientId comes from terminalUuid, so every list request from this install carries
            // the same id.
            val req = DevTimeLapseReq(
                DevTimeLapseReqBean(
                    getTimeLapseMissionList = DevGetTimeLapseMissionListReq(
                        clientId = terminalUuid,
                        startTime = filmingStartTime,
                        endTime = filmingEndTime,
                        startIndex = pageNum,
                        endIndex = pageSize,
                    )
                )
            )
            val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, streamID, req)
            withContext(Dispatchers.Main) {
                callback.onResponse(resp.error, resp.data, getErrorMessage(resp.error))
            }
        }
    }

    /**
     * Exactly one delete field is non-null. When isMissionTimeLapse is true, missionIds goes into
     * deleteTimeLapseMission; when false, the same list goes into deleteTimeLapseVideo.
     */
    fun devReqDeleteTimeLapseMissionOrVideo(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        streamID: Int,
        missionIds: ArrayList<String>,
        isMissionTimeLapse: Boolean,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val req = DevTimeLapseReq(
                DevTimeLapseReqBean(
                    deleteTimeLapseMission = if (isMissionTimeLapse) {
                        DevDeleteMissionOrVideoReq(filmingMissionId = missionIds)
                    } else {
                        null
                    },
                    deleteTimeLapseVideo = if (isMissionTimeLapse) {
                        null
                    } else {
                        DevDeleteMissionOrVideoReq(filmingMissionId = missionIds)
                    },
                )
            )
            val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, streamID, req)
            withContext(Dispatchers.Main) {
                callback.onResponse(resp.error, resp.data, getErrorMessage(resp.error))
            }
        }
    }

    /**
     * onResponse can fire many times. Each poll whose status is not 0 reports false with error 0.
     * A status of 0 reports true once and stops. If the status never reaches 0 in 30 polls, the
     * caller gets 30 false callbacks and then a final -2 callback, 31 calls in all.
     */
    fun devReqPollGetFilmingMissionFinished(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        streamID: Int,
        callback: ResponseHandler<Boolean>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            // Polls up to 30 times every 500 ms; more than 5 failed requests in a row end the polling
            var leftCount = 30
            var resendCount = 5

            // Pre-decrement makes leftCount run from 29 down to 0, giving exactly 30 passes.
            while (--leftCount >= 0) {
                val req = DevGetFilmingMissionReq(
                    GetFilmingMissionReqBean(
                        "filming_mission_status"
                    )
                )
                val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, streamID, req)
                if (resp.error == 0) {
                    // Resetting on success means only consecutive failures use up the retry
                    // budget.
                    resendCount = 5
                    // If parsing yields null or any nested field is null, currentStatus is null,
                    // and it is handled like a running mission.
                    val filmingMissionResp =
                        TPGson.fromJson(resp.data, DevGetFilmingMissionResp::class.java)
                    val currentStatus =
                        filmingMissionResp?.filmingMissionBean?.filmingMissionStatus?.currentStatus
                    // Status 0 is read as finished, so the loop reports true and ends the
                    // coroutine.
                    if (currentStatus == 0) {
                        withContext(Dispatchers.Main) {
                            callback.onResponse(
                                resp.error,
                                true,
                                getErrorMessage(resp.error)
                            )
                        }
                        return@launch
                    } else {
                        // Any other status sends an interim false with error 0, giving the caller
                        // a progress callback on every poll.
                        withContext(Dispatchers.Main) {
                            callback.onResponse(
                                resp.error,
                                false,
                                getErrorMessage(resp.error)
                            )
                        }
                    }
                } else {
                    // Starting at 5, the sixth failure in a row takes resendCount to -1, and that
                    // request's error is reported with false.
                    if (--resendCount < 0) {
                        withContext(Dispatchers.Main) {
                            callback.onResponse(
                                resp.error,
                                false,
                                getErrorMessage(resp.error)
                            )
                        }
                        return@launch
                    }
                }

                // The wait also follows a failed request, so retries are spaced 500 ms apart as
                // well.
                delay(500)
            }

            withContext(Dispatchers.Main) {
                // -2 with an empty message marks all 30 polls used without status 0; it bypasses
                // getErrorMessage.
                callback.onResponse(-2, false, "")
            }
        }
    }

    /**
     * Zero returns an empty string right away, so a success never triggers a lookup in
     * TPNetworkContext.
     */
    private fun getErrorMessage(errorCode: Int): String {
        if (errorCode == 0) {
            return ""
        }
        return TPNetworkContext.getErrorMessage(errorCode)
    }
}
