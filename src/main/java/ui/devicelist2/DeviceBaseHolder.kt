/*
 * Shared ViewHolder base for the add-device row and the device rows.
 */
package ui.devicelist2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class DeviceBaseHolder(itemView: View): RecyclerView.ViewHolder(itemView)
