/*
 * Lists the share entries for one device. Each row shows a channel name, which SettingUtil
 * resolves from the device and the entry's channel ID, together with the entry's permission
 * string. The list starts empty and is replaced through updateData.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForSetting

/**
 * The device stays fixed for the adapter's lifetime and is used only to turn channel IDs into
 * names.
 */
class ShareInfoAdapter(private val deviceBean: DeviceForSetting) :
    RecyclerView.Adapter<ShareInfoAdapter.ShareInfoViewHolder>() {

    private var shareInfoList: List<ShareInfoForSetting> = ArrayList()

    class ShareInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val channelNameView: TextView = view.findViewById(R.id.share_info_channel_name_tv)
        val permissionView : TextView = view.findViewById(R.id.share_info_permission_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareInfoViewHolder {
        return ShareInfoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.listitem_share_info, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ShareInfoViewHolder, position: Int) {
        // An out-of-range position leaves the row unbound instead of throwing.
        if (position < 0 || position >= shareInfoList.size) {
            return
        }
        val shareInfoForSetting = shareInfoList[position]
        holder.channelNameView.text = SettingUtil.getChannelName(deviceBean, shareInfoForSetting.channelID)
        holder.permissionView.text = shareInfoForSetting.permissionsString
    }

    /**
     * Replaces only the list reference; from then on getItemCount and onBindViewHolder read the
     * new list.
     */
    fun updateData(shareInfoList: List<ShareInfoForSetting>) {
        this.shareInfoList = shareInfoList
    }

    override fun getItemCount(): Int {
        return shareInfoList.size
    }
}
