package com.jaltatia.tpserviceimplmodule.flowcard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.ToolbarListBinding
import app.flow.FlowCardListViewModel2
import app.flowcard.FlowCardAdapter
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.string as StringRes

/**
 * The SIM data (flow) card list (opened by ServiceServiceImpl, which the device
 * settings open for a device): the cards of the bound LTE devices, or in single-card mode the card
 * of one device, through FlowCardListViewModel2 and FlowCardAdapter. A card's package button on a
 * card without a free package activates the card's free trial. With several cards, the bottom
 * button chooses the devices to buy or renew plans for together (FlowCardChooseDeviceActivity).
 * The list reloads whenever the screen shows again, so it follows purchases made from it.
 */
class FlowCardStatusListActivity : BaseVMActivity<FlowCardListViewModel2, ToolbarListBinding>(false),
    FlowCardAdapter.OnOperateListener {

    companion object {
        @JvmStatic
        fun start(activity: Activity, singleCardMode: Boolean, cloudDeviceID: String) {
            val intent = Intent(activity, FlowCardStatusListActivity::class.java).apply {
                putExtra("extra_single_card_mode", singleCardMode)
                putExtra("extra_cloud_device_id", cloudDeviceID)
            }
            activity.startActivity(intent)
        }
    }

    private lateinit var adapter: FlowCardAdapter
    private var redirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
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

    override fun createBinding(): ToolbarListBinding = ToolbarListBinding.inflate(layoutInflater)

    override fun createViewModel(): FlowCardListViewModel2 =
        ViewModelProvider(this).get(FlowCardListViewModel2::class.java)

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.singleCardMode = intent.getBooleanExtra("extra_single_card_mode", false)
        viewModel.selectedDeviceId = intent.getStringExtra("extra_cloud_device_id") ?: ""
        adapter = FlowCardAdapter(this, ArrayList(), this)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.cloudsvc_flow_card_list_title))
            .updateLeftImage { finish() }
        TPViewUtils.setText(binding.button, getString(StringRes.flow_card_batch_recharge))
        binding.button.setOnClickListener { FlowCardChooseDeviceActivity.start(this) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.cardList.observe(this) { cards ->
            // The empty layout shows only while there is no card.
            TPViewUtils.setVisibility(if (cards.isEmpty()) View.VISIBLE else View.GONE, binding.contentLayout)
            TPViewUtils.setVisibility(if (!viewModel.singleCardMode && cards.isNotEmpty()) View.VISIBLE else View.GONE, binding.bottomLayout)
            adapter.setData(cards)
        }
        viewModel.loadingState.observe(this) { loading ->
            if (loading) showLoadingText("") else dismissLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!redirected) {
            viewModel.loadCards()
        }
    }

    override fun onOperate(flowCardInfoBean: FlowCardInfoBeanWithDevID) {
        viewModel.activateCard(flowCardInfoBean)
    }
}
