/*
 * Tracks dialogs per host Activity from the moment show is requested until the FragmentManager
 * holds them, because DialogFragment.show commits a transaction that does not run at once, and
 * findFragmentByTag cannot see the dialog until it does. Pending dialogs are kept by Activity
 * hashCode, and tags get the same hash appended so that equal tags in different Activities do not
 * collide. Lookups and dismissals check both the FragmentManager and the pending list. An
 * ACTION_DISMISS_DIALOG message or onDestroyAction takes a dialog out of the pending list.
 * Clearing the singleton drops queued messages and all pending lists.
 */
package com.jaltatia.uifoundation.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import androidx.fragment.app.FragmentManager
import com.jaltatia.manager.BaseSingletonCompanion

/**
 * Dialog管理器
 */
internal class DialogManager private constructor() : Handler.Callback {

    /**
     * 主线程的Handler
     */
    val handler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * Keyed by host Activity hashCode; each value lists that host's dialogs whose show has not yet
     * been confirmed.
     */
    private val pendingDialogs = SparseArray<MutableList<SafeStateDialogFragment>>()

    /**
     * 监听Dialog的onDestroy回调,清除Manager中对于的Dialog
     */
    val onDestroyAction: (context: Context?, dialog: SafeStateDialogFragment) -> Unit =
        { context, dialog ->
            if (context is Activity) {
                // Besides removing the dialog, any queued dismiss message for it is cancelled so
                // the handler never acts on a destroyed dialog.
                pendingDialogs.get(context.hashCode())?.remove(dialog)
                // remove ACTION_DISMISS_DIALOG
                handler.removeMessages(ACTION_DISMISS_DIALOG, dialog)
            }
        }

    /**
     * Attached fragments are checked first, then the pending list, so a dialog is found even
     * before its transaction runs.
     */
    fun findDialog(
        host: Activity,
        manager: FragmentManager,
        tag: String
    ): SafeStateDialogFragment? {
        // add hash to tag to avoid same tag issue with different host Activity
        val targetTag = buildDialogTag(host, tag)
        return (manager.findFragmentByTag(targetTag)
            ?: pendingDialogs.get(host.hashCode())?.find {
                it.tag == targetTag
            }) as? SafeStateDialogFragment
    }

    /**
     * The first list holds attached fragments and the second holds pending ones, or null when the
     * host has no pending list; one dialog can appear in both.
     */
    fun findDialogs(
        host: Activity,
        manager: FragmentManager,
        tag: String
    ): Pair<List<SafeStateDialogFragment>, List<SafeStateDialogFragment>?> {
        // add hash to tag to avoid same tag issue with different host Activity
        val targetTag = buildDialogTag(host, tag)
        val managerDialogs: MutableList<SafeStateDialogFragment> = mutableListOf()
        manager.fragments.forEach {
            if (it.tag == targetTag && it is SafeStateDialogFragment) {
                managerDialogs.add(it)
            }
        }
        val pendingDialogs = pendingDialogs.get(host.hashCode())?.filter {
            it.tag == targetTag
        }
        return managerDialogs to pendingDialogs
    }

    /**
     * The host's list is created on its first dialog.
     */
    fun addPendingDialog(host: Activity, dialog: SafeStateDialogFragment) {
        val hash = host.hashCode()
        pendingDialogs.get(hash)?.add(dialog)
            ?: pendingDialogs.put(hash, mutableListOf(dialog))
    }

    fun dismissPendingDialogs(host: Activity) {
        val hash = host.hashCode()
        pendingDialogs.get(hash)?.forEach {
            it.dismiss()
        }
        pendingDialogs.remove(hash)
    }

    /**
     * Shown dialogs are dismissed and also taken out of the pending list, and an empty host entry
     * is dropped; pending ones are only dismissed here.
     */
    fun dismissDialogs(
        host: Activity,
        manager: FragmentManager,
        tag: String
    ) {
        val hash = host.hashCode()
        val dialogs = findDialogs(host, manager, tag)
        dialogs.first.forEach {
            it.dismiss()
            if (pendingDialogs.get(hash)?.remove(it) == true) {
                pendingDialogs.get(hash)?.let { list ->
                    if (list.isEmpty()) {
                        pendingDialogs.remove(hash)
                    }
                }
            }
        }

        dialogs.second?.forEach {
            it.dismiss()
        }
    }

    /**
     * Tag "addr" on a host whose hashCode is 12345 becomes "addr12345".
     */
    fun buildDialogTag(host: Activity, tag: String): String {
        return tag + host.hashCode()
    }

    /**
     * handle message
     * @param msg Message
     * @return Boolean
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            ACTION_DISMISS_DIALOG -> {
                val dialog = msg.obj
                val hostHash = msg.arg1
                // msg.arg1 carries the host hash. A value of 0 is ignored. Returns true only when the
                // dialog was still pending.
                if (dialog is SafeStateDialogFragment && hostHash != 0) {
                    // An emptied list is removed so the SparseArray holds no empty host entries.
                    val success = pendingDialogs.get(hostHash)?.remove(dialog) ?: false
                    if (success) {
                        pendingDialogs.get(hostHash)?.let {
                            if (it.isEmpty()) {
                                pendingDialogs.remove(hostHash)
                            }
                        }
                    }
                    return success
                }
            }
        }
        // Returning false lets the Handler fall through to its own handleMessage for other
        // messages.
        return false
    }

    companion object : BaseSingletonCompanion<DialogManager>() {
        internal const val ACTION_DISMISS_DIALOG = 1
        override fun constructInstance(): DialogManager {
            return DialogManager()
        }

        /**
         * Queued dismiss messages are dropped along with the pending lists they refer to.
         */
        override fun onClearInstance(instance: DialogManager?) {
            instance?.run {
                handler.removeCallbacksAndMessages(null)
                pendingDialogs.clear()
            }
        }
    }
}
