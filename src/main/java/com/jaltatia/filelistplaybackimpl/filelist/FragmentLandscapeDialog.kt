/*
 * Hosts the landscape cloud storage time axis in a dialog fragment over a
 * BaseFragmentPlaybackActivity. onCreateDialog configures the window, onCreateView takes the
 * activity's view model and inflates the layout, and initViews then embeds the picture time axis
 * child fragment and wires the clicks, but only in landscape. Date arrows move the view model by
 * one day, then ask the activity to refresh and reload. rootView, timeView and playbackPresenter
 * are shared by the refresh methods, and viewDestroyed stops frame pictures from arriving after
 * the view is gone.
 */
package com.jaltatia.filelistplaybackimpl.filelist

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jaltatia.filelistplaybackimpl.base.BaseFragmentPlaybackActivity
import com.jaltatia.filelistplaybackimpl.bean.FramePicture
import com.jaltatia.filelistplaybackimpl.common.PictureTimeAxisFragment
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import pridetor.CloudStoragePlaybackViewModel
import res.R
import app.track.TrackProxy
import java.util.HashMap

/**
 * compactLayout is fixed at construction and only changes which header views initViews shows.
 */
class FragmentLandscapeDialog @JvmOverloads constructor(private val compactLayout: Boolean = false) : SafeStateDialogFragment(), View.OnClickListener {
    private var playbackPresenter: CloudStoragePlaybackViewModel? = null
    private var rootView: View? = null
    private var immersionBar: ImmersionBar? = null
    /**
     * Set once in onDestroyView and never cleared, so frame pictures are dropped from then on.
     */
    private var viewDestroyed = false
    /**
     * A value of zero means no system UI flags are set, so the bars have reappeared. In landscape,
     * immersive mode is then applied again.
     */
    private fun onSystemUiVisibilityChanged(visibility: Int) {
        TPLog.v(TAG, "onSystemUiVisibilityChange::visibility = $visibility")
        if (visibility == View.VISIBLE && TPScreenUtils.isLandscape(BaseApplication.getInstance())) {
            applyImmersiveMode()
        }
    }

    /**
     * In portrait nothing is done here, and it also returns early if there is no host activity or
     * the activity yields no time axis fragment.
     */
    fun initViews(root: View?) {
        val activity = playbackActivity ?: return
        val pictureFragment = activity.createTimeAxisFragment(true) ?: return
        if (TPScreenUtils.isLandscape(activity)) {
            childFragmentManager.beginTransaction().replace(R.id.landscape_picture_container, pictureFragment, activity.getTimeAxisFragmentTag()).commit()
            timeView = root?.findViewById(R.id.landscape_timeaxis_date)
            TPViewUtils.setOnClickListenerTo(activity, root?.findViewById(R.id.list_playback_buy_cloud_img), root?.findViewById(R.id.top_back))
            // timeView is the date label, so tapping it reaches the date picker branch of onClick.
            TPViewUtils.setOnClickListenerTo(this, root?.findViewById(R.id.landscape_top_date_left), timeView, root?.findViewById(R.id.landscape_top_date_right), root?.findViewById(R.id.cloud_storage_landscape_close), root?.findViewById(R.id.list_playback_buy_cloud_img), root?.findViewById(R.id.top_back))
            // Compact layout swaps the close button and title for the back and buy buttons
            if (compactLayout) {
                TPViewUtils.setVisibility(View.GONE, root?.findViewById(R.id.cloud_storage_landscape_close), root?.findViewById(R.id.top_title))
                TPViewUtils.setVisibility(View.VISIBLE, root?.findViewById(R.id.list_playback_buy_cloud_img), root?.findViewById(R.id.top_back))
            }
            // This reads rootView rather than root, so onCreateView must assign rootView before
            // calling initViews.
            refreshControls()
            activity.onLandscapeTimeAxisShown()
        }
    }

    /**
     * Assigned only in the landscape branch of initViews, so it stays null in portrait.
     */
    private var timeView: TextView? = null

    fun onPlaybackReady() {}
    fun onPlaybackPaused() {}
    fun onPlaybackResumed() {}
    fun setDateText(time: Long) {
        // Both sides are cut back to the start of their day before comparing. For example, a time
        // of 15:30 checked at 09:00 on the same day gives equal values, so the label shows
        // "today".
        val isToday = TPTimeUtils.ignoreTimeInADay(time).timeInMillis == TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis).timeInMillis
        if (isToday) {
            TPViewUtils.setText(timeView, getString(R.string.today))
        } else {
            TPViewUtils.setText(timeView, TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.string_date_format)), time))
        }
    }

    fun setButtonsEnabled(enabledPrevious: Boolean, enabledNext: Boolean) {
        TPViewUtils.setEnabled(enabledPrevious, rootView?.findViewById(R.id.landscape_top_date_left))
        TPViewUtils.setEnabled(enabledNext, rootView?.findViewById(R.id.landscape_top_date_right))
    }

    fun refreshControls() {
        val activity = playbackActivity ?: return
        TPViewUtils.setVisibility(View.VISIBLE, rootView?.findViewById(R.id.landscape_top_date_left), rootView?.findViewById(R.id.landscape_top_date_right))
        // The label follows the view model's current time. It is skipped when no view model was
        // obtained.
        playbackPresenter?.let { setDateText(it.getCurrentTimeMillis()) }
        // The activity then decides which arrows are enabled, presumably through
        // setButtonsEnabled.
        activity.refreshLandscapeDateButtons()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        val id = v.id
        if (id == R.id.landscape_top_date_left) {
            // The left arrow passes true, which togglePlayback treats as a step to the previous
            // day.
            togglePlayback(true)
        } else if (id == R.id.landscape_timeaxis_date) {
            val activity = playbackActivity ?: return
            val extras = HashMap<String, String>(1)
            extras["devId"] = activity.getCloudDeviceId()
            DataRecordUtils.trackActivityAction(activity.getString(R.string.operands_date), activity.getString(R.string.action_click), activity, extras)
            // The dialog is dismissed before the activity shows its date picker.
            dismiss()
            activity.showDatePicker()
        } else if (id == R.id.landscape_top_date_right) {
            togglePlayback(false)
        } else if (id == R.id.cloud_storage_landscape_close) {
            dismiss()
        } else if (id == R.id.top_back) {
            val activity = playbackActivity ?: return
            dismiss()
            activity.onBackClicked()
        } else if (id == R.id.list_playback_buy_cloud_img) {
            val activity = playbackActivity ?: return
            dismiss()
            activity.onBuyCloudStorageClicked()
        }
    }

    /**
     * When the activity is missing or destroyed, a bare dialog on the application context is
     * returned, with none of the window setup below.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = getActivity()
        if (activity == null || activity.isDestroyed) {
            return Dialog(BaseApplication.getInstance().baseContext)
        }
        val dialog = Dialog(activity)
        val window = dialog.window
        if (window != null) {
            if (TPScreenUtils.isLandscape(activity)) {
                // The window animation is picked by orientation: a landscape one, or the time line
                // one in portrait.
                window.attributes.windowAnimations = R.style.landscapeDialogAnim
            } else {
                window.attributes.windowAnimations = R.style.playback_time_line_dialog_anim
            }
            if (TPScreenUtils.isLandscape(activity)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // The fullscreen flag and the no title feature are set here, before any content is
                // attached to the dialog.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
            // The listener is attached in both orientations, but onSystemUiVisibilityChanged acts
            // only in landscape.
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                onSystemUiVisibilityChanged(visibility)
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This is null when the host is not a BaseFragmentPlaybackActivity, and then every view
        // model call here becomes a no-op.
        playbackPresenter = playbackActivity?.getSytaToViewModel()
        rootView = inflater.inflate(R.layout.cloud_storage_landscape_timeaisdialog, container, false)
        initViews(rootView)
        return rootView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The child picture fragment is removed explicitly when the view goes away.
        val fragment = findPictureFragment()
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
        viewDestroyed = true
    }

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

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog ?: return
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val layoutParams = dialogWindow.attributes
            // The dialog never dims what is behind it.
            layoutParams.dimAmount = 0.0f
            if (!TPScreenUtils.isLandscape(this.requireActivity())) {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            } else {
                // In landscape the window sits on the right edge, with its width taken from the
                // second entry of TPScreenUtils.getScreenSize and full height.
                layoutParams.gravity = Gravity.RIGHT
                layoutParams.width = TPScreenUtils.getScreenSize(this.requireActivity())[1]
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            dialogWindow.attributes = layoutParams
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // applyImmersiveMode does nothing until this assignment, so calls made before
        // onViewCreated are ignored.
        immersionBar = ImmersionBar.with(this)
        if (TPScreenUtils.isLandscape(this.requireActivity())) {
            applyImmersiveMode()
        }
    }

    fun showFramePicture(framePicture: FramePicture) {
        // Frames are dropped if the view is destroyed, or if the container holds no
        // PictureTimeAxisFragment.
        if (!viewDestroyed) {
            (findPictureFragment() as? PictureTimeAxisFragment)?.addFramePicture(framePicture)
        }
    }

    /**
     * The order matters: the date is moved first, then the activity is told, then the label and
     * arrows are refreshed, and only then is data reloaded for the new day.
     */
    fun togglePlayback(isPlay: Boolean) {
        val activity = playbackActivity ?: return
        if (isPlay) {
            playbackPresenter?.moveToPreviousDay()
        } else {
            playbackPresenter?.moveToNextDay()
        }
        activity.onSelectedDateChanged()
        refreshControls()
        activity.reloadPlaybackData()
    }

    fun applyImmersiveMode() {
        immersionBar?.let { bar ->
            bar.reset()
            bar.fullScreen(true)
            bar.hideBar(
                BarHide.FLAG_HIDE_BAR
            )
            bar.fitsSystemWindows(false)
            bar.init()
        }
    }

    fun findPictureFragment(): Fragment? {
        return childFragmentManager.findFragmentById(R.id.landscape_picture_container)
    }

    /**
     * This is null when the fragment is detached or its host is a different activity type.
     */
    val playbackActivity: BaseFragmentPlaybackActivity<*>?
        get() = activity as? BaseFragmentPlaybackActivity<*>?

    companion object {
        val TAG: String = FragmentLandscapeDialog::class.java.simpleName
        fun getInstance(compactLayout: Boolean = false): FragmentLandscapeDialog {
            return FragmentLandscapeDialog(compactLayout)
        }
    }
}
