/*
 * Shows one device channel's cloud storage data in a fragment: a header card whose tabs (Cloud,
 * Pet, SecurityBulletin, TimeMiniature) list recent events, a statistics panel, and a combined
 * bar/line chart of daily records. All data comes from CloudServiceDataViewModel. initData binds
 * the device, initView builds the views, startObserve wires LiveData observers that push results
 * into the views, onMyResume reloads everything and onMyPause cancels pending work. The view
 * model's currentType is the shared state: tab clicks set it, and observers drop updates that
 * belong to any other type. Event covers arrive by download or GIF decode and are matched back to
 * the visible rows; clicks are tracked, then routed through ServiceHub or ARouter to other
 * screens.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.graphics.Rect
import com.alibaba.android.arouter.launcher.ARouter
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.ValueFormatter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloud.dorreria.CloudServiceDataViewModel
import cloud.dorreria.CloudType
import cloud.dorreria.LoadState
import cloud.dorreria.FlowDataPoint
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tplibcomm.bean.CloudDetInfoBean
import com.jaltatia.tplibcomm.bean.CloudEventInfoBean
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpserviceimplmodule.bean.CloudServiceRecordInfoBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import com.jaltatia.tpserviceimplmodule.databinding.CardGridBinding
import app.utils.CommonHelper
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import cloudservice.CloudEventAdapter
import cloudservice.RecordInfoProvider
import app.track.TrackProxy

/**
 * Acts as the event adapter's listener, so the adapter's cover, click and download requests come
 * back into this fragment. securityBulletinEnabled is a var because updateSecurityBulletinEnabled
 * can change it after construction.
 */
open class CloudServiceDataFragment(
    private val deviceId: String = "",
    private val channelId: Int = 0,
    private var securityBulletinEnabled: Boolean = false
) : BaseVMFragment<CloudServiceDataViewModel, CardGridBinding>(),
    View.OnClickListener,
    CloudEventAdapter.CloudEventListener {

    companion object {
        @JvmField
        val TAG: String = CloudServiceDataFragment::class.java.simpleName
    }

    /**
     * Resolved once, when the fragment is constructed, from the constructor's deviceId and
     * channelId. It is read with !! in onCoverReady and openPetDetectSetting.
     */
    private val deviceForService = ServiceHub.devInfoService
        .getDeviceInfo(deviceId, channelId, 0)

    /**
     * Runs before the observers are attached, so the view model knows its device and the bulletin
     * flag before anything loads.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModel.setDevice(deviceId, channelId)
        viewModel.securityBulletinEnabled = securityBulletinEnabled
    }

    /**
     * The order matters: initCloudViews installs the event adapter that updateValueAddedContent
     * later casts and fills, and initChart ends with a first updateChartData call.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initCloudViews()
        initActions()
        initChart()
        initTips()
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they are removed with the view and
     * re-added when the view is recreated.
     */
    override fun startObserve() {
        super.startObserve()
        observeLiveData()
    }

    /**
     * Pairs with onMyResume: pending loads are cancelled on pause, and a full refresh is started
     * again on resume.
     */
    override fun onMyPause() {
        super.onMyPause()
        viewModel.cancelPending()
    }

    /**
     * Every resume triggers a full reload plus a page-view record, so returning from a settings
     * screen shows the updated state.
     */
    override fun onMyResume() {
        super.onMyResume()
        viewModel.refreshAll()
        activity?.let {
            DataRecordUtils.trackActivityPage(it, HashMap<String, String>(), getString(StringRes.service_cloud_data_page_enid))
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): CardGridBinding {
        return CardGridBinding.inflate(inflater, container, false)
    }

    override fun initVM(): CloudServiceDataViewModel {
        return ViewModelProvider(this).get(CloudServiceDataViewModel::class.java)
    }

    /**
     * Each click is tracked first, then dispatched by view id. Ids not listed here are ignored.
     */
    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            IdRes.tab_cloud -> switchType(CloudType.Cloud)
            IdRes.tab_pet -> switchType(CloudType.Pet)
            IdRes.tab_security_bulletin -> switchType(CloudType.SecurityBulletin)
            IdRes.tab_time_miniature -> switchType(CloudType.TimeMiniature)
            IdRes.value_added_event_layout, IdRes.value_added_more_layout -> openCloudShare()
            // The hint text has a different action for each tab. On Cloud it opens the playback
            // list; on the other tabs it opens that type's detection settings.
            IdRes.value_added_hint_tv -> {
                when (viewModel.currentType) {
                    CloudType.Cloud -> {
                        val entranceClickText = getString(StringRes.service_cloud_video_collect_click_enid)
                        recordClickEvent(entranceClickText)
                        gotoCloudStoragePlaybackList()
                    }
                    CloudType.SecurityBulletin -> openSecurityBulletinSetting()
                    CloudType.Pet -> openPetDetectSetting()
                    CloudType.TimeMiniature -> openTimeMiniatureSetting()
                    else -> {}
                }
            }
            IdRes.cloud_video_layout -> {
                val entranceClickText = getString(StringRes.service_data_cloud_video_click_enid)
                recordClickEvent(entranceClickText)
                gotoCloudStoragePlaybackList()
            }
            IdRes.pet_video_layout -> {
                val entranceClickText = getString(StringRes.service_pet_cloud_video_click_enid)
                recordClickEvent(entranceClickText)
                // Unlike the cloud entry, which passes the default -1, the pet entry filters the
                // playback list by the view model's type code for Pet.
                gotoCloudStoragePlaybackList(viewModel.getTypeCode(CloudType.Pet))
            }
            IdRes.human_video_layout -> {
                val entranceClickText = getString(StringRes.service_human_cloud_video_click_enid)
                recordClickEvent(entranceClickText)
                openSecurityBulletinDetail()
            }
            IdRes.agreement_tv -> CloudServiceAgreementActivity.startFromFragment(this, 2)
        }
    }

    /**
     * Called by the adapter to show a cover, and again by onImageLoadComplete when a download
     * finishes. The frame style is set first, even when no URI is available yet.
     */
    override fun onCoverReady(holder: CloudEventAdapter.ViewHolder, coverUri: String, event: CloudEventInfoBean) {
        // The channel check uses the holder's adapter position. Supported channels get CENTER_CROP
        // for fisheye devices and FIT_CENTER otherwise, on a rounded background; unsupported ones
        // are stretched over a default background.
        if (viewModel.isChannelSupported(holder.adapterPosition)) {
            holder.coverImage.scaleType = if (deviceForService!!.isSupportFishEye()) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            val background = TPViewUtils.getRectangularShape(
                TPScreenUtils.dp2px(2, requireContext()), ContextCompat.getColor(requireContext(), ColorRes.cover_background)
            )
            holder.coverImage.background = background
        } else {
            holder.coverImage.scaleType = ImageView.ScaleType.FIT_XY
            holder.coverImage.background = ContextCompat.getDrawable(requireContext(), DrawableRes.cover_default_bg)
        }
        // An empty URI leaves the holder with only the framing set above; no load or decode is
        // started.
        if (coverUri.isEmpty()) return
        // When collectionType is 1 the URI is loaded directly as an image. Every other value goes
        // through the GIF path below.
        if (event.collectionType == 1) {
            TPImageLoaderUtil.getInstance().loadImg(requireContext(), coverUri, holder.coverImage, null)
            holder.coverImage.visibility = View.VISIBLE
            holder.coverLoadingImage.visibility = View.GONE
            holder.coverFailedImage.visibility = View.GONE
        } else {
            // Decoded GIFs are looked up by the MD5 of the cover URI. A hit is loaded as a GIF
            // with memory and disk caching turned off, and the method returns.
            CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(coverUri))?.let {
                if (it.isNotEmpty()) {
                    TPImageLoaderUtil.getInstance().loadImg(
                        requireContext(), it, holder.coverImage, TPImageLoaderOptions().setGif(true).setDiskCache(false).setMemoryCache(false)
                    )
                    holder.coverImage.visibility = View.VISIBLE
                    holder.coverLoadingImage.visibility = View.GONE
                    holder.coverFailedImage.visibility = View.GONE
                    return
                }
            }
            // If no decoded file exists yet, the decode is queued with the row position.
            // gifDecodeLiveData later reports that position, and refreshItem rebinds the row.
            viewModel.enqueueGifDecode(coverUri, holder.adapterPosition)
        }
    }

    override fun onItemClicked(position: Int) = openCloudShare()

    /**
     * Starts the event download through the view model. Each callback is forwarded to
     * onImageLoadComplete along with the originating event, so the result can be matched to its
     * row by cover path.
     */
    override fun resolveDownload(event: CloudEventInfoBean): DownloadResponseBean? {
        return viewModel.downloadEvent(event, object : DownloadCallbackWithID {
            override fun onCallback(rs: Int, id: Int, filesize: Long, currentPath: String, progress: Long) {
                onImageLoadComplete(event, rs, id, currentPath)
            }
        })
    }

    /**
     * Pushes a new bulletin flag into the view model and reloads. Because of the early return, a
     * call with an unchanged value costs nothing.
     */
    fun updateSecurityBulletinEnabled(enabled: Boolean) {
        if (securityBulletinEnabled == enabled) return
        securityBulletinEnabled = enabled
        viewModel.securityBulletinEnabled = enabled
        // Pending work is cancelled before the refresh, so loads started under the old flag are
        // dropped rather than mixed into the new results.
        viewModel.cancelPending()
        viewModel.refreshAll()
    }

    /**
     * Makes the three statistics blocks clickable and starts the statistics spinner, which stays
     * until noDataState emits false.
     */
    open fun initActions() {
        val group = arrayOf(binding?.statistics?.petLayout, binding?.statistics?.humanLayout, binding?.statistics?.cloudLayout)
        TPViewUtils.setOnClickListenerTo(this, *group)
        showLoading()
    }

    /**
     * Each load-state and count stream is filtered by currentType, so only the selected tab drives
     * the header. Data for other tabs stays in the view model until switchType reads it.
     */
    fun observeLiveData() {
        // A decoded GIF only refreshes the row whose position was queued in onCoverReady.
        viewModel.gifDecodeLiveData.observe(viewLifecycleOwner) { item: GifDecodeBean -> refreshItem(item.currentPosition) }
        viewModel.cloudLoadState.observe(viewLifecycleOwner) { state: LoadState -> if (viewModel.currentType == CloudType.Cloud) updateLoadState(state) }
        viewModel.petLoadState.observe(viewLifecycleOwner) { state: LoadState -> if (viewModel.currentType == CloudType.Pet) updateLoadState(state) }
        viewModel.securityBulletinLoadState.observe(viewLifecycleOwner) { state: LoadState -> if (viewModel.currentType == CloudType.SecurityBulletin) updateLoadState(state) }
        viewModel.timeMiniatureLoadState.observe(viewLifecycleOwner) { state: LoadState -> if (viewModel.currentType == CloudType.TimeMiniature) updateLoadState(state) }
        // true shows the statistics spinner and hides the totals; false reverses both.
        viewModel.noDataState.observe(viewLifecycleOwner) { show: Boolean -> if (show) showLoading() else hideLoading() }
        // The tab appears when the feature is supported, but the statistics block appears only
        // when it is also switched on. Either change can alter which blocks are visible, so the
        // constraints are recomputed.
        viewModel.petDetectState.observe(viewLifecycleOwner) { detect: CloudDetInfoBean ->
            TPViewUtils.setVisibility(if (detect.isSupport) View.VISIBLE else View.GONE, binding?.valueAdded?.petTab)
            TPViewUtils.setVisibility(if (detect.isSupport && detect.isDetectOpen) View.VISIBLE else View.GONE, binding?.statistics?.petLayout)
            refreshLayoutConstraints()
        }
        viewModel.securityBulletinDetectState.observe(viewLifecycleOwner) { detect: CloudDetInfoBean ->
            TPViewUtils.setVisibility(if (detect.isSupport) View.VISIBLE else View.GONE, binding?.valueAdded?.securityBulletinTab)
            TPViewUtils.setVisibility(if (detect.isSupport && detect.isDetectOpen) View.VISIBLE else View.GONE, binding?.statistics?.humanLayout)
            refreshLayoutConstraints()
        }
        viewModel.timeMiniatureDetectState.observe(viewLifecycleOwner) { detect: CloudDetInfoBean ->
            TPViewUtils.setVisibility(if (detect.isSupport) View.VISIBLE else View.GONE, binding?.valueAdded?.timeMiniatureTab)
        }
        // Fires on each refresh progress update, but acts only once every part has loaded.
        viewModel.refreshStatus.observe(viewLifecycleOwner) { status: FlowDataPoint ->
            if (status.isAllLoaded()) {
                val loading = binding?.valueAdded?.loadingIv
                // If the header spinner is showing, a load is still running and updateLoadState
                // will fill the content when it completes. Otherwise the content is rebuilt now;
                // on the Cloud tab the adapter list is kept as it is (false), and on other tabs it
                // is replaced.
                if (loading != null && loading.visibility != View.VISIBLE) {
                    updateValueAddedContent(viewModel.currentType != CloudType.Cloud)
                }
                refreshLayoutConstraints()
                // Record statistics are requested only after everything else has loaded.
                viewModel.loadRecordStatistics()
            }
        }
        viewModel.videoAmountReady.observe(viewLifecycleOwner) { ready: Boolean? -> if (ready == true) updateStatistics() }
        // Passing true rebuilds the chart with a highlight marker attached, which the first call
        // in initChart does not do.
        viewModel.recordReady.observe(viewLifecycleOwner) { ready: Boolean? -> if (ready == true) updateChartData(true) }
        viewModel.cloudCount.observe(viewLifecycleOwner) { if (viewModel.currentType == CloudType.Cloud) updateCountText(CloudType.Cloud) }
        viewModel.petCount.observe(viewLifecycleOwner) { if (viewModel.currentType == CloudType.Pet) updateCountText(CloudType.Pet) }
        viewModel.humanCount.observe(viewLifecycleOwner) { if (viewModel.currentType == CloudType.SecurityBulletin) updateCountText(CloudType.SecurityBulletin) }
        viewModel.timeMiniatureCount.observe(viewLifecycleOwner) { if (viewModel.currentType == CloudType.TimeMiniature) updateCountText(CloudType.TimeMiniature) }
    }

    /**
     * Sets up a combined chart with seven day slots on the x axis, durations on the left axis and
     * record counts on the right. The axis maximums come from the view model and are reapplied on
     * each data update.
     */
    open fun initChart() {
        val chart = binding?.chart?.combinedChart ?: return
        with(chart) {
            setDrawBorders(true)
            setBorderColor(ContextCompat.getColor(requireContext(), ColorRes.chart_line))
            setBorderWidth(0.5f)
            setDrawValueAboveBar(false)
            setScaleEnabled(false)
            setPinchZoom(false)
            setPinchZoom(false)
            setDoubleTapToZoomEnabled(false)
            // Reserves 58 units at the top, which the legend aligned to the top right sits in,
            // since it is drawn outside the chart.
            setExtraTopOffset(58f)
            description.setEnabled(false)
            setNoDataText(getString(StringRes.chart_no_data))
            setNoDataTextColor(ContextCompat.getColor(requireContext(), ColorRes.chart_text))
        }
        chart.xAxis.also { xAxis ->
            xAxis.setAxisMinimum(-0.5f)
            xAxis.setAxisMaximum(6.5f)
            xAxis.setLabelCount(7)
            xAxis.setTextColor(ContextCompat.getColor(chart.context, ColorRes.chart_text))
            xAxis.setDrawGridLines(false)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            // The float value is truncated to an index. For example, 3.0f becomes 3, and the view
            // model formats that record's date with the landscape date pattern.
            xAxis.setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return viewModel.getRecordDateString(value.toInt(), getString(StringRes.playback_date_formatter_land))
                }
            })
        }
        chart.axisLeft.also { leftAxis ->
            leftAxis.setAxisMinimum(0f)
            // The left axis shows durations and the right axis shows record counts. Each gets its
            // own maximum from the view model, and both use five labels forced onto evenly spaced
            // values.
            leftAxis.setAxisMaximum(viewModel.getMaxDurationScale())
            leftAxis.setTextColor(ContextCompat.getColor(chart.context, ColorRes.chart_text))
            leftAxis.setDrawAxisLine(true)
            leftAxis.setAxisLineColor(ContextCompat.getColor(requireContext(), ColorRes.chart_line))
            leftAxis.setDrawGridLines(true)
            leftAxis.setGridColor(ContextCompat.getColor(requireContext(), ColorRes.chart_line))
            leftAxis.setLabelCount(5, true)
            leftAxis.setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            })
        }
        chart.axisRight.also { rightAxis ->
            rightAxis.setAxisMinimum(0f)
            rightAxis.setAxisMaximum(viewModel.getMaxRecordCountScale())
            rightAxis.setTextColor(ContextCompat.getColor(chart.context, ColorRes.chart_text))
            rightAxis.setDrawAxisLine(true)
            rightAxis.setAxisLineColor(ContextCompat.getColor(requireContext(), ColorRes.chart_line))
            rightAxis.setDrawGridLines(false)
            rightAxis.setLabelCount(5, true)
            rightAxis.setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            })
        }
        chart.legend.also { legend ->
            legend.setEnabled(true)
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
            legend.setDrawInside(false)
            legend.setYOffset(0f)
        }
        // The first fill has no marker. A marker is attached only when recordReady calls
        // updateChartData(true).
        updateChartData()
    }

    /**
     * The underline and the extra height are applied in a posted block, so they run after layout,
     * when the measured height is known. The height grows by 10 pixels over that measurement.
     */
    open fun initTips() {
        binding?.agreementTv?.post {
            binding?.agreementTv?.also { tips ->
                tips.setHeight(tips.height + 10)
                tips.text = StringUtils.getUnderLineString(tips.text.toString())
            }
        }
        binding?.agreementTv?.setOnClickListener(this)
    }

    /**
     * Starts with the pet, bulletin and time tabs hidden until their detect states report support,
     * and installs an empty event adapter. updateValueAddedContent fills that adapter in place
     * later.
     */
    fun initCloudViews() {
        showNoDataView()
        TPViewUtils.setVisibility(View.GONE, binding?.valueAdded?.petTab, binding?.valueAdded?.securityBulletinTab, binding?.valueAdded?.timeMiniatureTab)
        TPViewUtils.setOnClickListenerTo(
            this, binding?.valueAdded?.cloudTab, binding?.valueAdded?.petTab, binding?.valueAdded?.securityBulletinTab,
            binding?.valueAdded?.eventLayout, binding?.valueAdded?.timeMiniatureTab, binding?.valueAdded?.hintTv, binding?.valueAdded?.moreLayout
        )
        binding?.valueAdded?.eventRecyclerView?.also {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            val offset = it.resources.getDimensionPixelOffset(DimenRes.event_item_spacing)
            // Each item gets half the spacing on its left and right plus the full spacing below.
            // For example, a spacing of 12 px gives 6 + 6 = 12 px between neighbouring items.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(offset / 2, 0, offset / 2, offset)
                }
            })
            it.adapter = CloudEventAdapter(ArrayList<CloudEventInfoBean>(), this)
        }
    }

    /**
     * Shows the "more" entry with its default label. switchType sets the same pair again on every
     * tab change.
     */
    open fun showNoDataView() {
        TPViewUtils.setVisibility(View.VISIBLE, binding?.valueAdded?.moreLayout)
        TPViewUtils.setText(binding?.valueAdded?.moreTv, StringRes.value_added_more)
    }

    /**
     * Rebuilds the chart from the view model's bar and line data, then tells the chart its data
     * changed and redraws it.
     */
    fun updateChartData(isChart: Boolean = false) {
        val chart = binding?.chart?.combinedChart ?: return
        // The marker asks the view model for record info at the highlighted x, truncated to an
        // index; 2.0f reads record 2. The marker's tips follow the current pet and human detection
        // switches.
        if (isChart) {
            val markerView = CloudDataStatisticsMarkerView(requireContext())
            markerView.highlightInfolistener = object : RecordInfoProvider {
                override fun getRecordInfo(x: Float): CloudServiceRecordInfoBean? {
                    return viewModel.getRecordInfo(x.toInt())
                }
            }
            markerView.setChartView(binding?.chart?.combinedChart)
            markerView.setTipsVisibility(viewModel.isPetDetectOpen(), viewModel.isHumanDetectOpen())
            chart.marker = markerView
        }
        // The maximums are reapplied before the data is set, because they depend on the record
        // values that just loaded.
        chart.axisLeft.setAxisMaximum(viewModel.getMaxDurationScale())
        chart.axisRight.setAxisMaximum(viewModel.getMaxRecordCountScale())
        val barData = viewModel.buildRecordBarData().also {
            it.setValueTextColor(ContextCompat.getColor(requireContext(), ColorRes.chart_bar))
            // The bar width is a fraction of the one-unit slot, so 0.42 leaves most of each slot
            // empty.
            it.setBarWidth(0.42f)
        }
        val entries = viewModel.buildRecordLineData()
        val data = CombinedData().also {
            it.setData(barData)
            it.setData(entries)
        }
        chart.data = data
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Loading shows the card with its spinner and hides every content view; Complete stops the
     * spinner and rebuilds the content, replacing the adapter list. Other states change nothing.
     */
    fun updateLoadState(state: LoadState) {
        when (state) {
            LoadState.Loading -> {
                startHeaderLoadingAnimation()
                TPViewUtils.setVisibility(View.VISIBLE, binding?.valueAddedCard)
                TPViewUtils.setVisibility(
                    View.GONE, binding?.valueAdded?.emptyLayout, binding?.valueAdded?.hintTv,
                    binding?.valueAdded?.eventLayout, binding?.valueAddedBottomCard
                )
            }
            LoadState.Complete -> {
                stopHeaderLoadingAnimation()
                updateValueAddedContent()
            }
            else -> {}
        }
    }

    /**
     * The statistics spinner and the totals are mutually exclusive: showing one hides the other,
     * and hideLoading reverses both.
     */
    fun showLoading() {
        binding?.statistics?.loadingIv?.also { loading ->
            loading.visibility = View.VISIBLE
            loading.animation = AnimationUtils.loadAnimation(loading.context, AnimRes.loading_rotate)
            loading.animation?.start()
        }
        TPViewUtils.setVisibility(View.GONE, binding?.statistics?.totalSizeLayout, binding?.statistics?.cloudCountLayout)
    }

    /**
     * The animation is cancelled and cleared before the view is hidden, so no rotation stays
     * attached to the gone view.
     */
    fun hideLoading() {
        binding?.statistics?.loadingIv?.also { loading ->
            loading.animation?.cancel()
            loading.animation = null
            loading.visibility = View.GONE
        }
        TPViewUtils.setVisibility(View.VISIBLE, binding?.statistics?.totalSizeLayout, binding?.statistics?.cloudCountLayout)
    }

    /**
     * Drives the header spinner. refreshStatus reads this spinner's visibility to tell whether a
     * load is still running.
     */
    fun startHeaderLoadingAnimation() {
        binding?.valueAdded?.loadingIv?.also { loading ->
            loading.visibility = View.VISIBLE
            loading.animation = AnimationUtils.loadAnimation(loading.context, AnimRes.loading_rotate)
            loading.animation?.start()
        }
    }

    /**
     * currentType is set first, because both the load-state lookup and every filtered observer
     * read it. A tab whose data already completed is redrawn from the view model at once; any
     * other tab starts a load, and its state observer then drives the header.
     */
    fun switchType(type: CloudType) {
        viewModel.currentType = type
        val loadState = viewModel.getLoadStateForType(type)
        if (loadState == LoadState.Complete) updateValueAddedContent()
        else viewModel.loadCurrentType()
        TPViewUtils.setVisibility(View.VISIBLE, binding?.valueAdded?.moreLayout)
        TPViewUtils.setText(binding?.valueAdded?.moreTv, StringRes.value_added_more)
        // Exactly one tab is drawn in the selected colour, and the other three in the normal
        // colour.
        when (type) {
            CloudType.Cloud -> {
                updateTextColors(true, binding?.valueAdded?.cloudTab)
                updateTextColors(false, binding?.valueAdded?.petTab, binding?.valueAdded?.securityBulletinTab, binding?.valueAdded?.timeMiniatureTab)
            }
            CloudType.SecurityBulletin -> {
                updateTextColors(true, binding?.valueAdded?.securityBulletinTab)
                updateTextColors(false, binding?.valueAdded?.petTab, binding?.valueAdded?.cloudTab, binding?.valueAdded?.timeMiniatureTab)
            }
            CloudType.Pet -> {
                updateTextColors(true, binding?.valueAdded?.petTab)
                updateTextColors(false, binding?.valueAdded?.cloudTab, binding?.valueAdded?.securityBulletinTab, binding?.valueAdded?.timeMiniatureTab)
            }
            CloudType.TimeMiniature -> {
                updateTextColors(true, binding?.valueAdded?.timeMiniatureTab)
                updateTextColors(false, binding?.valueAdded?.petTab, binding?.valueAdded?.cloudTab, binding?.valueAdded?.securityBulletinTab)
            }
            else -> {}
        }
        updateCountText(type)
    }

    /**
     * The when without an else covers all four CloudType values. A null count means the count has
     * not arrived, and a placeholder string is shown instead. For example, cloudCount = 3 on the
     * Cloud tab formats value_added_cloud_count with 3.
     */
    open fun updateCountText(type: CloudType) {
        val count = when (type) {
            CloudType.Cloud -> viewModel.cloudCount.value
            CloudType.SecurityBulletin -> viewModel.humanCount.value
            CloudType.Pet -> viewModel.petCount.value
            CloudType.TimeMiniature -> viewModel.timeMiniatureCount.value
        }
        val formatRes = when (type) {
            CloudType.Cloud -> if (count == null) StringRes.value_added_cloud_count_default else StringRes.value_added_cloud_count
            CloudType.SecurityBulletin -> if (count == null) StringRes.value_added_security_bulletin_count_default else StringRes.value_added_security_bulletin_count
            else -> if (count == null) StringRes.value_added_count_default else StringRes.value_added_count
        }
        val noCountRes = when (type) {
            CloudType.Cloud -> StringRes.value_added_cloud_count_default
            CloudType.SecurityBulletin -> StringRes.value_added_security_bulletin_count_default
            else -> StringRes.value_added_count_default
        }
        TPViewUtils.setText(binding?.valueAdded?.countTv, if (count == null) getString(noCountRes) else getString(formatRes, count))
    }

    /**
     * The Cloud tab shows its empty message in the hint text. The other three tabs use the empty
     * layout with a message for their type.
     */
    open fun updateEmptyHint() {
        when (viewModel.currentType) {
            CloudType.Cloud -> {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.valueAdded?.hintTv)
                TPViewUtils.setText(binding?.valueAdded?.hintTv, StringRes.value_added_cloud_empty)
            }
            CloudType.SecurityBulletin, CloudType.Pet, CloudType.TimeMiniature -> {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.valueAdded?.emptyLayout)
                binding?.valueAdded?.emptyTv?.text = getString(
                    when (viewModel.currentType) {
                        CloudType.SecurityBulletin -> StringRes.value_added_security_bulletin_empty
                        CloudType.TimeMiniature -> StringRes.value_added_time_miniature_empty
                        else -> StringRes.value_added_pet_empty
                    }
                )
            }
            else -> {}
        }
    }

    /**
     * recordType defaults to -1 when no filter is given. The call is skipped when the fragment has
     * no activity.
     */
    fun gotoCloudStoragePlaybackList(recordType: Int = -1) {
        activity?.let {
            ServiceHub.fileListService.startCloudStoragePlayBackActivity(
                it, deviceId, channelId, 0, aiType = recordType
            )
        }
    }

    /**
     * Hides all four content areas first, so exactly one state is shown after the branch. An empty
     * list with detection on shows the empty hint; detection off shows the off hint whatever the
     * list holds; otherwise the event list is shown. For example, an empty list with detection off
     * takes the second branch.
     */
    fun updateValueAddedContent(isForceUpdateAdapter: Boolean = true) {
        val eventList = viewModel.getEventsForType(viewModel.currentType)
        val detectInfo = viewModel.getDetectForType(viewModel.currentType)
        TPViewUtils.setVisibility(View.VISIBLE, binding?.valueAddedCard)
        TPViewUtils.setVisibility(
            View.GONE, binding?.valueAdded?.hintTv, binding?.valueAdded?.eventLayout,
            binding?.valueAdded?.emptyLayout, binding?.valueAddedBottomCard
        )
        if (eventList.isEmpty() && detectInfo.isDetectOpen) {
            updateEmptyHint()
        } else if (!detectInfo.isDetectOpen) {
            binding?.valueAdded?.hintTv?.also {
                val textRes = when (viewModel.currentType) {
                    CloudType.Pet -> StringRes.value_added_pet_detect_off
                    CloudType.SecurityBulletin -> StringRes.value_added_security_bulletin_detect_off
                    else -> StringRes.value_added_detect_off
                }
                it.text = getString(textRes)
                it.visibility = View.VISIBLE
            }
        } else {
            binding?.valueAdded?.eventLayout?.visibility = View.VISIBLE
            // With false, the event row is shown but the adapter keeps its current items.
            // refreshStatus passes false on the Cloud tab.
            if (isForceUpdateAdapter) {
                val adapter = binding?.valueAdded?.eventRecyclerView?.adapter as? CloudEventAdapter ?: return
                // The adapter list is replaced only when it differs from the new list. An equal
                // list leaves the adapter as it is.
                if (adapter.eventList != eventList) {
                    adapter.eventList.clear()
                    adapter.eventList.addAll(eventList)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Copies the view model's totals into the statistics panel. The total size arrives split into
     * value and unit, as a pair.
     */
    fun updateStatistics() {
        val amount = viewModel.videoAmount
        binding?.statistics?.also {
            it.totalSizeTv.text = amount.totalSizeStrPair.first
            it.totalSizeUnitTv.text = amount.totalSizeStrPair.second
            it.cloudCountTv.text = amount.cloudVideoCount.toString()
            it.cloudDurationTv.text = amount.cloudVideoDuration
            it.petCountTv.text = amount.petVideoCount.toString()
            it.petDurationTv.text = amount.petVideoDuration
            it.humanCountTv.text = amount.humanVideoCount.toString()
            it.humanDurationTv.text = amount.humanVideoDuration
        }
    }

    /**
     * Uses one layout when both the pet and human blocks are hidden and another when either is
     * visible. The == true checks make a missing binding count as not hidden. For example, pet
     * GONE with human VISIBLE keeps the second layout.
     */
    fun refreshLayoutConstraints() {
        val petLayoutHidden = binding?.statistics?.petLayout?.let { it.visibility != View.VISIBLE } == true
        val bothHidden = petLayoutHidden && binding?.statistics?.humanLayout?.let { it.visibility != View.VISIBLE } == true
        if (bothHidden) {
            constrainViewsToParent(
                binding?.statistics?.cloudLayout, binding?.statistics?.cloudTitleTv,
                binding?.statistics?.cloudCountLayout, binding?.statistics?.cloudDurationTv
            )
            (binding?.statistics?.cloudDivider?.layoutParams as? ConstraintLayout.LayoutParams)?.also {
                // 0 is ConstraintLayout's parent id, so the divider spans the parent's full
                // height.
                it.topToTop = 0
                it.bottomToBottom = 0
            }
        } else {
            constrainViewsWithOffset(
                binding?.statistics?.cloudLayout, binding?.statistics?.cloudTitleTv,
                binding?.statistics?.cloudCountLayout, binding?.statistics?.cloudDurationTv
            )
            (binding?.statistics?.cloudDivider?.layoutParams as? ConstraintLayout.LayoutParams)?.also {
                // The divider's top and bottom both attach to the statistics top layout.
                it.topToTop = IdRes.statistics_top_layout
                it.bottomToBottom = it.topToTop
            }
        }
    }

    /**
     * Null views are skipped, so the tabs can be passed even before their bindings exist.
     */
    fun updateTextColors(selected: Boolean, vararg textViews: TextView?) {
        textViews.filterNotNull().forEach { it.setTextColor(ContextCompat.getColor(requireContext(), if (selected) ColorRes.tab_text_selected else ColorRes.tab_text_normal)) }
    }

    /**
     * A null timestamp falls back to the current time from the GMT time-zone calendar. The
     * remaining arguments are passed through to the file list service unchanged.
     */
    fun gotoPetHighlightCollection(timestamp: Long? = null) {
        activity?.let {
            val finalTs = timestamp ?: TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
            ServiceHub.fileListService.startSytaToWithFragment(
                it, this, deviceId, channelId, finalTs, 0, false, 3, false
            )
        }
    }

    /**
     * Clears the header spinner's animation. refreshStatus then sees it hidden and may rebuild the
     * content.
     */
    fun stopHeaderLoadingAnimation() {
        binding?.valueAdded?.loadingIv?.also {
            it.visibility = View.GONE
            it.animation?.cancel()
            it.animation = null
        }
    }

    fun openSecurityBulletinDetail() {
        activity?.let { ServiceHub.fileListService.openCloudEventDetail(it, deviceId, channelId) }
    }

    /**
     * Same entry point as the pet collection, but always starting from the current time, with its
     * own mode value.
     */
    fun startPlaybackFromNow() {
        activity?.let { act ->
            val now = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
            ServiceHub.fileListService.startSytaToWithFragment(
                act, this, deviceId, channelId, now, 0, false, 5, false
            )
        }
    }

    /**
     * Replaces the cover and its loading view with the failure image. The reason code picks the
     * drawable; -15 and every unlisted code share the default.
     */
    open fun updateCoverFailedState(holder: CloudEventAdapter.ViewHolder, reason: Int) {
        holder.coverImage.visibility = View.GONE
        holder.coverLoadingImage.visibility = View.GONE
        holder.coverFailedImage.visibility = View.VISIBLE
        val resRes = when (reason) {
            -25 -> DrawableRes.cover_failed_25
            -24 -> DrawableRes.cover_failed_24
            -19 -> DrawableRes.cover_failed_19
            -15 -> DrawableRes.cover_failed
            else -> DrawableRes.cover_failed
        }
        holder.coverFailedImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), resRes))
    }

    /**
     * Shares the routed settings path with openSecurityBulletinSetting; only the detection type
     * differs.
     */
    fun openTimeMiniatureSetting() = openDeviceSettingWithExtras(33)

    /**
     * Unlike the other two setting entries, this one goes through ServiceHub and reads the device
     * id from deviceForService.
     */
    fun openPetDetectSetting() {
        val bundle = Bundle()
        bundle.putInt("setting_detection_type", 23)
        activity?.let {
            ServiceHub.deviceSettingService.startDeviceSettingModify(it, deviceForService!!.getDeviceID(), 0, 15, channelId, bundle)
        }
    }

    fun openSecurityBulletinSetting() = openDeviceSettingWithExtras(35)

    // Opens the device detection settings of the given type through the routed setting service
    fun openDeviceSettingWithExtras(detectionType: Int) {
        // If ARouter cannot resolve the service, the method does nothing.
        val bundle = Bundle()
        bundle.putInt("setting_detection_type", detectionType)
        val service = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as? DeviceSettingService
        if (service != null) {
            val deviceForSetting = service.getDeviceForSetting(deviceId, channelId, 0)
            activity?.let {
                service.startDeviceSettingModify(it, deviceForSetting!!.deviceID, 0, 15, channelId, bundle)
            }
        }
    }

    fun openCloudStorageSettings() {
        activity?.let { ServiceHub.fileListService.openCloudStorageSettings(it) }
    }

    /**
     * Ignores positions outside the current list. For example, position 5 in a three-item list is
     * a no-op, which covers a decode finishing after the list shrank.
     */
    fun refreshItem(position: Int) {
        val adapter = binding?.valueAdded?.eventRecyclerView?.adapter ?: return
        if (position in 0 until adapter.itemCount) adapter.notifyItemChanged(position)
    }

    /**
     * Clones the layout's current constraints, rewires each non-null view's start and end, then
     * applies the set back. A null layout leaves everything unchanged.
     */
    fun constrainViewsWithOffset(layout: ConstraintLayout?, vararg views: View?) {
        if (layout == null) return
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        views.forEach { v -> v?.also { constraintSet.connect(it.id, 6, 0, 6); constraintSet.connect(it.id, 7, -1, 7) } }
        constraintSet.applyTo(layout)
    }

    /**
     * Scans only the attached, visible children for one whose tagged URL equals the event's cover
     * path. Status 5 hands the downloaded path to onCoverReady, and status 6 shows the failure
     * image; the callback's id argument arrives here as progress and becomes the failure reason.
     */
    fun onImageLoadComplete(item: CloudEventInfoBean, status: Int, progress: Int, path: String) {
        val recycler = binding?.valueAdded?.eventRecyclerView ?: return
        if (recycler.adapter == null) return
        val lm = recycler.layoutManager as? LinearLayoutManager ?: return
        // A negative first or last position means nothing is laid out, so there is no row to
        // update.
        if (lm.findLastVisibleItemPosition() < 0 || lm.findFirstVisibleItemPosition() < 0) return
        // For example, first 2 and last 4 give three children. getChildAt indexes attached
        // children from 0, not adapter positions, so indices 0 to 2 are scanned.
        val count = lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition() + 1
        for (i in 0 until count) {
            val child = recycler.getChildAt(i)
            // Item views carry the cover url they requested under this tag key
            if (child.getTag(67108863) == null) return
            val tagUrl = child.getTag(67108863) as? String ?: ""
            if (item.coverImgpath == tagUrl) {
                TPLog.d(TAG, "onImageLoadComplete: requestUrl = $tagUrl, path: $path")
                val holder = recycler.getChildViewHolder(child) as? CloudEventAdapter.ViewHolder ?: return
                when (status) {
                    5 -> onCoverReady(holder, path, item)
                    6 -> updateCoverFailedState(holder, progress)
                }
            }
        }
    }

    /**
     * Opens the screen for the current tab and then records the click under that tab's label. The
     * when covers all four CloudType values without an else.
     */
    open fun openCloudShare() {
        val type = viewModel.currentType
        val details = when (type) {
            CloudType.Cloud -> { openCloudStorageSettings(); getString(StringRes.service_cloud_more_click_enid) }
            CloudType.SecurityBulletin -> { openSecurityBulletinDetail(); getString(StringRes.service_security_bulletin_more_click_enid) }
            CloudType.Pet -> { gotoPetHighlightCollection(); getString(StringRes.service_pet_more_click_enid) }
            CloudType.TimeMiniature -> { startPlaybackFromNow(); getString(StringRes.service_time_miniature_more_click_enid) }
        }
        recordClickEvent(details)
    }

    /**
     * A null args map is replaced by an empty one, and nothing is recorded when there is no
     * activity.
     */
    fun recordClickEvent(entraceText: String, args: HashMap<String, String>? = null) {
        activity?.let { DataRecordUtils.trackEntranceClick(entraceText, it, args ?: HashMap()) }
    }

    /**
     * Attaches each view's start and end to the parent; with ConstraintLayout's default bias this
     * centres the view horizontally. The changes are applied to the layout only after all views
     * are wired.
     */
    fun constrainViewsToParent(layout: ConstraintLayout?, vararg views: View?) {
        if (layout == null) return
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        views.forEach { v ->
            v?.also {
                constraintSet.connect(it.id, 6, 0, 6)
                constraintSet.connect(it.id, 7, 0, 7)
            }
        }
        constraintSet.applyTo(layout)
    }
}
