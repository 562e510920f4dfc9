/*
 * Shows the user's cloud storage meal packages in two scrolling lists, one built from the view
 * model's services and one from its sharedServices. initData2 starts loading with
 * loadServices(true). When the view model's loading value turns true, each list gets a
 * LinearLayoutManager, a MealListAdapter and a dashed divider. The inner adapter binds each
 * CloudStorageServiceInfo to a row with a header on the first row, a tier icon, a name suffix, a
 * start or expiry date, and an upgrade button that opens MealSelectActivity for that item.
 * onCreate and onDestroy consult AppRecoveryUtils before running the base class lifecycle.
 */
package com.jaltatia.tpserviceimplmodule.dalrania

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding3.ScrollListBinding
import app.cloudstorage.CloudStorageListViewModel
import com.melsaro.ipc.R.color as Colors
import com.melsaro.ipc.R.drawable as Drawables
import com.melsaro.ipc.R.id as ViewIds
import com.melsaro.ipc.R.layout as Layouts
import com.melsaro.ipc.R.string as Strings
import app.decoration.DashedLineDecoration
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
class DalraNiaMealListActivity : BaseVMActivity<CloudStorageListViewModel, ScrollListBinding>(false) {

    companion object {
        /**
         * Opens this screen from the given activity with no extras, so what it shows comes from
         * the view model.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DalraNiaMealListActivity::class.java))
        }
    }

    // Set in onCreate; when true the lifecycle callbacks skip their normal work
    @JvmField
    var createIntercepted = false

    override fun initData2(savedInstanceState: Bundle?) {
        // Passing true to loadServices starts the load; the result reaches the screen only through
        // the loading observer set up in observeViewModel.
        viewModel.loadServices(true)
    }

    override fun getNavigationBarColor(): Int {
        return Colors.pageBackground
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over the activity, super.onCreate is skipped, so nothing the base
        // class sets up in onCreate runs. The flag is kept so onDestroy can pass it to
        // restoreActivityState.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // restoreActivityState receives the flag recorded in onCreate; when it returns true, the
        // base onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) return
        super.onDestroy()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        // Uses the same page color as the title bar background and the navigation bar.
        window.setBackgroundDrawableResource(Colors.pageBackground)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only a true value builds the lists; a false value leaves any lists already set up as
        // they are.
        viewModel.loading.observe(this) { state ->
            onStateChanged(state)
        }
    }

    private fun onStateChanged(state: Boolean) {
        if (state) {
            setupRecyclerViews()
        }
    }

    private fun setupRecyclerViews() {
        // 设置第一个包列表
        binding.secondList.layoutManager = LinearLayoutManager(this)
        // Type 0 makes the first row of secondList show the mealListHeaderFirst header above
        // services.
        binding.secondList.adapter = MealListAdapter(viewModel.services, 0)
        binding.secondList.addItemDecoration(
            DashedLineDecoration()
        )

        binding.firstList.layoutManager = LinearLayoutManager(this)
        // Type 1 makes the first row of firstList show the mealListHeaderSecond header above
        // sharedServices.
        binding.firstList.adapter = MealListAdapter(viewModel.sharedServices, 1)
        binding.firstList.addItemDecoration(
            DashedLineDecoration()
        )
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage(Drawables.back_icon) {
                onBackPressed()
            }
            updateCenterText(
                getString(Strings.mealListTitle),
                ContextCompat.getColor(this@DalraNiaMealListActivity, Colors.titleText)
            )
            updateDividerVisibility(View.GONE)
            updateBackground(ContextCompat.getColor(this@DalraNiaMealListActivity, Colors.pageBackground))
        }
    }

    override fun createBinding(): ScrollListBinding {
        return ScrollListBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): CloudStorageListViewModel {
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes.
        return ViewModelProvider(this)[CloudStorageListViewModel::class.java]
    }

    /**
     * listType only chooses the header text on position 0, and any value other than 0 or 1 gives
     * an empty header. The row count is the size of the list object passed in at construction.
     */
    inner class MealListAdapter(
        private val serviceInfoList: ArrayList<CloudStorageServiceInfo>,
        private val listType: Int
    ) : RecyclerView.Adapter<MealListAdapter.MealViewHolder>() {
        /**
         * Looks up the five row views once per inflated row, so binding does not repeat
         * findViewById.
         */
        inner class MealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(ViewIds.flow_card_package_title_tv)
            val sizeIcon: ImageView = itemView.findViewById(ViewIds.flow_card_package_size_iv)
            val nameView: TextView = itemView.findViewById(ViewIds.flow_card_package_name_tv)
            val dateView: TextView = itemView.findViewById(ViewIds.flow_card_package_date_tv)
            val upgradeButton: TextView = itemView.findViewById(ViewIds.flow_card_package_upgrade_btn)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealViewHolder {
            // The parent supplies layout params, but attachToRoot is false because RecyclerView
            // attaches the row itself.
            val itemView = LayoutInflater.from(this@DalraNiaMealListActivity)
                .inflate(Layouts.meal_list_item, parent, false)
            return MealViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MealViewHolder, position: Int) {
            val item = serviceInfoList[position]
            val context = this@DalraNiaMealListActivity
            // 分组标题
            if (position == 0) {
                TPViewUtils.setVisibility(View.VISIBLE, holder.titleView)
                TPViewUtils.setText(
                    holder.titleView, when (listType) {
                        0 -> context.getString(Strings.mealListHeaderFirst)
                        1 -> context.getString(Strings.mealListHeaderSecond)
                        else -> ""
                    }
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, holder.titleView)
            }
            // 套餐图标
            TPViewUtils.setImageSource(holder.sizeIcon, getProductIcon(item))
            // 产品名称
            TPViewUtils.setText(
                holder.nameView, item.productName + when {
                    item.isFreeProductByBuyCloudStorage -> context.getString(Strings.freeMealSuffix)
                    item.isProbationProduct -> context.getString(Strings.probationMealSuffix)
                    else -> ""
                }
            )
            // 时间
            if (item.isCurrent) {
                if (item.isLifeTimePackage) {
                    TPViewUtils.setVisibility(View.GONE, holder.dateView)
                } else {
                    TPViewUtils.setVisibility(View.VISIBLE, holder.dateView)
                    TPViewUtils.setText(
                        holder.dateView,
                        context.getString(Strings.mealExpireDate, formatTime(item.endTimeStamp))
                    )
                }
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, holder.dateView)
                TPViewUtils.setText(
                    holder.dateView,
                    context.getString(Strings.mealStartDate, formatTime(item.startTimeStamp))
                )
            }

            // 升级按钮
            TPViewUtils.setVisibility(
                if (isHighlightProduct(item.productID)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }, holder.upgradeButton
            )
            // A listener is set on every bind, even when the button is hidden, replacing the
            // listener left by the row's previous item.
            holder.upgradeButton.setOnClickListener {
                openMealSelect(context, item, it)
            }
        }

        override fun getItemCount(): Int = serviceInfoList.size

        /**
         * On each call, builds a formatter from the mealDatePattern resource via
         * getSimpleDateFormatInGMTByTimeZone and applies it to the timestamp.
         */
        private fun formatTime(timestamp: Long): String =
            TPTimeUtils.getTimeStringFromUTCLong(
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                    getString(
                        Strings.mealDatePattern
                    )
                ), timestamp
            )

        private fun openMealSelect(activity: DalraNiaMealListActivity, data: CloudStorageServiceInfo, v: View?) {
            MealSelectActivity.launchWithServiceInfo(activity, data)
        }

        /**
         * A null ID returns false, and only the four listed IDs show the upgrade button. For
         * example, 163 returns true and 162 returns false.
         */
        private fun isHighlightProduct(productID: Int?): Boolean {
            return productID != null && productID == 160 ||
                    productID != null && productID == 163 ||
                    productID != null && productID == 161 ||
                    productID != null && productID == 164
        }

        /**
         * The free flag is checked first, so a free item gets free_meal_icon whatever its
         * productID. Otherwise, paired IDs share a tier icon; for example, 0x00A4 maps to
         * meal_icon_second_tier. Any other ID gets meal_icon_default.
         */
        private fun getProductIcon(data: CloudStorageServiceInfo): Int {
            return when {
                data.isFreeProductByBuyCloudStorage -> Drawables.free_meal_icon
                else -> when (data.productID) {
                    0x00A0, 0x00A3 -> Drawables.meal_icon_first_tier
                    0x00A1, 0x00A4 -> Drawables.meal_icon_second_tier
                    0x00A2, 0x00A5 -> Drawables.meal_icon_third_tier
                    else -> Drawables.meal_icon_default
                }
            }
        }
    }
}
