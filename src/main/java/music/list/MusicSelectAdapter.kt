/*
 * Shows one checkable list whose data source depends on editType, which is one of five fixed
 * strings. Counts, items and selection all come from MusicPlayerEditViewModel, and the adapter
 * holds no list of its own. Each row tap flips that position's selection in the view model, and
 * the checkbox is refreshed from the view model when the row is bound again.
 */
package music.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding5.CheckItemBinding
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import musicplay.viewmodel.MusicPlayerEditViewModel

class MusicSelectAdapter(private val viewModel: MusicPlayerEditViewModel, private val editType: String) :
    BaseRecyclerViewAdapter<MusicSelectAdapter.MusicSelectViewHolder>() {
    override fun getViewType(position: Int): Int = 0

    /**
     * An editType that matches none of the five strings yields 0 rows.
     */
    override fun getCount(): Int {
        return when (editType) {
            "type_music_sheet" -> viewModel.getMusicSheetCount()
            "type_music_sheet_detail" -> viewModel.getSheetMusicCount()
            "type_music_library" -> viewModel.getMusicLibraryCount()
            "type_add_music_to_sheet" -> viewModel.getAddSheetMusicCount()
            "type_add_local_music" -> viewModel.getAddLocalCount()
            else -> 0
        }
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): MusicSelectViewHolder {
        val binding = CheckItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MusicSelectViewHolder(binding)
    }

    override fun onBindCustomizeViewHolder(holder: MusicSelectViewHolder, position: Int) {
        val binding = holder.binding

        // With an unknown editType no branch runs, so only the checkbox is set.
        when (editType) {
            "type_music_sheet" -> {
                val musicSheetList = viewModel.getMusicSheet(position)
                binding.titleText.text = musicSheetList?.name
                // Summary visibility is set in every branch because views are recycled: it is
                // shown for sheets (track count) and local songs (duration), and hidden otherwise.
                binding.summaryText.visibility = View.VISIBLE
                binding.summaryText.text = binding.root.context.getString(StringRes.music_player_music_number, musicSheetList?.number)

                binding.root.setOnClickListener {
                    // The new selection is the opposite of the current one, read from the view
                    // model at tap time. The ID can be null because this getter's result is
                    // nullable.
                    viewModel.setItemSelected(position, !viewModel.isSelected(position), musicSheetList?.sheetId)
                }
            }

            "type_music_sheet_detail" -> {
                val musicList = viewModel.getSheetMusic(position)
                binding.titleText.text = musicList?.name
                binding.summaryText.visibility = View.GONE

                binding.root.setOnClickListener {
                    viewModel.setItemSelected(position, !viewModel.isSelected(position), musicList?.musicId)
                }
            }

            "type_music_library" -> {
                val libraryMusicList = viewModel.getSelectedMusic(position)
                binding.titleText.text = libraryMusicList?.name
                binding.summaryText.visibility = View.GONE
                binding.root.setOnClickListener {
                    viewModel.setItemSelected(position, !viewModel.isSelected(position), libraryMusicList?.musicId)
                }
            }

            "type_add_music_to_sheet" -> {
                // The two add modes use getters whose results are used without null checks, unlike
                // the three branches above.
                val musicBean = viewModel.getAddSheetMusic(position)
                binding.titleText.text = musicBean.name
                binding.summaryText.visibility = View.GONE
                binding.root.setOnClickListener {
                    viewModel.setItemSelected(position, !viewModel.isSelected(position), musicBean.musicId)
                }
            }
            "type_add_local_music" -> {
                val localMusicBean = viewModel.getAddLocalSong(position)
                binding.titleText.text = localMusicBean.name
                binding.summaryText.visibility = View.VISIBLE
                // The duration is divided by 1000 before formatting, so 215000 becomes 215.
                binding.summaryText.text = TPTimeUtils.getDurationString(localMusicBean.duration / 1000)
                binding.root.setOnClickListener {
                    // Local songs pass the whole bean instead of an ID, through a separate setter.
                    viewModel.setLocalItemSelected(position, !viewModel.isSelected(position), localMusicBean)
                }
            }
        }
        // The checkbox is only ever set here, so it mirrors the view model's state as of the last
        // bind.
        binding.checkBox.isChecked = viewModel.isSelected(position)
    }

    inner class MusicSelectViewHolder(val binding: CheckItemBinding) : RecyclerView.ViewHolder(binding.root)
}
