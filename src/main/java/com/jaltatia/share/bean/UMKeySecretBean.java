package com.jaltatia.share.bean;

/**
 * A platform's app key and secret for the share SDK, and the redirect URL where the platform asks
 * for one (Weibo).
 */
public class UMKeySecretBean {
    private final String key;
    private final String secret;
    private final String redirectUrl;

    public UMKeySecretBean(String key, String secret) {
        this(key, secret, "");
    }

    public UMKeySecretBean(String key, String secret, String redirectUrl) {
        this.key = key;
        this.secret = secret;
        this.redirectUrl = redirectUrl;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
