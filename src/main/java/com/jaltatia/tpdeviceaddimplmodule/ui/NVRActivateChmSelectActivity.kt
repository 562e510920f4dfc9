/*
 * Shows a checklist of an NVR's channels, keeps a select-all state in step with the rows, and
 * forwards the chosen channels to the password step. initData2 reads the launch extras into the
 * shared NvrActivateViewModel and loads the channels, and observeViewModel mirrors the channel
 * list into the adapter and the page state into the title checkbox and next button. Row taps and
 * the select-all row both write the page state back to the view model, which drives the button
 * through its observer. onCreate and onDestroy let AppRecoveryUtils cut the normal lifecycle
 * short.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.NvrActivateChmSelectBinding
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRActivateChmBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import device.add.NvrActivateViewModel

// Page state values: 0 = nothing selected, 1 = all selected, 2 = partly selected
class NVRActivateChmSelectActivity : BaseVMActivity<NvrActivateViewModel, NvrActivateChmSelectBinding>(false) {

    /**
     * Created in initData2 and attached to the RecyclerView in initView5; null until initData2
     * runs, which the safe calls below allow for.
     */
    private var adapter: ChannelAdapter? = null
    /**
     * Remembers the result of tryRecoverActivity so onDestroy can hand it back to
     * AppRecoveryUtils.
     */
    private var redirected = false

    override fun initData2(savedInstanceState: Bundle?) {
        // The extras are read under the same keys start() writes: "extra_list_type" lands in
        // channelNo and "extra_channel_id" in state, with -1, 0 and -1 when absent.
        viewModel.deviceId = intent.getLongExtra("extra_device_id" ,-1 )
        viewModel.channelNo = intent.getIntExtra("extra_list_type", 0)
        viewModel.state = intent.getIntExtra("extra_channel_id", -1)
        viewModel.loadChannels()
        // Seeds the adapter with whatever channelList holds right after loadChannels; later
        // changes arrive through the observer in observeViewModel.
        ChannelAdapter(this, LayoutRes.item_nvr_activate_chm_select_layout).also { adapter = it }.setData(viewModel.channelList.value)

    }

    override fun initView5(savedInstanceState: Bundle?) {
        with(binding) {
            titleBar.updateDividerVisibility(View.GONE)
            titleBar.updateLeftImage { onTitleLeftClick(it) }
            channelRecyclerView.layoutManager = LinearLayoutManager(this@NVRActivateChmSelectActivity)
            channelRecyclerView.adapter = adapter
            selectAllLayout.setOnClickListener(this@NVRActivateChmSelectActivity)
            nextStepTv.setOnClickListener(this@NVRActivateChmSelectActivity)
        }

    }
    override fun observeViewModel() {
        super.observeViewModel()
        // Both observers are tied to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel.channelList.observe(this) { updateAdapterData(it) }
        viewModel.pageState.observe(this) { onSelectionStateChanged(it) }
    }

    private fun updateAdapterData(list:ArrayList<NVRActivateChmBean>?){
        adapter?.setData(list)
    }
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when(v){
            binding.selectAllLayout->{
                // Rebuilds the list from the current one, using an empty list when none is loaded
                // yet, before the state flips below.
                viewModel.setChannelList(viewModel.buildChannelList(viewModel.channelList.value ?: ArrayList()))
                // Toggle: from 1 it goes to 0, and from 0, 2 or null it goes to 1; for example, a
                // partly selected page (2) becomes fully selected.
                viewModel.setPageState(if (viewModel.pageState.value == 1) 0 else 1)
            }
            binding.nextStepTv->{
                // viewModel.state is passed on as the channel id argument, matching the key it was
                // read from.
                NVRActivateChmSetPwdActivity.start(this, viewModel.deviceId, viewModel.channelNo, viewModel.state, viewModel.getSelectedChannels())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports a redirect, super.onCreate is skipped entirely, so no binding or
        // view model setup happens.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If AppRecoveryUtils returns true, the base onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }


    private fun onSelectionStateChanged(pageState:Int?){
        binding.selectAllCheckBox.isChecked = pageState == 1
        // Enabled for 1, 2 and also null, since only 0 disables it.
        binding.nextStepTv.isEnabled = pageState != 0
        when(pageState){
            0 ->{
                binding.nextStepTv.text = getString(StringRes.nvr_activate_chm_next)
            }
            1, 2 ->{
                // Example: 2 of 5 selected gives the count string with 2 and 5; if adapter is null
                // the text is set to null.
                binding.nextStepTv.text = adapter?.let { getString(StringRes.nvr_activate_chm_next_with_count, it.getSelectedCount(), viewModel.channelList.value?.size) }
            }
        }
    }


    private fun onTitleLeftClick(view: View?) {
        finish()
    }
    inner class ChannelAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<NVRActivateChmBean>(context, layoutId) {
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val bean = items[position]
            // Alias and IP come from the view model by channel id, and both fall back to an empty
            // string when no bean is found.
            val chm = viewModel.getChannelBean(bean.channelId)
            with(holder){
                val cb = getView<CheckBox>(IdRes.nvr_chm_selected_cb)
                val tvName = getView<TextView>(IdRes.nvr_chm_title_tv)
                val tvIP = getView<TextView>(IdRes.nvr_chm_sub_title_tv)
                cb.isChecked = bean.isSelected
                tvName.text = chm?.alias ?: ""
                tvIP.text = chm?.ip ?: ""
                // The listener is set again on each bind, so it always refers to the bean now at
                // this position.
                itemView.setOnClickListener(){ onItemClick(bean, this@ChannelAdapter, this@NVRActivateChmSelectActivity, it) }
            }
        }

        fun onItemClick(
            bean: NVRActivateChmBean,
            adapter: ChannelAdapter,
            activity: NVRActivateChmSelectActivity,
            view: View) {
            // Flips the tapped row, then derives the new page state from the counts over
            // viewModel.channelList after the flip.
            if (!bean.isSelected) {
                bean.isSelected = true
                // Example: with 3 channels and 2 selected, selecting the third gives 3 of 3, so
                // state 1; selecting the second of 3 gives state 2.
                if (adapter.getSelectAllState() == 1)
                    activity.viewModel.setPageState(1)
                else
                    activity.viewModel.setPageState(2)
            } else {
                bean.isSelected = false
                if (adapter.getSelectAllState() == 0)
                    activity.viewModel.setPageState(0)
                else
                    activity.viewModel.setPageState(2)
            }
            // Redraws every row so the checkbox reflects the flipped bean.
            adapter.notifyDataSetChanged()
        }

        fun getSelectedCount():Int{
            // Returns 0 while no list is loaded.
            return viewModel.channelList.value?.count { it.isSelected } ?: 0
        }
        fun getSelectAllState():Int{
            // The zero test comes first, so an empty list gives 0 rather than 1 even though 0
            // equals its size.
            return if (getSelectedCount() == 0) 0
                else if (getSelectedCount() == (viewModel.channelList.value?.size ?: 0)) 1
                else 2
        }
    }

    override fun createBinding(): NvrActivateChmSelectBinding {
        return NvrActivateChmSelectBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NvrActivateViewModel {
        return ViewModelProvider(this)[NvrActivateViewModel::class.java]
    }

    companion object ActivityLauncher {
        /**
         * state is written under "extra_channel_id", which initData2 reads back into
         * viewModel.state.
         */
        fun start(activity: Activity, deviceId: Long, listType: Int, state: Int) {
            val intent = Intent(activity, NVRActivateChmSelectActivity::class.java)
                .also {
                    it.putExtra("extra_device_id", deviceId)
                    it.putExtra("extra_list_type", listType)
                    it.putExtra("extra_channel_id", state)
                }
            activity.startActivity(intent)
        }
    }
}
