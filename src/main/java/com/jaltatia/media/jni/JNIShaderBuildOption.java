package com.jaltatia.media.jni;

/**
 * Options a GL program is built with: vertical and horizontal mirror, defogging (hazerm),
 * dewarping with the native dewarp parameter it points at, the display mode, the rotation and
 * privacy masking.
 */
public class JNIShaderBuildOption {

    public final boolean verticalMirror;
    public final boolean horizontalMirror;
    public final boolean hazerm;
    public final boolean dewarping;
    public final long dewarpParameter;
    public final int displayMode;
    public final int rotateType;
    public final boolean privacy;

    public JNIShaderBuildOption(boolean verticalMirror, boolean horizontalMirror, boolean hazerm,
                                boolean dewarping, long dewarpParameter, int displayMode) {
        this(verticalMirror, horizontalMirror, hazerm, dewarping, dewarpParameter, displayMode, 0, false);
    }

    public JNIShaderBuildOption(boolean verticalMirror, boolean horizontalMirror, boolean hazerm,
                                boolean dewarping, long dewarpParameter, int displayMode,
                                int rotateType, boolean privacy) {
        this.verticalMirror = verticalMirror;
        this.horizontalMirror = horizontalMirror;
        this.hazerm = hazerm;
        this.dewarping = dewarping;
        this.dewarpParameter = dewarpParameter;
        this.displayMode = displayMode;
        this.rotateType = rotateType;
        this.privacy = privacy;
    }
}
