/*
 * Screen for entering a numeric deposit code and adding a device with it. The confirm button is
 * enabled only while the code view reports a finished input. Confirming sends the typed string to
 * the view model's addDeviceByDepositCode. When the view model's success value turns true, the
 * screen sets result 1 and closes, which reaches the launching fragment under request code 2701.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpdepositimplmodule.databinding.DepositInputCodeBinding
import com.jaltatia.uifoundation.view.CommonVerifyCodeView
import app.utils.AppRecoveryUtils
import deposit.viewmodel.DepositInputCodeViewModel

class DepositInputCodeActivity : BaseVMActivity<DepositInputCodeViewModel, DepositInputCodeBinding>(false){
    companion object {
        /**
         * Started through the fragment, so the result arrives in that fragment's onActivityResult
         * with request code 2701.
         */
        fun launch(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.activity, DepositInputCodeActivity::class.java), 2701)
        }
    }

    /**
     * Set in onCreate from the recovery check and passed back to AppRecoveryUtils in onDestroy.
     */
    private var redirected = false

    override fun initData2(savedInstanceState: Bundle?) {

    }

    override fun initView5(savedInstanceState: Bundle?) {

        binding.titleBar.updateLeftImage {
            finish()
        }.updateDividerVisibility(View.GONE)

        binding.depositInputView.setInputType(InputType.TYPE_CLASS_NUMBER)

        binding.depositInputView.setInputListener(object : CommonVerifyCodeView.InputListener{
            override fun inputFinished() {
                // Enabled only once the code view reports a finished input, so partial codes
                // cannot be submitted from this button.
                binding.confirmButton.isEnabled = true
            }

            // Typing on its own does not change the button; only finishing or deleting input does.
            override fun inputContent() {

            }

            override fun deleteContent() {
                // Any deletion disables confirm again until the input is finished once more.
                binding.confirmButton.isEnabled = false
            }
        })

        binding.confirmButton.setOnClickListener {
            val mUserInput = binding.depositInputView.inputString
            viewModel.addDeviceByDepositCode(mUserInput)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.success.observe(this) {
            if (it) {
                // Result 1 is sent only on a true success value; a false one leaves the screen
                // open for another attempt.
                setResult(1)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        // If recovery redirects, super.onCreate is skipped and the screen is never set up.
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): DepositInputCodeBinding {
        return DepositInputCodeBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): DepositInputCodeViewModel {
        return ViewModelProvider(this)[DepositInputCodeViewModel::class.java]
    }
}
