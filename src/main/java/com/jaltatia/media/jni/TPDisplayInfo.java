package com.jaltatia.media.jni;

/**
 * Display information of a plain (not fish-eye) picture: its native struct carries the display
 * type only.
 */
public class TPDisplayInfo extends AbstractDisplayInfo {

    public static final int DISPLAY_TYPE_NORMAL = 0;
    public static final int DISPLAY_TYPE_FISH_EYE = 1;

    protected final int mDisplayType;

    public TPDisplayInfo() {
        this(DISPLAY_TYPE_NORMAL);
    }

    protected TPDisplayInfo(int displayType) {
        mDisplayType = displayType;
        mNativePointer = nativeCreate(displayType);
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    @Override
    public int getNativeLength() {
        return nativeLength(mDisplayType);
    }

    private static native long nativeCreate(int displayType);

    private static native int nativeLength(int displayType);
}
