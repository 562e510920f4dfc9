/*
 * Keeps a device's list of SSID entries plus an editable copy, and syncs both with the device
 * through TPDeviceInfoStorageContext. fetchGalriNixInfo reads the list and rebuilds the copy;
 * addSsidInfo, removeSsidInfo and updateSsidPassword edit the copy; updateGalriNixInfo sends it;
 * connectGalriNix asks the device to join one SSID. Requests run on Dispatchers.IO, and both lists
 * are read or rewritten on Dispatchers.Main inside those coroutines. Fetch before editing, because
 * every rebuild discards edits not yet sent.
 */
package app.devicesetting

import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.uriEncodeFromUTF8
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ConnectBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevGetGalriNixListReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevGetGalriNixListResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevGalriNixConnectReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevUpdateGalriNixReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GalriNixBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SsidBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SsidInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UpdateSsidList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton shared by all callers. galriNixList holds the list last read from the device.
 * ssidTempList is the editable working copy that updateGalriNixInfo sends.
 */
object GalriNixManager {

    /**
     * Passwords here were either passed through encryptPassword or copied from the device reply,
     * and they are sent unchanged; only ssid is URI-encoded on send.
     */
    private val ssidTempList: ArrayList<SsidInfo> = arrayListOf()

    private val galriNixList: ArrayList<GalriNixBean> = arrayListOf()

    /**
     * Shallow copy: callers can reorder or clear the result without touching the stored list, but
     * the GalriNixBean objects are shared.
     */
    fun copyGalriNixList(): ArrayList<GalriNixBean> {
        return ArrayList(this.galriNixList)
    }

    /**
     * Appends without checking for an existing ssid, so the same ssid can appear twice, and
     * lookups by ssid then act on the first one.
     */
    fun addSsidInfo(ssid: String, pwd: String) {
        val encryptedPwd = encryptPassword(pwd)
        ssidTempList.add(SsidInfo(ssid, encryptedPwd))
    }

    /**
     * Removes only the first entry whose ssid matches; with no match the list is unchanged.
     */
    fun removeSsidInfo(ssid: String) {
        val ssidInfo = ssidTempList.find { TextUtils.equals(it.ssid, ssid) }
        ssidInfo?.let {
            ssidTempList.remove(it)
        }
    }

    /**
     * Null or empty input gives null instead of an encrypted empty string, so an entry added with
     * pwd "" carries a null password.
     */
    fun encryptPassword(passwd: String?): String? {
        return if (passwd.isNullOrEmpty()) null else TPDeviceInfoStorageContext.rsaEncrypt(0, passwd, null, false)
    }

    fun updateSsidPassword(
        ssid: String,
        password: String
    ) {
        val index = ssidTempList.indexOfFirst { TextUtils.equals(it.ssid, ssid) }
        // An unknown ssid is ignored and no entry is added.
        if (index != -1) {
            val encryptedPwd = encryptPassword(password)
            ssidTempList[index].password = encryptedPwd
        }
    }

    fun fetchGalriNixInfo(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        feature: Int,
        callback: DevCallback
    ) {
        // onLoading runs on the caller's thread before the coroutine starts; onResponse follows on
        // Main for both error and success replies.
        callback.onLoading();

        scope.launch(Dispatchers.IO) {
            val request = DevGetGalriNixListReq()

            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, feature, request)

            withContext(Dispatchers.Main) {
                // A nonzero error leaves both lists as they were.
                if (response.error == 0) {
                    val ssidList = TPGson.fromJson(
                        response.data,
                        DevGetGalriNixListResp::class.java
                    )

                    // The lists are replaced only when the reply parses and contains galriNix.
                    // Otherwise the previous lists stay, and the callback still gets the response.
                    ssidList?.galriNix?.let {
                        galriNixList.clear()
                        galriNixList.addAll(it.transToList())
                        // Rebuilding here drops any unsent edits in ssidTempList.
                        rebuildSsidInfoList()
                    }
                }
                callback.onResponse(response)
            }
        }
    }

    fun updateGalriNixInfo(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        feature: Int,
        callback: DevCallback) {
        callback.onLoading()

        scope.launch(Dispatchers.IO) {
            val params = hashMapOf<String, ArrayList<SsidInfo>>()

            val ssidInfoList = arrayListOf<SsidInfo>()
            // The snapshot is taken on Main, the same dispatcher the fetch and rollback paths use
            // to rewrite ssidTempList.
            withContext(Dispatchers.Main) {
                ssidTempList.forEach {
                    ssidInfoList.add(
                        SsidInfo(
                            ssid = it.ssid.uriEncodeFromUTF8(),
                            password = it.password,
                        )
                    )
                }
            }
            // The whole working list is sent, not just the changes, so entries removed locally are
            // simply absent from the request.
            params["ssid_info"] = ssidInfoList

            val request = DevUpdateGalriNixReq(
                UpdateSsidList(
                    params
                )
            )

            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, feature, request)
            withContext(Dispatchers.Main) {
                // On failure the working copy is reset from galriNixList, discarding the rejected
                // edits; on success it is kept, and galriNixList is not updated until the next
                // fetch.
                if (response.error != 0) {
                    rebuildSsidInfoList()
                }
                callback.onResponse(response)
            }
        }
    }

    fun connectGalriNix(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        feature: Int,
        ssid: String,
        callback: DevCallback
    ) {
        callback.onLoading()

        scope.launch(Dispatchers.IO) {
            // Only the URI-encoded ssid is sent; no password goes with the connect request, and
            // neither list is read or changed.
            val request = DevGalriNixConnectReq(
                ConnectBean(
                    SsidBean(
                        ssid = ssid.uriEncodeFromUTF8()
                    )
                )
            )

            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, feature, request)
            withContext(Dispatchers.Main) {
                callback.onResponse(response)
            }
        }
    }

    /**
     * Example: three stored beans, one with a null ssid, give two entries; a bean whose password
     * is "" gets a null password, matching what encryptPassword returns for empty input.
     */
    private fun rebuildSsidInfoList() {
        ssidTempList.clear()
        galriNixList.forEach { galriNixBean ->
            val ssid = galriNixBean.ssid
            if (ssid != null) {
                val encryptedPassword = if (galriNixBean.password.isNullOrEmpty()) null else galriNixBean.password
                ssidTempList.add(
                    SsidInfo(
                        ssid = ssid,
                        password = encryptedPassword
                    )
                )
            }
        }
    }
}
