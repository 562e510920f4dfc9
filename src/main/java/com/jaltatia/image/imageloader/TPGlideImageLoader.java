/*
 * Glide model loader that creates a new TPGlideFetcher per request from the model string and the
 * shared image source. The requested width and height are ignored.
 */
package com.jaltatia.image.imageloader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class TPGlideImageLoader implements StreamModelLoader<String> {
    private final TPImageSourceInterface imageSource;

    public TPGlideImageLoader(TPImageSourceInterface imageSource) {
        this.imageSource = imageSource;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new TPGlideFetcher(model, imageSource);
    }

}
