/*
 * Matches view events by a path string that is rebuilt on every match call. The path starts at the
 * view and walks up through its parent ViewGroups until it reaches the window's content frame or a
 * parent that is not a ViewGroup. It then prefixes the context's class name. The first
 * configuration with an equal path and event type wins.
 */
package app.codeless

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.bean.TrackConfigBean
import android.R as AndroidR

class ViewConfigMatcher(private var view: View, private val eventType: String) :
    ConfigMatcher {

    override fun match(configs: MutableSet<TrackConfigBean>): TrackConfigBean? {
        val viewPath = buildViewPath()
        TPLog.d("CodelessTracker", "View [$eventType] of viewPath: $viewPath")

        configs.forEach {
            val viewPathConfig = it.viewPath
            if (!viewPathConfig.isNullOrEmpty() && viewPathConfig == viewPath && it.eventType == eventType) {
                return@match it
            }
        }
        return null
    }

    fun buildViewPath(): String {
        var current = view
        val label = mutableListOf<String>()

        while (current.parent is ViewGroup) {
            val pg = current.parent as ViewGroup
            // getResourceEntryName throws for a view without a resolvable id, such as one with no
            // id set, so those views get a null id name here.
            val id = current.runCatching {
                context.resources.getResourceEntryName(id)
            }.getOrNull()

            // Both the numeric id and its entry name must match, and then the walk stops, so views
            // above the content frame never enter the path.
            if (current.id == AndroidR.id.content && id == "content") {
                break
            }

            val tag = (current.tag as? String)
            val className = current.javaClass.simpleName
            // children of pagers and lists are not matched by position
            val position = when {
                pg is ViewPager || pg.javaClass.simpleName == "ViewPager" ||
                    pg is AbsListView || pg is RecyclerView -> "*"
                else -> pg.children.filter { it.javaClass == current.javaClass }.indexOf(current).toString()
            }
            // A string tag takes priority over the id name, which takes priority over class and
            // position. A view with no tag or id inside a RecyclerView gets "ImageView[*]".
            label.add(tag ?: id ?: "$className[$position]")
            current = pg
        }

        // Labels were collected leaf first, so they are reversed to run from the top down. A
        // result looks like "[HostActivity]root_layout/LinearLayout[0]/btn_ok".
        return "[${getContextName()}]${label.asReversed().joinToString(separator = "/")}"
    }

    fun getContextName(): String {
        // An Activity is tested first because it is itself a ContextWrapper. Any other wrapper
        // reports its base context's class instead of its own.
        return when (val ctx = view.context) {
            is Activity -> ctx.javaClass.simpleName
            is ContextWrapper -> ctx.baseContext.javaClass.simpleName
            else -> ctx.javaClass.simpleName
        }
    }
}
