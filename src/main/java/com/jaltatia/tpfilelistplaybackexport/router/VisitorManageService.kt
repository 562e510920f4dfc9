/*
 * Declares the visitor (face) contract for other modules. It covers reading visitor and
 * call-record lists, fetching one visitor or picture, and sending requests that list, delete,
 * rename, count or change the status of faces. It also opens visitor pages and fragments. Most
 * requests report through a lambda taking an Int error code and a String message, some with a
 * FaceInfoForExport or a List<Int> added; three use ResponseHandler<String> instead. Several also
 * take a no-argument onTransact lambda apart from the result callback.
 */
package com.jaltatia.tpfilelistplaybackexport.router

import android.app.Activity
import androidx.fragment.app.Fragment
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean
import device2.FaceInfoForExport
import java.util.ArrayList

/**
 * As an ARouter IProvider, implementations are looked up by route, and callers see only this
 * interface.
 */
interface VisitorManageService:IProvider {

    //获取设备访客信息
    fun getVisitorInfoList(): List<FaceInfoForExport>

    fun getVisitorList(): List<FaceInfoForExport>
    //获取访客通话记录
    fun getCallRecordList(): java.util.ArrayList<CallRecordBean>

    /**
     * isCloud defaults to true when omitted. The FaceInfoForExport result is nullable and must be
     * checked.
     */
    fun cloudGetVisitorInfoById(deviceId: String, channelId: Int, id: String, isCloud: Boolean = true): FaceInfoForExport?

    fun getVisitorPicture(
        deviceId: String,
        channelId: Int,
        type: Int,
        qrCode: Int,
        cloudUpdate: Boolean
    ): FaceInfoForExport?

    fun startVisitorCallPlayback(
        activity: Activity,
        recordId: Long,
        deviceId: String,
        channelId: Int,
        startPos: Long,
        endPos: Long,
        speed: Int,
        isMute: Boolean,
        needDisplayList: Boolean,
        type: Int,
        qrCodeValue: String,
        isCloudStorage: Boolean
    )

    /**
     * qrCode is an Int, while qrcodeValue carries a String. The FaceInfoForExport handed to the
     * callback may be null.
     */
    fun requestVisitorPhotoUpdate(
        deviceId: String,
        channelId: Int,
        type: Int,
        qrCode: Int,
        isCloudUpdate: Boolean,
        qrcodeValue: String,
        onTransact: () -> Unit,
        callback: (errorCode: Int, errorMsg: String, FaceInfoForExport?) -> Unit
    )

    /**
     * Image ids go in as a LongArray, and the result returns as a String through the
     * ResponseHandler.
     */
    fun requestVisitorPictures(deviceId: String, channelId: Int,type: Int, images: LongArray, qrCodeValue: String,reqCallback:ResponseHandler<String>)

    /**
     * Paging is driven by offset together with loadMore and lastInfoStartId. onTransact is
     * separate from the (errorCode, errorMsg) callback.
     */
    fun requestVisitorCallRecords(
        deviceId: String, channelId: Int,type: Int,
        offset: Int, qrCode: String, loadMore: Boolean,
        lastInfoStartId: String, onTransact: () -> Unit, callback: (errorCode: Int, errorMsg: String) -> Unit
    )

    fun requestVisitorCallRecordsWithCallback(
        deviceId: String, channelId: Int, qrCode: String,
        loadMore: Boolean, lastInfoStartId: String, onTransact: () -> Unit,
        callback: (errCode: Int, errorMsg: String, faceInfo: FaceInfoForExport?) -> Unit
    )

    /**
     * The underscore-prefixed parameter names must be used as written when arguments are passed by
     * name.
     */
    fun requestVisitorFaceList(
        deviceId: String, channelId: Int,type: Int,
        qrList: List<Int>, _loadMore: Boolean, qrcodeValue: String,
        _onTransact: () -> Unit, _callback: (errorCode: Int, errorMsg: String, List<Int>) -> Unit
    )
    /**
     * The no-argument lambda here is named reqCallback, not onTransact; the List<Int> result goes
     * to callback.
     */
    fun requestVisitorFaceListWithCallback(
        deviceId: String, channelId: Int,type: Int,
        qrList: List<Int>, qrcodeValue: String,
        reqCallback: () -> Unit, callback: (errorCode: Int, errorMsg: String, List<Int>) -> Unit
    )

    /**
     * qrList is a List<String> here, unlike the List<Int> taken by the face-list requests.
     */
    fun requestVisitorFaceDelete(
        deviceId: String, channelId: Int,
        qrList: List<String>, isShouldNeedDecrypt: Boolean,
        loadMore: Boolean, qrcodeValue: String, onTransact: () -> Unit,
        callback: (errCode: Int, errorMsg: String) -> Unit
    )

    /**
     * The new statuses are passed as a single faceStatusJson String instead of a list.
     */
    fun requestVisitorStatusUpdate(
        deviceId: String, channelId: Int,
        faceStatusJson: String, isShouldNeedDecrypt: Boolean,
        lastInfoStartId: String, min: String, onTransact: () -> Unit,
        callback: (errorCode: Int, errorMsg: String) -> Unit
    )

    fun requestVisitorNameUpdate(
        deviceId: String, channelId: Int, isShouldNeedDecrypt: Boolean,
        faceInfo: String, callback: (errorCode: Int, errorMsg: String) -> Unit
    )

    fun requestVisitorCount(
        deviceId: String, channelId: Int,type: Int,
        updateTimestamp: Int, faceId: String, callback: (errorCode: Int, errorMsg: String) -> Unit
    )

    /**
     * This is the only request where faceId is nullable.
     */
    fun requestVisitorPhotoDetail(
        deviceId: String, channelId: Int,
        requestId: Long, offset: Int,
        faceId: String?,
        lastInfoStartId: String,
        min: String,
        callback: ResponseHandler<String>
    )

    fun requestVisitorInfo(
        deviceId: String, channelId: Int, type: Int,
        faceId: String, min: String, callback: ResponseHandler<String>
    )

    fun openVisitorPictureActivity(activity: Activity,deviceId:String, channelId: Int,type: Int,faceId:Int)

    fun openVisitorManagePage(fragment: Fragment, deviceId: String, channelId: Int,type: Int,faceId:Int)

    /**
     * openVisitorDetail and openVisitorSettings take faceId before type, while the other open
     * methods take type first. Positional callers must follow each method's order, because both
     * values are Ints and a swap still compiles.
     */
    fun openVisitorDetail(activity: Activity,deviceId:String,channelId: Int,faceId:Int,type: Int)

    fun openVisitorSettings(activity: Activity,deviceId:String,channelId: Int,faceId:Int,type: Int)

    fun openVisitorManageFragment(fragment: Fragment, deviceId: String, channelId: Int,type: Int,faceId:Int)

    /**
     * Takes only the ids, with no device, channel or callback.
     */
    fun deleteVisitorRecords(ids: List<String>)

}
