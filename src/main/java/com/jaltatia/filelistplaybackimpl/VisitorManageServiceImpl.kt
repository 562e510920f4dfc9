/*
 * Routes the visitor and face management calls of the exported VisitorManageService to this
 * module's screens and data layers. The navigation calls start the face list, detection target,
 * familiar face or album playback activities, from an activity or a fragment, and pass the device,
 * channel, type and mode through. The request calls forward to FaceVisitorRepository or
 * CallRecordManager. They turn the ResponseHandler or DevRequestCallback replies into the caller's
 * onLoading and onFinish lambdas or callback. The lookup calls read the repository's visitor lists
 * and convert each record into FaceInfoForExport, so their results depend on what the repository
 * holds when they run.
 */
package com.jaltatia.filelistplaybackimpl

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.DeleteFamilyFacesResponse
import com.jaltatia.filelistplaybackimpl.bean.StrangerToFamilyResponse
import com.jaltatia.filelistplaybackimpl.facemanage.FaceDetectionTargetActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FamiliarFaceListActivity
import com.jaltatia.filelistplaybackimpl.filelist.face.SingleFaceAlbumPlaybackActivity
import com.jaltatia.gson.TPGson
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean
import com.jaltatia.tpfilelistplaybackexport.router.VisitorManageService
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.obrazo.CallRecordManager
import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import device2.FaceInfoForExport

/**
 * ARouter uses this route path as the key to find this implementation when code asks for
 * VisitorManageService, so the path must match the one callers look up.
 */
@Route(path = "/VisitorManage/ServicePath")
class VisitorManageServiceImpl : VisitorManageService {
    /**
     * Has no setup to do, because every method reaches the repositories and activities through the
     * named types directly.
     */
    override fun init(context: Context?) {
    }

    override fun openVisitorDetail(
        activity: Activity,
        devID: String,
        channelId: Int,
        type: Int,
        mode: Int
    ) {
        // Passes the five arguments to the face list screen in the order received.
        FaceListActivity.startFaceList(
            activity,
            devID,
            channelId,
            type,
            mode
        )
    }

    override fun openVisitorManagePage(
        fragment: Fragment,
        deviceID: String,
        channelId: Int,
        type: Int,
        mode: Int
    ) {
        // The detection target screen has separate launchers for a fragment and for an activity,
        // so this method and openVisitorPictureActivity differ only in what starts the screen.
        FaceDetectionTargetActivity.launchFromFragment(
            fragment,
            deviceID,
            channelId,
            type,
            mode
        )
    }

    override fun openVisitorPictureActivity(
        activity: Activity,
        deviceID: String,
        channelId: Int,
        type: Int,
        mode: Int
    ) {
        FaceDetectionTargetActivity.launchFromActivity(
            activity,
            deviceID,
            channelId,
            type,
            mode
        )
    }

    override fun openVisitorSettings(
        activity: Activity,
        deviceID: String,
        channelId: Int,
        type: Int,
        mode: Int
    ) {
        // The familiar face list is opened here from an activity, and from a fragment in
        // openVisitorManageFragment, with the same four values.
        FamiliarFaceListActivity.launch(
            activity,
            deviceID,
            channelId,
            type,
            mode
        )
    }

    override fun openVisitorManageFragment(
        fragment: Fragment,
        deviceID: String,
        channelId: Int,
        type: Int,
        mode: Int
    ) {
        FamiliarFaceListActivity.launchFromFragment(
            fragment,
            deviceID,
            channelId,
            type,
            mode
        )
    }

    override fun requestVisitorCallRecords(
        devID: String,
        channelId: Int,
        type: Int,
        mode: Int,
        comment: String,
        isCloud: Boolean,
        tag: String,
        onLoading: () -> Unit,
        onFinish: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        // Only two events reach the caller: onRequest becomes onLoading, and onResponse reports
        // errorCode and the error text while dropping the response body res.
        FaceVisitorRepository.modifyFaceComment(
            devID,
            channelId,
            type,
            mode,
            comment,
            isCloud,
            tag,
            object : ResponseHandler<String> {
                override fun onRequest() {
                    onLoading()
                }

                override fun onResponse(errorCode: Int, res: String, error: String) {
                    onFinish(errorCode, error)
                }
            }
        )
    }

    override fun requestVisitorInfo(
        deviceID: String,
        channelId: Int,
        type: Int,
        faceId: String,
        faceNewComment: String,
        callback: ResponseHandler<String>
    ) {
        // setFaceComment replies through a DevRequestCallback, so its reply is reshaped into the
        // caller's ResponseHandler.
        FaceVisitorRepository.setFaceComment(
            deviceID,
            channelId,
            type,
            faceId,
            faceNewComment,
            object : DevRequestCallback {
                // Left empty, so the caller's callback never gets onRequest and sees no loading
                // signal.
                override fun onRequest() {
                }

                override fun onDevResponse(result: DevResponse) {
                    // The device result's error code and data pass through, and the message
                    // argument is always an empty string.
                    callback.onResponse(result.error, result.data, "")
                }
            })
    }

    override fun requestVisitorPictures(
        devID: String,
        channelId: Int,
        type: Int,
        timeStamps: LongArray,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        // Hands the caller's callback straight to CallRecordManager, which alone decides when it
        // is called.
        CallRecordManager.deleteHistory(devID, channelId, type, timeStamps, tag, callback)
    }

    override fun deleteVisitorRecords(reqTags: List<String>) {
        // Cancels only through FaceVisitorRepository, so the tags given to the CallRecordManager
        // calls in this class are not cancelled here.
        FaceVisitorRepository.cancelRequests(reqTags)
    }

    override fun requestVisitorPhotoDetail(
        devID: String,
        channelId: Int,
        type: Long,
        pages: Int,
        list: String?,
        devTypeStr: String,
        tag: String,
        callback: ResponseHandler<String>

    ) {
        CallRecordManager.updateCallStatus(devID, channelId, type, pages, list, devTypeStr, tag, callback)
    }

    override fun getCallRecordList(): ArrayList<CallRecordBean> {
        // Returns whatever list getRecordsCopy builds, with no filtering added.
        return CallRecordManager.getRecordsCopy()
    }

    override fun startVisitorCallPlayback(
        activity: Activity,
        deviceId: Long,
        devIDStr: String,
        channelId: Int,
        type: Long,
        pages: Long,
        list: Int,
        comment: Boolean,
        end: Boolean,
        startTime: Int,
        faceId: String,
        loading: Boolean
    ) {
        // A startTime of exactly 1 selects picture mode, where the visitor comes from the sorted
        // face records by a numeric face id. Any other value, such as 0 or 2, looks the visitor up
        // by its id string instead.
        val isPicMode = startTime == 1
        val visitorBean = FollowedPersonBean()
        val info = if (isPicMode) {
            // In picture mode, list serves as the lookup type and loading as the cloud flag.
            // faceId must be a decimal integer string, because toInt throws NumberFormatException
            // otherwise: "42" works and "v42" does not.
            getVisitorPicture(
                devIDStr,
                channelId,
                list,
                faceId.toInt(),
                loading
            )
        } else {
            // Outside picture mode, faceId is used as the visitor id string with no numeric
            // conversion.
            cloudGetVisitorInfoById(devIDStr, channelId, faceId)
        }
        // When no record is found, the bean keeps its freshly constructed values and playback
        // still starts with it.
        info?.let {
            // loading is copied into isFollow; in picture mode the same flag also served as the
            // cloud flag for the lookup.
            visitorBean.isFollow = loading
            visitorBean.path = it.faceUrl ?: ""
            visitorBean.name = it.comment ?: ""
            if (isPicMode) {
                // Picture mode stores the face id as the Int id, with null giving -1. The other mode
                // keeps it as the string visitorId.
                visitorBean.id = (it.faceId?.toInt() ?: -1)
            } else {
                visitorBean.visitorId = it.faceId ?: ""
            }
        }
        // Only the visitor is repackaged. list, comment, end and startTime reach the playback
        // screen unchanged.
        SingleFaceAlbumPlaybackActivity.startFromListNewTask(
            activity,
            devIDStr,
            channelId,
            type,
            pages,
            list,
            comment,
            end,
            startTime,
            visitorBean
        )
    }
    override fun requestVisitorPhotoUpdate(
        devID: String,
        channelId: Int,
        pages: Int,
        request: Int,
        result: Boolean,
        tag: String,
        onLoading: () -> Unit,
        onFinish: (errorCode: Int, errorMsg: String, FaceInfoForExport?) -> Unit
    ) {
        // The visitor is read back from the repository inside the reply handler, so the third
        // onFinish value reflects what the repository holds once the reply arrives.
        FaceVisitorRepository.loadDeviceVisitors(devID, channelId, pages, request, result, tag, object : ResponseHandler<String>{
            override fun onRequest() {
                onLoading()
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                // The lookup runs whatever errorCode is, so a failed load can still return a
                // record held from before, or null when none matches. pages, request and result
                // become the type, face id and cloud flag of that lookup.
                onFinish(errorCode, error, getVisitorPicture(devID, channelId, pages, request, result))
            }

        })
    }

    override fun requestVisitorStatusUpdate(
        devID: String,
        channelId: Int,
        visitorId: String,
        isCloud: Boolean,
        comment: String,
        tag: String,
        onLoading: () -> Unit,
        onFinish: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        // Same adaptation as requestVisitorCallRecords: only errorCode and the error text reach
        // onFinish, and res is dropped.
        FaceVisitorRepository.modifyVisitorComment(devID, channelId, visitorId, isCloud, comment, tag, object : ResponseHandler<String>{
            override fun onRequest() {
                onLoading()
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                onFinish(errorCode, error)
            }

        })
    }

    override fun requestVisitorCallRecordsWithCallback(
        devID: String,
        channelId: Int,
        visitorId: String,
        comment: Boolean,
        tag: String,
        onLoading: () -> Unit,
        onFinish: (errorCode: Int, errorMsg: String, FaceInfoForExport?) -> Unit
    ) {
        FaceVisitorRepository.getVisitorInfo(devID, channelId, visitorId, comment, tag, object : ResponseHandler<String> {
            override fun onRequest() {
                onLoading()
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                // After the reply, the visitor is looked up by visitorId in the repository lists.
                // The lookup also runs on failure and gives null when nothing matches.
                onFinish(errorCode, error, cloudGetVisitorInfoById(devID, channelId, visitorId))
            }

        })
    }

    override fun requestVisitorFaceDelete(
        devID: String,
        channelId: Int,
        visitorIds: List<String>,
        isCloud: Boolean,
        id: Boolean,
        tag: String,
        onLoading: () -> Unit,
        onFinish: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        // Forwards the visitor id list and both flags unchanged, and reports only the code and the
        // error text.
        FaceVisitorRepository.modifyWatchedVisitorList(devID, channelId, visitorIds, isCloud, id, tag, object : ResponseHandler<String>{
            override fun onRequest() {
                onLoading()
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                onFinish(errorCode, error)
            }

        })
    }

    override fun requestVisitorFaceList(
        devID: String,
        channelId: Int,
        type: Int,
        faceIds: List<Int>,
        isCloud: Boolean,
        tag: String,
        onLoading: () -> Unit,
        onFinish: (errorCode: Int, errorMsg: String, List<Int>) -> Unit
    ) {
        FaceVisitorRepository.deleteFacesById(devID, channelId, type, faceIds, isCloud, tag, object : ResponseHandler<String>{
            override fun onRequest() {
                onLoading()
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                // The body is parsed only when the request itself returned 0. On that path the ids
                // passed to onFinish come from the response, not from the faceIds that were sent.
                if (errorCode == 0) {
                    val result = TPGson.fromJson(res, StrangerToFamilyResponse::class.java)
                    if (result != null && result.errorCode == 0) {
                        // Each returned name must be "family_face_" followed by a decimal number,
                        // so "family_face_12" becomes 12. A null list gives an empty list.
                        val com = result.faceSecName?.map { it.removePrefix("family_face_").toInt() }
                            ?: emptyList<Int>()
                        onFinish(0, "", com)
                        return
                    }
                }
                // Every other outcome reports the outer errorCode and error together with the
                // faceIds that were sent.
                onFinish(errorCode, error, faceIds)

            }

        })
    }

    override fun requestVisitorFaceListWithCallback(
        devID: String,
        channelId: Int,
        type: Int,
        faceIds: List<Int>,
        tag: String,
        onLoading: () -> Unit,
        onFinish: (errorCode: Int, errorMsg: String, List<Int>) -> Unit
    ) {
        // Same flow as requestVisitorFaceList, but the body is read as DeleteFamilyFacesResponse.
        FaceVisitorRepository.removeFaces(devID, channelId, type, faceIds, tag, object :
            ResponseHandler<String> {
            override fun onRequest() {
                onLoading()
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                if (errorCode == 0) {
                    val result = TPGson.fromJson(res, DeleteFamilyFacesResponse::class.java)
                    if (result != null && result.errorCode == 0) {
                        // strangerFaceIds are decimal strings converted directly, so "7" becomes
                        // 7. A null list gives an empty list.
                        val com = result.strangerFaceIds?.map { it.toInt() } ?: emptyList<Int>()
                        onFinish(0, "", com)
                        return
                    }
                }
                // Every other outcome reports the outer code and error together with the faceIds
                // that were sent.
                onFinish(errorCode, error, faceIds)
            }

        })    }

    override fun getVisitorPicture(
        devID: String,
        channelId: Int,
        type: Int,
        faceId: Int,
        isCloud: Boolean
    ): FaceInfoForExport? {
        // Returns null when no sorted record matches the device, channel, type and face id under
        // the given cloud flag.
        val record = FaceVisitorRepository.findSortedVisitor(
            devID,
            channelId,
            type,
            faceId,
            isCloud
        )
            ?: return null
        // The export id is the requested faceId as a string. The second argument is the isCloud
        // flag, where the other converters pass the record's isFollow. startTimeStamp is divided
        // by 1000 with integer truncation, so 5250 becomes 5.
        return FaceInfoForExport(
            faceId.toString(),
            isCloud,
            record.name,
            record.path,
            record.startTimeStamp / 1000,
            record.groupSectionName
        )
    }

    override fun getVisitorInfoList(): List<FaceInfoForExport> {
        // Keeps the order returned by sortVisitorsByStartTime and uses each record's numeric id as
        // a string.
        val list = FaceVisitorRepository.sortVisitorsByStartTime()
        val mtList = list.map {
            FaceInfoForExport(
                it.id.toString(), it.isFollow, it.name, it.path,
                it.startTimeStamp / 1000, it.groupSectionName
            )
        }
        return mtList
    }

    override fun getVisitorList(): List<FaceInfoForExport> {
        // Unlike getVisitorInfoList, this uses the record's visitorId string as the export id, so
        // the two lists carry different kinds of id.
        val list = FaceVisitorRepository.copyVisitors()
        val mtList = list.map {
            FaceInfoForExport(
                it.visitorId,
                it.isFollow,
                it.name,
                it.path,
                it.startTimeStamp / 1000,
                it.groupSectionName
            )
        }
        return mtList
    }

    override fun cloudGetVisitorInfoById(
        devID: String,
        channelId: Int,
        visitorId: String,
        isCloud: Boolean
    ): FaceInfoForExport? {
        // With isCloud true, findVisitor is asked directly. Otherwise the date-ordered copy is
        // searched first, and the page-ordered copy only when it has no match, so a visitor
        // present in both yields the date-ordered record.
        val record = when (isCloud) {
            true -> {
                FaceVisitorRepository.findVisitor(
                    devID,
                    channelId,
                    visitorId
                )
            }
            else -> FaceVisitorRepository.copyVisitorsByDate().firstOrNull { it.visitorId == visitorId } ?: FaceVisitorRepository.copyVisitorsByPage().firstOrNull { it.visitorId == visitorId }
        }
            ?: return null
        // Returns the visitorId argument as the id; on the non-cloud path it equals the record's
        // visitorId, because records were matched on it.
        return FaceInfoForExport(
            visitorId,
            record.isFollow,
            record.name,
            record.path,
            record.startTimeStamp / 1000,
            record.groupSectionName
        )
    }

    override fun requestVisitorCount(
        devID: String,
        channelId: Int,
        type: Int,
        mode: Int,
        tag: String,
        onFinish: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        // The response data is not read; the caller only learns whether the load succeeded.
        FaceVisitorRepository.loadSortedVisitors(
            devID,
            channelId,
            type,
            mode,
            tag,
            object : DevRequestCallback {
                override fun onRequest() {
                }

                override fun onDevResponse(result: DevResponse) {
                    // The message is looked up from TPNetworkContext by error code rather than
                    // taken from the response.
                    onFinish(result.error, TPNetworkContext.getErrorMessage(result.error))
                }

            })
    }

    override fun requestVisitorNameUpdate(
        devID: String,
        channelId: Int,
        isCloud: Boolean,
        tag: String,
        onFinish: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        // onRequest does nothing, so this request gives no loading signal, and onFinish gets the
        // code and error text from the handler.
        FaceVisitorRepository.cloudReqGetVisitorList(devID, channelId, isCloud, tag, object :
            ResponseHandler<String> {
            override fun onRequest() {
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                onFinish(errorCode, error)
            }
        })    }

}
