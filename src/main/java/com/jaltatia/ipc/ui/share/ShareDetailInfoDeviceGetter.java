/*
 * A device's name, model, ids, channel and channel count, readable through a Parcelable object.
 */
package com.jaltatia.ipc.ui.share;

import android.os.Parcelable;

public interface ShareDetailInfoDeviceGetter extends Parcelable {
    String getDeviceName();

    String getDeviceModel();

    long getDeviceId();

    String getCloudDeviceId();

    int getChannelId();

    int getChannelCount();
}
