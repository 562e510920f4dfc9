/*
 * A strip of tappable feature items backed by a RecyclerView, each item showing an icon, a label
 * and optional overlay text, all chosen from an integer feature id and the item's enabled/checked
 * state. Callers configure it through chained setters that edit only the FeatureData list in
 * features. The adapter learns of those edits only when syncSnapshot or updateSelectedFlags runs,
 * so one of them must follow a batch of changes. syncSnapshot can sort the list by a fixed per-id
 * priority table, compares it with featureSnapshot, and notifies the adapter only on a difference
 * or a pending refresh. Unselected entries stay in the list but bind with zero width and GONE
 * visibility; an optional footer view occupies the extra last adapter position.
 */
package com.jaltatia.tplibcomm.ui.view;


import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.gson.TPGson;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;

import app.ids.ResIds;
import app.ids.ResourceIdTable;
import app.track.TrackProxy;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Both constructors run initView, so the RecyclerView, adapter and both lists exist before any
 * setter can be called.
 */
public class FeatureController extends RelativeLayout {
    public static final String TAG = "FeatureController";
    /**
     * Icon edge in dp, applied only to selected items in STYLE_NORMAL during binding.
     */
    private static final int ICON_SIZE = 32;

    /**
     * Holds a color resource id, not a color value; onBindViewHolder resolves it with
     * ContextCompat.getColor each bind, so setTextColor must also receive a resource id.
     */
    public int textColor = R.color.feature_text_color;
    /**
     * When true, ids 6 to 11, 17, 19 and 20 use their default drawables; when false, ids 19 and 20
     * use their custom sets and the others choose between fixed and normal sets by styleMode.
     */
    public boolean isDefaultStyle = true;
    /**
     * Read only by getDescription, and only for id 18.
     */
    public boolean isAltLabel = false;
    /**
     * Read only by getIconRes for a checked id 4; the snapshot does not record it, hence
     * needsRefresh.
     */
    public boolean isAltState = false;
    /**
     * Makes syncSnapshot notify the adapter even when no entry differs; only setAltState writes
     * it, so it keeps its value across syncs.
     */
    public boolean needsRefresh = false;

    /**
     * Layout modes: STYLE_NORMAL uses the normal item layout with widths from computeSizesFor,
     * STYLE_FIXED_SIZE uses the default layout with every visible item itemWidth pixels wide.
     */
    private interface STYLE {
        int STYLE_NORMAL = 1;
        int STYLE_FIXED_SIZE = 2;
    }

    public int styleMode = STYLE.STYLE_FIXED_SIZE;

    public RecyclerView recyclerView;
    public FeatureAdapter adapter;
    public FeatureClickListener clickListener;
    public DrawListener drawListener;
    public FooterClickListener footerClickListener;
    public Context context;
    /**
     * Live model; its index is the adapter position of each feature item.
     */
    public List<FeatureData> features;
    /**
     * Copies of feature, enabled, checked and overlay text from the last sync, used only to detect
     * changes; priority and selected are not compared.
     */
    public List<FeatureData> featureSnapshot;
    /**
     * Pixel values written by computeSizesFor: [0] is the outer margin, [1] is half the gap
     * between neighbours.
     */
    public int[] itemPadding;

    public FeatureController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeatureController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FeatureController setDefaultStyle(boolean defaultStyle) {
        isDefaultStyle = defaultStyle;
        return this;
    }

    /**
     * Replaces the whole list; each new entry is enabled, unchecked and selected, with its
     * priority taken from the table. Nothing is redrawn until syncSnapshot runs.
     */
    public FeatureController setFeatures(int... features) {
        this.features.clear();
        for (int feature : features) {
            this.features.add(new FeatureData(feature, true, false, true));
        }
        return this;
    }

    /**
     * Appends without checking for duplicates; with a repeated id, setFeatureChecked and
     * setFeatureEnabled change only the first copy, while setFeatureState and updateFeature change
     * every copy.
     */
    public FeatureController addFeatures(int... features) {
        for (int feature : features) {
            this.features.add(new FeatureData(feature, true, false, true));
        }
        return this;
    }

    /**
     * Stops at the first entry with this id; an id that is not present is ignored.
     */
    public FeatureController setFeatureChecked(int feature, boolean checked) {
        for (FeatureData featureData : features) {
            if (feature == featureData.feature) {
                featureData.checked = checked;
                break;
            }
        }
        return this;
    }

    public FeatureController clearFeatures() {
        this.features.clear();
        return this;
    }

    public FeatureController setClickListener(FeatureClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Same first-match rule as setFeatureChecked.
     */
    public FeatureController setFeatureEnabled(int feature, boolean enabled) {
        for (FeatureData data : features) {
            if (data.feature == feature) {
                data.enabled = enabled;
                break;
            }
        }
        return this;
    }

    /**
     * Unlike setFeatureEnabled, no break: every entry with this id is updated.
     */
    public FeatureController setFeatureState(int feature, boolean enable, boolean checked) {
        for (FeatureData data : features) {
            if (feature == data.feature) {
                data.enabled = enable;
                data.checked = checked;
            }
        }
        return this;
    }

    /**
     * Updates every matching entry; textOnIconSize is passed straight to TextView.setTextSize,
     * which reads it as scaled pixels.
     */
    public FeatureController updateFeature(int feature, boolean enable, boolean checked, String textOnIcon, int textOnIconSize) {
        for (FeatureData data : features) {
            if (feature == data.feature) {
                data.enabled = enable;
                data.checked = checked;
                data.textOnIcon = textOnIcon;
                data.textOnIconSize = textOnIconSize;
            }
        }
        return this;
    }

    public FeatureController setFooterListener(FooterClickListener listener) {
        footerClickListener = listener;
        return this;
    }

    /**
     * Pixel width of each visible item in STYLE_FIXED_SIZE; initView derives it from the screen
     * width and setGridColumns overrides it.
     */
    public int itemWidth;

    /**
     * Swaps in a GridLayoutManager, which lays out vertically by default, so afterwards
     * scrollToFeature finds no horizontal LinearLayoutManager and does nothing.
     */
    public FeatureController setGridColumns(int columnsNum, int width) {
        itemWidth = width;
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnsNum));
        recyclerView.requestLayout();
        return this;
    }

    /**
     * When true, replaceFeature and replaceFeatureWithEnable copy the old entry's priority onto
     * its replacement, so a priority sort leaves the replacement where the old entry was.
     */
    public boolean keepOrder;
    public FeatureController setKeepOrder(boolean orderByWeight) {
        keepOrder = orderByWeight;
        return this;
    }
    /**
     * Only a real change of value sets needsRefresh, because getIconRes reads isAltState and the
     * snapshot cannot detect that change.
     */
    public FeatureController setAltState(boolean alt) {
        if (isAltState != alt){
            needsRefresh = true;
        }else {
            needsRefresh = false;
        }
        isAltState = alt;
        return this;
    }

    public interface DrawListener {
        void onDrawn();
    }

    /**
     * The callback fires from this layout's own onDraw, once per draw pass of the container rather
     * than once per item.
     */
    public FeatureController setDrawListener(DrawListener listener) {
        drawListener = listener;
        return this;
    }

    public FeatureController setAltLabel(boolean alt) {
        isAltLabel = alt;
        return this;
    }

    /**
     * When true, syncSnapshot sorts features by ascending priority before comparing, which
     * reorders the adapter positions.
     */
    public boolean sortEnabled = false;
    public FeatureController setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
        return this;
    }

    /**
     * Expects a STYLE value. The layout choice applies only to view holders created afterwards;
     * the width rule applies at the next bind. Any other value leaves widths as the layout gives
     * them.
     */
    public FeatureController setStyleMode(int style) {
        styleMode = style;
        return this;
    }

    public FeatureController setTextColor(int color) {
        textColor = color;
        return this;
    }

    /**
     * Finds the first entry with the same id, or in the same group as the old id (ids 6 to 11 and
     * 17, or ids 22 to 25), and puts newFeature at its index with the old enabled flag, unchecked
     * and selected. Example: with ids [1, 7, 3], replaceFeature(9, 10) matches 7 by group and
     * gives [1, 10, 3]. If nothing matches, nothing is added.
     */
    public FeatureController replaceFeature(int feature, int newFeature) {
        int position = -1;
        int weight = 0;
        boolean enable = true;
        for (FeatureData data : features) {
            boolean conditionA = feature == data.feature;
            boolean conditionB = isStandardGroup(feature) && isStandardGroup(data.feature);
            boolean conditionC = isSideGroup(feature) && isSideGroup(data.feature);
            if (conditionA || conditionB || conditionC) {
                position = features.indexOf(data);
                weight = data.priority;
                enable = data.enabled;
                // The loop breaks right after the removal, so the for-each iterator never advances
                // over the changed list.
                features.remove(data);
                break;
            }
        }
        if (position != -1) {
            this.features.add(position, new FeatureData(newFeature, enable, false, true));
            if (keepOrder){
                features.get(position).priority = weight;
            }
        }
        return this;
    }

    /**
     * Same matching and placement as replaceFeature, except that the caller supplies the enabled
     * flag instead of inheriting it.
     */
    public FeatureController replaceFeatureWithEnable(int oldFeature, int newFeature, boolean enable) {
        int position = -1;
        int weight = 0;
        for (FeatureData data : features) {
            boolean conditionA = oldFeature == data.feature;
            boolean conditionB = isStandardGroup(oldFeature) && isStandardGroup(data.feature);
            boolean conditionC = isSideGroup(oldFeature) && isSideGroup(data.feature);
            if (conditionA || conditionB || conditionC) {
                position = features.indexOf(data);
                weight = data.priority;
                features.remove(data);
                break;
            }
        }
        if (position != -1) {
            this.features.add(position, new FeatureData(newFeature, enable, false, true));
            if (keepOrder){
                features.get(position).priority = weight;
            }
        }
        return this;
    }

    /**
     * Ids in this group share one title and count as a single slot in replaceFeature and
     * updateSelectedFlags.
     */
    public boolean isStandardGroup(int feature) {
        return feature == 6
                || feature == 7
                || feature == 8
                || feature == 9
                || feature == 10
                || feature == 17
                || feature == 11;
    }

    /**
     * Second group with the same shared-slot treatment and a shared title and label.
     */
    public boolean isSideGroup(int feature) {
        return feature == 22 || feature == 24 || feature == 23 || feature == 25;
    }

    /**
     * An entry is selected if its id is in the list, or if any listed id falls in its group, with
     * ids 19 and 20 counting as a pair. Example: with [7], entries 7 and 9 both become selected,
     * while 22 does not. The adapter is notified directly, without going through the snapshot.
     */
    public void updateSelectedFlags(ArrayList<Integer> selectedFeatureIds) {
        for (FeatureData data : features) {
            if (selectedFeatureIds.contains(data.feature)) {
                data.selected = true;
                continue;
            }
            data.selected = false;
            if (isStandardGroup(data.feature) || isSideGroup(data.feature)) {
                for (Integer selectedFeatureId : selectedFeatureIds) {
                    // Overwritten on each pass and ends the loop on the first true, so the final
                    // value is true exactly when some listed id shares the group.
                    data.selected = isStandardGroup(selectedFeatureId) && isStandardGroup(data.feature)
                            || isSideGroup(selectedFeatureId) && isSideGroup(data.feature);
                    if (data.selected) {
                        break;
                    }
                }
            } else if (data.feature == 19 || data.feature == 20) {
                for (Integer selectedFeatureId : selectedFeatureIds) {
                    data.selected = selectedFeatureId == 19
                            || selectedFeatureId == 20;
                    if (data.selected) {
                        break;
                    }
                }
            } else {
                data.selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns selectedIds, which it edits in place so the caller's list changes, into a full order,
     * then stores each entry's index in that order as its priority. An unlisted entry either
     * replaces the listed id of equal priority, or goes in front of the first listed id sharing
     * the next entry's priority, or is appended. Example: entries 1, 3, 2 (priorities 9, 3, 10)
     * with [2] give [2, 1], then [3, 2, 1], so 3, 2 and 1 get priorities 0, 1 and 2.
     */
    public void reorderFeatures(ArrayList<Integer> selectedIds) {
        // An empty list leaves priorities and order untouched and skips the sync.
        if (selectedIds.isEmpty()) {
            return;
        }
        for (FeatureData featureData : features) {
            // indexOf matches by identity, since FeatureData does not override equals, so this is
            // the loop's own index.
            int position = features.indexOf(featureData);
            if (!selectedIds.contains(featureData.feature)) {
                int newPosition = -1;
                for (int selectedFeatureId : selectedIds) {
                    if (getPriorityOf(selectedFeatureId) == getPriorityOf(featureData.feature)) {
                        newPosition = selectedIds.indexOf(selectedFeatureId);
                        break;
                    }
                }
                if (newPosition != -1) {
                    // The listed id of equal priority is swapped out for this entry's id at the
                    // same index.
                    selectedIds.remove(newPosition);
                    selectedIds.add(newPosition, featureData.feature);
                    continue;
                } else if (position < features.size() - 1) {
                    newPosition = -1;
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (getPriorityOf(selectedIds.get(i)) == getPriorityOf(features.get(position+1).feature)) {
                            newPosition =  i;
                            break;
                        }
                    }
                    if (newPosition == -1) {
                        selectedIds.add(featureData.feature);
                    } else {
                        selectedIds.add(newPosition, featureData.feature);
                    }
                    continue;
                }
                // The last entry, when it has no equal-priority match, goes to the end.
                selectedIds.add(featureData.feature);
            }
        }
        for (FeatureData featureData : features) {
            // An id missing from the final order gets -1, which sorts it before every table
            // priority.
            featureData.priority = selectedIds.indexOf(featureData.feature);
        }
        // Sorting happens inside syncSnapshot only when sortEnabled is set; otherwise the new
        // priorities have no visible effect.
        syncSnapshot();
    }

    /**
     * Ids in current list order, unselected ones included.
     */
    public ArrayList<Integer> getFeatureData() {
        ArrayList<Integer> result = new ArrayList<>();
        for (FeatureData data : features) {
            result.add(data.feature);
        }
        return result;
    }

    /**
     * An empty list yields an empty string rather than an empty JSON array; ids with no title (19,
     * 20, 29 and unknown ids) add empty strings to the array.
     */
    public String getFeatureListString() {
        String result = "";
        if (!features.isEmpty()) {
            List<String> featureNames = new ArrayList<>();
            for (FeatureData data : features) {
                featureNames.add(getFeatureTitle(data.feature));
            }
            result = TPGson.toJson(featureNames);
        }
        return result;
    }

    /**
     * Ids of entries flagged selected, in list order.
     */
    public ArrayList<Integer> getSelectedFeatureData() {
        ArrayList<Integer> result = new ArrayList<>();
        for (FeatureData data : features) {
            if (data.selected) {
                result.add(data.feature);
            }
        }
        return result;
    }

    /**
     * Same as addFeatures, but every new entry starts with the given checked state.
     */
    public FeatureController addCheckedFeatures(boolean checked, int... features) {
        for (int feature : features) {
            this.features.add(new FeatureData(feature, true, checked, true));
        }
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawListener != null) {
            drawListener.onDrawn();
        }
    }

    /**
     * Non-static inner class, so it reads the controller's features, styleMode and listeners
     * directly. Positions 0 to features.size()-1 are features; when a footer is set it takes one
     * extra last position.
     */
    public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {
        public View footerView;
        /**
         * Returns the index of the first entry with the id, or -1.
         */
        public int positionOfFeature(int feature) {
            int position = -1;
            for (int i = 0; i < features.size(); i++) {
                if (features.get(i).feature == feature) {
                    position = i;
                    break;
                }
            }
            return position;
        }

        /**
         * With footerView cleared, getItemCount() equals features.size(), which is the index the
         * footer had.
         */
        public void removeFooter() {
            footerView = null;
            notifyItemRemoved(getItemCount());
            notifyItemChanged(getItemCount());
        }

        public boolean hasFooter() {
            return footerView != null;
        }

        @Override
        public int getItemCount() {
            // Without a footer the count is the list size, even counting entries that are hidden
            // because they are unselected.
            if (footerView == null) {
                return features.size();
            }
            return features.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (footerView == null) {
                return 2;
            }
            if (position == getItemCount() - 1) {
                return 1;
            }
            return 2;
        }

        @Override
        public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Every footer holder wraps the same single footerView instance rather than inflating
            // a new one.
            if (footerView != null && type == 1) {
                return new FeatureViewHolder(footerView);
            }
            int itemViewId = R.layout.feature_item_view_default;
            if (styleMode == STYLE.STYLE_NORMAL) {
                itemViewId = R.layout.feature_item_view_normal;
            }
            View view = LayoutInflater.from(context).inflate(itemViewId, parent, false);
            return new FeatureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FeatureViewHolder holder, int position) {
            // Footer binding only wires a click on its text view; the feature fields below are
            // null for a footer holder.
            if (getItemViewType(position) == 1) {
                holder.labelView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackProxy.INSTANCE.trackClick(view);
                        if (footerClickListener != null) {
                            footerClickListener.onFooterClick();
                        }
                    }
                });
                return;
            }
            holder.detailView.setText(features.get(position).textOnIcon);
            holder.detailView.setTextSize(features.get(position).textOnIconSize);
            holder.labelView.setText(getDescription(features.get(position).feature, features.get(position).checked));
            holder.iconView.setImageResource(getIconRes(features.get(position).feature, features.get(position).enabled, features.get(position).checked));
            holder.itemView.setEnabled(features.get(position).enabled);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Reads the position at click time because the list may have been reordered
                    // since binding; -1 is RecyclerView.NO_POSITION.
                    int pos = holder.getAdapterPosition();
                    if (pos != -1 && clickListener != null && features.get(pos).enabled) {
                        Log.d(TAG, "click position " + pos + ": " + getDescription(features.get(pos).feature, features.get(pos).checked));
                        clickListener.onFeatureClick(features.get(pos));
                    }
                }
            });
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Unselected entries keep their position but bind with zero width and GONE, so they
            // take no space in the strip.
            if (features.get(position).selected) {
                switch (styleMode) {
                    case STYLE.STYLE_NORMAL:
                        // The count passed includes hidden entries and any footer, so gaps are
                        // computed for all adapter positions.
                        computeSizesFor(getItemCount());
                        ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) holder.iconView.getLayoutParams();
                        iconParams.width = TPScreenUtils.dp2px(ICON_SIZE, getContext());
                        iconParams.height = TPScreenUtils.dp2px(ICON_SIZE, getContext());
                        holder.iconView.setLayoutParams(iconParams);
                        // Edge items get the outer margin plus half a gap, inner items half a gap
                        // on each side. Example: itemPadding [48, 40] and a 132 px item give 220
                        // px at the ends and 212 px inside.
                        if (position == 0 || position == getItemCount() - 1) {
                            params.width = itemPadding[0] + itemPadding[1] + TPScreenUtils.dp2px(itemWidthDp, getContext());
                        } else {
                            params.width = TPScreenUtils.dp2px(itemWidthDp, getContext()) + itemPadding[1] * 2;
                        }
                        break;
                    case STYLE.STYLE_FIXED_SIZE:
                        params.width = itemWidth;
                        break;
                    default:
                        break;
                }
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                params.width = 0;
                holder.itemView.setVisibility(View.GONE);
            }
            holder.itemView.setLayoutParams(params);
            holder.labelView.setTextColor(ContextCompat.getColor(context, textColor));
            // The tag, the feature title, is set only for enabled items while a click listener
            // exists.
            if (clickListener != null && features.get(position).enabled) {
                holder.itemView.setTag(getFeatureTitle(features.get(position).feature));
            }
        }

        /**
         * Replacing an existing footer updates the last position; adding the first footer inserts
         * a new last position.
         */
        public void setFooter(View footerView) {
            boolean hadFooter = this.footerView != null;
            this.footerView = footerView;
            if (hadFooter) {
                notifyItemChanged(getItemCount() - 1);
            } else {
                notifyItemInserted(getItemCount() - 1);
            }
        }

        /**
         * The footer test compares with the adapter's current footerView, so a footer holder must
         * be created while that view is still set. Footer holders fill only labelView.
         */
        public class FeatureViewHolder extends RecyclerView.ViewHolder {
            public TextView labelView;
            public TextView detailView;
            public ImageView iconView;

            public FeatureViewHolder(View view) {
                super(view);
                if (view == footerView) {
                    labelView = view.findViewById(R.id.footer_text);
                    return;
                }
                detailView = view.findViewById(R.id.feature_icon_text);
                labelView = view.findViewById(R.id.feature_text);
                iconView = view.findViewById(R.id.feature_icon);
            }
        }
    }

    public interface FeatureClickListener {
        void onFeatureClick(FeatureData featureData);
    }

    public interface FooterClickListener{
        void onFooterClick();
    }

    /**
     * Mutable model for one item; priority comes from the fixed table at construction and may
     * later be overwritten by reorderFeatures or a replacement.
     */
    public static class FeatureData {
        public int priority = 0;
        public int feature;
        public boolean enabled;
        public boolean selected = true;
        public boolean checked;
        public String textOnIcon = "";
        public int textOnIconSize;

        public FeatureData(int feature, boolean enabled, boolean checked,  boolean selected) {
            this.feature = feature;
            this.enabled = enabled;
            this.checked = checked;
            computePriority(feature);
            this.selected = selected;
        }

        /**
         * Lower values sort first under syncSnapshot. Several ids share a value: ids 6 to 11, 17,
         * 19 and 20 all get 8, and ids 22 to 25 get 13. An id outside the table keeps 0 and so
         * sorts ahead of every listed id. Example: 18 gets 1 and 27 gets 18.
         */
        public final void computePriority(int feature){
            switch (feature){
                case 1:
                    priority = 9;
                    break;
                case 2:
                    priority = 10;
                    break;
                case 3:
                    priority = 3;
                    break;
                case 4:
                    priority = 5;
                    break;
                case 5:
                    priority = 7;
                    break;
                case 6:
                    priority = 8;
                    break;
                case 7:
                    priority = 8;
                    break;
                case 8:
                    priority = 8;
                    break;
                case 9:
                    priority = 8;
                    break;
                case 10:
                    priority = 8;
                    break;
                case 11:
                    priority = 8;
                    break;
                case 12:
                    priority = 4;
                    break;
                case 13:
                    priority = 11;
                    break;
                case 14:
                    priority = 15;
                    break;
                case 15:
                    priority = 14;
                    break;
                case 16:
                    priority = 16;
                    break;
                case 17:
                    priority = 8;
                    break;
                case 18:
                    priority = 1;
                    break;
                case 19:
                    priority = 8;
                    break;
                case 20:
                    priority = 8;
                    break;
                case 21:
                    priority = 12;
                    break;
                case 22:
                case 23:
                case 24:
                case 25:
                    priority = 13;
                    break;
                case 26:
                    priority = 17;
                    break;
                case 27:
                    priority = 18;
                    break;
                case 28:
                    priority = 6;
                    break;
                case 29:
                    priority = 2;
                    break;
                default:
                    break;
            }

        }

        @Override
        public String toString() {
            // The printed weight field is priority.
            return "FeatureData{" +
                    "feature=" + feature +
                    ", enable=" + enabled +
                    ", checked=" + checked +
                    ", textOnIcon='" + textOnIcon + '\'' +
                    ", textOnIconSize='" + textOnIconSize + '\'' +
                    ", weight=" + priority +
                    '}';
        }
    }

    public void syncSnapshot() {
        if (sortEnabled) {
            // Subtracting priorities stays within int range because table values are small and
            // reorderFeatures assigns list indices or -1.
            Collections.sort(features, new Comparator<FeatureData>() {
                @Override
                public int compare(FeatureData o1, FeatureData o2) {
                    return o1.priority - o2.priority;
                }
            });
        }

        boolean changed = false;
        // A size change rebuilds every copy and counts as changed; new copies start with empty
        // overlay text, so the next equal-size sync compares overlay text against that.
        if (featureSnapshot.size() != features.size()) {
            featureSnapshot.clear();
            changed = true;
            for (int i = 0; i < features.size(); ++i) {
                FeatureData currentItem = features.get(i);
                featureSnapshot.add(new FeatureData(currentItem.feature, currentItem.enabled, currentItem.checked, true));
            }
        } else {
            for (int i = 0; i < features.size(); ++i) {
                FeatureData currentItem = features.get(i);
                FeatureData cachedItem = featureSnapshot.get(i);
                // Changes to selected or priority alone are not detected here; they reach the
                // screen only through needsRefresh or updateSelectedFlags.
                if (currentItem.feature != cachedItem.feature
                        || currentItem.enabled != cachedItem.enabled
                        || currentItem.checked != cachedItem.checked
                        || !TextUtils.equals(currentItem.textOnIcon, cachedItem.textOnIcon)
                        || (currentItem.textOnIconSize != cachedItem.textOnIconSize)
                ) {
                    changed = true;
                    cachedItem.feature = currentItem.feature;
                    cachedItem.enabled = currentItem.enabled;
                    cachedItem.checked = currentItem.checked;
                    cachedItem.textOnIcon = currentItem.textOnIcon;
                    cachedItem.textOnIconSize = currentItem.textOnIconSize;
                }
            }
        }
        if (changed || needsRefresh) {
            // RecyclerView rejects adapter notifications during a layout pass, so the refresh is
            // posted to run after it.
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Scrolls only with a horizontal LinearLayoutManager (orientation 0 is HORIZONTAL); an unknown
     * id or any other layout manager leaves the list where it is.
     */
    public void scrollToFeature(int feature) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int position = adapter.positionOfFeature(feature);
        if (position < 0) {
            return;
        }
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == 0) {
            // The scroller is built on the application's base context rather than this view's
            // context.
            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(BaseApplication.instance.getBaseContext()) {
                @Override
                public int getHorizontalSnapPreference() {
                    // Snap the target item to the start of the list.
                    return -1;
                }
            };
            scroller.setTargetPosition(position);
            lm.startSmoothScroll(scroller);
        }
    }

    /**
     * Runs from both constructors; inflating with attachToRoot true returns this layout itself, so
     * the RecyclerView is found among this view's children.
     */
    public final void initView(Context context) {
        this.context = context;
        View footerView = LayoutInflater.from(context).inflate(R.layout.feature_controller_layout, this, true);
        recyclerView = footerView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FeatureAdapter();
        features = new ArrayList<>();
        featureSnapshot = new ArrayList<>();
        recyclerView.setAdapter(adapter);
        itemPadding = new int[2];
        // Starts at roughly 4.3 items per screen width. Example: a 1080 px screen gives 251 px,
        // and if that minus the item margin falls below the minimum width it becomes 1080/3.4 =
        // 317 px.
        itemWidth = (int) (TPScreenUtils.getScreenSize(context)[0] / 4.3);
        if (itemWidth - getResources().getDimension(R.dimen.feature_item_margin) < getResources().getDimension(R.dimen.feature_item_min_width)){
            itemWidth = (int) (TPScreenUtils.getScreenSize(context)[0] / 3.4);
        }
    }

    public void removeFooterView() {
        adapter.removeFooter();
    }

    public boolean hasFooter() {
        return adapter.hasFooter();
    }

    /**
     * Set by computeSizesFor when gaps would drop below minGapDp.
     */
    public boolean isCompressed = false;
    /**
     * Item width in dp used by STYLE_NORMAL for both layout and gap computation.
     */
    public int itemWidthDp = 44;

    public final int iconSize = 32;

    // Computes the edge margin (itemPadding[0]) and half the gap between items (itemPadding[1]).
    public final void computeSizesFor(int itemCount) {
        isCompressed = false;
        // Gaps first absorb the space left after the items and both margins. Example: 1080 px
        // screen, density 3, 5 items gives (1080-660-96)/4 = 81 px, within the 36 to 120 px range,
        // so itemPadding becomes [48, 40].
        int startMargin = TPScreenUtils.dp2px(edgeMarginDp, getContext());
        int maxW = TPScreenUtils.dp2px(itemWidthDp, getContext());
        int screenW = TPScreenUtils.getScreenSize(getContext())[0];
        int space = 0;
        // With one item there is nothing to share, so space stays 0, falls below the minimum and
        // takes the compressed path.
        if (itemCount - 1 > 0) {
            space = screenW - maxW * itemCount - startMargin * 2;
            space = space / (itemCount - 1);
        }
        int minGap = TPScreenUtils.dp2px(minGapDp, getContext());
        int maxGap = TPScreenUtils.dp2px(maxGapDp, getContext());
        // Caps the gap and centres the row by widening the outer margin. Example: 2 items give 720
        // px, capped at 120, margin (1080-264-120)/2 = 348.
        if (space > maxGap) {
            space = maxGap;
            startMargin = (screenW - maxW * itemCount - space * (itemCount - 1)) / 2;
        } else if (space < minGap) {
            isCompressed = true;
            int totalWidth = maxW + minGap;
            // Space after the start margin with half an item held back, so the gap is chosen to
            // fit a whole number of items and leave part of the next one showing. Example: 8 items
            // give 966/168 = 5 whole items and a gap of 966/5-132 = 61 px.
            int availableWidth = screenW - startMargin - maxW / 2;
            if (totalWidth > 0 && availableWidth > 0) {
                int count = availableWidth / totalWidth;
                space = availableWidth / count - maxW;
            } else {
                space = minGap;
            }
        }
        itemPadding[0] = startMargin;
        itemPadding[1] = space / 2;
    }

    public void setFooterView(Context context){
        // Inflated against the RecyclerView for its layout params but not attached; the adapter
        // places it as the last item.
        View footerView = LayoutInflater.from(context).inflate(R.layout.feature_item_footer_layout, recyclerView, false);
        adapter.setFooter(footerView);
    }

    /**
     * Builds a throwaway FeatureData only to reuse the priority table; it is not added to the
     * list.
     */
    public final int getPriorityOf(int featureId){
        return new FeatureData(featureId, false, false, true).priority;
    }

    /**
     * The feature's index in features is used as an adapter position of the RecyclerView; returns
     * null when the id is not present or its view is not laid out.
     */
    public View findViewForFeature(int feature) {
        int foundPosition = -1;
        for (FeatureData data : features) {
            if (data.feature == feature) {
                foundPosition = features.indexOf(data);
                break;
            }
        }
        // The list index doubles as the adapter position, which holds only while no footer
        // precedes it, and it always comes last.
        return foundPosition != -1 ? recyclerView.getLayoutManager().findViewByPosition(foundPosition) : null;
    }
    /**
     * Dp values read by computeSizesFor for the outer margin and the gap limits.
     */
    public int edgeMarginDp = 16;
    public int minGapDp = 12;
    public int maxGapDp = 40;
    /**
     * The result depends on the id, enabled and checked, plus isAltState for id 4, isDefaultStyle
     * and styleMode for ids 6 to 11 and 17, and isDefaultStyle for ids 19 and 20. Id 21 ignores
     * state, and an unknown id returns 0.
     */
    public final int getIconRes(int feature, boolean enable, boolean checked) {
        int res = 0;
        switch (feature) {
            case 1:
                res = enable ? R.drawable.ic_feature_1 : R.drawable.ic_feature_1_disabled;
                break;
            case 2:
                res = enable ? (checked ? R.drawable.ic_feature_2_checked : R.drawable.ic_feature_2) : R.drawable.ic_feature_2_disabled;
                break;
            case 3:
                res = enable ? R.drawable.ic_feature_3 : R.drawable.ic_feature_3_disabled;
                break;
            case 4:
                // Checked picks the alternate pair only when isAltState is set; unchecked ignores
                // isAltState.
                res = checked ? isAltState ? (enable ? R.drawable.ic_feature_4_checked_alt : R.drawable.ic_feature_4_checked_alt_disabled) :
                        (enable ? R.drawable.ic_feature_4_checked : R.drawable.ic_feature_4_checked_disabled) :
                        (enable ? R.drawable.ic_feature_4 : R.drawable.ic_feature_4_disabled);
                break;
            case 5:
                res = checked ? (enable ? R.drawable.ic_feature_5_checked : R.drawable.ic_feature_5_checked_disabled) :
                        (enable ? R.drawable.ic_feature_5 : R.drawable.ic_feature_5_disabled);
                break;
            case 6:
                // Three drawable sets: default when isDefaultStyle, otherwise fixed for
                // STYLE_FIXED_SIZE and normal for any other mode.
                res = isDefaultStyle ? enable ? (checked ? R.drawable.ic_feature_6_checked : R.drawable.ic_feature_6) : R.drawable.ic_feature_6_disabled :
                        styleMode == STYLE.STYLE_FIXED_SIZE ? enable ? (checked ? R.drawable.ic_feature_6_fixed_checked : R.drawable.ic_feature_6_fixed) : R.drawable.ic_feature_6_fixed_disabled :
                                enable ? (checked ? R.drawable.ic_feature_6_normal_checked : R.drawable.ic_feature_6_normal) : R.drawable.ic_feature_6_normal_disabled;
                break;
            case 7:
                res = isDefaultStyle ? enable ? (checked ? R.drawable.ic_feature_7_checked : R.drawable.ic_feature_7) : R.drawable.ic_feature_7_disabled :
                        styleMode == STYLE.STYLE_FIXED_SIZE ? enable ? (checked ? R.drawable.ic_feature_7_fixed_checked : R.drawable.ic_feature_7_fixed) : R.drawable.ic_feature_7_fixed_disabled :
                                enable ? (checked ? R.drawable.ic_feature_7_normal_checked : R.drawable.ic_feature_7_normal) : R.drawable.ic_feature_7_normal_disabled;
                break;
            case 8:
                res = isDefaultStyle ? enable ? (checked ? R.drawable.ic_feature_8_checked : R.drawable.ic_feature_8) : R.drawable.ic_feature_8_disabled :
                        styleMode == STYLE.STYLE_FIXED_SIZE ? enable ? (checked ? R.drawable.ic_feature_8_fixed_checked : R.drawable.ic_feature_8_fixed) : R.drawable.ic_feature_8_fixed_disabled :
                                enable ? (checked ? R.drawable.ic_feature_8_normal_checked : R.drawable.ic_feature_8_normal) : R.drawable.ic_feature_8_normal_disabled;
                break;
            case 9:
                res = isDefaultStyle ? enable ? (checked ? R.drawable.ic_feature_9_checked : R.drawable.ic_feature_9) : R.drawable.ic_feature_9_disabled :
                        styleMode == STYLE.STYLE_FIXED_SIZE ? enable ? (checked ? R.drawable.ic_feature_9_fixed_checked : R.drawable.ic_feature_9_fixed) : R.drawable.ic_feature_9_fixed_disabled :
                                enable ? (checked ? R.drawable.ic_feature_9_normal_checked : R.drawable.ic_feature_9_normal) : R.drawable.ic_feature_9_normal_disabled;
                break;
            case 10:
                res = isDefaultStyle ? enable ? (checked ? R.drawable.ic_feature_10_checked : R.drawable.ic_feature_10) : R.drawable.ic_feature_10_disabled :
                        styleMode == STYLE.STYLE_FIXED_SIZE ? enable ? (checked ? R.drawable.ic_feature_10_fixed_checked : R.drawable.ic_feature_10_fixed) : R.drawable.ic_feature_10_fixed_disabled :
                                enable ? (checked ? R.drawable.ic_feature_10_normal_checked : R.drawable.ic_feature_10_normal) : R.drawable.ic_feature_10_normal_disabled;
                break;
            case 11:
                res = isDefaultStyle ? enable ? (checked ? R.drawable.ic_feature_11_checked : R.drawable.ic_feature_11) : R.drawable.ic_feature_11_disabled :
                        styleMode == STYLE.STYLE_FIXED_SIZE ? enable ? (checked ? R.drawable.ic_feature_11_fixed_checked : R.drawable.ic_feature_11_fixed) : R.drawable.ic_feature_11_fixed_disabled :
                                enable ? (checked ? R.drawable.ic_feature_11_normal_checked : R.drawable.ic_feature_11_normal) : R.drawable.ic_feature_11_normal_disabled;
                break;
            case 12:
                res = enable ? (checked ? R.drawable.ic_feature_12_checked : R.drawable.ic_feature_12) : R.drawable.ic_feature_12_disabled;
                break;
            case 13:
                // Ids 13, 28 and 29 keep a checked look even when disabled; most other checkable
                // ids fall back to one disabled drawable.
                res = enable ? (checked ? R.drawable.ic_feature_13_checked : R.drawable.ic_feature_13) :
                        (checked ? R.drawable.ic_feature_13_checked_disabled : R.drawable.ic_feature_13_disabled);
                break;
            case 14:
                res = enable ? R.drawable.ic_feature_14 : R.drawable.ic_feature_14_disabled;
                break;
            case 15:
                res = enable ? (checked ? R.drawable.ic_feature_15_checked : R.drawable.ic_feature_15) : R.drawable.ic_feature_15_disabled;
                break;
            case 16:
                res = enable ? R.drawable.ic_feature_16 : R.drawable.ic_feature_16_disabled;
                break;
            case 17:
                res = isDefaultStyle ? enable ? (checked ? R.drawable.ic_feature_17_checked : R.drawable.ic_feature_17) : R.drawable.ic_feature_17_disabled :
                        styleMode == STYLE.STYLE_FIXED_SIZE ? enable ? (checked ? R.drawable.ic_feature_17_fixed_checked : R.drawable.ic_feature_17_fixed) : R.drawable.ic_feature_17_fixed_disabled :
                                enable ? (checked ? R.drawable.ic_feature_17_normal_checked : R.drawable.ic_feature_17_normal) : R.drawable.ic_feature_17_normal_disabled;
                break;
            case 18:
                res = enable ? R.drawable.ic_feature_18 : R.drawable.ic_feature_18_disabled;
                break;
            case 19:
                res = isDefaultStyle ? (enable ? R.drawable.ic_feature_19 : R.drawable.ic_feature_19_disabled) :
                        (enable ? R.drawable.ic_feature_19_custom : R.drawable.ic_feature_19_custom_disabled);
                break;
            case 20:
                res = isDefaultStyle ? (enable ? R.drawable.ic_feature_20 : R.drawable.ic_feature_20_disabled) :
                        (enable ? R.drawable.ic_feature_20_custom : R.drawable.ic_feature_20_custom_disabled);
                break;
            case 21:
                res = R.drawable.ic_feature_21;
                break;
            case 22:
                res = enable ? R.drawable.ic_feature_22 : R.drawable.ic_feature_22_disabled;
                break;
            case 23:
                res = enable ? R.drawable.ic_feature_23 : R.drawable.ic_feature_23_disabled;
                break;
            case 24:
                res = enable ? R.drawable.ic_feature_24 : R.drawable.ic_feature_24_disabled;
                break;
            case 25:
                res = enable ? R.drawable.ic_feature_25 : R.drawable.ic_feature_25_disabled;
                break;
            case 26:
                res = enable ? R.drawable.ic_feature_26 : R.drawable.ic_feature_26_disabled;
                break;
            case 27:
                res = enable ? R.drawable.ic_feature_27 : R.drawable.ic_feature_27_disabled;
                break;
            case 28:
                res = enable ? (checked ? R.drawable.ic_feature_28_checked : R.drawable.ic_feature_28) :
                        (checked ? R.drawable.ic_feature_28_checked_disabled : R.drawable.ic_feature_28_disabled);
                break;
            case 29:
                res = enable ? (checked ? R.drawable.ic_feature_29_checked : R.drawable.ic_feature_29) :
                        (checked ? R.drawable.ic_feature_29_checked_disabled : R.drawable.ic_feature_29_disabled);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Group ids collapse to one shared title; ids 19, 20, 29 and unknown ids return an empty
     * string. The result is used for item tags and getFeatureListString.
     */
    public final String getFeatureTitle(int feature) {
        String title = "";
        switch (feature) {
            case 1:
                title = getContext().getString(R.string.feature_title_1);
                break;
            case 2:
                title = getContext().getString(R.string.feature_title_2);
                break;
            case 3:
                title = getContext().getString(R.string.feature_title_3);
                break;
            case 4:
                title = getContext().getString(R.string.feature_title_4);
                break;
            case 5:
                title = getContext().getString(R.string.feature_title_5);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 17:
                title = getContext().getString(R.string.feature_title_standard_group);
                break;
            case 12:
                title = getContext().getString(R.string.feature_title_12);
                break;
            case 13:
                title = getContext().getString(R.string.feature_title_13);
                break;
            case 14:
                title = getContext().getString(R.string.feature_title_14);
                break;
            case 15:
                title = getContext().getString(R.string.feature_title_15);
                break;
            case 16:
                title = getContext().getString(R.string.feature_title_16);
                break;
            case 18:
                title = getContext().getString(R.string.feature_title_18);
                break;
            case 21:
                title = getContext().getString(R.string.feature_title_21);
                break;
            case 22:
            case 23:
            case 24:
            case 25:
                title = getContext().getString(R.string.feature_title_side_group);
                break;
            case 26:
                title = getContext().getString(R.string.feature_title_26);
                break;
            case 27:
                title = getContext().getString(R.string.feature_title_27);
                break;
            case 28:
                title = getContext().getString(R.string.feature_title_28);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Only ids 4 and 13 vary with checked, and id 18 with isAltLabel; ids 6 and 19 share one
     * label, and an unknown id gives an empty label.
     */
    public final String getDescription(int feature, boolean checked) {
        String description = "";
        switch (feature) {
            case 1:
                description = context.getResources().getString(R.string.feature_label_1);
                break;
            case 2:
                description = context.getResources().getString(R.string.feature_label_2);
                break;
            case 3:
                description = context.getResources().getString(R.string.feature_label_3);
                break;
            case 4:
                description = checked ? context.getResources().getString(R.string.feature_label_4_checked) : context.getResources().getString(R.string.feature_label_4);
                break;
            case 5:
                description = context.getResources().getString(R.string.feature_label_5);
                break;
            case 6:
            case 19:
                description = context.getResources().getString(R.string.feature_label_6);
                break;
            case 7:
                description = context.getResources().getString(R.string.feature_label_7);
                break;
            case 8:
                description = context.getResources().getString(R.string.feature_label_8);
                break;
            case 9:
                description = context.getResources().getString(R.string.feature_label_9);
                break;
            case 10:
                description = context.getResources().getString(R.string.feature_label_10);
                break;
            case 11:
                description = context.getResources().getString(R.string.feature_label_11);
                break;
            case 12:
                description = context.getResources().getString(R.string.feature_label_12);
                break;
            case 13:
                description = checked ? context.getResources().getString(R.string.feature_label_13_checked) : context.getResources().getString(R.string.feature_label_13);
                break;
            case 14:
                description = context.getResources().getString(R.string.feature_label_14);
                break;
            case 15:
                description = context.getResources().getString(R.string.feature_label_15);
                break;
            case 16:
                description = context.getResources().getString(R.string.feature_label_16);
                break;
            case 17:
                description = context.getResources().getString(R.string.feature_label_17);
                break;
            case 18:
                description = isAltLabel ? context.getResources().getString(R.string.feature_label_18_alt) : context.getResources().getString(R.string.feature_label_18);
                break;
            case 20:
                description = context.getResources().getString(R.string.feature_label_20);
                break;
            case 21:
                description = context.getResources().getString(R.string.feature_label_21);
                break;
            case 22:
            case 23:
            case 24:
            case 25:
                description = context.getResources().getString(R.string.feature_label_side_group);
                break;
            case 26:
                description = context.getResources().getString(R.string.feature_label_26);
                break;
            case 27:
                description = context.getResources().getString(R.string.feature_label_27);
                break;
            case 28:
                description = context.getResources().getString(R.string.feature_label_28);
                break;
            case 29:
                description = context.getResources().getString(R.string.feature_label_29);
                break;
            default:
                break;
        }
        return description;
    }
}
