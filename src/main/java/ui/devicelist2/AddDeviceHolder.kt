/*
 * Holds the add-device row's icon and title views, looked up once at construction; each is null if
 * the layout lacks its id.
 */
package ui.devicelist2

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melsaro.ipc.R.id as IdRes

class AddDeviceHolder(itemView: View) :DeviceBaseHolder(itemView) {
    val icon: ImageView? = itemView.findViewById(IdRes.add_device_icon)
    val titleTv: TextView? =itemView.findViewById(IdRes.add_device_title)

}
