/*
 * Folds freshly fetched video capabilities for one stream into the cached per-resolution list and
 * keeps a running union as that stream's overall capability, then has DeviceSettingManagerImpl
 * refresh resolutions. Stream type 0 selects the main stream; any other value selects the sub
 * stream.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlin.jvm.internal.Ref

// Merges the fetched capabilities into the cached list, then stores the combined capability and the video info.
internal suspend fun NvrCapabilityMergeCoroutine(streamType: Int, capabilities: ArrayList<DeviceVideoCapabilityBean>, infoRef: Ref.ObjectRef<DeviceVideoInfoBean>) {
    // A null cached list skips the merge, but the refresh at the end still runs.
    val resolutions = if (streamType == 0) SettingManagerContext.getMainStreamCapabilityList() else SettingManagerContext.getSubStreamCapabilityList()
    if (resolutions != null) {
        for ((index, merged) in capabilities.withIndex()) {
            // Fetched entries past the cached list's length are dropped: with 3 cached and 5
            // fetched, only indexes 0 to 2 are merged.
            if (index < resolutions.size) {
                resolutions[index].mergeBean(merged).also {
                    resolutions.removeAt(index)
                    resolutions.add(index, it)
                    if (streamType == 0) {
                        // With no overall capability stored yet, the merged entry itself is
                        // stored.
                        SettingManagerContext.setMainStreamCapability(SettingManagerContext.getMainStreamCapability()?.unionBean(resolutions[index]) ?: resolutions[index])
                        SettingManagerContext.setMainStreamVideoInfo(infoRef.element)
                    } else {
                        SettingManagerContext.setSubStreamCapability(SettingManagerContext.getSubStreamCapability()?.unionBean(resolutions[index]) ?: resolutions[index])
                        SettingManagerContext.setSubStreamVideoInfo(infoRef.element)
                    }
                }
            }
        }
    }
    DeviceSettingManagerImpl.refreshResolution(streamType)
}
