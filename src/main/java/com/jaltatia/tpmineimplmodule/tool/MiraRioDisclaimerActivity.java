/*
 * Shows a static disclaimer layout whose title bar hides its divider and closes the screen from
 * the left image. start launches it for a result with request code 1105, though nothing here sets
 * a result.
 */
package com.jaltatia.tpmineimplmodule.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.view.TitleBar;

public class MiraRioDisclaimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_tool_disclaimer);

        TitleBar mTitleBar = (TitleBar) findViewById(R.id.mine_tool_disclaimer_title_bar);
        mTitleBar.updateDividerVisibility(View.INVISIBLE);
        mTitleBar.updateLeftImage(v -> finish());
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MiraRioDisclaimerActivity.class);
        activity.startActivityForResult(intent, 1105);
    }
}
