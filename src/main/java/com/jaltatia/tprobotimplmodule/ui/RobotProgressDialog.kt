/*
 * Shows a dialog with a title, an optional message, an optional button, an optional progress bar
 * and a frame-by-frame image animation. The frame ids are read once from an array resource when
 * the dialog is constructed. onStart and onResume start a coroutine loop that shows a frame, waits
 * frameIntervalMs and repeats; onPause cancels that loop. Taps on the message and the button go to
 * ButtonClickListener as left and right clicks, and dismissal calls an optional lambda.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.content.DialogInterface
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ArrayRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.image.PictureUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Description: 机器人进度对话框
 */
class RobotProgressDialog(
    private val title: String,
    private val message: String? = null,
    private val buttonText: String? = null,
    @ArrayRes private val drawableArrayResId: Int,
    private val frameIntervalMs: Long,
    private val showProgressBar: Boolean = true,
) : BaseDialog(), View.OnClickListener {

    /**
     * These view references stay null until createView runs, so calls made before then do nothing.
     */
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var messageView: TextView? = null
    private var buttonView: TextView? = null
    private var animationImage: ImageView? = null

    private var listener: ButtonClickListener? = null

    private var dismissListener: (() -> Unit)? = null

    /**
     * Position in drawableResIds of the next frame to show; it wraps back to 0 after the last
     * frame.
     */
    private var drawableIndex = 0
    /**
     * Created lazily by getMainScope; it is null whenever no frame loop should be running.
     */
    private var mainScope: CoroutineScope? = null
    private val drawableResIds = ArrayList<Int>()

    init {
        // The array is read through the application's resources, so the frames are available
        // before any Context is attached.
        val array: TypedArray =
            BaseApplication.instance.resources.obtainTypedArray(drawableArrayResId)
        for (index in 0 until array.length()) {
            val resourceId = array.getResourceId(index, 0)
            // getResourceId returns the default 0 for entries that are not resource references, so
            // those entries are left out of the frame list.
            if (resourceId != 0) {
                drawableResIds.add(resourceId)
            }
        }
        // The TypedArray must be recycled once it has been read.
        array.recycle()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view = inflater.inflate(LayoutIds.dialog_robot_progress, container, false)
        view?.let {
            titleView = it.findViewById(ViewIds.robotProgressTitle)
            // When the progress bar is disabled, it is hidden and never stored, so setProgress has
            // nothing to update.
            if (showProgressBar) {
                progressBar = it.findViewById(ViewIds.robotProgressBar)
            } else {
                it.findViewById<ProgressBar>(ViewIds.robotProgressBar)?.visibility = View.GONE
            }
            messageView = it.findViewById(ViewIds.robotProgressMessage)
            buttonView = it.findViewById(ViewIds.robotProgressButton)
            animationImage = it.findViewById(ViewIds.robotProgressImage)
        }
        titleView?.text = title
        messageView?.text = message
        // A null buttonText hides the button instead of leaving it blank.
        buttonText?.let { buttonView?.text = it } ?: run { buttonView?.visibility = View.GONE }
        // The message view is registered as a click target too, so it works as the left button.
        TPViewUtils.setOnClickListenerTo(this, messageView, buttonView)
        return view
    }

    fun getMainScope(): CoroutineScope {
        if (mainScope == null) {
            mainScope = MainScope()
        }
        return mainScope!!
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            ViewIds.robotProgressMessage -> {
                listener?.onLeftBtnClick()
            }

            ViewIds.robotProgressButton -> {
                listener?.onRightBtnClick()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
        // Cancelling stops the frame loop at its next delay. Nulling the scope lets onStart or
        // onResume build a fresh one, since a cancelled scope cannot launch again. drawableIndex is kept, so the
        // animation resumes at the following frame.
        mainScope?.cancel()
        mainScope = null
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
        // onStart usually launches the loop first. This call only restarts it after onPause has
        // cleared the scope while the dialog stayed started.
        if (mainScope == null) {
            getMainScope().launch { showNextFrame() }
        }
    }

    override fun onStart() {
        super.onStart()
        getMainScope().launch { showNextFrame() }
    }

    fun setButtonClickListener(listener: ButtonClickListener) {
        this.listener = listener
    }

    fun setDismissListener(listener: (() -> Unit)) {
        this.dismissListener = listener
    }

    /**
     * The function calls itself after each delay. It ends when the scope is cancelled during delay
     * or when context is null because the dialog is detached.
     */
    private suspend fun showNextFrame() {
        drawableResIds.let {
            context?.also { context ->
                val drawableResId = it[drawableIndex]
                PictureUtils.loadImgAsQuicklyAnimation(
                    context,
                    drawableResId,
                    animationImage,
                    true
                )
                // With three frames, index 2 becomes 3, which is at least the size, so the next
                // call shows frame 0.
                drawableIndex = if (++drawableIndex >= it.size) {
                    0
                } else {
                    drawableIndex
                }
                delay(frameIntervalMs)
                showNextFrame()
            }
        }
    }

    /**
     * The progress bar change is animated. Nothing happens if the bar was not bound in createView.
     */
    fun setProgress(progress: Int) {
        progressBar?.setProgress(progress, true)
    }

    interface ButtonClickListener {

        fun onRightBtnClick()

        fun onLeftBtnClick()
    }
}
