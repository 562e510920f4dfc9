/*
 * Shows a detail card for one detected map obstacle and lets the user either delete it or open a
 * settings page for it. initData copies the arguments set by newInstance into the
 * RobotMapBarrierViewModel and, when the map is locked, starts an image download. The view model's
 * downloadResult then switches the card between a type icon and the downloaded photo with a box
 * drawn over the obstacle. Deleting needs an editability check, then a confirmation dialog whose
 * delete button stays disabled while the view model's countdown is non-negative, then a second
 * check, and finally reqSaveBarrier followed by finishing the activity.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import robot.map.ObstacleType
import com.jaltatia.image.PictureUtils
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMFragment
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingBaseActivity
import com.jaltatia.tprobotimplmodule.ui.widget.RobotBarrierMarqueeView
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import app.binding.device.DeviceInfoBinding
import app.track.TrackProxy
import app.robot.RobotMapBarrierViewModel

class RobotMapBarrierDetailCardFragment :
    RobotBaseVMFragment<RobotMapBarrierViewModel, DeviceInfoBinding>(),
    View.OnClickListener {

    companion object {

        /**
         * Packs the three values into the arguments bundle under the keys that initData reads
         * back.
         */
        fun newInstance(
            mapId: Int,
            barrierInfo: RobotMapBarrierInfoBean,
            listType: Int
        ): RobotMapBarrierDetailCardFragment {
            return RobotMapBarrierDetailCardFragment().apply {
                arguments = Bundle().apply {
                    putInt("map_id", mapId)
                    putParcelable("barrier_info", barrierInfo)
                    putInt("extra_list_type", listType)
                }
            }
        }
    }

    /**
     * Built on the first delete click and reused for later ones, so its buttons and listener are
     * configured only once.
     */
    private var deleteDialog: TipsDialog? = null
    private var barrierType: ObstacleType? = null
    /**
     * True from showing the delete dialog until a button on it is handled; countdown updates reach
     * the dialog only while this is set.
     */
    private var dialogShowing = false
    /**
     * Keeps a second incomplete-map dialog from stacking on one already shown;
     * handleIncompleteDialog clears it.
     */
    private var incompleteDialogShown = false

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DeviceInfoBinding {
        return DeviceInfoBinding.inflate(inflater, container, false)
    }

    override fun initVM(): RobotMapBarrierViewModel {
        return ViewModelProvider(this).get(RobotMapBarrierViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The "map_id" argument lands in selectedIndex and the "extra_list_type" argument in
        // mapId. Later code depends on these: mapId 0 makes secondText visible, and selectedIndex
        // goes with the save request. A missing map id falls back to -3 and a missing bean to an
        // empty one.
        viewModel.selectedIndex = arguments?.getInt("map_id", -3) ?: -3
        viewModel.currentBarrier = arguments?.getParcelable<RobotMapBarrierInfoBean>("barrier_info") ?: RobotMapBarrierInfoBean()
        // getInt returns 0 for a missing key, so -1 appears only when there are no arguments at
        // all.
        viewModel.mapId = arguments?.getInt("extra_list_type") ?: -1
        // If fromCode gives null, initView leaves the texts unset and no type icon is drawn.
        barrierType = ObstacleType.fromCode(viewModel.currentBarrier.type)
        // Starts in placeholder mode (any state other than 1), so the type icon shows until a
        // download result arrives.
        updateImageState(0)
        // The photo is requested only for a locked map with a non-empty file id; otherwise the
        // placeholder stays.
        if (viewModel.isMapLocked && viewModel.currentBarrier.fileID.isNotEmpty()) {
            viewModel.reqDownloadBarrierImage(viewModel.currentBarrier.fileID)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.apply {
            // The when has no else branch, so it must cover every ObstacleType value. It picks one
            // of five sentence templates, and only the OBSTACLE template takes no label.
            barrierType?.let { type ->
                firstText.text = when (type) {
                    ObstacleType.PUPU -> getString(R.string.device_map_barrier_detail_text__v2, getString(type.labelRes))
                    ObstacleType.TOWEL,ObstacleType.ELECTRIC_FAN_BASE,ObstacleType.WEIGHT_SCALE,ObstacleType.BOX, ObstacleType.BROOM, ObstacleType.WHEEL, ObstacleType.DUSTPAN, ObstacleType.LOW_STOOL, ObstacleType.BALL -> getString(R.string.device_map_barrier_detail_text_01__v2, getString(type.labelRes))
                    ObstacleType.SOCKS, ObstacleType.WIRE -> getString(R.string.device_map_barrier_detail_text_02__v2, getString(type.labelRes))
                    ObstacleType.POWER_STRIP, ObstacleType.SHOES, ObstacleType.CLOTHES, ObstacleType.PACKAGE, ObstacleType.BAG, ObstacleType.MOP, ObstacleType.UMBRELLA -> getString(R.string.device_map_barrier_detail_text_03__v2, getString(type.labelRes))
                    ObstacleType.OBSTACLE -> getString(R.string.device_map_barrier_detail_text_00__v2)
                }
                footerText.text = getString(type.labelRes)
                bottomText.text = String.format(
                    getString(R.string.robot_map_barrier_result_probability_percent),
                    viewModel.currentBarrier.confidence
                )
            }
            thirdText.setOnClickListener(this@RobotMapBarrierDetailCardFragment)
            secondText.setOnClickListener(this@RobotMapBarrierDetailCardFragment)
            TPViewUtils.setElevation(8, cardLayout)
        }
    }

    /**
     * Button 1 only closes the dialog; button 2 also opens the map help screen, see
     * handleIncompleteDialog.
     */
    private fun showIncompleteDialog(message: String) {
        if (incompleteDialogShown) {
            return
        }
        val dialog = TipsDialog.newInstance(message, null, true, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
            .addButton(1, getString(R.string.common_got_it), R.color.colorPureWhite)
            .addButton(
                2,
                getString(R.string.common_help),
                R.color.colorPureWhite
            )
            .setOnClickListener { which, tipsDialog ->
                handleIncompleteDialog(which, tipsDialog)
            }
        dialog.show(childFragmentManager, "map_incomplete_dialog_tag")
        incompleteDialogShown = true
    }

    private fun handleIncompleteDialog(which: Int, tipsDialog: TipsDialog) {
        tipsDialog.dismiss()
        incompleteDialogShown = false
        if (which == 2) {
            this.activity?.let { RobotMapHelpActivity.start(it, 0) }
        }
    }

    /**
     * State 1 means the photo is in viewModel.barrierImage: the icon is hidden, the photo is
     * stretched over the avatar view and the marker is drawn after layout. Any other state,
     * including the initial 0, shows a plain color background with the type's selected icon and
     * hides secondText.
     */
    private fun updateImageState(state: Int) {
        binding?.let { binding ->
            if (state == 1) {
                TPViewUtils.setVisibility(View.GONE, binding.iconImage)
                TPViewUtils.setVisibility(if (viewModel.mapId == 0) View.VISIBLE else View.GONE, binding.secondText)
                binding.avatarImage.run {
                    scaleType = ImageView.ScaleType.FIT_XY
                    PictureUtils.loadImg(context, viewModel.barrierImage, this)
                    // Posted so the avatar view has been laid out, because drawBarrierMarker reads
                    // its width and height to scale the coordinates.
                    post { drawBarrierMarker(viewModel.currentBarrier) }
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, binding.secondText)
                TPViewUtils.setVisibility(View.VISIBLE, binding.iconImage)
                binding.avatarImage.setImageResource(R.color.robot_map_temp_barrier_round_image_background)
                barrierType?.let { binding.iconImage.setImageResource(it.selectedIconRes) }
            }
        }
    }

    /**
     * Turns the barrier's top-left corner and its far corner into pixel points of the avatar image
     * and adds a marquee view with them to the card. For an 800x600 image, xCoor 2500, yCoor 5000,
     * width 1000 and height 2000 give (200, 300) and (280, 420). Returns without drawing when the
     * fragment has no context, and each call adds a new view.
     */
    private fun drawBarrierMarker(barrier: RobotMapBarrierInfoBean) {
        val context = context ?: return
        binding?.let { binding ->
            val imageWidth = binding.avatarImage.width.toFloat()
            val imageHeight = binding.avatarImage.height.toFloat()
            // Barrier coordinates are given in units of 1/10000 of the image size
            val scaleX = imageWidth / 10000.0f
            val scaleY = imageHeight / 10000.0f
            val points = arrayListOf(
                floatArrayOf(barrier.xCoor * scaleX, barrier.yCoor * scaleY),
                floatArrayOf(scaleX * (barrier.xCoor + barrier.width), scaleY * (barrier.yCoor + barrier.height))
            )
            binding.cardLayout.addView(RobotBarrierMarqueeView(context, points))
        }
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        binding?.apply {
            if (view === thirdText) {
                // runIfEditable returns false after a toast when editing is blocked; the lambda
                // here handles the unfinished-clean case with the same cannot-edit message.
                val actionExecuted = runIfEditable { showToast(getString(R.string.device_robot_cannot_edit)) }
                if (!actionExecuted) {
                    return
                }
                // With no selected barrier in the view model the delete cannot proceed, so the
                // incomplete-map dialog is shown instead.
                if (!viewModel.hasSelectedBarrier()) {
                    val incompleteMessage = getString(R.string.robot_map_barrier_ignore_failed_map_incomplete)
                    showIncompleteDialog(incompleteMessage)
                    return
                }
                showDeleteDialog()
                // The countdown keeps the dialog's delete button disabled until it turns negative,
                // see startObserve.
                viewModel.startCountdown()
            } else if (view === secondText) {
                // Opens settings page 15 with the map index, the barrier bean and the local image
                // path.
                activity?.let {
                    val bundle = Bundle()
                    bundle.putInt("extra_robot_map_id", viewModel.selectedIndex)
                    bundle.putParcelable("extra_robot_map_barrier_info", viewModel.currentBarrier)
                    bundle.putString("extra_robot_map_barrier_image_path", viewModel.barrierImage)
                    RobotSettingBaseActivity.startFromActivity(it, viewModel.devId, viewModel.channelId, viewModel.mapId, 15, bundle)
                }
            }
        }
    }

    /**
     * Runs onBlocked only when cleaning has not finished. A robot not ready for edit gets the
     * fixed cannot-edit toast instead, and both cases return false.
     */
    private fun runIfEditable(onBlocked: () -> Unit): Boolean {
        if (!viewModel.isCleanFinished) {
            onBlocked()
            return false
        }
        if (!viewModel.isRobotReadyForEdit) {
            showToast(getString(R.string.device_robot_cannot_edit))
            return false
        }
        return true
    }

    /**
     * Shown only through fragmentManager; if that is null, nothing is shown and dialogShowing
     * stays unchanged.
     */
    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = TipsDialog.newInstance(getString(R.string.device_map_barrier_del_tip), null, false, false)
                .setTitleTextStyle(Typeface.DEFAULT)
                .addButton(
                    1,
                    getString(R.string.common_cancel)
                )
                .addButton(
                    2,
                    getString(R.string.device_map_barrier_delete)
                )
                .setOnClickListener { which, tipsDialog ->
                    handleDeleteDialog(which, tipsDialog)
                }
        }
        fragmentManager?.let { manager ->
            dialogShowing = true
            deleteDialog?.show(manager, TAG)
        }
    }

    /**
     * Every button dismisses the dialog and resets the countdown. Button 2 re-checks editability,
     * so state that changed while the dialog was open is caught; there, an unfinished clean shows
     * its own toast and finishes the activity. On success the save request is sent and the
     * activity finishes without waiting for its result.
     */
    private fun handleDeleteDialog(which: Int, tipsDialog: TipsDialog) {
        tipsDialog.dismiss()
        viewModel.resetCountdown()
        dialogShowing = false
        if (which == 2) {
            val actionExecuted = runIfEditable {
                showToast(getString(R.string.robot_map_barrier_delete_failed_clean_unfinished))
                activity?.finish()
            }
            if (!actionExecuted) {
                return
            }
            if (!viewModel.hasSelectedBarrier()) {
                val incompleteMessage = getString(R.string.robot_map_barrier_ignore_failed_map_incomplete)
                showIncompleteDialog(incompleteMessage)
            } else {
                viewModel.reqSaveBarrier(viewModel.selectedIndex, viewModel.currentBarrier.barrierID)
                activity?.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.startTime = 0
    }

    override fun onPause() {
        super.onPause()
        // Pairs with resumeCountdown in onResume.
        viewModel.stopCountdownTask()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeCountdown()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.downloadResult.observe(viewLifecycleOwner) { updateImageState(it) }
        // A value of 0 or more shows the remaining count in grey on a disabled delete button; a
        // negative value restores the normal label, white color and enabled button. Values are
        // ignored while the dialog is not showing.
        viewModel.countdown.observe(viewLifecycleOwner) { confidence ->
            if (dialogShowing) {
                deleteDialog?.let {
                    if (confidence >= 0) {
                        it.updateButtonText(2, getString(R.string.device_map_barrier_delete_countdown, confidence), R.color.colorTextGrey, false)
                        it.setButtonEnabled(2, false)
                    } else {
                        it.updateButtonText(2, getString(R.string.device_map_barrier_delete), R.color.colorPureWhite, true)
                        it.setButtonEnabled(2, true)
                    }
                }
            }
        }
    }
}
