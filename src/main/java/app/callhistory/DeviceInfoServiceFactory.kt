/*
 * Resolves the play-side device-info service through ARouter and casts it; as a function object it
 * serves as a lazy initializer.
 */
package app.callhistory

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay

internal object DeviceInfoServiceFactory : () -> DeviceInfoServiceForPlay {
    override fun invoke(): DeviceInfoServiceForPlay {
        return ARouter.getInstance()
            .build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }
}
