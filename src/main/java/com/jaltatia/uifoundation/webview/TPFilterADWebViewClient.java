package com.jaltatia.uifoundation.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

/**
 * A WebViewClient for the app's own pages (help, agreements): pages open in the same WebView, and
 * resources that a page given by its URL loads from other sites (injected adverts) are answered
 * with an empty response. Only the page's own domain (and its subdomains) may serve resources;
 * with an empty URL nothing is filtered.
 */
public class TPFilterADWebViewClient extends WebViewClient {

    private final String allowedDomain;

    public TPFilterADWebViewClient(Context context, String url) {
        this.allowedDomain = domainOf(url);
    }

    private static String domainOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        String[] parts = host.split("\\.");
        if (parts.length <= 2) {
            return host;
        }
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    /** Whether a resource at url may load: always without a page URL, else only from its domain. */
    public boolean isAllowed(String url) {
        if (allowedDomain == null || url == null) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return true;
        }
        return host.equals(allowedDomain) || host.endsWith("." + allowedDomain);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!request.isForMainFrame() && !isAllowed(request.getUrl().toString())) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme);
    }
}
