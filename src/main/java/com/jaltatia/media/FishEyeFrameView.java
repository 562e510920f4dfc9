package com.jaltatia.media;

import android.content.Context;

import com.jaltatia.media.jni.TPAVFrame;

/**
 * Shows one still frame (e.g. a fish-eye cover picture) through the GL renderer, so the frame is
 * dewarped by the display info and display mode set on the view. {@link #setFrame} keeps the
 * frame; {@link #start} shows the view and hands the frame to the renderer.
 */
public class FishEyeFrameView extends TPTextureGLRenderView {

  private TPAVFrame frame;

  public FishEyeFrameView(Context context) {
    super(context);
  }

  public void setFrame(TPAVFrame frame) {
    this.frame = frame;
    if (frame != null && getVisibility() == VISIBLE) {
      updateFrame(frame);
    }
  }

  public TPAVFrame getFrame() {
    return frame;
  }

  @Override
  public void start() {
    super.start();
    if (frame != null) {
      updateFrame(frame);
    }
  }
}
