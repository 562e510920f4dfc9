/*
 * Shows a dialog whose title names the similar person, with that face's photo, and passes confirm
 * or cancel taps to an ActionListener. createView inflates the layout, wires the buttons and asks
 * the view model to download the face image. The download callback caches the path on faceInfo and
 * loads the photo once status is 5; any other status shows the placeholder. setListener must be
 * called before a tap for confirm or cancel to reach any handler.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils
import app.download.FaceAlbumViewModel
import com.melsaro.ipc.R
import app.track.TrackProxy

class CheckSimilarFaceDialog(private val faceInfo: FollowedPersonBean, private val similarName: String, private val viewModel: FaceAlbumViewModel): BaseDialog(), View.OnClickListener {
    private val TAG: String = CheckSimilarFaceDialog::class.java.simpleName
    private lateinit var dialogView: View
    private var photoView: ImageView? = null
    private var placeholderView: ImageView? = null
    private var titleView: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null
    /**
     * Stays null until setListener; while null, taps are only tracked.
     */
    private var listener: ActionListener? = null

    companion object {
        /**
         * Only builds the dialog; the caller still sets the listener and shows it.
         */
        @JvmStatic
        fun create(faceInfo: FollowedPersonBean, similarName: String, viewModel: FaceAlbumViewModel): CheckSimilarFaceDialog {
            return CheckSimilarFaceDialog(faceInfo, similarName, viewModel)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        dialogView = inflater.inflate(R.layout.check_similar_face_dialog, container, false)
        photoView = dialogView.findViewById(R.id.iv_face_photo)
        placeholderView = dialogView.findViewById(R.id.iv_face_photo_placeholder)

        titleView = dialogView.findViewById(R.id.tv_title)
        confirmButton = dialogView.findViewById(R.id.tv_confirm)
        cancelButton = dialogView.findViewById(R.id.tv_cancel)
        titleView?.text = getString(R.string.file_list_scrollable_face_face_exists_upload_hint, similarName)
        TPViewUtils.setOnClickListenerTo(this, confirmButton, cancelButton)

        // The photo download starts only when the placeholder view is found in the layout.
        placeholderView?.let { placeholder ->
            val downloadCallback = object : DownloadCallbackWithID {
                override fun onCallback(status: Int, progress: Int, filesize: Long, currentPath: String, reqId: Long) {
                    // 5: download finished
                    if (status == 5) {
                        // Stores the downloaded path on faceInfo, so later users of this bean can
                        // read the cached file.
                        faceInfo.setCachedImagePath(currentPath)
                        placeholder.visibility = View.GONE
                        // Memory and disk caching are both off, so the image loads straight from
                        // the downloaded file.
                        TPImageLoaderUtil.getInstance().loadImg(
                            this@CheckSimilarFaceDialog,
                            currentPath,
                            photoView,
                            TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false)
                        )
                    } else {
                        placeholder.visibility = View.VISIBLE
                    }
                }
            }
            val request = viewModel.downloadFaceImage(faceInfo, downloadCallback)
            // A negative request id shows the placeholder right away instead of waiting on the
            // callback.
            if (request.reqId < 0) {
                placeholder.visibility = View.VISIBLE
            }
        }

        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialogView
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // Buttons are told apart by view id; other ids are ignored.
        when (v.id) {
            R.id.tv_confirm -> {
                listener?.onConfirm(this)
            }

            R.id.tv_cancel -> {
                listener?.onCancel(this)
            }
        }
    }

    /**
     * The tracking calls in these three overrides run before the superclass handling.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    interface ActionListener {
        fun onConfirm(dialog: CheckSimilarFaceDialog)
        fun onCancel(dialog: CheckSimilarFaceDialog)
    }
}
