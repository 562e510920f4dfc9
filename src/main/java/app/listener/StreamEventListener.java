/*
 * Declares the callbacks a stream reports to: validity, progress and errors.
 */
package app.listener;

/**
 * 流事件监听器
 */
public interface StreamEventListener {
    boolean isValid();

    void onProgress(String errorMessage, long progress, long total);

    void onError(String errorCode);
}
