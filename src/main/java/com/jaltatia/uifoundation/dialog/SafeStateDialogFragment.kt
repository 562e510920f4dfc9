/*
 * Guards DialogFragment show and dismiss against a FragmentManager that has already saved its
 * state. In that case it switches to state-loss commits or skips the call, so the framework does
 * not throw. Every instance uses one shared tag, so show with isRecreatable first removes an added
 * instance synchronously and then adds the new one. onDestroy passes the context and fragment to
 * onDestoryAction once, then clears it.
 */
package com.jaltatia.uifoundation.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jaltatia.log.TPLog

private val TAG = SafeStateDialogFragment::class.java.simpleName

/**
 * DialogFragment that avoids state-loss crashes when it is shown or dismissed
 * after the fragment manager has saved its state.
 */
open class SafeStateDialogFragment : DialogFragment() {

    /**
     * whether to still add the dialog when the fragment manager's state is already saved
     */
    var showIgnoreStateIllegal = false

    var onDestoryAction: ((context: Context?, dialogFragment: SafeStateDialogFragment) -> Unit)? = null

    override fun dismiss() {
        val manager = fragmentManager ?: return
        // A plain dismiss commit after state is saved throws IllegalStateException, so the call
        // falls back to the state-loss variant.
        if (manager.isStateSaved) {
            dismissAllowingStateLoss()
        } else {
            super.dismiss()
        }
    }

    override fun dismissAllowingStateLoss() {
        if (fragmentManager == null) {
            return
        }

        super.dismissAllowingStateLoss()
    }

    fun isShowing(): Boolean {
        return !isRemoving && dialog != null && dialog!!.isShowing
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestoryAction?.invoke(context, this)
        onDestoryAction = null
    }

    @JvmOverloads
    open fun show(manager: FragmentManager, isRecreatable: Boolean = true) {
        // Nothing is shown if the instance found under the tag is not added, or if any instance is
        // found while isRecreatable is false.
        val oldFrg = manager.findFragmentByTag(TAG)
        if (oldFrg != null) {
            if (oldFrg.isAdded && isRecreatable) {
                manager.beginTransaction().remove(oldFrg).commitNowAllowingStateLoss()
                this.show(manager, TAG)
            }
        } else {
            this.show(manager, TAG)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) {
            TPLog.i(TAG, "isStateSaved:true")
            if (showIgnoreStateIllegal) {
                val fragmentTx = manager.beginTransaction()
                fragmentTx.add(0, this, tag)
                fragmentTx.commitAllowingStateLoss()
            } else {
                TPLog.i(TAG, "isStateSaved:true but not show again")
            }
        } else {
            val fragment = manager.findFragmentByTag(tag)
            // Skips only when this same instance is already added, so repeated calls on a shown
            // dialog do nothing.
            if (fragment == null || this != fragment || !fragment.isAdded) {
                super.show(manager, tag)
            }

        }
    }
}
