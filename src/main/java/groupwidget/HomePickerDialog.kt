package groupwidget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltatia.ipc.bean.HomeBean
import com.melsaro.ipc.R

/**
 * The home picker that drops from the title of GroupTransferDeviceActivity: one row per home, the
 * current home marked; a tap reports the home's id and name and closes the picker. The picker takes
 * at most half of the given height.
 */
class HomePickerDialog(
    context: Context,
    homes: List<HomeBean>,
    currentHomeId: String,
    height: Int
) {

    interface OnHomeSelectedListener {
        fun onHomeSelected(homeID: String, homeName: String)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    private val popup: PopupWindow
    private var homeSelectedListener: OnHomeSelectedListener? = null
    private var dismissListener: OnDismissListener? = null

    init {
        val content = LayoutInflater.from(context).inflate(R.layout.home_picker_dialog, null)
        val list = content.findViewById<LinearLayout>(R.id.home_picker_list)
        for (home in homes) {
            val row = LayoutInflater.from(context).inflate(R.layout.home_picker_item, list, false) as TextView
            row.text = home.name
            row.isSelected = home.groupId == currentHomeId
            row.setOnClickListener {
                homeSelectedListener?.onHomeSelected(home.groupId, home.name)
                popup.dismiss()
            }
            list.addView(row)
        }
        content.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeight = if (height > 0) minOf(content.measuredHeight, height / 2) else ViewGroup.LayoutParams.WRAP_CONTENT
        popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.isOutsideTouchable = true
        popup.setOnDismissListener { dismissListener?.onDismiss() }
    }

    fun setOnHomeSelectedListener(listener: OnHomeSelectedListener) {
        homeSelectedListener = listener
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        dismissListener = listener
    }

    /**
     * Shows the picker right below the anchor (the title bar).
     */
    fun showAtBottom(anchor: View) {
        popup.showAsDropDown(anchor)
    }

}
