package app.face

import androidx.lifecycle.viewModelScope
import app.obrazo.FaceVisitorRepository
import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringRes

/**
 * The visit history's faces (album type 0): the cloud's visitor album of the device, each visitor
 * the cloud saw there with whether the user follows them. A face is a visitor, known by its visitor
 * id; the album has no switch of its own and merges nothing. The followed people, with their face
 * pictures, are a list of their own (the repository's watched visitors), which a followed person's
 * page reads.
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

    /** Every person of the album too, followed or not, for the list of all visitors. */
    override fun classifyPersons() {
        super.classifyPersons()
        allPersonList.clear()
        allPersonList.addAll(getFollowedPersonList())
    }

    /** The followed people first, then the visitors, so that a face shown can be opened. */
    override fun loadCloudFaceList() {
        reloadVisitorList { super.loadCloudFaceList() }
    }

    /** Asks the cloud for the followed people again, with their face pictures. */
    @JvmOverloads
    fun reloadVisitorList(then: () -> Unit = {}) {
        FaceVisitorRepository.loadVisitorDetail(deviceId, channelId, viewModelScope, null, object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                then()
            }
        }, TAG)
    }
}
