/*
 * Help screen for when playback has no stream. It shows a title bar whose back button closes the
 * screen and a bottom notice whose hotline part is a link. Tapping the link dials the hotline
 * number taken from a string resource.
 */
package com.jaltatia.ipc.ui.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import base.common.util.AppUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

public class PlaybackNoStreamHelpActivity extends BaseActivity {

    private TitleBar titleBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, PlaybackNoStreamHelpActivity.class);
        // Plain startActivity, so the caller expects no result.
        context.startActivity(intent);
    }

    private void initData() {

    }

    private void setupViews() {
        titleBar = (TitleBar) findViewById(R.id.playback_no_stream_help_titlebar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // INVISIBLE rather than GONE, so the right image keeps its space in the title bar.
        titleBar.setRightImageVisibility(View.INVISIBLE);

        // Tapping the span dials "tel:" plus the hotline string through callPhone. updateDrawState
        // turns off the underline, so the link stands out only by its colour.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String phoneNumber = "tel:" + getString(R.string.device_add_service_hotline);
                callPhone(phoneNumber);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        TextView tv = (TextView) findViewById(R.id.bottom_contract_tv);
        // Builds the notice text with the hotline text as a link coloured common_click_text.
        tv.setText(AppUtils.createLinkText(clickableSpan,
                R.string.playback_help_no_stream_hot_line_notice,
                R.string.playback_help_no_stream_hot_line, this,
                R.color.common_click_text, null));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_playback_no_stream_help);
        initData();
        setupViews();
    }
}
