/*
 * Lists playback speeds, each a numerator/denominator fraction, as labeled rows, highlights the
 * selected one and reports taps by adapter position. selectedIndex starts at the first 1/1 entry
 * and changes through setSelectedIndex, which rebinds every row. The label colours,
 * isNormalSpeedSelected and getSelectedIconId all read it. Tags and icon drawable names are built
 * from the fraction, and the drawable is then looked up by name. Landscape state and compactMode
 * are read in onCreateViewHolder, so changes reach only rows inflated afterwards.
 */
package app.playback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;


import app.track.TrackProxy;

import androidx.core.content.ContextCompat;
import com.melsaro.ipc.R;

import java.util.List;

public class PlaybackSpeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<PlaybackScaleBean> speedList;
    /**
     * Stays 0 when the list has no 1/1 entry.
     */
    public int selectedIndex = 0;

    // Number of leading positions reported with view type 0.
    public int pinnedCount = 0;

    // Non-zero uses the compact item height.
    public int compactMode = 0;

    // When set, the 1x icon uses its "_digital" drawable variant.
    public boolean digitalEnabled = false;

    public OnSpeedClickListener speedClickListener;

    public interface OnSpeedClickListener {
        void onSpeedClick(int position);
    }

    public static class SpeedViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public SpeedViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.playback_speed_label);
        }
    }

    public PlaybackSpeedAdapter(Context context, List<PlaybackScaleBean> speedList) {
        this.context = context;
        this.speedList = speedList;
        // Stops at the first 1/1 match, so a later duplicate never becomes the initial selection.
        for (int i = 0; i < this.speedList.size(); i++) {
            if (this.speedList.get(i).getNumerator() == 1
                    && this.speedList.get(i).getDenominator() == 1) {
                selectedIndex = i;
                break;
            }
        }
    }

    public void setCompactMode(int mode) {
        this.compactMode = mode;
    }

    public void setDigitalEnabled(boolean enabled) {
        this.digitalEnabled = enabled;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSpeedCount() {
        return speedList.size();
    }

    public PlaybackScaleBean getSpeedItem(int position) {
        if (position >= 0 && position < speedList.size()) {
            return speedList.get(position);
        }
        // An out-of-range position yields a fresh 1/1 bean, not null.
        return new PlaybackScaleBean(1, 1);
    }

    public boolean isNormalSpeedSelected() {
        boolean result = false;
        if (selectedIndex >= 0 && selectedIndex < speedList.size()) {
            PlaybackScaleBean scaleBean = speedList.get(selectedIndex);
            // Any fraction with equal parts counts, so 2/2 is normal speed here even though the
            // constructor only looks for 1/1.
            if (scaleBean.getDenominator() == scaleBean.getNumerator()) {
                result = true;
            }
        }
        return result;
    }

    public int getSelectedIconId(boolean isFullScreen, boolean isWindowDark) {
        return getSpeedIconResId(selectedIndex, isFullScreen, isWindowDark);
    }

    /**
     * Returns the tag for the given speed position, e.g. "SpeedMultiple2" for 2x, "SpeedMultiple1To2" for 1/2x.
     */
    public final String getSpeedTag(int position) {
        // Stays empty for an out-of-range position or a non-positive numerator or denominator.
        String tag = "";
        if (position >= 0 && position < speedList.size()) {
            int numerator = speedList.get(position).getNumerator();
            int denominator = speedList.get(position).getDenominator();
            if (numerator > 0 && denominator > 0) {
                boolean isLessThanOne = numerator < denominator;
                // Integer division truncates speeds above 1x, so 3/2 gives "SpeedMultiple1".
                String speedPart = isLessThanOne ? numerator + "To" + denominator : String.valueOf(numerator / denominator);
                tag = "SpeedMultiple" + speedPart;
            }
        }
        return tag;
    }

    public void setSpeedClickListener(OnSpeedClickListener listener) {
        this.speedClickListener = listener;
    }

    public void setSelectedIndex(int index) {
        // Only indexes past the end are ignored; a negative index is stored, which highlights no
        // row and makes isNormalSpeedSelected return false.
        if (index >= speedList.size()) {
            return;
        }
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public int indexOfQuadSpeed() {
        for (int i = 0; i < speedList.size(); i++) {
            PlaybackScaleBean bean = speedList.get(i);
            if (bean.getNumerator() == 4 && bean.getDenominator() == 1) {
                return i;
            }
        }
        // -1 means the list has no 4/1 entry.
        return -1;
    }

    public boolean isPinnedPosition(int position) {
        // A count of 0 pins nothing; otherwise positions 0 to pinnedCount - 1 report view type 0.
        return pinnedCount != 0 && position < pinnedCount;
    }

    public boolean isFooterPosition(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPinnedPosition(position)) return 0;
        // isFooterPosition always returns false, so view type 2 is never returned.
        if (isFooterPosition(position)) return 2;
        // onCreateViewHolder ignores viewType, so every type inflates the same row layout.
        return 1;
    }

    @Override
    public int getItemCount() {
        return speedList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only SpeedViewHolder rows carry a label to bind.
        if (!(holder instanceof SpeedViewHolder)) {
            return;
        }
        if (position >= 0 && position < speedList.size()) {
            SpeedViewHolder speedViewHolder = (SpeedViewHolder) holder;
            StringBuilder sb = new StringBuilder();
            int numerator = speedList.get(position).getNumerator();
            int denominator = speedList.get(position).getDenominator();
            // A zero denominator throws ArithmeticException here. Whole results print as one
            // number and others as a fraction, so 4/2 shows the prefix then "2" while 1/4 shows
            // the prefix then "1/4".
            if (numerator % denominator == 0) {
                sb.append(context.getString(R.string.playback_speed_prefix));
                sb.append(numerator / denominator);
            } else {
                sb.append(context.getString(R.string.playback_speed_prefix));
                sb.append(numerator);
                sb.append("/");
                sb.append(denominator);
            }
            speedViewHolder.label.setText(sb.toString());
            speedViewHolder.label.setTag(getSpeedTag(position));
            // Unselected rows use a colour that depends on orientation; the selected row always
            // uses the same colour.
            boolean isHorizontalScreen = TPScreenUtils.isLandscape(context);
            if (selectedIndex == position) {
                speedViewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.playback_speed_selected));
            } else {
                speedViewHolder.label.setTextColor(isHorizontalScreen ? ContextCompat.getColor(context, R.color.playback_speed_landscape) : ContextCompat.getColor(context, R.color.playback_speed_portrait));
            }
            speedViewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Reads the live position at click time, and -1 (no position) is dropped so no
                    // stale index is reported.
                    int pos = holder.getAdapterPosition();
                    if (speedClickListener != null && pos != -1) {
                        speedClickListener.onSpeedClick(pos);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.listitem_playback_speed, parent, false);
        // Rows are 60dp wide in portrait and 92dp in landscape.
        int vWidth = 60;
        if (TPScreenUtils.isLandscape(context)) {
            vWidth = 92;
        }
        v.getLayoutParams().width = TPScreenUtils.dp2px(vWidth, context);
        int vHeight = 60;
        // Landscape or any non-zero compactMode shortens rows from 60dp to 44dp.
        if (TPScreenUtils.isLandscape(context) || compactMode != 0) {
            vHeight = 44;
        }
        v.getLayoutParams().height = TPScreenUtils.dp2px(vHeight, context);
        return (new SpeedViewHolder(v));
    }

    /**
     * Resolves the drawable for a speed item by name, e.g. "selector_playback_speed_2x_dark"
     * or "playback_speed_1d2x_light_dis"; speeds below 1x use the "1d" prefix.
     * Falls back to a default icon for an invalid position or value.
     */
    public int getSpeedIconResId(int position, boolean isFullScreen, boolean isWindowDark) {
        // Fallback icon
        int defaultIcon = isWindowDark ? R.drawable.playback_speed_default_dark : R.drawable.playback_speed_default_light;

        if (position < 0 || position >= speedList.size()) {
            return defaultIcon;
        }

        int numerator = speedList.get(position).getNumerator();
        int denominator = speedList.get(position).getDenominator();

        if (numerator <= 0 || denominator <= 0) {
            return defaultIcon;
        }

        // Speeds below 1x are named by their divisor, so 1/2 gives s = 2 and, not full screen with
        // a light window, "playback_speed_1d2x_light_dis". Integer division turns 3/2 into s = 1,
        // the 1x name.
        boolean isLessThanOne = numerator < denominator;
        int s = isLessThanOne ? (denominator / numerator) : (numerator / denominator);

        StringBuilder resName = new StringBuilder();
        resName.append(isFullScreen ? "selector_playback_speed_" : "playback_speed_");
        resName.append(isLessThanOne ? "1d" : "");
        resName.append(s);
        resName.append(isWindowDark ? "x_dark" : "x_light");
        if (!isFullScreen) {
            resName.append("_dis");
        }
        // The 1x icon has a separate "_digital" variant.
        if (s == 1 && digitalEnabled) {
            resName.append("_digital");
        }

        // getIdentifier returns 0 when no drawable has the built name.
        return context.getResources().getIdentifier(resName.toString(), "drawable", context.getPackageName());
    }
}
