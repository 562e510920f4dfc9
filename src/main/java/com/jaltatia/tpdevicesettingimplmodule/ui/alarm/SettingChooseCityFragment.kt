/*
 * Lets the user pick a weather city, either from a grouped list with a letter index bar or from a
 * search result list, and passes the chosen id to the view model's changeCity. initView builds the
 * title bar, header, city list, index bar and search bar, then starts in the empty state.
 * onViewCreated shows the list at once if the repository reports the location ready. Otherwise it
 * asks the repository for the location through a main-looper handler, which shows the list when
 * message 0 arrives. When successState turns true, the host activity gets RESULT_FIRST_USER and
 * finishes.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.view.indexbar.IndexBar
import com.jaltatia.util.TPViewUtils

import weather.city.CityListAdapter
import weather.city.SearchCityAdapter

import devicesetting.viewmodel.WeatherCitySettingViewModel

import app.filter.codes.R

import app.binding5.FragmentChooseCityBinding

import app.track.TrackProxy

import androidx.core.content.ContextCompat

import java.lang.ref.WeakReference

class SettingChooseCityFragment : BaseDeviceDetailSettingVMFragment<WeatherCitySettingViewModel, FragmentChooseCityBinding>(false),
    View.OnClickListener {

    /**
     * The three state values are passed to setViewState, and any other value hides all three
     * panels. POPUP_WINDOW_OFFSET is in dp, is converted with dp2px, and moves the letter popup to
     * the left of the index bar.
     */
    companion object {
        const val SEARCH_VIEW_STATE_EMPTY = 1
        const val SEARCH_VIEW_STATE_CITY_LIST = 2
        const val SEARCH_VIEW_STATE_RESULT_LIST = 3

        const val POPUP_WINDOW_OFFSET = 84
    }

    private var backIv: ImageView? = null
    private var headerTv: TextView? = null
    private var indexPopup: PopupWindow? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var cityListAdapter: CityListAdapter? = null
    private var searchCityAdapter: SearchCityAdapter? = null
    /**
     * The handler holds the fragment only through a WeakReference, so a message that arrives after
     * the fragment has been collected does nothing.
     */
    private val fragmentHandler: Handler = FragmentHandler(this)
    /**
     * Only set, to 0, in initCityList, and used as the offset in scrollToPositionWithOffset, so a
     * selected group lands at the top of the list.
     */
    private var scrollOffset = 0

    override fun initView() {
        initTitleBar()
        initHeader()
        initCityViews()
        initSearchBar()
        // One listener serves the back image, the search bar root and the cancel text, and onClick
        // dispatches on the view id.
        TPViewUtils.setOnClickListenerTo(this, backIv, binding?.searchBar?.root, binding?.cancelTv)
        // The empty panel stays visible until showCityList switches to the city list.
        setViewState(SEARCH_VIEW_STATE_EMPTY)
    }

    private fun initCityList() {
        scrollOffset = 0
        // The layout manager and divider are set up only when settingActivity is non-null, but the
        // adapter below is attached in either case.
        settingActivity?.let { activity ->
            linearLayoutManager = LinearLayoutManager(activity)
            binding?.cityListRv?.layoutManager = linearLayoutManager
            context?.let { context ->
                val dividerItemDecoration = TPDividerItemDecoration(
                    activity,
                    LinearLayoutManager.VERTICAL,
                    ContextCompat.getDrawable(context, R.drawable.divider_height)
                ).apply {
                    setLastItemDividerVisible(false)
                }
                binding?.cityListRv?.addItemDecoration(dividerItemDecoration)
            }
        }
        // The adapter reads viewModel.cityGroups directly, so showCityList only needs
        // notifyDataSetChanged after the groups change.
        cityListAdapter = CityListAdapter(viewModel.cityGroups, object : CityListAdapter.OnCityClickListener {
            override fun onCityClick(cityId: String) {
                viewModel.changeCity(cityId)
            }
        })
        binding?.cityListRv?.adapter = cityListAdapter
    }

    private fun initCityViews() {
        binding?.searchBar?.hintTv?.setHint(R.string.camera_weather_search_city_hint)
        initIndexBar()
        initCityList()
    }

    private fun initIndexBar() {
        binding?.indexBar?.setOnIndexChangeListener(object : IndexBar.OnIndexChangeListener {
            override fun onIndexChanged(windowIndex: String, index: Int) {
                // The popup is created in onTouchIndexDown, so here it is only moved and
                // relabelled while it is showing.
                if (indexPopup != null && indexPopup!!.isShowing) {
                    showIndexPopup(windowIndex, index, false)
                }
                // The flat position is countCitiesBefore(groupIndex, 0) plus groupIndex, mapped
                // through getAdapterPosition. For example, a result of 5 for groupIndex 2 scrolls
                // to getAdapterPosition(7). scrollToPosition brings the row into view, and
                // scrollToPositionWithOffset then aligns it scrollOffset pixels from the top.
                cityListAdapter?.let { adapter ->
                    viewModel.cityGroups.forEachIndexed { groupIndex, data ->
                        if (data.index == windowIndex) {
                            adapter.countCitiesBefore(groupIndex, 0).let {
                                binding?.cityListRv?.scrollToPosition(adapter.getAdapterPosition(it + groupIndex))
                                linearLayoutManager?.scrollToPositionWithOffset(adapter.getAdapterPosition(it + groupIndex), scrollOffset)
                            }
                        }
                    }
                }
            }

            override fun onTouchIndexDown(windowIndex: String, index: Int) {
                // A new focusable popup is inflated on every touch down. If the fragment has no
                // activity, indexPopup becomes null and showIndexPopup does nothing.
                indexPopup = activity?.let { activity ->
                    val view = LayoutInflater.from(activity).inflate(R.layout.popup_letter, null)
                    PopupWindow(
                        view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
                    )
                }
                indexPopup?.run {
                    // The popup gets a background drawable with no bitmap, together with touchable
                    // and outside-touchable flags.
                    setBackgroundDrawable(BitmapDrawable(null as Resources?, null as Bitmap?))
                    isTouchable = true
                    isOutsideTouchable = true
                }
                showIndexPopup(windowIndex, index, true)
            }

            // The reference is cleared only when the popup was showing, so the next touch down
            // starts from a freshly inflated popup.
            override fun onTouchIndexUp() {
                indexPopup?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        indexPopup = null
                    }
                }
            }
        })
    }

    private fun initHeader() {
        // The back image and the title are taken from views inside the empty-state layout.
        backIv = binding?.emptyStateLayout?.refreshIv
        headerTv = binding?.emptyStateLayout?.titleTv
        TPViewUtils.setText(headerTv, R.string.camera_weather_title)
    }

    private fun initSearchBar() {
        binding?.searchEditText?.apply {
            setHintText(R.string.camera_weather_search_city_hint)
            setLeftHintIv(R.drawable.tpdesign_icon_search_dark)
            setImeOptions(EditorInfo.IME_ACTION_SEARCH)
            // The search IME action only closes the keyboard. The filtering itself runs on every
            // text change through setTextChanger.
            setEditorActionListener { _, _, _ ->
                settingActivity?.let {
                    SoftKeyboardUtils.forceCloseSoftKeyboard(it)
                }
            }
            setTextChanger {
                filterCities(it.toString())
            }
        }
        initSearchResultList()
    }

    override fun onClick(v: View?) {
        // Every click is tracked before dispatch, including clicks whose ids match no branch.
        TrackProxy.instance.trackClick(v)
        when (v?.id) {
            R.id.tv_refresh_weather -> {
                // The result of the new location request comes back through fragmentHandler, as in
                // observeCityList.
                viewModel.weatherRepository.requestLocation(fragmentHandler)
            }
            // The old results are cleared in the same list object the search adapter was built
            // with. The field is then emptied and focused, and the keyboard is opened before the
            // results panel is shown.
            R.id.item_search_iv -> {
                viewModel.cityList?.let {
                    it.clear()
                    searchCityAdapter?.notifyDataSetChanged()
                }
                binding?.searchEditText?.apply {
                    setText("")
                    isFocusable = true
                    clearEditText.requestFocus()
                }
                settingActivity?.let {
                    SoftKeyboardUtils.showSoftInputForCurrentFocusedView(
                        it, binding?.searchEditText?.clearEditText
                    )
                }
                setViewState(SEARCH_VIEW_STATE_RESULT_LIST)
            }
            // Hides the keyboard and returns to the city list without clearing the search text or
            // the results.
            R.id.cancel_tv -> {
                settingActivity?.let {
                    SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding?.searchResultRv, it)
                }
                setViewState(SEARCH_VIEW_STATE_CITY_LIST)
            }
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so that the list can be shown, or the location requested, once the view
        // exists.
        observeCityList()
    }

    private fun initSearchResultList() {
        settingActivity?.let { activity ->
            binding?.searchResultRv?.layoutManager = LinearLayoutManager(activity)
            context?.let { context ->
                TPDividerItemDecoration(
                    activity,
                    LinearLayoutManager.VERTICAL,
                    ContextCompat.getDrawable(context, R.drawable.divider_height)
                ).apply {
                    setLastItemDividerVisible(false)
                }.also { binding?.searchResultRv?.addItemDecoration(it) }
            }
            // The adapter is given viewModel.cityList itself, which is why clearing that list in
            // onClick is followed by notifyDataSetChanged.
            searchCityAdapter = SearchCityAdapter(
                activity,
                R.layout.item_search_result,
                viewModel.cityList
            )
            searchCityAdapter?.setOnCityClickListener(object : SearchCityAdapter.CitySelectListener {
                override fun onCitySelected(cityId: String) {
                    settingActivity?.let {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(it)
                    }
                    viewModel.changeCity(cityId)
                }
            })
        }
        binding?.searchResultRv?.apply {
            adapter = searchCityAdapter
            // Any touch on the results hides the keyboard. Returning false leaves scrolling and
            // item clicks to the RecyclerView.
            setOnTouchListener { _, _ ->
                settingActivity?.let {
                    SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(this, it)
                }
                false
            }
        }
    }

    private fun initTitleBar() {
        titleBar?.apply {
            updateCenterText(
                getString(R.string.camera_alert_choose_city)
            )
            // Closes the keyboard before finishing. With no settingActivity, the left image does
            // nothing.
            updateLeftImage {
                settingActivity?.let {
                    SoftKeyboardUtils.forceCloseSoftKeyboard(it)
                    it.finish()
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Only a value of true finishes the activity; false and null are ignored.
        viewModel.successState.observe(viewLifecycleOwner) {
            if (it == true) {
                settingActivity?.let {
                    it.setResult(Activity.RESULT_FIRST_USER)
                    it.finish()
                }
            }
        }
    }

    override fun initVB(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentChooseCityBinding {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return FragmentChooseCityBinding.inflate(
            inflater, container, false
        )
    }

    private fun filterCities(query: String) {
        // searchCities runs first, so updateData receives the list as updated for this query.
        viewModel.searchCities(query)
        searchCityAdapter?.updateData(viewModel.cityList, query)
    }

    override fun createViewModel(): WeatherCitySettingViewModel {
        // The provider is scoped to this fragment, so the view model lives as long as the fragment
        // does.
        return ViewModelProvider(this).get(WeatherCitySettingViewModel::class.java)
    }

    override fun initData() {
        // settingActivity stays null unless the host is a DeviceSettingModifyActivity. In that
        // case every keyboard, finish and result call that depends on it is skipped.
        settingActivity = activity as? DeviceSettingModifyActivity
        viewModel.loadCityList()
    }

    private fun showCityList() {
        // Switches panels first, then refreshes the adapter, and finally gives the index bar the
        // letters from cityGroupIndexes.
        setViewState(SEARCH_VIEW_STATE_CITY_LIST)
        cityListAdapter?.notifyDataSetChanged()
        binding?.indexBar?.setIndexList(viewModel.cityGroupIndexes)
    }

    private fun observeCityList() {
        // The list is shown now if the location is ready, and otherwise later through the handler
        // message.
        if (viewModel.weatherRepository.isLocationReady()) {
            showCityList()
        } else {
            viewModel.weatherRepository.requestLocation(fragmentHandler)
        }
    }

    // Shows the city list once the list request reports completion (what == 0)
    private class FragmentHandler(fragment: SettingChooseCityFragment) : Handler(Looper.getMainLooper()) {
        private val fragmentRef = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = fragmentRef.get()
            // Messages with any what value other than 0 are ignored.
            when (msg.what) {
                0 -> {
                    fragment?.showCityList()
                }
                else -> {}
            }
        }
    }

    private fun showIndexPopup(windowIndex: String, index: Int, isShow: Boolean) {
        // x is the index bar's screen x minus POPUP_WINDOW_OFFSET dp, and y is index plus the
        // bar's screen y minus half of 48 dp. For example, at density 2 with the bar at (1000,
        // 300) and index 120, x = 1000 - 168 = 832 and y = 120 + 300 - 48 = 372.
        val location = IntArray(2)
        binding?.indexBar?.getLocationOnScreen(location)
        activity?.let { activity ->
            (location[0] - TPScreenUtils.dp2px(POPUP_WINDOW_OFFSET, activity)).let { x ->
                (index + location[1] - TPScreenUtils.dp2px(
                    48, activity
                ) / 2).let { y ->
                    indexPopup?.run {
                        TPViewUtils.setText(contentView.findViewById<TextView>(R.id.tv_letter), windowIndex)
                        if (isShow) {
                            // The first call shows the popup at absolute screen coordinates in the
                            // index bar's window. Later calls only move it, and -1, -1 keeps its
                            // current size.
                            showAtLocation(binding?.indexBar, Gravity.START or Gravity.TOP, x, y)
                        } else {
                            update(x, y, -1, -1)
                        }
                    }
                }
            }
        }
    }

    /**
     * For each of the three valid states, exactly one panel is visible and the other two are GONE.
     */
    private fun setViewState(state: Int) {
        TPViewUtils.setVisibility(
            if (state == SEARCH_VIEW_STATE_EMPTY) View.VISIBLE else View.GONE,
            binding?.emptyStateLayout?.root
        )
        TPViewUtils.setVisibility(
            if (state == SEARCH_VIEW_STATE_CITY_LIST) View.VISIBLE else View.GONE,
            binding?.cityListLayout
        )
        TPViewUtils.setVisibility(
            if (state == SEARCH_VIEW_STATE_RESULT_LIST) View.VISIBLE else View.GONE,
            binding?.searchResultLayout
        )
    }
}
