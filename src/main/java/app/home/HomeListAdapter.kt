/*
 * Binds a list of HomeBean items to rows, each showing the home's name. The row whose groupId
 * equals selectedGroupId is drawn in the selected text color, and every other row uses the normal
 * color. A click on a row's root view sends that row's groupId to the listener set through
 * setListener. The popup that uses this adapter sets that listener.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat

class HomeListAdapter(
    context: Context, layoutRes: Int,
    private val selectedGroupId: String?
) : BaseRecyclerAdapter<HomeBean>(context, layoutRes) {

    private var listener: OnHomeClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseRecyclerViewHolder(view)
    }

    /**
     * The color is set in both branches because rows are recycled, so a view drawn as selected
     * before must be set back to normal.
     */
    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val rlHomeItem: View = holder.getView(IdRes.homeRoot)
        val tvHomeName: TextView = holder.getView(IdRes.homeName)
        val item = items[position]
        TPViewUtils.setText(tvHomeName, item.name)
        tvHomeName.setTextColor(
            if (selectedGroupId == item.groupId)
                ContextCompat.getColor(holder.itemView.context, ColorRes.selectedText)
            else
                ContextCompat.getColor(holder.itemView.context, ColorRes.normalText)
        )
        // The listener is read when the click happens, so a listener set after binding still
        // receives clicks; if it is null, the click does nothing.
        rlHomeItem.setOnClickListener { listener?.onHomeClick(item.groupId) }
    }

    fun setListener(listener: OnHomeClickListener?) {
        this.listener = listener
    }

    interface OnHomeClickListener {
        fun onHomeClick(homeId: String)
    }

}
