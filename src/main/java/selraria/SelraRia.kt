/*
 * Collects options into a KitConfig and, on build, may initialize PackageManager before passing
 * the config to MellaTor. The private constructor means instances come only from Builder.build(),
 * which makes a new SelraRia on each call while every call initializes the same shared MellaTor.
 */
package selraria

import android.app.Application
import app.webview.WebRequestHandler
import app.webview2.WebSettingsParams
import com.jaltatia.offlinepackagekit.core.OfflinePackageConfigs
import com.jaltatia.offlinepackagekit.core.PackageManager
import mellator.MellaTor

class SelraRia private constructor() {


    /**
     * Every build() passes its own config to the single shared MellaTor instance.
     */
    private fun initialize(config: KitConfig, application: Application) {
        MellaTor.getInstance().init(config, application)
    }




    class Builder(private val application: Application) {

        /**
         * Setters change this single object in place, so calling build() twice hands over the same
         * KitConfig both times.
         */
        private val config = KitConfig()
        private var packageConfigs: OfflinePackageConfigs? = null


        fun addInterceptor(interceptor: WebRequestHandler): Builder {
            config.interceptors.add(interceptor)
            return this
        }


        fun setPackageConfigs(configs: OfflinePackageConfigs?): Builder {
            packageConfigs = configs
            return this
        }


        fun setAutoInit(autoInit: Boolean): Builder {
            config.isAutoInit = autoInit
            return this
        }

        fun setLogEnabled(logEnabled: Boolean): Builder {
            config.isLogEnabled = logEnabled
            return this
        }


        fun setSettingParams(settings: WebSettingsParams): Builder {
            config.settingParams = settings;
            return this
        }

        fun build(): SelraRia {
            val selraRia = SelraRia()
            // PackageManager is initialized only when autoInit is on and configs were given; if
            // either is missing it is skipped silently, while MellaTor is still initialized.
            if (config.isAutoInit) {
                packageConfigs?.let {
                    PackageManager.init(application, it)
                }
            }
            selraRia.initialize(config, application)
            return selraRia
        }

    }


}
