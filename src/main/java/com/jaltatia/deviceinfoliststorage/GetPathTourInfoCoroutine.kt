/*
 * Reads a device's first PTZ path tour through a chain of up to four device requests: the tour
 * list, the detail of tour 1, that tour's status and, when needParkTime is set, the park
 * configuration. Each step runs only if the previous one returned error 0 and parsed to a non-null
 * bean, and the chain stops early otherwise. errorCode and pathTourInfo are shared by all steps.
 * The callback receives the last error code and the built info, or null info if the chain stopped
 * before the end.
 */
package com.jaltatia.deviceinfoliststorage

import app.utils.incrementOrOne
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetPTZTour
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetPTZTourDetail
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetPTZTourStatus
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetPartConfig
import com.jaltatia.tpplayexport.bean.protocolbean.ReqName
import com.jaltatia.tpplayexport.bean.protocolbean.RespGetPartConfig
import com.jaltatia.tpplayexport.bean.protocolbean.RespPTZTourDetailWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.RespPTZTourWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.RespTourStatusBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun getPathTourInfoCoroutine(
    channelID: Int,
    deviceBean: DeviceBean,
    needParkTime: Boolean,
    devID: String,
    UUID: Int,
    callback: ((errorCode: Int, pathTourInfo: IPCPathTourInfo?) -> Unit)?
) {
    // Stays 0 when the chain stops because a bean is null or tour 1 is absent, so the callback can
    // get 0 together with null info.
    var errorCode = 0
    var pathTourInfo: IPCPathTourInfo? = null
    var tourChn: Int

    var realTourParam = "tour"
    // The table is chosen only from channelID: any positive channel gets a "chn" prefix built from
    // incrementOrOne(channelID), otherwise the plain "tour" table is requested.
    realTourParam = if (channelID > 0) {
        "chn" + incrementOrOne(channelID).toString() + "_tour"
    } else {
        "tour"
    }
    val reqGetPTZTour = ReqGetPTZTour(ReqGetPTZTour.Table(realTourParam))
    val getPTZTourResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
        devID, channelID, UUID, reqGetPTZTour,
        true
    )
    // The label lets return@loop leave the whole request chain while still reaching the callback
    // below.
    run loop@{
        errorCode = getPTZTourResponse.error
        if (errorCode == 0) {
            val respGetPTZTour = TPGson.fromJson(
                getPTZTourResponse.data,
                RespPTZTourWrapper::class.java
            )

            if (respGetPTZTour != null) {
                var tourParam = "tour"
                // Unlike the request table above, the response is read under the "chn" key only
                // for gun-ball devices with a positive channel.
                if (deviceBean.isGunBallDevice && channelID > 0)
                    tourParam = "chn" + incrementOrOne(channelID).toString() + "_tour"

                // Takes the first key of the first map in the tour list, or null when the tour,
                // the table or the first map is missing or empty.
                var tourName = respGetPTZTour.tour?.let {
                    it.get(tourParam)?.getOrNull(0)?.keys?.firstOrNull()
                }
                val tourPrefix = "tour_"
                // The sampled key only selects the prefix: if it starts with this channel's
                // "chn…_tour_" form that form is used, otherwise "tour_", including when no key
                // was found.
                if (tourName?.startsWith("chn" + incrementOrOne(channelID) + "_tour_") == true)
                    tourName = "chn" + incrementOrOne(channelID) + "_tour_"
                else
                    tourName = tourPrefix

                val intList: MutableList<Int> = mutableListOf()
                respGetPTZTour.tour?.let {
                    it.get(tourParam)?.forEach {
                        // Only the first matching key of each map is taken into account
                        for ((t, _) in it) {
                            if (t.startsWith(tourName)) {
                                try {
                                    // Reads the digits after the prefix, so with prefix "tour_" a
                                    // key "tour_12" adds 12, while a non-numeric suffix skips that
                                    // map.
                                    val tourIndex = Integer.parseInt(t.substring(tourName.length))
                                    intList.add(tourIndex)
                                    break
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                    break
                                }
                            }
                        }
                    }
                }

                // Only tour index 1 is looked for: tourChn becomes 1 if any map yielded it, else
                // 0, and the chain then ends with errorCode still 0.
                tourChn = intList.firstOrNull { it == 1 } ?: 0
                if (tourChn != 1)
                    return@loop

                var nameList: ArrayList<String> = arrayListOf()
                // The detail request names exactly one tour, built from channelID like the list
                // request, e.g. "tour_1" when channelID is 0.
                nameList.add(
                    if (channelID > 0) "chn" + incrementOrOne(channelID) + "_tour_" + tourChn
                    else "tour_" + tourChn
                )
                val reqGetPTZTourDetail = ReqGetPTZTourDetail(
                    ReqName(
                        nameList
                    )
                )

                val getPTZTourDetailResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                    devID,
                    channelID,
                    UUID,
                    reqGetPTZTourDetail,
                    true
                )

                errorCode = getPTZTourDetailResponse.error
                if (errorCode == 0) {

                    // The detail is read under the tour 1 key, in the "chn" form only for gun-ball
                    // devices with a positive channel, matching the list parsing.
                    var detailTourParam = "tour_1"
                    detailTourParam = if (deviceBean.isGunBallDevice && channelID > 0)
                        "chn" + incrementOrOne(channelID).toString() + "_tour_1"
                    else
                        "tour_1"

                    val ptzTourDetailWrapper = TPGson.fromJson(
                        getPTZTourDetailResponse.data,
                        RespPTZTourDetailWrapper::class.java
                    )
                    ptzTourDetailWrapper?.let {
                        it.tour?.let {
                            val detail = it.get(detailTourParam)
                            detail?.let { tourDetail ->
                                var getTourStatusNameList = arrayListOf<String>()
                                // The status request identifies the tour by its bare index "1",
                                // and passes a channel string only when channelID is positive.
                                getTourStatusNameList.add(tourChn.toString())
                                val reqGetPTZTourStatus =
                                    ReqGetPTZTourStatus(
                                        ReqGetPTZTourStatus.TourStatusWrapper(
                                            ReqGetPTZTourStatus.GetTourStatus(
                                                getTourStatusNameList,
                                                if (channelID > 0) incrementOrOne(channelID).toString() else null
                                            )
                                        )
                                    )

                                val getTourStatusResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                                    devID,
                                    channelID,
                                    UUID,
                                    reqGetPTZTourStatus,
                                    true
                                )

                                errorCode = getTourStatusResponse.error
                                if (errorCode == 0) {
                                    // The status data is a JSON object keyed by tour index, and
                                    // the entry for "1" is re-serialised and parsed into the
                                    // status bean.
                                    val jsonObject =
                                        JSONObject(getTourStatusResponse.data)
                                    val tourStatusBean = TPGson.fromJson(
                                        jsonObject.getJSONObject(tourChn.toString())
                                            .toString(),
                                        RespTourStatusBean::class.java
                                    )

                                    tourStatusBean?.let {
                                        var respGetPartConfig: RespGetPartConfig? = null
                                        // Park settings are fetched only on request; otherwise
                                        // respGetPartConfig stays null, which gives parking
                                        // disabled and a park time of 0 below.
                                        if (needParkTime) {
                                            val paramString = "park_config"
                                            val reqGetPartConfig = ReqGetPartConfig(
                                                ReqName(
                                                    java.util.ArrayList(
                                                        listOf(
                                                            (if (channelID > 0) {
                                                                "chn" + incrementOrOne(channelID).toString() +
                                                                        "_" + paramString
                                                            } else {
                                                                paramString
                                                            }).toString()
                                                        ).toMutableList()
                                                    )
                                                )
                                            )

                                            val getPartConfigResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                                                devID,
                                                channelID,
                                                UUID,
                                                reqGetPartConfig,
                                                true
                                            )

                                            errorCode = getPartConfigResponse.error
                                            // A nonzero error ends the chain and reaches the
                                            // callback unchanged.
                                            errorCode.takeIf { it != 0 }?.let {
                                                return@loop
                                            }

                                            respGetPartConfig = TPGson.fromJson(
                                                getPartConfigResponse.data,
                                                RespGetPartConfig::class.java
                                            )
                                            // A park response that parses to null ends the chain
                                            // with errorCode 0 and no info.
                                            respGetPartConfig ?: return@loop
                                        }

                                        // Blank spot ids are dropped before conversion, and a
                                        // missing list gives an empty array.
                                        val positions = tourDetail.spotId?.filter { it.length > 0 }
                                            ?.map { it.toIntSafe() }?.toIntArray() ?: intArrayOf()
                                        // Only the first stay time is used and repeated for every
                                        // position, so spots ["2","5","7"] with stay times
                                        // ["10","20"] give stay times [10,10,10].
                                        val stayTime = tourDetail.spotStayTime?.firstOrNull()?.toIntSafe() ?: 0
                                        // Key of the park entry in the response, in the "chn" form
                                        // only for gun-ball devices with a positive channel.
                                        var ptzParam: String? = "park_config"
                                        if (deviceBean.isGunBallDevice && channelID > 0)
                                            ptzParam =
                                                "chn" + incrementOrOne(channelID).toString() + "_park_config"

                                        // The tour counts as running when its status is present
                                        // and not "idle"; parking is enabled only when the entry's
                                        // enabled field is "1".
                                        pathTourInfo = IPCPathTourInfo(
                                            it.status != null && it.status != "idle",
                                            positions,
                                            IntArray(positions.size) {
                                                stayTime
                                            },
                                            respGetPartConfig?.ptz?.get(ptzParam)?.enabled == "1",
                                            respGetPartConfig?.ptz?.get(ptzParam)?.parkTime?.let {
                                                Integer.parseInt(
                                                    it
                                                )
                                            } ?: 0,
                                            arrayListOf()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Runs on the main dispatcher whichever step the chain stopped at, and does nothing if no
    // callback was given.
    withContext(Dispatchers.Main) {
        callback?.invoke(errorCode, pathTourInfo)
    }
}
