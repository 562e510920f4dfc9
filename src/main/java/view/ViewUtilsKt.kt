/*
 * Small helpers that set view visibility and wire up or update SettingItemView and AnimationSwitch
 * widgets. Each helper delegates to a single widget call.
 */
package view

import android.view.View
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.SettingItemView

fun setVisibility(view: View, visible: Boolean) {
    if (visible) {
        view.visibility = View.VISIBLE
    } else {
        // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
        view.visibility = View.GONE
    }
}

//设置visibility为INVISIBLE
fun setInvisible(view: View, invisible: Boolean) {
    if (invisible) {
        view.visibility = View.INVISIBLE
    } else {
        view.visibility = View.VISIBLE
    }
}

fun setClickListener(settingItemView: SettingItemView, action: () -> Unit) {
    // Only switch clicks run action; clicks on the item body do nothing.
    settingItemView.setOnItemViewClickListener(object : SettingItemView.OnItemViewClickListener {
        override fun onItemViewClicked(itemView: SettingItemView) {
        }

        override fun onItemSwitchClicked(itemView: SettingItemView) {
            action()
        }

    })
}

fun setRightTvText(settingItemView: SettingItemView, rightTvText: String) {
    settingItemView.updateRightTv(rightTvText)
}

fun setSwitchStatus(settingItemView: SettingItemView, status: Boolean) {
    settingItemView.postUpdateSwitchStatus(status)
}

fun setSwitchStatus(animationSwitch: AnimationSwitch, status: Boolean) {
    animationSwitch.initAnimationSwitch(status)
}
