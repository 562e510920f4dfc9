package app.face

import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringRes

/**
 * The visit history's faces (album type 0): the cloud's visitor album of the device, each visitor
 * the cloud saw there with whether the user follows them. A face is a visitor, known by its visitor
 * id; the album has no switch of its own and merges nothing.
 */
class VisitHistoryFaceListViewModel : CloudFaceListViewModel() {

    init {
        albumMode = true
    }

    /** Visitors are kept by visitor id, not by a device face id. */
    override fun isCloudMode(): Boolean = true

    override fun isFollowedPersonAlbum(): Boolean = true

    override fun getAlbumTitle(): String =
        BaseApplication.BASEINSTANCE.getString(StringRes.face_album_face_history)

    /** Asks the cloud for the visitors again. */
    fun reloadVisitorList() {
        loadCloudFaceList()
    }
}
