/*
 * A tab fragment that lists the songs published by MusicPlayDataViewModel and lets the user play a
 * song or send it to SelectSheetActivity. The view model is shared at activity scope with the
 * player screen. The list is drawn only from musicListLiveData, and loadMusicList asks the view
 * model to load the library. That load runs at view creation only if the disk info is already
 * known; otherwise it runs when handleStorageStatus is called with storage info.
 * updatePlayingMusic and showPlayResult are called from outside to mark the playing song and to
 * show play errors.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.musicplay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tplibcomm.bean.SingleMusicInfo
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import music.list.MusicListAdapter
import musicplay.viewmodel.MusicPlayDataViewModel

/**
 * The player's song tab: the songs in the device's music library (the player screen's view model
 * reads them), the one playing highlighted; tapping a song plays it, and its menu plays it or adds
 * it to a playlist.
 */
class MusicListFragment : Fragment(), MusicListAdapter.MusicListListener {

    companion object {
        fun newInstance(deviceId: Long, listType: Int, channelId: Int): MusicListFragment {
            return MusicListFragment().apply {
                arguments = Bundle().apply {
                    putLong("extra_device_id", deviceId)
                    putInt("extra_list_type", listType)
                    putInt("extra_channel_id", channelId)
                }
            }
        }
    }

    private lateinit var viewModel: MusicPlayDataViewModel
    /**
     * Created with no list and -1 as the selected id, the same value updatePlayingMusic uses when
     * no song is playing.
     */
    private val adapter = MusicListAdapter(null, -1, this)
    private var emptyView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_music_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this tab shares its data with the screen that hosts it.
        viewModel = ViewModelProvider(requireActivity()).get(MusicPlayDataViewModel::class.java)
        emptyView = view.findViewById(R.id.music_list_empty_tv)
        view.findViewById<RecyclerView>(R.id.music_list_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MusicListFragment.adapter
        }
        // Observed with the view's lifecycle. A null list is shown as empty and brings up the
        // empty text.
        viewModel.musicListLiveData.observe(viewLifecycleOwner) { list ->
            adapter.setMusicList(list ?: arrayListOf())
            emptyView?.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        // When the disk info is not known yet, loading waits for handleStorageStatus.
        if (viewModel.diskInfoLiveData.value != null) {
            loadMusicList()
        }
    }

    fun loadMusicList() {
        viewModel.loadMusicLibrary()
    }

    fun updatePlayingMusic(state: SingleMusicInfo?) {
        adapter.setSelectedMusicId(state?.musicId ?: -1)
    }

    fun showPlayResult(error: Pair<Boolean, String>?) {
        // Only the message half of the pair is used; a null pair or an empty message shows
        // nothing.
        error?.second?.takeIf { it.isNotEmpty() }?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }

    /** The library lives on the device's storage: it is read once the storage is known. */
    fun handleStorageStatus(info: DeviceStorageInfo?) {
        // The view check keeps a call that comes before onViewCreated from reaching viewModel,
        // which is only assigned there.
        if (info != null && view != null) {
            loadMusicList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1, whatever the request code, asks the view model to publish its library
        // cache.
        if (resultCode == 1) {
            viewModel.publishMusicLibraryCache()
        }
    }

    /** A song's menu plays it or adds it to a playlist. */
    override fun onItemClick(musicBean: MusicBean, v: View, position: Int) {
        TipsDialog.newInstance(musicBean.name, "", true, true)
            .addButton(TipsDialog.BUTTON_NEUTRAL, getString(R.string.music_item_play))
            .addButton(TipsDialog.BUTTON_CONFIRM, getString(R.string.music_add_to_sheet))
            .setOnClickListener { button, dialog ->
                dialog.dismiss()
                when (button) {
                    // Neutral plays the song. Confirm opens SelectSheetActivity with this song as
                    // the only id.
                    TipsDialog.BUTTON_NEUTRAL -> viewModel.startPlay(0, musicBean.musicId)
                    TipsDialog.BUTTON_CONFIRM -> {
                        val args = requireArguments()
                        SelectSheetActivity.start(
                            requireActivity(), args.getLong("extra_device_id"), args.getInt("extra_list_type"),
                            args.getInt("extra_channel_id"), arrayListOf(musicBean.musicId)
                        )
                    }
                }
            }
            .show(parentFragmentManager, "music_item_menu")
    }

    /**
     * The row's button plays the song at once, without the menu.
     */
    override fun onItemButtonClick(musicBean: MusicBean, v: View, position: Int) {
        viewModel.startPlay(0, musicBean.musicId)
    }
}
