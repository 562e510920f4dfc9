/*
 * Lets the user pick one ringtone from a list and send it to the view model. With type 0 the list
 * holds local audio and video; with any other type it holds cloud voices. The launch extras feed
 * initData2, which starts loading and builds the adapter. The observers then push the loaded list
 * into the adapter, and the adapter keeps a single selection in selectedMusic and enables the
 * confirm button while one is set. Confirm runs a network check, may ask before using mobile data,
 * then copies and uploads a local file or asks the view model to download a cloud entry. The
 * loading flag turning true ends the screen with result 1.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.MusicInfoBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

import app.ringtone.AddCustomRingtoneViewModel
import app.binding5.ActivityAddCustomRingtoneBinding
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes

import java.io.File

class BatteryDoorbellAddCustomRingtoneActivity :
    BaseVMActivity<AddCustomRingtoneViewModel, ActivityAddCustomRingtoneBinding>() {

    companion object {
        /**
         * The extra keys here must match the ones initData2 reads. The caller gets request code
         * 1705 back, with result 1 when onUploadFinished finishes the screen.
         */
        fun start(fragment: Fragment, nameList: ArrayList<String>, addType: Int) {
            val intent = Intent(fragment.context, BatteryDoorbellAddCustomRingtoneActivity::class.java)
            intent.putStringArrayListExtra("indoor_custom_ringtone_list", nameList)
            intent.putExtra("add_custom_ringtone_type", addType)
            fragment.startActivityForResult(intent, 1705)
        }
    }

    /**
     * initView5 hands whatever this holds to the RecyclerView, so initData2 must have built it
     * before then or the list stays empty.
     */
    private var adapter: RingtoneAdapter? = null
    /**
     * Shared by the adapter rows and the upload step; null means nothing is selected and the
     * confirm button is disabled.
     */
    private var selectedMusic: MusicInfoBean? = null
    /**
     * 0 means local files; any other value loads cloud voices, but only 1 picks the cloud title in
     * initTitleBar.
     */
    private var addType = 0

    /**
     * Set in onCreate and handed back in onDestroy so the recovery utility can decide whether
     * super.onDestroy runs.
     */
    private var intercepted = false

    override fun createBinding(): ActivityAddCustomRingtoneBinding {
        return ActivityAddCustomRingtoneBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): AddCustomRingtoneViewModel {
        return ViewModelProvider(this)[AddCustomRingtoneViewModel::class.java]
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty list, so the view model never receives null.
        viewModel.setExistingNames(intent.getStringArrayListExtra("indoor_custom_ringtone_list") ?: ArrayList())
        addType = intent.getIntExtra("add_custom_ringtone_type", 0)
        if (addType == 0) {
            viewModel.loadAudioFiles(this)
            viewModel.loadVideos(this)
        } else {
            viewModel.loadCloudVoices()
        }

        adapter = RingtoneAdapter(this, LayoutRes.ringtone_list_item)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()

        binding.confirmTv.apply {
            // Stays disabled until a row is tapped in RingtoneAdapter.
            isEnabled = false
            setOnClickListener(this@BatteryDoorbellAddCustomRingtoneActivity)
        }

        binding.ringtoneRv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BatteryDoorbellAddCustomRingtoneActivity.adapter
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getMusicList().observe(this, Observer { list -> onRingtonesLoaded(list) })
        // A null value counts as false, so only an explicit true ends the screen.
        viewModel.getLoadingState().observe(this, Observer { state -> onUploadFinished(state == true) })
        // An explicit true opens the upload tips dialog; false or null does nothing.
        viewModel.getUploadingState().observe(this, Observer { state -> onShowTipsRequested(state == true) })

    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        if (v.id == IdRes.confirm_tv) {
            checkNetworkAndUpload()
        }
    }

    private fun checkNetworkAndUpload() {
        // There are three outcomes: no connection shows a toast; a connection without Wi-Fi asks
        // first, with button 1 to cancel and 2 to continue; Wi-Fi uploads at once.
        if (TPNetworkUtils.hasNetworkConnection(this)) {
            if (!TPNetworkUtils.hasWiFiConnection(this)) {
                TipsDialog.newInstance(
                    getString(StringRes.mobile_data_tips_title),
                    getString(StringRes.mobile_data_tips_content),
                    false, false
                ).addButton(1, getString(StringRes.cancel), ColorRes.cancel_btn_text)
                    .addButton(2, getString(StringRes.mobile_data_continue), ColorRes.confirm_btn_text)
                    .setOnClickListener { which, dialog -> onNetworkTipsClick(which, dialog) }
                    .show(supportFragmentManager, TAG)
            } else  {
                uploadSelectedRingtone()
            }

        } else {
            showToast2(getString(StringRes.network_unavailable))
        }
    }

    private fun onRingtonesLoaded(list: List<MusicInfoBean>) {
        // An empty list is ignored, so the adapter keeps its previous rows.
        if (list.isNotEmpty()) {
            adapter?.setData(list)
        }
    }

    private fun onUploadFinished(flag: Boolean) {
        if (flag) {
            // Result code 1 goes back to the caller that used request code 1705 in start.
            setResult(1)
            finish()
        }
    }

    private fun onShowTipsRequested(flag: Boolean) {
        if (flag) {
            // The empty second argument leaves the dialog without body text; button 2 confirms and
            // runs the upload again.
            TipsDialog.newInstance(
                getString(StringRes.upload_tips_title),
                "", true, false
            )
                .addButton(1, getString(StringRes.cancel))
                .addButton(2, getString(StringRes.upload_tips_confirm))
                .setOnClickListener { which, dialog -> onTipsDialogClick(which, dialog) }
                .show(supportFragmentManager, TAG)
        }
    }

    private fun onNetworkTipsClick(which: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Only button id 2, continue on mobile data, proceeds; any other id just closes the
        // dialog.
        if (which == 2) uploadSelectedRingtone()
    }


    private fun onTipsDialogClick(which: Int, dialog: TipsDialog) {
        dialog.dismiss()
        if (which == 2) {
            uploadSelectedRingtone()
        }
    }

    private fun uploadSelectedRingtone() {
        // Nothing happens when no row is selected. Type 0 entries are local and are copied then
        // uploaded; every other type goes to downloadRingtone with the whole bean.
        selectedMusic?.let { mi ->
            if (mi.type == 0) {
                // Local files are copied into the cache directory before uploading.
                val musicIndex = File(mi.url)
                val localDir = IPCAppBaseConstants.localVoicePath
                // Creates the destination folder on first use so the copy has a place to land.
                if (!TPFileUtils.fileIsExists(localDir)) TPFileUtils.createDir(localDir)
                val outputFile = File(localDir + File.separator + mi.name)
                TPFileUtils.copyFile(musicIndex, outputFile)
                // Passes the copied file's path, not the original url, together with the entry's
                // own type and duration.
                viewModel.uploadRingtone(mi.name, outputFile.absolutePath, mi.type, mi.duration)
            } else {
                viewModel.downloadRingtone(mi)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery utility takes over, super.onCreate is skipped, so none of the base
        // setup or data loading runs.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true return skips super.onDestroy, matching the skipped super.onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Declared inner so each row can read and change the activity's selectedMusic and binding.
     */
    inner class RingtoneAdapter(ctx: Context, layoutId: Int) :
        BaseRecyclerAdapter<MusicInfoBean>(ctx, layoutId) {

        override fun convert(holder: BaseRecyclerViewHolder, pos: Int) {
            val info: MusicInfoBean = items[pos]
            val flagIv = holder.getView(IdRes.ringtone_item_select_iv) as ImageView
            val nameTv = holder.getView(IdRes.ringtone_item_name_tv) as TextView
            val durTv = holder.getView(IdRes.ringtone_item_time_tv) as TextView

            nameTv.text = info.name
            durTv.text = info.duration
            // The check uses ==, so it relies on MusicInfoBean equality rather than identity.
            flagIv.setImageResource(if (selectedMusic == info) ResourceIds.item_selected else ResourceIds.item_unselected)

            // Tapping the selected row clears the selection; tapping another row moves it there.
            // notifyDataSetChanged then redraws every row, so the old row's icon turns back to
            // unselected.
            holder.itemView.setOnClickListener {
                if (selectedMusic == info) {
                    selectedMusic = null
                    binding.confirmTv.isEnabled = false
                } else {
                    selectedMusic = info
                    binding.confirmTv.isEnabled = true
                }
                notifyDataSetChanged()
            }
        }
    }


    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    private fun initTitleBar() {
        binding.titleBar.apply {
            // Swaps the left icon for a cancel label that acts like the back button.
            updateLeftImage(0, null)
            updateLeftText(getString(StringRes.cancel)) { this@BatteryDoorbellAddCustomRingtoneActivity.onBackClicked(it) }
            // Reads addType, so the title is correct only if initData2 has already run.
            updateCenterText(if (addType == 1) getString(StringRes.add_cloud_ringtone_title) else getString(StringRes.add_local_ringtone_title))
        }
    }
}
