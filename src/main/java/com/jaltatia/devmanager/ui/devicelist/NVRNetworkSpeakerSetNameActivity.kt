/*
 * Lets the user rename one network speaker. A caller opens it through start with the device, list
 * type, speaker id and current name. initData2 copies those extras into fields and the view model,
 * and initView5 fills the edit box and the title bar. A text watcher checks each edit, shows the
 * hint or the error, and turns Save on only for a valid name that differs from the original,
 * storing it in pendingName. Save sends speakerId and pendingName to the view model's
 * renameSpeaker, and the activity finishes when renameSuccess emits true.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPTransformUtils
import databinding.ActivitySpeakerSetNameBinding
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.devicelist2.NetworkSpeakerViewModel

class NVRNetworkSpeakerSetNameActivity : BaseVMActivity<NetworkSpeakerViewModel, ActivitySpeakerSetNameBinding>() {
    companion object {
        /**
         * Starts the screen for a result with request code 1; the extra keys must match the ones
         * read in initData2, including their mixed casing.
         */
        fun start(activity: Activity, deviceId: String, listType: Int, speakerId: String, speakerName: String) {
            val intent = Intent(activity, NVRNetworkSpeakerSetNameActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                putExtra("EXTRA_SPEAKER_ID", speakerId)
                putExtra("EXTRA_SPEAKER_NAME", speakerName)
            }
            activity.startActivityForResult(intent, 1)
        }

        /**
         * Routes Cancel through onBackPressed so it behaves like the system back action.
         */
        private fun handleBackClick(activity: NVRNetworkSpeakerSetNameActivity, view: View) {
            activity.onBackPressed()
        }

        /**
         * Sends pendingName, which the watcher sets only for a name that passed the check and
         * differs from the original; the watcher turns the Save text off in every other case.
         */
        private fun handleSaveClick(activity: NVRNetworkSpeakerSetNameActivity, view: View) {
            activity.viewModel.renameSpeaker(activity.speakerId, activity.pendingName)
        }

        /**
         * The clear button shows only while the field has focus and holds at least one character,
         * so focusing an empty field leaves it hidden.
         */
        private fun onNameFocusChanged(activity: NVRNetworkSpeakerSetNameActivity, view: View, hasFocus: Boolean) {
            activity.binding.nameEdit.setClearBtnDrawableVisible(hasFocus && activity.binding.nameEdit.length() > 0)
        }

        /**
         * Only true closes the screen; false leaves it open so the user can try again.
         */
        private fun onFinishRequested(activity: NVRNetworkSpeakerSetNameActivity, finished: Boolean) {
            if (finished) {
                activity.finish()
            }
        }

        private fun bindingOf(activity: NVRNetworkSpeakerSetNameActivity): ActivitySpeakerSetNameBinding = activity.binding

        private fun originalNameOf(activity: NVRNetworkSpeakerSetNameActivity): String = activity.originalName

        private fun checkNameStatic(activity: NVRNetworkSpeakerSetNameActivity, name: String): SanityCheckResult =
            activity.checkDeviceName(name)

        private fun setPendingName(activity: NVRNetworkSpeakerSetNameActivity, name: String) {
            activity.pendingName = name
        }

        private fun showCheckResultStatic(activity: NVRNetworkSpeakerSetNameActivity, result: SanityCheckResult) {
            activity.showNameCheckResult(result)
        }
    }

    /**
     * Set in onCreate from the recovery helper and handed back to it in onDestroy.
     */
    private var createIntercepted: Boolean = false
    private var speakerId: String = ""
    private var originalName: String = ""
    /**
     * Last accepted name; it stays empty until the user makes a valid change.
     */
    private var pendingName: String = ""

    override fun createBinding(): ActivitySpeakerSetNameBinding = ActivitySpeakerSetNameBinding.inflate(layoutInflater)

    override fun createViewModel(): NetworkSpeakerViewModel = ViewModelProvider(this).get(NetworkSpeakerViewModel::class.java)

    /**
     * Missing string extras become empty strings, and a missing list type becomes 0.
     */
    override fun initData2(bundle: Bundle?) {
        speakerId = intent.getStringExtra("EXTRA_SPEAKER_ID") ?: ""
        viewModel.setDevice(intent.getStringExtra("extra_device_id") ?: "", intent.getIntExtra("extra_list_type", 0))
        originalName = intent.getStringExtra("EXTRA_SPEAKER_NAME") ?: ""
    }

    override fun initView5(bundle: Bundle?) {
        initTitleBar()
        // The text is set before the watcher is added below, so the original name is not checked
        // and Save stays off as initTitleBar left it.
        binding.nameEdit.setText(originalName)
        binding.nameEdit.setOnFocusChangeListener { view, hasFocus -> onNameFocusChanged(this, view, hasFocus) }
        // Puts the cursor after the original name; for example, "Hall" gives selection 4.
        binding.nameEdit.setSelection(TPTransformUtils.editableToString(binding.nameEdit.text).length)
        binding.nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // For example, typing 3 characters at position 2 moves the cursor to 5.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keep the cursor right after the inserted text.
                Selection.setSelection(bindingOf(this@NVRNetworkSpeakerSetNameActivity).nameEdit.text, start + count)
            }

            override fun afterTextChanged(s: Editable) {
                val newName = s.toString()
                val checkResult = checkNameStatic(this@NVRNetworkSpeakerSetNameActivity, newName)
                showCheckResultStatic(this@NVRNetworkSpeakerSetNameActivity, checkResult)
                // A non-negative errorCode counts as valid, the same rule showNameCheckResult
                // uses; typing the original name back turns Save off even though it is valid.
                if (checkResult.errorCode >= 0 && newName != originalNameOf(this@NVRNetworkSpeakerSetNameActivity)) {
                    bindingOf(this@NVRNetworkSpeakerSetNameActivity).titleBar.setRightTextEnable(true)
                    setPendingName(this@NVRNetworkSpeakerSetNameActivity, newName)
                } else {
                    bindingOf(this@NVRNetworkSpeakerSetNameActivity).titleBar.setRightTextEnable(false)
                }
            }
        })
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.renameSuccess.observe(this) { finished -> onFinishRequested(this, finished) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery helper may take over creation; then the normal setup is skipped.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The helper gets the flag from onCreate, and when it returns true, super.onDestroy is
     * skipped.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Cancel on the left, the title in the centre and Save on the right in the title-right color;
     * Save starts off until the first valid change.
     */
    private fun initTitleBar() {
        binding.titleBar.updateLeftImage(0, null)
        binding.titleBar.updateLeftText(getString(ResourceIds.cancel)) { view -> handleBackClick(this, view) }
        binding.titleBar.updateCenterText(getString(ResourceIds.setNameTitle))
        binding.titleBar.updateRightText(getString(ResourceIds.save), ContextCompat.getColor(binding.titleBar.getContext(), ColorRes.titleRightText)) { view -> handleSaveClick(this, view) }
        binding.titleBar.setRightTextEnable(false)
    }

    /**
     * Uses the shared sanity checker; the sign of its errorCode decides validity here and in
     * afterTextChanged.
     */
    private fun checkDeviceName(name: String): SanityCheckResult = SanityCheckUtilImpl.sanityCheckDeviceNameMax32(name)

    /**
     * A negative errorCode shows the checker's message in the error color; otherwise the fixed
     * length hint shows in the hint color, so an earlier error clears as soon as the name is valid
     * again.
     */
    private fun showNameCheckResult(checkResult: SanityCheckResult) {
        val color: Int
        val msg: String
        if (checkResult.errorCode < 0) {
            color = ContextCompat.getColor(this, ColorRes.errorText)
            msg = checkResult.errorMsg
        } else {
            color = ContextCompat.getColor(this, ColorRes.hintText)
            msg = getString(ResourceIds.nameLengthHint)
        }
        binding.hintText.setTextColor(color)
        binding.hintText.text = msg
    }
}
