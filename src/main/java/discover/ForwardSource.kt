package discover

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Where a share (forward) is reported from. DEFAULT is the app-wide scope the report runs in, so
 * it outlives the share sheet that starts it.
 */
object ForwardSource {
    val DEFAULT: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
