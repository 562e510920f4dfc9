/*
 * Holds process-wide activity lifecycle state and fires owner events when activity sets empty.
 * Activities sit in weak-keyed maps, so an activity can be collected without being removed here.
 * checkStateTask runs checkOwners, which checks the stop condition before the start condition, so
 * a stop marked in one pass lets the start owner fire in the same pass. Listeners are added under
 * a lock on the set itself.
 */
package app.lifecycle

import android.annotation.SuppressLint
import android.app.Activity
import app.listener.LifecycleListener
import com.jaltatia.tpapm.lifecycle.ApmHandlerThread
import com.jaltatia.tpapm.lifecycle.ApmLifecycleOwner
import com.jaltatia.tpapm.lifecycle.BaseLifecycleOwner
import java.util.WeakHashMap

@SuppressLint("PrivateApi")
object ProcessLifecycleManager {

    @Volatile
    private var visible = false

    private val handler = ApmHandlerThread.getHandler()

    private val lock = Any()


    internal class ForegroundLifecycleOwner : AsyncLifecycleOwner()
    internal open class AsyncLifecycleOwner : BaseLifecycleOwner(), ApmLifecycleOwner {
        // Calls dispatch directly on the current thread; it is open so a subclass can change how
        // dispatch is scheduled.
        open fun dispatchAsync() {
            dispatch()
        }
    }

    private val createdActivities = WeakHashMap<Activity, Any>()

    private  val startedActivities = WeakHashMap<Activity, Any>()

    private val resumedActivities = WeakHashMap<Activity, Any>()

    private val pausedActivities = WeakHashMap<Activity, Any>()

    private var processStopped = true

    private var processResumed = true

    internal val foregroundOwner: ApmLifecycleOwner = ForegroundLifecycleOwner()

    private val stopOwner: ApmLifecycleOwner = AsyncLifecycleOwner()

    private val startOwner: ApmLifecycleOwner = AsyncLifecycleOwner()

    private var pageName = ""

    @JvmStatic
    private val checkStateTask = Runnable {
        checkOwners()
    }

    @JvmStatic
    private fun checkOwners() {
        dispatchStop()
        dispatchStart()
    }

    @JvmStatic
    private val lazyMap = lazy { HashMap<String, String>() }

    @JvmStatic
    private val listeners = HashSet<LifecycleListener>()

    @JvmStatic
    private var defaultTag = "default"

    fun addListener(listener: LifecycleListener) {
        // HashSet is not thread-safe, so every add locks on the set.
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    private fun dispatchStop() {
        if (startedActivities.isEmpty()) {
            processStopped = true
            (stopOwner as AsyncLifecycleOwner).dispatchAsync()
        }
    }

    private fun dispatchStart() {
        // Requiring processStopped means start fires only after a stop pass, and because
        // checkOwners runs dispatchStop first, a single pass with both sets empty fires both
        // owners.
        if (resumedActivities.isEmpty() && processStopped) {
            processResumed = true
            (startOwner as AsyncLifecycleOwner).dispatchAsync()
        }
    }

    fun isForeground(): Boolean {
        return visible
    }
}
