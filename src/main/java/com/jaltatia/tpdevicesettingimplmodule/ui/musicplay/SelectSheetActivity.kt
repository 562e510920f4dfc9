/*
 * Lets the user pick a music sheet on a device to add a set of music ids to, or create a new
 * sheet. Callers launch it through start, which packs the device, slot, channel and id list into
 * the intent. initData2 copies these into MusicPlayDataViewModel and starts a load while a spinner
 * shows. The view model answers through three LiveData streams: the sheet list redraws the list or
 * the empty state and caps the create button, errors swap the list for retry and back buttons, and
 * a playing event opens the player screen. A new sheet is requested only if its name is not
 * already in the loaded list.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.musicplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding5.SelectSheetBinding
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import music.list.MusicSheetAdapter
import musicplay.viewmodel.MusicPlayDataViewModel

class SelectSheetActivity : BaseVMActivity<MusicPlayDataViewModel, SelectSheetBinding>(false) {

    companion object {
        /**
         * Starts for a result with request code 2806; slotId travels under the list-type key, and
         * the ids go in as an integer array list extra.
         */
        fun start(activity: Activity, deviceId: Long, slotId: Int, channelId: Int, mMusicIds: ArrayList<Int>) {
            val intent = Intent(activity, SelectSheetActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", slotId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_music_id_array", mMusicIds)
            activity.startActivityForResult(intent, 2806)
        }
    }

    private var deviceId: Long = 0L
    private var slotId: Int = -1
    private var channelId: Int = -1
    private var musicId: Int = -1
    private var sheetList = ArrayList<MusicSheetBean>()
    private var musicIdList = ArrayList<Int>()
    private var sheetAdapter: MusicSheetAdapter? = null


    /**
     * Defaults of 0 and -1 fill in for absent extras. The view model needs deviceId, slotId and
     * channelId set before loadMusicSheets, since the load starts right here.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        deviceId = intent.getLongExtra("extra_device_id", 0L)
        slotId = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        musicId = intent.getIntExtra("extra_music_id", -1)
        // A missing extra falls back to an empty list, so addMusicToSheet never receives null.
        musicIdList = intent.getIntegerArrayListExtra("extra_music_id_array") ?: ArrayList()
        viewModel.deviceId = deviceId
        viewModel.slotId = slotId
        viewModel.channelId = channelId
        viewModel.loadMusicSheets()
        showLoading()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.select_sheet_title))
            .updateLeftImage{ onBackPressed() }
            .updateDividerVisibility(View.GONE)
        // The adapter starts over the current sheetList, is refreshed later through setData, and
        // hides its per-item action.
        sheetAdapter = MusicSheetAdapter(sheetList, sheetItemListener).apply {
            setActionVisible(false)
        }
        binding.rvMusicList.adapter = sheetAdapter
        binding.rvMusicList.layoutManager = LinearLayoutManager(this)
        binding.btnAddSheet.setOnClickListener(this)
        binding.btnRetry.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // 歌单列表更新
        viewModel.sheetListLiveData.observe(this) { sheets ->
            val it = sheets ?: ArrayList()
            hideLoading()
            if (it.size > 0) {
                binding.llListHead.visibility = View.VISIBLE
                binding.rvMusicList.visibility = View.VISIBLE
                binding.llEmpty.visibility = View.GONE
                sheetAdapter?.setData(it)
            } else {
                binding.llListHead.visibility = View.GONE
                binding.rvMusicList.visibility = View.GONE
                binding.llEmpty.visibility = View.VISIBLE
            }
            // checkSheetNameExists and the count label read sheetList, not the adapter, so this
            // reference must track each emission.
            sheetList = it
            // 设置歌单数量
            binding.tvListCount.text = getString(StringRes.sheet_count, sheetList.size)
            // 创建按钮 允许最大数量现实
            if (sheetList.size >= viewModel.pageSize) {
                binding.btnAddSheet.isEnabled = false
                binding.btnAddSheet.alpha = 0.5f
            } else {
                binding.btnAddSheet.isEnabled = true
                binding.btnAddSheet.alpha = 1f
            }
        }
        // 错误处理
        viewModel.errorLiveData.observe(this) {
            hideLoading()
            if (it.first) {
                binding.llListHead.visibility = View.VISIBLE
                binding.rvMusicList.visibility = View.VISIBLE
                binding.btnRetry.visibility = View.GONE
                binding.btnBack.visibility = View.GONE
            } else {
                binding.llListHead.visibility = View.GONE
                binding.rvMusicList.visibility = View.GONE
                binding.btnRetry.visibility = View.VISIBLE
                binding.btnBack.visibility = View.VISIBLE
                showToast(it.second)
            }
        }
        // 跳转到播放页面
        viewModel.playingLiveData.observe(this) {
            DeviceMusicPlayerActivity.startClearTop(this, deviceId, channelId, slotId)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.btnAddSheet -> showCreateSheetDialog()
            // Both buttons reload the sheets and show the spinner; showLoading also hides both
            // buttons until the next result arrives.
            binding.btnBack, binding.btnRetry -> {
                viewModel.loadMusicSheets()
                showLoading()
            }
        }
    }

    /**
     * Returns result code 1 to the caller before closing.
     */
    override fun onBackPressed() {
        setResult(1)
        finish()
    }

    private val sheetItemListener = object : MusicSheetAdapter.MusicSheetListener {
        override fun onItemClick(musicSheetbean: MusicSheetBean, viewClicked: View, currentPos: Int) {
        }
        // The item's button sends the whole musicIdList from the intent to the chosen sheet; the
        // outcome comes back through the observers.
        override fun onItemButtonClick(musicSheetbean: MusicSheetBean, viewClicked: View, currentPos: Int) {
            // 添加歌曲到歌单
            viewModel.addMusicToSheet(musicSheetbean.sheetId, musicIdList)
        }
    }


    override fun createBinding() =  SelectSheetBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this).get(MusicPlayDataViewModel::class.java)

    /**
     * 检查歌单是否已存在
     * @param sheetName 歌单名称
     */
    fun checkSheetNameExists(sheetName: String): Boolean {
        // Exact, case-sensitive match against the last loaded names, so "Rock" and "rock" count as
        // different.
        return sheetList.any { sheet -> sheet.name == sheetName }
    }


    private fun showCreateSheetDialog() {
        val editDialog = CommonWithPicEditTextDialog.newTitleOnly(
            getString(StringRes.create_sheet),
            true, false, 5)
        // On a name clash the dialog stays open and marks its field with an error; only a new name
        // closes it and asks the view model to create the sheet.
        editDialog.setOnConfirmClickListener {
            val editText = it.getEditText().clearEditText.text.toString()
            if (!checkSheetNameExists(editText)) {
                it.dismiss()
                viewModel.addMusicSheet(editText)
            } else {
                it.getEditText().setErrorView(getString(
                    StringRes.sheet_name_exists),
                    ColorRes.error_text)
            }
        }
        editDialog.show(supportFragmentManager, className)
    }

    private fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
        binding.btnRetry.visibility = View.GONE
        binding.btnBack.visibility = View.GONE
        // Each call loads a fresh animation and attaches it to the view, so hideLoading can find
        // and cancel it.
        val loadAnim = AnimationUtils.loadAnimation(this, AnimResources.loading)
        binding.loadingView.animation = loadAnim
        loadAnim.start()
    }

    private fun hideLoading() {
        // Cancels and detaches only an attached animation, so a second call just hides the view.
        binding.loadingView.animation?.let {
            it.cancel()
            binding.loadingView.animation = null
        }
        binding.loadingView.visibility = View.GONE
    }

    private var recovered : Boolean = false
    /**
     * When tryRecoverActivity returns true, super.onCreate is skipped; the result is kept for
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (!recovered) {
            super.onCreate(savedInstanceState)
        }
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }

}
