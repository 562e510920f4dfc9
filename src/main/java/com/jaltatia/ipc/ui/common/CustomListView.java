/*
 * A ListView whose height is always measured as AT_MOST a very large size, so it sizes itself to
 * its rows rather than to the height its parent offers.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by 2 because a measure spec keeps its mode in the top two bits; the size
        // must fit in the remaining bits.
        int modifiedHeightMeasuredSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, modifiedHeightMeasuredSpec);
    }
}
