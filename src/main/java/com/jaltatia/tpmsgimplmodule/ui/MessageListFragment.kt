package com.jaltatia.tpmsgimplmodule.ui

import com.jaltatia.tpmsgimplmodule.MessageScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.message2.MessageViewModelBase
import app.res2.TaskCallback
import callbacks.ResponseHandler
import com.jaltatia.datepicker.AbstractDayMessageHandler
import com.jaltatia.datepicker.TPDatePickerDialog
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.util.TPTimeUtils
import com.melsaro.ipc.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * A device's message list (route /MessageManager/MessageListFragment), opened by
 * MessageEventListActivity with the device under "message_device_info": fetches the device's
 * newest messages from the cloud through the message manager and lists them, newest first. Its
 * date opens a date picker that marks the days of the last week with unread or read messages;
 * a picked day lists that day's messages.
 */
class MessageListFragment : BaseVMFragment<MessageViewModelBase, ViewBinding>(), TPDatePickerDialog.OnDateSetListener {

    private var deviceInfo = DeviceBeanForMessageSelect("", -1, 0, "")
    private val adapter = MessageAdapter { message, position -> openDetail(message, position) }
    private var datePicker: TPDatePickerDialog? = null

    /** The start of the picked day whose messages are listed; null: the newest messages. */
    private var shownDay: Long? = null

    private val dayMessageHandler = object : AbstractDayMessageHandler() {
        override fun msgGetMessageDateState(year: Int, month: Int, day: Int): Int =
            viewModel.messageManager.getMessageCountByTime(dayStart(year, month, day))

        override fun msgDefineColorWithUnreadMessage(): Int = ContextCompat.getColor(requireContext(), R.color.skin_color_accent)

        override fun msgDefineColorWithReadMessage(): Int = ContextCompat.getColor(requireContext(), R.color.skin_color_text_primary)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(R.layout.message_list_fragment, container, false)
        return ViewBinding { root }
    }

    override fun initVM(): MessageViewModelBase = ViewModelProvider(this).get(MessageViewModelBase::class.java)

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.getSerializable("message_device_info")?.let { if (it is DeviceBeanForMessageSelect) deviceInfo = it }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val list = requireView().findViewById<RecyclerView>(R.id.messageListRecyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        requireView().findViewById<View>(R.id.messageListDate).setOnClickListener { toggleDatePicker() }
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

    private fun requestMessages() {
        val deviceId = deviceInfo.cloudDeviceID
        val callback = object : TaskCallback {
            override fun onFinish() {
                if (view == null) return
                adapter.setMessages(viewModel.messageManager.messageList[deviceId] ?: emptyList())
                requireView().findViewById<View>(R.id.messageListEmpty).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
        val day = shownDay
        if (day == null) {
            viewModel.messageManager.msgSnapshot(viewLifecycleOwner.lifecycleScope, deviceId, deviceInfo.channelID, 0,
                callback, null, IntArray(0))
        } else {
            viewModel.messageManager.msgSnapshot(viewLifecycleOwner.lifecycleScope, deviceId, intArrayOf(0), intArrayOf(0),
                deviceInfo.channelID, 0, callback, timeFilter = day, filterChannelIds = intArrayOf(deviceInfo.channelID),
                forceRefresh = true)
        }
    }

    /** Asks for the message states of today and the seven days before; the picker redraws its marks. */
    private fun requestDateStates() {
        viewModel.messageManager.reqGetMessageCountByDate(viewLifecycleOwner.lifecycleScope, deviceInfo.cloudDeviceID,
            intArrayOf(deviceInfo.channelID), IntArray(0), IntArray(0),
            TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis,
            object : ResponseHandler<ConcurrentHashMap<Long, Int>> {
                override fun onResponse(code: Int, response: ConcurrentHashMap<Long, Int>, message: String) {
                    datePicker?.onDataMessageReqComplete()
                }
            })
    }

    private fun dayStart(year: Int, month: Int, day: Int): Long = TPTimeUtils.getCalendarInGMTByTimeZone().apply {
        set(year, month, day, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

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
        if (viewModel.messageManager.getMessageCountByTime(start) == 0) {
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
        requireView().findViewById<TextView>(R.id.messageListDate).text =
            if (start == TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis) {
                getString(R.string.message_today)
            } else {
                TPTimeUtils.getFormatDateString(start)
            }
        requestMessages()
    }

    /** A tapped message opens its detail, among the device's messages at its place in the list. */
    private fun openDetail(message: MessageBean, position: Int) {
        MessageScreens.openFromFragment(this, deviceInfo, message, position, IntArray(0), IntArray(0), false, 0)
    }

    private class MessageAdapter(private val onTap: (MessageBean, Int) -> Unit) : RecyclerView.Adapter<MessageAdapter.Holder>() {
        private val messages = ArrayList<MessageBean>()
        private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        fun setMessages(list: List<MessageBean>) {
            messages.clear()
            messages.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.message_event_list_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val message = messages[position]
            holder.time.text = format.format(Date(message.time))
            holder.content.text = message.content
            holder.itemView.setOnClickListener { onTap(message, holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = messages.size

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val time: TextView = view.findViewById(R.id.messageListItemTime)
            val content: TextView = view.findViewById(R.id.messageListItemContent)
        }
    }
}
