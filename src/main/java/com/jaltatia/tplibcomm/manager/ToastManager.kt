/*
 * Shows short messages app-wide, first as a system Toast inflated from a custom layout, placed
 * near the bottom of the screen. If the app's notifications are disabled, it falls back to a
 * ToastDialogFragment added through a FragmentManager under the tag "toast_tag" plus the caller's
 * tag. The only shared state is currentToast, the last system toast. Each new system toast cancels
 * the previous one, and the reference is cleared when the toast's view detaches. A null message
 * means "hide": it cancels the current system toast or dismisses the tagged dialog instead of
 * showing anything.
 */
package com.jaltatia.tplibcomm.manager

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.R
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.dialog.ToastDialogFragment
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.findDialogs
import com.jaltatia.uifoundation.dialog.showByManager
import androidx.core.app.NotificationManagerCompat

object ToastManager {

    /**
     * Replaced on every system toast, so at most one system toast is tracked at a time.
     */
    private var currentToast: Toast? = null
    /**
     * 80 dp turned into pixels once, when the object is first used, and reused for every toast.
     */
    private val bottomOffset = TPScreenUtils.dp2px(80)

    fun getBottomOffset() = bottomOffset

    /**
     * The prefix must match the one in showDialogToast, or the dialogs are not found. A null tag
     * gives "toast_tagnull" in both places.
     */
    fun cancelToastFragments(activity: Activity?, manager: FragmentManager, tag: String?) {
        activity?.run {
            dismissDialog(this, manager, "toast_tag" + tag)
        }
    }

    private fun createToast(): Toast {
        return Toast(BaseApplication.context).also {
            currentToast = it
        }
    }

    private fun newSysToastContainer(): View {
        with(BaseApplication.context) {
            return LayoutInflater.from(this).inflate(R.layout.toast_sys_layout, object : FrameLayout(this) {
                // Drops the toast reference once its view is detached
                override fun onDetachedFromWindow() {
                    super.onDetachedFromWindow()
                    // The check matters because an older toast's view can detach after a newer
                    // toast was made. Clearing without it would drop the newer reference.
                    if (currentToast?.view == this) {
                        currentToast = null
                    }
                }
            })
        }
    }

    private fun findMessageView(parentView: View): TextView? {
        return parentView.findViewById(R.id.toast_message_tv)
    }

    // Returns false when notifications are disabled, so a dialog toast is shown instead
    private fun showSystemToast(message: String?, duration: Int): Boolean {
        val notificationManager =
            NotificationManagerCompat.from(BaseApplication.context)
        val isNotificationEnabled = notificationManager.areNotificationsEnabled()
        if (!isNotificationEnabled) {
            return false
        }
        if (message != null) {
            // The old toast gets the new text and is cancelled before the replacement is built, so
            // two toasts never stack.
            currentToast?.also { toast ->
                toast.view?.also {
                    findMessageView(it)?.text = message
                }
                toast.cancel()
            }
            // If the layout has no message view, nothing is shown, yet the method still returns
            // true, so no dialog fallback follows.
            newSysToastContainer().also { parentView ->
                val messageView = findMessageView(parentView)
                if (messageView != null) {
                    messageView.text = message
                    createToast().run {
                        setGravity(Gravity.BOTTOM, 0, bottomOffset)
                        currentToast = this
                        setDuration(
                            when {
                                // Toast only has two lengths: a request of 3500 ms or more gets
                                // LENGTH_LONG, and the default 2000 gets LENGTH_SHORT.
                                duration >= 3500 -> {
                                    Toast.LENGTH_LONG
                                }
                                else -> {
                                    Toast.LENGTH_SHORT
                                }
                            }
                        )
                        view = parentView
                        show()
                    }
                }
            }
            return true
        } else {
            // Returning true here keeps showToast from also dismissing dialog toasts on this path.
            currentToast?.cancel()
            return true
        }

    }

    fun showToast(
        message: String?,
        duration: Int,
        activity: Activity?,
        fragmentManager: FragmentManager?,
        tag: String? = null
    ) {
        // The dialog path is reached only when notifications are disabled, since showSystemToast
        // returns false only then.
        if (showSystemToast(message, duration)) {
            return
        }
        // The dialog needs an Activity plus either an explicit manager or a FragmentActivity's own
        // manager. Without them the message is silently dropped. The !! below runs only when the
        // condition has already proved that manager non-null.
        if (activity != null
            && (fragmentManager != null ||
                    ((activity as? FragmentActivity)?.supportFragmentManager != null))
        ) {
            showDialogToast(
                activity,
                fragmentManager ?: (activity as? FragmentActivity)?.supportFragmentManager!!,
                message,
                duration,
                tag
            )
        }
    }

    fun showToastWithDefaultDuration(
        message: String?,
        activity: Activity?,
        fragmentManager: FragmentManager?,
        tag: String? = null
    ) {
        // 2000 ms maps to LENGTH_SHORT on the system path and is passed as-is to the dialog.
        showToast(message, 2000, activity, fragmentManager, tag)
    }

    private fun showDialogToast(activity: Activity, fragmentManager: FragmentManager, message: String?, duration: Int, tag: String?) {
        // String templates print null as "null", so a null tag becomes "toast_tagnull", the same
        // key cancelToastFragments builds.
        val toastTag = "toast_tag$tag"
        if (message != null) {
            // Fragments in first get the new text and are dismissed. Any fragment in second is
            // updated in place and stops a new dialog from being created.
            val tagToFragments = findDialogs(activity, fragmentManager, toastTag)
            tagToFragments.first.forEach {
                (it as? ToastDialogFragment)?.setText(message)
                it.dismiss()
            }
            var shouldCreateNew = true
            tagToFragments.second?.forEach {
                (it as? ToastDialogFragment)?.setText(message)
                shouldCreateNew = false
            }
            if (shouldCreateNew) {
                showByManager(
                    ToastDialogFragment(message, duration.toLong()),
                    activity,
                    fragmentManager,
                    toastTag,
                    true
                )
            }
        } else {
            // A null message dismisses every dialog toast under this tag.
            dismissDialog(activity, fragmentManager, toastTag)
        }
    }
}
