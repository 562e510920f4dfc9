package com.jaltatia.image.imagepicker;

import java.util.List;

/**
 * Gets the phone's pictures that PickImageLoader found, newest first.
 */
public interface PickImageCallback {
    void onPick(List<PickImageBean> images);
}
