package com.jaltatia.tpmsgimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.home.DeviceMessageAdapter
import app.message2.MessageListViewModel
import com.jaltatia.datepicker.AbstractDayMessageHandler
import com.jaltatia.datepicker.TPDatePickerDialog
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.queue.TPLIFOBlockingDeque
import com.melsaro.ipc.R
import java.util.Calendar

/**
 * A device's message list (route /MessageManager/MessageListFragment), opened by
 * MessageEventListActivity with the device under "message_device_info": lists the device's
 * messages from the cloud through MessageListViewModel, newest first, each day under its date,
 * the next page when scrolled to the end. Its date opens a date picker that marks the days of the
 * last week with unread or read messages; a picked day lists that day's messages. Select turns on
 * selection: tapped messages, or Select all (the loaded and not yet loaded ones of the list), are
 * deleted or marked read. The rows are DeviceMessageAdapter's; outside selection a blank row heads
 * the list, as the adapter counts its rows.
 */
class MessageListFragment : BaseVMFragment<MessageListViewModel, ViewBinding>(), TPDatePickerDialog.OnDateSetListener {

    /** The device's message push switch as the list shows it; GONE when it couldn't be read. */
    enum class PushStatus { ON, OFF, GONE }

    data class PushInfo(val status: PushStatus, val pushStatusList: ArrayList<PushStatus>)

    /** What a finished load did to the list: the first page anew, or a further page. */
    enum class RefreshType { REFRESH, LOAD_MORE }

    private var deviceInfo = DeviceBeanForMessageSelect("", -1, 0, "")
    private lateinit var adapter: DeviceMessageAdapter
    private var datePicker: TPDatePickerDialog? = null

    /** The start of the picked day whose messages are listed; null: the newest messages. */
    private var shownDay: Long? = null

    private var selectMode = false

    /** Select all was pressed: the list's messages not loaded yet count as selected too. */
    private var selectAllPressed = false

    private val dayMessageHandler = object : AbstractDayMessageHandler() {
        override fun msgGetMessageDateState(year: Int, month: Int, day: Int): Int =
            viewModel.getMessageCountByTime(dayStart(year, month, day))

        override fun msgDefineColorWithUnreadMessage(): Int = ContextCompat.getColor(requireContext(), R.color.skin_color_accent)

        override fun msgDefineColorWithReadMessage(): Int = ContextCompat.getColor(requireContext(), R.color.skin_color_text_primary)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(R.layout.message_list_fragment, container, false)
        return ViewBinding { root }
    }

    override fun initVM(): MessageListViewModel = ViewModelProvider(this).get(MessageListViewModel::class.java)

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.getSerializable("message_device_info")?.let { if (it is DeviceBeanForMessageSelect) deviceInfo = it }
        viewModel.selectedDevice = deviceInfo
    }

    override fun initView(savedInstanceState: Bundle?) {
        val list = requireView().findViewById<RecyclerView>(R.id.messageListRecyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = DeviceMessageAdapter(requireActivity() as CommonBaseActivity<*>, deviceInfo, itemClickListener,
            TPLIFOBlockingDeque<GifDecodeEvent>(), ArrayList(), viewModel)
        adapter.setHeaderViewProducer(topRow)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val count = viewModel.getMessageCount()
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // A full page can have more behind it.
                if (dy > 0 && last == count - 1 && count > 0 && count % PAGE_SIZE == 0) {
                    viewModel.startPagedRequest(count, false, true)
                }
            }
        })
        requireView().findViewById<View>(R.id.messageListDate).setOnClickListener { toggleDatePicker() }
        requireView().findViewById<View>(R.id.messageListSelect).setOnClickListener { setSelectMode(!selectMode) }
        requireView().findViewById<View>(R.id.messageListSelectAll).setOnClickListener { toggleSelectAll() }
        requireView().findViewById<View>(R.id.messageListMarkRead).setOnClickListener { operate(2) }
        requireView().findViewById<View>(R.id.messageListDelete).setOnClickListener { operate(1) }
        val picker = TPDatePickerDialog.DatePickerAttrsBuilder()
            .setOnDateSetListener(this)
            .setDayMessageHandler(dayMessageHandler)
            .build()
        picker.setMaxDate(TPTimeUtils.getCalendarInGMTByTimeZone())
        childFragmentManager.beginTransaction().replace(R.id.messageListDatePicker, picker).commit()
        datePicker = picker
        requestMessages()
        requestDateStates()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getMessagesLiveData().observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
            requireView().findViewById<View>(R.id.messageListEmpty).visibility =
                if (viewModel.getMessageCount() == 0) View.VISIBLE else View.GONE
            updateSelectedCount()
        }
        viewModel.getMessageCountsLiveData().observe(viewLifecycleOwner) { datePicker?.onDataMessageReqComplete() }
        // A finished delete or mark read: the list and the days' marks are asked for again.
        viewModel.getOperationTypeLiveData().observe(viewLifecycleOwner) {
            setSelectMode(false)
            requestMessages()
            requestDateStates()
        }
    }

    private fun requestMessages() {
        viewModel.timeFilter = shownDay
        viewModel.requestMessages(viewModel.msgTypes, viewModel.msgSubTypes, 0, true, RefreshType.REFRESH,
            forceRefresh = true)
    }

    /** Asks for the message states of today and the seven days before; the picker redraws its marks. */
    private fun requestDateStates() {
        viewModel.loadMessageCounts(false, TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis)
    }

    private fun dayStart(year: Int, month: Int, day: Int): Long = TPTimeUtils.getCalendarInGMTByTimeZone().apply {
        set(year, month, day, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The text of a day: "Today" for today, else its date. */
    private fun dayText(start: Long): String =
        if (start == TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis) {
            getString(R.string.message_today)
        } else {
            TPTimeUtils.getFormatDateString(start)
        }

    /** Shows or hides the date picker, on the listed day (today when the newest are listed). */
    private fun toggleDatePicker() {
        val frame = requireView().findViewById<View>(R.id.messageListDatePicker)
        if (frame.visibility == View.VISIBLE) {
            frame.visibility = View.GONE
        } else {
            datePicker?.setTimeInMillis(shownDay ?: System.currentTimeMillis())
            frame.visibility = View.VISIBLE
        }
    }

    /** Rejects future days, and days without messages with a toast. */
    override fun isAllowDateSet(year: Int, month: Int, day: Int): Boolean {
        val start = dayStart(year, month, day)
        if (start > System.currentTimeMillis()) {
            return false
        }
        if (viewModel.getMessageCountByTime(start) == 0) {
            showToast(getString(R.string.message_toast_no_message_of_date))
            return false
        }
        return true
    }

    /** Lists the picked day's messages, and shows the day ("Today" for today). */
    override fun onDateSet(dialog: TPDatePickerDialog, year: Int, month: Int, day: Int) {
        val start = dayStart(year, month, day)
        shownDay = start
        toggleDatePicker()
        requireView().findViewById<TextView>(R.id.messageListDate).text = dayText(start)
        setSelectMode(false)
        requestMessages()
    }

    /** Selection on or off: the rows' checks, the operation bar, and Select's word (Cancel while on). */
    private fun setSelectMode(on: Boolean) {
        selectMode = on
        selectAllPressed = false
        viewModel.clearSelection()
        adapter.setSelectMode(on)
        adapter.setSelectable(on)
        adapter.setHeaderViewProducer(if (on) null else topRow)
        requireView().findViewById<TextView>(R.id.messageListSelect).setText(if (on) R.string.cancel else R.string.message_list_select)
        requireView().findViewById<View>(R.id.messageListOperateBar).visibility = if (on) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.messageListSelectedCount).visibility = if (on) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
        updateSelectedCount()
    }

    /** Selects all of the list's messages, or none when all loaded ones are selected. */
    private fun toggleSelectAll() {
        if (viewModel.isAllSelected()) {
            selectAllPressed = false
            viewModel.clearSelection()
        } else {
            selectAllPressed = true
            viewModel.selectAll()
        }
        adapter.notifyDataSetChanged()
        updateSelectedCount()
    }

    private fun toggleSelect(position: Int) {
        val message = viewModel.getCurrentMessages().getOrNull(position) ?: return
        viewModel.setSelectState(position, if (message.isSelect) 0 else 1)
        adapter.notifySelectChanged(position)
        updateSelectedCount()
    }

    private fun updateSelectedCount() {
        if (!selectMode) return
        val count = viewModel.countSelected(deviceInfo.cloudDeviceID, intArrayOf(deviceInfo.channelID), selectAllPressed,
            viewModel.msgTypes, viewModel.msgSubTypes)
        requireView().findViewById<TextView>(R.id.messageListSelectedCount).text =
            getString(R.string.message_list_selected_count, count)
    }

    /** Operation 1 deletes, 2 marks read, the selected messages; a toast when there are none to work on. */
    private fun operate(operation: Int) {
        if (!viewModel.isMessageOperable(operation)) {
            showToast(getString(if (operation == 2) R.string.message_list_no_unread_selected else R.string.message_list_none_selected))
            return
        }
        viewModel.deleteSelectedMessages(deviceInfo.cloudDeviceID, intArrayOf(deviceInfo.channelID), selectAllPressed,
            viewModel.msgTypes, viewModel.msgSubTypes, viewModel.timeFilter, operation)
    }

    /** A tapped message opens its detail, among the device's messages at its place in the list. */
    private fun openDetail(message: MessageBean, position: Int) {
        MessageDetailActivity.openFromFragment(this, deviceInfo, message, position, IntArray(0), IntArray(0), false, 0)
    }

    /** The list's blank first row outside selection. */
    private val topRow = object : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            ViewProducer.DefaultHeaderViewHolder(View(parent.context))

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {}
    }

    /** A tapped message is selected or unselected while selecting, else opens its detail. */
    private val itemClickListener = object : DeviceMessageAdapter.OnItemClickListener {
        override fun onMessageClick(pos: Int) {
            if (selectMode) {
                toggleSelect(pos)
            } else {
                viewModel.getCurrentMessages().getOrNull(pos)?.let { openDetail(it, pos) }
            }
        }

        override fun onMessageLongClick(pos: Int, view: View, x: Int, y: Int) {}

        override fun onSelectItemClick(pos: Int) {}

        override fun onCloudServiceClick(serviceInfo: CloudStorageServiceInfo?) {}

        override fun onSecurityBulletinClick() {}
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
