/*
 * Screen for adding, viewing or editing one load on a solar controller. initData puts the passed
 * bean, or a default one, into viewModel.loadInfo and keeps a copy in secondaryLoadInfo as the
 * baseline. The name input and type picker edit loadInfo, and updateRightButton compares it with
 * the baseline to decide whether Save is enabled. saveLoadInfo calls loadData with 0 for a new
 * load and 2 for an existing one, and a resultCode of 1 closes the screen with a toast. initData
 * must run before initView, since every setup step reads both beans.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.util.TPViewUtils
import databinding.SolarControllerLoadInfoBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.solar.SolarControllerLoadViewModel

class SolarControllerLoadInfoSettingFragment: BaseDeviceDetailSettingVMFragment<SolarControllerLoadViewModel, SolarControllerLoadInfoBinding>(false)  {
    /**
     * Latest result of sanityCheckDeviceNameMax32. It stays null for a new load until the user
     * types, and saveLoadInfo refuses to save while it is null.
     */
    private var nameCheckResult: SanityCheckResult? = null

    override fun createViewModel(): SolarControllerLoadViewModel {
        return ViewModelProvider(this).get(SolarControllerLoadViewModel::class.java)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SolarControllerLoadInfoBinding {
        return SolarControllerLoadInfoBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        // Without arguments a default-constructed bean is used.
        viewModel.loadInfo = arguments?.getParcelable("solar_controller_load_info")?: SolarControllerLoadInfoBean()
        // The copy is the baseline for change detection. Later reassignments of loadInfo.name or
        // loadInfo.type do not alter it.
        viewModel.secondaryLoadInfo = viewModel.loadInfo.copy()
    }

    override fun initView() {
        setupTitleBar()
        setupNameInput()
        setupTypeSelection()
        updateRightButton()
    }

    private fun setupTitleBar() {
        // The baseline picks the title: a sourceType of -1 gives the add title, 0 the detail
        // title, and any other value, for example 2, the edit title.
        titleBar.updateCenterText(
            when(viewModel.secondaryLoadInfo.sourceType){
            -1->getString(StringRes.addLoadTitle)
            0->getString(StringRes.loadDetailTitle)
            else->getString(StringRes.editLoadTitle)
        })
       titleBar.updateLeftText(getString(StringRes.cancel)){
           settingActivity.finish()
       }
    }

    private fun setupNameInput() {
        binding?.let { binding ->
            binding.nameInput.apply {
                registerStyleWithLineLeftHint(
                    this@SolarControllerLoadInfoSettingFragment.getString(StringRes.loadName), false, false, 0
                )
                leftHintTv.setTextColor(ContextCompat.getColor(context, ColorRes.editLeftHintText))

                // An empty baseline only gets a hint, so nameCheckResult stays null. Otherwise the
                // existing name is filled in and checked at once, so Save reflects its validity
                // from the start.
                if(viewModel.secondaryLoadInfo.isEmpty()) this.clearEditText.hint =
                    getString(StringRes.loadNameHint) else {
                    setText(viewModel.loadInfo.name)
                    nameCheckResult = SanityCheckUtilImpl.sanityCheckDeviceNameMax32(text)
                }

                // The keyboard action saves only when Save is currently enabled, and it hides the
                // keyboard either way.
                setEditorActionListener { _, _, _ ->
                    if(titleBar.rightText.isEnabled) saveLoadInfo()
                    SoftKeyboardUtils.hideSoftInput(settingActivity, clearEditText)
                }

                // The callback for state 1 hides the underline and under-hint. The one for state 2
                // shows the underline and error text only when errorCode is negative.
                registerState({
                    underLine.let { underline-> TPViewUtils.setVisibility(View.INVISIBLE, underline) }
                    TPViewUtils.setVisibility(View.GONE, underHintTv)
                }, 1)
                registerState({ result ->
                    if (result.errorCode < 0) {
                        TPViewUtils.setVisibility(View.VISIBLE, underLine)
                        setErrorViewWithoutLeftHint(result.errorMsg, ColorRes.editErrorText)
                    }
                },
                    2 )
                // The validator also stores its result, so updateRightButton and saveLoadInfo see
                // the latest check.
                clearEditText.setValidator { _, value ->
                    SanityCheckUtilImpl.sanityCheckDeviceNameMax32(value).also { nameCheckResult = it }
                }
                // Each edit copies the text into loadInfo.name, checks it again, shows or hides
                // the error underline according to the sign of errorCode, and then refreshes Save.
                setTextChanger {
                    viewModel.loadInfo.name = text
                    nameCheckResult = SanityCheckUtilImpl.sanityCheckDeviceNameMax32(text)
                    nameCheckResult?.run {
                        if (errorCode < 0) {
                            TPViewUtils.setVisibility(View.VISIBLE, this@apply.underLine)
                            setErrorViewWithoutLeftHint(errorMsg, ColorRes.editErrorText)
                        } else {
                            TPViewUtils.setVisibility(View.INVISIBLE, this@apply.underLine)
                        }
                    }
                    updateRightButton()
                }
            }
        }
    }

    private fun setupTypeSelection() {
        binding?.let { binding ->
                val types = mapOf(
                    "gunCamera" to binding.solarControllerLoadInfoTypeGunLayout,
                    "ballCamera" to binding.solarControllerLoadInfoTypeBallLayout,
                    "speaker" to binding.solarControllerLoadInfoTypeSpeakerLayout
                )

                // The keys stored in loadInfo.type here are the same keys updateTypeSelection uses
                // to find the check images, so both maps must use identical strings.
                types.forEach { (type, layout) ->
                    layout.setOnClickListener {
                        viewModel.loadInfo.type = type
                        updateTypeSelection(viewModel.loadInfo.type)
                    }
                }
                // A new load starts as gunCamera, which makes isTypeChanged false until another
                // type is picked.
                if(viewModel.secondaryLoadInfo.isEmpty()) viewModel.loadInfo.type = "gunCamera"
                updateTypeSelection(viewModel.loadInfo.type)
        }
    }

    private fun updateTypeSelection(selectedType: String) {
        binding?.let { binding ->
                val images = mapOf(
                    "gunCamera" to binding.solarControllerLoadInfoTypeGunSelectIv,
                    "ballCamera" to binding.solarControllerLoadInfoTypeBallSelectIv,
                    "speaker" to binding.solarControllerLoadInfoTypeSpeakerSelectIv
                )

                // Only the image whose key equals selectedType gets the selected drawable. A type
                // outside the three keys leaves all three unselected.
                images.forEach { (type, imageView) ->
                    imageView.setImageResource(
                        if (type == selectedType) ResourceIds.loadTypeSelected else ResourceIds.loadTypeUnselected
                    )
                }
                updateRightButton()
        }
    }


    override fun startObserve() {
        super.startObserve()
        // Only resultCode 1 is acted on; any other value leaves the screen open. An empty baseline
        // picks the add toast, and any other baseline picks the save toast.
        viewModel.resultCode.observe(viewLifecycleOwner) {
            if (it == 1) {
                if(viewModel.secondaryLoadInfo.isEmpty()) showToast(getString(StringRes.addSuccess))
                else showToast(getString(StringRes.saveSuccess))
                setNeedRefreshResult()
                settingActivity.finish()
            }
        }

    }


    /**
     * For example, editing "Cam1" from gunCamera to speaker enables Save, and switching back to
     * gunCamera disables it again. A null check result counts as valid here. When disabled, the
     * null handler leaves the Save text without a click action.
     */
    private fun updateRightButton() {
        val isNameChanged = viewModel.loadInfo.name != viewModel.secondaryLoadInfo.name
        val isTypeChanged = viewModel.loadInfo.type != viewModel.secondaryLoadInfo.type
        val isNameValid = nameCheckResult?.errorCode?.let { it >= 0 } ?: true

        if (viewModel.loadInfo.name.isNotEmpty() &&
            !viewModel.loadInfo.isUnknwon() &&
            (isNameChanged || isTypeChanged) &&
            isNameValid) {
            titleBar.updateRightText(getString(StringRes.save), ContextCompat.getColor(settingActivity, ColorRes.titleBarRightTextEnabled)) { saveLoadInfo() }
        } else {
            titleBar.updateRightText(getString(StringRes.save), ContextCompat.getColor(settingActivity, ColorRes.titleBarRightTextDisabled), null)
        }
    }

    private fun saveLoadInfo() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.rightText, settingActivity)

        // Unlike updateRightButton, this step treats a null check result as a reason to stop, just
        // like a negative errorCode.
        nameCheckResult?.let {
            if (it.errorCode < 0) return
        } ?: return

        // The name is read again from the input field right before the request.
        viewModel.loadInfo.name = binding?.nameInput?.text.toString()
        // New loads get sourceType 0 before loadData(0) runs, and existing loads keep their
        // sourceType and use loadData(2).
        if(viewModel.secondaryLoadInfo.isEmpty()) {
            viewModel.loadInfo.sourceType = 0
            viewModel.loadData(0)
        }else{
            viewModel.loadData(2)
        }
    }
}
