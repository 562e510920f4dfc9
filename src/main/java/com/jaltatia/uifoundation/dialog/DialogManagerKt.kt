@file:JvmName("DialogManagerKt")

package com.jaltatia.uifoundation.dialog

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentManager

/**
 * The same as dialog.showByManager(host, manager, tag, shouldDismissOld), for callers that pass the
 * dialog first.
 */
@JvmName("showDialogByManager")
fun showByManager(
    dialog: SafeStateDialogFragment,
    host: Activity,
    manager: FragmentManager,
    tag: String,
    shouldDismissOld: Boolean
) {
    dialog.showByManager(host, manager, tag, shouldDismissOld)
}

fun SafeStateDialogFragment.showByManager(
    host: Activity,
    manager: FragmentManager,
    tag: String,
    shouldDismissOld: Boolean
) {
    val dialogManager = DialogManager.getInstance()
    val showAction: () -> Unit = {
        val targetTag = dialogManager.buildDialogTag(host, tag)
        fun realShow() {
            // add dialog to pending list first
            dialogManager.addPendingDialog(host, this)
            // add action to avoid pending dialog not dismiss
            onDestoryAction = dialogManager.onDestroyAction
            // The dialog is added to pending before show(), so a second call made before the
            // transaction commits still finds it.
            show(manager, targetTag)
            // send message to remove the dialog from pending list after it is shown
            dialogManager.handler.obtainMessage(
                DialogManager.ACTION_DISMISS_DIALOG,
                host.hashCode(), 0, this
            ).sendToTarget()
        }
        if (shouldDismissOld) {
            // Dialogs with the same tag, showing or pending, are dismissed first, so only the new
            // one remains.
            dialogManager.dismissDialogs(host, manager, tag)
            realShow()
        } else {
            val dialogs = dialogManager.findDialogs(host, manager, tag)
            // Without shouldDismissOld, nothing is shown while a dialog with this tag is showing
            // or pending for the host.
            if (dialogs.first.isEmpty() && dialogs.second.isNullOrEmpty()) {
                realShow()
            }
        }
    }
    // Work is moved to the main thread so pendingDialogs and the FragmentManager are only touched
    // there.
    if (isMainThread()) {
        showAction()
    } else {
        dialogManager.handler.post(showAction)
    }
}


/**
 * find target Dialog by host activity, fragment manager and tag
 * @param host Activity
 * @param manager FragmentManager
 * @param tag String
 * @return SafeStateDialogFragment?
 */
fun findDialog(
    host: Activity,
    manager: FragmentManager,
    tag: String
): SafeStateDialogFragment? {
    return DialogManager.getInstance().findDialog(host, manager, tag)
}

/**
 * find target Dialogs by host activity, fragment manager and tag
 * @param host Activity
 * @param manager FragmentManager
 * @param tag String
 * @return Pair<List<SafeStateDialogFragment>, List<SafeStateDialogFragment>?>
 * first for showing dialogs
 * second for pending dialogs
 */
fun findDialogs(
    host: Activity,
    manager: FragmentManager,
    tag: String
): Pair<List<SafeStateDialogFragment>, List<SafeStateDialogFragment>?> {
    return DialogManager.getInstance().findDialogs(host, manager, tag)
}


/**
 * dismiss target Dialogs by host activity, fragment manager and tag
 * @param host Activity
 * @param manager FragmentManager
 * @param tag String
 */
fun dismissDialog(
    host: Activity,
    manager: FragmentManager,
    tag: String
) {
    val dialogManager = DialogManager.getInstance()
    if (isMainThread()) {
        dialogManager.dismissDialogs(host, manager, tag)
    } else {
        dialogManager.handler.post {
            dialogManager.dismissDialogs(host, manager, tag)
        }
    }
}

fun clearOwnDialogs(host: Activity) {
    val dialogManager = DialogManager.getInstance()
    if (isMainThread()) {
        // Only pending dialogs are dismissed here. Committed ones are left to the FragmentManager.
        dialogManager.dismissPendingDialogs(host)
    } else {
        dialogManager.handler.post {
            dialogManager.dismissPendingDialogs(host)
        }
    }
}

fun clearDialogManager() {
    if (isMainThread()) {
        DialogManager.clearInstance()
    } else {
        DialogManager.getInstance().handler.post {
            DialogManager.clearInstance()
        }
    }
}

private fun isMainThread(): Boolean {
    // A thread without a Looper gets null here, so it counts as not main.
    return Looper.myLooper() == Looper.getMainLooper()
}
