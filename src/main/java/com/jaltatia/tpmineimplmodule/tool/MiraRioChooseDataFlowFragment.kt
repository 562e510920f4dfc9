/*
 * Shows one single-choice row per size label from LimitedSizeViewModel and checks the rows whose
 * flag is 1. A tap passes the row's position to the view model and finishes the host activity. The
 * rows are built once in initView, from whatever the view model holds after loadSizeOptions was
 * called in initData.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.lifecycle.ViewModelProvider
import app.mirario.LimitedSizeViewModel
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.melsaro.ipc.R.string as StringIds
import viewbinding.FragmentMiraRioChooseDataFlowBinding

/**
 * The reminder size chooser (tool type 1): the stored size is checked; picking a size saves the
 * reminder as on with that size and closes the host.
 */
class MiraRioChooseDataFlowFragment :
    BaseVMFragment<LimitedSizeViewModel, FragmentMiraRioChooseDataFlowBinding>(false) {

    /**
     * The container is given only for layout params; the binding is not attached to it here.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentMiraRioChooseDataFlowBinding.inflate(inflater, container, false)

    override fun initVM(): LimitedSizeViewModel =
        ViewModelProvider(this)[LimitedSizeViewModel::class.java]

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.loadSizeOptions()
    }

    /**
     * The title bar is set only when the host is MiraRioManagerActivity; with any other host the
     * rows are still built.
     */
    override fun initView(savedInstanceState: Bundle?) {
        (activity as? MiraRioManagerActivity)?.titleBar
            ?.updateCenterText(getString(StringIds.general_data_limitation))
            ?.updateLeftImage { activity?.finish() }
        // Without a binding, no rows are added.
        val list = binding?.sizeList ?: return
        // The flags are read by the same index as the labels, so they must be at least as long as
        // the labels, or flags[position] throws.
        val flags = viewModel.getSelectedFlags()
        viewModel.getSizeLabels().forEachIndexed { position, label ->
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_single_choice, list, false) as CheckedTextView
            row.text = label
            row.isChecked = flags[position] == 1
            row.setOnClickListener {
                // position is the label's index; for example, tapping the third row passes 2.
                viewModel.selectSize(position)
                activity?.finish()
            }
            list.addView(row)
        }
    }
}
