package com.jaltatia.uifoundation.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that checks the text after every change (isTextValid) and keeps the outcome,
 * readable through isValid.
 */
public abstract class ValidCheckTextWatcher implements TextWatcher {

    private boolean valid;

    public abstract boolean isTextValid(CharSequence s);

    public boolean isValid() {
        return valid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        valid = isTextValid(s);
    }
}
