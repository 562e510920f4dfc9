/*
 * Shows a device's client records as three swipeable pages: online, offline and blocked. Each page
 * is a list, and a tab row is kept in step with the pager. Opening the view asks the view model to
 * reload every record. Three list observers push new data into whichever page adapters currently
 * exist, and a load-state observer switches every existing page between its list and its empty
 * view. Pages are built lazily by the pager adapter, which seeds each new list from the view
 * model's current value and registers the page in a weakly held cache keyed by tab index.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientRecordBean
import app.binding5.FragmentSettingClientRecordBinding
import app.binding5.ItemClientRecordPageBinding
import app.utils.CommonHelper
import java.lang.ref.WeakReference
import devicesetting.viewmodel.ClientRecordViewModel

class SettingClientRecordFragment :
    BaseDeviceDetailSettingVMFragment<ClientRecordViewModel, FragmentSettingClientRecordBinding>(false),
    ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /** 当前选中的 tab */
    private var selectedTab = 0

    /**
     * 已创建的页面视图缓存，key为tab index
     * 方便在数据到来时直接更新对应 page 的 RecyclerView
     */
    private val pageHolders = SparseArray<WeakReference<ItemClientRecordPageBinding>>()

    /**
     * Tab titles by index; index 0, 1 and 2 label the online, offline and blocked pages.
     */
    private var modeTitles: Array<String> = arrayOf()

    override fun createViewModel(): ClientRecordViewModel {
        // Scoped to this fragment, so the records survive configuration changes but are not shared
        // with the activity.
        return ViewModelProvider(this).get(ClientRecordViewModel::class.java)
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSettingClientRecordBinding {
        return FragmentSettingClientRecordBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        // initView reads this array; if it were still empty there, the tabs would get no custom
        // title views.
        modeTitles = resources.getStringArray(R.array.client_record_mode_list)
    }

    override fun initView() {

        setupTitleBar()

        // pager
        binding?.viewPager?.apply {
            // With three pages and a limit of one, showing page 0 keeps pages 0 and 1 alive, while
            // page 2 is only built once page 1 is shown.
            offscreenPageLimit = 1
            adapter = ClientRecordPagerAdapter()
            addOnPageChangeListener(this@SettingClientRecordFragment)
        }

        // tabs
        binding?.tabLayout?.apply {
            // Builds one tab per adapter page (three). The adapter gives no page titles, so the
            // custom views set below supply the visible text.
            setupWithViewPager(binding?.viewPager)

            // 更新 Tabs
            modeTitles.forEachIndexed { index, title ->
                getTabAt(index)?.customView = createTabTitle(title)
            }

            // Run after the tabs exist, so the strip already holds one child per tab.
            setTabPadding(this, 16, 16)

            addOnTabSelectedListener(this@SettingClientRecordFragment)
            // Styles tab 0 as selected at start; before this, every custom title uses the normal
            // style.
            selectTab(0)
        }
    }

    private fun setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.device_setting_client_record_title))
        titleBar.updateLeftImage(R.drawable.devicesetting_ic_nav_back) {
            settingActivity.finish()
        }
        titleBar.updateDividerVisibility(View.GONE)
    }

    /**
     * Plain 15sp centered label in the normal colour; selectTab switches it to bold and the
     * selected colour.
     */
    private fun createTabTitle(title: String): TextView =
        TextView(requireActivity()).apply {
            text = title
            gravity = Gravity.CENTER
            textSize = 15F
            typeface = Typeface.DEFAULT
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.tab_text_normal))
        }

    /**
     * Reaches the private strip inside TabLayout by reflection and gives every tab view width 0
     * with weight 1, so the tabs share the row equally, plus side margins converted from dp. Only
     * a missing field is caught and logged; in that case the tabs keep their default layout.
     */
    private fun setTabPadding(tabLayout: TabLayout, paddingY: Int, paddingX: Int) {
        try {
            val tabsField = tabLayout.javaClass.getDeclaredField("slidingTabIndicator")
            tabsField.isAccessible = true
            val linearLayout = tabsField.get(tabLayout) as? LinearLayout
            linearLayout?.let {
                val dpPaddingY = TPScreenUtils.dp2px(paddingY)
                val dpPaddingX = TPScreenUtils.dp2px(paddingX)
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F).apply {
                        rightMargin = dpPaddingX
                        leftMargin = dpPaddingY
                    }
                    child.layoutParams = params
                    child.invalidate()
                }
            }
        } catch (e: NoSuchFieldException) {
            TPLog.e(TAG, e.toString())
        }
    }

    /**
     * Restores the previously selected tab to normal style before bolding the new one. Calling it
     * twice with the same index, as happens when both the tab and page listeners fire, still
     * leaves that tab bold.
     */
    private fun selectTab(index: Int) {
        binding?.tabLayout?.let {
            it.getTabAt(selectedTab)?.customView?.let { view ->
                (view as? TextView)?.let { textView ->
                    textView.typeface = Typeface.DEFAULT
                    textView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tab_text_normal))
                }
            }
            selectedTab = index
            it.getTabAt(index)?.customView?.let { view ->
                (view as? TextView)?.let { textView ->
                    textView.typeface = Typeface.DEFAULT_BOLD
                    textView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tab_text_selected))
                }
            }
        }
    }

    /**
     * Returns null when the page was never built, has been destroyed, or its binding has been
     * collected; callers then skip the update.
     */
    private fun adapterAt(index: Int): ClientRecordAdapter? {
        return pageHolders[index]?.get()?.recyclerView?.adapter as? ClientRecordAdapter
    }

    /**
     * Only pages present in the cache are touched; pages built later take their visibility from
     * their layout defaults.
     */
    private fun setAllEmptyHint(showContent: Boolean) {
        for (i in 0 until pageHolders.size()) {
            val key = pageHolders.keyAt(i)
            pageHolders.valueAt(i)
            showEmptyHint(showContent, key)
        }
    }

    /**
     * true hides the list and shows the empty view; false does the reverse. Either way both are
     * INVISIBLE rather than GONE, so the layout space stays reserved.
     */
    private fun showEmptyHint(showContent: Boolean, index: Int) {
        pageHolders[index]?.get()?.let { binding ->
            if (showContent) {
                binding.recyclerView.visibility = View.INVISIBLE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Keeps the tab styling in step when the user swipes pages.
     */
    override fun onPageSelected(position: Int) {
        selectTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * A null tab falls back to index 0.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        selectTab(tab?.position ?: 0)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Triggers the load that fills the three record lists and the load state observed in
        // startObserve.
        viewModel.reloadAllRecords()
    }

    override fun startObserve() {
        super.startObserve()

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment instance lives on.
        viewModel.onlineRecords.observe(viewLifecycleOwner) {
            onOnlineRecords(it)
        }

        viewModel.offlineRecords.observe(viewLifecycleOwner) {
            onOfflineRecords(it)
        }

        viewModel.blockedRecords.observe(viewLifecycleOwner) {
            onBlockedRecords(it)
        }

        viewModel.loadState.observe(viewLifecycleOwner) {
            onLoadStateChanged(it)
        }
    }

    /**
     * An empty list only shows the empty view on page 0. A non-empty list only refreshes the
     * adapter and leaves visibility to the load state. If page 0 does not exist yet, the data is
     * picked up from the view model when the page is built.
     */
    private fun onOnlineRecords(record: List<ClientRecordBean>) {
        if (record.isEmpty()) {
            showEmptyHint(true, 0)
        } else {
            adapterAt(0)?.updateRecords(record)
        }
    }

    /**
     * Same handling as the online list, for page 1.
     */
    private fun onOfflineRecords(record: List<ClientRecordBean>) {
        if (record.isEmpty()) {
            showEmptyHint(true, 1)
        } else {
            adapterAt(1)?.updateRecords(record)
        }
    }

    /**
     * Same handling as the online list, for page 2.
     */
    private fun onBlockedRecords(record: List<ClientRecordBean>) {
        if (record.isEmpty()) {
            showEmptyHint(true, 2)
        } else {
            adapterAt(2)?.updateRecords(record)
        }
    }

    // 0：显示所有列表；1：所有页面显示空提示
    private fun onLoadStateChanged(state: Int?) {
        // A null or unknown state changes nothing.
        when (state) {
            0 -> {
                setAllEmptyHint(false)
            }
            1 -> {
                setAllEmptyHint(true)
            }
            else -> {}
        }
    }

    fun isOptionEnabled(): Boolean {
        // Always false.
        return false
    }

    private inner class ClientRecordPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            // One page each for the online, offline and blocked lists.
            return 3
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page's root view as its key object, so identity with the
            // view is the test.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemBinding = ItemClientRecordPageBinding.inflate(
                LayoutInflater.from(container.context), container, false
            )
            val recyclerView = itemBinding.recyclerView
            // The activity is used as the layout manager's context.
            recyclerView.layoutManager = LinearLayoutManager(
                activity, LinearLayoutManager.VERTICAL, false
            )

            // Reading the current LiveData value lets a page built after its data arrived still
            // show that data; a null value gives an empty list.
            val records = when(position) {
                0 -> viewModel.onlineRecords.value
                1 -> viewModel.offlineRecords.value
                2 -> viewModel.blockedRecords.value
                else -> ArrayList<ClientRecordBean>()
            }


            recyclerView.adapter =
                ClientRecordAdapter(requireContext(), position, records?.toMutableList() ?: ArrayList())

            container.addView(itemBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // If the position already has an entry, SparseArray.append replaces it, so the cache
            // holds at most one binding per page.
            pageHolders.append(position, WeakReference(itemBinding))
            return itemBinding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (`object` as? View)?.let { container.removeView(it) }
            // Drops the cache entry, so later record updates for this page are ignored until it is
            // rebuilt.
            pageHolders.remove(position)
        }
    }

    /**
     * Renders one page's records. mode is the page index and decides which fields each row shows.
     */
    private class ClientRecordAdapter(
        private val context: Context,
        private val mode: Int,
        private val clientRecordDetailList: MutableList<ClientRecordBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val hintViewType = 0
        private val recordViewType = hintViewType + 1
        /**
         * Nothing here changes this, so a non-empty list always ends with one hint row.
         */
        private var showHint = true

        fun updateRecords(newRecordDetailList: List<ClientRecordBean>) {
            // List equality compares the elements, so an unchanged list skips the rebind. The same
            // instance also returns here, so clear can never empty the argument itself.
            if (this.clientRecordDetailList == newRecordDetailList) {
                return
            }
            this.clientRecordDetailList.clear()
            this.clientRecordDetailList.addAll(newRecordDetailList)
            this.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // Example: 3 records give a count of 4, with the hint at position 3. An empty list
            // gives 0, with no hint row.
            return if (showHint && this.clientRecordDetailList.size > 0) this.clientRecordDetailList.size + 1 else this.clientRecordDetailList.size
        }

        override fun getItemViewType(i: Int): Int {
            // Only the last position is the hint. Every earlier position maps directly to a record
            // index, which is why onBindViewHolder can index the list with i.
            return if (showHint && i == getItemCount() - 1) hintViewType else recordViewType
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            if (getItemViewType(i) == hintViewType) {
                return
            }
            var drawable: Drawable?
            if (viewHolder is ClientRecordViewHolder) {
                val clientRecordBean = this.clientRecordDetailList[i]
                when (mode) {
                    0 -> {
                        // Chooses the "this device" icon variant according to
                        // CommonHelper.isAlternateBrand.
                        val image = if (CommonHelper.isAlternateBrand()) R.drawable.devicesetting_ic_this_device_alt else R.drawable.devicesetting_ic_this_device

                        if (clientRecordBean?.isThisDevice(context) == true) {
                            drawable = ContextCompat.getDrawable(context, image)
                            if (drawable != null) {
                                // setCompoundDrawables draws nothing for a drawable without
                                // bounds, so they are set to its minimum size here.
                                drawable.setBounds(
                                    0, 0, drawable.minimumWidth,
                                    drawable.minimumHeight
                                )
                            }
                        } else {
                            drawable = null
                        }
                        // The icon sits at the end of the name. A null drawable clears it, which
                        // matters because recycled rows may carry an earlier row's icon.
                        viewHolder.deviceName.setCompoundDrawables(null, null, drawable, null)
                        viewHolder.deviceName.text =
                            clientRecordBean?.clientType ?: ""
                        viewHolder.startTime.text =
                            context.getString(
                                R.string.device_setting_client_start_time,
                                clientRecordBean?.getStartTimeText() ?: ""
                            )
                        viewHolder.ipAddress.text =
                            context.getString(
                                R.string.device_setting_client_ip_address,
                                clientRecordBean?.ip ?: ""
                            )
                    }
                    1 -> {
                        viewHolder.deviceName.text =
                            clientRecordBean?.clientType ?: ""
                        viewHolder.startTime.text =
                            context.getString(
                                R.string.device_setting_client_start_time,
                                clientRecordBean?.getStartTimeText() ?: ""
                            )
                        // On the offline page the IP field is reused to show the bound account.
                        viewHolder.ipAddress.text =
                            context.getString(
                                R.string.device_setting_client_bind_account,
                                clientRecordBean?.getFriendAccountText() ?: ""
                            )
                    }
                    2 -> {
                        // Blocked rows hide the name and IP and show the sharing platform in their
                        // place. Each adapter has one fixed mode, so these views are never
                        // switched back.
                        viewHolder.deviceName.visibility = View.GONE
                        viewHolder.ipAddress.visibility = View.GONE
                        viewHolder.sharePlatform.visibility = View.VISIBLE
                        viewHolder.sharePlatform.text =
                            context.getString(
                                R.string.device_setting_client_share_successful_platform,
                                clientRecordBean?.getPlatFormText(context)
                            )
                        viewHolder.startTime.text =
                            context.getString(
                                R.string.device_setting_client_start_time,
                                clientRecordBean?.getStartTimeText() ?: ""
                            )
                    }
                    else -> {

                    }
                }
             }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // View type 1 inflates a record row; any other type inflates the hint row.
            return if (i == recordViewType) {
                ClientRecordViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.item_client_record,
                        viewGroup, false
                    )
                )
            } else {
                HintViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.item_list_hint,
                        viewGroup, false
                    )
                )
            }
        }

        private inner class ClientRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val deviceName: TextView = itemView.findViewById(R.id.setting_client_record_device_name_tv)
            val startTime: TextView = itemView.findViewById(R.id.setting_client_record_start_time_tv)
            val ipAddress: TextView = itemView.findViewById(R.id.setting_client_record_ip_address_tv)
            val sharePlatform: TextView =
                itemView.findViewById(R.id.setting_client_record_share_platform_tv)
        }

        private inner class HintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            @JvmField
            val hintText: TextView =
                itemView.findViewById(R.id.setting_client_record_hint_tv)

        }
    }

    companion object {
        /**
         * Log tag used when the tab strip lookup fails.
         */
        @JvmField
        val TAG = SettingClientRecordFragment::class.java.simpleName
    }
}
