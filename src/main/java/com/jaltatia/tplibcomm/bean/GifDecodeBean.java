/*
 * Carries one GIF decoding job: a source path, a result path, a list position, a mode value
 * matching one of the two constants, an optional list of paths and a sample size. Equality and
 * hashing depend only on the original path. Two jobs for the same source therefore collapse into
 * one entry in a set or map, whatever their other fields hold.
 */
package com.jaltatia.tplibcomm.bean;

import java.util.ArrayList;
import java.util.Objects;

public class GifDecodeBean {

    /**
     * Mode values returned by getDecodeMode. The constructors store whatever int they are given
     * without checking it against these.
     */
    public static final int GIF_FRAME_DECODE_MODE = 1;
    public static final int GIF_IMAGE_PATH_MODE = 2;
    /**
     * file path
     */
    private final String mOriginalPath;
    private String mResultGifPath;
    private final int mPosition;
    private final int mDecodeMode;
    /**
     * Stays null unless the five-argument constructor supplied a list. The caller's list object
     * itself is kept, so later changes to it show through getPaths.
     */
    private ArrayList<String> mPaths;
    /**
     * Defaults to 1 until setInSampleSize changes it.
     */
    private int mInSampleSize = 1;

    public GifDecodeBean(String originalPath, String resultGifPath, int position, int decodeMode) {
        mOriginalPath = originalPath;
        mResultGifPath = resultGifPath;
        mPosition = position;
        mDecodeMode = decodeMode;
    }

    public GifDecodeBean(String originalPath, String resultGifPath, int position, int decodeMode
            , ArrayList<String> decodPaths) {
        this(originalPath, resultGifPath, position, decodeMode);
        mPaths = decodPaths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GifDecodeBean that = (GifDecodeBean) o;
        // Expects a non-null original path on this bean, since it is dereferenced here. hashCode
        // uses Objects.hashCode and returns 0 for null.
        return mOriginalPath.equals(that.mOriginalPath);
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public int getDecodeMode() {
        return mDecodeMode;
    }

    public int getInSampleSize() {
        return mInSampleSize;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public ArrayList<String> getPaths() {
        return mPaths;
    }

    public String getResultGifPath() {
        return mResultGifPath;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mOriginalPath);
    }

    public void setInSampleSize(int inSampleSize) {
        mInSampleSize = inSampleSize;
    }

    public void setResultGifPath(String resultGifPath) {
        mResultGifPath = resultGifPath;
    }
}
