package com.jaltatia.image.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jaltatia.log.TPLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import n3.f_2;

import p2.b_2;
import p2.c_2;
import p2.g_2;
import p2.j_2;

import s2.a_2;

/**
 * Every public load method takes one of two paths. With null options it builds and submits the
 * request inline. Otherwise it hands off to a j_2 overload, so all option handling goes through
 * applyOptions.
 */
public class GlideImageLoader implements TPImageLoaderInterface {
    private static final String TAG = GlideImageLoader.class.getSimpleName();

    @Override
    public File downloadImg(Context context, String urlString) {
        try {
            // get() can throw ExecutionException or InterruptedException. Either one is only
            // logged and becomes a null return, so callers must handle null.
            return g_2.v(context).v(urlString).Q(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (ExecutionException | InterruptedException e) {
            TPLog.e(TAG, e.toString());
        }
        return null;
    }

    @Override
    public void clearImg(ImageView view) {
        g_2.g(view);
    }

    @Override
    public void loadImg(Context context, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.v(context).v(urlString).m(imageView);
        } else {
            loadImg(g_2.v(context), urlString, imageView, options);
        }
    }

    @Override
    public void loadImgWithListener(Context context, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.v(context).v(urlString).G(new TPRequestListener(listener)).m(imageView);
        } else {
            loadWithListener(g_2.v(context), urlString, listener, imageView, options);
        }
    }

    @Override
    public void loadDefinedImg(Context context, String urlString, ImageView imageView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        // This routes urlString through TPGlideFetcher. Paths with a known image extension are
        // read from disk, and the rest come from dataSourceInterface.
        if (null == options) {
            g_2.v(context)
                    .C(new TPGlideImageLoader(dataSourceInterface))
                    .b(urlString).m(imageView);
        } else {
            loadImg(g_2.v(context), urlString, imageView, dataSourceInterface, options);
        }
    }

    @Override
    public void loadImg(Fragment fragment, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.w(fragment).v(urlString).m(imageView);
        } else {
            loadImg(g_2.w(fragment), urlString, imageView, options);
        }
    }

    @Override
    public void loadImgWithListener(Fragment fragment, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.w(fragment).v(urlString).G(new TPRequestListener(listener)).m(imageView);
        } else {
            loadWithListener(g_2.w(fragment), urlString, listener, imageView, options);
        }
    }

    @Override
    public void loadDefinedImg(Fragment fragment, String urlString, ImageView imageView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.w(fragment)
                    .C(new TPGlideImageLoader(dataSourceInterface))
                    .b(urlString).m(imageView);
        } else {
            loadImg(g_2.w(fragment), urlString, imageView, dataSourceInterface, options);
        }
    }

    @Override
    public void loadImg(Context context, int resId, ImageView imageView, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.v(context).u(resId).m(imageView);
        } else {
            loadImg(g_2.v(context), resId, imageView, options);
        }
    }

    @Override
    public void loadImg(Activity activity, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.u(activity).v(urlString).m(imageView);
        } else {
            loadImg(g_2.u(activity), urlString, imageView, options);
        }
    }

    @Override
    public void loadImgWithListener(Activity activity, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.u(activity).v(urlString).G(new TPRequestListener(listener)).m(imageView);
        } else {
            loadWithListener(g_2.u(activity), urlString, listener, imageView, options);
        }
    }

    @Override
    public void loadDefinedImg(Activity activity, String urlString, ImageView imageView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        if (null == options) {
            g_2.u(activity)
                    .C(new TPGlideImageLoader(dataSourceInterface))
                    .b(urlString).m(imageView);
        } else {
            loadImg(g_2.u(activity), urlString, imageView, dataSourceInterface, options);
        }
    }

    @Override
    public ByteArrayOutputStream generateGifByPath(List<String> pathList, int delayMs, int scALe) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        a_2 animatedGifEncoder = new a_2();
        animatedGifEncoder.i(byteArrayOutputStream);
        animatedGifEncoder.g(0);
        animatedGifEncoder.f(delayMs);

        if (null != pathList && !pathList.isEmpty()) {
            for (int i = 0; i < pathList.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scALe;
                // decodeFile returns null for an unreadable file, and that null is passed to
                // a(...) as is.
                Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(i), options);
                animatedGifEncoder.a(bitmap);
            }
        }
        animatedGifEncoder.d();
        return byteArrayOutputStream;
    }

    @Override
    public ByteArrayOutputStream generateGif(List<byte[]> byteList, int delayMs) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        a_2 animatedGifEncoder = new a_2();
        animatedGifEncoder.i(byteArrayOutputStream);
        animatedGifEncoder.g(0);
        animatedGifEncoder.f(delayMs);

        if (null != byteList && !byteList.isEmpty()) {
            for (int i = 0; i < byteList.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteList.get(i), 0, byteList.get(i).length);
                animatedGifEncoder.a(bitmap);
            }
        }
        animatedGifEncoder.d();
        return byteArrayOutputStream;
    }

    /**
     * Order matters. The loadGif step replaces the builder, and every later call applies to that
     * replacement. It also casts to b_2, so loadGif with any other builder type throws
     * ClassCastException.
     */
    private void applyOptions(c_2 genericRequestBuilder, ImageView imageView, TPImageLoaderOptions options) {
        if (options.loadGif) {
            b_2 drawableTypeRequest = (b_2) genericRequestBuilder;
            genericRequestBuilder = drawableTypeRequest.O();
        }
        if (null != options.errPic) {
            genericRequestBuilder = genericRequestBuilder.j(options.errPic);
        }
        if (null != options.loadingPic) {
            genericRequestBuilder = genericRequestBuilder.s(options.loadingPic);
        }
        if (options.noAnimation) {
            genericRequestBuilder = genericRequestBuilder.i();
        }
        if (options.override) {
            // Runs only after setIsOverride, because override is false by default.
            genericRequestBuilder.r(options.getOverrideWidth(), options.getOverrideHeight());
        }
        // Caching flags are applied on every call. With the defaults (both true) this passes
        // v(false) and RESULT. m(imageView) is the last call, so any new option must be set above
        // it.
        genericRequestBuilder
                .v(!options.memoryCache)
                .h(options.diskCache ? v2.b_2.RESULT : v2.b_2.NONE)
                .m(imageView);
    }

    /**
     * Public so callers can supply their own j_2. options must be non-null here, since
     * applyOptions reads its fields without a check.
     */
    public void loadImg(j_2 requestManager, String urlString, ImageView imView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        c_2 genericRequestBuilder =
                requestManager
                        .C(new TPGlideImageLoader(dataSourceInterface))
                        .b(urlString);
        applyOptions(genericRequestBuilder, imView, options);
    }

    public void loadImg(j_2 requestManager, String urlString, ImageView imView, TPImageLoaderOptions options) {
        c_2 genericRequestBuilder =
                requestManager.v(urlString);
        applyOptions(genericRequestBuilder, imView, options);
    }

    public void loadImg(j_2 requestManager, int resId, ImageView imView, TPImageLoaderOptions options) {
        c_2 genericRequestBuilder =
                requestManager
                        .u(resId);
        applyOptions(genericRequestBuilder, imView, options);
    }

    private void loadWithListener(j_2 requestManager, String urlString, TPImageLoaderListener listener, ImageView imageView, TPImageLoaderOptions options) {
        c_2 genericRequestBuilder =
                requestManager
                        .v(urlString)
                        .G(new TPRequestListener(listener));
        applyOptions(genericRequestBuilder, imageView, options);
    }

    /**
     * Both callbacks forward to listener and always return false. listener is not checked, so a
     * null listener throws on the first callback.
     */
    public static class TPRequestListener implements f_2<String, f3.b_2> {
        private final TPImageLoaderListener listener;

        public TPRequestListener(TPImageLoaderListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onException(Exception e, String model, p3.j_2<f3.b_2> target, boolean isFirstResource) {
            listener.onLoadFail();
            return false;
        }

        @Override
        public boolean onResourceReady(f3.b_2 resource, String model, p3.j_2<f3.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
            listener.onLoadSuccess(resource);
            return false;
        }
    }
}
