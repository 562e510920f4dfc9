/*
 * Provides the shared device-add success screen that the other success activities extend.
 * Subclasses call loadDeviceFromIntent to fill channelIndex, deviceId and device. Then setupViews
 * sets the titles, posts the entry animations, shows the action button and hides the optional one.
 * The title logic reads device, so loading must come first. A presenter created by a subclass is
 * released in onDestroy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.success;

import com.melsaro.ipc.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.deviceadd.DeviceAddRepository;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;

import app.utils.CommonHelper;

import presenter.DeviceAddPresenter;
import presenter.DeviceAddCallback;

import app.track.TrackProxy;

import channel.adapter.DeviceCoverAdapter;

import device4.Device;

import devadd.state.DevAddStateHelper;

/**
 * VB is the view binding that each concrete subclass inflates in createBinding.
 */
public abstract class DeviceAddSuccessBaseActivity<VB extends ViewBinding> extends BaseDeviceAddActivity<VB> implements DeviceAddCallback {

    public TextView titleView;
    public TextView actionButton;
    public Device device;
    /**
     * Left null here. Subclasses create it while loading the device, and onDestroy releases it
     * only when it is set.
     */
    public DeviceAddPresenter presenter;

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    /**
     * Picks the title in three passes, each later pass overriding the earlier one: add-state mode
     * and subtype, then the device's own subtype, then the special-subtype check. For example,
     * state mode 1 with subtype 2 gives successTitleType2, but a device of subtype 13 replaces
     * that with successTitleSubType13.
     */
    public final void updateTitle() {
        this.titleView = findViewById(R.id.successTitle);
        int id = R.string.successTitleDefault;
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        if (status.mode == 1) {
            int subType = status.subType;
            if (subType == 1) {
                id = R.string.successTitleType1;
            } else if (subType == 2) {
                id = R.string.successTitleType2;
            } else if (subType == 11 || subType == 188) {
                id = R.string.successTitleTypeSpecial;
            }
        }
        int subType2 = this.device.getSubType();
        if (subType2 == 1) {
            id = R.string.successTitleSubType1;
        } else if (subType2 == 13) {
            id = R.string.successTitleSubType13;
        } else if (subType2 != 3) {
            if (subType2 == 4) {
                id = R.string.successTitleSubType4;
            } else if (subType2 == 5) {
                id = this.device.isSupportLTE() ? R.string.successTitleLte : R.string.successTitleSubType5;
            }
        } else if (this.device.isDoorbellMate()) {
            id = R.string.successTitleDoorbellMate;
        } else {
            id = R.string.successTitleSubType3;
        }
        if (CommonHelper.isSpecialSubType(this.device.getSubType())) {
            id = R.string.successTitleSpecialSubType;
        }
        // The chosen string is formatted with the device model as its argument.
        this.titleView.setText(getString(id, this.device.getModel()));
    }

    public void setupActionButton() {
        TextView f = findViewById(R.id.actionButton);
        this.actionButton = f;
        // Action button clicks reach onClick, which subclasses override.
        f.setOnClickListener(this);
        this.actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStatusChanged(boolean isOnline) {
        // Whatever the online state, the only effect here is closing the loading indicator.
        dismissLoading();
    }

    public void loadDeviceFromIntent() {
        // Missing extras give -1 for both channelIndex and deviceId. The device is still wrapped
        // from whatever settings the repository returns for those values.
        this.channelIndex = getIntent().getIntExtra("list_type", -1);
        this.deviceId = getIntent().getLongExtra("extra_device_id", -1);
        this.device = new DeviceCoverAdapter(DeviceAddRepository.INSTANCE.getSettings(this.deviceId, this.channelIndex), this.channelIndex);
    }

    public void hideOptionalButton() {
        findViewById(R.id.optionalButton).setVisibility(View.GONE);
    }

    public void setupViews() {
        final LinearLayout container = findViewById(R.id.successContainer);
        final ImageView imageView = findViewById(R.id.successImage);
        ((TextView) findViewById(R.id.titleBarText)).setText(R.string.addSuccessTitleBar);
        updateTitle();
        // Posting defers the animation until after the current setup. The container fades in over
        // 300 ms while sliding up 30 dp for a non-default brand, or 38 dp for the default brand.
        container.post(new Runnable() {
            @Override
            public void run() {
                int v;
                if (!CommonHelper.isDefaultBrand()) {
                    v = -30;
                } else {
                    v = -38;
                }
                ObjectAnimator translator = ObjectAnimator.ofFloat(container, "translationY", new float[]{TPScreenUtils.dp2px(v, DeviceAddSuccessBaseActivity.this)});
                ObjectAnimator alpha = ObjectAnimator.ofFloat(container, "Alpha", new float[]{0.0f, 1.0f});
                AnimatorSet set = new AnimatorSet();
                set.playTogether(translator, alpha);
                set.setDuration(300);
                set.start();
            }
        });
        imageView.post(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
                // Scales from 80% to full size, pivoting at the horizontal centre (0.5) and the
                // bottom edge (1.0), both relative to the view itself (type 1).
                ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 1, 0.5f, 1, 1.0f);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(alphaAnim);
                animationSet.addAnimation(scaleAnim);
                animationSet.setDuration(300);
                imageView.startAnimation(animationSet);
            }
        });
        // Called last, so subclasses that override these two hooks adjust the buttons after the
        // title and animations are set.
        setupActionButton();
        hideOptionalButton();
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void showLoading() {
        showLoadingText(null);
    }

    @Override
    public void onSuccess() {
    }

    // Back navigation is disabled on the success screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.actionButton) {
            openSetName(this.deviceId, this.channelIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null for subclasses that never create one, so it is checked first.
        if (this.presenter != null) {
            this.presenter.release();
        }
    }
}
