/*
 * Shows a full-screen action sheet listing the names from mapBeans in a RecyclerView. Tapping a
 * row passes that row's position to ItemClickListener and then dismisses the sheet. Tapping the
 * mask only dismisses it. Because the sheet registers itself as its own OnDismissListener, every
 * dismissal reaches DismissListener, whatever caused it. On a row tap, onMapSelected therefore
 * fires before onDismiss.
 */
package app.map.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res3.R
import app.track.TrackProxy
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow

class ManageRetainPopupWindow(
    private val context: Context,
    private val mapBeans: ArrayList<RobotMapManageBean>,
    private val dismissListener: DismissListener?,
    private val itemClickListener: ItemClickListener?
) : BaseActionSheetPopupWindow(LayoutInflater.from(context).inflate(R.layout.popupwindow_manage_retain, null), -1, -1), PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * Both steps look up views in contentView, which the superclass constructor has already
     * inflated.
     */
    init {
        initRecyclerView()
        bindListeners()
    }

    private fun bindListeners() {
        // This routes dismissals from the mask, a row tap or anything else through onDismiss
        // below.
        setOnDismissListener(this)
        contentView.findViewById<View>(R.id.popupwindow_manage_retain_mask_view).setOnClickListener(this)
    }

    private fun initRecyclerView() {
        val adapter = MapListAdapter(context, R.layout.item_manage_retain_map_list)
        adapter.setData(mapBeans)

        contentView.findViewById<RecyclerView>(R.id.popupwindow_manage_retain_list_rv).apply {
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
        }
    }

    override fun getMaskView(): View {
        return contentView.findViewById(R.id.popupwindow_manage_retain_mask_view)
    }

    override fun getMenuView(): View {
        return contentView.findViewById(R.id.popupwindow_manage_retain_content_layout)
    }

    /**
     * Either listener may be null; a null one simply gets no calls.
     */
    override fun onDismiss() {
        dismissListener?.onDismiss()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.id == R.id.popupwindow_manage_retain_mask_view) {
            dismiss()
        }
    }

    /**
     * Declared inner so each row can reach the outer itemClickListener and dismiss().
     */
    inner class MapListAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<RobotMapManageBean>(context, layoutId) {
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val mapBean = items[position]

            (holder.getView(R.id.robot_map_manage_retain_item_name_tv) as TextView)
                .text = mapBean.mapName

            holder.itemView.setOnClickListener {
                // The index is the adapter position at bind time, so it lines up with mapBeans;
                // tapping the third row passes 2.
                itemClickListener?.onMapSelected(position)
                dismiss()
            }
        }

    }

    interface DismissListener {
        fun onDismiss()
    }

    interface ItemClickListener {
        fun onMapSelected(index: Int)
    }
}
