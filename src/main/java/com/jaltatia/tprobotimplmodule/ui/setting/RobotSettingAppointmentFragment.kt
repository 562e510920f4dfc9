/*
 * Displays and edits a device's appointment list, backed by RobotAppointmentViewModel. initData
 * and the retry views call refreshData, which asks the view model for map areas, the map list and
 * the appointments. The observers in startObserve store the lists in fields. The
 * appointmentSetSuss status then switches between the loading, retry and list views. The first
 * list status builds the adapter and later ones diff the old and new items. Adding or editing
 * opens the editor activity under REQUEST_APPOINTMENT_EDITOR, and a result of 1 reloads the list.
 * Toggling a row's switch or deleting from the long-press popup saves the list through the view
 * model.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.RobotSettingAppointmentBinding
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.bean.RobotAppointmentBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.uifoundation.view.AnimationSwitch
import kotlin.math.roundToInt
import res.R
import app.robot.RobotAppointmentViewModel
import app.robot.Weekday

class RobotSettingAppointmentFragment :
    RobotSettingBaseVMFragment<RobotAppointmentViewModel, RobotSettingAppointmentBinding>(false) {

    /**
     * Stays null until the first status 3. Whether it is null decides between setupRecyclerView
     * and refreshAdapter.
     */
    private var adapter: AppointmentAdapter? = null
    /**
     * Raw screen coordinates of the last ACTION_DOWN on a row, used to open the popup menu under
     * the finger.
     */
    private var touchRawX = 0f
    private var touchRawY = 0f
    /**
     * The lazy lookups below read this view. Kotlin's lazy keeps its first result, so each one
     * resolves against whatever view was stored when it was first read, or stays null if read
     * before onCreateView.
     */
    private var rootView2: View? = null
    private val progressBar by lazy { rootView2?.findViewById<RoundProgressBar>(R.id.bottom_loading_view) }
    private val imageView by lazy { rootView2?.findViewById<ImageView>(R.id.image_more) }
    private val textView by lazy { rootView2?.findViewById<TextView>(R.id.appointment_load_fail_text) }
    /**
     * The observer replaces this list as a whole. Row click handlers and showItemMenu read it and
     * mutate it in place.
     */
    private var appointments: ArrayList<RobotAppointmentBean> = arrayListOf()
    private var maps: ArrayList<RobotMapManageBean> = arrayListOf()
    /**
     * Set in initData to 0.5dp in pixels. It is both the last row's bottom offset and the drawn
     * line's height.
     */
    private var dividerHeight: Float = 0f
    private val dividerPaint: Paint = Paint()

    override fun createViewModel(): RobotAppointmentViewModel {
        return ViewModelProvider(this).get(RobotAppointmentViewModel::class.java)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingAppointmentBinding {
        return RobotSettingAppointmentBinding.inflate(inflater, container, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored only when non-null, so a null result keeps the earlier view.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        if (rootView != null) {
            this.rootView2 = rootView
        }
        return rootView
    }

    /**
     * Only the map list is reloaded, because row descriptions take map names from maps.
     */
    override fun onCurrentMapChanged(devID: String) {
        viewModel.loadMapManageList()
    }

    override fun initData() {
        // Loads are requested first and arrive later through the observers, so configuring the
        // paint afterwards does not delay them. The colour falls back to 0 without a context.
        refreshData()
        val color = context?.let { ContextCompat.getColor(it, R.color.cc_6) } ?: 0
        dividerPaint.color = color
        dividerPaint.isAntiAlias = true
        dividerPaint.style = Paint.Style.FILL
        dividerHeight = TPScreenUtils.dp2px(0.5f).toFloat()
    }

    private fun refreshData() {
        // The three requests are issued together and their results are applied only by the
        // observers in startObserve. The image and text retry views reuse this method.
        viewModel.loadMapAreas(0)
        viewModel.loadMapManageList()
        viewModel.refreshAppointments()
    }

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    override fun initView() {
        titleBar?.let {
            it.updateLeftText(null)
            it.updateLeftImage(R.drawable.robots_icon_return) {
                settingActivity?.finish()
            }
            it.updateRightImage(0, null)
            it.updateRightText(null)
            it.updateCenterText(
                getString(R.string.device_setting_robot_appointment_title),
                ContextCompat.getColor(it.context, R.color.color61626b)
            )
        }
        // The screen starts in the loading state. The image and the failure text both act as retry
        // buttons.
        progressBar?.visibility = View.VISIBLE
        imageView?.visibility = View.GONE
        imageView?.apply { setOnClickListener { refreshData() } }
        textView?.visibility = View.GONE
        textView?.apply { setOnClickListener { refreshData() } }

        binding?.let {
            it.emptyAddButton.setOnClickListener { addAppointment() }
            it.addButton.setOnClickListener { addAppointment() }
        }
    }

    private fun addAppointment() {
        // The limit is checked against the local list size. With a maximum of 10 and 10 stored
        // items, a toast shows 10; otherwise the editor opens with the add text and no position,
        // unlike the edit path, which passes a position.
        val maxAppointmentNum = viewModel.capability.maxAppointmentNum
        if (appointments.size >= maxAppointmentNum) {
            showToast(getString(R.string.robot_vacuum_appointment_max_num, maxAppointmentNum))
        } else {
            val bundle = Bundle()
            bundle.putString(
                "extra_appointment_bean_edit_text",
                getString(R.string.public_add))
            settingActivity?.let {
                RobotSettingBaseActivity.startFromFragment(it, this@RobotSettingAppointmentFragment,
                    viewModel.devId, viewModel.channelId, viewModel.mapId,
                    REQUEST_APPOINTMENT_EDITOR, bundle)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 triggers a reload; any other code, such as a cancel, is ignored.
        if (resultCode == 1) {
            when (requestCode) {
                REQUEST_APPOINTMENT_EDITOR -> {
                    viewModel.refreshAppointments()
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // These observers only store the lists. Rows are rebuilt when status 3 arrives, so a list
        // that lands after its status is shown only at the next status 3.
        viewModel.appointmentList.observe(viewLifecycleOwner) {
            appointments = it
        }
        viewModel.mapManageBeanList.observe(viewLifecycleOwner) {
            maps = it
        }
        viewModel.appointmentSetSuss.observe(viewLifecycleOwner) {
            // 3 shows the list, 0 the loading view, 7 the retry views
            when (it) {
                3 -> {
                    binding?.let {
                        progressBar?.visibility = View.GONE
                        imageView?.visibility = View.GONE
                        textView?.visibility = View.GONE
                        it.recyclerView.visibility = View.VISIBLE
                        // The first status 3 creates the adapter with the current list, and later
                        // ones diff against it.
                        if (adapter != null) {
                            refreshAdapter()
                        } else {
                            setupRecyclerView()
                        }
                        setEmptyVisible(appointments.size == 0)
                    }
                }
                0 -> {
                    binding?.let {
                        it.recyclerView.visibility = View.GONE
                        imageView?.visibility = View.GONE
                        textView?.visibility = View.GONE
                        it.emptyLayout.visibility = View.GONE
                        it.contentLayout.visibility = View.GONE
                        progressBar?.visibility = View.VISIBLE
                    }
                }
                7 -> {
                    binding?.let {
                        it.recyclerView.visibility = View.GONE
                        progressBar?.visibility = View.GONE
                        it.emptyLayout.visibility = View.GONE
                        it.contentLayout.visibility = View.GONE
                        imageView?.visibility = View.VISIBLE
                        textView?.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Status 1 reloads the list and shows a success toast; other values are ignored.
        viewModel.operationStatus.observe(viewLifecycleOwner) {
            when (it) {
                1 -> {
                    viewModel.refreshAppointments()
                    showToast(getString(R.string.public_cmd_succ))
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // Without a context the adapter stays null, hence the nullable apply. ArrayList(...) gives
        // the adapter its own list holding the same bean objects.
        adapter = context?.let { AppointmentAdapter(it, R.layout.item_appointment) }.apply {
            this?.setData(ArrayList(appointments))
        }
        val recyclerView = binding?.recyclerView
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = this@RobotSettingAppointmentFragment.adapter
            // Only the last item gets a bottom offset, and a thin line is drawn under the last
            // attached child.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val itemPosition = parent.getChildAdapterPosition(view)
                    if (itemPosition < 0) {
                        return
                    }
                    val adapter = parent.adapter
                    if (adapter != null) {
                        // With 4 items, only position 3 satisfies 3 + 1 == 4 and gets bottom =
                        // round(dividerHeight).
                        if (itemPosition + 1 == adapter.itemCount) {
                            outRect.bottom = dividerHeight.roundToInt()
                        }
                    }
                }

                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    // This is the last attached child, which after scrolling may not be the
                    // adapter's last item. With no children, nothing is drawn.
                    val lastChild = parent.getChildAt(parent.childCount - 1) ?: return
                    c.drawRect(
                        parent.paddingStart.toFloat(), lastChild.bottom.toFloat(),
                        (parent.width - parent.paddingEnd).toFloat(),
                        lastChild.bottom + dividerHeight, dividerPaint)
                }
            })
        }
    }

    private fun refreshAdapter() {
        adapter?.let {
            val oldDataList = it.items
            // If either list is empty the data is replaced wholesale. Otherwise changeList
            // collects old indices whose beans are missing from the new list and addList collects
            // new indices missing from the old, both compared with equals through contains.
            if (oldDataList.isNullOrEmpty() || appointments.isNullOrEmpty()) {
                it.setData(ArrayList(appointments))
            } else {
                // Items are swapped before notifying so that rebinding reads the new data.
                it.items = ArrayList(appointments)
                val changeList = ArrayList<Int>()
                oldDataList.forEachIndexed { index, t ->
                    if (!appointments.contains(t)) changeList.add(index)
                }
                val addList = ArrayList<Int>()
                appointments.forEachIndexed { index, t ->
                    if (!oldDataList.contains(t)) addList.add(index)
                }

                if (oldDataList.size == appointments.size) {
                    // Equal sizes are treated as in-place changes. For old [A,B,C] and new
                    // [A,X,C], both lists hold 1, so notifyItemChanged(1) runs twice.
                    changeList.addAll(addList)
                    changeList.sort()
                    changeList.forEach(it::notifyItemChanged)
                } else {
                    // Remove from the highest index down so the lower indices stay valid
                    changeList.reversed().forEach(it::notifyItemRemoved)
                    addList.forEach(it::notifyItemInserted)
                }
            }
        }
    }

    private fun setEmptyVisible(visible: Boolean) {
        binding?.let {
            if (visible) {
                it.emptyLayout.visibility = View.VISIBLE
                it.contentLayout.visibility = View.GONE
            } else {
                it.emptyLayout.visibility = View.GONE
                it.contentLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun getCleanModeString(cleanMode: Int): String {
        // Mode 2 maps to suction plus wipe. Mode 1 and any unknown value share the suction-only
        // string.
        return when (cleanMode) {
            1 -> getString(R.string.robot_vacuum_clean_suct)
            2 -> getString(R.string.robot_vacuum_clean_suct_wipe)
            else -> getString(R.string.robot_vacuum_clean_suct)
        }
    }

    private fun getMapName(mapID: Int): String {
        // 127 stands for an appointment that is not bound to a map
        if (mapID != 127) {
            // A map ID not found in maps also falls back to the limitless text.
            return maps.find { it.mapID == mapID }?.mapName
                ?: getString(R.string.robot_setting_appointment_edit_map_limitless)
        } else {
            return getString(R.string.robot_setting_appointment_edit_map_limitless)
        }
    }

    private fun showItemMenu(rootView: View, position: Int) {
        // The position comes from indexOf and can be -1 when the bean is no longer in the list.
        if (position < 0 || position >= appointments.size) {
            return
        }
        val menuView = LayoutInflater.from(context).inflate(R.layout.appointment_item_menu, rootView as? ViewGroup, false)
        val popupWindow = FingertipPopupWindow(settingActivity, menuView, rootView, touchRawX.toInt(), touchRawY.toInt())
        // The whole menu view is the click target. It removes the item from the local list and
        // saves it. The adapter holds its own copy, so the rows change only once a later status 3
        // runs refreshAdapter.
        menuView.setOnClickListener {
            popupWindow.dismiss()
            appointments.removeAt(position)
            viewModel.saveAppointments(appointments, true)
        }
    }

    companion object {
        /**
         * Ties both editor launches to the check in onActivityResult.
         */
        const val REQUEST_APPOINTMENT_EDITOR = 201
    }

    private inner class AppointmentAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<RobotAppointmentBean>(context, layoutId) {

        /**
         * Listeners capture the bean rather than the position, so they act on the right item after
         * the list shifts.
         */
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val item = items[position]
            val timeView = holder.getView<TextView>(R.id.list_item_setting_appointment_time_tv)
            timeView.text = String.format(
                getString(R.string.robot_setting_appointment_time_format), item.planHour, item.planMinute)
            val switch = holder.getView<AnimationSwitch>(R.id.list_item_setting_appointment_mute_switch)
            switch.initAnimationSwitch(item.isEnabled)
            switch.setOnClickListener {
                // The adapter's copy shares beans with appointments, so flipping the flag here is
                // included when appointments is saved.
                item.isEnabled = !item.isEnabled
                switch.startSwitchAnimation(item.isEnabled)
                viewModel.saveAppointments(appointments)
            }
            val descView = holder.getView<TextView>(R.id.list_item_setting_appointment_description_tv)
            val repeatText = Weekday.getRepeatText(item.planRule)
            val mapName = getMapName(item.mapID)
            val cleanModeText = getCleanModeString(item.cleanMode)
            val offText: String = viewModel.getCleanMethodStr(item)
            // Parts are joined with a full-width comma, for example "repeat，map，mode，method". The
            // clean-mode part is left out when mapID is 127.
            val descStr = StringBuilder().apply {
                append(repeatText).append("，").append(mapName).append("，")
                if (item.mapID != 127) {
                    append(cleanModeText).append("，")
                }
                append(offText)
            }
            descView.text = descStr.toString()
            val rootView = holder.getView<View>(R.id.list_item_setting_appointment_click_view)
            rootView.setOnClickListener {
                // The position is recomputed at click time, because the bound position can be
                // stale. A -1 from indexOf stops the click.
                val currentPosition = appointments.indexOf(item)
                if (currentPosition < 0 || currentPosition >= appointments.size) {
                    return@setOnClickListener
                }
                val bundle = Bundle()
                bundle.putInt("extra_appointment_bean_position", currentPosition)
                settingActivity?.let {
                    RobotSettingBaseActivity.startFromFragment(
                        it, this@RobotSettingAppointmentFragment,
                        viewModel.devId, viewModel.channelId, viewModel.mapId,
                        REQUEST_APPOINTMENT_EDITOR, bundle
                    )
                }
            }
            // Returning false lets the click and long-click listeners still fire. The handler
            // records the touch point for the popup and mirrors the pressed state onto the whole
            // item view.
            rootView.setOnTouchListener { v: View, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchRawX = event.rawX
                        touchRawY = event.rawY
                        holder.itemView.isPressed = true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        holder.itemView.isPressed = false
                    }
                }
                false
            }
            rootView.setOnLongClickListener {
                // The index may be -1, which showItemMenu's range check ignores. Returning true
                // consumes the long press, so no click follows.
                showItemMenu(holder.itemView, appointments.indexOf(item))
                true
            }
        }

    }

}
