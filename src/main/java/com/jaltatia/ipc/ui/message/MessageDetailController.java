package com.jaltatia.ipc.ui.message;

import com.jaltatia.uifoundation.imageview.MatrixImageView;

/**
 * The listener of a message image, held by a message page (MessageDetailBaseFragment) or the quick
 * playback screen. A single tap on the image (the image view's single-tap listener: the older
 * MessageMatrixImageView is the live MatrixImageView) shows the controls when they are hidden and
 * hides them when they are shown.
 */
public interface MessageDetailController extends MatrixImageView.MatrixSingleTapListener {

    void toggleControls();

    @Override
    default void onMatrixSingleTap() {
        toggleControls();
    }
}
