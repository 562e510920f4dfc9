/*
 * Process-wide lazy cache of share entries, fetched from the share service through a router path
 * and copied into ShareInfoForDevList objects. Lookups read the cache and load it on first use or
 * after clearCache. refresh reloads unconditionally and replaces the cached list.
 */
package channel.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.tpshareexportmodule.ShareService

object ShareInfoCache {
    private var cachedShareInfos: ArrayList<ShareInfoForDevList>? = null

    fun clearCache() {
        cachedShareInfos = null
    }

    fun refresh() {
        loadShareInfos()
    }

    fun findShareInfoForDevice(cloudDeviceID: String, channelID: Int, deviceListType: Int): ShareInfoForDevList? {
        val deviceBean = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(cloudDeviceID, channelID, deviceListType)
        // The channel must match only for NVR or multi-sensor devices; for any other device, the
        // cloud ID alone is enough.
        val needMatchChannel = deviceBean.isNVR || deviceBean.isSupportMultiSensor
        return findShareInfo(cloudDeviceID, channelID, needMatchChannel)
    }

    fun findShareInfo(cloudDeviceID: String, channelID: Int, needMatchChannel: Boolean): ShareInfoForDevList? {
        val shareInfos = getCachedShareInfos()
        for (shareInfo in shareInfos) {
            // A negative channelID falls back to matching the cloud ID only. The first match in
            // list order is returned.
            if (channelID >= 0 && needMatchChannel) {
                if (shareInfo.cloudDeviceID != cloudDeviceID || channelID != shareInfo.channelID) continue
            } else {
                if (shareInfo.cloudDeviceID != cloudDeviceID) continue
            }
            return shareInfo
        }
        return null
    }

    fun getCachedShareInfos(): List<ShareInfoForDevList> {
        // Even an empty loaded list is cached as non-null, so it is not reloaded until clearCache
        // or refresh runs.
        return cachedShareInfos ?: loadShareInfos()
    }

    fun loadShareInfos(): ArrayList<ShareInfoForDevList> {
        val shareService = ARouter.getInstance()
            .build("/Share/ShareService")
            .navigation() as ShareService
        val results = ArrayList<ShareInfoForDevList>()
        // A null share list from the service is treated as empty.
        for (shareInfo in shareService.getShareDeviceList().orEmpty()) {
            results.add(ShareInfoForDevList(
                shareInfo.shareID, shareInfo.cloudDeviceID, shareInfo.deviceID,
                shareInfo.channelID, shareInfo.isShareFromOthers, shareInfo.isShareEnable,
                shareInfo.isInSharePeriod, shareInfo.shareOwnerName, shareInfo.isSharing,
                shareInfo.seqNum, shareInfo.shareName
            ))
        }
        cachedShareInfos = results
        return results
    }
}
