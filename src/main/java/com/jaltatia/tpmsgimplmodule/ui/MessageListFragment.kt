package com.jaltatia.tpmsgimplmodule.ui

import com.jaltatia.tpmsgimplmodule.MessageScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.message2.MessageViewModelBase
import app.res2.TaskCallback
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.melsaro.ipc.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A device's message list (route /MessageManager/MessageListFragment), opened by
 * MessageEventListActivity with the device under "message_device_info": fetches the device's
 * newest messages from the cloud through the message manager and lists them, newest first.
 */
class MessageListFragment : BaseVMFragment<MessageViewModelBase, ViewBinding>() {

    private var deviceInfo = DeviceBeanForMessageSelect("", -1, 0, "")
    private val adapter = MessageAdapter { message, position -> openDetail(message, position) }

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
        requestMessages()
    }

    private fun requestMessages() {
        val deviceId = deviceInfo.cloudDeviceID
        viewModel.messageManager.msgSnapshot(viewLifecycleOwner.lifecycleScope, deviceId, deviceInfo.channelID, 0,
            object : TaskCallback {
                override fun onFinish() {
                    if (view == null) return
                    adapter.setMessages(viewModel.messageManager.messageList[deviceId] ?: emptyList())
                    requireView().findViewById<View>(R.id.messageListEmpty).visibility =
                        if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            }, null, IntArray(0))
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
