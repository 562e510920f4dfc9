/*
 * Supplies a ViewPager with one DeviceListSingleFragment page per device group and keeps the
 * loaded pages in step with the parent view's view model. The page count changes only when
 * syncData reads the group count. Every page is reported as changed, so a data-set change rebuilds
 * them. Refreshing flags and data pushes go only to the pages the pager keeps alive around the
 * current item, and page selections are passed back to the view.
 */
package app.devicelist2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.jaltatia.devmanager.ui.devicelist.DeviceListSingleFragment
import app.filelist.TabPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaltatia.log.TPLog

class DeviceListPagerAdapter(fm: FragmentManager, private val view: DeviceListView3) :
    TabPagerAdapter(fm), ViewPager.OnPageChangeListener {
    var pageCount = 0

    /**
     * Each page learns its group only from the index stored in its arguments under
     * extra_device_list_group_index.
     */
    override fun getItem(position: Int): Fragment {
        TPLog.d("DeviceList", "DeviceListPagerAdapter getItem position:$position")
        val fragment = DeviceListSingleFragment()
        val args = Bundle()
        args.putInt(
            "extra_device_list_group_index",
            position
        )
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Returning POSITION_NONE makes the ViewPager drop and recreate every page on
     * notifyDataSetChanged instead of reusing the existing ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        super.getItemPosition(`object`)
        return POSITION_NONE
    }

    fun getDeviceListFragment(position: Int): DeviceListSingleFragment? {
        val fragment = getFragment(position)
        return if (fragment is DeviceListSingleFragment) fragment else null
    }

    /**
     * Order matters: pageCount must be updated before notifyLoadedFragments, whose loop bounds
     * read it, and before notifyDataSetChanged makes the pager query getCount.
     */
    fun syncData() {
        this.pageCount = view.viewModel.groups.size
        view.viewModel.onTabSelected(0)
        view.viewModel.onTabSelected(1)
        TPLog.d("DeviceList", "DeviceListPagerAdapter syncData groupCount:$pageCount")
        notifyLoadedFragments()
        notifyDataSetChanged()
    }

    fun refreshLoadedFragments() {
        TPLog.d(
            "DeviceList",
            "pager adapter syncIsRefreshing " + view.viewModel.isLoading
        )
        val currentIndex = view.pagerCurrentItem
        val offscreen = view.pagerOffScreenLimit
        // Visits the current page plus the off-screen limit on each side, clipped to 0 until
        // pageCount; for example current item 0 with limit 1 gives -1..1, so only pages 0 and 1
        // are touched.
        val startIndex = currentIndex - offscreen
        val endIndex = currentIndex + offscreen
        for (i in startIndex..endIndex) {
            if (i >= 0 && i < pageCount) {
                TPLog.d("DeviceList", "pager adapter refreshLoadedFragments index $i")
                val fragment = getFragment(i)
                if (fragment is DeviceListSingleFragment) {
                    // Fragments still INITIALIZED or already DESTROYED are skipped; only CREATED,
                    // STARTED and RESUMED ones receive the refreshing flag.
                    when (fragment.lifecycle.currentState) {
                        Lifecycle.State.CREATED,
                        Lifecycle.State.STARTED,
                        Lifecycle.State.RESUMED -> {
                            fragment.viewModel.setGroupRefreshing(
                                view.viewModel.isLoading
                            )
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }
    }

    fun notifyLoadedFragments(devListVer: Any? = null) {
        TPLog.d(
            "DeviceList",
            "pager adapter syncLoadedFragments " + view.viewModel.isLoading
        )
        val currentIndex = view.pagerCurrentItem
        val offscreen = view.pagerOffScreenLimit
        val startIndex = currentIndex - offscreen
        val endIndex = currentIndex + offscreen
        for (i in startIndex..endIndex) {
            if (i >= 0 && i < pageCount) {
                TPLog.d("DeviceList", "pager adapter refreshLoadedFragments index $i")
                val fragment = getFragment(i)
                if (fragment is DeviceListSingleFragment) {
                    when (fragment.lifecycle.currentState) {
                        Lifecycle.State.CREATED,
                        Lifecycle.State.STARTED,
                        Lifecycle.State.RESUMED -> {
                            fragment.syncLoadedData(devListVer)
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        view.onGroupSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
