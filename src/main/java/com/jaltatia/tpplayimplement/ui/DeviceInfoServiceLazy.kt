/*
 * Resolves the play-side device-info service by its ARouter path on every invoke; the single
 * companion instance works as a no-argument provider function for that service.
 */
package com.jaltatia.tpplayimplement.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay

internal class DeviceInfoServiceLazy : () -> DeviceInfoServiceForPlay {
    override operator fun invoke(): DeviceInfoServiceForPlay {
        return ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }

    companion object {
        val instance = DeviceInfoServiceLazy()
    }
}
