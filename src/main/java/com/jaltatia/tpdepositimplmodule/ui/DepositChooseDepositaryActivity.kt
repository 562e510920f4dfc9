/*
 * Screen where the user types a deposit account id or picks one from a collapsible list of ids
 * that the view model already knows. Entering text enables the confirm button. Confirming, or
 * pressing the keyboard's Next action, calls the view model's bindDevice. When the view model's
 * loading value turns true, batch mode opens device selection. Single-device mode opens the
 * permission screen, first asking for confirmation if the device is already bound to that account.
 * A result code of 1 from any child screen is passed back to this screen's caller, which then
 * closes.
 */
package com.jaltatia.tpdepositimplmodule.ui

import deposit.ui.AccountSelectAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tpdepositimplmodule.R
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpdepositimplmodule.databinding.DepositChooseDepositaryBinding
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.textwatcher.ValidCheckTextWatcher
import com.jaltatia.util.TPViewUtils
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import deposit.viewmodel.DepositAddDeviceViewModel

class DepositChooseDepositaryActivity : BaseVMActivity<DepositAddDeviceViewModel, DepositChooseDepositaryBinding>(false) {

    companion object {
        /**
         * Intent extra keys shared by the launch helpers and the code that reads the Intent in
         * initData2 and observeViewModel.
         */
        private const val DEVICE_BEAN = "deposit_device_bean"
        private const val IS_BATCH = "deposit_is_batch"
        private const val FROM_NVR_DETECT = "deposit_from_nvr_detect"

        /**
         * Batch mode: no device bean is attached, so the non-batch branch in observeViewModel
         * never runs for this launch.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, DepositChooseDepositaryActivity::class.java).apply {
                putExtra(IS_BATCH, true)
            }
            activity.startActivity(intent)
        }

        /**
         * Single-device mode, started with request code 2905; the caller receives result 1 once a
         * child screen finishes with 1.
         */
        fun launchForResult(activity: Activity, deviceBean : DepositDeviceBean, fromNvrDetect : Boolean = false) {
            val intent = Intent(activity, DepositChooseDepositaryActivity::class.java).apply {
                putExtra(DEVICE_BEAN, deviceBean)
                putExtra(IS_BATCH, false)
                putExtra(FROM_NVR_DETECT, fromNvrDetect)
            }
            activity.startActivityForResult(intent, 2905)
        }
    }

    /**
     * Filled from viewModel.getDeviceIds in initData2; decides whether the pack-up icon is shown
     * and what the dropdown lists.
     */
    private var accountList = ArrayList<String>()
    /**
     * True while the dropdown is hidden; togglePackUp flips it, and expandList and collapseList
     * also set it directly.
     */
    private var listCollapsed = true
    /**
     * Main-looper handler that delays hiding the list until the 150 ms collapse animation ends.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var isBatch = true
    /**
     * Looked up lazily by id, so onClick can compare the clicked view against it.
     */
    private val packUpIv: ImageView by lazy {
        findViewById(R.id.pack_up_icon)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra counts as batch mode.
        isBatch = intent.getBooleanExtra(IS_BATCH, true)
        accountList = viewModel.getDeviceIds()
    }
    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateLeftImage {
            finish()
        }.updateDividerVisibility(View.GONE)
        binding.depositConfirmButton.setOnClickListener(this)
        initInput()
    }

    private fun initInput() {
        binding.depositAccountIdAutotv.requestFocusFromTouch()
        binding.depositAccountIdAutotv.setInputType(InputType.TYPE_CLASS_TEXT)
        binding.depositAccountIdAutotv.setUnderLineVisibility(View.VISIBLE)
        binding.depositAccountIdAutotv.updateLeftHintTv(null , ContextCompat.getColor(this, R.color.leftHint))
        binding.depositAccountIdAutotv.setHint(R.string.input_hint , ContextCompat.getColor(this, R.color.hint))

        binding.depositAccountIdAutotv.setFocusMode(this)
        // Touching the field closes an open dropdown; returning false lets the field still handle
        // the touch itself.
        binding.depositAccountIdAutotv.setOnTouchListener { v, event ->
            if (!listCollapsed) collapseList()
            false
        }
        binding.depositAccountIdAutotv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.depositAccountIdAutotv.setFocusMode(this)
            } else {
                binding.depositAccountIdAutotv.setNormalMode(this)
            }
        }
        // Reads accountList, so the icon is hidden when the view model returned no ids.
        updatePackUpState()
        // The watcher only toggles the confirm button by emptiness; it always returns true, so no
        // text is ever marked invalid.
        binding.depositAccountIdAutotv.setTextChangeLister(object: ValidCheckTextWatcher(){
            override fun isTextValid(charSequence: CharSequence): Boolean {
                binding.depositConfirmButton.isEnabled = binding.depositAccountIdAutotv.text.isNotEmpty()
                return true
            }
        })
        binding.depositAccountIdAutotv.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        // On Next, close the list, then bind if the text is non-empty or just hide the keyboard;
        // either way focus moves to the confirm button and the action is consumed.
        binding.depositAccountIdAutotv.setOnEdictorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (!listCollapsed) collapseList()
                if (binding.depositConfirmButton.isEnabled) {
                    viewModel.bindDevice(binding.depositAccountIdAutotv.text)
                } else {
                    SoftKeyboardUtils.hideSoftInput(this , view)
                }
                binding.depositConfirmButton.isClickable = true
                binding.depositConfirmButton.requestFocusFromTouch()
                true
            } else false
        }
    }

    private fun showAccountList() {
        // Copies accountList so the adapter gets its own list instead of the activity's field.
        var searchList = mutableListOf<String>()
        for(string in accountList) {
            searchList.add(string)
        }
        // The adapter also receives the field's current text.
        val adapter = AccountSelectAdapter(this, R.layout.account_item, binding.depositAccountIdAutotv.text)
        adapter.setAccountSelectListener(object : AccountSelectAdapter.OnAccountSelectedListener {
            // Choosing an id fills the field, puts the cursor at its end, marks it selected in the
            // adapter and closes the list.
            override fun onAccountSelected(account: String) {
                binding.depositAccountIdAutotv.setText(account)
                binding.depositAccountIdAutotv.setSelection(account.length)
                adapter.setSelectedAccount(account)
                collapseList()
            }
        })

        adapter.setData(searchList)
        binding.accountRecyclerView.adapter = adapter
        // A new adapter and layout manager are attached on every expand.
        binding.accountRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun updatePackUpState() {
        // With no known ids, the icon and list are hidden and the confirm button stays visible.
        if (accountList.isEmpty()) {
            binding.depositAccountIdAutotv.setPackUpIvVisibility(View.GONE)
            TPViewUtils.setVisibility(View.GONE ,  binding.accountRecyclerView)
            TPViewUtils.setVisibility(View.VISIBLE ,  binding.depositConfirmButton)
            binding.depositAccountIdAutotv.setPackUpIv(R.drawable.pack_up_default)
        } else {
            binding.depositAccountIdAutotv.setPackUpIvVisibility(View.VISIBLE)
            binding.depositAccountIdAutotv.updatePackUpIv(R.drawable.pack_up_default, this)
        }
    }

    /**
     * Every click is tracked first, then routed; any other view is ignored.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == packUpIv) {
            togglePackUp()
        } else if (v == binding.depositConfirmButton) {
            viewModel.bindDevice(binding.depositAccountIdAutotv.text)
        }
    }

    private fun togglePackUp() {
        // Closes the keyboard and moves focus to the icon, so the field drops its focus styling
        // before the list opens or closes.
        SoftKeyboardUtils.forceCloseSoftKeyboard(this)
        binding.depositAccountIdAutotv.packUpIv.isFocusable = true
        binding.depositAccountIdAutotv.packUpIv.requestFocusFromTouch()
        binding.depositAccountIdAutotv.setNormalMode(this)
        // The flag is flipped before branching, so false means the list is about to open.
        listCollapsed = !listCollapsed
        if (listCollapsed) {
            collapseList()
        } else {
            expandList()
        }
    }

    private fun expandList() {
        listCollapsed = false
        // Cancels a hide still pending from an earlier collapse. Without this, collapsing and
        // re-expanding within 150 ms would hide the freshly opened list.
        handler.removeCallbacksAndMessages(null)
        // The confirm button is hidden while the list is open and shown again only after a
        // collapse completes.
        TPViewUtils.setVisibility(View.GONE ,  binding.depositConfirmButton)
        binding.depositAccountIdAutotv.setPackUpIv(R.drawable.pack_up_expanded)
        val animation = AnimationUtils.loadAnimation(this, R.anim.account_list_expand)
        animation.duration = 150
        binding.accountRecyclerView.setAnimation(animation)
        TPViewUtils.setVisibility(View.VISIBLE ,  binding.accountRecyclerView)
        showAccountList()
    }

    private fun collapseList() {
        listCollapsed = true
        val animation = AnimationUtils.loadAnimation(this, R.anim.account_list_collapse)
        animation.duration = 150
        binding.accountRecyclerView.setAnimation(animation)
        // The visibility swap is delayed by 150 ms, matching the animation duration set above.
        handler.postDelayed({
            TPViewUtils.setVisibility(View.GONE ,  binding.accountRecyclerView)
            TPViewUtils.setVisibility(View.VISIBLE ,  binding.depositConfirmButton)
                             } , 150)
        binding.depositAccountIdAutotv.setPackUpIv(R.drawable.pack_up_default)
    }

    override fun createBinding(): DepositChooseDepositaryBinding {
        return DepositChooseDepositaryBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): DepositAddDeviceViewModel {
        return ViewModelProvider(this)[DepositAddDeviceViewModel::class.java]
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Navigation is triggered only on a true emission, using the field's current text as the
        // account id.
        viewModel.loading.observe(this) {
            if (it) {
                val accountId = binding.depositAccountIdAutotv.text
                if (isBatch) {
                    DepositSelectDeviceActivity.start(this, accountId)
                } else {
                    // If the extra is missing, a bean built from an empty string is used instead.
                    val bean: DepositDeviceBean = intent.getParcelableExtra<DepositDeviceBean>(DEVICE_BEAN) ?: DepositDeviceBean("")
                    val fromNvrDetect = intent.getBooleanExtra(FROM_NVR_DETECT, false)
                    val cloudDeviceId = bean.cloudDeviceId
                    // An already-bound device triggers a two-button dialog. Button 2 sets the
                    // account and continues, and button 1 only dismisses it. An unbound device
                    // continues straight away.
                    if (viewModel.isDeviceBound(cloudDeviceId, accountId)) {
                        val tipsDialog = TipsDialog.newInstance(getString(R.string.boundTipsTitle), null, false, false)
                        tipsDialog.addButton(1, getString(R.string.cancel))
                        tipsDialog.addButton(2, getString(R.string.confirm), R.color.red)
                        tipsDialog.setOnClickListener { btnType, _ ->
                            tipsDialog.dismiss()
                            if (btnType == 2) {
                                bean.depositAccount = accountId
                                DepositSetPermissionActivity.start(this, bean,false ,fromNvrDetect)
                            }
                        }
                        tipsDialog.show(supportFragmentManager, className)
                    } else {
                        bean.depositAccount = accountId
                        DepositSetPermissionActivity.start(this, bean,false ,fromNvrDetect)
                    }
                }
            }
        }
    }

    /**
     * Only result code 1 is forwarded to this screen's caller and closes it; any other result
     * leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            setResult(1, null)
            finish()
        }
    }

    /**
     * Records whether recovery took over in onCreate, so onDestroy can hand that back to
     * AppRecoveryUtils.
     */
    private var redirected = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is skipped and none of the init callbacks run.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected)
            return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If the restore call returns true, super.onDestroy and the handler cleanup are both
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected))
            return
        super.onDestroy()
        // Drops a pending collapse callback so it cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null)
    }

}
