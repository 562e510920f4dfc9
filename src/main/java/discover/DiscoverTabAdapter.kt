/*
 * Supplies a ViewPager with one fragment per tab and batches all fragment operations into one
 * pending transaction. instantiateItem and destroyItem add, attach or detach fragments within it,
 * setPrimaryItem limits lifecycles so that only the current page is resumed, and finishUpdate
 * commits the batch. New fragments stay at CREATED until they become primary, and the previous
 * primary then drops to STARTED.
 */
package discover

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverFragment
import com.jaltatia.tpdiscover.ui.information.InformationPrimaryFragment
import com.jaltatia.tpdiscover.ui.product.ProductPrimaryClassificationFragment
import com.jaltatia.tpdiscover.ui.recommend.RecommendPrimaryClassFragment
import com.jaltatia.tpdiscover.ui.video.VideoListFragment

class DiscoverTabAdapter(
    val fragmentManager: FragmentManager,
    val tabs : Array<String>,
    val listener: RecommendPrimaryClassFragment.Callback2?
) : PagerAdapter() {
    /**
     * Shared by every item operation until commitPendingTransaction clears it; ensureTransaction
     * opens a new one on demand.
     */
    var transaction : FragmentTransaction? = null
    var containerId : Int = 0
    var currentFragment : Fragment? = null

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? Fragment)?.let {
            ensureTransaction().detach(it)
        }
    }

    fun commitPendingTransaction() {
        transaction?.let {
            // commitNow throws IllegalStateException, for example once state has been saved, and
            // the code then commits with state loss allowed.
            try {
                it.commitNow()
            } catch (e: IllegalStateException) {
                it.commitAllowingStateLoss()
            }
            transaction = null
        }
    }
    override fun finishUpdate(container: ViewGroup) {
        commitPendingTransaction()
    }

    @SuppressLint("CommitTransaction")
    fun ensureTransaction() : FragmentTransaction{
        var trans = transaction
        if (trans == null) {
            trans = fragmentManager.beginTransaction()
            transaction = trans
        }
        return trans
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE // always update fragment view
    }

    fun createFragment(position: Int):BaseDiscoverFragment<*> {
        // Only positions 0 to 3 exist, so a position of 4 or more throws NotImplementedError; only
        // the first tab receives the listener.
        return when (position) {
            0-> RecommendPrimaryClassFragment.newInstance().apply { actionListener = listener }
            1-> VideoListFragment.newInstance()
            2-> InformationPrimaryFragment.newInstance()
            3-> ProductPrimaryClassificationFragment.create()
            else -> throw NotImplementedError()
        }
    }
    fun makeFragmentTag(containerId:Int, position: Int):String{
        // The tag combines the container id and position, so an existing fragment, such as one the
        // FragmentManager restored, is reused and not created twice.
        return "android:switcher:$containerId:$position"
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
            containerId = container.id
        val tag = makeFragmentTag(containerId, position)
        val fragment = fragmentManager.findFragmentByTag(tag)
            ?: createFragment( position).also {
                ensureTransaction().add(container.id,it,tag)
                ensureTransaction().setMaxLifecycle(it,Lifecycle.State.CREATED)
            }
        ensureTransaction().attach(fragment)
        return fragment
    }
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == (obj as? Fragment)?.view
    }

    /**
     * startCurrent and resumeCurrent commit at once without waiting for finishUpdate, and they do
     * nothing while no page is primary.
     */
    fun startCurrent() {
        currentFragment?.let {
            ensureTransaction().setMaxLifecycle(it,Lifecycle.State.STARTED)
            commitPendingTransaction()
        }
    }
    fun resumeCurrent() {
        currentFragment?.let {
            ensureTransaction().setMaxLifecycle(it,Lifecycle.State.RESUMED)
            commitPendingTransaction()
        }
    }
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? Fragment)?.let {
            // Lifecycles change only when the primary page changes, and that change is committed
            // later in finishUpdate.
            if (currentFragment != it) {
                currentFragment?.let{cur->
                    ensureTransaction().setMaxLifecycle(cur,Lifecycle.State.STARTED)
                }
                ensureTransaction().setMaxLifecycle(it, Lifecycle.State.RESUMED)
                currentFragment = it
            }
        }
    }
}
