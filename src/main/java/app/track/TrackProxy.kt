/*
 * Forwards page, fragment, view and custom-event tracking to TrackReporter, passing a fixed event
 * type such as Show, Hide, Click or LongClick. setEnabled switches all of it off or on, and the
 * flag is checked again on every call.
 */
package app.track

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.jaltatia.tpdatastatistics.bean.TrackConfigs

/**
 * 埋点上报门面
 */
object TrackProxy {
    // The name its Java callers reach it by.
    @JvmField
    val instance: TrackProxy = this

    private var enabled = true
    private val reporter: TrackReporter?
        get() {
            // Returning null makes each reporter?. call below do nothing while tracking is
            // disabled.
            return if (enabled) TrackReporter else null
        }

    fun hideActivity(activity: Activity) {
        reporter?.trackActivity(activity, "Hide")
    }

    fun showActivity(activity: Activity) {
        reporter?.trackActivity(activity, "Show")
    }

    fun trackFragmentVisibility(fragment: Fragment, hide: Boolean) {
        // hide true sends Hide and false sends Show, the same as hideFragment and showFragment.
        reporter?.trackFragment(fragment, if (hide) "Hide" else "Show")
    }

    fun hideFragment(fragment: Fragment) {
        reporter?.trackFragment(fragment, "Hide")
    }

    fun showFragment(fragment: Fragment) {
        reporter?.trackFragment(fragment, "Show")
    }

    /**
     * 上报点击View
     */
    fun trackClick(view: View?) {
        // Kotlin onClick overrides hand a nullable view; a null one is not reported.
        reporter?.trackView(view ?: return, "Click")
    }

    /**
     * 上报长按点击View
     */
    fun trackLongClick(view: View) {
        reporter?.trackView(view, "LongClick")
    }

    /**
     * 启用/禁用上报
     */
    fun setEnabled(enabled: Boolean) {
        TrackProxy.enabled = enabled
    }

    /**
     * 更新埋点配置文件
     */
    fun updateConfigs(configs: TrackConfigs, context: Context, curTermID: String) {
        // Goes to TrackReporter directly rather than through reporter, so configs still update
        // while tracking is disabled.
        TrackReporter.updateConfigs(configs, context, curTermID)
    }

    /**
     * 上报主动事件
     */
    fun trackProactive(eventID: String, params: Map<String, String>) {
        reporter?.trackCustomEvent(eventID, params, "Proactive")
    }
}
