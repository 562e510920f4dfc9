package com.jaltatia.ipc.common;

/**
 * Of this class the older preview uses only the listener of a panel slide (see
 * ui.preview.MotorPanelAnimator).
 */
public class DeviceApi {

    /**
     * Told when a slide starts and ends, and at each frame: the current offset and the offsets the
     * slide runs from and to; the last frame has current == end.
     */
    public interface SlideProgressListener {
        void onProgress(float current, float start, float end);

        void onSlideStart();

        void onSlideEnd();
    }
}
