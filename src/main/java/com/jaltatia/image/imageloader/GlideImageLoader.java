/*
 * Adapts Glide to TPImageLoaderInterface. It loads URL strings, resource ids or strings served by
 * a TPImageSourceInterface into an ImageView, starting from a Context, Activity or Fragment. It
 * can also download an image to a file and encode lists of bitmaps into animated GIF bytes. Loads
 * that carry options meet in the RequestManager overloads, which build a request and let
 * applyOptions make the final into call. Listener loads wrap the caller's callback in
 * TPRequestListener. Apart from its log tag, the class holds no state.
 */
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

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Every public load method takes one of two paths. With null options it builds and submits the
 * request inline. Otherwise it hands off to a RequestManager overload, so all option handling goes through
 * applyOptions.
 */
public class GlideImageLoader implements TPImageLoaderInterface {
    private static final String TAG = GlideImageLoader.class.getSimpleName();

    @Override
    public File downloadImg(Context context, String urlString) {
        try {
            // Blocks the calling thread on the future until the download completes.
            // Integer.MIN_VALUE for width and height is the value Glide uses for original size, so
            // no target size is asked for.
            return Glide.with(context).load(urlString).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (ExecutionException | InterruptedException e) {
            // On failure or interruption the error is only logged, and the method falls through to
            // return null, so callers must check the result.
            TPLog.e(TAG, e.toString());
        }
        return null;
    }

    @Override
    public void clearImg(ImageView view) {
        // Cancels any pending request for the view and releases what Glide holds for it, so the
        // view can be reused for another load.
        Glide.clear(view);
    }

    @Override
    public void loadImg(Context context, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        // Null options skip applyOptions entirely, so Glide's own defaults apply: no placeholder,
        // no error drawable, no GIF conversion and Glide's default caching. With default options,
        // by contrast, caching is set explicitly.
        if (null == options) {
            Glide.with(context).load(urlString).into(imageView);
        } else {
            // Glide.with(Context) ties the request to the Activity lifecycle when the context is
            // an Activity, and to the application otherwise.
            loadImg(Glide.with(context), urlString, imageView, options);
        }
    }

    @Override
    public void loadImgWithListener(Context context, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (null == options) {
            // The wrapped listener sees success or failure before Glide decides what to show in
            // the view.
            Glide.with(context).load(urlString).listener(new TPRequestListener(listener)).into(imageView);
        } else {
            loadWithListener(Glide.with(context), urlString, listener, imageView, options);
        }
    }

    @Override
    public void loadDefinedImg(Context context, String urlString, ImageView imageView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        if (null == options) {
            // using installs TPGlideImageLoader as the model loader for this request only. The URL
            // string therefore reaches TPGlideFetcher instead of Glide's default loaders.
            Glide.with(context)
                    .using(new TPGlideImageLoader(dataSourceInterface))
                    .load(urlString).into(imageView);
        } else {
            loadImg(Glide.with(context), urlString, imageView, dataSourceInterface, options);
        }
    }

    @Override
    public void loadImg(Fragment fragment, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (null == options) {
            // The request is bound through the fragment's host activity, so it follows the
            // activity's lifecycle rather than the fragment's.
            Glide.with(fragment.getActivity()).load(urlString).into(imageView);
        } else {
            loadImg(Glide.with(fragment.getActivity()), urlString, imageView, options);
        }
    }

    @Override
    public void loadImgWithListener(Fragment fragment, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (null == options) {
            Glide.with(fragment.getActivity()).load(urlString).listener(new TPRequestListener(listener)).into(imageView);
        } else {
            loadWithListener(Glide.with(fragment.getActivity()), urlString, listener, imageView, options);
        }
    }

    @Override
    public void loadDefinedImg(Fragment fragment, String urlString, ImageView imageView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        if (null == options) {
            Glide.with(fragment.getActivity())
                    .using(new TPGlideImageLoader(dataSourceInterface))
                    .load(urlString).into(imageView);
        } else {
            loadImg(Glide.with(fragment.getActivity()), urlString, imageView, dataSourceInterface, options);
        }
    }

    @Override
    public void loadImg(Context context, int resId, ImageView imageView, TPImageLoaderOptions options) {
        if (null == options) {
            // A resource id goes through the same option handling as a URL. With loadGif set, it
            // is converted to a GIF request in applyOptions.
            Glide.with(context).load(resId).into(imageView);
        } else {
            loadImg(Glide.with(context), resId, imageView, options);
        }
    }

    @Override
    public void loadImg(Activity activity, String urlString, ImageView imageView, TPImageLoaderOptions options) {
        if (null == options) {
            Glide.with(activity).load(urlString).into(imageView);
        } else {
            loadImg(Glide.with(activity), urlString, imageView, options);
        }
    }

    @Override
    public void loadImgWithListener(Activity activity, String urlString, ImageView imageView, TPImageLoaderListener listener, TPImageLoaderOptions options) {
        if (null == options) {
            Glide.with(activity).load(urlString).listener(new TPRequestListener(listener)).into(imageView);
        } else {
            loadWithListener(Glide.with(activity), urlString, listener, imageView, options);
        }
    }

    @Override
    public void loadDefinedImg(Activity activity, String urlString, ImageView imageView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        if (null == options) {
            Glide.with(activity)
                    .using(new TPGlideImageLoader(dataSourceInterface))
                    .load(urlString).into(imageView);
        } else {
            loadImg(Glide.with(activity), urlString, imageView, dataSourceInterface, options);
        }
    }

    @Override
    public ByteArrayOutputStream generateGifByPath(List<String> pathList, int delayMs, int scALe) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        AnimatedGifEncoder animatedGifEncoder = new AnimatedGifEncoder();
        animatedGifEncoder.start(byteArrayOutputStream);
        // A repeat count of 0 makes the GIF loop forever, and every frame gets the same delayMs.
        animatedGifEncoder.setRepeat(0);
        animatedGifEncoder.setDelay(delayMs);

        // A null or empty list still starts and finishes the encoder, so the returned stream holds
        // no frames.
        if (null != pathList && !pathList.isEmpty()) {
            for (int i = 0; i < pathList.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize divides each dimension. With scALe 2, a 1920x1080 file decodes at
                // 960x540, a quarter of the pixels; values below 1 act as 1.
                options.inSampleSize = scALe;
                // decodeFile returns null for an unreadable file, and that null is passed to
                // addFrame(...) as is.
                Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(i), options);
                animatedGifEncoder.addFrame(bitmap);
            }
        }
        // finish flushes the encoder's remaining output into the stream, so the stream is complete
        // only after this call.
        animatedGifEncoder.finish();
        return byteArrayOutputStream;
    }

    @Override
    public ByteArrayOutputStream generateGif(List<byte[]> byteList, int delayMs) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        AnimatedGifEncoder animatedGifEncoder = new AnimatedGifEncoder();
        animatedGifEncoder.start(byteArrayOutputStream);
        animatedGifEncoder.setRepeat(0);
        animatedGifEncoder.setDelay(delayMs);

        if (null != byteList && !byteList.isEmpty()) {
            for (int i = 0; i < byteList.size(); i++) {
                // Each element must be non-null because its length is read. Unlike
                // generateGifByPath, the bytes are decoded at full size with no sampling.
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteList.get(i), 0, byteList.get(i).length);
                animatedGifEncoder.addFrame(bitmap);
            }
        }
        animatedGifEncoder.finish();
        return byteArrayOutputStream;
    }

    /**
     * Order matters. The loadGif step replaces the builder, and every later call applies to that
     * replacement. It is applied only to a DrawableTypeRequest; any other builder type must already
     * have had loadGif applied by its caller.
     */
    private void applyOptions(GenericRequestBuilder genericRequestBuilder, ImageView imageView, TPImageLoaderOptions options) {
        // Applies to load(resId), load(url) and using(...).load(url) builders. For example, with
        // loadGif set, a resource request becomes a GIF request here, before error and placeholder
        // are attached.
        if (options.loadGif && genericRequestBuilder instanceof DrawableTypeRequest) {
            DrawableTypeRequest drawableTypeRequest = (DrawableTypeRequest) genericRequestBuilder;
            genericRequestBuilder = drawableTypeRequest.asGif();
        }
        if (null != options.errPic) {
            // Each builder call returns a builder, which is reassigned so that later options chain
            // onto the converted one.
            genericRequestBuilder = genericRequestBuilder.error(options.errPic);
        }
        if (null != options.loadingPic) {
            genericRequestBuilder = genericRequestBuilder.placeholder(options.loadingPic);
        }
        if (options.noAnimation) {
            genericRequestBuilder = genericRequestBuilder.dontAnimate();
        }
        if (options.override) {
            // These dimensions replace the ImageView's measured size when decoding. They are read
            // only after setIsOverride has set override.
            genericRequestBuilder.override(options.getOverrideWidth(), options.getOverrideHeight());
        }
        // Caching flags are applied on every call. With the defaults (both true) this passes
        // skipMemoryCache(false) and RESULT. into(imageView) is the last call, so any new option must be set above
        // it.
        genericRequestBuilder
                .skipMemoryCache(!options.memoryCache)
                .diskCacheStrategy(options.diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Public so callers can supply their own RequestManager. options must be non-null here, since
     * applyOptions reads its fields without a check.
     */
    public void loadImg(RequestManager requestManager, String urlString, ImageView imView, TPImageSourceInterface dataSourceInterface, TPImageLoaderOptions options) {
        // The custom model loader is installed before load, so TPGlideFetcher receives urlString
        // as its model and the dataSourceInterface as its source.
        GenericRequestBuilder genericRequestBuilder =
                requestManager
                        .using(new TPGlideImageLoader(dataSourceInterface))
                        .load(urlString);
        applyOptions(genericRequestBuilder, imView, options);
    }

    public void loadImg(RequestManager requestManager, String urlString, ImageView imView, TPImageLoaderOptions options) {
        GenericRequestBuilder genericRequestBuilder =
                requestManager.load(urlString);
        applyOptions(genericRequestBuilder, imView, options);
    }

    public void loadImg(RequestManager requestManager, int resId, ImageView imView, TPImageLoaderOptions options) {
        GenericRequestBuilder genericRequestBuilder =
                requestManager
                        .load(resId);
        applyOptions(genericRequestBuilder, imView, options);
    }

    private void loadWithListener(RequestManager requestManager, String urlString, TPImageLoaderListener listener, ImageView imageView, TPImageLoaderOptions options) {
        DrawableTypeRequest drawableTypeRequest = requestManager.load(urlString);
        // asGif runs here, before the listener is attached, so the listener ends up on the builder
        // that finally runs into. A GIF builder is not a DrawableTypeRequest, so applyOptions
        // leaves it as it is.
        GenericRequestBuilder genericRequestBuilder =
                options.loadGif ? drawableTypeRequest.asGif() : drawableTypeRequest;
        genericRequestBuilder = genericRequestBuilder.listener(new TPRequestListener(listener));
        applyOptions(genericRequestBuilder, imageView, options);
    }

    /**
     * Forwards Glide's callbacks to a TPImageLoaderListener. That listener must be non-null, since
     * both callbacks call it without a check.
     */
    public static class TPRequestListener implements RequestListener<String, GlideDrawable> {
        private final TPImageLoaderListener listener;

        public TPRequestListener(TPImageLoaderListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            listener.onLoadFail();
            // Returning false lets Glide go on to show the error drawable, if one was set, on the
            // target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            listener.onLoadSuccess(resource);
            // Returning false lets Glide still set the resource on the ImageView, so the listener
            // only observes.
            return false;
        }
    }
}
