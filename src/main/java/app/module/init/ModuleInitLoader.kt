/*
 * Runs the two startup phases of every module listed in ModuleInitConfig. For each class name it
 * loads the class, creates a fresh instance through its no-argument constructor and calls
 * onInitAhead or onInitLow on it. Each phase creates its own instances, so the ahead call and the
 * low call never share an object.
 */
package app.module.init

import android.app.Application
import app.startup.AppInitCallback
import com.jaltatia.log.TPLog

class ModuleInitLoader private constructor(){
    companion  object {
        private val logTag = ModuleInitLoader::class.java.simpleName

        fun getInstance(): ModuleInitLoader{
            return SingletonHolder.getInstance()
        }
    }
    fun initAhead(application: Application){
        val aheadInitClasses = ModuleInitConfig.aheadInitClasses
        for (moduleClassPath: String in aheadInitClasses) {
            try {
                // Classes that load but don't implement AppInitCallback are skipped by the safe
                // cast, with nothing logged.
                val moduleInitClazz = Class.forName(moduleClassPath)
                (moduleInitClazz.newInstance() as? AppInitCallback)?.onInitAhead(application)
            } catch (e: ClassNotFoundException) {
                // Only these three reflection failures are logged before the loop moves on. Any
                // other exception, including one thrown by the hook itself, leaves this method.
                TPLog.e(logTag, e.toString())
            } catch (e: InstantiationException) {
                TPLog.e(logTag, e.toString())
            } catch (e: IllegalAccessException) {
                TPLog.e(logTag, e.toString())
            }
        }
    }

    fun initLow(application: Application){
        val lowInitClasses = ModuleInitConfig.lowInitClasses
        for (moduleClassPath: String in lowInitClasses) {
            try {
                val moduleInitClazz = Class.forName(moduleClassPath)
                (moduleInitClazz.newInstance() as? AppInitCallback)?.onInitLow(application)
            } catch (e: ClassNotFoundException) {
                TPLog.e(logTag, e.toString())
            } catch (e: InstantiationException) {
                TPLog.e(logTag, e.toString())
            } catch (e: IllegalAccessException) {
                TPLog.e(logTag, e.toString())
            }
        }
    }

    /**
     * Holds the one loader instance, created when this object is first used.
     */
    object SingletonHolder {
        private var instance = ModuleInitLoader()

        fun getInstance(): ModuleInitLoader {
            return instance
        }
    }
}
