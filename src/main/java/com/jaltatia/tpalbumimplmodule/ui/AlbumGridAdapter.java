/*
 * Turns a grouped media data source into one flat RecyclerView list in which each group is
 * preceded by a single date header, so adapter positions count headers as well as items.
 * getGroupStartPosition, isHeaderPosition and getPointForPosition convert between adapter
 * positions and Point(group, index-in-group) pairs. Those pairs key the selection list, the click
 * tags and partial rebinds. A photo cell shows either one image or a two- or three-image split
 * chosen from the data source's flags. The selection overlay is refreshed on its own through a
 * payload, so a selection change does not rebind the whole cell.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.services.MediaEngine;
import app.thumb.AlbumThumbGenerateTask;

import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumGridAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    // Payload passed to notifyItemChanged so only the selection state is rebound
    public final Object payloadMarker = this;
    /**
     * Set as both the click and the long-click listener on every photo cell; the cell's tag holds
     * its Point, so the listener can tell which item fired.
     */
    public final ItemClickListener clickListener;
    /**
     * Read by updateSelection on every bind; changing it through setSelectionMode rebinds the
     * whole list so every overlay follows.
     */
    public Boolean selectionMode = Boolean.FALSE;
    public final MediaEngine dataSource;
    /**
     * Checked with contains, which relies on Point.equals comparing x and y, so a freshly built
     * Point(group, index) matches a stored one with the same values. The adapter only reads this
     * list; callers change it and then call notifyPhotoChanged.
     */
    public final List<Point> selectedPoints;

    /**
     * With loadDirectly true the path is loaded as is; otherwise the loader gets an
     * AlbumThumbGenerateTask keyed by the item's group, its index and the sub-image slot (0 to 2
     * for split cells, -1 for a single image).
     */
    public void loadImage(boolean loadDirectly, ImageView imageView, String path, Point point, int index) {
        if (loadDirectly) {
            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, path, imageView, null);
        } else {
            TPImageLoaderUtil.getInstance().loadDefinedImg(BaseApplication.instance, path, imageView, new AlbumThumbGenerateTask(point.x, point.y, index), null);
        }
    }

    public AlbumGridAdapter(ItemClickListener itemClickListener, MediaEngine mediaEngine, List<Point> list) {
        this.clickListener = itemClickListener;
        this.dataSource = mediaEngine;
        this.selectedPoints = list;
    }

    /**
     * Adds group + 1, one header for each group up to and including this one, to the data source's
     * count for (group, offset). With offset 0 the result is the group's first photo and one less
     * is its header; e.g. if getIntCount(2, 0) returns 7, group 2's header sits at 9 and its first
     * photo at 10.
     */
    public int getGroupStartPosition(int group, int offset) {
        return this.dataSource.getIntCount(group, offset) + group + 1;
    }

    public Point getPointForPosition(int position) {
        // Clamped so the lookup index stays inside the data source's range even for positions past
        // its last item, which exist because headers push positions up.
        int min = Math.min(position, this.dataSource.getIntSize() - 1);
        // Walks groups downward from the data source's guess; the first group whose start is at or
        // before position owns it, and the difference is the index within that group.
        for (int group = this.dataSource.getIntArray(min)[0]; group >= 0; group--) {
            int groupStartPosition = getGroupStartPosition(group, 0);
            if (groupStartPosition <= position) {
                return new Point(group, position - groupStartPosition);
            }
        }
        // Reached when no group starts at or before position, for example the first group's
        // header, whose photos start one slot later.
        throw new IllegalStateException("Could not find related position " + position + " total num " + this.dataSource.getIntSize());
    }

    @Override
    public int getCount() {
        // getCount() (sections) is added to the item count as the number of headers; isHeaderPosition also
        // treats getCount() - 1 as the last group.
        return this.dataSource.getIntSize() + this.dataSource.getCount();
    }

    @Override
    public int getViewType(int position) {
        // 1 marks a date header and 2 a photo; onCreateCustomizeViewHolder relies on the same two
        // values.
        return isHeaderPosition(position) ? 1 : 2;
    }

    public boolean isHeaderPosition(int position) {
        int group;
        int intSize = this.dataSource.getIntSize();
        // Past the data source's size only headers can account for the extra positions, so the
        // search starts from the last group.
        if (position >= intSize) {
            group = this.dataSource.getCount() - 1;
        } else {
            group = this.dataSource.getIntArray(position)[0];
        }
        // Steps down while a group's header lies after position, stopping at the nearest header at
        // or before it; position is a header only if it lands exactly on it. E.g. with
        // getIntCount(1, 0) = 4, group 1's header is at 5, so position 5 is a header and 6 is not.
        while (group >= 0 && this.dataSource.getIntCount(group, 0) + group > position) {
            group--;
        }
        return this.dataSource.getIntCount(group, 0) + group == position;
    }

    public void notifyPhotoChanged(Point point) {
        // The payload routes this change to the payload bind, which updates only the selection
        // views.
        notifyItemChanged(getGroupStartPosition(point.x, point.y), this.payloadMarker);
    }

    public void setSelectionMode(Boolean bool) {
        this.selectionMode = bool;
        // Every cell's overlay depends on this flag, so all items are rebound.
        notifyDataSetChanged();
    }

    public void notifyDateChanged(int group) {
        // One slot before a group's first photo is its date header.
        notifyItemChanged(getGroupStartPosition(group, 0) - 1);
    }

    @Override
    public void onBindCustomizeViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are bound from position + 1 because that slot is their group's first photo,
        // which getPointForPosition resolves to the right group.
        if (holder instanceof PhotoViewHolder) {
            // Selection comes from whether selectedPoints holds this item's Point.
            Point pointForPosition = getPointForPosition(position);
            ((PhotoViewHolder) holder).bindPhoto(pointForPosition, this.clickListener, this.selectedPoints.contains(pointForPosition));
        } else if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).bindDate(getPointForPosition(position + 1).x);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateCustomizeViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == 1) {
            return new DateViewHolder(inflater.inflate(R.layout.date_item, viewGroup, false));
        }
        if (viewType == 2) {
            return new PhotoViewHolder(inflater.inflate(R.layout.photo_item, viewGroup, false));
        }
        // Only the two values returned by getViewType are expected here.
        throw new IllegalStateException("Unknown type");
    }

    @Override
    public void onBindCustomizeViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> list) {
        // Any non-empty payload list is handled here and returns without a full bind; payloads
        // other than payloadMarker, or a marker sent to a header, leave the cell unchanged.
        if (list != null && !list.isEmpty()) {
            Iterator<Object> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().equals(this.payloadMarker) && (holder instanceof PhotoViewHolder)) {
                    Point pointForPosition = getPointForPosition(position);
                    ((PhotoViewHolder) holder).updateSelection(this.selectedPoints.contains(pointForPosition));
                }
            }
            return;
        }
        // With no payloads, the full bind runs through the base adapter's onBindViewHolder.
        onBindViewHolder(holder, position);
    }

    /**
     * Declares no members of its own, so a subclass supplies both onClick and onLongClick.
     */
    public abstract static class ItemClickListener implements View.OnClickListener, View.OnLongClickListener {
    }

    /**
     * A photo cell shows either imageMain alone or groupLayout with two or three sub-images;
     * bindPhoto leaves exactly one of them visible.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout groupLayout;
        public ImageView imageMain;
        public ImageView selectIcon;
        public ImageView overlayIcon;
        public LinearLayout durationLayout;
        public TextView durationText;
        public RelativeLayout selectLayout;

        public PhotoViewHolder(View view) {
            super(view);
            this.groupLayout = (ConstraintLayout) view.findViewById(R.id.thumb_group_layout);
            this.imageMain = (ImageView) view.findViewById(R.id.thumb_image);
            this.selectIcon = (ImageView) view.findViewById(R.id.selected_icon);
            this.overlayIcon = (ImageView) view.findViewById(R.id.select_state_icon);
            this.durationLayout = (LinearLayout) view.findViewById(R.id.duration_layout);
            this.durationText = (TextView) view.findViewById(R.id.duration_text);
            this.selectLayout = (RelativeLayout) view.findViewById(R.id.select_layout);
        }

        public void bindPhoto(Point point, ItemClickListener itemClickListener, boolean selected) {
            // The visibility values are View's constants: 8 is GONE and 0 is VISIBLE. isSupported
            // both hides the duration badge and selects the direct load path in loadImage.
            boolean isSupported = AlbumGridAdapter.this.dataSource.isSupported(point.x, point.y);
            this.durationLayout.setVisibility(isSupported ? 8 : 0);
            if (!isSupported) {
                this.durationText.setText(TPTimeUtils.getDurationStringWithChineseUnit(AlbumGridAdapter.this.dataSource.getIntStatus(point.x, point.y)));
            }
            this.itemView.setTag(point);
            this.itemView.setOnClickListener(itemClickListener);
            this.itemView.setOnLongClickListener(itemClickListener);
            int intOfIndex = AlbumGridAdapter.this.dataSource.getIntOfIndex(point.x);
            // The integer is split by decimal digits: 1234567 gives 123 (/10000), 45
            // ((%10000)/100) and 67 (%100), which fill the format string.
            this.itemView.setContentDescription(String.format(BaseApplication.instance.getString(R.string.album_grid_date_format), Integer.valueOf(intOfIndex / 10000), Integer.valueOf((intOfIndex % 10000) / 100), Integer.valueOf(intOfIndex % 100)));
            // The cell edge is the first screen dimension divided by the grid span count, e.g.
            // 1080 / 4 = 270 px, and it bounds the image sizes below.
            int itemSize = TPScreenUtils.getScreenSize(BaseApplication.instance)[0] / BaseApplication.instance.getResources().getInteger(R.integer.grid_span_count);
            if (AlbumGridAdapter.this.dataSource.isOpened(point.x, point.y)) {
                ArrayList<String> stringList = AlbumGridAdapter.this.dataSource.getStringList(point.x, point.y);
                ImageView firstImage = (ImageView) this.itemView.findViewById(R.id.thumb_first_image);
                ImageView secondImage = (ImageView) this.itemView.findViewById(R.id.thumb_second_image);
                ImageView thirdImage = (ImageView) this.itemView.findViewById(R.id.thumb_third_image);
                androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                constraintSet.clone(this.groupLayout);
                // A three-entry list splits the cell into thirds with guidelines at 33% and 67%.
                // Any other size is treated as two and reads entries 0 and 1, so the list needs at
                // least two entries.
                if (stringList.size() == 3) {
                    int imageSize = itemSize / 3;
                    firstImage.setMaxWidth(imageSize);
                    firstImage.setMaxHeight(imageSize);
                    secondImage.setMaxWidth(imageSize);
                    secondImage.setMaxHeight(imageSize);
                    thirdImage.setMaxWidth(imageSize);
                    thirdImage.setMaxHeight(imageSize);
                    TPViewUtils.setVisibility(8, this.imageMain);
                    TPViewUtils.setVisibility(0, thirdImage);
                    constraintSet.setDimensionRatio(R.id.thumb_second_image, "16:9");
                    constraintSet.setGuidelinePercent(R.id.thumb_first_guideline, 0.33f);
                    constraintSet.setGuidelinePercent(R.id.thumb_second_guideline, 0.67f);
                    constraintSet.applyTo(this.groupLayout);
                    TPViewUtils.setVisibility(0, this.groupLayout);
                    AlbumGridAdapter.this.loadImage(isSupported, firstImage, stringList.get(0), point, 0);
                    AlbumGridAdapter.this.loadImage(isSupported, secondImage, stringList.get(1), point, 1);
                    AlbumGridAdapter.this.loadImage(isSupported, thirdImage, stringList.get(2), point, 2);
                } else {
                    int imageSize = itemSize / 2;
                    firstImage.setMaxWidth(imageSize);
                    firstImage.setMaxHeight(imageSize);
                    secondImage.setMaxWidth(imageSize);
                    secondImage.setMaxHeight(imageSize);
                    TPViewUtils.setVisibility(8, this.imageMain, thirdImage);
                    // Moving the second guideline to 100% collapses the third slot; the data
                    // source's flags choose the first guideline and the second image's ratio.
                    constraintSet.setGuidelinePercent(R.id.thumb_second_guideline, 1.0f);
                    if (AlbumGridAdapter.this.dataSource.isEnabledWith(point.x, point.y, 1)) {
                        constraintSet.setGuidelinePercent(R.id.thumb_first_guideline, 0.36f);
                        constraintSet.setDimensionRatio(R.id.thumb_second_image, "1:1");
                    } else if (AlbumGridAdapter.this.dataSource.hasFlag(point.x, point.y, 1)) {
                        constraintSet.setDimensionRatio(R.id.thumb_second_image, "32:9");
                        constraintSet.setGuidelinePercent(R.id.thumb_first_guideline, 0.67f);
                    } else {
                        constraintSet.setDimensionRatio(R.id.thumb_second_image, "16:9");
                        constraintSet.setGuidelinePercent(R.id.thumb_first_guideline, 0.5f);
                    }
                    constraintSet.applyTo(this.groupLayout);
                    TPViewUtils.setVisibility(0, this.groupLayout);
                    AlbumGridAdapter.this.loadImage(isSupported, firstImage, stringList.get(0), point, 0);
                    AlbumGridAdapter.this.loadImage(isSupported, secondImage, stringList.get(1), point, 1);
                }
                // When getIntParam2 returns 4, each of the two images gets half of 6 dp as a
                // facing margin, 6 dp in total. Otherwise both margins are set to 0, so a recycled
                // cell keeps no old gap.
                int typeMatched = AlbumGridAdapter.this.dataSource.getIntParam2(point.x, point.y) == 4 ? 1 : 0;
                int dp2px = typeMatched != 0 ? TPScreenUtils.dp2px(6) / 2 : 0;
                if (firstImage.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) firstImage.getLayoutParams()).bottomMargin = dp2px;
                }
                if (secondImage.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) secondImage.getLayoutParams()).topMargin = dp2px;
                }
            } else {
                // A single-image cell is capped at the full cell size.
                this.imageMain.setMaxWidth(itemSize);
                this.imageMain.setMaxHeight(itemSize);
                this.groupLayout.setVisibility(8);
                this.imageMain.setVisibility(0);
                // Each branch sets a scale type, so a recycled view never keeps the previous
                // item's.
                if (AlbumGridAdapter.this.dataSource.isEnabledWith(point.x, point.y, 0)) {
                    this.imageMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (AlbumGridAdapter.this.dataSource.isReady(point.x, point.y) || AlbumGridAdapter.this.dataSource.getDoubleValue(point.x, point.y) != 0.0d) {
                    this.imageMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    this.imageMain.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                AlbumGridAdapter.this.loadImage(isSupported, this.imageMain, AlbumGridAdapter.this.dataSource.getStringValue(point.x, point.y), point, -1);
            }
            // Selection views are refreshed last, through the same method the payload bind uses.
            updateSelection(selected);
        }

        public void updateSelection(boolean selected) {
            // The overlay and select frame follow selectionMode, while the check icon follows
            // selected alone.
            TPViewUtils.setVisibility(AlbumGridAdapter.this.selectionMode.booleanValue() ? 0 : 8, this.selectLayout, this.overlayIcon);
            TPViewUtils.setVisibility(selected ? 0 : 8, this.selectIcon);
        }
    }

    /**
     * A date header's group comes from the photo slot right after it (see
     * onBindCustomizeViewHolder).
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateViewHolder(View view) {
            super(view);
            this.dateText = (TextView) view.findViewById(R.id.date_text);
        }

        public void bindDate(int group) {
            setDateText(group);
            // Reuses the formatted text as the accessibility description.
            this.itemView.setContentDescription(this.dateText.getText());
        }

        public void setDateText(int group) {
            int intOfIndex = AlbumGridAdapter.this.dataSource.getIntOfIndex(group);
            // Uses the same digit split as the photo cell's description, so a header and its
            // photos get the same text.
            this.dateText.setText(String.format(BaseApplication.instance.getString(R.string.album_grid_date_format), Integer.valueOf(intOfIndex / 10000), Integer.valueOf((intOfIndex % 10000) / 100), Integer.valueOf(intOfIndex % 100)));
        }
    }
}
