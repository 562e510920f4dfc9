/*
 * Turns a remote performance-monitor config into per-module config lists and applies them to the
 * disk, block and FD monitors. updateConfig checks the global enabled flag and the minimum app
 * version, then keeps enabled modules that pass the whitelist and blacklist and keys their
 * non-empty config lists by module name. The map is both posted to configLiveData and applied
 * directly. When the check fails, it posts null, passes a disabled BlockCanaryConfig and switches
 * FD checking off.
 */
package app.display

import androidx.lifecycle.MutableLiveData
import app.utils.CommonHelper
import com.jaltatia.gson.TPGson
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.BlockCanaryConfig
import com.jaltatia.tplibcomm.bean.FDInfoConfig
import com.jaltatia.tplibcomm.bean.PerformanceMonitorConfig
import com.jaltatia.tplibcomm.bean.PerformanceMonitorConfigVersionBean
import com.jaltatia.tplibcomm.bean.PerformanceMonitorModule
import metrics.StorageStats

object PerformanceMonitorConfigManager {

    /**
     * Null is posted when monitoring is disabled, so observers must handle a null value.
     */
    val configLiveData = MutableLiveData<HashMap<String, ArrayList<PerformanceMonitorConfig>>>()

    // 白名单条件全部满足且未命中黑名单时才启用该模块
    private fun PerformanceMonitorModule.matchesModule(account: String): Boolean {
        // The fields are copied into locals so the null checks below can smart-cast them.
        val sampleWL = sampleWL
        val sampleBL = sampleBL
        val appVersionCode = TPAppsUtils.getAppVersionCode(BaseApplication.instance)
        val isValidEmail = CommonHelper.isValidEmail(account)
        val osVersionText = CommonHelper.getOsVersionText()
        val brandName = CommonHelper.getBrandType()?.vendorName
        val phoneModel = TPSystemUtils.getSystemModel()
        val termId = CommonHelper.getOrCreateUuid(BaseApplication.instance)

        // An entry matches when the account ends with it, or when the entry is the literal "email"
        // and the account is a valid email.
        fun lastDigitMatch(list: ArrayList<String>): Boolean {
            return list.any { account.endsWith(it) || (isValidEmail && it == "email") }
        }

        // A null whitelist or any null field counts as a pass, and every listed field must contain
        // the device value; for example, appVer [100, 101] with version 102 fails.
        val whitelistMatch =
            sampleWL == null ||
                    ((sampleWL.appVer?.contains(appVersionCode) ?: true) &&
                            (sampleWL.lastDigit?.let { lastDigitMatch(it) } ?: true) &&
                            (sampleWL.systemVer?.contains(osVersionText) ?: true) &&
                            (sampleWL.brand?.contains(brandName) ?: true) &&
                            (sampleWL.phoneModel?.contains(phoneModel) ?: true) &&
                            (sampleWL.termId?.contains(termId) ?: true))

        // The blacklist works the other way: null fields never match, and a hit on any one field
        // excludes the module.
        val blacklistMatch = sampleBL != null &&
                ((sampleBL.appVer?.contains(appVersionCode) ?: false) ||
                        (sampleBL.lastDigit?.let { lastDigitMatch(it) } ?: false) ||
                        (sampleBL.systemVer?.contains(osVersionText) ?: false) ||
                        (sampleBL.brand?.contains(brandName) ?: false) ||
                        (sampleBL.phoneModel?.contains(phoneModel) ?: false) ||
                        (sampleBL.termId?.contains(termId) ?: false))

        return whitelistMatch && !blacklistMatch
    }

    /**
     * Returns the first config whose indicators contain the name, or null.
     */
    fun ArrayList<PerformanceMonitorConfig>.findConfigByIndicator(indicatorName: String): PerformanceMonitorConfig? {
        return find { it.indicators?.contains(indicatorName) == true }
    }

    private fun applyBlockCanaryConfig(configs: HashMap<String, ArrayList<PerformanceMonitorConfig>>?) {
        // Only the first "blockcanary" config with a "block" indicator is used.
        val config = configs?.get("blockcanary")?.findConfigByIndicator("block")
        if (config != null) {
            BlockCanaryReporter.applyConfig(config.toBlockCanaryConfig(true))
        } else {
            BlockCanaryReporter.applyConfig(BlockCanaryConfig(false))
        }
    }

    private fun applyAllConfigs(configs: HashMap<String, ArrayList<PerformanceMonitorConfig>>?) {
        applyDiskConfig(configs)
        applyBlockCanaryConfig(configs)
        applyFdConfig(configs)
    }

    private fun applyDiskConfig(configs: HashMap<String, ArrayList<PerformanceMonitorConfig>>?) {
        val config = configs?.get("disk")
        if (config != null) {
            // A disk module only triggers a storage report on each apply; its config contents are
            // not read.
            StorageStats.reportStorageStats(BaseApplication.instance)
        }
    }

    private fun applyFdConfig(configs: HashMap<String, ArrayList<PerformanceMonitorConfig>>?) {
        val config = configs?.get("fd")
        // FD checking stays on only if an fdCount config exists and its customData parses into
        // FDInfoConfig; otherwise it is switched off below.
        var configEnabled = false
        if (config != null) {
            val fdConfig = config.findConfigByIndicator("fdCount")
            if (fdConfig != null) {
                FdMonitorChecker.enabled = true
                // recordFromList keeps its previous value when the config has no upload strategy.
                fdConfig.upload?.strategy?.apply {
                    FdMonitorChecker.recordFromList = this
                }
                // customData is turned into a string before parsing; missing warning lines fall
                // back to 128 and 1000.
                TPGson.fromJson("${fdConfig.customData}", FDInfoConfig::class.java)?.apply {
                    FdMonitorChecker.fdCountDifWarningLine = fdCountDifWarningLine ?: 128
                    FdMonitorChecker.fdCountMaxWarningLine = fdCountMaxWarningLine ?: 1000
                    configEnabled = true
                }
            }
        }
        if (!configEnabled) {
            FdMonitorChecker.enabled = false
        }
        // Dumping does not depend on fdCount; it follows only whether an fdInfo indicator is
        // present in the "fd" module.
        FdMonitorChecker.dumpEnabled = (config?.findConfigByIndicator("fdInfo") != null)
    }

    private fun PerformanceMonitorConfig.toBlockCanaryConfig(enable: Boolean): BlockCanaryConfig {
        // If customData does not parse, a plain BlockCanaryConfig(enable) is returned. Otherwise
        // the upload and collect settings overwrite the same fields from customData, even when
        // those settings are null.
        val blockCanaryConfigJson = "${customData}"
        val config = TPGson.fromJson(blockCanaryConfigJson, BlockCanaryConfig::class.java) ?: return BlockCanaryConfig(
            enable
        )
        config.enable = enable
        config.reportFileThreshold = upload?.threshold
        config.traceInternal = collect?.interval
        config.evilThreadsholdMs = collect?.threshold
        config.cachePolicy = collect?.cache
        return config
    }

    fun updateConfig(configVersionBean: PerformanceMonitorConfigVersionBean?, account: String) {
        val versionCode = TPAppsUtils.getAppVersionCode(BaseApplication.instance)
        // A missing minAppVersion counts as 0, so any version passes; minAppVersion 300 with
        // versionCode 250 takes the disable path.
        if (configVersionBean != null
            && configVersionBean.enabled == true
            && (configVersionBean.minAppVersion ?: 0) <= versionCode
        ) {
            val configs = HashMap<String, ArrayList<PerformanceMonitorConfig>>()
            configVersionBean.modules?.forEach { item ->
                if (item.enabled == true && item.matchesModule(account)) {
                    // Modules with an empty name or an empty config list are dropped, and a later
                    // module with the same name replaces an earlier one.
                    item.module?.takeIf { it.isNotEmpty() }?.let { moduleName ->
                        item.configs?.takeIf { it.isNotEmpty() }?.let { configArray ->
                            configs[moduleName] = configArray
                        }
                    }
                }
            }
            // Observers are posted the new map; the monitors are reconfigured at once.
            configLiveData.postValue(configs)
            applyAllConfigs(configs)
            return
        }
        configLiveData.postValue(null)
        applyAllConfigs(null)
    }
}
