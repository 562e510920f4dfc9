/*
 * Lets the user pick time-lapse missions in a grid and then delete them or pass them to batch
 * download. The selection lives in the view model's selected positions. Every change to it (item
 * taps through the adapter listener, the select-all toggle, completed deletes) ends in
 * updateSelectionUi, which enables the buttons and rewrites the title texts. Deletion goes through
 * a confirm dialog and a delete-state LiveData; its success value sets result 1 and closes the
 * screen. Cover images are requested per row and applied only if the row still shows the same
 * position.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import databinding.TimeLapseMissionOperationBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.integer as IntegerRes
import com.melsaro.ipc.R.string as StringRes
import timelapse.DownloadBean
import timelapse.TimeLapseMissionAdapter
import timelapse.TimeLapseMissionViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils

/**
 * Time-lapse task list
 */
class TimeLapseMissionOperationActivity : DeviceWakeUpActivity<TimeLapseMissionViewModel, TimeLapseMissionOperationBinding>() {
    /**
     * Nullable because it is only built in setupRecyclerView, which initView5 calls. The selection
     * and delete handlers call it with ?. in case it is not built yet.
     */
    private var adapter: TimeLapseMissionAdapter? = null
    private var createIntercepted = false

    companion object Launcher {
        fun start(activity: Activity, deviceID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, TimeLapseMissionOperationActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            // Started for result with request 3203. This screen sets result 1 after a successful
            // delete.
            activity.startActivityForResult(intent, 3203)
        }
    }

    override fun createBinding(): TimeLapseMissionOperationBinding {
        return TimeLapseMissionOperationBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): TimeLapseMissionViewModel {
        return ViewModelProvider(this)[TimeLapseMissionViewModel::class.java]
    }

    override fun initData2(bundle: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.streamType = intent.getIntExtra("extra_list_type", -1)

        viewModel.updateOperateNumMax()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // The left image gets 0 and no handler, leaving that slot to the select-all text from
        // updateSelectionUi. The right text cancels.
        binding.titleBar.updateLeftImage(0,null).updateRightText(getString(StringRes.common_cancel)) { finish() }

        updateSelectionUi()

        TPViewUtils.setOnClickListenerTo(this, binding.btnDownload, binding.btnDelete)

        setupRecyclerView()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.getDeleteState().observe(this) {
            it ?: return@observe

            // 0 shows the loading text, 1 means the delete finished, and 2 only hides the loading.
            // A null value is ignored.
            when (it) {
                0 -> showLoadingText("")
                1 -> {
                    dismissLoading()
                    adapter?.notifyDataSetChanged() //刷新列表
                    updateSelectionUi()

                    // Result 1 is what the caller receives for request 3203 after a delete.
                    setResult(1)
                    finish()
                }
                2 -> dismissLoading()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A screen started with request 3206 that returns 1 closes this one too.
        if (requestCode == 3206 && resultCode == 1) {
            finish()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            // Selects all while any mission is unselected, and otherwise clears. With 5 missions
            // and 3 selected, 3 < 5, so all five get selected. With 5 of 5 selected, the selection
            // is cleared.
            IdRes.title_bar_left_tv -> selectAll(viewModel.getSelectedPositions().size < viewModel.missions.size)    //全选按钮
            IdRes.download_btn -> startBatchDownload()    //下载按钮
            IdRes.delete_btn -> showDeleteDialog()    //删除按钮
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    private fun setupRecyclerView() {
        adapter = TimeLapseMissionAdapter(
            true,
            viewModel,
            object : TimeLapseMissionAdapter.MissionItemListener {
                override fun onSelectionChanged(position: Int) { updateSelectionUi() }
                override fun requestThumbnail(holder: RecyclerView.ViewHolder, position: Int) {
                    downloadCover(holder, position)
                }
            }
        )
        binding.rvTaskList.apply {
            adapter = this@TimeLapseMissionOperationActivity.adapter
            layoutManager = GridLayoutManager(
                this@TimeLapseMissionOperationActivity,
                resources.getInteger(IntegerRes.mission_grid_span_count)
            )
            val padding = resources.getDimensionPixelOffset(DimenRes.mission_item_spacing)
            addItemDecoration(SpacingItemDecoration(padding))
        }
    }

    /**
     * 删除/下载按钮启用状态切换
     * 显示TopBar文字
     */
    private fun updateSelectionUi() {
        // The left label uses the same comparison as onClick, so it always names the action the
        // next tap will take.
        val selectedCount = viewModel.getSelectedPositions().size

        //启用或禁用删除、下载按钮
        val isDelPg = selectedCount > 0
        TPViewUtils.setEnabled(isDelPg, binding.btnDelete, binding.btnDownload)

        //显示TopBar文字
        binding.titleBar.updateCenterText(if (selectedCount > 0) getString(StringRes.selected_count_title, selectedCount) else getString(StringRes.select_mission_title))
            .updateLeftText(getString(if (selectedCount < viewModel.missions.size) StringRes.select_all else StringRes.deselect_all), this)
    }

    /**
     * 全选/反选
     */
    private fun selectAll(select: Boolean) {
        if (select) {
            // Adds every index from 0 to missions.size - 1 into the selected positions.
            for (i in 0 until viewModel.missions.size) {
                viewModel.getSelectedPositions().add(i)
            }
        } else {
            viewModel.getSelectedPositions().clear()
        }
        // The title, the buttons and the list are refreshed together so that checkmarks, button
        // state and title agree.
        updateSelectionUi()
        adapter?.notifyDataSetChanged()
    }

    /**
     * 删除按钮
     */
    private fun showDeleteDialog() {
        if (viewModel.getSelectedPositions().isEmpty()) return

        TipsDialog.newInstance(
            getString(StringRes.delete_mission_dialog_title), "", false, false
        )
            .addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.common_delete), ColorRes.delete_text_color)
            .setOnClickListener { tag, dialog ->
                if (tag == 2) {
                    viewModel.deleteSelectedMissions()
                }
                dialog.dismiss()
            }
            .show(supportFragmentManager, className)
    }

    private fun startBatchDownload() {
        if (viewModel.getSelectedPositions().isEmpty()) {
            return
        }

        // The selected positions are copied into an ArrayList for the launcher.
        TimeLapseBatchDownloadActivity.start(
            this,
            viewModel.deviceId,
            viewModel.channelId,
            viewModel.streamType,
            ArrayList(viewModel.getSelectedPositions())
        )
    }

    /**
     * 缩略图下载
     */
    private fun downloadCover(holder: RecyclerView.ViewHolder, position: Int) {
        // Ignores positions outside the mission list before indexing into it.
        if (position < 0 || position >= viewModel.missions.size) return

        val callback = object : DownloadCallbackWithID {
            override fun onCallback(
                fid: Int,
                error: Int,
                progress: Long,
                currentPath: String,
                token: Long
            ) {
                // The requested position is kept in the bean so the result can be matched against
                // the holder later.
                val downloadData = DownloadBean(position, fid, currentPath)
                dispatchItemAction(holder, downloadData)
            }
        }
        val mission = viewModel.missions[position]

        //download cover
        viewModel.downloadPicture(mission.coverId, mission.videoStartTime, callback)
    }

    private fun dispatchItemAction(holder: RecyclerView.ViewHolder, downloadData: DownloadBean) {
        // The holder may have been rebound while the download ran. For example, a cover asked for
        // position 4 that arrives when the holder now shows 10 is dropped.
        if (downloadData.position != holder.adapterPosition) return // 确保不是复用的view

        when (downloadData.status) {
            // Status 5 loads the downloaded file from the bean's path, and 6 asks the adapter to
            // retry the thumbnail. Other statuses do nothing.
            5 -> {
                adapter?.loadPhoto(holder, downloadData.path)
            }
            6 -> {
                adapter?.requestThumbnailWithRetry(holder)
            }
        }
    }

}
