/*
 * Animates a dragged album view back onto its thumbnail and then closes the activity; if the
 * thumbnail's position is unknown it closes at once with plain close animations. The static
 * albumExtras bundle has to hold the thumbnail's width, height and on-screen x/y before
 * exitWithAnimation runs. The view's translation, scale, rotation and the parent background's
 * alpha are animated together from the current drag state. The drag-close listener is told when
 * the exit starts, with a progress value and a back type, and again when it ends.
 */
package app.album2;


import com.melsaro.ipc.R;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.gesture.DragCloseGesture;
import com.jaltatia.util.TPTransformUtils;

/**
 * 相册相关代码
 */
public class AlbumDragCloseGesture extends DragCloseGesture {
    /**
     * Log tag used for the translation value that exitWithAnimation computes.
     */
    public static final String TAG = "a";
    /**
     * Shared by every instance and read on each exit; null, or a bundle without the
     * "extra_album_rv_location_xy" array, makes exitWithAnimation skip the thumbnail animation.
     */
    public static Bundle albumExtras;

    public AlbumDragCloseGesture(Context context, ViewGroup parentV, ViewGroup childV) {
        super(context, parentV, childV);
        // Sets the inherited height ratio that the scale code below compares against its listed
        // ratios; 0.56 matches none of them, so the plain width-based scales are used.
        mHeightRatio = 0.56f;
    }

    @Override
    public void exitWithAnimation() {
        if (albumExtras == null) {
            ((Activity)mContext).finish();
            ((Activity) mContext).overridePendingTransition(R.anim.close_enter_anim, R.anim.close_exit_anim);
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so an absent size gives a zero scale target
        // rather than an early return.
        int pictureWidth = albumExtras.getInt("extra_album_rv_location_width");
        int pictureHeight = albumExtras.getInt("extra_album_rv_location_height");
        int[] location = albumExtras.getIntArray("extra_album_rv_location_xy");
        if (location == null) {
            ((Activity)mContext).finish();
            ((Activity) mContext).overridePendingTransition(R.anim.close_enter_anim, R.anim.close_exit_anim);
            return;
        }
        int x = location[0];
        int y = location[1];

        // Moves the view's centre onto the thumbnail's centre; for example x=100, width 200 and a
        // 1080-wide view give 100 + 100 - 540 = -340.
        float transitionX = x + pictureWidth * 0.5f - mChildV.getWidth() * 0.5f;
        // Also subtracts half the status bar height; for example y=400, height 200, view height
        // 1800 and a 60 px bar give 400 + 100 - 900 - 30 = -430.
        float transitionY = y + pictureHeight * 0.5f - mChildV.getHeight() * 0.5f - TPScreenUtils.getStatusBarHeight(mContext) * 0.5f;
        float transitionScaleX = pictureWidth / (float) mChildV.getWidth();
        // Divides by the width times the ratio, not by the view height; for example 1080 * 0.56 =
        // 604.8, so a 200 px tall thumbnail gives a scale of about 0.33.
        float transitionScaleY = pictureHeight / (mChildV.getWidth() * mHeightRatio);
        if (TPTransformUtils.equalsFloat(1.0f, mHeightRatio)) {
            // With ratio 1 both axes are scaled from the thumbnail height.
            transitionScaleX = pictureHeight / (float) mChildV.getWidth();
        } else if (TPTransformUtils.equalsFloat(1.5625f, mHeightRatio)
                || TPTransformUtils.equalsFloat(1.125f, mHeightRatio)
                || TPTransformUtils.equalsFloat(0.84375f, mHeightRatio)) {
            // For these ratios the X scale is taken from the height; for example ratio 1.125 and
            // height 225 give 225 / 1.125 = 200, then 200 / 1080.
            transitionScaleX = pictureHeight / mHeightRatio / (float) mChildV.getWidth();
        } else if (TPTransformUtils.equalsFloat(0.28125f, mHeightRatio)) {
            // The ratio cancels out here, leaving pictureWidth / view width, the same value as the
            // X scale.
            transitionScaleY = pictureWidth * mHeightRatio / (mChildV.getWidth() * mHeightRatio);
        }
        TPLog.d(TAG, "deltaY :" + transitionY);

        // A centred pivot keeps the scale from shifting the centre that the translation targets.
        mChildV.setPivotX(mChildV.getWidth() * 0.5f);
        mChildV.setPivotY(mChildV.getHeight() * 0.5f);
        PropertyValuesHolder translationXPvh = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, mCurTransitionX, transitionX);
        PropertyValuesHolder translationYPvh = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, mCurTransitionY, transitionY);
        PropertyValuesHolder scalePvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, mChildV.getScaleX(), transitionScaleX);
        PropertyValuesHolder scalePvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, mChildV.getScaleY(), transitionScaleY);
        // Starts from the accumulated drag rotation and ends at zero, so the view lands upright.
        PropertyValuesHolder rotationPvh = PropertyValuesHolder.ofFloat(View.ROTATION, mDegreeSum, 0);
        ObjectAnimator imageAnim = ObjectAnimator.ofPropertyValuesHolder(mChildV,
                translationXPvh, translationYPvh, scalePvhX, scalePvhY, rotationPvh);

        // Fades the parent background from its current alpha to fully transparent alongside the
        // view.
        ValueAnimator colorAnim = ValueAnimator.ofInt(mParentV.getBackground().getAlpha(), 0);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // mutate() gives this background its own state, so the alpha change does not reach
                // other drawables built from the same resource.
                mParentV.getBackground().mutate().setAlpha((int) animation.getAnimatedValue());
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(imageAnim, colorAnim);
        // The view animation and the fade both run for the same 200 ms.
        animatorSet.setDuration(200L);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mDragCloseListener != null) {
                    float progress;
                    int backType;
                    if (mIsDragClosing) {
                        // Progress falls as the view is dragged further down; for example a 270 px
                        // drag on a 1800 px view gives 1 - 0.3 = 0.7, and it is clamped to the 0.4
                        // to 1 range.
                        progress = mCurTransitionY * 2 / mChildV.getHeight();
                        progress = 1 - progress;
                        if (progress < 0.4f) {
                            progress = 0.4f;
                        } else if (progress > 1) {
                            progress = 1;
                        }
                        backType = 1;
                    } else {
                        // When no drag-close is in progress, the current vertical scale is passed
                        // on as the progress, with back type 2.
                        progress = mChildV.getScaleY();
                        backType = 2;
                    }
                    mDragCloseListener.startExitAnimation(progress, backType);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDragCloseListener != null) {
                    // The listener is told before the activity finishes.
                    mDragCloseListener.endExitAnimation();
                }
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(0, R.anim.drag_close_exit_anim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The exit runs asynchronously; the activity stays open until onAnimationEnd.
        animatorSet.start();
    }
}
