/*
 * Builds a drop-down action menu for one device in the list and places it next to the view that
 * opened it. During construction it inflates the menu layout, chooses which entries show and with
 * what label and icon, based on the device's flags and the login state, and wires each entry to a
 * handler. Every handler passes the device to the optional listener and then dismisses the popup.
 * showAsDropDown compares the anchor's position with the screen to open the menu below or above,
 * from the anchor's left edge or shifted left, and picks a matching animation.
 */
package app.devicelist2

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.devicelist.isUpgradeRequired
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.style as PopupAnimation
import com.melsaro.ipc.R.string as ResourceIds
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPViewUtils
import devicelist.ServiceLocator
import androidx.core.content.ContextCompat

/**
 * The fourth PopupWindow argument makes the popup focusable; the layout is inflated without a
 * parent, so its size comes from WRAP_CONTENT.
 */
class DeviceMenuPopup constructor(
    context: Context,
    private val mDevice: DeviceForList,
    private val mListener: RouterDeviceListener?,
) : PopupWindow(
    LayoutInflater.from(context).inflate(LayoutRes.popup_menu_layout, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true
) {
    /**
     * Not set inside this class; the caller must assign the number of visible entries before
     * showAsDropDown, which multiplies it by the item height, and at 0 the menu is treated as
     * having no height.
     */
    var itemCount = 0

    init {
        setupViews()
    }

    /**
     * Each handler calls dismiss even when no listener was supplied, so tapping an entry always
     * closes the menu.
     */
    private fun handleBindRouter(view: View) {
        mListener?.onBindRouterClicked(mDevice)
        dismiss()
    }

    private fun handleAddMesh(view: View) {
        mListener?.onAddMeshClicked(mDevice)
        dismiss()
    }

    private fun handleFwUpdate(view: View) {
        mListener?.onRouterFwUpdateClicked(mDevice)
        dismiss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun handleRouterMessage(view: View) {
        mListener?.onRouterMessageClicked(mDevice)
        dismiss()
    }

    private fun handleMoreSetting(view: View) {
        mListener?.onRouterMoreSettingClicked(mDevice)
        dismiss()
    }

    private fun handleQuickEntry(view: View) {
        mListener?.onRouterQuickEntryClick(mDevice)
        dismiss()
    }

    private fun handleDeleteDevice(view: View) {
        mListener?.onDeleteDeviceClick(mDevice)
        dismiss()
    }

    private fun handleContinueConfig(view: View) {
        mListener?.onContinueConfigClick(mDevice)
        dismiss()
    }

    fun setupViews() {
        val view = contentView
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(null)

        val bindLayout = view.findViewById<View>(IdRes.popupWindowBindLayout)
        val addMeshLayout = view.findViewById<View>(IdRes.popupWindowAddMeshLayout)
        val addMeshTv = view.findViewById<View>(IdRes.popupWindowAddMeshTv) as TextView
        val upgradeLayout = view.findViewById<View>(IdRes.popupWindowUpgradeLayout)
        val messageLayout = view.findViewById<View>(IdRes.popupWindowMessageLayout)
        val settingLayout = view.findViewById<View>(IdRes.popupWindowSettingLayout)
        val quickEntryLayout = view.findViewById<View>(IdRes.popupWindowQuickEntryLayout)
        val deleteDevLayout = view.findViewById<View>(IdRes.popupWindowDeleteDevLayout)

        val isGroup = mDevice.listType == 0

        quickEntryLayout.visibility = if (isGroup) View.VISIBLE else View.GONE
        messageLayout.visibility = View.GONE
        // Bind appears only for a logged-in user and a device with isGroup false that is not
        // discovered, not already bound, online and not factory.
        bindLayout.visibility =
            if (!isGroup && ServiceLocator.accessAccountService()
                    .isLoggedIn() && !mDevice.isDiscover && !mDevice.isMeshDiscover && !mDevice.isBind && mDevice.isOnline() && !mDevice.isFactory
            ) View.VISIBLE else View.GONE
        // Delete is hidden for discovered devices and for a factory device that is online; an
        // offline factory device can still be deleted.
        deleteDevLayout.visibility =
            if (!mDevice.isDiscover && !mDevice.isMeshDiscover && !(mDevice.isFactory && mDevice.isOnline())) View.VISIBLE else View.GONE
        addMeshLayout.visibility =
            if (mDevice.isRouter() && !mDevice.isDiscover && !mDevice.isMeshDiscover && !mDevice.isFactory && mDevice.isOnline() && (mDevice.isSupportMesh || mDevice.isSupportWifison || mDevice.isSupportHyfi)) View.VISIBLE else View.GONE
        // A router offered this entry through Wifison or Hyfi support alone gets the non-mesh
        // label and icon instead of the layout defaults.
        if (addMeshLayout.visibility == View.VISIBLE && !mDevice.isSupportMesh) {
            addMeshTv.text = view.context.getString(ResourceIds.addNonMeshText)
            addMeshTv.setCompoundDrawablesWithIntrinsicBounds(
                DrawableIds.addNonMeshIcon,
                0,
                0,
                0
            )
        }
        // The upgrade entry needs all of isGroup, login, not discovered, online, bound,
        // needUpgrade and not factory; otherwise the else branch hides it.
        if (isGroup && ServiceLocator.accessAccountService().isLoggedIn() && !mDevice.isDiscover
            && !mDevice.isMeshDiscover && mDevice.isOnline() && mDevice.isBind && mDevice.needUpgrade() && !mDevice.isFactory
        ) {
            val upgradeTv = upgradeLayout
                .findViewById<View>(IdRes.popupWindowUpgradeTv) as TextView
            val upgradeItemTv = view
                .findViewById<View>(IdRes.popupWindowUpgradeItemTv) as TextView
            upgradeItemTv.setCompoundDrawablesWithIntrinsicBounds(
                if (isUpgradeRequired(mDevice)) DrawableIds.upgradeRequiredIcon else DrawableIds.upgradeAvailableIcon,
                0, 0, 0
            )
            var version: String = mDevice.newFirmwareVersion
            // Case-sensitive search for the first capital B; for example 1.2.0 B5 gives index 6,
            // the prefix 1.2.0 with spaces removed, and the label V1.2.0. Without a B the raw
            // version is shown with no V prefix.
            val linkIndex = version.indexOf("B", 0, false)
            if (linkIndex >= 0 && linkIndex <= version.length) {
                version = version.substring(0, linkIndex).replace(" ", "")
                version = "V$version"
            }
            upgradeTv.setTextColor(
                ContextCompat.getColor(
                    upgradeItemTv.context,
                    ColorRes.upgradeTextColor
                )
            )
            upgradeTv.background = TPViewUtils.getRectangularShape(
                TPScreenUtils.dp2px(
                    12,
                    BaseApplication.getInstance()
                ),
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    ColorRes.upgradeBackgroundColor
                )
            )
            upgradeTv.text = version
        } else {
            upgradeLayout.visibility = View.GONE
        }

        // setup listeners
        bindLayout.setOnClickListener { handleBindRouter(it) }
        addMeshLayout.setOnClickListener { handleAddMesh(it) }
        upgradeLayout.setOnClickListener { handleFwUpdate(it) }
        messageLayout.setOnClickListener { handleRouterMessage(it) }
        // This listener is replaced at the end of setupViews for a factory router that was not
        // discovered, so the same entry then opens the continue-config handler instead.
        settingLayout.setOnClickListener { handleMoreSetting(it) }
        quickEntryLayout.setOnClickListener { handleQuickEntry(it) }
        deleteDevLayout.setOnClickListener { handleDeleteDevice(it) }

        val deviceDiscoverNotAdded = mDevice.isDiscover || mDevice.isMeshDiscover
        val factoryRouter =
            (mDevice.isFactory && !isGroup) && mDevice.isOnline() && mDevice.isRouter()

        // Settings shows only for discovered devices or for an online factory router with isGroup
        // false; its title uses discoverSettingText in the first case and continueConfigText
        // otherwise.
        settingLayout.visibility =
            if (deviceDiscoverNotAdded || factoryRouter) View.VISIBLE else View.GONE
        val titleTv = view.findViewById<TextView>(IdRes.popupWindowTitleTv)
        titleTv.text =
            view.context.getString(if (deviceDiscoverNotAdded) ResourceIds.discoverSettingText else ResourceIds.continueConfigText)
        if (!deviceDiscoverNotAdded && factoryRouter) {
            titleTv.setCompoundDrawables(null, null, null, null)
            settingLayout.setOnClickListener(this::handleContinueConfig)
        }
    }

    @SuppressLint("RtlHardcoded")
    override fun showAsDropDown(anchor: View) {
        // update popup appearance according to it's anchor view's location and screen width or height
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val anchorLeft = anchorLocation[0]
        val anchorTop = anchorLocation[1]
        val screenWH = TPScreenUtils.getScreenSize(anchor.context)
        val screenWidth = screenWH[0]
        val screenHeight = screenWH[1]
        val totalHeight = itemCount * anchor.resources.getDimensionPixelOffset(
            DimenRes.itemHeight
        )
        val centerOffsetX = anchor.resources.getDimensionPixelOffset(
            DimenRes.popupMarginX
        )
        val offsetX =
            anchor.resources.getDimensionPixelOffset(DimenRes.popupOffsetX)
        val offsetY =
            anchor.resources.getDimensionPixelOffset(DimenRes.popupOffsetY)
        // Checks whether the whole menu fits below the anchor and above the navigation bar; for
        // example screen height 2000, bar 100, anchor top 1500 and height 100, and four items of
        // 100 give 2000-100-1600-400 = -100, so the menu opens above at anchorTop - totalHeight -
        // offsetY.
        val hasEnoughHeight = (
            screenHeight - TPScreenUtils.getNavigationBarHeight(anchor.context) - (anchorTop + anchor.height) - totalHeight >= 0
        )
        // If the popupMarginX width would run past the right edge from the anchor's left, the
        // popup shifts left by that margin; with width 1080, anchor left 900 and margin 200 the
        // check gives -20, so popLeft becomes 700 plus offsetX.
        val hasEnoughLeft = (screenWidth - anchorLeft - centerOffsetX >= 0)
        val popLeft = (if (hasEnoughLeft) anchorLeft else anchorLeft - centerOffsetX) + offsetX
        // When opening below, the top starts at the anchor's vertical middle, so the menu overlaps
        // the lower half of the anchor.
        val popTop = if (hasEnoughHeight) (
            anchorTop + anchor.height / 2
            ) else (
            anchorTop - totalHeight - offsetY
            )
        // The animation style follows the same two checks, pairing start or end alignment with
        // opening above or below.
        animationStyle = if (hasEnoughLeft && !hasEnoughHeight) {
            PopupAnimation.ALIGN_START_ABOVE
        } else if (hasEnoughLeft && hasEnoughHeight) {
            PopupAnimation.ALIGN_START_BELOW
        } else if (!hasEnoughLeft && hasEnoughHeight) {
            PopupAnimation.ALIGN_END_BELOW
        } else {
            PopupAnimation.ALIGN_END_ABOVE
        }
        showAtLocation(anchor, Gravity.TOP or Gravity.START, popLeft, popTop)
    }
}
