/*
 * A tab fragment for the device's playlists, drawn from sheetListLiveData of the activity-scoped
 * MusicPlayDataViewModel that it shares with the player screen. refreshSheets asks the view model
 * to load the sheets. That happens at view creation when disk info is already known, when
 * onStorageInfoChanged receives storage info, and when a started screen returns result code 1.
 * Creating, renaming and deleting all go through the view model by way of two dialogs:
 * showNameDialog for names, and showSheetMenu for the rename-or-delete choice.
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
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import music.list.MusicSheetAdapter
import musicplay.viewmodel.MusicPlayDataViewModel

/**
 * The player's playlist tab: the device's playlists (name and song count), a new one added by
 * name, each one's menu renaming or deleting it, and a row opening the playlist's songs.
 */
class SongListFragment : Fragment(), MusicSheetAdapter.MusicSheetListener {

    companion object {
        fun newInstance(deviceId: Long, listType: Int, channelId: Int): SongListFragment {
            return SongListFragment().apply {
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
     * Holds no data until the first sheet list arrives.
     */
    private val adapter = MusicSheetAdapter(null, this)
    private var emptyView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_song_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(MusicPlayDataViewModel::class.java)
        emptyView = view.findViewById(R.id.song_list_empty_tv)
        view.findViewById<RecyclerView>(R.id.song_list_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SongListFragment.adapter
        }
        // The add row opens the name dialog with no sheet, which means create.
        view.findViewById<View>(R.id.song_list_add_tv).setOnClickListener { showNameDialog(null) }
        viewModel.sheetListLiveData.observe(viewLifecycleOwner) { sheets ->
            adapter.setData(sheets ?: arrayListOf())
            // A null or empty list shows the empty text.
            emptyView?.visibility = if (sheets.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        if (viewModel.diskInfoLiveData.value != null) {
            refreshSheets()
        }
    }

    fun refreshSheets() {
        viewModel.loadMusicSheets()
    }

    /**
     * Same as refreshSheets; both load the sheets through the view model.
     */
    fun reloadData() {
        refreshSheets()
    }

    /** The playlists live on the device's storage: they are read once the storage is known. */
    fun onStorageInfoChanged(info: DeviceStorageInfo?) {
        // The view check keeps a call made before onViewCreated from reaching viewModel, which is
        // only assigned there.
        if (info != null && view != null) {
            refreshSheets()
        }
    }

    fun updateResultState(error: Pair<Boolean, String>?) {
        // Shows the message half of the pair only while the fragment is resumed, so a tab in the
        // background stays quiet. The boolean half is not read.
        error?.second?.takeIf { it.isNotEmpty() && isResumed }?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 from any started screen reloads the sheets.
        if (resultCode == 1) {
            refreshSheets()
        }
    }

    /** A new playlist's name (sheet null), or a new name for the sheet. */
    private fun showNameDialog(sheet: MusicSheetBean?) {
        // The same dialog class serves both cases; renaming prefills the current name.
        val dialog = if (sheet == null) {
            CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.music_sheet_create), true, false, 5)
        } else {
            CommonWithPicEditTextDialog.newWithEditContent(getString(R.string.music_sheet_rename), true, false, 5, sheet.name)
        }
        dialog.setOnConfirmClickListener { view ->
            val name = view.editText.text.trim()
            // The name is trimmed first. A blank name leaves the dialog open and sends nothing.
            if (name.isNotEmpty()) {
                view.dismiss()
                // Renaming identifies the sheet by sheetId, not by its old name.
                if (sheet == null) viewModel.addMusicSheet(name) else viewModel.renameMusicSheet(sheet.sheetId, name)
            }
        }
        dialog.show(parentFragmentManager, "music_sheet_name")
    }

    private fun showSheetMenu(sheet: MusicSheetBean) {
        TipsDialog.newInstance(sheet.name, "", true, true)
            .addButton(TipsDialog.BUTTON_NEUTRAL, getString(R.string.music_sheet_rename))
            .addButton(TipsDialog.BUTTON_CONFIRM, getString(R.string.music_sheet_delete))
            .setOnClickListener { button, dialog ->
                dialog.dismiss()
                when (button) {
                    TipsDialog.BUTTON_NEUTRAL -> showNameDialog(sheet)
                    // Delete takes a list of ids; here it holds only this sheet's id.
                    TipsDialog.BUTTON_CONFIRM -> viewModel.deleteMusicSheets(arrayListOf(sheet.sheetId))
                }
            }
            .show(parentFragmentManager, "music_sheet_menu")
    }

    /**
     * A tap on the item brings up its rename or delete menu.
     */
    override fun onItemClick(sheetBean: MusicSheetBean, v: View, position: Int) {
        showSheetMenu(sheetBean)
    }

    /** A playlist's row opens its songs. */
    override fun onItemButtonClick(sheetBean: MusicSheetBean, v: View, position: Int) {
        val args = requireArguments()
        // Passes the sheet's id and name, along with the device, list type and channel from this
        // fragment's arguments.
        MusicSheetDetailActivity.start(
            requireActivity(), args.getLong("extra_device_id"), sheetBean.sheetId, sheetBean.name,
            args.getInt("extra_list_type"), args.getInt("extra_channel_id")
        )
    }
}
