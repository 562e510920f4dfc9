/*
 * Shows a popup list of homes, with the current home highlighted. The init block creates the
 * adapter first, then initView attaches it to the RecyclerView and fills it with homeList. A click
 * on a home dismisses the popup and then passes the home's id to selectListener. Every dismissal,
 * including one caused by a selection, goes through onDismiss to dismissListener.
 */
package app.home

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.uifoundation.popupwindow.BaseMorePopupWindow

class HomeSelectPopup(
    context: Context,
    private val homeList: List<HomeBean>,
    private var currentHomeId: String?
) :
    BaseMorePopupWindow(context), PopupWindow.OnDismissListener {

    private var adapter: HomeListAdapter? = null
    private var selectListener: OnHomeSelectListener? = null
    private var dismissListener: OnPopupDismissListener? = null

    /**
     * createAdapter must run first: initView attaches adapter and, if it is still null, leaves the
     * list empty and without a click listener.
     */
    init {
        createAdapter()
        initView()
    }

    fun createAdapter() {
        // currentHomeId is read here once, so the adapter highlights the home that was current
        // when the popup was built.
        adapter = HomeListAdapter(context, LayoutIds.homeListItem, currentHomeId)
    }

    fun setSelectListener(listener: OnHomeSelectListener) {
        selectListener = listener
    }

    fun setDismissListener(onMyDismissListener: OnPopupDismissListener) {
        dismissListener = onMyDismissListener
    }

    override fun initView() {
        val contentView: View = getContentView()
        setTouchable(true)
        // If the layout has no homeList view, the data and listener below are still set on the
        // adapter, but no list is shown.
        contentView.findViewById<RecyclerView?>(IdRes.homeList)
            ?.let { recyclerView ->
                recyclerView.setLayoutManager(LinearLayoutManager(contentView.context))
                recyclerView.setAdapter(adapter)
            }
        adapter?.let {
            it.setData(homeList)
            it.setListener(object : HomeListAdapter.OnHomeClickListener {
                override fun onHomeClick(homeId: String) {
                    // Dismissing first means that dismissListener, registered through
                    // setOnDismissListener(this), is notified before selectListener gets the id.
                    dismiss()
                    selectListener?.onHomeSelected(homeId)
                }
            })
        }
        setOnDismissListener(this)
    }

    override fun onDismiss() {
        dismissListener?.onDismiss()
    }

    override fun setLayoutId(): Int {
        return LayoutIds.homeSelectPopup
    }

    interface OnHomeSelectListener {
        fun onHomeSelected(homeId: String)
    }

    interface OnPopupDismissListener {
        fun onDismiss()
    }

}
