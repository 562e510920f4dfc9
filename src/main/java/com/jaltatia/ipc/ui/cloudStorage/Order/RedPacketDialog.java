/*
 * Dialog that shows a red packet's end-time text and two actions: the close icon dismisses it, and
 * the use icon passes the dialog to the OnUseListener.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.dialog.BaseDialog;

public class RedPacketDialog extends BaseDialog implements View.OnClickListener {
    private static final String PACKET_END_TIME_KEY = "packet_end_time";
    private OnUseListener listener;

    @Override
    protected View createContentView(LayoutInflater inflater, @ae ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_red_packet, container, false);
        Bundle bundle = getArguments();
        TextView timeTipTv = view.findViewById(R.id.time_tip_tv);
        String endTime = bundle.getString(PACKET_END_TIME_KEY, null);
        if (endTime != null) {
            timeTipTv.setText(endTime);
        }
        view.findViewById(R.id.close_alert_iv).setOnClickListener(this);
        view.findViewById(R.id.use_iv).setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * Touching outside the dialog cancels it.
     */
    @Override
    protected boolean isCancelableOutside() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_alert_iv:
                dismiss();
                break;
            // This calls the listener set through setListener, so setListener must run before the
            // dialog is shown; the listener decides whether to dismiss.
            case R.id.use_iv:
                listener.onUse(this);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog with the end time in its arguments, where createContentView reads it.
     */
    public static RedPacketDialog newInstance(String endTime) {
        Bundle bundle = new Bundle();
        bundle.putString(PACKET_END_TIME_KEY, endTime);
        RedPacketDialog redPacketDialog = new RedPacketDialog();
        redPacketDialog.setArguments(bundle);
        return redPacketDialog;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public RedPacketDialog setListener(OnUseListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnUseListener {
        void onUse(RedPacketDialog dialog);
    }
}
