/*
 * Configures offline package management and WebView setup, then starts loading offline packages by
 * building a SelraRia instance from the application context. start first initializes BridgeRouter.
 * It then assembles WebView settings with a user agent, the package storage paths, a single plugin
 * id with its built-in package file, and a resource interceptor. All of these are passed to the
 * SelraRia builder.
 */
package bridge

import android.webkit.WebSettings

import com.jaltatia.offlinepackagekit.core.OfflinePackageConfigs
import com.jaltatia.offlinepackagekit.core.PackageProviderInterface
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tplibcomm.app.BaseApplication

import web.intercept.PluginResourceInterceptor
import selraria.SelraRia
import galverel.router.BridgeRouter
import app.utils.CommonHelper
import app.webview2.WebSettingsParams

import java.io.File

//配置离线包管理，并开始加载离线包
object OfflinePackageInitializer {

    fun start() {
        val app = BaseApplication.getInstance()
        BridgeRouter.getInstance().init(app)
        //设置UA
        val ua = TPAppsUtils.getAppName(app) + "/" + TPAppsUtils.getAppVersionName(app)
        //WebView配置
        val webSettingsParams = WebSettingsParams.Builder()
            .setJavaScriptCanOpenWindowsAutomatically(true)
            .setJavaScriptEnabled(true)
            .setLoadWithOverviewMode(true)
            .setUseWideViewPort(true)
            .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
            .setSupportZoom(false)
            .setBuiltInAndDisplayZoomControls(true, false)
            .setLoadsImagesAndBlockNetworkImage(true, false)
            .setDomStorageAndDatabaseEnabled(true, true)
            .setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            .setCacheMode(WebSettings.LOAD_DEFAULT)
            .setAllowFileAccess(true)
            .setTextZoom(100)
            .setUserAgentString(ua, false)
            .build()
        //离线包相关配置
        val pluginDirPath = app.filesDir.absolutePath + File.separator + "offlinepackage" //离线包存放的目录
        // Built-in packages live under filesDir/offlinepackage/assets, a subfolder of the plugin
        // root directory.
        val assetsDirPath = pluginDirPath + File.separator + "assets" //离线包assets存放目录
        // This file name must match the one given in the configs below, since the provider and the
        // configs describe the same built-in package.
        val packageProvider = DefaultPackageProvider(
            assetsDirPath,
            "android-TPP_GENERAL_MODULE-1.0.2.bin"
        ) //如果需要内置离线包
        // The plugin id and built-in file name arrays are matched by index, so adding a plugin
        // means adding an entry at the same position in both.
        val packageConfigs = OfflinePackageConfigs(
            TPAppsUtils.getAppPackageName(app), //项目包名
            CommonHelper.getOrCreateUuid(app), //当前设备唯一id，可以是UUID
            pluginDirPath, //插件相关内容存储根目录
            assetsDirPath, //存置与app中内置离线包的目录
            arrayOf("TPP_GENERAL_MODULE"), //插件id列表
            arrayOf("android-TPP_GENERAL_MODULE-1.0.2.bin"), //与pluginIds数组对应的内置离线包存放到assets的文件名
            packageProvider, //离线包内置配置
        )
        //拦截器配置
        val interceptor = PluginResourceInterceptor("TPP_GENERAL_MODULE", { url -> url.substringBefore("?") })
        //初始化
        SelraRia.Builder(app)
            .setLogEnabled(true)
            .setAutoInit(true)
            .setPackageConfigs(packageConfigs)
            .addInterceptor(interceptor)
            .setSettingParams(webSettingsParams)
            .build()
    }

    /**
     * Claims a built-in package for every plugin id, and returns the same path and the same fixed
     * version code whatever id is asked for.
     */
    class DefaultPackageProvider(private val dir: String, private val fileName: String) : PackageProviderInterface {
        override fun hasDefaultPackageForPlugin(pluginID: String): Boolean {
            return true
        }

        override fun defaultPackagePathForPlugin(pluginID: String): String {
            return dir + File.separator + fileName
        }

        override fun defaultPackageVersionCodeForPlugin(pluginID: String): Int {
            return 10002
        }
    }
}
