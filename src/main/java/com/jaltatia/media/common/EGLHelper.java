/*
 * Sets up EGL 1.4 for OpenGL ES 2 rendering into a SurfaceTexture from the calling thread. initEgl
 * must run first, because it fills in the display, config and context that createWindowSurface
 * uses, and createWindowSurface returns false while the config is null. The surface is the part
 * meant to be rebuilt: createWindowSurface destroys any previous surface before making the new one
 * current, and deinitEgl tears down surface, context and display in that order. swapBuffers
 * returns false when there is no surface.
 */
package com.jaltatia.media.common;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * EGL set-up for drawing with OpenGL ES 2 into a SurfaceTexture from a thread of one's own:
 * initEgl makes the display and context, createWindowSurface binds a texture's surface and makes
 * it current, swapBuffers shows what was drawn.
 */
public class EGLHelper {

    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;
    private EGLConfig mConfig;

    public boolean initEgl() {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            return false;
        }
        int[] version = new int[2];
        // The version array receives the major number at index 0 and the minor at index 1; on
        // failure the display is reset so deinitEgl will not terminate it.
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            mDisplay = EGL14.EGL_NO_DISPLAY;
            return false;
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for just one config with 8 bits for each of RGBA that can render ES 2; a count of 0
        // means none matched.
        if (!EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        mConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Client version 2 matches the ES2 bit asked of the config, and EGL_NO_CONTEXT means no
        // context is shared.
        mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        return mContext != EGL14.EGL_NO_CONTEXT;
    }

    public boolean createWindowSurface(SurfaceTexture surfaceTexture) {
        if (mConfig == null || surfaceTexture == null) {
            return false;
        }
        destroySurface();
        mSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
        if (mSurface == EGL14.EGL_NO_SURFACE) {
            return false;
        }
        // eglMakeCurrent binds the context to the calling thread, so later GL calls and
        // swapBuffers have to come from that same thread.
        return EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
    }

    public boolean swapBuffers() {
        return mSurface != EGL14.EGL_NO_SURFACE && EGL14.eglSwapBuffers(mDisplay, mSurface);
    }

    public void destroySurface() {
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            // The surface is unbound from the current thread before it is destroyed, which also
            // leaves no context current on this thread.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mDisplay, mSurface);
            mSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void deinitEgl() {
        destroySurface();
        if (mContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(mDisplay, mContext);
            mContext = EGL14.EGL_NO_CONTEXT;
        }
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglTerminate(mDisplay);
            mDisplay = EGL14.EGL_NO_DISPLAY;
        }
        mConfig = null;
    }
}
