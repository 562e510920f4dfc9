/*
 * Loads the native libraries once when the class is first used and exposes native face detection
 * on a Bitmap.
 */
package com.jaltatia.filelistplaybackimpl.util;

import android.graphics.Bitmap;

public class FaceDetectUtils {

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("IPCCloudStorage");
    }

    public static native FaceDetectResult facedetect(Bitmap bitmap);

}
