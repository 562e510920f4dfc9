package com.jaltatia.image.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Every load method accepts null options; the request is then built with no option calls at all.
 * Non-null options apply the error and loading drawables, the animation, size and cache settings,
 * and loadGif. The loadDefinedImg variants read paths ending in .jpg, .jpeg, .png, .idxjpg or
 * .jpg.media (any case) straight from the file system. Other paths go to the given
 * TPImageSourceInterface, which must be non-null for them. In GlideImageLoader, downloadImg
 * returns null when the download fails or is interrupted, so callers must check the result. The
 * listener variants call onLoadFail or onLoadSuccess on whatever listener was passed, so it must
 * be non-null. Both GIF methods return a finished stream even for a null or empty list, just with
 * no frames. generateGif needs every byte array to be non-null. generateGifByPath passes scale as
 * the decoder's sample size, so 2 halves each frame's width and height.
 */
public interface TPImageLoaderInterface {

    /**
     * Download a Url image.
     *
     * @param context    Context object
     * @param urlString  the url string of image
     * @return the downloaded image file
     */
    File downloadImg(Context context, String urlString);

    /**
     * Clear image actively
     * @param v targetView
     */
    void clearImg(ImageView v);

    /**
     * Load a Url image into {@code imageView}.
     *
     * @param activity   Activity context
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     * @param options    options for loading image
     */
    void loadImg(Activity activity, String urlString, ImageView imageView, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView}.
     *
     * @param context    Context object
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     * @param options    options for loading image
     */
    void loadImg(Context context, String urlString, ImageView imageView, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView}.
     *
     * @param fragment   Fragment
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     * @param options    options for loading image
     */
    void loadImg(Fragment fragment, String urlString, ImageView imageView, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView} with {@link TPImageLoaderListener}.
     *
     * @param activity   Activity context
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     * @param listener   the listener of image loading
     * @param options    options for loading image
     */
    void loadImgWithListener(Activity activity, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView} with {@link TPImageLoaderListener}.
     *
     * @param context    Context object
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     * @param listener   the listener of image loading
     * @param options    options for loading image
     */
    void loadImgWithListener(Context context, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView} with {@link TPImageLoaderListener}.
     *
     * @param fragment   fragment
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     * @param listener   the listener of image loading
     * @param options    options for loading image
     */
    void loadImgWithListener(Fragment fragment, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView}.
     *
     * @param context         Context object
     * @param urlString       the url string of image
     * @param imageView       the imageView to fill
     * @param dataSource      the dataSourceInterface for loading image by Glide
     * @param options         options for loading image
     */
    void loadDefinedImg(Context context, String urlString, ImageView imageView, TPImageSourceInterface dataSource, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView}.
     *
     * @param activity   Activity context
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     */
    void loadDefinedImg(Activity activity, String urlString, ImageView imageView, TPImageSourceInterface dataSource, TPImageLoaderOptions options);

    /**
     * Load a Url image into {@code imageView}.
     *
     * @param fragment   fragment
     * @param urlString  the url string of image
     * @param imageView  the imageView to fill
     */
    void loadDefinedImg(Fragment fragment, String urlString, ImageView imageView, TPImageSourceInterface dataSource, TPImageLoaderOptions options);

    /**
     * Load a Local resource image into {@code imageView}.
     *
     * @param context         Context object
     * @param resId           the resource id of image
     * @param imageView       the imageView to fill
     * @param options         options for loading image
     */
    void loadImg(Context context, int resId, ImageView imageView, TPImageLoaderOptions options);

    /**
     * Generate gif from byte array.
     *
     * @param byteList Byte array
     * @param delayMs Interval time in millisecond between gif frames
     * @return Byte array output stream for gif image
     */
    ByteArrayOutputStream generateGif(List<byte[]> byteList, int delayMs);

    /**
     * Generate gif from paths.
     *
     * @param pathList Path list for images
     * @param delayMs Interval time in millisecond between gif frames
     * @param scale Sample size used when decoding each image
     * @return Byte array output stream for gif image
     */
    ByteArrayOutputStream generateGifByPath(List<String> pathList, int delayMs, int scale);
}
