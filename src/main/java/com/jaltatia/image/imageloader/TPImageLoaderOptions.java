package com.jaltatia.image.imageloader;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 *     desc   : Options for loading image.
 * </pre>
 */
public class TPImageLoaderOptions {
    /**
     * Fields are public and can be set directly. The setters return this so calls can be chained.
     */
    public boolean memoryCache = true;
    public boolean diskCache = true;
    public boolean loadGif = false;
    public boolean noAnimation = false;
    /**
     * Defaults to false. Only setIsOverride sets it, and nothing resets it.
     */
    public boolean override;
    /**
     * Stays 0 until setIsOverride is called. The size can only be set through that method.
     */
    private int overrideWidth;
    private int overrideHeight;
    /**
     * A null drawable is skipped entirely rather than applied as an empty image.
     */
    public Drawable errPic = null;
    public Drawable loadingPic = null;

    /**
     * Sets whether to use the memory cache.
     *
     * Default is true
     *
     * @param memoryCache Whether load image from memory cache.
     */
    public TPImageLoaderOptions setMemoryCache(boolean memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    /**
     * Sets whether to use the disk cache.
     * Default is true
     * @param diskCache Whether load image from disk cache.
     */
    public TPImageLoaderOptions setDiskCache(boolean diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    /**
     * Can load gif
     * Default is false
     * @param gif whether loading gif
     */
    public TPImageLoaderOptions setGif(boolean gif) {
        loadGif = gif;
        return this;
    }

    /**
     * Loading url with error picture drawable.
     * @param errDrawable the error picture drawable.
     */
    public TPImageLoaderOptions setErrPic(Drawable errDrawable) {
        this.errPic = errDrawable;
        return this;
    }

    /**
     * Loading url with loading picture drawable.
     * @param loadingDrawable the loading picture drawable.
     */
    public TPImageLoaderOptions setLoadingPic(Drawable loadingDrawable) {
        this.loadingPic = loadingDrawable;
        return this;
    }

    /**
     * Disable loading anim.
     * Default is false
     * @param noAnimation whether disable loading anim.
     */
    public TPImageLoaderOptions setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
        return this;
    }

    public TPImageLoaderOptions setIsOverride(int width, int height) {
        this.override = true;
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }
}
