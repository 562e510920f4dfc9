/*
 * Shows one ringtone list built from two bean lists. Adapter position 0 is a "none" row, then come
 * the custom beans, then the default beans, then one or two trailing rows of the "more" view type.
 * getItemViewType and the two position converters map between adapter positions and list indexes.
 * onBindViewHolder uses them to fill rows, mark the row whose audio ID equals selectedAudioId, and
 * forward clicks to OnAudioItemListener. Binding also records selectedPosition, which
 * getSelectedAudio reads back, so that value reflects only rows bound so far.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean;

import java.util.ArrayList;

public class AudioRingtoneAdapter extends RecyclerView.Adapter<AudioRingtoneAdapter.AudioViewHolder> implements View.OnTouchListener {
    /**
     * Custom and default rows share one layout but keep separate view types. RecyclerView recycles
     * holders per type, so a default holder, which carries touch and long-click listeners, is not
     * reused for a custom row.
     */
    private static final int ITEM_VIEW_TYPE_NONE = 0;
    private static final int ITEM_VIEW_TYPE_CATEGORY_CUSTOM = 1;
    private static final int ITEM_VIEW_TYPE_CATEGORY_DEFAULT = 2;
    private static final int ITEM_VIEW_TYPE_MORE = 3;

    /**
     * Section codes passed to and from the listener; they differ from the view-type values, so
     * convert with toAdapterPosition and toListIndex rather than mixing the two.
     */
    private static final int LIST_POSITION_TYPE_NONE = -1;
    private static final int LIST_POSITION_TYPE_CATEGORY_CUSTOM = 0;
    private static final int LIST_POSITION_TYPE_CATEGORY_DEFAULT = 1;

    /**
     * ID of the chosen audio; "0" marks the "none" row. It is compared with bean IDs while binding
     * and overwritten by row clicks.
     */
    public String selectedAudioId;
    /**
     * Adapter position of the selected row, written only when a matching row is bound; it stays at
     * its default 0 until then.
     */
    public int selectedPosition;

    public final ArrayList<AudioRingtoneAdjustBean> customAudioList;
    public final ArrayList<AudioRingtoneAdjustBean> defaultAudioList;
    public final int pageThreshold;

    /**
     * Raw screen coordinates of the last ACTION_DOWN on a default row, read later by that row's
     * long-click callback.
     */
    public float touchRawX;
    public float touchRawY;

    public final OnAudioItemListener listener;

    public AudioRingtoneAdapter(ArrayList<AudioRingtoneAdjustBean> customAudioList, ArrayList<AudioRingtoneAdjustBean> defaultAudioList, String selectedAudioId, int pageThreshold, OnAudioItemListener listener) {
        this.customAudioList = customAudioList;
        this.defaultAudioList = defaultAudioList;
        this.selectedAudioId = selectedAudioId;
        this.pageThreshold = pageThreshold;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The page size is 20 when pageThreshold is 0 and 10 otherwise. The extra count covers the
        // "none" row plus the trailing rows. Example: 2 custom and 5 default beans with
        // pageThreshold 0 give 5 < 20, so 3 extra and 10 rows: 0 none, 1–2 custom, 3–7 default, 8
        // a visible "more" row, 9 an invisible one. With a full default page only one trailing row
        // exists, and since it is last, onBindViewHolder hides it.
        int pageNumber = pageThreshold == 0 ? 20 : 10;
        int moreItemNumber = defaultAudioList.size() < pageNumber ? 3 : 2;
        return customAudioList.size() + defaultAudioList.size() + moreItemNumber;
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges follow the layout order. With 2 custom beans, positions 1 and 2 are custom
        // because 2 < 3, and any position past the default block falls to the "more" type.
        if (position == 0) {
            return ITEM_VIEW_TYPE_NONE;
        } else if (position < customAudioList.size() + 1) {
            return ITEM_VIEW_TYPE_CATEGORY_CUSTOM;
        } else if (position < customAudioList.size() + defaultAudioList.size() + 1) {
            return ITEM_VIEW_TYPE_CATEGORY_DEFAULT;
        } else {
            return ITEM_VIEW_TYPE_MORE;
        }
    }

    /**
     * Maps a section code and list index to an adapter position; -1 in either argument maps to the
     * "none" row at 0. Example: with 2 custom beans, default index 3 becomes 3 + 2 + 1 = 6.
     */
    public int toAdapterPosition(int type, int listPosition) {
        if (type == LIST_POSITION_TYPE_NONE || listPosition == -1) {
            return 0;
        } else if (type == LIST_POSITION_TYPE_CATEGORY_CUSTOM) {
            return listPosition + 1;
        } else {
            return listPosition + customAudioList.size() + 1;
        }
    }

    /**
     * Inverse of toAdapterPosition for the two bean sections. Any type other than custom is
     * treated as default, and the result is a valid index only when the position lies inside that
     * section.
     */
    public final int toListIndex(int type, int adapterPosition) {
        return type == LIST_POSITION_TYPE_CATEGORY_CUSTOM ? adapterPosition - 1 : adapterPosition - customAudioList.size() - 1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the bean at selectedPosition, or null for the "none" row and for the trailing rows.
     */
    public AudioRingtoneAdjustBean getSelectedAudio() {
        if (selectedPosition == 0) {
            return null;
        } else if (getItemViewType(selectedPosition) == ITEM_VIEW_TYPE_CATEGORY_CUSTOM) {
            int customPosition = toListIndex(LIST_POSITION_TYPE_CATEGORY_CUSTOM, selectedPosition);
            return customAudioList.get(customPosition);
        } else if (getItemViewType(selectedPosition) == ITEM_VIEW_TYPE_CATEGORY_DEFAULT) {
            int defaultPosition = toListIndex(LIST_POSITION_TYPE_CATEGORY_DEFAULT, selectedPosition);
            return defaultAudioList.get(defaultPosition);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Only a trailing row that isn't last is visible and clickable. The last one is hidden and
        // its click listener cleared, because a recycled holder could still carry one from an
        // earlier bind.
        if (itemViewType == ITEM_VIEW_TYPE_MORE) {
            if (position < getItemCount() - 1) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        if (listener != null) {
                            listener.onMoreClicked();
                        }
                    }
                });
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
            }
        } else if (itemViewType == ITEM_VIEW_TYPE_NONE) {
            holder.nameText.setText(R.string.device_setting_alarm_none);
            // selectedAudioId must be non-null when this row binds, since equals is called on it
            // directly; the bean rows check TextUtils.isEmpty first.
            if (selectedAudioId.equals("0")) {
                selectedPosition = 0;
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (listener != null) {
                        // The ID changes only when a listener exists. No click handler here
                        // rebinds rows, so the checkmark moves only after rows are bound again.
                        selectedAudioId = "0";
                        listener.onDefaultAudioSelected();
                    }
                }
            });
        } else if (itemViewType == ITEM_VIEW_TYPE_CATEGORY_CUSTOM) { //custom audio item
            int customPosition = toListIndex(LIST_POSITION_TYPE_CATEGORY_CUSTOM, position);
            // Custom rows never show a type icon.
            holder.typeIcon.setVisibility(View.GONE);
            AudioRingtoneAdjustBean bean = customAudioList.get(customPosition);
            holder.nameText.setText(bean.getAudioName());
            // Both bean sections match by ID. If the same ID appears in both lists, each matching
            // row shows the checkmark and selectedPosition ends at whichever was bound last.
            if (!TextUtils.isEmpty(selectedAudioId) && bean.getAudioID().equals(selectedAudioId)) {
                selectedPosition = holder.getAdapterPosition();
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (listener != null) {
                        // Reads the bean at the list index captured when the row was bound. It
                        // reports section and index only when that bean's ID is non-empty, yet
                        // selectedAudioId is updated either way.
                        selectedAudioId = customAudioList.get(customPosition).getAudioID();
                        if (!TextUtils.isEmpty(selectedAudioId)) {
                            listener.onItemSelected(LIST_POSITION_TYPE_CATEGORY_CUSTOM, customPosition);
                        }
                    }
                }
            });
        } else if (itemViewType == ITEM_VIEW_TYPE_CATEGORY_DEFAULT) { //default audio item
            int defaultPosition = toListIndex(LIST_POSITION_TYPE_CATEGORY_DEFAULT, position);
            AudioRingtoneAdjustBean bean = defaultAudioList.get(defaultPosition);
            holder.nameText.setText(bean.getAudioName());
            if (!TextUtils.isEmpty(selectedAudioId) && bean.getAudioID().equals(selectedAudioId)) {
                selectedPosition = holder.getAdapterPosition();
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            // Type 2 and type 4 audio get their own drawable. Any other type hides the icon with
            // INVISIBLE, so the row keeps its space.
            holder.typeIcon.setVisibility(View.VISIBLE);
            switch (bean.getAudioType()) {
                case 2:
                    holder.typeIcon.setImageResource(R.drawable.device_setting_alarm_ringtong_type_vendor);
                    break;
                case 4:
                    holder.typeIcon.setImageResource(R.drawable.device_setting_alarm_ringtong_type_onvif);
                    break;
                default:
                    holder.typeIcon.setVisibility(View.INVISIBLE);
                    break;
            }
            // Registers the adapter's onTouch so the press point is saved before the long-click
            // callback below reads it.
            holder.itemView.setOnTouchListener(this);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (listener != null) {
                        selectedAudioId = defaultAudioList.get(defaultPosition).getAudioID();
                        if (!TextUtils.isEmpty(selectedAudioId)) {
                            listener.onItemSelected(LIST_POSITION_TYPE_CATEGORY_DEFAULT, defaultPosition);
                        }
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TrackProxy.INSTANCE.trackLongClick(v);
                    if (listener != null) {
                        // Passes the default-list index, not the adapter position, with the saved
                        // raw coordinates truncated to int. Returning true consumes the long
                        // press, so no click follows it.
                        listener.onItemLongClick(defaultPosition, v, (int) touchRawX, (int) touchRawY);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_VIEW_TYPE_MORE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_setting_audio_ringtone_item_more, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_setting_audio_ringtone_item, parent, false);
        }
        return new AudioViewHolder(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN updates the stored point. Returning false leaves the event to the view,
        // so clicks and long clicks still fire.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        }
        return false;
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView selectedIcon;
        public ImageView typeIcon;

        /**
         * The "more" rows use a different layout, and their binding touches only itemView, never
         * these fields.
         */
        public AudioViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.device_setting_audio_ringtone_item_name);
            selectedIcon = itemView.findViewById(R.id.device_setting_audio_ringtone_item_selected);
            typeIcon = itemView.findViewById(R.id.device_setting_audio_ringtone_item_type);
        }
    }

    /**
     * Replaces the ID used for matching; rows reflect it only after they are bound again.
     */
    public void setSelectedAudioId(String selectedAudioId) {
        this.selectedAudioId = selectedAudioId;
    }

    /**
     * onItemSelected gets a section code (0 custom, 1 default) and the index within that list.
     * onItemLongClick gets a default-list index and raw screen coordinates.
     */
    public interface OnAudioItemListener {
        void onItemLongClick(int position, View v, int x, int y);
        void onItemSelected(int type, int position);
        void onDefaultAudioSelected();
        void onMoreClicked();
    }
}
