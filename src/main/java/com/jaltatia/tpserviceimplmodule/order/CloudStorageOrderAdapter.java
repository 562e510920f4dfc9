/*
 * Binds each CloudStorageOrderBean in the orders list to an order_list_item row, filling device,
 * product, price and status views and routing row clicks, long-press deletes and action-button
 * taps to listeners the host sets. Binding is by position: when the selection checkbox is shown,
 * selectBeans is read at the same index as orders, so the two lists must stay aligned. A touch
 * listener stores the raw ACTION_DOWN point in touchX/touchY, and the long-press handler reads it
 * to place its delete popup. selectable and selectionType are read at bind time, while
 * clicksBlocked is read inside each handler.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;
import app.track.TrackProxy;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderSelectBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import androidx.core.content.ContextCompat;
public class CloudStorageOrderAdapter extends BaseRecyclerViewAdapter<CloudStorageOrderAdapter.OrderViewHolder> {
    public final Context context;
    public final OnItemClickListener itemClickListener;
    /**
     * Maps a product ID to a drawable resource; it is filled once in the constructor, and binding
     * falls back to order_product_default for IDs it does not hold.
     */
    public final SparseIntArray productImageRes;
    public final ArrayList<CloudStorageOrderBean> orders;
    /**
     * Read at the same position as orders whenever the checkbox is shown, so it must then have an
     * entry for every order row.
     */
    public final ArrayList<CloudStorageOrderSelectBean> selectBeans;
    public OnItemDeleteListener deleteListener;
    public OnItemButtonClickListener itemActionListener;
    public OnOrderExpiredListener expiredListener;
    /**
     * When true, rows can show a checkbox and get no long-press delete popup; the checkbox also
     * needs a non-empty selectBeans and selectionType 0.
     */
    public boolean selectable = false;
    public int selectionType;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row, shared by all rows; the long
     * press that follows a touch reads the point that touch stored.
     */
    public float touchY;
    public float touchX;
    /**
     * When true, row and action-button clicks stop after tracking, and a long press is consumed
     * without opening the popup.
     */
    public boolean clicksBlocked;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public interface OnItemButtonClickListener {
        void onItemButtonClick(int position);
    }
    /**
     * Receives the bound position of the row whose popup was clicked.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    /**
     * Called with an OrderPay order whose one-hour window has run out, from a callback posted
     * during binding.
     */
    public interface OnOrderExpiredListener {
        void onOrderExpired(CloudStorageOrderBean order);
    }

    /**
     * Looks up each row view once when the row is created; the bold product-name typeface set here
     * stays on the view through recycling.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceNameView;
        public ImageView deviceIcon;
        public ImageView productIcon;
        public TextView productNameView;
        public TextView orderIdView;
        public TextView statusView;
        public LinearLayout detailLayout;
        public TextView totalPriceView;
        public TextView priceIntegerView;
        public TextView priceDecimalView;
        public LinearLayout priceLayout;
        public TextView payStatusView;
        public TextView payStatusAltView;
        public TextView finishIntegerView;
        public TextView finishDecimalView;
        public LinearLayout finishLayout;
        public TextView countdownView;
        public TextView actionButton;
        public CheckBox selectCheckBox;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.deviceNameView = itemView.findViewById(R.id.order_device_name_tv);
            this.deviceIcon = itemView.findViewById(R.id.order_device_icon_iv);
            this.productIcon = itemView.findViewById(R.id.order_product_icon_iv);
            this.productNameView = itemView.findViewById(R.id.order_product_name_tv);
            this.productNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.orderIdView = itemView.findViewById(R.id.order_id_tv);
            this.statusView = itemView.findViewById(R.id.order_status_tv);
            this.detailLayout = itemView.findViewById(R.id.order_detail_layout);
            this.totalPriceView = itemView.findViewById(R.id.order_total_price_tv);
            this.priceIntegerView = itemView.findViewById(R.id.order_price_integer_tv);
            this.priceDecimalView = itemView.findViewById(R.id.order_price_decimal_tv);
            this.priceLayout = itemView.findViewById(R.id.order_price_layout);
            this.payStatusView = itemView.findViewById(R.id.order_pay_status_tv);
            this.payStatusAltView = itemView.findViewById(R.id.order_pay_status_alt_tv);
            this.finishIntegerView = itemView.findViewById(R.id.order_finish_integer_tv);
            this.finishDecimalView = itemView.findViewById(R.id.order_finish_decimal_tv);
            this.finishLayout = itemView.findViewById(R.id.order_finish_layout);
            this.countdownView = itemView.findViewById(R.id.order_countdown_tv);
            this.actionButton = itemView.findViewById(R.id.order_action_btn);
            this.selectCheckBox = itemView.findViewById(R.id.order_select_cb);
        }
    }

    /**
     * Keeps the caller's list references, so later changes to them appear only on rows bound
     * afterwards, once the caller notifies the adapter.
     */
    public CloudStorageOrderAdapter(Context context, ArrayList<CloudStorageOrderBean> orders, ArrayList<CloudStorageOrderSelectBean> selectBeans, OnItemClickListener itemClickListener){
        this.context = context;
        this.orders = orders;
        this.selectBeans = selectBeans;
        this.itemClickListener = itemClickListener;
        productImageRes = CloudServiceHelper.INSTANCE.createEventIdMap();
    }
    public void setItemActionListener(OnItemButtonClickListener listener){
        this.itemActionListener = listener;
    }
    /**
     * Row count follows orders alone; selectBeans is not counted.
     */
    @Override
    public int getCount(){
        return this.orders.size();
    }
    /**
     * Every row uses the same view type, so one layout serves all orders.
     */
    @Override
    public int getViewType(int position){
        return 0;
    }
    // Time left until one hour after the order was created
    public final String formatRemainingTime(CloudStorageOrderBean order) {
        // Deadline is createTime + 3,600,000 ms; an order created 1,000,000 ms ago has 2,600,000
        // ms left, which the GMT formatter prints as 43 min 20 s, with no local zone offset added.
        return TPTimeUtils.getTimeStringFromUTCLong(
                TPTimeUtils.getSimpleDateFormatInGMT(this.context.getString(R.string.order_countdown_format)),
                (order.getCreateTime() + 3600000L) - TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
    }
    /**
     * True only for a non-null, non-empty array whose first entry is non-empty; {"", "x"} gives
     * false because later entries are not checked.
     */
    public final boolean hasSimIccIds(CloudStorageOrderBean order) {
        return order.getIccIDs() != null && order.getIccIDs().length > 0 && !TextUtils.isEmpty(order.getIccIDs()[0]);
    }
    /**
     * Null and "" both count as no ICC ID.
     */
    public final boolean hasIccId(CloudStorageOrderBean order) {
        return !TextUtils.isEmpty(order.getIccID());
    }


    @Override
    public void onBindCustomizeViewHolder(OrderViewHolder holder,    int position) {
        // The position indexes orders directly, and, when the checkbox shows, selectBeans too.
        CloudStorageOrderBean order = this.orders.get(position);
        // Two fixed decimals, e.g. 12.5 becomes "12.50". The split views below take the integer
        // part by truncation ((int) 12.5 = 12) and the digits after the decimal separator ("50").
        DecimalFormat df = new DecimalFormat("0.00");
        String totalPriceStr = df.format(order.getTotalPrice());
        if (this.selectable && !this.selectBeans.isEmpty() && this.selectionType == 0) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setChecked(this.selectBeans.get(position).getSelectedStatus());
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
        }
        String[] deviceAlias = order.getDeviceAlias();
        // One alias is shown as is; {"A","B","C"} is formatted with "A" and 3. With a null or
        // empty array this step leaves the name untouched, and only the ICC ID or account branches
        // below may set it.
        if ((deviceAlias != null) && (deviceAlias.length > 0)) {
            if (deviceAlias.length == 1) {
                holder.deviceNameView.setText(deviceAlias[0]);
            } else {
                holder.deviceNameView.setText(this.context.getString(R.string.order_multi_device_alias, new Object[]{deviceAlias[0], Integer.valueOf(deviceAlias.length)}));
            }
        }
        String[] deviceIDs = order.getDeviceIDs();
        String iccId = order.getIccID();
        // Unmapped product IDs get the default product image.
        holder.productIcon.setImageResource(this.productImageRes.get(order.getProductID(), R.drawable.order_product_default));
        holder.productNameView.setText(order.getProductName());
        // An order with an ICC ID of either kind and an amount of, say, 3 gets a name built from
        // its product name and 3.
        boolean isMultiDevice = (hasIccId(order) || hasSimIccIds(order)) && order.getAmount() > 1;
        if (isMultiDevice) {
            holder.productNameView.setText(this.context.getString(R.string.order_product_name_amount, new Object[]{order.getProductName(), Integer.valueOf(order.getAmount())}));
        }
        holder.orderIdView.setText(this.context.getString(R.string.order_id, new Object[]{order.getOrderID()}));
        // Cancelled orders show the detail layout, and the price layout below is hidden for
        // exactly those orders, so each row shows one of the two.
        holder.detailLayout.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderCancel ? View.VISIBLE : View.GONE);
        holder.totalPriceView.setText(this.context.getString(R.string.order_total_price, new Object[]{totalPriceStr}));
        // The integer part is truncated, not rounded: 12.5 gives "12", and the decimal view below
        // gets "50".
        holder.priceIntegerView.setText(this.context.getString(R.string.order_price_integer, new Object[]{String.valueOf((int) order.getTotalPrice())}));
        // Splits at the separator from df's own symbols, so the digits after it are found
        // whichever separator the locale uses.
        holder.priceDecimalView.setText(totalPriceStr.substring(totalPriceStr.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) + 1));
        holder.priceLayout.setVisibility(order.getOrderType() == CloudStorageOrderBean.OrderType.OrderCancel ? View.GONE : View.VISIBLE);
        holder.payStatusAltView.setText(R.string.order_pay_label);
        // True only for OrderType.OrderPay; it sets the pay colors, the countdown, and the finish
        // layout and action button visibility.
        final boolean isPaid = order.getOrderType() == CloudStorageOrderBean.OrderType.OrderPay;
        holder.payStatusView.setTextColor(ContextCompat.getColor(this.context, isPaid ? R.color.order_text_highlight : R.color.order_text_normal));
        holder.payStatusAltView.setTextColor(ContextCompat.getColor(this.context, isPaid ? R.color.order_pay_label_highlight : R.color.order_text_normal));
        // The finish views repeat the price split: 12.5 again shows "12" and "50".
        holder.finishIntegerView.setText(this.context.getString(R.string.order_price_integer, new Object[]{String.valueOf((int) order.getTotalPrice())}));
        holder.finishDecimalView.setText(totalPriceStr.substring(totalPriceStr.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) + 1));
        // The status text is shown only for finished orders. Open status 2 and 1 each have their
        // own string; any other value hides it.
        if (order.getOrderType() == CloudStorageOrderBean.OrderType.OrderFinish) {
            holder.finishIntegerView.setTextColor(ContextCompat.getColor(this.context, R.color.order_text_highlight));
            holder.finishDecimalView.setTextColor(ContextCompat.getColor(this.context, R.color.order_text_highlight));
            if (order.getOpenStatus() == 2) {
                holder.statusView.setText(R.string.order_open_status_two);
                holder.statusView.setVisibility(View.VISIBLE);
            } else if (order.getOpenStatus() == 1) {
                holder.statusView.setText(R.string.order_open_status_one);
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        // Exactly one of three cases sets the device icon: the order has an ICC ID, it is an
        // account order (isDalraNiaOrder or isCloudReminderOrder), or neither, which gets the
        // default icon.
        if (!TextUtils.isEmpty(iccId)) {
            // deviceIDs must be non-null whenever an ICC ID is set, because its length is read
            // directly. With a first device ID the icon follows that device's info; without one,
            // the name becomes the ICC ID text with a SIM icon.
            if (deviceIDs.length != 0 && !TextUtils.isEmpty(deviceIDs[0])) {
                if (ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(deviceIDs[0], -1, 0).isSolarController()) {
                    holder.deviceIcon.setImageResource(R.drawable.order_device_solar_controller);
                } else {
                    holder.deviceIcon.setImageResource(R.drawable.order_device_default);
                }
            } else {
                holder.deviceNameView.setText(this.context.getString(R.string.order_iccid, new Object[]{iccId}));
                holder.deviceIcon.setImageResource(R.drawable.order_device_sim);
            }
            // Product type 10 replaces the name and icon set above, including any amount text from
            // the multi-device case.
            if (order.getProductType() == 10) {
                holder.productNameView.setText(this.context.getString(R.string.order_iccid_product_name));
                holder.productIcon.setImageResource(R.drawable.order_product_iccid);
            }
        } else if (order.isDalraNiaOrder() || order.isCloudReminderOrder()) {
            String accountId = ServiceHub.INSTANCE.getAccountService().getAccountName();
            // An all-digit account name is shown grouped as 3-4-4
            String formatted = TextUtils.isDigitsOnly(accountId) ? accountId.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1 $2 $3") : accountId;
            holder.deviceNameView.setText(formatted);
            // Cloud reminder orders get their own icon; the other account orders get the cloud
            // space icon.
            holder.deviceIcon.setImageResource(order.isCloudReminderOrder() ? R.drawable.order_device_cloud_reminder : R.drawable.order_device_cloud_space);
            // Product type 14 replaces the product icon set from productImageRes.
            if (order.getProductType() == 14) {
                holder.productIcon.setImageResource(R.drawable.order_product_cloud_account);
            }
        } else {
            holder.deviceIcon.setImageResource(R.drawable.order_device_default);
        }
        // Example: an order created 3,700,000 ms ago has timeLeft -100,000, so its countdown is
        // blanked and the expired callback is posted instead.
        if (isPaid) {
            long timeLeft = (order.getCreateTime() + 3600000L) - TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
            if (timeLeft <= 0) {
                holder.countdownView.setText("");
                // Posting runs the listener after this bind returns, so a listener that changes
                // the list or notifies the adapter does not do it mid-bind. Each bind of an
                // expired order posts again, so the listener can be called more than once for the
                // same order.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CloudStorageOrderAdapter.this.expiredListener != null) {
                            CloudStorageOrderAdapter.this.expiredListener.onOrderExpired(order);  
                        }
                    }
                });
            } else {
                holder.countdownView.setText(this.context.getString(R.string.order_pay_countdown, new Object[]{formatRemainingTime(order)}));
            }
        }
        holder.finishLayout.setVisibility(isPaid ? View.VISIBLE : View.GONE);
        holder.actionButton.setVisibility(isPaid ? View.VISIBLE : View.GONE);
        // Each click reports the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                if (CloudStorageOrderAdapter.this.clicksBlocked) {
                    return;
                }
                if (CloudStorageOrderAdapter.this.itemClickListener != null) {
                    CloudStorageOrderAdapter.this.itemClickListener.onItemClick(position);
                }
            }
        });
        // Remembers the touch point so the long-press popup opens there
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    CloudStorageOrderAdapter.this.touchX = motionEvent.getRawX();
                    CloudStorageOrderAdapter.this.touchY = motionEvent.getRawY();
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive the gesture.
                return false;
            }
        });
        // Setting the listener to null in selectable mode clears a handler that a recycled view
        // may still carry from an earlier bind.
        if (!this.selectable) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    TrackProxy.INSTANCE.trackLongClick(view);
                    if (CloudStorageOrderAdapter.this.clicksBlocked) {
                        // Returning true consumes the long press even while blocked, so no row
                        // click fires on release.
                        return true;
                    }
                    // The adapter's context must be an OrderActivity for this cast; the popup
                    // opens at the stored touch point, truncated to whole pixels.
                    final FingertipPopupWindow window = new FingertipPopupWindow((OrderActivity) CloudStorageOrderAdapter.this.context, R.layout.order_item_popup, view,   (int) CloudStorageOrderAdapter.this.touchX, (int) CloudStorageOrderAdapter.this.touchY);
                    window.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrackProxy.INSTANCE.trackClick(view);
                            // The popup is dismissed before the delete listener runs, so the
                            // listener is not called with it still on screen.
                            window.dismiss();
                            if (CloudStorageOrderAdapter.this.deleteListener != null) {
                                CloudStorageOrderAdapter.this.deleteListener.onItemDelete(position);
                            }
                        }
                    });
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
        // A new selector is built on each bind from two shapes that differ only in the normal and
        // pressed colors, so the button shows a pressed state.
        holder.actionButton.setBackground(TPViewUtils.getRectangularSelector(
                TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(90, CloudStorageOrderAdapter.this.context), ContextCompat.getColor(CloudStorageOrderAdapter.this.context, R.color.order_button_normal)),
                TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(90, CloudStorageOrderAdapter.this.context), ContextCompat.getColor(CloudStorageOrderAdapter.this.context, R.color.order_button_pressed)),
                null, null));
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                if (CloudStorageOrderAdapter.this.clicksBlocked) {
                    return;
                }
                if (CloudStorageOrderAdapter.this.itemActionListener != null) {
                    // Passes the bound position so the host knows which order's button was tapped.
                    CloudStorageOrderAdapter.this.itemActionListener.onItemButtonClick(position);
                }
            }
        });
    }

    @Override
    public OrderViewHolder onCreateCustomizeViewHolder(  ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes layout params from the parent and RecyclerView
        // adds it itself.
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false));
    }


    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Affects the checkbox and long-press handling only on rows bound after the change.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
    public void setExpiredListener(OnOrderExpiredListener expiredListener) {
        this.expiredListener = expiredListener;
    }

    /**
     * Only 0 lets the checkbox appear; it is read at bind time like selectable.
     */
    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    /**
     * Read inside each click handler, so a change applies to the next tap without rebinding.
     */
    public void setClicksBlocked(boolean blocked) {
        this.clicksBlocked = blocked;
    }
}
