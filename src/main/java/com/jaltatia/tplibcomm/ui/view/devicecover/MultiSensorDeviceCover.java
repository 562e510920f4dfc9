/*
 * Adds a row of sensor pictures to the device cover. The row is made once while the card is built.
 * Each time the device's cover is drawn, the row is emptied and refilled with one equal-width
 * image for each visible channel that has a saved picture, and it is hidden when none has.
 */
package com.jaltatia.tplibcomm.ui.view.devicecover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.bean.DeviceForCover;

/**
 * The cover card of a camera with several sensors: each sensor's (channel's) picture side by side,
 * over the device's cover and hints.
 */
public class MultiSensorDeviceCover extends BaseDeviceCover {
    private LinearLayout sensorRow;

    public MultiSensorDeviceCover(Context context) {
        super(context);
    }

    public MultiSensorDeviceCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSensorDeviceCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupLayout() {
        // setupLayout runs inside the base constructor, before this class's field initializers, so
        // sensorRow must keep no initializer or the row made here would be reset to null.
        sensorRow = new LinearLayout(getContext());
        sensorRow.setOrientation(LinearLayout.HORIZONTAL);
        // Index 1 puts the row just above the first inflated child and below the rest; the
        // inflated layout must already have at least one child or this throws.
        addView(sensorRow, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean updateDeviceCover(DeviceForCover deviceForCover) {
        boolean hasPicture = super.updateDeviceCover(deviceForCover);
        // Clearing first keeps a card that is bound again from stacking the previous device's
        // sensors.
        sensorRow.removeAllViews();
        int count = deviceForCover.getNotHiddenChildrenCount();
        for (int i = 0; i < count; i++) {
            ChannelForCover channel = deviceForCover.getChannel(i);
            String uri = channel.getCoverUri();
            // Channels without a picture get no slot, so with three channels and one empty, the
            // other two take half the width each; any picture shown makes the result true.
            if (TextUtils.isEmpty(uri)) {
                continue;
            }
            ImageView sensorView = new ImageView(getContext());
            sensorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sensorRow.addView(sensorView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            TPImageLoaderUtil.getInstance().loadImg(getContext(), uri, sensorView, new TPImageLoaderOptions());
            hasPicture = true;
        }
        sensorRow.setVisibility(sensorRow.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return hasPicture;
    }
}
