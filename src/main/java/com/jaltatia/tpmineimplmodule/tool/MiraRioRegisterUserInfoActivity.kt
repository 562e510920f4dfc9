/*
 * Collects a name, company, address and user type for the phone number received in the intent, and
 * sends them through the view model. When registerResult reports modifySuccess, it opens the
 * password-reset guide with the same number. Next moves from name to company to address, and from
 * address it opens the type list, with each step advancing only when the current field has no
 * warning. The type is picked from a dropdown under a disabled field that starts on the last entry
 * of the registerUserType array. The list closes on a pick, on the field's arrow, or on a touch
 * outside it.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.graphics.Rect
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import app.mirario.RegisterUserInfoViewModel
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringIds
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx
import mine.MiraRioNavigator
import mine.TextListAdapter
import viewbinding.ActivityRegisterUserInfoBinding
import androidx.core.content.ContextCompat

class MiraRioRegisterUserInfoActivity : BaseVMActivity<RegisterUserInfoViewModel, ActivityRegisterUserInfoBinding>(false) {

    /**
     * Empty when the extra is missing; it is passed to both registerUserInfo and
     * openPwdResetGuide.
     */
    private var phoneNumber: String = ""

    /**
     * Set from tryRecoverActivity in onCreate and handed back to restoreActivityState in
     * onDestroy.
     */
    private var intercepted: Boolean = false

    override fun createBinding() = ActivityRegisterUserInfoBinding.inflate(layoutInflater)

    override fun createViewModel(): RegisterUserInfoViewModel {
        return ViewModelProvider(this).get(RegisterUserInfoViewModel::class.java)
    }

    override fun initBeforeLayout() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER).orEmpty()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initNameInput()
        initCompanyInput()
        initAddressInput()
        initUserTypeDropdown()
        initSubmitButton()
        // The list starts closed; this call also installs the down arrow and its toggle listener.
        updateDropdownVisibility(false)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.registerResult.observe(this) {
            if (it.modifySuccess) {
                MiraRioNavigator.openPwdResetGuide(this, phoneNumber)
            }
        }
    }

    //region view

    private fun initTitleBar() {
        binding.titleBar.apply {
            updateDividerVisibility(View.INVISIBLE)
            updateLeftImage {
                finish()
            }
        }
    }

    private fun initNameInput() {
        styleEditText(binding.registerUserInfoNameEt, getString(StringIds.registerNameEtHint),
            TPCommonEditTextCombineEx.SimpleImageETListener(
                DrawableRes.nameLeftNormal, ColorRes.colorNormal,
                DrawableRes.nameRightNormal, ColorRes.colorFocus,
                DrawableRes.nameRightAlert, ColorRes.colorAlert
            )
        )
        binding.registerUserInfoNameEt.apply {
            setSanityChecker { SanityCheckUtilImpl.sanityCheckRegisterName(it) }
            clearEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
            // Next moves to the company field only when the name is valid; it is consumed in both
            // cases, so focus stays on an invalid name.
            clearEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!binding.registerUserInfoNameEt.hasWarning()) {
                        binding.registerUserInfoCompanyEt.requestFocus()
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }

    private fun initCompanyInput() {
        styleEditText(binding.registerUserInfoCompanyEt, getString(StringIds.registerCompanyEtHint),
            TPCommonEditTextCombineEx.SimpleImageETListener(
                DrawableRes.companyLeftNormal, ColorRes.colorNormal,
                DrawableRes.companyRightNormal, ColorRes.colorFocus,
                DrawableRes.companyRightAlert, ColorRes.colorAlert
            )
        )
        binding.registerUserInfoCompanyEt.apply {
            setSanityChecker {
                SanityCheckUtilImpl.sanityCheckRegisterCompany(it)
            }
            clearEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
            clearEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!binding.registerUserInfoCompanyEt.hasWarning()) {
                        binding.registerUserInfoAddressEt.requestFocus()
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }

    private fun initAddressInput() {
        styleEditText(binding.registerUserInfoAddressEt, getString(StringIds.registerAddressEtHint),
            TPCommonEditTextCombineEx.SimpleImageETListener(
                DrawableRes.addressLeftNormal, ColorRes.colorNormal,
                DrawableRes.addressRightNormal, ColorRes.colorFocus,
                DrawableRes.addressRightAlert, ColorRes.colorAlert
            )
        )
        binding.registerUserInfoAddressEt.apply {
            // OR keeps the existing input-type bits and adds the multi-line flag on top of the
            // single-line styling applied above.
            clearEditText.inputType = clearEditText.inputType.or(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            setSanityChecker { SanityCheckUtilImpl.sanityCheckRegisterAddress(it) }
            clearEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
            clearEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!binding.registerUserInfoAddressEt.hasWarning()) {
                        // Instead of focusing another field, Next opens the type list, which also
                        // hides the keyboard.
                        updateDropdownVisibility(true)
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Opens the list when it is not visible and closes it otherwise; the arrow receives this
     * listener in both states.
     */
    private val dropdownToggleListener = View.OnClickListener {
        updateDropdownVisibility(binding.registerUserInfoTypeList.visibility != View.VISIBLE)
    }

    private fun initUserTypeDropdown() {
        val typeStringArray: Array<String> = resources.getStringArray(ArrayRes.registerUserType)
        val typeStringList: List<String> = typeStringArray.asList()

        binding.registerUserInfoAutoCompleteView.apply {
            setUnderLineVisibility(View.VISIBLE)
            setUnderLineColor(ContextCompat.getColor(context, ColorRes.colorNormal))
            updateLeftHintIv(DrawableRes.autoCompleteLeftHint)
            setLeftHintIvVisibility(View.VISIBLE)
            setLeftHintTvVisibility(View.GONE)
            // The field is disabled, so its text can only come from the list; the array must be
            // non-empty, or size - 1 gives index -1 and throws.
            autoCompleteTextView.isEnabled = false
            autoCompleteTextView.enableClearBtnDrawable(false)
            setText(typeStringArray[typeStringArray.size - 1])
        }

        val listAdapter = TextListAdapter(typeStringList)
        binding.registerUserInfoTypeList.setAdapter(listAdapter)
        listAdapter.setTextClickListener(object : TextListAdapter.OnTextClickListener {
            override fun onTextClick(text: String) {
                binding.registerUserInfoAutoCompleteView.apply {
                    setText(text)
                    // Puts the cursor after the chosen text.
                    setSelection(text.length)
                }
                updateDropdownVisibility(false)
            }
        })
    }

    private fun initSubmitButton() {
        // Only the three text fields are checked for warnings; the type text is sent as it is.
        binding.submitBtn.setOnClickListener {
            //无报错信息才能提交
            if (!binding.registerUserInfoNameEt.hasWarning()
                && !binding.registerUserInfoAddressEt.hasWarning()
                && !binding.registerUserInfoCompanyEt.hasWarning()
            ) {
                viewModel.registerUserInfo(
                    phoneNumber, binding.registerUserInfoNameEt.text,
                    binding.registerUserInfoAddressEt.text, binding.registerUserInfoAutoCompleteView.text,
                    binding.registerUserInfoCompanyEt.text
                )
            }
            //隐藏软键盘
            SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.registerUserInfoNameEt, this)
        }
    }

    /**
     * Opening hides the keyboard, shows the up arrow and makes the list VISIBLE; closing shows the
     * down arrow and sets it GONE.
     */
    private fun updateDropdownVisibility(isShow: Boolean) {
        if (isShow) {
            SoftKeyboardUtils.hideSoftInput(this, binding.registerUserInfoTypeList)
            binding.registerUserInfoAutoCompleteView.updatePackUpIv(
                DrawableRes.autoCompleteUp,
                dropdownToggleListener
            )
            binding.registerUserInfoTypeList.visibility = View.VISIBLE
        } else {
            binding.registerUserInfoAutoCompleteView.updatePackUpIv(
                DrawableRes.autoCompleteDown,
                dropdownToggleListener
            )
            binding.registerUserInfoTypeList.visibility = View.GONE
        }
    }

    /**
     * While the list is shown, any touch outside its bounds and the type field closes it; the
     * field's arrow toggles it itself. The event is still passed on, so the touch also reaches
     * whatever is under it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if(binding.registerUserInfoTypeList.visibility == View.VISIBLE) {
            val rect = Rect()
            // With no scroll, the drawing rect is (0,0,width,height), and moving its origin to the
            // screen position gives screen bounds; e.g. (0,0,300,400) at (20,500) becomes
            // (20,500,320,900).
            binding.registerUserInfoTypeList.getDrawingRect(rect)
            val location = IntArray(2)
            binding.registerUserInfoTypeList.getLocationOnScreen(location)
            rect.left = location[0]
            rect.top = location[1]
            rect.right += rect.left
            rect.bottom += rect.top
            val anchor = Rect()
            binding.registerUserInfoAutoCompleteView.getGlobalVisibleRect(anchor)
            // The list test uses the raw screen coordinates, while the field test uses the event's
            // x and y against the field's global visible rect.
            if(!rect.contains(event.rawX.toInt(), event.rawY.toInt()) && !anchor.contains(event.x.toInt(), event.y.toInt())) {
                updateDropdownVisibility(false)
            }
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Applies the styling shared by the three text fields and installs their state icon listener.
     */
    private fun styleEditText(edittext: TPCommonEditTextCombineEx, hint: String, listener: TPCommonEditTextCombineEx.SimpleImageETListener) {
        edittext.clearEditText.setSingleLine()
        edittext.underLine.visibility = View.VISIBLE
        edittext.leftHintIv.visibility = View.VISIBLE
        edittext.clearEditText.hint = hint
        edittext.underHintTv.setBackgroundColor(ContextCompat.getColor(this, ColorRes.colorHint))
        edittext.setStatusChangeListener(listener)
    }

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) return
        super.onCreate(savedInstanceState)
    }

    /**
     * When restoreActivityState reports that it handled the destroy, super.onDestroy is skipped.
     */
    override fun onDestroy() { if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return; super.onDestroy()
    }

    companion object {

        /**
         * The intent extra key that the phone number is read from in initData2.
         */
        private const val KEY_PHONE_NUMBER = "mine_phone_st"

    }
}
