/*
 * Works on its own set of selected positions, seeded from the view model when the view is built,
 * so taps change nothing outside the dialog until confirm. The adapter asks isItemSelected for
 * each row's mark, and onItemClicked flips one position and redraws only that row with the
 * adapter's refresh payload. Cancel simply dismisses, dropping the edits.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicelist2.DeviceCellHolder
import app.devicelist2.DeviceSelectAdapter
import devmanager.R

/**
 * The sync preview's device filter (DeviceSyncPreviewActivity): every device of the screen's list
 * with its select mark (DeviceSelectAdapter); taps toggle a copy of the selected positions, and
 * confirming hands that copy to the view model's updateSelection, which the screen observes.
 */
class DeviceSyncPreviewFilterDialogFragment : DialogFragment(), DeviceCellHolder.OnItemActionListener {

    private val selected = HashSet<Int>()
    private var adapter: DeviceSelectAdapter? = null

    /**
     * Read on each use, and the cast throws unless the host activity is DeviceSyncPreviewActivity.
     */
    private val viewModel get() = (requireActivity() as DeviceSyncPreviewActivity).getSyncPreviewViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_device_sync_preview_filter, container, false)
        selected.addAll(viewModel.getSelectedIndexSet())
        adapter = DeviceSelectAdapter(requireContext(), R.layout.item_device_sync_preview_filter, this).also {
            it.setData(viewModel.getAllDevices())
        }
        view.findViewById<RecyclerView>(R.id.sync_preview_filter_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DeviceSyncPreviewFilterDialogFragment.adapter
        }
        view.findViewById<TextView>(R.id.sync_preview_filter_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.sync_preview_filter_confirm).setOnClickListener {
            // Sends a fresh copy, so the view model never holds the set this dialog keeps
            // changing.
            viewModel.updateSelection(HashSet(selected))
            dismiss()
        }
        return view
    }

    override fun onItemClicked(position: Int) {
        // remove returns false when the position was not selected, so one call either clears it or
        // adds it. Tapping row 3 twice leaves the set as it was.
        if (!selected.remove(position)) selected.add(position)
        adapter?.notifyItemChanged(position, DeviceSelectAdapter.getRefreshPayload())
    }

    override fun isItemSelected(position: Int): Boolean = position in selected

    companion object {
        fun newInstance() = DeviceSyncPreviewFilterDialogFragment()
    }
}
