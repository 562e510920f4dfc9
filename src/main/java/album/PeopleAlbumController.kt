package album

import androidx.recyclerview.widget.RecyclerView

/** The people album list's hooks that the screen showing the list hands its adapter. */
object PeopleAlbumController {

    /** Binds a capture row's picture once the row is bound (the screen loads the picture). */
    fun interface BindPlaceholderCallback {
        fun bindPlaceholder(holder: RecyclerView.ViewHolder, position: Int)
    }
}
