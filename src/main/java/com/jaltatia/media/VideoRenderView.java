package com.jaltatia.media;

import android.content.Context;

/**
 * The render view of the older screens (record export preview): a {@link TPTextureGLRenderView}
 * whose touch entry points are named after the gesture that reaches them. Each returns the
 * renderer's zoom state, as the texture view's own touch methods do.
 */
public class VideoRenderView extends TPTextureGLRenderView {

  public VideoRenderView(Context context) {
    super(context);
  }

  /** One finger: the three values {@link com.jaltatia.media.common.TPGLTouchHandler} reports. */
  public int onSingleTouch(int first, int second, int third) {
    return singleTouch(first, second, third);
  }

  /** Two fingers: the five values {@link com.jaltatia.media.common.TPGLTouchHandler} reports. */
  public int onDoubleTouch(int first, int second, int third, int fourth, int fifth) {
    return doubleTouch(first, second, third, fourth, fifth);
  }

  /** A double tap zooms in at the point, or back out when already zoomed. */
  public int onDoubleTap(int x, int y) {
    return doubleClick(x, y, 0);
  }

  /** Back to the whole picture: any zoom is cancelled. */
  public int reset() {
    return cancelZoom();
  }
}
