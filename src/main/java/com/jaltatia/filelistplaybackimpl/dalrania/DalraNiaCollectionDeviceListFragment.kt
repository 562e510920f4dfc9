/*
 * Shows a list of devices or channels with their collection usage. It asks the view model to load
 * usage data and observes a status value: 0 shows loading, 1 shows the empty state, and 2 copies
 * the view model's usage list into a local list and attaches it to the RecyclerView. The inner
 * adapter reads that local list and looks up each row's device capabilities through the view
 * model's service. It then fills the name, size, time and cover for the row. Tapping a row asks
 * the hosting activity to show tab 1 for that device and channel.
 */
package com.jaltatia.filelistplaybackimpl.dalrania

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.IncludedRecyclerBinding
import app.track.TrackProxy
import app.utils.formatRelativeTime
import app.utils.getScaleTypeForRatio
import dalrania.DalraNiaViewModel
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaUsageOfDevice
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import device2.DeviceCapabilities

class DalraNiaCollectionDeviceListFragment : BaseVMFragment<DalraNiaViewModel, IncludedRecyclerBinding>(), View.OnClickListener{
    /**
     * Created once per fragment and reused on every load; it reads deviceUsageList directly, so
     * that list must be filled before the adapter is attached.
     */
    private val adapter = DalraNiaDeviceAdapter()
    /**
     * Local copy of the view model's usage list; the adapter's count and positions index into it,
     * so it is replaced as a whole rather than merged.
     */
    private val deviceUsageList = ArrayList<DalraNiaUsageOfDevice>()

    companion object {}

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): IncludedRecyclerBinding =
        IncludedRecyclerBinding.inflate(inflater, container, false)

    override fun initVM(): DalraNiaViewModel =
        ViewModelProvider(this).get(DalraNiaViewModel::class.java)

    override fun initData(savedInstanceState: Bundle?) {
        // Starts the first load; the outcome arrives only through deviceUsageStatusLive below.
        viewModel.loadDeviceUsage()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViews()
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.deviceUsageStatusLive.observe(this) {
            // Status values other than 0, 1 and 2 are ignored, leaving whatever state is currently
            // shown.
            when (it) {
                0 -> {
                    showLoadingState()
                }
                1 -> {
                    showEmptyState()
                }
                2 -> {
                    // Clearing first keeps rows from an earlier load from being listed twice after
                    // a reload.
                    deviceUsageList.clear()
                    deviceUsageList.addAll(viewModel.usageList)
                    // No notify call is made; the new rows appear because setupRecyclerView
                    // attaches the adapter again.
                    setupRecyclerView()
                    showDeviceList()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Every click is tracked, even when the id below does not match.
        TrackProxy.trackClick(v)
        if (v.id == R.id.v_exception_no_network_container) {
            viewModel.loadDeviceUsage()
        }
    }


    private fun showEmptyState() {
        TPViewUtils.setVisibility(View.VISIBLE, binding?.statusLayout?.root, binding?.statusLayout?.emptyLayout)
        TPViewUtils.setVisibility(View.GONE, binding?.statusLayout?.progressBar)
        // INVISIBLE rather than GONE keeps the list's layout space while the status layout covers
        // it.
        TPViewUtils.setVisibility(View.INVISIBLE, binding?.recyclerView)
    }

    private fun showLoadingState() {
        TPViewUtils.setVisibility(View.VISIBLE, binding?.statusLayout?.root, binding?.statusLayout?.progressBar)
        TPViewUtils.setVisibility(View.GONE, binding?.statusLayout?.emptyLayout)
        TPViewUtils.setVisibility(View.INVISIBLE, binding?.recyclerView)
    }

    private fun showDeviceList() {
        // Hiding the status root hides both the progress bar and the empty layout together.
        TPViewUtils.setVisibility(View.GONE, binding?.statusLayout?.root)
        TPViewUtils.setVisibility(View.VISIBLE, binding?.recyclerView)
    }

    private fun initViews() {
        // The list state is shown before any data arrives, until the first status value switches
        // it.
        showDeviceList()
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.statusLayout?.refreshImage
        )
    }

    private fun setupRecyclerView() {
        // Runs on every successful load, so a new LinearLayoutManager is created each time.
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@DalraNiaCollectionDeviceListFragment.adapter
        }

        setupEmptyView()
    }

    private fun setupEmptyView() {
        // A new producer is registered on each load, replacing the layout the adapter uses for its
        // empty view.
        adapter.setEmptyViewProducer(object : ViewProducer {
            override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
                val emptyView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_storage_empty_space, parent, false)
                // Both dimensions are MATCH_PARENT so the empty view fills the whole list area.
                emptyView.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
                return ViewProducer.DefaultEmptyViewHolder(emptyView)
            }

            override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
                holder.itemView.findViewById<TextView>(R.id.tv_storage_empty).text =
                    getString(R.string.cloud_space_empty_view_tip)
            }
        })
    }

    private fun bindCoverImage(context: Context, device: DeviceCapabilities, imageView: ImageView) {
        // Doorbell dual devices take their cover from the player manager at index 0; all other
        // devices use their own cover URI.
        val coverUri: String? = if (device.isDoorbellDualDevice()) {
            IPCPlayerManager.getDeviceCover(device.getDevID(),0)
        } else {
            device.getCoverUri()
        }

        // The default background and FIT_XY are reset first so a recycled ImageView does not keep
        // a previous row's fit settings.
        imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.device_cover_default_bg))
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        if (TextUtils.isEmpty(coverUri)) {
            imageView.setImageResource(R.drawable.device_cover_default)
        } else {
            // The fisheye check comes first, so a device that is both fisheye and corridor gets
            // CENTER_CROP; a corridor-only device gets FIT_CENTER; otherwise the scale type
            // follows the player height-to-width ratio.
            val isFishEye = device.isOnlySupport4To3Ratio() || device.isSupportFishEye() || device.isStreamVertical()
            val isCorridor = device.isSupportCorridor()
            if (isFishEye || isCorridor || device.isNonStandardRatio()) {
                imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.device_cover_fit_bg))
                imageView.scaleType = if (isFishEye) ImageView.ScaleType.CENTER_CROP else if (isCorridor) ImageView.ScaleType.FIT_CENTER else getScaleTypeForRatio(
                    device.getPlayerHeightWidthRatio())
            }
            // The elvis fallback only satisfies the non-null parameter, since an empty or null URI
            // was already handled above; disk caching is turned off for covers.
            TPImageLoaderUtil.getInstance().loadImg(context, coverUri ?: "", imageView, TPImageLoaderOptions().setDiskCache(false))
        }
    }

    inner class DalraNiaDeviceAdapter : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

        override fun getViewType(position: Int): Int {
            // Every row uses the same view type.
            return 0
        }

        override fun getCount(): Int = deviceUsageList.size

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = activity
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_cloud_space_device_list, parent, false)
            return DeviceViewHolder(view)
        }

        override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is DeviceViewHolder) {
                val bean = deviceUsageList[position]
                // The non-null assertion throws if the service finds no device for this id and
                // channel.
                val device = viewModel.deviceInfoService2.getCloudStorageChannel(bean.deviceId, bean.channelId, 0)!!
                var channelAlias = device.getStringForType(bean.channelId)
                if (channelAlias.isEmpty()){
                    // The channel index is shown one-based, so channelId 2 yields a title with 3.
                    channelAlias = getString(R.string.channel_index_title, bean.channelId + 1)
                }
                var deviceAlias = device.getAlias()
                if(deviceAlias.isEmpty()){
                    deviceAlias = bean.deviceName
                }
                // && binds tighter than ||, so the two-line layout is used when channelId > 0,
                // when the device is an NVR, or when it supports multiple sensors and is not a
                // doorbell dual device. In that layout the channel alias is the main name and the
                // device alias is the subtitle.
                if (bean.channelId > 0 || device.isNVR() || device.isSupportMultiSensor() && !device.isDoorbellDualDevice()) {
                    TPViewUtils.setVisibility(View.VISIBLE, holder.getSubNameText())
                    TPViewUtils.setText(holder.getNameText(), channelAlias)
                    TPViewUtils.setText(holder.getSubNameText(), deviceAlias)
                } else {
                    TPViewUtils.setVisibility(View.GONE, holder.getSubNameText())
                    TPViewUtils.setText(holder.getNameText(), deviceAlias)
                }
                val capacityStr = getString(R.string.cloud_collection_capacity_is_xx,
                    TPTransformUtils.getSizeStringFromBytes(bean.usedSize.toDouble())
                    )
                TPViewUtils.setText(holder.getCapacityText(), capacityStr)
                // The relative time is formatted only while attached to an activity; otherwise the
                // time text is set to null.
                val lastUpdateTime = if(activity!=null)formatRelativeTime(bean.lastCollectingTime) else null
                TPViewUtils.setText(holder.getTimeText(), lastUpdateTime)
                // When the fragment has no context, the cover is not loaded and the view keeps
                // what it last showed.
                context?.let { bindCoverImage(it, device, holder.getPreviewImage()) }
                // The listener is replaced on every bind and captures this bind's bean.
                holder.getItemLayout().setOnClickListener {
                    // A position of -1 means the holder is no longer bound to an adapter position,
                    // so the click is dropped.
                    if (holder.adapterPosition == -1) return@setOnClickListener
                    (activity as? DalraNiaCollectionActivity)?.showTab(
                        1,
                        bean.deviceId,
                        bean.channelId,
                        holder.getNameText().text.toString(),
                        holder.getSubNameText().text.toString(),
                        TPTransformUtils.getSizeStringFromBytes(bean.usedSize.toDouble())
                    )
                }
            }
        }

    }

    /**
     * Looks up each child view once per holder so binding does not repeat the findViewById calls.
     */
    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val previewImage: ImageView = itemView.findViewById(R.id.cloud_space_device_item_preview_iv)
        private val nameText: TextView = itemView.findViewById(R.id.cloud_space_device_item_name_tv)
        private val subNameText: TextView = itemView.findViewById(R.id.cloud_space_device_item_sub_name_tv)
        private val capacityText: TextView = itemView.findViewById(R.id.cloud_space_device_item_capacity_tv)
        private val timeText: TextView = itemView.findViewById(R.id.cloud_space_device_item_time_tv)
        private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.cloud_space_device_item_layout)
        fun getPreviewImage(): ImageView = previewImage
        fun getItemLayout(): ConstraintLayout = itemLayout
        fun getNameText(): TextView = nameText
        fun getSubNameText(): TextView = subNameText
        fun getTimeText(): TextView = timeText
        fun getCapacityText(): TextView = capacityText
    }
}
