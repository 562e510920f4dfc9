/*
 * Keeps a root view for customizing the login screen and hands out one shared
 * AccountLoginProducer, with customizeView as an empty hook for subclasses.
 */
package com.jaltatia.ipc.producer;

import android.support.annotation.NonNull;
import android.view.View;

public class BaseAccountLoginProducer {

    private static AccountLoginProducer INSTANCE;
    protected View mRootView;

    public BaseAccountLoginProducer(@NonNull View rootView){
        mRootView = rootView;
    }
    /**
     * Only the first call's rootView is kept; later calls return that same instance and ignore
     * their argument.
     */
    public static BaseAccountLoginProducer getInstance(View rootView){
        if (INSTANCE == null){
            synchronized(BaseAccountLoginProducer.class){
                if (INSTANCE == null){
                    INSTANCE = new AccountLoginProducer(rootView);
                }
            }
        }
        return INSTANCE;
    }

    public void customizeView(){
    }
}
