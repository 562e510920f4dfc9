/*
 * Shows an incoming push message as a banner-style PopupWindow placed just below the status bar of
 * the given activity, filled with the message's icon, title, text and a fixed action label.
 * onPushMessage stores the message, shows the window, posts the binding to the main looper and
 * arms a five-second auto-dismiss on the shared handler. Tapping the close view reports the stored
 * message to the application's push handler and dismisses the banner. Dragging upward moves the
 * banner, and releasing past a third of its height dismisses it.
 */
package app.push.popup;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.PushMsgBean;

import app.ids.ResourceIdBatch;
import app.ids.ResourceIdTable;
import app.push.listener.PushListener;
import app.track.TrackProxy;
import app.utils.CommonHelper;

public class PushPopup implements PushListener, PopupWindow.OnDismissListener {
    public final LinearLayout container;
    public final Activity activity;
    public final PopupWindow popupWindow;
    public final ImageView iconView;
    public final TextView messageText;
    public final TextView actionText;
    public final TextView titleText;
    public final View contentView;
    public final View closeView;
    /**
     * Latest message from onPushMessage, read by the close click; it is null until the first
     * message arrives.
     */
    public PushMsgBean pushMsg;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted with a five-second delay; the isShowing check makes it harmless if the window was
     * already closed another way.
     */
    public final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * With debacttouchable true, the window gets an empty drawable background and accepts outside
     * touches; otherwise it has no background and is not outside-touchable.
     */
    public PushPopup(Activity activity, boolean debacttouchable) {
        this.activity = activity;
        container = new LinearLayout(activity);

        contentView = LayoutInflater.from(activity).inflate(R.layout.push_popup, null);
        closeView = contentView.findViewById(R.id.pushPopupClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                BaseApplication.Companion.getPushHandler().onPushClicked(pushMsg);
                onPushCleared();
            }
        });
        iconView = contentView.findViewById(R.id.pushPopupIcon);
        messageText = contentView.findViewById(R.id.pushPopupMessage);
        actionText = contentView.findViewById(R.id.pushPopupAction);
        titleText = contentView.findViewById(R.id.pushPopupTitle);

        // The window holds container rather than contentView, so bindMessage can re-attach the
        // inflated content for each message.
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the activity underneath keeps key focus while the banner shows.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.pushPopupAnimation);
        // Clipping is disabled so the drag handler can move the window partly above the top of the
        // screen.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(this);
        if (!debacttouchable) {
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        }
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Per-gesture drag state; the deltas are positive when the finger has moved left or up
            // from where it went down.
            public float startRawX = 0f, startRawY = 0f, deltaX = 0f, deltaY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        deltaX = deltaY = 0f;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        deltaX = startRawX - event.getRawX();
                        deltaY = startRawY - event.getRawY();

                        // Only upward drags move the window: with a 60px status bar and a 40px
                        // upward drag, y becomes 20.
                        if (deltaY > 0) {
                            popupWindow.update(0, TPScreenUtils.getStatusBarHeight(activity) - (int) deltaY, -1, -1, true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Example: a 300px measured height gives a 100px threshold.
                        if (deltaY > popupWindow.getContentView().getMeasuredHeight() / 3.0F) { // 上滑距离大于界面高度的1/3时，关闭
                            onPushCleared();
                        } else { // 否则退回原位
                            popupWindow.update(0, TPScreenUtils.getStatusBarHeight(activity), -1, -1, true);
                        }
                        // Returning true after a drag beyond touch slop consumes the event, so the
                        // gesture is not delivered as a click to the close view.
                        if (Math.abs(deltaX) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop() || Math.abs(deltaY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            return true; // 滑动超过阈值时消耗事件
                        }
                        break;
                }
                return false;
            }
        });
    }


    private void bindMessage(final PushMsgBean pushMsg) {
        iconView.setImageResource(CommonHelper.getPushIconRes(pushMsg.getMPushType(), this.pushMsg.getDeviceMsgType(), this.pushMsg.getMessageSubType()));
        messageText.setText(pushMsg.getMPushMsg());
        messageText.setVisibility(TextUtils.isEmpty(this.pushMsg.getMPushMsg()) ? View.GONE : View.VISIBLE);
        titleText.setText(pushMsg.getMPushTitle());
        actionText.setText(activity.getResources().getString(R.string.pushPopupActionText));
        // addView throws if contentView still has a parent, so it is detached through container
        // first and added only once it has no parent.
        if (contentView.getParent() != null) {
            container.removeAllViews();
            if (contentView.getParent() == null) {
                container.addView(contentView);
            }
        } else {
            container.addView(contentView);
        }
    }

    @Override
    public void onPushMessage(PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
        if (popupWindow.isShowing()) {
            // Clears the previous timer so the new message gets a full five seconds.
            handler.removeCallbacks(dismissRunnable);
        }
        // Anchors the window to the first child of the content frame, so the activity must already
        // have set its content view.
        View root = activity.findViewById(android.R.id.content);
        popupWindow.showAtLocation(((ViewGroup) root).getChildAt(0), Gravity.NO_GRAVITY, 0, TPScreenUtils.getStatusBarHeight(activity));
        // Binding runs on a later main-loop pass, after the window has been shown.
        new Handler(Looper.getMainLooper()).post(() -> bindMessage(pushMsg));
        handler.postDelayed(dismissRunnable, 5 * 1000L);
    }

    @Override
    public void onPushCleared() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            handler.removeCallbacks(dismissRunnable);
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every close path, so contentView is detached before the next bind and any
        // pending timer is cancelled.
        container.removeAllViews();
        handler.removeCallbacks(dismissRunnable);
    }
}
