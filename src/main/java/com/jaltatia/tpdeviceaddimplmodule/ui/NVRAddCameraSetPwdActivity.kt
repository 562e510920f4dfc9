/*
 * Collects a new device password and its confirmation for cameras chosen under an NVR. It then
 * either forwards the password to NVRAddCameraActivity or activates the cameras here and returns
 * the added ones to the caller. Launch extras are read before the inputs are built, because the
 * hints and the security type used in validation depend on the set-again flag and on each camera's
 * activation status. Validators on the two inputs store their results in passwordResult and
 * affirmResult, and confirmPassword continues only when both exist and are non-negative. A
 * password saved by an earlier submit drives the b view while either input has focus.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import app.binding.NvrAddCameraSetPwdBinding
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import app.deviceadd.NvrAddListCallback
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.log.TPLog
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPViewUtils
import device.add2.DeviceAddUtils

/**
 *  设置密码
 */
open class NVRAddCameraSetPwdActivity : CommonBaseActivity<NvrAddCameraSetPwdBinding>(),
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Stays -1 until readIntentExtras copies the launch extra. It is passed unchanged to the next
     * screen or to the activation request.
     */
    var deviceId: Long = -1

    /**
     * Is -1 only until readIntentExtras runs, which falls back to 0, not -1, when the extra is
     * missing.
     */
    var listType: Int = -1

    var selectedCameras: ArrayList<CameraDisplayProbeDeviceBean> = ArrayList()
        private set

    /**
     * Null until the validator on e first runs; confirmPassword treats null as not yet valid.
     */
    private var passwordResult: SanityCheckResult? = null

    /**
     * Written by the validator on c and also by updateAffirmStatus whenever e is revalidated, so
     * it always reflects the latest pair of texts.
     */
    private var affirmResult: SanityCheckResult? = null

    /**
     * Loaded from the SPUtils key that submitPassword writes, so it holds the password from the
     * last submit.
     */
    var previousPassword = ""

    var hasPreviousPassword = false

    /**
     * True when AppRecoveryUtils took over creation; onDestroy hands the same flag back.
     */
    private var isIntercepted = false

    /**
     * Selects the activate-and-return path in submitPassword, the hint on e and security type 16.
     */
    private var hikvisionSetPwdAgain = false

    companion object {
        private val TAG: String = NVRAddCameraSetPwdActivity::class.java.simpleName
        /**
         * The extra keys here must match those read in readIntentExtras; the camera list travels
         * inside a nested Bundle.
         */
        fun start(
            activity: Activity,
            deviceId: Long,
            listType: Int,
            selectedCameras: ArrayList<CameraDisplayProbeDeviceBean>
        ) {
            val intent = Intent(activity, NVRAddCameraSetPwdActivity::class.java)
            val bundle = Bundle()
            intent.putExtra(
                "extra_device_id",
                deviceId
            )
            intent.putExtra(
                "extra_list_type",
                listType
            )
            bundle.putParcelableArrayList(
                "extra_nvr_ipc_list",
                selectedCameras
            )
            intent.putExtra(
                "extra_nvr_ipc_list_bundle",
                bundle
            )
            activity.startActivity(intent)

        }

        /**
         * Same extras as start plus the set-again flag; the caller gets request code 414 back,
         * with result code 1 set by returnResult.
         */
        fun startForResult(
            activity: Activity,
            deviceId: Long,
            listType: Int,
            selectedCameras: ArrayList<CameraDisplayProbeDeviceBean>,
            hikvisionSetPwdAgain: Boolean
        ) {
            val intent = Intent(activity, NVRAddCameraSetPwdActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            bundle.putParcelableArrayList("extra_nvr_ipc_list", selectedCameras)
            intent.putExtra("extra_nvr_ipc_list_bundle", bundle)
            intent.putExtra("extra_nvr_add_hikvision_ipc_set_pwd_again", hikvisionSetPwdAgain)
            activity.startActivityForResult(intent, 414)
        }

    }

    override fun createBinding(): NvrAddCameraSetPwdBinding {
        return NvrAddCameraSetPwdBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate; when it intercepts, nothing below runs.
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must precede view setup, since initPasswordInput and getPwdSecurityType read the
        // set-again flag and selectedCameras.
        readIntentExtras()
        initViewsAndListeners()
    }

    override fun initView() {

    }

    private fun initViewsAndListeners() {
        initTitleBar()
        initOptionalViews()
        initPasswordInput()
        initAffirmInput()
        bindClickListeners()
        binding.d.setOnClickListener(this)
    }

    private fun initAffirmInput() {
        with(binding.c) {
            setClearEdtForPasswordCommon(null, StringRes.nvrAddCameraAffirmPwdHint)
            registerStyleWithLineLeftHint(
                getString(StringRes.nvrAddCameraAffirmPwdTitle),
                true,
                DrawableRes.edit_line_left_hint
            )
            setClearEdtForPasswordCommon(null, 0)
            // Confirms from the keyboard action only when d is enabled, matching what a click on d
            // allows.
            setEditorActionListener { _, _, _ ->
                if (binding.d.isEnabled) {
                    confirmPassword()
                }
            }
            // Checks the text of c against the current text of e and keeps the result for
            // confirmPassword.
            setValidator { _, text ->
                affirmResult =
                    SanityCheckUtilImpl.sanityCheckNewAffirmPassword(text, binding.e.text)
                affirmResult
            }
            // This changer only requires both texts to be non-empty; the changer on e also
            // requires them to be equal.
            setTextChanger {
                binding.d.isEnabled = binding.e.text.isNotEmpty() && binding.c.text.isNotEmpty()
            }
        }
    }

    private fun bindClickListeners() {
        binding.b.setOnClickListener(this)
        // onGlobalLayout then runs on every layout pass, including those caused by the keyboard
        // opening or closing.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            binding.d -> {
                confirmPassword()
            }

            binding.b -> {
                // Hands both inputs, the stored password and b to DeviceAddUtils, with the same
                // security type used in validation.
                DeviceAddUtils.fillPrevPassword(
                    this,
                    getPwdSecurityType(),
                    binding.e,
                    binding.c,
                    previousPassword,
                    binding.b,
                    this
                )
            }
        }

    }

    private fun confirmPassword() {
        // The keyboard is hidden before the checks, so it closes even when nothing is submitted.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.d, this@NVRAddCameraSetPwdActivity)
        if (passwordResult == null) {
            return
        }

        if (passwordResult!!.errorCode < 0) {
            return
        }

        if (affirmResult == null) {
            return
        }

        if (affirmResult!!.errorCode < 0) {
            return
        }
        submitPassword()
    }

    open fun submitPassword() {
        // Saved before moving on, so the next launch offers it as the previous password.
        SPUtils.putString(
            this,
            "device_add_previous_pwd",
            binding.e.text
        )
        // Without the set-again flag the password goes forward to NVRAddCameraActivity; with it,
        // the cameras are activated here.
        if (!hikvisionSetPwdAgain)
            NVRAddCameraActivity.launch(
                this,
                deviceId,
                listType,
                selectedCameras,
                binding.e.text
            )
        else
            addCamerasWithPassword()
    }

    private fun addCamerasWithPassword() {
        DeviceAddRepository.activateChmCameras(
            deviceId,
            listType,
            selectedCameras,
            "",
            binding.e.text,
            object : NvrAddListCallback {
                override fun onLoading() {
                    showLoadingText(null)
                }

                override fun onAddListResult(
                    result: DevResponse,
                    successResult: ArrayList<NVRAddMultiCamerasResult>
                ) {
                    dismissLoading()
                    // Error 0 returns the per-camera results to the caller; any other code shows
                    // its network error message and keeps the screen open.
                    if (result.error == 0) {
                        returnResult(successResult)
                    } else {
                        showToast2(TPNetworkContext.getErrorMessage(result.error))
                    }
                }

            },
            NVRAddCameraVerifyPwdActivity.getRequestKey()
        )
    }

    private fun initTitleBar() {
        with(binding.h) {
            updateDividerVisibility(View.GONE)
            // Closes without setting a result.
            updateLeftImage {
                finish()
            }
        }
    }

    private fun initPasswordInput() {
        with(binding.e) {
            // The set-again flag wins over activation status when choosing the hint.
            if (hikvisionSetPwdAgain) {
                clearEditText.setHint(StringRes.nvrAddCameraSetPwdHintAgain)
            } else if (isAllActivated()) {
                clearEditText.setHint(StringRes.nvrAddCameraSetPwdHintActivated)
            } else {
                clearEditText.setHint(StringRes.nvrAddCameraSetPwdHintInactivated)
            }
            registerStyleWithLineLeftHint(
                getString(StringRes.nvrAddCameraSetPwdTitle),
                true,
                DrawableRes.edit_line_left_hint
            )
            setClearEdtForPasswordCommon(null, 0)
            // The soft input is hidden even when d is disabled and nothing is confirmed.
            setEditorActionListener { _, _, _ ->
                if (binding.d.isEnabled) {
                    confirmPassword()
                }
                SoftKeyboardUtils.hideSoftInput(
                    this@NVRAddCameraSetPwdActivity,
                    binding.e.clearEditText
                )
            }

            // Shows the error view only when the latest result has a negative error code.
            registerState({
                if (passwordResult != null && passwordResult!!.errorCode < 0) {
                    binding.e.setErrorView(passwordResult?.errorMsg, ColorRes.passwordError)
                }
            }, 2)
            // Runs the device-password check with 8 and the current security type, updates the
            // strength view, then rechecks c so its status follows changes to e.
            clearEditText.setValidator { old, new ->
                passwordResult = SanityCheckUtilImpl.sanityCheckNewDevicePassword(
                    new,
                    8,
                    getPwdSecurityType()
                )
                TPLog.d(TAG, passwordResult.toString())

                if (passwordResult != null) {
                    setPasswordSecurityView(passwordResult!!.errorCode)
                }
                updateAffirmStatus()
                passwordResult
            }
            // Matches results whose error code is -2 or -4; a null result matches neither.
            setInterceptRules { result ->
                result?.errorCode == -2
                        || result?.errorCode == -4
            }

            // Both texts must be non-empty and exactly equal; for example, "abc12345" against
            // "abc1234" leaves d disabled.
            setTextChanger {
                binding.d.isEnabled = binding.e.text.isNotEmpty()
                        && binding.c.text.isNotEmpty() && TextUtils.equals(
                    binding.e.text, binding.c.text
                )
            }
            // Focus and the keyboard go to e as soon as the screen opens.
            clearEditText.requestFocus()
            SoftKeyboardUtils.showSoftInputForCurrentFocusedView(
                this@NVRAddCameraSetPwdActivity,
                binding.e.clearEditText
            )
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    open fun initOptionalViews() {
    }

    private fun updateAffirmStatus() {
        // Skipped while c is empty, so no confirmation error appears before anything is typed
        // there.
        if (binding.c.text.isNotEmpty()) {
            affirmResult =
                SanityCheckUtilImpl.sanityCheckNewAffirmPassword(binding.c.text, binding.e.text)
            binding.c.updateEditTextStatus(affirmResult)
        }
    }

    /**
     * b is adjusted for the keyboard only when a stored password exists and either input has
     * focus; otherwise it is hidden on every layout pass.
     */
    override fun onGlobalLayout() {
        if (hasPreviousPassword
            && (binding.e.hasFocus() || binding.c.hasFocus())
        ) {
            binding.b?.let {
                DeviceAddUtils.adjustLayoutForKeyboard(this, it)
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.b!!)
        }
    }

    @SuppressLint("NewApi")
    open fun isAllActivated(): Boolean {
        // Any camera with status 0 gives false; an empty list gives true.
        selectedCameras.forEach {
            if (it.tpActivateStatus == 0)
                return false
        }
        return true
    }

    /**
     * For example, with the set-again flag off and one camera at status 0, isAllActivated is
     * false, so this returns 32.
     */
    private fun getPwdSecurityType(): Int {
        return if (hikvisionSetPwdAgain) 16
        else if (isAllActivated()) 64
        else 32
    }

    override fun onDestroy() {
        // If restoreActivityState reports true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) {
            return
        }
        super.onDestroy()
    }

    open fun readIntentExtras() {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        listType = intent.getIntExtra("extra_list_type", 0)
        val bundle: Bundle? = intent.getBundleExtra("extra_nvr_ipc_list_bundle")
        // A missing bundle or missing list both yield an empty list.
        selectedCameras = bundle?.getParcelableArrayList<CameraDisplayProbeDeviceBean>("extra_nvr_ipc_list")
            ?: ArrayList()
        hikvisionSetPwdAgain = intent.getBooleanExtra("extra_nvr_add_hikvision_ipc_set_pwd_again", false)
        previousPassword = SPUtils.getString(
            this,
            "device_add_previous_pwd",
            ""
        )
        // An empty stored string counts as no previous password.
        hasPreviousPassword = previousPassword.isNotEmpty()
    }

    @SuppressLint("NewApi")
    private fun returnResult(successResult: ArrayList<NVRAddMultiCamerasResult>) {
        // Only entries with error code 0 are kept; for results with codes 0, -1 and 0, two uuids
        // and two channel IDs are returned, in the same order.
        val uuidList: ArrayList<String> = ArrayList()
        val channelIdList: ArrayList<Int> = ArrayList()
        val intent = Intent()
        successResult.forEach {
            if (it.errorCode == 0) {
                uuidList.add(it.uuid)
                channelIdList.add(it.channelID)
            }
        }
        val bundle = Bundle()
        bundle.putStringArrayList("extra_nvr_ipc_uuid", uuidList)
        intent.putExtra("extra_nvr_ipc_uuid_bundle", bundle)
        intent.putIntegerArrayListExtra("extra_nvr_ipc_channel_id", channelIdList)
        // Result code 1 is set, and the screen then closes.
        setResult(1, intent)
        finish()
    }

}
