package com.jaltatia.image.imageloader;

import c3.d_2;

import java.io.InputStream;

import u2.c_2;

public class TPGlideImageLoader implements d_2<String> {
    private final TPImageSourceInterface imageSource;

    public TPGlideImageLoader(TPImageSourceInterface imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * width and height are ignored. Each call makes a new fetcher over the shared imageSource.
     */
    @Override
    public c_2<InputStream> getResourceFetcher(String model, int width, int height) {
        return new TPGlideFetcher(model, imageSource);
    }

}
