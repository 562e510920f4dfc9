package ui.views;

import android.view.View;

/**
 * View helpers of the app's ui.views package: a
 * view's elevation in pixels, as the QR code card and dragged linkage rows set it.
 */
public final class ViewMarginUtils {

    private ViewMarginUtils() {
    }

    public static void setElevation(View view, float elevationPx) {
        if (view != null) {
            view.setElevation(elevationPx);
        }
    }
}
