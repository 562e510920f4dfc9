package app.display

import android.content.Context
import callbacks.RequestExecutor
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.RouterBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * The web pages' router config: for a page key (e.g. "purchase_cloud_storage") the page's base
 * URL (params["base_url"]) and the tracking it injects. The signed-in account's config (the
 * primary map) comes from the cloud's app config ("appRouter", asked for like the other app
 * configs) and is kept on disk; the last one loaded stays as the fallback map after sign-out.
 * Opening a routed page tracks its inject events.
 */
class RouterConfigManager private constructor() {
    private var context: Context? = null
    private var primaryRouterMap: Map<String, RouterBean>? = null
    private var fallbackRouterMap: Map<String, RouterBean>? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        initRepository()
    }

    /**
     * Reads the stored maps.
     */
    fun initRepository() {
        val ctx = appContext()
        primaryRouterMap = readMap(ctx, KEY_PRIMARY)
        fallbackRouterMap = readMap(ctx, KEY_FALLBACK)
    }

    fun getRouterMap(): Map<String, RouterBean>? = primaryRouterMap

    fun getFallbackRouterMap(): Map<String, RouterBean>? = fallbackRouterMap

    /**
     * Tracks each of the route's inject events with its inject params.
     */
    fun markRouterUsed(routerBean: RouterBean) {
        val params = HashMap(routerBean.trackInjectParams ?: emptyMap())
        routerBean.trackInjectIDs?.forEach { DataRecordUtils.trackCustomEventWithMap(it, params) }
    }

    /**
     * Asks the cloud for the signed-in account's config; a reply that parses becomes the primary
     * and the fallback map, and is stored. A failed request keeps the maps as they are.
     */
    fun loadRemoteConfig() {
        val ctx = appContext()
        val request = JsonObject().apply {
            addProperty("ospf", TPAppsUtils.getAppPackageName(ctx))
            addProperty("versionCode", TPAppsUtils.getAppVersionCode(ctx))
            add("configNames", TPGson.getTPGson().toJsonTree(arrayOf(CONFIG_NAME)))
        }
        RequestExecutor.executeRequest(request = {
            TPNetworkContext.submitCloudReqWithSubUrl("/biz/appConfig/v1/", "getConfig", request, "service.bizCloud")
        }, callback = {
            if (it.first == 0) {
                val values = TPGson.fromJson(it.second, JsonObject::class.java)?.getAsJsonObject("configValues")
                val config = values?.get(CONFIG_NAME)?.toString()
                val map = config?.let { json -> parseMap(json) }
                if (map != null) {
                    primaryRouterMap = map
                    fallbackRouterMap = map
                    SPUtils.putString(ctx, KEY_PRIMARY, config)
                    SPUtils.putString(ctx, KEY_FALLBACK, config)
                }
            } else {
                TPLog.d(TAG, "router config not loaded: ${it.first}")
            }
        })
    }

    /**
     * The account's own config goes (at sign-out or a new sign-in); the fallback stays.
     */
    fun reset() {
        primaryRouterMap = null
        SPUtils.putString(appContext(), KEY_PRIMARY, "")
    }

    private fun appContext(): Context = context ?: BaseApplication.getContext()

    private fun readMap(context: Context, key: String): Map<String, RouterBean>? {
        val json = SPUtils.getString(context, key, "")
        return if (json.isNullOrEmpty()) null else parseMap(json)
    }

    /**
     * Each bean gets its page key as its key.
     */
    private fun parseMap(json: String): Map<String, RouterBean>? {
        val map: Map<String, RouterBean>? = TPGson.fromJson(json, object : TypeToken<LinkedHashMap<String, RouterBean>>() {}.type)
        map?.forEach { (key, bean) -> bean.key = key }
        return map
    }

    companion object {
        private const val TAG = "RouterConfigManager"
        private const val CONFIG_NAME = "appRouter"
        private const val KEY_PRIMARY = "router_config_primary"
        private const val KEY_FALLBACK = "router_config_fallback"
        private val instance = RouterConfigManager()

        @JvmStatic
        fun getInstance(): RouterConfigManager = instance
    }
}
