/*
 * Stores stream info in SettingManagerContext by stream type: 0 main, 1 sub, 2 third; any other
 * type is ignored and nothing is stored.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal fun videoStreamInfoLambda(streamType: Int, info: DeviceVideoInfoBean) {
    if (streamType == 0) {
        SettingManagerContext.setMainStreamInfo(info)
    } else if (streamType == 1) {
        SettingManagerContext.setSubStreamInfo(info)
    } else if (streamType == 2) {
        SettingManagerContext.setThirdStreamInfo(info)
    }
}
