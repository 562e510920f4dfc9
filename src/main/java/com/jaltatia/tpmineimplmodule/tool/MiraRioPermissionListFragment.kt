/*
 * Lists the app's permissions in a RecyclerView and shows whether each one is currently granted.
 * Each row comes from the same index of a title array and a subtitle array. onCreateView fills
 * items from resources first and then builds the adapter, so the first bind already sees the full
 * list. The inner adapter reads the fragment's items and calls checkPermissionAt directly, without
 * keeping its own copy. Tapping a row opens notification or system settings, and tapping the
 * coloured part of a subtitle opens a bundled HTML statement for that position. On each resume
 * every row is rebound with a payload, which refreshes only the granted text.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.array as ArrayIds
import com.melsaro.ipc.R.color as ColorIds
import com.melsaro.ipc.R.string as StringIds
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.uifoundation.view.SettingItemView
import androidx.core.app.NotificationManagerCompat
import viewbinding.PermissionItemBinding
import viewbinding.PermissionListBinding
import androidx.core.content.ContextCompat

class MiraRioPermissionListFragment : CommonBaseFragment<PermissionListBinding>() {

    companion object {
        /**
         * Always attaches an empty arguments Bundle, so arguments is non-null for this instance.
         */
        fun create(): MiraRioPermissionListFragment {
            return MiraRioPermissionListFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Null until setupViews runs, and onMyResume does nothing while it is null.
     */
    private var adapter: PermissionAdapter? = null
    /**
     * Shared with the adapter, which uses its size as the item count and its positions as the
     * indices that checkPermissionAt and openPermissionStatement map.
     */
    private val items: MutableList<PermissionBean> = mutableListOf()

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): PermissionListBinding {
        return PermissionListBinding.inflate(inflater, container, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // When the base class yields no view, data and views are left uninitialised.
        if(view == null) {
            return null
        }
        // initData must run before setupViews so the adapter is created over a filled list.
        initData()
        setupViews(view)
        return view
    }

    override fun onMyResume() {
        adapter?.apply {
            // The non-null payload makes the payload overload of onBindViewHolder skip the full
            // bind and only recompute the granted text. For example, if the camera was granted in
            // system settings before resuming, row 3 switches to the enabled string.
            notifyItemRangeChanged(0, itemCount, "item_change")
        }
    }

    private fun setupViews(view: View) {
        binding?.recyclerView?.also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            adapter = PermissionAdapter(view.context).also { transferableAlbumAdapter ->
                recyclerView.adapter = transferableAlbumAdapter
            }
        }
        (activity as? MiraRioManagerActivity)?.titleBar?.updateCenterText(getString(StringIds.permissionListTitle))
    }

    /**
     * Maps a row position to a runtime check. Positions 0 to 5 query permissions through
     * hasPermissions, 6 asks NotificationManagerCompat whether notifications are enabled, and 8
     * checks Bluetooth scan and connect. Any other index, including 7, leaves result false.
     */
    private fun checkPermissionAt(index: Int): Boolean {
        var result = false
        when (index) {
            0 -> {
                result = hasPermissions(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            1 -> {
                result = hasPermissions(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }
            2 -> {
                result = hasPermissions(
                    this,
                    Manifest.permission.READ_PHONE_STATE,
                )
            }
            3 -> {
                result = hasPermissions(
                    this,
                    Manifest.permission.CAMERA,
                )
            }
            4 -> {
                result = hasPermissions(
                    this,
                    Manifest.permission.RECORD_AUDIO,
                )
            }
            5 -> {
                result = hasPermissions(
                    this,
                    Manifest.permission.READ_CONTACTS,
                )
            }
            6 -> {
                // If the fragment has no context, the function returns false at once.
                result = NotificationManagerCompat.from(context ?: return result).areNotificationsEnabled()
            }
            8 -> {
                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from API 31, so on older devices
                // this row reports not enabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    result = hasPermissions(
                        this,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                    )
                }

            }
        }
        return result
    }

    private fun initData() {
        // Clearing first keeps rows from being added twice when onCreateView runs again for a
        // recreated view.
        items.clear()
        // Titles and subtitles are paired by index, so the subtitle array must be at least as long
        // as the title array.
        val titles = resources.getStringArray(ArrayIds.permission_list_title)
        val subTitles = resources.getStringArray(ArrayIds.permission_list_subtitle)

        titles.forEachIndexed { index, title ->
            if (index != 8 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                items.add(PermissionBean(title, subTitles[index]))
            }
        }
    }

    /**
     * Called with the adapter position of a tapped subtitle. Positions 0 to 8 each pick a bundled
     * asset page, and the page is opened only when the host is MiraRioManagerActivity.
     */
    fun openPermissionStatement(pos: Int) {
        val url = when(pos) {
            0 -> "file:///android_asset/permission/storage.html"
            1 -> "file:///android_asset/permission/location.html"
            2 -> "file:///android_asset/permission/mobileInfo.html"
            3 -> "file:///android_asset/permission/camera.html"
            4 -> "file:///android_asset/permission/microphone.html"
            5 -> "file:///android_asset/permission/contacts.html"
            6 -> "file:///android_asset/permission/inform.html"
            7 -> "file:///android_asset/permission/shortcut.html"
            8 -> "file:///android_asset/permission/bluetooth.html"
            else -> ""
        }
        (activity as? MiraRioManagerActivity)?.apply {
            PermissionStatementActivity.start(this, url)
        }
    }

    /**
     * Binds items to rows and reaches the fragment's items, getString and checkPermissionAt
     * through the inner-class reference.
     */
    private inner class PermissionAdapter(private val context: Context) : RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>() {

        inner class PermissionViewHolder (binding: PermissionItemBinding) : RecyclerView.ViewHolder(binding.root) {
            val settingItemView = binding.permissionSettingItem
            val subTitleView = binding.permissionSettingSubtitleTv
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): PermissionViewHolder {
            val itemBinding = PermissionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false)
            return PermissionViewHolder(itemBinding)
        }

        override fun onBindViewHolder(
            holder: PermissionViewHolder,
            position: Int,
        ) {
            val item = items[position]
            with(holder.settingItemView) {
                // The right text starts as the not-enabled string, and the payload overload then
                // replaces it with the real state.
                setNextIvVisibility(true)
                setSingleLineWithRightTextStyle(
                    item.title,
                    getString(StringIds.permissionNotEnabled),
                    ContextCompat.getColor(
                        context,
                        ColorIds.settingRightText
                    )
                )
                setOnItemViewClickListener(object : SettingItemView.OnItemViewClickListener {
                    override fun onItemViewClicked(itemView: SettingItemView) {
                        // adapterPosition is read at click time, not captured at bind, so a
                        // recycled holder reports its current row. Row 6 leads to notification
                        // settings and every other row to system settings.
                        if (holder.adapterPosition == 6) {
                            onJumpToNotificationSettingClicked()
                        } else {
                            onJumpToSystemSettingClicked()
                        }
                    }

                    override fun onItemSwitchClicked(itemView: SettingItemView) {

                    }

                })
            }

            with(holder.subTitleView) {
                // The text after the first four characters opens the permission statement
                val start = 4
                // With a 12-character subtitle, characters 4 to 11 become clickable and coloured.
                // A subtitle shorter than four characters makes setSpan throw, because end would
                // fall below start.
                val end = item.subTitle.length
                val subTitleText = SpannableString(item.subTitle)
                subTitleText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openPermissionStatement(holder.adapterPosition)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Turns off the default underline, so only the ForegroundColorSpan marks
                        // the link.
                        ds.isUnderlineText = false
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                subTitleText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.permissionLink)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                movementMethod = LinkMovementMethod.getInstance()
                text = subTitleText
            }
        }

        override fun onBindViewHolder(
            holder: PermissionViewHolder,
            position: Int,
            payloads: MutableList<Any>,
        ) {
            // Full binds arrive with empty payloads, and partial ones from onMyResume go straight
            // to the status update, which runs in both cases.
            if(payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            }
            holder.settingItemView.updateRightTv(if (checkPermissionAt(position)) getString(StringIds.permissionEnabled) else getString(StringIds.permissionNotEnabled))
        }
    }

    /**
     * Holds one row's texts, taken from the same index of the title and subtitle arrays.
     */
    data class PermissionBean(val title: String, val subTitle: String)
}
