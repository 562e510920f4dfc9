package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding5.RecyclerProgressBinding
import com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import androidx.core.content.ContextCompat
import playersetting.BindingListAdapter
import com.melsaro.ipc.R.color as ColorRes
import app.filter.codes.FilterCodes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import devicesetting.viewmodel.AIPlugUpgradeViewModel as SettingAIPlugUpgradeViewModel
import devicesetting.viewmodel.AIPlugUpgradeViewModel.UpgradeStatus2

class SettingAIPlugUpgradeFragment :
    BaseVMFragment<SettingAIPlugUpgradeViewModel, RecyclerProgressBinding>(
        false,
    ) {

    private val dataList = mutableListOf<AIPlugBean>()
    /**
     * Stays null when the host is not a SettingAIPlugUpgradeActivity. The plug id, channel and
     * expand colour then go unset.
     */
    private var activity: SettingAIPlugUpgradeActivity? = null
    private var adapter: PlugUpgradeAdapter? = null

    companion object {
        private val TAG: String = SettingAIPlugUpgradeFragment::class.java.simpleName

        fun newInstance(bundle: Bundle?): SettingAIPlugUpgradeFragment {
            val fragment = SettingAIPlugUpgradeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RecyclerProgressBinding {
        return RecyclerProgressBinding.inflate(inflater, container, false)
    }

    override fun initVM(): SettingAIPlugUpgradeViewModel {
        return ViewModelProvider(this).get(SettingAIPlugUpgradeViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        (getActivity() as? SettingAIPlugUpgradeActivity)?.let { activity = it }
        adapter = PlugUpgradeAdapter(dataList, LayoutRes.item_ai_plug_upgrade, FilterCodes.OPTION_SECOND, null)
        activity?.let {
            viewModel.setPlugId(it.mLastRequestTime)
            viewModel.setChannelId(it.mChannelId)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.recyclerProgress?.adapter = adapter
        binding?.recyclerProgress?.layoutManager = LinearLayoutManager(getActivity())
        // The loaded list arrives through the plugList observer, which copies it into dataList.
        viewModel.loadPlugList()
        // The rows from loadPlugList come later through onListUpdated; this notify alone can leave
        // the list empty.
        adapter?.notifyDataSetChanged()
        binding?.progressButton?.setOnClickListener { v ->
            onUpgradeButtonClick(v)
        }
    }

    /**
     * Function: upgrade button click handler
     * Mother function: initView() button listener
     * -> handle based on current state:
     * 1. Normal -> check firmware upgrade
     * 2. Need upgrade -> show confirm dialog
     * 3. Other states -> no action
     */
    private fun onUpgradeButtonClick(v: View?) {
        // A null state, before any status is posted, falls to the else branch, so the click is
        // ignored.
        val state = viewModel.getUpgradeState().value?.status
        when (state) {
            UpgradeStatus2.NORMAL -> viewModel.checkUpgrade()
            UpgradeStatus2.NEED_UPGRADE -> showUpgradeDialog()
            else -> {}
        }
    }

    /**
     * Function: show upgrade complete dialog
     * Mother function: upgrade state listener COMPLETE status handling
     * Sub functions: none
     */
    fun showCompleteDialog() {
        getActivity()?.supportFragmentManager
            ?.let {
                TipsDialog.newInstance(
                    getString(StringRes.ai_plug_upgrade_complete_tip), "", false, false
                )
                    .addButton(2, getString(StringRes.ai_plug_upgrade_complete_confirm))
                    .setOnClickListener { which, dialog ->
                        onUpgradeConfirm(which, dialog)
                    }
                    .show(it, TAG)
            }
    }

    /**
     * Function: handle upgrade complete dialog button click
     * Mother function: showCompleteDialog()'s setOnClickListener callback
     * Sub functions: none
     * 1. Close dialog
     * 2. Reset state to NORMAL
     */
    private fun onUpgradeConfirm(which: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Going back to NORMAL makes the observer restore the check button.
        viewModel.updateUpgradeState(UpgradeStatus2.NORMAL, 0)
    }


    /**
     * Function: show upgrade confirm dialog
     * Mother function: onUpgradeButtonClick() handle NEED_UPGRADE state
     * Sub functions: none
     * 1. Get Activity's Fragment Manager
     * 2. Create TipsDialog, set title and two buttons
     * 3. setOnClickListener handle user selection
     * 4. Show dialog
     */
    fun showUpgradeDialog() {
        getActivity()?.supportFragmentManager
            ?.let {
                TipsDialog.newInstance(
                    getString(StringRes.ai_plug_upgrade_confirm_tip),
                    "", false, false
                )
                    .addButton(1, getString(StringRes.ai_plug_upgrade_dialog_cancel))
                    .addButton(
                        2,
                        getString(StringRes.ai_plug_upgrade_dialog_confirm)
                    )
                    .setOnClickListener { which, dialog ->
                        onNeedUpgradeDialogClick(which, dialog)
                    }
                    .show(it, TAG)
            }
    }

    /**
     * Function: handle upgrade confirm dialog button click
     * Mother function: showUpgradeDialog()'s setOnClickListener callback
     * Sub functions: none
     * 1. Close dialog
     * 2. If the second button was chosen -> start upgrade
     */
    private fun onNeedUpgradeDialogClick(which: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Button id 2 is the confirm button added below; id 1 (cancel) only closes the dialog.
        if (which == 2) {
            viewModel.startUpgrade()
        }
    }

    /**
     * Function: subscribe to list and upgrade state changes to update the UI
     * Mother function: fragment lifecycle method
     * Sub functions:
     * - onListUpdated()
     * - updateButtonState()
     * - showCompleteDialog()
     * - delayedRequestUpgradeCheck()
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.getPlugList().observe(viewLifecycleOwner, { onListUpdated(it) })

        viewModel.getUpgradeState().observe(viewLifecycleOwner, { state ->
            when (state.status) {
                UpgradeStatus2.NORMAL -> {
                    // These are two calls because updateButtonState applies only the arguments
                    // that are not null.
                    updateButtonState(onActiveColor = ColorRes.upgrade_button_active, onBackgroundResource = ResourceIds.upgrade_button_bg)
                    updateButtonState(onText = StringRes.ai_plug_upgrade_check)
                }

                UpgradeStatus2.NEED_UPGRADE -> {
                    updateButtonState(onActiveColor = ColorRes.upgrade_button_active, onBackgroundResource = ResourceIds.upgrade_button_bg)
                    updateButtonState(onText = StringRes.ai_plug_upgrade_start)
                }

                UpgradeStatus2.DOWNLOADING -> {
                    // Downloading: progress fill
                    updateButtonState(onActiveColor = ColorRes.upgrade_button_downloading, onBackgroundResource = ResourceIds.upgrade_button_progress_bg)
                    updateButtonState(onText = StringRes.ai_plug_upgrade_downloading)
                    binding?.progressButton?.setProgress(state.progress.toFloat(), false)
                }

                UpgradeStatus2.UPGRADING -> {
                    // Upgrading: progress fill with progress text
                    updateButtonState(onActiveColor = ColorRes.upgrade_button_upgrading, onBackgroundResource = ResourceIds.upgrade_button_progress_bg)
                    // While upgrading, the progress string replaces the button text instead of
                    // setText.
                    binding?.progressButton?.setProgress(state.progress.toFloat(), false)
                    binding?.progressButton?.setProgressString(getString(StringRes.ai_plug_upgrading))
                }

                UpgradeStatus2.COMPLETE -> {
                    // The dialog's confirm button resets the state to NORMAL. The DONE text set
                    // here lasts only until then.
                    showCompleteDialog()
                    binding?.progressButton?.progressComplete()
                    updateButtonState(onActiveColor = ColorRes.upgrade_button_active, onBackgroundResource = ResourceIds.upgrade_button_bg)
                    updateButtonState(onText = StringRes.ai_plug_upgrade_done)
                }

                UpgradeStatus2.FAIL -> {
                    // Failed: finish progress, then reset to NEED_UPGRADE after a delay
                    binding?.progressButton?.progressComplete()
                    updateButtonState(onActiveColor = ColorRes.upgrade_button_active, onBackgroundResource = ResourceIds.upgrade_button_bg)
                    updateButtonState(onText = StringRes.ai_plug_upgrade_start)
                    // After 200 ms the state becomes NEED_UPGRADE, so the next click offers the
                    // upgrade again. Nothing is posted if binding is null.
                    binding?.progressButton?.postDelayed({
                        delayedRequestUpgradeCheck()
                    }, 200L)
                }
            }
        })
    }

    /**
     * Function: reset state to NEED_UPGRADE after a failure
     * Mother function: startObserve() upgrade state FAIL's postDelayed
     */
    private fun delayedRequestUpgradeCheck() {
        viewModel.updateUpgradeState(UpgradeStatus2.NEED_UPGRADE, 0)
    }

    /**
     * Function: update list data
     * Mother function: startObserve() plugList observation
     * Sub functions: none
     */
    private fun onListUpdated(data: ArrayList<AIPlugBean>) {
        // dataList is the same list instance the adapter holds, so it is refilled in place rather
        // than replaced.
        dataList.clear()
        dataList.addAll(data)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Each argument left null keeps that property of the button unchanged.
     */
    fun updateButtonState(
        onActiveColor: Int? = null,
        onBackgroundResource: Int? = null,
        onText: Int? = null
    ) {
        onActiveColor?.let { binding?.progressButton?.setActiveColor(it) }

        // Set background
        onBackgroundResource?.let { binding?.progressButton?.setBackgroundResource(it) }

        // Set text
        onText?.let { binding?.progressButton?.setText(it) }
    }

    /**
     * An inner class, so it can reach activity and getString from the fragment.
     */
    inner class PlugUpgradeAdapter(
        dataList: MutableList<AIPlugBean>,
        layoutId: Int,
        option: Int,
        listener: BindingListAdapter.BindingItemListener?
    ) : BindingListAdapter<AIPlugBean>(dataList, layoutId, option, listener) {

        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val tvExpand = holder.itemView.findViewById<TextView>(IdRes.plug_note_expand_tv)
            val tvContent = holder.itemView.findViewById<TextView>(IdRes.plug_note_content_tv)

            tvContent.maxLines = Int.MAX_VALUE
            tvExpand.text = getString(StringRes.plug_note_expand)
            // Set max lines after TextView layout completes
            tvContent.post {
                updateLineLimit(tvContent, tvExpand)
            }

            // Click toggle
            tvExpand.setOnClickListener { v ->
                toggleExpand(tvContent, v)
            }
        }

        /**
         * Function: update TextView line limit and expand button
         * Mother function: onBindViewHolder() TextView.post callback
         * Sub functions: none
         * 1. Read current lineCount
         * 2. If it exceeds 5 lines: set maxLines=5, show expand button
         * 3. If not exceeded: hide expand button
         */
        private fun updateLineLimit(tvContent: TextView, tvExpand: TextView) {
            // The 5-line limit must match the collapse branch of toggleExpand.
            if (tvContent.lineCount > 5) {
                tvContent.maxLines = 5
                tvExpand.visibility = View.VISIBLE
                activity?.let {
                    tvExpand.setTextColor(ContextCompat.getColor(it, ColorRes.expand_text))
                }
            } else {
                tvExpand.visibility = View.GONE
            }
        }

        /**
         * Function: toggle TextView expand/collapse state
         * Mother function: onBindViewHolder() tvExpand click listener
         * Sub functions: none
         * 1. Check current button text
         * 2. If collapsed: set collapse text, show all lines
         * 3. If expanded: set expand text, limit to 5 lines
         */
        private fun toggleExpand(tvContent: TextView, expandView: View) {
            // A click from a view that is not a TextView changes nothing.
            val tvExpand = expandView as? TextView
                ?: return
            val currentText = tvExpand.text

            // The button text is the only expand state. Any text other than the expand string is
            // treated as expanded, and the click collapses.
            if (currentText == getString(StringRes.plug_note_expand)) {
                // Currently collapsed, click expand
                tvExpand.text = getString(StringRes.plug_note_collapse)
                // Int.MAX_VALUE lifts the line limit so the full note shows.
                tvContent.maxLines = Int.MAX_VALUE
            } else {
                // Currently expanded, click collapse
                tvExpand.text = getString(StringRes.plug_note_expand)
                tvContent.maxLines = 5
            }
        }
    }
}
