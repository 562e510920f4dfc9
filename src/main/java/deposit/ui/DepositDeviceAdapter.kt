/*
 * Binds deposit device rows in one of two modes fixed at construction. In plain mode taps go to an
 * item-click listener; in selection mode rows show checkboxes and duration and permission editors.
 * Each bind reads the cached cover from DepositManager, and if it is not usable, asks for a
 * device-list refresh whose callback may redraw the row later. Selection is held both in each
 * bean's isSelected flag and in selectedItems, which toggleSelection keeps in step.
 */
package deposit.ui

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.res.attrs.DepositManager
import app.res.attrs.PermissionTextFormatter
import app.res.attrs.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import callbacks.ResponseHandler
import com.jaltatia.tpdepositimplmodule.ui.view.DepositDeviceCover
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

/**
 * showTrusteeInfo picks which account line plain mode shows. selectionMode decides whether a tap
 * toggles selection or reports a click.
 */
class DepositDeviceAdapter(context: Context, layoutId: Int, private val showTrusteeInfo: Boolean = true, private val selectionMode: Boolean = false):
    BaseRecyclerAdapter<DepositDeviceBean>(context, layoutId) {

    private var itemClickListener: OnItemClickListener? = null
    private var selectionListener: OnSelectionListener? = null
    /**
     * Only beans switched on through toggleSelection are added, so a bean already flagged
     * isSelected when the items are set is not in this list.
     */
    private val selectedItems = ArrayList<DepositDeviceBean>()

    interface OnItemClickListener {
        fun onItemClick(bean: DepositDeviceBean)
    }

    interface OnSelectionListener {
        fun onSelectionCountChanged(count: Int)
        
        fun onPermissionEdit(position: Int, bean: DepositDeviceBean)
        
        fun onDurationEdit(position: Int, bean: DepositDeviceBean)
    }

    /**
     * Keeps the bean and cover view from one bind, so a later refresh result can be applied to
     * that same view.
     */
    internal class CoverRefreshCallback(
        private val bean: DepositDeviceBean,
        private val coverView: DepositDeviceCover?
    ) : ResponseHandler<Int> {

        override fun onResponse(errorCode: Int, result: Int, errorMsg: String) {
            this.onCoverResult(errorCode, (result as Number).toInt(), errorMsg as String)
        }

        fun onCoverResult(errorCode: Int, isOffLine: Int, errorMsg: String) {
            // Only a successful call (errorCode 0) whose result is 1 reads the cache again. Any
            // other code or result leaves the view as it was bound.
            if (errorCode == 0 && isOffLine == 1) {
                val cover = DepositManager.getDevice(bean.cloudDeviceId, 0)
                // Uses the same usability check as convert, so a cover that is still unusable
                // leaves the view untouched, as does a view since rebound to another device.
                if (cover.getDevID().isNotEmpty() && cover.isNVR() &&
                    coverView?.getTag(ViewIds.depositDeviceCover) == bean.cloudDeviceId) {
                    coverView?.updateDevice(cover)
                }
            }
        }
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val mDeviceBean = items[position]
        val cover = DepositManager.getDevice(mDeviceBean.cloudDeviceId, 0)

        // 获取 UI 组件
        val cbSelected = holder.getView(ViewIds.depositSelectCheckbox) as? CheckBox
        val ivCover = holder.getView(ViewIds.depositDeviceCover) as? DepositDeviceCover
        val tvAlias = holder.getView(ViewIds.depositDeviceAliasTv) as? TextView
        val tvAccount = holder.getView(ViewIds.depositAccountTv) as? TextView
        val rlItemClick = holder.getView(ViewIds.depositItemLayout) as? RelativeLayout
        val llSelectedMask = holder.getView(ViewIds.depositSelectedMaskLayout) as? LinearLayout
        val llPermission = holder.getView(ViewIds.depositPermissionLayout) as? LinearLayout
        val llDuration = holder.getView(ViewIds.depositDurationLayout) as? LinearLayout
        val tvTime = holder.getView(ViewIds.depositDurationTv) as? TextView
        val tvPermission = holder.getView(ViewIds.depositPermissionTv) as? TextView

        // 设置封面
        ivCover?.setTag(ViewIds.depositDeviceCover, mDeviceBean.cloudDeviceId)
        // The tag set just above records which device this view shows. CoverRefreshCallback checks
        // it before drawing, so a recycled view is not overwritten.
        if (cover.getDevID().isNotEmpty() && cover.isNVR()) {
            ivCover?.updateDevice(cover)
        } else {
            // The cached cover is not usable yet, so this asks for a device-list refresh. The
            // callback redraws this view if the cache is filled afterwards and the view still
            // shows this device.
            ServiceLocator.getDeviceListService().refreshDeviceList(true, CoverRefreshCallback(mDeviceBean, ivCover))
        }

        // 设置设备别名
        tvAlias?.text = mDeviceBean.deviceAlias

        // 显示/隐藏选择相关UI
        if (selectionMode) {
            tvAccount?.visibility = View.GONE
            cbSelected?.visibility = View.VISIBLE
            cbSelected?.isChecked = mDeviceBean.isSelected
            llSelectedMask?.visibility = if (cbSelected?.isChecked == true) View.VISIBLE else View.GONE
            // durationTime is in milliseconds and is cut down to whole hours, dropping the
            // remainder: 9,000,000 / 3,600,000 = 2.
            val durationHours = (mDeviceBean.durationTime / (60 * 60 * 1000)).toInt()
            tvTime?.text = context.getString(StringRes.depositDurationHours, durationHours)
            tvPermission?.text = PermissionTextFormatter.buildPermissionText(mDeviceBean.permission)
        } else {
            cbSelected?.visibility = View.GONE
            llSelectedMask?.visibility = View.GONE
            tvAccount?.visibility = View.VISIBLE
            // Owner view shows the owner account. Trustee view shows the trustee account when one
            // exists, and the deposit code otherwise.
            tvAccount?.text = if (showTrusteeInfo) {
                if (mDeviceBean.isHasTrustee) {
                    context.getString(StringRes.depositTrusteeAccount, mDeviceBean.depositAccount)
                } else {
                    context.getString(StringRes.depositCode, mDeviceBean.depositCode)
                }
            } else {
                context.getString(StringRes.depositOwnerAccount, mDeviceBean.ownerAccount)
            }
        }

        // 点击事件
        rlItemClick?.setOnClickListener { toggleSelection(position) }
        // The row and the checkbox both go through toggleSelection. The rebind it triggers then
        // sets isChecked and the mask from the bean's flag.
        cbSelected?.setOnClickListener { toggleSelection(position) }
        llPermission?.setOnClickListener { selectionListener?.onPermissionEdit(position, mDeviceBean) }
        llDuration?.setOnClickListener { selectionListener?.onDurationEdit(position, mDeviceBean) }
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes also change the adapter's
     * record.
     */
    fun getSelectedItems(): ArrayList<DepositDeviceBean> {
        return selectedItems
    }

    /**
     * In selection mode this flips the flag, updates selectedItems, redraws the row and reports
     * the count; otherwise it only reports the tap. remove drops the first bean that is equal to
     * this one.
     */
    fun toggleSelection(position: Int) {
        val bean = items[position]
        if (selectionMode) {
            bean.isSelected = !bean.isSelected
            if (bean.isSelected) {
                selectedItems.add(bean)
            } else {
                selectedItems.remove(bean)
            }
            notifyItemChanged(position)
            selectionListener?.onSelectionCountChanged(selectedItems.size)
        } else {
            itemClickListener?.onItemClick(bean)
        }
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setSelectionListener(listener: OnSelectionListener?) {
        selectionListener = listener
    }

    /**
     * Copies only permission and durationTime into the stored bean and redraws that row. The bean
     * object stays the same, so its selection flag and its entry in selectedItems still hold.
     */
    fun updateItemPermission(position: Int, depositDeviceBean: DepositDeviceBean) {
        items[position].permission = depositDeviceBean.permission
        items[position].durationTime = depositDeviceBean.durationTime
        notifyItemChanged(position)
    }
}
