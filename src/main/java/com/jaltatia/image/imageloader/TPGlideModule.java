package com.jaltatia.image.imageloader;

import android.content.Context;

import l3.a_2;

import p2.g_2;
import p2.h_2;

public class TPGlideModule implements a_2 {
    /**
     * Only applyOptions changes anything, and registerComponents registers nothing.
     */
    @Override
    public void applyOptions(Context context, h_2 builder) {
        builder.b(new y2.a_2(1));
    }

    @Override
    public void registerComponents(Context context, g_2 glide) {
    }
}
