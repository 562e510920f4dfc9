/*
 * Binds a list of Product items to RecyclerView rows that show a thumbnail, model and name, and
 * passes taps and long presses to an OnProductActionListener along with the row's adapter
 * position. A touch listener stores the raw screen coordinates of each ACTION_DOWN in shared
 * fields, so the long press that follows can report where the finger went down. An edit-mode flag
 * decides whether each row shows a favourite icon, selected or unselected according to
 * Product.isFavor(), or a placeholder. setEditMode stores the flag and asks for a payload refresh
 * of every row, which the payload overload of onBindViewHolder applies through bindFavorState.
 */
package com.jaltatia.tpdiscover.ui.favorite;


import com.melsaro.ipc.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tpdiscover.entity.Product;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    public final Context context;
    public final List<Product> products;
    public final OnProductActionListener listener;

    /**
     * Read on every bind to choose between favourite icon and placeholder; starts false, so rows
     * first show the placeholder.
     */
    public boolean editMode;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row. They are shared by all rows, so
     * a long press reports the finger-down of the gesture that started it.
     */
    public float lastTouchX;
    public float lastTouchY;

    public ProductListAdapter(List<Product> products, Context context, OnProductActionListener onProductActionListener) {
        this.products = products;
        this.context = context;
        this.editMode = false;
        this.listener = onProductActionListener;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final Product product = products.get(position);

        TPImageLoaderUtil.getInstance().loadImg(context, product.getThumbnail(), holder.thumbnailView, null);
        holder.modelText.setText(product.getProductModel());
        holder.nameText.setText(product.getProductName());

        // Listeners are set again on each bind and capture the holder, not the position, so each
        // event reads the adapter position when it happens and stays correct after items move.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));

        holder.itemView.setOnTouchListener((v, event) -> onItemTouch(v, event));

        holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));

    }

    /**
     * RecyclerView calls this overload for every bind. The super call falls through to the
     * two-argument onBindViewHolder, so images and text are rebound even for a payload-only
     * refresh, and then the favourite state is applied.
     */
    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        bindFavorState(holder, products.get(position), this.editMode);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_product, parent, false);
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull ProductViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the thumbnail through the image loader before the holder is reused for another
        // product.
        TPImageLoaderUtil.getInstance().clearImg(holder.thumbnailView);
    }

    private void onItemClick(ProductViewHolder holder, View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is pending, and
        // the listener receives it unchanged.
        listener.onItemClick(holder.getAdapterPosition());

    }

    private boolean onItemTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getRawX();
            lastTouchY = event.getRawY();
        }

        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // detection still run.
        return false;
    }

    private boolean onItemLongClick(ProductViewHolder holder, View v) {
        // The casts truncate toward zero, so a touch at 120.7 is reported as 120.
        listener.onItemLongClick(holder.getAdapterPosition(), v, (int) lastTouchX, (int) lastTouchY);
        // Returning true consumes the long press, so no click is also delivered when the finger
        // lifts.
        return true;
    }

    /**
     * Looks up the five child views once for each inflated row, so binds do not repeat
     * findViewById.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView nameText;
        public TextView modelText;
        public ImageView favorIcon;
        public ImageView placeholderView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            favorIcon = itemView.findViewById(R.id.product_favor_iv);
            nameText = itemView.findViewById(R.id.product_name_tv);
            modelText = itemView.findViewById(R.id.product_model_tv);
            thumbnailView = itemView.findViewById(R.id.product_thumbnail_iv);
            placeholderView = itemView.findViewById(R.id.product_placeholder_iv);
        }
    }

    /**
     * Edit mode hides the placeholder and shows the icon that matches item.isFavor(). Otherwise
     * only the placeholder is visible.
     */
    public void bindFavorState(ProductViewHolder holder, Product item, boolean editMode) {
        if (editMode) {
            holder.placeholderView.setVisibility(View.GONE);
            holder.favorIcon.setVisibility(View.VISIBLE);
            if (item.isFavor()) {
                holder.favorIcon.setImageResource(R.drawable.favor_selected);
            } else {
                holder.favorIcon.setImageResource(R.drawable.favor_unselected);
            }
        } else {
            holder.placeholderView.setVisibility(View.VISIBLE);
            holder.favorIcon.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A non-null payload makes RecyclerView rebind through the payload overload. This adapter
        // never reads the payload value, and an empty list gives a range of zero items.
        notifyItemRangeChanged(0, products.size(), "product_payloads");
    }

    public interface OnProductActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position, View v, int x, int y);
    }
}
