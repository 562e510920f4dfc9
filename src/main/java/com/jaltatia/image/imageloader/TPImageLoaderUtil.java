package com.jaltatia.image.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The app's one entry for loading pictures into views; the work is done by the image loader
 * library's implementation of TPImageLoaderInterface (GlideImageLoader), which it finds by name.
 * Without that class every load leaves the view as it is and downloads give null.
 */
public class TPImageLoaderUtil implements TPImageLoaderInterface {
    private static final String DEFAULT_LOADER = "com.jaltatia.image.imageloader.GlideImageLoader";
    /**
     * Volatile is needed for the double-checked locking in getInstance; without it another thread
     * could see the field set before the constructor's write of the loader is visible.
     */
    private static volatile TPImageLoaderUtil sInstance;

    private final TPImageLoaderInterface loader;

    private TPImageLoaderUtil(TPImageLoaderInterface loader) {
        this.loader = loader;
    }

    public static TPImageLoaderUtil getInstance() {
        if (sInstance == null) {
            synchronized (TPImageLoaderUtil.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (sInstance == null) {
                    // The loader is looked up once for the life of the process, so a failed lookup
                    // is never retried and the instance keeps a null loader.
                    sInstance = new TPImageLoaderUtil(createDefaultLoader());
                }
            }
        }
        return sInstance;
    }

    private static TPImageLoaderInterface createDefaultLoader() {
        try {
            // A missing class, a class without a no-argument constructor it can call, a
            // constructor that throws, or a class of another type all end in the catch below.
            return (TPImageLoaderInterface) Class.forName(DEFAULT_LOADER).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            return null;
        }
    }

    /**
     * Whether a loader library is present.
     */
    public boolean isLoaderAvailable() {
        return loader != null;
    }

    @Override
    public File downloadImg(Context context, String urlString) {
        return loader == null ? null : loader.downloadImg(context, urlString);
    }

    @Override
    public void clearImg(ImageView v) {
        if (loader != null) {
            loader.clearImg(v);
        }
    }

    @Override
    public void loadImg(Activity activity, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadImg(activity, urlString, imageView, options);
        }
    }

    @Override
    public void loadImg(Context context, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadImg(context, urlString, imageView, options);
        }
    }

    @Override
    public void loadImg(Fragment fragment, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadImg(fragment, urlString, imageView, options);
        }
    }

    @Override
    public void loadImgWithListener(Activity activity, String urlString, ImageView imageView,
                                    TPImageLoaderListener listener, TPImageLoaderOptions options) {
        // When no loader exists the listener still hears onLoadFail, so a caller waiting for a
        // result is not left hanging; a null listener is skipped.
        if (loader != null) {
            loader.loadImgWithListener(activity, urlString, imageView, listener, options);
        } else if (listener != null) {
            listener.onLoadFail();
        }
    }

    @Override
    public void loadImgWithListener(Context context, String urlString, ImageView imageView,
                                    TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadImgWithListener(context, urlString, imageView, listener, options);
        } else if (listener != null) {
            listener.onLoadFail();
        }
    }

    @Override
    public void loadImgWithListener(Fragment fragment, String urlString, ImageView imageView,
                                    TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadImgWithListener(fragment, urlString, imageView, listener, options);
        } else if (listener != null) {
            listener.onLoadFail();
        }
    }

    @Override
    public void loadDefinedImg(Context context, String urlString, ImageView imageView,
                               TPImageSourceInterface dataSource, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadDefinedImg(context, urlString, imageView, dataSource, options);
        }
    }

    @Override
    public void loadDefinedImg(Activity activity, String urlString, ImageView imageView,
                               TPImageSourceInterface dataSource, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadDefinedImg(activity, urlString, imageView, dataSource, options);
        }
    }

    @Override
    public void loadDefinedImg(Fragment fragment, String urlString, ImageView imageView,
                               TPImageSourceInterface dataSource, TPImageLoaderOptions options) {
        if (loader != null) {
            loader.loadDefinedImg(fragment, urlString, imageView, dataSource, options);
        }
    }

    @Override
    public void loadImg(Context context, int resId, ImageView imageView, TPImageLoaderOptions options) {
        if (loader != null) {
            // Without a loader a local resource still shows, since ImageView can set it itself; a
            // null view is skipped.
            loader.loadImg(context, resId, imageView, options);
        } else if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    @Override
    public ByteArrayOutputStream generateGif(List<byte[]> byteList, int delayMs) {
        return loader == null ? null : loader.generateGif(byteList, delayMs);
    }

    @Override
    public ByteArrayOutputStream generateGifByPath(List<String> pathList, int delayMs, int scale) {
        return loader == null ? null : loader.generateGifByPath(pathList, delayMs, scale);
    }

    /**
     * Address prefixes of picture sources.
     */
    public enum Scheme {
        HTTP("http"),
        HTTPS("https"),
        FILE("file"),
        CONTENT("content"),
        ASSETS("assets"),
        DRAWABLE("drawable"),
        /**
         * Its prefix is just "://", so ofUri skips it explicitly rather than letting it match
         * addresses that begin that way.
         */
        UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        public boolean belongsTo(String uri) {
            return uri != null && uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /**
         * The path with this scheme's prefix in front.
         */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /**
         * The address without this scheme's prefix (the address itself when it has none).
         */
        public String crop(String uri) {
            // A null address is returned as null, because belongsTo is false for it.
            if (!belongsTo(uri)) {
                return uri;
            }
            return uri.substring(uriPrefix.length());
        }

        public String getScheme() {
            return scheme;
        }
    }
}
