package com.jaltatia.ipc.ui.message;

import com.jaltatia.uifoundation.imageview.MatrixImageView;

/**
 * Written for this build (it exists nowhere in the first commit), from its users: a message page
 * (MessageDetailBaseFragment) or the quick playback screen, as the listener of its message image.
 * A single tap on the image (the image view's single-tap listener: the older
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
