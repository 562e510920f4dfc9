package config;

import com.melsaro.ipc.R;

/**
 * Share settings the plug-in pages use: the picture a shared link shows unless the page gives one.
 */
public final class ShareConfig {
    public static final int DEFAULT_TEMPLATE_TYPE = R.drawable.share_default_image;

    private ShareConfig() {
    }
}
