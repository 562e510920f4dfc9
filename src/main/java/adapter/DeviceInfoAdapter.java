package adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceexportmodule.bean.OrderDetailDeviceBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.melsaro.ipc.R;

/**
 * The devices of one order on the order detail page (OrderDetailActivity): one row per device name,
 * opened devices first; the first opened and the first failed device carry a heading (the flags
 * CloudStorageOrderBean.getDeviceInfos sets).
 */
public class DeviceInfoAdapter extends BaseRecyclerAdapter<OrderDetailDeviceBean> {
    public final CloudStorageOrderBean orderBean;

    public DeviceInfoAdapter(Context context, int layoutRes, CloudStorageOrderBean orderBean) {
        super(context, layoutRes);
        this.orderBean = orderBean;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, int position) {
        OrderDetailDeviceBean device = items.get(position);
        TextView tip = holder.getView(R.id.order_device_tip);
        TextView name = holder.getView(R.id.order_device_item_name);
        name.setText(device.getDeviceName());
        if (device.isShowSuccessTip() || device.isShowFailTip()) {
            tip.setText(device.isShowSuccessTip() ? R.string.cloudsvc_order_device_opened : R.string.service_open_failure);
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }
    }
}
