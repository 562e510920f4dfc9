/*
 * Texture-backed video view that keeps one current frame, routes gestures and display settings to
 * a TPGLRenderer, and draws through the renderer callbacks. Caller methods and the draw and
 * surface callbacks share one lock guarding the frame, its new-frame flag, the timestamp queue and
 * the renderer. updateFrame fills the frame and flags it; onDrawFrame draws it, clears the flag
 * and queues its pts; each surfaceUpdated posts a poll removing one pts, so the queue counts drawn
 * frames not yet shown, which isReadyForFrame uses for pacing. Snapshot and vertex-listener work
 * is deferred through queueEvent.
 */
package com.jaltatia.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.common.GLPoint;
import com.jaltatia.media.common.MirrorParameter;
import com.jaltatia.media.common.MoveAttr;
import com.jaltatia.media.common.PlayerGLBoxInfo;
import com.jaltatia.media.common.PlayerGLBoxInfoKt;
import com.jaltatia.media.common.RGBA;
import com.jaltatia.media.common.RenderSmartBoxConfig;
import com.jaltatia.media.common.SmartData;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.common.TPGLRenderer;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.common.TimeSpaceAttr;
import com.jaltatia.media.jni.AbstractDisplayInfo;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.JNIGLProgram;
import com.jaltatia.media.jni.TPAVFrame;

import media.detect.BoxUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TPTextureGLRenderView extends TPTextureVideoView implements
    TPTextureVideoView.Renderer, TPTextureVideoView.SurfaceHolderCallback, RenderViewApi,
    JNIGLProgram.VertexCoordinatesUpdateListener {

  public static final String TAG = "TPTextureGLRenderView";

  /**
   * Border colors used by setBoxInfos: WARNING_COLOR overrides any mapped color, and the other two
   * are the fallback when no color was picked.
   */
  public static final RGBA DETECTION_REGION_COLOR = new RGBA(0, 0.533f, 1.0f, 1.00f);
  public static final RGBA WARNING_COLOR = new RGBA(1.0f, 0.329f, 0.278f, 1.00f);
  public static final RGBA NORMAL_COLOR = new RGBA(0.141f, 0.702f, 0.329f, 1.00f);

  /**
   * Presentation timestamps of drawn new frames, added in onDrawFrame and removed one per
   * surfaceUpdated; LinkedList has no locking of its own, so every access holds lock.
   */
  public final Queue<Long> ptsQueue;
  /**
   * Guards currentFrame, hasNewFrame, ptsQueue, lastRenderTime, smartBoxConfig and calls into
   * renderer.
   */
  public final Object lock;
  public final TPGLRenderer renderer;

  /**
   * One reused frame object: updateFrame fills it with RefFrom instead of replacing it, so the
   * same instance given to renderer.onSurfaceCreated is the one drawn later.
   */
  public final TPAVFrame currentFrame;
  /**
   * Set by updateFrame and setCurFrameInUse; cleared after a draw consumes it and on
   * surfaceDestroyed.
   */
  public boolean hasNewFrame;
  public OnSwapFrameListener swapFrameListener;
  /**
   * Wall-clock milliseconds of the last draw of a new frame, read by isReadyForFrame's 50 ms
   * fallback.
   */
  public long lastRenderTime;
  public boolean surfaceReady;
  /**
   * Null until setRenderSmartBoxConfig is called; while null or disabled, setBoxInfos ignores its
   * input.
   */
  public RenderSmartBoxConfig smartBoxConfig;

  /**
   * Copy-on-write so onVertexCoordinatesUpdate can iterate while other threads add listeners or
   * release clears them.
   */
  public Set<OnDisplayAreaChangeListener> displayAreaListeners;

  public TPTextureGLRenderView(Context context) {
    super(context);
    // Registers this object as both the renderer and the surface callback of the base view.
    this.setRenderer(this);
    this.setSurfaceHolderCallback(this);
    currentFrame = new TPAVFrame();
    hasNewFrame = false;
    lock = new Object();
    renderer = new TPGLRenderer();
    // Assigns the base field directly, so the swap listener that setSwap would notify is not
    // called here.
    mSwap = true;
    surfaceReady = false;
    displayAreaListeners = new CopyOnWriteArraySet<>();
    ptsQueue = new LinkedList<>();
    smartBoxConfig = null;
  }

  /**
   * Called from setSwap only when swapping is turned on.
   */
  public interface OnSwapFrameListener {

    void onSwapFrame();

  }

  /**
   * Receives 0 when saveSnapshotToFile wrote the file and -600801 when readPixels2JpgFile returned
   * false.
   */
  public interface OnSnapshotResultListener {

    void onSnapshotResult(int ret);

  }

  /**
   * Receives the visible area computed in onVertexCoordinatesUpdate.
   */
  public interface OnDisplayAreaChangeListener {

    void onDisplayAreaChanged(float left, float right, float top, float bottom);

  }

  @Override
  public boolean isSurfaceReady() {
    return surfaceReady;
  }

  @Override
  public int doubleClick(int dp, int ds, int x_axis_reverse) {
    // Gesture methods change renderer state under the lock and request a redraw, so the change
    // shows without waiting for a new frame.
    synchronized (lock) {
      int ret = renderer.doubleClick(dp, ds, x_axis_reverse);
      requestRender();
      return ret;
    }
  }

  @Override
  public void updateDisplayParams(int displayParaItem, int args, TPByteArrayJNI displayParams) {
    synchronized (lock) {
      renderer.updateDisplayParams(displayParaItem, args, displayParams);
      requestRender();
    }
  }

  @Override
  public int cancelZoom() {
    synchronized (lock) {
      int ret = renderer.cancelZoom();
      requestRender();
      return ret;
    }
  }

  @Override
  public boolean takeSnapshot(final SnapshotInfo snapshotInfo) {
    synchronized (lock) {
      // Without a GL program nothing is queued and false is returned; otherwise true only means
      // the job was queued, and the result arrives later through snapshotInfo.
      if (renderer.getGLProgram() != null) {
        queueEvent(
            new Runnable() {
              @Override
              public void run() {
                int ret =
                    renderer.readPixels2JpgFile(snapshotInfo.getSnapshotUri())
                        ? 0
                        : -600801;
                // The result is stored before the finish flag is raised, so the flag is set only
                // once a result exists.
                snapshotInfo.setSnapshotResult(ret);
                snapshotInfo.setSnapshotFinish(true);
              }
            });
        return true;
      }
      return false;
    }
  }

  @Override
  public void setDisplayParams(int displayParaItem, TPByteArrayJNI displayParams) {
    renderer.setDisplayParams(displayParaItem, displayParams);
  }

  @Override
  public boolean isReadyForFrame() {
    // With one pts queued, a draw 30 ms ago gives false; at 60 ms it gives true even if no
    // surfaceUpdated has polled.
    synchronized (lock) {
      // Ready when no drawn frame is pending display, or the last draw is older than 50 ms.
      return ptsQueue.isEmpty() || System.currentTimeMillis() - lastRenderTime > 50;
    }
  }

  @Override
  public void updateFrame(TPAVFrame avFrame) {
    // Only the latest frame survives: a second call before onDrawFrame overwrites currentFrame
    // while the flag stays true, so the earlier frame is never drawn or queued.
    synchronized (lock) {
      currentFrame.RefFrom(avFrame);
      hasNewFrame = true;
      requestRender();
    }
  }

  @Override
  public int getDisplayMode() {
    return renderer.getDisplayMode();
  }

  @Override
  public TPByteArrayJNI getDisplayParams() {
    synchronized (lock) {
      // Sizing and filling happen under one lock hold, so the buffer length matches the contents
      // the renderer writes.
      TPByteArrayJNI targetParams =
          new TPByteArrayJNI(renderer.getDisplayParamsLength());
      renderer.getDisplayParams(targetParams);
      return targetParams;
    }
  }

  public int getDisplayParamsLength() {
    synchronized (lock) {
      return renderer.getDisplayParamsLength();
    }
  }

  @Override
  public float getDisplayRatio() {
    return renderer.getDisplayRatio();
  }

  @Override
  public int getScaleMode() {
    return renderer.getScaleMode();
  }

  @Override
  public int getVerticalOffset() {
    return renderer.getVerticalOffset();
  }

  @Override
  public int getVideoBackgroundColor() {
    return renderer.getVideoBackgroundColor();
  }

  public int getZoomStatus() {
    return renderer.getZoomStatus();
  }

  @Override
  public int singleTouchWithTime(int dp, int ds, int x_axis_reverse, long lastActionUpTime) {
    synchronized (lock) {
      int ret = renderer.singleTouch(dp, ds, x_axis_reverse, lastActionUpTime);
      requestRender();
      return ret;
    }
  }

  @Override
  public boolean hasNewFrame() {
    return hasNewFrame;
  }

  @Override
  public boolean isInVideoArea(float x, float y) {
    return renderer.isInVideoArea(x, y);
  }

  @Override
  public int doubleTouch(int dp, int ds, int x_axis_reverse, int stype, int y_axis_reverse) {
    synchronized (lock) {
      int ret = renderer.doubleTouch(dp, ds, x_axis_reverse, stype, y_axis_reverse);
      requestRender();
      return ret;
    }
  }

  /**
   * Zooms in around a normalized point of the video, keeping the visible area inside the video.
   * The scale defaults to 5 and is clamped to [1, 5].
   */
  public void applyZoomAtPoint(float datumPointX, float datumPointY,
      float displayRatio, Float scale) {
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    scale = scale == null ? 5.0f : Math.min(5.0f, Math.max(1.0f, scale));
    // Scale is clamped before this check; an unmeasured view returns without changing the display
    // rect.
    if (width <= 0 || height <= 0) {
      return;
    }

    float viewAspect = (float) height / (float) width;

    // Written as a negated comparison so zero, negative and NaN ratios all return early.
    if (!(displayRatio > 0)) {
      return;
    }
    float displayAspect = viewAspect / displayRatio;
    // The comparison picks which axis the zoom window spans at 1/scale; the other axis is adjusted
    // by displayAspect.
    boolean letterbox = viewAspect >= displayRatio;

    float visibleWidth = letterbox ? 1.0f / scale : 1.0f / scale / displayAspect;
    float visibleHeight = letterbox ? 1.0f / scale * displayAspect : 1.0f / scale;
    float halfVisibleWidth = visibleWidth / 2.0f;
    float halfVisibleHeight = visibleHeight / 2.0f;
    // Clamping by half the window keeps it inside the normalized [0, 1] video. Example: view
    // 1000x500, displayRatio 0.5, scale 2 gives visible 0.5 by 0.5; point (0.9, 0.5) clamps x to
    // 0.75.
    float clampedPointX = Math.max(halfVisibleWidth, Math.min(1.0f - halfVisibleWidth, datumPointX));
    float clampedPointY = Math
        .max(halfVisibleHeight, Math.min(1.0f - halfVisibleHeight, datumPointY));
    // Continuing that example: rectX = -3, rectY = 2 * (0.5 - 1) / 0.5 = -2, and width and height
    // are 4 each.
    float rectX = -2.0f * clampedPointX / visibleWidth;
    float rectY = 2.0f * (clampedPointY - 1.0f) / visibleHeight;
    float rectWidth = 2.0f / visibleWidth;
    float rectHeight = 2.0f / visibleHeight;
    setDisplayRect(rectX, rectY, rectWidth, rectHeight);
  }

  public double getZoomMultiple(int width, int height) {
    synchronized (lock) {
      return renderer.getZoomMultiple(width, height);
    }
  }

  @Override
  public boolean onDrawFrame() {
    synchronized (lock) {
      // The flag tells the renderer whether currentFrame holds new data; only a new frame queues
      // its pts and stamps lastRenderTime, so redraws for gestures or settings do not count toward
      // pacing.
      boolean redraw = renderer.onDraw(currentFrame, hasNewFrame);
      if (hasNewFrame) {
        hasNewFrame = false;
        ptsQueue.add(currentFrame.pts);
        lastRenderTime = System.currentTimeMillis();
      }
      startDisplay();
      return redraw;
    }
  }

  @Override
  public void onGLMessageEnqueue() {
    // Also triggered by the surface callbacks below; dropped when no render listener is set.
    TPGLRenderer.OnRenderListener listener = renderer.getRenderListener();
    if (listener != null) {
      listener.onGLMessageEnqueue();
    }
  }

  @Override
  public void onSurfaceChanged(int width, int height) {
    synchronized (lock) {
      renderer.onSurfaceChanged(width, height);
    }
  }

  @Override
  public void onSurfaceCreated() {
    synchronized (lock) {
      renderer.onSurfaceCreated(currentFrame);
    }
  }

  @Override
  public void onVertexCoordinatesUpdate(float transX, float transY, float scaleX, float scaleY) {
    // Inverts the vertex transform into the visible area. Example: transX -1, scaleX 2 gives left
    // 0, right 1; transY 0, scaleY 1 gives top 0, bottom 2. With no listeners nothing is computed.
    for (OnDisplayAreaChangeListener listener : displayAreaListeners) {
      float shiftedY = transY + scaleY;
      float left = (-1 - transX) / scaleX;
      float right = (+1 - transX) / scaleX;
      float top = (shiftedY - 1) / scaleY;
      float bottom = (shiftedY + 1) / scaleY;
      listener.onDisplayAreaChanged(left, right, top, bottom);
    }
  }

  @Override
  public boolean onViewAvailable() {
    TPGLRenderer.OnRenderListener listener = renderer.getRenderListener();
    if (listener != null) {
      // Reports false when no render listener is set.
      return listener.onViewAvailable();
    }
    return false;
  }

  public void requestRenderSync() {
    // Waits for any current lock holder before requesting the redraw.
    synchronized (lock) {
      requestRender();
    }
  }

  @Override
  public void release() {
    // Base view first, then the renderer under the lock; clearing listeners afterwards stops
    // display-area and swap callbacks reaching old listeners.
    super.release();
    synchronized (lock) {
      renderer.release();
    }
    displayAreaListeners.clear();
    swapFrameListener = null;
  }

  @Override
  public boolean reqGetBitmapOfSnapshot() {
    synchronized (lock) {
      // The bitmap is fetched now under the lock and handed to onGetBitmapOfSnapshot in a queued
      // event; false when the renderer has none.
      final Bitmap bitmap = renderer.getBitmapOfSnapshot();
      if (bitmap != null) {
        queueEvent(
            new Runnable() {
              @Override
              public void run() {
                onGetBitmapOfSnapshot(bitmap);
              }
            });
        return true;
      }
      return false;
    }
  }

  public boolean saveSnapshotToFile(final String path,
      final OnSnapshotResultListener listener) {
    // Same read as takeSnapshot, but the result goes to the listener; a null listener still writes
    // the file and drops the code.
    synchronized (lock) {
      if (renderer.getGLProgram() != null) {
        queueEvent(
            new Runnable() {
              @Override
              public void run() {
                int ret =
                    renderer.readPixels2JpgFile(path)
                        ? 0
                        : -600801;
                if (listener != null) {
                  listener.onSnapshotResult(ret);
                }
              }
            });
        return true;
      }
      return false;
    }
  }

  @Override
  public void setBoxInfos(List<SmartData> smartDataList) {
    synchronized (lock) {
      // Reads the config once so the whole pass uses one configuration.
      RenderSmartBoxConfig config = smartBoxConfig;
      // Early return leaves the renderer's previous boxes untouched and requests no redraw; an
      // empty or fully filtered list instead sends an empty box list.
      if (smartDataList == null || config == null || !config.getEnable()) {
        return;
      }
      ArrayList<PlayerGLBoxInfo> finalSquares = new ArrayList<>();
      ArrayList<PlayerGLBoxInfo> originSquares = new ArrayList<>();
      for (int i = 0; i < smartDataList.size(); i++) {
        SmartData currentInfoData = smartDataList.get(i);
        MoveAttr currentMoveAttr = currentInfoData.getMoveAttr();
        TimeSpaceAttr currentTimeSpaceAttr = currentInfoData.getTimeSpaceAttr();
        // Items rejected by the config or lacking track or move attributes are skipped.
        if (!config.checkSmartDataEnable(currentInfoData)) {
          continue;
        } else if (currentTimeSpaceAttr == null || currentMoveAttr == null) {
          continue;
        }

        ArrayList<GLPoint> glPoints;
        // Square shapes are built from the track position and size; other shapes from the object's
        // outline points.
        if (currentInfoData.checkShapeSquare()) {
          glPoints = PlayerGLBoxInfoKt
              .trasnformToSquareGLPoints(currentTimeSpaceAttr.getTrackX(),
                  currentTimeSpaceAttr.getTrackY(),
                  currentMoveAttr.getSizeWidth(),
                  currentMoveAttr.getSizeHeight());
        } else {
          glPoints = PlayerGLBoxInfoKt
              .trasnformToPolygonGLPoints(currentMoveAttr.getObjPoints());
        }
        if (glPoints.isEmpty()) {
          continue;
        }

        // Color priority: a frame warning (when enabled) beats the mapped color, the map is
        // consulted only when enabled, and a null result falls back to region or normal color.
        int type = currentMoveAttr.getType();
        RGBA color = null;
        if (config.getEnableEventColorMap()) {
          color = config.getBorderColor(type);
        }

        if (config.getEnableFrameWarning() && currentInfoData.isFrameWarning()) {
          color = WARNING_COLOR;
        }

        if (color == null) {
          color = currentInfoData.isDetectionRegion()
              ? DETECTION_REGION_COLOR : NORMAL_COLOR;
        }
        // Polygons and detection regions are kept as they are; only ordinary squares go through
        // overlap suppression.
        if (!currentInfoData.checkShapeSquare() || currentInfoData.isDetectionRegion()) {
          finalSquares.add(new PlayerGLBoxInfo(glPoints, color));
        } else {
          originSquares.add(new PlayerGLBoxInfo(glPoints, color));
        }
      }
      // Final order is unsuppressed boxes first, then the squares BoxUtils keeps.
      finalSquares.addAll(BoxUtils.suppressOverlaps(originSquares));
      renderer.setBoxInfos(finalSquares);
      requestRender();
    }
  }

  @Override
  public void setCurFrameInUse(boolean inUse) {
    // Bypasses the lock and requests no redraw; true makes the next onDrawFrame treat currentFrame
    // as new and queue its pts again.
    hasNewFrame = inUse;
  }

  @Override
  public void setDewarpParameterList(JNIDewarpParameter[] parameterList) {
    renderer.setDewarpParameterList(parameterList);
  }

  @Override
  public void setDewarping(boolean dewarping) {
    synchronized (lock) {
      renderer.setDewarping(dewarping);
      requestRender();
    }
  }

  public void setDisplayAreaChangeListener(OnDisplayAreaChangeListener displayAreaChangeListener) {
    // Listeners live in a set, so adding the same instance twice registers it once. release
    // clears them all.
    displayAreaListeners.add(displayAreaChangeListener);
  }

  public void setDisplayInfo(AbstractDisplayInfo displayInfo) {
    renderer.setDisplayInfo(displayInfo);
  }

  public void setDisplayMode(int mode) {
    synchronized (lock) {
      // Redraws only when the renderer reports the mode was applied.
      if (renderer.setDisplayMode(mode)) {
        requestRender();
      }
    }
  }

  @Override
  public void setFishEyeCruise(int fishEyeCruise) {
    synchronized (lock) {
      renderer.setFishEyeCruise(fishEyeCruise);
      requestRender();
    }
  }

  @Override
  public void setHazerm(boolean hazerm) {
    synchronized (lock) {
      renderer.setHazerm(hazerm);
      requestRender();
    }
  }

  @Override
  public void setMainRatio(float mainRatio) {
    renderer.setMainRatio(mainRatio);
  }

  @Override
  public void setMirroring(MirrorParameter parameter) {
    synchronized (lock) {
      renderer.setMirroring(parameter);
      requestRender();
    }
  }

  public void setOnSwapFrameListener(OnSwapFrameListener listener) {
    swapFrameListener = listener;
  }

  public void setPrivacy(boolean enabled) {
    synchronized (lock) {
      renderer.setPrivacy(enabled);
      requestRender();
    }
  }

  @Override
  public void setRatioAdvisorEnabled(boolean enabled) {
    renderer.setRatioAdvisorEnabled(enabled);
  }

  @Override
  public void setRenderListener(TPGLRenderer.OnRenderListener renderListener) {
    renderer.setRenderListener(renderListener);
  }

  public void setRenderSmartBoxConfig(RenderSmartBoxConfig config) {
    // Under the lock so a running setBoxInfos finishes with the old config; the new one applies
    // from the next call.
    synchronized (lock) {
      smartBoxConfig = config;
    }
  }

  public void setRotateType(int rotateType) {
    synchronized (lock) {
      renderer.setRotateType(rotateType);
      requestRender();
    }
  }

  @Override
  public void setScaleMode(int mode) {
    renderer.setScaleMode(mode);
  }

  @Override
  public void setSwap(boolean enabled) {
    // Base state changes first; the listener is read into a local and notified only when enabling.
    super.setSwap(enabled);
    OnSwapFrameListener listener = swapFrameListener;
    if (listener != null && enabled) {
      listener.onSwapFrame();
    }
  }

  @Override
  public void setVideoBackgroundColor(int videoBackgroundColor) {
    // A repeat of the current color does nothing; otherwise the renderer is told the color changed
    // and a redraw follows.
    if (videoBackgroundColor != getVideoBackgroundColor()) {
      renderer.setVideoBackgroundColor(videoBackgroundColor);
      renderer.setIsBackgroundColorChanged(true);
      requestRender();
    }
  }

  @Override
  public void surfaceChanged() {
    onGLMessageEnqueue();
    TPLog.d(TAG, "SurfaceHolderCallback: surfaceChanged");
  }

  @Override
  public void surfaceCreated() {
    surfaceReady = true;
    onGLMessageEnqueue();
    TPLog.d(TAG, "SurfaceHolderCallback: surfaceCreated");
  }

  @Override
  public void surfaceDestroyed() {
    // Clearing the flag means a frame delivered before teardown is not drawn as new or queued
    // later.
    surfaceReady = false;
    hasNewFrame = false;
    onGLMessageEnqueue();
    TPLog.d(TAG, "SurfaceHolderCallback: surfaceDestroyed");
  }

  @Override
  public void surfaceUpdated() {
    // Each surface update removes one pts on the view's message queue; polling an empty queue
    // returns null, so extra updates are harmless.
    post(this::pollFrameTimestamp);
  }

  /**
   * Used by applyZoomAtPoint; returns the renderer's setRect result.
   */
  public int setDisplayRect(float rectX, float rectY, float rectWidth, float rectHeight) {
    synchronized (lock) {
      int ret = renderer.setRect(rectX, rectY, rectWidth, rectHeight);
      requestRender();
      return ret;
    }
  }

  private void pollFrameTimestamp() {
    synchronized (lock) {
      ptsQueue.poll();
    }
  }

  public void bindVertexListenerAsync() {
    synchronized (lock) {
      // Binding is deferred and done only for a JNIGLProgram; once bound, vertex updates reach
      // onVertexCoordinatesUpdate and fan out to display-area listeners.
      if (renderer.getGLProgram() instanceof JNIGLProgram) {
        queueEvent(this::bindVertexCoordinatesListener);
      }
    }
  }

  private void bindVertexCoordinatesListener() {
    ((JNIGLProgram) renderer.getGLProgram()).setVertexCoordinatesUpdateListener(this);
  }


  /**
   * Same as singleTouchWithTime but without the last action-up time.
   */
  public int singleTouch(int dp, int ds, int x_axis_reverse) {
    synchronized (lock) {
      int ret = renderer.singleTouch(dp, ds, x_axis_reverse);
      requestRender();
      return ret;
    }
  }

  @Override
  public void setDisplayInfo(TPByteArrayJNI displayInfo) {
    renderer.setDisplayInfo(displayInfo);
  }

  @Override
  public void setScaleMode(int scaleMode, float displayRatio, int displayModestDisplayStartY) {
    // Forwards all three values to the renderer unlocked and without requesting a redraw.
    renderer.setScaleMode(scaleMode, displayRatio, displayModestDisplayStartY);
  }
}
