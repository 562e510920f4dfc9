/*
 * Shows a dialog with a scrolling list of colour names, marks the chosen one with an icon and
 * passes cancel and confirm taps to a listener. The adapter reads and writes the dialog's
 * selectedColor. Tapping a row stores that row's displayed text and rebinds every row, so only the
 * matching row shows the icon. Rows display CommonHelper.colorNameToChinese output and compare
 * against it, so currentSelectedColor has to be in that converted form to be marked. Resume, pause
 * and hidden-state changes are reported to TrackProxy.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPViewUtils
import app.utils.CommonHelper
import app.track.TrackProxy
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes

class SettingMarkersColorDialog(
    currentSelectedColor: String,
    private val colorList: List<String>
) :
    CustomLayoutDialog(), View.OnClickListener {

    /**
     * While this is null, cancel and confirm taps are tracked but do nothing else.
     */
    private var colorListener: ColorSelectionListener? = null
    /**
     * This is public so that code holding the dialog can read the chosen name after confirm. It
     * holds the converted display text, not an entry of colorList.
     */
    var selectedColor = currentSelectedColor
    private var colorRecyclerView: RecyclerView? = null

    override fun intLayoutId(): Int {
        return LayoutRes.dialog_markers_color
    }

    /**
     * Every click is passed to TrackProxy first, and clicks on views other than cancel and confirm
     * stop there.
     */
    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            IdRes.markersColorCancel -> {
                colorListener?.onCancelClicked()
            }
            IdRes.markersColorConfirm -> {
                colorListener?.onConfirmClicked()
            }
        }
    }

    fun setColorSelectionListener(listener: ColorSelectionListener) {
        colorListener = listener
    }

    interface ColorSelectionListener {
        fun onConfirmClicked()
        fun onCancelClicked()
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorNameText: TextView = view.findViewById(IdRes.markersTagColorText)
        val colorIcon: ImageView = view.findViewById(IdRes.markersTagColorIcon)
        val dividerView: View = view.findViewById(IdRes.markersTagColorDivider)
    }

    inner class ColorListAdapter(private val colors: List<String>) :
        RecyclerView.Adapter<ColorViewHolder>() {
        /**
         * The icon shows only where the converted name equals selectedColor. The divider is hidden
         * on the last row, so a list of three shows dividers under rows 0 and 1.
         */
        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            val color = CommonHelper.colorNameToChinese(colors[position])
            holder.colorNameText.text = color
            if (selectedColor == color)
                holder.colorIcon.visibility = View.VISIBLE
            else
                holder.colorIcon.visibility = View.GONE
            if (position == colors.size - 1)
                holder.dividerView.visibility = View.GONE
            else
                holder.dividerView.visibility = View.VISIBLE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(LayoutRes.item_markers_color, parent, false)
            val holder = ColorViewHolder(view)
            // The name is read from the holder when the tap happens, so it follows whatever row
            // the recycled view is bound to at that moment.
            view.setOnClickListener {
                selectedColor = holder.colorNameText.text.toString()
                notifyDataSetChanged()
            }
            return holder
        }

        override fun getItemCount(): Int {
            return colors.size
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view comes from the layout given by intLayoutId, and cancel and confirm send their
        // clicks to this dialog's onClick.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.apply {
            TPViewUtils.setOnClickListenerTo(
                this@SettingMarkersColorDialog,
                this.findViewById(IdRes.markersColorCancel),
                this.findViewById(IdRes.markersColorConfirm)
            )
        }
        colorRecyclerView = view?.findViewById(IdRes.markersColorRecyclerView)

        val manager = LinearLayoutManager(context)
        colorRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = manager

            recyclerView.adapter = ColorListAdapter(colorList)
            // A zero change duration stops the rebind after each selection from fading the rows.
            recyclerView.itemAnimator?.changeDuration = 0
        }
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }


    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }


    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

}
