package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

/**
 * The primary and secondary values are always stored, even when null. The extra value is stored
 * only when hasExtra is true and is otherwise ignored.
 */
fun videoInfoSaveTask(primary: DeviceVideoInfoBean?, secondary: DeviceVideoInfoBean?, hasExtra: Boolean, extra: DeviceVideoInfoBean?) {
    SettingManagerContext.storePrimaryVideoInfo(primary)
    SettingManagerContext.storeSecondaryVideoInfo(secondary)
    if (hasExtra) {
        SettingManagerContext.storeExtraVideoInfo(extra)
    }
}
