/*
 * Shows a device's video call history in a RecyclerView, with a not-answered filter and a clear
 * action. start puts the device uuid and list type into the intent, and initData2 reads them back
 * into the view model before asking it to clear and reload. After that, three LiveData streams
 * from the view model drive the screen: the load state shows or dismisses the loading indicator,
 * the refresh state redraws the list, and the delete state removes one row. Each redraw checks
 * whether the history is empty. Empty history hides the filter, greys and disables the clear text,
 * and collapses the footer to zero height.
 */
package com.jaltatia.tpplayimplement.ui.videocall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ActivityVideoCallHistoryBinding
import app.callhistory.CallHistoryViewModel
import app.callhistory.VideoCallHistoryAdapter
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat

@Route(path = "/Play/VideoCallHistoryActivity")
internal class VideoCallHistoryActivity :
    BaseVMActivity<CallHistoryViewModel, ActivityVideoCallHistoryBinding>() {

    private var adapter: VideoCallHistoryAdapter? = null
    /**
     * Holds the result of AppRecoveryUtils.tryRecoverActivity from onCreate, and is handed back to
     * the same helper in onDestroy.
     */
    private var lifecycleHandled = false

    companion object {
        /**
         * These extra keys must match the ones read in initData2.
         */
        fun start(activity: Activity, uuid: String, listType: Int) {
            activity.run {
                val intent = Intent(this, VideoCallHistoryActivity::class.java)
                intent.putExtra("extra_device_uuid", uuid)
                intent.putExtra("extra_list_type", listType)
                startActivity(intent)
            }
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing uuid becomes an empty string and a missing list type becomes -1; both go to
        // the view model unchecked.
        val devId = intent.getStringExtra("extra_device_uuid") ?: ""
        val listType = intent.getIntExtra("extra_list_type", -1)
        viewModel.apply {
            loadDeviceInfo(devId, listType)
            clearAndReload()
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.run {
            titleView.run {
                updateLeftImage { onBackClick(it) }
                updateDividerVisibility(View.GONE)
                updateCenterText(getString(StringRes.video_call_history_title))

                // Passing the activity as listener routes taps on the right text to onClick. It
                // starts in the enabled colour, and updateEditState recolours it later.
                updateRightText(getString(StringRes.common_clear), ContextCompat.getColor(this@VideoCallHistoryActivity, ColorRes.text_enabled), this@VideoCallHistoryActivity)
            }
            TPViewUtils.setText(deviceNameTv, viewModel.deviceAlias)
            // Taps on the checkbox are handled in onClick under na_checkbox.
            TPViewUtils.setOnClickListenerTo(this@VideoCallHistoryActivity, naCheckbox)
            setupAdapter()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.run {
            // Each observer is tied to this activity's lifecycle, so updates stop once the
            // activity is destroyed.
            getPageLoadStateData().observe(this@VideoCallHistoryActivity) { onLoadStateChanged(it) }
            getRefreshStateData().observe(this@VideoCallHistoryActivity) { onDataStateChanged(it) }
            getDeleteStateData().observe(this@VideoCallHistoryActivity) { onEditModeChanged(it) }
        }
    }

    /**
     * The click is tracked before the base class and the id switch handle it.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.id) {
            ViewIds.title_bar_right_tv -> {
                showClearDialog()
            }
            ViewIds.na_checkbox -> {
                // The checkbox state is flipped here, then the filter is toggled in the view model
                // and the list is redrawn from the filtered data.
                binding.naCheckbox.run {
                    val checked = isChecked
                    isChecked = !checked
                    viewModel.toggleNotAnsweredFilter()
                    refreshList()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, super.onCreate is skipped, so none of the base class's
        // creation steps run for this instance.
        lifecycleHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (lifecycleHandled) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When the helper returns true for the flag saved in onCreate, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, lifecycleHandled)) {
            return
        }
        super.onDestroy()
    }

    private fun setupAdapter() {
        // The adapter shares the view model, so it reads the same filtered history that the footer
        // counts.
        adapter = VideoCallHistoryAdapter(this@VideoCallHistoryActivity, viewModel).apply {
            setFooterViewProducer(object : ViewProducer {
                override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
                    return ViewProducer.DefaultFootViewHolder(
                        LayoutInflater.from(
                            parent.context
                        ).inflate(LayoutIds.layout_video_call_history_footer, parent, false)
                    )
                }

                override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
                    // This runs on every bind, so each notifyDataSetChanged updates the count and
                    // height. For example, three displayed records put 3 into the count string.
                    TPViewUtils.setText(holder.itemView.findViewById<TextView>(ViewIds.footer_count_tv),
                        this@VideoCallHistoryActivity.getString(StringRes.video_call_history_count, viewModel.getDisplayedHistory().size))
                    // The footer is collapsed while there is no history
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        if (viewModel.isHistoryEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            })
            setEmptyViewProducer(EmptyViewProducer())
        }
        binding.rvVideoCallHistory.run {
            // The qualified reference reads the activity's adapter field, not the RecyclerView
            // property being assigned.
            adapter = this@VideoCallHistoryActivity.adapter
            layoutManager = LinearLayoutManager(this@VideoCallHistoryActivity)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun createBinding(): ActivityVideoCallHistoryBinding {
        return ActivityVideoCallHistoryBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): CallHistoryViewModel {
        return ViewModelProvider(this).get(CallHistoryViewModel::class.java)
    }

    private fun onClearConfirm(which: Int, dialog: TipsDialog) {
        // Only button 2 (Clear) calls refreshHistory. Button 1 (Cancel) or any other id just
        // dismisses the dialog.
        if (which == 2) {
            viewModel.refreshHistory()
        }
        dialog.dismiss()
    }

    // 0 starts loading, 1 and 2 finish it
    private fun onLoadStateChanged(state: Int?) {
        // Null and values other than 0, 1 and 2 are ignored.
        when (state) {
            0 -> showLoadingText("")
            1,
            2 -> {
                dismissLoading()
                refreshList()
            }
        }
    }

    private fun onDataStateChanged(state: Int?) {
        // Only state 1 redraws the list; null and other values do nothing.
        when (state) {
            1 -> refreshList()
        }
    }

    private fun onEditModeChanged(state: Int?) {
        // The value must be non-null, because !! throws on null. Once the last record is gone,
        // updateEditState hides the filter and disables the clear text without a full redraw.
        adapter?.notifyRecordRemoved(state!!)
        if (viewModel.isHistoryEmpty()) {
            updateEditState()
        }
    }

    private fun showClearDialog() {
        // The button ids 1 and 2 set here are the values that onClearConfirm compares against.
        TipsDialog.newInstance(getString(StringRes.video_call_history_clear_tips), "", true, true)
            .addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.common_clear), ColorRes.text_highlight)
            .setOnClickListener { which, dialog -> onClearConfirm(which, dialog) }
            .show(supportFragmentManager)
    }

    private fun refreshList() {
        // A full rebind also reruns the footer bind, so the footer count and height follow the
        // data.
        adapter?.notifyDataSetChanged()
        updateEditState()
    }

    private fun updateEditState() {
        // Empty history hides the filter layout, disables the clear text and gives it the disabled
        // colour. Non-empty history reverses all three.
        val groupState = viewModel.isHistoryEmpty()
        val rightVisibility = if (groupState) View.GONE else View.VISIBLE
        val enableEdit = groupState.not()
        binding.run {
            TPViewUtils.setVisibility(rightVisibility, filterLayout)
            TPViewUtils.setEnabled(enableEdit, titleView.rightText)
            titleView.updateRightText(
                getString(StringRes.common_clear),
                ContextCompat.getColor(this@VideoCallHistoryActivity, if (groupState) ColorRes.text_disabled else ColorRes.text_enabled)
            )
        }
    }
}
