/*
 * Shows one step of the battery doorbell add flow, chosen by the step number passed in the intent.
 * onCreate first lets AppRecoveryUtils take over, and only if it doesn't does the screen load and
 * draw. loadIntentData reads the step, device id and model. When a known device is set up again,
 * it also fills the shared DevAddStateHelper state, and it fetches the step's StepViewConfig into
 * resource. refreshUi then runs the title-bar, title, content and two button hooks, all of which
 * read resource, so loadIntentData must finish first; the title-bar and button hooks are empty
 * here and are filled in by subclasses.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import databinding.ActivityDeviceAddBatteryDoorbellBinding
import databinding.LayoutDeviceAddExtendedHelpBinding
import devadd.state.DevAddStateHelper
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils

open class DeviceAddBatteryDoorbellActivity : BaseDeviceAddActivity<ActivityDeviceAddBatteryDoorbellBinding>() {

    /**
     * Step number from the intent, defaulting to 0; it selects the StepViewConfig and is checked
     * again when choosing the reset help and by subclasses.
     */
    var step: Int = 0
    private var smartConfigManager: DevAddStateHelper? = null
    /**
     * Holds 0, the value meaning a resource id is unset; every config field equal to it is skipped
     * in updateViews and by the subclass buttons.
     */
    var noneValue = 0
    /**
     * -1 means a new device; any other value switches loadIntentData to the path that rebuilds the
     * shared state from stored settings.
     */
    private var deviceId: Long = -1L
    /**
     * Step layout config, assigned only in loadIntentData and only when the helper instance is
     * non-null; reading this lateinit property before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resource: DevAddStateHelper.StepViewConfig

    override fun createBinding() = ActivityDeviceAddBatteryDoorbellBinding.inflate(layoutInflater)

    override fun shouldFitsSystemWindows(): Boolean = true
    private var recovered = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper handles the activity, the rest of creation, including
        // super.onCreate, is skipped; the flag is kept so onDestroy can pass it back to the
        // helper.
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) return
        super.onCreate(savedInstanceState)
        loadIntentData()
        refreshUi()
    }

    /** The id of the device the flow sets up again, -1 for a new one. */
    fun getAddDeviceId(): Long {
        return deviceId
    }

    override fun onDestroy() {
        // The helper gets whether creation was skipped; if it returns true, super.onDestroy is not
        // called.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) return
        super.onDestroy()
    }

    /**
     * Open so subclasses can change how the intent is read; onCreate calls it before refreshUi,
     * which depends on resource being set here.
     */
    open fun loadIntentData() {
        step = intent.getIntExtra("extra_step", 0)
        // Kept only for the resource lookups below; the other state calls fetch the instance again
        // each time.
        smartConfigManager = DevAddStateHelper.getInstance()
        deviceId = intent.getLongExtra("device_add_device_id", -1L)
        deviceKey = intent.getStringExtra("extra_dev_model")
        if (deviceId != -1L) {
            // Stored settings for this device id and channel supply the QR code and the password
            // used to set the device up again.
            val settings = DeviceAddRepository.getSettings(deviceId, channelIndex)
            // Prefers the stored QR code and falls back to the current one. If both are empty, the
            // rest of loading is skipped, except the resource lookup.
            var qrCode = if(TextUtils.isEmpty(settings.qrCode)) DevAddContext.qrcode else settings.qrCode
            if (TextUtils.isEmpty(qrCode)) {
                smartConfigManager?.let {
                    resource = it.getSmartConfigBatteryDoorbellResource(step)
                }
                return
            }
            // Rebuilds the shared state from the QR code, then overrides its model with the
            // intent's, selects the index from the decoded device type, and marks it as an
            // existing device with the stored password and id.
            DevAddStateHelper.getInstance().setState(qrCode, false, channelIndex)
            DevAddStateHelper.getInstance().getState().model = deviceKey
            DevAddStateHelper.getInstance().setIndex(DevAddStateHelper.getInstance().getState().deviceType)
            var state : DevAddStateHelper.DeviceStatus = DevAddStateHelper.getInstance().getState()
            state.isReonboard =true
            state.isExistingDevice =true
            state.password =settings.password
            state.deviceId =deviceId
        }
        // deviceKey ends up as the state's model: the intent's value on the set-up-again path, or
        // whatever the shared state already held for a new device.
        deviceKey = DevAddStateHelper.getInstance().getState().model
        smartConfigManager?.let {
            resource = it.getSmartConfigBatteryDoorbellResource(step)
        }
    }

    /**
     * Fills the step content from resource: guide texts, tip, device image and guide image. It
     * then picks a panel layout from showHelpInfo and showDevLayout. For example, showHelpInfo
     * false and showDevLayout true shows the guide scroll and the device charge layout, and shows
     * the guide image only if showGuideImage is set. When both flags are true, no branch matches
     * and the panels keep their current visibility.
     */
    fun updateViews() {
        val scrollView: View = binding.deviceAddBatteryDoorbellGuideScrollView
        val tvGuide: TextView = binding.deviceAddBatteryDoorbellGuideTv
        val ivGuide = binding.deviceAddBatteryDoorbellGuideIv
        val helpInfoScrollView: View = binding.deviceAddBatteryDoorbellHelpScrollView
        val helpInfoChargeLayout = binding.deviceAddBatteryDoorbellDevLayout
        val helpInfoIv: ImageView = binding.deviceAddBatteryDoorbellDevIv
        val helpInfoTv = binding.deviceAddBatteryDoorbellDevTipsTv
        val helpInfo2Iv: ImageView = binding.deviceAddBatteryDoorbellDevLightIv
        val helpInfoExtend = binding.deviceAddBatteryDoorbellOpenHelpLayout

        // Each text is set only when its id differs from noneValue; otherwise the view keeps what
        // it already shows, and views are only ever made visible here, never hidden again.
        if(resource.guideRes != noneValue){
            tvGuide.text = StringUtils.setColorString(resource.guideRes, resource.guideHighlightRes, this, ColorRes.highlightColor, null)
        }

        if(resource.guideSubRes != noneValue){
            TPViewUtils.setVisibility(View.VISIBLE, binding.deviceAddBatteryDoorbellGuideSubTv)
            TPViewUtils.setText(binding.deviceAddBatteryDoorbellGuideSubTv,resource.guideSubRes)
        }

        if(resource.tipsRes != noneValue) {
            helpInfoTv.visibility = View.VISIBLE
            helpInfoTv.text = getString(resource.tipsRes)
        }

        val state = DevAddStateHelper.getInstance().getState()
        if (resource.guideImage.imageRes != noneValue) {
            // Outdoor or sub mode 9 devices, and models whose key contains either of the two
            // listed substrings, use the alternate image in the device view.
            var drawable = if (state.isOutdoor() || state.isSubMode9()) true else false
            // These models also use the alternate device image
            deviceKey?.run {
                if (drawable || contains("TL-DB52C") || contains("TL-DB54C")) {
                    drawable = true
                }
            }

            val drawableRes = if (drawable) resource.guideImage.alternateImageRes else resource.guideImage.imageRes
            // The chosen device image and the step's light image go to the base class's
            // showDevImage; the guide image below always uses imageRes, never the alternate.
            showDevImage(getDevImageHost(), binding.deviceAddBatteryDoorbellDevImageLayout, helpInfoIv, drawableRes, helpInfo2Iv, resource.lightRes)
            resource.guideImage.imageType.run {
                // Image type 1 is loaded through the image loader as a GIF with memory cache only;
                // any other type is set directly as a drawable resource.
                if (this == 1) {
                    TPImageLoaderUtil.getInstance().loadImg(BaseApplication.getAppContext(), resource.guideImage.imageRes, ivGuide, TPImageLoaderOptions()
                        .setMemoryCache(true)
                        .setDiskCache(false)
                        .setGif(true))
                } else {
                    ivGuide.setImageResource(resource.guideImage.imageRes)
                }
            }

        }

        helpInfoExtend.root.visibility = if (resource.showOpenHelp) View.VISIBLE else View.GONE

        when {
            !resource.showHelpInfo && !resource.showDevLayout -> {
                scrollView.visibility = View.VISIBLE
                ivGuide.visibility = View.VISIBLE
                helpInfoScrollView.visibility = View.GONE
                helpInfoChargeLayout.visibility = View.GONE

                // On step 6, for sub four devices not in sub mode 8, the guide image is replaced
                // by the extended reset help.
                if (this.step == 6 && state.isSubFour() && !state.isSubMode8()) {
                    val llReset = binding.deviceAddBatteryDoorbellResetExtendedLayout
                    showHelpLayout(ivGuide, llReset)
                }
            }

            !resource.showHelpInfo && resource.showDevLayout -> {
                scrollView.visibility = View.VISIBLE
                ivGuide.visibility = if (resource.showGuideImage) View.VISIBLE else View.GONE
                helpInfoScrollView.visibility = View.GONE
                helpInfoChargeLayout.visibility = View.VISIBLE
            }

            resource.showHelpInfo && !resource.showDevLayout -> {
                scrollView.visibility = View.GONE
                helpInfoScrollView.visibility = View.VISIBLE
                helpInfoChargeLayout.visibility = View.GONE

                // Help content depends on the device type
                when (state.deviceType) {
                    11 -> {
                        // The sub mode checks run in order, so a state matching several takes the
                        // first match; sub four with sub mode 8 also hides the second image and
                        // reveals the third help block.
                        if (state.isSubMode1()) {
                            binding.deviceAddBatteryDoorbellHelpInfo2TitleTv.text = getString(StringRes.doorbellHelpTitleMode1)
                            binding.deviceAddBatteryDoorbellHelpInfo2ContentTv.text = getString(StringRes.doorbellHelpContentMode1)
                        } else if (state.isSubMode2()) {
                            binding.deviceAddBatteryDoorbellHelpInfo2TitleTv.text = getString(StringRes.doorbellHelpTitleMode2)
                            binding.deviceAddBatteryDoorbellHelpInfo2ContentTv.text = getString(StringRes.doorbellHelpContentMode2)
                        } else if (state.isSubFour()) {
                            if (state.isSubMode8()) {
                                TPViewUtils.setVisibility(View.GONE, binding.deviceAddBatteryDoorbellHelpInfo2Iv)
                                TPViewUtils.setVisibility(View.VISIBLE, binding.deviceAddBatteryDoorbellHelpInfo3TitleTv,binding.deviceAddBatteryDoorbellHelpInfo3ContentTv, binding.deviceAddBatteryDoorbellHelpInfo3Iv)
                                TPViewUtils.setText(binding.deviceAddBatteryDoorbellHelpInfo2TitleTv, StringRes.doorbellHelpTitleSubFour)
                                TPViewUtils.setText(binding.deviceAddBatteryDoorbellHelpInfo2ContentTv, StringRes.doorbellHelpContentSubMode8)

                                TPViewUtils.setText(binding.deviceAddBatteryDoorbellHelpInfo3TitleTv, StringRes.doorbellHelpInfo3TitleSubMode8)
                                TPViewUtils.setText(binding.deviceAddBatteryDoorbellHelpInfo3ContentTv, StringRes.doorbellHelpInfo3ContentSubMode8)
                                var drawable = ContextCompat.getDrawable(this, DrawableRes.doorbellHelpInfo3SubMode8)
                                TPViewUtils.setImageDrawable(binding.deviceAddBatteryDoorbellHelpInfo3Iv, drawable)
                            } else {
                                TPViewUtils.setText(binding.deviceAddBatteryDoorbellHelpInfo2TitleTv, StringRes.doorbellHelpTitleSubFour)
                                TPViewUtils.setText(binding.deviceAddBatteryDoorbellHelpInfo2ContentTv, StringRes.doorbellHelpContentSubFour)
                                val helpInfo2Iv = binding.deviceAddBatteryDoorbellHelpInfo2Iv
                                val llReset = binding.deviceAddBatteryDoorbellHelpInfo2ExtendedLayout
                                showHelpLayout(helpInfo2Iv, llReset)
                            }
                        } else if(state.isSubType5()){
                            binding.deviceAddBatteryDoorbellHelpInfo2TitleTv.text = getString(StringRes.doorbellHelpTitleAlt)
                            binding.deviceAddBatteryDoorbellHelpInfo2ContentTv.text = getString(StringRes.doorbellHelpContentSubType5)
                        }else if (state.isSubType7() || state.isSubMode9()) {
                            binding.deviceAddBatteryDoorbellHelpInfo2TitleTv.text = getString(StringRes.doorbellHelpTitleAlt)
                            binding.deviceAddBatteryDoorbellHelpInfo2ContentTv.text = StringUtils.setColorString(
                                StringRes.doorbellHelpContentSubType7, intArrayOf(
                                    StringRes.doorbellHelpHighlightSubType7
                                ), this, ColorRes.highlightColor, null)
                        } else {
                            binding.deviceAddBatteryDoorbellHelpInfo2TitleTv.text = getString(StringRes.doorbellHelpTitleDefault)
                            binding.deviceAddBatteryDoorbellHelpInfo2ContentTv.text = StringUtils.setColorString(
                                StringRes.doorbellHelpContentDefault, intArrayOf(
                                    StringRes.doorbellHelpHighlightFirst, StringRes.doorbellHelpHighlightSecond
                                ), this, ColorRes.highlightColor, null)
                            binding.deviceAddBatteryDoorbellHelpInfo2Iv.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.doorbellHelpInfo2Default))
                        }
                        binding.deviceAddBatteryDoorbellHelpInfo2Iv.setImageDrawable(ContextCompat.getDrawable(this, state.getDevHelpImageRes()))
                        binding.deviceAddBatteryDoorbellHelpInfo1TitleTv.text = getString(StringRes.doorbellHelpInfo1Title)
                        binding.deviceAddBatteryDoorbellHelpInfo1ContentTv.text = getString(StringRes.doorbellHelpInfo1Content)
                        // For the first help image, sub four takes precedence over outdoor, and
                        // every other state gets the default picture.
                        binding.deviceAddBatteryDoorbellHelpInfo1Iv.setImageDrawable(
                            if (state.isSubFour()){
                                ContextCompat.getDrawable(this,
                                    DrawableRes.doorbellHelpInfo1SubFour
                                )} else if (state.isOutdoor()) {
                                ContextCompat.getDrawable(
                                    this,
                                    DrawableRes.doorbellHelpInfo1Outdoor
                                )
                            } else{
                                ContextCompat.getDrawable(this, DrawableRes.doorbellHelpInfo1Default)
                            }
                        )
                    }

                    10 -> {
                        binding.deviceAddBatteryDoorbellHelpInfo1ContentTv.text = getString(StringRes.doorbellHelpInfo1ContentType10)
                        binding.deviceAddBatteryDoorbellHelpInfo2ContentTv.text = getString(StringRes.doorbellHelpContentType10)
                        binding.deviceAddBatteryDoorbellHelpInfo2Iv.setImageDrawable(ContextCompat.getDrawable(this,
                            DrawableRes.doorbellHelpInfo2Type10))
                    }
                }


            }
        }
    }

    /**
     * Empty hooks that refreshUi calls; subclasses fill in the title bar and buttons for the
     * current step.
     */
    open fun setupTitleBar() {
    }

    open fun setupSecondaryButton() {
    }

    open fun setupPrimaryButton() {
    }

    fun updateTitle() {
        // Sets the title from the config with no noneValue check, so every step config is expected
        // to carry a title.
        binding.deviceAddBatteryDoorbellTitleTv.setText(resource.titleRes)
    }

    /**
     * Every hook reads resource, so this runs only after loadIntentData; the title bar is set up
     * before the content, and the buttons last.
     */
    fun refreshUi() {
        setupTitleBar()
        updateTitle()
        updateViews()
        setupSecondaryButton()
        setupPrimaryButton()
    }

    /**
     * Hides the given image and shows the extended help block in its place, filling both texts
     * with the shared highlight color; the first text highlights two phrases and the second
     * highlights one.
     */
    fun showHelpLayout(view: ImageView, layout: LayoutDeviceAddExtendedHelpBinding) {
        TPViewUtils.setVisibility(View.GONE, view)
        TPViewUtils.setVisibility(View.VISIBLE, layout.root)
        layout.extendedHelpFirstTv.text = StringUtils.setColorString(
            StringRes.doorbellExtendedHelpFirst, intArrayOf(
                StringRes.doorbellExtendedHelpHighlight,
                StringRes.doorbellExtendedHelpHighlightSecond,
            ), this, ColorRes.highlightColor, null)
        layout.extendedHelpSecondTv.text = StringUtils.setColorString(
            StringRes.doorbellExtendedHelpSecond, intArrayOf(
                StringRes.doorbellExtendedHelpHighlight,
            ), this, ColorRes.highlightColor, null)
    }

}
