package app.mirario

import com.melsaro.ipc.R

/**
 * The local storage settings the selection page edits: each is stored as an int under its key,
 * and each choice is shown in the row whose view id maps to it.
 */
enum class MiraRioSelection(
    val key: String,
    val titleRes: Int,
    val defaultValue: Int,
    val items: Map<Int, Item>
) {
    MODE(
        "mine_tool_local_storage_mode", R.string.local_storage_mode_title, 0, mapOf(
            R.id.item_one to Item(R.string.local_storage_mode_inquiry, null, 0),
            R.id.item_two to Item(R.string.local_storage_mode_one, R.string.local_storage_mode_one_desc, 1),
            R.id.item_three to Item(R.string.local_storage_mode_two, R.string.local_storage_mode_two_desc, 2)
        )
    ),
    RESOLUTION(
        "mine_tool_local_storage_resolution", R.string.local_storage_download_resolution_title, 0, mapOf(
            R.id.item_one to Item(R.string.local_storage_download_resolution_original, null, 0),
            R.id.item_two to Item(R.string.local_storage_download_resolution_normal, null, 1)
        )
    ),
    DECODING_MODE(
        "mine_tool_local_storage_decoding_mode", R.string.local_storage_decoding_mode_title, 0, mapOf(
            R.id.item_one to Item(R.string.local_storage_decoding_mode_hardware, null, 0),
            R.id.item_two to Item(R.string.local_storage_decoding_mode_software, null, 1)
        )
    ),
    ENCODING_MODE(
        "mine_tool_local_storage_encoding_mode", R.string.local_storage_encoding_mode_title, 0, mapOf(
            R.id.item_one to Item(R.string.local_storage_encoding_mode_hardware, null, 0),
            R.id.item_two to Item(R.string.local_storage_encoding_mode_software, null, 1)
        )
    );

    /** A choice: its title and optional description (string resources) and the stored value. */
    class Item(val title: Int, val count: Int?, val value: Int)
}
