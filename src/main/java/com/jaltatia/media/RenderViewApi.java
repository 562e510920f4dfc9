/*
 * Declares the operations a video render view offers its callers: frame delivery and pacing
 * checks, touch and zoom gestures, display-parameter buffers, snapshots, dewarp and overlay
 * settings, listeners and teardown. TPTextureGLRenderView implements it, forwarding most calls to
 * a TPGLRenderer and requesting a redraw after state changes.
 */
package com.jaltatia.media;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.common.MirrorParameter;
import com.jaltatia.media.common.SmartData;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.common.TPGLRenderer;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.TPAVFrame;

import java.util.List;

public interface RenderViewApi {
  boolean isIdle();

  void onGetDisplayParams(float left, float right, float top,
      float bottom);

  int handleGLMessage();

  void setGetSnapshotListener(
      TPTextureVideoView.GetSnapshotListener listener);

  boolean stop();

  int doubleClick(int dp, int ds, int x_axis_reverse);

  void updateDisplayParams(int displayParaItem, int args, TPByteArrayJNI displayParams);

  int cancelZoom();

  /**
   * Returns whether the snapshot job could be queued; the actual outcome is written into
   * snapshotInfo later.
   */
  boolean takeSnapshot(SnapshotInfo snapshotInfo);

  void setDisplayParams(int displayParaItem, TPByteArrayJNI displayParams);

  /**
   * In TPTextureGLRenderView this is true when no drawn frame awaits a surface update, or the last
   * new-frame draw is over 50 ms old.
   */
  boolean isReadyForFrame();

  void updateFrame(TPAVFrame frame);

  void setDewarpParameterList(JNIDewarpParameter[] dewarpParameterList);

  void setFishEyeCruise(int fishEyeCruise);

  int getDisplayMode();

  TPByteArrayJNI getDisplayParams();

  int singleTouchWithTime(int dp, int ds, int x, long timeStamp);

  boolean hasNewFrame();

  boolean isInVideoArea(float x, float y);

  int doubleTouch(int dp, int ds, int x1, int y, int x2);

  void setBoxInfos(List<SmartData> boxList);

  void setHazerm(boolean enabled);

  void setRenderListener(TPGLRenderer.OnRenderListener renderListener);

  void setMirroring(MirrorParameter parameter);

  /**
   * Sets the new-frame flag directly, so true makes the next draw treat the held frame as new
   * again.
   */
  void setCurFrameInUse(boolean inUse);

  void release();

  boolean reqGetBitmapOfSnapshot();

  void setDewarping(boolean dewarping);

  void setOnVideoAreaListener(TPTextureVideoView.OnVideoAreaListener listener);

  void setSwap(boolean swap);

  void setDisplayInfo(TPByteArrayJNI displayInfo);

  boolean isSurfaceReady();

  void setUseGLThreadInternal(boolean useGLThreadInternal);
}
