package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's result callback (the SDK isn't served): called members only.
 */
public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
