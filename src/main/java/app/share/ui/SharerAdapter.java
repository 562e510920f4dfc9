/*
 * Binds rows that list who a device is shared with, one row per entry of shareInfoList, on top of
 * bindCommon from the base adapter.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.util.TPViewUtils;

import java.util.List;


public class SharerAdapter extends ShareBaseAdapter<SharerViewHolder> {

    public SharerAdapter(boolean deviceMode, List<ShareInfoDeviceBean> shareInfoList) {
        super(deviceMode, shareInfoList);
    }

    @Override
    public int getCount() {
        return shareInfoList.size();
    }

    @Override
    public int getViewType(int cellRow) {
        return 0;
    }

    @Override
    public void onBindCustomizeViewHolder(SharerViewHolder holder, int position) {
        super.bindCommon(holder, position);
        if (!deviceMode) {
            // not in device mode: tag the item view with the share-name title
            holder.itemView.setTag(holder.itemView.getContext().getString(R.string.share_setting_share_name_title));
        }
        ShareInfoDeviceBean bean = shareInfoList.get(position);
        // A null sharer leaves the name and the ID as the recycled holder last had them.
        if (bean.getSharer() != null) {
            // With no contact name, or when shared to VMS, the ID becomes the name and the second
            // line is hidden; otherwise the name and the ID show on two lines.
            if (TextUtils.isEmpty(bean.getSharer().getContactName()) || bean.isShareToVMS()) {
                holder.nameText.setText(bean.getSharer().getTPLinkID());
                holder.idText.setVisibility(View.GONE);
            } else {
                holder.nameText.setText(bean.getSharer().getContactName());
                holder.idText.setText(bean.getSharer().getTPLinkID());
                holder.idText.setVisibility(View.VISIBLE);
            }
        }

        holder.timeText.setText(bean.getShareTimePeriodString());
        holder.permissionText.setText(bean.getPermissionsString());
        // The VMS tag shows only for VMS shares.
        TPViewUtils.setVisibility(bean.isShareToVMS() ? View.VISIBLE : View.GONE, holder.vmsTag);
    }

    @Override
    public SharerViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        return new SharerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharer, parent, false));
    }

    public void setDevices(List<ShareInfoDeviceBean> devices) {
        // Replaces the list without notifying, so callers must refresh the adapter to see the
        // change.
        this.shareInfoList = devices;
    }
}
