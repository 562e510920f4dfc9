/*
 * Lets a fragment report visibility and selection changes, and ask whether it is attached.
 */
package app.playback.callback

import androidx.fragment.app.Fragment

interface FragmentCallback {
    fun onFragmentVisibilityChanged(hidden: Boolean, fragment: Fragment)

    fun onFragmentSelected(selected: Boolean, fragment: Fragment)

    fun isFragmentAttached(fragment: Fragment): Boolean
}
