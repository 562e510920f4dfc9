package com.jaltatia.media.jni;

/**
 * Display-space conversions of the media kit's renderer (fish-eye dewarp geometry lives there).
 */
public class TPPlayerDisplayUtils {

  static {
    // Same load order as TPMediaPlayerV2: dependencies first, TPMediaKit last.
    System.loadLibrary("c++_shared");
    System.loadLibrary("avutil");
    System.loadLibrary("avcodec");
    System.loadLibrary("swscale");
    System.loadLibrary("swresample");
    System.loadLibrary("TPMediaKit");
  }

  private TPPlayerDisplayUtils() {}

  /**
   * Maps a point given in device coordinates (each axis -1..1) to the view's coordinates for the
   * fish-eye display mode in use, returning {x, y}.
   *
   * @param deviceX device x, -1..1
   * @param deviceY device y, -1..1
   * @param rotateType the picture's rotation
   * @param screenX the view's width
   * @param screenY the view's height
   * @param cylinder whether the dewarp is the cylinder (panorama) one rather than the plane one
   * @param realX the video area's width inside the view
   * @param realY the video area's height inside the view
   * @param scale the current zoom factor
   * @param mirrorType the picture's mirroring
   * @param locatorHeightOverWidth height over width of the marker placed at the point
   */
  public static native float[] TPDisplayTransferDeviceCoordinatesToScreen(
      float deviceX, float deviceY, int rotateType, float screenX, float screenY, boolean cylinder,
      float realX, float realY, float scale, int mirrorType, float locatorHeightOverWidth);
}
