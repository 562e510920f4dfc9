/*
 * Keeps a per-account set of JSON configuration files in sync and pushes their contents into the
 * app's player, network, tracking and service components. downloadAllConfigs builds a request from
 * the version each config type last saved in SharedPreferences. For each entry in the result, it
 * either re-applies the file already on disk, or deletes that file, downloads a replacement and,
 * once the download completes, saves the new version and applies it. Each apply function reads one
 * file at the path given by buildConfigPath, parses it with Gson and passes the values on; when
 * the parsed bean is null, some of them skip the update while others pass defaults or the null
 * itself. Downloads run as child coroutines whose ids are collected, so clearDownloads can cancel
 * them together.
 */
package configsync

import android.os.Build

import app.devicesetting.DeviceSettingManagerImpl

import app.display.BatteryOptimizeManager
import app.display.PerformanceMonitorConfigManager

import app.filter.codes.ServiceLocator

import app.track.TrackProxy

import app.utils.AppMarketUtils
import app.utils.CommonHelper

import com.jaltatia.gson.TPGson
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.bean.TrackConfigs
import com.jaltatia.tpdevicesettingexportmodule.bean.FirmwareUpgradeRepository
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AppConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioAlgorithmVersionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BreakpadConfigVersionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorbellCallConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.IPV6ConfigVersionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MultiRegionVersionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MultiVersionCurrentConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PreviewConfigVersionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WifiBindConfigVersionBean
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.BatteryOptimizeConfigBean
import com.jaltatia.tplibcomm.bean.CloudMealCardConfig
import com.jaltatia.tplibcomm.bean.CloudShopPageConfig
import com.jaltatia.tplibcomm.bean.DataStatisticsP2PConfig
import com.jaltatia.tplibcomm.bean.FlowCardShopConfig
import com.jaltatia.tplibcomm.bean.MarketScoreConfig
import com.jaltatia.tplibcomm.bean.NetworkNewQuicConfig
import com.jaltatia.tplibcomm.bean.PerformanceMonitorConfigVersionBean
import com.jaltatia.tplibcomm.bean.SmartCloudStorageConfig
import com.jaltatia.tplibcomm.bean.SupportDiscountConfig
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tppipemanager.TPPipeManagerContext
import com.jaltatia.tppipemanager.bean.NetworkBetaConfigBean
import com.jaltatia.tppipemanager.bean.P2PDynamicConfigReqBean
import com.jaltatia.tppipemanager.bean.P2PParallelConfigReqBean
import com.jaltatia.filemanager.TPFileUtils

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren

import java.io.File

object AppConfigManager {

    val configList: ArrayList<MultiVersionCurrentConfig> = arrayListOf()

    /**
     * MainScope pairs a SupervisorJob with Dispatchers.Main, so a failing child does not cancel
     * the scope, and clearDownloads can cancel the children without making the scope unusable.
     */
    val scope: CoroutineScope = MainScope()

    /**
     * Holds the id that TPDownloadManager returns for every download started in
     * downloadAllConfigs; it only grows there and is emptied by clearDownloads, which hands the
     * whole set to the download manager for cancelling.
     */
    val downloadIds: HashSet<Long> = HashSet()

    fun downloadAllConfigs() {
        // For each type, the list sent along carries the version and name saved for the current
        // account; for app-version-checked types the version is forced to 0 after an app update
        // (see loadMultiVersionConfig). Results are handled only when code is 0; any other code
        // leaves files and settings untouched.
        DeviceSettingManagerImpl.applyMultiVersionConfigs(
            scope,
            arrayListOf(
                loadMultiVersionConfig("routerConfig"),
                loadMultiVersionConfig("firmwareUpgradeConfig"),
                loadMultiVersionConfig("cloudStorageConfig"),
                loadMultiVersionConfig("deviceAddConfig"),
                loadMultiVersionConfig("audioAlgorithmConfig"),
                loadMultiVersionConfig("multiRegionConfig"),
                loadMultiVersionConfig("previewConfig"),
                loadMultiVersionConfig("wifiBindConfig"),
                loadMultiVersionConfig("appTrackConfig"),
                loadMultiVersionConfig("appConfig"),
                loadMultiVersionConfig("doorbellCallConfig"),
                loadMultiVersionConfig("cloudShopPageConfig"),
                loadMultiVersionConfig("dataStatisticsP2PConfig"),
                loadMultiVersionConfig("batteryOptimizeConfig"),
                loadMultiVersionConfig("smartCloudStorageConfig"),
                loadMultiVersionConfig("flowCardShopConfig"),
                loadMultiVersionConfig("breakpadConfig"),
                loadMultiVersionConfig("p2pDynamicConfig"),
                loadMultiVersionConfig("networkNewQuicConfig"),
                loadMultiVersionConfig("cloudMealCardConfig"),
                loadMultiVersionConfig("performanceMonitorConfig"),
                loadMultiVersionConfig("networkBetaConfig"),
                loadMultiVersionConfig("p2pParallelConfig"),
                loadMultiVersionConfig("supportDiscountConfig"),
                loadMultiVersionConfig("IPV6Mode"),
                loadMultiVersionConfig("marketScoreConfig")
            )
        ) { code, bean ->
            if (code == 0) {
                // This is the same directory that buildConfigPath puts the per-type files in,
                // built from the current account id; it must exist before the downloader writes
                // into it.
                val path = BaseApplication.BASEINSTANCE.filesDir.absolutePath + File.separator + ServiceLocator.getAccountService().getAccountId() + IPCAppBaseConstants.multiVersionConfigPath
                if (!TPFileUtils.fileIsExists(path)) {
                    TPFileUtils.createDir(path)
                }
                // supervisorScope suspends until every launched download child finishes, and a
                // child that throws does not cancel its siblings.
                supervisorScope {
                    for (config in bean.configs) {
                        val configType = config.type
                        val configUrl = config.url
                        // Entries without a type are ignored entirely, since there is no file name
                        // or apply branch to use.
                        if (configType != null) {
                            // With no URL there is nothing new to fetch, so the file already on
                            // disk is applied again and the saved version is not touched.
                            if (configUrl == null || configUrl.isEmpty()) {
                                applyConfigByName(configType)
                                continue
                            }
                            val configPath = buildConfigPath(configType)
                            // buildConfigPath returns an empty path when no account id is
                            // available; the file cannot be stored, so the entry is skipped.
                            if (configPath.isEmpty()) {
                                continue
                            }
                            // The old file is removed before downloading. If the download ends
                            // with callback type 6, no file remains for this type, and apply
                            // functions that read it later see no data.
                            TPFileUtils.deleteFile(configPath)
                            launch(Dispatchers.Main) {
                                // Suspends this child until the callback resumes it with type 5 or
                                // 6; other callback types keep it waiting. Without a resume, the
                                // supervisorScope would never complete.
                                suspendCancellableCoroutine<Unit> { continuation ->
                                    val downloadId = TPDownloadManager.downloadMultiVersionConfigJson(
                                        configUrl,
                                        configPath,
                                        object : DownloadCallback {
                                            override fun onCallback(
                                                type: Int,
                                                progress: Int,
                                                totalSize: Long,
                                                currentPath: String
                                            ) {
                                                // Once the continuation is cancelled or already
                                                // resumed, later callbacks must not save, apply or
                                                // resume again; a second resume on it would throw.
                                                if (!continuation.isActive) return

                                                when (type) {
                                                    // Type 5 is the only path that records a new
                                                    // version, and it saves the version before applying
                                                    // so the next downloadAllConfigs request carries it.
                                                    // A missing name is stored as "" and a missing
                                                    // version as 0.
                                                    5 -> {
                                                        val displayName = config.name ?: ""
                                                        val configVersion = config.version ?: 0
                                                        val currentVersion = MultiVersionCurrentConfig(configType, displayName, configVersion)
                                                        saveMultiVersionConfig(currentVersion)
                                                        applyConfigByName(configType)
                                                        continuation.resume(Unit)
                                                    }
                                                    // Type 6 only releases the waiting coroutine: no
                                                    // version is saved and nothing is applied.
                                                    6 -> {
                                                        continuation.resume(Unit)
                                                    }
                                                }
                                            }
                                        }
                                    )
                                    // Runs inside the suspendCancellableCoroutine block right
                                    // after the request starts, so the id is already tracked if
                                    // clearDownloads runs later.
                                    downloadIds.add(downloadId)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches a config type to its apply function, which reads that type's file for the current
     * account. routerConfig, cloudStorageConfig, deviceAddConfig and doorbellCallConfig have no
     * branch and do nothing here; doorbellCallConfig is instead read on demand by
     * isDoorbellWechatEnabled.
     */
    fun applyConfigByName(type: String) {
        when (type) {
            "performanceMonitorConfig" -> applyPerformanceMonitorConfig()
            "appTrackConfig" -> applyAppTrackConfig()
            "breakpadConfig" -> applyBreakpadConfig()
            "multiRegionConfig" -> applyMultiRegionConfig()
            "audioAlgorithmConfig" -> applyAudioAlgorithmConfig()
            "batteryOptimizeConfig" -> applyBatteryOptimizeConfig()
            "dataStatisticsP2PConfig" -> applyDataStatisticsP2PConfig()
            "appConfig" -> applyAppConfig()
            "flowCardShopConfig" -> applyFlowCardShopConfig()
            "cloudShopPageConfig" -> applyCloudShopPageConfig()
            "previewConfig" -> applyPreviewConfig()
            "smartCloudStorageConfig" -> applySmartCloudStorageConfig()
            "supportDiscountConfig" -> applySupportDiscountConfig()
            "p2pDynamicConfig" -> applyP2PDynamicConfig()
            "firmwareUpgradeConfig" -> applyFirmwareUpgradeConfig()
            "networkNewQuicConfig" -> applyNetworkNewQuicConfig()
            "cloudMealCardConfig" -> applyCloudMealCardConfig()
            "networkBetaConfig" -> applyNetworkBetaConfig()
            "wifiBindConfig" -> applyWifiBindConfig()
            "p2pParallelConfig" -> applyP2PParallelConfig()
            "IPV6Mode" -> applyIpv6Mode()
            "marketScoreConfig" -> applyMarketScoreConfig()
        }
    }

    /**
     * Re-applies four configs from the files of the given account rather than the signed-in one,
     * in the order app, track, breakpad, then audio algorithm.
     */
    fun applyUserConfigs(lastLoginUser: String) {
        applyAppConfig(lastLoginUser)
        applyAppTrackConfig(lastLoginUser)
        applyBreakpadConfig(lastLoginUser)
        applyAudioAlgorithmConfig(lastLoginUser)
    }

    fun applyIpv6Mode() {
        val ipv6ConfigFile = buildConfigPath("IPV6Mode")
        val ipv6BeanJson = StringUtils.getFileToString(ipv6ConfigFile)
        val bean = TPGson.fromJson(
            ipv6BeanJson,
            IPV6ConfigVersionBean::class.java
        )
        // A missing file or an unknown mode value falls back to NotSupport, so the pipe manager is
        // always given a mode.
        val mode = TPNetworkContext.IPv6Mode.fromMode(bean?.mode) ?: TPNetworkContext.IPv6Mode.NotSupport
        TPPipeManagerContext.setIPV6Mode(mode)
    }

    fun applyWifiBindConfig() {
        val configFile = buildConfigPath("wifiBindConfig")
        val wifiBindConfigJson = StringUtils.getFileToString(configFile)
        val bean = TPGson.fromJson(
            wifiBindConfigJson,
            WifiBindConfigVersionBean::class.java
        )

        // A missing file or an absent bindOption gives -1, which falls into the else branch and
        // yields false.
        val bindOption = bean?.bindOption ?: -1

        // Option 1 enables binding only when neither the model nor the brand is listed
        val isBlacklistMode = when (bindOption) {
            0 -> true
            1 -> {
                val currentModel = Build.MODEL
                val currentBrand = Build.BRAND
                // Matching ignores case; for example, a brandList of ["google"] matches a
                // Build.BRAND of "Google", so option 1 yields false. A null list counts as no
                // match.
                val isModelMatched = bean?.modelList?.any { it.equals(currentModel, true) } == true
                val isBrandMatched = bean?.brandList?.any { it.equals(currentBrand, true) } == true
                !(isModelMatched || isBrandMatched)
            }
            else -> false
        }

        // The computed flag is both persisted under the key wifiBindConfig and passed to
        // setDebugLogEnabled on the application.
        val debugEnabled = isBlacklistMode
        val app = BaseApplication.BASEINSTANCE
        SPUtils.putBoolean(app, "wifiBindConfig", debugEnabled)
        app.setDebugLogEnabled(debugEnabled)
    }

    fun applyMultiRegionConfig() {
        val allowMultiRegion = isMultiRegionAllowed()
        // The network context receives the inverse, which is true when the running app version
        // appears in the forbid list.
        TPNetworkContext.setMultiLivingInfo(!allowMultiRegion)
    }

    fun applyP2PParallelConfig() {
        val p2pParallelConfigJson = buildConfigPath("p2pParallelConfig")
        val configStr = StringUtils.getFileToString(p2pParallelConfigJson)
        val bean = TPGson.fromJson(
            configStr,
            P2PParallelConfigReqBean::class.java
        )
        // A missing or unparsable file leaves the previously set parallel config in place.
        if (bean != null) {
            TPPipeManagerContext.setP2PParallelConfig(bean.toP2PParallelConfig())
        }
    }

    fun applyCloudMealCardConfig() {
        val cloudMealCardConfigFile = buildConfigPath("cloudMealCardConfig")
        val cloudMealCardConfigJson = StringUtils.getFileToString(cloudMealCardConfigFile)
        val bean = TPGson.fromJson(
            cloudMealCardConfigJson,
            CloudMealCardConfig::class.java
        )
        // Starts false, so a missing file or any isCardTrigger value other than 1 switches the
        // trigger off instead of keeping an earlier value.
        var isCardTrigger = false
        bean?.let {
            if (it.isCardTrigger == 1) {
                isCardTrigger = true
            }
        }
        ServiceLocator.getServiceService().setCloudMealCardTrigger(isCardTrigger)
    }

    fun applyMarketScoreConfig() {
        val marketScoreConfigFile = buildConfigPath("marketScoreConfig")
        val marketScoreConfigJson = StringUtils.getFileToString(marketScoreConfigFile)
        val bean = TPGson.fromJson(
            marketScoreConfigJson,
            MarketScoreConfig::class.java
        )
        // The bean is passed through even when null, so AppMarketUtils decides what a missing file
        // means.
        AppMarketUtils.setScoreConfig(bean)
    }

    fun applyNetworkBetaConfig() {
        val config = buildConfigPath("networkBetaConfig")
        val configJson = StringUtils.getFileToString(config)
        val bean = TPGson.fromJson(configJson, NetworkBetaConfigBean::class.java)
        bean?.let {
            TPPipeManagerContext.setNetworkBetaConfig(it)
        }
    }

    fun applyNetworkNewQuicConfig() {
        val configFile = buildConfigPath("networkNewQuicConfig")
        val configJson = StringUtils.getFileToString(configFile)
        val bean = TPGson.fromJson(configJson, NetworkNewQuicConfig::class.java)
        bean?.let {
            val value = it.useNewQuic
            // Only an explicit 0 turns the new QUIC path off; a missing field counts as on. If the
            // file itself is missing, no call is made and the earlier setting stays.
            val useNewQuic = value == null || value != 0

            IPCPlayerManager.setUseNewQuic(useNewQuic)
        }
    }

    fun applyFirmwareUpgradeConfig() {
        // The bundled assets copy is saved first. For a signed-in account, the downloaded file is
        // then saved on top of it, after the assets version.
        FirmwareUpgradeRepository.getInstance()
            .saveFirmwareUpgradeTipsConfigFromAssets(BaseApplication.BASEINSTANCE)
        if (ServiceLocator.getAccountService().isLoggedIn()) {
            FirmwareUpgradeRepository.getInstance()
                .saveFirmwareUpgradeTipsConfigFromFile(ServiceLocator.getAccountService().getAccountId())
        }
    }

    fun applyP2PDynamicConfig() {
        val configFile = buildConfigPath("p2pDynamicConfig")

        val configStr = StringUtils.getFileToString(configFile)

        val dynamicReqBean = TPGson.fromJson(configStr, P2PDynamicConfigReqBean::class.java)
        if (dynamicReqBean != null) {
            // The new section is applied with false and the old section with true; if either
            // section is absent, it is skipped independently.
            dynamicReqBean.new?.let {
                TPPipeManagerContext.setP2PDynamicConfig(it.toP2PDynamicConfig(), false)
            }
            dynamicReqBean.old?.let {
                TPPipeManagerContext.setP2PDynamicConfig(it.toP2PDynamicConfig(), true)
            }
        }
    }

    fun applySupportDiscountConfig() {
        val supportDiscountConfigFile = buildConfigPath("supportDiscountConfig")
        val supportDiscountConfigJson = StringUtils.getFileToString(supportDiscountConfigFile)
        val bean = TPGson.fromJson(
            supportDiscountConfigJson,
            SupportDiscountConfig::class.java
        )
        // When the bean is null the setter is skipped and the service keeps its previous value, as
        // in the smart cloud storage, cloud shop page and flow card shop functions below.
        bean?.let {
            ServiceLocator.getServiceService().setSupportDiscountConfig(it)
        }
    }

    fun applySmartCloudStorageConfig() {
        val smartCloudStorageConfigFile = buildConfigPath("smartCloudStorageConfig")
        val smartCloudStorageConfigJson = StringUtils.getFileToString(smartCloudStorageConfigFile)
        val bean = TPGson.fromJson(
            smartCloudStorageConfigJson,
            SmartCloudStorageConfig::class.java
        )
        bean?.let {
            ServiceLocator.getServiceService().setSmartCloudStorageConfig(it)
        }
    }

    fun applyPreviewConfig() {
        val previewConfigFile = buildConfigPath("previewConfig")
        val previewConfigJson = StringUtils.getFileToString(previewConfigFile)
        val bean = TPGson.fromJson(
            previewConfigJson,
            PreviewConfigVersionBean::class.java
        )
        // -1 is stored when the file or the field is missing.
        val bufferDuration = bean?.bufferDuration ?: -1
        IPCPlayerManager.previewBufferDuration = bufferDuration
    }

    fun applyCloudShopPageConfig() {
        val cloudShopPageConfigFile = buildConfigPath("cloudShopPageConfig")
        val cloudShopPageConfigJson = StringUtils.getFileToString(cloudShopPageConfigFile)
        val bean = TPGson.fromJson(
            cloudShopPageConfigJson,
            CloudShopPageConfig::class.java
        )
        bean?.let {
            ServiceLocator.getServiceService().setCloudShopPageConfig(it)
        }
    }

    fun applyFlowCardShopConfig() {
        val flowCardShopConfigFile = buildConfigPath("flowCardShopConfig")
        val flowCardShopConfigJson = StringUtils.getFileToString(flowCardShopConfigFile)
        val bean = TPGson.fromJson(
            flowCardShopConfigJson,
            FlowCardShopConfig::class.java
        )
        bean?.let {
            ServiceLocator.getServiceService().setFlowCardShopConfig(it)
        }
    }

    fun applyBatteryOptimizeConfig() {
        val batteryOptimizeConfigFile = buildConfigPath("batteryOptimizeConfig")
        val batteryOptimizeConfigJson = StringUtils.getFileToString(batteryOptimizeConfigFile)
        val config = TPGson.fromJson(
            batteryOptimizeConfigJson,
            BatteryOptimizeConfigBean::class.java
        )
        // A null config is passed on unchanged, leaving BatteryOptimizeManager to handle it.
        BatteryOptimizeManager.getInstance().updateConfig(config)
    }

    fun applyDataStatisticsP2PConfig() {
        val dataStatisticsP2PConfigFile = buildConfigPath("dataStatisticsP2PConfig")
        val dataStatisticsP2PConfigJson = StringUtils.getFileToString(dataStatisticsP2PConfigFile)
        val bean = TPGson.fromJson(
            dataStatisticsP2PConfigJson,
            DataStatisticsP2PConfig::class.java
        )
        bean?.let {
            val oldTypeEnable = it.oldP2P
            val newTypeEnable = it.p2p
            // Maps the two flags to one value: both 0 gives 0, only p2p at 1 gives 2, and only
            // oldP2P at 1 gives 1. Anything else, including both at 1 or a value such as 2 or
            // null, gives 65535. For example, oldP2P = 1 and p2p = 0 sets 1.
            val supportType = when {
                oldTypeEnable == 0 && newTypeEnable == 0 -> 0
                oldTypeEnable == 0 && newTypeEnable == 1 -> 2
                oldTypeEnable == 1 && newTypeEnable == 0 -> 1
                else -> 65535
            }
            DataRecordUtils.setSupportType(supportType)
        }
    }

    /**
     * Returns true unless the running app's version code, compared as a string, appears in
     * forbidAppList. For example, version code 30512 with a list of ["30512"] returns false. A
     * missing file or list returns true.
     */
    fun isMultiRegionAllowed(): Boolean {
        val multiRegionConfigFile = buildConfigPath("multiRegionConfig")
        val multiRegionConfigJson = StringUtils.getFileToString(multiRegionConfigFile)
        val bean = TPGson.fromJson(
            multiRegionConfigJson,
            MultiRegionVersionBean::class.java
        )
        bean?.let { config ->
            val appVersionCode = TPAppsUtils.getAppVersionCode(BaseApplication.BASEINSTANCE)
            config.forbidAppList?.forEach { code ->
                if (appVersionCode.toString() == code) {
                    // This is a non-local return: forEach is inline, so it exits
                    // isMultiRegionAllowed directly.
                    return false
                }
            }
        }
        return true
    }

    fun isDoorbellWechatEnabled(): Boolean {
        val doorbellConfigFile = buildConfigPath("doorbellCallConfig")
        val doorbellConfigJson = StringUtils.getFileToString(doorbellConfigFile)
        val bean = TPGson.fromJson(
            doorbellConfigJson,
            DoorbellCallConfigBean::class.java
        )
        // Only an explicit 1 enables it; a missing file or field gives false.
        return bean?.wechatEnable == 1
    }

    /**
     * account selects whose file is read; null means the current account.
     */
    fun applyAppConfig(account: String? = null) {
        val appConfigPath = buildConfigPath("appConfig", account)
        val configJson = StringUtils.getFileToString(appConfigPath)
        val config = CommonHelper.fromJson(configJson, AppConfigBean::class.java)
        // Tracking stays enabled unless codelessTrackEnabled is explicitly false, so a missing
        // file or field keeps it on.
        val enabled = config?.codelessTrackEnabled != false
        TrackProxy.setEnabled(enabled)
    }

    fun applyPerformanceMonitorConfig(account: String? = null) {
        val path = buildConfigPath("performanceMonitorConfig", account)
        val configJson = StringUtils.getFileToString(path)
        val config = TPGson.fromJson(
            configJson,
            PerformanceMonitorConfigVersionBean::class.java
        )
        // Resolves the account the same way buildConfigPath does, so the manager gets the id whose
        // file was read.
        val accountId = account ?: ServiceLocator.getAccountService().getAccountId()
        PerformanceMonitorConfigManager.updateConfig(config, accountId)
    }

    fun applyAudioAlgorithmConfig(account: String? = null) {
        // A locally stored mode overrides the downloaded file completely. Mode 1 also forces deep
        // learning model 1; other modes leave the model untouched.
        val localMode = getAudioAlgorithmMode()
        if (localMode != null) {
            IPCPlayerManager.setAudioAlgorithmVersion(localMode)
            if (localMode == 1) {
                IPCPlayerManager.setDeepLearningModel(1)
            }
            return
        }

        // Without an override, each field is applied only when present, and a missing file changes
        // nothing.
        val audioAlgorithmVersionBean = loadAudioAlgorithmConfig(account)
        audioAlgorithmVersionBean?.let {
            it.algorithmVersion?.let { version ->
                IPCPlayerManager.setAudioAlgorithmVersion(version)
            }
            it.deepLearningModel?.let { model ->
                IPCPlayerManager.setDeepLearningModel(model)
            }
        }
    }

    /** Whether the signed-in account's audio algorithm config was applied (loadConfig) and not cleared since. */
    @Volatile
    private var audioAlgorithmConfigLoaded = false

    /** Applies the signed-in account's audio algorithm config; the setting service calls it after a sign-in. */
    fun loadConfig() {
        applyAudioAlgorithmConfig()
        // The flag is set only after applying, so isConfigLoaded cannot report true before the
        // player has the values.
        audioAlgorithmConfigLoaded = true
    }

    fun isConfigLoaded(): Boolean = audioAlgorithmConfigLoaded

    /** After a sign-out: back to the default algorithm (version 1, as getAudioAlgorithmVersion falls back to). */
    fun clearConfig() {
        audioAlgorithmConfigLoaded = false
        IPCPlayerManager.setAudioAlgorithmVersion(1)
    }

    fun loadAudioAlgorithmConfig(account: String? = null): AudioAlgorithmVersionBean? {
        val audioAlgorithmConfigFile = buildConfigPath("audioAlgorithmConfig", account)
        return TPGson.fromJson(
            StringUtils.getFileToString(audioAlgorithmConfigFile),
            AudioAlgorithmVersionBean::class.java
        )
    }

    fun getAudioAlgorithmMode(): Int? {
        // -1 is the marker for no override, so a stored -1 can never act as a mode.
        val mode = SPUtils.getInt(BaseApplication.BASEINSTANCE,"/AudioAlgorithmMode", -1)
        return if (mode != -1) mode else null
    }

    /**
     * Resolves in the order local override, then the current account's file, then 1. Unlike
     * applyAudioAlgorithmConfig, it ignores deepLearningModel and always uses the current account.
     */
    fun getAudioAlgorithmVersion(): Int {
        getAudioAlgorithmMode()?.let { return it }

        val bean = loadAudioAlgorithmConfig()
        bean?.algorithmVersion?.let { return it }

        return 1
    }

    fun applyBreakpadConfig(account: String? = null) {
        val configJson = StringUtils.getFileToString(buildConfigPath("breakpadConfig", account))
        val bean = TPGson.fromJson(configJson, BreakpadConfigVersionBean::class.java)
        // A missing file leaves every option disabled.
        val enableAllAbort = bean?.enableAllAbortSiCode ?: false
        var enableAnr = false
        var enableAnrJavaTrace = false
        var enableAnrTraceNative = false

        val anrConfig = bean?.anrConfig
        // The ANR options stay false unless anrConfig.enable is true. Bit 0x0001 of anrCheckOption
        // enables ANR checking and bit 0x0002 the Java trace, so option 3 turns on both and option
        // 2 only the Java trace. The native trace depends only on enableNativeTraceIfAnr.
        if (bean != null && anrConfig != null && anrConfig.enable == true) {
            enableAnr = anrConfig.anrCheckOption?.let { hasFlag(it, 0x0001) } == true
            enableAnrJavaTrace = anrConfig.anrCheckOption?.let { hasFlag(it, 0x0002) } == true
            enableAnrTraceNative = (anrConfig.enableNativeTraceIfAnr == true)
        }

        BaseApplication.BASEINSTANCE.updateSettings(
            enableAllAbort,
            enableAnr,
            enableAnrJavaTrace,
            enableAnrTraceNative
        )
    }

    /**
     * True when every bit of key is set in c: c = 6 with key 2 gives true, while with key 3 it
     * gives false because bit 0x1 is missing.
     */
    fun hasFlag(c: Int, key: Int): Boolean = (c and key) == key

    /**
     * Reads the record stored under "accountId:type", and falls back to a fresh record for the
     * type when the key is missing or cannot be parsed.
     */
    fun loadMultiVersionConfig(type: String): MultiVersionCurrentConfig {
        val cloudUserId = ServiceLocator.getAccountService().getAccountId()
        val key = "$cloudUserId:$type"
        val jsonValue = SPUtils.getString(BaseApplication.BASEINSTANCE, key, "")
        val config = TPGson.fromJson(
            jsonValue,
            MultiVersionCurrentConfig::class.java
        ) ?: MultiVersionCurrentConfig(type)
        // For app-version-checked types, a record saved under a different app version code has its
        // version reset to 0; for example, a record saved at version code 300 and read at 310 gets
        // version 0. A record without appVersion keeps its version.
        if (needsAppVersionCheck(type)) {
            config.appVersion?.let { storedAppVersion ->
                if (storedAppVersion != TPAppsUtils.getAppVersionCode(BaseApplication.BASEINSTANCE)) {
                    config.version = 0
                }
            }
        }
        // appVersion is cleared on the returned record, so it does not travel with the request;
        // saveMultiVersionConfig stamps it again when storing.
        config.appVersion = null
        return config
    }

    fun saveMultiVersionConfig(config: MultiVersionCurrentConfig) {
        val cloudUserId = ServiceLocator.getAccountService().getAccountId()
        val key = "$cloudUserId:${config.type}"
        // Only the two checked types are stamped, and the key matches the one in
        // loadMultiVersionConfig, so the stored record is the one read back.
        if (needsAppVersionCheck(config.type)) {
            config.appVersion = TPAppsUtils.getAppVersionCode(BaseApplication.BASEINSTANCE)
        }
        SPUtils.putString(BaseApplication.BASEINSTANCE,
            key,
            TPGson.toJson(config),
        )
    }

    /**
     * The path is filesDir, a separator, the account id, the multiVersionConfigPath constant, a
     * separator, and the type plus ".json". For account 42 and previewConfig, it ends with 42, the
     * constant and /previewConfig.json. An empty account id returns an empty string, which
     * downloadAllConfigs treats as a reason to skip.
     */
    fun buildConfigPath(type: String, account: String? = null): String {
        val accountId: String = account ?: ServiceLocator.getAccountService().getAccountId()
        if (accountId.isEmpty()) return ""
        return BaseApplication.BASEINSTANCE.filesDir.absolutePath +
                File.separator + accountId + IPCAppBaseConstants.multiVersionConfigPath +
                File.separator + type + ".json"
    }

    /**
     * For these two types, the saved version is tied to the app version code through the reset in
     * loadMultiVersionConfig.
     */
    fun needsAppVersionCheck(type: String?): Boolean {
        return type == "appTrackConfig" || type == "performanceMonitorConfig"
    }

    fun applyAppTrackConfig(account: String? = null) {
        val path = buildConfigPath("appTrackConfig", account)
        val configJson = StringUtils.getFileToString(path)
        val config = TPGson.fromJson(
            configJson,
            TrackConfigs::class.java
        )
        config?.let {
            val context = BaseApplication.BASEINSTANCE
            // The device id from getOrCreateUuid is passed along with the configs; nothing happens
            // when the file is missing.
            val cloudDeviceID = CommonHelper.getOrCreateUuid(BaseApplication.BASEINSTANCE)
            TrackProxy.updateConfigs(it, context, cloudDeviceID)
        }
    }

    fun clearDownloads() {
        if (downloadIds.isNotEmpty()) {
            // Cancels every tracked request in one call, then forgets the ids.
            TPDownloadManager.cancelHttpDownloadRequest(downloadIds.toLongArray())
            downloadIds.clear()
        }
        // Cancels the scope's child coroutines but not its job, so downloadAllConfigs can use the
        // scope again afterwards.
        scope.coroutineContext.cancelChildren()
    }
}
