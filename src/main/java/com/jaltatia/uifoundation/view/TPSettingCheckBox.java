package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * 用于处理设置操作的 {@link android.widget.Checkable} ，主要表现为：
 * <ol>
 * <li> 执行设置操作(通常都是耗时操作)需要按钮进入 busy 状态(操作状态)，并屏蔽用户操作直到设置操作返回结果。</li>
 * <li> 知道 busy 状态(值)和对应显示图片的关联关系，不必在每个使用该视图的代码中去管理。</li>
 * <li> 处理视图点击事件时可以不去关心是否已选中(即{@link android.widget.Checkable#isChecked()})，即基类的 {@link android.widget.Checkable#isChecked()}。</li>
 * <li> 处理视图点击事件时可以不去关心 busy 状态，即 {@link #isBusy()}。</li>
 * </ol>
 */
public class TPSettingCheckBox extends ImageView implements Checkable {
    private boolean locked;
    private boolean busy;
    private boolean checked;

    /**
     * Image ids indexed as 0 unchecked, 1 checked, 2 busy. Set them through setImageResIds before
     * any state change.
     */
    private int[] imageResIds = new int[3];

    public TPSettingCheckBox(Context context) {
        super(context);
    }

    public TPSettingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置空的点击监听，使视图始终可点击
        setOnClickListener(null);
    }

    public TPSettingCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置视图是否加锁。
     * 注：此设置将覆盖 {@link #setBusy(boolean)} 操作。
     *
     * @param locked 是否加锁
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        // The view is enabled only when it is neither locked nor busy.
        setEnabled(!this.locked && !busy);
    }

    /**
     * 设置视图的 busy 状态。
     *
     * @param busy 是否 busy 状态(处于操作状态)
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        setEnabled(!locked && !this.busy);
        updateImage();
    }

    /**
     * 得到视图的 busy 状态。
     *
     * @return 是否处于 busy 状态(操作中)
     */
    public boolean isBusy() {
        return busy;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the checked state always ends busy, so the operation result both clears busy and
        // shows the new image.
        setBusy(false);
        this.checked = checked;
        updateImage();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * 清除 busy 状态。
     * 注解 {@link #setBusy(boolean)} 是设置状态的操作，遇到为false的时候并不一定要去更改按钮状态(选择或非选中)。
     * {@link #clearBusy()} 用于只需要清除 busy 状态而保留之前的选中状态的意图。
     */
    public void clearBusy() {
        setBusy(false);
    }

    /**
     * 设置 busy、checked、unchecked 状态时所对应要显示的图片。
     * 有此方法的要求是：
     * {@link #setBusy(boolean)} 时链接的是同一个 {@link AnimationDrawable}。
     * checked/unchecked 状态时所显示的图片都是静态图片。
     * 如果业务有调用到 {@link #setBusy(boolean)}时，先调用本方法。
     *
     * @param resUnchecked 非选中状态显示的图片
     * @param resChecked   选中状态显示的图片
     * @param resBusy      操作状态显示的图片
     */
    public void setImageResIds(int resUnchecked, int resChecked, int resBusy) {
        imageResIds[0] = resUnchecked;
        imageResIds[1] = resChecked;
        imageResIds[2] = resBusy;
        updateImage();
    }

    /**
     * The images for the checked, unchecked and busy (or partly checked) states, in that order.
     */
    public void setSrc(int resChecked, int resUnchecked, int resBusy) {
        setImageResIds(resUnchecked, resChecked, resBusy);
    }

    /**
     * 更新视图显示的图片。
     */
    private void updateImage() {
        final int index;
        // Busy takes priority over checked when choosing the image.
        if (busy) {
            index = 2;
        } else {
            index = checked ? 1 : 0;
        }

        int res = imageResIds[index];
        setImageResource(res);

        // A busy drawable animates only if it is an AnimationDrawable.
        if (busy) {
            if (getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) getDrawable()).start();
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Every listener, including null, is wrapped in a non-null listener, so the view is always
        // clickable. A null listener makes clicks do nothing.
        super.setOnClickListener(new ClickListenerWrapper(l));
    }

    private class ClickListenerWrapper implements View.OnClickListener {
        private OnClickListener listener;

        public ClickListenerWrapper(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
