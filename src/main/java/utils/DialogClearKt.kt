package utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dismisses every dialog shown in this manager under the tag.
 */
fun FragmentManager.dialogClear(tag: String) {
    for (fragment in fragments) {
        if (fragment is DialogFragment && fragment.tag == tag) {
            fragment.dismissAllowingStateLoss()
        }
    }
}
