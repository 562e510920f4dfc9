/*
 * Maps string paths to methods on bridge classes and calls them by reflection with a JSON-like
 * string argument. `init` must run first: `loadMappings` fills `bridgeClasses` from root loaders
 * (a fixed list, or a package scan if none of them loads), then builds `routes` from each group
 * loader class. The three `handle*Request` methods then look up `routes` by path, resolve the
 * method by its parameter shape and call it either statically or on a fresh instance. Unknown
 * paths, missing classes and any reflection failure end in a logged error and the result "{}".
 */
package galverel.router

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.routing.RouteGroupLoader
import bridgeroute.RouteInfo
import app.routing.RouteLoader
import com.alibaba.android.arouter.utils.ClassUtils
import com.jaltatia.log.TPLog
import com.jaltatia.manager.BaseSingletonCompanion
import java.lang.reflect.InvocationTargetException

class BridgeRouter private constructor() {

    companion object : BaseSingletonCompanion<BridgeRouter>() {
        val TAG: String = BridgeRouter::class.java.simpleName

        // 工厂方法，返回单例实例
        override fun constructInstance(): BridgeRouter = BridgeRouter()
    }

    /**
     * Set true only when at least one default class turns out to be a `RouteGroupLoader`; when
     * false, `loadMappings` falls back to scanning the package.
     */
    private var autoRegistered = false

    /**
     * Read only by the fallback package scan; it stays null until `init`.
     */
    private var context: Context? = null

    /**
     * Filled by `RouteGroupLoader.loadInto`; only the values are used, as loader classes for the
     * second pass.
     */
    private var bridgeClasses = mutableMapOf<String, Class<out RouteLoader>>()

    /**
     * Route table keyed by the path that callers pass to the handlers; it stays empty until `init`
     * succeeds, so every request then yields "{}".
     */
    private var routes = mutableMapOf<String, RouteInfo>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Any exception is only logged, so the router can end up partly loaded, keeping whatever
     * entries were added before the failure.
     */
    fun init(application: Application) {
        context = application
        try {
            loadMappings()
        } catch (e: Exception) {
            TPLog.e(TAG, "init fail $e")
        }
    }

    @Throws(
        PackageManager.NameNotFoundException::class,
        InterruptedException::class,
        ClassNotFoundException::class,
        NoSuchMethodException::class,
        IllegalAccessException::class,
        InvocationTargetException::class,
        InstantiationException::class
    )
    /**
     * Runs in two passes, root loaders into `bridgeClasses` and then group loaders into `routes`,
     * so a group class is only used if some root loader listed it.
     */
    private fun loadMappings() {
        registerDefaultBridges()
        if (autoRegistered) {
            TPLog.i(TAG, "Load router map by galverel-auto-register plugin.")
        } else {
            // Fallback: lists class names under the bridge package and instantiates only the
            // root-named ones, each through its public no-arg constructor.
            val classes = ClassUtils.getFileNameByPackageName(context, "com.jaltatia.galverel.bridges")
            for (className in classes) {
                if (className.contains("com.jaltatia.galverel.bridges.GalveRel_Root")) {
                    val instance = Class.forName(className).getConstructor().newInstance()
                    if (instance is RouteGroupLoader) {
                        instance.loadInto(bridgeClasses)
                    }
                }
            }
        }

        if (bridgeClasses.isEmpty()) {
            TPLog.e(TAG, "No mapping files were found, check your configuration first")
        } else {
            // Only values whose class name contains the group marker are instantiated; other
            // entries are skipped without a log.
            for ((_, value) in bridgeClasses){
                if (value.name.contains("com.jaltatia.galverel.bridges.GalveRel_Group")) {
                    val routeMeta = value.getConstructor().newInstance()
                    routeMeta?.loadInto(routes)
                }
            }
        }
    }

    private fun registerDefaultBridges() {
        // Reset first so that a repeated `init` decides on the fallback scan from this run alone.
        autoRegistered = false
        // 手动注册声明的桥接类
        registerBridgeClass("com.jaltatia.galverel.bridges.GalveRel_Group_tpbridge_system")
        registerBridgeClass("com.jaltatia.galverel.bridges.GalveRel_Group_app_surv")
        registerBridgeClass("com.jaltatia.galverel.bridges.GalveRel_Root_tpbridge")
        registerBridgeClass("com.jaltatia.galverel.bridges.GalveRel_Root_app")
    }

    /**
     * Each class needs a public no-arg constructor. A class that is missing or fails to construct
     * is logged and skipped. An instance that is not a `RouteGroupLoader` is created and then
     * dropped without adding entries.
     */
    private fun registerBridgeClass(className: String?) {
        if (TextUtils.isEmpty(className)) return
        try {
            val clazz = Class.forName(className)
            val loader = clazz.getConstructor().newInstance()
            if (loader is RouteGroupLoader) {
                loader.loadInto(bridgeClasses)
                if (!autoRegistered) {
                    autoRegistered = true
                }
            }
        } catch (e: Exception) {
            TPLog.e(TAG, "register class fail: $className , $e")
        }

    }

    /**
     * Returns the target's String result; an unknown path, a null class, a non-String or null
     * return, and any exception all give "{}".
     */
    fun handleSyncRequest(path: String, params: String): String {
        var result = "{}"
        val routeInfo = routes[path] ?: return result
        if (routeInfo.classDestination == null) {
            TPLog.e(TAG, "handleSyncRequest error: classDestination is null")
            return "{}"
        }
        try {
            // `getMethod` finds only public methods whose single parameter is exactly `String`.
            val func = routeInfo.classDestination?.getMethod(routeInfo.methodName, String::class.java)
            if (routeInfo.isStatic) {
                result = func?.invoke(null, params) as? String ?: "{}"
            } else {
                // Non-static targets get a new instance per call through the no-arg constructor,
                // so no state carries over between requests.
                val classInstance = routeInfo.classDestination?.getDeclaredConstructor()?.newInstance()
                result = func?.invoke(classInstance, params) as? String ?: "{}"
            }
            return result
        } catch (e: Exception) {
            TPLog.e(TAG, "handleSyncRequest error: $e")
            return result
        }
    }

    /**
     * On every failure path the router itself calls `completion` with "{}". On success, calling
     * `completion` is left to the target. If the target throws after calling it, the wrapped
     * exception is caught here and `completion` also receives "{}".
     */
    fun handleAsyncRequest(path: String, params: String, completion: (String) -> Unit) {
        val routeInfo = routes[path] ?: return completion("{}")
        if (routeInfo.classDestination == null) {
            TPLog.e(TAG, "handleAsyncRequest error: classDestination is null")
            completion("{}")
            return
        }
        try {
            // A Kotlin `(String) -> Unit` parameter appears to reflection as `Function1`, so the
            // target must declare `(String, Function1)`.
            val func = routeInfo.classDestination?.getMethod(
                routeInfo.methodName,
                String::class.java, Function1::class.java
            )
            if (routeInfo.isStatic) {
                func?.invoke(null, params, completion)
            } else {
                val classInstance = routeInfo.classDestination?.getDeclaredConstructor()?.newInstance()
                func?.invoke(classInstance, params, completion)
            }
        } catch (e: Exception) {
            TPLog.e(TAG, "handleSyncRequest error: $e")
            completion("{}")
        }
    }

    /**
     * Same lookup as the async path, but the target must take `(String, Function1, Function1)`,
     * with `progress` before `completion`.
     */
    fun handleProgressiveRequest(path: String, params: String, progress: (String) -> Unit, completion: (String) -> Unit) {
        val routeInfo = routes[path] ?: return completion("{}")
        if (routeInfo.classDestination == null) {
            TPLog.e(TAG, "handleProgressiveRequest error: classDestination is null")
            completion("{}")
            return
        }
        try {
            val func = routeInfo.classDestination?.getMethod(
                routeInfo.methodName,
                String::class.java, Function1::class.java, Function1::class.java
            )
            if (routeInfo.isStatic) {
                func?.invoke(null, params, progress, completion)
            } else {
                val classInstance = routeInfo.classDestination?.getDeclaredConstructor()?.newInstance()
                func?.invoke(classInstance, params, progress, completion)
            }
        } catch (e: Exception) {
            TPLog.e(TAG, "handleProgressiveRequest error: $e")
            completion("{}")
        }
    }


}
