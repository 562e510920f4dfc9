/*
 * Shows a help page whose text contains a link that starts a phone call to the help number.
 * onCreate first asks AppRecoveryUtils whether to intercept; if it does, onCreate returns before
 * super.onCreate. onDestroy passes the same flag back and may return before super.onDestroy.
 * Otherwise the view is set from the binding, and the title bar back button and the clickable text
 * are wired up.
 */
package com.jaltatia.tpplayimplement.ui.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.melsaro.ipc.R;

import binding.ItemSeekBinding;

public class PlaybackNoStreamHelpActivity extends CommonBaseActivity<ItemSeekBinding> {

    private TitleBar titleBar;

    /**
     * Launches this screen from any context with an empty intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PlaybackNoStreamHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    public ItemSeekBinding createBinding() {
        return ItemSeekBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    private void initData() {
    }

    private void initHelpText() {
        titleBar = findViewById(R.id.title_bar);
        // The back icon records the click and closes the screen.
        titleBar.updateLeftImage(R.drawable.titlebar_back, v -> {
            TrackProxy.INSTANCE.trackClick(v);
            finish();
        });
        titleBar.updateDividerVisibility(View.INVISIBLE);
        // Tapping the link calls dialPhoneNumber with a tel: string built from the help number
        // resource; the underline is switched off in updateDrawState.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                dialPhoneNumber("tel:" + getString(R.string.help_phone_number));//拨打电话
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        TextView tipsTextView = findViewById(R.id.tips_text_view);
        // StringUtils.setClickString combines the link and tips strings with the span and the link
        // color.
        tipsTextView.setText(StringUtils.setClickString(clickableSpan, R.string.no_stream_help_link, R.string.no_stream_help_tips, this, R.color.link_text_color, null));
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());//响应链接,设置点击文字响应
    }

    private boolean intercepted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept in a field so onDestroy can report the same result back.
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (intercepted) return;

        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initData();
        initHelpText();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) return;

        super.onDestroy();
    }
}
