/*
 * Shows a scrollable set of tappable feature buttons (snapshot, record, audio, view modes and
 * others) in a RecyclerView that is inflated into this RelativeLayout. Callers build a list of
 * FeatureItem entries with chained setters that return this, set each entry's enabled, flag and
 * label state by type, and then call refresh(). refresh() can sort the list by priority, and it
 * compares the list with a private snapshot so that adapter.f() is called only when something
 * differs. The inner ItemAdapter turns each FeatureItem into a name, an icon drawable and an
 * operand tag through the getFeatureName, getIconRes and getOperandText switches. In the preview
 * style every bind also runs computeLayout to spread the items across the screen width, while the
 * album style gives every item one fixed width.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The class holds all list state itself: features is the live list the adapter reads, and
 * previousFeatures is the copy taken at the last refresh. The mutators change only features, so
 * nothing on screen changes until refresh() or a rebind.
 */
public class FeatureController extends RelativeLayout {

    /**
     * Colour resource applied to each item's name text on every bind; setTextColorRes changes it
     * for binds after the call.
     */
    private int textColorRes = R.color.text_black_28;
    /**
     * Chooses between dark and light drawables in getIconRes, but only for the six view-switch
     * types; every other type has a single icon set.
     */
    private boolean darkStyle = true;
    /**
     * Priority numbers that match computePriority. Within this class it reads PRIORITY_SLOT_C (3)
     * and PRIORITY_SLOT_I (1) directly, while D, E, F and G equal the literals 8, 10, 9 and 11 it
     * writes for cover, chart, manual alarm and focusing. A, B and H all hold 5.
     */
    public static final int PRIORITY_SLOT_A = 5;
    public static final int PRIORITY_SLOT_B = 5;
    public static final int PRIORITY_SLOT_C = 3;
    public static final int PRIORITY_SLOT_D = 8;
    public static final int PRIORITY_SLOT_E = 10;
    public static final int PRIORITY_SLOT_F = 9;
    public static final int PRIORITY_SLOT_G = 11;
    public static final int PRIORITY_SLOT_H = 5;
    public static final int PRIORITY_SLOT_I = 1; // 视频回放

    /**
     * Notified from the item click handler only for enabled items; bindHolder also tags item views
     * only while this is set.
     */
    private ClickListener clickListener;
    /**
     * Called at the end of each onDraw pass of this layout.
     */
    private DrawListener drawListener;

    private RecyclerView recyclerView;
    private Context context;
    /**
     * Live list the adapter reads by position. Every mutator edits it in place, and the adapter
     * hears of the edits only through refresh().
     */
    private List<FeatureItem> features;
    /**
     * Set to true by computeLayout when the items cannot keep the minimum spacing within the
     * screen width, and reset to false at the start of each computation.
     */
    public boolean compact = false;
    /**
     * Copy of the list as of the last refresh(), used to decide whether the adapter must be told
     * of changes. It holds its own FeatureItem objects, so later edits to features do not alter
     * it.
     */
    private List<FeatureItem> previousFeatures;

    /**
     * Default sizes, each passed through ScreenUtils.dp2px in computeLayout or bindHolder before
     * it is used.
     */
    private static final int DEFAULT_PADDING = 16;
    private static final int DEFAULT_ITEM_SPACING = 10;
    private static final int DEFAULT_MAX_SPACING = 40;
    private static final int DEFAULT_ITEM_WIDTH = 44;
    private static final int DEFAULT_ICON_SIZE = 32;

    /**
     * Selects both the item layout inflated in createHolder and the width rule in bindHolder.
     * Changing it later does not re-inflate holders that already exist.
     */
    private int style = FeatureController.STYLE_ALBUM;
    private int edgePadding = DEFAULT_PADDING;
    private int minSpacing = DEFAULT_ITEM_SPACING;
    private int maxSpacing = DEFAULT_MAX_SPACING;
    private int itemWidth = DEFAULT_ITEM_WIDTH;
    private int iconSize = DEFAULT_ICON_SIZE;
    /**
     * Two entries written by computeLayout: [0] is the outer padding at the ends of the row and
     * [1] is half the gap between neighbouring items.
     */
    private int[] itemPadding;
    /**
     * When true, refresh() sorts features by ascending priority before comparing the list with the
     * snapshot.
     */
    private boolean sortByPriority = false;
    private ItemAdapter adapter;
    /**
     * Width given to every item in STYLE_ALBUM. It is set in init from the screen width reported
     * by ScreenUtils, or by setColumns.
     */
    private int fixedItemWidth;

    /**
     * Feature type ids are stored in FeatureItem.type and switched on by the name, icon, operand
     * and priority lookups. STYLE_PREVIEW and STYLE_ALBUM reuse the values 1 and 2, but they are
     * passed to setStyle and are not feature types.
     */
    public final static int TYPE_SNAPSHOT = 1;
    public final static int TYPE_RECORD = 2;
    public static final int STYLE_PREVIEW = 1;
    public static final int STYLE_ALBUM = 2;
    public static final int TYPE_CLOUD = 3;
    public static final int TYPE_AUDIO = 4;
    public static final int TYPE_ORIGIN_IMAGE = 6;
    public static final int TYPE_FOUR_SCREEN = 7;
    public static final int TYPE_PANORAMA_180 = 8;
    public static final int TYPE_PANORAMA_360 = 9;
    public static final int TYPE_PANORAMA_STRETCH = 10;

    public static final int TYPE_CRUISE = 12;
    public static final int TYPE_COVER = 13;
    public static final int TYPE_CHART = 14;
    public static final int TYPE_MANUAL_ALARM = 15;
    public static final int TYPE_FOCUSING = 16;
    public static final int TYPE_CYLINDER = 17;
    public static final int TYPE_GOTO_PLAYBACK = 18;
    public static final String TAG = FeatureController.class.getSimpleName();

    /**
     * Sort keys that alias type ids, so SORT_KEY_RECORD is 2 and SORT_KEY_FOUR_SCREEN is 7;
     * computePriority uses some of them as the priorities of other types.
     */
    public static final int SORT_KEY_ORIGIN = TYPE_ORIGIN_IMAGE;
    public static final int SORT_KEY_FOUR_SCREEN = TYPE_FOUR_SCREEN;
    public static final int SORT_KEY_RECORD = TYPE_RECORD;
    public static final int SORT_KEY_AUDIO = TYPE_AUDIO;
    public static final int SORT_KEY_VIEW = 5;
    public static final int SORT_KEY_PANORAMA = 5;
    public static final int SORT_KEY_FISH = 5;

    /**
     * One button in the list. The meaning of flag depends on the type. For record, cruise and
     * manual alarm it picks the alternate icon, for cover and audio it picks the on or duplex name
     * and icon, and for the view-switch types it picks the checked icon. label is shown over the
     * icon, and priority orders the list when sorting is on.
     */
    public class FeatureItem {
        public int type;
        public boolean enabled;
        public boolean flag;
        public String label = "";
        /**
         * Filled from type by computePriority in both constructors; it is not recomputed if type
         * is assigned later.
         */
        public int priority = 0;

        public FeatureItem(int type, boolean enabled, boolean flag) {
            this.type = type;
            this.enabled = enabled;
            this.flag = flag;
            computePriority(type);
        }

        /**
         * Same as the three-argument constructor, but also sets the text shown over the icon.
         */
        public FeatureItem(int type, boolean enabled, boolean flag, String overlay) {
            this.type = type;
            this.enabled = enabled;
            this.flag = flag;
            this.label = overlay;
            computePriority(type);
        }

        /**
         * Maps a type to its sort priority, and lower values sort first. With sorting on, a list
         * of snapshot, record, audio, go-to-playback and four-screen ends up as go-to-playback
         * (1), audio (4), four-screen (5), snapshot (6), record (7). Types not listed here keep
         * the field's initial 0 and so sort before every other type.
         */
        private void computePriority(int type) {
            switch (type) {
                case TYPE_SNAPSHOT:
                    priority = 6;
                    break;
                case TYPE_RECORD:
                    // Record gets 7 through the four-screen sort key, and cloud, just below, gets
                    // 2 through the record key.
                    priority = SORT_KEY_FOUR_SCREEN;
                    break;
                case TYPE_AUDIO:
                    priority = SORT_KEY_AUDIO;
                    break;
                case TYPE_CLOUD:
                    priority = SORT_KEY_RECORD;
                    break;
                case TYPE_ORIGIN_IMAGE:
                case TYPE_FOUR_SCREEN:
                case TYPE_PANORAMA_360:
                case TYPE_PANORAMA_180:
                case TYPE_PANORAMA_STRETCH:
                case TYPE_CYLINDER:
                    priority = 5;
                    break;
                case TYPE_CRUISE:
                    priority = PRIORITY_SLOT_C;
                    break;
                case TYPE_COVER:
                    priority = 8;
                    break;
                case TYPE_CHART:
                    priority = 10;
                    break;
                case TYPE_MANUAL_ALARM:
                    priority = 9;
                    break;
                case TYPE_FOCUSING:
                    priority = 11;
                    break;
                case TYPE_GOTO_PLAYBACK:
                    priority = PRIORITY_SLOT_I;
                default:
                    break;
            }
        }
    }

    /**
     * The six display-mode types that replaceFeature treats as interchangeable. They also share
     * priority 5 and one operand text.
     */
    public boolean isViewSwitchType(int type) {
        return type == TYPE_ORIGIN_IMAGE || type == TYPE_FOUR_SCREEN
                || type == TYPE_PANORAMA_180 || type == TYPE_PANORAMA_360
                || type == TYPE_PANORAMA_STRETCH || type == TYPE_CYLINDER;
    }

    /**
     * Receives the FeatureItem object held in features, not a copy, so changes made to it in the
     * callback affect the list.
     */
    public interface ClickListener {
        void onItemClick2(FeatureItem featureItem);
    }

    public interface DrawListener {
        void onDrawn();
    }


    /**
     * The three constructors differ only in their superclass call, and each one then runs init.
     */
    public FeatureController(Context context) {
        super(context);
        init(context);
    }

    public FeatureController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeatureController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawListener != null) {
            drawListener.onDrawn();
        }
    }

    /**
     * Adapter with no state of its own: it reads features, style, sizes and listeners from the
     * enclosing view each time it creates or binds a holder.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView onIconText;
            TextView itemText;
            ImageView itemIcon;

            public ItemHolder(View itemView) {
                super(itemView);
                // onIconText shows FeatureItem.label, itemText shows the name and itemIcon shows
                // the drawable, so both item layouts must contain these three ids.
                onIconText = (TextView) itemView.findViewById(R.id.preview_feature_controller_on_icon_tv);
                itemText = (TextView) itemView.findViewById(R.id.preview_feature_controller_item_tv);
                itemIcon = (ImageView) itemView.findViewById(R.id.preview_feature_controller_item_iv);
            }
        }

        /**
         * Both adapter callbacks only delegate to createHolder and bindHolder.
         */
        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            bindHolder(holder, position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Inflates the preview layout for STYLE_PREVIEW and the album layout for any other style
         * value. attachToRoot is false because the RecyclerView attaches item views itself.
         */
        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(style == STYLE_PREVIEW ?
                    R.layout.listitem_preview_feature_controller :
                    R.layout.listitem_album_feature_controller, parent, false);
            return new ItemHolder(view);
        }

        /**
         * Fills one item from features at the given position. The label, name and icon are looked
         * up from type, flag and enabled, and the whole item view is disabled when its feature is
         * disabled.
         */
        public void bindHolder(ItemHolder holder, final int position) {
            holder.onIconText.setText(features.get(position).label);
            holder.itemText.setText(getFeatureName(features.get(position).type, features.get(position).flag));
            holder.itemIcon.setImageResource(getIconRes(features.get(position).type, features.get(position).enabled, features.get(position).flag));
            holder.itemView.setEnabled(features.get(position).enabled);
            // The handler reads features when the click happens, so it reports whatever item is at
            // this position at that moment. It ignores taps while that item is disabled or while
            // no listener is set.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && features.get(position).enabled) {
                        Log.d(TAG, "click position " + position + ": " + getFeatureName(features.get(position).type, features.get(position).flag));
                        clickListener.onItemClick2(features.get(position));
                    }
                }
            });
            // The width depends on style, and style values other than the two cases leave the
            // inflated width unchanged.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            switch (style) {
                case STYLE_PREVIEW:
                    // Spacing is recomputed for the current item count on every bind, so
                    // itemPadding and compact follow changes in list size without a separate call.
                    computeLayout(getItemCount());
                    // The icon is made a square of iconSize on each side. The cast requires the
                    // icon's parent in the preview layout to be a ConstraintLayout.
                    ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) holder.itemIcon.getLayoutParams();
                    iconLayoutParams.width = ScreenUtils.dp2px(iconSize, getContext());
                    iconLayoutParams.height = ScreenUtils.dp2px(iconSize, getContext());
                    holder.itemIcon.setLayoutParams(iconLayoutParams);
                    // End items carry the outer padding on one side and half a gap on the other,
                    // and middle items carry half a gap on each side. With padding 80, half-gap
                    // 60, item width 88 and five items, each end item is 228 and each middle item
                    // is 208; 2×228 + 3×208 = 1080, the screen width the padding was computed for.
                    // A single item counts as both first and last.
                    if (position == 0 || position == getItemCount() - 1) {
                        params.width = itemPadding[0] + itemPadding[1] + ScreenUtils.dp2px(itemWidth, getContext());
                    } else {
                        params.width = ScreenUtils.dp2px(itemWidth, getContext()) + itemPadding[1] * 2;
                    }
                    break;
                case STYLE_ALBUM:
                    // Album items all take the same width, whatever the item count.
                    params.width = fixedItemWidth;
                    break;
            }
            holder.itemView.setLayoutParams(params);
            holder.itemText.setTextColor(getResources().getColor(textColorRes));
            // The operand text becomes the view's tag only while a listener is set and the item is
            // enabled.
            if (clickListener!=null && features.get(position).enabled){
                holder.itemView.setTag(getOperandText(features.get(position).type));
            }
        }

        @Override
        public int getItemCount() {
            return features.size();
        }
    }

    /**
     * Runs from every constructor. It inflates the layout into this view, installs the layout
     * manager and the adapter, and creates the empty lists and the padding array before any setter
     * can use them.
     */
    private void init(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_preview_feature_controller, this, true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.preview_feature_controller_recyclerview);
        // Horizontal by default; setColumns and setVertical replace this manager later.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ItemAdapter();
        features = new ArrayList<>();
        previousFeatures = new ArrayList<>();
        recyclerView.setAdapter(adapter);
        itemPadding = new int[2];
        // Album item width fits about 4.3 items per screen width, so 1080 / 4.3 gives 251. If that
        // leaves less than the minimum margin beside the icon dimension, the width grows to screen
        // / 3.4 (317 for 1080), and fewer items fit per row.
        fixedItemWidth = (int) (ScreenUtils.getScreenSize(context)[0] / 4.3);
        if (fixedItemWidth - getResources().getDimension(R.dimen.feature_controller_icon_width) < getResources().getDimension(R.dimen.feature_controller_icon_min_margin)) {
            fixedItemWidth = (int) (ScreenUtils.getScreenSize(context)[0] / 3.4);
        }
    }

    /**
     * These builder-style setters return this for chaining. None of them updates the views, which
     * pick up the values at the next create or bind.
     */
    public FeatureController setStyle(int style) {
        this.style = style;
        return this;
    }

    public FeatureController setSortByPriority(boolean sortByPriority) {
        this.sortByPriority = sortByPriority;
        return this;
    }

    public FeatureController setEdgePadding(int edgePadding) {
        this.edgePadding = edgePadding;
        return this;
    }

    public FeatureController setMinSpacing(int minSpacing) {
        this.minSpacing = minSpacing;
        return this;
    }

    public FeatureController setMaxSpacing(int maxSpacing) {
        this.maxSpacing = maxSpacing;
        return this;
    }

    public FeatureController setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }

    /**
     * Writes the same field as setItemWidth.
     */
    public FeatureController setItemWidthAlias(int maxWidth) {
        this.itemWidth = maxWidth;
        return this;
    }

    /**
     * Empties features but not previousFeatures, so the next refresh() sees a size change and
     * notifies the adapter.
     */
    public FeatureController clear() {
        features.clear();
        return this;
    }

    /**
     * Replaces the list with enabled items in argument order, each with flag false and an empty
     * label; duplicates are kept.
     */
    public FeatureController setFeatures(int... features) {
        this.features.clear();
        for (int feature : features) {
            this.features.add(new FeatureItem(feature, true, false));
        }
        return this;
    }

    /**
     * Appends new items with the same defaults at the end; earlier entries stay, including ones of
     * the same type.
     */
    public FeatureController addFeatures(int... features) {
        for (int feature : features) {
            this.features.add(new FeatureItem(feature, true, false));
        }
        return this;
    }

    /**
     * Appends items like addFeatures, but with the given flag on every new item.
     */
    public FeatureController addFeaturesWithFlag(boolean flag, int... features) {
        for (int feature : features) {
            this.features.add(new FeatureItem(feature, true, flag));
        }
        return this;
    }

    /**
     * index must be between 0 and the current size, as for List.add; ArrayList throws
     * IndexOutOfBoundsException otherwise.
     */
    public FeatureController insertFeature(int index, int type) {
        features.add(index, new FeatureItem(type, true, false));
        return this;
    }

    /**
     * Acts only when the layout manager is a LinearLayoutManager, which includes a
     * GridLayoutManager set by setColumns. The test uses the manager's member j, and the call
     * passes the last adapter position to the RecyclerView member f.
     */
    public void scrollToEnd() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layoutManager).j() == 0) {
                recyclerView.f(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Swaps the first item whose type is oldType for a new item at the same index; when oldType is
     * a view-switch type, the first view-switch item of any kind matches. For example,
     * replaceFeature(TYPE_ORIGIN_IMAGE, TYPE_PANORAMA_360, true) replaces a four-screen item if
     * that is the view-switch entry present. The new item gets flag false and an empty label, and
     * with no match the list is unchanged.
     */
    public FeatureController replaceFeature(int oldType, int newType, boolean enabled) {
        int targetIndex = -1;
        Iterator<FeatureItem> iterator = features.iterator();
        while (iterator.hasNext()) {
            FeatureItem item = iterator.next();
            if (oldType == item.type || (isViewSwitchType(oldType) && isViewSwitchType(item.type))) {
                // The loop breaks right after the removal, so the iterator never advances over the
                // changed list.
                targetIndex = features.indexOf(item);
                features.remove(item);
                break;
            }
        }
        if (targetIndex != -1) {
            features.add(targetIndex, new FeatureItem(newType, enabled, false));
        }
        return this;
    }

    /**
     * pos -1 is taken as no match and ignored; any other index outside the list makes ArrayList
     * throw.
     */
    public FeatureController replaceFeatureAt(int pos, int newType, boolean enabled) {
        if (pos != -1) {
            features.remove(pos);
            features.add(pos, new FeatureItem(newType, enabled, false));
        }
        return this;
    }

    /**
     * Sends pending list edits to the screen. Sorting happens first, so a reorder shows up in the
     * comparison below as type differences at the same positions.
     */
    public void refresh() {
        if (sortByPriority) {
            // Collections.sort is stable, so items with equal priority, such as the view-switch
            // types at 5, keep their relative order. Subtracting the priorities cannot overflow
            // because every value assigned is between 0 and 11.
            Collections.sort(features, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByPriority((FeatureItem) lhs, (FeatureItem) rhs);
                }

                public int compareByPriority(FeatureItem object1, FeatureItem object2) {
                    return object1.priority - object2.priority;
                }
            });
        }
        boolean isChanged = false;
        // A size change rebuilds the snapshot from new copies of type, enabled and flag. Equal
        // sizes are compared position by position, and only the differing fields are copied back.
        // For example, toggling enabled on one of four items keeps the size at 4 but sets
        // isChanged.
        if (previousFeatures.size() != features.size()) {
            previousFeatures.clear();
            for (int i = 0; i < features.size(); i++) {
                FeatureItem item = features.get(i);
                FeatureItem featureItem = new FeatureItem(item.type, item.enabled, item.flag);
                previousFeatures.add(featureItem);
            }
            isChanged = true;
        } else {
            for (int i = 0; i < features.size(); i++) {
                FeatureItem item = features.get(i);
                FeatureItem previousItem = previousFeatures.get(i);
                if (item.type != previousItem.type || item.enabled != previousItem.enabled || item.flag != previousItem.flag || item.label != previousItem.label) {
                    isChanged = true;
                    previousItem.type = item.type;
                    previousItem.enabled = item.enabled;
                    previousItem.flag = item.flag;
                    previousItem.label = item.label;
                }
            }
        }
        // adapter.f() runs only when the comparison found a difference, so repeated refresh()
        // calls with no edits between them do nothing.
        if (isChanged) {
            adapter.f();
        }

    }

    /**
     * Switches to a grid with the given column count. fixedItemWidth becomes the width that
     * album-style items take at their next bind.
     */
    public FeatureController setColumns(int columns, int fixedItemWidth) {
        this.fixedItemWidth = fixedItemWidth;
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        recyclerView.requestLayout();
        return this;
    }

    /**
     * Replaces any grid set by setColumns with a single line in the chosen direction.
     */
    public FeatureController setVertical(boolean vertical) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        recyclerView.requestLayout();
        return this;
    }

    /**
     * Changes every item; like the other state setters, it needs refresh() before the change
     * reaches the screen.
     */
    public FeatureController setAllEnabled(boolean enabled) {
        Iterator<FeatureItem> iterator = features.iterator();
        while (iterator.hasNext()) {
            FeatureItem item = iterator.next();
            item.enabled = enabled;
        }
        return this;
    }

    /**
     * Only the first item of that type changes, because the loop breaks on the first match.
     */
    public FeatureController setEnabledById(int type, boolean enabled) {
        Iterator<FeatureItem> iterator = features.iterator();
        while (iterator.hasNext()) {
            FeatureItem item = iterator.next();
            if (item.type == type) {
                item.enabled = enabled;
                break;
            }
        }
        return this;
    }

    /**
     * Sets flag on the first item of that type only.
     */
    public FeatureController setCheckedById(int id, boolean checked) {
        Iterator<FeatureItem> iterator = features.iterator();
        while (iterator.hasNext()) {
            FeatureItem item = iterator.next();
            if (id == item.type) {
                item.flag = checked;
                break;
            }
        }
        return this;
    }

    /**
     * Unlike the two setters above, this one updates every item of that type, not just the first.
     */
    public FeatureController setStateById(int id, boolean enabled, boolean forText) {
        Iterator<FeatureItem> iterator = features.iterator();
        while (iterator.hasNext()) {
            FeatureItem item = iterator.next();
            if (id == item.type) {
                item.enabled = enabled;
                item.flag = forText;
            }
        }
        return this;
    }

    //另开flag文字状态判定， 和 开启判定
    public FeatureController setStateWithText(int id, boolean enabled, boolean forText, String overlay) {
        // Updates enabled, flag and label on every item of this type; with no match nothing
        // changes.
        Iterator<FeatureItem> iterator = features.iterator();
        while (iterator.hasNext()) {
            FeatureItem item = iterator.next();
            if (id == item.type) {
                item.enabled = enabled;
                item.flag = forText;
                item.label = overlay;

            }
        }
        return this;
    }

    public FeatureController setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public FeatureController setPlaceholder(int index) {
        return this;
    }

    public FeatureController setDrawListener(DrawListener listener) {
        this.drawListener = listener;
        return this;
    }

    /**
     * index is a child index among the views currently laid out, not an adapter position, so after
     * scrolling it can point at a different item. findItemView maps by adapter position instead.
     */
    public View getItemView(int index) {
        return recyclerView == null ? null : recyclerView.getChildAt(index);
    }

    /**
     * The index in features is used as an adapter position of the RecyclerView. Returns null when
     * no item has this type or its view is not laid out.
     */
    public View findItemView(int type) {
        int targetIndex = -1;
        Iterator<FeatureItem> iterator = features.iterator();
        while (iterator.hasNext()) {
            FeatureItem item = iterator.next();
            // Only the first item of this type is looked up.
            if (item.type == type) {
                targetIndex = features.indexOf(item);
                break;
            }
        }
        return targetIndex != -1 ? recyclerView.getLayoutManager().findViewByPosition(targetIndex) : null;
    }

    /**
     * The id is resolved with getResources().getColor at each bind, so it must be a colour
     * resource id, not a colour value.
     */
    public FeatureController setTextColorRes(@ColorRes int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    /**
     * Affects only the view-switch icons chosen in getIconRes, and only for holders bound after
     * the call.
     */
    public FeatureController setDarkStyle(boolean darkStyle) {
        this.darkStyle = darkStyle;
        return this;
    }

    /**
     * The boolean parameter receives FeatureItem.flag from bindHolder and from the click log. It
     * picks between two strings only for cover (on or off) and audio (duplex or half duplex), and
     * unknown types return an empty string.
     */
    private String getFeatureName(int featureType, boolean enabled) {
        String featureName = "";
        switch (featureType) {
            case TYPE_SNAPSHOT:
                featureName = context.getResources().getString(R.string.preview_feature_snapshot);
                break;
            case TYPE_RECORD:
                featureName = context.getResources().getString(R.string.preview_feature_record);
                break;
            case TYPE_ORIGIN_IMAGE:
                featureName = context.getResources().getString(R.string.preview_feature_origin_image);
                break;
            case TYPE_FOUR_SCREEN:
                featureName = context.getResources().getString(R.string.preview_feature_four_screen);
                break;
            case TYPE_PANORAMA_180:
                featureName = context.getResources().getString(R.string.preview_feature_panorama_180);
                break;
            case TYPE_PANORAMA_360:
                featureName = context.getResources().getString(R.string.preview_feature_panorama_360);
                break;
            case TYPE_PANORAMA_STRETCH:
                featureName = context.getResources().getString(R.string.preview_feature_panorama_stretching);
                break;
            case TYPE_CYLINDER:
                featureName = context.getResources().getString(R.string.preview_feature_cylinder);
                break;
            case TYPE_CRUISE:
                featureName = context.getResources().getString(R.string.preview_feature_cruise);
                break;
            case TYPE_COVER:
                if (enabled) {
                    featureName = context.getResources().getString(R.string.preview_feature_cover_on);
                } else {
                    featureName = context.getResources().getString(R.string.preview_feature_cover_off);
                }
                break;
            case TYPE_CHART:
                featureName = context.getResources().getString(R.string.preview_feature_chart);
                break;
            case TYPE_MANUAL_ALARM:
                featureName = context.getResources().getString(R.string.preview_feature_manual_alarm);
                break;
            case TYPE_FOCUSING:
                featureName = context.getResources().getString(R.string.preview_feature_focusing);
                break;
            case TYPE_AUDIO:
                if (enabled) {
                    featureName = context.getResources().getString(R.string.preview_feature_audio_duplex);
                } else {
                    featureName = context.getResources().getString(R.string.preview_feature_audio_half_duplex);
                }
                break;
            case TYPE_CLOUD:
                featureName = context.getResources().getString(R.string.preview_feature_cloud);
                break;
            case TYPE_GOTO_PLAYBACK:
                featureName = context.getResources().getString(R.string.preview_goto_playback);
            default:
                break;
        }
        return featureName;
    }

    /**
     * Text stored as the item view's tag in bindHolder. The six view-switch types share one
     * string, and unknown types give an empty string.
     */
    private String getOperandText(int featureType) {
        String operandText = "";
        switch (featureType) {
            case TYPE_SNAPSHOT:
                operandText = getContext().getString(R.string.operands_screen_shot);
                break;
            case TYPE_RECORD:
                operandText = getContext().getString(R.string.operands_record);
                break;
            case TYPE_CLOUD:
                operandText = getContext().getString(R.string.operands_motor);
                break;
            case TYPE_ORIGIN_IMAGE:
            case TYPE_FOUR_SCREEN:
            case TYPE_PANORAMA_360:
            case TYPE_PANORAMA_180:
            case TYPE_PANORAMA_STRETCH:
            case TYPE_CYLINDER:
                operandText = getContext().getString(R.string.operands_switch_view);
                break;
            case TYPE_CRUISE:
                operandText = getContext().getString(R.string.operands_cruise);
                break;
            case TYPE_COVER:
                operandText = getContext().getString(R.string.operands_camera_cover);
                break;
            case TYPE_CHART:
                operandText = getContext().getString(R.string.operands_chart);
                break;
            case TYPE_MANUAL_ALARM:
                operandText = getContext().getString(R.string.operands_manual_alarm);
                break;
            case TYPE_FOCUSING:
                operandText = getContext().getString(R.string.operands_focusing);
                break;
            case TYPE_AUDIO:
                operandText = getContext().getString(R.string.operands_voice_chat);
                break;
            case TYPE_GOTO_PLAYBACK:
                operandText = getContext().getString(R.string.operands_videos);
                break;
            default:
                break;
        }
        return operandText;
    }

    /**
     * Chooses the drawable from type, enabled and flag, and darkStyle matters only for the six
     * view-switch types. Enabled states mostly use selector drawables, while disabled states use
     * single drawables. Unknown types return 0.
     */
    private int getIconRes(int type, boolean enabled, boolean flag) {
        int iconRes = 0;
        switch (type) {
            //截图
            case TYPE_SNAPSHOT:
                if (enabled) {
                    iconRes = R.drawable.selector_feature_controller_snapshot_light;
                } else {
                    iconRes = R.drawable.feature_controller_snapshot_light_dis;
                }
                break;
            // 录像
            case TYPE_RECORD:
                // Record shows a different selector while flag is set, but uses one disabled icon
                // for both flag values.
                if (enabled) {
                    if (flag)
                        iconRes = R.drawable.selector_feature_controller_recording_light;
                    else
                        iconRes = R.drawable.selector_feature_controller_record_light;
                } else {
                    iconRes = R.drawable.feature_controller_record_light_dis;
                }
                break;
            case TYPE_CLOUD:
                if (enabled) {
                    iconRes = R.drawable.selector_feature_controller_cloud_light;
                } else {
                    iconRes = R.drawable.feature_controller_cloud_light_dis;
                }
                break;
            // 音频
            case TYPE_AUDIO:
                // For audio, flag is tested first, so each flag value has its own enabled and
                // disabled icon.
                if (flag) {
                    if (enabled) {
                        iconRes = R.drawable.selector_feature_controller_audio_vad_light;
                    } else {
                        iconRes = R.drawable.feature_controller_audio_vad_light_dis;
                    }
                } else {
                    if (enabled) {
                        iconRes = R.drawable.selector_feature_controller_audio_half_duplex_light;
                    } else {
                        iconRes = R.drawable.feature_controller_audio_half_duplex_light_dis;
                    }
                }
                break;
            // 原始图像
            case TYPE_ORIGIN_IMAGE:
                // Each view-switch type follows the same pattern: darkStyle picks the icon set,
                // enabled picks a selector or the disabled drawable, and flag picks the checked
                // selector.
                if (darkStyle) {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_origin_image_dark_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_origin_image_dark;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_origin_image_dark_dis;
                    }
                } else {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_origin_image_light_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_origin_image_light;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_origin_image_light_dis;
                    }
                }
                break;
            // 四分屏
            case TYPE_FOUR_SCREEN:
                if (darkStyle) {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_four_screen_dark_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_four_screen_dark;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_four_screen_dark_dis;
                    }
                } else {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_four_screen_light_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_four_screen_light;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_four_screen_light_dis;
                    }
                }
                break;
            // 180模式
            case TYPE_PANORAMA_180:
                if (darkStyle) {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_180_dark_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_180_dark;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_panorama_180_dark_dis;
                    }
                } else {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_180_light_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_180_light;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_panorama_180_light_dis;
                    }
                }
                break;
            // 360全景模式
            case TYPE_PANORAMA_360:
                if (darkStyle) {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_360_dark_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_360_dark;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_panorama_360_dark_dis;
                    }
                } else {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_360_light_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_360_light;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_panorama_360_light_dis;
                    }
                }
                break;
            // 全景拉伸模式
            case TYPE_PANORAMA_STRETCH:
                if (darkStyle) {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_stretching_dark_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_stretching_dark;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_panorama_stretching_dark_dis;
                    }
                } else {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_stretching_light_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_panorama_stretching_light;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_panorama_stretching_light_dis;
                    }
                }
                break;
            // 圆柱模式
            case TYPE_CYLINDER:
                if (darkStyle) {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_cylinder_dark_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_cylinder_dark;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_cylinder_dark_dis;
                    }
                } else {
                    if (enabled) {
                        if (flag) {
                            iconRes = R.drawable.selector_feature_controller_fish_cylinder_light_checked;
                        } else {
                            iconRes = R.drawable.selector_feature_controller_fish_cylinder_light;
                        }
                    } else {
                        iconRes = R.drawable.feature_controller_fish_cylinder_light_dis;
                    }
                }
                break;
            // 定点巡航
            case TYPE_CRUISE:
                if (enabled) {
                    if (flag) {
                        iconRes = R.drawable.selector_feature_controller_fish_cruising_light;
                    } else {
                        iconRes = R.drawable.selector_feature_controller_fish_cruise_light;
                    }
                } else {
                    iconRes = R.drawable.feature_controller_fish_cruise_light_dis;
                }
                break;
            // 隐私遮蔽
            case TYPE_COVER:
                if (enabled) {
                    if (flag) {
                        iconRes = R.drawable.selector_feature_controller_shelter_on_light;
                    } else {
                        iconRes = R.drawable.selector_feature_controller_shelter_off_light;
                    }
                } else {
                    // Cover keeps the on/off difference even when disabled.
                    if (flag) {
                        iconRes = R.drawable.feature_controller_shelter_on_light_dis;
                    } else {
                        iconRes = R.drawable.feature_controller_shelter_off_light_dis;
                    }
                }
                break;
            case TYPE_CHART:
                if (enabled) {
                    iconRes = R.drawable.selector_feature_controller_chart_light;
                } else {
                    iconRes = R.drawable.feature_controller_chart_light_dis;
                }
                break;
            case TYPE_MANUAL_ALARM:
                if (enabled) {
                    if (flag) {
                        iconRes = R.drawable.selector_feature_controller_alarming_light;
                    } else {
                        iconRes = R.drawable.selector_feature_controller_alarm_light;
                    }
                } else {
                    // A disabled manual alarm ignores flag and uses one drawable.
                    iconRes = R.drawable.feature_controller_alarm_light_prs;
                }
                break;
            case TYPE_FOCUSING:
                if (enabled) {
                    iconRes = R.drawable.selector_feature_controller_focusing_light;
                } else {
                    iconRes = R.drawable.feature_controller_focusing_light_dis;
                }
                break;
            case TYPE_GOTO_PLAYBACK:
                if (enabled) {
                    iconRes = R.drawable.feature_controller_goto_playback;
                } else {
                    iconRes = R.drawable.feature_controller_goto_playback_dis;
                }
                break;
            default:
                break;
        }
        return iconRes;
    }

    // Computes the edge padding (itemPadding[0]) and half the spacing between items (itemPadding[1]).
    private void computeLayout(int itemCount) {
        // The sizes are converted with dp2px and then compared with the screen width. pad is the
        // outer margin, width is one item, and spacing is the gap that would fill the screen
        // exactly.
        compact = false;
        int pad = ScreenUtils.dp2px(edgePadding, getContext());
        int width = ScreenUtils.dp2px(itemWidth, getContext());
        int screenWidth = ScreenUtils.getScreenSize(getContext())[0];
        // Example: a screen width of 1080, item width 88, pad 32 and five items leave 1080 − 440 −
        // 64 = 576, which over 4 gaps gives a spacing of 144.
        int totalSpacing = screenWidth - width * itemCount - pad * 2;
        // Math.max keeps a single item from dividing by zero.
        int spacing = totalSpacing / Math.max(itemCount - 1, 1);
        int minS = ScreenUtils.dp2px(minSpacing, getContext());
        int maxS = ScreenUtils.dp2px(maxSpacing, getContext());
        // With too much room, each gap is capped at maxS and the row is centred by moving the
        // excess into the outer padding. Continuing the example with maxS 120 gives pad = (1080 −
        // 440 − 480) / 2 = 80, so itemPadding becomes {80, 60}.
        if (spacing > maxS) {
            pad = (screenWidth - width * itemCount - (itemCount - 1) * maxS) / 2;
            spacing = maxS;
        } else if (spacing < minS) {
            compact = true;
            int adjSpacing = minS;
            // Example: screen 1080, pad 32, item 88, minS 30 and ten items give 136 / 9 = 15,
            // which is below 30. Then validCount = (1080 − 32 − 44) / 118 = 8 and spacing = 1004 /
            // 8 − 88 = 37, so itemPadding becomes {32, 18}.
            int validCount = (screenWidth - pad - width / 2) / (width + adjSpacing);
            spacing = (screenWidth - pad - width / 2) / validCount - width;
        }
        itemPadding[0] = pad;
        // The gap is halved because bindHolder gives each item half a gap on each inner side; an
        // odd spacing loses one pixel per gap to integer division.
        itemPadding[1] = spacing / 2;
    }
}
