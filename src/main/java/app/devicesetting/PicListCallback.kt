/*
 * Callback contract for delivering a typed list of PicInfo entries, plus a loading signal.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PicInfo

interface PicListCallback {
    fun onPicInfoList(type: Int, list: ArrayList<PicInfo>)
    fun onLoading()
}
