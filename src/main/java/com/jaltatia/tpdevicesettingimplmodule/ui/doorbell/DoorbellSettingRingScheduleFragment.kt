/*
 * Shows the doorbell's ring schedules in a list, lets the user open the editor for a new or
 * existing entry, and deletes an entry on long press. initData takes the list and the maximum
 * count from the arguments and builds the adapter on that list; initView attaches it to the
 * RecyclerView with a divider decoration. Adding or editing launches DeviceSettingModifyActivity
 * with request code 5103, and onActivityResult adopts the list returned under result code 1.
 * Deletions are written through the view model, and the rows are redrawn once saveResultLiveData
 * reports 1. Leaving through the title bar's back image returns the current list to the caller.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.doorbell

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.DoorbellSettingRingScheduleBinding
import app.doorbell.DoorbellSettingViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import androidx.core.content.ContextCompat

class DoorbellSettingRingScheduleFragment :
    BaseDeviceDetailSettingVMFragment<DoorbellSettingViewModel, DoorbellSettingRingScheduleBinding>(
        false
    ),
    View.OnClickListener {

    /**
     * Replaced wholesale when the editor returns, and each replacement is passed to
     * adapter.setData.
     */
    private var ringScheduleList = arrayListOf<DoorbellRingScheduleBean>()
    private var maxNum = 0
    private var adapter: RingScheduleAdapter? = null

    override fun setNeedRefreshResult() {
        val resultIntent = Intent().apply {
            putExtra("ring_schedule_list_bundle", Bundle().apply {
                putParcelableArrayList("ring_schedule_list", ringScheduleList)
            })
        }
        // Packs the list the same way the edit screen does, but here it is sent on every exit
        // through the back image, whether or not anything changed.
        settingActivity.setResult(1, resultIntent)
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    private fun initRecyclerView() {
        binding?.rvSchedule?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DoorbellSettingRingScheduleFragment.adapter
            addItemDecoration(createItemDecoration())
        }
    }

    private fun initTitleBar() {
        titleBar.apply {
            updateCenterText(getString(StringRes.ringScheduleTitle))
            updateDividerVisibility(View.VISIBLE)
            updateLeftImage {
                setNeedRefreshResult()
                settingActivity.finish()
            }
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DoorbellSettingRingScheduleBinding {
        return DoorbellSettingRingScheduleBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DoorbellSettingViewModel {
        return ViewModelProvider(this).get(DoorbellSettingViewModel::class.java)
    }

    private fun createItemDecoration(): RingScheduleItemDecoration {
        return RingScheduleItemDecoration()
    }

    override fun initData() {
        ringScheduleList = arguments?.getParcelableArrayList("ring_schedule_list")
            ?: arrayListOf()
        maxNum = arguments?.getInt("ring_schedule_max_num", 0) ?: 0
        // Falls back to the application context when the fragment has no context.
        adapter =
            RingScheduleAdapter(
                context ?: BaseApplication.instance.applicationContext,
                LayoutRes.ringScheduleItem
            ).apply {
                setData(ringScheduleList)
            }
    }

    override fun initView() {
        initTitleBar()
        initRecyclerView()
        binding?.btnAdd?.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only answers from the editor launched with request code 5103 count; a cancelled edit
        // sets no result and leaves the list as it was.
        if (requestCode == 5103 && resultCode == 1) {
            data?.apply {
                // A result without the bundle or the list empties the local list rather than
                // keeping the old one.
                ringScheduleList = getBundleExtra("ring_schedule_list_bundle")
                    ?.getParcelableArrayList("ring_schedule_list") ?: arrayListOf()
                adapter?.setData(ringScheduleList)
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.saveResultLiveData.observe(viewLifecycleOwner) { saveResult ->
            if (saveResult == 1) {
                // Redraws after a long-press delete has been saved; the list was already shortened
                // in place before the save.
                adapter?.setData(ringScheduleList)
            }
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v) {
            binding?.btnAdd -> {
                // Only equality with maxNum blocks adding: with the default maxNum of 0 and an
                // empty list the tip shows at once, while maxNum 3 with 2 entries opens the
                // editor.
                if (ringScheduleList.size == maxNum) {
                    showToast(getString(StringRes.ringScheduleMaxNumTip, maxNum))
                } else {
                    val bundle = Bundle().apply {
                        putParcelableArrayList("ring_schedule_list", ringScheduleList)
                    }
                    // No index goes into the bundle, so the edit screen's getInt falls back to -1
                    // and runs in add mode.
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(
                        requireActivity(),
                        this@DoorbellSettingRingScheduleFragment,
                        viewModel.selectedDeviceId,
                        viewModel.channelIndex,
                        viewModel.streamIndex,
                        5103,
                        bundle
                    )
                }
            }

        }
    }

    /**
     * Binds one row per schedule and owns the long-press delete popup; it reads and changes the
     * enclosing fragment's ringScheduleList and viewModel.
     */
    inner class RingScheduleAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<DoorbellRingScheduleBean>(context, layoutId) {

        /**
         * Raw screen position of the latest ACTION_DOWN on any row, shared by all rows and used to
         * place the popup.
         */
        private var touchRawX = 0F
        private var touchRawY = 0F

        override fun convert(helper: BaseRecyclerViewHolder, position: Int) {
            val bean = items[position]
            val tvSchedule = helper.getView<TextView>(IdRes.ringScheduleTv)
            val rlItem = helper.getView<RelativeLayout>(IdRes.ringScheduleLayout)
            tvSchedule.text = viewModel.getScheduleText(bean)
            // position is captured at bind time and sent as ring_schedule_index, which the edit
            // screen uses to pick and later overwrite that entry.
            rlItem.setOnClickListener {
                val bundle = Bundle().apply {
                    putParcelableArrayList(
                        "ring_schedule_list",
                        ringScheduleList
                    )
                    putInt("ring_schedule_index", position)
                }

                DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    requireActivity(),
                    this@DoorbellSettingRingScheduleFragment,
                    viewModel.selectedDeviceId,
                    viewModel.channelIndex,
                    viewModel.streamIndex,
                    5103,
                    bundle
                )
            }
            // Remember where the touch went down so the popup can appear there
            rlItem.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchRawX = event.rawX
                    touchRawY = event.rawY
                }
                // Returning false leaves the event to the view, so click and long-click still fire
                // after the coordinates are stored.
                return@setOnTouchListener false
            }
            rlItem.setOnLongClickListener {
                // Long-press deletion is offered only while more than one schedule exists, so the
                // list can never be emptied here. Returning true below consumes the long press, so
                // the row's click does not also open the editor. The row's current place in the
                // list is looked up, as a delete may have shifted it before the rows are redrawn.
                val currentIndex = ringScheduleList.indexOfFirst { item -> item === bean }
                if (itemCount != 1 && currentIndex >= 0) {
                    showPopupMenu(it, currentIndex)
                }
                true
            }
        }

        /**
         * position comes from the identity lookup in the long-click handler, so it indexes
         * ringScheduleList as it stood at press time.
         */
        private fun showPopupMenu(anchor: View, position: Int) {
            val popupView = LayoutInflater.from(context)
                .inflate(LayoutRes.deletePopup, anchor as? ViewGroup, false)
            val popupWindow = FingertipPopupWindow(
                settingActivity,
                popupView,
                anchor,
                touchRawX.toInt(),
                touchRawY.toInt()
            )
            // Tapping anywhere in the popup content is the delete action.
            popupView.setOnClickListener {
                popupWindow.dismiss()
                // The entry is removed before saving, and the adapter is refreshed only once the
                // view model reports a save result of 1.
                ringScheduleList.removeAt(position)
                viewModel.setRingSchedule(ringScheduleList)
                viewModel.saveRingSchedule(ringScheduleList)
            }
        }
    }

    /**
     * Draws a band of the divider color, dividerHeight tall, along each visible row's bottom edge,
     * inset from the left by dividerStartPadding and running to the row's right edge.
     */
    class RingScheduleItemDecoration : RecyclerView.ItemDecoration() {
        override fun onDrawOver(
            c: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.onDrawOver(c, parent, state)
            val paint = Paint().apply {
                color = ContextCompat.getColor(parent.context, ColorRes.divider)
            }
            val drawBottom =
                parent.resources.getDimensionPixelOffset(DimenRes.dividerHeight)
            val drawStartPaddingShort =
                parent.resources.getDimensionPixelOffset(DimenRes.dividerStartPadding)
            // Divider under every item except the last one
            for (i in 0 until parent.childCount) {
                val view = parent.getChildAt(i)
                // With 3 schedules, state.itemCount is 3, so the row at adapter position 2 is
                // skipped and only rows 0 and 1 get dividers.
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) continue
                val left = view.left + drawStartPaddingShort
                val bottom = view.bottom + drawBottom
                c.drawRect(
                    left.toFloat(),
                    bottom.toFloat(),
                    view.right.toFloat(),
                    view.bottom.toFloat(),
                    paint
                )
            }
        }
    }
}
