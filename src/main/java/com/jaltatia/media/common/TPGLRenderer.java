/*
 * Draws decoded video frames through a native GL program, and rebuilds that program's shader when
 * the frame format or the render settings change. The setters only record mirroring, dewarping,
 * rotation, privacy, haze and display-mode state and raise mNeedUpdateShaderProgram, and onDraw
 * applies any pending rebuild before it draws. onSurfaceChanged must supply the screen size first,
 * because touch and zoom calls turn pixel coordinates into the -1..1 vertex space using that size.
 * Zoom calls store the status the program returns in mZoomStatus. An optional listener hears when
 * a program is created and before and after each draw.
 */
package com.jaltatia.media.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.jni.AbstractDisplayInfo;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.JNIGLProgram;
import com.jaltatia.media.jni.JNIShaderBuildOption;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.video.GLProgram;

import java.util.ArrayList;

public class TPGLRenderer {

    private static final String TAG = "TPGLRenderer";
    private GLProgram mGLProgram;
    private int mCurColorFormat;
    private int mCurVideoWidth;
    private int mCurVideoHeight;
    private int mCurScreenWidth;
    private int mCurScreenHeight;
    private TPRenderRatioAdvisor mRatioAdvisor;
    /**
     * Enabled by default, so each new frame lets TPRenderRatioAdvisor revise mDisplayRatio and
     * mScaleMode unless setRatioAdvisorEnabled(false) is called.
     */
    private boolean mEnableRatioAdvisor = true;
    private int mDisplayMode = 0;

    private int mRotateType = 0;
    /**
     * Pending display params for the next shader build; buildShaderProgram consumes them once and
     * then sets this to null.
     */
    private TPByteArrayJNI mByteArray4DisplayParams;
    /**
     * Handed to every program that createGLProgram makes, before that program's shader is built.
     */
    private TPByteArrayJNI mByteArray4DisplayInfo;
    private int mZoomStatus = 0;
    private boolean mStopAnimation = false;
    private static final int CLEAR_COLOR_COUNT = 2;
    /**
     * Counts background clears since the last onSurfaceChanged, which resets it to zero; onDraw
     * clears only while it is below CLEAR_COLOR_COUNT, so twice per surface size.
     */
    private int mHasClearColorCount;

    protected int mBackgroundColor = 0;
    /**
     * Read only by the onDraw path that redraws without a new frame; starting true makes the first
     * such redraw push the background color.
     */
    protected boolean mIsBackgroundColorChanged = true;
    protected int mScaleMode = 0;
    protected float mDisplayRatio = 0;
    protected int mVerticalOffset = 0;

    private OnRenderListener mRenderListener;

    /**
     * Surface status codes that drawFrame can return; onDraw returns true for any of these three
     * unless stopAnimation was called.
     */
    public static final int SURFACE_CREATED = 1;
    public static final int SURFACE_CHANGED = 2;
    public static final int SURFACE_DESTROYED = 3;

    /**
     * updateParameter returns true only when the mirroring changes, which is the only time
     * setMirroring asks for a shader rebuild.
     */
    private final MirrorParameter mMirrorParameter = new MirrorParameter();

    private JNIDewarpParameter[] mDewarpParameterList = null;
    /**
     * Raised by the setters and cleared by buildShaderProgram; onDraw checks it before every draw.
     */
    private boolean mNeedUpdateShaderProgram = false;
    private boolean mEnableDewarping = false;
    private boolean mEnableHazerm = false;
    private boolean mEnableCruise = false;
    private boolean mEnablePrivacy = false;

    private void buildShaderProgram(GLProgram glProgram) {
        long nDewarpParam = 0;
        if (mEnableDewarping) {
            // The dewarp parameter is chosen from the current video size; if no entry matches, 0
            // is passed as the native pointer.
            JNIDewarpParameter dewarpParameter = getDewarpParameter(mCurVideoWidth, mCurVideoHeight);
            if (dewarpParameter != null) {
                nDewarpParam = dewarpParameter.getNativePointer();
            }
        }
        JNIShaderBuildOption shaderBuildOption = new JNIShaderBuildOption(
                mMirrorParameter.verticalValue,
                mMirrorParameter.horizontalValue,
                mEnableHazerm, mEnableDewarping,
                nDewarpParam,
                mDisplayMode,
                mRotateType, mEnablePrivacy);
        // Without pending params the program is built from the option alone; with them, the params
        // are applied once and then dropped, so later rebuilds do not reuse them.
        if (mByteArray4DisplayParams == null) {
            glProgram.buildProgram(shaderBuildOption);
        } else {
            glProgram.buildProgram(shaderBuildOption, mByteArray4DisplayParams);
            mByteArray4DisplayParams = null;
        }
        // Cleared here as well when called from createGLProgram, because a fresh program has just
        // been built with every current setting.
        mNeedUpdateShaderProgram = false;
    }

    /**
     * Maps a pixel x in [0, width] to a vertex x in [-1, 1]; for a width of 1080, x=0 gives -1,
     * 540 gives 0 and 1080 gives 1.
     */
    private float changeXCoordinate2Vertices(int viewPortX) {
        return (viewPortX * 2f - mCurScreenWidth) / mCurScreenWidth;
    }

    /**
     * Flips the axis, since pixel y grows downward and vertex y grows upward; for a height of
     * 1920, y=0 gives 1 and y=1920 gives -1.
     */
    private float changeYCoordinate2Vertices(int viewPortY) {
        return (mCurScreenHeight - viewPortY * 2f) / mCurScreenHeight;
    }

    /**
     * check the new video frame format and size, if the format differs from the previous one new a {@link GLProgram} for it.
     *
     * @param videoFormat the video format
     * @param width       the video frame width
     * @param height      the video frame height
     */
    private void checkFormat(int videoFormat, int width, int height) {
        // Returns early only when a program exists and the format, width and height are all
        // unchanged; a size change alone updates the stored size but keeps the existing program.
        if (mGLProgram == null || videoFormat != mCurColorFormat || width != mCurVideoWidth || height != mCurVideoHeight) {
            mCurVideoWidth = width;
            mCurVideoHeight = height;
        } else {
            return;
        }
        if (mGLProgram == null) {
            mCurColorFormat = videoFormat;
            mGLProgram = createGLProgram();
            if (null != mGLProgram) {
                mGLProgram.setCruise(mEnableCruise ? 1 : 0);
            }
        } else if (videoFormat != mCurColorFormat) {
            mCurColorFormat = videoFormat;
            // keep the display params so the new program can be built with them
            mByteArray4DisplayParams = new TPByteArrayJNI(mGLProgram.getDisplayParamsLength());
            // The old program's display params are read before it is torn down, so the new
            // program's first shader build in createGLProgram restores them.
            mGLProgram.getDisplayParams(mByteArray4DisplayParams);
            // The transition state is captured before deInit; if the old program was not in a
            // transition, the new one's transition is cancelled so the view does not animate.
            boolean inTransition = mGLProgram.isInTransition();
            if (mGLProgram instanceof JNIGLProgram) {
                ((JNIGLProgram) mGLProgram).deInit(true);
                mGLProgram = null;
            }
            mGLProgram = createGLProgram();
            if (null != mGLProgram) {
                mGLProgram.setCruise(mEnableCruise ? 1 : 0);
                if (!inTransition) {
                    mGLProgram.cancelTransition();
                }
            }
        }
    }

    private void checkRatio(int frameWidth, int frameHeight) {
        // Skipped when the advisor is disabled or either width is zero, which also avoids dividing
        // by zero in the height/width ratios below.
        if (mEnableRatioAdvisor && frameWidth != 0 && mCurScreenWidth != 0) {
            if (mRatioAdvisor == null) {
                mRatioAdvisor = new TPRenderRatioAdvisor();
            }
            // Both ratios are height over width; a 1920x1080 frame gives 0.5625 and a 1080x1920
            // screen gives about 1.778.
            CheckRatioResult result = mRatioAdvisor.checkUpdateDisplayRatio(
                    new CheckRatioParam((float) frameHeight / frameWidth,
                            (float) mCurScreenHeight / mCurScreenWidth, mDisplayRatio, mScaleMode));
            // A null advised value means keep the current one; the program is updated only when at
            // least one value changed.
            if (result != null) {
                boolean needUpdate = false;
                if (result.getAdvisedRatio() != null) {
                    needUpdate = true;
                    mDisplayRatio = result.getAdvisedRatio();
                }
                if (result.getAdvisedScaleMode() != null) {
                    needUpdate = true;
                    mScaleMode = result.getAdvisedScaleMode();
                }
                if (needUpdate) {
                    checkUpdateGLScaleMode();
                }
            }
        }
    }

    private void checkUpdateGLScaleMode() {
        if (mGLProgram != null) {
            // The vertical offset is passed as a fraction of the screen height, e.g. 96 pixels on
            // a 1920-pixel screen gives 0.05, so a zero height is skipped.
            if (mCurScreenHeight != 0) {
                mGLProgram.setScaleMode(getScaleMode(), getDisplayRatio(), (float) getVerticalOffset() / mCurScreenHeight);
            }
        }
    }

    /**
     * create a {@link GLProgram} according to {@link TPGLRenderer#mCurColorFormat}.
     */
    private GLProgram createGLProgram() {
        GLProgram glProgram = null;
        // Format 10 gives program type 0 and 11 gives type 1 (logged as I420 and NV12); any other
        // format falls back to type 0. A constructor exception is logged and leaves the result
        // null.
        switch (mCurColorFormat) {
            case 10:
                TPLog.d(TAG, "do create a GLProgramI420.");
                try {
                    glProgram = new JNIGLProgram(0);
                } catch (Exception e) {
                    TPLog.d(TAG, "create GLprogram failed." + e);
                }
                break;
            case 11:
                TPLog.d(TAG, "do create a GLProgramNV12.");
                try {
                    glProgram = new JNIGLProgram(1);
                } catch (Exception e) {
                    TPLog.d(TAG, "create GLProgram failed." + e);
                }
                break;
            default:
                TPLog.d(TAG, "VideoGLPlayer unknown color format: " + mCurColorFormat + ", create GLProgramI420 as also.");
                try {
                    glProgram = new JNIGLProgram(0);
                } catch (Exception e) {
                    TPLog.d(TAG, "create GLprogram failed." + e);
                }
                break;
        }

        // Display info is set before the shader build so the build can use it; background, scale
        // and screen size are then pushed from the renderer's stored state.
        if (glProgram != null) {
            if (mByteArray4DisplayInfo != null) {
                glProgram.setDisplayInfo(mByteArray4DisplayInfo);
            }
            buildShaderProgram(glProgram);
            glProgram.setBackgroundColor(getVideoBackgroundColor());
            glProgram.setScaleMode(getScaleMode(), getDisplayRatio(), (float) getVerticalOffset() / mCurScreenHeight);
            glProgram.setScreenSize(mCurScreenWidth, mCurScreenHeight);
        }
        // The listener hears only of programs that were created successfully.
        if (glProgram != null
                && mRenderListener != null) {
            mRenderListener.onGLProgramCreate(glProgram);
        }
        return glProgram;
    }

    private JNIDewarpParameter getDewarpParameter(int videoWidth, int videoHeight) {
        if (mDewarpParameterList != null) {
            for (int i = 0; i < mDewarpParameterList.length; i++) {
                // Compares quotients from integer division and returns the first match; a
                // 1920x1080 video matches a 16x9 entry because 120 equals 120, but not a 4x3 entry
                // (480 against 360).
                if (videoWidth / mDewarpParameterList[i].getWidthPre() == videoHeight / mDewarpParameterList[i].getHeightPre()) {
                    return mDewarpParameterList[i];
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * rebuild shader program.
     */
    private void rebuildShaderProgram() {
        if (mGLProgram != null) {
            // Uses the no-argument build, so no new JNIShaderBuildOption or display params are
            // applied; onSurfaceCreated calls this for an existing program.
            mGLProgram.buildProgram();
        }
    }

    /* Resets the zoom and returns the new zoom status. */
    public int cancelZoom() {
        // Without a program, 0 is returned and mZoomStatus keeps its previous value.
        int ret = 0;
        if (mGLProgram != null) {
            ret = mGLProgram.cancelZoom();
            mZoomStatus = ret;
        }
        return ret;
    }

    /* Returns the new zoom status. */
    public int doubleClick(int x, int y, int frameHeight) {
        int ret = 0;
        if (mGLProgram != null) {
            // The tap point is converted to vertex space; frameHeight is passed on unchanged.
            ret = mGLProgram.doubleClick(changeXCoordinate2Vertices(x),
                    changeYCoordinate2Vertices(y), frameHeight);
            mZoomStatus = ret;
        }
        return ret;
    }

    /* Returns the new zoom status. */
    public int doubleTouch(int touchNum, int x1, int y1, int x2, int y2) {
        int ret = 0;
        if (mGLProgram != null) {
            ret = mGLProgram.doubleTouch(touchNum,
                    changeXCoordinate2Vertices(x1), changeYCoordinate2Vertices(y1),
                    changeXCoordinate2Vertices(x2), changeYCoordinate2Vertices(y2));
            mZoomStatus = ret;
        }
        return ret;
    }


    /**
     * Take a snapshot of the current OpenGL ES renderer and convert it into a {@link android.graphics.Bitmap}.
     *
     * @return {@link android.graphics.Bitmap}
     */
    public Bitmap getBitmapOfSnapshot() {
        Bitmap snapshot = null;
        if (mGLProgram != null) {
            // The intermediate bitmap has the full screen size; if the read fails, null is
            // returned.
            Bitmap bitmap = Bitmap.createBitmap(mCurScreenWidth, mCurScreenHeight, Bitmap.Config.ARGB_8888);
            if (mGLProgram.readPixelsRGBA8888(0, 0, mCurScreenWidth, mCurScreenHeight, bitmap)) {
                TPLog.d(TAG, "readPixelsRGBA8888 success");
                Matrix matrix = new Matrix();
                // Mirroring in x and then rotating 180 degrees maps (x, y) to (x, -y), so the net
                // effect is a vertical flip of the read pixels.
                matrix.postScale(-1, 1);
                matrix.postRotate(180);
                snapshot = Bitmap.createBitmap(bitmap, 0, 0, mCurScreenWidth, mCurScreenHeight, matrix, true);
            }
            // The intermediate bitmap is recycled whether or not the read succeeded; only the
            // transformed copy is returned.
            bitmap.recycle();
        }
        return snapshot;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void getDisplayParams(TPByteArray displayParams) {
        if (mGLProgram != null) {
            mGLProgram.getDisplayParams(displayParams);
        }
    }

    public int getDisplayParamsLength() {
        return mGLProgram != null ? mGLProgram.getDisplayParamsLength() : 0;
    }

    public float getDisplayRatio() {
        return mDisplayRatio;
    }

    public GLProgram getGLProgram() {
        return mGLProgram;
    }

    public OnRenderListener getRenderListener() {
        return mRenderListener;
    }

    public int getRotateType() {
        return mRotateType;
    }

    public int getScaleMode() {
        return mScaleMode;
    }

    public int getVerticalOffset() {
        return mVerticalOffset;
    }

    public int getVideoBackgroundColor() {
        return mBackgroundColor;
    }

    public double getZoomMultiple(int x, int y) {
        // Without a program the multiple stays 1.
        double multiple = 1;
        if (mGLProgram != null) {
            multiple = mGLProgram.getZoomMultiple(changeXCoordinate2Vertices(x),
                    changeYCoordinate2Vertices(y));
        }
        return multiple;
    }

    public int getZoomStatus() {
        return mZoomStatus;
    }

    public void initRotateType(int rotateType) {
        mRotateType = rotateType;
    }

    public boolean isBackgroundColorChanged() {
        return mIsBackgroundColorChanged;
    }

    public boolean isInVideoArea(float x, float y) {
        if (mGLProgram != null) {
            // The float coordinates are truncated to int pixels before the mapping to vertex
            // space.
            return mGLProgram.isInVideoArea(changeXCoordinate2Vertices((int) x), changeYCoordinate2Vertices((int) y));
        }
        return false;
    }

    /**
     * Called to draw the current frame.
     *
     * @param latestFrame        latest coming Video Frame
     * @param receivedNewFrame   draw a new frame or not.
     */
    public boolean onDraw(TPAVFrame latestFrame, boolean receivedNewFrame) {
        // The listener is told before any clearing or drawing, including on calls that end up
        // drawing nothing.
        if (mRenderListener != null) {
            mRenderListener.onRenderFrame();
        }

        /* Clear color buffer. */
        if(mHasClearColorCount < CLEAR_COLOR_COUNT) {
            mHasClearColorCount++;
            JNIGLProgram.clearColor(getVideoBackgroundColor());
        }

        // New-frame path: it may create or replace the program, revise the ratio, upload textures
        // and draw.
        if (latestFrame != null && receivedNewFrame) {
            // checkFormat runs first so that checkRatio can push a scale change to a program that
            // already exists.
            checkFormat(latestFrame.format, latestFrame.width, latestFrame.height);
            checkRatio(latestFrame.width, latestFrame.height);

            if (mGLProgram == null) {
                // Status -1 tells the listener that no program could be created for this frame.
                if (mRenderListener != null) {
                    mRenderListener.onRenderFrameFinish(-1);
                }
                return false;
            }

            // Pending setting changes are applied before the textures are built, so this frame is
            // drawn with them.
            if (mNeedUpdateShaderProgram) {
                TPLog.d(TAG, "update shader program, fishEyeMode = " + mDisplayMode);

                buildShaderProgram(mGLProgram);
            }

            mGLProgram.buildTextures(latestFrame);
            int status = mGLProgram.drawFrame();

            if (mRenderListener != null) {
                mRenderListener.onRenderFrameFinish(status);
            }

            return (!mStopAnimation
                    && (status == SURFACE_DESTROYED || status == SURFACE_CREATED
                    || status == SURFACE_CHANGED));
        }

        // Redraw path with no new frame: the textures already uploaded are redrawn, for example
        // after a setting change or zoom.
        if (mGLProgram != null) {
            if (mNeedUpdateShaderProgram) {
                TPLog.d(TAG, "update shader program with no new frame, fishEyeMode = " + mDisplayMode);

                buildShaderProgram(mGLProgram);
            }

            // Until a frame has been uploaded there is nothing to redraw, and the listener is not
            // notified.
            if (!mGLProgram.hasTextureBuilt()) {
                return false;
            }

            // The background color is reapplied only here, in the redraw path; the new-frame path
            // does not check this flag.
            if (isBackgroundColorChanged()) {
                setIsBackgroundColorChanged(false);
                mGLProgram.setBackgroundColor(getVideoBackgroundColor());
            }

            int status = mGLProgram.drawFrame();

            if (mRenderListener != null) {
                mRenderListener.onRenderFrameFinish(status);
            }

            return (!mStopAnimation
                    && (status == SURFACE_DESTROYED || status == SURFACE_CREATED || status == SURFACE_CHANGED));
        }

        // Reached when there is no new frame and no program yet.
        return false;
    }

    /**
     * Called to update the {@link GLProgram} scale mode.
     *
     * @param width  new view width.
     * @param height new view height.
     */
    public void onSurfaceChanged(int width, int height) {
        // The size is stored first because the coordinate conversions and the scale update below
        // read it.
        mCurScreenWidth = width;
        mCurScreenHeight = height;
        JNIGLProgram.setViewPort(0, 0, width, height);
        // Resetting the counter makes the next two onDraw calls clear the resized surface to the
        // background color.
        mHasClearColorCount = 0;
        if (mGLProgram != null) {
            mGLProgram.setScaleMode(getScaleMode(), getDisplayRatio(), (float) getVerticalOffset() / mCurScreenHeight);
            mGLProgram.setScreenSize(mCurScreenWidth, mCurScreenHeight);
        }
    }

    /**
     * Called when surface has been created.
     *
     * @param latestFrame the latest consumed video frame.
     */
    public void onSurfaceCreated(TPAVFrame latestFrame) {
        if (mGLProgram != null) {
            // After the surface is recreated, the shader is rebuilt and the last consumed frame is
            // uploaded again, so the redraw path can draw before a new frame arrives.
            rebuildShaderProgram();
            if (latestFrame != null) {
                TPLog.d(TAG, "buildTexture by latestConsumedFrame");
                mGLProgram.buildTextures(latestFrame);
            }
        }
    }

    public boolean readPixels2JpgFile(String filePath) {
        if (mGLProgram != null) {
            return mGLProgram.readPixels2JpgFile(0, 0, mCurScreenWidth, mCurScreenHeight, filePath, true);
        }
        return false;
    }

    /**
     * release render resource
     */
    public void release() {
        if (mGLProgram != null) {
            if (mGLProgram instanceof JNIGLProgram) {
                ((JNIGLProgram) mGLProgram).deInit(false);
            }
            // With the program gone, the next new frame makes checkFormat create a fresh program.
            mGLProgram = null;
        }
    }

    public void setBoxInfos(ArrayList<PlayerGLBoxInfo> boxInfos) {
        if (mGLProgram != null) {
            mGLProgram.setBoxInfos(boxInfos);
        }
    }

    public void setDewarpParameterList(JNIDewarpParameter[] parameterList) {
        // No rebuild is requested; the list is read at the next shader build while dewarping is
        // enabled.
        this.mDewarpParameterList = parameterList;
    }

    public void setDewarping(boolean dewarping) {
        if (this.mEnableDewarping != dewarping) {
            this.mEnableDewarping = dewarping;
            mNeedUpdateShaderProgram = true;
        }
    }

    public void setDisplayInfo(AbstractDisplayInfo displayInfo) {
        if (displayInfo != null) {
            // A null value is ignored; the wrapped native buffer reaches only programs created
            // after this call.
            this.mByteArray4DisplayInfo = new TPByteArrayJNI(displayInfo.getNativePointer(), displayInfo.getNativeLength());
        }
    }

    public boolean setDisplayMode(int displayMode) {
        // Returns whether the mode changed; only a change triggers a rebuild.
        if (mDisplayMode != displayMode) {
            mDisplayMode = displayMode;
            mNeedUpdateShaderProgram = true;
            return true;
        }
        return false;
    }

    public void setDisplayParams(int displayMode, TPByteArrayJNI displayParams) {
        // Neither value requests a rebuild; both are used at the next shader build, such as the
        // one in createGLProgram.
        this.mDisplayMode = displayMode;
        this.mByteArray4DisplayParams = displayParams;
    }
    public void setFishEyeCruise(int cruise) {
        // Any nonzero value counts as enabled, and the raw value goes to the current program;
        // later programs get 1 or 0. Changing from one nonzero value to another sends nothing.
        boolean newFlag = cruise != 0;
        if (mEnableCruise != newFlag) {
            mEnableCruise = newFlag;
            if (mGLProgram != null) {
                mGLProgram.setCruise(cruise);
            }
        }
    }
    public void setHazerm(boolean isHazerm) {
        if (this.mEnableHazerm != isHazerm) {
            this.mEnableHazerm = isHazerm;
            mNeedUpdateShaderProgram = true;
        }
    }

    public void setIsBackgroundColorChanged(boolean isChanged) {
        this.mIsBackgroundColorChanged = isChanged;
    }

    public void setMainRatio(float ratio) {
        // The advisor is created here even while it is disabled, so the main ratio is already in
        // place if it is enabled later.
        if (mRatioAdvisor == null) {
            mRatioAdvisor = new TPRenderRatioAdvisor();
        }
        mRatioAdvisor.setMainRatio(ratio);
    }

    public void setMirroring(MirrorParameter parameter) {
        if (mMirrorParameter.updateParameter(parameter)) {
            mNeedUpdateShaderProgram = true;
        }
    }

    public void setPrivacy(boolean enablePrivacy) {
        if (mEnablePrivacy != enablePrivacy) {
            mEnablePrivacy = enablePrivacy;
            mNeedUpdateShaderProgram = true;
        }
    }

    public void setRatioAdvisorEnabled(boolean enabled) {
        mEnableRatioAdvisor = enabled;
    }

    public int setRect(float left, float top, float right, float bottom) {
        // Returns -1 when there is no program.
        int ret = -1;
        if (mGLProgram != null) {
            ret = mGLProgram.setRect(left, top, right, bottom);
        }
        return ret;
    }

    public void setRenderListener(OnRenderListener renderListener) {
        mRenderListener = renderListener;
    }

    public void setRotateType(int rotateType) {
        if (mRotateType != rotateType) {
            mRotateType = rotateType;
            mNeedUpdateShaderProgram = true;
        }
    }

    public void setScaleMode(int mode) {
        // Applied at once only when a program exists and the screen height is known; otherwise the
        // mode is stored and used when the next program is created.
        mScaleMode = mode;
        checkUpdateGLScaleMode();
    }

    public void setVideoBackgroundColor(int backgroundColor) {
        // The changed flag is not raised here; a new program gets this color when created, while
        // an existing one picks it up only after setIsBackgroundColorChanged(true).
        mBackgroundColor = backgroundColor;
    }

    /* Returns the new zoom status. */
    public int singleTouch(int touchNum, int x, int y, long touchTime) {
        int ret = 0;
        if (mGLProgram != null) {
            // The touch time is passed on unchanged; only the coordinates are converted.
            ret = mGLProgram.singleTouch(touchNum, changeXCoordinate2Vertices(x),
                    changeYCoordinate2Vertices(y), touchTime);
            mZoomStatus = ret;
        }
        return ret;
    }

    public void stopAnimation() {
        // There is no reset in this class, so once this is called onDraw returns false for every
        // status.
        mStopAnimation = true;
    }

    public void updateDisplayParams(int displayMode, int displayParamLength, TPByteArrayJNI params) {
        mDisplayMode = displayMode;
        // With a positive length, that many bytes from the caller's buffer are put into a newly
        // allocated array; with zero, the pending params stay as they were. A rebuild is requested
        // either way.
        if (displayParamLength > 0) {
            mByteArray4DisplayParams = new TPByteArrayJNI(displayParamLength);
            mByteArray4DisplayParams.putObject(params.getBufferPointer(), displayParamLength);
        }
        mNeedUpdateShaderProgram = true;
    }

    public void setDisplayInfo(TPByteArrayJNI displayInfo) {
        // Unlike the AbstractDisplayInfo overload, null is stored here and clears the display info
        // for later programs.
        this.mByteArray4DisplayInfo = displayInfo;
    }

    public void setScaleMode(int mode, float ratio, int verticalOffset) {
        // All three values are stored before the GL update, which reads them back through the
        // getters.
        mScaleMode = mode;
        mDisplayRatio = ratio;
        mVerticalOffset = verticalOffset;
        checkUpdateGLScaleMode();
    }

    public int singleTouch(int touchNum, int x, int y){
        int ret = 0;
        if (mGLProgram != null) {
            // Same conversion as the overload that takes a touch time, but calls the program's
            // overload without it.
            ret = mGLProgram.singleTouch(touchNum, changeXCoordinate2Vertices(x), changeYCoordinate2Vertices(y));
            mZoomStatus = ret;
        }
        return ret;
    }

    public interface OnRenderListener {
        void onGLMessageEnqueue();
        /**
         * Called once for each program created successfully, after its shader, background, scale
         * and screen size are set.
         */
        void onGLProgramCreate(GLProgram glProgram);
        void onRenderFrame();
        /**
         * Receives -1 when no program exists for a new frame, otherwise the status returned by
         * drawFrame.
         */
        void onRenderFrameFinish(int status);
        /**
         * check if the view is available.
         *
         * @return true in available state, or else false.
         */
        boolean onViewAvailable();


    }


}
