/*
 * Fills a grid with one tile per camera entry, optionally followed by an add tile and a remove
 * tile. getItemCount decides whether those trailing action tiles exist. getItemViewType labels
 * each position from the camera count alone, and onCreateViewHolder picks the layout from that
 * label. onBindViewHolder then fills either a cover tile or an action tile. The camera list is
 * held by reference, so the owner edits it in place and calls notifyDataSetChanged to refresh.
 */
package com.jaltatia.devmanager.ui.devicegroup;


import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.track.TrackProxy;
import app.utils.CommonHelper;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.util.List;

public class GroupCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, so counts and bindings always read the owner's current contents; the
     * owner must notify the adapter after changing it.
     */
    public final List<GroupCameraBean> cameraList;
    /**
     * A value of 1 suppresses both action tiles; any other value lets getItemCount add them.
     */
    public final int groupSum;
    /**
     * When this equals accountId, a non-empty list shows no action tiles.
     */
    public final String groupId;
    public final String accountId;
    public final AddItemListener listener;

    public GroupCameraAdapter(List<GroupCameraBean> cameraList, int groupSum, String groupId, String accountId, AddItemListener listener) {
        this.cameraList = cameraList;
        this.groupSum = groupSum;
        this.groupId = groupId;
        this.accountId = accountId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example with 4 cameras: groupSum 1 gives 4; otherwise equal ids give 4 and differing ids
        // give 6, with the add tile at position 4 and the remove tile at 5. An empty list with
        // groupSum other than 1 gives a single add tile at position 0.
        if (groupSum == 1) {
            return cameraList.size();
        } else {
            if (cameraList.isEmpty()) {
                return 1;
            } else {
                if (groupId.equals(accountId)) {
                    return cameraList.size();
                } else {
                    return cameraList.size() + 2;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        int cameraCount = cameraList.size();
        // Only the camera count decides the type: positions below it are covers (1), the position
        // equal to it is the add tile (2), and anything beyond is the remove tile (3).
        // getItemCount never yields more than two positions past the count.
        if (position < cameraCount) {
            itemViewType = 1;
        } else if (position == cameraCount) {
            itemViewType = 2;
        } else {
            itemViewType = 3;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder h = (CameraViewHolder) holder;
            h.nameText.setText(cameraList.get(position).getName());
            // A non-empty cover address takes precedence over every subtype icon; getCoverUri must
            // not return null, because isEmpty is called on it directly.
            if (!cameraList.get(position).getCoverUri().isEmpty()) {
                // Only the fit-center case also sets a background; the other two scale types leave
                // the view's background as it already is.
                if (cameraList.get(position).isCoverFitCenter()) {
                    h.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    h.coverImage.setBackgroundResource(DrawableIds.camera_cover_fit_center_bg);
                } else if (cameraList.get(position).isCoverCenterCrop()) {
                    h.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    h.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // Both the memory cache and the disk cache are switched off in the options for
                // this load.
                TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, cameraList.get(position).getCoverUri(),
                        h.coverImage, new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false));
            } else if (cameraList.get(position).getDeviceSubType() == 5) {
                // Without a cover, the device subtype picks a bundled icon; subtype 5 also sets
                // its own background and CENTER_INSIDE scaling, while the later branches only
                // replace the image.
                h.coverImage.setBackgroundResource(DrawableIds.device_cover_type5_bg);
                h.coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                h.coverImage.setImageResource(DrawableIds.device_cover_type5);
            } else if (cameraList.get(position).getDeviceSubType() == 13) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type13);
            } else if (cameraList.get(position).getDeviceSubType() == 12) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type12);
            } else if (cameraList.get(position).getDeviceSubType() == 18) {
                // Subtypes 18 and 20 switch between on and off artwork according to the smart
                // light status.
                h.coverImage.setImageResource(cameraList.get(position).getSmartLightStatus() ?
                        DrawableIds.device_cover_type18_on : DrawableIds.device_cover_type18_off);
            } else if (cameraList.get(position).getDeviceSubType() == 9) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type9);
            } else if (cameraList.get(position).getDeviceSubType() == 14
                    || cameraList.get(position).getDeviceSubType() == 15) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type14);
            } else if (cameraList.get(position).getDeviceSubType() == 20) {
                h.coverImage.setImageResource(cameraList.get(position).getSmartLightStatus() ?
                        DrawableIds.device_cover_type20_on : DrawableIds.device_cover_type20_off);
            } else if (cameraList.get(position).getDeviceSubType() == 19) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type19);
            } else if (cameraList.get(position).getDeviceSubType() == 22) {
                // Subtype 22 takes its icon from CommonHelper, chosen from the user icon, relay
                // status and online state.
                h.coverImage.setImageResource(CommonHelper.getModelImageRes(
                        cameraList.get(position).getUserIcon(), cameraList.get(position).getSmartRelayStatus(),
                        cameraList.get(position).isOnline()));
            } else if (cameraList.get(position).getDeviceSubType() == 21) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type21);
            } else if (cameraList.get(position).getDeviceSubType() == 23) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type23);
            } else if (cameraList.get(position).getDeviceSubType() == 24) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type24);
            } else if (cameraList.get(position).getDeviceSubType() == 25) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type25);
            } else if (cameraList.get(position).getDeviceSubType() == 26) {
                h.coverImage.setImageResource(DrawableIds.device_cover_type26);
            } else if (CommonHelper.isSubType9Or14Or15(cameraList.get(position).getDeviceSubType())) {
                // Subtypes 9, 14 and 15 are matched earlier in this chain, so this helper only
                // adds whatever other subtypes it accepts; anything left gets the default cover.
                h.coverImage.setImageResource(DrawableIds.device_cover_type9);
            } else {
                h.coverImage.setImageResource(DrawableIds.device_cover_default);
            }
        } else {
            // Any holder that is not a CameraViewHolder is an AddButtonViewHolder, because
            // onCreateViewHolder creates only those two kinds.
            AddButtonViewHolder h = (AddButtonViewHolder) holder;
            // Holder type 1 is the add tile (adapter type 2) and holder type 2 is the remove tile
            // (adapter type 3), as mapped in the AddButtonViewHolder constructor.
            if (h.viewType == 1) {
                h.addIcon.setImageResource(DrawableIds.group_add_item_add);
                // The click listener is replaced on every bind; each tap is logged through
                // TrackProxy before the owner's onAddDevice runs.
                h.addIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        listener.onAddDevice();
                    }
                });
                h.addText.setText(ResourceIds.group_add_camera);
            } else {
                h.addIcon.setImageResource(DrawableIds.group_add_item_remove);
                // The remove tile reports through onAddCamera, which the owning screen wires to
                // its remove-camera picker.
                h.addIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        listener.onAddCamera();
                    }
                });
                h.addText.setText(ResourceIds.group_remove_camera);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Types 2 and 3 share one layout and differ only in what onBindViewHolder puts into it;
        // every other type uses the camera layout.
        if (viewType == 2 || viewType == 3) {
            view = inflater.inflate(R.layout.listitem_group_add, parent, false);
            return new AddButtonViewHolder(view, viewType);
        } else {
            view = inflater.inflate(R.layout.listitem_group_camera, parent, false);
            return new CameraViewHolder(view);
        }
    }

    public static class CameraViewHolder extends RecyclerView.ViewHolder{

        public ImageView coverImage;
        public TextView nameText;

        public CameraViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.group_camera_cover_iv);
            nameText = itemView.findViewById(R.id.group_camera_name_tv);
        }
    }

    public static class AddButtonViewHolder extends RecyclerView.ViewHolder{

        public ImageView addIcon;
        public TextView addText;
        public int viewType;

        public AddButtonViewHolder(View itemView, int viewType) {
            super(itemView);
            // Translates adapter type 2 to 1 (add) and any other value to 2 (remove);
            // onBindViewHolder tests these translated values, not the adapter's.
            if (viewType == 2) {
                this.viewType = 1;
            } else {
                this.viewType = 2;
            }
            addIcon = itemView.findViewById(R.id.group_add_item_iv);
            addText = itemView.findViewById(R.id.group_add_item_tv);
        }
    }

    /**
     * onAddDevice fires from the add tile and onAddCamera from the remove tile.
     */
    public interface AddItemListener {
        void onAddCamera();
        void onAddDevice();

    }
}
