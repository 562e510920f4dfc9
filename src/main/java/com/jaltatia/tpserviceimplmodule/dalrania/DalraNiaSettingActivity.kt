/*
 * Settings screen for automatic cloud upload. The screen asks the view model for the upload
 * config, and observers turn each LiveData into on-screen state: the main switch, visibility of
 * the upload options, the plan time text, a per-type arrow, and a lack-of-space dialog. Clicks
 * never change views directly; each one builds a DalraNiaAutoUploadConfig with one position set,
 * passes it to saveAutoUploadConfig, and the screen changes when the LiveData emits. Leaving
 * returns the auto-upload state with result code 1 to the caller that started it with request code
 * 2402.
 */
package com.jaltatia.tpserviceimplmodule.dalrania

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.DalraNiaAutoUploadConfig
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.cloudstorage.CloudStorageViewModel
import app.toast.TimeSelectDialog
import app.track.TrackProxy
import app.binding3.DalraNiaSettingBinding
import java.util.Locale

class DalraNiaSettingActivity :
    BaseVMActivity<CloudStorageViewModel, DalraNiaSettingBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * Stores the result of tryRecoverActivity from onCreate so that onDestroy can hand it back to
     * restoreActivityState.
     */
    @JvmField var immersive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        immersive = AppRecoveryUtils.tryRecoverActivity(this)

        // When recovery reports true, base-class creation is skipped entirely.
        if (immersive) {
            return
        }

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, base-class destruction is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, immersive)) {
            return
        }

        super.onDestroy()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Only starts the fetch; the results reach the screen through the observers in
        // observeViewModel.
        viewModel.fetchAutoUploadConfig()
    }

    override fun createViewModel(): CloudStorageViewModel {
        return ViewModelProvider(this).get(CloudStorageViewModel::class.java)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.run {
            updateCenterText(getString(StringRes.cloud_space_setting_title))
            // The back arrow goes through onBackPressed, so the result intent is set on this path
            // too.
            updateLeftImage { onBackPressed() }
        }

        binding.uploadPlanItem.setRightTvVisible(true)

        // Arrow icons are assigned but hidden. Each one is shown only while its switch LiveData
        // holds true, so the arrow works as an on marker.
        binding.videoItem.updateRightNextIv(DrawableRes.next_arrow_icon).setRightNextIvVisible(false)
        binding.pictureItem.updateRightNextIv(DrawableRes.next_arrow_icon).setRightNextIvVisible(false)
        binding.timeMiniatureItem.updateRightNextIv(DrawableRes.next_arrow_icon).setRightNextIvVisible(false)
        binding.humanMiniatureItem.updateRightNextIv(DrawableRes.next_arrow_icon).setRightNextIvVisible(false)
        binding.petDataItem.updateRightNextIv(DrawableRes.next_arrow_icon).setRightNextIvVisible(false)

        TPViewUtils.setOnClickListenerTo(
            this,
            binding.uploadPlanItem,
            binding.videoItem,
            binding.pictureItem,
            binding.timeMiniatureItem,
            binding.humanMiniatureItem,
            binding.petDataItem
        )

        // The auto-upload row uses the switch-style callback interface instead of a plain click.
        // Its toggle is handled in onItemSwitchClicked.
        binding.autoUploadItem.setOnItemViewClickListener(this).setTwoLineWithSwitchStyle()

        // On the brand variant, the picture and both miniature rows are hidden, leaving the video
        // and pet data rows.
        if (CommonHelper.isBrandVariant()) {
            TPViewUtils.setVisibility(
                View.GONE,
                binding.pictureItem,
                binding.timeMiniatureItem,
                binding.humanMiniatureItem
            )
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.uploadPlanItem -> {
                // Before any plan has loaded, a default PlanBean supplies the initial wheel times.
                val plan = (viewModel.getPlan().value ?: PlanBean())
                showTimeWheelDialog(
                    plan.startHour, plan.startMin,
                    plan.endHour, plan.endMin
                )
            }
            // Arguments are positional: true first, nulls in between, and the inverted current
            // switch last. Where that last value sits picks the type: video is 4th, picture 5th,
            // time miniature 6th, human miniature 7th, pet data 8th. An unset switch counts as
            // false, so the first tap saves true.
            binding.videoItem -> viewModel.saveAutoUploadConfig(
                DalraNiaAutoUploadConfig(
                    true, null, null,
                    !(viewModel.getVideoSwitch().value ?: false)
                )
            )
            binding.pictureItem -> viewModel.saveAutoUploadConfig(
                DalraNiaAutoUploadConfig(
                    true, null, null, null,
                    !(viewModel.getPictureSwitch().value ?: false)
                )
            )
            binding.timeMiniatureItem -> viewModel.saveAutoUploadConfig(
                DalraNiaAutoUploadConfig(
                    true, null, null, null, null,
                    !(viewModel.getTimeMiniatureSwitch().value ?: false)
                )
            )
            binding.humanMiniatureItem -> viewModel.saveAutoUploadConfig(
                DalraNiaAutoUploadConfig(
                    true, null, null, null, null, null,
                    !(viewModel.getHumanMiniatureSwitch().value ?: false)
                )
            )
            binding.petDataItem -> viewModel.saveAutoUploadConfig(
                DalraNiaAutoUploadConfig(
                    true, null, null, null, null, null, null,
                    !(viewModel.getPetDataSwitch().value ?: false)
                )
            )
        }
    }

    override fun onBackPressed() {
        // A missing value is sent back as false.
        val autoUpload = viewModel.getAutoUploadSwitch().value ?: false
        val data = Intent().putExtra("extra_cloud_space_tag_open_auto_upload", autoUpload)
        // Result code 1 carries the boolean under the extra key above for the activity that called
        // launch.
        setResult(1, data)
        super.onBackPressed()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.run {
            getAutoUploadSwitch().observe(this@DalraNiaSettingActivity) { opened ->
                binding.autoUploadItem.updateSwitchStatus(opened)
                // The per-type options are visible only while auto upload is on.
                TPViewUtils.setVisibility(if (opened) View.VISIBLE else View.GONE, binding.uploadOptionsLayout)
            }
            getPlan().observe(this@DalraNiaSettingActivity) { plan ->
                val showAllDay = plan.startHour == plan.endHour && plan.startMin == plan.endMin
                binding.uploadPlanItem.updateRightTv(
                    if (showAllDay) getString(StringRes.cloud_space_upload_all_day) else getString(
                        StringRes.cloud_space_upload_time_range,
                        plan.getStartTimeString(this@DalraNiaSettingActivity),
                        plan.getEndTimeString(this@DalraNiaSettingActivity)
                    )
                )
            }
            getVideoSwitch().observe(this@DalraNiaSettingActivity) { opened ->
                binding.videoItem.setRightNextIvVisible(opened)
            }
            getPictureSwitch().observe(this@DalraNiaSettingActivity) { opened ->
                binding.pictureItem.setRightNextIvVisible(opened)
            }
            getTimeMiniatureSwitch().observe(this@DalraNiaSettingActivity) { opened ->
                binding.timeMiniatureItem.setRightNextIvVisible(opened)
            }
            getHumanMiniatureSwitch().observe(this@DalraNiaSettingActivity) { opened ->
                binding.humanMiniatureItem.setRightNextIvVisible(opened)
            }
            getPetDataSwitch().observe(this@DalraNiaSettingActivity) { opened ->
                binding.petDataItem.setRightNextIvVisible(opened)
            }
            // Every emission of service info opens the lack-of-space dialog, whatever its content.
            getServiceInfo().observe(this@DalraNiaSettingActivity) { serviceInfo ->
                showLackOfSpaceDialog(serviceInfo)
            }
        }
    }

    /**
     * Taps on the row body do nothing; only the switch is acted on.
     */
    override fun onItemViewClicked(itemView: SettingItemView?) {
    }

    override fun onItemSwitchClicked(itemView: SettingItemView?) {
        // Flips the main switch using the one-argument config; a missing value is treated as off,
        // so the tap saves true.
        val opened = viewModel.getAutoUploadSwitch().value ?: false
        viewModel.saveAutoUploadConfig(DalraNiaAutoUploadConfig(!opened))
    }

    fun showTimeWheelDialog(
        startHour: Int,
        startMin: Int,
        endHour: Int,
        endMin: Int
    ) = TimeSelectDialog.TimeSelectBuilder(this).run {
        add(TPMultiWheelDialog.HOUR_LABELS_24, 0, true, true)
        add(TPMultiWheelDialog.MINUTE_LABELS, 0, true, true)
        add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
        setTypeAndListener(0, null)
        setEndTimeZeroAutoTransformTwentyFour(false)
        setOnConfirmClickListener(object : TPMultiWheelDialog.OnTitleClickListener {
            override fun onCancelClicked() {}
            override fun onConfirmClicked(vararg timeSelectedList: String) {
                // Labels are start hour, start minute, end hour, end minute
                if (timeSelectedList.size >= 4) {
                    // Saves only the main flag and the two times. For example, selections 22, 30,
                    // 06, 00 give a start built from 22 and 30 and an end built from 6 and 0, each
                    // through cloud_space_upload_time_format.
                    viewModel.saveAutoUploadConfig(
                        DalraNiaAutoUploadConfig(
                            true,
                            this@DalraNiaSettingActivity.getString(
                                StringRes.cloud_space_upload_time_format,
                                timeSelectedList[0].toIntSafe(),
                                timeSelectedList[1].toIntSafe()
                            ),
                            this@DalraNiaSettingActivity.getString(
                                StringRes.cloud_space_upload_time_format,
                                timeSelectedList[2].toIntSafe(),
                                timeSelectedList[3].toIntSafe()
                            )
                        )
                    )
                }
            }
        })
        setJudgeNextDay(true)
        // After build, the dialog is preset with the current plan, index 1 for start and index 2
        // for end, each zero-padded with two digits: hour 7 becomes "07".
        build()
    }.also { dialog ->
        dialog.updateTimeValue(
            1,
            String.format(Locale.getDefault(), "%02d", startHour),
            String.format(Locale.getDefault(), "%02d", startMin)
        )
        dialog.updateTimeValue(
            2,
            String.format(Locale.getDefault(), "%02d", endHour),
            String.format(Locale.getDefault(), "%02d", endMin)
        )
    }.showFromBottom()

    fun showLackOfSpaceDialog(serviceInfo: CloudStorageServiceInfo) {
        // One free-product check picks the body text, the button label and the screen opened by
        // that button.
        val isFreeProduct = serviceInfo.isFreeProductByBuyCloudStorage()
        val content =
            getString(if (isFreeProduct) StringRes.cloud_space_lack_content_free else StringRes.cloud_space_lack_content)
        val buttonText =
            getString(if (isFreeProduct) StringRes.cloud_space_buy else StringRes.cloud_space_upgrade)
        TipsDialog.newInstance(
            getString(StringRes.cloud_space_lack_title),
            content,
            false,
            false
        ).addButton(1, getString(StringRes.dialog_cancel))
            .addButton(2, buttonText)
            .setOnClickListener { which, tipsDialog ->
                tipsDialog.dismiss()
                // Button 2 is the buy or upgrade button added above. Button 1, cancel, only
                // dismisses the dialog.
                if (which == 2) {
                    if (isFreeProduct) {
                        // Free products open meal selection by device with fixed arguments; all
                        // others pass the received service info.
                        MealSelectActivity.launchWithDevice(
                            this,
                            "",
                            -1,
                            7
                        )
                    } else {
                        MealSelectActivity.launchWithServiceInfo(this, serviceInfo)
                    }
                }
            }
            .showByManager(this, supportFragmentManager, "lack_of_space_dialog", false)
    }

    override fun createBinding(): DalraNiaSettingBinding {
        return DalraNiaSettingBinding.inflate(layoutInflater)
    }

    companion object {
        fun launch(activity: Activity) {
            // The result set in onBackPressed comes back to the caller's activity under request
            // code 2402.
            activity.startActivityForResult(
                Intent(activity, DalraNiaSettingActivity::class.java),
                2402
            )
        }
    }
}
