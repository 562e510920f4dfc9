/*
 * Matches page events by a name built from an Activity and, when set, a Fragment. It returns the
 * first configuration whose page name and event type both equal the built name and the given type.
 * The secondary constructors each set one of the two properties.
 */
package app.codeless

import android.app.Activity
import androidx.fragment.app.Fragment
import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.bean.TrackConfigBean

class PageConfigMatcher(private val eventType: String) :
    ConfigMatcher {

    var activity: Activity? = null

    var fragment: Fragment? = null

    constructor(activity: Activity?, eventType: String) : this(eventType) {
        this.activity = activity
    }

    constructor(fragment: Fragment?, eventType: String) : this(eventType) {
        this.fragment = fragment
    }

    override fun match(configs: MutableSet<TrackConfigBean>): TrackConfigBean? {
        val pageName = buildPageName()
        TPLog.d("CodelessTracker", "Page [$eventType] of pageName: $pageName")
        configs.forEach {
            val pageNameConfig = it.pageName
            if (!pageNameConfig.isNullOrEmpty() && pageNameConfig == pageName && it.eventType == eventType) {
                return@match it
            }
        }
        return null
    }

    fun buildPageName() = buildString {
        // With only a fragment set, its host activity is used. So a fragment "ListFragment" in
        // "HostActivity" gives "HostActivity$ListFragment", and a detached fragment gives
        // "$ListFragment". With neither set the name is empty, and empty configured names are
        // skipped, so nothing matches.
        val activity = activity ?: fragment?.activity
        append(activity?.javaClass?.simpleName ?: "")
        fragment?.let {
            append("$").append(it.javaClass.simpleName)
        }
    }
}
