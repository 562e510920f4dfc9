/*
 * Shows a right-anchored sheet that lists message types for filtering, with a per-type count
 * filled in after the view exists. onCreate asks the host activity's view model to load the type
 * list, createView builds the adapter over that list, and onViewCreated starts one count query per
 * type. Reset and confirm both notify the optional listener, write the outcome back to the same
 * view model and dismiss. onStart reshapes the window each time the dialog starts.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callbacks.ResponseHandler

import app.devicelist2.MessageTypeAdapter
import app.devicelist2.NVROverviewViewModel
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.style as StyleRes
import app.track.TrackProxy

import com.jaltatia.ipc.bean.MessageTypeBeanForFilterWrapper
import com.jaltatia.ipc.bean.MessageTypeListFactory
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils

import kotlin.Pair

import java.util.ArrayList

/**
 * Right-side sheet for filtering by message type. The list is read from the host activity's view
 * model in onCreate, and the chosen types and channels are written back to it on confirm.
 */
class NVRMessageTypePickerDialog :
    BaseDialog(),
    View.OnClickListener,
    MessageTypeAdapter.OnItemClickListener {

    // The host activity's own view model, so a dialog the system recreates finds the same one.
    private val viewModel: NVROverviewViewModel by lazy {
        ViewModelProvider(requireActivity()).get(NVROverviewViewModel::class.java)
    }

    private var recyclerView: RecyclerView? = null
    private var resetView: TextView? = null
    private var confirmView: TextView? = null
    private var adapter: MessageTypeAdapter? = null
    private var listener: SelectionListener? = null
    private var rootView: View? = null
    /**
     * Empty until initData runs in onCreate, then it holds the list reference taken from the view
     * model, which the adapter receives in createView.
     */
    private var mMessageTypes: List<MessageTypeBeanForFilterWrapper> = ArrayList()

    /**
     * Row taps are passed straight to the adapter, which owns the selection state.
     */
    override fun onItemToggle(position: Int, holder: MessageTypeAdapter.ChildViewHolder) {
        adapter?.toggleItem(position, holder)
    }

    override fun getCanceledOnTouchOutside(): Boolean {
        return true
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        rootView = inflater.inflate(LayoutRes.dialog_nvr_message_type_picker, container, false).apply {
            resetView = findViewById(IdRes.message_type_reset_tv)
            confirmView = findViewById(IdRes.message_type_confirm_tv)
            // Reset and confirm both go to onClick, which tells them apart by view id.
            TPViewUtils.setOnClickListenerTo(this@NVRMessageTypePickerDialog, confirmView, resetView)
            recyclerView = findViewById(IdRes.message_type_recycler_view)
            // The adapter is built over the current mMessageTypes, and syncSelection runs before
            // the adapter is attached to the list.
            adapter = MessageTypeAdapter(activity, mMessageTypes, this@NVRMessageTypePickerDialog).also { it.syncSelection() }
            recyclerView?.let { recyclerView ->
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            }
        }
        return rootView
    }

    private fun initData() {
        val factory = MessageTypeListFactory(context)
        // The load must come first, because the next line reads typeFilterList from the view
        // model.
        viewModel.loadFilterTypes(factory)
        mMessageTypes = viewModel.typeFilterList
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.message_type_reset_tv -> {
                // Reset clears the adapter first, then sends the listener two empty lists, then
                // clears the view model, so the caller and the shared state both end up with no
                // filter.
                adapter?.clearSelection()
                listener?.onMessageTypesSelected(arrayListOf(), arrayListOf())
                viewModel.clearSelection()
                dismiss()
            }
            IdRes.message_type_confirm_tv -> {
                // With no adapter this falls back to an empty set, so buildTypeFilterPairs still
                // gets a value and the listener is still called.
                val selected = adapter?.getSelectedTypes() ?: mutableSetOf()
                val typeFilter = viewModel.buildTypeFilterPairs(selected)
                val selectedChannels = adapter?.getSelectedChannelIds() ?: arrayListOf()
                listener?.onMessageTypesSelected(typeFilter, selectedChannels)
                // toMutableSet stores a new set, so later changes to the adapter's set do not
                // reach the view model.
                viewModel.selectedTypes = selected.toMutableSet()
                viewModel.selectedChannelIdList = selectedChannels
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.RIGHT)
            val params = attributes.apply {
                dimAmount = 0.4f
                // The width is the first entry of getScreenSize minus the margin dimension. For
                // example, 1080 minus 120 gives a 960 px sheet. With no activity the width is 0.
                width = activity?.let { activity ->
                    (TPScreenUtils.getScreenSize(activity)[0] - resources.getDimension(DimenRes.message_type_picker_margin)).toInt()
                } ?: 0
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            // Padding is cleared so the sheet can reach the right edge and the full height without
            // a gap.
            decorView.setPadding(0, 0, 0, 0)
            attributes = params
            attributes.windowAnimations = StyleRes.right_dialog_anim
            // The window background is made transparent so only the inflated layout is drawn.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list index is passed along so each result lands in the matching adapter row.
        mMessageTypes.forEachIndexed { index, messageType ->
            requestMessageType(messageType, index)
        }
    }

    private fun requestMessageType(messageType: MessageTypeBeanForFilterWrapper, position: Int) {
        viewModel.queryMessageCount(messageType, object : ResponseHandler<Int> {
            override fun onResponse(reqID: Int, result: Int, errMsg: String) {
                // The count is applied only when reqID is 0. Any other reqID leaves the row
                // unchanged.
                if (reqID == 0) {
                    adapter?.setUnreadCount(result, position)
                }
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    /**
     * Without a listener, reset and confirm still update the view model and dismiss, but nothing
     * is called back.
     */
    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }

    /**
     * Each type filter is a pair of int arrays built by the view model, and channels are the ids
     * picked in the adapter.
     */
    interface SelectionListener {
        fun onMessageTypesSelected(
            types: List<Pair<IntArray, IntArray>>,
            channels: List<Int>
        )
    }
}
