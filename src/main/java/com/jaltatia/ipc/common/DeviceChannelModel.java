package com.jaltatia.ipc.common;

import java.util.List;

/**
 * Written for this build (missing from the first commit): the older app's device and channel
 * model, with the member its beans use: a device as the source of its channels.
 */
public class DeviceChannelModel {

    public interface ChildSource<C> {
        List<C> getChildren();

        int getChildCount();
    }
}
