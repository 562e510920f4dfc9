/*
 * Declares what a frame renderer offers its caller. It is built, optionally with shader options
 * and display parameters, then given textures from a decoded TPAVFrame, and then asked to draw.
 * Around that sit setters for screen size, ratio, scale mode, background colour, cruise and
 * display info. It also has touch, click and zoom calls, overlay boxes, and pixel read-back into a
 * Bitmap or a JPEG file. The interface holds no state of its own; what the int and boolean results
 * mean is up to each implementation.
 */
package com.jaltatia.media.rendercomponent.video;

import android.graphics.Bitmap;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.common.PlayerGLBoxInfo;
import com.jaltatia.media.jni.JNIShaderBuildOption;
import com.jaltatia.media.jni.TPAVFrame;

import java.util.ArrayList;

/**
 * A shader program that draws decoded frames for one colour format (TPGLRenderer and VideoOut
 * make one per format). Touch coordinates are in the -1..1 vertex range; touch and zoom calls
 * return the new zoom status.
 */
public interface GLProgram {

    void buildProgram();

    void buildProgram(JNIShaderBuildOption option);

    void buildProgram(JNIShaderBuildOption option, TPByteArrayJNI displayParams);

    void buildTextures(TPAVFrame frame);

    boolean hasTextureBuilt();

    int drawFrame();

    void setBackgroundColor(int color);

    void setScreenSize(int width, int height);

    void setScreenRatio(float ratio);

    void setScaleMode(int scaleMode, float displayRatio, float verticalOffsetRatio);

    void setCruise(int cruise);

    void setDisplayInfo(TPByteArrayJNI displayInfo);

    int getDisplayParamsLength();

    void getDisplayParams(TPByteArray displayParams);

    boolean isInTransition();

    void cancelTransition();

    int cancelZoom();

    int singleTouch(int touchNum, float x, float y);

    int singleTouch(int touchNum, float x, float y, long touchTime);

    int doubleTouch(int touchNum, float x1, float y1, float x2, float y2);

    int doubleClick(float x, float y);

    int doubleClick(float x, float y, int frameHeight);

    double getZoomMultiple(float x, float y);

    boolean isInVideoArea(float x, float y);

    int setRect(float left, float top, float right, float bottom);

    void setBoxInfos(ArrayList<PlayerGLBoxInfo> boxInfos);

    boolean readPixelsRGBA8888(int x, int y, int width, int height, Bitmap bitmap);

    boolean readPixels2JpgFile(int x, int y, int width, int height, String filePath, boolean flip);
}
