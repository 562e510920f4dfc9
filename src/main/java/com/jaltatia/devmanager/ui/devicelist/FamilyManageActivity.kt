/*
 * Fills its list from the view model: initData2 asks for a refresh, and observeViewModel hands
 * each published list to the adapter. A tap looks the home up by position in the view model's
 * current list, selects it by name and finishes with RESULT_OK. The title bar's left image
 * finishes with no result set.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.devicelist2.FamilyAdapter
import app.devicelist2.FamilyManageViewModel
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import databinding.FamilyTransferBinding
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes

/**
 * The home tab's home list: tapping
 * a home makes it the current one and returns "change_home_name" so the tab redraws its title; a
 * long press opens the transfer screen that moves the home's devices before it is deleted.
 */
class FamilyManageActivity : BaseVMActivity<FamilyManageViewModel, FamilyTransferBinding>() {

    private val adapter: FamilyAdapter by lazy { FamilyAdapter(this, LayoutRes.family_list_item) }

    companion object {
        fun start(fragment: Fragment) {
            // Started for a result with request code 3601, so the fragment's result callback
            // receives the "change_home_name" extra when a home was picked.
            fragment.startActivityForResult(Intent(fragment.requireContext(), FamilyManageActivity::class.java), 3601)
        }
    }

    override fun createBinding(): FamilyTransferBinding = FamilyTransferBinding.inflate(layoutInflater)

    override fun createViewModel(): FamilyManageViewModel = FamilyManageViewModel()

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.refreshHomeList()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.family_manage_title))
        binding.titleBar.updateLeftImage(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : FamilyAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // getOrNull gives null for a position outside the current list, so nothing is
                // selected and the screen stays open.
                val home = viewModel.getHomeList().getOrNull(position) ?: return
                viewModel.selectHomeByName(home.name)
                setResult(RESULT_OK, Intent().putExtra("change_home_name", true))
                finish()
            }

            override fun onItemLongClick(view: View, position: Int, bean: HomeBean) {
                // The home's groupId and name go to the transfer screen, and this screen stays
                // open beneath it.
                FamilyTransferActivity.start(this@FamilyManageActivity, bean.groupId, bean.name)
            }

            override fun onItemTouchDown(x: Float, y: Float) {}
        })
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each published list replaces the adapter's data; observing with this activity stops
        // delivery once it is destroyed.
        viewModel.homeListData.observe(this) { adapter.setData(it) }
    }

    override fun onClick(v: View) {
        if (v == binding.titleBar.leftIv) finish()
    }
}
