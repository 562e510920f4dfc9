package com.jaltatia.tpurlmanager;

/**
 * The URL manager's build settings. FLAVOR names the product flavour the cloud host is picked
 * by; the app is built without flavours, so it is empty (the primary brand).
 */
public final class BuildConfig {
    public static final String FLAVOR = "";

    private BuildConfig() {
    }
}
