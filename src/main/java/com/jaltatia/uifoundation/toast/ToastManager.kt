/*
 * Shows short messages either as a system Toast with a custom layout or, when notifications are
 * off for the app, as a ToastDialogFragment added through an activity's FragmentManager. init must
 * run first, because without the stored application context canShowSysToast is false and every
 * request falls to the dialog path. showToast picks the path on each call, optionally after a
 * delay on a main-thread coroutine scope, and a null message dismisses instead of showing.
 * sysToast keeps the latest system toast so later calls can cancel or replace it, while dialog
 * toasts are found and dismissed by the tag "toast_tag" plus the caller's tag.
 */
package com.jaltatia.uifoundation.toast

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.R
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.findDialogs
import com.jaltatia.uifoundation.dialog.showByManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.core.app.NotificationManagerCompat

@SuppressLint("StaticFieldLeak")
object ToastManager {
    /**
     * Default display time in milliseconds used by the shorter showToast overload; on the system
     * path it maps to Toast.LENGTH_SHORT.
     */
    const val TOAST_DEFAULT_DURATION: Int = 2000
    /**
     * Threshold for the system path: a duration of 3500 or more becomes Toast.LENGTH_LONG,
     * anything less LENGTH_SHORT.
     */
    const val TOAST_LONG_DURATION: Int = 3500
    const val TOAST_DEFAULT_DELAY: Long = 150

    private var appContext: Context? = null
    internal var toastListener: ToastListener? = null
    /**
     * Most recent system toast, set in createSysToast; cancelled before a replacement is shown and
     * by dismissToast.
     */
    internal var sysToast: Toast? = null

    /**
     * SupervisorJob keeps one failed delayed show from cancelling the scope for later ones;
     * Main.immediate runs each launched block on the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Distance from the bottom edge for system toasts, converted once when the object is first
     * used.
     */
    val BOTTOM_Y_OFFSET: Int = TPScreenUtils.dp2px(80)

    /**
     * Stores the application context, so the object never keeps the activity passed in; the
     * listener supplies the top activity for delayed dialog toasts.
     */
    fun init(context: Context, listener: ToastListener) {
        this.appContext = context.applicationContext
        this.toastListener = listener
    }

    fun showToast(
        message: String?,
        duration: Int,
        activity: Activity?, fragmentManager: FragmentManager?,
        tag: String? = null,
        delay: Long = 0L
    ) {
        // A null message means dismiss: the system toast is cancelled and, when an activity is
        // given, the dialog toast under this tag is removed.
        if (message == null) {
            dismissToast(activity, fragmentManager, tag)
            return
        }
        // The path is chosen at call time; a delayed system toast re-checks notifications inside
        // showSysToast and does nothing if they were turned off meanwhile.
        if (canShowSysToast()) {
            if (delay > 0) {
                scope.launch {
                    delay(delay)
                    showSysToast(message, duration)
                }
            } else {
                showSysToast(message, duration)
            }
            return
        }
        if (activity == null) {
            return
        }
        // A plain Activity without an explicit manager yields no FragmentManager, so the request
        // is dropped.
        val safeFm = activity.resolveFragmentManager(fragmentManager) ?: return
        if (delay > 0) {
            scope.launch {
                delay(delay)
                // After the delay the original activity may be gone, so the call restarts with the
                // listener's current top activity, its own fragment manager and no delay, which
                // also re-runs the system-toast check.
                showToast(message, duration, toastListener?.getTopActivity(), null, tag, 0)
            }
        } else {
            showDialogToast(activity, safeFm, message, duration, tag)
        }
    }

    fun showToast(
        message: String?,
        activity: Activity?, fragmentManager: FragmentManager?,
        tag: String? = null
    ) {
        showToast(
            message,
            TOAST_DEFAULT_DURATION,
            activity,
            fragmentManager,
            tag,
            delay = 0L,
        )
    }

    fun dismissToast(activity: Activity?, fragmentManager: FragmentManager?, tag: String?) {
        sysToast?.cancel()
        dismissCustomToast(activity, fragmentManager, tag)
    }

    fun dismissCustomToast(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        tag: String?
    ) {
        if (activity == null) return
        val safeFM = activity.resolveFragmentManager(fragmentManager) ?: return
        // Must match the tag built in showDialogToast; a null tag gives "toast_tagnull" in both
        // places, so they still agree.
        dismissDialog(activity, safeFM, "toast_tag$tag")
    }

    private fun canShowSysToast(): Boolean {
        // False until init has run, and false when notifications are disabled for the app.
        return appContext?.run {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        } ?: false
    }

    private fun showSysToast(message: String?, duration: Int): Boolean {
        if (!canShowSysToast()) return false
        if (message == null) {
            sysToast?.cancel()
            return true
        }
        // The previous toast is cancelled and replaced, not reused; a fresh view and Toast are
        // built below.
        sysToast?.let {
            it.view?.findToastTextView()?.text = message
            it.cancel()
        }

        // Nothing is shown if the context is missing or the layout lacks the text view, yet the
        // method still returns true.
        inflateSysToastView()?.let { toastView ->
            toastView.findToastTextView()?.let { toastTextView ->
                toastTextView.text = message
                createSysToast()?.apply {
                    sysToast = this
                    setGravity(Gravity.BOTTOM, 0, BOTTOM_Y_OFFSET)
                    this.duration = if (duration >= TOAST_LONG_DURATION) {
                        Toast.LENGTH_LONG
                    } else {
                        Toast.LENGTH_SHORT
                    }
                    view = toastView
                    show()
                }
            }
        }
        return true
    }

    private fun createSysToast(): Toast? {
        return appContext?.let {
            Toast(it).apply {
                sysToast = this
            }
        }
    }

    private fun inflateSysToastView(): View? {
        return appContext?.let {
            // With a root given, inflate attaches the layout to the new FrameLayout and returns
            // that FrameLayout, so the toast view is this wrapper and findToastTextView searches
            // its children.
            LayoutInflater.from(it).inflate(R.layout.dialog_toast, FrameLayout(it))
        }
    }

    private fun View.findToastTextView(): TextView? {
        return findViewById(R.id.dialog_toast_tv)
    }

    private fun showDialogToast(
        activity: Activity, fm: FragmentManager,
        message: String?, duration: Int,
        tag: String?
    ) {
        val tagToast = "toast_tag$tag"
        if (message == null) {
            dismissDialog(activity, fm, tagToast)
            return
        }
        // Fragments in the first list get the new text and are dismissed; any entry in the second
        // list is updated in place and counts as shown, so no new dialog is added.
        val (fgList, dialogList) = findDialogs(activity, fm, tagToast)
        fgList.forEach {
            (it as? ToastDialogFragment)?.updateToastText(message)
            it.dismiss()
        }
        var updated = false
        dialogList?.forEach {
            (it as? ToastDialogFragment)?.updateToastText(message)
            // Set for every entry, even one that is not a ToastDialogFragment and so received no
            // new text.
            updated = true
        }
        if (!updated) {
            ToastDialogFragment(message, duration).showByManager(
                activity, fm, tagToast,
                true
            )
        }
    }

    /**
     * An explicit manager wins; otherwise only a FragmentActivity provides one, and null tells
     * callers to give up.
     */
    private fun Activity.resolveFragmentManager(fm: FragmentManager?): FragmentManager? {
        return fm ?: (this as? FragmentActivity)?.supportFragmentManager
    }

    interface ToastListener {
        fun getTopActivity(): Activity?
    }
}
