/*
 * Concrete login producer that the base class singleton creates around a root view.
 */
package com.jaltatia.ipc.producer;

import android.support.annotation.NonNull;
import android.view.View;

public class AccountLoginProducer extends BaseAccountLoginProducer {

    public AccountLoginProducer(@NonNull View rootView) {
        super(rootView);
    }
}
