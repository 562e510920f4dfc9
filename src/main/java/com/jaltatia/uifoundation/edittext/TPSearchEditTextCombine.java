/*
 * Provides a search-style TPCommonEditTextCombine that differs only in the layout returned by
 * getInflateID.
 */
package com.jaltatia.uifoundation.edittext;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltatia.uifoundation.R;

public class TPSearchEditTextCombine extends TPCommonEditTextCombine {
    public TPSearchEditTextCombine(Context context) {
        super(context);
    }

    public TPSearchEditTextCombine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflateID() {
        return R.layout.view_search_edit_text;
    }
}
