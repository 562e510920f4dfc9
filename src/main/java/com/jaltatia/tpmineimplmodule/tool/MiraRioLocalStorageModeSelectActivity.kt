/*
 * Lets the user pick one value for a single local storage setting, chosen by the key extra set in
 * launch. The key goes to the view model in initData2. initView5 then reads the selected option
 * back to fill the title and up to three rows, and the selected-index observer moves the check
 * mark between rows. Leaving by back always returns result code 1 with the key, which
 * MiraRioLocalStorageFragment waits for before redrawing that row.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.mirario.MiraRioSelectionViewModel
import com.melsaro.ipc.R.id as IdRes
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import viewbinding.ActivityMiraRioLocalStorageModeSelectBinding

class MiraRioLocalStorageModeSelectActivity : BaseVMActivity<MiraRioSelectionViewModel, ActivityMiraRioLocalStorageModeSelectBinding>(false) {

    /**
     * View id of the row whose check mark is shown; null until the first highlight.
     */
    private var selectedItemId: Int? = null
    private var itemViews: List<View> = emptyList()
    private var compatHandled = false

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra falls back to the mode setting.
        val key = intent.getStringExtra("extra_album_local_storage_setting_type")
            ?: "mine_tool_local_storage_mode"
        viewModel.selectByKey(key)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        itemViews = listOf(
            binding.itemOne.root,
            binding.itemTwo.root,
            binding.itemThree.root
        )
        setupTitleBar()
        bindItems()
        // Runs last, after itemViews is filled, because highlightSelectedItem looks up rows in
        // itemViews.
        viewModel.restoreSelection()
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage { onBackPressed() }
            // With no selected option the title text is left unchanged.
            viewModel.getSelectedOption()?.let { option ->
                updateCenterText(getString(option.titleRes))
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // The observed value is used as a row view id, not a position. It is compared with
        // itemView.id, the same ids used as keys in option.items and passed to saveSelection.
        viewModel.getSelectedIndex().observe(this) { index ->
            index?.let { highlightSelectedItem(it) }
        }
    }

    private fun bindItems() {
        // Rows are keyed by their view id. A row with no entry keeps its layout visibility and
        // gets no click listener, and its description line is shown only when count is non-null.
        val option = viewModel.getSelectedOption() ?: return
        itemViews.forEach { itemView ->
            option.items[itemView.id]?.let { item ->
                TPViewUtils.setVisibility(View.VISIBLE, itemView)
                TPViewUtils.setText(itemView.findViewById<TextView>(IdRes.item_title_tv), item.title)
                item.count?.let {
                    val countView = itemView.findViewById<TextView>(IdRes.item_desc_tv)
                    TPViewUtils.setVisibility(View.VISIBLE, countView)
                    TPViewUtils.setText(countView, it)
                }
                itemView.setOnClickListener { viewModel.saveSelection(itemView.id) }
            }
        }
    }

    private fun highlightSelectedItem(index: Int) {
        // The old mark is hidden before the new one is shown, so reselecting the same row leaves
        // it visible. On the first call selectedItemId is null, so this find matches no row.
        TPViewUtils.setVisibility(
            View.GONE,
            itemViews.find { it.id == selectedItemId }
                ?.findViewById<ImageView>(IdRes.tran_setting_select_iv)
        )
        TPViewUtils.setVisibility(
            View.VISIBLE,
            itemViews.find { it.id == index }
                ?.findViewById<ImageView>(IdRes.tran_setting_select_iv)
        )
        selectedItemId = index
    }

    override fun onBackPressed() {
        val result = Intent().apply {
            putExtra("extra_album_local_storage_setting_type", viewModel.getSelectedOption()?.key)
        }
        // Sent on every back press, even when nothing changed; a null key makes the fragment
        // redraw nothing.
        setResult(1, result)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When tryRecoverActivity returns true, super.onCreate and the whole init path are
        // skipped.
        compatHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (compatHandled) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The compatHandled flag from onCreate is passed on. When restoreActivityState returns
        // true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, compatHandled)) return
        super.onDestroy()
    }

    override fun createViewModel() = ViewModelProvider(this)[MiraRioSelectionViewModel::class.java]

    override fun createBinding() = ActivityMiraRioLocalStorageModeSelectBinding.inflate(layoutInflater)

    companion object {
        fun launch(fragment: Fragment, context: Activity, settingItemKey: String) {
            Intent(context, MiraRioLocalStorageModeSelectActivity::class.java).apply {
                putExtra("extra_album_local_storage_setting_type", settingItemKey)
                // 907 must match the request code checked in
                // MiraRioLocalStorageFragment.onActivityResult.
                fragment.startActivityForResult(this, 907)
            }
        }
    }
}
