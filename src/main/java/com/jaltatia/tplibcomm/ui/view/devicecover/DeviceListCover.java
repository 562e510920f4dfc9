/*
 * Gives the device lists a cover card that keeps the base card's layout, default pictures and
 * binding unchanged; each constructor only passes its arguments on.
 */
package com.jaltatia.tplibcomm.ui.view.devicecover;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The device cover card of the device lists.
 */
public class DeviceListCover extends BaseDeviceCover {
    public DeviceListCover(Context context) {
        super(context);
    }

    public DeviceListCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceListCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
