/*
 * Lets a FragmentPagerAdapter subclass find a page fragment that is already attached, by
 * rebuilding the "android:switcher:<containerId>:<itemId>" tag that FragmentPagerAdapter gives its
 * fragments.
 */
package app.filelist

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class TabPagerAdapter(private val mFragmentManager: FragmentManager) :
    FragmentPagerAdapter(mFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var mContainerId = 0

    fun getFragment(position: Int): Fragment? = mFragmentManager.findFragmentByTag("android:switcher:$mContainerId:${getItemId(position)}")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The container id is recorded here for getFragment to use; until the first page is
        // instantiated it stays 0.
        mContainerId = container.id
        return super.instantiateItem(container, position)
    }
}
