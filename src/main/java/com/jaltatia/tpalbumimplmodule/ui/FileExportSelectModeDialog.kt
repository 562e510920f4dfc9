/*
 * A bottom dialog that lets the user choose one of two file export modes, each marked by a check
 * icon, with exactly one icon shown at a time. A checkbox can store the choice. The confirm button
 * closes the dialog, tells the listener whether the first mode is chosen, and saves the choice to
 * shared preferences only while the checkbox is checked. View references are cleared when the view
 * is destroyed.
 */
package com.jaltatia.tpalbumimplmodule.ui

import com.melsaro.ipc.R.layout as AlbumLayoutRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.view.TPSettingCheckBox
import com.jaltatia.util.TPViewUtils
import app.track.TrackProxy

class FileExportSelectModeDialog : CustomLayoutDialog(), View.OnClickListener {
    private var listener: OnModeSelectListener? = null
    private var checkBox: TPSettingCheckBox? = null
    private var firstCheckIcon: ImageView? = null
    private var secondCheckIcon: ImageView? = null
    interface OnModeSelectListener {
        fun onModeSelected(firstModeSelected: Boolean)
    }
    override fun intLayoutId(): Int {
        return AlbumLayoutRes.fileExportSelectModeDialog
    }
    override fun onClick(v: View?) {
        // Every click is passed to tracking before it is handled.
        TrackProxy.trackClick(v)
        when (v?.id) {
            IdRes.imageSnapshotIcon -> dismiss()
            // Switches the mark only when the tapped mode is not already shown, so repeated taps
            // do nothing.
            IdRes.layoutTimelineRoot -> if (secondCheckIcon?.visibility == View.GONE) {
                firstCheckIcon?.visibility = View.GONE
                secondCheckIcon?.visibility = View.VISIBLE
            }
            IdRes.linearAlarmFilter -> if (firstCheckIcon?.visibility == View.GONE) {
                secondCheckIcon?.visibility = View.GONE
                firstCheckIcon?.visibility = View.VISIBLE
            }
            IdRes.layoutPlaybackRoot -> {
                dismiss()
                // The first mode counts as chosen whenever the second icon is hidden.
                listener?.onModeSelected(secondCheckIcon?.visibility == View.GONE)
                checkBox?.run {
                    if (isChecked) {
                        // Stores 1 when the second mode is chosen and 2 when the first is.
                        SPUtils.putInt(BaseApplication.getAppContext(), "mine_tool_local_storage_mode",
                        if(secondCheckIcon?.visibility == View.VISIBLE) 1 else 2)
                    }
                }
            }
            // Both the checkbox itself and its row toggle the checkbox.
            IdRes.layoutCalendarRoot, IdRes.layoutControlRoot -> checkBox?.run {
                isChecked = !isChecked
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        checkBox = null
        firstCheckIcon = null
        secondCheckIcon = null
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
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkBox =  view.findViewById(IdRes.layoutCalendarRoot)
        firstCheckIcon = view.findViewById(IdRes.firstModeCheck)
        secondCheckIcon = view.findViewById(IdRes.secondModeCheck)
        checkBox?.setSrc(DrawableRes.checkedRes,
            DrawableRes.uncheckedRes, DrawableRes.disabledRes)
        // The checkbox starts unchecked each time the view is created, so nothing is saved unless
        // the user checks it.
        checkBox?.setChecked(false)
        TPViewUtils.setOnClickListenerTo(this, view.findViewById(IdRes.imageSnapshotIcon), view.findViewById(IdRes.layoutPlaybackRoot),
            view.findViewById(IdRes.layoutTimelineRoot), view.findViewById(IdRes.linearAlarmFilter) ,checkBox, view.findViewById(IdRes.layoutControlRoot))
        setShowBottom(true)
    }
    fun setListener(listener: OnModeSelectListener?) {
        this.listener = listener
    }
}
