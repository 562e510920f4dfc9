/*
 * Base hook for the mine screen, where attachView stores a root view and refreshView does nothing.
 */
package com.jaltatia.ipc.producer;

import android.view.View;

public class BaseMineProducer {

    protected View mRootView;

    public void attachView(View rootView){
        mRootView = rootView;
    }

    public void refreshView(boolean isLightTheme){

    }

}
