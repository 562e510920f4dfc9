package com.jaltatia.foundation.dialog;

import android.os.Bundle;

import com.jaltatia.uifoundation.dialog.TipsDialog;

/**
 * A plain dialog of the foundation layer: a title and a message that a tap outside or back
 * closes.
 */
public class CommonDialog extends TipsDialog {
    public static CommonDialog newInstance(CharSequence title, CharSequence message) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = TipsDialog.newInstance(title, message, true, true).getArguments();
        dialog.setArguments(args);
        return dialog;
    }
}
