package com.jaltatia.ipc.common;

import java.util.List;

/**
 * The older app's device and channel model, with the member its beans use: a device as the source
 * of its channels.
 */
public class DeviceChannelModel {

    public interface ChildSource<C> {
        List<C> getChildren();

        int getChildCount();
    }
}
