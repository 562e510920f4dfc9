/*
 * Inflates four action buttons into this layout and turns their clicks into the four callbacks of
 * OnFishEyeActionListener. The view is its own click handler: onClick first tracks the tap, then
 * picks the callback by view id. With no listener set, taps are only tracked.
 */
package com.jaltatia.tplibcomm.ui.fish;


import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.util.TPViewUtils;

import app.track.TrackProxy;

public class VideoFishEyeLayout extends ConstraintLayout implements View.OnClickListener{

    public OnFishEyeActionListener listener;

    public VideoFishEyeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFishEyeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so this ConstraintLayout becomes the parent of the inflated
        // content and the button lookups below can find the buttons.
        LayoutInflater.from(context).inflate(R.layout.layout_video_fish_eye, this, true);
        TPViewUtils.setOnClickListenerTo(this,
                findViewById(R.id.fishEyeFirstActionBtn),
                findViewById(R.id.fishEyeSecondActionBtn),
                findViewById(R.id.fishEyeThirdActionBtn),
                findViewById(R.id.fishEyeFourthActionBtn));
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Ids other than the four buttons fall through without any callback.
        int id = v.getId();
        if(id == R.id.fishEyeFirstActionBtn){
            if(listener != null) {
                listener.onFirstActionClick();
            }
        }else if(id == R.id.fishEyeSecondActionBtn){
            if(listener != null) {
                listener.onSecondActionClick();
            }
        }else if(id == R.id.fishEyeThirdActionBtn){
            if(listener != null) {
                listener.onThirdActionClick();
            }
        }else if(id == R.id.fishEyeFourthActionBtn){
            if(listener != null) {
                listener.onFourthActionClick();
            }
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks.
     */
    public void setOnClickedListener(OnFishEyeActionListener listener){
        this.listener = listener;
    }

    public interface OnFishEyeActionListener {
        void onFirstActionClick();

        void onSecondActionClick();

        void onThirdActionClick();

        void onFourthActionClick();

    }
}
