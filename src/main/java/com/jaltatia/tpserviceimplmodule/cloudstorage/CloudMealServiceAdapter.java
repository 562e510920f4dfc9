/*
 * Binds a list of cloud-storage plan records to RecyclerView rows, with a header shown only on the
 * first row. The constructor builds a fixed table from product ID to icon and registers an
 * observer that forwards full and ranged data changes to the listener's onDataChanged. When the
 * context is a CloudMealListActivity, each bind asks it whether operation is allowed, which device
 * is in use and which plan is current. It combines those answers with the mode field and each
 * record's origin, trial flag and end timestamp to show or hide the selector and the action
 * button. Clicks go back to the listener as row positions.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage;

import com.melsaro.ipc.R;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import app.track.TrackProxy;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
public class CloudMealServiceAdapter extends BaseRecyclerViewAdapter<CloudMealServiceAdapter.ViewHolder> {

    /**
     * Used for string and color lookups and, when it is a CloudMealListActivity, as the source of
     * the operate permission, the device and the current plan during binding.
     */
    public final Context context;
    /**
     * Holds the caller's list by reference, so getCount and binding read it directly and the
     * caller must notify the adapter after changing it.
     */
    public final ArrayList<CloudStorageServiceInfo> serviceList;
    public final ItemListener listener;

    /**
     * Selects the binding branches: 0 enables trial naming, day counts and the origin-based
     * selector rule, 5 makes every record rechargeable, and every value other than 0 uses the
     * file-duration comparison for the selector.
     */
    public final int mode;

    /**
     * Keys are values from getProductID and values are drawables, and several IDs share one image
     * (105 and 106 both use the 104 image). Appending keys out of ascending order, such as 63
     * after 74, still works because SparseIntArray falls back to a sorted insert.
     */
    public final SparseIntArray resIdMap;

    public CloudMealServiceAdapter(Context ctx, ArrayList<CloudStorageServiceInfo> cloudStorageServiceInfoArrayList, ItemListener itemListener, int type) {
        context = ctx;
        serviceList = cloudStorageServiceInfoArrayList;
        listener = itemListener;
        mode = type;

        resIdMap = new SparseIntArray();
        resIdMap.append(57, R.drawable.meal_product_57);
        resIdMap.append(58, R.drawable.meal_product_58);
        resIdMap.append(59, R.drawable.meal_product_59);
        resIdMap.append(60, R.drawable.meal_product_60);
        resIdMap.append(61, R.drawable.meal_product_61);
        resIdMap.append(62, R.drawable.meal_product_62);
        resIdMap.append(69, R.drawable.meal_product_69);
        resIdMap.append(70, R.drawable.meal_product_70);
        resIdMap.append(71, R.drawable.meal_product_71);
        resIdMap.append(72, R.drawable.meal_product_72);
        resIdMap.append(73, R.drawable.meal_product_73);
        resIdMap.append(74, R.drawable.meal_product_74);
        resIdMap.append(63, R.drawable.meal_product_63);
        resIdMap.append(64, R.drawable.meal_product_64);
        resIdMap.append(65, R.drawable.meal_product_65);
        resIdMap.append(66, R.drawable.meal_product_66);
        resIdMap.append(67, R.drawable.meal_product_67);
        resIdMap.append(68, R.drawable.meal_product_68);
        resIdMap.append(75, R.drawable.meal_product_75);
        resIdMap.append(76, R.drawable.meal_product_76);
        resIdMap.append(77, R.drawable.meal_product_77);
        resIdMap.append(78, R.drawable.meal_product_78);
        resIdMap.append(79, R.drawable.meal_product_79);
        resIdMap.append(80, R.drawable.meal_product_80);
        resIdMap.append(104, R.drawable.meal_product_104);
        resIdMap.append(105, R.drawable.meal_product_104);
        resIdMap.append(106, R.drawable.meal_product_104);
        resIdMap.append(124, R.drawable.meal_product_124);
        resIdMap.append(129, R.drawable.meal_product_129);
        resIdMap.append(125, R.drawable.meal_product_59);
        resIdMap.append(126, R.drawable.meal_product_62);
        resIdMap.append(131, R.drawable.meal_product_131);
        resIdMap.append(132, R.drawable.meal_product_132);
        resIdMap.append(133, R.drawable.meal_product_133);
        resIdMap.append(134, R.drawable.meal_product_134);

        resIdMap.append(166, R.drawable.meal_product_57);
        resIdMap.append(167, R.drawable.meal_product_59);
        resIdMap.append(173, R.drawable.meal_product_173);
        resIdMap.append(174, R.drawable.meal_product_174);
        resIdMap.append(175, R.drawable.meal_product_175);
        resIdMap.append(176, R.drawable.meal_product_176);
        resIdMap.append(177, R.drawable.meal_product_177);
        resIdMap.append(178, R.drawable.meal_product_178);
        resIdMap.append(179, R.drawable.meal_product_179);
        resIdMap.append(180, R.drawable.meal_product_180);
        resIdMap.append(181, R.drawable.meal_product_181);
        resIdMap.append(182, R.drawable.meal_product_182);
        resIdMap.append(183, R.drawable.meal_product_183);
        resIdMap.append(184, R.drawable.meal_product_184);
        resIdMap.append(185, R.drawable.meal_product_185);
        resIdMap.append(186, R.drawable.meal_product_186);
        resIdMap.append(187, R.drawable.meal_product_187);
        resIdMap.append(188, R.drawable.meal_product_188);
        resIdMap.append(189, R.drawable.meal_product_189);
        resIdMap.append(190, R.drawable.meal_product_190);
        resIdMap.append(194, R.drawable.meal_product_173);
        resIdMap.append(195, R.drawable.meal_product_177);
        resIdMap.append(198, R.drawable.meal_product_173);
        resIdMap.append(200, R.drawable.meal_product_175);
        resIdMap.append(199, R.drawable.meal_product_177);
        resIdMap.append(201, R.drawable.meal_product_179);
        resIdMap.append(202, R.drawable.meal_product_57);


        // Only onChanged and onItemRangeChanged are overridden, so notifyDataSetChanged and
        // notifyItemChanged or notifyItemRangeChanged reach the listener, while insert, remove and
        // move notifications do not.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
    }

    /**
     * Mode 5 makes every record rechargeable. In mode 0 only records whose origin is not 2 and
     * that are not trials qualify, and every other mode gives false. Example: mode 0, origin 1,
     * not a trial gives true, while the same record with origin 2 gives false.
     */
    public final boolean isRechargeable(CloudStorageServiceInfo info){
        return (mode == 0 && info.getOrigin() != 2 && !info.isProbationProduct()) || mode == 5;
    }


    @Override
    public int getCount() {
        return serviceList.size();
    }

    /**
     * Every row uses one view type, so any recycled holder fits any position.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public CloudMealServiceAdapter.ViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false because RecyclerView attaches the row itself,
        // and passing the parent still applies the layout params of the row root.
        return new CloudMealServiceAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_meal_service_item, parent, false));
    }

    @Override
    public void onBindCustomizeViewHolder(CloudMealServiceAdapter.ViewHolder holder, final int position) {
        CloudStorageServiceInfo info = serviceList.get(position);
        // Position 0 shows the header and hides the divider, and other rows do the reverse. Both
        // are set on every bind because holders are reused across positions.
        holder.headerDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // Outside CloudMealListActivity this block is skipped, so the selector and action button
        // keep whatever visibility the layout or an earlier bind left.
        if (context instanceof CloudMealListActivity) {
            boolean canOperate = ((CloudMealListActivity)context).isCanOperate();

            if (!canOperate) {
                holder.selectorView.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
            } else {

                DeviceForService deviceForService = ((CloudMealListActivity)context).getDeviceForService();
                // The button needs all three conditions: a rechargeable record, a non-null device,
                // and a device that is not a doorbell dual device.
                holder.actionButton.setVisibility(isRechargeable(info) && deviceForService != null && !deviceForService.isDoorbellDualDevice() ? View.VISIBLE : View.GONE);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        if(listener != null){
                            listener.onActionClick(position);
                        }
                    }
                });

                // Without a current plan the selector is hidden on every row.
                CloudStorageServiceInfo activeInfo = ((CloudMealListActivity) context).getCurrentServiceInfo();
                if (activeInfo != null) {
                    if (mode == 0) {
                        boolean hideSelector = false;
                        // 来源为2且无结束时间的套餐不提供升级
                        if (info.getOrigin() == 2 && info.getEndTimeStamp() == -1) {
                            hideSelector = true;
                        } else if (deviceForService != null && deviceForService.isDoorbellDualDevice()) {
                            //双析门铃只显示套餐选中，不提供套餐升级
                            hideSelector = true;
                        }

                        holder.selectorView.setVisibility(hideSelector ? View.GONE : View.VISIBLE);
                    } else {
                        // Outside mode 0 only the first row can show the selector, and only when
                        // its file duration is strictly greater than the current plan's. Equal
                        // durations hide it.
                        if (position == 0 && info.getFileDuration() > activeInfo.getFileDuration()) {
                            holder.selectorView.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectorView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.selectorView.setVisibility(View.GONE);
                }
            }
        }


        // Product IDs missing from the table get meal_product_default through the fallback
        // argument of get.
        holder.productIcon.setImageResource(resIdMap.get(info.getProductID(), R.drawable.meal_product_default));

        // An end timestamp of -1 keeps a trial from being marked, so such records show the plain
        // product name.
        boolean isTrial = mode == 0 && info.isProbationProduct() && info.getEndTimeStamp() != -1;

        // 未到期的试用套餐名称后加试用标识
        if (isTrial) {
            holder.productName.setText(info.getProductName() + context.getString(R.string.cloud_storage_service_name_trial));
        } else {
            holder.productName.setText(info.getProductName());
        }
        // The start timestamp is formatted with the pattern from cloud_storage_time_format, using
        // the formatter from getSimpleDateFormatInGMTByTimeZone, and the result is inserted into
        // the cloud_storage_service_time string.
        holder.validityText.setText(context.getString(R.string.cloud_storage_service_time,
                TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(context.getString(R.string.cloud_storage_time_format)), info.getStartTimeStamp())));
        // The selector background is rebuilt on every bind from a rectangular shape made with a 2
        // dp value and the selector_fill color.
        holder.selectorView.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, context), ContextCompat.getColor(context, R.color.selector_fill)), null, null, null));
        // The click reports the position captured at bind time, so the listener gets the index
        // into serviceList that the row had when it was bound.
        holder.selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                listener.onItemClick(position);
            }
        });

        // The day text shows in only two cases: a trial with remaining days above 0 shows
        // remaining days alone, and any other record needs both used and remaining days above 0.
        // Example: a non-trial with 0 used and 10 remaining hides the text.
        if (mode == 0) {
            // 套餐使用天数的文案
            if (info.isProbationProduct() && info.getMealRemainDays() > 0) {
                // 试用套餐开始，不显示使用天数，显示剩余天数
                String days = context.getString(R.string.cloud_storage_service_probation_text, info.getMealRemainDays());
                holder.remainDaysText.setText(days);
                TPViewUtils.setVisibility(View.VISIBLE, holder.remainDaysText);
            } else if (info.getMealUsedDays() > 0 && info.getMealRemainDays() > 0) {
                String usedAndRemainDays = context.getString(R.string.cloud_storage_service_used_and_remain_text, info.getMealUsedDays(), info.getMealRemainDays());
                holder.remainDaysText.setText(usedAndRemainDays);
                TPViewUtils.setVisibility(View.VISIBLE, holder.remainDaysText);
            } else {
                TPViewUtils.setVisibility(View.GONE, holder.remainDaysText);
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.remainDaysText);
        }
    }

    /**
     * Receives the observer's change events and the row clicks, with positions indexing
     * serviceList.
     */
    public interface ItemListener {
        /**
         * 数据更新
         */
        void onDataChanged();

        void onItemClick(int position);

        void onActionClick(int position);
    }

    /**
     * Finds every row view once, when the holder is created, so binding never repeats
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView productName;
        public ImageView productIcon;
        public TextView validityText;
        public TextView selectorView;
        public TextView actionButton;

        public LinearLayout headerLayout;
        public View headerDivider;
        public TextView remainDaysText;

        public ViewHolder(View itemView) {
            super(itemView);

            productIcon = itemView.findViewById(R.id.product_icon);
            productName = itemView.findViewById(R.id.product_name);
            validityText = itemView.findViewById(R.id.validity_text);
            actionButton = itemView.findViewById(R.id.action_button);
            selectorView = itemView.findViewById(R.id.selector_view);
            headerDivider = itemView.findViewById(R.id.header_divider);
            headerLayout = itemView.findViewById(R.id.header_layout);
            remainDaysText = itemView.findViewById(R.id.remain_days_text);
        }
    }
}
